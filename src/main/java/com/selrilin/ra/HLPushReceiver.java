/*
 * Receives Firebase Cloud Messaging pushes and sends each one through up to three handlers in a
 * fixed order. Mixpanel messages (marked by mp_message_id) get icon, color, text and click-target
 * extras and are shown by Mixpanel's helper. SendBird messages (a JSON string under the sendbird
 * data key) are parsed and built into a notification here. Every message is then passed to
 * Iterable. For SendBird, Picasso loads the sender's profile image on the main looper, and the
 * notification is posted only from the image-loaded callback, using ids from NotificationID.
 */
package com.selrilin.ra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.iterable.iterableapi.IterableFirebaseMessagingService;
import com.mixpanel.android.mpmetrics.MixpanelFCMMessagingService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class HLPushReceiver extends FirebaseMessagingService {
    // Picasso holds its Target only weakly, so each one is kept here until its load settles.
    private static final Set<Target> pendingTargets = new HashSet<>();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Intent intent = remoteMessage.toIntent();
        Bundle extras = intent.getExtras();
        final Context context = this.getApplicationContext();

        Log.i("HLPushReceiver", String.valueOf(extras));

        try{
            // handle Mixpanel pushes
            if(extras.containsKey("mp_message_id")) {
                intent.putExtras(extras);
                intent.putExtra("mp_icnm", "ic_launcher");
                intent.putExtra("mp_icnm_l", "ic_launcher");
                intent.putExtra("mp_icnm_w", "buddy_white");
                // All these extras must be on the intent before it is handed to
                // showPushNotification below.
                intent.putExtra("mp_color", getResources().getString(R.string.primaryRgba));
                intent.putExtra("message", extras.getString("mp_message"));
                if(extras.containsKey("deeplink")) {
                    String deeplink = extras.getString("deeplink");
                    if ((deeplink.contains("http://") || deeplink.contains("https://")) && !deeplink.contains(context.getString(R.string.deeplinkPrefix))) {
                        deeplink = context.getString(R.string.deeplinkPrefixBrowser) + deeplink;
                    }
                    intent.putExtra("mp_cta", deeplink);
                }

                MixpanelFCMMessagingService.showPushNotification(context, intent);
            }

            // handle SendBird pushes
            if (remoteMessage.getData().containsKey("sendbird")) {
                // The sendbird value is itself a JSON string; the title comes from the outer
                // message data key instead. A missing key makes get throw JSONException, which is
                // caught below and also skips the Iterable call.
                JSONObject payload = new JSONObject(remoteMessage.getData().get("sendbird"));
                Log.i("HLPushReceiver sendbird", String.valueOf(payload));
                JSONObject channel = (JSONObject) payload.get("channel");
                String channelUrl = (String) channel.get("channel_url");
                String title = remoteMessage.getData().get("message");
                String message = (String) payload.get("message");
                JSONObject sender = (JSONObject) payload.get("sender");
                String imageUrl = (String) sender.get("profile_url");

                Intent newIntent = new Intent(this, MainActivity.class);
                if (extras != null) newIntent.putExtras(extras);
                // Tapping opens MainActivity with the original push extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_ONE_SHOT);

                // The channel URL doubles as the notification channel id, so each SendBird channel
                // gets its own Android channel.
                createNotification(title, message, channelUrl, imageUrl, pendingIntent);
            }

            // handle Iterable pushes
            IterableFirebaseMessagingService.handleMessageReceived(this, remoteMessage);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        // The refreshed token is handled by Iterable alone; the token argument itself is not used
        // here.
        IterableFirebaseMessagingService.handleTokenRefresh();
    }

    private void createNotification(String title, String message, String channelId, String imageUrl, PendingIntent pendingIntent) {
        // The builder is final so the Picasso callback can finish it later; its channelId must
        // match the channel created below on Android O and later.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
            .setSmallIcon(R.drawable.buddy_white)
            .setAutoCancel(true)
            .setLights(Color.BLUE, 500, 500)
            .setVibrate(new long[] { 500, 500, 500 })
            .setPriority(Notification.PRIORITY_HIGH)
            .setContentTitle(title)
            .setContentIntent(pendingIntent)
            .setVisibility(Notification.VISIBILITY_PUBLIC);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O, and the channel must be registered before notify; it
        // is named after its own id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }

        // Picasso's into must be called on the main thread, while this service callback runs off
        // it, hence the post.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Picasso.with(HLPushReceiver.this.getApplicationContext())
                       .load(imageUrl)
                       .into(new Target() {
                            { pendingTargets.add(this); }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Released first so the Target is dropped even if building or
                                // posting throws.
                                pendingTargets.remove(this);
                                try {
                                    notificationBuilder.setLargeIcon(bitmap);
                                    Notification notification = notificationBuilder.build();

                                    // Each call gets a fresh id, so notifications stack instead of
                                    // replacing one another.
                                    notificationManager.notify(NotificationID.getID(), notification);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) { pendingTargets.remove(this); }
                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) { }
                        });
            }
        });
    }

    /**
     * The counter starts at 100, so the first getID returns 101 and the next 102; incrementAndGet
     * keeps ids distinct across threads.
     */
    static class NotificationID {
        private static final AtomicInteger counter = new AtomicInteger(100);
        public static int getID() { return counter.incrementAndGet(); }
    }
}
