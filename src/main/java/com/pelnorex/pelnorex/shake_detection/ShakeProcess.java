/*
 * Callback that a shake listener runs once a shake passes its threshold.
 */
package com.pelnorex.pelnorex.shake_detection;

public interface ShakeProcess {
    public void onShake();
}
