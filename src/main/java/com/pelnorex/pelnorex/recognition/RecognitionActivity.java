/*
 * Screen that listens for one spoken phrase and passes the recognised text on as a search.
 * SpeechRecognizer is created in onCreate and drives an animated progress view; the first
 * recognition result goes to getData. getData then either starts MixSearchActivityV3 or returns
 * the text to the caller as an activity result, depending on an intent flag, logs an analytics
 * event and finishes. The recognizer is destroyed and nulled in onPause and rebuilt and restarted
 * in onResume, so listening resumes after the screen returns.
 */
package com.pelnorex.pelnorex.recognition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.zagum.speechrecognitionview.RecognitionProgressView;
import com.github.zagum.speechrecognitionview.adapters.RecognitionListenerAdapter;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.MixSearchTypeEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.mix_search.v3.MixSearchActivityV3;

import java.util.ArrayList;

public class RecognitionActivity extends RcActivity {

    private ImageView _recognizerClose;
    private ImageView _recognizerEnd;
    /**
     * Null whenever the activity is paused; onResume checks this null to decide whether to rebuild
     * and restart listening.
     */
    private SpeechRecognizer _speech = null;
    private Context _context;

    /**
     * Copied from launch intent extras in onCreate, each defaulting to false when the extra is
     * absent. They pick the output path and the search data in getData.
     */
    private boolean mIsStartNewPage = false;
    private boolean mIsFirsthandVoiceSearch = false;
    private boolean mIsSearchBySchoolNet = false;
    private boolean mIsSearchByMtr = false;

