/*
 * Shows a grid of other apps, read from a JSON list cached in preferences, and shows an exit
 * dialog when Back is pressed. onCreate calls loadOrFetch, which compares the saved fetch time
 * with now. Under six hours, or when offline, it hands the cached JSON to showExitApps; otherwise
 * it starts fetchExitApps. A successful fetch stores the JSON and the time, then calls loadOrFetch
 * again, which now finds a fresh time and displays the list. The responseReceived flag stops
 * showExitApps from starting another fetch once a response has arrived, even when that response is
 * empty.
 */
package cylatec.waterreflectionphotoeditor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppGlobals;
import unnamed.AppGridAdapter;
import unnamed.PrefManager;

public class BackActivity extends AppCompatActivity {

    /**
     * Filled by showExitApps in JSON order and kept index-aligned with appNames and appUrls, so
     * grid position i refers to the same entry in all three lists; being static, the lists outlive
     * this activity instance.
     */
    public static ArrayList<String> imageUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appUrls = new ArrayList<>(); // storing apps link
    GridView gridView;
    private PrefManager preferences;
    private Dialog exitDialog;
    /**
     * Set on the first successful response; showExitApps checks it so that an empty or "[]" reply
     * does not start another request, which would cycle back through saveFetchTime and
     * loadOrFetch.
     */
    private boolean responseReceived = false;
    /**
     * Whole hours between the saved fetch time and now, truncated toward zero; 0 when no time is
     * saved or parsing fails.
     */
    private int hourDiff;

