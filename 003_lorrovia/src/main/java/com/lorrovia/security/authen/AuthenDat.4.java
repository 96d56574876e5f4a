package com.lorrovia.security.authen;

import com.lorrovia.security.common.InputValidator;
import com.lorrovia.security.common.XMLUtil;
import java.io.Serializable;
import java.util.HashMap;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/*
 * Reads the server, admin, data store, database data store, provisioning and
 * SSO sections of the authentication configuration document and stores their
 * values in the maps that the class holds.
 */
public final class AuthenDat
    implements InputValidator, Serializable
{

    /*------- data members
     */
    
    private String                 _version;        // authen.dat file version number

    /**
     * Each map must exist before its set...Params method runs, since the readers put into it
     * without checking.
     */
    private HashMap<Object, Object>               _server;         // "AUTH_SERVER" config params
    private HashMap<Object, Object>               _datastore;      // "DATASTORE" config params
    private HashMap<Object, Object>               _dbdatastore;    // "DATASTORE:DBCONFIG" config params
    private HashMap<Object, Object>               _admin;          // "ADMIN" config params

    private HashMap<Object, Object>               _sso;            // "SSO" config params
    /**
     * This map holds AUTO_PROVISION only when the PROVISION section is read.
     */
    private HashMap                _prov;           // "DATASTORE:PROVISION" config params

    private Document _doc;             // XML DOM document
    

    /**
     * Set by setDataStoreParams to true only when RMCONFIG is present.
     */
    private boolean                _rmConfig;       // contains/does not contain RM Config
    private boolean                _dbConfig;       // contains/does not contain DB Config
    private boolean                _provConfig;     // contains/does not contain auto provision Config

    
    /*------- static members
     */
    
    static final String   AUTH_DAT_VERSION_1_0 = "1.0".intern();
    static final String   AUTH_DAT_VERSION_2_0 = "2.0".intern();
    static final String   AUTH_DAT_VERSION_2_1 = "2.1".intern();
    static final String   AUTH_DAT_VERSION_2_3 = "2.3".intern();

    
    /*----- setServerParams
     */
    private void setServerParams ( ) throws SecurityAuthenException
    {

        //
        // find the AUTH_SERVER node
        //
        Node         curNode = XMLUtil.getChildNode(_doc, "AUTHEN");
        curNode = XMLUtil.getChildNode(curNode,"CONFIG");
        curNode = XMLUtil.getChildNode(curNode,"AUTH_SERVER");

        
        String              tmpVal = null;
        int                 tmpInt = 0;


        //
        // ENCRYPTION
        //

        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"ENCRYPTION"),
                         "#text"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "ENCRYPTION" }
            );
        }
        // Boolean(String) is true only for "true" in any letter case. Any other text, such as
        // "yes" or "1", is stored as FALSE without an error.
        _server.put("ENCRYPTION", new Boolean(tmpVal));

        
        //
        // PROVIDER
        //

        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"PROVIDER"),
                         "#text"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "PROVIDER" }
            );
            
        }
        _server.put("PROVIDER", tmpVal);

        
        //
        // PBEALGO
        // KNOWN VALS:  SYSTEM_DEFAULT
        //
        
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"PBEALGO"), 
                         "#text"
                 ).getNodeValue();        
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "PBEALGO" }
            );
        }
        if ( tmpVal.equals("SYSTEM_DEFAULT") )
        {
            tmpVal = "SYSTEM_DEFAULT";
        }
        _server.put("PBEALGO", tmpVal);

        
        //
        // SYMALGO
        //
        
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"SYMALGO"), 
                         "#text"
                 ).getNodeValue();        

        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "SYMALGO" }
            );
        }
        _server.put("SYMALGO", tmpVal);


        //
        // SYMALGOSIZE -- must validate
        // KNOWN VALS:  FILL_IT, -1 or a positive int
        //

        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"SYMALGOSIZE"), 
                         "#text"
                 ).getNodeValue();        

        // "FILL_IT" is matched exactly and without trimming, and it is stored as a String. Every
        // other value is stored as an Integer, so readers of SYMALGOSIZE must handle both types.
        if ( tmpVal.equals("FILL_IT") )
        {
            _server.put("SYMALGOSIZE", tmpVal );
            
        }
        else
        {
            try
            {
                tmpInt = Integer.parseInt ( tmpVal.trim() );
            }
            catch ( NumberFormatException nfe )
            {
                // A parse failure reports the raw value in parentheses, while the range check
                // below reports it bare.
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] {
                        "(" + tmpVal + ")",
                        "SYMALGOSIZE"
                    }
                );                
            }
            // When encryption is enabled, the only non-positive size allowed is -1; for example 0
            // or -5 throws, and 128 passes. When it is disabled, any integer is stored.
            if ( encryptEnabled() && tmpInt != -1 && tmpInt <= 0 )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { tmpVal, "SYMALGOSIZE" }
                );
            }
            _server.put("SYMALGOSIZE", new Integer(tmpInt) );
        }


        //
        // SYMALGOMODE
        //
        if ( XMLUtil.getChildNode(curNode,"SYMALGOMODE") != null ) 
        {
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(curNode,"SYMALGOMODE"), 
                             "#text"
                     ).getNodeValue();
            _server.put("SYMALGOMODE", tmpVal);
        }


        //
        // SYMALGOPADDING
        //
        if ( XMLUtil.getChildNode(curNode,"SYMALGOPADDING") != null ) 
        {
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(curNode,"SYMALGOPADDING"), 
                             "#text"
                     ).getNodeValue();
            _server.put("SYMALGOPADDING", tmpVal);
        }


        //
        // PDATA
        //
        
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"PDATA"), 
                         "#cdata-section"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "PDATA" }
            );
        }
        _server.put("PDATA", tmpVal);

        
        //
        // SYMDATA
        //
        
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"SYMDATA"), 
                         "#cdata-section"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "SYMDATA" }
            );
        }
        _server.put("SYMDATA", tmpVal);

        
        //
        // KSDATA
        //
        
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"KSDATA"), 
                         "#cdata-section"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "KSDATA" }
            );
        }
        _server.put("KSDATA", tmpVal);


    }    


    /*----- setVersion
     */
    private void setVersion ( boolean readOldVersion )
        throws SecurityAuthenException
    {
        Node     curNode;


        //
        // find the VERSION node
        //
        
        curNode = XMLUtil.getChildNode(_doc, "AUTHEN");
        curNode = XMLUtil.getChildNode(curNode, "VERSION");

        
        //
        // a missing <VERSION> is read as version 1.0
        //
        if ( curNode == null )
        {
            // A missing VERSION element is treated as 1.0. That value then gates ROOTDN, DBCONFIG,
            // PROVISION and the KEYSTOREDATA node type, so _version must be set before those
            // readers run.
            _version = AUTH_DAT_VERSION_1_0;
        }
        else
        {
            _version = XMLUtil.getChildNode(curNode, "#text").getNodeValue();
        }

        // Unless readOldVersion is set, only a 2.3 document is accepted; a file reading 2.1, or
        // one with no VERSION (taken as 1.0), throws AUTHEN_DAT_NEEDS_UPGRADE. equals() compares
        // content, so the interned constants are not needed for the match.
        if ( !readOldVersion && !_version.equals(AUTH_DAT_VERSION_2_3) )
            throw new SecurityAuthenException ( "security.authen.AUTHEN_DAT_NEEDS_UPGRADE" );
    }
    
    
    /*----- setAdminParams
     */
    private void setAdminParams ( ) throws SecurityAuthenException
    {

        Node         curNode; 


        //
        // find the ADMIN node
        //
        curNode = XMLUtil.getChildNode(_doc, "AUTHEN");
        curNode = XMLUtil.getChildNode(curNode,"CONFIG");
        curNode = XMLUtil.getChildNode(curNode,"ADMIN");


        String               tmpVal = null;


        //
        // OSLOGIN
        //

        if ( XMLUtil.getChildNode(
                XMLUtil.getChildNode(curNode,"OSLOGIN"), "#text") != null ) 
        {
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(curNode,"OSLOGIN"), 
                             "#text"
                     ).getNodeValue();
        }
        else
        {
            tmpVal = "";
        }
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "OSLOGIN" }
            );
        }
        _admin.put("OSLOGIN", tmpVal);
        
        
        //
        // PASS
        //
        
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"PASS"), 
                         "#cdata-section"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "SSO_CONF_PASSWORD" }
            );
        }
        // The admin PASS element is stored under the key SSO_CONF_PASSWORD as a char[]. A reader
        // casting it to String gets ClassCastException, and the error text also names the key, not
        // the element.
        _admin.put("SSO_CONF_PASSWORD", tmpVal.toCharArray());

        
        //
        // PASSWORDPROMPT
        //
        if ( XMLUtil.getChildNode(curNode,"PASSWORDPROMPT") != null ) 
        {
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(curNode,"PASSWORDPROMPT"), 
                             "#text"
                     ).getNodeValue();        

            if ( tmpVal == null )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { "null", "PASSWORDPROMPT" }
                );
            }
            // PASSWORDPROMPT is optional. When present it follows the same Boolean(String) rule as
            // ENCRYPTION, so only "true" in any case gives TRUE.
            _admin.put("PASSWORDPROMPT", new Boolean(tmpVal));
        }


        //
        // PASSWORDRECOVERY -- must validate
        //

        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"PASSWORDRECOVERY"), 
                         "#text"
                 ).getNodeValue();        

        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "PASSWORDRECOVERY" }
            );
        }
        // The value is trimmed and upper-cased before validation, so " yes " reaches
        // getValidBooleanValue as "YES". PASSWORDRECOVERY is stored before EMAILPORT is checked.
        _admin.put(
            "PASSWORDRECOVERY",
            AuthenConstants.getValidBooleanValue(tmpVal.trim().toUpperCase())
        );


        //
        // LAST_PASS_CHANGE
        //

        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode (
                             curNode, "LAST_PASS_CHANGE"
                         ), 
                         "#text"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "LAST_PASS_CHANGE" }
            );
        }
        _admin.put("LAST_PASS_CHANGE", tmpVal);
        
        
        //
        // EMAILID
        //

        tmpVal = getChildNodeTextValue(curNode, "EMAILID");

        _admin.put("EMAILID", tmpVal);
        

        //
        // EMAILPORT
        //

        tmpVal = getChildNodeTextValue(curNode, "EMAILPORT");

        // An empty EMAILPORT is stored as the String "-1", while a parsed port is stored as an
        // Integer. Readers must accept both types.
        if ( tmpVal.equals("") )
        {
            _admin.put("EMAILPORT", "-1");
        }
        else
        {
            tmpVal = tmpVal.trim();

            int tmpInt = 0;
            try
            {
                tmpInt = Integer.parseInt ( tmpVal );
            }
            catch ( NumberFormatException nfe )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] {
                        "(" + tmpVal + ")",
                        "EMAILPORT"
                    }
                );                
            }
            // Zero or a negative port is rejected only while password recovery is enabled.
            // Otherwise a port such as 0 is stored as given.
            if ( isPasswordRecoveryEnabled() && tmpInt <= 0 )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { tmpVal, "EMAILPORT" }
                );
            }
            _admin.put("EMAILPORT", new Integer(tmpInt));
        }



        //
        // SMTPSERVER
        //

        tmpVal = getChildNodeTextValue(curNode, "SMTPSERVER");

        _admin.put("SMTPSERVER", tmpVal);
        
        
        //
        // OSGROUP
        //
        tmpVal = "";
        Node osGrpNode = XMLUtil.getChildNode(curNode,"OSGROUP");
        if ( osGrpNode != null ) 
        {
            osGrpNode = XMLUtil.getChildNode(osGrpNode, "#text");
            if ( osGrpNode != null ) 
            {
                tmpVal = osGrpNode.getNodeValue();
            }
        }
        _admin.put("OSGROUP", tmpVal);
        
        
        
        
    }


    /* ----- setDataStoreParams
     */
    private void setDataStoreParams ( ) throws SecurityAuthenException
    {
        Node           curNode;


        //
        // find the DATASTORE node
        //
        curNode = XMLUtil.getChildNode(_doc,          "AUTHEN");
        curNode = XMLUtil.getChildNode(curNode,       "CONFIG");
        curNode = XMLUtil.getChildNode(curNode,       "DATASTORE");

        String         tmpVal = null;
        String         tmpValidatedVal = null;


        //
        // "PROTO" element (child of DATASTORE)
        //
        if ( XMLUtil.getChildNode(
                XMLUtil.getChildNode(curNode, "PROTO"), "#text") != null )
        {
           tmpVal = XMLUtil.getChildNode (
                            XMLUtil.getChildNode(curNode, "PROTO"), 
                            "#text"
                    ).getNodeValue();   

        }
        else
        {
            tmpVal = "";
        }
        _datastore.put("PROTO", tmpVal);
        
        //
        // "RMCONFIG" element (child of DATASTORE) -- if missing, do not 
        // process child elements
        //


        Node rmCfgNode = XMLUtil.getChildNode(curNode, "RMCONFIG");
        // Without RMCONFIG, none of NAME, PROVIDER_URL, INITIAL_CONTEXT_FACTORY, ROOTDN, PRIVUSER
        // or LDAP_PASS is put, and _rmConfig is set to false.
        if ( rmCfgNode != null ) 
        {

            //
            // name (child of "RMCONFIG")
            //
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(rmCfgNode, "NAME"), 
                             "#text"
                     ).getNodeValue();
            if ( tmpVal == null )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { "null", "NAME" }
                );
            }
            _datastore.put("NAME", tmpVal);


            //
            // PROVIDER_URL (child of "RMCONFIG")
            //

            tmpVal = XMLUtil.getChildNode (
                            XMLUtil.getChildNode(rmCfgNode, "PROVIDER_URL"), 
                            "#text"
                        ).getNodeValue();
            if ( tmpVal == null )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { "null", "PROVIDER_URL" }
                );
            }
            _datastore.put("PROVIDER_URL", tmpVal);
            
            
            //
            // INITIAL_CONTEXT_FACTORY (child of "RMCONFIG")
            //
            
            tmpVal = XMLUtil.getChildNode (
                     XMLUtil.getChildNode(rmCfgNode, "INITIAL_CONTEXT_FACTORY"),
                     "#text"
                 ).getNodeValue();
            if ( tmpVal == null )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { "null", "INITIAL_CONTEXT_FACTORY" }
                );
            }
            _datastore.put("INITIAL_CONTEXT_FACTORY", tmpVal);


            //
            // ROOTDN (child of "RMCONFIG") 
            //
            // not read for a 1.0 authen.dat
            //

            if ( !_version.equals(AUTH_DAT_VERSION_1_0) )
            {
                tmpVal = XMLUtil.getChildNode (
                                 XMLUtil.getChildNode(rmCfgNode, "ROOTDN"), 
                                 "#text"
                         ).getNodeValue();
                if ( tmpVal == null )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] { "null", "ROOTDN" }
                    );
                }
                _datastore.put("ROOTDN", tmpVal);
            }

            
            //
            // PRIVUSER (child of "RMCONFIG")
            //
            
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(rmCfgNode, "PRIVUSER"), 
                             "#text"
                     ).getNodeValue();
            if ( tmpVal == null )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { "null", "PRIVUSER" }
                );
            }
            _datastore.put("PRIVUSER", tmpVal);
            
            
            //
            // PASS (child of "RMCONFIG")
            //
            
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(rmCfgNode, "PASS"), 
                             "#cdata-section"
                     ).getNodeValue();
            if ( tmpVal == null )
            {
                throw new SecurityAuthenException(
                    "security.authen.BAD_CFG_ATTR_VALUE",
                    new String[] { "null", "LDAP_PASS" }
                );
            }
            // The RMCONFIG PASS element is stored as char[] under LDAP_PASS, not under PASS.
            _datastore.put("LDAP_PASS", tmpVal.toCharArray());


            _rmConfig = true;           
        }
        else
        {
            _rmConfig = false;
        }


    }
   
 
    /* ----- setDBDataStoreParams
     */
    private void setDBDataStoreParams ( ) throws SecurityAuthenException
    {

        // DBCONFIG is read only when needsUpgrade reports false for 2.0 against the stored
        // version. Otherwise _dbdatastore stays as it was.
        if ( !needsUpgrade(AUTH_DAT_VERSION_2_0, _version) )
        {

            //
            // find the DATASTORE node
            //
            Node           curNode = XMLUtil.getChildNode(_doc,    "AUTHEN");
            curNode = XMLUtil.getChildNode(curNode, "CONFIG");
            curNode = XMLUtil.getChildNode(curNode, "DATASTORE");

            String         tmpVal = null;


            //
            // "DBCONFIG" element (child of DATASTORE) -- if missing, do not 
            // process child elements
            //

            Node dbCfgNode = XMLUtil.getChildNode(curNode, "DBCONFIG");
            if ( dbCfgNode != null ) 
            {

                //
                // DBPRIVUSER (child of "DBCONFIG")
                //

                tmpVal = XMLUtil.getChildNode (
                                 XMLUtil.getChildNode(dbCfgNode, "DBPRIVUSER"), 
                                 "#text"
                         ).getNodeValue();
                if ( tmpVal == null )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] { "null", "DBPRIVUSER" }
                    );
                }
                _dbdatastore.put("DBPRIVUSER", tmpVal);

                
                //
                // DBPASS (child of "DBCONFIG")
                //

                tmpVal = XMLUtil.getChildNode (
                                 XMLUtil.getChildNode(dbCfgNode, "DBPASS"), 
                                 "#cdata-section"
                         ).getNodeValue();
                if ( tmpVal == null )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] { "null", "DBPASS" }
                    );
                }
                _dbdatastore.put("DBPASS", tmpVal.toCharArray());


                // _dbConfig is only ever set to true in this method. When DBCONFIG is absent or
                // the version gate fails, it keeps whatever value it already had.
                _dbConfig = true;           
            }

        }
    }
    

    /* ----- setProvisionCfg
     */
    private void setProvisionCfg ( ) throws SecurityAuthenException
    {

        // PROVISION is read only when needsUpgrade reports false for 2.1 against the stored
        // version. When it is skipped, AUTO_PROVISION is never put and getAutoProvisionType
        // returns null.
        if ( !needsUpgrade(AUTH_DAT_VERSION_2_1, _version) )
        {

            //
            // find the DATASTORE node
            //
            Node           curNode = XMLUtil.getChildNode(_doc,    "AUTHEN");
            curNode = XMLUtil.getChildNode(curNode, "CONFIG");
            curNode = XMLUtil.getChildNode(curNode, "DATASTORE");

            String         tmpVal = null;


            //
            // "PROVISION" element (child of DATASTORE) -- if missing, do not 
            // process child elements
            //

            Node provCfgNode = XMLUtil.getChildNode(curNode, "PROVISION");
            if ( provCfgNode != null ) 
            {

                //
                // AUTO_PROVISION (child of "PROVISION")
                //

                tmpVal = XMLUtil.getChildNode (
                                 XMLUtil.getChildNode(provCfgNode, "AUTO_PROVISION"), 
                                 "#text"
                         ).getNodeValue();
                if ( tmpVal == null )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] { "null", "AUTO_PROVISION" }
                    );
                }
                _prov.put("AUTO_PROVISION", tmpVal);
              
                _provConfig = true;           
            }

        }
    }


    /* ----- getAutoProvisionType 
     */
    String getAutoProvisionType()
    {    
        return (String)_prov.get("AUTO_PROVISION");
    } 
    

    /* ----- isAutoProvisionOn  
     */
    boolean isAutoProvisionOn()
    {    
        // Any stored value other than exactly "OFF" counts as on. The match is case-sensitive, so
        // "off" or "NONE" returns true. A missing key returns false.
        if ((_prov.get("AUTO_PROVISION") != null)
         && (!"OFF".equals((String)_prov.get("AUTO_PROVISION"))))
        {
            return true;
        }
        return false;
    }
    
    /*----- setSSOParams
     */
    private void setSSOParams ( ) throws SecurityAuthenException
    {
        Node         curNode;


        //
        // find the SSO node
        //
        curNode = XMLUtil.getChildNode(_doc,    "AUTHEN");
        curNode = XMLUtil.getChildNode(curNode, "CONFIG");
        curNode = XMLUtil.getChildNode(curNode, "SSO");

        String         tmpVal = null;
        String         tmpValidatedVal = null;


        //
        // 'PROTO'
        //
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"PROTO"), 
                         "#text"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "PROTO" }
            );
        }
        // The value is trimmed and upper-cased before lookup, and the validated result is stored
        // rather than the raw text. For example " http " is stored in the form getValidProtocol
        // returns for "HTTP".
        tmpValidatedVal = AuthenConstants.getValidProtocol(tmpVal.trim().toUpperCase());
        if ( tmpValidatedVal == null ) 
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { tmpVal, "PROTO" }
            );
        }
        _sso.put("PROTO", tmpValidatedVal);
        

        //
        // KEYSTOREDATA -- for 1.0 we can expect "#text", for other versions
        // #cdata-section.
        //

        if ( _version.equals(AUTH_DAT_VERSION_1_0) )
        {
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(curNode,"KEYSTOREDATA"), 
                             "#text"
                     ).getNodeValue();
        }
        else
        {
            tmpVal = XMLUtil.getChildNode (
                             XMLUtil.getChildNode(curNode,"KEYSTOREDATA"), 
                             "#cdata-section"
                     ).getNodeValue();   
        }
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "KEYSTOREDATA" }
            );
        }

        
        _sso.put("KEYSTOREDATA", tmpVal.trim());
        

        //
        // SSO_SERVICE
        //
        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode, "SSO_SERVICE"), 
                         "#text"
                 ).getNodeValue();
        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "SSO_SERVICE" }
            );
        }
        
        _sso.put("SSO_SERVICE", tmpVal);

        
        //
        // SESSIONTO
        //

        tmpVal = XMLUtil.getChildNode (
                         XMLUtil.getChildNode(curNode,"SESSIONTO"), 
                         "#text"
                 ).getNodeValue();

        if ( tmpVal == null )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { "null", "SESSIONTO" }
            );
        }

        tmpVal = tmpVal.trim();
        
        int tmpInt = 0;
        try
        {
            tmpInt = Integer.parseInt ( tmpVal );
        }
        catch ( NumberFormatException nfe )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] {
                    "(" + tmpVal + ")",
                    "SESSIONTO"
                }
            );                
        }

        // Zero is accepted as a session timeout; only negative values are rejected.
        if ( tmpInt < 0 )
        {
            throw new SecurityAuthenException(
                "security.authen.BAD_CFG_ATTR_VALUE",
                new String[] { tmpVal, "SESSIONTO" }
            );
        }

        
        _sso.put("SESSIONTO", new Integer(tmpInt));

        // curNode is reassigned from the SSO node to its child here, so any read of another SSO
        // child must come before this line.
        curNode = XMLUtil.getChildNode(curNode, "ORPHAN_SESSION_TIMEOUT");
        // ORPHAN_SESSION_TIMEOUT is optional. An element with no text child is skipped without
        // error; when present, it follows the same parse and non-negative rules as SESSIONTO.
        if ( curNode != null ) 
        {
            curNode = XMLUtil.getChildNode(curNode, "#text");
            if ( curNode != null ) 
            {
                tmpVal = curNode.getNodeValue();
                if ( tmpVal == null )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] { "null", "ORPHAN_SESSION_TIMEOUT" }
                    );
                }
        
                tmpVal = tmpVal.trim();
                
                tmpInt = 0;
                try
                {
                    tmpInt = Integer.parseInt ( tmpVal );
                }
                catch ( NumberFormatException nfe )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] {
                            "(" + tmpVal + ")",
                            "ORPHAN_SESSION_TIMEOUT"
                        }
                    );                
                }
        
                if ( tmpInt < 0 )
                {
                    throw new SecurityAuthenException(
                        "security.authen.BAD_CFG_ATTR_VALUE",
                        new String[] { tmpVal, "ORPHAN_SESSION_TIMEOUT" }
                    );
                }
                
                _sso.put("ORPHAN_SESSION_TIMEOUT", new Integer(tmpInt));
            }

        }
    }


}
