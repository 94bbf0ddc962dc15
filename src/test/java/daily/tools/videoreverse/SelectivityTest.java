/*
 * Robolectric tests of the Selectivity entry screen, run against AppListServer, a local HTTP
 * server started once for the class that serves the app-list file. Before each test, AsyncTasks
 * are set to run inline, storage permission is granted and the shared AppItem list is emptied, so
 * no test sees apps fetched by another. Each launch sets up the activity and then idles the main
 * looper, so posted work such as ad callbacks and task results has run before the asserts. The
 * cases cover the privacy checkbox, the ad views, the permission request, the Next button, the
 * promoted-apps grid and the offline case.
 */
package daily.tools.videoreverse;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import example.apps.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.junit.*;
import org.junit.rules.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SelectivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        AppListServer.start(AppListServer.APP_LIST);
    }

    @AfterClass
    public static void stopServing() {
        AppListServer.stop();
    }

    @Before
    public void setUp() {
        // With tasks running inline and the idle in launch, the app-list fetch and the icon
        // downloads are done when launch returns, so cells and drawables can be asserted at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        AppItem.getAppList().clear();
    }

    private static Selectivity launch() {
        Selectivity screen = Robolectric.buildActivity(Selectivity.class).setup().get();
        // Delivers what tasks and ad views posted to the main thread during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void privacyCheckboxOpensThePolicyAndStaysTickedAndDisabledOnNextLaunch() {
        Selectivity screen = launch();
        CheckBox box = screen.findViewById(R.id.chp);
        box.performClick();
        Intent policy = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://apps.example/privacy-policy.html", policy.getDataString());
        assertTrue(box.isChecked());

        // A second launch must read back the accepted state: checked and disabled.
        CheckBox later = launch().findViewById(R.id.chp);
        assertTrue(later.isChecked());
        assertFalse(later.isEnabled());
    }

    @Test
    public void loadedNativeAdShowsItsFrameAndHidesTheBanner() {
        Selectivity screen = launch();
        // The native ad's parent frame is what must turn visible once the ad reports loaded, while
        // the banner is hidden.
        assertEquals(View.VISIBLE, ((View) screen.findViewById(R.id.adsView).getParent()).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void storagePermissionIsAskedAndAskedAgainOnlyWhileRefused() {
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        Selectivity screen = launch();
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(112, asked.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // A refusal must trigger a fresh request, seen as a different PermissionsRequest object
        // with the same code.
        answer(screen, PERMISSION_DENIED);
        PermissionsRequest again = shadowOf(screen).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertEquals(112, again.requestCode);

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        answer(screen, PERMISSION_GRANTED);
        // After a grant no new request is made: the last request is still the same object, and a
        // new launch with the permission held asks nothing.
        assertSame(again, shadowOf(screen).getLastRequestedPermission());
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    /** The user answers the system's permission dialog. */
    private static void answer(Selectivity screen, int result) {
        // The permission request appears as a started activity; replying to it with the names and
        // results extras reports the user's choice back to the screen.
        Intent dialog = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void nextOpensTheMainScreenAndBackStays() {
        Selectivity screen = launch();
        // Back must not close this screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        ArrayList<View> next = new ArrayList<View>();
        // The Next button is found by its text, not by an id.
        screen.getWindow().getDecorView().findViewsWithText(next, "Next", View.FIND_VIEWS_WITH_TEXT);
        next.get(0).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void promotedAppsShowWithIconsOpenTheirStorePageAndReachTheMainScreen() {
        Selectivity screen = launch();
        GridView grid = screen.findViewById(R.id.adGrid);
        String[] names = {"Red Notes", "Green Clock", "Purple Paint"};
        // The cells must show these names in this order, each with an icon drawable set.
        assertEquals(names.length, grid.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.app_name)).getText().toString());
            assertNotNull(((ImageView) cell.findViewById(R.id.app_icon)).getDrawable());
        }
        // Tapping the second cell must open the store page for that app's package.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("market://details?id=example.apps.clock",
                shadowOf(screen).getNextStartedActivity().getDataString());

        // A MainActivity launched afterwards must hold the same three apps, so the fetched list
        // outlives the screen that fetched it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, main.apps.size());
        assertEquals("example.apps.paint", main.apps.get(2).getPackageName());
    }

    @Test
    public void aSinglePromotedAppOpensItsStorePageWhenTapped() throws Exception {
        File one = tmp.newFile();
        Files.write(one.toPath(), ("{\"app_list\":[{\"app_name\":\"Red Notes\",\"package_name\":\"example.apps.notes\","
                + "\"infinity_icon\":\"http://apps.example/icons/red.png\"}]}").getBytes());
        // Restarting the server on a one-app file replaces the class-wide server; the finally
        // block restores the default list for the remaining tests.
        AppListServer.start(one);
        try {
            Selectivity screen = launch();
            GridView grid = screen.findViewById(R.id.adGrid);
            assertEquals(1, grid.getChildCount());
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            assertEquals("market://details?id=example.apps.notes", shadowOf(screen).getNextStartedActivity().getDataString());
        } finally {
            AppListServer.start(AppListServer.APP_LIST);
        }
    }

    @Test
    public void offlineShowsNoInternetAndFetchesNothing() {
        // With no active network the screen must show the no-internet view, set no grid adapter
        // and send no list request, which the server's unchanged counter confirms.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int requests = AppListServer.listRequests();
        Selectivity screen = launch();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nointernet).getVisibility());
        assertNull(((GridView) screen.findViewById(R.id.adGrid)).getAdapter());
        assertEquals(requests, AppListServer.listRequests());
    }
}
