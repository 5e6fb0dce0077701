/*
 * Checks that RendererLoader reads GPU strings in its renderer's onSurfaceCreated, saves renderer,
 * vendor and version under "GPUinfo", and finishes itself. It also checks that
 * SupportClass.A_GetExtensions returns the extensions string after UnityPlayerActivity is set up.
 * The GL10 is a dynamic proxy whose glGetString returns "gl-" plus the requested constant, so each
 * saved value shows which query produced it.
 */
package com.zenvenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.TorveTro.ws.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class GpuFactsTest {

    @Test
    public void rendererLoaderKeepsTheGpuFactsForTheGame() {
        RendererLoader loader = Robolectric.buildActivity(RendererLoader.class).setup().get();
        GLSurfaceView view = (GLSurfaceView) ((ViewGroup) loader.findViewById(android.R.id.content)).getChildAt(0);
        // The renderer is read from GLSurfaceView's private mRenderer field so the test can call
        // onSurfaceCreated directly.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        // Every GL call other than glGetString returns null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString") ? "gl-" + args[0] : null);

        renderer.onSurfaceCreated(gl, null);

        assertTrue(loader.isFinishing());
        assertEquals("gl-" + GL10.GL_RENDERER, loader.getSharedPreferences("GPUinfo", 0).getString("RENDERER", null));
        assertEquals("gl-" + GL10.GL_VENDOR, loader.getSharedPreferences("GPUinfo", 0).getString("VENDOR", null));
        assertEquals("gl-" + GL10.GL_VERSION, loader.getSharedPreferences("GPUinfo", 0).getString("VERSION", null));
        // The extensions check runs only after UnityPlayerActivity has been set up.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals("gl-" + GL10.GL_EXTENSIONS, SupportClass.A_GetExtensions());
    }
}
