// Stand-in for the Unity Ads SDK's banners (com.unity3d.services.banners), which are not served here.
package com.unity3d.services.banners;

import android.content.Context;

public class UnityBannerSize {

    /**
     * Ignores the context, while the SDK sizes the banner for the screen.
     */
    public static UnityBannerSize getDynamicSize(Context context) {
        return new UnityBannerSize();
    }
}
