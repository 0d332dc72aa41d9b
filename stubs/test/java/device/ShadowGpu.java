/*
 * Device stand-in for the GPU behind android.opengl.GLES20: shaders and programs compile and link,
 * object names are handed out in order, framebuffers are complete, the GL strings name ES 2.0 and
 * the compile logs are empty.
 * Nothing is drawn.
 */
package device;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGpu extends ShadowGLES20 {
    private static int nextName = 1;

    private static void names(int n, IntBuffer buffer) {
        for (int i = 0; i < n; i++) buffer.put(buffer.position() + i, nextName++);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Writes 1 whatever pname is asked, unlike real GL, which returns the queried value, so
        // compile status always reads as success.
        params.put(params.position(), 1);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), 1);
    }

    @Implementation
    protected static void glGenTextures(int n, IntBuffer textures) {
        names(n, textures);
    }

    @Implementation
    protected static void glGenBuffers(int n, IntBuffer buffers) {
        names(n, buffers);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, IntBuffer framebuffers) {
        names(n, framebuffers);
    }

    @Implementation
    protected static void glGenRenderbuffers(int n, IntBuffer renderbuffers) {
        names(n, renderbuffers);
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        // Always complete here, unlike real GL, which checks the attachments.
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_EXTENSIONS ? "" : "OpenGL ES 2.0";
    }

    @Implementation
    protected static String glGetShaderInfoLog(int shader) {
        return "";
    }

    @Implementation
    protected static String glGetProgramInfoLog(int program) {
        return "";
    }
}
