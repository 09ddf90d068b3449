/*
 * Wires VideoActivity's view fields to views in a layout and later clears them, following
 * ButterKnife's Unbinder contract. One constructor searches the activity's window decor view. The
 * other takes any root view, looks up each required view by resource id and casts it to the
 * field's type. unbind() may run only once after construction: it drops the held activity and
 * nulls every field the constructor set.
 */
package calrivo.hungkimminhcorp.media.video;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.media.video.customJzvd.MyJzvdStd;

public class VideoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind() sets it to null so that a second call can be
   * detected.
   */
  private VideoActivity target;

  /**
   * Searches from the whole window decor view, so the content layout must already be set or the
   * required lookups below fail.
   */
  public VideoActivity_ViewBinding(VideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field name
    // goes into that message, so the failure points at the field.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.btnLike, "field 'btnLike'", CheckBox.class);
    target.imgComment = Utils.findRequiredViewAsType(source, R.id.imgComment, "field 'imgComment'", ImageView.class);
    target.txtLikeCount = Utils.findRequiredViewAsType(source, R.id.txtLikeCount, "field 'txtLikeCount'", TextView.class);
    target.txtCommentCount = Utils.findRequiredViewAsType(source, R.id.txtCommentCount, "field 'txtCommentCount'", TextView.class);
    target.imgText = Utils.findRequiredViewAsType(source, R.id.imgText, "field 'imgText'", ImageView.class);
    // Field and id names differ here and on some later lines, such as scrollView from
    // nestedScrollView and txtInput from editText1. Renaming a layout id means editing the
    // matching line.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'scrollView'", NestedScrollView.class);
    target.rv1 = Utils.findRequiredViewAsType(source, R.id.recyclerView1, "field 'rv1'", RecyclerView.class);
    target.rv2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'rv2'", RecyclerView.class);
    target.txt1 = Utils.findRequiredViewAsType(source, R.id.txt1, "field 'txt1'", TextView.class);
    target.txt2 = Utils.findRequiredViewAsType(source, R.id.txt2, "field 'txt2'", TextView.class);
    target.txt3 = Utils.findRequiredViewAsType(source, R.id.txt3, "field 'txt3'", TextView.class);
    target.txtInput = Utils.findRequiredViewAsType(source, R.id.editText1, "field 'txtInput'", EditText.class);
    target.rippleSend = Utils.findRequiredViewAsType(source, R.id.ripple1, "field 'rippleSend'", LinearLayout.class);
    target.txtItems = Utils.findRequiredViewAsType(source, R.id.txtItems, "field 'txtItems'", TextView.class);
    target.linearInputComment = Utils.findRequiredViewAsType(source, R.id.linearInputComment, "field 'linearInputComment'", LinearLayout.class);
    target.linearReply = Utils.findRequiredViewAsType(source, R.id.linearReply, "field 'linearReply'", LinearLayout.class);
    target.txtReply1 = Utils.findRequiredViewAsType(source, R.id.txtReply1, "field 'txtReply1'", TextView.class);
    target.txtReply2 = Utils.findRequiredViewAsType(source, R.id.txtReply2, "field 'txtReply2'", TextView.class);
    target.imgReplyClose = Utils.findRequiredViewAsType(source, R.id.imgReplyClose, "field 'imgReplyClose'", ImageView.class);
    // Both player fields bind custom view classes, so the layout must declare these exact types at
    // these ids.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", MyJzvdStd.class);
    target.youtubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtubePlayer, "field 'youtubePlayerView'", YouTubePlayerView.class);
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    // Checking target and clearing it first makes a repeated unbind throw instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the view references, so code must not read them after unbinding.
    target.imgBack = null;
    target.btnLike = null;
    target.imgComment = null;
    target.txtLikeCount = null;
    target.txtCommentCount = null;
    target.imgText = null;
    target.scrollView = null;
    target.rv1 = null;
    target.rv2 = null;
    target.txt1 = null;
    target.txt2 = null;
    target.txt3 = null;
    target.txtInput = null;
    target.rippleSend = null;
    target.txtItems = null;
    target.linearInputComment = null;
    target.linearReply = null;
    target.txtReply1 = null;
    target.txtReply2 = null;
    target.imgReplyClose = null;
    target.videoPlayer = null;
    target.youtubePlayerView = null;
  }
}
