package evrotor.conferences.activities_fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.agenda.ConferenceApi;
import app.agenda.ResponseCallback;
import app.ui.LoginConferenceCallback;

import evrotor.conferences.R;

/**
 * Login screen: sends the username and password, then fetches the conferences; the server's
 * error for wrong or empty credentials is shown in a dialog by the login request.
 */
public class LoginActivity extends AppCompatActivity {

    public EditText usernameEdit;
    public EditText passwordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameEdit = findViewById(R.id.edit_username);
        passwordEdit = findViewById(R.id.edit_password);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final, so the success callback can use it to ask for the conference list.
                final ConferenceApi conferenceApi = ConferenceApi.getInstance(LoginActivity.this);
                // Text is sent as typed, untrimmed and possibly empty; judging it is left to the
                // server. Each tap sends a new request.
                conferenceApi.login(usernameEdit.getText().toString(), passwordEdit.getText().toString(), new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The user is stored by now, so the conference list is asked for them.
                        conferenceApi.listConferences(true, new LoginConferenceCallback(LoginActivity.this));
                    }

                    // The error has already been shown; the user can try again.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        });
    }
}
