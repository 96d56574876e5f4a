package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.InputValidator;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import org.w3c.dom.Node;

/**
 * A class that represents all the information stored in the authen.dat file.
 *
 */
public final class AuthenDat implements InputValidator, Serializable {

    private String _version;
    private HashMap<Object, Object> _server;
    private HashMap<Object, Object> _datastore;
    private HashMap<Object, Object> _dbdatastore;
    private HashMap<Object, Object> _admin;
    private HashMap<Object, Object> _sso;
    private HashMap _prov;

    private String _cfgpath;

    private String _loadResourceFileName;

    /**
     * Returns null when the file does not exist. Lines are read with the platform charset and
     * rejoined with "\n", so every line, including the last, ends in "\n" whatever the original
     * line endings were.
     */
    private String getAuthenDatForAudit() throws IOException {
        File tmpFile = new File(_cfgpath);
        if (!tmpFile.exists()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(_cfgpath)))) {
            StringBuffer tmpBuf = new StringBuffer(2000);
            String line = null;
            while((line = reader.readLine()) != null) {
                tmpBuf.append(line + "\n");
            }
            return tmpBuf.toString();
        }
    }

    /**
     * _version must be set before calling, or equals throws a NullPointerException. Version 1.0
     * uses the platform default charset and later versions use UTF-8. UTF-8 is always supported,
     * so the catch does not run in practice.
     */
    private final byte[] getBytes(String str) {
        byte[] buf = null;
        try {
            // build a byte array
            if (_version.equals(AUTH_DAT_VERSION_1_0)) {
                buf = str.getBytes();
            }
            else {
                buf = str.getBytes("UTF-8");
            }
        }
        catch (UnsupportedEncodingException e) {
            // this should never happen
        }
        return buf;
    }

    /**
     * Mirrors getBytes: the charset follows _version, so bytes must be decoded under the same
     * version they were encoded with.
     */
    private final String getString(byte buf[]) {
        String rtnStr = null;
        try {
            // build a string
            if (_version.equals(AUTH_DAT_VERSION_1_0)) {
                rtnStr = new String(buf);
            }
            else {
                rtnStr = new String(buf, "UTF-8");
            }
        }
        catch (UnsupportedEncodingException e) {
            // this should never happen
        }
        return rtnStr;
    }

    /**
     * Clearing the top bit keeps every byte in 0..127, which leaves 7 random bits per byte. For
     * example, 0xF3 becomes 0x73.
     */
    private static final void getRandomBytes(byte[] buf) {
        SecureRandom secRand = new SecureRandom();
        secRand.nextBytes(buf);

        for (int i = 0; i < buf.length; i++) {
            buf[i] &= 0x7f;   // clear the high bit of each byte
        }
    }

    /**
     * Return the text value of the child node of the designated tag value.
     * @param curNode Current node
     * @param tag Tag value of child node expected
     * @return text value of the matching child node, or an empty string if it has none.
     * @throws SecurityAuthenException when old authen.dat file has wrong data value and cannot match
     */
    private String getChildNodeTextValue(Node curNode, String tag) throws SecurityAuthenException {
        Node childNode = XMLUtil.getChildNode(curNode, tag);
        // A missing child is an error, but a child with no text yields "".
        if (childNode == null)
            throw new SecurityAuthenException("security.authen.BAD_CFG_ATTR_VALUE",
                    new String[]{"null", tag});

        Node textNode = XMLUtil.getChildNode(childNode,"#text");
        if (textNode != null)
            return textNode.getNodeValue();

        return "";
    }

    static void upgradeAuthen1_1(String lawDir)
            throws GeneralLawsonSecurityException, IOException {

        // Each upgrade step checks the version first, so running it again on an upgraded file only
        // prints a message.
        AuthenDat authenDat = getAuthenDat(lawDir,true);
        if (!needsUpgrade(AUTH_DAT_VERSION_1_1, authenDat._version)) {
            System.out.println("No upgrade needed for version "
                + AUTH_DAT_VERSION_1_1);
            return;
        }

        char[] pu = authenDat.getPU();

        byte[] symKey = authenDat.getSYMKey();

        // These conversions run while _version still holds the old value, so a 1.0 file converts
        // with the platform charset. The getString calls further down run after _version changes
        // and decode as UTF-8. Keep these reads above the version assignment.
        byte[] ldapPass = authenDat.getBytes(authenDat.getRMPrivUserPass());

        byte[] ksData = authenDat.getBytes(authenDat.getKSData());

        byte[] tsData = authenDat.getBytes(authenDat.getTSData());

        // do not close this stream
        BufferedReader reader =
            new BufferedReader(new InputStreamReader(System.in));
        interviewForRootDN(System.out, authenDat, null, reader, true);

        authenDat._version = AUTH_DAT_VERSION_1_1;

        // The admin password is re-stored before the new keys are generated and before pu is
        // zeroed.
        authenDat._admin.put("SSO_CONF_PASSWORD",authenDat.encryptPU(pu));

        // clean sensitive data
        Arrays.fill(pu, (char) 0);

        // generate fresh encryption keys
        byte[] newPK = authenDat.generatePK();

        authenDat.encryptPK(newPK);

        authenDat.encryptSYMKEY(symKey);

        // clean sensitive data
        Arrays.fill(symKey, (byte) 0);

        // The stored types differ by branch. When encrypted, DATASTORE_PASS holds the encryptData
        // result and the keystore values are Strings. When not encrypted, DATASTORE_PASS is a
        // char[]. Readers of these keys must cast to match.
        if (authenDat.encryptEnabled()) {
            // need to fix datastore.DATASTORE_PASS based on encryption
            authenDat._datastore.put("DATASTORE_PASS",authenDat.encryptData(ldapPass));
            // clean sensitive data
            Arrays.fill(ldapPass, (byte) 0);

            authenDat._server.put("KSDATA",new String(authenDat.encryptData(ksData)));

            // clean sensitive data
            Arrays.fill(ksData, (byte) 0);

            authenDat._sso.put("KEYSTOREDATA",new String(authenDat.encryptData(tsData)));

            // clean sensitive data
            Arrays.fill(tsData, (byte) 0);
        }
        else {
            // no expectations of the length of these values
            // turn byte array into string directly
            // let each methods decide which is the best way to
            // translate into byte-array

            // need to fix datastore.DATASTORE_PASS based on encryption
            authenDat._datastore.put("DATASTORE_PASS", authenDat.getString(ldapPass).toCharArray());

            // clean sensitive data
            Arrays.fill(ldapPass, (byte) 0);

            authenDat._server.put("KSDATA",authenDat.getString(ksData));
            // clean sensitive data
            Arrays.fill(ksData, (byte) 0);

            authenDat._sso.put("KEYSTOREDATA",authenDat.getString(tsData));

            // clean sensitive data
            Arrays.fill(tsData, (byte) 0);
        }

        // write the upgrade file
        authenDat.persist(lawDir);

        System.out.println("Upgraded to version "
                + AUTH_DAT_VERSION_1_1 + " successfully.");
    }

    static void upgradeAuthen1_2(String lawDir)
        throws GeneralLawsonSecurityException {

        AuthenDat authenDat = getAuthenDat(lawDir,true);
        if (!needsUpgrade(AUTH_DAT_VERSION_1_2, authenDat._version)) {
            System.out.println("No upgrade needed for version "
                + AUTH_DAT_VERSION_1_2);
            return;
        }

        char[] pu = authenDat.getPU();

        byte[] symKey = authenDat.getSYMKey();

        byte[] ldapPass = authenDat.getBytes(authenDat.getRMPrivUserPass());

        byte[] ksData = authenDat.getBytes(authenDat.getKSData());

        byte[] tsData = authenDat.getBytes(authenDat.getTSData());

        // This version change switches getBytes and getString to UTF-8, so the byte conversions
        // above must stay before it.
        authenDat._version = AUTH_DAT_VERSION_1_2;

        authenDat._admin.put("SSO_CONF_PASSWORD",authenDat.encryptPU(pu));
        // clean sensitive data
        Arrays.fill(pu, (char) 0);

        // generate fresh encryption keys
        byte[] newPK = authenDat.generatePK();

        authenDat.encryptPK(newPK);

        authenDat.encryptSYMKEY(symKey);

        // clean sensitive data
        Arrays.fill(symKey, (byte) 0);

        if (authenDat.encryptEnabled()) {
            // need to fix datastore.DATASTORE_PASS based on encryption
            authenDat._datastore.put("DATASTORE_PASS",authenDat.encryptData(ldapPass));

            // clean sensitive data
            Arrays.fill(ldapPass, (byte) 0);

            authenDat._server.put("KSDATA",new String(authenDat.encryptData(ksData)));

            // clean sensitive data
            Arrays.fill(ksData, (byte) 0);

            authenDat._sso.put("KEYSTOREDATA",new String(authenDat.encryptData(tsData)));

            // clean sensitive data
            Arrays.fill(tsData, (byte) 0);
        }
        else {
            // no expectations of the length of these values
            // turn byte array into string directly
            // let each methods decide which is the best way to
            // translate into byte-array

            // need to fix datastore.DATASTORE_PASS based on encryption
            authenDat._datastore.put("DATASTORE_PASS", authenDat.getString(ldapPass).toCharArray());

            // clean sensitive data
            Arrays.fill(ldapPass, (byte) 0);

            authenDat._server.put("KSDATA",authenDat.getString(ksData));
            // clean sensitive data
            Arrays.fill(ksData, (byte) 0);

            authenDat._sso.put("KEYSTOREDATA",authenDat.getString(tsData));

            // clean sensitive data
            Arrays.fill(tsData, (byte) 0);
        }

        // write the upgrade file
        authenDat.persist(lawDir);

        System.out.println("Upgraded to version "
                + AUTH_DAT_VERSION_1_2 + " successfully.");
    }

    static void upgradeAuthen2_0(String lawDir)
            throws GeneralLawsonSecurityException, IOException {

        AuthenDat authenDat = getAuthenDat(lawDir,true);
        if (!needsUpgrade(AUTH_DAT_VERSION_2_0, authenDat._version)) {
            System.out.println("No upgrade needed for version "
                + AUTH_DAT_VERSION_2_0);
            return;
        }

        // placeholder values to be filled in by the administrator
        String defaultDBConPass = "FILL_IT";
        String defaultDBConPrivUser = "FILL_IT";

        // DBPASS must be a char[], because getIdentityPasswordForService casts it to char[] before
        // decrypting.
        authenDat._dbdatastore.put("DBPRIVUSER", defaultDBConPrivUser);
        authenDat._dbdatastore.put("DBPASS", defaultDBConPass.toCharArray());

        // write the upgrade file
        authenDat._version = AUTH_DAT_VERSION_2_0;
        authenDat.persist(lawDir);

        System.out.println("Upgraded to version "
                + AUTH_DAT_VERSION_2_0 + " successfully.");
    }

    static void upgradeAuthen2_1(String lawDir)
            throws GeneralLawsonSecurityException, IOException {

        AuthenDat authenDat = getAuthenDat(lawDir, true);
        if (!needsUpgrade(AUTH_DAT_VERSION_2_1, authenDat._version)) {
            System.out.println("No upgrade needed for version "
                + AUTH_DAT_VERSION_2_1);
            return;
        }

        //prov.AUTO_PROVISION
        authenDat._prov.put("AUTO_PROVISION", "OS_ONLY");

        //admin.PASSWORDPROMPT False
        authenDat._admin.put("PASSWORDPROMPT", "FALSE");

        //server.SYMALGOPADDING  NONE
        authenDat._server.put("SYMALGOPADDING", "NONE");

        //server.SYMALGOMODE  ECB
        authenDat._server.put("SYMALGOMODE", "ECB");

        // write the upgrade file
        authenDat._version = AUTH_DAT_VERSION_2_1;
        authenDat.persist(lawDir);

        System.out.println("Upgraded to version "
                + AUTH_DAT_VERSION_2_1 + " successfully.");
    }

    static void upgradeAuthen2_2(String lawDir)
            throws GeneralLawsonSecurityException, IOException
    {
        AuthenDat authenDat = getAuthenDat(lawDir, true);
        if (!needsUpgrade(AUTH_DAT_VERSION_2_2, authenDat._version)) {
            System.out.println("No upgrade needed for version "
                + AUTH_DAT_VERSION_2_2);
            return;
        }

        // only the version changes; no data migration is needed

        // write the upgrade file
        authenDat._version = AUTH_DAT_VERSION_2_2;
        authenDat.persist(lawDir);

        System.out.println("Upgraded to version "
                + AUTH_DAT_VERSION_2_2 + " successfully.");
    }

    static void upgradeAuthen2_3(String lawDir)
            throws GeneralLawsonSecurityException, IOException
    {
        AuthenDat authenDat = getAuthenDat(lawDir, true);

        if (!needsUpgrade(AUTH_DAT_VERSION_2_3, authenDat.getVersion())) {
            System.out.println("No upgrade needed for version "
                + AUTH_DAT_VERSION_2_3);
            return;
        }

        // SSO ORPHAN_SESSION_TIMEOUT default value is 360.
        authenDat._sso.put("ORPHAN_SESSION_TIMEOUT", Integer.toString(360).toCharArray());

        // write the upgrade file
        authenDat._version = AUTH_DAT_VERSION_2_3;
        authenDat.persist(lawDir);

        System.out.println("Upgraded to version "
                + AUTH_DAT_VERSION_2_3 + " successfully.");
    }

    void isPropertyValid(String inputId, String input, boolean required) throws SecurityAuthenException {
        // A null message means the input passed; any other message is raised as the exception
        // text.
        String msg = isInputValid(inputId, input, "", required);
        if (msg != null) {
            throw new SecurityAuthenException(new Message(msg));
        }
    }

    /**
     * A blank or missing current version counts as older than every target, so it always upgrades.
     * The list order below defines version order, and a new version must be appended last. An
     * unlisted target gets index -1 and never upgrades; an unlisted non-blank current version also
     * gets -1, so it upgrades to any listed target.
     */
    static boolean needsUpgrade(String forVersion, String curDatVersion)
        throws SecurityAuthenException {
        if (curDatVersion == null || curDatVersion.trim().equals("")) {
            return true;
        }

        if (forVersion == null || forVersion.trim().equals("")) {
            throw new SecurityAuthenException(new Message(CommonMessages.class,
                    "security.common.MISSING_VALUE_FOR_ARG", "curDatVersion"));
        }

        LinkedList<String> upgradeableVersions = new LinkedList<String>();
        upgradeableVersions.add(AUTH_DAT_VERSION_1_0);
        upgradeableVersions.add(AUTH_DAT_VERSION_1_1);
        upgradeableVersions.add(AUTH_DAT_VERSION_1_2);
        upgradeableVersions.add(AUTH_DAT_VERSION_2_0);
        upgradeableVersions.add(AUTH_DAT_VERSION_2_1);
        upgradeableVersions.add(AUTH_DAT_VERSION_2_2);
        upgradeableVersions.add(AUTH_DAT_VERSION_2_3);

        int forVersionIdx = upgradeableVersions.indexOf(forVersion.trim().intern());
        int curDatVersionIdx = upgradeableVersions.indexOf(curDatVersion.trim().intern());

        // Equal or newer files are left alone. For example, target "2.1" has index 4 and current
        // "2.0" has index 3, so 4 > 3 and the file upgrades; target "1.2" (index 2) against "2.0"
        // (index 3) returns false.
        if (forVersionIdx <= curDatVersionIdx) {
            return false;
        }

        return true;
    }

    public String getLoadResourceFileName() {
        return _loadResourceFileName;
    }

    /**
     * Returns the authen dat version.
     * @return the version
     */
    String getVersion() {
        // Interned so callers can compare the result with == against the AUTH_DAT_VERSION
        // constants.
        return _version.intern();
    }

    /**
     * Prints a comma between entries and a newline before every 8th entry, so the output starts
     * with a newline. Integer.toHexString sign-extends negative bytes, so 0x80 prints as
     * (byte)0xffffff80. That is still a valid literal once cast. There is no zero padding: 10
     * prints as (byte)0xa.
     */
    static void printByteArrayAsCode(byte keyBytes[]) {
        // print out byte array as code to be cut-and-pasted
        for (int i = 0; i < keyBytes.length; i++) {
            if (i != 0) {
                System.out.print(",");
            }

            if (i % 8 == 0) {
                System.out.print("\n");
            }

            String hexStr = Integer.toHexString(keyBytes[i]);
            System.out.print("(byte)0x" + hexStr);
        }
    }

    /**
     * String input goes through getBytes, so its charset depends on _version. Types other than
     * String and byte[] are rejected, and any decoding failure is wrapped.
     */
    byte[] base64Decode(Object obj) throws SecurityAuthenException {
           if (obj instanceof String || obj instanceof byte[]) {
                   if (obj instanceof String)
                           obj = getBytes((String) obj);
                   try {
                           return AuthenUtil.base64Decode((byte[]) obj);
                   }
                   catch (Exception e) {
                           throw new SecurityAuthenException(new Message(
                                           CommonMessages.class,
                                           "security.common.unexpected_exception", "decoding"), e);
                   }
           }
           throw new SecurityAuthenException("security.authen.bad_type", "obj");
   }

    String base64Encode(Object obj) throws SecurityAuthenException {
        if (obj instanceof String || obj instanceof byte[]) {
            if (obj instanceof String)
                obj = getBytes((String) obj);
            try {
                // Base64 output is ASCII, so reading it as UTF-8 gives the same text under any
                // version.
                return new String(AuthenUtil.base64Encode((byte[]) obj),
                        "UTF-8");
            }
            catch (Exception e) {
                throw new SecurityAuthenException(new Message(
                        CommonMessages.class,
                        "security.common.unexpected_exception", "encoding"), e);
            }
        }
        throw new SecurityAuthenException("security.authen.bad_type", "obj");
  }

    /**
     * String literals are already interned, so these values are identical to any interned "1.0"
     * and so on.
     */
    static final String AUTH_DAT_VERSION_1_0 = "1.0".intern();
    static final String AUTH_DAT_VERSION_1_1 = "1.1".intern();
    static final String AUTH_DAT_VERSION_1_2 = "1.2".intern();
    static final String AUTH_DAT_VERSION_2_0 = "2.0".intern();
    static final String AUTH_DAT_VERSION_2_1 = "2.1".intern();
    static final String AUTH_DAT_VERSION_2_2 = "2.2".intern();
    static final String AUTH_DAT_VERSION_2_3 = "2.3".intern();

    public String getIdentityNameForService(String serviceName) {
        if (_dbdatastore != null) {
            // Returns the same DBPRIVUSER value for every service name, or null when there is no
            // dbdatastore section.
            return (String) _dbdatastore.get("DBPRIVUSER");
        }
        return null;
    }

    /**
     * The decrypted password is cached under DBDPASS using a check, then lock, then recheck on
     * _dbdatastore. This way decryptData runs once per cached value even when callers race.
     * Returns null when there is no dbdatastore section.
     */
    public String getIdentityPasswordForService(String serviceName) throws GeneralLawsonSecurityException {
        if (_dbdatastore != null) {
            String pStr = (String) _dbdatastore.get("DBDPASS");
            if (pStr == null) {
                synchronized (_dbdatastore) {
                    pStr = (String) _dbdatastore.get("DBDPASS");
                    if (pStr == null) {
                        char[] pass = (char[]) _dbdatastore.get("DBPASS");
                        pStr = new String(decryptData(pass));
                        _dbdatastore.put("DBDPASS", pStr);
                    }
                }
            }
            return pStr;
        }

        return null;
    }
}