    /**
     * Call when Activity is first created
     */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preferences = PrefManager.getInstance(this);
        findViews();
        // Runs after findViews because showExitApps sets the adapter and the item click listener
        // on gridView, and after preferences is set because the saved time and JSON are read from
        // it.
        loadOrFetch();
    }

    private void findViews()
    {
        gridView = (GridView) findViewById(R.id.exit_app); // grid view for the other apps list
    }

    /**
     * Exit Dialog shown when user click on Back button
     */
    @Override
    public void onBackPressed()
    {
        // A new dialog is built on each Back press; setCancelable(false) leaves the three buttons
        // as the only way to close it.
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_dialog);
        exitDialog.setCancelable(false);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The banner is loaded only when a network is active; otherwise it is hidden so it takes
        // no space in the dialog.
        if (isNetworkAvailable())
        {
            AdView mAdView = (AdView) exitDialog.findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(new AdRequest.Builder().build());
        }
        else
        {
            AdView mAdView = (AdView) exitDialog.findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }

        Button btn_no = (Button) exitDialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "No" opens MainActivity and closes this screen rather than only dismissing the
                // dialog.
                startActivity(new Intent(BackActivity.this, MainActivity.class));
                finish();
                exitDialog.dismiss();
            }
        });
        Button btn_rate = (Button) exitDialog.findViewById(R.id.btn_rate);
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app can handle the rate link, the toast below is shown instead, and
                    // the dialog still closes either way.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppGlobals.rateUrl)));
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                exitDialog.dismiss();
            }
        });
        Button btn_yes = (Button) exitDialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // "Yes" finishes the activity and then ends the whole process.
                System.exit(0);
                exitDialog.dismiss();
            }
        });
        exitDialog.show();

    }

    /**
     * check network connection
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting; a null active
        // network means there is none.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }


    /**
     * get response from server and store in Cache
     */

    private void fetchExitApps()
    {
        // The request runs off the UI thread; on success the callback stores the JSON and time and
        // re-enters loadOrFetch. onFailure does nothing, so any cached list stays as it was.
        Thread fetchThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ApiClient.sendRequest("", "app_id="+AppGlobals.appId+"&category=exit", false, new ApiClient.Callback() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Set before loadOrFetch so that showExitApps sees it and does not fetch
                        // again when the response holds no apps.
                        responseReceived = true;
                        System.out.println("Response-"+response);
                        System.out.println("Code-"+statusCode);
                        preferences.putString("exit_json",response);
                        saveFetchTime();
                        loadOrFetch();
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                    }
                });
            }
        });
        fetchThread.start();
    }

    private void loadOrFetch()
    {
        Calendar calendar = Calendar.getInstance();
        // Must match the pattern in saveFetchTime, or parsing the saved value fails and hourDiff
        // falls back to 0.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // Formatting now and parsing it back through the same pattern drops milliseconds, so both
        // dates have one-second resolution.
        String todaysDate = dateFormat.format(calendar.getTime());

        String lastSavedDate = preferences.getString("time_of_get_app_EXIT");
        Date tDay;
        Date lSDate;

        try
        {
            tDay = dateFormat.parse(todaysDate);
            lSDate = dateFormat.parse(lastSavedDate);
            long difference = tDay.getTime() - lSDate.getTime();
            // Example: saved 09:15:00 and now 14:40:00 on the same day gives 5 h 25 min, which
            // truncates to 5, so the cache is used; from 15:15:00 the value is 6 and a fetch is
            // tried if online.
            hourDiff = (int) (difference / (60 * 60 * 1000));

        } catch (Exception ex) {
            ex.printStackTrace();
            // A missing saved time also lands here, and 0 routes to showExitApps, which fetches
            // when no JSON is cached either.
            hourDiff = 0;
        }

        // A negative value, such as after the clock is set back, falls to the else branch and
        // refreshes as if the cache had expired.
        if (hourDiff >= 0 && hourDiff < 6)
        {
            showExitApps();
        }
        else
        {
            if (isNetworkAvailable())
            {
                fetchExitApps();
            }
            else
            {
                // Offline with an old cache, the stale list is shown rather than nothing.
                showExitApps();
            }
        }
    }

    /**
     * Display new app in grid view
     */
    private void showExitApps()
    {
        String jsonResponse = preferences.getString("exit_json");

        // Fetches only when nothing is cached and no response has arrived yet; after an empty
        // response it parses the stored text instead.
        if (TextUtils.isEmpty(jsonResponse) && !responseReceived)
        {
            fetchExitApps();
        }
        else
        {
            try
            {
                JSONArray jsonArray = new JSONArray(jsonResponse);
                // An empty array leaves the previous lists and adapter as they were.
                if (jsonArray.length() > 0)
                {
                    appNames.clear();
                    appUrls.clear();
                    imageUrls.clear();

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String appName = jsonObject.getString("app_name");
                        String url = jsonObject.getString("url");
                        String imageUrl = jsonObject.getString("app_img");
                        imageUrls.add(imageUrl);
                        appNames.add(appName);
                        appUrls.add(url);
                    }
                    // The adapter receives the static lists themselves, so the click listener
                    // below reads the same positions the grid shows.
                    final AppGridAdapter adapter = new AppGridAdapter(this, appUrls, imageUrls, appNames);
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // setAdapter is posted to the UI thread because this path can run
                            // after a fetch started on a worker thread.
                            gridView.setAdapter(adapter);
                        }
                    });
                }
                else
                {
                    if (!responseReceived)
                    {
                        fetchExitApps();
                    }
                }
            }
            catch (JSONException e)
            {
                // A reply that is not a JSON array, or an entry missing one of the three keys,
                // ends parsing here and no new adapter is set.
                e.printStackTrace();
            }
        }

        // Attached even when nothing new was shown; it opens the URL at the tapped position in
        // appUrls with ACTION_VIEW.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Uri uri = Uri.parse(appUrls.get(position));
                Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(launchBrowserIntent);
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Saves the time the app list was fetched in the preferences
     */

    void saveFetchTime()
    {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String todaysDate = dateFormat.format((calendar.getTime()));

        // Stored in the pattern loadOrFetch parses; it is called only after a successful fetch, so
        // a failed request never restarts the six-hour window.
        preferences.putString("time_of_get_app_EXIT",todaysDate);
    }
}
