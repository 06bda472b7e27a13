/*
 * Builds banner ad views for the Facebook and Unity ad SDKs and starts loading each one before
 * returning it, leaving the caller to place the view in a layout.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.beeducated.pk.result.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class AdHelper {

    public static AdView createFacebookBanner(Context context) {

        // The placement id comes from a string resource, and the banner is a fixed 50dp high.
        AdView adView = new AdView(context, context.getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();

        return adView;
    }

    public static BannerView createUnityBanner(Activity activity) {

        // Uses the placement named "banner", with a size that the Unity SDK works out from the
        // activity.
        BannerView banner = new BannerView(activity, "banner", UnityBannerSize.getDynamicSize(activity));
        banner.load();

        return banner;
    }
}
