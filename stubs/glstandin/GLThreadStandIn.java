package glstandin;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the host parts behind a GLSurfaceView, which are not rebuilt here: Android's GL
 * thread and the OpenGL renderer (Robolectric has no surface and no EGL). It takes the renderer
 * that the code set on the view and calls it as the GL thread would: onSurfaceCreated,
 * onSurfaceChanged, then onDrawFrame once per drawFrame. Its GL10 draws nothing: every call
 * returns its type's default and is counted by name.
 */
public class GLThreadStandIn {
    private final GLSurfaceView.Renderer renderer;
    private final ConcurrentHashMap<String, AtomicInteger> calls = new ConcurrentHashMap<>();
    private final GL10 gl;
    private int frames;

    public GLThreadStandIn(GLSurfaceView view) throws ReflectiveOperationException {
        this(rendererOf(view));
    }

    public GLThreadStandIn(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.computeIfAbsent(method.getName(), k -> new AtomicInteger()).incrementAndGet();
                        Class<?> type = method.getReturnType();
                        return type.isPrimitive() && type != void.class
                                ? Array.get(Array.newInstance(type, 1), 0) : null;
                    }
                });
    }

    private static GLSurfaceView.Renderer rendererOf(GLSurfaceView view) throws ReflectiveOperationException {
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (GLSurfaceView.Renderer) field.get(view);
    }

    /** The surface is created and sized, as when the view is first laid out. */
    public void createSurface(int width, int height) {
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
    }

    public void drawFrame() {
        renderer.onDrawFrame(gl);
        frames++;
    }

    public int frames() {
        return frames;
    }

    /** How many times the renderer has called the named GL10 method. */
    public int calls(String glMethod) {
        AtomicInteger count = calls.get(glMethod);
        return count == null ? 0 : count.get();
    }

    public GL10 gl() {
        return gl;
    }
}
