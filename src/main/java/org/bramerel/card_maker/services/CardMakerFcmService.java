/*
 * Turns each incoming Firebase data message into one system notification that opens the launch
 * screen. onMessageReceived reads the title, message and image keys into instance fields and fills
 * in default text. When an image URL is given, it downloads the bitmap before calling
 * showNotification. showNotification builds either a big-picture or a plain-text notification and
 * attaches an intent whose extras come partly from those fields, so the fields must be set before
 * it runs. Every notification uses id 0, so a new one replaces the last.
 */
package org.bramerel.card_maker.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ecards.greetings.wishes.maker.R;

import org.json.JSONObject;
import org.bramerel.card_maker.launchScreen.LaunchScreenActivity;
import org.bramerel.card_maker.utils.BitmapDownloader;

public class CardMakerFcmService extends FirebaseMessagingService {
    NotificationCompat.Builder notificationBuilder;
    Bitmap bigImage;
    private Context appContext = null;
    /**
     * Per-message state written by onMessageReceived and read by showNotification; the
     * initializers matter only before the first message arrives.
     */
    String type = "chat";
    String lastTitle = null;
    String messageKey = "message";
    String messageText = null;
    String promotionData = null;
    String title = "Have Fun!!";
    String imageUrl = null;

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        String message;
        appContext = getApplicationContext();

        // A key absent from the data map yields null; for title and message, the checks below
        // replace that with defaults.
        type = remoteMessage.getData().get("type");
        title = remoteMessage.getData().get("title");
        lastTitle = title;
        messageText = remoteMessage.getData().get("message");
        String image = remoteMessage.getData().get("image");
        message = messageText;

        if (title == null || title.length() <= 0) {
            title = "Have Fun!!";
        }

        // The field keeps an empty string for the launch intent's MessageData extra, while the
        // local message gets display text instead.
        if (messageText == null || messageText.length() <= 0) {
            messageText = "";
        }

        // Example: data with no message key leaves messageText as "" but shows "Have a great day
        // ahead..." as the notification text.
        if (message == null || message.length() <= 0) {
            message = "Have a great day ahead...";
        }

        if (image != null && image.length() > 0) {
            // The download runs inline, so the notification is posted only after the fetch
            // returns; FirebaseMessagingService calls onMessageReceived off the main thread.
            bigImage = BitmapDownloader.downloadBitmap(image);
            showNotification("image", message, bigImage, title);
            Log.d("FCM", "Send Img Notification...");
        } else {

            showNotification("", message, null, title);
            Log.d("FCM", "Send Only text notification...");
        }

        if (remoteMessage.getData() != null && appContext != null) {
            try {
                new JSONObject(remoteMessage.getData());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private int applyIcon(NotificationCompat.Builder builder) {
        int icon;
        // Lollipop and later get the dedicated notification icon plus an accent colour on the
        // builder; older versions use the launcher icon. The builder is passed in only so the
        // colour can be set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.ic_icon_notification;
            builder.setColor(0xFFC3423F);
        } else {
            icon = R.mipmap.ic_launcher;
        }
        return icon;
    }

    private void showNotification(String isWithImage, String messageText, Bitmap bitmap, String messageTitle) {
        Intent intent = new Intent(this, LaunchScreenActivity.class);
        intent.putExtra("PromotionData", promotionData);
        // Reads the field, not the messageText parameter, so the extra is the raw message or an
        // empty string rather than the default display text.
        intent.putExtra("MessageData", this.messageText);
        intent.putExtra("category_Name", messageTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. FLAG_UPDATE_CURRENT puts this
        // message's extras into one still waiting, as the notification below replaces its own.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        //Define sound URI
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // A null bitmap falls through to the text layout even when isWithImage is "image".
        if (isWithImage.equalsIgnoreCase("image") && bitmap != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();

            style.setSummaryText(messageText);
            style.bigPicture(bitmap);

            notificationBuilder = new NotificationCompat.Builder(appContext);
            notificationBuilder.setSmallIcon(applyIcon(notificationBuilder));
            // The title comes from the already defaulted title field, not from messageTitle; on
            // the onMessageReceived path both hold the same value.
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(messageText);
            notificationBuilder.setStyle(style);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(soundUri);
            notificationBuilder.setContentIntent(pIntent);


        } else {
            notificationBuilder = new NotificationCompat.Builder(appContext);
            notificationBuilder.setSmallIcon(applyIcon(notificationBuilder));
            // Only the text layout sets a large icon, decoded from the launcher mipmap on each
            // call.
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher));
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(messageText);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(soundUri);
            notificationBuilder.setContentIntent(pIntent);
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is fixed at 0, so each message replaces any notification from this service that
        // is still showing.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
