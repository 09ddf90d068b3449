/*
 * Starts MessageReceivingService through MyUtils.startService on every broadcast it receives,
 * without checking the intent's action, so the registered broadcasts alone decide when it runs.
 */
package calrivo.hungkimminhcorp.chat_function.amazon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

public class BootCompletedReceiver extends BroadcastReceiver {
	
	@Override
	  public void onReceive(Context context, Intent intent) {
	    Intent startServiceIntent = new Intent(context, MessageReceivingService.class);
	    MyUtils.startService(context, startServiceIntent);     
	  }
}
