/*
 * Turns push-message extras into status-bar notifications that open SelectHub_Activity.
 * De-duplication and numbering state live in static fields, so receivers can call in without the
 * service running. When started, the service opens its preferences and, on Android 8 and later,
 * goes into the foreground with a NotificationUtils channel notification. saveToLog parses the
 * extras into a NotifyClass and hands the result to postNotification. customNotification and
 * postNotification1 build other notification layouts from the same inputs. notifyNumber serves as
 * both the notification id and the PendingIntent request code.
 */
package calrivo.hungkimminhcorp.chat_function.amazon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SelectHub_Activity;
import calrivo.hungkimminhcorp.amazon.NotificationUtils;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.utils.RegexUtils;

/**
 * Builds and posts notifications for incoming push messages.
 */

@Deprecated
public class MessageReceivingService extends Service {

	/**
	 * Last message text, compared ignoring case so that an identical next push is dropped; being
	 * static, it lasts for the process rather than the service.
	 */
	private static String oldMessage = "";
	/**
	 * Shared with AndroidMobilePushApp, which reads the missed-message count from it; saveToLog
	 * opens it when the service has not.
	 */
	public static SharedPreferences savedValues;
	public static final String SNS_TOKEN_DEVICE = "SNS_TOKEN_DEVICE";
	public static final String IS_FROM_NOTIFY = "IS_FROM_NOTIFY";
	/**
	 * Raised for every bundle of extras and used as the notification id, so each new notification
	 * gets its own id; it returns to 0 when the process restarts.
	 */
	public static int notifyNumber = 0;
	private static SharedPreferences sp;
	private ArrayList<NotifyClass> notifies = new ArrayList<>();

	/**
	 * Opens MainActivity carrying the push extras; FLAG_ACTIVITY_NEW_TASK is needed because the
	 * context may be a service or receiver rather than an activity.
	 */
	public static void sendToApp(Bundle extras, Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.putExtras(extras);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Two preference files: sp under preference_file_key, and savedValues under preferences,
		// the file that saveToLog and AndroidMobilePushApp use.
		sp = getApplicationContext().getSharedPreferences(getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		savedValues = getSharedPreferences(getString(R.string.preferences),
				Context.MODE_PRIVATE);
		register();
		initAndroidOreo();

	}
	private NotificationUtils mNotificationUtils;// for android O
	private void initAndroidOreo() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// android o
			try {
				mNotificationUtils = new NotificationUtils(this);
				// Id from 0 to 9999 taken from the clock; a time of 1234567 ms gives 4567.
				int NOTIFY_ID = (int) (System.currentTimeMillis() % 10000);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Puts the service in the foreground with a notification on the
					// NotificationUtils channel; any failure is only logged, and the service keeps
					// running without foreground status.
					startForeground(NOTIFY_ID, mNotificationUtils.getAndroidChannelNotification(this,"Title", "Body").build());
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}


	/**
	 * Reads message, HubCode, target, date and targetType from the extras. For a new, non-empty
	 * message it posts a notification that opens SelectHub_Activity with the NotifyClass. Null
	 * extras or an empty message post nothing, and every exception is logged and swallowed.
	 */
	protected static void saveToLog(Bundle extras, Context context) {
		try {
			// ExternalReceiver calls this whether or not the service (whose onCreate sets it) runs.
			if (savedValues == null) {
				savedValues = context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE);
			}
			if (savedValues != null) {
				int numOfMessages;
				SharedPreferences.Editor editor = savedValues.edit();
				String numOfMissedMessages = context
						.getString(R.string.num_of_missed_messages);
				String message = "";
				NotifyClass notifyClass = null;
				if (extras != null) {
					message = extras.getString("message");
					Log.d("message", "message receiving = " + extras.toString());
					String txtHubCode = extras.getString("HubCode", "");
					String txtTarget = extras.getString("target", "");
					String txtDate = extras.getString("date", "");
					String txtImg = extras.getString("imageUrl", "");
					String targetType = extras.getString("targetType", "0");
					int type = 0;
					// A non-numeric targetType such as abc leaves type at 0.
					try {
						type = Integer.parseInt(targetType);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Counted before the empty and repeat checks, so skipped messages still
					// advance the id.
					MessageReceivingService.notifyNumber++;
					if (!TextUtils.isEmpty(message)) {
						// skip a repeat of the last message
						if (message.equalsIgnoreCase(oldMessage)) {
							return;
						} else {
							oldMessage = message;
							notifyClass = new NotifyClass();
							notifyClass.setHubCode(txtHubCode);
							notifyClass.setTarget(txtTarget);
							notifyClass.setDate(txtDate);
							notifyClass.setTargetType(type);
							notifyClass.setMessage(message);
						}
					}
				}
				numOfMessages = MessageReceivingService.notifyNumber;
				if (notifyClass != null) {
					Intent intent = new Intent(context, SelectHub_Activity.class);
					intent.putExtra("NOTIFY_CLASS", notifyClass);
					// NEW_TASK is needed because the context may not be an activity; CLEAR_TOP
					// closes screens above an existing SelectHub_Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					postNotification(intent, context, message, numOfMessages);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts a plain notification with the default sound; an empty message posts nothing. The id
	 * and request code are both numOfMessages, so a repeated number replaces the earlier
	 * notification and its one-shot PendingIntent.
	 */
	protected static void postNotification(Intent intent, Context context,
			String message, int numOfMessages) {
		if (!TextUtils.isEmpty(message)) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					numOfMessages, intent, PendingIntent.FLAG_ONE_SHOT);
			Uri defaultSoundUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Notification notify = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				new NotificationUtils(context); // from Android 8 a notification shows only on an existing channel
			}
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationUtils.ANDROID_CHANNEL_ID)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(context
							.getText(R.string.app_name).toString())
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true)
					.setLights(Color.BLUE, 500, 500)
					.setSound(defaultSoundUri);

			notify = builder.getNotification();
			notificationManager.notify(numOfMessages, notify);
		}
	}


