// Stand-in for the SurveyMonkey Android SDK's SurveyMonkey: onStart keeps the app name, and the
// feedback call opens the stand-in survey screen (SMFeedbackActivity) for a result.
package com.surveymonkey.surveymonkeyandroidsdk;

import android.app.Activity;
import android.content.Intent;

public class SurveyMonkey {

    private String mAppName;

    public void onStart(Activity activity, String appName, int requestCode, String surveyHash) {
        // the timed intercept prompt is not reproduced; the app shows its own prompt
        mAppName = appName;
    }

    public void startSMFeedbackActivityForResult(Activity activity, int requestCode, String surveyHash) {
        Intent intent = new Intent(activity, SMFeedbackActivity.class);
        intent.putExtra(SMFeedbackActivity.EXTRA_SURVEY_HASH, surveyHash);
        intent.putExtra(SMFeedbackActivity.EXTRA_APP_NAME, mAppName);
        activity.startActivityForResult(intent, requestCode);
    }
}
