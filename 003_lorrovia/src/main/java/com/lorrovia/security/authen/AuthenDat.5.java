package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.DomFactory;
import com.lorrovia.security.common.InputValidator;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Class that is used to read local configuration from a local file called authen.dat
 */
public final class AuthenDat implements InputValidator, java.io.Serializable
{

    private String _version;

    private HashMap<Object,Object> _server;
    private HashMap<Object,Object> _datastore;
    private HashMap<Object,Object> _dbdatastore;
    private HashMap<Object,Object> _admin;
    private HashMap<Object,Object> _sso;
    private HashMap _prov;
    private String _cfgpath;
    
    // 1.0 file version constant.
    static final String AUTH_DAT_VERSION_1_0 = "1.0".intern();
    
    /**
    * Generates the XML Document for this class object.
    * @param fIncludeHeaderComments  TRUE if comments should be added, else FALSE
    * @return generated Java XML file Document for the configuration
    * @throws SecurityAuthenException when an error occurs
    */
    private Document createDom(boolean fIncludeHeaderComments) throws SecurityAuthenException
    {
        Element obj = null;
        Document objLstDoc = null;
        
        // First, create an empty in-Memory XML
        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            objLstDoc = docBuilder.newDocument();
        }catch(Exception e){
            throw new SecurityAuthenException(this, "security.authendat.ERRORINCREATEDOM", new Object[]{"createDom", ""}, e);
        }

        Element root = objLstDoc.createElement("AUTHEN");
        objLstDoc.appendChild(root);
        
