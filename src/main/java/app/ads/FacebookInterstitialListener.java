/*
 * Listens for events on a Facebook interstitial ad and, when the user dismisses it, requests the
 * next ad through an InterstitialLoader and then opens the stored Intent. A load error also
 * triggers a reload, so a fresh ad is requested for the next display.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialListener implements InterstitialAdListener {

    private Context context;
    private Intent intent;
    /**
     * Backed by the single shared ad inside InterstitialLoader, so reload here refreshes the same
     * ad that other loaders use.
     */
    private InterstitialLoader loader = null;

    public FacebookInterstitialListener(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

        if(loader == null)
        loader = new InterstitialLoader(context);
    }

    @Override
    public void onError(Ad ad, AdError adError) {

        //Reload the ad after an error.
        loader.reload();
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

        // The next ad is requested before the new screen opens, giving it time to load before
        // another interstitial is needed.
        loader.reload();

        context.startActivity(intent);
    }
}
