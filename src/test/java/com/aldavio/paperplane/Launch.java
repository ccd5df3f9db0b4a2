/*
 * Runs MainActivity through one whole life under Robolectric. It sets the activity up, prints the
 * native string, and sends one accelerometer reading. It then sends a down, move and up touch
 * inside the game view and calls the renderer's three GL callbacks by hand. Last it pauses, stops
 * and destroys the activity. Log output goes to stdout so each native call shows as it happens.
 */
package com.aldavio.paperplane;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start (mvn -q test-compile exec:exec): Robolectric, the host, creates MainActivity, this class
 * plays the device's part (a tilt, a touch, the GL thread's three callbacks) and then closes it,
 * whose onDestroy ends the process. Not a test: surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() {
        // Without this, log lines stay in ShadowLog's buffer and nothing prints.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        System.out.println(activity.stringFromJNI());

        SensorEvent tilt = SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] {1.5f, -2.25f, 9.81f}).build();
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(tilt);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the activity's layout, and the game surface view is
        // that layout's first child.
        View game = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        int[] at = new int[2];
        // Touches sent to the activity use window coordinates, so the view's window offset is
        // added. The point then lands three quarters across and one quarter down the game view.
        game.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + game.getWidth() * 0.75f, at[1] + game.getHeight() * 0.25f, 0));
        }

        // Under Robolectric no GL thread calls the renderer, so it is read from GLSurfaceView's
        // private field. Its callbacks are then called on this thread in created, changed, draw
        // order.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(game, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, game.getWidth(), game.getHeight());
        renderer.onDrawFrame(null);

        controller.pause().stop().destroy();
    }
}
