/*
 * Keeps up to two transient keys in a static list, newest first, shared across the process and
 * saved to an XML file in the system directory. getTransientKeys is the only public entry point.
 * It refreshes the list under the class lock and then returns a copy. On first use the list is
 * loaded from the file, or a first key is created when no file exists. Whenever the newest key is
 * no longer valid at the server's current time, a new key is pushed to the front and the oldest
 * one beyond two is evicted. The whole list is then rewritten, with key bytes encrypted by the
 * authentication data object.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.DomFactory;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonAuthenDataManager;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Performs transient key management which prevents constant key generation and allows for up to 2 keys
 * at a given time.
 */
public class LawsonKeyManagement 
{
    /**
     * Upper bound on keys held; createNewKey evicts the last entry once the list reaches this
     * size, so only the current key and its predecessor remain.
     */
    public static final int DEFAULT_TRANSIENT_KEY_LIST_SIZE = 2;
    
    /**
     * Shared list with the newest key at index 0; null until the first refresh loads or creates
     * it. Every write to it happens inside refreshKeyList's call chain, and so under the class
     * lock.
     */
    private static ArrayList<TransientKey> keyList;

    /**
     * Cached system directory path; getLASYSDIR fills it once, and the restore and save paths both
     * reuse it to build the file path.
     */
    private static String lasysdir;
    
    public static final String TRANSIENT_KEY_DAT_FILE_NAME = "transientkey.dat";
	
