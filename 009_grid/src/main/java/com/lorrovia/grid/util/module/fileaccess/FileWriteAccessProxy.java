package com.lorrovia.grid.util.module.fileaccess;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.access.Private;

import java.io.IOException;

/**
 * Proxy for writing to a network based file system.
 * Use a helper function such as FileWriteAccessModule.getFileWriteAccessProxy to get a proxy that implements this interface.
 */
@Private
@API
public interface FileWriteAccessProxy  extends FileAccessProxy {

  /**
   * Interface fields are implicitly public, static and final, so this constant is visible to every
   * implementer and caller of the proxy.
   */
  static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/module/fileaccess/FileWriteAccessProxy.java $";

  /**
   * Delete a file.
   *
   * @param file the file to delete.
   * @return true if and only if the file is completely deleted. Otherwise false.
   */
  public boolean deleteFile(RemoteFile file) throws ProxyException;


  /**
   * Writes the data read from the given stream to the file.
   *
   * @param f  the file to write.
   * @param in the input stream used generate the file content
   * @throws IOException
   */
  public void writeFile(RemoteFile f, ProxyInputStream in) throws ProxyException, IOException;

  /**
   * Writes the data read from the given stream to the file.
   * Depending on the value of the parameter "overwrite", the operation may fail if the file already exists.
   *
   * @param f  the file to write.
   * @param in the input stream used generate the file content
   * @param overwrite whether an existing file may be overwritten
   * @throws IOException
   */
  public void writeFile(RemoteFile f, ProxyInputStream in, boolean overwrite) throws ProxyException, IOException;
}
