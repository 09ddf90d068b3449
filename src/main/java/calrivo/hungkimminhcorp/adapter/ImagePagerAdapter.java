/*
 * Supplies pages for an image pager, each showing a picture with a play icon over it. A page loads
 * the local copy of its image when one is set, otherwise the remote one, at half the size stored
 * in shared preferences. In infinite-loop mode the pager sees Integer.MAX_VALUE pages, and each is
 * mapped back to the list by remainder. Tapping an image sends a broadcast with the
 * Media_Player_HubApp.ACTION_IMAGE_ADAPTER action.
 */
package calrivo.hungkimminhcorp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.media_player.Media_Player_HubApp;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.utils.Cache;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<PageModel> pageList;
    SharedPreferences sp;
    private int size;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, List<PageModel> pageList) {
        this.context = context;
        this.pageList = pageList;
        // Taken once here, so getPosition keeps using the count from construction time even if the
        // list changes later.
        this.size = pageList.size();
        isInfiniteLoop = false;
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : pageList.size();
    }

    /**
     * Maps an adapter position to an index in the image list.
     */
    private int getPosition(int position) {
        // Example: with 5 pages in loop mode, adapter position 12 maps to index 2; without looping
        // the position is used as it is.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A layout and its holder are created and tagged onto the view only when no recycled view
        // is offered; otherwise the holder is read back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_media_player_item, null);
            holder.imageView = view.findViewById(R.id.imageMediaItem);
            holder.imagePlayItem = view.findViewById(R.id.imageMediaPlayItem);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Example: a stored width of 1200 and height of 800 loads the image at 600 by 400.
        if (pageList.get(getPosition(position)).getLocalPageFullSizeUrl() != null) {
            Glide.with(view.getContext())
                    .load(pageList.get(getPosition(position)).getLocalPageFullSizeUrl())
                    .override(sp.getInt(Cache.WIDTH_HINH,0)/2,sp.getInt(Cache.HEIGHT_HINH,0)/2).into(holder.imageView);
        } else {
            Glide.with(view.getContext())
                    .load(pageList.get(getPosition(position)).getPageFullSizeUrl())
                    .override(sp.getInt(Cache.WIDTH_HINH,0)/2,sp.getInt(Cache.HEIGHT_HINH,0)/2)
                    .into(holder.imageView);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                context.sendBroadcast(intent);
            }
        });
        holder.imagePlayItem.setImageResource(R.drawable.ic_play_item);
        return view;
    }

    private static class ViewHolder {

        ImageView imageView,imagePlayItem;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so the call can be chained after the constructor.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
