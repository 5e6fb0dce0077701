/*
 * Opens a full-screen GLSurfaceView only to read GPU details: when the GL surface is first
 * created, the renderer stores the GL renderer, vendor, version and extension strings in the
 * private preferences file GPUinfo, then finishes the activity. onCreate must open those
 * preferences before registering the renderer, because the renderer reaches them through a static
 * field from the GL thread. SupportClass.A_GetExtensions later reads the EXTENSIONS entry from the
 * same file.
 */
package com.zenvenor.library;

import android.app.Activity;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RendererLoader extends Activity {
    private GLSurfaceView mGLView;
    /**
     * Static, so the inner renderer and any later instance of this activity share one editor and
     * one preferences handle.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    class ClearRenderer implements GLSurfaceView.Renderer {
        /**
         * Runs on the GL thread once a context exists, which is the earliest point where
         * glGetString can return these values.
         */
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // 改变背景颜色，并保存GPU信息
            gl.glClearColor(0, 0, 0, 0);

            // prefs is already set here because onCreate assigns it before setRenderer starts the
            // GL thread.
            editor = prefs.edit();

            String s = null;

            s = gl.glGetString(GL10.GL_RENDERER);
            editor.putString("RENDERER", s);
            s = gl.glGetString(GL10.GL_VENDOR);
            editor.putString("VENDOR", s);
            s = gl.glGetString(GL10.GL_VERSION);
            editor.putString("VERSION", s);
            s = gl.glGetString(GL10.GL_EXTENSIONS);
            editor.putString("EXTENSIONS", s);

            // commit writes synchronously, so the values are on disk before finish() closes the
            // activity.
            editor.commit();

            // Ends the activity right after the one-time capture, so onDrawFrame only clears the
            // screen for any frames drawn before it closes.
            finish();
        }

        public void onDrawFrame(GL10 gl) {
            // 使用清楚缓存的颜色
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The file name must match the one SupportClass.A_GetExtensions reads.
        prefs = getSharedPreferences("GPUinfo" , MODE_PRIVATE); 

        mGLView = new GLSurfaceView(this);
        //注册（添加）一个renderer
        mGLView.setRenderer(new ClearRenderer());

        setContentView(mGLView);
    }
}
