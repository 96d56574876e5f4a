/*
 * Serves one file manager request against the web root named by the global parameter
 * ioswebrootdir. getFile turns _FILE into a path below that root. determineTask then acts by
 * _ACTION: it lists a folder, reads a file, or writes the posted bytes that readPostedData has
 * taken from the request. The result comes back as an ActionDescriptor. getLastModified gives the
 * date that a READ of the same request would return, in whole seconds.
 */
package com.lorrovia.util.eli;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.agent.container.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * The file manager of the IOS web root (ioswebrootdir). _FILE names a file or folder below the web
 * root; _ACTION is LIST (the folder's entries as XML), READ (the file; the default) or WRITE (the
 * posted bytes become the file).
 */
public class FileManagerRequestHandler {

    /** What a request gives back: the type (0 xml, 1 text, 2 gif, 3 jpeg, 5 xml not cached), the bytes and their date. */
    public static class ActionDescriptor {
        public int returnType;
        public byte[] byts;
        public Date date;
    }

    private final UserProfile user;

    public FileManagerRequestHandler(UserProfile user) {
        this.user = user;
    }

    public static byte[] readPostedData(HttpServletRequest request) throws IOException {
        // A negative length means the client declared none, so the stream is read to its end.
        if (request.getContentLength() < 0) {
            InputStream in = request.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) != -1)
                out.write(buf, 0, r);
            return out.toByteArray();
        }
        byte[] data = new byte[request.getContentLength()];
        InputStream in = request.getInputStream();
        int n = 0, r;
        while (n < data.length && (r = in.read(data, n, data.length - n)) > 0)
            n += r;
        // A stream that ends early gives a shorter array: if 100 bytes are declared and only 60
        // arrive, the result holds 60 bytes.
        return n == data.length ? data : Arrays.copyOf(data, n);
    }

    public ActionDescriptor determineTask(UserProfile user, HttpServletRequest request, byte[] byts)
            throws FileManagerException, AgentException {
        // No _ACTION means READ. The value is upper-cased, so "list" works too.
        String action = request.getParameter("_ACTION") == null ? "READ" : request.getParameter("_ACTION").toUpperCase();
        File file = getFile(request);
        ActionDescriptor ad = new ActionDescriptor();
        try {
            if ("LIST".equals(action)) {
                if (!file.isDirectory())
                    throw new FileManagerException("FILE_NOT_FOUND", new String[] {request.getParameter("_FILE")});
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<FILEMGR path=\"")
                        .append(ExceptionXmlFormat.escape(request.getParameter("_FILE"))).append("\">\n");
                String[] names = file.list();
                // Sorting the names keeps the order of the listing the same from call to call.
                Arrays.sort(names);
                for (String name : names) {
                    File f = new File(file, name);
                    xml.append(f.isDirectory() ? "<FOLDER" : "<FILE").append(" name=\"").append(ExceptionXmlFormat.escape(name))
                       .append("\" size=\"").append(f.isDirectory() ? 0 : f.length())
                       .append("\" modified=\"").append(f.lastModified()).append("\"/>\n");
                }
                ad.byts = xml.append("</FILEMGR>\n").toString().getBytes("ISO-8859-1");
                // A listing is type 5, XML that is not cached, and carries no date.
                ad.returnType = 5;
            } else if ("READ".equals(action)) {
                if (!file.isFile())
                    throw new FileManagerException("FILE_NOT_FOUND", new String[] {request.getParameter("_FILE")});
                ad.byts = Files.readAllBytes(file.toPath());
                ad.date = new Date(file.lastModified());
                String name = file.getName().toLowerCase();
                // The type follows the lower-cased extension: "Logo.GIF" gives 2, "a.jpeg" gives 3
                // and "notes.txt" gives 1.
                ad.returnType = name.endsWith(".xml") ? 0 : name.endsWith(".gif") ? 2
                        : name.endsWith(".jpg") || name.endsWith(".jpeg") ? 3 : 1;
            } else if ("WRITE".equals(action)) {
                if (byts == null)
                    throw new FileManagerException("MISSING_PARAMETER", new String[] {"POST data"});
                // Missing parent folders are created first, so a WRITE to "new/dir/f.xml" works
                // even on an empty root.
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), byts);
                ad.byts = ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<FILEMGR path=\""
                        + ExceptionXmlFormat.escape(request.getParameter("_FILE")) + "\" written=\"" + byts.length + "\"/>\n").getBytes("ISO-8859-1");
                ad.returnType = 0;
            } else {
                throw new FileManagerException("INVALID_PARAMETER_VALUE", new String[] {"_ACTION", action});
            }
        } catch (IOException e) {
            // Any I/O error in the three actions becomes FILE_READ_ERROR with the _FILE value,
            // even when the error came from a write.
            throw new AgentException("FILE_READ_ERROR", new String[] {request.getParameter("_FILE")}, e);
        }
        return ad;
    }

    /** The date of the file that a READ asks for, or -1. */
    public long getLastModified(HttpServletRequest request) throws FileManagerException, AgentException {
        String action = request.getParameter("_ACTION");
        // Only READ, or no _ACTION, has a date. LIST and WRITE give -1.
        if (action != null && !"READ".equalsIgnoreCase(action))
            return -1;
        File file = getFile(request);
        // Milliseconds are cut to whole seconds, so 1234567 becomes 1234000, because HTTP dates
        // carry seconds only.
        return file.isFile() ? file.lastModified() / 1000 * 1000 : -1;
    }

    private File getFile(HttpServletRequest request) throws FileManagerException, AgentException {
        String path = request.getParameter("_FILE");
        if (path == null || path.length() == 0)
            throw new FileManagerException("MISSING_PARAMETER", new String[] {"_FILE"});
        String root = ConfigManager.getInstance().getGlobalParameter("ioswebrootdir");
        // Without the global parameter, the request fails as an AgentException rather than a
        // FileManagerException.
        if (root == null)
            throw new AgentException("MISSING_PARAMETER", new String[] {"ioswebrootdir"});
        File file = new File(root, path);
        try {
            // Both paths are made canonical, so "..", "." and symbolic links are resolved before
            // the check. A _FILE of "../x" lies outside the root and is refused.
            if (!file.getCanonicalFile().toPath().startsWith(new File(root).getCanonicalFile().toPath()))
                throw new FileManagerException("INVALID_PARAMETER_VALUE", new String[] {"_FILE", path});
        } catch (IOException e) {
            // A path that cannot be made canonical is refused in the same way.
            throw new FileManagerException("INVALID_PARAMETER_VALUE", new String[] {"_FILE", path});
        }
        return file;
    }
}
