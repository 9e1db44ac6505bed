/*
 * Shows a system notification for each incoming push message that has a data payload, with a big
 * picture, a large icon and a tap action taken from that payload. When the payload has an "appurl"
 * key, the work moves to the main thread and runs as a chain: the icon is loaded first, then the
 * big picture, and then the notification is posted. Without that key, the app logo fills both
 * image slots and the notification is posted at once. The static fields carry the payload values
 * and the loaded icon between onMessageReceived and the two Picasso targets. The callbacks read
 * whatever values those fields hold at the moment they fire.
 */
package com.selsaria.firebasemanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.SplashScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import epic.education.tuitionapp.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FirebaseMessagingServiceClass extends FirebaseMessagingService {

    PendingIntent contentIntent;
    /**
     * These are shared between onMessageReceived and the Target callbacks, which read title, msg,
     * image and appurl from here rather than receiving them as arguments.
     */
    public static String title, msg, image, iconimage, appurl;
    /**
     * bitmap1 passes the loaded icon (or the logo) from iconLoadTarget to imageLoadTarget.
     */
    public static Bitmap bitmap,bitmap1,bmp,bmp1,bmpurl;
    SharedPreferences prefs;
    SharedPrefHelper prefHelper;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        prefs = getSharedPreferences("audiobook_prefs", MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(FirebaseMessagingServiceClass.this);
        Log.e("TAG", "getNotification " + remoteMessage.getNotification());
        Log.d("TAG", "getNotification " + remoteMessage.getNotification());
        Log.i("TAG", "getNotification " + remoteMessage.getNotification());

        Log.e("TAG", "Remote message " + remoteMessage.getData().get("image"));
        Log.d("TAG", "Remote message " + remoteMessage.getData().get("image"));
        Log.i("TAG", "Remote message " + remoteMessage.getData().get("image"));
        // Only a data payload leads to a notification here, so a message with only a notification
        // block posts nothing from this method.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            title = data.get("title");
            msg = data.get("msg");
            image = data.get("image");
            iconimage = data.get("iconimage");
            appurl = data.get("appurl");
            // A present but empty appurl still takes the image-loading path, and showNotification
            // then treats "" as having no link and opens SplashScreen.
            if (appurl != null) {
                // Load the icon first; its target then loads the big picture and shows the notification
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (iconimage == null || iconimage.isEmpty()) {
                            // A missing or empty icon URL goes straight to the failure callback,
                            // so the chain still moves on to the big picture, with the logo as the
                            // icon.
                            iconLoadTarget.onBitmapFailed(null, null);
                        } else {
                            Picasso.get().load(iconimage).into(iconLoadTarget);
                        }
                    }
                });
            } else {
                // Passing "" as appurl makes the notification open SplashScreen.
                bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_logo)).getBitmap();
                showNotification(title, msg, bmp, bmp, "");
            }

            Log.e("TAG", "Remote message is not null" + remoteMessage.getData());
            Log.d("TAG", "Remote message is not null" + remoteMessage.getData());
            Log.i("TAG", "Remote message is not null" + remoteMessage.getData());


            title = remoteMessage.getData().get("title");
            msg = remoteMessage.getData().get("msg");
            image = remoteMessage.getData().get("image");
            appurl = remoteMessage.getData().get("appurl");


        }

        if (remoteMessage.getNotification() != null) {
            Log.e("TAG", "getNotification is not null" + remoteMessage.getNotification());
            Log.d("TAG", "getNotification is not null" + remoteMessage.getNotification());
            Log.i("TAG", "getNotification is not null" + remoteMessage.getNotification());

            // These values are re-read from the data map, not from the notification block.
            title = remoteMessage.getData().get("title");
            msg = remoteMessage.getData().get("msg");
            image = remoteMessage.getData().get("image");
            appurl = remoteMessage.getData().get("appurl");

        }
        Log.e("TAG", "appurl" + appurl);
        // Saves the link and the image URL under the keys "appurl" and "image" through
        // SharedPrefHelper.
        if (appurl != null) {
            prefHelper.setString("appurl", appurl);
            prefHelper.setString("image", image);
        }
        bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_logo)).getBitmap();
        bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_logo)).getBitmap();

        Log.e("TAG", "bmp vlae" + bmp1);
        Log.d("TAG", "bmp vlae" + bmp1);
        Log.i("TAG", "bmp vlae" + bmp1);
        Log.e("TAG", "getBitmapfromUrl" + getBitmapfromUrl(image));
        Log.d("TAG", "getBitmapfromUrl" + getBitmapfromUrl(image));
        Log.i("TAG", "getBitmapfromUrl" + getBitmapfromUrl(image));
        // This is a blocking network fetch. A null or malformed image URL throws inside
        // getBitmapfromUrl, and the call returns null.
        bmpurl = getBitmapfromUrl(image);
    }

    /**
     * Picasso holds Targets only weakly, so keeping them in fields stops them from being collected
     * before the callback runs.
     */
    Target iconLoadTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap1, Picasso.LoadedFrom from) {
            FirebaseMessagingServiceClass.bitmap1 = bitmap1;
            loadBigPicture();
        }

        // If either load fails, the app logo is used in its place.
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            FirebaseMessagingServiceClass.bitmap1 = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_logo)).getBitmap();
            loadBigPicture();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
    /**
     * This is the second stage of the chain. It posts the notification with the loaded picture, or
     * the logo, together with the icon stored in bitmap1.
     */
    Target imageLoadTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            showNotification(title, msg, bitmap, FirebaseMessagingServiceClass.bitmap1, appurl);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Bitmap logo = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_logo)).getBitmap();
            showNotification(title, msg, logo, FirebaseMessagingServiceClass.bitmap1, appurl);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * As with the icon, a null or empty URL skips the network and reports failure directly.
     */
    private void loadBigPicture() {
        if (image == null || image.isEmpty()) {
            imageLoadTarget.onBitmapFailed(null, null);
        } else {
            Picasso.get().load(image).into(imageLoadTarget);
        }
    }

    /**
     * bitmap is the expanded big picture and bitmap1 is the large icon. On Android O and later the
     * channel must exist before the notification is posted to it.
     */
    private void showNotification(String title, String message, Bitmap bitmap, Bitmap bitmap1, String appurl) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        Intent intent = null;
        // A non-empty appurl opens through ACTION_VIEW in whichever app handles that URI.
        // Otherwise SplashScreen starts with the title as an extra.
        if (appurl != null && !appurl.isEmpty()) {
            Uri uri = Uri.parse(appurl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(this, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("title", title);
        }

        // The request code is fixed at 0, so FLAG_UPDATE_CURRENT overwrites the extras of any
        // earlier pending intent that matches. FLAG_ONE_SHOT lets it fire only once.
        contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Log.e("TAG", "image bitmap" + bitmap);
        Log.d("TAG", "image bitmap" + bitmap);
        Log.i("TAG", "image bitmap" + bitmap);
        Log.e("TAG", "image url" + bitmap1);
        Log.d("TAG", "image url" + bitmap1);
        Log.i("TAG", "image url" + bitmap1);
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id must match the one in createNotificationChannel. On Android O and later,
        // importance, light and sound come from the channel rather than from these builder calls.
        Notification notification1 = new NotificationCompat.Builder(getApplicationContext(), "TUITIONAPP_CHANNEL")
                .setLights(Color.BLUE, 0, 0)
                .setChannelId("TUITIONAPP_CHANNEL")
                .setColor(getResources().getColor(com.enrico.colorpicker.R.color.colorAccent))
                .setSmallIcon(R.drawable.icon_notification)
                .setLargeIcon(bitmap1)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap).bigLargeIcon(bitmap1))
                .setContentTitle(title)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                .setContentInfo(message)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(notification)
                .setContentIntent(contentIntent)
                .build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The fixed id 1 makes each new notification replace the one before it instead of
            // stacking.
            notificationManager.notify(1, notification1);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        String id = "TUITIONAPP_CHANNEL";
        String name = "BLACKPINK_CHANNEL";
        String description = "BLACKPINK_CHANNEL";
        NotificationManager notificationManager =(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(id, name,
                NotificationManager.IMPORTANCE_HIGH);
        // IMPORTANCE_HIGH lets the notification appear as a heads-up, and VISIBILITY_PUBLIC shows
        // its full content on the lock screen.
        channel.setLightColor(Color.BLUE);
        channel.setDescription(description);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Opens an HTTP connection, decodes the body with BitmapFactory and always disconnects in
     * finally. It returns null on any exception, and it also returns null when the bytes are not a
     * decodable image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            return myBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
