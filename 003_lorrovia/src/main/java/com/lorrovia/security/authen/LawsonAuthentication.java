package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientAuthenDataEvent;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class LawsonAuthentication {

  public static final String WhatStr = "@(#)$Header$"; 

  public static void main(String[] args) throws GeneralLawsonSecurityException {
    AuthenDat authenDat = getAuthenDat();
    System.out.println("authenDat.getTSData = " + authenDat.getTSData());

  }  
    /**
     * Acquires the parameter information from the configuration file
     * and initializes this class.  This must be called prior to calling
     * any other methods in this class with the exception of initializeForServer(String)
     *
     * @throws SecurityAuthenException Configuration file missing or unable to access or parse
     */

   public static void initialize() throws SecurityAuthenException {

      if(_authDat != null) return;  //Already initialized

      if(_lasysdir == null) {

         LawsonEnvironmentDirectoryManager envDirMgr = null;

         try {

              ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
	      envDirMgr = mf.getEnvironmentDirectoryManager();
              _lasysdir = envDirMgr.getLawsonSystemDirectoryPath();

         } catch (GeneralLawsonSecurityException gle) {

            throw new SecurityAuthenException("Could not get Lawson System Directory");
         }

         try {

            if(envDirMgr.getLawsonEnvironment().equals("LSF")) {
               oldAuthenDatVersion = true;
            }

         } catch(GeneralLawsonSecurityException gle) {
            throw new SecurityAuthenException("Security Server connection error", gle);
         }

      }

      //Call initialize(String), this avoids code duplication of init calls
      initialize(_lasysdir);

   }


    /**
     * Acquires the parameter information from the configuration file
     * and initializes this class.  This must be called prior to calling
     * any other methods in this class with the exception of initializeForServer(String)
     *
     * @param <CODE>lasysdir</CODE>    The base path of the Lawson installation directory.
     * @throws SecurityAuthenException Configuration file missing or unable to access or parse
     */

   public static void initialize(String lasysdir) throws SecurityAuthenException {
      if(!_fInit) {
         if(_lasysdir == null) {
            _lasysdir =  lasysdir;
         }

         try {
            synchronized(LawsonAuthentication.class) {
              initServerProperties();
              initClientKSData();
              initClientAuthenDat();
              _fInit = true;
            }

         } catch(Exception e) {

            throw new SecurityAuthenException("security.authen.authen_not_init", AuthenConstants.getExceptionDetails(e));
          }

        }
    }

  private static void initClientKSData () throws GeneralLawsonSecurityException {
      String PRODLINE = "GEN";
      String USER     = "lawson";

      LASecurityConnection connection =
         ConnectionUtil.getConnectionToSecurityServer(PRODLINE, USER);

      if( connection == null )
                throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");

      ClientAuthenDataEvent cevnt = new ClientAuthenDataEvent(USER);

      try {
          cevnt.setIOStreams(connection.getInputStream(), connection.getOutputStream());
          cevnt.setProtocol(connection.getProtocol());

          ksdata = cevnt.getTSData();

          if(ksdata == null)
          {
            throw new SecurityAuthenException("security.authen.ksdata_is_null");
          }
          if ( ksdata.equals(USE_TCPIP) ){ _useTCPIP = true; }
      } finally {
          if( connection != null )
                          connection.close(USER, PRODLINE);
      }
    }




    private static void initClientAuthenDat() throws GeneralLawsonSecurityException {

       if(_authDat == null) {

          if (_useTCPIP){
             initClientAuthenDatThroughTCPIP();
          } else {
             initClientAuthenDatThroughSSL();
          }
       }
    }

  protected static void initClientAuthenDatThroughTCPIP() throws GeneralLawsonSecurityException {
      String PRODLINE = "GEN";
      String USER     = "lawson";

      LASecurityConnection connection =
         ConnectionUtil.getConnectionToSecurityServer(PRODLINE, USER);

      if( connection == null )
                throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");

      ClientAuthenDataEvent cevnt = new ClientAuthenDataEvent(USER);

      try {
          cevnt.setIOStreams(connection.getInputStream(), connection.getOutputStream());
          cevnt.setProtocol(connection.getProtocol());

          String authenDataStr = cevnt.getAuthenDataAsString();

          HashMap map = toHashMap(authenDataStr);

          _authDat = AuthenDat.newAuthenDat(map);
      } finally {
          if( connection != null )
              connection.close(USER, PRODLINE);
      }
  }

  protected static void initClientAuthenDatThroughSSL() throws SecurityAuthenException {

     if(_authDat == null) {

        /* Initialize the client keystore */
        initClientCertStores();

        SecuredConnection secConn = null;
        boolean done = false;
        int count = 0;
        int ssoPort = -1;

        String ssoPortStr = serverProperties.getProperty("server.default.sslport");

        if ( ssoPortStr == null ) {
            throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.NO_REQUIRED_PROPERTY", "server.default.sslport"));
        }


        try{
          ssoPort = Integer.parseInt(ssoPortStr);
        } catch (NumberFormatException ne) {
          throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.BAD_NUMERIC_VALUE", new Object[] {"server.default.sslport", ssoPortStr}));
        }

           try {

              secConn = new SecuredConnection(InetAddress.getByName(ssoServer),ssoPort);

              String ret = new String(secConn.read());

              secConn.validate(false, ret, null);

              ret = new String(secConn.read());

              if(!ret.equals("TRUE"))
              {
                 throw new SecurityAuthenException("security.authen.connection_protocol_error", new Object[] {ssoServer,ssoPortStr});
              }

              secConn.write("CONFIG".getBytes());

              String config = new String(secConn.read());

              if (config == null) {
                    throw new SecurityAuthenException("security.authen.authen_data_is_null");
              }
               HashMap map = toHashMap(config);

               _authDat = AuthenDat.newAuthenDat(map);

              done = true;

           } catch (Exception e) {

                throw new SecurityAuthenException("security.authen.connection_error", new Object[] {ssoServer,String.valueOf(ssoPort)},e );

           } finally {

             if(secConn != null ) {
               try {
                  secConn.close();
               } catch (Exception e1) {}
               secConn = null;
             }
           }

        if(!done) {
           throw new SecurityAuthenException("security.authen.could_not_get_authen_data_over_ssl");
        }
      }
   }




   protected static void initClientCertStores() throws SecurityAuthenException {

      if(_sslcontext == null) {



         String tsfile = getAuthHome() + File.separator + ".ssotruststore";

         try {

            /* Initialize the client truststore */
            KeyStore keystore = KeyStore.getInstance("JKS");

            keystore.load(new FileInputStream(tsfile),ksdata.toCharArray());

            /*  The client uses the default algorithm, same for server */
            String tmfAlgo = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgo);
            tmf.init(keystore);

            _sslcontext = SSLContext.getInstance("TLS");


            TrustManager[] trustManagers = tmf.getTrustManagers();

            ((SSLContext)_sslcontext).init(null,trustManagers,null);

          } catch (Exception e) {

               throw new SecurityAuthenException(
               new Message(CommonMessages.class,
                              "security.common.FILE_OP_FAILED",
                              new String[] {"(OPEN)","(key_store_file)"}),
               e);
          }
      }
   }

   public static void initializeForServer() throws GeneralLawsonSecurityException {

    try {

      ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
      LawsonEnvironmentDirectoryManager envDirMgr = mf.getEnvironmentDirectoryManager();
      _lasysdir = envDirMgr.getLawsonSystemDirectoryPath();

       if(envDirMgr.getLawsonEnvironment().equals("LSF")) {
         oldAuthenDatVersion = true;
       }

    } catch (GeneralLawsonSecurityException gle) {

       throw new SecurityAuthenException("Could not get Lawson System Directory");
    }
    initializeForServer(oldAuthenDatVersion, _lasysdir);

  }

  static void initializeForServer(boolean readOldVersion) throws GeneralLawsonSecurityException {

    try {

      ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
      LawsonEnvironmentDirectoryManager envDirMgr = mf.getEnvironmentDirectoryManager();
      _lasysdir = envDirMgr.getLawsonConfigDirectoryPath();

       if(envDirMgr.getLawsonEnvironment().equals("LSF")) {
         oldAuthenDatVersion = true;
       }

    } catch (GeneralLawsonSecurityException gle) {

       throw new SecurityAuthenException("Could not get Lawson Config Directory");
    }
    initializeForServer(readOldVersion, _lasysdir);

  }

          static void initializeForServer(String lasysdir) throws GeneralLawsonSecurityException {

             initializeForServer(oldAuthenDatVersion,lasysdir);
          }




    /**
     * Acquires the parameter information from the configuration file
     * and initializes this class.  This must be called prior to calling
     * any other methods in this class.
     * This method is supposed to be called only from the server side.
     *
     * @param <CODE>readOldVersion</CODE>  Whether the old authentication data version is read.
     * @param <CODE>lasysdir</CODE>    Server Client specific parent directory containing the config file.
     * @throws SecurityAuthenException Configuration file missing or unable to access or parse
     */

    static void initializeForServer(boolean readOldVersion, String lasysdir) throws GeneralLawsonSecurityException {
        if(!_fInit) {
            if(_lasysdir == null) {
               _lasysdir = lasysdir;   // read again by getAuthenDatStr and the other authen.dat readers
            }
            _authDat = AuthenDat.getAuthenDat(lasysdir,readOldVersion);
            String ksfile = lasysdir + File.separator + ".ssokeystore";

            if(AuthenDat.needsUpgrade(AuthenDat.AUTH_DAT_VERSION_1_0,_authDat.getVersion())) {
                String tsfile = lasysdir + File.separator + ".ssotruststore";


            }

            initServerCertStores(lasysdir);
            _fInit = true;
        }
    }

    /**
     * Acquires the parameter information from the configuration file
     * and initializes this class for the given server instance.  This must be called prior to calling
     * any other methods in this class.
     *
     * @param <CODE>instance</CODE>    The server instance.
     * @param <CODE>lasysdir</CODE>    Server Client specific parent directory containing the config file.
     * @throws SecurityAuthenException Configuration file missing or unable to access or parse
     */

        public static void initializeForServer(String instance, String lasysdir)
                throws GeneralLawsonSecurityException {
            _instance = instance;
            initializeForServer(lasysdir);
            return;
        }

        private static void initServerProperties() throws GeneralLawsonSecurityException {



              CommonAuthenticationFactory.getManagerFactory();

             serverProperties = ConnectionUtil.getServerProperties();

             ssoServer = serverProperties.getProperty("server.host");

             if ( ssoServer == null) {
                 throw new SecurityAuthenException("server.host is not defined in properties file");
             }

   	    String serverListStr = serverProperties.getProperty("server.list");

             if ( serverListStr == null) {
                 throw new SecurityAuthenException("server.list is not defined in properties file");
             }

   	    serverList = new Vector(Arrays.asList(serverListStr.split(",")));

             if (serverList.size() == 0 ) {
                 throw new SecurityAuthenException("server.list is empty");
             }

          random = new Random();
          instance_index = random.nextInt(serverList.size());
    }



    protected static void initServerCertStores(String lasysdir) throws GeneralLawsonSecurityException {

        if(_sslcontext == null) {

           String ksfile = lasysdir + File.separator + ".ssokeystore";

           try {

              /* Initialize the server keystore */
              KeyStore keystore = KeyStore.getInstance("JKS");
              keystore.load(new FileInputStream(ksfile),_authDat.getKSData().toCharArray());

              /*  Initialize the key manager with the keystore just loaded  */

              /* The default algorithm is based on the vendor which will conform to sun and ibm */
               KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
               kmf.init(keystore,_authDat.getKSData().toCharArray());

               TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
               tmf.init(keystore);

               _sslcontext = SSLContext.getInstance("TLS");
                 ((SSLContext)_sslcontext).init(kmf.getKeyManagers(),tmf.getTrustManagers(),null);

           } catch (IOException ioe) {

              throw new SecurityAuthenException(
                   new Message (CommonMessages.class,
                                  "security.common.FILE_OP_FAILED",
                                  new String[] {"(OPEN)","(key_store_file)"}),
                   ioe);

           } catch (GeneralSecurityException gse) {

               throw new SecurityAuthenException(
               new Message (CommonMessages.class,
                              "security.common.FILE_OP_FAILED",
                              new String[] {"(OPEN)","(key_store_file)"}),
               gse);
           }
        }
    }


    /**
     * Gets the primary service name
     * @return The primary service name
     */
    public static String getPrimaryServiceName()
    {
        return _authDat.getSSOService();
    }

          /**
      * Gets the security authentication data, initializing this class if needed
      * @return AuthenDat   The security authentication data
      */
     public static AuthenDat getAuthenDat() throws SecurityAuthenException {
         initialize();
         return _authDat;
     }
    /**
     *
     * Used on the server side to set the authenDat object (sourced from the being updated configuration)
     * (Not for public use)
     */
     public static void setAuthenDat(AuthenDat authenDatNew) {
            _authDat = authenDatNew;
      }



    /** Gets the "Lawson" single sign on server adapter's state and initialization data
      * @return String - The data for the adapters state and initialization
      */
    public static String getTSData() throws SecurityAuthenException {

        String rtnData = null;

        if(_authDat != null ) {
            if(_authDat.getServerProtocol().equals("SSL")) {
                rtnData = _authDat.getTSData();
            } else {
              rtnData = USE_TCPIP;
            }
        } else {
              rtnData = null;
        }

        return rtnData;
     }



    /**
     * Returns the content of the authentication configuration as name=value lines.
     * @return String
     */
   public static String getAuthenDatStr() throws SecurityAuthenException {

      AuthenDat authDat = AuthenDat.getAuthenDat(_lasysdir);
      HashMap map = authDat.getAuthenDatData();
      return toString("",asPropertyList(map,"="),"\n","" );
   }

    /**
     * Returns the content of the authentication configuration in XML format.
     * @return String
     */
   public static String getAuthenDatXML() throws SecurityAuthenException {

      AuthenDat authDat = AuthenDat.getAuthenDat(_lasysdir);
      return authDat.getAuthenDataAsXML();
   }



    /**
	  * Gets the root of the LDAP tree used to authenticate this machine
	  * @return String A String that indicates the LDAP root DN.
	  */
	 public static String getRootDn()  throws SecurityAuthenException {
	     if(_authDat == null) {
	           initialize();
	     }
	     return _authDat.getRMRootDN();
	 }

   public static SSLSocketFactory getSSLSocketFactory() {

       return ((SSLContext)_sslcontext).getSocketFactory();
   }

    public static SSLServerSocketFactory getSSLServerSocketFactory() {

        return ((SSLContext)_sslcontext).getServerSocketFactory();
    }


    static void log(String msg) throws SecurityAuthenException {

       try {

          String dateTimeStr = _dateFormat.format(new java.util.Date());

          if(_log != null) {
             if (msg == null) {
                 synchronized(_log) {
                    _log.write((dateTimeStr + " - " + "\n").getBytes());
                    _log.flush();
                 }
             } else {
                 synchronized(_log) {
                    _log.write((dateTimeStr + " - " + msg + "\n").getBytes());
                    _log.flush();
                 }
             }
          }

      } catch(IOException ioe) {

          throw new SecurityAuthenException(
                      CommonMessages.class, "security.common.FILE_OP_FAILED",
                      new Object [] {"(OPEN/CREATE)",_logFilePath} , ioe);
      }
    }

    static void logHeader(String header) throws IOException {

              String dateTimeStr = _dateFormat.format(new java.util.Date());

              if(_log != null) {
                  if (header == null) {
                      synchronized(_log) {
                        _log.write((dateTimeStr + " - " + "\n").getBytes());
                        _log.flush();
                      }
                   } else {
                      synchronized(_log) {
                        _log.write((dateTimeStr + " - " + header + "\n").getBytes());
                        _log.flush();
                      }
                 }
             }
      }

      static void logDetail(String dtlLine) throws IOException {


              if(_log != null) {
                 if (dtlLine == null) {
                    synchronized(_log) {
                      _log.write(("\n").getBytes());
                      _log.flush();
                    }
                 } else {
                    synchronized(_log) {
                      _log.write((dtlLine + "\n").getBytes());
                      _log.flush();
                    }
                 }
              }
      }


     static void initLog(String initMsg, String lalogdir) throws GeneralLawsonSecurityException {

         if(_log == null) {

            if(_instance != null) {
               _logFilePath = lalogdir
                       + File.separator + "security" + "_" + _instance + "." + "log";
            } else {
               _logFilePath = lalogdir + File.separator + "security.log";
            }

            _dateFormat = DateFormat.getDateTimeInstance();

            File logFile = new File(_logFilePath);

            try {

                logFile.createNewFile();
               _log = new FileOutputStream(_logFilePath,true);
               log(initMsg);

            } catch (IOException ioe) {
               throw new SecurityAuthenException(
                       CommonMessages.class, "security.common.FILE_OP_FAILED",
                       new Object [] {"(OPEN/CREATE)",_logFilePath} , ioe);
            }
         }
      }

    public static String getMachineAsServiceName(boolean isPrimary) throws GeneralLawsonSecurityException {

	String tmpStr = null;

	tmpStr = ConnectionUtil.getServerProperties().getProperty("toolkit.servicename");

	if(tmpStr == null || tmpStr.trim().equals("")) {

	   if (isPrimary) {

	      initialize();

	      tmpStr = getPrimaryServiceName();

	   }

	   if(tmpStr == null || tmpStr.trim().equals("")) {

	      tmpStr = ConnectionUtil.getServerProperties().getProperty("server.servicename");

	   }

	   if(tmpStr == null || tmpStr.trim().equals("")) {

	      throw new SecurityAuthenException(CommonMessages.class, "security.common.NO_REQUIRED_PROPERTY",
		      new Object[] {"server.servicename or toolkit.servicename"});

	   }

        }

	  return tmpStr.trim().toUpperCase();
    }

	static void closeLog() throws SecurityAuthenException {

        if(_log == null) return;

        try {

            _log.flush();
            _log.close();
            _log = null;
            _logFilePath = null;
            _dateFormat = null ;

        } catch(IOException ioe) {

            throw new SecurityAuthenException(
                             CommonMessages.class, "security.common.NO_REQUIRED_ATTRIBUTE",
                             new Object [] {"(CLOSE)",_logFilePath} , ioe);
        }
    }


   static void initSSLProvider() throws SecurityAuthenException {
   }
  static void loadKSAndInitSSLContext(KeyStore keystore) throws SecurityAuthenException {

       try {

               Class tmfClass = null;
                tmfClass = Class.forName("javax.net.ssl.TrustManagerFactory");
                Method tmpMethod = tmfClass.getDeclaredMethod("getInstance", new Class[] {String.class, String.class});
                Object tmf = tmpMethod.invoke(null, new Object[] {"SunX509","SunJSSE"});

               tmpMethod = tmfClass.getDeclaredMethod("init", new Class[] {KeyStore.class});
               tmpMethod.invoke(tmf, new Object[] {keystore});



		_sslCtxClass     = Class.forName("javax.net.ssl.SSLContext");
		tmpMethod        = _sslCtxClass.getDeclaredMethod("getInstance", new Class[] {String.class});
                _sslcontext = tmpMethod.invoke(null, new Object[] {"TLS"});

                tmpMethod = tmfClass.getDeclaredMethod("getTrustManagers", (Class[]) null);
		Object trustManagers = tmpMethod.invoke(tmf, (Object[]) null);

                Class keyMgrArrClass = null;
                keyMgrArrClass = Class.forName("[Ljavax.net.ssl.KeyManager;");
                Class trustMgrArrClass = null;
                trustMgrArrClass = Class.forName("[Ljavax.net.ssl.TrustManager;");

                tmpMethod = _sslCtxClass.getDeclaredMethod("init",new Class[] {keyMgrArrClass, trustMgrArrClass, SecureRandom.class} );
                tmpMethod.invoke(_sslcontext,new Object[] {null,trustManagers,null});


       } catch(Exception e1) {

            throw new SecurityAuthenException("security.authen.ERROR_INIT_SSL_CTX", e1);
       }
    }

    public static SSLSocketFactory ___getSSLSocketFactory() throws SecurityAuthenException {

		 try {

		   _method_getSocketFactory = _sslCtxClass.getDeclaredMethod("getSocketFactory", (Class[]) null );
		   Object tmpObj = _method_getSocketFactory.invoke(_sslcontext, (Object[]) null );

		   if(tmpObj == null) return null;

		   return (SSLSocketFactory)tmpObj;

		 } catch (Exception e) {

		   throw new SecurityAuthenException("security.authen.ERROR_GET_SSL_FACT", e);
		 }
    }



   static String toString(String beginStr, String [] val,String separator,String endStr) {

      StringBuffer tmpBuf = new StringBuffer();

      if(beginStr != null)
         tmpBuf.append(beginStr);

      if(val != null ) {

         if(val.length > 0) {

             for(int i=0; i < val.length; i++) {

                if(i != 0) {

                  if(separator != null) {

                     tmpBuf.append(separator);
                  }
                }

                tmpBuf.append((val[i] == null? "": val[i]));

           } //for
         }
      }


      if(endStr != null)
         tmpBuf.append(endStr);

    return tmpBuf.toString();

  }









    /**
     * Convert a String in the form of "FOO=FOOVALUE
     * BAR=BARVALUE
     * BLRFI=BLAHBLAH" to a HashMap containing the
     * key-value pairs as entries.
     *
     * @param value String to be converted to a HashMap
     *
     * @return The HashMap created
     *
     */

     private static HashMap toHashMap(String value) {
        HashMap ret = new HashMap(4);

        StringTokenizer tokens = new StringTokenizer(value,"\n");

        while ( tokens.hasMoreTokens() ) {
	   String token = tokens.nextToken();
	   if ( token != null ) {
	      int i = token.indexOf('=');
	      if ( i != -1 ) {
		 ret.put(token.substring(0,i), token.substring(i+1));
	      }
	   }
        }

        return ret;
    }

    public static String getAuthHome() throws SecurityAuthenException {

	if (_authHome == null) {

	   String tmpStr = null;

	   if(serverProperties == null) {

	    try {
	      serverProperties = ConnectionUtil.getServerProperties();
	    } catch (GeneralLawsonSecurityException gle) {
	      throw new SecurityAuthenException("security.authen.authen_not_init", AuthenConstants.getExceptionDetails(gle));
	    }

	   }

	   tmpStr = serverProperties.getProperty("server.lasysdir");


	   if (tmpStr == null || tmpStr.trim().equals("")) {
	    try {

              ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
	      LawsonEnvironmentDirectoryManager envDirMgr = mf.getEnvironmentDirectoryManager();
              tmpStr = envDirMgr.getLawsonSystemDirectoryPath();

	    } catch (GeneralLawsonSecurityException gle) {
              throw new SecurityAuthenException("Could not get Lawson System Directory");
	    }
	   }


	   _authHome = tmpStr;
	}


	return _authHome;

    }


    /**
 	 * Method to convert a map to a String array.
	 * @param table		the hash table to be converted
	 * @param separator 	the separator to be used between the key and the value
	 *                          the separator is used as follows: <KEY><SEPARATOR><VALUE>
	 *                          If a separator is not specified then the list will be comprised of
	 *                          <VALUE> only for each item in the list
	 * @return String[]					The String array representation of table
	 */

    static String[] asPropertyList(HashMap table, String separator) {

          if (table == null) return null;
          if ( table.size() < 1) return null;

          String key = null;
          Object tmpObj = null;
          String tmpStr = null;
          String[] result = new String[table.size()];
          int i = 0;
          for (Iterator iterator = table.keySet().iterator();iterator.hasNext();) {

             key = (String)iterator.next();
             tmpObj = table.get(key);

             if(separator != null) {

                result[i] = key + separator;

             }

             if(tmpObj != null) {

                tmpStr = tmpObj instanceof char[] ? new String((char[]) tmpObj) : tmpObj.toString();

                if(separator != null) {

                  result[i] = result[i] + tmpStr;
                } else {

                  result[i] = tmpStr;
                }

             }

            i++;
          }

          return result;
   }

  /**
    * Get AuthenDataEvent data as a Map.
    *
    * @return AuthenDataEvent data as a map
    * @throws GeneralLawsonSecurityException
    */
   public static Map getAuthenDataMap() throws GeneralLawsonSecurityException {
       String PRODLINE = "GEN";
       String USER = "lawson";

       LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(PRODLINE, USER);

       if (connection == null)
           throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");

       StringBuffer msg = new StringBuffer();
       msg.append("MSGTYPE=BaseAuthenDataEvent" + '\0');
       msg.append("REQTYPE=GETAUTHENDATA" + '\0');
       msg.append("SECUREDID=" + USER + '\0');
       msg.append("PRODLINE=" + PRODLINE + '\0');

       byte[] msgByteArr = msg.toString().getBytes();
       try {
           connection.write(msgByteArr);
           msgByteArr = connection.read(); 


           //Information returned by the server is expected to be of this format:
           //STANDARDREPLYHEADERS\0NAMEX=VALUEX\0NAMEY=VALUEY\0EOM\0
           //Since the value of the AuthenDataEvent is URL encoded, convert the returned string
           //to a Map and get the value of the AuthenDataEvent
           Map dataMap = convertStringToMap(new String(msgByteArr), "\0");

           String authenDataStr = null;
           Map authenDataMap = null;
           try {
               authenDataStr = URLDecoder.decode((String) dataMap.get("ENCODEDTEXT"), "UTF-8");
           } catch (UnsupportedEncodingException uee) {
               throw new GeneralLawsonSecurityException(uee.getMessage(), uee);
           }

           try {
               authenDataMap = convertAuthenDataStringToMap(authenDataStr);
           } catch (UnsupportedEncodingException uee) {
               throw new GeneralLawsonSecurityException(uee.getMessage(), uee);
           }
           return authenDataMap;
       } finally {
           if (connection != null)
               connection.close(USER, PRODLINE);
       }
   }

   /**
    * Retrieves all of the HTTPEndPoints from the security server.
    *
    * @param serviceName     - ServiceName for the ServiceDefinition for which the HTTPEndPoints will be retrieved
    *
    * @return                - A LinkedList of all Http End Points returned by the security server, or null if it could not be read
    * @throws GeneralLawsonSecurityException - Something bad happened that prevented items from being returned
    */
	public static List getAllHTTPEndPoints(String serviceName) throws GeneralLawsonSecurityException {
        String PRODLINE = "GEN";
       	String USER = "lawson";

       	LinkedList hepList = null;

       	LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(PRODLINE, USER);
       	if (connection == null)
           throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");

       	StringBuffer msg = new StringBuffer();
       	msg.append("MSGTYPE=BaseAuthenDataEvent" + '\0');
       	msg.append("REQTYPE=GETALLHTTPENDPOINTS" + '\0');
       	msg.append("SECUREDID=" + USER + '\0');
       	msg.append("PRODLINE=" + PRODLINE + '\0');

       	byte[] msgByteArr = msg.toString().getBytes();
       	try {
           	connection.write(msgByteArr);
           	msgByteArr = connection.read();

           	//Information returned by the server is expected to be of this format:
           	//STANDARDREPLYHEADERS\0NAMEX=VALUEX\0NAMEY=VALUEY\0....SERIALIZEDDATA=(ByteArray)
           	String replyHeaders = readStdReplyHeaders(msgByteArr);
           	byte[] byteArr = readStdReplySerializedData(msgByteArr, replyHeaders.getBytes().length);
           	//The end point list is sent as a serialized object that must be read in as an object
           	ObjectInputStream in = null;
           		try {
           		  in = new ObjectInputStream(new ByteArrayInputStream(byteArr)) {
           		    protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
           		      if (!isEndPointDataClass(desc.getName())) {
           		        throw new InvalidClassException(desc.getName(), "Unexpected class in end point list");
           		      }
           		      return super.resolveClass(desc);
           		    }
           		  };
           		  hepList = (LinkedList)in.readObject();
           		  in.close();
           		} catch (java.io.IOException e) {
           		e.printStackTrace();
           		} catch (ClassNotFoundException e) {
           		e.printStackTrace();
           		}
       	} finally {
           		if (connection != null)
                	connection.close(USER, PRODLINE);	
       	}

	return hepList;
	}

    /**
	 * Tells whether a class name may appear in the serialized end point list.
	 * @param name the class name as given in the stream
	 * @return true if the class belongs to the expected packages
	 */
    private static boolean isEndPointDataClass(String name) {
		String component = name;
		boolean isArray = false;
		while (component.startsWith("[")) {
		  component = component.substring(1);
		  isArray = true;
		}
		if (isArray) {
		  if (component.length() == 1) return true;
		  if (component.startsWith("L") && component.endsWith(";")) {
		    component = component.substring(1, component.length() - 1);
		  }
		}
		return component.startsWith("java.lang.") || component.startsWith("java.util.")
		    || component.startsWith("java.net.") || component.startsWith("com.lorrovia.");
	}

    /**
	 * Returns the standard reply headers at the start of the byte array, i.e. everything
	 * up to and including the fourth NULL terminator.
	 * @param msgByteArr byte array which contains the sequence of name/value pairs delimited by NULL terminators
	 * @return a string containing the reply headers
	 */
    private static String readStdReplyHeaders(byte[] msgByteArr) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(msgByteArr)));
		char[] cbuf = new char[msgByteArr.length];
		int delim=0; int i = 0;
		for (i=0; delim<4; i++) {
		  int nextChar=-1;
		  try { nextChar = reader.read(); } catch (IOException ioe) {ioe.printStackTrace();}
		  if (nextChar == 0) delim++;
		  cbuf[i] = (char)nextChar;
	  	}
		byte[] stdReplyHdr = new byte[i];
		System.arraycopy(msgByteArr, 0, stdReplyHdr, 0, stdReplyHdr.length);
		return new String(stdReplyHdr);
	}
    /**
	 *  Extracts the value of SERIALIZEDDATA up to the end of the byte array, excluding the last byte.
	 *  @param msgByteArr     the byte array containing the reply headers followed by the serialized data.
	 *  @param startIndex	the index where SERIALIZEDDATA= starts
	 *  @return a byte array containing only the serialized data
	 */
    private static byte[] readStdReplySerializedData(byte[] msgByteArr, int startIndex) {
		  int offset = startIndex + "SERIALIZEDDATA=".length();
    	  byte[] byteArr = new byte[msgByteArr.length - offset - 1];
    	  System.arraycopy(msgByteArr, offset, byteArr, 0, byteArr.length);
    	  return byteArr;
	}
    /**
	 *  Convenience method to convert a String with key-value pairs to a Map.
	 *  Keys and values are separated by "=", and each key-value pair is delimited by a NULL character.
	 *
	 *  @param str String text
	 *  @param delim the delimiter (not used)
	 *  @return the Map
	 */
    private static Map convertStringToMap(String str, String delim){
		Map map = new HashMap();
		StringTokenizer strTokenizer = new StringTokenizer(str, "\0");
		while(strTokenizer.hasMoreTokens()) {
		  String token = strTokenizer.nextToken();
          StringTokenizer subString = new StringTokenizer(token, "=");
          if (subString.hasMoreTokens()) {
            String name = subString.nextToken();
            if (subString.hasMoreTokens()){
              String value = subString.nextToken();
              map.put(name, value);
            }
          }
        }
      	return map;
    }

    /**
    * Convenience method to convert a String with key-value pairs to a Map.
    * Keys and values are separated by "=", and each key-value pair is delimited using "\n" (newline character)
    *
    * @param string String that needs to be converted to the Map
    * @return Map that was converted from the parameter string
    * @throws UnsupportedEncodingException
    */
   private static Map convertAuthenDataStringToMap(String string) throws UnsupportedEncodingException {
       Map map = new HashMap();

       String[] nameValueArray = string.split("\n");
       for (int i=0; i<nameValueArray.length; i++) {
           String[] nameValue = nameValueArray[i].split("=", 2);
           if (nameValue.length == 1) {
           	 String name = nameValue[0];
           	 String value = "";
           	 map.put(name, value);
           }
           else if (nameValue.length == 2) {
           	 String name = nameValue[0];
           	 String value = nameValue[1];
           	 map.put(name, value);
           }
       }
       return map;
   }

    /**
   * Returns the isPrimary setting from the server configuration file
   *
   * @return isPrimary value from server configuration file.  If the value
   * is not set then it is assumed to be <b>null</b>
   */
    static Boolean isPrimary() {
           Boolean isPrimary = null;
           String val = null;
           if(serverProperties == null) {
                try {
                   initServerProperties();
                } catch(GeneralLawsonSecurityException gle) {
                  return null;
                }
           }
           val = serverProperties.getProperty("isprimary");
           if(val != null ) {
              if(!val.trim().equals("")) {
                 isPrimary = Boolean.valueOf(val.trim());
              }
           }
	   return isPrimary;
    }
    /**
   * Returns the authentication service name from the server configuration file
   *
   * @return authservicename value from server configuration file.  If the value
   * is not set then it is assumed to be <b>null</b>
   */
    static String getAuthenticatingServiceName() {
           String authService = null;
           String val = null;
           if(serverProperties == null) {
               try {
                  initServerProperties();
               } catch(GeneralLawsonSecurityException gle) {
                  return null;
               }
           }
	   val = serverProperties.getProperty("server.authservicename");
           if(val != null && !val.trim().equals("")) {
              authService = val.trim();
           }
	   return authService;
    }

	  private static Class _sslCtxClass = null;

	  private static Method  _method_getSocketFactory = null;


    private static AuthenDat _authDat = null;  //Holds the adapter configuration file content

    private static boolean _fInit = false;     //LawsonAuthentication class initialized flag

    private static boolean oldAuthenDatVersion = false;  //Old authenDat version flag

    private static String _logFilePath = null;        //Log file path

    private static OutputStream _log = null;          //Log file

    private static java.text.DateFormat _dateFormat = null;  //Date format

    private static Object _sslcontext = null;              //SSL certificates container

    private static String ksdata = null;				// access key data to truststore

    private static String ssoServer = null;   // sso server to connect to for downloading authentication data

    private static String _instance = null;  //Server instance if server side

    private static java.util.Properties serverProperties = null; //ssoserver properties file (for sso client)

    private static Vector serverList = null; //list of available server

    private static Random random = null;

    private static boolean _SSLProviderInitialized = false; //Have SSL providers been initialized flag

    private static boolean _useTCPIP = false;

    private static boolean _cryptoProviderInitialized = false; //Have crypto providers been initialized flag

    private static int instance_index = -1; //randomly chosen index into serverList

    private static String _authHome = null;

    private static String USE_TCPIP = "USE_TCPIP";

    private static String _lasysdir = null;


 }
