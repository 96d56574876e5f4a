package com.lorrovia.grid.config.model.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * various file utilities
 */
public class FileUtils
{
    /**
     * Revision identifier for file.
     */
    static final String FILE_VERSION = "$Revision: 7617 $ " + "$HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/util/FileUtils.java $";

    /**
     * isVariableReference tests only this prefix, so an entry such as "${abc" with no closing
     * brace still counts as a variable reference.
     */
    public static final String BEGIN_VARIABLE_REFERENCE = "${";
    public static final String END_VARIABLE_REFERENCE = "}";

    /**
     * Library references have the form "[type:version]optionalPath", for example
     * "[lib:1.2]sub/dir".
     */
    public static final String BEGIN_LIBRARY_REFERENCE = "[";
    public static final String SEPARATOR_LIBRARY_REFERENCE = ":";
    public static final char END_LIBRARY_REFERENCE = ']';

    /**
     * Characters that may be contained in a file name but not allowed to
     * make up a valid file name.
     */
    public static final String illegalFilenameChars = "<>:\"/\\|?*";

    /**
     * copyStream2Stream reads and writes at most this many bytes per step.
     */
    private static final int BUFFER_COPY_SIZE = 4096;

    /**
     * disallow instantiation
     */
    private FileUtils()
    {
    }

    /**
     * Creates file entry; uses rootDir if entry is not absolute.
     *
     * @param entry   - the file (or path) name to be represented by the File
     * @param rootDir - if entry is not absolute, rootDir is used.
     * @throws java.io.IOException - if relative but rootDir is null (i.e. a rootDir must be passed if entry is not
     *                             absolute).
     */
    public static File createAbsoluteFile(String entry, File rootDir)
            throws IOException
    {
        File fileEntry = new File(entry);

        if (!fileEntry.isAbsolute())
        {
            if (rootDir == null)
            {
                throw new IOException("cannot create absolute file, rootDir is null");
            }

            // Only relative entries are joined to rootDir; absolute entries keep their own
            // location and ignore rootDir.
            fileEntry = new File(rootDir, entry);
        }

        try
        {
            fileEntry = fileEntry.getCanonicalFile();
        }
        catch (IOException ignore)
        {
            /*
            * The canonical file is an optimization... the name that is
            * used is still valid (yet, not as short as it would be if
            * without errors).
            * */
        }

        return fileEntry;
    }

    /**
     * Maps path into a File under rootDir. Relative paths are joined to rootDir without any check.
     * Absolute paths are kept only if they canonically lie under rootDir, and are then rebuilt
     * from rootDir as passed. Otherwise the result is null, including when canonicalization fails.
     */
    public static File createAbsoluteFileForRootDir(File rootDir,
                                                    String path)
    {
        File result = null;

        File filePath = new File(path);

        if (!filePath.isAbsolute())
        {
            result = new File(rootDir, path);
        }
        else
        {
            try
            {
                String canonicalPath = filePath.getCanonicalPath();
                String canonicalRoot = rootDir.getCanonicalPath();

                // This is a plain string prefix test. The separator check below rejects siblings:
                // with root "/r/app" and path "/r/app2/x", the remainder is "2/x", so the result
                // stays null.
                if (canonicalPath.startsWith(canonicalRoot))
                {
                    String relativePath = canonicalPath.substring(canonicalRoot.length());
                    // A path equal to the root leaves an empty remainder, which also gives null.
                    if (relativePath.startsWith(java.io.File.separator))
                    {
                        result = new File(rootDir, relativePath.substring(java.io.File.separator.length()));
                    }
                }
            }
            catch (IOException ignore)
            {
            }
        }

        return result;

    }

    /**
     * True when entry starts with '[' and has a ':' after it, followed later by ']'. For example,
     * "[a:b]" is true and "a[b:c]" is false. A null entry throws NullPointerException.
     */
    public static boolean isLibraryReference(String entry)
    {
        boolean result = false;

        int bracketIndex;

        bracketIndex = entry.indexOf(BEGIN_LIBRARY_REFERENCE);

        if (bracketIndex == 0)
        {
            int separatorIndex = entry.indexOf(SEPARATOR_LIBRARY_REFERENCE, bracketIndex);

            if (separatorIndex > bracketIndex)
            {
                int endIndex = entry.indexOf(END_LIBRARY_REFERENCE, separatorIndex);
                result = endIndex > 0;
            }
        }

        return result;
    }

    /**
     * Plain holder for the parts of a parsed library reference. optionalPath is null when nothing
     * follows ']'.
     */
    public static class LibraryReference
    {
        public String typeName;
        public String version;
        public String optionalPath;

        public LibraryReference(String typeName,
                                String version,
                                String optionalPath)
        {
            this.typeName = typeName;
            this.version = version;
            this.optionalPath = optionalPath;
        }
    }

