/*
 * Lists BookSetModel names as category menu entries, colouring the entry at selectedPosition
 * orange and all others white. A tap stores the new selection and broadcasts "ACTION_ITEM_MENU"
 * with the position under Config.ITEM_POSITION. Each bind also posts a task that reads the row's
 * laid-out height, stores it and broadcasts it as "ACTION_HEIGHT_ITEM_MENU". No notify call is
 * made here, so the highlight only moves when rows are bound again.
 */
package calrivo.hungkimminhcorp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.model.BookSetModel;

public class LayoutItemCategoryMenuAdapter extends RecyclerView.Adapter<LayoutItemCategoryMenuAdapter.DataObjectHolder> {
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        TextView txtCategory;
        RelativeLayout relaItem;

        public DataObjectHolder(View itemView) {
            super(itemView);

            relaItem = itemView.findViewById(R.id.relaItem5);
            txtCategory = itemView.findViewById(R.id.txtCategory);
        }

        @Override
        public void onClick(View view) {

        }
    }

    ArrayList<BookSetModel> mDataset;
    Context context;
    /**
     * Starts at 0, so the first entry is highlighted before any tap.
     */
    int selectedPosition = 0;
    /**
     * Holds the height of whichever row's posted task ran last; every bind overwrites it.
     */
    private int heightItem;
    public LayoutItemCategoryMenuAdapter(ArrayList<BookSetModel> myDataset, Context context) {
        this.context = context;
        mDataset = myDataset;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_category, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final LayoutItemCategoryMenuAdapter.DataObjectHolder holder, final int position) {

        holder.txtCategory.setText(mDataset.get(position).getBookSetName());

        // Compares against the stored selection at bind time, so a row keeps its colour until it
        // is rebound.
        if (selectedPosition == position){
            holder.txtCategory.setTextColor(holder.txtCategory.getContext().getResources().getColor(R.color.orange_700));
        }else if (selectedPosition == position){
            holder.txtCategory.setTextColor(holder.txtCategory.getContext().getResources().getColor(R.color.orange_700));
        }else{
            holder.txtCategory.setTextColor(holder.txtCategory.getContext().getResources().getColor(R.color.white));
        }

        holder.relaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the stored index changes; the old and new rows keep their colours until the
                // adapter is notified from outside.
                selectedPosition = position;

                Intent intent = new Intent();
                intent.setAction("ACTION_ITEM_MENU");
                intent.putExtra(Config.ITEM_POSITION, position);
                context.sendBroadcast(intent);
            }
        });

        // post defers reading the height until the queued task runs, after the row has normally
        // been laid out; a row not yet measured reports 0. Because this runs on every bind,
        // scrolling sends repeated height broadcasts.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                int heightMain = holder.itemView.getHeight();
                setHeightItem(heightMain);
                Intent intent = new Intent();
                intent.setAction("ACTION_HEIGHT_ITEM_MENU");
                // Receivers read the value under Config.HEIGHT_TIEM_MENU as an int; with equal
                // rows it is one row's height in pixels.
                intent.putExtra(Config.HEIGHT_TIEM_MENU, getHeightItem());
                context.sendBroadcast(intent);
            }
        });



    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public int getHeightItem() {
        return heightItem;
    }

    public void setHeightItem(int heightItem) {
        this.heightItem = heightItem;
    }
}
