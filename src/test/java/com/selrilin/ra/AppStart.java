package com.selrilin.ra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start that FCM drives: Robolectric creates MainApplication from the manifest, HLPushReceiver
 * is started as a service and handed the push given in -Dpush, and what was posted is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  @Test
  public void start() throws Exception {
    String push = System.getProperty("push", "{}");
    // Only a sendbird push is awaited; with 0 awaited, settle returns after one 50 ms idle.
    List<Notification> posted = settle(deliver(push), push.contains("\"sendbird\"") ? 1 : 0);
    for (Notification n : posted) {
      System.out.println("posted on channel " + n.getChannelId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
          + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
    if (posted.isEmpty()) System.out.println("no notification posted");
  }

  /** Starts HLPushReceiver and hands it a message whose data are the JSON object's values as strings. */
  static HLPushReceiver deliver(String json) throws JSONException {
    JSONObject push = new JSONObject(json);
    RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com");
    for (Iterator<String> keys = push.keys(); keys.hasNext(); ) {
      String key = keys.next();
      // A nested object arrives as its JSON text, as FCM data values are strings.
      message.addData(key, String.valueOf(push.get(key)));
    }
    HLPushReceiver receiver = Robolectric.setupService(HLPushReceiver.class);
    receiver.onMessageReceived(message.build());
    return receiver;
  }

  /** Runs the main looper until Picasso's loads have posted the awaited notifications, for at most 5 s. */
  static List<Notification> settle(Context context, int awaited) throws InterruptedException {
    NotificationManager manager = context.getSystemService(NotificationManager.class);
    // Counts only posts after this point, so earlier ones do not end the wait.
    int before = shadowOf(manager).size();
    // 100 rounds of 50 ms real sleep give the 5 s; idleFor moves only the looper's clock.
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      if (shadowOf(manager).size() >= before + awaited) break;
      Thread.sleep(50);
    }
    // On timeout nothing fails; whatever was posted is returned.
    return shadowOf(manager).getAllNotifications();
  }
}
