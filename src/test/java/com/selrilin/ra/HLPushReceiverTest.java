/*
 * Feeds sample pushes to HLPushReceiver through AppStart.deliver. It then reads what Robolectric's
 * notification manager holds once AppStart.settle has run the main looper. Pushes with mp_ keys
 * give a notification with the app's icons and colour, and their deeplink sets the tap URI.
 * SendBird pushes load the sender's picture and post numbered notifications that open
 * MainActivity. Iterable pushes and token refreshes go through IterableFirebaseMessagingService.
 */
package com.selrilin.ra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;

import com.iterable.iterableapi.IterableFirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HLPushReceiverTest {
  /**
   * Returns the mp_tap_action_uri extra that the tap intent carries for a push with this deeplink.
   */
  private static String tapUri(String deeplink) throws Exception {
    HLPushReceiver receiver = AppStart.deliver("{mp_message_id:'1',mp_message:'Hi',deeplink:'" + deeplink + "'}");
    // Awaiting 0 stops after the first 50 ms looper pass, and the test relies on the notification
    // being posted by then.
    Notification n = AppStart.settle(receiver, 0).get(0);
    // Clearing the manager lets the next call within the same test find its own notification at
    // index 0.
    receiver.getSystemService(NotificationManager.class).cancelAll();
    return shadowOf(n.contentIntent).getSavedIntent().getStringExtra("mp_tap_action_uri");
  }

  @Test
  public void mixpanelPushShowsMessageWithAppIconsAndColour() throws Exception {
    HLPushReceiver receiver = AppStart.deliver("{mp_message_id:'1',mp_message:'Hello'}");
    Notification n = AppStart.settle(receiver, 0).get(0);
    assertEquals("Hello", n.extras.getString(Notification.EXTRA_TEXT));
    assertEquals(R.drawable.buddy_white, n.getSmallIcon().getResId());
    assertNotNull(n.getLargeIcon());
    assertEquals(Color.parseColor(receiver.getString(R.string.primaryRgba)), n.color);
  }

  @Test
  public void outsideWebLinksOpenInTheInAppBrowser() throws Exception {
    assertEquals("selrilin://browser?url=http://example.org/a", tapUri("http://example.org/a"));
    assertEquals("https://selrilin.com/offer", tapUri("https://selrilin.com/offer"));
  }

  @Test
  public void sendBirdPushesPostNumberedNotificationsThatOpenMainActivity() throws Exception {
    // Port 0 picks a free port. Every path serves the launcher icon, so the profile_url loads
    // without outside network access.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
    server.createContext("/", exchange -> {
      exchange.sendResponseHeaders(200, image.length);
      exchange.getResponseBody().write(image);
      exchange.close();
    });
    server.start();
    String push = "{message:'Ann wrote',sendbird:{channel:{channel_url:'sb_ch1'},message:'hi',sender:{profile_url:'http://127.0.0.1:"
        + server.getAddress().getPort() + "/ann.png'}}}";
    // The same push is delivered twice, each time waiting for one new notification. The asserts
    // below expect ids 101 and 102.
    AppStart.settle(AppStart.deliver(push), 1);
    HLPushReceiver receiver = AppStart.deliver(push);
    AppStart.settle(receiver, 1);
    // The server stops only after both settles, so both image loads could finish.
    server.stop(0);

    NotificationManager manager = receiver.getSystemService(NotificationManager.class);
    Notification n = shadowOf(manager).getNotification(101);
    assertEquals("sb_ch1", manager.getNotificationChannel(n.getChannelId()).getName());
    assertEquals("Ann wrote", n.extras.getString(Notification.EXTRA_TITLE));
    assertNotNull(n.getLargeIcon());
    Intent tap = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    assertEquals("Ann wrote", tap.getStringExtra("message"));
    assertNotNull(shadowOf(manager).getNotification(102));
  }

  @Test
  public void sendBirdPayloadMissingAKeyPostsNothing() throws Exception {
    // Without sender.profile_url, a SendBird payload posts nothing at all.
    assertTrue(AppStart.settle(AppStart.deliver("{message:'Ann',sendbird:{channel:{channel_url:'c'},message:'hi'}}"), 0).isEmpty());
  }

  @Test
  public void iterablePushIsShown() throws Exception {
    // The itbl key marks the push for Iterable, and the title and body come from top-level data
    // keys.
    Notification n = AppStart.settle(AppStart.deliver("{itbl:'{}',title:'Sale',body:'Half off'}"), 0).get(0);
    assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Half off", n.extras.getString(Notification.EXTRA_TEXT));
  }

  @Test
  public void newTokenReachesIterable() throws Exception {
    // tokenRefreshes is a static counter shared across tests, so the check is relative to its
    // value before the call.
    int before = IterableFirebaseMessagingService.tokenRefreshes;
    AppStart.deliver("{}").onNewToken("token");
    assertEquals(before + 1, IterableFirebaseMessagingService.tokenRefreshes);
  }
}
