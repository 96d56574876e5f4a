package com.lorrovia.rdtech.shared.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Request helpers of the servlets.
 */
public final class ServletUtils {

    private ServletUtils() {}

    /**
     * The request's parameters (name to String[] values), with each parameter that the map of
     * standard names knows (for example _PDL) under its standard name (ProductLine).
     */
    public static Map getRequestParameterMap(HttpServletRequest request, Map stdParms) {
        Map<String, String[]> map = new HashMap<String, String[]>();
        for (Iterator it = request.getParameterMap().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String name = (String) e.getKey();
            String std = (String) stdParms.get(name);
            map.put(std != null ? std : name, (String[]) e.getValue());
        }
        return map;
    }
}
