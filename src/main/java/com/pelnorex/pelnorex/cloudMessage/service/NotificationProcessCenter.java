/*
 * Turns a notification type string into an action by reflection. The type names a private method
 * of this class, and the two public entry points search the declared methods for it and invoke it
 * with the custom-data map. getProcessIntent looks for "<type>Intent" and returns the Intent that
 * method builds. process calls the bare-named method, which starts the activity itself and reports
 * the outcome to an OnProcessListener. Renaming a private handler changes which notification types
 * are recognised.
 */
package com.pelnorex.pelnorex.cloudMessage.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelnorex.pelnorex.article.details.ArticleDetailsActivity;
import com.pelnorex.pelnorex.cci.CCIRootPageActivity;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.SubscriptionType;
import com.pelnorex.pelnorex.member.agreementCenter.AgreementCenterActivity;
import com.pelnorex.pelnorex.member.subscriptCenter.SubscriptionActivity;

import java.lang.reflect.Method;
import java.util.HashMap;

public class NotificationProcessCenter {

    // Looks up the private "<type>Intent" method by reflection and returns the Intent it builds
    public Intent getProcessIntent(String notificationType, HashMap<String ,Object> customData ) {
        try {
            // getDeclaredMethods lists this class's own methods of every visibility, and invoking
            // them from inside the class passes the private access check. Matching is exact and
            // case-sensitive: type "article" finds articleIntent, "CCL" finds CCLIntent, and a
            // null type becomes "nullIntent" and matches nothing.
            for (Method declaredMethod : this.getClass().getDeclaredMethods()) {
                Log.d("runtime", "Method :" + declaredMethod.getName());
                if ((notificationType +"Intent").equals(declaredMethod.getName())) {
                    // The target must take exactly one HashMap argument. A matched method with
                    // another signature, such as getProcessIntent itself for type "getProcess",
                    // throws and ends in the catch below.
                    Object o = declaredMethod.invoke(this, customData);
                    // A handler that rejects its data returns null, which falls through to the
                    // final null return.
                    if(o!=null && o instanceof Intent){
                        return (Intent)o ;
                    }
                }
            }
        }catch (Exception e){
            // Reflection failures and exceptions thrown inside a handler both land here and give a
            // null result.
            Log.d("runtime", "NotificationProcessCenter process fail : " + e.getMessage());
        }

        return null ;
    }

    // Looks up the private method named after the type by reflection and runs it
    public void process(String notificationType,HashMap<String ,Object> customData,OnProcessListener listener ) {
        try {
            for (Method declaredMethod : this.getClass().getDeclaredMethods()) {
                Log.d("runtime", "Method :" + declaredMethod.getName());
                // A null notificationType throws here and is reported as failure through the
                // catch. Success is reported whenever a matching method returns without throwing,
                // even if it returned early on missing data and started nothing.
                if (notificationType.equals(declaredMethod.getName())) {
                    declaredMethod.invoke(this, customData);
                    if (listener != null)
                        listener.onProcessFinish(true);
                    return ;
                }
            }
        }catch (Exception e){
            Log.d("runtime", "NotificationProcessCenter process fail : " + e.getMessage());
        }
        if (listener != null)
            listener.onProcessFinish(false);
    }

    /**
     * Receives true once a handler ran, and false when no method matched or the call threw.
     */
    public interface OnProcessListener{
        void onProcessFinish(boolean success);
    }

    /**
     * Context used to construct every Intent and, in the direct handlers, to start it; when it is
     * null, builders return null and direct handlers do nothing.
     */
    private Context mPackageContext ;

    public NotificationProcessCenter(Context context){
        mPackageContext = context ;
    }

    /**
     * Requires a String resourceId; a missing or non-String value yields null. The id reaches
     * ArticleDetailsActivity under POST_NEWS_ID.
     */
    private Intent articleIntent(HashMap<String ,Object> customData ){
        if(!(customData.get("resourceId") != null && customData.get("resourceId") instanceof String))
            return null ;
        Intent intent = null ;
        if(mPackageContext != null) {
            intent =  new Intent(mPackageContext, ArticleDetailsActivity.class);
            intent.putExtra(IntentExtraEnum.POST_NEWS_ID.toString(), (String) customData.get("resourceId"));
        }
        return intent ;
    }

    /**
     * Same checks and Intent as articleIntent, but starts the activity directly instead of
     * returning it.
     */
    private void article(HashMap<String ,Object> customData ){
        if(!(customData.get("resourceId") != null && customData.get("resourceId") instanceof String))
            return ;
        if(mPackageContext != null) {
            Intent intent = new Intent(mPackageContext, ArticleDetailsActivity.class);
            intent.putExtra(IntentExtraEnum.POST_NEWS_ID.toString(), (String) customData.get("resourceId"));
            mPackageContext.startActivity(intent);
        }
    }

