/*
 * Shows a list of books as cards with a cover, a title and download or delete controls. Which
 * control a row shows depends on three things: whether the book's pages are stored in the
 * database, whether the device is online, and the DOWNLOADING flag in the MyFileRef preferences.
 * The constructor reads a stored width once to size the covers and builds one layout params object
 * that every holder's image uses. Tapping a cover or card saves the position and opens the media
 * player with the whole list. The download, delete and offline panel controls all go through
 * clickDownload, which confirms and then either marks the row as downloading or removes the stored
 * pages.
 */
package calrivo.hungkimminhcorp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.media_player.Media_Player_HubApp;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class LayoutListAdapter extends RecyclerView.Adapter<LayoutListAdapter.DataObjectHolder> {
    ArrayList<BookModel> mDataset;
    private Context context;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Database db;
    /**
     * Both stay 0 until the constructor computes them from the stored width.
     */
    private int width = 0, height = 0;
    RelativeLayout.LayoutParams params;
    /**
     * Holds, as a string, the position of the row last confirmed for download, and an empty string
     * means no row. While DOWNLOADING is true, only this row shows the progress wheel. A bind with
     * the flag false clears it.
     */
    String viTriClickDown = "";

    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView imageItem;
        TextView txtTitleList;
        CardView cardViewItem;
        Button btnDownload, btnDelete;
        RelativeLayout relaDownloadItem;
        ProgressWheel proWhe;

        public DataObjectHolder(View itemView) {
            super(itemView);
            // Each new holder rewrites the adapter-wide sp and db fields, using the same
            // preferences file name as the constructor.
            sp = itemView.getContext().getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
            db = Database.getInstance(itemView.getContext());
            imageItem = itemView.findViewById(R.id.imageItemList);
            txtTitleList = itemView.findViewById(R.id.txtTitleList);
            cardViewItem = itemView.findViewById(R.id.card_view);
            btnDownload = itemView.findViewById(R.id.btnDownload);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            relaDownloadItem = itemView.findViewById(R.id.rela1);
            // The panel starts hidden. onBindViewHolder reveals it only when the device is offline
            // and the book's pages are stored.
            relaDownloadItem.setVisibility(View.GONE);
            proWhe = itemView.findViewById(R.id.progressBarDownloadItem);
            // params is built in the adapter constructor, which runs before any holder exists, so
            // it is set here. The same LayoutParams object is shared by every cover image.
            imageItem.setLayoutParams(params);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public LayoutListAdapter(ArrayList<BookModel> myDataset, Context context) {
        this.mDataset = myDataset;
        this.context = context;
        this.sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        db = Database.getInstance(context);
        // The field initializer for files runs before this constructor body, so the list already
        // exists here. It gets one small-cover URL per book in dataset order, so index i matches
        // adapter position i.
        for (BookModel book : myDataset) {
            files.add(book.getCoverSmall());
        }
        // The cover box is one sixth of the stored width, with height 1.4 times that. The integer
        // division happens before the multiply: a stored 1080 gives width 180 and height (int)(180
        // * 1.4) = 252. A missing key gives 0 by 0.
        this.width = (sp.getInt(Cache.WIDTH_HINH, 0)) / 6;
        this.height = (int) ((sp.getInt(Cache.WIDTH_HINH, 0)) / 6 * 1.4);
        this.params = new RelativeLayout.LayoutParams(width, height);

    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_list, parent, false);

        return new DataObjectHolder(view);
    }

    private ArrayList<String> files = new ArrayList<>();
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.txtTitleList.setText(mDataset.get(position).getBookTitle());
        // Glide is asked to load at exactly the computed cover size, matching the shared layout
        // params.
        Glide.with(holder.imageItem.getContext()).load(files.get(position)).override(width, height).into(holder.imageItem);

        // Both flags are read once per bind and captured by the click listeners below. A tap
        // therefore acts on the stored and online state as of the last bind, not at tap time.
        boolean isExists = db.IsExistsPageBookImage(mDataset.get(position).getBookId() + "");
        boolean isHaveInternet = Utilities.checkInternetConnection(context);
        if (isHaveInternet) {
            // The category check reads the first book, not this row's book. An id of 40 on item 0
            // hides both buttons on every row.
            if (mDataset.get(0).getCategoryBookID() == 40) {
                holder.btnDownload.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.GONE);
            } else {
                // With no download in progress, the wheel is hidden and the row shows delete or
                // download depending on whether pages are stored. The remembered download row is
                // forgotten.
                if (sp.getBoolean(Cache.DOWNLOADING, false) == false) {
                    holder.proWhe.setVisibility(View.GONE);
                    if (isExists) {
                        //da ton tai
                        holder.btnDownload.setVisibility(View.GONE);
                        holder.btnDelete.setVisibility(View.VISIBLE);

                    } else {
                        //chua ton tai
                        holder.btnDownload.setVisibility(View.VISIBLE);
                        holder.btnDelete.setVisibility(View.GONE);
                    }
                    viTriClickDown = "";
                } else {
                    // While a download is in progress, stored books still show delete. For
                    // unstored books, only the row recorded in viTriClickDown swaps its download
                    // button for the wheel; the others keep the download button.
                    if (isExists) {
                        holder.btnDownload.setVisibility(View.GONE);
                        holder.btnDelete.setVisibility(View.VISIBLE);
                    } else {
                        if (viTriClickDown.equals(String.valueOf(position))) {
                            holder.btnDownload.setVisibility(View.GONE);
                            holder.btnDelete.setVisibility(View.GONE);
                            holder.proWhe.setVisibility(View.VISIBLE);
                        } else {
                            holder.btnDownload.setVisibility(View.VISIBLE);
                            holder.btnDelete.setVisibility(View.GONE);
                            holder.proWhe.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            if (mDataset.get(0).getCategoryBookID() == 40) {
                holder.btnDownload.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.GONE);
            } else {
                // Offline, stored books show delete plus the download panel. A tap on that panel
                // reaches clickDownload with the download button hidden, so it asks to delete.
                // Unstored books show no control, and the wheel's visibility is not changed in
                // this branch.
                if (isExists) {
                    holder.btnDelete.setVisibility(View.VISIBLE);
                    holder.btnDownload.setVisibility(View.GONE);
                    holder.relaDownloadItem.setVisibility(View.VISIBLE);
                } else {
                    holder.btnDelete.setVisibility(View.GONE);
                    holder.btnDownload.setVisibility(View.GONE);
                    holder.relaDownloadItem.setVisibility(View.GONE);
                }
            }
        }
        holder.imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two separate edit and commit rounds write CLICK_PLAY false and VITRI_BAI as the
                // position synchronously. Both values are therefore on disk before the player
                // activity starts.
                editor = sp.edit();
                editor.putBoolean(Cache.CLICK_PLAY, false);
                editor.commit();
                editor = sp.edit();
                editor.putInt(Cache.VITRI_BAI, position);
                editor.commit();
                // Stored books open even offline. Unstored ones need a connection, otherwise an
                // alert is shown and no activity starts.
                if (isExists) {
                    //da ton tai
                    Intent intent = new Intent(holder.imageItem.getContext(), Media_Player_HubApp.class);
                    // The player gets the tapped index and the full book list, the list going in
                    // as a Serializable extra.
                    intent.putExtra("position", position);
                    intent.putExtra("arrBook", mDataset);
                    view.getContext().startActivity(intent);
                } else {
                    //chua ton tai
                    if (isHaveInternet) {
                        Intent intent = new Intent(holder.imageItem.getContext(), Media_Player_HubApp.class);
                        intent.putExtra("position", position);
                        intent.putExtra("arrBook", mDataset);
                        view.getContext().startActivity(intent);
                    } else {
                        Utilities.showAlertDialog(holder.imageItem.getContext(), context.getText(R.string.notify).toString(), context.getText(R.string.internet_not_connected).toString());
                    }
                }
            }
        });
        // The card tap repeats the cover tap exactly, so a tap anywhere on the card opens the
        // player the same way.
        holder.cardViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor = sp.edit();
                editor.putBoolean(Cache.CLICK_PLAY, false);
                editor.commit();
                editor = sp.edit();
                editor.putInt(Cache.VITRI_BAI, position);
                editor.commit();
                if (isExists) {
                    //da ton tai
                    Intent intent = new Intent(holder.imageItem.getContext(), Media_Player_HubApp.class);
                    intent.putExtra("position", position);
                    intent.putExtra("arrBook", mDataset);
                    view.getContext().startActivity(intent);
                } else {
                    //chua ton tai
                    if (isHaveInternet) {
                        Intent intent = new Intent(holder.imageItem.getContext(), Media_Player_HubApp.class);
                        intent.putExtra("position", position);
                        intent.putExtra("arrBook", mDataset);
                        view.getContext().startActivity(intent);
                    } else {
                        Utilities.showAlertDialog(holder.imageItem.getContext(), context.getText(R.string.notify).toString(), context.getText(R.string.internet_not_connected).toString());
                    }
                }
            }
        });
        // All three controls share clickDownload. It decides between download and delete from
        // btnDownload's visibility, not from which view was tapped.
        holder.relaDownloadItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDownload(holder, position, view);
            }
        });
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDownload(holder, position, view);
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDownload(holder, position, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void clickDownload(final DataObjectHolder holder, final int position, final View view) {
        // A visible download button means the book is not stored, so the prompt offers a download.
        // Any other state offers deletion, including taps on btnDelete or on the offline panel.
        if (holder.btnDownload.getVisibility() == View.VISIBLE) {
            //bat dau down
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage("Bạn có muốn download bài " + mDataset.get(position).getBookTitle().toString());
            builder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Confirming only changes this row's views and records its position as a
                    // string. Later binds keep the wheel on this row only while DOWNLOADING is
                    // true.
                    holder.btnDownload.setVisibility(View.GONE);
                    viTriClickDown = position + "";
                    holder.proWhe.setVisibility(View.VISIBLE);
                }
            });
            builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage("Bạn có muốn xóa bài " + mDataset.get(position).getBookTitle().toString());
            builder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String path = db.getLocalPageFullSize(mDataset.get(position).getBookId() + "");
                    String pathSmall = db.getLocalPageFullSize(mDataset.get(position).getBookId() + "");
                    File file = new File(path);
                    File fileSmall = new File(pathSmall);
                    // Files are deleted only when both paths exist, but the database rows are
                    // removed either way, so the book then binds as not stored.
                    if (file.exists() && fileSmall.exists()) {
                        file.delete();
                        fileSmall.delete();
                    }
                    db.deletePageBookID(mDataset.get(position).getBookId() + "");
                    Intent intent = new Intent();
                    // The adapter does not rebind rows itself. This broadcast is the only signal
                    // sent after a delete.
                    intent.setAction("ACTION_REFREST_UI");
                    view.getContext().sendBroadcast(intent);
                }
            });
            builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
