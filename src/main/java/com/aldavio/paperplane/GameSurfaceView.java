/*
 * Requests an OpenGL ES 2.0 context and asks to keep it across pauses, so GL objects may survive.
 */
package com.aldavio.paperplane;

import android.content.Context;
import android.opengl.GLSurfaceView;

class GameSurfaceView extends GLSurfaceView{

    public GameSurfaceView(Context context){
        super(context);

        // Create an OpenGL ES 2.0 context
        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);
    }

}
