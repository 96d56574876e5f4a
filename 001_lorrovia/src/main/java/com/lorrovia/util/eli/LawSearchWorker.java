package com.lorrovia.util.eli;

import com.lorrovia.ios.util.cache.LawsonCacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.dig.db.Dme;
import com.lorrovia.ios.dig.db.DmeRequest;
import com.lorrovia.ios.dig.db.Record;
import com.lorrovia.ios.dig.db.RecordSet;

import java.util.Map;

/**
 * Searches the forms of a product line for the IOS search facility: the titles of the product
 * line's programs and tokens (file TITLE of the GEN data area) whose name or title holds the
 * query (_QUERY; with _STRICT=true the name or a whole word of the title must equal it, with
 * _TYPE=ID only the name is searched). Answers are kept per search until _REFRESH=true.
 */
public class LawSearchWorker {

    /** The answers, in the IOS cache of this name. */
    public static final String CACHE_NAME = "lawSearchCache";

    public String getXmlString(Map<String, Object> parameters) throws AgentException {
        String pdl = ((String) parameters.get("_PDL")).trim().toUpperCase();
        String query = (String) parameters.get("_QUERY");
        if (query == null || query.trim().length() == 0)
            throw new AgentException("MISSING_PARAMETER", new String[] {"_QUERY"});
        query = query.trim().toUpperCase();
        boolean byId = "ID".equalsIgnoreCase((String) parameters.get("_TYPE"));
        boolean strict = "TRUE".equalsIgnoreCase((String) parameters.get("_STRICT"));
        String key = pdl + "\n" + query + "\n" + byId + "\n" + strict;

        Ehcache cache = LawsonCacheManager.getInstance().getCache(CACHE_NAME);
        Element cached = cache.get(key);
        if (!"TRUE".equalsIgnoreCase((String) parameters.get("_REFRESH")) && cached != null)
            return (String) cached.getObjectValue();
        DmeRequest request = new DmeRequest("LawSearch", "GEN", "TITLE");
        request.setIndexName("TTLSET1");
        request.setKeyValues(new String[] {pdl});
        request.setFieldNames(new String[] {"NAME", "LANGUAGE", "TITLE"});
        RecordSet titles = new Dme().executeRequest(request, (UserProfile) parameters.get("user"));

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        xml.append("<LAWSEARCH productline=\"").append(ExceptionXmlFormat.escape(pdl))
           .append("\" query=\"").append(ExceptionXmlFormat.escape(query)).append("\">");
        int hits = 0;
        for (Record r : titles) {
            String name = r.getFieldValue(0).trim();
            String title = r.getFieldValue(2).trim();
            if (!matches(name, title, query, byId, strict))
                continue;
            hits++;
            xml.append("<FORM id=\"").append(ExceptionXmlFormat.escape(name))
               .append("\" language=\"").append(ExceptionXmlFormat.escape(r.getFieldValue(1).trim()))
               .append("\">").append(ExceptionXmlFormat.escape(title)).append("</FORM>");
        }
        xml.append("<COUNT>").append(hits).append("</COUNT></LAWSEARCH>");
        cache.put(new Element(key, xml.toString()));
        return xml.toString();
    }

    private static boolean matches(String name, String title, String query, boolean byId, boolean strict) {
        String n = name.toUpperCase();
        if (strict ? n.equals(query) : n.contains(query))
            return true;
        if (byId)
            return false;
        String t = title.toUpperCase();
        if (!strict)
            return t.contains(query);
        for (String word : t.split("[^A-Z0-9]+"))
            if (word.equals(query))
                return true;
        return false;
    }
}
