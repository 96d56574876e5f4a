package sso;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import com.sun.security.auth.module.UnixSystem;

/**
 * Stand-in for the vendor's native library "sso" (sso.dll / libsso.so), which cannot be had.
 * The small C library built from stubs/src/main/c/sso/sso.c is loaded as "sso" and hands every
 * native method of TrustedUtil on to the static methods here, which do the work with the JDK on
 * this (Unix) machine:
 * - nrdWNE: reads a line from the terminal without echo (for the newer TrustedUtil with its line
 *   ending, an empty line as "\n"; at the end of input nothing) and, as the native code does, stores
 *   the checksum of what it read in the caller's checksum field;
 * - laGetCurrentOSUserID: the current OS user (platform code "I" = Linux, Login, UID, GID);
 * - laGetAccountSidString / userIsOSUser: looks an account up in /etc/passwd; a local account's
 *   SID is the Unix-user SID S-1-22-1-&lt;uid&gt;, and an unknown account gives "".
 */
public final class SsoLibrary
{
    private SsoLibrary()
    {
    }

    private static BufferedReader stdin;

    public static char[] nrdWNE(Object trustedUtil, int len) throws IOException
    {
        char[] line;
        Console console = System.console();
        if (console != null) {
            line = console.readPassword();
        } else {
            if (stdin == null)
                stdin = new BufferedReader(new InputStreamReader(System.in));
            String s = stdin.readLine();
            line = s == null ? null : s.toCharArray();
        }
        // The two TrustedUtil classes keep the checksum in different fields, with different factors.
        boolean older = trustedUtil.getClass().getName().startsWith("com.lorrovia.lawsec.");
        if (line == null)
            line = new char[0];
        else if (!older) {
            // the newer reader gives the line with its line ending, which its callers drop
            line = java.util.Arrays.copyOf(line, line.length + 1);
            line[line.length - 1] = '\n';
        }
        if (line.length > len)
            line = java.util.Arrays.copyOf(line, len);
        double hash = 0;
        for (char c : line)
            hash = (older ? 15 : 31) * hash + c;
        try {
            Field field = trustedUtil.getClass().getDeclaredField(older ? "r" : "expectedHash");
            field.setAccessible(true);
            field.setDouble(trustedUtil, hash);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return line;
    }

    public static HashMap laGetCurrentOSUserID(boolean genericOnly)
    {
        UnixSystem unix = new UnixSystem();
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("HARD", "I");
        user.put("Login", unix.getUsername());
        user.put("UID", Long.toString(unix.getUid()));
        user.put("GID", Long.toString(unix.getGid()));
        return user;
    }

    private static String[] passwdEntry(String name) throws IOException
    {
        List<String> lines = Files.readAllLines(Paths.get("/etc/passwd"), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] fields = line.split(":");
            if (fields.length > 2 && fields[0].equals(name))
                return fields;
        }
        return null;
    }

    public static String laGetAccountSidString(String name) throws IOException
    {
        String[] entry = name == null ? null : passwdEntry(name);
        return entry == null ? "" : "S-1-22-1-" + entry[2];
    }

    public static boolean userIsOSUser(String name, String domain) throws IOException
    {
        return name != null && name.equals(new UnixSystem().getUsername());
    }
}
