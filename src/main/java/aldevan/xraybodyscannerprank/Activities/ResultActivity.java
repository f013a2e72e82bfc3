/*
 * Builds the result screen. It decodes the picture whose Uri comes in the "imageUri" extra and
 * sets the x-ray image chosen by AppState.selectedImage beside it. Its Done button returns
 * RESULT_OK to the screen that started it. selectedImage is 1-based, so a value of 3 picks
 * XRAY_IMAGES[2], which is man4.
 */
package aldevan.xraybodyscannerprank.Activities;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import aldevan.xraybodyscannerprank.R;
import aldevan.xraybodyscannerprank.common.AppState;

/**
 * Shows the camera's picture with the picked body's x-ray image over it.
 */
public class ResultActivity extends AppCompatActivity {
    // Image N is the one that view ivN shows in MainActivity.
    private static final int[] XRAY_IMAGES = {R.mipmap.man2, R.mipmap.man3, R.mipmap.man4,
            R.mipmap.man5, R.mipmap.man6, R.mipmap.man7, R.mipmap.man8, R.mipmap.man9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Uri picture = Uri.parse(getIntent().getStringExtra("imageUri"));
        try (InputStream in = getContentResolver().openInputStream(picture)) {
            ((ImageView) findViewById(R.id.ivPhoto)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A failed read is only logged. The photo view stays empty, and the x-ray image below
            // is still set.
            e.printStackTrace();
        }
        ((ImageView) findViewById(R.id.ivXray))
                .setImageResource(XRAY_IMAGES[AppState.selectedImage - 1]);

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done always reports RESULT_OK. There is no other way to leave with a result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