    public RecognitionActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Startup timing hooks run here and in onStart and onResume so each lifecycle stage of
        // this screen is recorded.
        AppStartTrace.setLauncherActivityOnCreateTime(RecognitionActivity.class.getName());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recognition_layout);

        _context = this;

        _speech = SpeechRecognizer.createSpeechRecognizer(this);

        mIsFirsthandVoiceSearch = this.getIntent().getBooleanExtra(IntentExtraEnum.FIRSTHAND_SEARCH_TEXT.toString(), false);
        mIsStartNewPage = this.getIntent().getBooleanExtra(IntentExtraEnum.IS_START_NEW_PAGE.toString(), false);
        mIsSearchBySchoolNet = this.getIntent().getBooleanExtra(IntentExtraEnum.SEARCH_BY_SCHOOL_NET.toString(), false);
        mIsSearchByMtr = this.getIntent().getBooleanExtra(IntentExtraEnum.SEARCH_BY_MTR.toString(), false);

        RecognitionProgressView recognitionProgressView = (RecognitionProgressView) findViewById(R.id.recognition_view);

        // The view must receive the recognizer before the listener is set and play is called, so
        // it can animate the same recognition session.
        recognitionProgressView.setSpeechRecognizer(_speech);
        recognitionProgressView.setRecognitionListener(new RecognitionListenerAdapter() {
            @Override
            public void onResults(Bundle results) {

                String keyword = new String();
                ArrayList result = results
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                // Only the first entry of the result list is used. An empty or missing list shows
                // a failure toast and leaves the screen open.
                if (result != null && result.size() > 0) {
                    keyword = result.get(0).toString();
                    getData(keyword);
                } else {
                    Toast.makeText(_context, getResources().getText(R.string.recognition_fail), Toast.LENGTH_SHORT).show(); // 識別失敗
                }

            }
        });
        // Five colours and five maximum bar heights are given, one pair per bar of the animation.
        recognitionProgressView.setColors(new int[]{
                ContextCompat.getColor(this, R.color.color1),
                ContextCompat.getColor(this, R.color.color2),
                ContextCompat.getColor(this, R.color.color3),
                ContextCompat.getColor(this, R.color.color4),
                ContextCompat.getColor(this, R.color.color5)
        });

        recognitionProgressView.setBarMaxHeightsInDp(new int[]{
                60,
                76,
                58,
                80,
                55});

        recognitionProgressView.play();

        _recognizerClose = (ImageView) findViewById(R.id.recognizer_close);
        _recognizerClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _recognizerEnd = (ImageView) findViewById(R.id.recognizer_end);
        _recognizerEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


        // onResume runs right after onCreate, but _speech is already non-null then, so listening
        // is not started twice.
        startRecognition();

    }

    private void startRecognition() {

        try {
            // Asks for free-form speech. If starting fails with any exception, the screen closes
            // instead of waiting for a result.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                    this.getPackageName());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            _speech.startListening(intent);
        } catch (Exception e) {
            finish();
        }

    }

    @Override
    public void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(RecognitionActivity.class.getName());
        super.onResume();
        // True only after onPause has destroyed the recognizer, so coming back to the screen
        // creates a new one, rebinds the view and listens again.
        if (_speech == null) {
            _speech = SpeechRecognizer.createSpeechRecognizer(this);
            ((RecognitionProgressView) findViewById(R.id.recognition_view)).setSpeechRecognizer(_speech);
            startRecognition();
        }
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(RecognitionActivity.class.getName());
        super.onStart();
    }

    @Override
    protected void onPause() {
        // A failing destroy is only logged, and the field is nulled either way so onResume always
        // rebuilds.
        try {
            if (_speech != null) {
                _speech.destroy();
            }
        } catch (Exception e) {
            Log.d("runtime", "RecognitionActivity onPause _speech.destroy(); fail");
        }
        _speech = null;

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getData(String keyword) {
        try {

            // True when a new search screen should be opened; otherwise the keyword goes back to
            // the activity that launched this one.
            if (mIsStartNewPage) {

                Intent returnIntent = new Intent(this, MixSearchActivityV3.class);

                // First-hand searches send the keyword as SEARCH_TEXT with the FIRSTHAND
                // mix-search type. All other searches send VOICE_SEARCH_TEXT with the second-hand
                // flag.
                if (mIsFirsthandVoiceSearch) {
                    returnIntent.putExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString(), MixSearchTypeEnum.FIRSTHAND);
                    returnIntent.putExtra(IntentExtraEnum.FIRSTHAND_SEARCH_TEXT.toString(), true);
                    returnIntent.putExtra(IntentExtraEnum.SEARCH_TEXT.toString(), keyword);
                } else {
                    // search data
                    returnIntent.putExtra(IntentExtraEnum.SECONDHAND_SEARCH_TEXT.toString(), true);
                    returnIntent.putExtra(IntentExtraEnum.VOICE_SEARCH_TEXT.toString(), keyword);
                    returnIntent.putExtra(IntentExtraEnum.SEARCH_BY_MTR.toString(), mIsSearchByMtr);
                    returnIntent.putExtra(IntentExtraEnum.SEARCH_BY_SCHOOL_NET.toString(), mIsSearchBySchoolNet);

                    // The caller's mix-search type is turned into commander search type and post
                    // type only when neither MTR nor school-net search is on and the extra exists.
                    // The result branch below copies it whenever it exists.
                    if (mIsSearchByMtr == false && mIsSearchBySchoolNet == false && this.getIntent().getSerializableExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString()) != null) {
                        MixSearchTypeEnum t = (MixSearchTypeEnum) this.getIntent().getSerializableExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString());
                        returnIntent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), t.getCommanderSearchType());
                        returnIntent.putExtra(IntentExtraEnum.POST_TYPE.toString(), t.getPostTypeEnum());
                    }
                }

                startActivity(returnIntent);

            } else {

                Intent returnIntent = new Intent();

                if (mIsFirsthandVoiceSearch) {
                    returnIntent.putExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString(), MixSearchTypeEnum.FIRSTHAND);
                    returnIntent.putExtra(IntentExtraEnum.FIRSTHAND_SEARCH_TEXT.toString(), true);
                    returnIntent.putExtra(IntentExtraEnum.SEARCH_TEXT.toString(), keyword);
                } else {
                    // search data
                    returnIntent.putExtra(IntentExtraEnum.SECONDHAND_SEARCH_TEXT.toString(), true);
                    returnIntent.putExtra(IntentExtraEnum.VOICE_SEARCH_TEXT.toString(), keyword);

                    if (this.getIntent().getSerializableExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString()) != null) {
                        MixSearchTypeEnum t = (MixSearchTypeEnum) this.getIntent().getSerializableExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString());
                        returnIntent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), t.getCommanderSearchType());
                        returnIntent.putExtra(IntentExtraEnum.POST_TYPE.toString(), t.getPostTypeEnum());
                    }
                }

                // The caller receives the keyword extras with RESULT_OK once finish runs below.
                setResult(RESULT_OK, returnIntent);

            }

            // Logged for both branches before the screen closes.
            GAUtils.pushByTrigger(this, GAUtils.GAEventsTriggerEnum.VOICE_QUERY, keyword);

            finish();

        } catch (Exception e) {
        }
    }

    /**
     * Left empty, so these two callbacks do nothing on this screen.
     */
    @Override
    public void onTokenRefreshed() {

    }

    @Override
    public void onSignInAnonymously() {

    }
}
