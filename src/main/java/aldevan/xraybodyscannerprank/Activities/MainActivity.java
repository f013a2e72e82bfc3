/*
 * Presents eight tappable pictures. A tap records the chosen one (1 to 8) in
 * AppState.selectedImage, makes sure the camera permission is granted, opens the square camera and
 * shows an interstitial ad if one is loaded. Request codes chain the steps: 1 leads from the
 * permission to the camera, and 0 returns a photo URI that is stored in AppState.imageUri and
 * handed to ResultActivity. Code 111 then finishes this screen with RESULT_OK. The one ad object
 * is reloaded after each dismissal.
 */
package aldevan.xraybodyscannerprank.Activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.desmond.squarecamera.CameraActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import aldevan.xraybodyscannerprank.R;
import aldevan.xraybodyscannerprank.common.AppState;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener {
    ImageView manImage1;
    ImageView manImage2;
    ImageView manImage3;
    ImageView manImage4;
    ImageView manImage5;
    ImageView manImage6;
    ImageView manImage7;
    ImageView manImage8;

    /**
     * Created once in setupInterstitialAd with this activity as its listener, so a dismissal
     * triggers the next load.
     */
    private InterstitialAd interstitialAd;


    /**
     * Request code 1 is the code that onRequestPermissionsResult checks before it opens the
     * camera.
     */
    private void requestPermission(String permissionName){
        ActivityCompat.requestPermissions(this, new String[]{permissionName}, 1);
    }

    /**
     * Ok asks for the permission again; Cancel only closes the dialog, so the camera is not opened
     * for that tap.
     */
    private void showPermissionRationale(String message, final String permissionName){
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(permissionName);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    private void initManImages() {
        manImage1 = findViewById(R.id.iv1);
        manImage1.setOnClickListener(this);
        manImage2 = findViewById(R.id.iv2);
        manImage2.setOnClickListener(this);
        manImage3 = findViewById(R.id.iv3);
        manImage3.setOnClickListener(this);
        manImage4 = findViewById(R.id.iv4);
        manImage4.setOnClickListener(this);
        manImage5 = findViewById(R.id.iv5);
        manImage5.setOnClickListener(this);
        manImage6 = findViewById(R.id.iv6);
        manImage6.setOnClickListener(this);
        manImage7 = findViewById(R.id.iv7);
        manImage7.setOnClickListener(this);
        manImage8 = findViewById(R.id.iv8);
        manImage8.setOnClickListener(this);

        // String.matches treats the male resource string as a regular expression that must match
        // the whole of genderName, not as a plain equality or substring test.
        if (AppState.genderName.matches(getResources().getString(R.string.male))) {

            manImage1.setImageResource(R.mipmap.man2);
            manImage2.setImageResource(R.mipmap.man3);
            manImage3.setImageResource(R.mipmap.man4);
            manImage4.setImageResource(R.mipmap.man5);
            manImage5.setImageResource(R.mipmap.man6);
            manImage6.setImageResource(R.mipmap.man7);
            manImage7.setImageResource(R.mipmap.man8);
            manImage8.setImageResource(R.mipmap.man9);

        } else {

            manImage1.setImageResource(R.mipmap.man2);
            manImage2.setImageResource(R.mipmap.man3);
            manImage3.setImageResource(R.mipmap.man4);
            manImage4.setImageResource(R.mipmap.man5);
            manImage5.setImageResource(R.mipmap.man6);
            manImage6.setImageResource(R.mipmap.man7);
            manImage7.setImageResource(R.mipmap.man8);
            manImage8.setImageResource(R.mipmap.man9);
        }

    }

    private void checkCameraPermission(){
        // There are three outcomes: if the permission is already granted the camera opens at once;
        // after a denial where a rationale is due, the dialog comes first; otherwise the system
        // prompt appears and onRequestPermissionsResult continues the flow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)){
                showPermissionRationale("Test", Manifest.permission.CAMERA);
            } else {
                requestPermission(Manifest.permission.CAMERA);
            }
        } else{
            openCamera();
        }
    }

    private void openCamera(){
        Intent intent = new Intent(this, CameraActivity.class);
        // The camera screen receives AppState.gender under the extra key gender, and request code
        // 0 routes its result in onActivityResult.
        intent.putExtra("gender", AppState.gender);
        startActivityForResult(intent, 0);
    }
    private void setupInterstitialAd () {
        // The placement id comes from the fb_interstitial string resource; loading starts at once
        // so that an ad may be ready by the first tap.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(this);
        loadInterstitialAd();
    }

    private void showInterstitialAd () {
        // An ad is shown only when the ad object exists and isAdLoaded() is true. Otherwise the
        // click goes ahead without an ad.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadInterstitialAd () {

        // Needs interstitialAd to be set, so this may only run after setupInterstitialAd has
        // created it.
        interstitialAd.loadAd();
    }
    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError error) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // After an interstitial has been shown it is reloaded here, so later taps can show another
        // one.
        loadInterstitialAd();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK, such as backing out of the camera, leaves this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // Expects the camera result to carry the photo URI as its data; the URI is kept in
                // AppState and also passed on as a string extra.
                AppState.imageUri = data.getData();
                Intent intent = new Intent(this, ResultActivity.class);
                intent.putExtra("imageUri", AppState.imageUri.toString());
                startActivityForResult(intent, 111);
            } else if (requestCode == 111) {
                // Passes the success of ResultActivity up to this screen's caller and closes this
                // screen.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes the screen with the default result, unlike the success path, which sets
        // RESULT_OK.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each picture case stores its 1-based index and then starts the permission and camera
            // flow; the ad request comes only after that flow has been started.
            case R.id.iv1:
                AppState.selectedImage = 1;
                checkCameraPermission();
                showInterstitialAd();
                break;
            case R.id.iv2:

                AppState.selectedImage = 2;
                checkCameraPermission();
                showInterstitialAd();
                break;
            case R.id.iv3:
                AppState.selectedImage = 3;
                checkCameraPermission();
                showInterstitialAd();
                break;
            case R.id.iv4:
                AppState.selectedImage = 4;
                checkCameraPermission();
                showInterstitialAd();
                break;
            case R.id.iv5:
                AppState.selectedImage = 5;
                checkCameraPermission();
                showInterstitialAd();
                break;
            case R.id.iv6:
                AppState.selectedImage = 6;
                checkCameraPermission();
                showInterstitialAd();
                break;
            case R.id.iv7:
                AppState.selectedImage = 7;
                checkCameraPermission();
                showInterstitialAd();
                break;
            case R.id.iv8:
                AppState.selectedImage = 8;
                checkCameraPermission();
                showInterstitialAd();
                break;
            // Any other id has no effect.
            default:

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initManImages();
        // Images and listeners are bound before the ad is set up; a tap that comes before any ad
        // has loaded simply gets no ad.
        setupInterstitialAd();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only a single granted result opens the camera; a denial or an empty array, as
                // from an interrupted request, does nothing.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            }

            default:
                // Other request codes go to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
