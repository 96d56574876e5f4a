package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.AuthenDat;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.zip.AesZipOutputStream;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.Base64;
import java.util.HashMap;
import java.util.Stack;
import java.util.logging.Logger;

import javax.crypto.KeyGenerator;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * This class is used to generate a service key, store it and pack it into
 * an encrypted zip file. It also loads a service key from a key file.
 *
 */

public final class LawsonGenerateKeys implements InputValidator, MenuChoiceHandler {

    // Input ids used to pick the validation applied in isInputValid.
    static final String INPUT_SERVICENAME = "INPUT_SERVICENAME";
    static final String INPUT_NON_NULL = "INPUT_NON_NULL";
    static final String INPUT_KEY_FILE= "INPUT_KEY_FILE";

    /**
     * Default key size mapping. This is used so user can choose keysize as default.
     */
    static HashMap mapDefaultKeySize = new HashMap();



    static {
        mapDefaultKeySize.put("DES", new Integer(56));
        mapDefaultKeySize.put("3DES", new Integer(168));
        mapDefaultKeySize.put("AES", new Integer(128));
       // Default BLOWFISH key size
        mapDefaultKeySize.put("BLOWFISH", new Integer(128));
    }

    /**
     * Has implementation for InputValidator interface.
     * Implementation ensures that inputs are valid.
     * inputId parameter is used to determine input type and input will be then validated
     * based on criteria for that input type.
     * Mainly assures that key size values are within the allowed range.
     *
     * @param inputId This parameter determines what type of input this is and will be validated against.
     * @param input This parameter is the input that is being validated.
     * @param oldValue This parameter contains a old value if a re-validation is required.
     * @param fRequired This parameter states whether the input is required or not.
     * @return null if the validation was successful, otherwise a message describing the problem.
     * @exception LSFSecurityAuthenException to signal that validation of inputs failed.
     * @see com.lorrovia.lawsec.authen.util.InputValidator#isInputValid(java.lang.String, java.lang.String, java.lang.String, boolean)
     */
    @Override
    public String isInputValid(String inputId, String input, String oldValue, boolean fRequired) throws LSFSecurityAuthenException
    {
        if (INPUT_KEY_FILE.equals(inputId)){
            if (input == null||"".equals(input)){
                return  "Input File cannot be null.";
            }else{
                File tmpFile = new File(oldValue + File.separator + input);
                if(!tmpFile.exists()) {
                    return "Input File does not exist.";
                }
            }
        }

        //Should not be null
        //check the service name against the resource manager
         if ((INPUT_NON_NULL.equals(inputId) || INPUT_SERVICENAME.equals(inputId)) && (input == null || "".equals(input))) {
            return "Input cannot be empty.";
        }
        if(INPUT_SERVICENAME.equals(inputId)){
            try{
                if (!checkServiceExists(input)) {
                    return new LSFSecurityAuthenException("authen", "NO_SERVICE", new String[] {input}).getMessage();
                }
            }catch(LSFSecurityAuthenException sae){
                   return sae.getMessage();
                }
        }

        //check for valid key size
        try {
            if (("AES".equals(inputId) || "BLOWFISH".equals(inputId)) && (
                    input == null || "".equals(input))) {
                return "Please enter key size.";
            }
            if ("AES".equals(inputId) && (Integer.valueOf(input).intValue() != 128 && Integer.valueOf(input).intValue() != 192 && Integer.valueOf(input).intValue() != 256)) {
                return "AES key size must be 128,192, or 256.";
            }
        //checking if number is between 32 and 448
            if ("BLOWFISH".equals(inputId) && (Integer.valueOf(input).intValue() < 32 || Integer.valueOf(input).intValue() > 448)) {
                return "BLOWFISH key size must be between 32-448.";
            }
        } catch (NumberFormatException nfe) {
            return "Please enter integers only for key size.";
        }
        return null;
    }

    /**
     * Method that will generate an array of menu options.
     *
     * @see com.lorrovia.lawsec.authen.util.MenuChoiceHandler#getMenuOptions()
     */
    @Override
    public String[] getMenuOptions() {
        return new String[] {"DES", "3DES", "AES", "BLOWFISH"};
    }

    /**
     * Method to handle menu choice based on input parameter choice.
     *
     * @param inputReader Not used; a reader on System.in is created instead.
     * @param menuStack This will be used to push/pop items
     * @param choice This parameter determines what choice and which implementation will be executed.
     * @return an integer representing the menu state after the choice was executed.
     * @exception LocalizedException and IOException to signal whether any errors occurred during menu choice execution.
     * @see com.lorrovia.lawsec.authen.util.MenuChoiceHandler#handleChoice(java.io.BufferedReader, java.util.Stack, int)
     */
    @Override
    public int handleChoice(BufferedReader inputReader, Stack menuStack, int choice) throws LocalizedException, IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

