/*
 * Acts as a trampoline opened from a notification tap: it checks the launch Intent's extras,
 * copies any firsthand-news id and URL onto MainApplication, then starts SplashScreenActivity and
 * finishes itself. handleNotificationProcess forwards resource extras to the splash screen as a
 * launch-by-notification start. Every other case relaunches the splash screen as a plain launcher
 * start. The AppStartTrace calls mark onCreate, onStart and onResume before the superclass runs.
 */
package com.pelnorex.pelnorex.cloudMessage.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.SplashScreenActivity;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

public class NotificationActivity extends RcActivity {

    public NotificationActivity() {
        super(false);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.cloudMessage.service.NotificationActivity");
        super.onCreate(savedInstanceState);
        MainApplication app = (MainApplication) getApplication() ;
        Intent intent = getIntent();
        if(intent!=null && isCustomDataValid(intent)){
            String resourceId = intent.getStringExtra("resourceId") ;
            String resourceType = intent.getStringExtra("resourceType") ;

            String firsthandId = intent.getStringExtra("developmentId") ;
            String firsthandNewUrl = intent.getStringExtra("newsUrl") ;

            // These fields are written whenever validation passes, so a resource-only notification
            // stores null here and replaces any earlier values.
            app.mFirsthandIdByNotification = firsthandId ;
            app.mFirsthandNewsUrlByNotification = firsthandNewUrl ;
            // Uses OR, where isCustomDataValid pairs with AND. With only resourceId plus a full
            // firsthand pair, validation passes and this branch calls handleNotificationProcess
            // with a null type. A firsthand-only Intent, such as developmentId "12" with a
            // newsUrl, fails this test and takes the plain splash launch, with the app fields
            // already set.
            if(!isNullOrEmpty(resourceId)||!isNullOrEmpty(resourceType))
                handleNotificationProcess(resourceType ,resourceId) ;
            else{
                Log.d("runtime","receive notification but data invalid"); ;
                Intent splashScreen = new Intent(this, SplashScreenActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a SplashScreenActivity already in the task
                // rather than stacking a second one, and MAIN/LAUNCHER make it look like a normal
                // app start.
                splashScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                splashScreen.setAction(Intent.ACTION_MAIN);
                splashScreen.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(splashScreen);
                finish();
            }
        }else{
            Log.d("runtime","receive notification but data invalid"); ;
            Intent splashScreen = new Intent(this, SplashScreenActivity.class);
            splashScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            splashScreen.setAction(Intent.ACTION_MAIN);
            splashScreen.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(splashScreen);
            finish();
        }
    }


    /**
     * The launch flag and the resource id and type travel under IntentExtraEnum keys. finish runs
     * even when there is no Intent, so this activity does not stay on the back stack.
     */
    private void handleNotificationProcess(String type ,String resourceId) {
        if(getIntent()!=null){
            Intent i = new Intent(this, SplashScreenActivity.class);
            i.putExtra(IntentExtraEnum.LAUNCH_BY_NOTIFICATION_MESSAGE.toString(), true);
            i.putExtra(IntentExtraEnum.RESOURCE_ID.toString(), resourceId);
            i.putExtra(IntentExtraEnum.RESOURCE_TYPE.toString(), type);


            startActivity(i);
        }
        finish();
    }

    /**
     * Whitespace-only strings count as non-empty.
     */
    private boolean isNullOrEmpty(String str){
        return str == null ||(str!=null && str.isEmpty()) ;
    }

    /**
     * Accepts the Intent when at least one complete pair is present: resourceId with resourceType,
     * or developmentId with newsUrl. A lone resourceId with no type and no firsthand pair is
     * rejected.
     */
    private boolean isCustomDataValid(Intent intent){
        String resourceId = intent.getStringExtra("resourceId") ;
        String resourceType = intent.getStringExtra("resourceType") ;

        String firsthandId = intent.getStringExtra("developmentId") ;
        String firsthandNewUrl = intent.getStringExtra("newsUrl") ;

        boolean result = (!isNullOrEmpty(resourceId) && !isNullOrEmpty(resourceType))||
                (!isNullOrEmpty(firsthandId) && !isNullOrEmpty(firsthandNewUrl)) ;

        return result ;
    }

    /**
     * No action is taken for these callbacks here.
     */
    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.cloudMessage.service.NotificationActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.cloudMessage.service.NotificationActivity");
        super.onStart();
    }
}
