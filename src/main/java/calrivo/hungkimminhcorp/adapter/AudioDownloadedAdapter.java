/*
 * Shows downloaded audio items as rows, marks the row whose index is in Cache.ViTriClickSau with a
 * play animation, and lets the user delete an item. A row tap stores its index in that shared
 * static field, tells the registered listener and refreshes every row, so the mark moves to the
 * tapped row. The option button opens a bottom sheet whose delete entry asks for confirmation. It
 * then removes the database record, the file and the list entry, each step only if the one before
 * it succeeded.
 */
package calrivo.hungkimminhcorp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.model.AudioDownloadModel;
import calrivo.hungkimminhcorp.model.ObjectPosition;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.widget.AVLoadingIndicatorView;

public class AudioDownloadedAdapter extends RecyclerView.Adapter<AudioDownloadedAdapter.VHolder> {

    public AudioDownloadedAdapter(ArrayList<AudioDownloadModel> data, Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * Held by reference, not copied, so removals made here also change the caller's list.
     */
    ArrayList<AudioDownloadModel> data;
    Context context;
    Database dbase;
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    private ObjectPosition objectPosition;

    /**
     * Returns the same count as getItemCount, for callers outside the RecyclerView.
     */
    public int sizeAdapter() {
        return data.size();
    }

    private OnItemClickedListener onItemClickedListener;

    @NonNull
    @Override
    public VHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_audio_downloaded, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(final VHolder holder, final int position) {
        AudioDownloadModel audioDownloadModel = data.get(position);
        holder.txtTenBaiHat.setText(audioDownloadModel.getAudioName());

        // Only the row at the stored index shows the animation; -1, set when the playing row is
        // deleted, matches no row, so every row hides it.
        if (position == Cache.ViTriClickSau) {
            holder.imgAnimationPlay.setVisibility(View.VISIBLE);
        } else {
            holder.imgAnimationPlay.setVisibility(View.GONE);
        }

        holder.cvItemListPageAudioBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered a tap does nothing, not even moving the mark. A full
                // refresh is needed because two rows change: the previously marked one and the
                // tapped one.
                if (onItemClickedListener != null) {
                    Cache.ViTriClickSau = position;
                    onItemClickedListener.onItemClick(position);
                    notifyDataSetChanged();
                }
            }
        });

        holder.ibOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh bottom sheet is inflated for each tap, with no parent, and filled with
                // this row's audio name.
                final View view_bottom_sheet_dialog = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_bottom_sheet_dialog, null);
                final BottomSheetDialog dialog = new BottomSheetDialog(context);
                dialog.setContentView(view_bottom_sheet_dialog);
                dialog.show();

                Button btnDongBottomSheet = view_bottom_sheet_dialog.findViewById(R.id.btnDongBottom);
                final TextView tvTenBaiHat = view_bottom_sheet_dialog.findViewById(R.id.tvTenBaiHatSheetBar);

                LinearLayout lnDeleteItem = view_bottom_sheet_dialog.findViewById(R.id.lnDeleteItem);

                tvTenBaiHat.setText(audioDownloadModel.getAudioName());
                lnDeleteItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new MaterialDialog.Builder(context)
                                .title(R.string.notify_basic)
                                .content(context.getString(R.string.notify_delete_audio) + " '" + audioDownloadModel.getAudioName() + " '? ")
                                .positiveText(R.string.agree)
                                .negativeText(R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // A new Database is created for each confirmation, using
                                        // the sheet view's context.
                                        dbase = new Database(view_bottom_sheet_dialog.getContext());
                                        // The record is matched by its id, passed as a string,
                                        // together with its hubs value; when this returns false
                                        // the file and list stay untouched.
                                        if (dbase.deleteAudio("" + audioDownloadModel.getAudioId(), audioDownloadModel.getAudioHubs())) {
                                            File file = new File(audioDownloadModel.getAudioLink());
                                            boolean deleted = file.delete();
                                            // Let the media scanner know that the file was removed.
                                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                            if (deleted) {
                                                // "position" was captured at bind time. The full
                                                // refresh rebinds the remaining rows so their
                                                // handlers capture their shifted positions; the
                                                // playing mark moves with its row or, for the
                                                // deleted row, goes.
                                                data.remove(position);
                                                // Example: with the mark on row 3, deleting row 1
                                                // moves it to row 2, and deleting row 5 leaves it on
                                                // row 3.
                                                if (position < Cache.ViTriClickSau) {
                                                    Cache.ViTriClickSau--;
                                                } else if (position == Cache.ViTriClickSau) {
                                                    Cache.ViTriClickSau = -1;
                                                }
                                                notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                            dialog.dismiss();
                                        }
                                        dialog.dismiss();
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();
                        // Here dialog is the bottom sheet, not the confirmation dialog, so the
                        // sheet closes as soon as the confirmation appears.
                        dialog.dismiss();
                    }
                });
                btnDongBottomSheet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Empties the list and reports a removal of the whole former range, for example 7 rows
     * starting at index 0 when 7 items were held.
     */
    public void removeMore() {
        int size = data.size();
        data.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Its four view fields are filled by ButterKnife.bind in the constructor and cleared by the
     * binding's unbind.
     */
    public class VHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgAnimationPlay)
        AVLoadingIndicatorView imgAnimationPlay;
        @BindView(R.id.txtTenBaiHat)
        TextView txtTenBaiHat;
        @BindView(R.id.cvItemListPageAudioBook)
        CardView cvItemListPageAudioBook;
        @BindView(R.id.ibOption)
        ImageButton ibOption;

        public VHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Receives the adapter index of a tapped row; Cache.ViTriClickSau already holds that index
     * when this is called.
     */
    public interface OnItemClickedListener {
        void onItemClick(Integer position);
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }
}