        switch (choice) {
            case 1:
                System.out.println("DES selected.");
                interviewToGenerateKeys(this, System.out, reader, menuStack, "DES");
                break;
            case 2:
                System.out.println("3DES selected.");
                interviewToGenerateKeys(this, System.out, reader, menuStack, "3DES");
                break;
            case 3:
                System.out.println("AES selected. Select Key Size after.");
                interviewToGenerateKeys(this, System.out, reader, menuStack, "AES");
                break;
            case 4:
                System.out.println("Blowfish selected. Select Key Size after.");
                interviewToGenerateKeys(this, System.out, reader, menuStack, "BLOWFISH");
                break;
            default:
                break;
        }
        return 997;

    }

    /**
     * Generates a key from parameters inputted to this function.
     *
     * @param serviceName Name of service to be added into UserAttrib xml.
     * @param cipher Type of Algorithm used. i.e. Must be DES,AES,3DES,BLOWFISH.
     * @param keySize If Algorithm is AES or BLOWFISH keySize must also be specified.
     * @param lsfdir represents location where encripted file need to be stored.
     * @exception LSFSecurityAuthenException with message indicating the issue occurred generating keys.
     */
    private void generateKeys(String serviceName,String cipher,int keySize,String lsfdir) throws LSFSecurityAuthenException {

           Security.addProvider(new BouncyCastleProvider());

        try {
	            System.out.println("\nGenerating "+cipher+" key for " +serviceName+" with key-size of "+keySize+" bits.");
                KeyGenerator kg = KeyGenerator.getInstance(cipher);
                if( "AES".equals(cipher) || "BLOWFISH".equals(cipher)
                    ){
                kg.init(keySize);
                }
                Key key = kg.generateKey();
                System.out.println( "Key format: " + key.getFormat() );
                System.out.println( "Key algorithm: " + key.getAlgorithm() );

                try{
                AuthenDat authendat = AuthenDat.getAuthenDat(lsfdir);
                authendat.persistServiceKey(serviceName,Base64.getEncoder().encodeToString(key.getEncoded()),"BlackBoxSupport",cipher,Integer.toString(keySize));
            }catch(Exception e){
                System.out.println("Got exception: "+AuthenConstants.getExceptionDetails(e));
                                throw new LSFSecurityAuthenException("util", new String[]{"generateKey",AuthenConstants.getExceptionDetails(e)});
            }
                 
        }catch(NoSuchAlgorithmException e){
                System.out.println("Got exception: "+AuthenConstants.getExceptionDetails(e));
                throw new LSFSecurityAuthenException("NO_SUCH_ALGO",new String[] {cipher,AuthenConstants.getExceptionDetails(e)});

    }
    }

    private Object interviewToGenerateKeys(LawsonGenerateKeys lawsonGenerateKeys, PrintStream out, BufferedReader inputReader, Stack curMenuStack, String cipher) throws LSFSecurityAuthenException{
        String inputStr = null;
        String serviceName = null;
        String zipPassword = null;
        String zipFileName = null;
        int keySize = 0;
        LawsonEnvironmentDirectoryManagerLSFImpl lsfdir = new LawsonEnvironmentDirectoryManagerLSFImpl();
        HashMap hKeyInfo = AuthenConstants.getKeyInfoHashMap();
        try{
            String zipFilePath = lsfdir.getLawsonConfigDirectoryPath() + File.separator;
            serviceName = TextMenuChoice.readInputString(inputReader, "INPUT_SERVICENAME", "Please enter Service Name:", null, lawsonGenerateKeys, true);
            if (cipher.equals("AES") || cipher.equals("BLOWFISH")) {
                inputStr = TextMenuChoice.readInputString(inputReader, cipher, "Key size " + (String) hKeyInfo.get(cipher), null, lawsonGenerateKeys, true);
                keySize = Integer.valueOf(inputStr).intValue();
            }
            if (keySize == 0) {
                keySize =
                        ((Integer) mapDefaultKeySize.get(cipher)).intValue();
            }
            zipFileName =
                    TextMenuChoice.readInputString(inputReader, "INPUT_NON_NULL",
                                                   "Please enter filename for zip file(excluding extension):", null,
                                                   lawsonGenerateKeys, true);

            zipPassword = TextMenuChoice.readInputString(inputReader, "INPUT_NON_NULL",
                                                         "Please enter password for zip file:", null,
                                                         lawsonGenerateKeys, true);
            generateKeys(serviceName,cipher,keySize,lsfdir.getLawsonConfigDirectoryPath());
            AuthenDat authendat = AuthenDat.getAuthenDat(lsfdir.getLawsonConfigDirectoryPath());
            authendat.createServiceKeyTempFile(serviceName,zipFileName);

        AesZipOutputStream.zipAndEcrypt(zipFilePath + zipFileName, "key", zipPassword,zipFilePath+zipFileName);
            // remove the unencrypted key file once it is packed
            File f = new File(zipFilePath + zipFileName + ".key");
        f.delete();
            System.out.println("Key has been generated for service "+serviceName+" and packed into "+zipFileName +"AES" +".zip file." );
            return null;
            
        }catch (IOException e) {
           throw new LSFSecurityAuthenException( "util","EXCEPTION_STREAM_IO",new String[]{"(read failed)"});
        } catch (GeneralLawsonSecurityException e) {
            System.out.println("Got exception: " +
                               AuthenConstants.getExceptionDetails(e));
            throw new LSFSecurityAuthenException("util", new String[] {
                                                 "generateKey",
                                                 AuthenConstants.getExceptionDetails(e)
                                                 });
        }


}

    Object loadKeyFile(BufferedReader inputReader, String dirPath) throws LSFSecurityAuthenException {
        String serviceName = null;
        String serviceKey = null;
        String purpose = null;
        String cipher = null;
        String keySize = null;
        LawsonEnvironmentDirectoryManagerLSFImpl lsfdir = new LawsonEnvironmentDirectoryManagerLSFImpl();
        String fileName = null;
        try{
            fileName = TextMenuChoice.readInputString(inputReader,INPUT_KEY_FILE, "Please enter filename:", dirPath,this,true);
        }catch(IOException e){
           throw new LSFSecurityAuthenException( "util","EXCEPTION_STREAM_IO",new String[]{"(read failed)"});
        }
        File tmpFile = new File(dirPath +File.separator+fileName);
        Document doc = readDom(tmpFile);
        Node serviceKeyNode=XMLUtil.getChildNode(XMLUtil.getChildNode(XMLUtil.getChildNode(doc,"AUTHEN"),"SERVICE_KEYS"),"SERVICENAME");
        Node key = XMLUtil.getChildNode(serviceKeyNode,"KEY");
        serviceName = serviceKeyNode.getAttributes().getNamedItem("NAME").getNodeValue();
        if (!checkServiceExists(serviceName)) {
            throw new LSFSecurityAuthenException("authen", "NO_SERVICE", new String[] {serviceName});
        }
        cipher = XMLUtil.getChildNode(XMLUtil.getChildNode(serviceKeyNode,"SYMALGO"),"#text").getNodeValue();
        keySize = XMLUtil.getChildNode(XMLUtil.getChildNode(serviceKeyNode,"SYMALGOSIZE"),"#text").getNodeValue();
        serviceKey = XMLUtil.getChildNode(key,"#cdata-section").getNodeValue();
        purpose = key.getAttributes().getNamedItem("PURPOSE").getNodeValue();

        try {
            AuthenDat authendat = AuthenDat.getAuthenDat(lsfdir.getLawsonConfigDirectoryPath());
            authendat.persistServiceKey(serviceName, serviceKey, purpose,cipher,keySize);
        } catch (GeneralLawsonSecurityException e) {
            System.out.println("Got exception: " +
                               AuthenConstants.getExceptionDetails(e));
            throw new LSFSecurityAuthenException("util", new String[] {
                                                 "loadKey",
                                                 AuthenConstants.getExceptionDetails(e)
                                                 });
        }
        System.out.println("Service Key has been loaded.");
        return null;
    }

    /**
     * Reads an input file and convert it into a DOM
     *
     * @param inputFile  the input handle
     * @return root of the output DOM
     * @exception LSFSecurityAuthenException
     *
     */
    private Document readDom(final File inputFile) throws LSFSecurityAuthenException {

                Document xmlDoc = null;
                if (!inputFile.exists()) {
                        throw new LSFSecurityAuthenException("util", "FILE_OP_FAILED", new String[] {"OPEN", inputFile.toString(), "File doesn't exist"});
                }
                try {
                     xmlDoc = DomFactory.parse(new InputSource(new FileInputStream(inputFile)));
             if (xmlDoc == null) {
                    throw new LSFSecurityAuthenException("util", "BADARG", new String[] {"xmlDoc==null"});
             }
                        return xmlDoc;
                }

                catch (Exception e) {
                        throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] {inputFile.getName(), AuthenConstants.getExceptionDetails(e)});
                }

                }

    private boolean checkServiceExists(String serviceName)throws LSFSecurityAuthenException{

                Logger theLogger = SSOMgr.getLogger("API");
                if (theLogger != null) {
                        theLogger.entering("LawsonService", "LawsonService(" + serviceName + ")");
                }

                IRMContext rmCtx = null;
                IRMResourceManager resMgr = null;
                try {
                        rmCtx = RMContext.borrowRMContext(null);
                        resMgr = rmCtx.getRMResourceManager();
                }               
            catch (Exception e) {
                        throw new LSFSecurityAuthenException("authen", "ERROR_ON_LDAP_OP", new String[] {"get", "RMManager", AuthenConstants.getExceptionDetails(e)});
                }

                LawsonSecurityXRefImpl.newInstance();
                try {
                        IRMResource rmSrvcObj = resMgr.lookupRMResource(serviceName, "Service");
                        if (rmSrvcObj == null) {
                                return false;
                        }
                }
                catch (RMDirectoryException e) {
                        throw new LSFSecurityAuthenException("authen", "NO_SERVICE", new String[] {serviceName});
                }
                catch (Exception e) {
                        throw new LSFSecurityAuthenException (e.getMessage());
                }
        return true;            
    }
}
