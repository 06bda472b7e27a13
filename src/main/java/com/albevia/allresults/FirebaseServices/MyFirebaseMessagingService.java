/*
 * Turns push data messages into notifications and registers new device tokens with a server.
 * onMessageReceived copies the payload fields into instance fields. PrepareImagesTask then fetches
 * the icon and banner bitmaps in the background and, back on the main thread, posts a big-picture
 * notification or a text one depending on whether a banner URL was sent. The instance fields are
 * the only link between these steps, so they hold the most recent message's values. onNewToken
 * builds the ApiService that sendTokenToServer needs, then calls it.
 */
package com.albevia.allresults.FirebaseServices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.network.ApiService;

import com.beeducated.pk.result.R;
import com.albevia.allresults.Activities.BrowserActivity;
import com.albevia.allresults.Activities.SaplashScreenActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private ApiService apiService;
    /**
     * Payload values from the most recent data message; a key missing from the payload makes the
     * field null.
     */
    private String smallImageUrl=null,bannerImageUrl=null,shortDesc=null, title=null, redirectLink=null;
    /**
     * Never changed, so every notification uses id 0 and replaces the previous one, and the
     * channel id is always the package name plus "_0".
     */
    private int notificationId=0;
    /**
     * Reset to null for each message so the retry loops in PrepareImagesTask download again
     * instead of breaking at once.
     */
    Bitmap smallIcon=null,bannerImage=null;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // Only data payloads are handled; a message with an empty data map is just logged.
        int dataSize = remoteMessage.getData().size();
        if (dataSize > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            smallImageUrl = remoteMessage.getData().get("SmallImageLogo");
            bannerImageUrl = remoteMessage.getData().get("BannerImage");
            shortDesc = remoteMessage.getData().get("ShortDesc");
            title = remoteMessage.getData().get("Title");
            redirectLink = remoteMessage.getData().get("RedirectLink");
            smallIcon = null;
            bannerImage = null;
            String categoryID = remoteMessage.getData().get("CategoryID");
            String categoryTypeID = remoteMessage.getData().get("CategoryTypeID");
            String playListCode = remoteMessage.getData().get("PlayListCode");
            String searchKeyWord = remoteMessage.getData().get("KeyWord");


            // onMessageReceived runs off the main thread, and AsyncTask is meant to be started
            // from the UI thread. Posting to the main looper satisfies that, and onPostExecute
            // then runs on the main thread.
            Handler handler = new Handler( Looper.getMainLooper() );
            handler.post( new Runnable() {
                public void run() {
                    new PrepareImagesTask().execute();
                }
            });
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        //create help service object
        Retrofit.Builder builder = new Retrofit.Builder();

        // The base URL is a domain string resource followed by "NotificationService/"; Retrofit
        // requires a base URL that ends with a slash.
        builder.baseUrl(getApplicationContext().getResources().getString(R.string.domain_base_url)+"NotificationService/");


        //add the converter factory
        builder.addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();



        //initialize domain help service
        apiService = retrofit.create(ApiService.class);
        // apiService is assigned only in this method, so sendTokenToServer must run after the
        // setup above.
        sendTokenToServer(token);
    }

    private void showBannerNotification(){
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        PendingIntent pendingIntent = null;



        // Tap target: with no link, the splash screen opens. A link containing "http" opens
        // BrowserActivity with the link as its "url" extra. Any other value is taken as an app
        // package name and opened through a Play Store details URI.
        if(redirectLink==null||redirectLink.isEmpty()){

            Intent intent = new Intent(this, SaplashScreenActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }
        else{
            if(redirectLink.contains("http")){
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("url", this.redirectLink);
                // With request code 0, a matching earlier PendingIntent would otherwise keep its
                // old extras; FLAG_UPDATE_CURRENT replaces them with the current url.
                pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            else
            {
                //open the app's store page
                final String appId = redirectLink;
                Uri goUri = Uri.parse("market://details?id=" + appId);
                Intent goIntent = new Intent(Intent.ACTION_VIEW, goUri);
                pendingIntent=PendingIntent.getActivity(this, 0, goIntent, PendingIntent.FLAG_ONE_SHOT);
            }
        }


        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //build push notification without the help of the library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String channelId = getPackageName()+ "_" + notificationId;
            String channelName = getPackageName();

            // Will display the notification in the notification bar
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentIntent(pendingIntent)
                    .setSound(defaultSoundUri)
                    .setChannelId(channelId)
                    .setAutoCancel(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // This style is replaced by bigPictureStyle further down, because a builder keeps
                // only the last style set.
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle());
            }
            // A missing or empty title falls back to the app name, and a missing description falls
            // back to the title, so both lines always have text.
            if(title==null||title.isEmpty()){
                title=getApplicationContext().getResources().getString(R.string.app_name);
            }
            if(shortDesc!=null&&!shortDesc.isEmpty())
            {
                notificationBuilder.setContentText(shortDesc);
                bigPictureStyle.setSummaryText(shortDesc);
            }
            else {
                notificationBuilder.setContentText(title);
                bigPictureStyle.setSummaryText(title);
            }
            // bannerImage can still be null here if all five download attempts failed.
            bigPictureStyle.bigPicture(bannerImage);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setLargeIcon(smallIcon);
            notificationBuilder.setStyle(bigPictureStyle);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O, a notification is shown only on a channel that exists; creating
                // the same id again on later messages adds no duplicate channel.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
        }
    }
    private void sendTokenToServer(String token){
        // Registers the token together with two string-resource account values and the package
        // name; the response body is only logged, and failures are ignored.
        apiService.addRegistration(getApplicationContext().getResources().getString(R.string.username), getApplicationContext().getResources().getString(R.string.password), getPackageName(),token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = response.body();
                Log.d("MyFirebaseMsgService", "" + res);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Uses the same tap-target choice as showBannerNotification but sets no images. title and
     * shortDesc are used as received, without the app-name fallback.
     */
    private void showTextNotification(){
        PendingIntent pendingIntent = null;

        if(redirectLink==null||redirectLink.isEmpty()){

            Intent intent = new Intent(this, SaplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }
        else{
            if(redirectLink.contains("http")){
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("url", this.redirectLink);
                pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            else
            {
                //open the app's store page
                final String appId = redirectLink;
                Uri goUri = Uri.parse("market://details?id=" + appId);
                Intent goIntent = new Intent(Intent.ACTION_VIEW, goUri);
                pendingIntent=PendingIntent.getActivity(this, 0, goIntent, PendingIntent.FLAG_ONE_SHOT);
            }
        }
        String channelId = getPackageName() + "_" + notificationId;
        String channelName = getPackageName();
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(title)
                .setContentText(shortDesc)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setChannelId(channelId)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }
    //method to download images from the network
    public static Bitmap downloadBitmap(String url) {
        // Returns null on any IOException. BitmapFactory.decodeStream also returns null when the
        // bytes are not an image, and the callers' retry loops count that as a failed attempt.
        try {
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
    /**
     * The URL parameters and the Bitmap result are unused; the task reads and writes the outer
     * fields and always returns null.
     */
    private class PrepareImagesTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... sUrl) {
            if(smallImageUrl!=null&&!smallImageUrl.isEmpty()){
                // Up to five attempts, each followed by a one-second sleep. A success on the first
                // try still sleeps once and then breaks, while an icon that never downloads costs
                // about five seconds.
                int tries = 5;
                for (int i = 0; i < tries; i++) {
                    // check for the bitmap to have non null data
                    if (null != smallIcon) {
                        // done break from the loop
                        break;
                    }
                    smallIcon = downloadBitmap(smallImageUrl);
                    pause(1000);
                }
            }
            else {
                // Without an icon URL, the launcher icon is used.
                smallIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.mipmap.ic_launcher);
            }



            // Same retry pattern for the banner, so a message whose two images both fail waits
            // about ten seconds before anything is posted.
            if(bannerImageUrl!=null&&!bannerImageUrl.isEmpty()){
                int tries = 5;
                for (int i = 0; i < tries; i++) {
                    // check for the bitmap to have non null data
                    if (null != bannerImage) {
                        // done break from the loop
                        break;
                    }
                    bannerImage = downloadBitmap(bannerImageUrl);
                    pause(1000);
                }
            }
            else{
                bannerImage = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.mipmap.ic_launcher);
            }
            return null;
        }

        /**
         * Simply wrap around a sleeping operation just to make the code look less cluttered
         *
         * @param ms the time period to sleep
         */
        private void pause(int ms) {
            try {
                // An interrupted sleep is only printed, and the download loop carries on.
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Any exception while building or posting the notification is printed and dropped, so
            // that message shows nothing.
            try {


                // The choice depends on the URL, not on the downloaded bitmap: a banner URL whose
                // downloads all failed still leads to the big-picture notification.
                if(bannerImageUrl!=null&&!bannerImageUrl.isEmpty()){
                    showBannerNotification();
                }
                else{
                    showTextNotification();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
