/*
 * Sets up a high-importance notification channel and a named channel group, and builds
 * notifications for that channel. The constructor registers both at once, so each instance can
 * post to ANDROID_CHANNEL_ID right away. getManager lazily caches the NotificationManager that
 * both creation calls use. The channel and group classes used here exist only on Android O and
 * later.
 */
package calrivo.hungkimminhcorp.amazon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

import calrivo.hungkimminhcorp.R;

public class NotificationUtils extends ContextWrapper {

    /**
     * Filled on the first getManager call and reused after that.
     */
    private NotificationManager mManager;
    public static final String ANDROID_CHANNEL_ID = "hubapp.notify.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "HUBAPP CHANNEL";

    public NotificationUtils(Context base) {
        super(base);
        createChannels();
    }

    /**
     * The group is created first, but the channel is not assigned to it, so the two are registered
     * independently. Creating both again on each construction keeps any settings the user has
     * changed.
     */
    public void createChannels() {
        String GROUP_ID = "group_id_105";
        String GROUP_NAME = "HubCore";
        NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(GROUP_ID, GROUP_NAME);
        getManager().createNotificationChannelGroup(notificationChannelGroup);

        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        // Sets whether notification posted to this channel should vibrate.
        androidChannel.enableVibration(true);
        // Sets the notification light color for notifications posted to this channel
        androidChannel.setLightColor(Color.GREEN);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        androidChannel.setShowBadge(true);
        getManager().createNotificationChannel(androidChannel);

    }

    /**
     * The content title always comes from the app_name resource and the text from body. The
     * builder is returned unbuilt so callers can add more before posting.
     */
    public Notification.Builder getAndroidChannelNotification(Context context, String title, String body) {
        return new Notification.Builder(context, ANDROID_CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true);
    }

    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * Looks up the manager directly instead of using the cached one. Deleting a channel also
     * removes its notifications for that id.
     */
    public void deleteNotificationChannel(String channelId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.deleteNotificationChannel(channelId);
    }
}
