package org.pritetix.utils;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Turns generic motion (a gamepad's hat or stick, a scroll wheel) into the d-pad key it stands
 * for, so key listeners can handle it.
 */
public class KeyEventUtils {

    private static final float STICK_THRESHOLD = 0.5f;

    /**
     * A motion that points in a direction gives an ACTION_DOWN of that d-pad key; any other gives
     * KEYCODE_UNKNOWN.
     */
    public static KeyEvent toKeyEvent(MotionEvent event) {
        int keyCode = KeyEvent.KEYCODE_UNKNOWN;
        if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
            keyCode = directionKey(event.getAxisValue(MotionEvent.AXIS_HSCROLL), -event.getAxisValue(MotionEvent.AXIS_VSCROLL), 0f);
        } else if (event.isFromSource(InputDevice.SOURCE_JOYSTICK) || event.isFromSource(InputDevice.SOURCE_GAMEPAD)) {
            keyCode = directionKey(event.getAxisValue(MotionEvent.AXIS_HAT_X), event.getAxisValue(MotionEvent.AXIS_HAT_Y), 0f);
            if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                keyCode = directionKey(event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y), STICK_THRESHOLD);
            }
        }
        return new KeyEvent(event.getDownTime(), event.getEventTime(), KeyEvent.ACTION_DOWN, keyCode, 0,
                event.getMetaState(), event.getDeviceId(), 0, 0, event.getSource());
    }

    /**
     * The larger of the two axes decides; positive x is right and positive y is down.
     */
    private static int directionKey(float x, float y, float threshold) {
        if (Math.abs(x) <= threshold && Math.abs(y) <= threshold) {
            return KeyEvent.KEYCODE_UNKNOWN;
        }
        if (Math.abs(x) > Math.abs(y)) {
            return x > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        }
        return y > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
    }
}
