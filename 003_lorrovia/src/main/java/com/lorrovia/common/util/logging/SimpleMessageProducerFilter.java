/*
 * Accepts or rejects message sources by matching names and property values against regular
 * expressions stored by key. setParams compiles one pattern per key from name=regex strings. The
 * class and string accepts methods first match the class or package name against the pattern
 * stored under that key. Then they require every comma-separated value of every given property to
 * match the pattern stored under that property's key.
 */
package com.lorrovia.common.util.logging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes names-value pairs for which Strings that match the value pair are
 * allowed and all those that are not are disallowed.
 *
 */
public class SimpleMessageProducerFilter implements MessageProducerFilter {
    public static final String WhatStr = "@(#)$Header$";

    Object object = null;
    Map props = new HashMap();

    public SimpleMessageProducerFilter(Object[] params) {
    }

    public void setParams(Object[] params) {
        if (params == null || params.length == 0) return;

        for (int i = 0; i < params.length; i++) {
            String param = (String)params[i];
            int index = param.indexOf('=');
            String name = param.substring(0, index);
            String regex = param.substring(index+1);

            // A later entry with the same name replaces the earlier pattern; a regex that does not
            // compile throws PatternSyntaxException and stops the loop.
            Pattern p = Pattern.compile(regex);
            props.put(name, p);
        }
    }

    public boolean accepts(Properties props) {
        if (props != null) {
            Iterator it = props.keySet().iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                String values = (String)props.get(key);
                if (values != null) {
                    // A key with no stored pattern rejects, so user=a,b passes only if the user
                    // pattern fully matches both a and b; null or empty properties are accepted.
                    Object[] valueList = values.split(",");
                    for (int i = 0; i < valueList.length; i++) {
                        if (!exists(key, (String)valueList[i])) return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean accepts(String obj, Properties props) {
        if (obj == null) return accepts(props);
        if (exists(CLASS, obj)) {
            return(accepts(props));
        }
        return false;
    }

    public boolean accepts(Class obj, Properties props) {
        if (obj == null) return accepts(props);
        if (exists(CLASS, obj.getName())) return accepts(props);
        if (exists(PACKAGE, obj.getPackage().getName())) return accepts(props);

        return false;
    }

    private boolean exists(String key, String value) {
        Pattern p = (Pattern)(props.get(key));

        if (p == null) return false;
        Matcher m = p.matcher(value);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }
}
