/*
 * Static helpers for screen density conversion, connectivity checks and HTML text parsing, plus a
 * set of public static string and flag fields.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class AppUtils {

    public static String brandPrefix    = "acmeapps.";
    public static String apiPath        = "ResultApp/";
    public static String appLabel       = "Result";
    public static String appTitle       = "Result";
    public static String labelSuffix    = "robin";
    public static String labelTag       = "jordan";
    public static boolean debugFlag = false;

    /**
     * Scales by densityDpi over the 160 dpi baseline. For example, 16dp on a 480 dpi screen gives
     * 16 × 3 = 48 px.
     */
    public static float dpToPx(float dp, Context context){
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * True only when there is an active network that is connected or connecting, and the mobile or
     * Wi-Fi network is also connected or connecting. Any other active transport yields false.
     * Reading network state needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            NetworkInfo netInfo3g = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo netInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((netInfo3g != null && netInfo3g.isConnectedOrConnecting()) || (netInfoWifi != null && netInfoWifi.isConnectedOrConnecting()))
                return true;
        } else
            return false;

        return false;
    }

    public static Spanned fromHtml(String text){

        // Both branches use the legacy parsing mode: on N and later it is passed explicitly, and
        // older releases only have the one-argument form.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) return Html.fromHtml(text,Html.FROM_HTML_MODE_LEGACY);
        else return Html.fromHtml(text);
    }
}
