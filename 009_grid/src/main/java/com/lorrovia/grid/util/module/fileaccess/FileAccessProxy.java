package com.lorrovia.grid.util.module.fileaccess;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.access.Private;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Proxy for accessing files remotely
 */
@Private
@API
public interface FileAccessProxy
{
	/**
	 * Paths are relative to the share root and use '/'. The implementation rejects '..' and '\'
	 * with IllegalArgumentException, and rejects any RemoteFile whose path resolves outside the
	 * root.
	 */
	static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/module/fileaccess/FileAccessProxy.java $";
	
	/**
	 * Retrieves a file remotely. The input stream returned needs to be manually closed.
	 * 
	 * @param file The file to access
	 * @return an inputstream for the underlying data
	 * @throws ProxyException if something in the rpc layer fails
	 * @throws FileNotFoundException if the requested file could not be found
	 */
	public ProxyInputStream getFile(RemoteFile file) throws ProxyException, FileNotFoundException;
	
	/**
	 * Retrieves the file associated with the supplied path from the remote
     * server. The input stream returned needs to be manually closed.
	 * 
	 * @param path a path in the remote filesystem, relative to the share folder
	 * @return an inputstream for the underlying data
	 * @throws ProxyException if something in the rpc layer fails
	 * @throws FileNotFoundException if the requested file could not be found or is a directory
	 */
	public ProxyInputStream getFile(String path) throws ProxyException, FileNotFoundException;
    
    /**
     * Retrieves the file associated with the supplied path from the remote
     * server.
     * 
     * @param path a path in the remote filesystem, relative to the share folder
     * @return null if the file couldn't be found.
     * @throws ProxyException if something in the rpc layer fails
     */
    public ProxyInputStream getFileInternal(String path) throws ProxyException;
	
	/**
	 * Returns the remote file associated with the supplied path on this
	 * server
	 * 
	 * @param filePath a path in the remote filesystem, relative to the share folder
	 * @return the remote file with the share folder as base
	 * @throws ProxyException if something goes wrong at the rpc level
	 * @throws FileNotFoundException if the file could not be found
	 */
	public RemoteFile getRemoteFile(String filePath) throws ProxyException, FileNotFoundException;

    /**
     * Returns the remote file associated with the supplied path on this
     * server
     * 
     * @param filePath a path in the remote filesystem, relative to the share folder
     * @return the remote file with the share folder as base, or null if file is not found.
     * @throws ProxyException if something goes wrong at the rpc level
     */
    public RemoteFile getRemoteFileInternal(String filePath) throws ProxyException;
	
	/**
	 * Returns a list of all files/directories in the root directory
	 * 
	 * @return a list of all files / directories in the root directory
	 * @throws ProxyException if something goes wrong at the rpc level
	 */
	public List<RemoteFile> list() throws ProxyException;
	
	/**
	 * Lists all files / directories in a directory (the request is delegated immediately
	 * to the remote host, and thus providing a non-remote, but rather parent, folder 
	 * ( <code>getParent()</code >) will result in an unexpected behavior). 
	 * @param directory The directory to list, or <code>null</code> to list all files/folders within the shared folder's root.
	 * @return a list of all files / directories in the specified folder
	 * @throws ProxyException if something goes wrong at the rpc level
	 */
	public List<RemoteFile> list(RemoteFile directory) throws ProxyException;
	
	/**
	 * Lists all files in the root directory
	 * 
	 * @return a list of all files in the root directory
	 * @throws ProxyException if something goes wrong at the rpc level
	 */
	public List<RemoteFile> listFiles() throws ProxyException;
	
	/**
	 * Lists all files in a directory (the request is delegated immediately
     * to the remote host, and thus providing a non-remote, but rather parent, folder 
     * ( <code>getParent()</code >) will result in an unexpected behavior). 
     * @param directory The directory to list, or <code>null</code> to list all files within the shared folder's root.
     * @return a list of all files in the specified folder
	 * @throws ProxyException if something goes wrong at the rpc level
	 */
	public List<RemoteFile> listFiles(RemoteFile directory) throws ProxyException;
	
	/**
	 * Lists all directories in the root directory
	 * 
	 * @return a list of all directories in the root directory
	 * @throws ProxyException if something goes wrong at the rpc level
	 */
	public List<RemoteFile> listDirectories() throws ProxyException;
	
	/**
	 * Lists all directories in a directory (the request is delegated immediately
	 * to the remote host, and thus providing a non-remote, but rather parent, folder 
	 * ( <code>getParent()</code >) will result in an unexpected behavior). 
	 * @param directory The directory to list, or <code>null</code> to list all directories within the shared folder's root.
	 * @return a list of all directories in the specified folder
	 * @throws ProxyException if something goes wrong at the rpc level
	 */
	public List<RemoteFile> listDirectories(RemoteFile directory) throws ProxyException;
}
