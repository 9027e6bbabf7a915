/*
 * Maps incoming broadcast intents onto a fixed catalogue of action names, and keeps the last one
 * seen along with its success flag. initialize sets the prefix that every action string shares and
 * fills in success and fail messages for a few types. It must run before anything else touches
 * BroadCastType, because each constant builds its action from app_name once, when the enum class
 * is first loaded. onReceive then looks up the incoming action among the constants, and callers
 * read the outcome through getBroadCastType and getIsResultOK.
 */
package com.pelnorex.pelnorex.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

/**
 * Holds the state of only the most recent broadcast. Each onReceive overwrites both fields, so a
 * caller must read them before the next broadcast reaches the same instance.
 */
public class RcBroadcastReceiver extends BroadcastReceiver {

    /**
     * Null when no broadcast has arrived yet or when the last action matched no constant.
     */
    private BroadCastType _curBroadcastType = null;
    private boolean _isResultOK;
    /**
     * Prefix for every action string. It stays null until initialize assigns it, and if the enum
     * loads while it is null, string concatenation makes each action begin with "null".
     */
    private static String app_name;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cleared first so that an unknown action leaves null rather than the previous broadcast's
        // type.
        _curBroadcastType = null;

        String action = intent.getAction();
        // Checks every constant without stopping at the first match, so if two constants shared an
        // action the later one would win. A null action matches nothing, since equals(null)
        // returns false.
        for (BroadCastType t : BroadCastType.values()) {
            if (t.getAction().equals(action)) {
                _curBroadcastType = t;
            }
        }

