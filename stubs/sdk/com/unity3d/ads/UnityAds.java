// Stand-in for the Unity Ads SDK (com.unity3d.ads), which is not served here: a placement is ready
// once the SDK is initialized, and show() plays it to the end, reporting start and finish on the
// main looper to the listeners added by then.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static boolean initialized;

    private UnityAds() {
    }

    /**
     * Ignores its arguments, while the SDK initializes in the background and can fail.
     */
    public static void initialize(Context context, String gameId, boolean testMode) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Ignores placementId, unlike the SDK.
     */
    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    /**
     * Makes no readiness check and never calls onUnityAdsError, unlike the SDK.
     */
    public static void show(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
                    listener.onUnityAdsStart(placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }
}
