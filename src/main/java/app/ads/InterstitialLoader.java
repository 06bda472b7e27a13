/*
 * Holds one process-wide Facebook interstitial ad in a static field, creating it on the first
 * construction, lets callers fetch it only once it has loaded, and requests a new load on demand.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.beeducated.pk.result.R;
import com.facebook.ads.InterstitialAd;

public class InterstitialLoader{

    private Activity activity;
    private String placementId;
    private static InterstitialAd sharedAd;

    public InterstitialLoader(Context context) {

        this.activity = activity;
        placementId = context.getString(R.string.fb_interstitial_id);

        // Only the first constructor call creates the ad, using that call's context and placement
        // id; later instances reuse it.
        if(sharedAd == null)
        sharedAd = new InterstitialAd(context,placementId);
    }

    public static InterstitialAd getLoadedAd(){

        // Returns null when no ad exists or loading has not finished, so callers must check for
        // null before showing it.
        if(sharedAd != null && sharedAd.isAdLoaded()) return sharedAd;
        else return null;
    }

    public void reload(){

        // Any constructed instance guarantees that the shared ad is non-null here.
        sharedAd.loadAd();
    }
}
