/*
 * Tests the exit screen end to end. Each test starts a local app-link HTTP server, points
 * ApiClient at it through the "applink.base" property, and opens the exit screen the way the start
 * screen's back key does. It then polls the main looper until the server's answer has reached the
 * grid. The UrlConfig lists are static and survive between tests, so they are cleared before each
 * test. The server is stopped after each test.
 */
package aldevan.xraybodyscannerprank.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.*;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import aldevan.xraybodyscannerprank.R;
import aldevan.xraybodyscannerprank.network.UrlConfig;
import applink.AppLinkServer;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    /**
     * The first test relies on this file yielding Blue App, Green App and Red App, in that order,
     * for this app's id.
     */
    private static final Path APPS = Paths.get("stubs/applink/apps.tsv");
    private HttpServer server;
    private ExitActivity exit;
    private GridView grid;

    @Before
    public void clearLists() {
        UrlConfig.appLinks.clear();
        UrlConfig.iconLinks.clear();
        UrlConfig.appNames.clear();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Opens the exit screen as the start screen's back does, against a server for dataFile. */
    private void open(Path dataFile) throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next line to build
        // the base address.
        server = AppLinkServer.start(0, dataFile);
        System.setProperty("applink.base", "http://127.0.0.1:" + server.getAddress().getPort());
        StartActivity start = StartActivityTest.launch();
        start.onBackPressed();
        // The exit screen is built from the very intent the start screen fired, so that intent is
        // exercised too.
        exit = Robolectric.buildActivity(ExitActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        grid = exit.findViewById(R.id.backActivityAppGrid);
    }

    private static boolean waitFor(BooleanSupplier condition) throws Exception {
        // Polls up to 100 times, 50 ms apart, about five seconds in all. Each round runs queued
        // main-thread tasks, so results posted from background threads take effect.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    @Test
    public void showsTheFetchedAppsOpensATappedOneAndReusesThemNextTime() throws Exception {
        open(APPS);
        assertTrue(waitFor(() -> grid.getChildCount() == 3));
        assertEquals(Arrays.asList("Blue App", "Green App", "Red App"), UrlConfig.appNames);
        View cell = grid.getChildAt(1);
        assertEquals("Green App", ((TextView) cell.findViewById(R.id.tvName)).getText().toString());
        ImageView icon = cell.findViewById(R.id.ivIcon);
        assertTrue(waitFor(() -> icon.getDrawable() != null));

        grid.performItemClick(cell, 1, 1);
        Intent view = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=example.greenapp"), view.getData());
        // Once activity checking is on, the next start of the market link finds no handler. The
        // second tap is then expected to show the toast instead.
        shadowOf(exit.getApplication()).checkActivities(true);
        grid.performItemClick(cell, 1, 1);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        // The lists are not cleared between the two opens. The second server reads a data file
        // that does not exist, yet the grid is expected to show the three apps already stored.
        server.stop(0);
        open(Paths.get("none"));
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(3, UrlConfig.appLinks.size());
    }

    @Test
    public void anEntryMissingAKeyKeepsTheOnesBeforeAndShowsNoGrid() throws Exception {
        Path data = Files.createTempFile("apps", ".tsv");
        // The second line has an empty icon value, so the server omits icon_link for that entry.
        Files.write(data, Arrays.asList(UrlConfig.appId + "\tOne\tmarket://one\tx", UrlConfig.appId + "\tTwo\tm\t"));
        open(data);
        assertTrue(waitFor(() -> UrlConfig.appNames.size() == 1));
        // The fixed wait gives any later update time to land before the assertions, since waitFor
        // only proves the first entry arrived.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("market://one"), UrlConfig.appLinks);
        assertNull(grid.getAdapter());
    }

    @Test
    public void offlineTheGridIsHidden() throws Exception {
        // With no active network reported, the grid is expected to be INVISIBLE right after setup,
        // without any waiting.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open(APPS);
        assertEquals(View.INVISIBLE, grid.getVisibility());
    }

    @Test
    public void yesGivesOkNoGivesNothingAndBackIsIgnored() throws Exception {
        open(APPS);
        // Back on the exit screen is expected to do nothing; the buttons are what end it.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        // Yes is pressed after No has already finished the screen, and the recorded result still
        // changes to RESULT_OK.
        exit.findViewById(R.id.btnYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
    }
}
