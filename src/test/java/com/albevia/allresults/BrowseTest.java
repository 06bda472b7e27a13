/*
 * Robolectric tests of the browse path from course to province to board to result, run against
 * ResultsServer started as a proxy, and of the failure dialogs. The helpers open any screen with
 * every extra set, wait for a list to fill, and wait for the newest dialog to show. The work is
 * asynchronous, so each check waits through Host.waitFor, which runs the main looper. The tests
 * walk from the splash to a result page, go back through a WebView's history, cancel the
 * no-network dialog on every screen, retry after missing data, and point the proxy at a port that
 * cannot answer.
 */
package com.albevia.allresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.albevia.allresults.Activities.MainActivity;
import com.albevia.allresults.Activities.ProvinceActivity;
import com.albevia.allresults.Activities.ResultActivity;
import com.albevia.allresults.Activities.SaplashScreenActivity;
import com.albevia.allresults.Activities.SelectBoardActivity;
import com.beeducated.pk.result.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.Host;
import stubs.ResultsServer;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void startServer() throws Exception {
        ResultsServer.startAsProxy();
    }

    private static RecyclerView loadedList(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // Waits for child views, since rows appear only after the server's reply has been handled
        // on the main looper.
        Host.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Every screen gets every extra it might read, so one helper serves all four screens; the
     * class and province names are always Matric and Punjab.
     */
    private static Activity open(Class<? extends Activity> type, int courseId, int provinceId, int boardId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("course_id", courseId).putExtra("province_id", provinceId).putExtra("board_id", boardId)
                .putExtra("class_name", "Matric").putExtra("province_name", "Punjab");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static AlertDialog shownDialog() throws InterruptedException {
        // ShadowDialog keeps the latest dialog shown by any screen, so this also catches dialogs
        // raised from asynchronous callbacks.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void walksFromTheCoursesToABoardsResult() throws Exception {
        Activity splash = Robolectric.buildActivity(SaplashScreenActivity.class).setup().get();
        // The splash posts its start 2000 ms ahead. waitFor advances the looper clock 100 ms per
        // round, so about 20 rounds pass before the start is queued.
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity courses = Host.openStarted(splash);
        assertTrue(courses instanceof MainActivity);
        RecyclerView courseList = loadedList(courses, R.id.grid_course_list);
        // Host.visibleTexts returns row texts in child order, so the list also checks the order in
        // which the courses arrive.
        assertEquals(Arrays.asList("Matric", "Intermediate", "Graduation"), Host.visibleTexts(courseList));

        Host.tap(courseList, "Matric");
        Activity provinces = Host.openStarted(courses);
        // Tapping "Matric" must pass course id 1 and the plain name on to the province screen.
        assertEquals(1, provinces.getIntent().getIntExtra("course_id", 0));
        assertEquals("Matric", provinces.getIntent().getStringExtra("class_name"));
        RecyclerView provinceList = loadedList(provinces, R.id.grid_province_list);
        assertEquals(Arrays.asList("Punjab", "Sindh", "Khyber Pakhtunkhwa"), Host.visibleTexts(provinceList));

        Host.tap(provinceList, "Punjab");
        // A province tap does not start the next screen at once, so the test waits until the start
        // has been queued.
        Host.waitFor(() -> shadowOf(provinces).peekNextStartedActivity() != null);
        Activity boards = Host.openStarted(provinces);
        assertTrue(boards instanceof SelectBoardActivity);
        assertEquals(Arrays.asList("Lahore Board", "Multan Board"), Host.visibleTexts(loadedList(boards, R.id.grid_board_list)));

        Host.tap(loadedList(boards, R.id.grid_board_list), "Lahore Board");
        Host.waitFor(() -> shadowOf(boards).peekNextStartedActivity() != null);
        Activity result = Host.openStarted(boards);
        TextView header = result.findViewById(R.id.chk_result_text);
        // The header stays empty until the result reply arrives, so its text is a sign that the
        // reply has been handled.
        Host.waitFor(() -> header.getText().length() > 0);
        assertEquals("Check Punjab Matric Class Anuual Result", header.getText().toString());
        // The WebView must be loaded with the page address from the result reply.
        assertEquals("http://www.acmeapps.pk/results/matric/lahore.html",
                ((WebView) result.findViewById(R.id.result_webview)).getUrl());
    }

    @Test
    public void supplyResultAndBackThroughThePageHistory() throws Exception {
        // Board 12 is expected to give the supply result rather than the annual one.
        Activity result = open(ResultActivity.class, 1, 1, 12);
        TextView header = result.findViewById(R.id.chk_result_text);
        Host.waitFor(() -> header.getText().length() > 0);
        assertEquals("Check Punjab Matric Class Supply Result", header.getText().toString());

        WebView page = result.findViewById(R.id.result_webview);
        // The page's history after a followed link.
        shadowOf(page).pushEntryToHistory(page.getUrl());
        // With two entries, the first Back is spent on one goBack in the WebView and the screen
        // stays open; the second Back finishes it.
        shadowOf(page).pushEntryToHistory("http://www.acmeapps.pk/results/matric/multan-2.html");
        result.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(result.isFinishing());
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }

    @Test
    public void withoutNetworkEachScreenOffersRetryAndCancel() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, each screen's connectivity check fails before any request is
        // made, so the ids passed below do not matter.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Class<? extends Activity> type : Arrays.asList(MainActivity.class, ProvinceActivity.class,
                SelectBoardActivity.class, ResultActivity.class)) {
            Activity screen = open(type, 1, 1, 11);
            AlertDialog dialog = shownDialog();
            assertTrue(Host.visibleTexts(dialog.getWindow().getDecorView()).contains("No Internet connection."));
            // Cancel must finish the screen and start nothing, which tells it apart from Retry.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(type.getSimpleName(), screen.isFinishing());
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void missingDataOffersRetryThatReopensTheScreen() throws Exception {
        // Province 3 on the board screen and course 2 with board 13 on the result screen are
        // expected to give no data.
        retryReopens(open(SelectBoardActivity.class, 1, 3, 0));
        retryReopens(open(ResultActivity.class, 2, 1, 13));
    }

    private static void retryReopens(Activity screen) throws InterruptedException {
        AlertDialog dialog = shownDialog();
        assertTrue(Host.visibleTexts(dialog.getWindow().getDecorView()).contains("No Data Found!"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        Intent again = shadowOf(screen).getNextStartedActivity();
        // filterEquals ignores extras, so the next line compares the extras separately, through
        // their printed form.
        assertTrue(again.filterEquals(screen.getIntent()));
        assertEquals(screen.getIntent().getExtras().toString(), again.getExtras().toString());
    }

    @Test
    public void anUnreachableServerShowsNoInternet() throws Exception {
        String port = System.getProperty("https.proxyPort");
        // Pointing the HTTPS proxy at port 1 makes the connection fail with an I/O error that is
        // not an EOFException, so the screen should report no internet.
        System.setProperty("https.proxyPort", "1");
        try {
            open(ProvinceActivity.class, 1, 0, 0);
            assertTrue(Host.visibleTexts(shownDialog().getWindow().getDecorView()).contains("No Internet connection."));
        } finally {
            // Restoring the port keeps ResultsServer reachable for the tests that follow.
            System.setProperty("https.proxyPort", port);
        }
    }
}
