/*
 * Marks the activity as visible or hidden through the static inBackground flag and, on every
 * resume, collects missed messages from the preferences shared with MessageReceivingService and
 * logs them. getMessage either drains the stored lines and resets the counters, or falls back to
 * the first extra of the current intent.
 */
package calrivo.hungkimminhcorp.chat_function.amazon;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;

/**
 * Starts the message receiving service and logs messages that were missed
 * while the activity was in the background.
 */
public class AndroidMobilePushApp extends Activity {
	/**
	 * False only between onResume and onStop; it starts true, so before the first resume the app
	 * counts as in the background.
	 */
	public static Boolean inBackground = true;
	private SharedPreferences savedValues;
	private String numOfMissedMessages;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.numOfMissedMessages = getString(R.string.num_of_missed_messages);
		setContentView(R.layout.chat_activity_amazon);
		Intent startServiceIntent = new Intent(AndroidMobilePushApp.this,
				MessageReceivingService.class);
		MyUtils.startService(AndroidMobilePushApp.this, startServiceIntent);
	}

	@Override
	public void onStop() {
		super.onStop();
		inBackground = true;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		inBackground = false;
		// Null until the service's onCreate or saveToLog has opened the preferences; in that case
		// the count reads as 0.
		savedValues = MessageReceivingService.savedValues;
		int num_of_messages = savedValues != null ? savedValues.getInt(numOfMissedMessages, 0) : 0;
		String msg = getMessage(num_of_messages);
		if (msg != "") {
			Log.i("displaying message", msg);
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Replacing the intent lets the next onResume read the extras of the newest launch.
	    setIntent(intent);
	}
	private String getMessage(int num_of_messages) {
		String message = "";
		String countMessage = getString(R.string.lines_of_message_count);
		if (num_of_messages > 0) {
			Log.i("onResume",
					"missed " + num_of_messages + " message"
							+ (num_of_messages > 1 ? "s" : ""));
			// Joins MessageLine0 up to the stored line count, one entry per line; with two lines
			// holding a and b the result is a, newline, b, newline. Both counters then return to 0
			// and the notification is cancelled, so the same lines are not shown again.
			int number_of_lines = savedValues.getInt(countMessage, 0);
			for (int i = 0; i < number_of_lines; i++) {
				message += savedValues.getString("MessageLine" + i, "") + "\n";
			}
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(R.string.notification_number);
			SharedPreferences.Editor editor = savedValues.edit();
			editor.putInt(numOfMissedMessages, 0);
			editor.putInt(countMessage, 0);
			editor.commit();
		} else {
			Log.i("onResume", "no missed messages");
			Intent i = getIntent();
			if (i != null) {
				Bundle inf = i.getExtras();
				if (inf != null) {
					Iterator<String> it = inf.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						// Keeps only the first key; Bundle key order is not defined, so with
						// several extras any one of them may be chosen.
						message = key + "=" + inf.getString(key);
						break;
					}
				}
			}

		}
		return message;
	}

}
