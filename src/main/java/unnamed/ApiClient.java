/*
 * Sends one blocking HTTP GET to AppGlobals.serverUrl with the given query and, if asked, a bearer
 * token. It reads the whole reply body as UTF-8 text and reports the result through Callback:
 * onSuccess only for status 200, and onFailure for any other status or an I/O error.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class ApiClient {

    public interface Callback {
        void onSuccess(int statusCode, String response);

        void onFailure(int statusCode, String response);
    }

    /**
     * GETs the app-list server's address with the query, on the caller's thread
     */
    public static void sendRequest(String token, String query, boolean authorised, Callback callback) {
        int statusCode;
        String response;
        try {
            // The query is appended after "?" exactly as given, so the caller must pass it already
            // encoded; "app_id=x" gives serverUrl + "?app_id=x".
            HttpURLConnection connection = (HttpURLConnection) new URL(AppGlobals.serverUrl + "?" + query).openConnection();
            if (authorised) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            statusCode = connection.getResponseCode();
            InputStream body = statusCode == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
            // The \A delimiter makes next() return the whole stream as one token. A null error
            // stream or an empty body gives "" rather than an exception.
            Scanner scanner = new Scanner(body != null ? body : new ByteArrayInputStream(new byte[0]), "UTF-8").useDelimiter("\\A");
            response = scanner.hasNext() ? scanner.next() : "";
            connection.disconnect();
        } catch (IOException e) {
            // -1 marks a failure with no HTTP status, and the text is the exception's description.
            callback.onFailure(-1, e.toString());
            return;
        }
        // The callbacks run outside the try, so anything they throw reaches the caller instead of
        // being reported as a failure.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            callback.onSuccess(statusCode, response);
        } else {
            callback.onFailure(statusCode, response);
        }
    }
}