    /**
	 * Returns the transient key list with current transient keys to be used to
	 * perform encryption/decryption activities.
	 * 
	 * @return The transient key list.
	 * @throws GeneralLawsonSecurityException
	 *             If any errors occur.
	 */
	public static ArrayList<TransientKey> getTransientKeys() throws GeneralLawsonSecurityException 
	{
        // Trace acceptance is read once per call and reused for both the entry and exit messages.
        boolean acceptsTrace = getMessageProducer().acceptsTrace(LawsonKeyManagement.class.getName());

        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                        "getTransientKeys()",
                        "" + "none" }));
        }
        
        // refreshKeyList is static synchronized, so loading, the validity check and any rotation
        // finish under the class lock before the copy below is taken.
        refreshKeyList();
		
        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.common.METHOD_EXITED", new Object[]
                    {"getTransientKeys()",
                     "" + "none" }));
        }
        
		// This returns a copy taken under the class lock, so later rotations do not change a caller's list.
		synchronized (LawsonKeyManagement.class)
		{
		    return new ArrayList<TransientKey>(keyList);
		}
	}
	
	/**
	 * Ensures the key list has a valid transient key at the top.
	 * 
	 * @throws GeneralLawsonSecurityException
	 *             If any errors occur.
	 */
	private synchronized static void refreshKeyList() throws GeneralLawsonSecurityException 
	{
        boolean acceptsTrace = getMessageProducer().acceptsTrace(LawsonKeyManagement.class.getName());

        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                        "refreshKeyList()",
                        "" + "none" }));
        }	    
		
		// First call in the process: getKeyList either restores keys from the file or, if there is
		// no file, starts a list with one fresh key.
		if (keyList == null)
		{
		    getKeyList();
		}
		else
		{
	        try
	        {
	            // Only the newest key at index 0 is checked; the older entry is never tested here
	            // and leaves the list only when a rotation evicts it.
	            TransientKey firstKey = keyList.get(0);

	            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
                LawsonAuthenDataManager ladm = mf.getAuthenDataManager();
                
                // Validity is judged against the time reported by the authentication data manager,
                // not the local JVM clock.
                String serverTimeString = ladm.getServerTimeString(null);
                
                // The server time string must match month/day/four-digit year with 24-hour time
                // and milliseconds; any other layout raises ParseException, which is logged and
                // rethrown as a security exception.
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
                Date currentServerTime = df.parse(serverTimeString);
	            
	            // An expired newest key triggers a rotation: a new key goes in at index 0 and, if
	            // two keys are already held, the older one is dropped.
	            if (!firstKey.isValid(currentServerTime))
	            {
	                createNewKey();
	            }
	        }
	        catch(ParseException e)
	        {
	            getMessageProducer().logError(new Message("Could not parse serverTimeString to SimpleDateFormat."), e);
	            throw new GeneralLawsonSecurityException("security.authen.GOT_EXCEPTION", e);
	        }
		}
		
       if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.common.METHOD_EXITED", new Object[]
                    {"refreshKeyList()",
                     "" + "none" }));
        }
	}

	private static void getKeyList() throws GeneralLawsonSecurityException
	{
        boolean acceptsTrace = getMessageProducer().acceptsTrace(LawsonKeyManagement.class.getName());

        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                        "getKeyList()",
                        "" + "none" }));
        } 
   
	    // restoreKeyList leaves keyList null when the file does not exist, and that null is the
	    // signal checked next.
	    restoreKeyList();
        
        if (keyList == null)
	    {
            if (acceptsTrace) getMessageProducer().logTrace("There are no keys persisted, adding first key to key list.");
	        // createNewKey then adds the first key and writes the file, so the next start-up
	        // restores it instead of generating again.
	        keyList = new ArrayList<TransientKey>(DEFAULT_TRANSIENT_KEY_LIST_SIZE);
	        createNewKey();
	    }

        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.common.METHOD_EXITED", new Object[]
                    {"getKeyList()",
                     "" + "none" }));
        }
	}
	
	
	/**
	 * Requires keyList to be non-null. Example: the list [B, A] becomes [B] after index 1 is
	 * removed, then [C, B] after the insert, and is then written to the file.
	 */
	private static void createNewKey() throws GeneralLawsonSecurityException
	{
        boolean acceptsTrace = getMessageProducer().acceptsTrace(LawsonKeyManagement.class.getName());

        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                        "createNewKey()",
                        "" + "none" }));
        }	    
	    
	    ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
	    LawsonAuthenDataManager ladm = mf.getAuthenDataManager();
	    String serverTimeString = ladm.getServerTimeString(null);
	    
	    TransientKey newKey = new TransientKey(serverTimeString);
	    // This is the only place a key is added after loading, and it evicts at the cap, so the
	    // list holds at most two keys after each call.
	    if (keyList.size() == DEFAULT_TRANSIENT_KEY_LIST_SIZE)
	    {
	        TransientKey oldKey = keyList.remove(DEFAULT_TRANSIENT_KEY_LIST_SIZE - 1);
	        
	        if (acceptsTrace) getMessageProducer().logTrace("Removed old key (timestamp: "+oldKey.getTimestampString()+") from key list.");
	    }
	    
	    // Index 0 always holds the newest key; the validity check in refreshKeyList and the KEY_1
	    // naming in the file both depend on that position.
	    keyList.add(0, newKey);
	    
        if (acceptsTrace) getMessageProducer().logTrace("Added new key (timestamp: "+newKey.getTimestampString()+") to key list.");

	    // The file is rewritten on every rotation, so a restart restores the same keys in the same
	    // order.
	    saveKeyList();
	    
        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.common.METHOD_EXITED", new Object[]
                    {"createNewKey()",
                     "" + "none" }));
        }		    
	}

	/**
	 * Restores transient keys to be used to perform decryption activities from the transientkey.dat file.
	 * @throws GeneralLawsonSecurityException
	 *             If any errors occur.
	 */
	private static void restoreKeyList() throws GeneralLawsonSecurityException
	{
        boolean acceptsTrace = getMessageProducer().acceptsTrace(LawsonKeyManagement.class.getName());

        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                        "restoreKeyList()",
                        "" + "none" }));
        }
        
		try 
		{
			// Also sets the static cache as a side effect.
			lasysdir = getLASYSDIR();
			File file = new File(lasysdir + File.separator + TRANSIENT_KEY_DAT_FILE_NAME);
			// A missing file is not an error here: the method returns with keyList unchanged, and
			// the caller creates a first key.
			if (file.exists())
			{
				if (acceptsTrace) getMessageProducer().logTrace("transientkey.dat file found. Retrieving stored transient keys.");
				String encryptedBase64EncodedKeyByteArrayString;
				String timestampString;
				Node curNode;
                Node rootNode;
                Node key1;
                Node key2;				
				// Key bytes in the file are encrypted through this object; decryptData reverses
				// what getEncryptedBase64String produces on the save path.
				AuthenDat authenDat = LawsonAuthentication.getAuthenDat();
				Document xmlDoc = DomFactory.parse(new InputSource(new FileInputStream(file)));
				
				// Expected layout: a TRANSIENTKEYS root with KEY_1 and an optional KEY_2, each
				// holding KEY_BYTES and TIMESTAMP text, as written by createTransientKeyDom.
				rootNode = XMLUtil.getChildNode(xmlDoc, "TRANSIENTKEYS");
				
				key1 = XMLUtil.getChildNode(rootNode, "KEY_1");
				// A file without KEY_1 is rejected with an exception instead of falling back to
				// creating a key.
				if(key1 == null)
				{
					throw new SecurityAuthenException("security.authen.no_keys_found_in_transient_key_dat_file");
				}
				
				curNode = XMLUtil.getChildNode(key1, "KEY_BYTES");
				encryptedBase64EncodedKeyByteArrayString = curNode.getTextContent();
				byte[] transientKeyBytes = authenDat.decryptData(encryptedBase64EncodedKeyByteArrayString.toCharArray());
				
				curNode = XMLUtil.getChildNode(key1, "TIMESTAMP");
				timestampString = curNode.getTextContent();
				
				// The restored key keeps its stored timestamp, so its validity is still measured
				// from when it was first made, not from the restart.
				TransientKey key = new TransientKey(transientKeyBytes, timestampString);
				
				// A fresh list replaces any earlier one, and KEY_1 is added first so the file's
				// newest-first order is preserved.
				keyList = new ArrayList<TransientKey>(DEFAULT_TRANSIENT_KEY_LIST_SIZE);
				keyList.add(key);
				
				if (acceptsTrace) getMessageProducer().logTrace("Key 1 with timestamp: "+key.getTimestampString()+" has been successfully persisted from transientkey.dat file.");
				
				key2 = XMLUtil.getChildNode(rootNode, "KEY_2");
				
				// KEY_2 is optional; a file written while only one key existed contains just
				// KEY_1.
				if(key2 != null)
				{
					curNode = XMLUtil.getChildNode(key2, "KEY_BYTES");
					encryptedBase64EncodedKeyByteArrayString = curNode.getTextContent();
					byte[] transientKeyBytes1 = authenDat.decryptData(encryptedBase64EncodedKeyByteArrayString.toCharArray());
					
					curNode = XMLUtil.getChildNode(key2, "TIMESTAMP");
					timestampString = curNode.getTextContent();
					
					TransientKey secondKey = new TransientKey(transientKeyBytes1, timestampString);
					keyList.add(secondKey);
					
					if (acceptsTrace) getMessageProducer().logTrace("Key 2 with timestamp: "+secondKey.getTimestampString()+" has been successfully persisted from transientkey.dat file.");					
				}
				
				// Re-entering refreshKeyList is allowed because the calling thread already holds
				// the class lock. With keyList now set, it takes the validity branch and rotates
				// if the restored newest key has expired.
				refreshKeyList();
			}

		}
		catch (FileNotFoundException e) 
		{
			throw new GeneralLawsonSecurityException("security.authen.could_not_restore_transient_key_dat_file",
					e);
		}
		
        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.common.METHOD_EXITED", new Object[]
                    {"restoreKeyList()",
                     "" + "none" }));
        }		
	}

	/**
	 * Saves transient keys to be used to perform decryption activities to the transientkey.dat file.
	 * 
	 * @throws GeneralLawsonSecurityException
	 *             If any errors occur.
	 */
	private static void saveKeyList() throws GeneralLawsonSecurityException 
	{
        boolean acceptsTrace = getMessageProducer().acceptsTrace(LawsonKeyManagement.class.getName());

        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                        "saveKeyList()",
                        "" + "none" }));
        }
        
		try 
		{
	        // Builds the same path that restoreKeyList reads, so each save is what the next
	        // restore loads.
	        lasysdir = getLASYSDIR();
			File file = new File(lasysdir + File.separator + TRANSIENT_KEY_DAT_FILE_NAME);

			// Opening the stream truncates any existing file; the whole list is written each time,
			// not appended.
			FileOutputStream fileOutputStream = new FileOutputStream(file);

			XMLUtil.toXMLFile(createTransientKeyDom(), fileOutputStream, null);

			fileOutputStream.flush();
			fileOutputStream.close();
			
			if (acceptsTrace)
			{
				// Trace output covers key timestamps only; the key bytes are not logged.
				TransientKey key1 = keyList.get(0);
				getMessageProducer().logTrace("Transient keys persisted successfully to transientkey.dat file.");
				getMessageProducer().logTrace("Key1 with timestamp: "+key1.getTimestampString());
				//only log key2 when there are 2 keys
				if(keyList.size() == 2)
				{
					TransientKey key2 = keyList.get(1);
					getMessageProducer().logTrace("Key2 with timestamp: "+key2.getTimestampString());
				}
			}

		} 
		catch (IOException e) 
		{
			throw new GeneralLawsonSecurityException("security.authen.could_not_create_transient_key_dat_file",
					e);
		}
		
        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.common.METHOD_EXITED", new Object[]
                    {"saveKeyList()",
                     "" + "none" }));
        }		
	}

	/**
	 * Creates a DOM object that represents relevant transient key data to be
	 * persisted to the file system.
	 * 
	 * @return DOM object representing transient key data.
	 * @throws GeneralLawsonSecurityException
	 *             If any errors occur.
	 */
	private static Document createTransientKeyDom() throws GeneralLawsonSecurityException 
	{
        boolean acceptsTrace = getMessageProducer().acceptsTrace(LawsonKeyManagement.class.getName());

        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                        "createTransientKeyDom()",
                        "" + "none" }));
        }
        
		Document objLstDoc = null;
		try 
		{
			objLstDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} 
		catch (ParserConfigurationException e) 
		{
			throw new GeneralLawsonSecurityException("security.authen.could_not_create_transient_key_dom_object", e);
		}

		// The root and child element names must match the names restoreKeyList looks up.
		Element root = objLstDoc.createElement("TRANSIENTKEYS");
		objLstDoc.appendChild(root);
		
		Iterator<TransientKey> keyItr = keyList.iterator();
		TransientKey key;
		// The pre-increment names the first element KEY_1 and the second KEY_2 in list order, so
		// the newest key is always KEY_1.
		int i = 0;
		while(keyItr.hasNext())
		{
			key = keyItr.next();
			
			Element keyElement = objLstDoc.createElement("KEY_" + ++i);
			root.appendChild(keyElement);
			
			Element obj;
			obj = objLstDoc.createElement("KEY_BYTES");
			// Key bytes are stored only in encrypted Base64 form, while the timestamp is stored as
			// plain text.
			obj.appendChild(XMLUtil.createTextNode(objLstDoc, getEncryptedBase64String(key)));
			keyElement.appendChild(obj);

			obj = objLstDoc.createElement("TIMESTAMP");
			obj.appendChild(XMLUtil.createTextNode(objLstDoc, key.getTimestampString()));
			keyElement.appendChild(obj);
			
		}
		
        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.common.METHOD_EXITED", new Object[]
                    {"createTransietKeyDom()",
                     "" + "none" }));
        }			
		
		return objLstDoc;
	}

	/**
	 * Returns an encrypted Base64 String representation of the transient key codes.
	 * @param key - The TransientKey object from which to retrieve the transient key codes.
	 * @return Encrypted Base64 String representation of the transient key codes.
	 * @throws SecurityAuthenException
	 *             If any errors occur.
	 */
	private static String getEncryptedBase64String(TransientKey key) throws SecurityAuthenException 
	{
        boolean acceptsTrace = getMessageProducer().acceptsTrace(LawsonKeyManagement.class.getName());

        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                        "getEncryptedBase64String()",
                        "" + "none" }));
        }
        
		AuthenDat authenDat = LawsonAuthentication.getAuthenDat();

		// The result is cast to String, so this path relies on encryptData returning text for
		// these flag values; that text becomes an XML text node.
		String encryptedBase64String = (String)authenDat.encryptData(key.getBytes(), false, true);

        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.common.METHOD_EXITED", new Object[]
                    {"getEncryptedBase64String()",
                     "" + "none" }));
        }	    
        
		return encryptedBase64String;
	}

    private static String getLASYSDIR() throws GeneralLawsonSecurityException
    {
        boolean acceptsTrace = getMessageProducer().acceptsTrace(LawsonKeyManagement.class.getName());

        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                        "getLASYSDIR()",
                        "" + "none" }));
        }
        
        // A null or empty cache triggers a lookup through the environment directory manager; after
        // that the cached path is returned without another lookup.
        if (lasysdir == null || lasysdir.equals(""))
        {
            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
            LawsonEnvironmentDirectoryManager ledm = mf.getEnvironmentDirectoryManager();
            lasysdir = ledm.getLawsonSystemDirectoryPath();
        }
        
        if (acceptsTrace)
        {
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                    "security.common.METHOD_EXITED", new Object[]
                    {"getLASYSDIR()",
                     "" + "none" }));
        }               
        
        return lasysdir;
    }
	
    /**
     * All trace and error messages in this class go through this producer, which is fetched again
     * on each call.
     */
    private static SecurityMessageProducer getMessageProducer() {
        return Logger.getSecurityAssertionContextProducer();
    }
}
