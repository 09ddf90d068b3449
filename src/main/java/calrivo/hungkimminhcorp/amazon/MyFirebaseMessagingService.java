/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into a system notification
 * that opens the app when tapped. onMessageReceived reads string fields from the data map and
 * drops a message equal, ignoring case, to the previous one. It packs the fields into a
 * NotifyClass and passes postNotification an Intent for SelectHub_Activity that carries it.
 * postNotification builds the notification, makes sure the channel exists on Android O and later,
 * and posts it under an id from NotificationID. It then bumps the shared static counter
 * notifyNumber and pushes it to the launcher badge through setNotifyNumber. A payload that has
 * only a notification part is logged and nothing is shown.
 */
package calrivo.hungkimminhcorp.amazon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.concurrent.atomic.AtomicInteger;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.geometerplus.android.fbreader.ReaderApplication;
import org.json.JSONException;
import org.json.JSONObject;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SelectHub_Activity;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * With the one-shot flag, each PendingIntent made here can be sent only once, so a tapped
     * notification cannot deliver its extras a second time.
     */
    private static int FLAG_NOTIFICATION = PendingIntent.FLAG_ONE_SHOT;
    /**
     * Text of the last message that produced a notification. It is static, so every instance in
     * the process shares it. It starts empty, and an empty message never reaches the comparison,
     * so the first non-empty message always passes.
     */
    private static String oldMessage = "";
    /**
     * Running count of notifications posted in this process. It can also be written from outside
     * through setNotifyNumber, and its value is what the launcher badge shows.
     */
    public static int notifyNumber = 0;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Wrapping the map means every value is a String, so getString below reads it
            // directly. Each key is guarded by has(), so a missing key leaves its default of an
            // empty string.
            JSONObject data = new JSONObject(remoteMessage.getData());
            try {
                String message = "", hubCode = "", target = "", date = "", imageUrl = "";
                int targetType = 0;
                // đây là message gốc
                if (data.has("message")) {
                    message = data.getString("message");
                }
                // sau đó sẽ lấy chuỗi card nếu có
                if (TextUtils.isEmpty(message)) {
                    // Fallback: the "default" entry is used only when "message" is missing or
                    // empty. If both are empty, no notification is built.
                    if (data.has("default")) {
                        message = data.getString("default");
                    }
                }
                if (data.has("HubCode")) {
                    hubCode = data.getString("HubCode");
                }
                if (data.has("target")) {
                    target = data.getString("target");
                }
                if (data.has("date")) {
                    date = data.getString("date");
                }
                if (data.has("imageUrl")) {
                    imageUrl = data.getString("imageUrl");
                }

                // Defaults to "0", so a missing targetType parses to 0. A non-numeric value such
                // as "abc" makes parseInt throw; the exception is caught, and targetType keeps its
                // initial 0.
                String strType = "0";
                if (data.has("targetType")) {
                    strType = data.getString("targetType");
                }

                try {
                    targetType = Integer.parseInt(strType);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                NotifyClass notifyClass = null;
                if (!TextUtils.isEmpty(message)) {
                    // Only the immediately preceding message is remembered: the sequence A, A
                    // shows A once, but A, B, A shows all three. Returning here also skips the
                    // notification-payload log below.
                    if (message.equalsIgnoreCase(oldMessage)) return; // không để 2 thông báo giống nhau đến 1 lúc
                    oldMessage = message;

                    notifyClass = new NotifyClass();
                    notifyClass.setHubCode(hubCode);
                    notifyClass.setTarget(target);
                    notifyClass.setDate(date);
                    notifyClass.setTargetType(targetType);
                    notifyClass.setMessage(message);
                }

                if (notifyClass != null) {
                    // Ids start at 1 and rise with each post in this process. The same id is the
                    // PendingIntent request code, so each notification gets its own PendingIntent
                    // with its own NOTIFY_CLASS extra instead of matching an earlier one.
                    int index = NotificationID.getID();
                    Intent intent = new Intent(getApplicationContext(), SelectHub_Activity.class);
                    intent.putExtra("NOTIFY_CLASS", notifyClass);
                    // NEW_TASK is required because the activity is started from a service context,
                    // not an activity. CLEAR_TOP brings an existing SelectHub_Activity to the top
                    // and finishes the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    postNotification(intent, getApplicationContext(), message, index);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * tạo notification ở đây
     *
     * @param intent
     * @param context
     * @param message
     * @param id
     */
    protected void postNotification(Intent intent, Context context, String message, int id) {
        // An empty text posts nothing and leaves notifyNumber unchanged.
        if (!TextUtils.isEmpty(message)) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, FLAG_NOTIFICATION);

            String channelId = getString(R.string.notification_channel_id);
            String channelName = getString(R.string.notification_channel_name);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder;
            // The counter is raised before posting. The per-notification setNumber below stays
            // fixed at 1, so the badge total comes only from this counter through ShortcutBadger.
            notifyNumber++;
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent).setColor(ContextCompat.getColor(context, R.color.white))
                    .setOnlyAlertOnce(true)
                    .setNumber(1)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android O on. Creating a channel whose id is already
            // registered keeps the existing channel's user settings, so repeating this on every
            // message leaves the channel as it was.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setLightColor(Color.GREEN);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }
            // A new id on each post stacks notifications instead of replacing the previous one.
            notificationManager.notify(id, notificationBuilder.build());
            setNotifyNumber(notifyNumber);
        }
    }

    /**
     * Callers elsewhere can use this to reset or lower the badge. Negative input is clamped, so -3
     * stores 0. The field is updated first; any exception from the badge library is then printed
     * and ignored.
     */
    public static void setNotifyNumber(int number) {
        try {
            notifyNumber = (number < 0) ? 0 : number;
            ShortcutBadger.applyCount(ReaderApplication.getContext(), notifyNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Process-wide id source. AtomicInteger keeps ids distinct even if messages are handled on
     * different threads, and the counter starts again from 0 when the process restarts.
     */
    private static class NotificationID {
        private final static AtomicInteger counter = new AtomicInteger(0);
        public static int getID() {
            return counter.incrementAndGet();
        }
    }
}
