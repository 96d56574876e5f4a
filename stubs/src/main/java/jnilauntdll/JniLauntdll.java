package jnilauntdll;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the native library jnilauntdll (Windows account calls of
 * com.lorrovia.rdtech.jnilauntdll.JniLauntdll) on this machine:
 * <ul>
 * <li>accounts are the OS users of /etc/passwd, named in any case (as Windows accounts are); the
 * account domain is the host name; a user's
 * SID is the S-1-22-1-UID form given to Unix users;</li>
 * <li>the product's user registry is a user map file (the format UserMapUtil reads:
 * {@code uid,genuser,DOMAIN\account,sid "Full Name"}), named by the system property
 * jnilauntdll.registry, else LAWDIR/system/usermap (LAWDIR from com.lorrovia.lawdir or the
 * environment); batch information is not kept in that file and comes back empty;</li>
 * <li>report ACEs are kept as "account permission" lines in REPORT.acl beside the report;</li>
 * <li>management settings are read from LAWDIR/system/lamgmt.properties;</li>
 * <li>the product administrator is the owner of LAWDIR;</li>
 * <li>the full name of an unknown account is empty, as the converters take it.</li>
 * </ul>
 */
public class JniLauntdll
{
    public static String laConvertDspNameToUserName(String dspName)
    {
        String user = dspName.substring(dspName.indexOf('\\') + 1);
        return passwd(user) != null ? user : null;
    }

    public static String laGetFullName(String userName)
    {
        String[] pw = passwd(userName);
        return pw == null ? "" : pw[4].split(",")[0];
    }

    public static String laGetAccountSidString(String userName)
    {
        String[] pw = passwd(userName.substring(userName.indexOf('\\') + 1));
        return pw == null ? null : "S-1-22-1-" + pw[2];
    }

    public static String laGetAccountDomain()
    {
        try {
            return InetAddress.getLocalHost().getHostName().split("\\.")[0].toUpperCase();
        } catch (IOException e) {
            return null;
        }
    }

    public static String laRegistryConvertUserNameToSID(String userName)
    {
        String[] e = registry(1, userName);
        return e == null ? null : e[3];
    }

    public static int laRegistryConvertUserNameToUID(String userName)
    {
        String[] e = registry(1, userName);
        return e == null ? -1 : Integer.parseInt(e[0]);
    }

    public static String laRegistryConvertUserNameToBatchInfo(String userName)
    {
        return registry(1, userName) == null ? null : "";
    }

    public static String laRegistryConvertDspNameToUserName(String dspName)
    {
        String[] e = registry(2, dspName);
        return e == null ? null : e[1];
    }

    public static int laRegistryGetMaxUID()
    {
        int max = 0;
        for (String[] e : registry()) max = Math.max(max, Integer.parseInt(e[0]));
        return max;
    }

    public static String laRegistryConvertUserNameToDspName(String userName)
    {
        String[] e = registry(1, userName);
        return e == null ? null : e[2];
    }

    public static String laRegistryGetFullName(String userName)
    {
        String[] e = registry(1, userName);
        return e == null ? "" : e[4];
    }

    public static boolean laAddUserAceToReport(String reportName, String account, String permission)
    {
        List<String> aces = aces(reportName);
        if (aces == null) return false;
        String ace = account + " " + permission;
        if (!aces.contains(ace)) aces.add(ace);
        return writeAces(reportName, aces);
    }

    public static boolean laDelUserAceFromReport(String reportName, String account, String permission)
    {
        List<String> aces = aces(reportName);
        return aces != null && aces.remove(account + " " + permission) && writeAces(reportName, aces);
    }

    public static String laMgmtCmdRetrieve(String objectSelection, String launchDirPath)
    {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(lawdir(), "system/lamgmt.properties"))) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        String key = objectSelection == null || objectSelection.isEmpty() ? launchDirPath : objectSelection + "." + launchDirPath;
        return p.getProperty(key);
    }

    public static boolean isLawsonAdministrator()
    {
        try {
            return Files.getOwner(new File(lawdir()).toPath()).getName().equals(System.getProperty("user.name"));
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------

    private static String lawdir()
    {
        String d = System.getProperty("com.lorrovia.lawdir");
        return d != null ? d : System.getenv("LAWDIR");
    }

    /** The /etc/passwd entry of a user: name, password, uid, gid, gecos, home, shell. */
    private static String[] passwd(String user)
    {
        try {
            for (String line : Files.readAllLines(new File("/etc/passwd").toPath())) {
                String[] f = line.split(":", -1);
                if (f.length >= 7 && f[0].equalsIgnoreCase(user)) return f;
            }
        } catch (IOException e) {
            // no account database
        }
        return null;
    }

    /** Registry entries: uid, generic user, domain account, sid, full name. */
    private static List<String[]> registry()
    {
        String name = System.getProperty("jnilauntdll.registry");
        File f = name != null ? new File(name) : new File(lawdir(), "system/usermap");
        List<String[]> out = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1)) {
                int q = line.indexOf('"');
                String[] ids = (q < 0 ? line : line.substring(0, q)).trim().split(",");
                if (ids.length < 2) continue;
                String[] e = new String[5];
                for (int i = 0; i < 4; i++) e[i] = i < ids.length ? ids[i].trim() : "";
                e[4] = q < 0 ? "" : line.substring(q + 1, line.lastIndexOf('"') > q ? line.lastIndexOf('"') : line.length());
                out.add(e);
            }
        } catch (IOException e) {
            // no registry: no entries
        }
        return out;
    }

    private static String[] registry(int column, String value)
    {
        for (String[] e : registry()) if (e[column].equalsIgnoreCase(value)) return e;
        return null;
    }

    private static List<String> aces(String reportName)
    {
        if (!new File(reportName).exists()) return null;
        try {
            File acl = new File(reportName + ".acl");
            return acl.exists() ? new ArrayList<>(Files.readAllLines(acl.toPath())) : new ArrayList<>();
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean writeAces(String reportName, List<String> aces)
    {
        try {
            Files.write(new File(reportName + ".acl").toPath(), aces, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING,
                StandardOpenOption.WRITE);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
