/*
 * Shows the course list. onCreate checks connectivity, builds a Retrofit ApiService from a base
 * URL assembled out of AppUtils values, and calls loadCourses. loadCourses posts a DataRequest
 * and, on a 200 reply, fills a three-column staggered grid through GridAdapter. A tapped row is
 * looked up at the same position in the shared courses list, and ProvinceActivity starts with that
 * course's id and plain-text name. No connection, a non-200 reply or a failed call all end in
 * failureDialog.
 */
package com.albevia.allresults.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.GridAdapter;
import app.ads.AppUtils;
import app.decoration.ItemSpacingDecoration;
import app.network.ApiService;
import app.touch.RecyclerTouchListener;

import com.beeducated.pk.result.R;
import com.albevia.allresults.model.Course;
import com.albevia.allresults.model.CourseResponse;
import com.albevia.allresults.model.DataRequest;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The course list: a tapped course (the app calls it a class) opens its provinces.
 */
public class MainActivity extends AppCompatActivity {
    private RecyclerView courseList;
    private ApiService apiService;
    private ProgressBar progressBar;
    /**
     * Replaced by the server's list on success. The tap listener indexes it by row position, which
     * matches the grid because the adapter is given this same list.
     */
    private ArrayList<Course> courses;
    /**
     * The intent that opened this screen, kept so that Retry can start an identical one.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.my_tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.logo);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
        ((TextView) findViewById(R.id.header_text)).setTypeface(face);
        ((TextView) findViewById(R.id.select_class)).setTypeface(face);

        courseList = findViewById(R.id.grid_course_list);
        courses = new ArrayList<>();
        progressBar = findViewById(R.id.progressbar_course);
        // Stays visible until a reply or a failure arrives. On the no-network path nothing hides
        // it, so it stays behind the dialog.
        progressBar.setVisibility(View.VISIBLE);
        intent = getIntent();

        if (AppUtils.isNetworkAvailable(this)) {
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            // Retrofit rejects a base URL whose path does not end in a slash, so the assembled
            // value must end with one for build() to succeed.
            retrofitBuilder.baseUrl("https://www." + AppUtils.brandPrefix + "pk/" + AppUtils.apiPath);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            apiService = retrofitBuilder.build().create(ApiService.class);

            courseList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            // The call is asynchronous and Retrofit delivers its callbacks on the main thread. The
            // reply therefore cannot arrive before onCreate returns and the touch listener below
            // is in place.
            loadCourses();

            courseList.addOnItemTouchListener(new RecyclerTouchListener(this, courseList, new RecyclerTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent nextIntent = new Intent(MainActivity.this, ProvinceActivity.class);
                    nextIntent.putExtra("course_id", courses.get(position).getId());
                    // The name goes through AppUtils.fromHtml and then toString, so
                    // ProvinceActivity receives plain text, for example "Matric" in BrowseTest.
                    nextIntent.putExtra("class_name", AppUtils.fromHtml(courses.get(position).getName()).toString());
                    startActivity(nextIntent);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
        } else {
            failureDialog("No Internet connection.", "You have no internet connection").show();
        }
    }

    private void loadCourses() {
        DataRequest dataRequest = new DataRequest();
        dataRequest.setTag(AppUtils.appTitle + "@" + AppUtils.labelSuffix);
        dataRequest.setLabel(AppUtils.appLabel + "@" + AppUtils.labelTag);
        apiService.getCourses(dataRequest).enqueue(new Callback<CourseResponse>() {
            @Override
            public void onResponse(Call<CourseResponse> call, Response<CourseResponse> response) {
                progressBar.setVisibility(View.GONE);
                // Only exactly 200 counts as success; any other status, even another 2xx, shows
                // the no-data dialog.
                if (response.code() == 200) {
                    // The cast holds because Gson builds List fields as ArrayList.
                    courses = (ArrayList<Course>) response.body().getCourses();
                    int space = (int) AppUtils.dpToPx(getResources().getDimension(R.dimen.grid_top_margin), MainActivity.this);
                    courseList.addItemDecoration(new ItemSpacingDecoration(space));
                    courseList.setAdapter(new GridAdapter(MainActivity.this, courses));
                } else {
                    failureDialog("No Data Found!", "Currently data is not found, please try again later ").show();
                }
            }

            @Override
            public void onFailure(Call<CourseResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.d("ret", "" + t.getMessage());
                // EOFException is itself an IOException, but it signals a body that ended early
                // rather than a lost connection, so it is shown as missing data. Other I/O
                // failures, such as a refused connection, count as no internet.
                if (t instanceof IOException && !(t instanceof EOFException)) {
                    failureDialog("No Internet connection.", "You have no internet connection").show();
                } else {
                    failureDialog("No Data Found!", "Currently data is not found, please try again later ").show();
                }
            }
        });
    }

    /**
     * The dialog of a failed load: Retry opens this screen again, Cancel closes it.
     */
    private AlertDialog.Builder failureDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog is not cancelable, so Back or a touch outside cannot dismiss it and the user
        // must pick Retry or Cancel.
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
                // Finishing first and then starting the saved intent runs onCreate afresh,
                // including the connectivity check and a new request.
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
        return builder;
    }
}
