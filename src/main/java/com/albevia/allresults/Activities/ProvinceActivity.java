/*
 * Shows a three-column grid of provinces fetched from the API and, when one is tapped, passes the
 * chosen course, province and class on to SelectBoardActivity. onCreate sets up the toolbar, the
 * banner ad, the interstitial loader and Unity Ads. Only when the network is reachable does it
 * build the Retrofit service, set the grid layout, start loadProvinces and log an analytics screen
 * view. loadProvinces fills the shared provinces field asynchronously, and the tap handler reads
 * that same list by position. Every failure leads to one of two dialogs whose Retry closes this
 * screen and reopens it with the original intent.
 */
package com.albevia.allresults.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ads.AdHelper;
import app.ads.AppUtils;
import app.ads.FacebookInterstitialListener;
import app.ads.InterstitialLoader;
import app.ads.UnityAdsLauncherListener;
import app.adapter.ProvinceAdapter;
import app.decoration.ItemSpacingDecoration;
import app.network.ApiService;
import app.touch.RecyclerTouchListener;

import com.beeducated.pk.result.R;
import com.albevia.allresults.model.DataRequest;
import com.albevia.allresults.model.Province;
import com.albevia.allresults.model.ProvinceResponse;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.UnityAds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

public class ProvinceActivity extends AppCompatActivity {
    private RecyclerView provinceList;
    private ApiService apiService;
    private ProgressBar progressBar;
    /**
     * Replaced wholesale by the list returned in loadProvinces; tap positions index into it, so it
     * must stay the same list that was handed to the adapter.
     */
    private ArrayList<Province> provinces;
    /**
     * Holds an empty ProvinceResponse until a 200 reply overwrites it with the parsed body.
     */
    private ProvinceResponse response;
    private Toolbar toolbar;
    /**
     * The launching intent, kept so both dialogs' Retry buttons can restart this screen with the
     * same course_id and class_name extras.
     */
    private Intent intent;
    private TextView headerText,selectProvinceText;
    /**
     * Rebuilt on every tap and handed to whichever ad listener is used, so the board screen can
     * open after the ad closes instead of at once.
     */
    private Intent nextIntent;
    private LinearLayout adContainer;
    private AdView adView;
    /**
     * Appended to the class name for the analytics screen name; for example, class "9th" gives
     * "Screen-9th Province Section".
     */
    String titleSuffix = " Province Section";
    private Tracker tracker;
    /**
     * Starts null so onCreate creates and reloads the loader only once per activity instance.
     */
    private InterstitialLoader adManager = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        toolbar = findViewById(R.id.my_tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.logo);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Get the Firebase Analytics instance
        FirebaseAnalytics.getInstance(this);

        adContainer = findViewById(R.id.root_layout_for_ads);
        // The banner is built with the application context and is added to the container only
        // after its listener reports a load.
        adView = AdHelper.createFacebookBanner(getApplicationContext());
        // Set an AdListener on the AdView to wait for the ad to load and then
        // add it to the ad container.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // On a load error, a different banner built with the activity context is added in
                // place of the failed one.
                adContainer.addView(AdHelper.createFacebookBanner(ProvinceActivity.this));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // reload starts fetching an interstitial now, so one may already be ready by the time the
        // user first taps a province.
        if (adManager == null) {
            adManager = new InterstitialLoader(this);
            adManager.reload();
        }


        // Initialization is process-wide, so screens opened later skip it; the debug flag comes
        // from AppUtils.
        if (!UnityAds.isInitialized()){
            UnityAds.initialize(this, getString(R.string.unity_project_id), AppUtils.debugFlag);
        }

        headerText = findViewById(R.id.header_text);
        selectProvinceText = findViewById(R.id.select_province);

        Typeface face=Typeface.createFromAsset(getAssets(),"fonts/Lato-Black.ttf");
        headerText.setTypeface(face);
        selectProvinceText.setTypeface(face);

        provinceList = findViewById(R.id.grid_province_list);
        provinces = new ArrayList<>();
        response = new ProvinceResponse();
        progressBar = findViewById(R.id.progressbar_province);
        // The spinner stays up until loadProvinces gets a reply; without network it is never
        // hidden, and the no-internet dialog covers it.
        progressBar.setVisibility(View.VISIBLE);
        intent = getIntent();


