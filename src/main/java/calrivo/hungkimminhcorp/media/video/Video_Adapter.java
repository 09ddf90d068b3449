/*
 * Binds each PageModel to a row showing its name and a thumbnail loaded by Glide. It keeps one
 * selected index, which both colours the rows and is moved by taps. The list and the Activity are
 * held as passed, so changes to the list appear only after the caller notifies the adapter.
 */
package calrivo.hungkimminhcorp.media.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.model.PageModel;

/**
 * Lists the pages of a video book in VideoActivity. The row at selectedPosition is highlighted.
 * A tap on another row selects it and broadcasts VideoActivity.ACTION_PLAY_VIDEO with the page
 * under PageModel.PAGE_MODEL, which makes the screen play that page.
 */
public class Video_Adapter extends RecyclerView.Adapter<Video_Adapter.ViewHolder> {
    private Activity context;
    private ArrayList<PageModel> list;
    /**
     * Index into list of the highlighted row; a value outside 0..size-1, such as -1, highlights
     * nothing.
     */
    private int selectedPosition;

    public Video_Adapter(Activity context, ArrayList<PageModel> list, int selectedPosition) {
        this.context = context;
        this.list = list;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_page, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PageModel page = list.get(position);
        holder.txt1.setText(page.getPageName());

        if (!TextUtils.isEmpty(page.getPageThumbnailUrl())) {
            Glide.with(context)
                    .load(page.getPageThumbnailUrl())
                    .centerCrop()
                    .into(holder.img1);
        } else {
            // Rows are recycled, so the image is cleared to keep an earlier page's thumbnail from
            // showing in this row.
            holder.img1.setImageDrawable(null);
        }

        // Every bind sets the background in both branches, because a recycled view may still carry
        // the old highlight.
        if (position == selectedPosition) {
            holder.itemView.setBackgroundColor(Color.parseColor("#E0E0E0"));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position rather than the bound one, since rows may
                // have moved since this bind; NO_POSITION means the row has left the adapter.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // A tap on the already selected row also gets here and broadcasts the same page
                // again.
                selectedPosition = pos;
                // Rebinds every row so the old highlight is cleared and the new one is drawn.
                notifyDataSetChanged();

                Intent intent = new Intent(VideoActivity.ACTION_PLAY_VIDEO);
                // setPackage limits delivery to this app's own receivers.
                intent.setPackage(context.getPackageName());
                intent.putExtra(PageModel.PAGE_MODEL, list.get(pos));
                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img1;
        TextView txt1;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img1 = itemView.findViewById(R.id.img1);
            txt1 = itemView.findViewById(R.id.txt1);
        }
    }
}
