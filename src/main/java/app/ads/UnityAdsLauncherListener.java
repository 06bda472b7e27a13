/*
 * Waits for a Unity ad to finish, then opens a stored Intent and unregisters itself. The ready,
 * start and error callbacks do nothing.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsLauncherListener implements IUnityAdsListener {

    private Context context;
    private Intent intent;

    public UnityAdsLauncherListener(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
    }

    @Override
    public void onUnityAdsStart(String placementId) {
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

        // Runs for every finish state, whether the ad completed, was skipped or errored, so the
        // next screen always opens once the ad ends.
        context.startActivity(intent);
        // Removing the listener stops later ads from opening this Intent again.
        UnityAds.removeListener(this);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
    }
}
