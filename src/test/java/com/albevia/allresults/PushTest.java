/*
 * Robolectric tests of MyFirebaseMessagingService. They feed it data messages and read the
 * notification it posts, the intent a tap would start, and the token that ResultsServer records.
 * receive turns alternating key and value arguments into the data map, clears earlier
 * notifications, delivers the message and waits until a notification is posted, so each call
 * returns only the newest one.
 */
package com.albevia.allresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.albevia.allresults.Activities.BrowserActivity;
import com.albevia.allresults.Activities.SaplashScreenActivity;
import com.albevia.allresults.FirebaseServices.MyFirebaseMessagingService;
import com.beeducated.pk.result.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import stubs.Host;
import stubs.ResultsServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private ResultsServer server;
    private MyFirebaseMessagingService service;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void startService() throws Exception {
        server = ResultsServer.startAsProxy();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    private Notification receive(String... fields) throws InterruptedException {
        Map<String, String> data = new HashMap<>();
        // Arguments pair up in order: ("Title", "Hello", "ShortDesc", "Open the app") gives
        // {Title=Hello, ShortDesc=Open the app}. An odd count throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) data.put(fields[i], fields[i + 1]);
        // Clearing first makes entry 0 below belong to this message and not to an earlier one.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage("sender", data));
        Host.waitFor(() -> notifications.size() > 0);
        return notifications.getAllNotifications().get(0);
    }

    private static Intent tapTarget(Notification notification) {
        // The PendingIntent's saved intent shows what a tap on the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aBannerMessagePostsABigPictureNotification() throws Exception {
        Notification notification = receive("Title", "New results", "ShortDesc", "Matric results are out",
                "SmallImageLogo", "http://www.acmeapps.pk/images/logo.png",
                "BannerImage", "http://www.acmeapps.pk/images/banner.png");
        assertEquals("New results", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Matric results are out", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A BannerImage entry must give the big-picture template with the picture attached.
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        // The channel id is the package name followed by "_0", and the channel must be registered,
        // since Android 8 and later drop notifications on a channel that does not exist.
        assertEquals(service.getPackageName() + "_0", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }

    @Test
    public void aTextMessageOpensTheAppTheLinkOrTheStorePage() throws Exception {
        Notification notification = receive("Title", "Hello", "ShortDesc", "Open the app");
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A message without BannerImage gets no template, and without RedirectLink a tap opens the
        // splash screen.
        assertNull(notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(SaplashScreenActivity.class.getName(), tapTarget(notification).getComponent().getClassName());

        Intent browser = tapTarget(receive("Title", "Hello", "ShortDesc", "Read", "RedirectLink", "http://www.acmeapps.pk/news"));
        // An http RedirectLink opens BrowserActivity, which must load the address it receives in
        // its url extra.
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get().findViewById(R.id.browser_webview);
        assertEquals("http://www.acmeapps.pk/news", page.getUrl());
        // A second link that comes before the first was tapped opens the second page.
        Intent next = tapTarget(receive("Title", "Hello", "ShortDesc", "Read", "RedirectLink", "http://www.acmeapps.pk/results"));
        assertEquals("http://www.acmeapps.pk/results", next.getStringExtra("url"));

        Intent store = tapTarget(receive("Title", "Hello", "ShortDesc", "Get it", "RedirectLink", "pk.other.app"));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=pk.other.app", store.getDataString());
    }

    @Test
    public void aMessageWithoutDataPostsNothing() {
        service.onMessageReceived(new RemoteMessage("sender", new HashMap<String, String>()));
        // Runs the looper once instead of using waitFor, since waiting for a notification that
        // never comes would time out after 10 s.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }

    @Test
    public void aNewTokenIsRegisteredForThisPackage() throws Exception {
        service.onNewToken("token-42");
        // The server records the token per package name; polling covers the asynchronous
        // registration.
        Host.waitFor(() -> "token-42".equals(server.registeredToken(service.getPackageName())));
    }
}
