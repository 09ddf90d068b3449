/*
 * Passes the extras of each received broadcast to MessageReceivingService.saveToLog, which may
 * post a notification; a null intent is ignored.
 */
package calrivo.hungkimminhcorp.chat_function.amazon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ExternalReceiver extends BroadcastReceiver {

	int count = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			MessageReceivingService.saveToLog(extras, context);
		}

	}
}
