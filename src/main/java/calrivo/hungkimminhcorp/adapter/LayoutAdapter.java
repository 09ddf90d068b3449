/*
 * Shows each BookModel's large cover in a RecyclerView cell. A tap opens Media_Player_HubApp with
 * the tapped position and the whole book list. Covers arrive through MyGlide's bitmap callback,
 * and a bitmap that arrives after the holder was rebound to another position is dropped.
 */
package calrivo.hungkimminhcorp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.media.MyGlide;
import calrivo.hungkimminhcorp.media_player.Media_Player_HubApp;
import calrivo.hungkimminhcorp.model.BookModel;

public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {
    private final Context mContext;
    public RecyclerView mRecyclerView;
    ArrayList<BookModel> arrBook;
    SharedPreferences.Editor editor;
    SharedPreferences sp;

    public LayoutAdapter(Context context, RecyclerView recyclerView, ArrayList<BookModel> arr) {
        mContext = context;
        mRecyclerView = recyclerView;
        // The list is kept by reference, so getItemCount and the click extras reflect later
        // changes the caller makes to it.
        arrBook = arr;
    }

    @NonNull
    @Override
    public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_item, parent, false);
        sp = itemView.getContext().getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final SimpleViewHolder holder, final int position) {
        // The cover stays in its layout state, with the last book's cover cleared, until MyGlide
        // returns a bitmap, which then makes it visible unless the holder now shows another book.
        holder.imageItem.setImageDrawable(null);
        MyGlide.loadImage(holder.imageItem.getContext(), arrBook.get(position).getCoverLarge(),
                0, 0, new MyGlide.OnHaveBitmapListener() {
            @Override
            public void onHaveBitmap(Bitmap bitmap) {
                // getAdapterPosition also returns -1 when the holder is unbound or its position is
                // pending, and that drops the bitmap too.
                if (holder.getAdapterPosition() != position) return;
                holder.imageItem.setVisibility(View.VISIBLE);
                holder.imageItem.setImageBitmap(bitmap);
            }
        });

        holder.imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(holder.imageItem.getContext(), Media_Player_HubApp.class);
                // The extras are the int "position" and the "arrBook" list. The list goes as a
                // Serializable ArrayList, so every BookModel in it must be serializable or the
                // intent cannot be written.
                intent.putExtra("position", position);
                intent.putExtra("arrBook", arrBook);
                view.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrBook.size();
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        ImageView imageItem;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            imageItem = itemView.findViewById(R.id.imageItem);
        }
    }
}
