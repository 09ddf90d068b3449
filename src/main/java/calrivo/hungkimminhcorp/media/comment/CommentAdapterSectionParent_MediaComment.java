/*
 * Drives a two-level comment list: the sections are the top-level comments in listItems, and each
 * section's rows are that comment's replies. Binding a header wires its reply and like controls. A
 * like tap posts through AndroidNetworking, and parseJson writes the server's answer back into
 * listItems before redrawing. Every mutator works on the list passed in by the caller and calls
 * notifyDataSetChanged, so section indices shift whenever comments are added or cleared.
 */
package calrivo.hungkimminhcorp.media.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.json.JsonEscape;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.comments.NewsCommentModel;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.media.video.EventMediaComment;

/**
 * The comments of a media book (VideoActivity). Each top-level comment is one section: its header
 * row shows the comment itself, and the section's item rows are its replies from getChilds.
 * Tapping "reply" on a comment posts an EventMediaComment for it, so the screen that shows the
 * list opens its own reply bar instead of a separate reply screen.
 */
public class CommentAdapterSectionParent_MediaComment extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<NewsCommentModel> listItems;
    /**
     * width and widthSmall are the avatar sizes in pixels for header and reply rows. bookId is
     * sent with every like and unlike request.
     */
    private int width = 0, widthSmall = 0, bookId = 0;
    /**
     * Built once by MyUtils.getHeader and attached unchanged to every like or unlike request.
     */
    private final Map<String, String> headers;

    /**
     * The list is held by reference. The request headers and avatar sizes are read once here and
     * reused for every bind and every like request.
     */
    public CommentAdapterSectionParent_MediaComment(ArrayList<NewsCommentModel> newsItems, Context context, int bookId) {
        this.listItems = newsItems;
        this.context = context;
        this.bookId = bookId;
        headers = MyUtils.getHeader(context);
        width = context.getResources().getDimensionPixelOffset(R.dimen.avatar_size_medium);
        widthSmall = context.getResources().getDimensionPixelOffset(R.dimen.avatar_size_small);
    }

    public void clear() {
        // This also empties the caller's list, because it is the same object.
        listItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a loaded page of top-level comments.
     */
    public void addListItems(ArrayList<NewsCommentModel> listItems) {
        // New sections go after the current ones, so the indices of existing sections, and any
        // positions captured from them, stay valid.
        this.listItems.addAll(listItems);
        notifyDataSetChanged();
    }

    /**
     * Adds a comment the user has just posted. A reply (ReplyToId not 0) goes under its parent
     * comment, whose reply count goes up by one; a top-level comment, or a reply whose parent is
     * not in the list, is appended as a new section. A null comment is ignored.
     */
    public void add(NewsCommentModel newsCommentModel) {
        if (newsCommentModel == null) return;
        if (newsCommentModel.getReplyToId() != 0) {
            // The parent is found by a linear scan of the top-level comments only. A reply to
            // comment 12 lands under the section whose CommentId is 12. A reply whose target is
            // itself a reply finds no match and falls through.
            for (int i = 0; i < listItems.size(); i++) {
                NewsCommentModel parent = listItems.get(i);
                if (parent.getCommentId() == newsCommentModel.getReplyToId()) {
                    // getChilds must return a mutable list for this add to work. The count is
                    // raised by hand because the header shows getReplyCount, not the size of the
                    // list.
                    parent.getChilds().add(newsCommentModel);
                    parent.setReplyCount(parent.getReplyCount() + 1);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
        // Reached by top-level comments and by replies whose parent is not a loaded section.
        // Either way the comment becomes the last section.
        listItems.add(newsCommentModel);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header rows use the full comment layout and all other view types use the reply layout.
        // The holder class follows the same test, and the casts in the bind methods rely on it.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                viewType == VIEW_TYPE_HEADER ? R.layout.activity_comment_row_1 : R.layout.activity_comment_row_1_child, parent, false);

        if (viewType == VIEW_TYPE_HEADER)
            return new MyViewHolderSection(view);
        return new MyViewHolderItem(view);
    }

    @Override
    public int getSectionCount() {
        // One section per top-level comment, including comments that have no replies.
        return listItems.size();
    }

    @Override
    public int getItemCount(int section) {
        // The rows under a section come from the loaded replies list, which must not be null.
        return listItems.get(section).getChilds().size();
    }

    @Override
    public void onBindHeaderViewHolder(@NonNull RecyclerView.ViewHolder holder, int section) {
        final NewsCommentModel item = listItems.get(section);
        final MyViewHolderSection myViewHolder = ((MyViewHolderSection) holder);

        // The avatar is cropped square at the medium size, with the no-image drawable shown while
        // it loads. An empty avatar URL skips the request.
        if (!TextUtils.isEmpty(item.getCustomerAvatar()))
            Glide.with(context)
                    .load(item.getCustomerAvatar())
                    .override(width, width)
                    .centerCrop()
                    .placeholder(R.drawable.icon_no_image)
                    .into(myViewHolder.img1);

        myViewHolder.txt1.setText(item.getCustomerName());
        myViewHolder.txt2.setText(item.getMessage());
        long dateLong = MyUtils.getLongDate(item.getCreateDate());
        myViewHolder.txt3.setText(MyUtils.getTimeAgo(dateLong, context));

        // The reply is written on the hosting screen: the event carries the comment it answers.
        myViewHolder.txt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMediaComment(item));
            }
        });

        // A count of 0 shows only the label. A count of 3 shows "3 " followed by the label.
        if (item.getReplyCount() > 0)
            myViewHolder.txt5.setText(item.getReplyCount() + " " + context.getString(R.string.reply));
        else
            myViewHolder.txt5.setText(R.string.reply);

        // Uses the same label rule as replies: 5 likes reads "5 " plus the like label, and 0 reads
        // just the label.
        if (item.getLikeCount() > 0)
            myViewHolder.txt4.setText(item.getLikeCount() + " " + context.getString(R.string.like));
        else
            myViewHolder.txt4.setText(R.string.like);

        // The icon reflects the liked flag in the model, which only parseJson changes after a
        // successful reply.
        if (item.isLiked())
            myViewHolder.imgLike.setImageResource(R.drawable.ic_like_fill);
        else
            myViewHolder.imgLike.setImageResource(R.drawable.ic_like_outline);

        // Tapping the like count acts the same as tapping the like icon.
        myViewHolder.txt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myViewHolder.imgLike.performClick();
            }
        });

        myViewHolder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the current liked state. The row changes only after the
                // server answers, in parseJson, and the section index is used as the position in
                // listItems.
                updateLike(!item.isLiked(), CommentAdapterSectionParent_MediaComment.this.bookId, item.getCommentId(), section);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        if (listItems.get(section).getChilds().size() > 0) {
            // relativePosition indexes the section's replies, so row 2 of section 0 is
            // getChilds().get(2) of the first comment.
            NewsCommentModel item = listItems.get(section).getChilds().get(relativePosition);
            final MyViewHolderItem myViewHolder = ((MyViewHolderItem) holder);

            // Replies use the smaller avatar size and their own placeholder.
            if (!TextUtils.isEmpty(item.getCustomerAvatar()))
                Glide.with(context)
                        .load(item.getCustomerAvatar())
                        .override(widthSmall, widthSmall)
                        .centerCrop()
                        .placeholder(R.drawable.no_media_small)
                        .into(myViewHolder.img1);

            myViewHolder.txt1.setText(item.getCustomerName());
            myViewHolder.txt2.setText(item.getMessage());
        }
    }

    /**
     * Without a connection nothing is sent and a notice is shown. Like and unlike differ only in
     * the base URL; both carry BookId and CommentId.
     */
    private void updateLike(final boolean isLike, int bookId, long itemId, int position) {
        if (MyUtils.checkInternetConnection(context)) {
            // The ids are appended straight after the base URL constant, so the constant must end
            // where parameters can begin. Liking comment 7 in book 3 posts to LikeNewsComment +
            // "BookId=3&CommentId=7".
            String urlWithParam = isLike ? WebServicesRetrofix.LikeNewsComment + "BookId=" + bookId + "&CommentId=" + itemId : WebServicesRetrofix.UnlikeNewsComment + "BookId=" + bookId + "&CommentId=" + itemId;
            AndroidNetworking.post(urlWithParam)
                    .addHeaders(headers)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // isLike and position are carried into the callback, so the answer
                            // updates the same row with the state that was asked for.
                            parseJson(response, isLike, position);
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network and HTTP failures go to MyUtils.controlError and leave the
                            // row as it was.
                            MyUtils.controlError(context, anError);
                        }
                    });
        } else MyUtils.showThongBao(context);
    }

    /**
     * Reads the like reply and, on success, stores the new liked flag and count in the comment at
     * pos.
     */
    private void parseJson(String result, boolean isLike, int pos) {
        try {
            // Keeps the text from the first "{" to the last "}" and unescapes it, as the other
            // comment screens do.
            result = JsonEscape.unescapeJson(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
            JSONObject jObject = new JSONObject(result);
            // ErrorMessage is read before the code is checked, so a reply without that key throws
            // here and is only logged.
            String errorMessage = jObject.getString("ErrorMessage");
            // ErrorCode 0 means success, and Data then holds the new like count.
            if (jObject.has("ErrorCode") && jObject.getInt("ErrorCode") == 0) {
                if (jObject.has("Data")) {
                    try {
                        // A Data value that is not a number is logged and leaves the row
                        // unchanged.
                        int likeCount = jObject.getInt("Data");
                        // The position was captured at bind time. If the list has since shrunk
                        // below it, the update is dropped.
                        if (pos < listItems.size()) {
                            listItems.get(pos).setLiked(isLike);
                            listItems.get(pos).setLikeCount(likeCount);
                            notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A missing or non-zero ErrorCode shows the server's message as a toast, and the
                // liked state stays as it was.
                MyUtils.showToast(context, errorMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for reply rows.
     */
    public class MyViewHolderItem extends RecyclerView.ViewHolder {
        /**
         * img1 is the avatar, txt1 the name and txt2 the message, as filled in by
         * onBindViewHolder.
         */
        ImageView img1;
        TextView txt1;
        TextView txt2;

        public MyViewHolderItem(@NonNull View itemView) {
            super(itemView);
            img1 = itemView.findViewById(R.id.img1);
            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
        }
    }

    /**
     * Holder for header rows.
     */
    public class MyViewHolderSection extends RecyclerView.ViewHolder {
        /**
         * img1, txt1 and txt2 are the avatar, name and message. txt3 is the time, txt4 the like
         * count, txt5 the reply count and reply action, and imgLike the liked state, as set in
         * onBindHeaderViewHolder.
         */
        ImageView img1;
        TextView txt1;
        TextView txt2;
        TextView txt3;
        TextView txt4;
        TextView txt5;
        ImageView imgLike;

        public MyViewHolderSection(@NonNull View itemView) {
            super(itemView);
            img1 = itemView.findViewById(R.id.img1);
            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
            txt3 = itemView.findViewById(R.id.txt3);
            txt4 = itemView.findViewById(R.id.txt4);
            txt5 = itemView.findViewById(R.id.txt5);
            imgLike = itemView.findViewById(R.id.imgLike);
        }
    }
}
