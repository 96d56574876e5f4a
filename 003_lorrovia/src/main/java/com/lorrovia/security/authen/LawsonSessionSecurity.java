package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the secure-session settings, loaded once from the config directory and cached in a static
 * field, plus HMAC-SHA512 helpers keyed from a supplied key or the AuthenDat symmetric key.
 */
public class LawsonSessionSecurity {

	/**
	 * Stays null until getSecureSessionProperties first runs; until then getSecureSessionProperty
	 * returns null and setSecureSessionProperty does nothing.
	 */
	static volatile Properties _securesessionprops;
	/**
	 * This properties file must reside in the Config directory
	 */
	public static final String LS_SECURE_SESSION_PROPERTIES_FILE = "lawsonsecurityva.properties";
	private static final String XSS_PROPERTIES_FILE = "xssvalidator.properties";

	public static final String LS_SECURE_SESSION_USE_SECURE_COOKIE = "secure.cookie.enabled";
	public static final String LS_SECURE_SESSION_DESTROY_EXPIRED_SESSION = "destroy.expired.session";
	public static final String LS_SECURE_SESSION_SET_COOKIE_AS_SECURE = "set.cookie.secure";
	public static final String LS_SECURE_SESSION_PREVENT_SESSION_FIXATION = "prevent.session.fixation";
	public static final String LS_SECURE_SESSION_USE_URL_VALIDATION = "url.redirect.check";
	public static final String LS_SECURE_SESSION_URL_VALIDATION_ACTION = "url.redirect.action";
	public static final String LS_SECURE_SESSION_URL_VALIDATION_ACTION_BLOCK = "Block";
	public static final String LS_SECURE_SESSION_URL_VALIDATION_ACTION_WARN = "Warn";
	public static final String LS_SECURE_SESSION_USE_XSS_VALIDATION = "xssvalidation.enabled";
	public static final String LS_SECURE_SESSION_XSS_VALIDATORS = "xss.validators";
	public static final String LS_SECURE_SESSION_HTTP_HEADERS_INTERNAL = "http.headers.internal";
	public static final String LS_SECURE_SESSION_HTTP_HEADERS_EXTERNAL = "http.headers.external";
	
	public static final String LS_SECURE_SESSION_USE_IPADDRESS_LOCK = "originating.ipaddress.lock.enabled";
	
	public static final Long LS_SECURE_SESSION_AD_MAX_CHECK_TIME = 60*60*1000L; //one hour
	
	public static final Integer LS_SECURE_SESSION_AD_MAX_USER_LOGON_POINTS = 1;
	public static final Integer LS_SECURE_SESSION_AD_MAX_FAILED_ACCOUNTS_SAME_IP = 3;
	public static final Integer LS_SECURE_SESSION_AD_WARN_ON_FAILED_LOGONS_SAME_IP = 5;
	public static final Integer LS_SECURE_SESSION_AD_WARN_ON_FAILED_LOGONS_ANY_IP = 10;
	public static final Integer LS_SECURE_SESSION_AD_WARN_ON_FAILED_ACCOUNTS_ANY_IP = 100;
	
	public static final Integer LS_SECURE_SESSION_AD_WARN_ON_UNKNOWN_ACCOUNTS_SAME_IP = 5;
	public static final Integer LS_SECURE_SESSION_AD_WARN_ON_UNKNOWN_ACCOUNTS_ANY_IP = 50;
	
	public static final String LS_SECURE_SESSION_AD_REACTION_NONE = "None";
	//Only log
	public static final String LS_SECURE_SESSION_AD_REACTION_LOG = "Log";
	//Block user
	public static final String LS_SECURE_SESSION_AD_REACTION_BLOCK = "Block";
	//Block all IP addresses
	public static final String LS_SECURE_SESSION_AD_REACTION_BLOCK_ALL = "BlockAll";
	//Block user and other Ips from same user if max failed exceeded
	public static final String LS_SECURE_SESSION_AD_REACTION_BLOCK_OTHER = "BlockOther";
	
