/*
 * Collects a signup form, checks it, and posts it as form parameters to a remote endpoint through
 * Ion. Tapping the signup button calls attemptSignup, which runs validateInput. On failure it
 * shows a toast; otherwise it disables the button and sends the request. The asynchronous callback
 * then re-enables the button and either reports failure or closes the activity. The view fields
 * are bound once in onCreate and must be set before any other method runs.
 */
package com.ixnonor.crafts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignupActivity extends AppCompatActivity {
    EditText category;
    EditText address;
    EditText email;
    EditText firstName;
    String fullName;
    EditText lastName;
    String lastCategory;

    EditText mobile;
    TextView loginLink;
    EditText password;
    EditText confirmPassword;
    Button signupButton;

    /**
     * Re-enables the button so the user can retry; on the validation path the button was never
     * disabled, so it simply stays enabled.
     */
    public void showLoginFailed() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
        this.signupButton.setEnabled(true);
    }

    public void attemptSignup() {
        if (!validateInput()) {
            showLoginFailed();
        } else {
            // Disabling the button blocks a second request while this one is pending; the callback
            // turns it back on whatever the outcome.
            this.signupButton.setEnabled(false);
            final String firstName2 = this.firstName.getText().toString().trim();
            final String lastName2 = this.lastName.getText().toString().trim();
            final String requestedCategory = this.category.getText().toString().trim();
            final String address = this.address.getText().toString().trim();
            final String email2 = this.email.getText().toString().trim();
            final String mobileNo = this.mobile.getText().toString().trim();
            final String password2 = this.password.getText().toString().trim();
            final String reEnterPassword = this.confirmPassword.getText().toString().trim();
            // The values are trimmed before use, so spaces the user typed around them do not reach
            // the stored fields or the request.
            this.lastCategory = requestedCategory;
            this.fullName = firstName2 + " " + lastName2;

            // Ion takes each body parameter as a list of values, so each key here gets a
            // single-element list that is sent as a form field.
            Map<String, List<String>> params = new HashMap<>();
            params.put("action", Arrays.asList("signup"));
            params.put("email", Arrays.asList(email2));
            params.put("categoryRequest", Arrays.asList(requestedCategory));
            // The newsletter flag is sent as the string "1" when the checkbox is ticked and "0"
            // otherwise.
            if(((CheckBox)findViewById(weapons.drawing.tutorial.stepbystep.R.id.checkbox_verify)).isChecked())
                params.put("newsletter", Arrays.asList("1"));
            else
                params.put("newsletter", Arrays.asList("0"));
            params.put("appname", Arrays.asList(getPackageName()));


            // The request carries a header whose value is read from a string resource rather than
            // written in the code.
            Builders.Any.U request = Ion.with(getApplicationContext()).load("POST", "https://api.example/otherapps/videoFeeds/makeup_json.php").setHeader("bolton", getString(weapons.drawing.tutorial.stepbystep.R.string.colour)).setBodyParameters(params);

            // The callback ignores the response content; the activity finishes only when the
            // request completes without an error.
            request.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception error, JsonObject jsonObject) {

                    try {
                        // This runs on every completion, success or error, so the button is never
                        // left disabled once the request ends.
                        SignupActivity.this.signupButton.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (error != null || jsonObject == null) {
                        Toast.makeText(SignupActivity.this.getBaseContext(), "Signup failed", Toast.LENGTH_LONG).show();
                        return;
                    }

                    try {
                        SignupActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                }
            });
        }
    }

    /**
     * Returns true only when the email and the category both pass. The email must be non-empty and
     * match Android's email pattern, and the category must be non-empty after trimming. The email
     * check runs first, so a bad email together with an empty category shows an error on both
     * fields. An empty category returns false at once, while a bad email alone lets the method
     * reach the end and return false.
     */
    public boolean validateInput() {
        boolean valid = true;
        String requestedCategory = this.category.getText().toString().trim();
        String firstNameText = this.firstName.getText().toString();
        String lastNameText = this.lastName.getText().toString();
        String addressText = this.address.getText().toString();
        String emailText = this.email.getText().toString();
        String mobileText = this.mobile.getText().toString();
        String passwordText = this.password.getText().toString();
        String reEnterPasswordText = this.confirmPassword.getText().toString();
        if (emailText.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
            this.email.setError("enter a valid email address");
            valid = false;
        } else {
            // Clearing the error removes a message left over from an earlier failed attempt.
            this.email.setError(null);
        }
        if (requestedCategory.isEmpty()) {
            this.category.setError("Cannot be empty");
            return false;
        }
        this.category.setError(null);
        return valid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before the base onCreate so the layout is first built in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(weapons.drawing.tutorial.stepbystep.R.layout.activity_signup);

        // The category field is bound to the view with id user_name.
        this.category = findViewById(weapons.drawing.tutorial.stepbystep.R.id.user_name);
        this.firstName = findViewById(weapons.drawing.tutorial.stepbystep.R.id.input_name);
        this.lastName = findViewById(weapons.drawing.tutorial.stepbystep.R.id.input_second_name);
        this.address = findViewById(weapons.drawing.tutorial.stepbystep.R.id.input_address);
        this.email = findViewById(weapons.drawing.tutorial.stepbystep.R.id.input_email);
        this.mobile = findViewById(weapons.drawing.tutorial.stepbystep.R.id.input_mobile);
        this.password = findViewById(weapons.drawing.tutorial.stepbystep.R.id.input_password);
        this.confirmPassword = findViewById(weapons.drawing.tutorial.stepbystep.R.id.input_reEnterPassword);
        this.signupButton = findViewById(weapons.drawing.tutorial.stepbystep.R.id.btn_signup);
        this.loginLink = findViewById(weapons.drawing.tutorial.stepbystep.R.id.link_login);

        this.signupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SignupActivity.this.attemptSignup();
            }
        });
    }
}
