package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.InputValidator;
import java.io.Serializable;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public final class AuthenDat implements InputValidator, Serializable
{				
	 private String    _version;
     private HashMap<Object, Object> _server;
     private HashMap<Object, Object> _admin;
	 
	/**
	 * Returns a String array containing the available, compatible symmetric algorithm choices for a given JCE Provider.
	 * A compatible choice is one for which a) a matching KeyGenerator exists, b) a matching Cipher exists and
	 * c) testSymAlgo reports no problem for it.
	 *
	 * @param theJCEProvider JCE provider name, or null to use all providers
	 * @return String Array containing possible symmetric algorithm choices.
	 */
	static String[] getSYMChoices(Object theJCEProvider)
	{
		Provider[] prvdrs = null;

		//if null then use all providers
		if (theJCEProvider == null)
			prvdrs = Security.getProviders();
		//otherwise, retrieve specified provider
		else
		{
			prvdrs = new Provider[1];
			prvdrs[0] = Security.getProvider((String) theJCEProvider);
		}

		//used to temporarily hold and determine unique list of valid key gen choices
		HashSet set = new HashSet();

		Object o = null;
		int idx = -1;
		Provider prvdr;
		Set keyset;
		Iterator iterator;
		String tmpEntry = null;
		
		//loop over all the providers and retrieve the available key gen choices
		for (int i = 0; i < prvdrs.length; i++)
		{
			prvdr = prvdrs[i];
			
			keyset = prvdr.keySet();
			
			iterator = keyset.iterator();

			//iterate over all available properties for the enumerated providers
			while (iterator.hasNext())
			{
				o = iterator.next();
				
				tmpEntry = (String) o;
			
				idx = tmpEntry.indexOf("KeyGenerator");

				//if we found it at the head then retrieve the algorithm choice
				if (idx == 0)
				{
					//look past the dot
					idx = tmpEntry.indexOf(".", idx);

					//extract algorithm
					String algo = tmpEntry.substring(idx+1);

					//Verify that an instance of the attendant cipher is also available
					//and that testSymAlgo accepts the algorithm.
					if ((keyset.contains("Cipher." + algo)) && (testSymAlgo(prvdrs[0].getName(), algo, -1) == null))
						set.add(algo);
				}
			}
		}

		//create the String array that we pass back to the caller
		String[] retChoices = new String[set.size()];

		int j = 0;

		iterator = set.iterator();

		//transfer to String array
		while (iterator.hasNext())
		{
			o = iterator.next();

			retChoices[j] = (String) o;

			j++;
		}

		return retChoices;
	}
	
	boolean encryptEnabled() 
	{
		Boolean e = (Boolean)_server.get("ENCRYPTION");
		return e.booleanValue();
	}
	
	public final char[] getPU() throws SecurityAuthenException
	{
		if (!encryptEnabled()) return (char[])_admin.get("SSO_CONF_PASSWORD");
		
		//PBE password protecting the stored PU
		char[] p = null;
		if (_version.equals("1.0")) 
		{
			p = "PBE_PASSWORD_1_0_PLACEHOLDER".toCharArray();
		}
		else
		{
			p = "PBE_PASSWORD_PLACEHOLDER".toCharArray();
		}

		try
		{
			//perform the conversion
			byte[] _s_k = base64Decode((new String((char[])_admin.get("SSO_CONF_PASSWORD"))));
			byte[] _s = null;
			if (_version.equals("1.0")) 
				_s = new byte[8];
			else
				_s = new byte[16];
			int len = _s_k.length - _s.length;
			byte[] _k = new byte[len];

			//partition salt and secret
			if (_version.equals("1.0")) 
			{
				System.arraycopy(_s_k, 0, _k, 0, len/2);
				System.arraycopy(_s_k, len/2, _s, 0, 8);
				System.arraycopy(_s_k, len/2 + 8, _k, len/2, len - len/2);
			}
			else
			{
				int srcPos = 0;
				System.arraycopy(_s_k, srcPos, _s, 0, 5);
				srcPos += 5;
				System.arraycopy(_s_k, srcPos, _k, 0, len/2);
				srcPos += len/2;
				System.arraycopy(_s_k, srcPos, _s, 5, 6);
				srcPos += 6;
				System.arraycopy(_s_k, srcPos, _k, len/2, len - len/2);
				srcPos += len - len/2;
				System.arraycopy(_s_k, srcPos, _s, 11, 5);
			}

			// crypto time
			PBEKeySpec keySpec = new PBEKeySpec(p);
			SecretKeyFactory factory = SecretKeyFactory.getInstance((String)_server.get("PBEALGO"), (String)_server.get("PROVIDER"));
			SecretKey key = factory.generateSecret(keySpec);
			PBEParameterSpec paramSpec = new PBEParameterSpec(_s, 1000);
			Cipher c = Cipher.getInstance((String)_server.get("PBEALGO"), (String)_server.get("PROVIDER")); 
			c.init(Cipher.DECRYPT_MODE, key, paramSpec);
			byte[] PU_byte = c.doFinal(_k);
			char[] pass =  getString(PU_byte).toCharArray();
			return pass;

		}
		catch (Exception e)
		{
			throw new SecurityAuthenException("security.authen.ERROR_ON_DECRYPTION", e);
		}
	}

	final boolean isValidPU(char[] pwd) throws SecurityAuthenException
	{
		char[] pass = getPU();
		int lastChar = pass.length - 1;
		if ( (pass[lastChar] == '\n') || (pass[lastChar] == '\r') )
		{
			char[] copy = new char[pass.length - 1];
			System.arraycopy(pass, 0, copy, 0, pass.length-1);
			pass = copy;
		}

		// compare
		if ((new String(pwd)).equals(new String(pass)))
		{
			return true;
		} 
		else
		{
			return false;
		}
	}

	private final byte[] generatePK()
	{
		byte[] bPK = null;
		if (_version.equals("1.0")) 
		{
			bPK = new byte[8];
		}
		else
		{
			bPK = new byte[16];
		}
		getRandomBytes(bPK);
		return bPK;
	}
		
	void sendMail(String mailServer, int port, String from, String to, String subject, String messageBody)
		throws  MessagingException, AddressException, SecurityAuthenException
	{
		// Get system properties
		Properties props = System.getProperties();
		props.put("mail.smtp.host", mailServer);
		if (port != 25) {
			props.put("mail.smtp.port", (new Integer(port)).toString());
		}

		// Get session
		Session session = Session.getDefaultInstance(props, null);
		
		// Define message
		javax.mail.Message message = new MimeMessage(session);
		if (from != null) {
			message.setFrom(new InternetAddress(from));
		}
		message.addRecipient(javax.mail.Message.RecipientType.TO, new InternetAddress(to));
		message.setSubject(subject);

		// Create the message part
		BodyPart messageBodyPart = new MimeBodyPart();
		// Fill the message
		messageBodyPart.setText(messageBody);
		
		// Create a Multipart
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);
		message.setContent(multipart);
		// Send it
		Transport.send(message);
		AuthenConstants.auditRecord("RECOV_PASS", "SSO_CFG", "sso_cfg", "", new String[] {to}, null);
	}
	
	private final byte[] generateSKEY() throws NoSuchAlgorithmException, NoSuchProviderException
	{
		KeyGenerator keyG = KeyGenerator.getInstance((String)_server.get("SYMALGO"), (String)_server.get("PROVIDER"));

		int keySize = ((Integer)_server.get("SYMALGOSIZE")).intValue();

		//-1 keeps the provider's default key size
		if(keySize != -1)
			keyG.init(keySize);
		
		Key key = keyG.generateKey(); 	
		
		return key.getEncoded();
	}
	
	private char[] getPK() throws SecurityAuthenException
	{
		try
		{
		    String algo = (String)_server.get("PBEALGO");
			String provider = (String)_server.get("PROVIDER");
			
			//perform the conversion
			byte[] _s_k = base64Decode(_server.get("PDATA"));
			byte[] _s = new byte[16];
			int len = _s_k.length - 16;
			byte[] _k = new byte[len];
			
			//partition salt and secret
			System.arraycopy(_s_k, 0, _s, 0, 8);
			System.arraycopy(_s_k, 8, _k, 0, len/2);
			System.arraycopy(_s_k, 8 + len/2, _s, 8, 8);
			System.arraycopy(_s_k, 16 + len/2, _k, len/2, len-len/2);
			
			// crypto time
			PBEKeySpec keySpec = new PBEKeySpec(getPU());
			SecretKey key = SecretKeyFactory.getInstance(algo, provider).generateSecret(keySpec);
			PBEParameterSpec paramSpec = new PBEParameterSpec(_s, 1000);
			Cipher c = Cipher.getInstance(algo, provider); 
			c.init(Cipher.DECRYPT_MODE, key, paramSpec);
			byte[] PK_byte = c.doFinal(_k);
			return (getString(PK_byte)).toCharArray();
		}
		catch (Exception e)
		{
			throw new SecurityAuthenException("security.authen.ERROR_ON_DECRYPTION", e);
		}
	}
	
	byte[] getSYMKey() throws SecurityAuthenException
	{
		byte[] key = (byte[])(byte[])_server.get("SYMKEY");
		if (key != null) 
			return key;
		try
		{
			String algo = (String)_server.get("PBEALGO");
			String provider = (String)_server.get("PROVIDER");

			//perform the conversion
			byte[] _s_k_2 = base64Decode(_server.get("SYMDATA"));
			byte[] _s2 = new byte[16];
			int len = _s_k_2.length - 16;
			byte[] _k2 = new byte[len];

			//partition salt and secret
			System.arraycopy(_s_k_2, 0, _k2, 0, len/2);
			System.arraycopy(_s_k_2, len/2, _s2, 0, 7);
			System.arraycopy(_s_k_2, len/2 + 7, _k2, len/2, len-len/2);
			System.arraycopy(_s_k_2, len + 7, _s2, 7, 9);

			// decrypt the SYMKEY using the decrypted PK
			PBEKeySpec keySpec2 = new PBEKeySpec(getPK());
			SecretKey key2 = SecretKeyFactory.getInstance(algo, provider).generateSecret(keySpec2);
			PBEParameterSpec paramSpec2 = new PBEParameterSpec(_s2, 1000);
			Cipher c2 = Cipher.getInstance(algo, provider);
			// unwrap the SYMKEY
			c2.init(Cipher.DECRYPT_MODE, key2, paramSpec2);
			key = c2.doFinal(_k2);

			_server.put("SYMKEY", key);

			return key;
		}
		catch (Exception e)
		{
			throw new SecurityAuthenException("security.authen.ERROR_ON_DECRYPTION", e);
		}
	}

	private void encryptPK(byte[] pk) throws SecurityAuthenException
	{
		try
		{
			String algo = (String)_server.get("PBEALGO");
			String provider = (String)_server.get("PROVIDER");
			
			// encrypt now
			PBEKeySpec keySpec = new PBEKeySpec(getPU());
			SecretKey key = SecretKeyFactory.getInstance(algo, provider).generateSecret(keySpec);
			
			byte[] s = new byte[16];
			getRandomBytes(s);
			PBEParameterSpec paramSpec = new PBEParameterSpec(s, 1000);
			Cipher c = Cipher.getInstance(algo, provider);
			c.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			byte[] encrypted = c.doFinal(pk);
			
			// interleave the salt with the encrypted PK and save it
			int len = encrypted.length;
			byte[] sk = new byte[16 + len];
			System.arraycopy(s, 0, sk, 0, 8);
			System.arraycopy(encrypted, 0, sk, 8, len/2);
			System.arraycopy(s, 8, sk, 8 + len/2, 8);
			System.arraycopy(encrypted, len/2, sk, 16 + len/2, len-len/2);
			_server.put("PDATA", base64Encode(sk));
		}
		catch (Exception e)
		{
			throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
		}
	}
	
	private void encryptSYMKEY(byte[] symKey) throws SecurityAuthenException
	{
		try
		{
			String algo = (String)_server.get("PBEALGO");
			String provider = (String)_server.get("PROVIDER");
			
			// encrypt using the PK
			PBEKeySpec keySpec2 = new PBEKeySpec(getPK());
			SecretKey key2 = SecretKeyFactory.getInstance(algo, provider).generateSecret(keySpec2);
			byte[] s2 = new byte[16];
			getRandomBytes(s2);
			PBEParameterSpec paramSpec2 = new PBEParameterSpec(s2, 1000);
			Cipher c2 = Cipher.getInstance(algo, provider);
			
			// encrypt the SYMKEY, interleave it with the salt and save it
			c2.init(Cipher.ENCRYPT_MODE, key2, paramSpec2);
			byte[] encrypted2 = c2.doFinal(symKey);
			int len = encrypted2.length;
			byte[] sk2 = new byte[16 + len];
			System.arraycopy(encrypted2, 0, sk2, 0, len/2);
			System.arraycopy(s2, 0, sk2, len/2, 7);
			System.arraycopy(encrypted2, len/2, sk2, 7 + len/2, len-len/2);
			System.arraycopy(s2, 7, sk2, len + 7, 9);
			_server.put("SYMDATA",base64Encode(sk2));
		}
		catch (Exception e)
		{
			throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
		}
	}
	
	/**
	 * Encrypts and encodes the provided data.
	 *
	 * @param data required data to encrypt.
	 * @return encrypted Base64 String (character array).
	 * @exception SecurityAuthenException exception
	 *
	 * @public
	 */
	 public char[] encryptData(byte[] data) throws SecurityAuthenException
	 {
		 try
		 {
		     //crypto time
		     String algo = (String)_server.get("SYMALGO"); 
		 	   String provider = (String)_server.get("PROVIDER");

		 	   Cipher cipher = Cipher.getInstance(algo, provider);

		 	   SecretKeySpec keySpec = new SecretKeySpec(getSYMKey(), algo);

		 	   cipher.init(Cipher.ENCRYPT_MODE, keySpec);

		 	   //encrypt the input data
		 	   byte[] _data = cipher.doFinal(data);

		 	   // Convert to char array
		 	   return base64Encode(_data).toCharArray();
	 	 }
	 	   catch (Exception e)
	 	   {
		 	   throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
	 	   }
	 }

	/**
	 * Encrypts the provided data.
	 *
	 * @param data required data to encrypt.
	 * @param useIV set to true if you wish AuthenDat to manage the IV. When false is specified, the data is encrypted without an IV.
	 * @param encode if true the result is returned as a base64 encoded String, otherwise as a byte[].
	 * @return encrypted data (Object). Type depends on encode flag.
	 * @exception SecurityAuthenException exception
	 *
	 * @public
	 */
	public Object encryptData(byte[] data, boolean useIV, boolean encode) throws SecurityAuthenException 
	{
		 try
	 	   {
		     //crypto time
		     String algo = (String)_server.get("SYMALGO"); 
		 	   String provider = (String)_server.get("PROVIDER");

		 	   Cipher cipher = Cipher.getInstance(algo, provider);

		 	   SecretKeySpec keySpec = new SecretKeySpec(getSYMKey(), algo);

						 	   
			   byte[] dataBytes = null;
			   byte[] iv = null;
			   byte[] returnData = null;
			   
			   //using IV
			   if (useIV)
			   {
		 	   		iv = new byte[8]; //so we have an 8 byte long IV
		 		    SecureRandom sr = new SecureRandom();
		 		    sr.nextBytes(iv);
		 		    cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
		 		    dataBytes = cipher.doFinal(data);
		 		    
		 		    //prepend the IV to the encrypted data
		 		    returnData = new byte[dataBytes.length + iv.length];
		 		    System.arraycopy(iv, 0, returnData, 0, iv.length);
		 		    System.arraycopy(dataBytes, 0, returnData, iv.length, dataBytes.length);
			   }
			   //not using IV
			   else
			   {
				   cipher.init(Cipher.ENCRYPT_MODE, keySpec);  
		 		   dataBytes = cipher.doFinal(data);
		 		   returnData = dataBytes;
			   }				 

		 	   //we do no encoding of data such as base64 encoding
		 	   if (!encode) return returnData;

		 	   //base64 encode and return as a UTF-8 String
		 	   return new String(AuthenUtil.base64Encode(returnData), "UTF-8");
		     }
	 	   catch (Exception e)
	 	   {
		 	   throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
	 	   }
	}

	/**
	 * Decrypt the provided data
	 *
	 * @param encodedData the Base64 characters returned by encryptData(byte[]).
	 * @return decrypted data as a byte[].
	 * @exception SecurityAuthenException exception
	 *
	 * @public
	 */
    public byte[] decryptData(char[] encodedData) throws SecurityAuthenException
    {
     	   try
     	   {
     		   //perform the conversion and prepare the input data
    		   byte[] data = base64Decode(new String(encodedData));
    		   Cipher cipher = Cipher.getInstance((String) _server.get("SYMALGO"), (String)_server.get("PROVIDER"));
    		   byte[] SYMKey = getSYMKey();
    		   SecretKeySpec keySpec = new SecretKeySpec(SYMKey,(String)_server.get("SYMALGO"));
    		   cipher.init(Cipher.DECRYPT_MODE, keySpec);
    		   byte[] _data = cipher.doFinal(data);
    		   return _data;
     	   }
     	   catch (Exception e)
     	   {
     		  throw new SecurityAuthenException("security.authen.ERROR_ON_DECRYPTION", e);
     	   }
    }

	/**
	 * Decrypts the provided data
	 *
	 * @param encodedData the String or byte[] returned from the
	 * encryptData(byte[], boolean, boolean) method.
	 * @param useIV set to true if the data starts with the IV managed by AuthenDat. When false, the data is decrypted without an IV.
	 * @param isEncoded if true then the encodedData is assumed to be a base64 encoded String. If false then the encodedData is assumed to be a byte[]
	 * @return decrypted data as a byte[], or null if encodedData is null.
	 * @exception SecurityAuthenException exception
	 *
	 * @public
	 */
    public byte[] decryptData(Object encodedData, boolean useIV, boolean isEncoded) throws SecurityAuthenException 
    {
     	   //if data is null then return null
    	   if (encodedData == null) return null;

    	   //check the type of the input data
    	   if (!(encodedData instanceof String) &&
    			  (!encodedData.getClass().isArray() || !encodedData.getClass().getComponentType().getName().equals("byte")))
    			  throw new SecurityAuthenException("security.authen.bad_type", "encodedData");

     	   try
     	   {
     		   byte[] data = null;
     		   byte[] iv = null;
     		 
     		  //base64 decode into expected byte[]
     		  if (isEncoded)
     			 data = AuthenUtil.base64Decode(((String)encodedData).getBytes("UTF-8"));
     		  //no base64 decoding needed
     		  else
     			  data = (byte[])encodedData;

     		  //if the data length is not big enough to hold an IV then error
     		  if (useIV && data.length < 8) throw new SecurityAuthenException("security.authen.bad_data_length");

     		  //using IV, extract the IV and the data now
     		  if (useIV)
     		  {
     			  iv = new byte[8];
     			  System.arraycopy(data, 0, iv, 0, iv.length);

     			  byte[] tmpData = new byte[data.length - iv.length];
     			  System.arraycopy(data, iv.length, tmpData, 0, data.length - iv.length);
     			  data = tmpData;
     		  }
    		  
     		   Cipher cipher = Cipher.getInstance((String) _server.get("SYMALGO"), (String)_server.get("PROVIDER"));
     		  byte[] returnData = null;
    		   byte[] SYMKey = getSYMKey();
    		   SecretKeySpec keySpec = new SecretKeySpec(SYMKey,(String)_server.get("SYMALGO"));
    		   
    		   //using IV
    		   if (useIV)
    			   cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
    		   //not using IV
    		   else
    			   cipher.init(Cipher.DECRYPT_MODE, keySpec);
    		   
    		   returnData = cipher.doFinal(data);    	   		   
    		   
    		   return returnData;
     	   }
     	   catch (Exception e)
     	   {
     		  throw new SecurityAuthenException("security.authen.ERROR_ON_DECRYPTION", e);
     	   }
    }

	/**
	 * Encrypt the provided password
	 *
	 * @param PU the plaintext password
	 * @return encrypted and encoded String
	 * @exception SecurityAuthenException exception
	 *
	 * @private
	 */
	private char[] encryptPU(char[] PU) throws SecurityAuthenException
	{
		//PBE password protecting the stored PU
		char[] p = null;
		if (_version.equals("1.0")) 
		{
			p = "PBE_PASSWORD_1_0_PLACEHOLDER".toCharArray();
		}
		else
		{
			p = "PBE_PASSWORD_PLACEHOLDER".toCharArray();
		}
		
		try
		{
			//.salt. contains the salt to use
			byte[] salt = null;
			if (_version.equals("1.0")) 
				salt = new byte[8];
			else
				salt = new byte[16];
			getRandomBytes(salt);
			
			//temp password
			PBEKeySpec keySpec = new PBEKeySpec(p);

			//create the shared secret
			SecretKey key = SecretKeyFactory.getInstance((String)_server.get("PBEALGO"), (String)_server.get("PROVIDER")).generateSecret(keySpec);

			//create the parameter spec for the PBE cipher 
			PBEParameterSpec paramSpec = new PBEParameterSpec(salt, 1000);

			//create cipher instance
			Cipher c = Cipher.getInstance((String)_server.get("PBEALGO"), (String)_server.get("PROVIDER"));

			//init cipher
			c.init(Cipher.ENCRYPT_MODE, key, paramSpec);

			//encrypt the PU
			byte[] encrypted = c.doFinal(getBytes(new String(PU)));

			int len = encrypted.length;

			byte[] sk = new byte[salt.length + len];

			if (_version.equals("1.0")) 
			{
				System.arraycopy(encrypted, 0, sk, 0, len/2);
				System.arraycopy(salt, 0, sk, len/2, 8);
				System.arraycopy(encrypted, len/2, sk, len/2 + 8, len-len/2);
			}
			else
			{
				int destPos = 0;
				System.arraycopy(salt, 0, sk, destPos, 5);
				destPos += 5;
				System.arraycopy(encrypted, 0, sk, destPos, len/2);
				destPos += len/2;
				System.arraycopy(salt, 5, sk, destPos, 6);
				destPos += 6;
				System.arraycopy(encrypted, len/2, sk, destPos, len-len/2);
				destPos += len-len/2;
				System.arraycopy(salt, 11, sk, destPos, 5);
			}
			//encode the encrypted data for storage
			char[] _PU = base64Encode(sk).toCharArray();

			return _PU;
		}
		catch (Exception e)
		{
			throw new SecurityAuthenException("security.authen.ERROR_ON_ENCRYPTION", e);
		}
	}

	final boolean isPasswordRecoveryEnabled() throws SecurityAuthenException
	{
		Object tmpVal = _admin.get("PASSWORDRECOVERY");
		if (((Boolean)tmpVal).booleanValue()) return true;
		return false;
	}
	
	final String getLastPasswordChanged() throws SecurityAuthenException
	{
		Object tmpVal = _admin.get("LAST_PASS_CHANGE");
		if (tmpVal == null) throw new SecurityAuthenException("security.authen.BAD_CFG_ATTR_VALUE", new String[] {"null", "LAST_PASS_CHANGE"});
		return (String)tmpVal;
	}

	final String getSmtpAddress() throws SecurityAuthenException
	{
		Object tmpVal = _admin.get("SMTPSERVER");
		if (tmpVal == null) throw new SecurityAuthenException("security.authen.BAD_CFG_ATTR_VALUE", new String[] {"null", "SMTPSERVER"});
		return (String)tmpVal;
	}
	
	final String getEmailAddress() throws SecurityAuthenException
	{
		Object tmpVal = _admin.get("EMAILID");
		if (tmpVal == null) throw new SecurityAuthenException("security.authen.BAD_CFG_ATTR_VALUE", new String[] {"null", "EMAILID"});
		return (String)tmpVal;
	}
	
	final int getEmailServerPort()
	{
		Object tmpVal = _admin.get("EMAILPORT");
		if (tmpVal == null) return -1;
		return ((Integer)tmpVal).intValue();
	}
	
	static char[] getPwd(String prompt) throws SecurityAuthenException
	{
		char[] pass = null;
		char[] passConf = null;
		TrustedUtil trustedUtil = new TrustedUtil();
		TrustedUtil.initialize();
		while (true) {
			System.out.print(prompt + ":");
			pass = trustedUtil.rdWNE(255);
			String passString = null;
			int lastChar = pass.length - 1;
			if ( (pass[lastChar] == '\n') || (pass[lastChar] == '\r') )
				passString = new String(pass, 0, lastChar);
			else passString = new String(pass);
			
			if (passString.length() == 0)
				continue;
			System.out.print("\nEnter the password again for confirmation:");
			passConf = trustedUtil.rdWNE(255);
			lastChar = passConf.length - 1;
			String passConfString = null;
			if ( (passConf[lastChar] == '\n') || (passConf[lastChar] == '\r') )
				passConfString = new String(passConf, 0, lastChar);
			else passConfString = new String(passConf);
			
			if (passString.equals(passConfString)) {
				Arrays.fill(pass, '\0');
				Arrays.fill(passConf, '\0');
				System.out.println("");
				return passString.toCharArray();
			} else {
				System.out.print("\nYour passwords did not match.\n ");
			}
		}
	}
}