	public static final String PERIODIC_CHECK_DAILY = "Daily";
	public static final String PERIODIC_CHECK_HOURLY = "Hourly";

	//ADS lock file name
	private static final String LS_SECURE_SESSION_AD_LOCK_FILE = "ads.lock";

	/**
   * Given an array of bytes, sign it and return the result in 
   * a base64 encoded string.
   * 
   * @param dataBytes A byte array with payload data
   * @param params A java.security.Key object for the HMAC
   * @return The hashed data in base64 format URL Encoded
   * @throws IllegalArgumentException
   * @throws IllegalStateException
   * @throws NoSuchAlgorithmException
   * @throws NoSuchProviderException
   * @throws InvalidKeyException
   * @throws ShortBufferException
   */
  public static String calculateHMac(byte[] dataBytes, Key params) 
  throws IllegalArgumentException, IllegalStateException,
    NoSuchAlgorithmException, NoSuchProviderException,
    InvalidKeyException, ShortBufferException 
  {
    String returnStr = null;
    // HMAC-SHA512 produces 64 bytes; doFinal needs a buffer at least that long or it throws
    // ShortBufferException.
    byte[] outBytes = new byte[64]; // output for SHA 512 bit 
    
    try 
    {
      // get the BouncyCastle instance for the HMAC
      Mac hmac = Mac.getInstance( "HMAC/SHA512" , "BC" );
      
      // initialize the HMAC to use the key
      hmac.init( params ); 
      
      // run a block of data though for hashing
      hmac.update( dataBytes , 0 , dataBytes.length ); 
      hmac.doFinal( outBytes , 0 );
      
      if ( outBytes != null ) {
        // 64 bytes encode to 88 Base64 characters, the last two being "=" padding.
        returnStr = new String( AuthenUtil.base64Encode( outBytes ), "UTF-8" );
        
        // URL encoding runs after Base64 so that '+', '/' and '=' become %2B, %2F and %3D; the
        // replacement below turns these into !2B, !2F and !3D.
        returnStr=URLEncoder.encode(returnStr,"UTF-8");
        // Replace % with ! so the value carries no URL escape sequences.
        returnStr = returnStr.replace('%', '!');
      }
    } 
    catch (UnsupportedEncodingException ignored ) 
    {
    }
     
    // Stays null only if UTF-8 encoding throws, and Java requires every platform to support UTF-8.
    return returnStr;
  }

