/*
 * Lists the pages of an audio book, each with a title, a media-type icon and an animation marking
 * the page now playing. When the book has a play record, the database's stored page position picks
 * the playing row. Otherwise the static Cache.PosClickListPageAudioBook picks it, and binding the
 * playing row writes its position and name back into Cache. A tap clears the saved media URL and
 * duration, stops the player service and broadcasts a refresh. For books with a play record, it
 * also saves the tapped page with time zero.
 */
package calrivo.hungkimminhcorp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.media_player.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.media_player.audio.Audio_Book;
import calrivo.hungkimminhcorp.model.ObjectPosition;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.widget.AVLoadingIndicatorView;

public class ListPageAudioBookAdapter extends RecyclerView.Adapter<ListPageAudioBookAdapter.DataObjectHolder> {
    private ArrayList<PageModel> arrayListPage;
    Context context;
    /**
     * One ObjectPosition is reused for every click, its fields overwritten before each database
     * update.
     */
    private ObjectPosition objectPosition;
    private Database dbase;
    SharedPreferences sp;
    SharedPreferences.Editor editor;


    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtTitlePage;
        ImageView imgTylePage;
        AVLoadingIndicatorView imageAnimationPlay;
        CardView cardViewItem;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtTitlePage = itemView.findViewById(R.id.txtTilePage);
            imgTylePage = itemView.findViewById(R.id.imgTylePage);
            imageAnimationPlay = itemView.findViewById(R.id.imgAnimationPlay);
            cardViewItem = itemView.findViewById(R.id.cvItemListPageAudioBook);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public ListPageAudioBookAdapter(Context context, ArrayList<PageModel> arrayListPage) {
        this.context = context;
        sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        objectPosition = new ObjectPosition();
        this.arrayListPage = new ArrayList<>();
        this.dbase = new Database(this.context);
        // Keeps the caller's list itself rather than a copy, replacing the empty list created just
        // above.
        this.arrayListPage = arrayListPage;

    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_list_page_audio_book, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.txtTitlePage.setText(arrayListPage.get(position).getPageName());
        int mediaType = arrayListPage.get(position).getMediaType();
        // The icon is YouTube, MP4, or MP3 when an audio URL is present. With no URL and no
        // matching type, the row shows no icon.
        if (mediaType > 0 && mediaType == PageModel.MEDIA_TYPE_YOUTUBE) {
            holder.imgTylePage.setImageResource(R.drawable.ic_youtube_audio_book);
        } else if (mediaType > 0 && mediaType == PageModel.MEDIA_TYPE_MP4) {
            holder.imgTylePage.setImageResource(R.drawable.ic_mp4);
        } else {
            if (!TextUtils.isEmpty(arrayListPage.get(position).getAudioUrl())) {
                holder.imgTylePage.setImageResource(R.drawable.ic_mp3);
            } else {
                holder.imgTylePage.setImageDrawable(null);
            }
        }

        // Binding the playing row also copies its position and page name into Cache. The static
        // fields therefore follow whichever row matched most recently.
        if (dbase.isExistsBookPlay(arrayListPage.get(position).getBooId())) {
            if (position == dbase.getPositionPage(arrayListPage.get(position).getBooId())) {
                holder.imageAnimationPlay.setVisibility(View.VISIBLE);
                Cache.PosClickListPageAudioBook = position;
                Cache.titlePageAudioBook = arrayListPage.get(position).getPageName();
            } else {
                holder.imageAnimationPlay.setVisibility(View.GONE);
            }
        } else {
            // Without a play record for the book, the last clicked position kept in Cache decides
            // which row animates.
            if (position == Cache.PosClickListPageAudioBook) {
                holder.imageAnimationPlay.setVisibility(View.VISIBLE);
            } else {
                holder.imageAnimationPlay.setVisibility(View.GONE);
            }
        }
        holder.cardViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("aaaaaaaaaaaa", "ListPageAudioBookAdapter  - onClick  " + position);
                Cache.playNotifycation = false;
                Cache.PosClickListPageAudioBook = position;
                // apply writes the cleared URL and zero duration to disk asynchronously, but the
                // in-memory preferences change at once, before the service is stopped below.
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                editor.putInt(Cache.CURRENT_DURATION, 0);
                editor.apply();

                final Intent mediaPlayerService = new Intent(context, Media_Player_Service_HubApp.class);
                // The service is stopped before the refresh broadcast goes out. The adapter never
                // calls notify itself, so the animation moves only when the list is bound again.
                context.stopService(mediaPlayerService);
                Intent refreshIntent = new Intent();
                refreshIntent.setAction(Audio_Book.ACTION_REFRESH_ACTIVITY);
                context.sendBroadcast(refreshIntent);
                // Only books that already have a play record get their stored page, URL and time
                // reset. For other books the new position lives only in Cache.
                if (dbase.isExistsBookPlay(arrayListPage.get(position).getBooId())) {
                    objectPosition.setIdBook(arrayListPage.get(position).getBooId());
                    objectPosition.setMediaUrl(arrayListPage.get(position).getAudioUrl());
                    objectPosition.setPosPage(position);
                    objectPosition.setTimePlay(0);
                    dbase.updatePositionBookPage(objectPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayListPage.size();
    }


}