        // A missing extra reads as false, so a broadcast without the flag counts as not OK.
        _isResultOK = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);
    }

    /**
     * Each action is fixed at class load from app_name; for example, GET_UNIT becomes app_name
     * followed by "_BROADCAST_GET_UNIT". Several strings differ from their constant names: the two
     * quick-search update constants have no "_BROADCAST", and SEARCH_FIRSTHAND maps to
     * "_BROADCAST_GET_SEARCH_FIRSTHAND". Senders should therefore use getAction rather than
     * rebuild the string.
     */
    public enum BroadCastType {
        GET_ADDRESS(app_name+"_BROADCAST_GET_ADDRESSES"),
        UPDATE_ADDRESS(app_name+"_BROADCAST_UPDATE_ADDRESSES"),

        GET_ADDRESS_POINT(app_name+"_BROADCAST_GET_ADDRESS_POINT"),
        UPDATE_ADDRESS_POINT(app_name+"_BROADCAST_UPDATE_ADDRESS_POINT"),

        GET_TRANSACTION_BY_UNIT(app_name+"_BROADCAST_GET_TRANSACTION_BY_UNIT"),
        UPDATE_TRANSACTION_BY_UNIT(app_name+"_BROADCAST_UPDATE_TRANSACTION_BY_UNIT"),

        GET_TRANSACTION(app_name+"_BROADCAST_GET_TRANSACTION"),
        GET_SINGLE_TRANSACTION(app_name+"_BROADCAST_GET_SINGLE_TRANSACTION"),
        UPDATE_TRANSACTION(app_name+"_BROADCAST_UPDATE_TRANSACTION"),
        UPDATE_SINGLE_TRANSACTION(app_name+"_BROADCAST_UPDATE_SINGLE_TRANSACTION"),

        GET_UNIT(app_name+"_BROADCAST_GET_UNIT"),
        UPDATE_UNIT(app_name+"_BROADCAST_UPDATE_UNIT"),

        UPDATE_BUILDING(app_name+"_BROADCAST_UPDATE_BUILDING"),

        GET_ADDRESS_QUICKSEARCH(app_name+"_BROADCAST_GET_ADDRESS_QUICKSEARCH"),
        UPDATE_ADDRESS_QUICKSEARCH_RESULT(app_name+"_UPDATE_ADDRESS_QUICKSEARCH_RESULT"),
        UPDATE_ADDRESS_QUICKSEARCH_HISTORY(app_name+"_UPDATE_ADDRESS_QUICKSEARCH_HISTORY"),

        GET_ADDRESS_WITHPARENT(app_name+"_BROADCAST_GET_ADDRESS_WITHPARENT"),
        UPDATE_ADDRESS_WITHPARENT(app_name+"_BROADCAST_UPDATE_ADDRESS_WITHPARENT"),

        GET_FOLLOW(app_name+"_BROADCAST_GET_FOLLOW"),
        UPLOAD_FOLLOW(app_name+"_BROADCAST_UPLOAD_FOLLOW"),
        UPDATE_FOLLOW(app_name+"_BROADCAST_UPDATE_FOLLOW"),
        DELETE_FOLLOW(app_name+"_BROADCAST_DELETE_FOLLOW"),

        GET_COMMAND(app_name+"_BROADCAST_GET_COMMAND"),
        UPDATE_COMMAND(app_name+"_BROADCAST_UPDATE_COMMAND"),
        UPDATE_COMMAND_NO_RESULT(app_name+"_BROADCAST_COMMAND_NO_RESULT"),

        GET_POST(app_name+"_BROADCAST_GET_POST"),
        GET_360_POST(app_name+"_BROADCAST_GET_360_POST"),
        GET_SINGLE_POST(app_name+"_BROADCAST_GET_SINGLE_POST"),
        UPDATE_POST(app_name+"_BROADCAST_UPDATE_POST"),
        UPDATE_360_POST(app_name+"_BROADCAST_UPDATE_360_POST"),
        UPDATE_SINGLE_POST(app_name+"_BROADCAST_UPDATE_SINGLE_POST"),

        SEND_POST_ENQUIRY(app_name+"_BROADCAST_SEND_POST_ENQUIRY"),
        SEND_POST_ENQUIRY_FEEDBACK(app_name+"_BROADCAST_SEND_POST_ENQUIRY_FEEDBACK"),

        UPDATE_HAS_MORE_COME(app_name+"_BROADCAST_UPDATE_HAS_MORE_COME"),

        GET_SINGLE_ADDRESS(app_name+"_BROADCAST_GET_SINGLE_ADDRESS"),
        UPDATE_SINGLE_ADDRESS(app_name+"_BROADCAST_UPDATE_SINGLE_ADDRESS"),

        GET_OAUTH_TOKEN(app_name+"_BROADCAST_GET_OAUTH_TOKEN"),

        UPDATE_COMMANDER_RETURN_DECRIPTION(app_name+"_BROADCAST_UPDATE_COMMANDER_RETURN_DECRIPTION"),

        GET_SUB_TRANSACTION(app_name+"_BROADCAST_GET_SUB_TRANSACTION"),
        UPDATE_SUB_TRANSACTION(app_name+"_BROADCAST_UPDATE_SUB_TRANSACTION"),

        GET_SUB_POST(app_name+"_BROADCAST_GET_SUB_POST"),
        UPDATE_SUB_POST(app_name+"_BROADCAST_UPDATE_SUB_POST"),

        GET_SUB_PROPERTY(app_name+"_BROADCAST_GET_SUB_PROPERTY"),
        UPDATE_SUB_PROPERTY(app_name+"_BROADCAST_UPDATE_SUB_PROPERTY"),

        GET_DEVELOPMENT(app_name+"_BROADCAST_GET_DEVELOPMENT"),
        GET_SINGLE_DEVELOPMENT(app_name+"_BROADCAST_GET_SINGLE_DEVELOPMENT"),
        UPDATE_DEVELOPMENT(app_name+"_BROADCAST_UPDATE_DEVELOPMENT"),
        UPDATE_SINGLE_DEVELOPMENT(app_name+"_BROADCAST_UPDATE_SINGLE_DEVELOPMENT"),

        GET_TEAM(app_name+"_BROADCAST_GET_TEAM"),
        GET_SINGLE_TEAM(app_name+"_BROADCAST_GET_SINGLE_TEAM"),
        UPDATE_TEAM(app_name+"_BROADCAST_UPDATE_TEAM"),
        UPDATE_SINGLE_TEAM(app_name+"_BROADCAST_UPDATE_SINGLE_TEAM"),

        GET_SALES_POST(app_name+"_BROADCAST_GET_SALES_POST"),
        UPDATE_SALES_POST(app_name+"_BROADCAST_UPDATE_SALES_POST"),

        GET_FIRSTHAND(app_name+"_BROADCAST_GET_FIRSTHAND"),
        GET_FIRSTHAND_HOSTMEMBER(app_name+"_BROADCAST_GET_FIRSTHAND_HOSTMEMBER"),
        UPDATE_FIRSTHAND_HOSTMEMBER(app_name+"_BROADCAST_UPDATE_FIRSTHAND_HOSTMEMBER"),
        UPDATE_FIRSTHAND(app_name+"_BROADCAST_UPDATE_FIRSTHAND"),
        SEARCH_FIRSTHAND(app_name+"_BROADCAST_GET_SEARCH_FIRSTHAND"),
        UPDATE_SEARCH_FIRSTHAND(app_name+"_BROADCAST_UPDATE_SEARCH_FIRSTHAND"),

        GET_SINGLE_FIRSTHAND(app_name+"_BROADCAST_GET_SINGLE_FIRSTHAND"),
        UPDATE_SINGLE_FIRSTHAND(app_name+"_BROADCAST_UPDATE_SINGLE_FIRSTHAND"),

        UPDATE_ATTACHMENT_CATEROTY(app_name+"_BROADCAST_UPDATE_ATTACHMENT_CATEROTY"),

        DOWNLOAD_FILE(app_name+"_BROADCAST_DOWNLOAD_FILE"),

        GET_SINGLE_MESSAGE(app_name+"_BROADCAST_GET_SINGLE_MESSAGE"),
        GET_MESSAGE(app_name+"_BROADCAST_GET_MESSAGE"),
        GET_ATTACHMENT(app_name+"_BROADCAST_GET_ATTACHMENT"),
        UPDATE_MESSAGE(app_name+"_BROADCAST_UPDATE_MESSAGE"),
        UPDATE_SINGLE_MESSAGE(app_name+"_BROADCAST_UPDATE_SINGLE_MESSAGE"),

        GET_LOCATION(app_name+"_BROADCAST_GET_LOCATION"),
        UPDATE_LOCATION(app_name+"_BROADCAST_UPDATE_LOCATION"),

        GET_STATEMENT(app_name+"_BROADCAST_GET_STATEMENT"),
        GET_ZONED_LOCATION(app_name+"_BROADCAST_GET_ZONED_LOCATION"),
        UPDATE_ZONED_LOCATION(app_name+"_BROADCAST_UPDATE_ZONED_LOCATION"),

        GET_POST_NEWS(app_name+"_BROADCAST_GET_POST_NEWS"),
        GET_SPECIFIC_POST_NEWS(app_name+"_BROADCAST_GET_SPECIFIC_POST_NEWS"),
        GET_SPECIFIC_POST_NEWS_CATERORY(app_name+"_BROADCAST_GET_SPECIFIC_POST_NEWS_CATERORY"),
        UPDATE_POST_NEWS(app_name+"_BROADCAST_UPDATE_POST_NEWS"),
        UPDATE_SPECIFIC_POST_NEWS(app_name+"_BROADCAST_UPDATE_SPECIFIC_POST_NEWS"),
        UPDATE_SPECIFIC_POST_NEWS_CATERORY(app_name+"_BROADCAST_UPDATE_SPECIFIC_POST_NEWS_CATERORY");

        /**
         * These live on the enum constants, which are single shared instances, so a message set
         * here is seen by every receiver. Types that initialize never touches keep the empty
         * string.
         */
        String _successMsg = "";
        String _failMsg = "";
        String _action = "";
        /**
         * The action is the only per-constant value fixed at construction; both messages stay
         * mutable afterwards.
         */
        BroadCastType(String action) {
            this._action = action;
        }
        public String getSuccessMsg() {
            return _successMsg;
        }
        public void setSuccessMsg(String msg) {
            _successMsg = msg;
        }
        public String getFailMsg() {
            return _failMsg;
        }
        public void setFailMsg(String msg) {
            _failMsg = msg;
        }
        public String getAction() {
            return _action;
        }
    }

    /**
     * Returns the type matched by the latest onReceive, or null when nothing matched.
     */
    public BroadCastType getBroadCastType() {
        return _curBroadcastType;
    }

    /**
     * False until the first broadcast arrives.
     */
    public boolean getIsResultOK() {
        return _isResultOK;
    }

    /**
     * Registers a receiver for the app's own broadcasts, not exported where the platform lets
     * other apps reach a receiver registered in code.
     */
    public static Intent registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists only from API 33 on, so older releases take the
        // two-argument overload, which has no export flag. Either call returns the first matching
        // sticky intent, or null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        return context.registerReceiver(receiver, filter);
    }

    /**
     * Must be called before any other code uses BroadCastType, since a later call does not change
     * action strings that are already built. Calling it again only resets the same messages.
     */
    public static void initialize(Context context) {
        // Assigned before the first BroadCastType reference below, so the enum class loads with
        // the prefix already in place.
        app_name = "com.pelnorex.baphomet";
        try {
            // Only GET variants receive a success message and only their UPDATE partners a fail
            // message, drawn from the same pair of string resources across the five pairs. Every
            // other type keeps empty messages.
            BroadCastType.GET_ADDRESS.setSuccessMsg(context.getResources().getString(R.string.MyBroadcastReceiver_GET_DATA_success));
            BroadCastType.UPDATE_ADDRESS.setFailMsg(context.getResources().getString(R.string.MyBroadcastReceiver_GET_DATA_fail));

            BroadCastType.GET_ADDRESS_POINT.setSuccessMsg(context.getResources().getString(R.string.MyBroadcastReceiver_GET_DATA_success));
            BroadCastType.UPDATE_ADDRESS_POINT.setFailMsg(context.getResources().getString(R.string.MyBroadcastReceiver_GET_DATA_fail));

            BroadCastType.GET_TRANSACTION.setSuccessMsg(context.getResources().getString(R.string.MyBroadcastReceiver_GET_DATA_success));
            BroadCastType.UPDATE_TRANSACTION.setFailMsg(context.getResources().getString(R.string.MyBroadcastReceiver_GET_DATA_fail));

            BroadCastType.GET_UNIT.setSuccessMsg(context.getResources().getString(R.string.MyBroadcastReceiver_GET_DATA_success));
            BroadCastType.UPDATE_UNIT.setFailMsg(context.getResources().getString(R.string.MyBroadcastReceiver_GET_DATA_fail));

            BroadCastType.GET_FOLLOW.setSuccessMsg(context.getResources().getString(R.string.MyBroadcastReceiver_GET_DATA_success));
            BroadCastType.UPDATE_FOLLOW.setFailMsg(context.getResources().getString(R.string.MyBroadcastReceiver_GET_DATA_fail));

        } catch (Exception e) {
            // Any failure here, such as a missing resource, skips the remaining assignments and
            // leaves those types with empty messages, while app_name has already been set.
            Log.d("runtime", e.getMessage());
        }
    }
}
