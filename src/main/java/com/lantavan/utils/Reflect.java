/*
 * Wraps either a class or a call result and invokes methods by name through reflection. It walks
 * the type and then each superclass, and calls the first declared method whose name, argument
 * count and argument types fit. A class wrapper matches only static methods, while a result
 * wrapper calls instance methods on its object. This lets calls chain as
 * on(...).call(...).call(...), with the last value read through unwrap().
 */
package com.lantavan.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls methods by name: on a class its static methods, on an object its own.
 */
public class Reflect {
    private final Object object;
    private final boolean isClass;

    private Reflect(Object object, boolean isClass) {
        this.object = object;
        this.isClass = isClass;
    }

    public static Reflect on(String name) {
        try {
            return on(Class.forName(name));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static Reflect on(Class<?> clazz) {
        return new Reflect(clazz, true);
    }

    public Reflect call(String name, Object... args) {
        Class<?> type = isClass ? (Class<?>) object : object.getClass();
        // Declared methods include private ones, hence setAccessible below; interfaces are not
        // searched.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && matches(method.getParameterTypes(), args)
                        && (!isClass || Modifier.isStatic(method.getModifiers()))) {
                    try {
                        method.setAccessible(true);
                        // The result, even null, becomes an instance wrapper for the next call in
                        // a chain.
                        return new Reflect(method.invoke(isClass ? null : object, args), false);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new RuntimeException("no method " + name + " in " + type.getName());
    }

    public Object unwrap() {
        return object;
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any non-primitive parameter. Other values are checked against
            // the boxed parameter type, so an Integer fits int or Integer but not long, since no
            // widening is done.
            if (args[i] == null ? types[i].isPrimitive() : !box(types[i]).isInstance(args[i])) return false;
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
