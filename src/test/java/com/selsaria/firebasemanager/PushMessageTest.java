/*
 * Sends data messages to the app's Firebase messaging service as intents and inspects the
 * notification it posts. The checks cover the title and text, the intent a tap fires and the saved
 * link. When the message carries image URLs, the test also checks for a big picture and large icon
 * fetched from a local HTTP server. deliver builds and starts the service, then advances the
 * paused main looper until notification 1 appears. tearDown stops the server if a test started
 * one.
 */
package com.selsaria.firebasemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selsaria.tuitionclassmanagementsystem.HomeTestData;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.SplashScreen;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Only the picture test creates the server, so tearDown checks for null.
     */
    private HttpServer images;

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once instead of waiting for open exchanges.
        if (images != null) images.stop(0);
    }

    /** Delivers a data message as the host does and answers the notification it posts. */
    private static Notification deliver(String... data) throws InterruptedException {
        // data holds alternating keys and values placed as extras; an odd count throws
        // ArrayIndexOutOfBoundsException when data[i + 1] is read.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        // create() followed by startCommand(0, 1) runs the service the way the system starts it
        // for one incoming intent.
        Robolectric.buildService(FirebaseMessagingServiceClass.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Picasso hands loaded pictures over in batches after a delay of the (paused) clock: move it on
        for (int i = 0; i < 1500 && shadowOf(manager).getNotification(1) == null; i++) {
            // Each round moves looper time on by 20 ms and sleeps 10 ms of real time so that the
            // image-loading threads can finish. The 1500 rounds cap the wait at about 15 seconds
            // of sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Notification id 1 is the only id checked; if it never appears, the test fails with "no
        // notification".
        assertNotNull("no notification", shadowOf(manager).getNotification(1));
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void aMessageWithoutLinkOpensTheApp() throws Exception {
        Notification shown = deliver("title", "Holiday", "msg", "Closed on Friday");
        assertEquals("Holiday", shadowOf(shown).getContentTitle());
        assertEquals("Closed on Friday", shadowOf(shown).getContentText());
        // getSavedIntent returns the intent wrapped in the PendingIntent, which is what a tap on
        // the notification would start.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
        // The title is also passed to the splash screen as an extra.
        assertEquals("Holiday", open.getStringExtra("title"));
    }

    @Test
    public void aMessageWithALinkShowsItsPicturesAndOpensTheLink() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG is generated in memory so the server has a real image to return.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        images = HomeTestData.serve("/", png.toByteArray(), "image/png");
        // the system creates the app's content providers as the app starts (Picasso's among them)
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Both iconimage and image point at the local server, and appurl is an external link that
        // the tap should open.
        Notification shown = deliver("title", "New batch", "msg", "Join now", "appurl", "https://example.com/join",
                "iconimage", HomeTestData.url(images, "/icon.png"), "image", HomeTestData.url(images, "/picture.png"));

        assertEquals("New batch", shadowOf(shown).getContentTitle());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        // With a link, the content intent is ACTION_VIEW on that URL rather than the splash
        // screen.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/join", open.getDataString());
        // EXTRA_PICTURE is set only for a big-picture style, so this shows the downloaded image
        // was attached.
        assertNotNull(shown.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertNotNull(shown.getLargeIcon());
        // The link is also kept in shared preferences under "appurl".
        assertEquals("https://example.com/join", new SharedPrefHelper(RuntimeEnvironment.getApplication()).getString("appurl"));
    }
}
