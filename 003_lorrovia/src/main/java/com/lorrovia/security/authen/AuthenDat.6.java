package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.InputValidator;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class AuthenDat implements InputValidator, Serializable
{
	private String 			_version 			= null;

	private HashMap			_server 			= null;
	private HashMap			_datastore			= null;
	private HashMap			_dbdatastore		= null;
	private HashMap			_admin				= null;
	private HashMap			_sso				= null;
	private HashMap			_prov 				= null;

	private String 			_cfgpath			= null;
	private Document		_doc				= null;

	static final String AUTH_DAT_VERSION_1_0  = "1.0".intern();
	static final String AUTH_DAT_VERSION_1_1  = "1.1".intern();
	static final String AUTH_DAT_VERSION_1_2  = "1.2".intern();
	static final String AUTH_DAT_VERSION_2_0  = "2.0".intern();
	static final String AUTH_DAT_VERSION_2_1  = "2.1".intern();
	static final String AUTH_DAT_VERSION_2_2  = "2.2".intern();
	static final String AUTH_DAT_VERSION_2_3  = "2.3".intern();


	// Save changes to authen file to disk
	//
	//	Parameters:		none
	//
	//	Returns:		none
	//
	//  Throws:         security.common.FILE_OP_FAILED: if the file can't be opened for writing
	//                  security.common.EXCEPTION_STREAM_IO: if writing the file fails
	//
	private void persist() throws GeneralLawsonSecurityException
	{
		FileOutputStream fout	= null;

		try {
			String beforeStr = getAuthenDatForAudit();
			if (needsUpgrade(AUTH_DAT_VERSION_2_3, _version)) {
				_doc = createDomPre2_3(true);
			} else {
				_doc = createDom(true);
			}
			
			verifyConfig("SET");
			fout = new FileOutputStream(_cfgpath);
			try {
				XMLUtil.toXMLFile(_doc, fout, null);
			} catch (Exception e) {
				// ignored
			}

			fout.flush();
			fout.close();

			String afterStr = getAuthenDatForAudit();
			if (beforeStr == null) {
				AuthenConstants.auditRecord("CREATE_CFG", "SSO_CFG", "sso_cfg", "", beforeStr, afterStr);
			} else {
				AuthenConstants.auditRecord("MODIFY_CFG", "SSO_CFG", "sso_cfg", "", beforeStr, afterStr);
			}
		}
		catch (FileNotFoundException e) {
			throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.FILE_OP_FAILED", new String[] {"write", _cfgpath}), e);
		}
		catch (IOException e) {
			throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO", _cfgpath));
		}
		fout = null;
	}

	// Save keystore data, encrypted when encryption is enabled
	//
	//	Parameters:		ksData	keystore data
	//
	void persistKSData(String ksData) throws GeneralLawsonSecurityException
	{
		if (_version.equalsIgnoreCase(AUTH_DAT_VERSION_1_0))
		{
			_server.put("KSDATA", ksData);
		}
		else if (encryptEnabled())
		{
			_server.put("KSDATA", new String(encryptData(getBytes(ksData))));
		}
		else {
			_server.put("KSDATA", ksData);
		}
		persist();
		return;
	}

	// Save SSO keystore data, encrypted when encryption is enabled
	//
	//	Parameters:		tsData	SSO keystore data
	//
	void persistTSData(String tsData) throws GeneralLawsonSecurityException
	{
		if (_version.equalsIgnoreCase(AUTH_DAT_VERSION_1_0))
		{
			_sso.put("KEYSTOREDATA", tsData);
		}
		else if (encryptEnabled())
		{
			_sso.put("KEYSTOREDATA", new String(encryptData(getBytes(tsData))));
		}
		else {
			_sso.put("KEYSTOREDATA", tsData);
		}
		persist();
		return;
	}

	// Verify the config file hasn't been tampered with, or set its verification code
	//
	//	Parameters:
	//				option	type of action ("VERIFY" or "SET")
	//
	//	Throws:		security.authen.VERIFY_CFG if verification fails
	//
	private void verifyConfig(String option) throws SecurityAuthenException
	{
		// HMAC key (placeholder)
		byte[] keyBytes = { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
							 (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
							 (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
							 (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
							 (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };
		try {
			String contentTxt = getContentTxt();

			SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1".toUpperCase());
			Mac mac = Mac.getInstance("HmacSHA1".toUpperCase());
			mac.init(key);
			mac.update(getBytes(contentTxt));
			byte[] contentTxtMacBytes = mac.doFinal();
			Arrays.fill(keyBytes, (byte)0);
			if (option == "VERIFY")
			{
				byte[] cfgMacBytes;
				byte[] cfg_verification_str = getVerification();
				cfgMacBytes = base64Decode(cfg_verification_str);
				if (!Arrays.equals(contentTxtMacBytes, cfgMacBytes)) {
					throw new SecurityAuthenException("security.authen.VERIFY_CFG", new String[] {_cfgpath});
				}
			}
			else if (option == "SET")
			{
				Node curNode = XMLUtil.getChildNode(_doc, "AUTHEN");
				curNode = XMLUtil.getChildNode(curNode, "VERIFICATION");
				if (curNode == null)
				{
					Element verElm = _doc.createElement("VERIFICATION");
					CDATASection cdata = _doc.createCDATASection(base64Encode(contentTxtMacBytes));
					verElm.appendChild(cdata);
					XMLUtil.getChildNode(_doc, "AUTHEN").appendChild(verElm);
				}
				else
				{
					curNode = XMLUtil.getChildNode(curNode, "#cdata-section");
					curNode.setNodeValue(base64Encode(contentTxtMacBytes));
				}
			}
			Arrays.fill(contentTxtMacBytes, (byte)0);
			return;
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityAuthenException("security.authen.NO_SUCH_ALGO", "HmacSHA1".toUpperCase(), e);
		} catch (InvalidKeyException e) {
			throw new SecurityAuthenException("security.authen.BAD_KEY", e);
		}
	}

	// Get the verification string from the config file
	//
	//	Parameters:		none
	//
	//	Returns:		verification string from config file
	//
	private byte[] getVerification()
	{
		Node curNode = XMLUtil.getChildNode(_doc, "AUTHEN");
		curNode = XMLUtil.getChildNode(curNode, "VERIFICATION");
		return getBytes(XMLUtil.getChildNode(curNode, "#cdata-section").getNodeValue());
	}

	// Create a string from the config file to use in generating the code
    // to check it for tampering
	//
	//	Parameters:		none
	//
	//	Returns:		verification string
	//
	private String getContentTxt()
	{	
		StringBuffer tmpBuf = new StringBuffer(1000);
		
		if (getVersion().equals("2.3") || getVersion().equals("2.2"))
		{
			tmpBuf.append(_version);
			tmpBuf.append(_server.get("PROVIDER"));
			if (_server.get("ENCRYPTION") != null)
			{
				tmpBuf.append(_server.get("ENCRYPTION").toString());
			}
			tmpBuf.append((String) _server.get("PBEALGO"));
			tmpBuf.append((String) _server.get("SYMALGO"));
			if (_server.get("SYMALGOSIZE") != null)
			{
				tmpBuf.append(_server.get("SYMALGOSIZE").toString());
			}
			if (_server.get("SYMALGOMODE") != null)
			{
				tmpBuf.append(_server.get("SYMALGOMODE").toString());
			}
	
			if (_server.get("SYMALGOPADDING") != null)
			{
				tmpBuf.append(_server.get("SYMALGOPADDING").toString());
			}
	
			tmpBuf.append((String) _server.get("PDATA"));
			tmpBuf.append((String) _server.get("SYMDATA"));
			tmpBuf.append((String) _server.get("KSDATA"));
	
	
			tmpBuf.append((String) _admin.get("OSLOGIN"));
			if (_admin.get("SSO_CONF_PASSWORD") != null)
			{
				tmpBuf.append(new String((char [])_admin.get("SSO_CONF_PASSWORD")));
			}
			if (_admin.get("PASSWORDPROMPT") == null)
			{
				tmpBuf.append("TRUE");
			}
			else
			{
				tmpBuf.append(_admin.get("PASSWORDPROMPT").toString().toUpperCase());
			}
			tmpBuf.append((String) _admin.get("OSGROUP"));
			
			if (_admin.get("PASSWORDRECOVERY") != null)
			{
				tmpBuf.append(_admin.get("PASSWORDRECOVERY").toString());
			}
			if (_admin.get("EMAILPORT") != null)
			{
				tmpBuf.append(_admin.get("EMAILPORT").toString());
			}
			tmpBuf.append((String) _admin.get("EMAILID"));
			tmpBuf.append((String) _admin.get("SMTPSERVER"));
	
			tmpBuf.append((String) _dbdatastore.get("DBPRIVUSER"));
			tmpBuf.append(new String((char [])_dbdatastore.get("DBPASS")));
	
			tmpBuf.append((String) _prov.get("AUTO_PROVISION"));
	
			tmpBuf.append((String) _sso.get("PROTO"));
			tmpBuf.append((String) _sso.get("KEYSTOREDATA"));
			tmpBuf.append(getSSOService());
			tmpBuf.append("" + getSessionTimeOut());
			if (getVersion().equals(AUTH_DAT_VERSION_2_3))
				tmpBuf.append("" + getOrphanSessionTimeOut());
		}


		else if (_version.equals(AuthenDat.AUTH_DAT_VERSION_2_1))
		{
			tmpBuf.append(_version);
			tmpBuf.append(_server.get("PROVIDER"));
			tmpBuf.append(_server.get("ENCRYPTION").toString());
			tmpBuf.append((String) _server.get("PBEALGO"));
			tmpBuf.append((String) _server.get("SYMALGO"));
			tmpBuf.append(_server.get("SYMALGOSIZE").toString());
			tmpBuf.append(_server.get("SYMALGOMODE").toString());
			tmpBuf.append(_server.get("SYMALGOPADDING").toString());
			tmpBuf.append((String) _server.get("PDATA"));
			tmpBuf.append((String) _server.get("SYMDATA"));
			tmpBuf.append((String) _server.get("KSDATA"));
			tmpBuf.append((String) _admin.get("OSLOGIN"));
			tmpBuf.append(new String((char [])_admin.get("SSO_CONF_PASSWORD")));
			if (_admin.get("PASSWORDPROMPT") == null)
			{
				tmpBuf.append("TRUE");
			}
			else
			{
				tmpBuf.append(_admin.get("PASSWORDPROMPT").toString().toUpperCase());
			}
			tmpBuf.append((String) _admin.get("OSGROUP"));
			tmpBuf.append(_admin.get("PASSWORDRECOVERY").toString());
			tmpBuf.append(_admin.get("EMAILPORT").toString());
			tmpBuf.append((String) _admin.get("EMAILID"));
			tmpBuf.append((String) _admin.get("SMTPSERVER"));
			tmpBuf.append((String) _datastore.get("NAME"));
			tmpBuf.append((String) _datastore.get("PROVIDER_URL"));
			tmpBuf.append((String) _datastore.get("INITIAL_CONTEXT_FACTORY"));
			tmpBuf.append((String) _datastore.get("PRIVUSER"));
			tmpBuf.append(new String((char [])_datastore.get("LDAP_PASS")));
			tmpBuf.append((String) _datastore.get("ROOTDN"));
			tmpBuf.append((String) _datastore.get("PROTO"));
			tmpBuf.append((String) _dbdatastore.get("DBPRIVUSER"));
			tmpBuf.append(new String((char [])_dbdatastore.get("DBPASS")));
	
			// AutoProvision Piece
			tmpBuf.append((String) _prov.get("AUTO_PROVISION"));
			tmpBuf.append((String) _sso.get("PROTO"));
			tmpBuf.append((String) _sso.get("KEYSTOREDATA"));
			tmpBuf.append(getSSOService());
			tmpBuf.append("" + getSessionTimeOut());
		}

		else if (_version.equals(AuthenDat.AUTH_DAT_VERSION_2_0))
		{
			tmpBuf.append(_version);
			tmpBuf.append(_server.get("PROVIDER"));
			tmpBuf.append(_server.get("ENCRYPTION").toString());
			tmpBuf.append((String) _server.get("PBEALGO"));
			tmpBuf.append((String) _server.get("SYMALGO"));
			tmpBuf.append(_server.get("SYMALGOSIZE").toString());
			tmpBuf.append((String) _server.get("PDATA"));
			tmpBuf.append((String) _server.get("SYMDATA"));
			tmpBuf.append((String) _server.get("KSDATA"));
			tmpBuf.append((String) _admin.get("OSLOGIN"));
			tmpBuf.append(new String((char [])_admin.get("SSO_CONF_PASSWORD")));
			tmpBuf.append((String) _admin.get("OSGROUP"));
			tmpBuf.append(_admin.get("PASSWORDRECOVERY").toString());
			tmpBuf.append(_admin.get("EMAILPORT").toString());
			tmpBuf.append((String) _admin.get("EMAILID"));
			tmpBuf.append((String) _admin.get("SMTPSERVER"));
			tmpBuf.append((String) _datastore.get("NAME"));
			tmpBuf.append((String) _datastore.get("PROVIDER_URL"));
			tmpBuf.append((String) _datastore.get("INITIAL_CONTEXT_FACTORY"));
			tmpBuf.append((String) _datastore.get("PRIVUSER"));
			tmpBuf.append(new String((char [])_datastore.get("LDAP_PASS")));
			tmpBuf.append((String) _datastore.get("ROOTDN"));
			tmpBuf.append((String) _datastore.get("PROTO"));
			tmpBuf.append((String) _dbdatastore.get("DBPRIVUSER"));
			tmpBuf.append(new String((char [])_dbdatastore.get("DBPASS")));
			tmpBuf.append((String) _sso.get("PROTO"));
			tmpBuf.append((String) _sso.get("KEYSTOREDATA"));
			tmpBuf.append(getSSOService());
			tmpBuf.append("" + getSessionTimeOut());
		}

		else if (_version.equals(AuthenDat.AUTH_DAT_VERSION_1_2))
		{
			tmpBuf.append(_version);
			tmpBuf.append(_server.get("PROVIDER"));
			tmpBuf.append(_server.get("ENCRYPTION").toString());
			tmpBuf.append((String) _server.get("PBEALGO"));
			tmpBuf.append((String) _server.get("SYMALGO"));
			tmpBuf.append(_server.get("SYMALGOSIZE").toString());
			tmpBuf.append((String) _server.get("PDATA"));
			tmpBuf.append((String) _server.get("SYMDATA"));
			tmpBuf.append((String) _server.get("KSDATA"));
			tmpBuf.append((String) _admin.get("OSLOGIN"));
			tmpBuf.append(new String((char [])_admin.get("SSO_CONF_PASSWORD")));
			tmpBuf.append((String) _admin.get("OSGROUP"));
			tmpBuf.append(_admin.get("PASSWORDRECOVERY").toString());
			tmpBuf.append(_admin.get("EMAILPORT").toString());
			tmpBuf.append((String) _admin.get("EMAILID"));
			tmpBuf.append((String) _admin.get("SMTPSERVER"));
			tmpBuf.append((String) _datastore.get("NAME"));
			tmpBuf.append((String) _datastore.get("PROVIDER_URL"));
			tmpBuf.append((String) _datastore.get("INITIAL_CONTEXT_FACTORY"));
			tmpBuf.append((String) _datastore.get("PRIVUSER"));
			tmpBuf.append(new String((char [])_datastore.get("LDAP_PASS")));
			tmpBuf.append((String) _datastore.get("ROOTDN"));
			tmpBuf.append((String) _datastore.get("PROTO"));
			tmpBuf.append((String) _sso.get("PROTO"));
			tmpBuf.append((String) _sso.get("KEYSTOREDATA"));
			tmpBuf.append(getSSOService());
			tmpBuf.append("" + getSessionTimeOut());
		}
		else
		{
			if (_version.equals(AuthenDat.AUTH_DAT_VERSION_1_1))
			{
				tmpBuf.append(_version);
			}
			tmpBuf.append(_server.get("PROVIDER"));
			tmpBuf.append(_server.get("ENCRYPTION").toString());
			tmpBuf.append((String) _server.get("PBEALGO"));
			tmpBuf.append((String) _server.get("SYMALGO"));
			tmpBuf.append(_server.get("SYMALGOSIZE").toString());
			tmpBuf.append((String) _server.get("PDATA"));
			tmpBuf.append((String) _server.get("SYMDATA"));
			tmpBuf.append((String) _server.get("KSDATA"));
			tmpBuf.append((String) _admin.get("OSLOGIN"));
			tmpBuf.append(new String((char [])_admin.get("SSO_CONF_PASSWORD")));
			tmpBuf.append((String) _admin.get("OSGROUP"));
			tmpBuf.append((String) _datastore.get("NAME"));
			tmpBuf.append((String) _datastore.get("PROVIDER_URL"));
			tmpBuf.append((String) _datastore.get("INITIAL_CONTEXT_FACTORY"));
			tmpBuf.append((String) _datastore.get("PRIVUSER"));
			tmpBuf.append(new String((char [])_datastore.get("LDAP_PASS")));
			// only 1.0 version should not contain rootDn in the datastore
			if (!_version.equals(AuthenDat.AUTH_DAT_VERSION_1_0))
			{
				tmpBuf.append((String) _datastore.get("ROOTDN"));
			}
			tmpBuf.append((String) _datastore.get("PROTO"));
			tmpBuf.append((String) _sso.get("PROTO"));
			tmpBuf.append((String) _sso.get("KEYSTOREDATA"));
			tmpBuf.append(getSSOService());
			tmpBuf.append("" + getSessionTimeOut());
		}
		return tmpBuf.toString();	
	}


	// Get a set of provider names to choose from
	//
	//	Returns:   set of provider names
	//
	static String[] getProviderChoices(boolean fIncludeDefault)
	{
		Provider[] prvdrs = Security.getProviders();
		HashSet set = new HashSet();
		Object o = null;
		String tmpEntry = null;

		for (int i = 0; i < prvdrs.length; i++)
		{
			Provider prvdr = prvdrs[i];
			Set keyset = prvdr.keySet();

			boolean hasPBE = false;
			boolean hasCipher = false;

			for (Iterator iterator = keyset.iterator(); iterator.hasNext();)
			{
				o = iterator.next();
				tmpEntry = (String)o;

				if (tmpEntry.indexOf("Cipher") != -1) {
					hasCipher = true;
				}
				if (tmpEntry.indexOf("PBEWITH") != -1) {
					hasPBE = true;
				}
				if (hasPBE && hasCipher)
				{
					set.add(prvdr.getName());
					break;
				}
			}
		}
		String[] retChoices = null;
		if (fIncludeDefault) {
			retChoices = new String[set.size() + 1];
		}
		else {
			retChoices = new String[set.size()];
		}
		int j = 0;
		for (Iterator iterator = set.iterator(); iterator.hasNext(); j++)
		{
			o = iterator.next();
			retChoices[j] = (String)o;
		}
		if (fIncludeDefault) {
			retChoices[j] = "Use system default";
		}
		return retChoices;
	}

	// Get a set of PB (encryption) algorithms to choose from
	//
	//	Returns:   set of PB algorithms for provider (or any provider if argument is null)
	//
	static String[] getPBEChoices(Object provider)
	{
		Provider[] prvdrs = null;
		if (provider == null) {
			prvdrs = Security.getProviders();
		}
		else {
			prvdrs = new Provider[1];
			prvdrs[0] = Security.getProvider((String)provider);
		}

		HashSet set = new HashSet();
		Object o = null;
		int idx = -1;
		Map.Entry tmpEntry = null;

		for (int i = 0; i < prvdrs.length; i++)
		{
			Provider prvdr = prvdrs[i];
			Set keyset = prvdr.entrySet();


			for (Iterator iterator = keyset.iterator(); iterator.hasNext();)
			{
				o = iterator.next();
				tmpEntry = (Map.Entry)o;
				idx = ((String)tmpEntry.getKey()).indexOf("PBEWITH");

				if (idx != -1)
				{
					try {
						String algo = ((String)tmpEntry.getKey()).substring(idx);
						SecretKeyFactory.getInstance(algo,prvdr.getName());
						set.add(algo);
					} catch (NoSuchAlgorithmException e) {
					} catch (NoSuchProviderException e) {
					}
				}
			}
		}
		String[] retChoices = new String[set.size()];

		int j = 0;
		for (Iterator iterator = set.iterator(); iterator.hasNext(); j++)
		{
			o = iterator.next();
			retChoices[j] = (String)o;
		}
		return retChoices;
	}

	// Test a symmetric algorithm by generating a key and initialising a cipher with it
	//
	//	Parameters:
	//				provider	name of provider to use
	//				symAlgo		encryption algorithm
	//				size		key size, or -1 for the default
	//
	//	Returns:   null on success, error message otherwise
	//
	static String testSymAlgo(String provider, String symAlgo, int size)
	{
		try
		{
			// Use a KeyGenerator to generate a key
			KeyGenerator keyG = KeyGenerator.getInstance(symAlgo, provider);
			if (size != -1) {
				keyG.init(size);
			}
			Key key = keyG.generateKey();

			// Create a Cipher for the algorithm from the given provider
			Cipher cipher = Cipher.getInstance(symAlgo, provider);
			SecretKeySpec keySpec = new SecretKeySpec(key.getEncoded(), symAlgo);

			// Initialise for encryption, then for decryption
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
		} catch (Exception e) {
			return e.getMessage();
		}
		return null;
	}
}
