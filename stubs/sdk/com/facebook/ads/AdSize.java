// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
package com.facebook.ads;

public class AdSize {

    /**
     * The SDK also defines other sizes, such as BANNER_HEIGHT_90 and RECTANGLE_HEIGHT_250.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
