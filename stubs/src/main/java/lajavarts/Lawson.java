package lajavarts;

/**
 * Stand-in for the environment calls of the native library lajavarts used by
 * com.lorrovia.rdtech.util.Lawson: the product directories come from the process environment
 * (LAWDIR, GENDIR, LADBDIR, COBDIR), as the native library reads them.
 */
public class Lawson
{
    public static String getNativeGenDir()
    {
        return System.getenv("GENDIR");
    }

    public static String getNativeLawDir()
    {
        return System.getenv("LAWDIR");
    }

    public static String getNativeLaDBDir()
    {
        return System.getenv("LADBDIR");
    }

    public static String getNativeCobdir()
    {
        return System.getenv("COBDIR");
    }

    /**
     * The native library loads the program environment of the named type into the process; here
     * the process environment already is that environment, so there is nothing to load.
     */
    public static void setPgmEnv(String bintypedir, String bintype)
    {
    }
}
