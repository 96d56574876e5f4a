package com.lorrovia.lawrm.util;

import com.lorrovia.rdtech.jnilauntdll.JniLauntdll;

/**
 * Operating system user lookups for the converters, through the native launch library.
 */
public final class JNIUtil {
    private JNIUtil() {
    }

    /** The full name the operating system holds for the user. */
    public static String getFullName(String userName) {
        return JniLauntdll.laGetFullName(userName);
    }
}
