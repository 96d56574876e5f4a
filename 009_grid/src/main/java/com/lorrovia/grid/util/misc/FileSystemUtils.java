package com.lorrovia.grid.util.misc;

import com.lorrovia.grid.util.logging.GridLogger;

import java.io.File;

public class FileSystemUtils
{
    public static final String FILE_VERSION = "$Revision: 7578 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/misc/FileSystemUtils.java $";

    private static final GridLogger logger = GridLogger.getLogger("FileSystemUtils");

    /**
     * Recursively delete the file / directory f. It may fail to delete the file or directory on one try. 
     * This is especially true for Windows file systems. This method will retry until the retry time has passed, after which it may abort. 
     * Abortion of a single deletion will abort the whole process and return false.
     * 
     * @param f The file or directory to delete
     * @param maxRetryTimeSeconds The number of seconds to continue retrying, or a negative value to retry forever. Between retries the thread sleeps 250 ms.
     * @param actuallyRecursive if false it will only delete empty directories.
     * 
     * @return true if the whole deletion process finished successfully.
     */
    public static boolean deleteRecursive(File f, int maxRetryTimeSeconds, boolean actuallyRecursive)
    {
		return deleteRecursive(f, maxRetryTimeSeconds, actuallyRecursive, logger);
    }

    /**
     * A negative maxRetryTimeSeconds sets the deadline to Long.MAX_VALUE, so retries never stop.
     * Otherwise, for example, 5 seconds gives a deadline of now + 5000 ms. One deadline covers the
     * whole tree, not each file.
     */
    public static boolean deleteRecursive(File f, int maxRetryTimeSeconds, boolean actuallyRecursive, GridLogger _logger)
    {
    	_logger.trace("deleteFile " + f + " recursive: " + actuallyRecursive);
        return deleteRecursiveImpl(f, 
        						   (maxRetryTimeSeconds < 0) ? Long.MAX_VALUE : (System.currentTimeMillis() + maxRetryTimeSeconds * 1000), 
        						   actuallyRecursive, _logger); 
    }
    
    private static boolean deleteRecursiveImpl(File f, long retryUntil, boolean actuallyRecursive, GridLogger _logger)
    {
        boolean success = true;
        
        if (actuallyRecursive && f.isDirectory())
        {
            _logger.trace("> recursive for directory " + f);
            // Children go first because File.delete fails on a non-empty directory. The &= keeps
            // deleting the remaining siblings after one fails, but the parent is then not
            // attempted.
            for (File file : f.listFiles()) success &= deleteRecursiveImpl(file, retryUntil, true, _logger);
        }
        
        _logger.trace("> deleteImpl " + f);
        while (success && !f.delete())
        {
            // A path that does not exist can never be deleted, so retrying cannot help.
            if (!f.exists())
            {
                success = false;
                break;
            }
            // Without recursion, a non-empty directory can never succeed, so give up at once
            // instead of waiting out the deadline.
            if (!actuallyRecursive && f.isDirectory() && f.list().length > 0)
            {
                success = false;
                break;
            }
            if (System.currentTimeMillis() < retryUntil)
                try { Thread.sleep(250); } catch (InterruptedException e) { /* no matter */ }
            else
                success = false;
        }
        
        return success;
    }
}
