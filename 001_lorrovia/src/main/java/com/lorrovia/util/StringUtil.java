package com.lorrovia.util;

import java.io.File;

/**
 * String helpers of the IOS servlets.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * The path with '/' and '\' turned into this system's file separator and doubled separators
     * made single, e.g. "/web//lawson\portal/" -> "/web/lawson/portal/" on Unix. A trailing
     * separator stays.
     */
    public static String fixPath(String path) {
        if (path == null)
            return null;
        StringBuilder sb = new StringBuilder(path.length());
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '/' || c == '\\')
                c = File.separatorChar;
            if (c == File.separatorChar && sb.length() > 0 && sb.charAt(sb.length() - 1) == c)
                continue;
            sb.append(c);
        }
        return sb.toString();
    }
}