        if (AppUtils.isNetworkAvailable(this)) {

            // Retrofit rejects a base URL whose path does not end in a slash, so the value built
            // from these AppUtils parts must end with one.
            String apiBaseURL = "https://www." + AppUtils.brandPrefix + "pk/" + AppUtils.apiPath;
            // Defaults to 0 when the extra is missing; it is passed unchanged to the next screen.
            final int courseId = intent.getIntExtra("course_id", 0);
            // This is null if the extra is absent, and string concatenation then gives
            // "Screen-null Province Section".
            String className = intent.getStringExtra("class_name");

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(apiBaseURL);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = retrofitBuilder.build();
            apiService = retrofit.create(ApiService.class);

            // Three vertical spans, set before loadProvinces runs so the grid is ready when the
            // adapter arrives.
            provinceList.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
            loadProvinces();

            //OBTAIN AN INSTANCE OF THE GOOGLE ANALYTICS TRACKER OBJECT
            tracker = ((AnalyticsApplication) ProvinceActivity.this.getApplication()).getTracker();

            //SET A CUSTOM SCREEN NAME TO DIFFERENTIATE BETWEEN APP SCREENS IN REPORTS
            tracker.setScreenName("Screen-" + className + titleSuffix);

            //LOG A SCREEN VIEW FOR ANALYTICS
            tracker.send(new HitBuilders.ScreenViewBuilder().build());



            // RecyclerTouchListener turns touches into adapter positions, and each position is
            // used directly as an index into provinces.
            provinceList.addOnItemTouchListener(new RecyclerTouchListener(this, provinceList, new RecyclerTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    nextIntent = new Intent(ProvinceActivity.this, SelectBoardActivity.class);
                    nextIntent.putExtra("course_id", courseId);
                    nextIntent.putExtra("province_id", provinces.get(position).getId());
                    nextIntent.putExtra("class_name", className);
                    // The province name goes through AppUtils.fromHtml and is then turned into a
                    // plain String for the extra.
                    nextIntent.putExtra("province_name", AppUtils.fromHtml(provinces.get(position).getName()).toString());

                    // Show an interstitial first if one is ready; its listener starts the next screen
                    final InterstitialAd fbInterstitial = InterstitialLoader.getLoadedAd();
                    // The order of preference is a loaded interstitial, then a ready Unity video,
                    // then direct navigation; the plain startActivity runs only when neither ad is
                    // available.
                    if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                        fbInterstitial.show();
                        fbInterstitial.setAdListener(new FacebookInterstitialListener(ProvinceActivity.this, nextIntent));
                    } else if (UnityAds.isReady("video")) {
                        UnityAds.show(ProvinceActivity.this, "video");
                        UnityAds.addListener(new UnityAdsLauncherListener(ProvinceActivity.this, nextIntent));
                    } else {
                        startActivity(nextIntent);
                    }
                }


                @Override
                public void onItemLongClick(View view, int position) {
                }

            }));
        } else {
            // Without network no service or adapter is created, so the grid stays empty and the
            // dialog's Retry or Cancel is the only way on.
            noInternetDialog(this).show();
        }

    }

    /**
     * Posts a DataRequest whose tag and label are AppUtils constants joined by "@", and queues it
     * with enqueue. Retrofit on Android delivers the callback on the main thread, so the callback
     * can touch views directly. The reply replaces provinces and attaches a new adapter together
     * with a spacing decoration.
     */
    private void loadProvinces() {
        final String tag=AppUtils.appTitle +"@"+ AppUtils.labelSuffix;
        final String label=AppUtils.appLabel+"@"+AppUtils.labelTag;
        DataRequest dataRequest =new DataRequest();
        dataRequest.setTag(tag);
        dataRequest.setLabel(label);
        apiService.getProvinces(dataRequest).enqueue(new Callback<ProvinceResponse>() {

            @Override
            public void onResponse(Call<ProvinceResponse> call, Response<ProvinceResponse> response) {
                // Only an exact 200 counts as success; a 204 or a 500 both lead to the no-data
                // dialog, and in that branch the spinner stays visible behind it.
                if (response.code() == 200) {
                    ProvinceActivity.this.response = response.body();
                    progressBar.setVisibility(View.GONE);
                    ProvinceActivity.this.response.getStatus();
                    // The cast only works if getProvinces returns an ArrayList at runtime; the
                    // adapter and the tap handler then share this list.
                    provinces = (ArrayList<Province>) ProvinceActivity.this.response.getProvinces();

                    ProvinceAdapter mAdapter = new ProvinceAdapter(ProvinceActivity.this,provinces);

                    // The grid_top_margin dimension goes through AppUtils.dpToPx and is truncated
                    // to an int for the gap between items.
                    float gridTopMarginInPx=AppUtils.dpToPx(getResources().getDimension(R.dimen.grid_top_margin),ProvinceActivity.this);
                    int space=(int)gridTopMarginInPx;
                    ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(space);
                    // One decoration is added per successful reply; onCreate calls loadProvinces
                    // only once, so the grid gets a single decoration.
                    provinceList.addItemDecoration(itemDecoration);
                    provinceList.setAdapter(mAdapter);

                } else {
                    noDataDialog(ProvinceActivity.this).show();
                }
            }

            @Override
            public void onFailure(Call<ProvinceResponse> call, Throwable t) {
                // Log error here since request failed
                progressBar.setVisibility(View.GONE);
                Log.d("ret", ""+t.getMessage());
                try{
                    // EOFException is a subclass of IOException, so it must be tested first;
                    // otherwise an empty or cut-off body would show the no-internet dialog instead
                    // of no-data.
                    if( t instanceof EOFException)
                    {
                        noDataDialog(ProvinceActivity.this).show();
                    }
                    else if (t instanceof IOException) {
                        noInternetDialog(ProvinceActivity.this).show();
                    }
                    else {
                        noDataDialog(ProvinceActivity.this).show();
                    }
                }catch (Exception e){
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated main_menu appear in the toolbar.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow just finishes this screen, which returns to whatever activity sits
            // below it in the back stack.
            case android.R.id.home:
                finish();
                return true;
        }

        // Every other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Returns a builder that the caller must show() itself. setCancelable(false) blocks Back and
     * outside taps, so the user has to choose a button. Retry finishes this screen and relaunches
     * the stored intent, so onCreate runs again and repeats the network check and the request.
     * Cancel only finishes. The context is used only to build the dialog; both buttons always act
     * on this activity.
     */
    public AlertDialog.Builder noDataDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Data Found!");
        builder.setMessage("Currently data is not found, please try again later ");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // finish is requested before the relaunch, so the old instance is removed while a
                // new one starts with the same extras.
                finish();
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
                dialog.dismiss();
            }
        });
        // Return the configured builder
        return builder;
    }

    /**
     * Built the same way as noDataDialog, with wording for a missing connection; ProvinceActivity
     * chooses it when there is no network or on a non-EOF IOException.
     */
    public AlertDialog.Builder noInternetDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet connection.");
        builder.setMessage("You have no internet connection");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
                dialog.dismiss();
            }
        });
        // Return the configured builder
        return builder;
    }
}