        obj = objLstDoc.createElement("VERSION");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, _version));
        root.appendChild(obj);

        Element cfg = objLstDoc.createElement("CONFIG");
        root.appendChild(cfg);
        
        if(fIncludeHeaderComments)
        {
            Comment comment = objLstDoc.createComment("######################################################################");
            cfg.getParentNode().insertBefore(comment, cfg);
            comment = objLstDoc.createComment("# System managed configuration.                                      #");
            cfg.getParentNode().insertBefore(comment, cfg);
            comment = objLstDoc.createComment("# CAUTION: DO NOT EDIT MANUALLY                                      #");
            cfg.getParentNode().insertBefore(comment, cfg);
            
            String dateTimeStr = DateFormat.getDateInstance(DateFormat.FULL).format(new Date());
            char[] tmpArr = null;
            tmpArr = new char[60 - dateTimeStr.length()];
            Arrays.fill(tmpArr, ' ');
            comment = objLstDoc.createComment("# Dated: " + dateTimeStr + new String(tmpArr) + "#");
            
            cfg.getParentNode().insertBefore(comment, cfg);
            comment = objLstDoc.createComment("######################################################################");
            cfg.getParentNode().insertBefore(comment, cfg);
        }

        Element authServer = objLstDoc.createElement("AUTH_SERVER");
        cfg.appendChild(authServer);
        
        obj = objLstDoc.createElement("PROVIDER");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._server.get("PROVIDER")));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("ENCRYPTION");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("ENCRYPTION").toString()));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("PBEALGO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._server.get("PBEALGO")));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("SYMALGO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._server.get("SYMALGO")));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("SYMALGOSIZE");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("SYMALGOSIZE").toString()));
        authServer.appendChild(obj);

        // Encryption mode and padding are written only when a mode is set
        if (this._server.get("SYMALGOMODE") != null) {
            obj = objLstDoc.createElement("SYMALGOMODE");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("SYMALGOMODE").toString()));
            authServer.appendChild(obj);
            
            obj = objLstDoc.createElement("SYMALGOPADDING");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("SYMALGOPADDING").toString()));
            authServer.appendChild(obj);
        }
        
        obj = objLstDoc.createElement("PDATA");
        obj.appendChild(objLstDoc.createCDATASection((String) this._server.get("PDATA")));
        authServer.appendChild(obj);
                
        obj = objLstDoc.createElement("SYMDATA");
        obj.appendChild(objLstDoc.createCDATASection((String) this._server.get("SYMDATA")));
        authServer.appendChild(obj);
                
        obj = objLstDoc.createElement("KSDATA");
        obj.appendChild(objLstDoc.createCDATASection((String) this._server.get("KSDATA")));
        authServer.appendChild(obj);
        
        Element admin = objLstDoc.createElement("ADMIN");
        cfg.appendChild(admin);
        
        obj = objLstDoc.createElement("OSLOGIN");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("OSLOGIN")));
        admin.appendChild(obj);

        obj = objLstDoc.createElement("PASS");
        obj.appendChild(objLstDoc.createCDATASection(new String((char[])(char[])this._admin.get("SSO_CONF_PASSWORD"))));
        admin.appendChild(obj);

        obj = objLstDoc.createElement("PASSWORDPROMPT");
        if (this._admin.get("PASSWORDPROMPT") == null) {
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, "TRUE"));
        } else {
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, 
                this._admin.get("PASSWORDPROMPT").toString()));
        }
        
        admin.appendChild(obj);

        obj = objLstDoc.createElement("LAST_PASS_CHANGE");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, 
                                               DateFormat.getDateTimeInstance().format(new Date())));
        admin.appendChild(obj);

        
        obj = objLstDoc.createElement("OSGROUP");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("OSGROUP")));
        admin.appendChild(obj);

        // Store the last value of the admin passwordRecoveryOnFlag.
        obj = objLstDoc.createElement("PASSWORDRECOVERY");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, 
                (isPasswordRecoveryEnabled() ? "ON" : "OFF")));
        admin.appendChild(obj);

        // Store the last value of the admin emailID.
        obj = objLstDoc.createElement("EMAILID");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("EMAILID")));
        admin.appendChild(obj);
        
        // Store the last value of the admin emailPort.
        obj = objLstDoc.createElement("EMAILPORT");
        Object emailPort = this._admin.get("EMAILPORT");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (emailPort == null ? null : emailPort.toString())));
        admin.appendChild(obj);
        
        // Store the last value of the admin smtpServer.
        obj = objLstDoc.createElement("SMTPSERVER");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("SMTPSERVER")));
        admin.appendChild(obj);
        
        Element dataStore = objLstDoc.createElement("DATASTORE");
        cfg.appendChild(dataStore);
        
        if(this._prov.size() > 0){
            Element prov = objLstDoc.createElement("PROVISION");
            dataStore.appendChild(prov);
            
            obj = objLstDoc.createElement("AUTO_PROVISION");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String)this._prov.get("AUTO_PROVISION")));
            prov.appendChild(obj);
        }
        
        // Persist the DB config only if a DB user is present.
        if(this._dbdatastore.get("DBPRIVUSER") != null){
            Element dbConfig = objLstDoc.createElement("DBCONFIG");
            dataStore.appendChild(dbConfig);
            
            obj = objLstDoc.createElement("DBPRIVUSER");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._dbdatastore.get("DBPRIVUSER")));
            dbConfig.appendChild(obj);
            
            obj = objLstDoc.createElement("DBPASS");
            obj.appendChild(objLstDoc.createCDATASection(new String((char[])(char[])this._dbdatastore.get("DBPASS"))));
            dbConfig.appendChild(obj);
        }
        
        obj = objLstDoc.createElement("PROTO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("PROTO")));
        dataStore.appendChild(obj);
                
        Element sso = objLstDoc.createElement("SSO");
        cfg.appendChild(sso);
        
        obj = objLstDoc.createElement("PROTO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._sso.get("PROTO")));
        sso.appendChild(obj);
        
        
        obj = objLstDoc.createElement("KEYSTOREDATA");
        // For 1.0 files, the keystore data is not in CDATA format
        if (this._version.equals(AUTH_DAT_VERSION_1_0)) {
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._sso.get("KEYSTOREDATA")));
        } else {
            obj.appendChild(objLstDoc.createCDATASection((String) this._sso.get("KEYSTOREDATA")));
        }
        
        sso.appendChild(obj);
                
        obj = objLstDoc.createElement("SSO_SERVICE");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._sso.get("SSO_SERVICE")));
        sso.appendChild(obj);
        
        obj = objLstDoc.createElement("SESSIONTO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, ""+getSessionTimeOut()));
        sso.appendChild(obj);

        // Store the last value of the orphan session timeout in the dat file.
        obj = objLstDoc.createElement("ORPHAN_SESSION_TIMEOUT");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, ""+getOrphanSessionTimeOut()));
        sso.appendChild(obj);
        
        return objLstDoc;
    }
    
    /**
    * Generates the XML Document for this class object.
    * @param fIncludeHeaderComments  TRUE if comments should be added, else FALSE
    * @return generated Java XML file Document for the configuration
    * @throws SecurityAuthenException when an error occurs
    */
    private Document createDomPre2_3(boolean fIncludeHeaderComments) throws SecurityAuthenException
    {
        Element obj = null;
        Document objLstDoc = null;
        
        // First, create an empty in-Memory XML
        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            objLstDoc = docBuilder.newDocument();
        }catch(Exception e){
            throw new SecurityAuthenException(this, "security.authendat.ERRORINCREATEDOM", new Object[]{"createDomPre2_3", ""}, e);
        }

        Element root = objLstDoc.createElement("AUTHEN");
        objLstDoc.appendChild(root);
        
        obj = objLstDoc.createElement("VERSION");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, _version));
        root.appendChild(obj);

        Element cfg = objLstDoc.createElement("CONFIG");
        root.appendChild(cfg);
        
        if(fIncludeHeaderComments)
        {
            Comment comment = objLstDoc.createComment("######################################################################");
            cfg.getParentNode().insertBefore(comment, cfg);
            comment = objLstDoc.createComment("# System managed configuration.                                      #");
            cfg.getParentNode().insertBefore(comment, cfg);
            comment = objLstDoc.createComment("# CAUTION: DO NOT EDIT MANUALLY                                      #");
            cfg.getParentNode().insertBefore(comment, cfg);
            
            String dateTimeStr = DateFormat.getDateInstance(DateFormat.FULL).format(new Date());
            char[] tmpArr = null;
            tmpArr = new char[60 - dateTimeStr.length()];
            Arrays.fill(tmpArr, ' ');
            comment = objLstDoc.createComment("# Dated: " + dateTimeStr + new String(tmpArr) + "#");
            
            cfg.getParentNode().insertBefore(comment, cfg);
            comment = objLstDoc.createComment("######################################################################");
            cfg.getParentNode().insertBefore(comment, cfg);
        }

        Element authServer = objLstDoc.createElement("AUTH_SERVER");
        cfg.appendChild(authServer);
        
        obj = objLstDoc.createElement("PROVIDER");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._server.get("PROVIDER")));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("ENCRYPTION");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("ENCRYPTION").toString()));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("PBEALGO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._server.get("PBEALGO")));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("SYMALGO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._server.get("SYMALGO")));
        authServer.appendChild(obj);
        
        obj = objLstDoc.createElement("SYMALGOSIZE");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("SYMALGOSIZE").toString()));
        authServer.appendChild(obj);

        // Encryption mode and padding are written only when a mode is set
        if (this._server.get("SYMALGOMODE") != null) {
            obj = objLstDoc.createElement("SYMALGOMODE");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("SYMALGOMODE").toString()));
            authServer.appendChild(obj);
            
            obj = objLstDoc.createElement("SYMALGOPADDING");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, this._server.get("SYMALGOPADDING").toString()));
            authServer.appendChild(obj);
        }
        
        obj = objLstDoc.createElement("PDATA");
        obj.appendChild(objLstDoc.createCDATASection((String) this._server.get("PDATA")));
        authServer.appendChild(obj);
                
        obj = objLstDoc.createElement("SYMDATA");
        obj.appendChild(objLstDoc.createCDATASection((String) this._server.get("SYMDATA")));
        authServer.appendChild(obj);
                
        obj = objLstDoc.createElement("KSDATA");
        obj.appendChild(objLstDoc.createCDATASection((String) this._server.get("KSDATA")));
        authServer.appendChild(obj);
        
        Element admin = objLstDoc.createElement("ADMIN");
        cfg.appendChild(admin);
        
        obj = objLstDoc.createElement("OSLOGIN");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("OSLOGIN")));
        admin.appendChild(obj);

        obj = objLstDoc.createElement("PASS");
        obj.appendChild(objLstDoc.createCDATASection(new String((char[])(char[])this._admin.get("SSO_CONF_PASSWORD"))));
        admin.appendChild(obj);

        obj = objLstDoc.createElement("PASSWORDPROMPT");
        if (this._admin.get("PASSWORDPROMPT") == null) {
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, "TRUE"));
        } else {
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, 
                this._admin.get("PASSWORDPROMPT").toString()));
        }
        
        admin.appendChild(obj);

        obj = objLstDoc.createElement("LAST_PASS_CHANGE");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, 
                                               DateFormat.getDateTimeInstance().format(new Date())));
        admin.appendChild(obj);

        obj = objLstDoc.createElement("OSGROUP");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("OSGROUP")));
        admin.appendChild(obj);

        // Store the last value of the admin passwordRecoveryOnFlag.
        obj = objLstDoc.createElement("PASSWORDRECOVERY");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, 
                (isPasswordRecoveryEnabled() ? "ON" : "OFF")));
        admin.appendChild(obj);

        // Store the last value of the admin emailID.
        obj = objLstDoc.createElement("EMAILID");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("EMAILID")));
        admin.appendChild(obj);
        
        // Store the last value of the admin emailPort.
        obj = objLstDoc.createElement("EMAILPORT");
        Object emailPort = this._admin.get("EMAILPORT");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc,  (emailPort == null ? null : emailPort.toString())));
        admin.appendChild(obj);
        
        // Store the last value of the admin smtpServer.
        obj = objLstDoc.createElement("SMTPSERVER");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._admin.get("SMTPSERVER")));
        admin.appendChild(obj);
        
        Element dataStore = objLstDoc.createElement("DATASTORE");
        cfg.appendChild(dataStore);
        
        // <RMCONFIG>
        Element rmConfig = objLstDoc.createElement("RMCONFIG");
        dataStore.appendChild(rmConfig);
        
        obj = objLstDoc.createElement("NAME");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("NAME")));
        rmConfig.appendChild(obj);
        
        obj = objLstDoc.createElement("PROVIDER_URL");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("PROVIDER_URL")));
        rmConfig.appendChild(obj);
                
        obj = objLstDoc.createElement("INITIAL_CONTEXT_FACTORY");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("INITIAL_CONTEXT_FACTORY")));
        rmConfig.appendChild(obj);
        
        obj = objLstDoc.createElement("PRIVUSER");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("PRIVUSER")));
        rmConfig.appendChild(obj);
                    
        obj = objLstDoc.createElement("PASS");
        obj.appendChild(objLstDoc.createCDATASection(new String((char[])(char[])this._datastore.get("LDAP_PASS"))));
        rmConfig.appendChild(obj);
                
        obj = objLstDoc.createElement("ROOTDN");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("ROOTDN")));
        rmConfig.appendChild(obj);
        // </RMCONFIG>
        
        if(this._prov.size() > 0){
            Element prov = objLstDoc.createElement("PROVISION");
            dataStore.appendChild(prov);
            
            obj = objLstDoc.createElement("AUTO_PROVISION");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String)this._prov.get("AUTO_PROVISION")));
            prov.appendChild(obj);
        }
        
        // Persist the DB config only if a DB user is present.
        if(this._dbdatastore.get("DBPRIVUSER") != null){
            Element dbConfig = objLstDoc.createElement("DBCONFIG");
            dataStore.appendChild(dbConfig);
            
            obj = objLstDoc.createElement("DBPRIVUSER");
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._dbdatastore.get("DBPRIVUSER")));
            dbConfig.appendChild(obj);
            
            obj = objLstDoc.createElement("DBPASS");
            obj.appendChild(objLstDoc.createCDATASection(new String((char[])(char[])this._dbdatastore.get("DBPASS"))));
            dbConfig.appendChild(obj);
        }
        
        obj = objLstDoc.createElement("PROTO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._datastore.get("PROTO")));
        dataStore.appendChild(obj);
                
        Element sso = objLstDoc.createElement("SSO");
        cfg.appendChild(sso);
        
        obj = objLstDoc.createElement("PROTO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._sso.get("PROTO")));
        sso.appendChild(obj);
        
        
        obj = objLstDoc.createElement("KEYSTOREDATA");
        // For 1.0 files, the keystore data is not in CDATA format
        if (this._version.equals(AUTH_DAT_VERSION_1_0)) {
            obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._sso.get("KEYSTOREDATA")));
        } else {
            obj.appendChild(objLstDoc.createCDATASection((String) this._sso.get("KEYSTOREDATA")));
        }
        
        sso.appendChild(obj);
                
        obj = objLstDoc.createElement("SSO_SERVICE");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, (String) this._sso.get("SSO_SERVICE")));
        sso.appendChild(obj);
        
        obj = objLstDoc.createElement("SESSIONTO");
        obj.appendChild(XMLUtil.createTextNode(objLstDoc, ""+getSessionTimeOut()));
        sso.appendChild(obj);
        
        return objLstDoc;
    }
    
    /**Reads the XML Document for this class object as an input file.
    *
    * @param inputFile  Java File object
    * @return XML Document (Document object)
    * @throws SecurityAuthenException when an error occurs
    */
    private Document readDom(File inputFile) throws SecurityAuthenException
    {
        Document xmlDoc = null;

        if(!inputFile.exists())
        {
            throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.FILE_OP_FAILED",
                                                          new String[]{"OPEN",  inputFile.toString()}));
        }

        try
        {
            xmlDoc = DomFactory.parse(new InputSource(new FileInputStream(inputFile)));
            if(xmlDoc == null){
                throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.MISSING_VALUE_FOR_ARG", "xmlDoc"));
            }
        }
        catch(Exception e){
            throw new SecurityAuthenException(new Message(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO", inputFile.getName()), e);
        }
        
        return xmlDoc;
    }

    /**
    * Persists the configuration to the authen.dat file in the given directory.
    * @param dirPath Path where the authen.dat file is written
    * @throws GeneralLawsonSecurityException when an error occurs 
    */
    private void persist (String dirPath) throws GeneralLawsonSecurityException
    {
        _cfgpath = dirPath + File.separator + "authen.dat";

       persist();
    }


}
