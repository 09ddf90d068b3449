/*
 * Shows a growing list of pages as cards in a RecyclerView, each with a thumbnail sized to a
 * stored item width, a title, and icons chosen by page type and media type. Pages come in through
 * addAll, and every bind reads from mDataset by position. YouTube video pages fetch their title
 * from the oEmbed endpoint in a background task and open View_Youtube on click. MP4 pages open
 * MediaPlayer_MP4, and all other pages stop the media service and open FormatsViewPage. Each click
 * path writes the chosen page to file under Cache.OBJECT_PAGE before or while launching its
 * activity. The click handlers share the SharedPreferences field sp, the static Cache fields and
 * pageModelClick.
 */
package calrivo.hungkimminhcorp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.media.MyGlide;
import calrivo.hungkimminhcorp.media_player.FormatsViewPage;
import calrivo.hungkimminhcorp.media_player.MediaPlayer_MP4;
import calrivo.hungkimminhcorp.media_player.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.media_player.View_Youtube;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class LayoutItemYoutubeAdapter extends RecyclerView.Adapter<LayoutItemYoutubeAdapter.DataObjectHolder> {
    private Context context;
    /**
     * Source of getItemCount and of every bind; it only grows, through addAll, and is never
     * cleared in this class.
     */
    ArrayList<PageModel> mDataset = new ArrayList<>();
    /**
     * One video id per page passed to addAll, appended in the same order, so its indexes line up
     * with mDataset.
     */
    ArrayList<String> arrVideoID = new ArrayList<>();
    /**
     * Filled by titleYoutube in request order, one entry per request, with an empty string where a
     * lookup failed.
     */
    ArrayList<String> arrTitleYoutube = new ArrayList<>();
    /**
     * Card and image width in pixels, read from preferences key Cache.WIDTH_HINH; it stays 0 until
     * the first view holder is created.
     */
    int widthItem = 0;
    /**
     * Shared cursor for titleYoutube's chain of requests; it is read on the background thread and
     * advanced on the main thread.
     */
    int titleIndex = 0;
    private BookModel bookModel = null;
    //Last item click
    PageModel pageModelClick;
    /**
     * sp is read and edited by the click handlers to store player flags and media URLs.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * bookModel is forwarded unchanged as the "BOOK_MODEL" extra to both player activities.
     */
    public LayoutItemYoutubeAdapter(Context context, BookModel bookModel) {
        this.context = context;
        this.bookModel = bookModel;
    }

    @NonNull
    @Override
    public LayoutItemYoutubeAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_youtube, parent, false);
        LayoutItemYoutubeAdapter.DataObjectHolder dataObjectHolder = new LayoutItemYoutubeAdapter.DataObjectHolder(view);
        // sp is assigned only here, so click handlers that use it depend on a holder having been
        // created first.
        sp = parent.getContext().getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        // Reread on every holder creation, so a new width saved in preferences applies to cards
        // bound after the next holder is made.
        widthItem = sp.getInt(Cache.WIDTH_HINH, 0);
        return dataObjectHolder;
    }

    /**
     * Appends pages and tells the list where they went; e.g. with 5 items and 3 new pages,
     * startInsertAtIndex is 5 and positions 5 to 7 are inserted.
     */
    public void addAll(ArrayList<PageModel> arrPage) {
        // Read before addAll, because getItemCount reflects mDataset and would already include the
        // new pages afterwards.
        int startInsertAtIndex = getItemCount();
        mDataset.addAll(arrPage);
        notifyItemRangeInserted(startInsertAtIndex, arrPage.size());
        for (int i = 0; i < arrPage.size(); i++) {
            // Each page's video URL is turned into an id here, including pages that are not
            // YouTube videos.
            arrVideoID.add(Utilities.getVideoId(arrPage.get(i).getVideoUrl()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holderMain, int position) {
        // The thumbnail and card size are set first, for every page type, before the type-specific
        // controls.
        setImageItem(holderMain.itemView.getContext(), position, holderMain);
        // Play Button youtube
        int pageType = mDataset.get(position).getPageType();
        // Video pages show a play button (YouTube) or media button (MP4); any other page type gets
        // audio and text icons and opens the page viewer instead.
        if (pageType == PageModel.PAGE_TYPE_VIDEO_TEXT) {
            if (mDataset.get(position).getMediaType() == PageModel.MEDIA_TYPE_YOUTUBE) {
                holderMain.playButton.setVisibility(View.VISIBLE);
                holderMain.mediaButton.setVisibility(View.GONE);
                holderMain.imgAudio.setVisibility(View.GONE);
                holderMain.imgText.setVisibility(View.GONE);
                // The title defaults to an empty string, so a malformed URL, network failure or
                // bad JSON leaves the card title blank rather than failing.
                new AsyncTask<Void, Void, String>() {
                    String title = "";

                    @Override
                    protected String doInBackground(Void... voids) {

                        try {
                            URL embededURL = new URL("http://www.youtube.com/oembed?url=" + mDataset.get(position).getVideoUrl() + "&format=json");
                            JSONObject json = new JSONObject(IOUtils.toString(embededURL));
                            title = json.getString("title");
                            return title;
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            return title;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return title;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return title;
                        }
                    }

                    @Override
                    protected void onPostExecute(String title) {
                        super.onPostExecute(title);
                        // position is captured at bind time; if the holder has since been recycled
                        // for another item, the fetched title is dropped so it isn't shown on the
                        // wrong card.
                        if (holderMain.getAdapterPosition() == position) {
                            holderMain.txtTitleYoutube.setText(title);
                        }
                    }
                }.execute();

                // The play button and the thumbnail both lead to clickPlayButton, so tapping
                // anywhere on the image starts the video.
                holderMain.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickPlayButton(view, holderMain, position);
                    }
                });

                holderMain.imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickPlayButton(view, holderMain, position);
                    }
                });
                // txtHTML
                if (!TextUtils.isEmpty(mDataset.get(position).getHTML())) {
                    // The text icon appears only when the page has HTML content.
                    holderMain.imgText.setVisibility(View.VISIBLE);
                }
            } else if (mDataset.get(position).getMediaType() == PageModel.MEDIA_TYPE_MP4) {
                holderMain.playButton.setVisibility(View.GONE);
                holderMain.mediaButton.setVisibility(View.VISIBLE);
                holderMain.imgAudio.setVisibility(View.GONE);
                holderMain.imgText.setVisibility(View.GONE);
                // MP4 cards take their title from the page name instead of a network lookup.
                holderMain.txtTitleYoutube.setText(mDataset.get(position).getPageName());
                holderMain.mediaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickMediaButton(holderMain, position);
                    }
                });
                holderMain.imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickMediaButton(holderMain, position);
                    }
                });
                if (!TextUtils.isEmpty(mDataset.get(position).getHTML())) {
                    holderMain.imgText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Non-video pages never show either play control.
            holderMain.playButton.setVisibility(View.GONE); //hide play button media and youtube
            holderMain.mediaButton.setVisibility(View.GONE);
            //audio
            if (pageType == PageModel.PAGE_TYPE_HINH_TEXT_AUDIO || pageType == PageModel.PAGE_TYPE_TEXT_AUDIO) {
                if (!TextUtils.isEmpty(mDataset.get(position).getAudioUrl())) {
                    holderMain.imgAudio.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(mDataset.get(position).getHTML())) {
                    holderMain.imgText.setVisibility(View.VISIBLE);
                }
                // When a page has neither audio nor HTML, both icons are hidden.
                if (TextUtils.isEmpty(mDataset.get(position).getAudioUrl()) && TextUtils.isEmpty(mDataset.get(position).getHTML())) {
                    holderMain.imgAudio.setVisibility(View.GONE);
                    holderMain.imgText.setVisibility(View.GONE);
                }
            }
            // Tapping a non-video thumbnail stops the media service, clears the stored media URL
            // and opens the page viewer with this page.
            holderMain.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), Media_Player_Service_HubApp.class);
                    view.getContext().stopService(intent);
                    editor = sp.edit();
                    editor.putString(Cache.MEDIA_URL, "");
                    editor.apply();
                    Intent intentViewPager = new Intent(holderMain.itemView.getContext(), FormatsViewPage.class);
                    intentViewPager.putExtra(FormatsViewPage.PAGER_MODEL, mDataset.get(position));
                    holderMain.itemView.getContext().startActivity(intentViewPager);
                    // keep the last page for screen
                    Utilities.writeListToFile(view.getContext(), mDataset.get(position), Cache.OBJECT_PAGE);
                    // Only this handler sets pageModelClick, so it reflects the last non-video
                    // page opened.
                    pageModelClick = mDataset.get(position);
                    // Both cache names are set to the page name.
                    Cache.strNamePage =  mDataset.get(position).getPageName();
                    Cache.bookName =  mDataset.get(position).getPageName();
                    // The 300 by 300 cover bitmap arrives asynchronously, so Cache.bitmapCoverBook
                    // may be set after the viewer activity has already started.
                    MyGlide.loadImage(view.getContext(), mDataset.get(position).getPageThumbnailUrl(), 300, 300, new MyGlide.OnHaveBitmapListener() {
                        @Override
                        public void onHaveBitmap(Bitmap bitmapCoverBook) {
                            Cache.bitmapCoverBook = bitmapCoverBook;
                        }
                    });
                }
            });
            // A page without a name has its title view removed from the layout rather than left as
            // empty space.
            if (!TextUtils.isEmpty(mDataset.get(position).getPageName())) {
                holderMain.txtTitleYoutube.setVisibility(View.VISIBLE);
                holderMain.txtTitleYoutube.setText(mDataset.get(position).getPageName());
            } else {
                holderMain.txtTitleYoutube.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null until a non-video thumbnail has been tapped.
     */
    public PageModel getPageModelClick() {
        return pageModelClick;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Holds the card's views, looked up once per inflated layout and reused across binds.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgView, playButton, mediaButton, imgAudio, imgText;
        TextView txtTitleYoutube;
        ProgressWheel progressWheel;
        CardView card_view;

        public DataObjectHolder(View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.imgVideoView);
            txtTitleYoutube = itemView.findViewById(R.id.txtTitleYoutube);
            progressWheel = itemView.findViewById(R.id.progressBarItemYoutube);
            playButton = itemView.findViewById(R.id.btnYoutube_player);
            mediaButton = itemView.findViewById(R.id.btnMediaPlayer);
            card_view = itemView.findViewById(R.id.card_view);
            imgAudio = itemView.findViewById(R.id.imgAudio);
            imgText = itemView.findViewById(R.id.imgText);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Sizes the card and loads the thumbnail, but only when the page has both full-size dimensions
     * and a thumbnail URL; otherwise the card keeps whatever size and image it last had.
     */
    private void setImageItem(final Context context, final int position, final DataObjectHolder mainHolder) {
        if (mDataset.get(position).getFullSize() != null && !TextUtils.isEmpty(mDataset.get(position).getPageThumbnailUrl())) {

            // Height follows the image's aspect ratio at the stored width, e.g. 1280x720 at
            // widthItem 600 gives ratio = 0.5625 and 337 px after truncation.
            double imageWidth = mDataset.get(position).getFullSize().getWidth();
            double imageHeight = mDataset.get(position).getFullSize().getHeight();
            Double ratio = imageHeight / imageWidth;
            Double itemHeight = widthItem * ratio;
            mainHolder.imgView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams laparams =
                    new RelativeLayout.LayoutParams(widthItem,
                            itemHeight.intValue() + mainHolder.txtTitleYoutube.getMeasuredHeight());
            // The same margin from resources is applied to all four sides of the card.
            int marCard = (int) mainHolder.itemView.getResources().getDimension(R.dimen.margin_carview);
            laparams.setMargins(marCard, marCard, marCard, marCard);
            mainHolder.card_view.setLayoutParams(laparams);
            // The bitmap is requested at the card's width and computed height, and only when both
            // source dimensions are positive.
            if (imageWidth > 0 && imageHeight > 0) {
                MyGlide.loadImage(context, mDataset.get(position).getPageThumbnailUrl(), widthItem,
                        itemHeight.intValue(),
                        new MyGlide.OnHaveBitmapListener() {
                            @Override
                            public void onHaveBitmap(Bitmap bitmap) {
                                mainHolder.imgView.setImageBitmap(bitmap);
                                // The spinner is stopped and hidden only once a bitmap arrives, so
                                // it keeps spinning if no load is made.
                                mainHolder.progressWheel.stopSpinning();
                                mainHolder.progressWheel.setVisibility(View.GONE);
                            }
                        });
            }
        }
    }

    /**
     * Fetches titles one at a time. Each request is started from the previous onPostExecute, with
     * the field titleIndex as a shared cursor, so arrTitleYoutube stays in arrPage order. arrPage
     * must have an element at the current titleIndex, because an out-of-range index is not caught.
     */
    private void titleYoutube(final ArrayList<PageModel> arrPage) {
        new AsyncTask<Void, Void, String>() {
            String title = "";

            @Override
            protected String doInBackground(Void... voids) {

                try {
                    // The page is read through titleIndex on the background thread; no other code
                    // in this class changes the index while a request runs.
                    URL embededURL = new URL("http://www.youtube.com/oembed?url=" + arrPage.get(titleIndex).getVideoUrl() + "&format=json");
                    JSONObject json = new JSONObject(IOUtils.toString(embededURL));
                    title = json.getString("title");
                    return title;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return title;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return title;
                } catch (IOException e) {
                    e.printStackTrace();
                    return title;
                }
            }

            @Override
            protected void onPostExecute(String titleYoutube) {
                super.onPostExecute(titleYoutube);
                arrTitleYoutube.add(titleYoutube);
                // Advancing on the main thread keeps titleIndex from changing while a background
                // request is reading it.
                titleIndex++;
                // The chain ends when the cursor reaches the list size; e.g. for 3 pages, three
                // requests run in turn and titleIndex finishes at 3.
                if (titleIndex < arrPage.size()) {
                    titleYoutube(arrPage);
                }
            }
        }.execute();
    }

    /**
     * Opens the YouTube player for this page, first pausing any running audio playback and
     * resetting its saved state.
     */
    private void clickPlayButton(View view, DataObjectHolder holderMain, int position) {

        //stop MP3
        if(Media_Player_Service_HubApp.isMediaPlayerCreate()) {
            Intent intent = new Intent();
            intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
            view.getContext().sendBroadcast(intent);
            editor = sp.edit();
            // Records that play was clicked and clears the stored app-destroy marker and media URL
            // before the video starts.
            editor.putBoolean(Cache.CLICK_PLAY, true);
            editor.putString(Cache.APP_DESTROY, "");
            editor.putString(Cache.MEDIA_URL, "");
            editor.apply();

            // Change Status icon Mp3 toolbar
            Intent intentChangeToolbarStatus = new Intent();
            // A second broadcast lets the toolbar update its audio status icon after the pause.
            intentChangeToolbarStatus.setAction("ACTION_TOOLBAR_MEDIA");
            view.getContext().sendBroadcast(intentChangeToolbarStatus);
        }
        // The page is saved under Cache.OBJECT_PAGE before the player activity starts.
        Utilities.writeListToFile(holderMain.itemView.getContext(), mDataset.get(position), Cache.OBJECT_PAGE);

        Intent intentYoutube = new Intent(holderMain.itemView.getContext(), View_Youtube.class);
        intentYoutube.putExtra(FormatsViewPage.PAGER_MODEL, mDataset.get(position));
        intentYoutube.putExtra("BOOK_MODEL", bookModel);
        holderMain.itemView.getContext().startActivity(intentYoutube);
        // The media service is stopped after the YouTube activity has been launched.
        Intent intent = new Intent(holderMain.itemView.getContext(), Media_Player_Service_HubApp.class);
        holderMain.itemView.getContext().stopService(intent);
    }

    /**
     * Opens the MP4 player for this page and stops the media service only when a different URL is
     * playing.
     */
    private void clickMediaButton(DataObjectHolder holderMain, int position) {
        Utilities.writeListToFile(holderMain.itemView.getContext(), mDataset.get(position), Cache.OBJECT_PAGE);
        Intent intentMedia = new Intent(holderMain.itemView.getContext(), MediaPlayer_MP4.class);
        intentMedia.putExtra(FormatsViewPage.PAGER_MODEL, mDataset.get(position));
        intentMedia.putExtra("BOOK_MODEL", bookModel);
        holderMain.itemView.getContext().startActivity(intentMedia);
        // If the stored Cache.MEDIA_URL_YOUTUBE value equals this page's media URL, the service
        // keeps running; any other value, including the default empty string, stops it.
        if(!mDataset.get(position).getMediaUrl().equals(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
            Intent intent = new Intent(holderMain.itemView.getContext(), Media_Player_Service_HubApp.class);
            holderMain.itemView.getContext().stopService(intent);
        }

    }
}