    /**
     * resourceType serves both as the dispatch name and as the SubscriptionType name: a "post"
     * push opens SubscriptionActivity only if SubscriptionType.getTypeByName("post") returns a
     * type. The enum travels as a Serializable extra under SUBSCRIPTION_TYPE's name, with
     * resourceId as the topic.
     */
    private Intent postIntent(HashMap<String ,Object> customData ){
        if(!(customData.get("resourceId") != null && customData.get("resourceId") instanceof String))
            return null ;
        SubscriptionType targetType = SubscriptionType.getTypeByName((String) customData.get("resourceType"));
        if(targetType == null)
            return null ;
        Intent intent = null ;
        if(mPackageContext != null){
            intent =  new Intent(mPackageContext, SubscriptionActivity.class);
            intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name(), targetType);
            intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC.name(), (String) customData.get("resourceId"));
        }
        return intent ;
    }

    /**
     * Direct-start twin of postIntent, with identical checks and extras.
     */
    private void post(HashMap<String ,Object> customData ){
        if(!(customData.get("resourceId") != null && customData.get("resourceId") instanceof String))
            return ;
        SubscriptionType targetType = SubscriptionType.getTypeByName((String) customData.get("resourceType"));
        if(targetType == null)
            return ;
        if(mPackageContext != null) {
            Intent intent = new Intent(mPackageContext, SubscriptionActivity.class);
            intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name(), targetType);
            intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC.name(), (String) customData.get("resourceId"));
            mPackageContext.startActivity(intent);
        }
    }



    /**
     * Builds the same SubscriptionActivity Intent as postIntent, so a "location" push reaches that
     * screen whenever getTypeByName accepts the name.
     */
    private Intent locationIntent(HashMap<String ,Object> customData ){
        if(!(customData.get("resourceId") != null && customData.get("resourceId") instanceof String))
            return null ;
        SubscriptionType targetType = SubscriptionType.getTypeByName((String) customData.get("resourceType"));
        if(targetType == null)
            return null ;
        Intent intent = null ;
        if(mPackageContext != null){
            intent =  new Intent(mPackageContext, SubscriptionActivity.class);
            intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name(), targetType);
            intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC.name(), (String) customData.get("resourceId"));
        }
        return intent ;
    }

    /**
     * Direct-start twin of locationIntent.
     */
    private void location(HashMap<String ,Object> customData ){
        if(!(customData.get("resourceId") != null && customData.get("resourceId") instanceof String))
            return ;
        SubscriptionType targetType = SubscriptionType.getTypeByName((String) customData.get("resourceType"));
        if(targetType == null)
            return ;
        if(mPackageContext != null) {
            Intent intent = new Intent(mPackageContext, SubscriptionActivity.class);
            intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name(), targetType);
            intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC.name(), (String) customData.get("resourceId"));
            mPackageContext.startActivity(intent);
        }
    }

    /**
     * A String resourceId and a resolvable resourceType both gate the launch, yet the
     * AgreementCenterActivity Intent carries no extras.
     */
    private void agreement(HashMap<String ,Object> customData ){
        if(!(customData.get("resourceId") != null && customData.get("resourceId") instanceof String))
            return ;
        SubscriptionType targetType = SubscriptionType.getTypeByName((String) customData.get("resourceType"));
        if(targetType == null)
            return ;
        if(mPackageContext != null) {
            Intent intent = new Intent(mPackageContext, AgreementCenterActivity.class);
            mPackageContext.startActivity(intent);
        }
    }

    /**
     * Intent-returning twin of agreement, with the same gates and no extras.
     */
    private Intent agreementIntent(HashMap<String ,Object> customData ){
        if(!(customData.get("resourceId") != null && customData.get("resourceId") instanceof String))
            return null ;
        SubscriptionType targetType = SubscriptionType.getTypeByName((String) customData.get("resourceType"));
        if(targetType == null)
            return null ;
        Intent intent = null ;
        if(mPackageContext != null) {
             intent = new Intent(mPackageContext, AgreementCenterActivity.class);
        }
        return intent ;
    }

    /**
     * Only a String resourceId is checked, and the CCIRootPageActivity Intent carries no extras,
     * so the id acts purely as a gate.
     */
    private Intent CCLIntent(HashMap<String ,Object> customData ){
        if(!(customData.get("resourceId") != null && customData.get("resourceId") instanceof String))
            return null ;
        Intent intent = null ;
        if(mPackageContext != null){
            intent =  new Intent(mPackageContext, CCIRootPageActivity.class);
        }
        return intent ;
    }

    /**
     * Direct-start twin of CCLIntent.
     */
    private void CCL(HashMap<String ,Object> customData ){
        if(!(customData.get("resourceId") != null && customData.get("resourceId") instanceof String))
            return ;
        if(mPackageContext != null) {
            Intent intent = new Intent(mPackageContext, CCIRootPageActivity.class);
            mPackageContext.startActivity(intent);
        }
    }
}
