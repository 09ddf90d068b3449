/*
 * Handles the two button actions of the ongoing media notification and redraws it around the
 * player held by Media_Player_Service_HubApp. Each broadcast builds a custom RemoteViews layout,
 * picks the screen to reopen on tap from Cache.ViewType using the saved book list and page loaded
 * from files, and on Android O and later creates the notification channel. The play action toggles
 * the service player and reposts notification 102 with the matching icon; the delete action
 * cancels it, stops the service and clears MEDIA_URL. Both actions then broadcast
 * ACTION_NOTIFY_RECEIVER actions so player screens can react. Cache.playNotifycation and the
 * MyFileRef preferences are the state shared with those screens.
 */
package calrivo.hungkimminhcorp.media_player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.Serializable;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.media_player.audio.Audio_Book;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class NotifycationReceiver_HubApp extends BroadcastReceiver {
    Notification notification;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            try {
                // One RemoteViews object serves as both the collapsed and the expanded layout.
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.player_big_notification);
                sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
                // A missing book list is handled by the size check below, while pageModel is put
                // into the tap intent even when null.
                ArrayList bookModels = (ArrayList) Utilities.loadListFromFile(context, "OBJECT_BOOK");
                PageModel pageModel = (PageModel) Utilities.loadListFromFile(context, Cache.OBJECT_PAGE);

                // Screen to reopen when the notification is tapped
                Intent nextIntent = null;
                // The screen reopened on tap depends on Cache.ViewType: 1 is Media_Player_HubApp
                // with the saved book, 2 is Audio_Book, 3 is FormatsViewPage and 4 MediaPlayer_MP4
                // with the saved page. Any other value leaves nextIntent null.
                if (Cache.ViewType == 1) {
                    nextIntent = new Intent(context, Media_Player_HubApp.class);
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.putExtra("main", "main");
                    // Index of the saved book; the size check skips the extra when it is out of
                    // range. Example: three saved books and index 3 means no BOOK_MODEL extra is
                    // attached.
                    int vitri_bai = sp.getInt(Cache.VITRI_BAI, 0);
                    if (bookModels != null && bookModels.size() > vitri_bai) {
                        nextIntent.putExtra("BOOK_MODEL", (Serializable) bookModels.get(vitri_bai));
                    }
                } else if (Cache.ViewType == 2) {
                    nextIntent = new Intent(context, Audio_Book.class);
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.putExtra("isMain", true);

                } else if (Cache.ViewType == 3) {
                    nextIntent = new Intent(context, FormatsViewPage.class);
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.putExtra("isMainFor", true);
                    nextIntent.putExtra(FormatsViewPage.PAGER_MODEL, pageModel);
                } else if (Cache.ViewType == 4) {
                    nextIntent = new Intent(context, MediaPlayer_MP4.class);
                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextIntent.putExtra(FormatsViewPage.PAGER_MODEL, pageModel);
                }
                // Request code 0 with FLAG_UPDATE_CURRENT makes each broadcast replace the extras
                // of the same pending intent, so a tap opens the most recently saved book or page.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String NOTIFICATION_CHANNEL_ID = context.getString(R.string.notification_channel_id);
                String channelName = context.getString(R.string.notification_channel_name);

                // setOngoing keeps the user from swiping it away and setAutoCancel(false) keeps it
                // after a tap, so the delete button is what removes it.
                notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .build();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Channels are required from Android O on; the id is the same resource string
                // passed to the builder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(
                            NOTIFICATION_CHANNEL_ID, channelName, importance);
                    mChannel.enableLights(true);
                    mChannel.enableVibration(true);
                    mChannel.setLightColor(Color.GREEN);
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    mChannel.setShowBadge(false);
                    notificationManager.createNotificationChannel(mChannel);

                }
                // bigContentView, the expanded layout, exists from Jelly Bean on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.bigContentView = views;
                }
                notification.contentView = views;
                NotificationManager notificationManager1 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // These setters change the RemoteViews object already assigned to the
                // notification, so they take effect when it is posted by notify below.
                views.setImageViewResource(R.id.imgDeleteNotify, R.drawable.ic_close_white_24dp);
                views.setImageViewResource(R.id.imgCover, R.drawable.ic_logo_epapersamart_notify);
                views.setImageViewBitmap(R.id.player_album_art, Cache.bitmapCoverBook);
                views.setTextViewText(R.id.txtBookName, Cache.bookName);

                if (intent != null) {

                    // An action other than play or delete reaches no notify call, so nothing is
                    // posted; a null action throws and is caught at the end.
                    if (intent.getAction().equals("hubapp.notifycation.congdongmarketervietnam.action.button.play")) {
                        Intent playIntent = new Intent(context, NotifycationReceiver_HubApp.class);
                        playIntent.setAction("hubapp.notifycation.congdongmarketervietnam.action.button.play");
                        // Both pending broadcasts use request code 0; their different actions keep
                        // them from matching as one PendingIntent.
                        PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(context, 0, playIntent, 0);

                        Intent closeIntent = new Intent(context, NotifycationReceiver_HubApp.class);
                        closeIntent.setAction("hubapp.notifycation.congdongmarketervietnam.action.delete");
                        PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(context, 0, closeIntent, 0);

                        // The button shows the next action: pausing a playing player shows the
                        // play icon and sets playNotifycation true, which MediaPlayer_MP4 reads in
                        // onPause and its buffering listener; otherwise the player starts and the
                        // pause icon shows.
                        if (Media_Player_Service_HubApp.getMp().isPlaying()) {
                            Cache.playNotifycation = true;
                            Media_Player_Service_HubApp.getMp().pause();
                            views.setOnClickPendingIntent(R.id.imgPlayNoti, pendingPlayIntent);
                            views.setOnClickPendingIntent(R.id.imgDeleteNotify, pendingCloseIntent);
                            views.setImageViewResource(R.id.imgPlayNoti, R.drawable.ic_play_arrow_white_48dp);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                notification.bigContentView = views;
                            }
                            notification.contentView = views;
                            // The fixed id 102 makes every repost replace the same notification,
                            // and the delete action cancels it by that id.
                            notificationManager1.notify(102, notification);
                        } else {
                            Cache.playNotifycation = false;
                            Media_Player_Service_HubApp.getMp().start();
                            views.setOnClickPendingIntent(R.id.imgPlayNoti, pendingPlayIntent);
                            views.setOnClickPendingIntent(R.id.imgDeleteNotify, pendingCloseIntent);
                            views.setImageViewResource(R.id.imgPlayNoti, R.drawable.ic_pause_white_48dp);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                notification.bigContentView = views;
                            }
                            notification.contentView = views;
                            notificationManager1.notify(102, notification);

                        }
                        // Implicit broadcasts with no target component; only receivers registered
                        // for one of these four actions get them.
                        Intent intentReceiver_1 = new Intent();
                        intentReceiver_1.setAction(Media_Player_HubApp.ACTION_NOTIFY_RECEIVER);
                        context.sendBroadcast(intentReceiver_1);
                        Intent intentReceiver_2 = new Intent();
                        intentReceiver_2.setAction(Audio_Book.ACTION_NOTIFY_RECEIVER);
                        context.sendBroadcast(intentReceiver_2);
                        Intent intentReceiver_3 = new Intent();
                        intentReceiver_3.setAction(FormatsViewPage.ACTION_NOTIFY_RECEIVER);
                        context.sendBroadcast(intentReceiver_3);
                        Intent intentReceiver_4 = new Intent();
                        intentReceiver_4.setAction("ACTION_NOTIFY_RECEIVER");
                        context.sendBroadcast(intentReceiver_4);

                    } else if (intent.getAction().equals("hubapp.notifycation.congdongmarketervietnam.action.delete")) {
                        // Removes the notification by the same id 102 before pausing the player
                        // and stopping the service.
                        notificationManager1.cancel(102);
                        Media_Player_Service_HubApp.getMp().pause();
                        context.stopService(new Intent(context, Media_Player_Service_HubApp.class));
                        editor = sp.edit();
                        // An empty MEDIA_URL makes MediaPlayer_MP4's onPrepared start its own
                        // video instead of seeking to the service player's position.
                        editor.putBoolean(Cache.AUDIO, true);
                        editor.putString(Cache.MEDIA_URL, "");
                        editor.apply();

                        Intent intentReceiver_1 = new Intent();
                        intentReceiver_1.setAction(Media_Player_HubApp.ACTION_NOTIFY_RECEIVER);
                        context.sendBroadcast(intentReceiver_1);
                        Intent intentReceiver_2 = new Intent();
                        intentReceiver_2.setAction(Audio_Book.ACTION_NOTIFY_RECEIVER);
                        context.sendBroadcast(intentReceiver_2);
                        Intent intentReceiver_3 = new Intent();
                        intentReceiver_3.setAction(FormatsViewPage.ACTION_NOTIFY_RECEIVER);
                        context.sendBroadcast(intentReceiver_3);
                        Intent intentReceiver_4 = new Intent();
                        intentReceiver_4.setAction("ACTION_NOTIFY_RECEIVER");
                        context.sendBroadcast(intentReceiver_4);
                        Intent intentReceiver_5 = new Intent();
                        // Sent only on delete, after stopService, with the service's own
                        // stop-foreground action.
                        intentReceiver_5.setAction(Media_Player_Service_HubApp.ACTION_STOP_FOREGROUND);
                        context.sendBroadcast(intentReceiver_5);

                    }
                }
            } catch (Exception e) {
                // Any exception in the steps above is printed and dropped, leaving the
                // notification as it was.
                e.printStackTrace();
            }
        }


    }


}
