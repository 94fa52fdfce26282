/*
 * First-open screen with two ways in: guest registration, which posts at once, or a switch to the
 * account login screen. Both lead to the shared static login. It posts on a worker thread. On code
 * 0 it stores any account, gives the answer's data to GarmeVikPlatform, tells the game, and
 * finishes whichever screen started the request.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yoda.and.airplane.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first-open login screen: play as a guest, or go on to the account login.
 */
public class GarmeVikActivityPre extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmevik_activity_pre);
        findViewById(R.id.garmevik_guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null account tells login not to store a local user for the guest.
                login(GarmeVikActivityPre.this, "https://sdk-server.example/api/user/register_guest",
                        GarmeVikHttpParams.guestrRegister(), null);
            }
        });
        findViewById(R.id.garmevik_to_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GarmeVikActivityPre.this, GarmeVikActivityLogin.class));
                // Finishing here lets the login screen take this one's place, so backing out of it
                // does not return to this screen.
                finish();
            }
        });
    }

    /**
     * Posts a login. On code 0 the user goes to the platform and the game and the screen closes;
     * a given account is saved as this device's user. Otherwise the server's msg is shown.
     */
    static void login(final Activity screen, String url, GarmeVikHttpParams params, final String account) {
        GarmeVikHttpRequest.doPost(screen, url, params, new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                // A nonzero code shows the server's msg and keeps the screen open. A missing code,
                // msg or data throws JSONException, which doPost only logs.
                if (jsonObject.getInt("code") != 0) {
                    GarmeVikPlatformHelper.showToast(screen, jsonObject.getString("msg"));
                    return;
                }
                if (account != null) {
                    // Written before the platform callbacks run, so readLocalUser already returns
                    // true when they do.
                    GarmeVikLocalUser.saveLocalUser(screen, account);
                }
                GarmeVikPlatform.getInstance().loginCallback(jsonObject.getJSONObject("data"));
                GarmeVikPlatform.getInstance().doCpLoginCallback();
                // This callback runs on doPost's worker thread, so finishing the screen is posted
                // to the UI thread.
                screen.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        screen.finish();
                    }
                });
            }

            @Override
            public void onError(String error) {
                GarmeVikPlatformHelper.showToast(screen, error);
            }
        });
    }
}
