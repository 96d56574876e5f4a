/*
 * Runs the server half of a Diffie-Hellman exchange from values carried on a web request and keeps
 * the agreed secret as a triple-DES key. The constructor performs the handshake at once, so a
 * built instance already holds its key pair and key. The instance methods then encrypt and decrypt
 * with that key, while the static pair does the same with a key the caller supplies.
 */
package com.lorrovia.security.encryption;

import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class DHKeyAgreement {
	private SecurityWebRequestContext secWebRequestCtx = null;
	private SecretKeySpec secretKey = null;
	private KeyPair keyPair = null;
	/**
	 * Any handshake failure surfaces here as an exception, so no instance exists without a
	 * completed agreement.
	 */
	public DHKeyAgreement(SecurityWebRequestContext secWebRequestCtx) throws GeneralLawsonSecurityException{
		this.secWebRequestCtx = secWebRequestCtx;
		doHandshake();
	}
	
	
	/**
	 * The checks for missing parameters throw inside the try block, so callers receive them
	 * wrapped under the generic handshake message, with the specific message as the cause.
	 */
	private void doHandshake() throws GeneralLawsonSecurityException{
		if (secWebRequestCtx.containsSecurityAssertionData() == false) {
			throw new GeneralLawsonSecurityException("Cannot do DH handshake, there are no DH params on http request object.");
		}
		try {
			String base64ClientPublicKey = secWebRequestCtx.getStringParameter("_clientpublickey");
            if(base64ClientPublicKey == null) {
                throw new GeneralLawsonSecurityException("Cannot do DH handshake, public key not found on http request object.");
            }

          // Maps every '#' to '+' so the decoder sees the standard base64 alphabet; the same step
          // is repeated for the prime and the base.
          if ((base64ClientPublicKey != null) && (!(base64ClientPublicKey.equals("")))) {
            base64ClientPublicKey = base64ClientPublicKey.replace("#", "+");
          }

            byte[] clientPublicKeyBytes = Base64.decodeBase64(base64ClientPublicKey.getBytes());
			String base64SharedPrimeInteger = secWebRequestCtx.getStringParameter("_sharedPrimeInteger");
            if(base64SharedPrimeInteger == null) {
                throw new GeneralLawsonSecurityException("Cannot do DH handshake, shared value not found on http request object.");
            }

          if ((base64SharedPrimeInteger != null) && (!(base64SharedPrimeInteger.equals("")))) {
            base64SharedPrimeInteger = base64SharedPrimeInteger.replace("#", "+");
          }

            byte[] sharedPrimeIntegerBytes = Base64.decodeBase64(base64SharedPrimeInteger.getBytes());
			String base64SharedBaseInteger = secWebRequestCtx.getStringParameter("_sharedBaseInteger");
            if(base64SharedBaseInteger == null) {
                throw new GeneralLawsonSecurityException("Cannot do DH handshake, base value not found on http request object.");
            }

          if ((base64SharedBaseInteger != null) && (!(base64SharedBaseInteger.equals("")))) {
            base64SharedBaseInteger = base64SharedBaseInteger.replace("#", "+");
          }

            byte[] sharedBaseIntegerBytes = Base64.decodeBase64(base64SharedBaseInteger.getBytes());
			// The byte array constructor reads two's complement big-endian, so a decoded prime
			// whose first byte has its top bit set becomes negative and makes the parameter spec
			// unusable.
			BigInteger sharedPrimeInteger = new BigInteger(sharedPrimeIntegerBytes);
			BigInteger sharedBaseInteger = new BigInteger(sharedBaseIntegerBytes);
			// Create a Diffie-Hellman parameter specification using the shared prime and base
			DHParameterSpec dhParamSpec = new DHParameterSpec(sharedPrimeInteger, sharedBaseInteger);
			// Create a Key Pair Generator using the parameter
			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("DH");
			// The local key pair must come from the client's prime and base, or the agreement with
			// the client's public key fails.
			keyPairGenerator.initialize(dhParamSpec);
			// Generate a Key Pair  
			keyPair = keyPairGenerator.generateKeyPair();
			// Create a Key Agreement using the key pair's private key.
			KeyAgreement keyAgreement = KeyAgreement.getInstance("DH");
			keyAgreement.init(keyPair.getPrivate());	
			// Create a X509 Key Spec using the client's public key
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(clientPublicKeyBytes);
			// Create a Key Factory to generate a Public Key based on the 
			// specification above, and generate the Public Key
			KeyFactory keyFact = KeyFactory.getInstance("DH");
			// The client key must be an X.509 encoded DH public key; other encodings make the
			// factory throw.
			PublicKey clientPublicKey = keyFact.generatePublic(x509KeySpec);
			// Put the client public key into the key agreement
			keyAgreement.doPhase(clientPublicKey, true);
			byte[] secretKeyBytes = keyAgreement.generateSecret();
      //Clip the negotiated DH secret to its last 24 bytes to form a DESede key.
      
      byte[] secretKey24Bytes = new byte[24];
      // Example: a 128-byte secret copies bytes 104 through 127. A secret shorter than 24 bytes
      // makes arraycopy throw, and that error is wrapped below.
      System.arraycopy(secretKeyBytes, secretKeyBytes.length - 24, secretKey24Bytes, 0,24);
      secretKey = new SecretKeySpec(secretKey24Bytes, "DESede"); 
		} catch (Exception e) {
			// Every checked and runtime failure in the handshake leaves the object under one
			// exception type.
			throw new GeneralLawsonSecurityException("Could not process DH handshake", e);
		}
	}
	
	public byte[] encryptData(byte[] data) throws GeneralLawsonSecurityException{
		try {
			// Requires the provider named BC to be registered; otherwise the lookup throws and the
			// error is wrapped. Padding fills to the 8-byte block, so 10 bytes of input encrypt to
			// 16, and input that is already a multiple of 8 gains a full extra block.
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding", "BC");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return cipher.doFinal(data);	
		} catch (Exception e) {
			throw new GeneralLawsonSecurityException("Could not encrypt DH data", e);
		} 
	}
	
	public byte[] decryptData(byte[] data) throws GeneralLawsonSecurityException{
		try {
			// Decryption uses the same key and transformation and rejects input whose length or
			// padding does not match.
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding", "BC");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new GeneralLawsonSecurityException("Could not decrypt DH data", e);
		}
	}

	/**
	 * Works without a handshake, for a key the caller already holds.
	 */
	public static byte[] encryptDataFromSecretKey(SecretKeySpec secretKey, byte[] data) throws GeneralLawsonSecurityException{
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding", "BC");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return cipher.doFinal(data);	
		} catch (Exception e) {
			throw new GeneralLawsonSecurityException("Could not encrypt DH data", e);
		} 
	}
	
	public static byte[] decryptDataFromSecretKey(SecretKeySpec secretKey, byte[] data) throws GeneralLawsonSecurityException{
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding", "BC");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new GeneralLawsonSecurityException("Could not decrypt DH data", e);
		}
	}
	
	public SecretKeySpec getSecretKey(){
		return secretKey;
	}
	
	/**
	 * The peer needs this pair's public key to compute the same secret.
	 */
	public KeyPair getKeyPair(){
		return keyPair;
	}
}
