package com.lorrovia.lawrmiserver;

import com.lorrovia.ios.util.cache.LawsonCacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.AgentContainerFactory;
import com.lorrovia.rdtech.util.LawsonJNI;
import com.lorrovia.util.eli.XpressException;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The form definitions (UI definitions) of the ERP forms for the Xpress servlet. A form's
 * definition is the file FileLoc/LANGUAGE/TOKEN.xml, else FileLoc/default/TOKEN.xml, where FileLoc
 * is $LAWDIR/PRODUCTLINE/map. The files read are kept until clearHashMaps.
 */
public class XpressFactory {

    /** Locale of a user without one in the profile. */
    public static final String DEFAULT_LANGUAGE = "en_us";

    /** The form definitions read, in the IOS cache of this name. */
    public static final String CACHE_NAME = "xpressFormCache";

    private final Ehcache formDefs = LawsonCacheManager.getInstance().getCache(CACHE_NAME);

    public synchronized void clearHashMaps() {
        formDefs.removeAll();
    }

    /**
     * The user's side of a form request. In: WebUser, Pdl (the data area), Tkn, CustomId (a
     * custom form's id, optional). Out: Pdl (the data area's product line), Language and SecClass
     * (the profile's Locale and SecClass), CustomLoc (the custom form, relative to the content
     * directory: xpress/PRODUCTLINE/TOKEN/CUSTOMID.xml; null without a CustomId).
     */
    public Map getUIDefInfo(Map<String, String> parms) throws AgentException {
        String prodLine;
        try {
            prodLine = LawsonJNI.getProdLine(parms.get("Pdl"));
        } catch (Exception e) {
            throw new XpressException("DATA_AREA_NOT_FOUND", new String[] {parms.get("Pdl")});
        }
        UserProfile user = AgentContainerFactory.getInstance().createUserProfile(parms.get("WebUser"));
        Map<String, String> info = new HashMap<String, String>();
        info.put("Pdl", prodLine);
        info.put("Language", first(user, "Locale", DEFAULT_LANGUAGE));
        info.put("SecClass", first(user, "SecClass", null));
        String customId = parms.get("CustomId");
        if (customId != null)
            info.put("CustomLoc", "xpress/" + prodLine.toLowerCase() + "/" + parms.get("Tkn") + "/" + customId + ".xml");
        return info;
    }

    private static String first(UserProfile user, String attribute, String dflt) throws AgentException {
        List values = user == null ? null : user.getAttributes(attribute);
        return values == null || values.isEmpty() ? dflt : (String) values.get(0);
    }

    /**
     * The form definition. In: FileLoc, Language, Tkn. Out: FormDefFile and UnSecFormDefFile (the
     * definition's bytes; no security server applies a class here, so both are the same and
     * SECURITYISON is not set).
     */
    public Map getUIDef(Map<String, String> parms, Map unused) throws AgentException {
        byte[] def = getFormDef(parms.get("FileLoc"), parms.get("Language"), parms.get("Tkn"));
        if (def == null)
            throw new XpressException("FILE_NOT_FOUND", new String[] {parms.get("FileLoc") + "/" + parms.get("Tkn") + ".xml"});
        Map<String, Object> uiDef = new HashMap<String, Object>();
        uiDef.put("FormDefFile", def);
        uiDef.put("UnSecFormDefFile", def);
        return uiDef;
    }

    /** The bytes of the form definition, or null when there is none. */
    public synchronized byte[] getFormDef(String fileLoc, String language, String token) throws AgentException {
        for (String dir : new String[] {language, "default"}) {
            File file = new File(fileLoc + File.separator + dir + File.separator + token + ".xml");
            Element cached = formDefs.get(file.getPath());
            byte[] def = cached == null ? null : (byte[]) cached.getObjectValue();
            if (def == null && file.isFile()) {
                try {
                    def = Files.readAllBytes(file.toPath());
                } catch (java.io.IOException e) {
                    throw new AgentException("FILE_READ_ERROR", e);
                }
                formDefs.put(new Element(file.getPath(), def));
            }
            if (def != null)
                return def;
        }
        return null;
    }
}
