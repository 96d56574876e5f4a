// Stand-in for the flatworm flat-file library (com.blackbear.flatworm), which Maven Central does not serve.
package com.blackbear.flatworm;

import java.lang.reflect.Method;

/** String properties of beans, through their getters and setters. */
class Beans
{
    private static String cap(String p) { return Character.toUpperCase(p.charAt(0)) + p.substring(1); }

    static void set(Object bean, String property, String value) throws ReflectiveOperationException
    {
        Method m = bean.getClass().getMethod("set" + cap(property), String.class);
        m.invoke(bean, value);
    }

    static String get(Object bean, String property) throws ReflectiveOperationException
    {
        Object v = bean.getClass().getMethod("get" + cap(property)).invoke(bean);
        return v == null ? "" : v.toString();
    }
}
