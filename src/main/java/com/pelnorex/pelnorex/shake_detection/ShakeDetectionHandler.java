/*
 * Turns accelerometer readings into shake events and uses them to offer a feedback dialog.
 * setShakeDeviceProcess registers a listener that smooths the change in acceleration magnitude and
 * calls the given ShakeProcess once the filtered value exceeds 12. getFeedbackService connects
 * that listener to showFeedbackDialog and records it so dismissFeedbackService can unregister it.
 * All state is static and shared by every caller, and dialogIsShowing blocks further shakes until
 * a button handler, dismissFeedbackService or a failed show resets it.
 */
package com.pelnorex.pelnorex.shake_detection;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.pelnorex.pelnorex.feedback.FeedBackDialogFragment;
import com.pelnorex.pelnorex.feedback.FeedbackActivity;

/**
 * All members are static, so every instance and every static caller share one set of sensor and
 * dialog state; the constructor only replaces the shared context.
 */
public abstract class ShakeDetectionHandler implements ShakeProcess{

    private static SensorEventListener _mSensorListenerFeedback;
    private static SensorManager _mSensorManagerFeedback;
    /**
     * The filtered value compared against 12; setShakeDeviceProcess resets it to 0.
     */
    private static float _mAccel; // acceleration apart from gravity
    private static FragmentManager _fm;

    private static SensorEventListener _mSensorListenerCustom;
    private static SensorManager _mSensorManagerCustom;
    private static float _mAccelCurrent; // current acceleration including gravity
    private static float _mAccelLast; // last acceleration including gravity

    /**
     * Set before onShake runs, so later sensor events do not fire again while a dialog is up.
     */
    private static Boolean dialogIsShowing = false;
    /**
     * Holds the last context passed to the constructor or to setShakeDeviceProcess;
     * doPositiveClick starts the activity from it.
     */
    private static Context _context;
    private static FeedBackDialogFragment alertDialog;

    public ShakeDetectionHandler(Context context){
        _context = context;
    }

    public static void getFeedbackService(Context contex,final FragmentManager fm) {
        // A shake, as setShakeDeviceProcess detects it, offers the feedback dialog.
        _fm = fm;
        // Unregisters any listener kept from an earlier call, so repeated calls do not leave
        // several feedback listeners running.
        dismissFeedbackService();
        setShakeDeviceProcess(contex, new ShakeProcess() {
            public void onShake() {
                showFeedbackDialog();
            }
        });
        // setShakeDeviceProcess stores its new listener in the custom fields; copying them here
        // lets dismissFeedbackService unregister this one later.
        _mSensorListenerFeedback = _mSensorListenerCustom;
        _mSensorManagerFeedback = _mSensorManagerCustom;
    }

    private static void showFeedbackDialog() {
        try {
            alertDialog = FeedBackDialogFragment.newInstance();
            alertDialog.show(_fm, "feedback");
            // Runs the show transaction now so that getDialog can return the dialog in this call;
            // the null check still covers its absence.
            _fm.executePendingTransactions();
            if(alertDialog.getDialog() != null)
                alertDialog.getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            Log.d("SheckDectionHandler", "SheckDectionHandler error", e);
            // Re-arms detection so the next shake can try again.
            dialogIsShowing = false;
        }
    }

    public static void doPositiveClick() {
        Intent intent = new Intent(_context, FeedbackActivity.class);
        // Needed because _context may not be an activity, and such a context can only start an
        // activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(intent);
        // Stops listening once the user accepts, so no further shake reopens the dialog.
        dismissFeedbackService();
        dialogIsShowing = false;
    }

    public static void doNegativeClick() {
        // The listener stays registered, so the next shake can show the dialog again.
        dialogIsShowing = false;
    }

    public static void dismissFeedbackService() {
        if (_mSensorListenerFeedback != null) {
            _mSensorManagerFeedback.unregisterListener(_mSensorListenerFeedback);
            dialogIsShowing = false;
        }
    }

    /**
     * The previous custom listener is not unregistered here; getFeedbackService does that through
     * dismissFeedbackService before it calls this.
     */
    public static void setShakeDeviceProcess(Context context, final ShakeProcess shakeProcess){
        _context = context;
        _mSensorListenerCustom = new SensorEventListener() {

            public void onSensorChanged(SensorEvent se) {
                float x = se.values[0];
                float y = se.values[1];
                float z = se.values[2];
                _mAccelLast = _mAccelCurrent;
                // Magnitude of the full acceleration vector; a phone at rest reads about
                // GRAVITY_EARTH, which is 9.81.
                _mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
                float delta = _mAccelCurrent - _mAccelLast;
                // Each step keeps 90% of the old value and adds the change. Starting at rest (0),
                // a jump from 9.81 to 22 gives 0 + 12.19, which exceeds 12; once readings settle,
                // the value shrinks by 10% per event.
                _mAccel = _mAccel * 0.9f + delta; // perform low-cut filter

                if (_mAccel > 12 && !dialogIsShowing) {
                    dialogIsShowing = true;
                    shakeProcess.onShake();
                }
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        _mSensorManagerCustom = (SensorManager) _context.getSystemService(Context.SENSOR_SERVICE);
        _mSensorManagerCustom.registerListener(_mSensorListenerCustom,
                _mSensorManagerCustom.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        // Starting both readings at gravity gives a delta near zero on the first event for a
        // resting device, not a jump from 0 to 9.81.
        _mAccel = 0.00f;
        _mAccelCurrent = SensorManager.GRAVITY_EARTH;
        _mAccelLast = SensorManager.GRAVITY_EARTH;
    }
}
