/*
 * Shows a list of comments with avatar, name, message and like count, and sends like or unlike
 * requests when a row's like icon or like text is tapped. The backing list comes from the caller
 * and is changed in place: setListItems swaps it without notifying, while the add and replace
 * methods change it and notify RecyclerView. onBindViewHolder attaches click handlers that call
 * updateLike. Its response goes to parseJson, which updates the model at the bound position and
 * redraws that row. The avatar side length, read once in the constructor, sizes each holder's
 * image and each Glide load.
 */
package calrivo.hungkimminhcorp.comments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.json.JsonEscape;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;

public class CommentAdapterSimple extends RecyclerView.Adapter<CommentAdapterSimple.MyViewHolder> {
    /**
     * Stored as given, not copied, so the add and replace methods change the caller's list and it
     * must support add and set.
     */
    private List<NewsCommentModel> listItems;
    /**
     * Avatar side in pixels. Holders read it in their constructor, which runs only after the
     * adapter constructor has set it.
     */
    private int width = 0;
    private Context context;
    private int bookId = 0;
    /**
     * Built once in the constructor and sent with every like or unlike request.
     */
    private final Map<String, String> headers;

    /**
     * Swaps the list without any notify call, so the caller must trigger a redraw.
     */
    public void setListItems(ArrayList<NewsCommentModel> list) {
        this.listItems = list;
    }

    /**
     * Notifies only the new range. For example, 20 existing items plus 5 new ones reports
     * positions 20 to 24 as inserted.
     */
    public void addListItems(ArrayList<NewsCommentModel> list) {
        int oldSize = listItems.size();
        listItems.addAll(list);
        notifyItemRangeInserted(oldSize, list.size());
    }

    /**
     * Positions at or past the end are ignored. Any exception from set is printed, and the list is
     * left as it was.
     */
    public void replaceItem(NewsCommentModel item, int position) {
        if (item != null && position < listItems.size()) {
            try {
                this.listItems.set(position, item);
                notifyItemChanged(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Position may equal the size, which appends. All rows are redrawn, not just the inserted one.
     */
    public void addItem(NewsCommentModel item, int position) {
        if (item != null && position <= listItems.size()) {
            try {
                this.listItems.add(position, item);
                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void addItem(NewsCommentModel item) {
        this.listItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * Non-static, so its constructor can read the adapter's width.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.linear1)
        LinearLayout linear1;
        @BindView(R.id.img1)
        ImageView img1;
        @BindView(R.id.linear2)
        LinearLayout linear2;
        @BindView(R.id.txt1)
        TextView txt1;
        @BindView(R.id.txt2)
        TextView txt2;
        @BindView(R.id.txt3)
        TextView txt3;
        @BindView(R.id.txt4)
        TextView txt4;
        @BindView(R.id.txt5)
        TextView txt5;
        @BindView(R.id.imgLike)
        ImageView imgLike;

        @BindView(R.id.linear3)
        LinearLayout linear3;
        @BindView(R.id.linear4)
        LinearLayout linear4;

        public MyViewHolder(View view) {
            super(view);
            // Must run before img1 is used; until bind fills the @BindView fields, img1 is null.
            ButterKnife.bind(this, view);
            // Square params of width by width pixels give every avatar the same size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            img1.setLayoutParams(params);
            img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public CommentAdapterSimple(List<NewsCommentModel> listItems, Context context, int bookId) {
        this.listItems = listItems;
        this.context = context;

        width = context.getResources().getDimensionPixelOffset(R.dimen.avatar_size_medium);
        headers = MyUtils.getHeader(context);
        this.bookId = bookId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_comment_row_1, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final NewsCommentModel item = listItems.get(position);
        // Reset on every bind because holders are reused across rows.
        holder.linear4.setVisibility(View.GONE);
        // With an empty avatar URL no load starts; the row's earlier load is cleared and the
        // placeholder shows.
        if (!TextUtils.isEmpty(item.getCustomerAvatar())) {
            Glide.with(context)
                    .load(item.getCustomerAvatar())
                    .centerCrop()
                    .override(width, width)
                    .placeholder(R.drawable.icon_no_image)
                    .into(holder.img1);
        } else {
            Glide.with(context).clear(holder.img1);
            holder.img1.setImageResource(R.drawable.icon_no_image);
        }
        holder.txt1.setText(item.getCustomerName());
        holder.txt2.setText(item.getMessage());

        // A positive count is shown before the label, e.g. 3 gives "3 " followed by the like
        // string; zero or less shows the label alone.
        if (item.getLikeCount() > 0) {
            holder.txt4.setText(item.getLikeCount() + " " + context.getString(R.string.like));
        } else {
            holder.txt4.setText(R.string.like);
        }
        // Both branches set an icon, so a reused holder never keeps the previous row's state.
        if (item.isLiked()) {
            holder.imgLike.setImageResource(R.drawable.ic_like_fill);
        } else {
            holder.imgLike.setImageResource(R.drawable.ic_like_outline);
        }

        holder.txt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the count text runs the icon's listener, so both start the same request.
                holder.imgLike.performClick();
            }
        });
        holder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle is computed from the model at tap time. The model changes only after
                // the server confirms in parseJson, so two quick taps both send the same request.
                updateLike(!item.isLiked(), bookId, item.getCommentId(), position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return listItems.size();
    }

    private void updateLike(final boolean isLike, int bookId, long commentId, final int position) {

        // With no connection, only a notice is shown and no request is sent.
        if (MyUtils.checkInternetConnection(context)) {
            String urlPrefix = isLike ? WebServicesRetrofix.LikeNewsComment : WebServicesRetrofix.UnlikeNewsComment;
            AndroidNetworking.post(urlPrefix
                    + "BookId=" + bookId + "&CommentId=" + commentId)
                    .addHeaders(headers)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String s) {
                            parseJson(s, isLike, position);
                        }

                        @Override
                        public void onError(ANError anError) {
                            MyUtils.controlError(context, anError);
                        }
                    });
        } else {
            MyUtils.showThongBao(context);
        }
    }

    private void parseJson(String data, boolean isLike, int position) {
        try {
            // Keeps only the text from the first '{' to the last '}', then unescapes it, so
            // surrounding text or escaped quoting in the body is dropped before parsing. A body
            // with no braces ends in the catch below.
            data = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
            data = JsonEscape.unescapeJson(data);
            JSONObject jsonObject = new JSONObject(data);
            // getString throws when ErrorMessage is absent, so such a response is dropped by the
            // outer catch even when ErrorCode is 0.
            String ErrorMessage = jsonObject.getString("ErrorMessage");
            // Only a present ErrorCode equal to 0 counts as success; any other value shows the
            // server's message.
            if (jsonObject.has("ErrorCode") && jsonObject.getInt("ErrorCode") == 0) {
                if (jsonObject.has("Data")) {
                    try {
                        // Data carries the new like count. A non-integer value throws and leaves
                        // the row unchanged.
                        int likeCount = jsonObject.getInt("Data");
                        // Rechecked because the list may have shrunk while the request was in
                        // flight.
                        if (position < listItems.size()) {
                            listItems.get(position).setLiked(isLike);
                            listItems.get(position).setLikeCount(likeCount);
                            notifyItemChanged(position);
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                MyUtils.showToast(context, ErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
