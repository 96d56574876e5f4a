package com.lorrovia.lawrmiserver;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The profile call of the Profile servlet: from the signed-on user's profile (USERPROFILE) it
 * gives the user's portal attributes as XML (ATTRIBUTES), the bookmarks named in the user file
 * (BOOKMARKS, from BOOKMARK_IDS), the role file (ROLEFILE, attribute PortalRole) and whether the
 * user is a Process Flow user (WF_USER, attribute WFUser, "1" for yes).
 */
public class ProfileFactory {

    /** The resource manager's attributes of a portal user. */
    private static final String[] ATTRIBUTE_NAMES = {"Id", "Name", "FirstName", "LastName", "Email",
        "ProductLine", "PortalRole", "PortalAdmin", "WFUser", "Addins", "DefValSep", "PSAStandAlone",
        "SNotesServer", "Access", "AllowJobQueue", "Locale"};

    public Map invoke(Map parameters) throws AgentException {
        UserProfile user = (UserProfile) parameters.get("USERPROFILE");
        if (user == null)
            throw new AgentException("NO_USER_PROFILE", new String[] {(String) parameters.get("RMID")});
        Map<String, Object> results = new HashMap<String, Object>();
        StringBuilder attributes = new StringBuilder();
        for (int i = 0; i < ATTRIBUTE_NAMES.length; i++) {
            List values = user.getAttributes(ATTRIBUTE_NAMES[i]);
            for (Iterator it = values.iterator(); it.hasNext();)
                attributes.append("<ATTR name=\"").append(ATTRIBUTE_NAMES[i]).append("\" value=\"")
                    .append(ExceptionXmlFormat.escape((String) it.next())).append("\"/>\n");
        }
        attributes.append("<ATTR name=\"LSNTRANS\" value=\"").append(parameters.get("LSNTRANS")).append("\"/>\n");
        results.put("ATTRIBUTES", attributes.toString().getBytes());

        StringBuilder bookmarks = new StringBuilder("<BOOKMARKS>\n");
        String ids = (String) parameters.get("BOOKMARK_IDS");
        if (ids != null && ids.length() > 0)
            for (String id : ids.split(";"))
                bookmarks.append("<BOOKMARK id=\"").append(ExceptionXmlFormat.escape(id)).append("\"/>\n");
        results.put("BOOKMARKS", bookmarks.append("</BOOKMARKS>\n").toString().getBytes());

        results.put("ROLEFILE", first(user, "PortalRole"));
        results.put("WF_USER", first(user, "WFUser"));
        return results;
    }

    private static String first(UserProfile user, String name) throws AgentException {
        List values = user.getAttributes(name);
        return values.isEmpty() ? null : (String) values.get(0);
    }
}
