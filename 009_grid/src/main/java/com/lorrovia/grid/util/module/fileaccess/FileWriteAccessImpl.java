/*
 * Adds delete and write operations to the share and resolves every RemoteFile through the
 * inherited getLocalFile, so the outside-the-root check applies to changes as well as reads.
 */
package com.lorrovia.grid.util.module.fileaccess;

import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileWriteAccessImpl extends FileAccessImpl implements FileWriteAccessProxy
{
    static final String FILE_VERSION = "$Revision: 5879 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/module/fileaccess/FileWriteAccessImpl.java $";

    FileWriteAccessImpl(String localPath)
    {
        super(localPath);
    }

    /**
     * Returns File.delete's result, so a missing file or a non-empty directory gives false rather
     * than an exception.
     */
    @Override
    public boolean deleteFile(RemoteFile file) throws ProxyException
    {
        File localFile = getLocalFile(file);

        // attempt to delete the file
        return localFile.delete();
    }

    /**
     * Missing parent directories are created first. The finally block closes both the incoming and
     * the file stream whether or not the copy succeeds, so fileContents cannot be reused. With
     * append false an existing file is truncated.
     */
    @Override
    public void writeFile(RemoteFile file, ProxyInputStream fileContents, boolean append) throws IOException
    {
        File localFile = getLocalFile(file);
        if (!localFile.exists())
            localFile.getParentFile().mkdirs();

        FileOutputStream fileStream = new FileOutputStream(localFile, append);

        try
        {
            FileUtils.copyStream2Stream(fileContents, fileStream);
        }
        finally
        {
            fileContents.close();
            fileStream.close();
        }
    }

    @Override
    public void writeFile(RemoteFile file, ProxyInputStream fileContents)
            throws ProxyException, IOException
    {
        writeFile(file, fileContents, false);
    }
}
