/*
 * Forwards the three GLSurfaceView renderer callbacks, which run on the view's render thread, to
 * static native methods, so drawing state lives in native code. Surface creation passes the
 * package name with fixed values 1600 and 1000, then size changes and frame draws follow.
 */
package com.aldavio.paperplane;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer {

    Context ctx;
    public GameRenderer(Context context) {
        ctx = context;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {

        on_surface_created(getClass().getPackage().getName(), 1600, 1000);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {

        GameRenderer.on_surface_changed(width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {

        GameRenderer.on_draw_frame();
    }


    public static native void on_surface_created(String name, int matPointLocW, int matPointLocH);

    public static native void on_surface_changed(int width, int height);

    public static native void on_draw_frame();
}
