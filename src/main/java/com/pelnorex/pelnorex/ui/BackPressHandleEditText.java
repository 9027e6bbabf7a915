/*
 * An edit text that reports a released back key to a registered listener before the input method
 * handles it, for example so the host can react when the keyboard is dismissed.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class BackPressHandleEditText extends AppCompatEditText {

    private EditTextImeBackListener mOnImeBack;

    public BackPressHandleEditText(Context context) {
        super(context);
    }

    public BackPressHandleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackPressHandleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release triggers the listener, so one back press gives one callback, not
        // one for down and one for up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && mOnImeBack != null) {
            mOnImeBack.onImeBack();
        }
        // After the listener runs, the event still goes through the view's regular key dispatch,
        // and that result is returned.
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }

    public interface EditTextImeBackListener {
        public abstract void onImeBack();
    }
}
