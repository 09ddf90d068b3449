/*
 * Feeds a list of drawer titles to a ListView, one text row per string, and reuses recycled row
 * views. It also holds a selected position, set by setPos and read by getPos, which getView does
 * not consult.
 */
package calrivo.hungkimminhcorp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;

public class CustomItemDrawerAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<String> navDrawerItems;
    /**
     * Starts at 0 until setPos is called.
     */
    int pos;

    public CustomItemDrawerAdapter(Context context, ArrayList<String> navDrawerItems){
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }
    public void setPos(int pos){
        this.pos = pos;
    }

    public int getPos(){
        return pos;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when no recycled one is offered; the title is set on every
        // call so a reused row shows its new text.
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_custom_item_lv_drawer, null);
        }
        TextView txtTieuDe = convertView.findViewById(R.id.txtTieuDe);
        txtTieuDe.setText((navDrawerItems.get(position).toString()));
        return convertView;
    }
}
