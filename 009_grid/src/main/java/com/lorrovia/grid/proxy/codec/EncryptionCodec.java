package com.lorrovia.grid.proxy.codec;

import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.ProxyContext;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.registry.Registry;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A Codec that handles encryption on grid method invocations.
 * <p>
 * A secret key is agreed with each remote JVM through a Diffie-Hellman
 * exchange of public keys. The resulting encrypters are kept in an internal
 * Map keyed by the remote identifier.
 */
public class EncryptionCodec implements Codec {
	public static final String FILE_VERSION = "$Revision: 6735 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/codec/EncryptionCodec.java $";

	private static final String DEFAULT_ALGORITHM = "AES";
	private static final SecureRandom random = new SecureRandom();
	
	private static PrivateKey privateKey;
	private static PublicKey publicKey;

	private static final Map<String, Encrypter> encrypters = new HashMap<String,Encrypter>();

    private static boolean initialized = false;

	// For easy detection of algorithm names
	public static void main(String[] args) {
		System.out.println("providers");
		for (Provider p : Security.getProviders()) {
			System.out.println(p);
		}
		System.out.println("cipher algorithms");
		for (String s: Security.getAlgorithms("Cipher")) {
			System.out.println(s);
		}
		System.out.println("secret key algorithms");
		for (String s: Security.getAlgorithms("SecretKey")) {
			System.out.println(s);
		}
	}

	public static void register(String name) {
	    // Register the codec implementation.
		ProxyServer.registerCodec(name, EncryptionCodec.class.getName());

		// Register the setup-proxy to allow key exchanges between nodes. This
		// only occurs once.
        synchronized (EncryptionCodec.class) {
    		if (!initialized) {
    		    ProxyServer.registerProxy(EncryptionCodecProxy.class, new EncryptionCodecProxy() {
    		        public byte[] exchangePublicKey(byte[] remotePublicKeyBytes) throws IOException {
    		            ProxyContext.Caller caller = ProxyContext.get().getCaller();
    		            Encrypter e = getEncrypter(remotePublicKeyBytes);
    		            synchronized (encrypters) {
    		            	encrypters.put(caller.getCallerId(), e);
    		            }
    		            return publicKey.getEncoded();
    		        }
    		    });
    		    initialized = true;
    		}
        }
	}
	
	@Override
	public void dispose() {
	    // nothing to release
	}
	
	public void init() {
	    // no intialization needed!
	}
	
	public void reset() {
	    // nothing to release
	}
	
	public void applySettings(CodecSettings settings) {
	    // no settings used
	}

	/**
	 * Decrypt/decode the incoming bytes.
	 * 
	 * @param in the inbound (encrypted) bytes that need to be decoded.
	 * @param out the stream where the bytes are to be placed.
	 */
	public void decode(CodecInput in, CodecOutput out) throws IOException {
		Encrypter e = getEncrypter(in.getRegistry(), in.getSourceId(), false);
		byte[] result;
		try {
            result = e.decrypt(in.array(), in.offset(), in.size());
        }
        catch (Exception error) {
            throw new IOException("decryption failed", error);
        }
        System.arraycopy(result, 0, out.array(), out.offset(), out.size());
	}

	public boolean encode(CodecInput in, CodecOutputStream out) throws IOException {
		// Does not need to be encrypted if non-distributed current call
		if (Node.isGridEntity() && in.getDestinationId().equals(JVM.getLocal().getJVMId())) {
			return false; // indicate that the data was not encoded ...
		}
		// When sending a request the encrypter may be created by exchanging
		// public keys; when sending a response it must already exist.
		Encrypter e = getEncrypter(in.getRegistry(), in.getDestinationId(),
		                                                !in.isReturnValue());
		try {
            out.write(e.encrypt(in.array(), in.offset(), in.size()));
        }
        catch (Exception error) {
            throw new IOException("encryption failed", error);
        }
		return true; // indicates that the data was encoded
	}
	
	private synchronized static void initKeyPair() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
		if (publicKey == null) {
			// Generate your keys
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DH");
			keyGen.initialize(2048);
			KeyPair keypair = keyGen.generateKeyPair();
			privateKey = keypair.getPrivate();
			publicKey = keypair.getPublic();
		}
	}
	
	private static Encrypter getEncrypter(byte[] remotePublicKeyBytes) throws IOException {
		try {
			initKeyPair(); // make sure we have a public key
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(remotePublicKeyBytes);
			KeyFactory keyFact = KeyFactory.getInstance("DH");
			PublicKey remotePublicKey = keyFact.generatePublic(x509KeySpec);
			// Prepare to generate the secret key using the private key of this encryption instance
			KeyAgreement ka = KeyAgreement.getInstance("DH");
			ka.init(privateKey);
			ka.doPhase(remotePublicKey, true);
			// Derive the key from the shared secret
			SecretKey secretKey = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(ka.generateSecret()), DEFAULT_ALGORITHM);
			return new Encrypter(secretKey);
		}
		catch (Exception e) {
			throw new IOException("codec initialization failed", e);
		}
	}
	
	
	private Encrypter getEncrypter(Registry registry, String remoteId, boolean create) throws IOException {
		try {
			Encrypter e = null;
			// the lock is not held during the key exchange, which waits for the remote JVM
			synchronized (encrypters) {
				e = encrypters.get(remoteId);
			}
			if (e == null) {
				if (create) {
					initKeyPair();
					JVM jvm = registry.findById(remoteId);
					if (jvm != null) {
						EncryptionCodecProxy proxy = registry.getProxy(EncryptionCodecProxy.class, jvm);
						if (proxy != null) {
							e = getEncrypter(proxy.exchangePublicKey(publicKey.getEncoded()));
							synchronized (encrypters) {
							    encrypters.put(remoteId, e);
							}
							return e;
						}
					}
				}
				throw new IOException("failed to get encrypter instance for " + remoteId);
			}
			return e;
		}
		catch (IOException ioe) {
			throw ioe;
		}
		catch (Exception e) {
			throw new IOException("failed to get encrypter instance for " + remoteId, e);
		}
	}
	
	private static class Encrypter {
		private SecretKey key;
		private Cipher encryptCipher;
		private Cipher decryptCipher;
		private Exception e;
		
		private Encrypter(SecretKey key) {
		    try {
    			String algorithm = key.getAlgorithm() + "/GCM/NoPadding";
    			this.key = key;
                encryptCipher = Cipher.getInstance(algorithm);
    			decryptCipher = Cipher.getInstance(algorithm);
		    }
		    catch (Exception e) {
		        this.e = e;
		    }
		}
		
		private byte[] encrypt(byte[] bytes, int offset, int length) throws Exception {
			if (e != null) {
				throw e;
			}
			synchronized (encryptCipher) {
				// a fresh IV for each message, sent in front of it
				byte[] iv = new byte[12];
				random.nextBytes(iv);
				encryptCipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
				byte[] result = Arrays.copyOf(iv, iv.length + encryptCipher.getOutputSize(length));
				encryptCipher.doFinal(bytes, offset, length, result, iv.length);
				return result;
			}
		}
		private byte[] decrypt(byte[] bytes, int offset, int length) throws Exception {
			if (e != null) {
				throw e;
			}
			synchronized (decryptCipher) {
			    decryptCipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, bytes, offset, 12));
			    return decryptCipher.doFinal(bytes, offset + 12, length - 12);
			}
		}
	}
}
