/*
 * Checks MainActivity under Robolectric: the views and window flags built at launch, immersive
 * flags coming back on resume, and sensor, touch and renderer events reaching the native side. It
 * also checks the static helpers for asset text, bitmaps, textures and the context. Native calls
 * are seen as log lines tagged "native-lib". The @Before method builds a fresh activity for every
 * test, and nativeCalls drains the log so that each assertion sees only the calls made after its
 * own drain.
 */
package com.aldavio.paperplane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The activity is never destroyed here: its onDestroy ends the process. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The test compares with equals, so one extra or one missing flag fails it.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The activity's root layout, the first child of android.R.id.content.
     */
    private RelativeLayout layout;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        layout = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The lines that the native-lib stand-in logged since the last call. */
    private static List<String> nativeCalls() {
        List<String> calls = new ArrayList<>();
        ShadowLog.getLogsForTag("native-lib").forEach(item -> calls.add(item.msg));
        // Clearing makes the next call return only newer lines. Tests call this once before
        // acting, to drop what launch logged.
        ShadowLog.clear();
        return calls;
    }

    @Test
    public void launchBuildsFullScreenGameWithBannerOnTop() {
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof GameSurfaceView);
        View banner = layout.getChildAt(1);
        assertTrue(banner instanceof AdView);
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        for (int verb = 0; verb < rules.length; verb++) {
            // Only CENTER_HORIZONTAL may be set. With no vertical rule, RelativeLayout puts the
            // banner at its top, and as the later child it draws over the game view.
            assertEquals("rule " + verb, verb == RelativeLayout.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0, rules[verb]);
        }
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertNull(activity.getSupportActionBar());
        // Launch must make exactly one native call, load, with the AssetManager written through
        // its toString.
        assertEquals(Arrays.asList("load(" + activity.getAssets() + ")"), nativeCalls());
    }

    @Test
    public void resumeRestoresImmersiveFlags() {
        View decor = activity.getWindow().getDecorView();
        // Clearing the flags and then cycling pause and resume shows that resume puts them back,
        // not only onCreate.
        decor.setSystemUiVisibility(0);
        controller.pause().resume();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }

    @Test
    public void onlyAccelerometerReadingsTilt() {
        // Drains the load call from launch.
        nativeCalls();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The gyroscope event must log nothing. Only the accelerometer reading reaches
        // native_tilt, with values written to three decimals.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE), new float[] {1f, 2f, 3f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] {1.5f, -2.25f, 9.81f}).build());
        assertEquals(Arrays.asList("native_tilt(1.500, -2.250, 9.810)"), nativeCalls());
    }

    @Test
    public void touchSendsDeviceCoordinatesAndPixels() {
        View game = layout.getChildAt(0);
        // x is a quarter of the width and y three quarters of the height. Both device coordinates
        // are expected as -0.5, so left of centre is negative and below centre is negative, with y
        // growing upward. The pixel values pass through unchanged.
        float x = game.getWidth() * 0.25f;
        float y = game.getHeight() * 0.75f;
        nativeCalls();
        long now = SystemClock.uptimeMillis();
        // True means the view handled the event. The trailing 0 in the expected call is
        // ACTION_DOWN.
        assertTrue(game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)));
        assertEquals(Arrays.asList(String.format("native_touch(-0.500, -0.500, %.3f, %.3f, 0)", x, y)), nativeCalls());
    }

    @Test
    public void rendererForwardsTheGlThreadCallbacks() {
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(layout.getChildAt(0), "mRenderer");
        nativeCalls();
        renderer.onSurfaceCreated(null, null);
        // Each callback gives exactly one native call, in order, and the surface size passes
        // through unchanged.
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
        assertEquals(Arrays.asList("on_surface_created(com.aldavio.paperplane, 1600, 1000)",
                "on_surface_changed(1080, 1920)", "on_draw_frame()"), nativeCalls());
    }

    @Test
    public void shaderTextEndsEveryLineWithNewline() {
        // Every line gets a newline, the last line too. A missing asset gives null, not an
        // exception.
        assertEquals("precision mediump float;\nvoid main() {}\n", MainActivity.loadStringFromAssetFile("plane.vert"));
        assertNull(MainActivity.loadStringFromAssetFile("missing.vert"));
    }

    @Test
    public void bitmapsGiveSizeAndPixels() {
        // The asset is 2 by 1 pixels, red then blue.
        Bitmap bitmap = MainActivity.openBitmap("plane.png");
        assertEquals(2, MainActivity.getBitmapWidth(bitmap));
        assertEquals(1, MainActivity.getBitmapHeight(bitmap));
        int[] pixels = new int[2];
        MainActivity.getBitmapPixels(bitmap, pixels);
        assertArrayEquals(new int[] {0xFFFF0000, 0xFF0000FF}, pixels);
        // Reading the pixels recycles the bitmap, so each opened bitmap can be read only once.
        assertTrue(bitmap.isRecycled());

        byte[] bytes = new byte[8];
        // Opened again because the first bitmap is now recycled. Each pixel takes four bytes, so
        // two pixels fill eight.
        MainActivity.getBitmapPixels_byte(MainActivity.openBitmap("plane.png"), bytes);
        // Robolectric's legacy bitmaps hold big-endian ARGB ints; a device gives RGBA here.
        assertArrayEquals(new byte[] {-1, -1, 0, 0, -1, 0, 0, -1}, bytes);

        assertNull(MainActivity.openBitmap("missing.png"));
    }

    @Test
    public void texturesUploadAssetImages() {
        // Passes as long as neither upload throws.
        MainActivity.loadTexture("plane.png");
        MainActivity.loadCubeMapTexture("plane.png", 3);
    }

    @Test
    public void contextIsTheApplication() {
        // The helper returns the application, not the activity.
        assertSame(RuntimeEnvironment.getApplication(), MainActivity.getContext());
    }
}
