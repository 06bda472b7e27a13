// The start: plays the phone for the app under Robolectric. It starts ResultsServer, launches the
// app's launcher activity, opens each activity that the app starts and prints each screen; its
// arguments are row texts to tap in turn on the screens that list them.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.beeducated.pk.result.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

public class Launcher {

    public static void main(String[] args) {
        // What surefire sets for the tests (pom.xml).
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("launcher.taps", String.join("\n", args));
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {

        @Test
        public void walk() throws Exception {
            ResultsServer.startAsProxy();
            Deque<String> taps = new ArrayDeque<>(Arrays.asList(System.getProperty("launcher.taps").split("\n")));
            taps.remove("");

            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // The activity is built directly with setup(), without the task and back stack that a
            // phone's launcher would create.
            Activity screen = Robolectric.buildActivity(type, launch).setup().get();
            while (true) {
                final Activity shown = screen;
                Host.waitFor(() -> ready(shown));
                print(screen);
                Activity next = Host.openStarted(screen);
                if (next != null) {
                    screen = next;
                    continue;
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A shown dialog ends the walk, whereas a phone would keep it open for the user to
                // press Retry or Cancel.
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("  dialog: " + Host.visibleTexts(dialog.getWindow().getDecorView()));
                    return;
                }
                RecyclerView list = findList(screen);
                if (taps.isEmpty() || list == null) return;
                String row = taps.poll();
                System.out.println("  tap: " + row);
                Host.tap(list, row);
                Host.waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
                screen = Host.openStarted(screen);
            }
        }

        /** A screen is ready when it starts another, shows a dialog or has its data. */
        private static boolean ready(Activity screen) {
            if (shadowOf(screen).peekNextStartedActivity() != null) return true;
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) return true;
            for (int id : new int[]{R.id.progressbar_course, R.id.progressbar_province, R.id.progressbar_board}) {
                ProgressBar progress = screen.findViewById(id);
                if (progress != null) return progress.getVisibility() != ProgressBar.VISIBLE && findList(screen).getChildCount() > 0;
            }
            return !Host.visibleTexts(screen.findViewById(android.R.id.content)).isEmpty();
        }

        private static RecyclerView findList(Activity screen) {
            for (int id : new int[]{R.id.grid_course_list, R.id.grid_province_list, R.id.grid_board_list}) {
                if (screen.findViewById(id) != null) return screen.findViewById(id);
            }
            return null;
        }

        private static void print(Activity screen) {
            System.out.println("[" + screen.getClass().getSimpleName() + "]");
            for (String text : Host.visibleTexts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
    }
}