	/**
	 * Builds a notification from the chat_notification_custom layout showing the app name, the
	 * current date and the message, and loads the optional image into it afterwards.
	 */
	public static void customNotification(Intent intent, Context context,
			String message, int numOfMessages, String txtImage) {
		if (!TextUtils.isEmpty(message)) {
			try {
				// replace a trailing "(lat,long)" with the sent-location text
				int start = message.lastIndexOf("(");
				int end = message.lastIndexOf(")") + 1;
				// start > 0 requires text before the bracket. For Meet (10.1,106.7) the geo part
				// is (10.1,106.7); if RegexUtils accepts it, the message becomes Meet followed by
				// the sent-location text. A ) before the last ( makes substring throw, and the
				// catch keeps the message unchanged.
				if (start > 0 && end > 2) {
					String geo = message.substring(start, end);
					if (!TextUtils.isEmpty(geo)) {
						if (RegexUtils.isLatLong(geo)) {
							message = message.substring(0,
									message.lastIndexOf("("));
							message += context
									.getText(R.string.sent_location)
									.toString();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			RemoteViews contentView = new RemoteViews(context.getPackageName(),
					R.layout.chat_notification_custom);
			String title = context.getString(R.string.app_name);
			// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so
			// only the newest intent for that number stays live.
			PendingIntent pending = PendingIntent.getActivity(context,
					numOfMessages, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			int smallIconViewId = R.drawable.ic_launcher;
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);
			builder.setSmallIcon(smallIconViewId)
					.setAutoCancel(true)
					.setStyle(
							new NotificationCompat.BigTextStyle()
									.bigText(message)).setContentIntent(pending)
					.setContent(contentView);

			contentView.setImageViewResource(R.id.imageView1,
					R.drawable.ic_launcher);
			contentView.setTextViewText(R.id.textView1,
					context.getString(R.string.app_name));
			contentView.setTextViewText(R.id.textView2,
					MyUtils.getCurrentDateNotify());
			contentView.setTextViewText(R.id.textView3, message);
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(NOTIFICATION_SERVICE);
			Notification notification = builder.build();
			// Posted before the image load because the NotificationTarget re-posts this same
			// notification under numOfMessages once Glide delivers the bitmap into imageView1.
			notificationManager.notify(numOfMessages, notification);
			if (!TextUtils.isEmpty(txtImage)) {
				int imageHeight = context.getResources().getDimensionPixelSize(
						R.dimen.avatar_size_notification);
				NotificationTarget avatarTarget = new NotificationTarget(
						context, R.id.imageView1, contentView, notification,
						numOfMessages);
				Glide.with(context).asBitmap().load(txtImage)
						.into(avatarTarget);
			}
		}
	}

	/**
	 * Variant whose PendingIntent carries a back stack of MainActivity's declared parents followed
	 * by intent, so Back from the target walks through them; setNumber shows numOfMessages as the
	 * count on the notification.
	 */
	protected static void postNotification1(Intent intent, Context context,
			String message, int numOfMessages) {
		if (!TextUtils.isEmpty(message)) {

			NotificationCompat.Builder mBuilderCompat = new NotificationCompat.Builder(context);
			mBuilderCompat.setContentTitle(context.getResources().getString(
					R.string.app_name));
			mBuilderCompat.setContentText(message);
			mBuilderCompat.setTicker("Ticker");
			mBuilderCompat.setSmallIcon(R.drawable.ic_launcher);
			mBuilderCompat.setAutoCancel(true);
			mBuilderCompat.setNumber(numOfMessages);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(MainActivity.class); // Adds the
																// back stack
			stackBuilder.addNextIntent(intent);
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
					0, PendingIntent.FLAG_ONE_SHOT); // Gets a
														// PendingIntent
														// containing
														// the entire
														// back stack

			mBuilderCompat.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(NOTIFICATION_SERVICE);
			Notification notification = mBuilderCompat.build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(numOfMessages, notification);
		}
	}

	
	private void register() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// START_STICKY has the system recreate the service after killing it, possibly with a null
		// intent; nothing in the intent is read.
		return START_STICKY;
	}
	/**
	 * Needs three strings: params[0] and params[1] are joined into message, and params[2] is the
	 * image URL, downloaded on the background thread and decoded into a Bitmap. A malformed URL or
	 * an I/O error yields null.
	 */
	private class SendNotificationTask extends AsyncTask<String, Void, Bitmap> {
		Context ctx;
		String message;
		public SendNotificationTask(Context context) {
			super();
			this.ctx = context;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			message = params[0] + params[1];
			InputStream in;
			try {
				URL url = new URL(params[2]);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				in = connection.getInputStream();
				return BitmapFactory.decodeStream(in);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

		}

	}

}
