/*
 * Tests the body picker as reached from the start screen's Male button. It covers the eight body
 * images, closing the screen, the camera-permission flow, the path from a tapped body through the
 * camera to the result screen, and the interstitial ad. InterstitialAd is replaced by
 * ShadowInterstitialAd, so no ad network is contacted. The test counts loads and shows, and it
 * decides whether an ad counts as loaded. Each test gets a fresh MainActivity from the setup
 * method.
 */
package aldevan.xraybodyscannerprank.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.desmond.squarecamera.CameraActivity;
import com.facebook.ads.InterstitialAd;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;

import aldevan.xraybodyscannerprank.R;
import aldevan.xraybodyscannerprank.common.AppState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowInterstitialAd.class)
public class MainActivityTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private MainActivity main;

    /** The body picker as the start screen opens it after Male. */
    @Before
    public void openFromStartScreen() {
        StartActivity start = StartActivityTest.launch();
        start.findViewById(R.id.btnMale).performClick();
        // Building from the intent the start screen fired means AppState holds Male's values,
        // gender 0, when the picker is created.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Idling the main looper runs any work the click posted to the main thread before the test
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up a resource id by name, so the loop below can build the numbered view and image
     * names.
     */
    private int id(String name, String type) {
        return main.getResources().getIdentifier(name, type, main.getPackageName());
    }

    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean cameraOpened() {
        // Drains every started intent, so one call consumes them all. A later call sees only
        // starts made after it.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (new ComponentName(main, CameraActivity.class).equals(started.getComponent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsEightBodiesAndItsBackControlCloses() {
        for (int i = 1; i <= 8; i++) {
            ImageView view = main.findViewById(id("iv" + i, "id"));
            // View ivN is expected to show image man(N+1): iv1 shows man2 and iv8 shows man9. This
            // is the same order as ResultActivity's XRAY_IMAGES.
            assertEquals(id("man" + (i + 1), "mipmap"), shadowOf(view.getDrawable()).getCreatedFromResId());
        }
        tap(R.id.iv_back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backCloses() {
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void photoOfAPickedBodyEndsInTheResultAndFinishesWithOk() {
        // Granting the permission first lets the tap go straight to the camera instead of asking.
        shadowOf(main.getApplication()).grantPermissions(CAMERA);
        tap(R.id.iv3);
        assertEquals(3, AppState.selectedImage);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, camera.requestCode);
        assertEquals(0, camera.intent.getIntExtra("gender", -1));

        // The camera activity is actually run, so its real result code and Uri are fed back to the
        // picker.
        ShadowActivity device = shadowOf(Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get());
        shadowOf(main).receiveResult(camera.intent, device.getResultCode(), device.getResultIntent());
        assertEquals(device.getResultIntent().getData(), AppState.imageUri);

        ShadowActivity.IntentForResult result = shadowOf(main).getNextStartedActivityForResult();
        // The picker then starts ResultActivity under request code 111. selectedImage 3 selects
        // XRAY_IMAGES[2], which is man4.
        assertEquals(111, result.requestCode);
        ResultActivity shown = Robolectric.buildActivity(ResultActivity.class, result.intent).setup().get();
        ImageView xray = shown.findViewById(R.id.ivXray);
        assertEquals(R.mipmap.man4, shadowOf(xray.getDrawable()).getCreatedFromResId());
        // ivPhoto has a drawable only if the picture at the returned Uri was decoded.
        assertNotNull(((ImageView) shown.findViewById(R.id.ivPhoto)).getDrawable());

        shown.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());
        // Feeding Done's RESULT_OK back is expected to finish the picker with RESULT_OK as well.
        shadowOf(main).receiveResult(result.intent, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
    }

    @Test
    public void withoutPermissionItIsAskedAndOnlyAGrantOpensTheCamera() {
        tap(R.id.iv1);
        // Without a grant, the tap asks for CAMERA under request code 1. A denial reply opens
        // nothing; a grant reply with that code opens the camera.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertFalse(cameraOpened());
        main.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(cameraOpened());
        main.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(cameraOpened());
    }

    @Test
    public void aRationaleDialogsOkAsksAgainAndItsCancelDoesNothing() {
        // When a rationale is due, the tap shows a dialog instead of asking. Cancel asks for
        // nothing, and OK asks under request code 1.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA[0], true);
        tap(R.id.iv2);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getLastRequestedPermission());
        tap(R.id.iv2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    /** The ad network's interstitial without its network: it counts loads and shows. */
    @Implements(InterstitialAd.class)
    public static class ShadowInterstitialAd {
        /**
         * Counters read back by the ad test. The test sets loaded itself to choose what isAdLoaded
         * returns.
         */
        int loads;
        int shows;
        boolean loaded;

        @Implementation
        protected void loadAd() {
            loads++;
        }

        @Implementation
        protected boolean isAdLoaded() {
            return loaded;
        }

        @Implementation
        protected boolean show() {
            // Counts the show and reports success, since ++shows is always at least 1.
            return ++shows > 0;
        }
    }

    @Test
    public void adLoadedOnOpenIsShownOnATapAndLoadedAgain() throws Exception {
        // The ad field is private, so it is read by reflection to reach its shadow.
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(main);
        ShadowInterstitialAd shadow = Shadow.extract(ad);
        // One load is expected from opening the screen. A tap before the ad counts as loaded shows
        // nothing, and a tap after shows it. Dismissal loads again, for two loads in all.
        assertEquals(1, shadow.loads);
        tap(R.id.iv5);
        assertEquals(0, shadow.shows);
        shadow.loaded = true;
        tap(R.id.iv5);
        assertEquals(1, shadow.shows);
        main.onInterstitialDismissed(ad);
        assertEquals(2, shadow.loads);
    }
}
