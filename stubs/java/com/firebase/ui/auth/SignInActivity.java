// Stand-in for FirebaseUI Auth: a plain sign-in screen, built in code; signs the user into the Auth stand-in with a phone number or e-mail and returns an IdpResponse.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;

public class SignInActivity extends Activity {
    static final String EXTRA_PROVIDERS = "extra_providers";
    static final String EXTRA_AUTO_UPGRADE = "extra_auto_upgrade";

    private EditText input;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Sign in");
        title.setTextSize(22);
        layout.addView(title);
        input = new EditText(this);
        input.setHint("Phone number or e-mail");
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(input);
        ArrayList<String> providers = getIntent().getStringArrayListExtra(EXTRA_PROVIDERS);
        if (providers != null) for (final String provider : providers) {
            Button button = new Button(this);
            button.setText("Sign in with " + label(provider));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signIn(provider);
                }
            });
            layout.addView(button);
        }
        message = new TextView(this);
        layout.addView(message);
        setContentView(layout);
    }

    private static String label(String provider) {
        return provider.equals("phone") ? "Phone" : provider.equals("google.com") ? "Google" : "Facebook";
    }

    private void signIn(String provider) {
        String id = input.getText().toString().trim();
        // Every provider, Google and Facebook included, takes a typed phone number or e-mail and
        // builds the credential from it directly. FirebaseUI sends an SMS code for phone sign-in
        // and opens the provider's own account screen for Google or Facebook.
        boolean valid = provider.equals("phone") ? id.matches("\\+?[0-9 ]{6,}") : id.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        if (!valid) {
            message.setText(provider.equals("phone") ? "Enter a valid phone number" : "Enter a valid e-mail address");
            return;
        }
        AuthCredential credential = new AuthCredential(provider, id);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Task<AuthResult> task;
        if (getIntent().getBooleanExtra(EXTRA_AUTO_UPGRADE, false) && user != null && user.isAnonymous()) {
            task = user.linkWithCredential(credential);
            if (!task.isSuccessful()) {
                finishWith(RESULT_CANCELED, new IdpResponse(ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT, credential));
                return;
            }
        } else {
            task = FirebaseAuth.getInstance().signInWithCredential(credential);
        }
        if (task.isSuccessful()) finishWith(RESULT_OK, new IdpResponse(-1, null));
        else message.setText(String.valueOf(task.getException()));
    }

    private void finishWith(int resultCode, IdpResponse response) {
        setResult(resultCode, new Intent().putExtra(IdpResponse.EXTRA, response));
        finish();
    }
}
