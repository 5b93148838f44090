package com.iterable.iterableapi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Stand-in for Iterable's SDK, which no registry here serves: the two statics the app calls. An
 * Iterable message (data key "itbl") is shown as a notification; a token refresh is recorded and
 * logged, as Iterable's server can't be reached.
 */
public class IterableFirebaseMessagingService {
    /**
     * Not in Iterable's SDK; counts handleTokenRefresh calls for the tests to read.
     */
    public static int tokenRefreshes;

    public static boolean handleMessageReceived(Context context, RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (!data.containsKey("itbl")) return false;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("iterable", "Iterable", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify("iterable", data.get("itbl").hashCode(), new NotificationCompat.Builder(context, "iterable")
            .setSmallIcon(context.getApplicationInfo().icon)
            .setContentTitle(data.get("title"))
            .setContentText(data.get("body"))
            .setAutoCancel(true)
            .build());
        return true;
    }

    public static void handleTokenRefresh() {
        tokenRefreshes++;
        Log.i("IterableFCM", "token refreshed, registration with Iterable's server skipped");
    }
}
