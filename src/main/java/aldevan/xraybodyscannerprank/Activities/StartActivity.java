/*
 * Runs the start screen. Each gender button stores that gender's display name and number in the
 * static AppState fields, then opens MainActivity for a result under request code 0. The intent
 * carries no extras, so the choice reaches the body picker only through AppState. The back key
 * opens ExitActivity under request code 1.
 */
package aldevan.xraybodyscannerprank.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import aldevan.xraybodyscannerprank.R;
import aldevan.xraybodyscannerprank.common.AppState;

/**
 * The start screen: the user picks a gender, then the body picker opens.
 */
public class StartActivity extends AppCompatActivity {
    Button maleButton;
    Button femaleButton;

    private void bindButtons() {
        maleButton = findViewById(R.id.btnMale);
        femaleButton = findViewById(R.id.btnFemale);

        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 and 1 are the gender numbers that AppState documents.
                openBodyPicker(R.string.male, 0);
            }
        });

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBodyPicker(R.string.female, 1);
            }
        });
    }

    /**
     * AppState is filled before the start, so the values are already in place when MainActivity is
     * created.
     */
    private void openBodyPicker(int genderNameId, int gender) {
        AppState.genderName = getString(genderNameId);
        AppState.gender = gender;
        startActivityForResult(new Intent(this, MainActivity.class), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        bindButtons();
    }

    /**
     * Back asks through ExitActivity whether to leave; its RESULT_OK closes the app.
     */
    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK finishes this screen. A canceled exit screen, or any
        // result from the body picker under code 0, leaves it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
