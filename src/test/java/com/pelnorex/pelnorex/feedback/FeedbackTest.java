/*
 * Robolectric test of the shake-to-feedback path. An accelerometer is added to the shadow
 * SensorManager before MessageCenterActivity is set up, so the activity can find a sensor to
 * listen on. shake then delivers one fake reading to every registered listener. The test confirms
 * the feedback dialog, types a message in the feedback screen, and inspects the mail Intent
 * wrapped in the chooser that screen starts.
 */
package com.pelnorex.pelnorex.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.EditText;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test rather than once per class.
        AppTestSupport.startBackend();
    }

    private static void shake(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A single reading with 23 on the x axis and 0 on the others; getDefaultSensor finds the
        // sensor added in the test.
        SensorEvent event = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{23f, 0f, 0f}).build();
        Shadows.shadowOf(sm).sendSensorEventToListeners(event);
    }

    @Test
    public void shakeOffersFeedbackAndSendsMail() throws Exception {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Shadows.shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity chats = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        shake(chats);
        // The dialog must both exist and be showing.
        AppTestSupport.waitFor("the feedback offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.feedback_btn_enter).performClick();
        // The tap on the dialog's enter button starts the feedback screen from the chats activity;
        // followStartedActivity opens that started screen.
        Activity feedback = AppTestSupport.followStartedActivity(chats);
        ((EditText) feedback.findViewById(R.id.feedback_msg)).setText("地圖無法載入");
        feedback.findViewById(R.id.send_mail).performClick();
        Intent chooser = Shadows.shadowOf(feedback).getNextStartedActivity();
        // The started Intent is a chooser; the real mail Intent is carried in its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the first recipient is checked. The body only has to contain the typed text, not
        // equal it.
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Acme software feedBack: 問題", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("地圖無法載入"));
    }
}
