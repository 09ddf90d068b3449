/*
 * Connects the four views of an audio row to the fields of AudioDownloadedAdapter.VHolder and
 * later clears them. The constructor looks up each view by id in the row's root view and casts it,
 * and fails if a view is absent or of another type; unbind clears the same four fields.
 */
package calrivo.hungkimminhcorp.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.widget.AVLoadingIndicatorView;

public class AudioDownloadedAdapter$VHolder_ViewBinding implements Unbinder {
  private AudioDownloadedAdapter.VHolder target;

  public AudioDownloadedAdapter$VHolder_ViewBinding(AudioDownloadedAdapter.VHolder target, View source) {
    this.target = target;

    target.imgAnimationPlay = Utils.findRequiredViewAsType(source, R.id.imgAnimationPlay, "field 'imgAnimationPlay'", AVLoadingIndicatorView.class);
    target.txtTenBaiHat = Utils.findRequiredViewAsType(source, R.id.txtTenBaiHat, "field 'txtTenBaiHat'", TextView.class);
    target.cvItemListPageAudioBook = Utils.findRequiredViewAsType(source, R.id.cvItemListPageAudioBook, "field 'cvItemListPageAudioBook'", CardView.class);
    target.ibOption = Utils.findRequiredViewAsType(source, R.id.ibOption, "field 'ibOption'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AudioDownloadedAdapter.VHolder target = this.target;
    // The target is set to null on the first unbind, so a second call finds null and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAnimationPlay = null;
    target.txtTenBaiHat = null;
    target.cvItemListPageAudioBook = null;
    target.ibOption = null;
  }
}
