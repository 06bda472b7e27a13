/*
 * Shows the boards for a course and province chosen on an earlier screen, and opens ResultActivity
 * when one is tapped. onCreate reads course_id, province_id, class_name and province_name from the
 * launching intent, builds a Retrofit ApiService and calls loadBoards. The asynchronous callback
 * of loadBoards replaces the boards field and attaches the grid adapter. The tap handler later
 * reads that same list by position, so list indexes and adapter positions must match. Banner,
 * interstitial and video ads are prepared along the way, and every failure ends in a Retry/Cancel
 * dialog that restarts the activity with its own launching intent.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.BoardAdapter;
import app.ads.AdHelper;
import app.ads.AppUtils;
import app.ads.FacebookInterstitialListener;
import app.ads.InterstitialLoader;
import app.ads.UnityAdsLauncherListener;
import app.decoration.ItemSpacingDecoration;
import app.network.ApiService;
import app.touch.RecyclerTouchListener;

import com.beeducated.pk.result.R;
import com.albevia.allresults.model.Board;
import com.albevia.allresults.model.BoardResponse;
import com.albevia.allresults.model.DataRequestForBoards;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.UnityAds;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SelectBoardActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Starts empty and is replaced wholesale by the server's list in onResponse; the click handler
     * indexes into whatever list is held here at tap time.
     */
    private ArrayList<Board> boards;
    private Typeface typeface;

    private TextView headerText, selectBoardText;
    private BoardResponse boardResponse;
    String sectionSuffix = " Board Section";

    private ApiService apiService;

    /**
     * Both default to 0 when the launching intent lacks the extra; they are sent to the server as
     * strings and passed on unchanged to ResultActivity.
     */
    private int courseId, provinceId;
    private String className, provinceName;
    /**
     * The intent this activity was started with; the Retry buttons of both dialogs start a new
     * instance with it, so the same course and province are requested again.
     */
    private Intent intent;

    /**
     * Rebuilt on every tap; when an ad is shown it is handed to that ad's listener instead of
     * being started here.
     */
    private Intent resultIntent;
    private Tracker tracker;
    private LinearLayout adContainer;
    private AdView adView;
    private ProgressBar progressBar;
    /**
     * Created once per activity instance and reloaded at once; the tap handler does not use this
     * reference but reads the static InterstitialLoader.getLoadedAd().
     */
    private InterstitialLoader interstitialManager = null;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_board);

        toolbar = findViewById(R.id.my_tool_bar);
        // The toolbar must be installed as the support action bar before getSupportActionBar() is
        // used below, otherwise those calls return null.
        setSupportActionBar(toolbar);


        toolbar.setLogo(R.mipmap.logo);
        //configure the action bar
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The Up arrow enabled here is handled in onOptionsItemSelected through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //initialize analytics tracking
        FirebaseAnalytics.getInstance(this);

        //get reference to the banner ad
        adContainer=findViewById(R.id.root_layout_for_ads);
        // The banner view is attached to adContainer only in onAdLoaded, so the layout holds no ad
        // view until one arrives.
        adView = AdHelper.createFacebookBanner(getApplicationContext());

        adView.setAdListener(new AdListener(){
            @Override
            public void onError(Ad ad, AdError adError) {
                // On an error, a freshly created banner is added in place of the failed one; it is
                // built with the activity context rather than the application context.
                adContainer.addView(AdHelper.createFacebookBanner(SelectBoardActivity.this));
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

        //check and assign interstitial loader
        if(interstitialManager==null) {
            interstitialManager = new InterstitialLoader(this);
            // Reloading right away gives an interstitial time to arrive before the user taps a
            // board.
            interstitialManager.reload();
        }


         // Initialisation runs once per process, and later activity instances skip it; the tap
         // handler uses the "video" placement.
         if(!UnityAds.isInitialized()) {
          UnityAds.initialize(this, getString(R.string.unity_project_id), AppUtils.debugFlag);
         }


        headerText = findViewById(R.id.header_text);

        selectBoardText = findViewById(R.id.select_board);

        // The font must exist at this path under assets, otherwise Typeface.createFromAsset
        // throws.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
        headerText.setTypeface(typeface);
        selectBoardText.setTypeface(typeface);

        recyclerView = findViewById(R.id.grid_board_list);
        boards = new ArrayList<>();

        // The progress bar is shown before the network check, and only the load callbacks hide it.
        progressBar = findViewById(R.id.progressbar_board);
        //create response object
        boardResponse=new BoardResponse();
        //show loading progress bar
        progressBar.setVisibility(View.VISIBLE);

        //initialize intent of current activity object
        intent=getIntent();
        //check if network is available
        if (AppUtils.isNetworkAvailable(this)) {
            //initialize API service retrofit object
            String baseUrl="https://www."+AppUtils.brandPrefix+"pk/"+AppUtils.apiPath;
            // The Retrofit setup runs only when a network is available. Otherwise apiService stays
            // null, loadBoards is never called, and the no-internet dialog is the only path. The
            // base URL is assembled from AppUtils values just above.
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);
            builder.addConverterFactory(GsonConverterFactory.create());

            Retrofit retrofit = builder.build();

            apiService = retrofit.create(ApiService.class);

            // The extras must be read before loadBoards, which sends courseId and provinceId to
            // the server.
            courseId = intent.getIntExtra("course_id", 0);
            provinceId = intent.getIntExtra("province_id", 0);

            className = intent.getStringExtra("class_name");
            provinceName = intent.getStringExtra("province_name");

            // Three columns laid out vertically; the spacing decoration is added only once data
            // arrives.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

            //load the boards of the selected course and province
            loadBoards();

            //getting the default tracker
            tracker = ((AnalyticsApplication) getApplication()).getTracker();


            // The class name is prefixed with "Screen-" and sectionSuffix is appended, so a class
            // name "Matric" gives the screen name "Screen-Matric Board Section".
            tracker.setScreenName("Screen-" + className + sectionSuffix);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());

            // The listener reports adapter positions, and these index boards directly.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {

                        resultIntent = new Intent(SelectBoardActivity.this, ResultActivity.class);
                        resultIntent.putExtra("course_id", courseId);
                        resultIntent.putExtra("province_id", provinceId);
                        resultIntent.putExtra("board_id", boards.get(position).getId());
                        resultIntent.putExtra("class_name", className);
                        resultIntent.putExtra("province_name", provinceName);
                        // The name passes through AppUtils.fromHtml and is then converted with
                        // toString(), so a plain String is stored in the extra.
                        resultIntent.putExtra("board_name", AppUtils.fromHtml(boards.get(position).getName()).toString());

                        //show an ad if one is ready, then start activity with the selected board information
                        InterstitialAd facebookInterstitialAd = InterstitialLoader.getLoadedAd();

                        // Ad precedence: a loaded interstitial comes first, then a ready Unity
                        // "video" placement. ResultActivity is started directly only when neither
                        // is available; in the two ad branches the start is left to the listener
                        // that holds resultIntent.
                        if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {

                            facebookInterstitialAd.show();
                            facebookInterstitialAd.setAdListener(new FacebookInterstitialListener(SelectBoardActivity.this, resultIntent));
                        } else if (UnityAds.isReady("video")) {
                            UnityAds.show(SelectBoardActivity.this, "video");
                            UnityAds.addListener(new UnityAdsLauncherListener(SelectBoardActivity.this, resultIntent));
                        } else {
                            startActivity(resultIntent);
                        }

                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

        }
        else {
            // Shown when no network is detected at startup; its Retry restarts this activity,
            // which runs the network check again.
            buildNoInternetDialog(this).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up navigation only closes this screen, revealing whatever lies beneath it in the
            // back stack.
            SelectBoardActivity.this.finish();
            return true;
        }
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
     * Returns a builder, not a shown dialog, so callers must call show(). It is non-cancelable, so
     * the user must pick Retry or Cancel.
     */
    public AlertDialog.Builder buildNoDataDialog(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("No Data Found!");
        builder.setMessage("Currently data is not found, please try again later ");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SelectBoardActivity.this.finish();
                // finish() only schedules destruction, so startActivity still launches a new
                // instance with the original extras.
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SelectBoardActivity.this.finish();
                dialog.dismiss();
            }
        });
        return builder;
    }

    /**
     * Sends one asynchronous board request. It needs apiService built and courseId/provinceId
     * read, which onCreate does before calling it; on Android, Retrofit delivers the callbacks on
     * the main thread, so they may touch views.
     */
    void loadBoards() {
        //creating data request model
        DataRequestForBoards dataRequest = new DataRequestForBoards();
        // The invoker id and signature are each two AppUtils values joined with "@".
        String invokerId =AppUtils.appTitle+"@"+ AppUtils.labelSuffix;
        String signature = AppUtils.appLabel+"@"+ AppUtils.labelTag;
        dataRequest.setInvokerId(invokerId);
        dataRequest.setSignature(signature);
        // The ids go out as strings; "0" means the extra was missing from the launching intent.
        dataRequest.setCourseId(String.valueOf(courseId));
        dataRequest.setProvinceId(String.valueOf(provinceId));


        Call<BoardResponse> call = apiService.getBoards(dataRequest);

        call.enqueue(new Callback<BoardResponse>() {
            @Override
            public void onResponse(Call<BoardResponse> call, Response<BoardResponse> response) {


                //getting status code of the response
                int statusCode = response.code();

                // Only HTTP 200 counts as success. Any other code, such as 404 or 500, shows the
                // no-data dialog.
                if(statusCode==200)
                {
                    boardResponse = response.body();

                    //hide loading progress bar
                    progressBar.setVisibility(View.GONE);

                    boardResponse.getStatus();
                    // getBoards must return an ArrayList instance, or this cast throws
                    // ClassCastException. The click handler reads from this same list.
                    boards = (ArrayList<Board>) boardResponse.getBoards();
                    //hide loading progress bar
                    progressBar.setVisibility(View.GONE);

                    BoardAdapter boardGridAdapter = new BoardAdapter(SelectBoardActivity.this, boards);

                    float verticalSpacingInDP = getResources().getDimension(R.dimen.grid_top_margin);
                    int verticalSpacingInPixels = (int) AppUtils.dpToPx(verticalSpacingInDP, SelectBoardActivity.this);

                    ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration(verticalSpacingInPixels);
                    // The decoration is added on each successful response; loadBoards runs once
                    // per activity instance, so only one is attached.
                    recyclerView.addItemDecoration(itemSpacingDecoration);
                    recyclerView.setAdapter(boardGridAdapter);
                    Log.d("retboard", ""+statusCode);
                }else {
                    buildNoDataDialog(SelectBoardActivity.this).show();
                }

            }

            @Override
            public void onFailure(Call<BoardResponse> call, Throwable t) {
                //hide loading progress bar
                progressBar.setVisibility(View.GONE);
                Log.d("retboard", ""+t.getMessage());
                // Keeps an exception thrown while showing a dialog, for example on an activity
                // that is already finishing, from leaving the callback.
                try
                {
                    // EOFException is tested first because it is itself an IOException. An empty
                    // or cut-off body gives the no-data dialog, other I/O errors such as a timeout
                    // give the no-internet dialog, and anything else gives no-data.
                    if (t instanceof EOFException) {
                        buildNoDataDialog(SelectBoardActivity.this).show();
                    } else if(t instanceof IOException) {
                        buildNoInternetDialog(SelectBoardActivity.this).show();
                    }
                    else {
                        buildNoDataDialog(SelectBoardActivity.this).show();
                    }
                }
                catch (Exception e)
                {

                }
            }
        });

    }

    /**
     * Same Retry/Cancel behaviour as buildNoDataDialog; Retry restarts the activity, which checks
     * the network again in onCreate.
     */
    public AlertDialog.Builder buildNoInternetDialog(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("No Internet connection.");
        builder.setMessage("You have no internet connection");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SelectBoardActivity.this.finish();
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SelectBoardActivity.this.finish();
                dialog.dismiss();
            }
        });
        return builder;
    }


}
