// Stand-in for the SurveyMonkey SDK's survey screen: a plain screen built in code with one answer
// field; Submit returns RESULT_OK, Back returns RESULT_CANCELED (the app reads no answer).
package com.surveymonkey.surveymonkeyandroidsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SMFeedbackActivity extends Activity {

    static final String EXTRA_SURVEY_HASH = "smSurveyHash";
    static final String EXTRA_APP_NAME = "smAppName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appName = getIntent().getStringExtra(EXTRA_APP_NAME);
        setTitle(appName != null ? appName : "Survey");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Survey " + getIntent().getStringExtra(EXTRA_SURVEY_HASH));
        root.addView(title);
        root.addView(new EditText(this));
        Button submit = new Button(this);
        submit.setText("Submit");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        root.addView(submit);
        setContentView(root);
    }
}
