/*
 * Records every GL10 call made through a dynamic proxy, so tests can read back the geometry that
 * drawing code hands to GL. The proxy draws nothing. It stores each call's method name and
 * argument array in two parallel lists, and returns the default value for a primitive return type
 * and null otherwise. last and count search the recorded names, and floats and shorts copy a
 * recorded buffer's contents into an array.
 */
package com.weldavel.game;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** A GL10 that draws nothing and keeps every call with its arguments, for reading back geometry. */
public final class RecordingGL {
    public final List<String> names = new ArrayList<>();
    /**
     * Kept index-aligned with names, so entry i holds the arguments of call i; for a method with
     * no parameters the proxy passes null.
     */
    public final List<Object[]> args = new ArrayList<>();
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, arguments) -> {
                names.add(method.getName());
                args.add(arguments);
                Class<?> type = method.getReturnType();
                // A one-element primitive array holds that type's default (0 or false); returning
                // null for a primitive return would throw when unboxed.
                return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
            });

    Object[] last(String name) {
        // lastIndexOf picks the most recent call, so a test sees what the last draw used.
        int i = names.lastIndexOf(name);
        return i < 0 ? null : args.get(i);
    }

    int count(String name) {
        int n = 0;
        for (String s : names) if (s.equals(name)) n++;
        return n;
    }

    static float[] floats(Object buffer) {
        // Working on a duplicate leaves the caller's buffer position untouched; reading starts at
        // index 0 and covers the whole capacity.
        FloatBuffer b = ((FloatBuffer) buffer).duplicate();
        b.position(0);
        float[] out = new float[b.capacity()];
        b.get(out);
        return out;
    }

    public static short[] shorts(Object buffer) {
        ShortBuffer b = ((ShortBuffer) buffer).duplicate();
        b.position(0);
        short[] out = new short[b.capacity()];
        b.get(out);
        return out;
    }
}
