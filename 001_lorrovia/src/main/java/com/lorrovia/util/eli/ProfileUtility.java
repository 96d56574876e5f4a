package com.lorrovia.util.eli;

import com.lorrovia.ios.util.cache.LawsonCacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the files of the users' portal profiles under a profile folder (the web root plus the
 * request's _PATH): users/RMID.xml (else the default user file), roles/ROLEFILE and
 * messages/LANG.xml (else the default user file's name under messages/). A file read is kept
 * until the cached values are reset, and formats the status and error XML of the servlet.
 */
public class ProfileUtility {

    private static final Pattern BOOKMARK = Pattern.compile("<BOOKMARK\\b[^>]*\\bid\\s*=\\s*\"([^\"]*)\"");

    private String defaultFile = "default.xml";

    /** The profile files read, in the IOS cache of this name. */
    public static final String CACHE_NAME = "profileFileCache";

    private final Ehcache cache = LawsonCacheManager.getInstance().getCache(CACHE_NAME);

    public void setDefaultFiles(String defaultFile) {
        this.defaultFile = defaultFile;
    }

    /** A _PATH value as a relative folder path: '/' separated, no leading '/', a trailing '/'. */
    public static String fixPath(String path) {
        String p = path.trim().replace('\\', '/');
        while (p.startsWith("/"))
            p = p.substring(1);
        return p.length() == 0 || p.endsWith("/") ? p : p + "/";
    }

    public ProfileFileInfo getUserFileInfo(String fullPath, String rmid) {
        return getFileInfo("USER", fullPath + "users", rmid + ".xml");
    }

    public ProfileFileInfo getRoleFileInfo(String fullPath, String roleFile) {
        if (roleFile == null || roleFile.trim().length() == 0)
            return new ProfileFileInfo("ROLE", "", "The user has no role file.", true, "");
        return getFileInfo("ROLE", fullPath + "roles", roleFile.trim());
    }

    public ProfileFileInfo getMsgsFileInfo(String fullPath, String lang) {
        return getFileInfo("MESSAGES", fullPath + "messages", lang == null ? defaultFile : lang + ".xml");
    }

    private ProfileFileInfo getFileInfo(String section, String folder, String name) {
        File file = new File(folder, name);
        if (!file.isFile())
            file = new File(folder, defaultFile);
        String xml;
        try {
            xml = read(file);
        } catch (IOException e) {
            return new ProfileFileInfo(section, "", "Cannot read " + new File(folder, name) + ": " + e, true, "");
        }
        StringBuilder ids = new StringBuilder();
        for (Matcher m = BOOKMARK.matcher(xml); m.find();)
            ids.append(ids.length() > 0 ? ";" : "").append(m.group(1));
        return new ProfileFileInfo(section, xml, "Read " + file.getPath(), false, ids.toString());
    }

    /** The file's text without its XML declaration, from the cache when it was read before. */
    private synchronized String read(File file) throws IOException {
        Element cached = cache.get(file.getPath());
        String xml = cached == null ? null : (String) cached.getObjectValue();
        if (xml == null) {
            xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1)
                .replaceFirst("^\\s*<\\?xml[^>]*\\?>\\s*", "");
            if (!xml.endsWith("\n"))
                xml += "\n";
            cache.put(new Element(file.getPath(), xml));
        }
        return xml;
    }

    public synchronized void resetCachedValues(String fullPath) {
        cache.removeAll();
    }

    public synchronized String cachesToString() {
        StringBuilder sb = new StringBuilder("<CACHE2>\n<VALUES><![CDATA[");
        for (Iterator it = cache.getKeys().iterator(); it.hasNext();)
            sb.append("\ncached file = '").append(it.next()).append('\'');
        return sb.append(" ]]></VALUES>\n</CACHE2>\n").toString();
    }

    public static String formatStatus(String msg, boolean isError) {
        return formatStatus(msg, null, isError);
    }

    public static String formatStatus(String msg, String details, boolean isError) {
        StringBuilder sb = new StringBuilder("<MSG error=\"").append(isError).append("\"><![CDATA[")
            .append(msg).append("]]></MSG>\n");
        if (details != null)
            sb.append("<DETAILS><![CDATA[").append(details).append("]]></DETAILS>\n");
        return sb.toString();
    }

    public static String formatException(String section, String msg, Throwable t, boolean isError) {
        return "<" + section + ">\n" + formatStatus(msg, String.valueOf(t), isError) + "</" + section + ">\n";
    }
}