  /**
   * Given an existing AuthenDat with a good masterkey, return a 
   * user specific HMac key.
   * 
   * @param masterKey
   *            Key to use when hashing the input string
   * @param input
   *            the hash input data
   * @return a user key or null is an error occurs
   * @throws IllegalStateException
   * @throws ShortBufferException
   * @throws InvalidKeyException
   * @throws NoSuchAlgorithmException
   * @throws NoSuchProviderException
   * @throws IllegalArgumentException
   */
  public static Key createUserHMacKey( Key masterKey , byte[] input ) 
  throws IllegalArgumentException, IllegalStateException, 
    NoSuchProviderException, NoSuchAlgorithmException,
    InvalidKeyException, ShortBufferException 
  {
    Key userKey = null;
    // HMAC-SHA512 output length; the whole MAC becomes the derived key.
    byte[] outBytes = new byte[64]; // output for SHA 512 bit 
    
    // get the BouncyCastle instance for the HMAC
    Mac hmac = Mac.getInstance( "HMAC/SHA512" , "BC" );
    
    // initialize the HMAC to use the masterkey
    hmac.init( masterKey ); 
    
    // run a block of data though for hashing
    hmac.update( input , 0 , input.length ); 
    hmac.doFinal( outBytes , 0 );
    
    // Create a user key from the HMAC output
    if ( outBytes != null ) {
      // The same master key and input always yield the same user key, so the key can be derived
      // again instead of stored.
      userKey = new SecretKeySpec( outBytes , "HMAC/SHA512" );
    }
    
    return userKey;
  }

  
  /**
   * Loads the settings on first call and returns the cached object after that. If the file cannot
   * be opened, in-memory defaults are used and a default file is written when none exists.
   */
  public static Properties getSecureSessionProperties() throws GeneralLawsonSecurityException
	{

		// The file is read only once, so later edits to it do not reach this cache.
		if (_securesessionprops == null)
		{
			try
			{	
				InputStream propsfile = null;
				ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
				LawsonEnvironmentDirectoryManager envDirMgr = mf.getEnvironmentDirectoryManager();
				String ldir = envDirMgr.getLawsonConfigDirectoryPath();
				String propsFilename = ldir + File.separatorChar + LS_SECURE_SESSION_PROPERTIES_FILE;
				// A missing file throws FileNotFoundException here, and the handler below supplies
				// the defaults.
				propsfile = new FileInputStream(propsFilename);
				if( propsfile == null ){
					throw new FileNotFoundException();
				}else{
					// The cache is assigned once fully loaded, and before the check below because
					// propertiesRequireUpdate reads values through getSecureSessionProperty.
					Properties loadedProps = new Properties();
					loadedProps.load(propsfile);
					propsfile.close();
					_securesessionprops = loadedProps;
					
					// The file is rewritten only when a key is absent; existing values, including
					// empty ones, are kept.
					if(propertiesRequireUpdate()){
						updatePropertiesFile();
						}

				}
			}
			catch (FileNotFoundException fnfex)
			{
				// url.redirect.action and xss.validators are not among these defaults, so they
				// read as null when this path is taken.
				_securesessionprops = new Properties();

				// defaults
				_securesessionprops.put(LS_SECURE_SESSION_USE_SECURE_COOKIE, "false");
				_securesessionprops.put(LS_SECURE_SESSION_DESTROY_EXPIRED_SESSION, "false");
				_securesessionprops.put(LS_SECURE_SESSION_USE_URL_VALIDATION, "false");
				_securesessionprops.put(LS_SECURE_SESSION_USE_XSS_VALIDATION, "false");
				_securesessionprops.put(LS_SECURE_SESSION_PREVENT_SESSION_FIXATION, "false");
				_securesessionprops.put(LS_SECURE_SESSION_SET_COOKIE_AS_SECURE, "false");
				_securesessionprops.put(LS_SECURE_SESSION_USE_IPADDRESS_LOCK, "false");
				_securesessionprops.put(LS_SECURE_SESSION_HTTP_HEADERS_INTERNAL, "");
				_securesessionprops.put(LS_SECURE_SESSION_HTTP_HEADERS_EXTERNAL, "");

				File newPropFile = null;
				ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
				LawsonEnvironmentDirectoryManager envDirManager = mf.getEnvironmentDirectoryManager();
				
				String lacfgdir = envDirManager.getLawsonConfigDirectoryPath();
				
				if(lacfgdir != null)
				{
					newPropFile = new File(lacfgdir, LS_SECURE_SESSION_PROPERTIES_FILE);
				}
				
				try
				{
					// The file is written only when absent. A file that exists but cannot be
					// opened is left untouched.
					if( newPropFile != null && !newPropFile.exists() )
					{
						newPropFile.createNewFile();
						PrintWriter pw = new PrintWriter(newPropFile);
						pw.println("#Configuration for cookie security, session locked to same IP address");
						pw.println(LS_SECURE_SESSION_USE_SECURE_COOKIE+"=false");
						pw.println(LS_SECURE_SESSION_USE_IPADDRESS_LOCK+"=false");
						pw.println("");
						pw.println("#Set the Secure flag on session cookies");
						pw.println(LS_SECURE_SESSION_SET_COOKIE_AS_SECURE+"=false");
						pw.println("");
						pw.println("#Destroy session on relogon after session expiration");
						pw.println(LS_SECURE_SESSION_DESTROY_EXPIRED_SESSION+"=false");
						pw.println("");
						pw.println("#Prevent session fixation by not permitting session cookies before loging in");
						pw.println(LS_SECURE_SESSION_PREVENT_SESSION_FIXATION+"=false");
						pw.println("");
						pw.println("#Enable URL redirect validation");
						pw.println(LS_SECURE_SESSION_USE_URL_VALIDATION+"=false");
						
		                pw.println("#The action to take on an invalid URL is either to display a warning page or to block the redirection. Use the words "+LS_SECURE_SESSION_URL_VALIDATION_ACTION_WARN + " or "+LS_SECURE_SESSION_URL_VALIDATION_ACTION_BLOCK + ".");
		                // "None" is neither Warn nor Block, so propertyBlocked and propertyWarn
		                // both return false for this value.
		                pw.println(LS_SECURE_SESSION_URL_VALIDATION_ACTION + "=" + LS_SECURE_SESSION_AD_REACTION_NONE);

						
						pw.println("");
						pw.println("#Cross-Site Scripting validation");
						// XSS settings are seeded from xssvalidator.properties in the system
						// directory, using its keys xssvalidation.isenabled and validators.
						Properties xssProps = getXSSValidationProperties();
						if(xssProps != null && xssProps.get("xssvalidation.isenabled") != null && Boolean.parseBoolean((String)xssProps.get("xssvalidation.isenabled")))
						{
							pw.println(LS_SECURE_SESSION_USE_XSS_VALIDATION + "=" + "true");
						}
						else
						{
							pw.println(LS_SECURE_SESSION_USE_XSS_VALIDATION + "=" + "false");
						}
						pw.println("#List validator names here. Comma separated");
						if(xssProps != null && xssProps.get("validators") != null)
						{
							pw.println(LS_SECURE_SESSION_XSS_VALIDATORS + "=" + (String)xssProps.get("validators"));
						}
						else
						{
							pw.println(LS_SECURE_SESSION_XSS_VALIDATORS + "=");
						}
						pw.println("#Options are:");
						pw.println("#ScriptTag");
						pw.println("#SQLInjection");
						pw.println("#Hex");
						pw.println("#LdapInjection");
						pw.println("");
						pw.println("#HTTP headers for internal and external");
						pw.println(LS_SECURE_SESSION_HTTP_HEADERS_INTERNAL + "=");
						pw.println(LS_SECURE_SESSION_HTTP_HEADERS_EXTERNAL + "=");
						pw.println("");
						pw.flush();
						pw.close();
					}

				}
				catch (IOException ioex)
				{
					// A write failure is only printed, and the in-memory defaults are still
					// returned.
					ioex.printStackTrace();
				}
			} catch ( IOException e )
			{
				// Any other I/O error while reading an opened file surfaces as a security
				// exception naming the properties file.
				throw new GeneralLawsonSecurityException(
			    	new Message(
			    		CommonMessages.class, 
			    		"security.common.RESOURCE_NOT_FOUND", 
			    		LS_SECURE_SESSION_PROPERTIES_FILE), e);				
			}

		}
		return _securesessionprops;
	}

