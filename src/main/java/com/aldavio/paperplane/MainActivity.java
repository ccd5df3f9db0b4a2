/*
 * Hosts the game: a full-screen GL view rendered by the native library, with accelerometer
 * readings and touches passed to native code and a banner ad over the top. onCreate gives native
 * code the asset manager, then builds the listeners, view and layout; onResume and onPause attach
 * or detach the sensor listener and resume or pause the GL view. Static helpers open assets
 * through an application context found by reflection, uploading images to the bound GL texture or
 * returning bitmaps whose pixels are copied out.
 */
package com.aldavio.paperplane;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class MainActivity extends AppCompatActivity {

    // Used to load the 'native-lib' library on application startup.
    static {
        // Loads the library implementing the native methods declared below; the static block runs
        // when the class initialises, before onCreate can call load.
        System.loadLibrary("native-lib");
    }

    private GameSurfaceView mGLView;

    private SensorManager sensorManager;

    private SensorEventListener sensorListener;

    private static AssetManager mgr;

    @Override
    protected void onResume() {
        super.onResume();
        View decorView = getWindow().getDecorView();
        // Immersive flags are applied again on every resume because returning to the app can bring
        // the system bars back.
        MainActivity.setToStickyImmersive(decorView);
        // Paired with the unregister in onPause, so tilt reaches native code only in the
        // foreground.
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
        mGLView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
        mGLView.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View decorView = getWindow().getDecorView();
        MainActivity.setToStickyImmersive(decorView);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mgr=getResources().getAssets();
        // Runs before the GL view exists, so native code has the asset manager before the first
        // onSurfaceCreated.
        load(mgr);

        sensorListener = new SensorEventListener() {
            @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {}

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                    // Raw axes in m/s^2 including gravity, delivered on the main thread rather
                    // than the GL thread, go to native code unfiltered.
                    native_tilt(event.values[0], event.values[1], event.values[2]);
                }
            }
        };

        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

        GameRenderer renderer = new GameRenderer(this);

        mGLView = new GameSurfaceView(this);
        mGLView.setRenderer(renderer);

        View.OnTouchListener mOnTouch = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int pointerIndex = event.getActionIndex();
                // For a second finger going down or up the index names that finger; for moves it
                // is 0, so only the first pointer's position is sent.
                int action = event.getActionMasked();

                // The acting pointer's position. In a 1080x1920 view, a touch at (540, 480) maps to
                // (0.0, 0.5): screen y points down, so it is negated.
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);

                // Normalized device coordinates first, then raw pixel coordinates
                native_touch(x / v.getWidth() * 2.0f - 1.0f, -(y / v.getHeight() * 2.0f - 1.0f), x, y, action);
                // Consuming every event keeps the rest of each gesture coming to this listener.
                return true;
            }
        };

        mGLView.setOnTouchListener(mOnTouch);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        RelativeLayout layout = new RelativeLayout(this);
        // The GL view is added first and the banner second, so the banner draws over the game;
        // with only a horizontal rule it sits centred at the top edge.
        layout.addView(mGLView);

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.addView(mAdView, adParams);

        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ending the process discards any native static state, so the next launch starts the
        // native library afresh.
        System.exit(0);
    }

    /**
     * Sticky immersive hides the status and navigation bars, which return briefly on a swipe; the
     * layout flags size content as if the bars were absent, so the GL surface keeps its size.
     */
    public static void setToStickyImmersive(View view) {
        view.setSystemUiVisibility (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    public native String stringFromJNI();

    private static native void load(AssetManager mgr);

    public static native void native_tilt(float x, float y, float z);

    public static native void native_touch(float x, float y, float origx, float origy, int state);

    AssetManager getAssetManager() {
        return getResources().getAssets();
    }

    /**
     * Reads a text asset whole, ending every line with a single newline, e.g. "a\r\nb" becomes
     * "a\nb\n"; returns null after logging if opening or reading fails.
     */
    public static String loadStringFromAssetFile(String filename) {
        StringBuilder buf=new StringBuilder();
        BufferedReader in;
        try
        {
            Context context = null;

            // Application context fetched through a hidden framework class
            try {

                Class<?> appGlobalsClass = Class.forName("android.app.AppGlobals");
                Method method = appGlobalsClass.getMethod("getInitialApplication");
                // getInitialApplication is static, hence the null target; the Application it
                // returns serves as a Context for assets without a reference to any activity.
                context = (Context) method.invoke(null, (Object[]) null);

            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

            in = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));
            String line;
            while ((line = in.readLine()) != null){
                buf.append(line);
                buf.append("\n");
            }

            in.close();
            return buf.toString();
        }
        catch (IOException e) {
            e.printStackTrace();
            Log.e("Shader Error", "Could not load shader file");
            return null;
        }
    }

    /**
     * face offsets GL_TEXTURE_CUBE_MAP_POSITIVE_X, whose six targets run +X, -X, +Y, -Y, +Z, -Z,
     * so 0 to 5 picks each, e.g. 3 gives -Y; fills level 0 of the bound cube map on the GL thread.
     */
    public static void loadCubeMapTexture(String filename, int face) {

        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = getContext().getResources().getAssets().open(filename);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch(Exception e) {
            Log.w("native-activity", "Coundn't load a file:"+filename);
        }

        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + face, 0, bitmap, 0);
        // GL holds its own copy of the pixels once texImage2D returns, so the bitmap's memory is
        // freed at once.
        bitmap.recycle();
    }

    public static void loadTexture(String filename) {

        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = getContext().getResources().getAssets().open(filename);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch(Exception e) {
            Log.w("native-activity", "Coundn't load a file:"+filename);
        }

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    // For loading textures.
    public static Bitmap openBitmap(String fname) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = getContext().getResources().getAssets().open(fname);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            // decodeStream returns null for undecodable data, so reading the size throws into the
            // catch and null is returned.
            int width    = getBitmapWidth(bitmap);
            int height   = getBitmapHeight(bitmap);
        }
        catch(Exception e) {
            Log.w("native-activity", "Coundn't load a file:"+fname);
            bitmap = null;
        }

        return bitmap;
    }

    public static int getBitmapWidth(Bitmap bitmap) {
        return bitmap.getWidth();
    }

    public static int getBitmapHeight(Bitmap bitmap) {
        return bitmap.getHeight();
    }

    /**
     * Copies raw bytes in the bitmap's own configuration; buf needs at least getByteCount bytes,
     * e.g. 262144 for 256x256 ARGB_8888, or the copy throws. The bitmap is then recycled.
     */
    public static void getBitmapPixels_byte(Bitmap bitmap, byte buf[]) {
        bitmap.copyPixelsToBuffer(ByteBuffer.wrap(buf));

        bitmap.recycle();
    }

    /**
     * Fills buf with one packed ARGB int per pixel, row by row with stride equal to the width, so
     * buf needs width*height entries, e.g. 307200 for 640x480; the bitmap is then recycled.
     */
    public static void getBitmapPixels(Bitmap bitmap, int buf[]) {
        int width    = bitmap.getWidth();
        int height   = bitmap.getHeight();

        bitmap.getPixels(buf, 0, width, 0, 0, width, height);

        bitmap.recycle();
    }

    public void closeBitmap(Bitmap bitmap) {
        bitmap.recycle();
    }

    /**
     * Reflection on AppGlobals lets static helpers reach the application without an activity
     * reference; any reflection failure is swallowed and null is returned.
     */
    public static Context getContext(){

        Context context = null;

        try {

            Class<?> appGlobalsClass = Class.forName("android.app.AppGlobals");
            Method method = appGlobalsClass.getMethod("getInitialApplication");
            context = (Context) method.invoke(null, (Object[]) null);

        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        return context;
    }
}
