/*
 * Shows top-level comments as sections of a sectioned RecyclerView. Each entry in listItems is a
 * header row with like and reply counts, and the comments in its getChilds list are the reply rows
 * below it. Header binding wires the like icon and like label to updateLike. That method posts a
 * like or unlike request with the shared headers, and parseJson writes the returned count back
 * into the same entry and refreshes that header row. The reply label opens
 * CommentFacebookActivityChild for that comment.
 */
package calrivo.hungkimminhcorp.comments;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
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

public class CommentAdapterSectionAsFacebook extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<NewsCommentModel> listItems;
    /**
     * width sizes avatars in both row types; bookId is sent with every like request and passed to
     * the reply screen.
     */
    private int width = 0, widthSmall = 0, bookId = 0;
    /**
     * Read once in the constructor and added to each like or unlike post.
     */
    private final Map<String, String> headers;

    public void setListItems(ArrayList<NewsCommentModel> listItems) {
        this.listItems = listItems;
    }

    /**
     * Appends to the current list, so the list held here must be mutable. The new rows, headers
     * and their replies, are reported inserted after the rows already shown.
     */
    public void addListItems(ArrayList<NewsCommentModel> listItems) {
        int totalCount = getItemCount();
        this.listItems.addAll(listItems);
        notifyItemRangeInserted(totalCount, getItemCount() - totalCount);
    }

    /**
     * pos indexes listItems, so the comment becomes a new header before the one at pos; the full
     * refresh redraws every row.
     */
    public void addItem(NewsCommentModel newsCommentModel, int pos) {
        if (newsCommentModel == null) return;
        listItems.add(pos, newsCommentModel);
        notifyDataSetChanged();
        notifyItemChanged(pos);
    }

    /**
     * Replaces the first entry with the same comment id; if none matches, the list is unchanged,
     * but the view is refreshed in full either way.
     */
    public void updateItem(NewsCommentModel newsCommentModel) {
        if (newsCommentModel == null) return;
        for (int i = 0; i < listItems.size(); i++) {
            NewsCommentModel comment = listItems.get(i);
            if (comment.getCommentId() == newsCommentModel.getCommentId()) {
                listItems.set(i, newsCommentModel);
                notifyItemChanged(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only the stored reply count, which is what the reply label shows; the replies
     * already held in getChilds stay as they are.
     */
    public void updateItem(long parentCommentId, int replyCount) {
        for (int i = 0; i < listItems.size(); i++) {
            NewsCommentModel comment = listItems.get(i);
            if (comment.getCommentId() == parentCommentId) {
                listItems.get(i).setReplyCount(replyCount);
                notifyItemChanged(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The list reference is kept as given, so the caller and this adapter share the same entries;
     * avatar sizes come from dimension resources once here.
     */
    public CommentAdapterSectionAsFacebook(List<NewsCommentModel> newsItems, Context context, int bookId) {
        this.listItems = newsItems;
        this.context = context;
        this.bookId = bookId;
        headers = MyUtils.getHeader(context);
        width = context.getResources().getDimensionPixelOffset(R.dimen.avatar_size_medium);
        widthSmall = context.getResources().getDimensionPixelOffset(R.dimen.avatar_size_small);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than the header type gets the child layout and a reply holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                viewType == VIEW_TYPE_HEADER ? R.layout.activity_comment_row_1 : R.layout.activity_comment_row_1_child, parent, false);

        if (viewType == VIEW_TYPE_HEADER)
            return new MyViewHolderSection(view);
        return new MyViewHolderItem(view);
    }

    @Override
    public int getSectionCount() {
        return listItems.size();
    }

    @Override
    public int getItemCount(int section) {
        // getChilds must not be null for any section, or counting rows throws.
        return listItems.get(section).getChilds().size();
    }

    /**
     * Adds the stored reply counts to the number of top-level comments, not the loaded children;
     * for reply counts 2, 0 and 5 it returns 3 + 7 = 10.
     */
    public int getItemParentAndChild() {
        int total = getSectionCount();
        for (int i = 0; i < getSectionCount(); i++) {
            total += listItems.get(i).getReplyCount();
        }
        return total;
    }

    @Override
    public void onBindHeaderViewHolder(@NonNull RecyclerView.ViewHolder holder, int section) {
        final NewsCommentModel item = listItems.get(section);
        final MyViewHolderSection myViewHolder = ((MyViewHolderSection) holder);

        if (!TextUtils.isEmpty(item.getCustomerAvatar()))
            Glide.with(context)
                    .load(item.getCustomerAvatar())
                    .override(width, width)
                    .centerCrop()
                    .placeholder(R.drawable.icon_no_image)
                    .into(myViewHolder.img1);
        else {
            // Clearing cancels any load still pending for this recycled view, so an earlier avatar
            // cannot arrive after the placeholder is set.
            Glide.with(context).clear(myViewHolder.img1);
            myViewHolder.img1.setImageResource(R.drawable.icon_no_image);
        }

        myViewHolder.txt1.setText(item.getCustomerName());
        myViewHolder.txt2.setText(item.getMessage());
        // The create date is turned into a timestamp and shown as relative time.
        long dateLong = MyUtils.getLongDate(item.getCreateDate());
        myViewHolder.txt3.setText(MyUtils.getTimeAgo(dateLong, context));
        myViewHolder.txt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply screen gets the book id, this comment's id and its author's name.
                Intent intent = new Intent(context, CommentFacebookActivityChild.class);
                intent.putExtra("BOOK_ID", bookId);
                intent.putExtra(NewsCommentModel.COMMENT_ID, item.getCommentId());
                intent.putExtra(NewsCommentModel.COMMENT_USER, item.getCustomerName());
                context.startActivity(intent);
            }
        });

        // With 3 replies the label reads the count, a space and the reply string; with 0 it shows
        // the reply string alone. The like label follows the same rule.
        if (item.getReplyCount() > 0)
            myViewHolder.txt5.setText(item.getReplyCount() + " " + context.getString(R.string.reply));
        else
            myViewHolder.txt5.setText(R.string.reply);

        if (item.getLikeCount() > 0)
            myViewHolder.txt4.setText(item.getLikeCount() + " " + context.getString(R.string.like));
        else
            myViewHolder.txt4.setText(R.string.like);

        if (item.isLiked())
            myViewHolder.imgLike.setImageResource(R.drawable.ic_like_fill);
        else
            myViewHolder.imgLike.setImageResource(R.drawable.ic_like_outline);

        // Tapping the like label forwards to the icon, so both share one handler.
        myViewHolder.txt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myViewHolder.imgLike.performClick();
            }
        });

        myViewHolder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite of the current state; the stored state changes only when
                // the server answers, so taps before then send the same request again.
                updateLike(!item.isLiked(), CommentAdapterSectionAsFacebook.this.bookId, item.getCommentId(), section);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        // Skips sections with no loaded replies; relativePosition indexes getChilds.
        if (listItems.get(section).getChilds().size() > 0) {
            NewsCommentModel item = listItems.get(section).getChilds().get(relativePosition);
            final MyViewHolderItem myViewHolder = ((MyViewHolderItem) holder);

            // Replies use the same avatar size as headers but a different placeholder image.
            if (!TextUtils.isEmpty(item.getCustomerAvatar()))
                Glide.with(context)
                        .load(item.getCustomerAvatar())
                        .override(width, width)
                        .centerCrop()
                        .placeholder(R.drawable.no_media_small)
                        .into(myViewHolder.img1);
            else {
                Glide.with(context).clear(myViewHolder.img1);
                myViewHolder.img1.setImageResource(R.drawable.no_media_small);
            }

            myViewHolder.txt1.setText(item.getCustomerName());
            myViewHolder.txt2.setText(item.getMessage());
        }
    }

    /**
     * position is the comment's section index. The URL appends BookId and CommentId to the like or
     * unlike endpoint; without a connection no request is sent and MyUtils.showThongBao is called
     * instead.
     */
    private void updateLike(final boolean isLike, int bookId, long itemId, int position) {
        if (MyUtils.checkInternetConnection(context)) {
            String urlWithParam = isLike ? WebServicesRetrofix.LikeNewsComment + "BookId=" + bookId + "&CommentId=" + itemId : WebServicesRetrofix.UnlikeNewsComment + "BookId=" + bookId + "&CommentId=" + itemId;
            AndroidNetworking.post(urlWithParam)
                    .addHeaders(headers)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            parseJson(response, isLike, position);
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Failures go to MyUtils.controlError, and the list and row stay
                            // unchanged.
                            MyUtils.controlError(context, anError);
                        }
                    });
        } else MyUtils.showThongBao(context);
    }

    private void parseJson(String result, boolean isLike, int pos) {
        try {
            // Keeps the text from the first "{" to the last "}" and unescapes it. For example,
            // "{\"ErrorCode\":0,\"Data\":5}" becomes {"ErrorCode":0,"Data":5}. A body with no
            // braces ends in the catch below.
            result = JsonEscape.unescapeJson(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
            JSONObject jObject = new JSONObject(result);
            // getString throws when ErrorMessage is absent, which sends even a success response to
            // the outer catch without updating anything.
            String errorMessage = jObject.getString("ErrorMessage");
            // An ErrorCode of 0 means success; any other code, or none, shows ErrorMessage as a
            // toast.
            if (jObject.has("ErrorCode") && jObject.getInt("ErrorCode") == 0) {
                if (jObject.has("Data")) {
                    try {
                        // Data holds the new like count; a non-integer value lands in the inner
                        // catch and leaves the item unchanged.
                        int likeCount = jObject.getInt("Data");
                        // The bound check skips the update if the list has fewer sections than pos
                        // by the time the answer arrives.
                        if (pos < listItems.size()) {
                            listItems.get(pos).setLiked(isLike);
                            listItems.get(pos).setLikeCount(likeCount);
                            // pos is a section; its header row comes after the reply rows above it.
                            int position = pos;
                            // With two replies under section 0 and none under section 1, pos 2
                            // maps to 2 + 2 + 0 = 4, after header 0, its two replies and header 1.
                            for (int s = 0; s < pos; s++) position += getItemCount(s);
                            notifyItemChanged(position);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                MyUtils.showToast(context, errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for a reply row; ButterKnife fills its fields from the row in the constructor.
     */
    public class MyViewHolderItem extends RecyclerView.ViewHolder {
        @BindView(R.id.img1)
        ImageView img1;
        @BindView(R.id.txt1)
        TextView txt1;
        @BindView(R.id.txt2)
        TextView txt2;

        public MyViewHolderItem(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for a top-level comment row. txt3 shows the time, txt4 the like label and txt5 the
     * reply label.
     */
    public class MyViewHolderSection extends RecyclerView.ViewHolder {
        @BindView(R.id.img1)
        ImageView img1;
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
        @BindView(R.id.linear1)
        LinearLayout linear1;
        @BindView(R.id.linear2)
        LinearLayout linear2;
        @BindView(R.id.linear3)
        LinearLayout linear3;

        public MyViewHolderSection(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
