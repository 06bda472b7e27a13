// Stand-in for the Unity Ads SDK's banners (com.unity3d.services.banners), which are not served
// here: a plain view that shows nothing.
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

public class BannerView extends View {

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
    }

    /**
     * Does nothing, whereas the SDK's banner fetches an ad.
     */
    public void load() {
    }
}