	/**
	 * Return true if any of the values in the secure session prop file is missing
	 * @return boolean
	 */
	private static boolean propertiesRequireUpdate()
	{
		if(getSecureSessionProperty(LS_SECURE_SESSION_USE_SECURE_COOKIE) != null &&
			getSecureSessionProperty(LS_SECURE_SESSION_USE_IPADDRESS_LOCK) != null &&
			getSecureSessionProperty(LS_SECURE_SESSION_DESTROY_EXPIRED_SESSION) != null &&
			getSecureSessionProperty(LS_SECURE_SESSION_USE_URL_VALIDATION) != null &&
			getSecureSessionProperty(LS_SECURE_SESSION_URL_VALIDATION_ACTION) != null &&
			getSecureSessionProperty(LS_SECURE_SESSION_USE_XSS_VALIDATION) != null &&
			getSecureSessionProperty(LS_SECURE_SESSION_XSS_VALIDATORS) != null &&
			getSecureSessionProperty(LS_SECURE_SESSION_PREVENT_SESSION_FIXATION) != null &&
			getSecureSessionProperty(LS_SECURE_SESSION_HTTP_HEADERS_INTERNAL) != null &&
			getSecureSessionProperty(LS_SECURE_SESSION_HTTP_HEADERS_EXTERNAL) != null &&
			getSecureSessionProperty(LS_SECURE_SESSION_SET_COOKIE_AS_SECURE) != null
		)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Save out valid properties file for security
	 * Keep a copy of the original file
	 */
	private static void updatePropertiesFile()
	{
		try
		{
			ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
			LawsonEnvironmentDirectoryManager envDirMgr = mf.getEnvironmentDirectoryManager();
			String ldir = envDirMgr.getLawsonConfigDirectoryPath();
			String propsFilename = ldir + File.separatorChar + LS_SECURE_SESSION_PROPERTIES_FILE;
			File propsFile = new File(propsFilename);
			//Copy the file out
			String backupFilename = ldir + File.separatorChar + LS_SECURE_SESSION_PROPERTIES_FILE + ".bak";
			File backupFile = new File(backupFilename);
			// Existing backups are never overwritten: with .bak and .bak1 present, the copy goes
			// to .bak2.
			int backupCounter = 1;
			while(backupFile.exists())
			{
				backupFile = new File(backupFilename + backupCounter);
				backupCounter++;
			}
			
			// Must run before the PrintWriter below, which truncates the file.
			fileCopy(propsFile, backupFile);
			
			PrintWriter pw = new PrintWriter(propsFile);
			pw.println("#Configuration for cookie security, session locked to same IP address");

			printOneProperty(pw, LS_SECURE_SESSION_USE_SECURE_COOKIE, "false");
			printOneProperty(pw, LS_SECURE_SESSION_USE_IPADDRESS_LOCK, "false");
			pw.println("");
			pw.println("#Set the Secure flag on session cookies");
			printOneProperty(pw, LS_SECURE_SESSION_SET_COOKIE_AS_SECURE, "false");
			pw.println("");
			pw.println("#Destroy session on relogon after session expiration");
			printOneProperty(pw, LS_SECURE_SESSION_DESTROY_EXPIRED_SESSION, "false");
			pw.println("#Prevent session fixation by not permitting session cookies before loging in");
			printOneProperty(pw, LS_SECURE_SESSION_PREVENT_SESSION_FIXATION, "false");
			pw.println("");
			pw.println("");
			pw.println("#Enable URL redirect validation");
			printOneProperty(pw, LS_SECURE_SESSION_USE_URL_VALIDATION, "false");
			pw.println("#The action to take on an invalid URL is either to display a warning page or to block the redirection. Use the words "+LS_SECURE_SESSION_URL_VALIDATION_ACTION_WARN + " or "+LS_SECURE_SESSION_URL_VALIDATION_ACTION_BLOCK + ".");
	      printOneProperty(pw, LS_SECURE_SESSION_URL_VALIDATION_ACTION, LS_SECURE_SESSION_AD_REACTION_NONE);
			
			pw.println("");
			pw.println("#Cross-Site Scripting validation");
			// When the enable flag is missing, both XSS lines come from xssvalidator.properties,
			// and any existing xss.validators value is not kept.
			if(getSecureSessionProperty(LS_SECURE_SESSION_USE_XSS_VALIDATION) == null)
			{
				Properties xssProps = getXSSValidationProperties();
				if(xssProps != null && xssProps.get("xssvalidation.isenabled") != null && Boolean.parseBoolean((String)xssProps.get("xssvalidation.isenabled")))
				{
					pw.println(LS_SECURE_SESSION_USE_XSS_VALIDATION + "=" + "true");
				}
				else
				{
					pw.println(LS_SECURE_SESSION_USE_XSS_VALIDATION + "=" + "false");
				}
				pw.println("#List validator names here. Comma separated");
				if(xssProps != null && xssProps.get("validators") != null)
				{
					pw.println(LS_SECURE_SESSION_XSS_VALIDATORS + "=" + (String)xssProps.get("validators"));
				}
				else
				{
					pw.println(LS_SECURE_SESSION_XSS_VALIDATORS + "=");
				}
			}
			else
			{
				printOneProperty(pw, LS_SECURE_SESSION_USE_XSS_VALIDATION, "false");
				pw.println("#List validator names here. Comma separated");
				printOneProperty(pw, LS_SECURE_SESSION_XSS_VALIDATORS, "");
			}
			pw.println("#Options are:");
			pw.println("#ScriptTag");
			pw.println("#SQLInjection");
			pw.println("#Hex");
			pw.println("#LdapInjection");
			pw.println("");
			pw.println("#HTTP headers for internal and external");
			printOneProperty(pw, LS_SECURE_SESSION_HTTP_HEADERS_INTERNAL, "");
			printOneProperty(pw, LS_SECURE_SESSION_HTTP_HEADERS_EXTERNAL, "");
			pw.println("");
			pw.flush();
			pw.close();
		}
		catch (IOException ioex)
		{
			ioex.printStackTrace();
		} catch (GeneralLawsonSecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Write out one property to the properties file
	 * Taken from the current list of properties if it exists
	 * Otherwise, take the default value, or an empty value if there is no default
	 * @param pw
	 * @param propertyname
	 * @param defaultValue
	 * @throws IOException
	 */
	private static void printOneProperty(PrintWriter pw, String propertyname,
			String defaultValue) throws IOException {
		// A null writer or property name writes nothing.
		if(pw != null && propertyname != null)
		{
			// An existing value wins over the default; a null default is written as an empty
			// value.
			if(getSecureSessionProperty(propertyname) != null)
			{
				pw.println(propertyname + "=" + getSecureSessionProperty(propertyname));
			}
			else
			{
				if(defaultValue == null)
				{
					defaultValue = "";
				}
				pw.println(propertyname + "=" + defaultValue);
			}
		}
		
	}

	/**
	 * 
	 * Function to copy one file to another
	 * @param in File to copy
	 * @param out Copy destination
	 * @throws IOException
	 */
	private static void fileCopy(File in, File out) throws IOException 
	{
	    FileChannel inChannel = new FileInputStream(in).getChannel();
	    FileChannel outChannel = new FileOutputStream(out).getChannel();
	    try
	    {
	        // 64 MiB minus 32 KiB, that is 67,108,864 - 32,768 = 67,076,096 bytes per transfer
	        // call.
	        int maxCount = (64 * 1024 * 1024) - (32 * 1024);
	        long size = inChannel.size();
	        long position = 0;
	        while (position < size)
	        {
	           // transferTo may move fewer bytes than requested, so the loop advances by the count
	           // it actually returned.
	           position += inChannel.transferTo(position, maxCount, outChannel);
	        }
	    }
	    finally
	    {
	        if (inChannel != null)
	        {
	           inChannel.close();
	        }
	        if (outChannel != null)
	        {
	           outChannel.close();
	        }
	    }
	}

	/**
	 * 
	 * If there is an XSS validator properties file get the values out of it and return
	 * @return Properties
	 */
	private static Properties getXSSValidationProperties() 
	{
		Properties xssProps = new Properties();
		try 
		{
			ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
			LawsonEnvironmentDirectoryManager envDirMgr = mf.getEnvironmentDirectoryManager();
			String ldir = envDirMgr.getLawsonSystemDirectoryPath();
			String fp = ldir+File.separatorChar+XSS_PROPERTIES_FILE;
			File tmpFile = new File(fp);
			if (!tmpFile.exists()) {
				return null;
			}
			FileInputStream propsfile = new FileInputStream(tmpFile);
			if (propsfile != null) {
				xssProps.load(propsfile);
				propsfile.close();
			}
		} catch (IOException e) {
			return null;
		} catch(GeneralLawsonSecurityException e){
			e.printStackTrace();
			return null;
		}
		return xssProps;
	}

	/**
  	 * Return property but if it doesn't exist return null
  	 * @param key
  	 * @return String value of property
  	 */
  	public static String getSecureSessionProperty(String key)
  	{
  		if(_securesessionprops == null)
  		{
  			return null;
  			}
  		return (String) _securesessionprops.get( key );
  	}
  	
  	/**
   * Return true if the property is set to Block
   * @param propertyName
   * @return boolean
   */
  public static boolean propertyBlocked(String propertyName){
	  String prop = (String) _securesessionprops.get(propertyName);
	  if( prop != null){
		  if( prop.equals(LS_SECURE_SESSION_URL_VALIDATION_ACTION_BLOCK))return true;
		  return false;
	  }else
		  return false;
  }
  
  /**
   * Return true if the property is set to Warn
   * @param propertyName
   * @return boolean
   */
  public static boolean propertyWarn(String propertyName){
	  String prop = (String) _securesessionprops.get(propertyName);
	  if( prop != null){
		  if( prop.equals(LS_SECURE_SESSION_URL_VALIDATION_ACTION_WARN))return true;
		  return false;
	  }else
		  return false;
}

	/**
   	 * Set a property in the secure session property file 
   	 * @param key
   	 * @param value
   	 */
    public static void setSecureSessionProperty(String key, String value)
    {
        if(_securesessionprops != null)
        {
            if(key != null)
            {
                _securesessionprops.put(key, value);
            }
        }
    }
    
	/**
	 * 
	 * Get the file handle that represents the ADS lock file
	 * @return File - the ADS lock file
	 */
	
	public static File getADSLockFile()
	{
		File lockFile = null;
		if(System.getenv("LASYSDIR") != null)
		{
			lockFile = new File(System.getenv("LASYSDIR"), LS_SECURE_SESSION_AD_LOCK_FILE);
		}
		else if(System.getProperty("com.lorrovia.lasysdir") != null)
		{
			lockFile = new File(System.getProperty("com.lorrovia.lasysdir"), LS_SECURE_SESSION_AD_LOCK_FILE);
		}
		
		return lockFile;
	}
	
	/**
	 * Return a boolean if security is turned on
	 * @return boolean
	 */
	public static boolean isSecurityTurnedOn()
	{
		boolean isTurnedOn = false;
		try
		{
			AuthenDat authenDat = LawsonAuthentication.getAuthenDat();
			isTurnedOn = authenDat.promptForPasswords();
		}
		catch (SecurityAuthenException ex)
		{
			ex.printStackTrace();
			isTurnedOn = false;
		}
		return isTurnedOn;
	}
	
	/**
	 * Hash the input String with the AuthenDat symetric key
	 * @param dataString Input String to hash
	 * @return String the hash or null on error
	 */
	public static String hashStringWithAuthenDatSymKey(String dataString)
	{
		// getBytes uses the platform default charset, so non-ASCII input can hash differently on
		// JVMs with different default encodings.
		return hashStringWithAuthenDatSymKey(dataString.getBytes());
	}
	
	/**
	 * Computes an HMAC-SHA512 keyed directly by the AuthenDat symmetric key bytes, returned in the
	 * same encoded form as calculateHMac; returns null if the key cannot be read or hashing fails.
	 */
	public static String hashStringWithAuthenDatSymKey(byte[] dataBytes)
	{
		String hash = null;
		Key masterKey = null;
		try
		{
			AuthenDat authenDat = LawsonAuthentication.getAuthenDat();
			masterKey = new SecretKeySpec(authenDat.getSYMKey(), "HMAC/SHA512");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return hash;
		}
		
		try
		{
		    hash = calculateHMac(dataBytes, masterKey);
		}
		catch(Exception ex1)
		{
		    ex1.printStackTrace();
		}

		return hash;
	}
	
}
