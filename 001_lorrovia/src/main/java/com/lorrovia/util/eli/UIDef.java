package com.lorrovia.util.eli;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.container.ConfigManager;
import com.lorrovia.lawrmiserver.XpressFactory;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.util.eli.xslt.LawTransform;
import com.lorrovia.util.eli.xslt.LawXsltException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Form definitions (UI definitions) for the Xpress servlet: standard ones from the factory,
 * custom ones from the file CustomLoc, as XML or, through the stylesheet Xsl (a file below the
 * IOS web root, given the request's string values as parameters), as HTML.
 */
public final class UIDef {

    private static final Set<String> validTokens = new HashSet<String>();

    private UIDef() {
    }

    public static synchronized void clearHashMaps() {
        validTokens.clear();
    }

    /** True when the product line has a form definition of the token in some language. */
    public static synchronized boolean isValidToken(String prodLine, String token) {
        String key = prodLine + "/" + token;
        if (validTokens.contains(key))
            return true;
        File[] dirs = new File(Lawson.lawdir + File.separator + prodLine.toLowerCase() + File.separator + "map").listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++)
            if (new File(dirs[i], token + ".xml").isFile()) {
                validTokens.add(key);
                return true;
            }
        return false;
    }

    /** {CustomLoc, the custom definition}, or null when the file is not there. */
    public static String[] getCustomUIDefXml(Map<String, Object> parms, XpressFactory xi) throws AgentException {
        byte[] def = readCustom(parms);
        return def == null ? null : new String[] {(String) parms.get("CustomLoc"), new String(def)};
    }

    /** {CustomLoc, the custom definition as HTML}, or null when the file is not there. */
    public static String[] getCustomUIDefHtml(Map<String, Object> parms, XpressFactory xi) throws AgentException {
        byte[] def = readCustom(parms);
        return def == null ? null : new String[] {(String) parms.get("CustomLoc"), toHtml(def, parms)};
    }

    /** The standard definition as HTML, or null when there is none. */
    public static String getUIDefHtml(Map<String, Object> parms, XpressFactory xi) throws AgentException {
        byte[] def = xi.getFormDef((String) parms.get("FileLoc"), (String) parms.get("Language"), (String) parms.get("Tkn"));
        return def == null ? null : toHtml(def, parms);
    }

    private static byte[] readCustom(Map<String, Object> parms) throws AgentException {
        File file = new File((String) parms.get("CustomLoc"));
        try {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            throw new AgentException("FILE_READ_ERROR", e);
        }
    }

    private static String toHtml(byte[] def, Map<String, Object> parms) throws AgentException {
        String xsl = (String) parms.get("Xsl");
        if (xsl == null)
            throw new XpressException("MISSING_PARAMETER", new String[] {"_XSL"});
        String xslPath;
        try {
            File root = new File(ConfigManager.getInstance().getGlobalParameter("ioswebrootdir")).getCanonicalFile();
            File file = new File(root, xsl).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile())
                throw new XpressException("FILE_NOT_FOUND", new String[] {xsl});
            xslPath = file.getPath();
        } catch (IOException e) {
            throw new AgentException("FILE_READ_ERROR", e);
        }
        Map<String, Object> xslParms = new HashMap<String, Object>();
        for (Iterator<Map.Entry<String, Object>> it = parms.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Object> e = it.next();
            if (e.getValue() instanceof String)
                xslParms.put(e.getKey(), e.getValue());
        }
        try {
            return LawTransform.transform(LawTransform.getSource(new ByteArrayInputStream(def)), xslPath, xslParms);
        } catch (LawXsltException e) {
            throw new AgentException("TRANSFORM_ERROR", e);
        }
    }
}
