/*
 * Callback contract: implementers receive the clicked View and its int position.
 */
package calrivo.hungkimminhcorp.media_player.audio.onclickk;

import android.view.View;

public interface onItemClickListener {
    void onClick(View v, int position);
}
