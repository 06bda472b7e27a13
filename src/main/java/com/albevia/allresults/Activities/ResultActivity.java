/*
 * Reads the course, province, board and class from the launching intent, posts them to the API,
 * and shows the returned result page in an embedded WebView under a heading chosen by the result
 * type. onCreate sets up the toolbar, the loading dialog, the fonts and a banner ad. Only with
 * network does it build the Retrofit service, call loadResult and log a screen view. loadResult's
 * callback configures the WebView and installs ResultWebViewClient, which shows and hides the
 * shared progressDialog around each page load. Back and Up both go through goBackOrExit, which
 * steps back through the WebView history before leaving.
 */
package com.albevia.allresults.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.AdHelper;
import app.ads.AppUtils;
import app.network.ApiService;

import com.beeducated.pk.result.R;
import com.albevia.allresults.model.DataRequestForResult;
import com.albevia.allresults.model.ResultResponse;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.EOFException;
import java.io.IOException;

public class ResultActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ApiService apiService;
    /**
     * Each id defaults to 0 when its extra is missing and is sent as a decimal string by
     * loadResult.
     */
    private int courseId;
    private int provinceId;
    private int boardId;
    private String className;
    private String provinceName;
    private Typeface typeface;
    private WebView webView;
    private TextView checkResultText;
    private ResultResponse resultResponse;
    private Intent intent;
    /**
     * Filled from the response; when it is null the WebView is hidden instead of loaded.
     */
    private String resultUrl;
    private LinearLayout adContainer;
    private AdView adView;
    /**
     * Created in onCreate before any page can load, because ResultWebViewClient shows it from
     * onPageStarted.
     */
    private ProgressDialog progressDialog;
    String titleSuffix = " Result Section";
    private Tracker tracker;


    @Override
    public void onBackPressed() {
        // Back first steps through pages opened inside the WebView and leaves the screen only when
        // there is no history left.
        goBackOrExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // Being cancelable lets the user dismiss the spinner with Back while a slow page is still
        // loading.
        progressDialog.setCancelable(true);

        toolbar = findViewById(R.id.my_tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.logo);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Get the Firebase Analytics instance
        FirebaseAnalytics.getInstance(this);

        // Kept in a field so the dialogs' Retry can relaunch this screen with the same extras.
        intent = getIntent();
        courseId = intent.getIntExtra("course_id",0);
        provinceId = intent.getIntExtra("province_id",0);

        boardId = intent.getIntExtra("board_id",0);
        className=intent.getStringExtra("class_name");
        provinceName=intent.getStringExtra("province_name");
        intent.getStringExtra("board_name");

        checkResultText =findViewById(R.id.chk_result_text);

        webView = findViewById(R.id.result_webview);

        typeface=Typeface.createFromAsset(getAssets(),"fonts/Lato-Black.ttf");
        Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
        checkResultText.setTypeface(typeface);

        resultResponse = new ResultResponse();

        adContainer = findViewById(R.id.root_layout_for_ads);
        // As on the province screen, the banner is attached only once it loads, and a different
        // banner is added if loading fails.
        adView = AdHelper.createFacebookBanner(getApplicationContext());
        // Set an AdListener on the AdView to wait for the ad to load and then
        // add it to the ad container.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adContainer.addView(AdHelper.createFacebookBanner(ResultActivity.this));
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

        // Retrofit needs this base URL to end in a slash for relative endpoints; it is only used
        // when the network check passes.
        String apiBaseURL="https://www." + AppUtils.brandPrefix + "pk/" + AppUtils.apiPath;
        if (AppUtils.isNetworkAvailable(this)) {
            final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(apiBaseURL);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = retrofitBuilder.build();
            // The service must exist before loadResult runs, because loadResult calls it at once.
            apiService = retrofit.create(ApiService.class);

            loadResult();

            //OBTAIN AN INSTANCE OF THE GOOGLE ANALYTICS TRACKER OBJECT
            tracker = ((AnalyticsApplication) ResultActivity.this.getApplication()).getTracker();

            //SET A CUSTOM SCREEN NAME TO DIFFERENTIATE BETWEEN APP SCREENS IN REPORTS
            tracker.setScreenName("Screen-" + className + titleSuffix);

            //LOG A SCREEN VIEW FOR ANALYTICS
            tracker.send(new HitBuilders.ScreenViewBuilder().build());

        } else {
            // Without network no request is made; the heading keeps its layout text and the
            // WebView stays blank behind the dialog.
            noInternetDialog(this).show();
        }

        // Keep touch events in the WebView so parent views do not take over its scrolling
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // zooms with it.
                return false;
            }
        });
    }

    /**
     * Sends the tag and label strings plus the three ids as strings; for example, courseId 3 is
     * sent as "3". The callback then fills the heading and loads the result page.
     */
    private void loadResult() {
        final String tag=AppUtils.appTitle +"@"+ AppUtils.labelSuffix;
        final String label=AppUtils.appLabel+"@"+AppUtils.labelTag;
        DataRequestForResult dataRequestForResult =new DataRequestForResult();
        dataRequestForResult.setTag(tag);
        dataRequestForResult.setLabel(label);
        dataRequestForResult.setCourseId(String.valueOf(courseId));
        dataRequestForResult.setProvinceId(String.valueOf(provinceId));
        dataRequestForResult.setBoardId(String.valueOf(boardId));

        apiService.getResult(dataRequestForResult).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // Only an exact 200 is treated as success; any other status shows the no-data
                // dialog.
                if (response.code() == 200) {
                    resultResponse = response.body();
                    resultResponse.getStatus();
                    // The default heading; result type 1 or 2 swaps in a specific wording. For
                    // example, type 2 with province "P" and class "9th" gives "Check P 9th Class
                    // Supply Result", and any other type keeps this default.
                    String s="Check "+provinceName+" "+className+" Class  Result";
                    resultUrl=resultResponse.getResultUrl();
                    int resultType=resultResponse.getResultType();
                    if(resultType==1){
                        s="Check "+provinceName+" "+className+" Class Anuual Result";
                    }else if(resultType==2){
                        s="Check "+provinceName+" "+className+" Class Supply Result";
                    }
                    checkResultText.setText(s);

                        if(resultUrl != null) {
                            // The settings enable JavaScript, use a wide viewport with overview
                            // mode so the page fits the screen width, and allow pinch zoom with
                            // the on-screen zoom buttons hidden.
                            webView.loadUrl(resultUrl);
                            webView.getSettings().setJavaScriptEnabled(true);
                            // The custom client keeps link navigation inside this WebView and
                            // drives the progress dialog.
                            webView.setWebViewClient(new ResultWebViewClient());
                            webView.getSettings().setUseWideViewPort(true);
                            webView.getSettings().setSupportZoom(true);
                            webView.getSettings().setBuiltInZoomControls(true);
                            webView.getSettings().setDisplayZoomControls(false);
                            webView.getSettings().setLoadWithOverviewMode(true);
                        }else {
                            // With no URL only the heading stays on screen.
                            webView.setVisibility(View.GONE);
                        }


                } else {
                    noDataDialog(ResultActivity.this).show();
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

                Log.d("ret", ""+t.getMessage());
                try{
                    // EOFException is tested before IOException because it is a subclass; an empty
                    // body therefore counts as missing data, not as a lost connection.
                    if( t instanceof EOFException)
                    {
                        noDataDialog(ResultActivity.this).show();
                    }
                    else if (t instanceof IOException) {
                        noInternetDialog(ResultActivity.this).show();
                    }
                    else {
                        noDataDialog(ResultActivity.this).show();
                    }
                }catch (Exception e){
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // There is no return here, so after goBackOrExit the call goes on to the
                // superclass and its result is returned.
                goBackOrExit();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Used for both Back and Up. If the WebView has history it goes back one page and the screen
     * stays open; otherwise the default back handling runs and the activity is finished.
     */
    public void goBackOrExit(){
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Returns an unshown, non-cancelable builder; Retry finishes and relaunches the stored intent,
     * so the request is repeated with the same ids, and Cancel only finishes.
     */
    public AlertDialog.Builder noDataDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Data Found!");
        builder.setMessage("Currently data is not found, please try again later ");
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

    /**
     * Same shape as noDataDialog; it is shown when there is no network or on a non-EOF
     * IOException.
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

    /**
     * Ties page loading to the activity's progressDialog and keeps every navigation inside the
     * embedded WebView.
     */
    private class ResultWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.hide();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for every page start, including links followed inside the page, so the spinner
            // appears again on each navigation.
            progressDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL here and returning true keeps links out of any external browser;
            // each page joins the WebView history that goBackOrExit walks back through.
            view.loadUrl(url);
            return true;
        }
    }
}
