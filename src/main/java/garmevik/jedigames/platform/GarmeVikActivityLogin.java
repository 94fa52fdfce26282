/*
 * Account login screen: it reads the account and password fields, and a toast turns the attempt
 * away when either is empty. Otherwise it hands the form to GarmeVikActivityPre.login, which posts
 * it and closes this screen on success.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.yoda.and.airplane.R;

/**
 * The account login screen.
 */
public class GarmeVikActivityLogin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garmevik_activity_login);
        final EditText account = findViewById(R.id.garmevik_account);
        final EditText password = findViewById(R.id.garmevik_password);
        findViewById(R.id.garmevik_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed, so input that is only spaces counts as empty and is
                // never saved; the password is used as typed.
                String name = account.getText().toString().trim();
                String pass = password.getText().toString();
                if (name.isEmpty() || pass.isEmpty()) {
                    GarmeVikPlatformHelper.showToast(GarmeVikActivityLogin.this, "Please enter account and password");
                    return;
                }
                // Passing the account tells login to store it as the device's local user when the
                // server answers code 0.
                GarmeVikActivityPre.login(GarmeVikActivityLogin.this, "https://sdk-server.example/api/user/login",
                        GarmeVikHttpParams.login(name, pass), name);
            }
        });
    }
}
