package com.pelnorex.pelnorex.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

/**
 * Singleton. The first caller's context is stored, but startNewActivity uses the context passed to
 * each call.
 */
public class LaunchCalculatorHelper {
    /**
     * the reference of the launchCalculatorHelper
     */
    private static LaunchCalculatorHelper launchCalculatorHelper;

    /**
     * the context of the application
     */
    private Context _context;

    /**
     * Get the singleton of the launch calculator helper class. If the launchCalculatorHelper hasn't been created, a new LaunchCalculatorHelper will
     * be created and return. If the launchCalculatorHelper has been created, just return the existing LaunchCalculatorHelper
     * .
     *
     * @return A interface to the call the method of this class
     */
    public static LaunchCalculatorHelper getLaunchCalculatorHelper(Context context) {
        if (launchCalculatorHelper == null) {
            launchCalculatorHelper = new LaunchCalculatorHelper(context);
        }

        return launchCalculatorHelper;
    }
    private LaunchCalculatorHelper(Context context) {
        _context = context;
    }

    /**
     * Start the mortgage calculator with the given price, or open its store page if it is not installed
     *
     * @param price the price to be calculated
     */
    public void startNewActivity(Context context,double price) {
        String MORTGAGE_CONIGS_ACTION = "com.pelnorex.RcMortgageCalculator.Calculate";
        String MORTGAGE_CALC_GOOGLE_PLAY = "market://details?id=com.pelnorex.RcMortgageCalculator";
        String CONFIG_KEY_PRICE = "com.pelnorex.RcMortgageCalculator.Calculate.Price";
        // The calculator app must read the price as a double extra under CONFIG_KEY_PRICE, the
        // same key and type used here.
        Intent intent = new Intent(MORTGAGE_CONIGS_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(CONFIG_KEY_PRICE, price);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is required when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = context.getPackageManager();
        List activities = packageManager.queryIntentActivities(intent, 0);
        boolean isIntentSafe = (activities.size() > 0) ? true : false;
        if (!isIntentSafe){
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(MORTGAGE_CALC_GOOGLE_PLAY));
        }
        context.startActivity(intent);

    }

}
