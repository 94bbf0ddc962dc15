/*
 * Starts the app's launcher activity under Robolectric against the local app-list server and lets
 * the main looper run for a while. It then prints the visible view tree as indented text. The
 * launcher class is read from the package manager's launch intent, so the printout follows
 * whichever activity the manifest marks as the launcher.
 */
package daily.tools.videoreverse;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import example.apps.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

/** The README's start command (mvn -q test -Dtest=StartApp); the plain test run leaves it out. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppListServer.start(AppListServer.APP_LIST);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> screen =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
            // 40 rounds of idling plus a 50 ms sleep give background work about two seconds to
            // post its results before printing.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("Screen " + screen.getSimpleName() + " shows:");
            print(activity.getWindow().getDecorView(), "  ");
        } finally {
            AppListServer.stop();
        }
    }

    private static void print(View view, String indent) {
        // Hidden views are skipped together with their whole subtrees.
        if (view.isShown()) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            if (view instanceof ImageView) {
                // An ImageView prints whether a drawable is set instead of any text.
                text = ((ImageView) view).getDrawable() == null ? " (empty)" : " (picture)";
            }
            System.out.println(indent + view.getClass().getSimpleName() + text);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
