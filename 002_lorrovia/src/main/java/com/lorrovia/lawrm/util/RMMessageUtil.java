package com.lorrovia.lawrm.util;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message texts of the resource manager: the pattern under the key in the named bundle, filled in
 * with the arguments. Without the bundle or the key the text is the key followed by the arguments.
 */
public class RMMessageUtil
{
    public static String getMessage(String bundleName, String messageKey, Object[] args)
    {
        return getMessage(Locale.getDefault(), bundleName, messageKey, args);
    }

    public static String getMessage(Locale locale, String bundleName, String messageKey, Object[] args)
    {
        try {
            String pattern = ResourceBundle.getBundle(bundleName, locale).getString(messageKey);
            return new MessageFormat(pattern, locale).format(args == null ? new Object[0] : args);
        } catch (MissingResourceException e) {
            return args == null || args.length == 0 ? messageKey : messageKey + " " + Arrays.asList(args);
        }
    }
}
