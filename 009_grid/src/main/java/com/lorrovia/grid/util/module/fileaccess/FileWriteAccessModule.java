package com.lorrovia.grid.util.module.fileaccess;

import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ApplicationEntryPoint;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.File;

/**
 * <p>
 * Module for making a file share available through FileWriteAccessProxy.
 * The module takes two mandatory properties:
 * <dl>
 * <dt>fileaccess.path</dt>
 * <dd>the file path to the share</dd>
 * <dt>fileaccess.sharename</dt>
 * <dd>the name of the filesystem share that should be exposed
 * over the network.</dd>
 * </dl>
 * </p>
 * <p>Application code should use the FileWriteAccessProxy interface to interact with the share.</p>
 */
@API
public class FileWriteAccessModule implements ApplicationEntryPoint {

  static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/module/fileaccess/FileWriteAccessModule.java $";

  private static final GridLogger logger = GridLogger.getLogger(FileWriteAccessModule.class);

  /**
   * Starts a filesystem share if the following requirements are satisfied:
   * 1. the configuration property fileaccess.path must exist.
   * 2. the configuration property fileaccess.sharename must exist.
   * 3. the file location specified by fileaccess.path must exist.
   *
   * @param context the context to start the module in
   * @return true if all parameters are present and correct, otherwise false.
   */
  @Override
  public boolean startModule(ModuleContext context) {
    // Both properties are checked before the filesystem is touched. If either one is missing, the
    // method returns false and nothing is registered.
    String path = context.getProperty("fileaccess.path");
    if (path == null) {
      logger.error("this module must have this property defined: fileaccess.path");
      return false;
    }
    String subKey = context.getProperty("fileaccess.sharename");
    if (subKey == null) {
      logger.error("this module must have this property defined: fileaccess.sharename");
      return false;
    }
    // The existence check uses the platform-converted path, but the share is registered with the
    // path exactly as configured.
    File check = new File(FileUtils.convertToPlatformSpecificPath(path));
    // Only existence is checked, so a regular file passes this test as well as a directory.
    if (check.exists() == true) {
      registerFileWriteAccessShare(subKey, path);
      return true;
    } else {
      logger.error("specified path '" + path + "' does not exist.");
      return false;
    }
  }

  /**
   * Not used.
   */
  @Override
  public void stopModule() {
  }

  /**
   * <p>Registers a file system share named shareName at path localPath.</p>
   * <p>Proxies for the filesystem share can be obtained from getFileWriteAccessProxy(shareName).</p>
   *
   * @param shareName   The name of the share to use
   * @param localPath the filepath of the shared directory
   */
  public static void registerFileWriteAccessShare(String shareName, String localPath) {
    // Registration, deregistration and lookup all build the key through getProxyKey(shareName), so
    // one share name addresses the same proxy in all three.
    KeySet key = FileAccessModule.getProxyKey(shareName);
    ProxyServer.registerProxy(FileWriteAccessProxy.class, key, new FileWriteAccessImpl(localPath));
  }

  /**
   * Deregisters the file access proxy associated with the shareName.
   *
   * @param shareName The shareName to use
   */
  public static void deregisterFileWriteAccessShare(String shareName) {
    KeySet key = FileAccessModule.getProxyKey(shareName);
    // Deregistration passes the key's string form, whereas registration passed the KeySet itself.
    ProxyServer.deregisterProxy(FileWriteAccessProxy.class, key.toString());
  }

  /**
   * Provides a Grid proxy to access the object described by the shareName.
   *
   * @param shareName sub key that identifies a shared file location
   * @return a proxy for the share
   */
  public static FileAccessProxy getFileWriteAccessProxy(String shareName) {
    KeySet key = FileAccessModule.getProxyKey(shareName);
    // The registry result is cast to FileWriteAccessProxy, but it is returned under the wider
    // FileAccessProxy type, so callers must cast again to reach the write methods.
    FileWriteAccessProxy proxy = Node.getRegistry().getProxy(FileWriteAccessProxy.class, KeyExpr.fromKey(key));
    return proxy;
  }
}
