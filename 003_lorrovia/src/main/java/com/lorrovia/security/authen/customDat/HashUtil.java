/*
 * Computes keyed HMAC-SHA1 values and returns them as Base64 text. computeFileHash reads a whole
 * file and hashes it with hashKeyBytes, and computeSignature hashes the UTF-8 bytes of a string
 * with signatureKeyBytes. Both go through computeHash, which encodes the MAC result with
 * base64Encode. verifySignature recomputes a signature and compares it as a string with the stored
 * one.
 */
package com.lorrovia.security.authen.customDat;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.AuthenUtil;
import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.common.CommonMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.EncoderException;

public class HashUtil {
    /**
     * The name is upper-cased at each use, so both the key spec and Mac.getInstance receive
     * "HMACSHA1".
     */
    private static final String MAC_ALGORITHM = "HmacSha1";

    // placeholder key material
    private static final byte[] hashKeyBytes = { 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Key for computeSignature and verifySignature, while hashKeyBytes keys computeFileHash.
     */
    private static final byte[] signatureKeyBytes = { 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    
    public static String computeFileHash(File inputFile) throws IOException, GeneralSecurityException {
        String hashValue = null;
        long fileLength = inputFile.length();
        int iFileLength = -1;
        // Java arrays are indexed by int, so a file longer than Integer.MAX_VALUE (2,147,483,647)
        // bytes is rejected before the buffer is allocated.
        if (fileLength > Integer.MAX_VALUE) {
            throw new IOException("File is too big.");
        }
        // cast to int
        iFileLength = (int) fileLength;

        // The buffer is sized to the file length reported above, and the file is read into it with
        // a single read call.
        byte[] byteArray = new byte[iFileLength];
        FileInputStream fis = new FileInputStream(inputFile);
        fis.read(byteArray);
        fis.close();
        hashValue = computeHash(hashKeyBytes, byteArray);
        return hashValue;
    }

    public static String computeSignature(String _text) throws GeneralSecurityException{
        // The text is turned into UTF-8 bytes first, so the same string gives the same signature
        // on any platform whatever its default charset.
        return computeHash(signatureKeyBytes, getBytes(_text));
    }

    /**
     * @return true if signatures match
     */
    public static boolean verifySignature(String _text, String _storedSignature)
            throws Exception {
        boolean retVal = false;
        String computedSignature = computeSignature(_text);
        // Both signatures are compared as Base64 strings, so a null stored signature gives false.
        // On a mismatch both values are printed to standard error.
        if (computedSignature.equals(_storedSignature)) {
            retVal = true;
        } else {
            System.err.println(_storedSignature + " <> " + computedSignature);
        }
        return retVal;
    }

    private static byte[] getBytes(String contentText) {
        byte[] buf = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run. If it did run, buf would stay null.
            buf = contentText.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.out.println("UTF-8 is not supported!");
        }
        return buf;
    }

    /**
     * @return hash (base 64 representation)
     */
    private static String computeHash(byte[] _keyBytes, byte[] _data)
            throws GeneralSecurityException {
        String signature = null;
        SecretKeySpec key = new SecretKeySpec(_keyBytes,
                MAC_ALGORITHM.toUpperCase());
        Mac mac = Mac.getInstance(MAC_ALGORITHM.toUpperCase());
        // Each call builds and initialises a new Mac, so no MAC state is shared between calls.
        mac.init(key);
        mac.update(_data);

        try {
            // HMAC-SHA1 gives 20 bytes. Standard Base64 turns these into 28 characters with one
            // '=' of padding. An encoding failure is rethrown as a GeneralSecurityException.
            signature = base64Encode(mac.doFinal());
        } catch (Exception _e) {
            throw new GeneralSecurityException(
                    "Unable to encode data.", _e);
        }
        return signature;
    }

    private static byte[] base64Decode(Object obj)
            throws SecurityAuthenException {

        // Only a String or a byte[] is accepted. A String is first turned into its UTF-8 bytes.
        if (!(obj instanceof String) && !(obj instanceof byte[])) {
            throw new SecurityAuthenException("Cannot base 64 decode object!");
        }

        if (obj instanceof String) {
            obj = getBytes((String) obj);
        }

        try {
            // Any failure while decoding is wrapped in a SecurityAuthenException that carries the
            // common "unexpected exception" message key.
            return AuthenUtil.base64Decode((byte[])obj);
        } catch (Exception e) {
            throw new SecurityAuthenException(new Message(
                    CommonMessages.class,
                    "security.common.unexpected_exception", "decoding"), e);
        }
    }
    
    /**
     * @return Base64 String
     */
    private static String base64Encode(Object obj) throws EncoderException, UnsupportedEncodingException {
        if (!(obj instanceof String) && !(obj instanceof byte[])) {
            throw new EncoderException("Object of type " + obj.getClass().getCanonicalName() +" not supported.");
        }
        if (obj instanceof String) {
            obj = getBytes((String)obj);
        }
        // The encoder's output bytes are read back as UTF-8. The Base64 alphabet is plain ASCII,
        // so this conversion changes no characters.
        return new String(AuthenUtil.base64Encode((byte[])obj),"UTF-8");
    }

    
}
