package com.lorrovia.ios.dig;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.dig.db.DmeException;
import com.lorrovia.ios.dig.db.DmeRequest;

import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the parameters of a data request into a DmeRequest. Parameter names are upper-cased in the
 * map first, so they are read without regard to case here and by the output formats: PROD (data area), FILE, INDEX, KEY (key values separated by =), FIELD (field names
 * separated by ;), SELECT (conditions such as STATUS=A, joined by &amp;, URL-encoded), SORTASC or
 * SORTDESC (field names separated by ;) and MAX.
 */
public final class ErpDmeAgent {

    private static final Pattern CONDITION = Pattern.compile("([A-Za-z][A-Za-z0-9_$]*)\\s*(!=|<=|>=|=|<|>)(.*)");

    private ErpDmeAgent() {}

    public static DmeRequest populateDmeRequest(Map<String, String> params, UserProfile user) throws AgentException {
        for (String name : new java.util.ArrayList<String>(params.keySet()))
            if (!name.equals(name.toUpperCase())) params.put(name.toUpperCase(), params.remove(name));
        DmeRequest request = new DmeRequest("DataService", params.get("PROD"), params.get("FILE"));
        String index = params.get("INDEX");
        if (index != null && index.length() > 0) request.setIndexName(index);
        String key = params.get("KEY");
        if (key != null && key.length() > 0) {
            if (index == null || index.length() == 0) throw new DmeException("KEY needs an INDEX");
            request.setKeyValues(key.split("="));
        }
        String field = params.get("FIELD");
        if (field != null && field.length() > 0) request.setFieldNames(field.split(";"));
        String asc = params.get("SORTASC"), desc = params.get("SORTDESC");
        if (desc != null && desc.length() > 0) {
            request.setSortFieldNames(desc.split(";"));
            request.setSortAsc(false);
        } else if (asc != null && asc.length() > 0) {
            request.setSortFieldNames(asc.split(";"));
        }
        String select = params.get("SELECT");
        if (select != null && select.length() > 0) {
            try {
                select = URLDecoder.decode(select, "UTF-8");
            } catch (Exception e) {
                throw new DmeException("Not a valid SELECT: " + select);
            }
            for (String cond : select.split("&")) {
                Matcher m = CONDITION.matcher(cond.trim());
                if (!m.matches()) throw new DmeException("Not a valid SELECT condition: " + cond);
                request.addCondition(m.group(1), m.group(2), m.group(3));
            }
        }
        String max = params.get("MAX");
        if (max != null && max.length() > 0) {
            try {
                request.setMax(Integer.parseInt(max.trim()));
            } catch (NumberFormatException e) {
                throw new DmeException("Not a valid MAX: " + max);
            }
        }
        return request;
    }
}
