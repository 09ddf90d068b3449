/*
 * Connects AudioDownloadActivity's view fields to the views of its layout, and sends taps on the
 * play, next, back and ivKhongLap buttons to the activity's onViewClicked. Every lookup is
 * required, so the constructor must run after the layout is set, and a missing id makes it throw.
 * unbind reverses all of this and may be called only once.
 */
package calrivo.hungkimminhcorp.media_player.audio;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;

public class AudioDownloadActivity_ViewBinding implements Unbinder {
  private AudioDownloadActivity target;

  /**
   * The four clickable views are kept apart from the target's fields, so unbind can still detach
   * their listeners after the fields are nulled.
   */
  private View viewBtnPlay;

  private View viewBtnNextAudio;

  private View viewBtnBackAudio;

  private View viewIvKhongLap;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public AudioDownloadActivity_ViewBinding(AudioDownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AudioDownloadActivity_ViewBinding(final AudioDownloadActivity target, View source) {
    this.target = target;

    // Reused for each button: a plain lookup followed by a cast lets one view serve as both the
    // field and the listener's owner.
    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarPage = Utils.findRequiredViewAsType(source, R.id.toolbar_page, "field 'toolbarPage'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rcAudioDownloaded = Utils.findRequiredViewAsType(source, R.id.rcAudioDownloaded, "field 'rcAudioDownloaded'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnPlay, "field 'btnPlay' and method 'onViewClicked'");
    target.btnPlay = Utils.castView(view, R.id.btnPlay, "field 'btnPlay'", ImageButton.class);
    viewBtnPlay = view;
    // DebouncingOnClickListener ignores a second click that comes before the main thread has
    // finished handling the first, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four buttons share this one handler, which tells them apart by the view passed in.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNextAudio, "field 'btnNextAudio' and method 'onViewClicked'");
    target.btnNextAudio = Utils.castView(view, R.id.btnNextAudio, "field 'btnNextAudio'", ImageButton.class);
    viewBtnNextAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBackAudio, "field 'btnBackAudio' and method 'onViewClicked'");
    target.btnBackAudio = Utils.castView(view, R.id.btnBackAudio, "field 'btnBackAudio'", ImageButton.class);
    viewBtnBackAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivKhongLap, "field 'ivKhongLap' and method 'onViewClicked'");
    target.ivKhongLap = Utils.castView(view, R.id.ivKhongLap, "field 'ivKhongLap'", ImageButton.class);
    viewIvKhongLap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are only looked up and typed; no listener is attached to them.
    target.songCurrentDurationLabel = Utils.findRequiredViewAsType(source, R.id.songCurrentDurationLabel, "field 'songCurrentDurationLabel'", TextView.class);
    target.songTotalDurationLabel = Utils.findRequiredViewAsType(source, R.id.songTotalDurationLabel, "field 'songTotalDurationLabel'", TextView.class);
    target.songProgressBar = Utils.findRequiredViewAsType(source, R.id.songProgressBar, "field 'songProgressBar'", SeekBar.class);
    target.txtXet = Utils.findRequiredViewAsType(source, R.id.txtXet, "field 'txtXet'", TextView.class);
    target.progressBarFooter = Utils.findRequiredViewAsType(source, R.id.progressBarFooter, "field 'progressBarFooter'", ProgressWheel.class);
    target.timerDisplay = Utils.findRequiredViewAsType(source, R.id.timerDisplay, "field 'timerDisplay'", RelativeLayout.class);
    target.imageShare = Utils.findRequiredViewAsType(source, R.id.imageShare, "field 'imageShare'", ImageView.class);
    target.relaFooter = Utils.findRequiredViewAsType(source, R.id.rela_footer, "field 'relaFooter'", RelativeLayout.class);
    target.playerFooterBg = Utils.findRequiredViewAsType(source, R.id.player_footer_bg, "field 'playerFooterBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AudioDownloadActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the guard above catches every later call.
    this.target = null;

    // Nulling the fields lets the activity drop its references to the views.
    target.toolbarTitle = null;
    target.toolbarPage = null;
    target.toolbar = null;
    target.rcAudioDownloaded = null;
    target.btnPlay = null;
    target.btnNextAudio = null;
    target.btnBackAudio = null;
    target.ivKhongLap = null;
    target.songCurrentDurationLabel = null;
    target.songTotalDurationLabel = null;
    target.songProgressBar = null;
    target.txtXet = null;
    target.progressBarFooter = null;
    target.timerDisplay = null;
    target.imageShare = null;
    target.relaFooter = null;
    target.playerFooterBg = null;

    // Removing the listeners ends the anonymous classes' references to target, so the views no
    // longer point back to the activity.
    viewBtnPlay.setOnClickListener(null);
    viewBtnPlay = null;
    viewBtnNextAudio.setOnClickListener(null);
    viewBtnNextAudio = null;
    viewBtnBackAudio.setOnClickListener(null);
    viewBtnBackAudio = null;
    viewIvKhongLap.setOnClickListener(null);
    viewIvKhongLap = null;
  }
}
