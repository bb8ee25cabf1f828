/*
 * Robolectric tests of BackActivity, the exit screen. Its grid of other apps is filled from the
 * app-list server, or from an answer saved in PrefManager. Tapping an app or the rate button opens
 * its page, or shows a toast when nothing can, and back shows an exit dialog. Tests that need a
 * live server start a python script listening on port 8765, the default in AppGlobals.serverUrl.
 * They destroy it in finally, so no server outlives its test.
 */
package cylatec.waterreflectionphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiClient;
import unnamed.AppGlobals;
import unnamed.PrefManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackActivityTest {

    /**
     * Two apps in the JSON shape saveAnswer stores, each with app_name, url and app_img; position
     * 1 is Photo Collage.
     */
    private static final String SAVED_APPS = "[{\"app_name\":\"Blur Photo Editor\",\"url\":\"market://details?id=cylatec.blur\","
            + "\"app_img\":\"http://localhost:1/blur.png\"},{\"app_name\":\"Photo Collage\","
            + "\"url\":\"market://details?id=cylatec.collage\",\"app_img\":\"http://localhost:1/collage.png\"}]";

    /** Starts the app-list server stand-in on the address AppGlobals names */
    private static Process startServer() throws Exception {
        // Stdout and stderr go to target/applist-server.log. The script path is relative to the
        // working directory the tests run from.
        Process server = new ProcessBuilder("python3", "stubs/applist/server.py").redirectErrorStream(true)
                .redirectOutput(new File("target/applist-server.log")).start();
        // Up to 100 probes 50 ms apart, about five seconds. The first TCP connection that succeeds
        // returns, and try-with-resources closes the probe socket.
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("localhost", 8765)) {
                return server;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("app-list server did not start");
    }

    /**
     * Checks the condition up to 200 times, 25 ms apart, which is about five seconds. Between
     * checks it runs pending main-looper tasks so posted UI work such as adapter updates executes.
     * The final assertTrue fails the test if the condition never held.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Writes an answer under exit_json with a fetch time of now, formatted dd-MM-yyyy HH:mm:ss
     * under time_of_get_app_EXIT, as if it had just been fetched.
     */
    private static void saveAnswer(String json) {
        PrefManager preferences = PrefManager.getInstance(RuntimeEnvironment.getApplication());
        preferences.putString("exit_json", json);
        preferences.putString("time_of_get_app_EXIT", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
    }

    @Test
    public void gridShowsOtherAppsFromServerThenFromSavedAnswer() throws Exception {
        Process server = startServer();
        final GridView grid;
        try {
            grid = (GridView) Robolectric.buildActivity(BackActivity.class).setup().get().findViewById(R.id.exit_app);
            // Waits until the server's answer reaches the adapter and three item views are laid
            // out.
            waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
            final ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.app_icon);
            waitFor(() -> icon.getDrawable() != null);
            // The icon must be the downloaded image, checked by the colour of its pixel at (5, 5).
            assertEquals(Color.rgb(200, 200, 210), ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(5, 5));
        } finally {
            // The server is gone before the second activity is built, so that screen's items can
            // only come from what the first run saved.
            server.destroy();
            server.waitFor();
        }
        assertEquals("Mirror Photo Editor", ((TextView) grid.getChildAt(0).findViewById(R.id.app_name)).getText());
        assertEquals("Photo Collage", ((TextView) grid.getChildAt(2).findViewById(R.id.app_name)).getText());

        GridView again = (GridView) Robolectric.buildActivity(BackActivity.class).setup().get().findViewById(R.id.exit_app);
        assertEquals(3, again.getAdapter().getCount());
        // getItem returns the app's url string.
        assertEquals("market://details?id=cylatec.blurphotoeditor", again.getAdapter().getItem(1));
    }

    @Test
    public void tappingAppOpensItsPageOrSaysNothingCanOpenIt() {
        saveAnswer(SAVED_APPS);
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.exit_app);

        // Clicks position 1 with no item view, so the url of Photo Collage becomes the ACTION_VIEW
        // data.
        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=cylatec.collage", opened.getDataString());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which drives the toast branch below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsExitDialogWithNoAndRate() {
        saveAnswer(SAVED_APPS);
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The exit dialog carries the ad view, shown as visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.adView).getVisibility());
        dialog.findViewById(R.id.btn_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(AppGlobals.rateUrl, rate.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        // "No" opens MainActivity and finishes this screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyAnswerIsAskedForOnceNotOverAndOver() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port. Replying 200 with length -1 sends no body, so
        // the app receives an empty answer.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/apps", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // serverUrl is a static shared by every test, so its value is restored in finally.
        String address = AppGlobals.serverUrl;
        AppGlobals.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/apps";
        try {
            Robolectric.buildActivity(BackActivity.class).setup();
            waitFor(() -> requests.get() > 0);
            // The extra half second gives a repeated request time to arrive before the count is
            // checked.
            Thread.sleep(500);
        } finally {
            AppGlobals.serverUrl = address;
            server.stop(0);
        }
        assertEquals(1, requests.get());
    }

    @Test
    public void apiClientHandsAnErrorStatusToOnFailure() throws Exception {
        // One-element arrays let the anonymous callback store results. sendRequest calls back on
        // this thread, so they are set by the time it returns.
        final int[] failure = {0};
        final String[] body = {null};
        Process server = startServer();
        try {
            // No token and no category parameter are sent, so the server answers 400 with the text
            // asserted below.
            ApiClient.sendRequest("", "app_id=" + AppGlobals.appId, false, new ApiClient.Callback() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    throw new AssertionError("a request without a category succeeded");
                }

                @Override
                public void onFailure(int statusCode, String response) {
                    failure[0] = statusCode;
                    body[0] = response;
                }
            });
        } finally {
            server.destroy();
            server.waitFor();
        }
        assertEquals(400, failure[0]);
        assertEquals("category is required", body[0]);
    }
}
