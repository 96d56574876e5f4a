package com.lorrovia.grid.node.application.test;

import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.util.module.fileaccess.RemoteFile;

import java.util.List;

/**
 * A proxy for remote file access used in the self test.
 */
public interface SelfTestFileAccessProxy
{
   /**
    * The file version.
    */
   String FILE_VERSION = "$Revision: 7052 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/test/SelfTestFileAccessProxy.java $";

   /**
    * Gets all {@link RemoteFile} available.
    * @return list of {@link RemoteFile}
    * @throws ProxyException if an error occurs
    */
   List<RemoteFile> list() throws ProxyException;

   /**
    * Gets a specific {@link RemoteFile} using its relative file name.
    * @param anRelativeFileName the relative file name
    * @return the {@link RemoteFile}
    * @throws ProxyException if an error occurs
    */
   RemoteFile getRemoteFile(String anRelativeFileName) throws ProxyException;
}
