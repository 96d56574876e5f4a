package com.lorrovia.ios.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File path helpers of the IOS agents.
 */
public final class FileUtil {

    private static final Pattern VAR = Pattern.compile("\\$\\{(\\w+)\\}|\\$(\\w+)|%(\\w+)%");

    private FileUtil() {
    }

    /**
     * Replaces the environment variables of a path ($NAME, ${NAME} or %NAME%) by their values;
     * a variable that is not set stays as it is.
     */
    public static String replaceEnvVarsInPath(String path) {
        Matcher m = VAR.matcher(path);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
            String value = System.getenv(name);
            m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
