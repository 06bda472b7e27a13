/*
 * Robolectric tests of the ads and analytics on the province screen. Before each test,
 * ResultsServer starts as a proxy, ProvinceActivity opens for course 1 "Matric", and the test
 * waits until the province grid has rows. The tests check the banner and the logged screen name.
 * They also check that a province tap goes through an interstitial or, failing that, a video
 * before SelectBoardActivity starts, and that it starts only once.
 */
package com.albevia.allresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.InterstitialLoader;

import com.albevia.allresults.Activities.ProvinceActivity;
import com.albevia.allresults.Activities.SelectBoardActivity;
import com.beeducated.pk.result.R;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.Host;
import stubs.ResultsServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Activity provinces;
    private RecyclerView provinceList;

    @Before
    public void openProvinces() throws Exception {
        ResultsServer.startAsProxy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProvinceActivity.class)
                .putExtra("course_id", 1).putExtra("class_name", "Matric");
        provinces = Robolectric.buildActivity(ProvinceActivity.class, intent).setup().get();
        provinceList = provinces.findViewById(R.id.grid_province_list);
        // The grid fills from an asynchronous server call, so its rows exist only after the main
        // looper has run the reply.
        Host.waitFor(() -> provinceList.getChildCount() > 0);
    }

    @Test
    public void bannerIsShownAndTheScreenViewNamesClassAndSection() {
        LinearLayout ads = provinces.findViewById(R.id.root_layout_for_ads);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // The first GAv4 log line must name the screen from the class_name extra "Matric" followed
        // by "Province Section".
        assertTrue(ShadowLog.getLogsForTag("GAv4").get(0).msg.contains("screen=Screen-Matric Province Section"));
    }

    @Test
    public void aLoadedInterstitialOpensTheBoardsOnceClosed() throws Exception {
        assertNotNull(InterstitialLoader.getLoadedAd());
        Host.tap(provinceList, "Sindh");
        // With an interstitial loaded, the tap shows the ad instead of starting the boards at
        // once, and it uses up the loaded ad.
        assertNull(shadowOf(provinces).peekNextStartedActivity());
        assertNull(InterstitialLoader.getLoadedAd());

        // Running the queued main-looper work lets the ad close. Only then do the boards open, for
        // Sindh with province id 2, and a fresh interstitial is loaded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(provinces).getNextStartedActivity();
        assertEquals(SelectBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("province_id", 0));
        assertEquals("Sindh", next.getStringExtra("province_name"));
        assertNotNull(InterstitialLoader.getLoadedAd());
    }

    @Test
    public void withoutAnInterstitialAFinishedVideoOpensTheBoardsOnce() throws Exception {
        InterstitialAd interstitial = InterstitialLoader.getLoadedAd();
        // Showing the ad with its listener removed uses it up without the screen hearing of it, so
        // the next tap finds no interstitial.
        interstitial.setAdListener(null);
        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();

        Host.tap(provinceList, "Punjab");
        // Without an interstitial the tap still starts nothing at once; the boards open only after
        // the looper runs and the video finishes.
        assertNull(shadowOf(provinces).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SelectBoardActivity.class.getName(),
                shadowOf(provinces).getNextStartedActivity().getComponent().getClassName());

        // A second finished video, not caused by a tap, must start nothing, which proves the
        // boards open only once per tap.
        UnityAds.show(provinces, "video");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(provinces).getNextStartedActivity());
    }
}
