/*
 * Tests the start screen through the launcher's own intent. Picking a gender fills AppState and
 * opens the body picker. Back opens the exit screen, whose result decides whether the start screen
 * closes. launch() is shared with the other activity tests, so they all begin where a user would.
 */
package aldevan.xraybodyscannerprank.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aldevan.xraybodyscannerprank.R;
import aldevan.xraybodyscannerprank.common.AppState;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** The app as the launcher starts it. */
    static StartActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails when the manifest's launcher activity is not StartActivity, so every caller of
        // launch() also checks the manifest.
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    @Test
    public void pickingAGenderOpensTheBodyPicker() {
        StartActivity start = launch();
        start.findViewById(R.id.btnFemale).performClick();
        // The Female button is expected to store its display string, "Female", and gender 1.
        assertEquals("Female", AppState.genderName);
        assertEquals(1, AppState.gender);
        Intent opened = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void backOpensTheExitScreenAndItsOkCloses() {
        StartActivity start = launch();
        start.onBackPressed();
        Intent exit = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // A canceled exit keeps the screen open. Only the later RESULT_OK finishes it.
        shadowOf(start).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertFalse(start.isFinishing());
        shadowOf(start).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(start.isFinishing());
    }
}
