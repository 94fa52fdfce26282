/*
 * Sends a form POST on a new thread for each call and answers through GarmeVikRequestCallback on
 * that same thread, never on the UI thread. Before it connects, it can move a request from the
 * built-in server to the host named in the system property garmevik.server, so every SDK post can
 * be pointed elsewhere at run time.
 */
package garmevik.jedigames.platform;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

public class GarmeVikHttpRequest {
    private static final String SERVER = "https://sdk-server.example";

    /**
     * Form-encoded POST on a worker thread. The callback runs on that thread: onSuccess with the
     * body on HTTP 200, onError otherwise. The system property garmevik.server, when set, names
     * the host that takes the place of SERVER.
     */
    public static void doPost(Context context, final String url, final GarmeVikHttpParams params,
                              final GarmeVikRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String server = System.getProperty("garmevik.server");
                // Only URLs that start with SERVER are rewritten: SERVER plus
                // /api/pay/create_order becomes the property's value plus /api/pay/create_order.
                // Other URLs pass through unchanged.
                String target = server != null && url.startsWith(SERVER) ? server + url.substring(SERVER.length()) : url;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    // A timeout on connect or read is an IOException and so ends in onError.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(params.encode().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    // Any status other than 200, other 2xx codes included, gives onError with text
                    // such as HTTP 500, and the body is never read.
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        callback.onError("HTTP " + status);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    callback.onSuccess(body.toString("UTF-8"));
                } catch (IOException e) {
                    callback.onError(e.toString());
                } catch (JSONException e) {
                    // onSuccess's JSONException is only logged, and only in debug mode; onError is
                    // not called, so the caller hears nothing more about this request.
                    GarmeVikPlatformLogger.doLogger("bad answer from " + target + ": " + e);
                }
            }
        }).start();
    }
}
