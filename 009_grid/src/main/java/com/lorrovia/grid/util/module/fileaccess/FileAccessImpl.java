/*
 * Serves a local directory to remote callers as a read-only share, returning RemoteFile objects or
 * streams wrapped in ProxyInputStream. String paths go through getRemoteFile, which rejects '..'
 * and backslashes and requires the file to exist. RemoteFile arguments go through getLocalFile,
 * which rejects any path that normalizes outside rootPath. The list methods share one helper and
 * pick entries with the two FileFilter fields, and the Internal variants turn a missing file into
 * null.
 */
package com.lorrovia.grid.util.module.fileaccess;

import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class FileAccessImpl implements FileAccessProxy
{
    static final String FILE_VERSION = "$Revision: 7052 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/module/fileaccess/FileAccessImpl.java $";

    private static final GridLogger logger = GridLogger.getLogger("FileAccess");

    /**
     * The share root; a null RemoteFile in this class stands for this directory.
     */
    protected final File rootPath;

    protected final FileFilter fileFilter = new FileFilter()
    {
        @Override
        public boolean accept(File pathname) {
            return pathname.isFile();
        }

    };

    protected final FileFilter dirFilter = new FileFilter()
    {
        @Override
        public boolean accept(File pathname) {
            return pathname.isDirectory();
        }
    };

    /**
     * The path is used as given; startModule in FileAccessModule checks that it exists before
     * registering.
     */
    FileAccessImpl(String localPath)
    {
        this.rootPath = new File(localPath);
    }

    /**
     * The caller must close the returned stream; FileInputStream throws FileNotFoundException for
     * a missing path or a directory.
     */
    @Override
    public ProxyInputStream getFile(RemoteFile file) throws ProxyException, FileNotFoundException
    {
        File localFile = getLocalFile(file);

        FileInputStream fileStream = new FileInputStream(localFile);
        if (logger.isTraceEnabled()) logger.trace("getFile: " + file.getRelativePath());
        return new ProxyInputStream(fileStream);
    }

    /**
     * Rejects directories up front, so the caller gets a clear message instead of an error from
     * FileInputStream.
     */
    @Override
    public ProxyInputStream getFile(String path) throws ProxyException, FileNotFoundException
    {
        RemoteFile file = getRemoteFile(path);

        if (file.isDirectory())
            throw new FileNotFoundException("the file '" + path + "' is a directory.");

        if (logger.isTraceEnabled()) logger.trace("getFile: " + file.getRelativePath());

        return getFile(file);
    }

    @Override
    public ProxyInputStream getFileInternal(String path) throws ProxyException
    {
        try
        {
            return getFile(path);
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
    }

    /**
     * Both checks work on the raw string, so any name merely containing '..', such as a..b, is
     * refused too, with an unchecked exception. A trailing slash on a directory is dropped before
     * splitting, so docs/sub/ gives parent path docs, and docs alone gives a null parent.
     */
    @Override
    public RemoteFile getRemoteFile(String filePath) throws ProxyException, FileNotFoundException
    {
        if (filePath.contains(".."))
            throw new IllegalArgumentException(filePath + " may not contain '..' in any way");

        if (filePath.contains("\\"))
            throw new IllegalArgumentException(filePath + " may not contain '\\'. The path separator is '/'");

        File file = new File(rootPath, FileUtils.convertToPlatformSpecificPath(filePath));
        if (!file.exists())
            throw new FileNotFoundException(filePath);

        if (filePath.endsWith("/") && file.isDirectory())
            filePath = filePath.substring(0, filePath.length() - 1);

        int pos = filePath.lastIndexOf('/');
        if (pos == -1)
            return new RemoteFile((String)null, file);
        else
            return new RemoteFile(filePath.substring(0, pos), file);

    }

    /**
     * Only a missing file becomes null; IllegalArgumentException from the path checks still
     * propagates.
     */
    @Override
    public RemoteFile getRemoteFileInternal(String filePath) throws ProxyException
    {
        try
        {
            return getRemoteFile(filePath);
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
    }

    @Override
    public List<RemoteFile> list() throws ProxyException
    {
        return list(null);
    }

    @Override
    public List<RemoteFile> list(RemoteFile directory) throws ProxyException
    {
        if (logger.isTraceEnabled())
            logger.trace("list: " + (directory == null ? "/" : directory.getRelativePath()));

        return list(directory, null);
    }

    @Override
    public List<RemoteFile> listDirectories() throws ProxyException
    {
        return listDirectories(null);
    }

    @Override
    public List<RemoteFile> listDirectories(RemoteFile directory) throws ProxyException
    {
        if (logger.isTraceEnabled())
            logger.trace("listDirectories: " + (directory == null ? "/" : directory.getRelativePath()));

        return list(directory, dirFilter);
    }

    @Override
   public List<RemoteFile> listFiles() throws ProxyException
    {
        return listFiles(null);
    }

    @Override
    public List<RemoteFile> listFiles(RemoteFile directory) throws ProxyException
    {
        if (logger.isTraceEnabled())
            logger.trace("listFiles: " + (directory == null ? "/" : directory.getRelativePath()));

        return list(directory, fileFilter);
    }

    /**
     * A null filter lists every entry; each result is built from the given directory and the local
     * file.
     */
    protected List<RemoteFile> list(RemoteFile directory, FileFilter filter)
    {
        File[] files = getLocalFile(directory).listFiles(filter);

        List<RemoteFile> result = new ArrayList<RemoteFile>();

        for (File file : files)
        {
            result.add(new RemoteFile(directory, file));
        }

        return result;
    }

    /**
     * Normalizes both paths to absolute form and requires the result to start with the root, so a
     * path like a/../../x that climbs out of the share throws instead of reaching the disk.
     * Path.startsWith compares whole name elements, so a sibling such as /data/share2 does not
     * pass for root /data/share.
     */
    protected File getLocalFile(RemoteFile file)
    {
        if (file == null)
            return rootPath;

        File localFile = new File(rootPath, file.getRelativePath());
        Path base = rootPath.toPath().toAbsolutePath().normalize();
        if (!localFile.toPath().toAbsolutePath().normalize().startsWith(base))
            throw new IllegalArgumentException(file.getRelativePath() + " is outside the shared folder");

        return localFile;
    }
}
