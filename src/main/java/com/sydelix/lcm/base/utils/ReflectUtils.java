/*
 * Finds and calls a public static method by class and method name, matching the runtime types of
 * the arguments to the parameter types.
 */
package com.sydelix.lcm.base.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectUtils {

    /**
     * Calls the public static method of that name whose parameters accept args (null args: no
     * parameters). Throws when the class or a matching method is missing.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) throws Exception {
        Object[] params = args == null ? new Object[0] : args;
        Class<?> cls = Class.forName(className);
        // getMethods also lists inherited public methods. When several overloads accept the
        // arguments, the first one in that list is called.
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                    && accepts(method.getParameterTypes(), params)) {
                // An exception thrown by the target method comes out wrapped in an
                // InvocationTargetException.
                return method.invoke(null, params);
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }

    private static boolean accepts(Class<?>[] types, Object[] params) {
        if (types.length != params.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any reference parameter but no primitive parameter.
            if (params[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(types[i]).isInstance(params[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // After the seven checks above, char is the only primitive parameter type left.
        return Character.class;
    }
}
