package aldevan.xraybodyscannerprank.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Talks to the app-link server. Its base address is the system property "applink.base",
 * this machine's port 8080 unless set.
 */
public class ApiClient {

    public interface ResponseListener {
        void onSuccess(int code, String response);

        void onFailure(int code, String response);
    }

    /**
     * Sends a GET for the base address, path and query, on the calling thread. A status other
     * than 200 and a failed connection (code -1) go to onFailure.
     */
    public static void request(String query, String path, boolean useCaches, ResponseListener listener) {
        try {
            URL url = new URL(System.getProperty("applink.base", "http://127.0.0.1:8080") + path + query);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(useCaches);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                listener.onFailure(code, connection.getResponseMessage());
                return;
            }
            try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8")) {
                listener.onSuccess(code, body.useDelimiter("\\A").next());
            }
        } catch (IOException e) {
            listener.onFailure(-1, e.toString());
        }
    }
}
