package com.lorrovia.bpm.clienttool;

import java.io.File;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Remote interface that the ClientConfigServer object supports
 **/

public interface ClientConfigServerI extends Remote {

  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/clienttool/Attic/ClientConfigServerI.java,v 1.3.6.1 2006/12/19 18:50:21 builder Exp $";

  public String authenticate (String username,
                                String password)
    throws RemoteException, IOException;

  /* launch the bcClient with the given config file */
  public String launchClient(String bcClient, String clientConfigFile, String LAWDIR) throws RemoteException, IOException;
  /* stop the bcClient with the given process id */
  public String stopClient(String bcClient) throws RemoteException, IOException;
  /* get a list of running bcClients */
  public String psList(String bcClient)  throws RemoteException, IOException;

  public boolean writeFileFromString(String filePath, String fileName, String str, boolean overwrite)  throws RemoteException, IOException;

  public String[] getFileList(String dirPath, String fileEnds) throws RemoteException, IOException;

  public long getFileSize(File fl) throws RemoteException, IOException;

  public String readFileToString(File fileToRead) throws RemoteException, IOException;

  public boolean deleteFile (String pathName, String fileName) throws RemoteException;

  public List getCcsDirs() throws RemoteException;
}
