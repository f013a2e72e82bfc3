/*
 * Shows an exit screen with a yes button, a no button and a grid of other apps whose taps open
 * their links. The app list lives in three static lists on UrlConfig that are filled together, one
 * index per app, so grid position i maps to the same entry in each list. On the first display the
 * lists are empty, so they are fetched on a background thread and the grid is bound once parsing
 * ends. Later displays reuse the filled lists without a new request. The back key is ignored,
 * leaving the two buttons as the only way out.
 */
package aldevan.xraybodyscannerprank.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import aldevan.xraybodyscannerprank.R;
import aldevan.xraybodyscannerprank.network.ApiClient;
import aldevan.xraybodyscannerprank.network.UrlConfig;
import aldevan.xraybodyscannerprank.ui.adapter.AppGridAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity implements AdapterView.OnItemClickListener, InterstitialAdListener {
    TextView yesButton;
    TextView noButton;
    GridView appGrid;
    boolean loaded = false;

    /**
     * Wires the two answer buttons; it must run after setContentView, because findViewById finds
     * nothing before the layout is inflated.
     */
    private void bindButtons() {
        yesButton = findViewById(R.id.btnYes);
        noButton = findViewById(R.id.btnNo);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller sees RESULT_OK only on this path; the no button below finishes
                // without setting a result, so the caller gets RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void fetchAppLinks() {
        // The lists are cleared before the request so that a repeated fetch cannot append a second
        // copy of each entry; they stay empty until the response is parsed.
        UrlConfig.iconLinks.clear();
        UrlConfig.appNames.clear();
        UrlConfig.appLinks.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The path is a fixed prefix followed by UrlConfig.appId; the empty first argument
                // and the false flag are passed to ApiClient.request as they stand.
                ApiClient.request("", "/app_link/exit1_live_ok/" + UrlConfig.appId, false, new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(int code, String response) {
                        JSONObject object;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);
                        try {
                            object = new JSONObject(response);
                            // Expects a top-level data array whose objects each carry
                            // application_name, application_link and icon_link; a missing key
                            // makes getString throw, which ends the loop, skips showAppGrid and
                            // keeps the entries already added.
                            JSONArray dataArray = object.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject o = dataArray.getJSONObject(i);

                                String application_name = o.getString("application_name");
                                String application_link = o.getString("application_link");
                                String icon_link = o.getString("icon_link");

                                System.out.println("photo_url -" + application_name);
                                System.out.println("photo_url -" + application_link);
                                System.out.println("photo_url -" + icon_link);
                                // The three adds happen together for each item, so the lists keep
                                // equal length and matching indices, which the adapter and the
                                // click handler rely on.
                                UrlConfig.iconLinks.add(icon_link);
                                UrlConfig.appNames.add(application_name);
                                UrlConfig.appLinks.add(application_link);
                            }
                            showAppGrid();
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }

                    // A failed request leaves the lists empty and the grid without an adapter, so
                    // no apps are listed.
                    @Override
                    public void onFailure(int code, String response) {

                    }
                });

            }
        }).start();

    }

    /**
     * Called from onCreate on the UI thread when cached lists exist, and from the fetch thread
     * once parsing has finished.
     */
    private void showAppGrid() {
        final AppGridAdapter adapter =
                new AppGridAdapter(this, UrlConfig.appLinks, UrlConfig.iconLinks, UrlConfig.appNames);
        // The adapter and listener are set on the UI thread because this method can be called
        // from the fetch thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appGrid.setAdapter(adapter);
                appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The grid position is used directly as the index into appLinks; for
                        // example, tapping the third cell (i = 2) opens the third parsed
                        // application_link as an ACTION_VIEW intent.
                        final Uri uri1 =
                                Uri.parse(UrlConfig.appLinks.get(i));
                        final Intent it1 = new Intent(Intent.ACTION_VIEW, uri1);
                        try {
                            startActivity(it1);
                        } catch (ActivityNotFoundException anf) {
                            Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError error) {

    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so the null check
     * reports offline; a network that is still connecting counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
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

    }

    /**
     * Left empty, so the back key neither finishes the screen nor sets a result.
     */
    @Override
    public void onBackPressed() {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        appGrid = findViewById(R.id.backActivityAppGrid);

        // A non-empty icon list means an earlier fetch in this process already filled the lists,
        // so the grid is bound from them without a request.
        if (UrlConfig.iconLinks.size() > 0)
            showAppGrid();
        else
            fetchAppLinks();

        bindButtons();

        // When offline, the grid is made INVISIBLE, which hides it but keeps its space in the
        // layout; the fetch above has already been started either way.
        if (!isNetworkAvailable()) {
            appGrid.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works like the listener set in showAppGrid: position i indexes UrlConfig.appLinks, the link
     * is opened with ACTION_VIEW, and a toast is shown when nothing can handle it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        final Uri uri1 =
                Uri.parse(UrlConfig.appLinks.get(i));
        final Intent it1 = new Intent(Intent.ACTION_VIEW, uri1);
        try {
            startActivity(it1);
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