    /**
     * Splits "[lib:1.2]sub/dir" into typeName "lib", version "1.2" and optionalPath "sub/dir".
     * Returns null when entry is not a library reference. Type and version may be empty: "[:]"
     * gives "", "" and null.
     */
    public static LibraryReference getLibraryReference(String entry)
    {
        LibraryReference result = null;

        int bracketIndex;

        bracketIndex = entry.indexOf(BEGIN_LIBRARY_REFERENCE);

        if (bracketIndex == 0)
        {
            int separatorIndex = entry.indexOf(SEPARATOR_LIBRARY_REFERENCE, bracketIndex + 1);

            if (separatorIndex > bracketIndex)
            {
                int endIndex = entry.indexOf(END_LIBRARY_REFERENCE, separatorIndex + 1);

                if (endIndex > 0)
                {
                    result = new LibraryReference(
                        entry.substring(bracketIndex + 1, separatorIndex),
                        entry.substring(separatorIndex + 1, endIndex),
                        entry.length() > endIndex + 1 ? entry.substring(endIndex + 1) : null);
                }
            }
        }

        return result;
    }

    public static boolean isVariableReference(String entry)
    {
        return entry.startsWith(BEGIN_VARIABLE_REFERENCE);
    }

    /**
     * converts path to use the platform-specific file.separatorChar to separate directories
     *
     * currently supports only transformation of '/'
     */
    public static String convertToPlatformSpecificPath(String inPath)
    {
        // On platforms whose separator is already '/' this returns the same text. Backslashes are
        // never touched.
        String outPath = inPath.replace('/', File.separatorChar);

        return outPath;
    }

    public static String convertFromPlatformSpecificPath(String inPath)
    {
        // This is the reverse of convertToPlatformSpecificPath. It has no effect where the
        // separator is '/'.
        String outPath = inPath.replace(File.separatorChar, '/');

        return outPath;
    }

    /**
     * copy bytes from the input stream to the output stream
     *
     * @param in  - input stream to copy data from
     * @param out - output stream to copy data to
     */
    public static void copyStream2Stream(InputStream in,
                                         OutputStream out)
        throws IOException
    {
        byte[] buffer = new byte[BUFFER_COPY_SIZE];

        // Copies until read reports end of stream. Neither stream is closed or flushed here; the
        // caller owns both.
        for (; ; )
        {
            int nrRead = in.read(buffer);
            if (nrRead < 0)
            {
                break;
            }

            out.write(buffer, 0, nrRead);
        }
    }

    public static boolean isURL(String entry)
    {
        // Case-sensitive prefix test only; the rest of the text is not checked.
        return entry.startsWith("grid://");
    }

    /**
     * Null is allowed, and close failures are swallowed so this can be called from finally blocks.
     */
    public static void close(InputStream stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException ignore)
            {
            }
        }
    }

    public static void close(OutputStream stream)
    {
        if (stream != null)
        {
            try
            {
                // Flush before close so buffered bytes are pushed out. Failures are ignored.
                stream.flush();
                stream.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * Replaces characters of s that are not allowed in file names
     * with valid characters. The list of invalid characters is defined
     * by illegalFilenameChars.
     *
     * @see #illegalFilenameChars
     */
    public static String toFileName(String s)
    {
        // Null in gives null out. Each illegal character becomes '_' one for one, so the length is
        // kept: "a:b/c" gives "a_b_c".
        if (s == null) return null;
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; ++i)
        {
            if (illegalFilenameChars.indexOf(c[i]) >= 0)
                c[i] = '_';
        }
        return new String(c);
    }

    /**
     * Determines whether s is a valid file name by checking whether it
     * contains invalid characters. The list of invalid characters is defined
     * by illegalFilenameChars.
     *
     * @see #illegalFilenameChars
     */
    public static boolean isValidFileName(String s)
    {
        // The empty string counts as valid. A null s throws NullPointerException.
        char[] illegalChars = illegalFilenameChars.toCharArray();
        for (char c : illegalChars)
        {
            if (s.indexOf(c) >= 0)
                return false;
        }

        return true;
    }

    /**
     * Manual check of createAbsoluteFileForRootDir. It uses an absolute path under the root, the
     * same path in other case, a sibling folder sharing the root's name prefix, an unrelated path
     * and a relative path, and prints each result (null when rejected).
     */
    public static void main(String[] args) throws IOException
    {
        File appRoot = new File("D:\\Landmark\\LandmarkGrid\\applications\\Landmark - mainline");
        String appFile = "D:\\Landmark\\LandmarkGrid\\applications\\Landmark - mainline\\GRID-INF\\application.xml";
        String appFileCase = "D:\\Landmark\\LandmarkGrid\\applications\\Landmark - mainline\\grid-inf\\application.xml";
        String appFileFake = "D:\\Landmark\\LandmarkGrid\\applications\\Landmark - mainline - Second\\GRID-INF\\application.xml";

        String appFileWrong = "D:\\Landmark\\Landmark\\applications\\Landmark - mainline\\GRID-INF\\application.xml";

        File proper = createAbsoluteFileForRootDir(appRoot, appFile);
        File caze = createAbsoluteFileForRootDir(appRoot, appFileCase);
        File fake = createAbsoluteFileForRootDir(appRoot, appFileFake);
        File wrong = createAbsoluteFileForRootDir(appRoot, appFileWrong);
        File correct = createAbsoluteFileForRootDir(appRoot, "GRID-INF\\application.xml");

        System.out.println(proper);
        System.out.println(caze);
        System.out.println(fake);
        System.out.println(wrong);
        System.out.println(correct);
    }
}
