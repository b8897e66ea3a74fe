/*
 * A single id counter starting at 1 serves both proxies; unmatched methods get zero, false, "" or
 * null by return type, where a real driver would act or report state.
 */
package ua.selvotor.androidgames.fruit;

import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import javax.microedition.khronos.opengles.GL10;

/** Device stand-in for the phone's GPU: one handler behind both a GL10 (what GLSurfaceView hands the renderer) and a
 *  libGDX GL20. Everything returns defaults, except: ids are fresh, shaders compile and link,
 *  glGetString answers an ES 2.0 version. */
public final class FakeGl {
    private final AtomicInteger ids = new AtomicInteger(1);
    public final GL10 gl10;
    public final GL20 gl20;

    public FakeGl() {
        ClassLoader cl = FakeGl.class.getClassLoader();
        gl10 = (GL10) Proxy.newProxyInstance(cl, new Class<?>[] {GL10.class}, (p, m, a) -> handle(p, m.getName(), m.getReturnType(), a));
        gl20 = (GL20) Proxy.newProxyInstance(cl, new Class<?>[] {GL20.class}, (p, m, a) -> handle(p, m.getName(), m.getReturnType(), a));
    }

    private Object handle(Object proxy, String name, Class<?> rt, Object[] a) {
        switch (name) {
            case "glGetString": return "OpenGL ES 2.0 FakeGl";
            case "glCreateShader": case "glCreateProgram": case "glGenTexture": case "glGenBuffer":
            case "glGenFramebuffer": case "glGenRenderbuffer":
                return ids.getAndIncrement();
            case "glGetShaderiv": case "glGetProgramiv": {
                int pname = (Integer) a[1];
                if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) {
                    IntBuffer b = (IntBuffer) a[2];
                    b.put(b.position(), 1);
                }
                return null;
            }
            case "glGetShaderInfoLog": case "glGetProgramInfoLog": return "";
            case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glGetError": return GL20.GL_NO_ERROR;
            case "toString": return "FakeGl";
            case "hashCode": return System.identityHashCode(proxy);
            case "equals": return a[0] == proxy;
            default: break;
        }
        if (rt == boolean.class) return false;
        if (rt == int.class) return 0;
        if (rt == long.class) return 0L;
        if (rt == float.class) return 0f;
        if (rt == String.class) return "";
        return null;
    }
}
