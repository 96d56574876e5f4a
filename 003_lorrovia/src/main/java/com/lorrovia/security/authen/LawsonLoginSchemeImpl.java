package com.lorrovia.security.authen;

import com.lorrovia.common.util.LocaleFactory;
import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.Util;
import com.lorrovia.security.common.XMLUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.ISecurityRequestContext;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.ProgrammaticSecurityRequestContext;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.AuthenticationRetryAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.interfaces.managers.LawsonActorManager;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.interfaces.managers.RemoteDesktopProxy;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * LawsonLoginScheme model class
 */
public class LawsonLoginSchemeImpl extends AbstractLawsonModel implements ILawsonLoginScheme
{
    /**
     * @exclude
     * @hide
     */
    public static final String WhatStr = "@(#)$Header$";

    /**
     * @exclude
     * @hide
     */
    static final long serialVersionUID = 55443678901239L;

    /**
     * @exclude
     * @hide
     */
    public LawsonLoginSchemeImpl()
    {
        super();
    }

    /**
     * @exclude
     * @hide
     */
    public LawsonLoginSchemeImpl(Map fieldMap)
    {
        super();

        // With no map, every field stays unset and the three Min lists and the NT domain list
        // remain null.
        if(fieldMap == null)
        {
            return;
        }

        setName((String)fieldMap.get("LoginScheme"));
        setDescription((String)fieldMap.get("Description"));
        setSchemeType((String)fieldMap.get("SchemeType"));
        
        // Below code contain all the required processing for Minimum Lists;        
        int size = 0;
        String fieldName;
        String fieldValue;
        StringBuffer strBuf = null; 
        // The map must hold MinCredArrSize. A missing entry throws NullPointerException when the
        // Integer is unboxed, and the same holds for MinIdentArrSize and MinOtherArrSize below.
        size = (Integer)fieldMap.get("MinCredArrSize");
        strBuf = new StringBuffer();

        for (int i = 0; i < size; i++) 
                {
                        fieldName = "MinCredAttributes.MinCredAttribute["+i+"]";
                    fieldValue = (String)fieldMap.get(fieldName);
                    if (i == 0) 
                    { 
                        strBuf.append(fieldValue);
                    } 
                    else 
                    {
                        strBuf.append("," + fieldValue);
                    }    
                // The incoming map numbers these keys from 0, but the model stores them from 1.
                // "MinCredAttribute[0]" from the map is stored as "MinCredAttribute[1]". Only
                // indices 1 to 10 are kept by the setter, so entries past the tenth still reach
                // the joined list but are not stored.
                setMinCredAttribute(i+1,fieldValue);            
            }
        // Values are joined with commas in map order. "a" and "b" give "a,b", a size of 0 gives
        // "", and a missing value is appended as the text "null".
        _minCredAttrList = strBuf.toString();

        size = (Integer)fieldMap.get("MinIdentArrSize");
        strBuf = new StringBuffer();

        for (int i = 0; i < size; i++) 
            {
                        fieldName = "MinIdentAttributes.MinIdentAttribute["+i+"]";
                    fieldValue = (String)fieldMap.get(fieldName);
                    if (i == 0) 
                    { 
                        strBuf.append(fieldValue);
                    } 
                    else 
                    {
                        strBuf.append("," + fieldValue);
                    }    
                setMinIdentAttribute(i+1,fieldValue);           
            }
        _minIdentAttrList = strBuf.toString();

        size = (Integer)fieldMap.get("MinOtherArrSize");
        strBuf = new StringBuffer();

        for (int i = 0; i < size; i++) 
            {
                        fieldName = "MinOtherAttributes.MinOtherAttribute["+i+"]";
                    fieldValue = (String)fieldMap.get(fieldName);
                    if (i == 0) 
                    { 
                        strBuf.append(fieldValue);
                    } 
                    else 
                    {
                        strBuf.append("," + fieldValue);
                    }    
                setMinOtherAttribute(i+1,fieldValue);           
            }
        _minOtherAttrList = strBuf.toString();

        setAllowedServiceTypes((String)fieldMap.get("AllowedServiceTypes"));
        // These must be Boolean objects in the map; any other type fails the cast with
        // ClassCastException.
        setSupportsTimeOut((Boolean)fieldMap.get("SupportsTimeOut"));
        setSupportsSessions((Boolean)fieldMap.get("SupportsSessions"));

        setLoginProcedure((String)fieldMap.get("LoginProcedure"));

        setProvider((String)fieldMap.get("LDAPBindProperties.Provider"));
        setCtxFactory((String)fieldMap.get("LDAPBindProperties.CtxFactory"));
        setRDN((String)fieldMap.get("LDAPBindProperties.RDN"));
        setNamingAttr((String)fieldMap.get("LDAPBindProperties.NamingAttr"));
        
        // Set NT Domain List
        setNTDomainList(fieldMap);
        // properties to support the DelegatedLoginProcedure
        setDelegatedLoginURL((String)fieldMap.get("DelegatedLoginURL"));
        setDelegatedLogoutURL((String)fieldMap.get("DelegatedLogoutURL"));
        setDelegatedLoggedoutURL((String)fieldMap.get("DelegatedLoggedoutURL"));
        setDelegatedUsernameField((String)fieldMap.get("DelegatedUsernameField"));
        setDelegatedPasswordField((String)fieldMap.get("DelegatedPasswordField"));
        setLoginSuccessfulHeaderKey((String)fieldMap.get("LoginSuccessfulHeaderKey"));
        setLoginSuccessfulHeaderRegex((String)fieldMap.get("LoginSuccessfulHeaderRegex"));
        setLoginSuccessfulResponseRegex((String)fieldMap.get("LoginSuccessfulResponseRegex"));
        setLoginUnsuccessfulHeaderKey((String)fieldMap.get("LoginUnsuccessfulHeaderKey"));
        setLoginUnsuccessfulHeaderRegex((String)fieldMap.get("LoginUnsuccessfulHeaderRegex"));
        setLoginUnsuccessfulResponseRegex((String)fieldMap.get("LoginUnsuccessfulResponseRegex"));
        setLogoutSuccessfulHeaderKey((String)fieldMap.get("LogoutSuccessfulHeaderKey"));
        setLogoutSuccessfulHeaderRegex((String)fieldMap.get("LogoutSuccessfulHeaderRegex"));
        setLogoutSuccessfulResponseRegex((String)fieldMap.get("LogoutSuccessfulResponseRegex"));
    }

    private void setNTDomainList(Map fieldMap)
        {
            // When the array size is missing or out of range, force a size of 10 so that
            // every NTDomain slot, including cleared ones, is processed in the loop below.
            Integer _arrSize = (Integer)fieldMap.get("NTDomainArrSize");
            if((_arrSize == null) || (_arrSize.intValue() <= 0) || (_arrSize.intValue() > 10))
            {
                _arrSize = new Integer(10);
                // The corrected size is stored on this model, not written back into fieldMap.
                this.put("NTDomainArrSize", _arrSize);
            }
        
            // get the size of the array from the fieldMap variable
            int size = _arrSize;
            String fieldName;
            String fieldValue;
            StringBuffer strBuf = new StringBuffer();

            for (int i = 0; i < size; i++)
            {
                int index = i + 1;
                // Unlike the Min lists, NT domain keys in the map are one-based, so the first slot
                // read is "NTDomain.NTDomain[1]".
                fieldName = "NTDomain.NTDomain["+index+"]";
                fieldValue = (String)fieldMap.get(fieldName);
                if (i == 0) {
                    strBuf.append(fieldValue);
                } else {
                    strBuf.append("," + fieldValue);
                }
                // setNTDomain can also raise NTDomainArrSize to the index just written.
                setNTDomain(i+1,fieldValue);
            }
            // The same comma join as the Min lists. Domains "A" and "B" with a size of 2 give
            // "A,B". When the size was forced to 10, every unset slot adds a "null" entry.
            _ntDomainList = strBuf.toString();
    }

    /**
     * @exclude
     * @hide
     */
    public String getMinimumCredentialAttributeList()
    {
        return(_minCredAttrList);
    }

    /**
     * @exclude
     * @hide
     */
    public String getMinimumIdentityAttributeList()
    {
        return(_minIdentAttrList);
    }

    /**
     * @exclude
     * @hide
     */
    public String getMinimumOtherAttributeList()
    {
        return(_minOtherAttrList);
    }

    /**
     * Retrieves the login scheme name.
     *
     * @return  the UID
     */
    public String getName()
    {
        // This name is also the record key returned by getKeys.
        return((String)get("LoginScheme"));
    }

    /**
     * Sets the login scheme name.
     *
     * @param name  the UID
     */
    public void setName(String name)
    {
        put("LoginScheme",name);
    }

    /**
     * Retrieves the login scheme description.
     *
     * @return  the description
     */
    public String getDescription()
    {
        return((String)get("Description"));
    }

    /**
     * Sets the login scheme description.
     *
     * @param description  the description
     */
    public void setDescription(String description)
    {
        put("Description",description);
    }

    /**
     * Retrieves the schemeType.
     *
     * @return  the scheme type
     */
    public String getSchemeType()
    {
        return((String)get("SchemeType"));
    }

    /**
     * Sets the SCHEME_TYPE constant
     *
     * @param schemeType  the SCHEME_TYPE
     */
    public void setSchemeType(String schemeType)
    {
        put("SchemeType",schemeType);
    }

    // 1: AllowedServiceTypes

    /**
     * Retrieves the AllowedServiceTypes.
     * 
     * @return the services this login scheme is allowed for
     */
    public String getAllowedServiceTypes()
    {
        return((String)get("AllowedServiceTypes"));
    }

    /**
     * Sets the allowed service types
     *
     * @param allowedServiceTypes  the Allowed Service Types String 
     */
    public void setAllowedServiceTypes(String allowedServiceTypes)
    {
        put("AllowedServiceTypes", allowedServiceTypes);
    }

    // 2: SupportsTimeOut

    /**
     * Retrieves the Supports Timeout TRUE if timeout supported
     * @return  Boolean TRUE if timeout are supported
     */
    public Boolean getSupportsTimeOut()
    {
        return((Boolean)get("SupportsTimeOut"));
    }

    /**
     * Sets the Supports Timeout Flag
     *
     * @param supportsTimeOut Boolean TRUE if Timeout is supported
     */
    public void setSupportsTimeOut(Boolean supportsTimeOut)
    {
        put("SupportsTimeOut",supportsTimeOut);
    }


    // 3: SupportsSessions

    /**
     * Retrieves the Supports Sessions Flag.
     * @return  Boolean TRUE if sessions are supported
     */
    public Boolean getSupportsSessions()
    {
        return((Boolean)get("SupportsSessions"));
    }

    /**
     * Sets the Supports Sessions Flag. See getSupportsSessions for
     * more information.
     * 
     * @param supportsSessions Boolean TRUE if sessions are supported
     *
     */
    public void setSupportsSessions(Boolean supportsSessions)
    {
        put("SupportsSessions",supportsSessions);
    }


    // 4: LoginProcedure

    /**
     * Retrieves the name of the LoginProcedure
     *
     * @return  name the LoginProcedure
     */
    public String getLoginProcedure()
    {
        return((String)get("LoginProcedure"));
    }


    // 5-9: LDAPBindProperties

    /**
     * If this scheme corresponds to an LDAP bind, gets the LDAP provider URL.
     *
     * @return provider  The provider URL for LDAP, ie: LDAP://hostname:port
     */
    public String getProvider()
    {

               return((String)get("LDAPBindProperties.Provider"));
    }

       /**
        * If this scheme corresponds to an LDAP bind, determines if this
        * login scheme should search for the user id over multiple containers
        *
        * @return Boolean
        */
       public Boolean isMultipleContainer() { 
           // Returns null when the flag was never set; there is no FALSE default as with
           // IgnoreIdentityCase.
           return( (Boolean)get("LDAPBindProperties.MultipleContainer") );
       }
       
       public Boolean isIgnoreIdentityCase() { 
           // An unset flag reads as FALSE, so case-sensitive lookup is the default.
           Boolean flag = (Boolean)get("IgnoreIdentityCase");
           if (flag == null) {
               return Boolean.FALSE;
           } else {
               return flag.booleanValue();
           }
       }
       
       public String getSearchFilter() {
           return( (String)get("LDAPBindProperties.SearchFilter") );
       }
       
       public String getSearchStructuralClass() {
           return( (String)get("LDAPBindProperties.SearchStructClass") );
       }
       
       public void setIsMultipleContainer(boolean value) {
           // The boolean is boxed, so isMultipleContainer reads it back as a Boolean.
           put("LDAPBindProperties.MultipleContainer", value);    
       }
       public void setIsIgnoreIdentityCase(boolean value) {
           put("IgnoreIdentityCase", value);
       }
       public void setSearchFilter(String filter) {
           put("LDAPBindProperties.SearchFilter", filter);
       }
       public void setSearchStructuralClass(String structClass) {
           put("LDAPBindProperties.SearchStructClass", structClass);
       }

       public void setDerefAliasProp(String derefAliasProp) {
           put("LDAPBindProperties.DerefAliasProperty", derefAliasProp);
       }
       public void setReferralProperty(String referralProp) {
           put("LDAPBindProperties.ReferralProperty",referralProp);
       }
       public String getDerefAliasProp() {
           return( (String)get("LDAPBindProperties.DerefAliasProperty") );
       }
       public String getReferralProperty() {
           return( (String)get("LDAPBindProperties.ReferralProperty"));
       }

    /**
     * If this scheme corresponds to an LDAP bind, gets the context factory.
     *
     * @return ctxFactory  The context factory for LDAP, ie: com.ibm.jndi.LDAPCtxFactory
     */
    public String getCtxFactory()
    {
        return((String)get("LDAPBindProperties.CtxFactory"));
    }

    /**
     * If this scheme corresponds to an LDAP bind, gets the RDN.  If getNamingAttr()
     * returns "uid", that login name and this RDN produce "uid={login},..."
     *
     * @return rdn  The RDN
     */
    public String getRDN()
    {
        return((String)get("LDAPBindProperties.RDN"));
    }

    /**
     * If this scheme corresponds to an LDAP bind, gets the naming attribute.
     *
     * @return namingAttr  Get the attribute used in the naming process.  Usually "uid"
     */
    public String getNamingAttr()
    {
        return((String)get("LDAPBindProperties.NamingAttr"));
    }

    // 10: HttpURL

    /**
     * Gets the internal HTTP URL for this service.
     *
     * @return httpUrl
     * @hide
     */
    public String getHttpUrl()
    {
        // Returns "" when the service has no HomePageURL.
        return(_getHttpUrl());
    }
    
    /**
     * Gets the LoginPageURL for this service.
     *
     * @return loginUrl
     * @hide
     */
    public String getLoginUrl()
    {
        // Returns "" when the service has no LoginPageURL.
        return(_getLoginUrl());
    }
   /**
     * @exclude
     * @hide
     */
    public String getDelegatedServletUrl()
    {
        return((String)get("DelegatedServletURL"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getDelegatedLoginUrl()
    {
        return((String)get("DelegatedLoginURL"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getDelegatedLogoutUrl()
    {
        return((String)get("DelegatedLogoutURL"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getDelegatedLoggedoutUrl()
    {
        return((String)get("DelegatedLoggedoutURL"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getDelegatedUsernameField()
    {
        return((String)get("DelegatedUsernameField"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getDelegatedPasswordField()
    {
        return((String)get("DelegatedPasswordField"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getLoginSuccessfulHeaderKey()
    {
        return((String)get("LoginSuccessfulHeaderKey"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getLoginSuccessfulHeaderRegex()
    {
        return((String)get("LoginSuccessfulHeaderRegex"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getLoginSuccessfulResponseRegex()
    {
        return((String)get("LoginSuccessfulResponseRegex"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getLoginUnsuccessfulHeaderKey()
    {
        return((String)get("LoginUnsuccessfulHeaderKey"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getLoginUnsuccessfulHeaderRegex()
    {
        return((String)get("LoginUnsuccessfulHeaderRegex"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getLoginUnsuccessfulResponseRegex()
    {
        return((String)get("LoginUnsuccessfulResponseRegex"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getLogoutSuccessfulHeaderKey()
    {
        return((String)get("LogoutSuccessfulHeaderKey"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getLogoutSuccessfulHeaderRegex()
    {
        return((String)get("LogoutSuccessfulHeaderRegex"));
    }

    /**
     * @exclude
     * @hide
     */
    public String getLogoutSuccessfulResponseRegex()
    {
        return((String)get("LogoutSuccessfulResponseRegex"));
    }

    /**
     * Retrieves an interface to the LoginProcedure for this service,
     * if this login scheme is associated to a SAS login page.
     *
     * @return LoginProcedure
     */
       public ILawsonLoginProcedure getLoginProcedureObject() {
               String lpName = this.getLoginProcedure();
               ILawsonLoginProcedure loginProcedure = null;

               // A null, blank or "XRefLookup" procedure name selects the cross-reference
               // procedure, so a scheme without a LoginProcedure still authenticates through it.
               if("XRefLookup".equals(lpName) || (lpName==null) || (lpName.trim().length()==0))
               {
                       loginProcedure = new LawsonXRefLoginProcedure(lpName, this, _svc);
        }
               else if("LDAPBind".equals(lpName))
               {
                       loginProcedure = new LawsonLDAPBindLoginProcedure(lpName, this, _svc);
        }
        else if("IBMWAS".equals(lpName))
               {
            loginProcedure = new LawsonIBMWASLoginProcedure(lpName, this, _svc);
        }
        else if("JAAS".equals(lpName))
               {
            loginProcedure = new LawsonJAASLoginProcedure(lpName, this, _svc);
        }
        else if("NTLM".equals(lpName))
               {
            String [] strArray = null;
            // The NTLM procedure receives the NT domain list split on commas; getNTDomainList
            // builds that list on first use.
            strArray = Util.convertToStringArray(getNTDomainList(), ",", strArray, true, true);
            loginProcedure = new LawsonNTLoginProcedure(lpName, this, _svc, strArray);
        }
        else if("AS400".equals(lpName))
               {
            loginProcedure = new LawsonAS400LoginProcedure(lpName, this, _svc);
        }
        else if("IBMPKI".equals(lpName))
               {
            loginProcedure = new LawsonIBMPKILoginProcedure(lpName, this, _svc);
        }
        else if("DELEGATED".equals(lpName))
               {
                       loginProcedure = new LawsonDelegatedLoginProcedure(lpName, this, _svc);
               }

               // Names are matched case-sensitively here, so an unknown name or a different case
               // returns null. Callers treat null as "no login procedure" and return a StopAction.
               return loginProcedure;
       }

       /**
     * Sets the LoginProcedure
     *
     * @param loginProcedure  the name of the LoginProcedure
     */
    public void setLoginProcedure(String loginProcedure)
    {
        put("LoginProcedure",loginProcedure);
    }

    /**
     * Sets the LDAP provider
     *
     * @param provider  The provider URL for LDAP, ie: LDAP://hostname:port
     */
    public void setProvider(String provider)
    {
        put("LDAPBindProperties.Provider",provider);
    }

    /**
     * Sets the context factory for LDAP
     *
     * @param ctxFactory  Context factory for LDAP, ie: com.ibm.jndi.LDAPCtxFactory
     */
    public void setCtxFactory(String ctxFactory)
    {
        put("LDAPBindProperties.CtxFactory",ctxFactory);
    }

    /**
     * Sets the RDN for LDAP.  If getNamingAttr()
     * returns "uid", that login name and this RDN produce "uid={login},..."
     *
     * @param rdn  The RDN for LDAP
     */
    public void setRDN(String rdn)
    {
        put("LDAPBindProperties.RDN",rdn);
    }

    /**
     * Sets the naming attribute for LDAP, usually "uid"
     *
     * @param namingAttr  The naming attribute for the LDAP server.  Usually "uid"
     */
    public void setNamingAttr(String namingAttr)
    {
        put("LDAPBindProperties.NamingAttr",namingAttr);
    }

    /**
     * @exclude
     * @hide
     */
    public void setDelegatedServletURL(String delegatedServletURL)
    {
        put("DelegatedServletURL", delegatedServletURL);
    }

    /**
     * @exclude
     * @hide
     */
    public void setDelegatedLoginURL(String delegatedLoginURL)
    {
        put("DelegatedLoginURL", delegatedLoginURL);
    }

    /**
     * @exclude
     * @hide
     */
    public void setDelegatedLogoutURL(String delegatedLogoutURL)
    {
        put("DelegatedLogoutURL", delegatedLogoutURL);
    }

    /**
     * @exclude
     * @hide
     */
    public void setDelegatedLoggedoutURL(String delegatedLoggedoutURL)
    {
        put("DelegatedLoggedoutURL", delegatedLoggedoutURL);
    }

    /**
     * @exclude
     * @hide
     */
    public void setDelegatedUsernameField(String delegatedUsernameField)
    {
        put("DelegatedUsernameField", delegatedUsernameField);
    }

    /**
     * @exclude
     * @hide
     */
    public void setDelegatedPasswordField(String delegatedPasswordField)
    {
        put("DelegatedPasswordField", delegatedPasswordField);
    }

    /**
     * @exclude
     * @hide
     */
    public void setLoginSuccessfulHeaderKey(String loginSuccessfulHeaderKey)
    {
        put("LoginSuccessfulHeaderKey", loginSuccessfulHeaderKey);
    }

    /**
     * @exclude
     * @hide
     */
    public void setLoginSuccessfulHeaderRegex(String loginSuccessfulHeaderRegex)
    {
        put("LoginSuccessfulHeaderRegex", loginSuccessfulHeaderRegex);
    }

    /**
     * @exclude
     * @hide
     */
    public void setLoginSuccessfulResponseRegex(String loginSuccessfulResponseRegex)
    {
        put("LoginSuccessfulResponseRegex", loginSuccessfulResponseRegex);
    }

    /**
     * @exclude
     * @hide
     */
    public void setLoginUnsuccessfulHeaderKey(String loginUnsuccessfulHeaderKey)
    {
        put("LoginUnsuccessfulHeaderKey", loginUnsuccessfulHeaderKey);
    }

    /**
     * @exclude
     * @hide
     */
    public void setLoginUnsuccessfulHeaderRegex(String loginUnsuccessfulHeaderRegex)
    {
        put("LoginUnsuccessfulHeaderRegex", loginUnsuccessfulHeaderRegex);
    }

    /**
     * @exclude
     * @hide
     */
    public void setLoginUnsuccessfulResponseRegex(String loginUnsuccessfulResponseRegex)
    {
        put("LoginUnsuccessfulResponseRegex", loginUnsuccessfulResponseRegex);
    }

    /**
     * @exclude
     * @hide
     */
    public void setLogoutSuccessfulHeaderKey(String logoutSuccessfulHeaderKey)
    {
        put("LogoutSuccessfulHeaderKey", logoutSuccessfulHeaderKey);
    }

    /**
     * @exclude
     * @hide
     */
    public void setLogoutSuccessfulHeaderRegex(String logoutSuccessfulHeaderRegex)
    {
        put("LogoutSuccessfulHeaderRegex", logoutSuccessfulHeaderRegex);
    }

    /**
     * @exclude
     * @hide
     */
    public void setLogoutSuccessfulResponseRegex(String logoutSuccessfulResponseRegex)
    {
        put("LogoutSuccessfulResponseRegex", logoutSuccessfulResponseRegex);
    }

    /**
     * @exclude
     * @hide
     */
    public boolean isType(String constType)
    {
        // This scheme never matches any type constant.
        return( false );
    }

    /**
     * @exclude
     * @hide
     */
    public String getStringProperty(String propName)
    {
        String myVal = null;

        // Only USERNAMEFIELD and PASSWDFIELD are answered; any other name returns null.
        if (propName.equals("USERNAMEFIELD"))
        {
            // handling username
            try {
                // The name is asked of the login procedure; if there is none or it throws
                // GeneralLawsonSecurityException, the fixed default is used instead.
                ILawsonLoginProcedure loginProc = getLoginProcedureObject();
                myVal = (loginProc != null) ? loginProc.getStringProperty(propName) : "_ssoUser";
            } catch (GeneralLawsonSecurityException e) {
                // fall back to the default username field
                myVal = "_ssoUser";
            }
        }

        if (propName.equals("PASSWDFIELD"))
        {
            // handling password
            try {
                ILawsonLoginProcedure loginProc = getLoginProcedureObject();
                myVal = (loginProc != null) ? loginProc.getStringProperty(propName) : "_ssoPass";
            } catch (GeneralLawsonSecurityException e) {
                // Password counterpart of the username fallback above.
                myVal = "_ssoPass";
            }
        }

        // return the value
        return (myVal);

    }

    /**
     * @exclude
     * @hide
     */
    public void setService(LawsonService svc) throws GeneralLawsonSecurityException
    {
        // Must be called before any authenticate or XML method, since they all read the service
        // name from _svc.
        _svc = svc;
    }

    /**
     * @exclude
     * @hide
     */
    public LawsonService getService()
    {
        return _svc;
    }

    /**
     * @exclude
     * @hide
     */
    public AuthenticationAction authenticate(
            SecurityContext sysCtx,
            SecurityWebRequestContext webRequestCtx)
        throws GeneralLawsonSecurityException
        {
        // trace logging of method entered
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging)
        {
        	Message msg = new Message(com.lorrovia.security.common.CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"authenticate()", "none"});
        	webRequestCtx.getMessageProducer().logTrace(msg);
        }
        
        //HashMap passed into the identity lookup to filter the identity returned
        HashMap identValues = new HashMap();
        //Lawson Identity
            LawsonIdentity identity  = null;

        ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
        LawsonIdentityManager idenMgr = mgr.getIdentityManager(sysCtx);
        
        // Grab the login procedure type
        String loginProc = this.getLoginProcedure();
        
        //IBM PKI case
        if ("IBMPKI".equals(loginProc)){
        	// For IBMPKI the name comes from the container's authenticated principal, not from a
        	// form field.
        	identityName = 
        		webRequestCtx.getReq().getUserPrincipal().toString();
        }
        else{
        	// get the name of the USERNAMEFIELD
        	identityName = webRequestCtx.getStringParameter(
        			this.getStringProperty("USERNAMEFIELD"));
        
        }

        if (traceLogging)
        {
        	Message msg = new Message("identityName : " + identityName);
        	webRequestCtx.getMessageProducer().logTrace(msg);
        }      
        
        // make sure full and no nulls or empty strings are passed
        if (identityName == null || identityName.equals(" "))
            {
            throw
            new SecurityAuthenException(
                    CommonMessages.class,
                    "security.common.BAD_ARGUMENT",
                    (identityName == null) ?
                    "(identityName=null)" :
                    "identityName=\"" + identityName + "\")");
        }

        // get identity
        
        if (isIgnoreIdentityCase() == true) {
        	// Ignore-case lookup passes only the name to the filter search. The other branch
        	// passes a map keyed by "User".
        	identity = idenMgr.getIdentityForServiceByFilter(sysCtx, this._svc.getServiceName(), identityName);
        	
        	if(identity == null || identity.equals(" ")) {
	            // Error. No corresponding identity found
	            AuthenticationRetryAction action = new AuthenticationRetryAction(2);
	            Message msgOut =
	                new Message(
	                    InterfaceMessages.class,
	                    "security.interfaces.bad_login_data",
	                    LocaleFactory.getLocale(sysCtx));
	            action.setMsgTxt(msgOut.getFormattedMessage());
	            return( action );    
        	}
        }
        else {
        	
            // "User" is the key the identity manager filters on.
            identValues.put("User", identityName);
            identity  = idenMgr.getIdentityForService(sysCtx, this._svc.getServiceName(), identValues);
            
            // Without ignore-case, only a null identity counts as not found.
            if (identity == null) {
		        // Error. No corresponding identity found
		        AuthenticationRetryAction action = new AuthenticationRetryAction(2, webRequestCtx, false);
		        Message msgOut =
		            new Message(
		                InterfaceMessages.class,
		                "security.interfaces.bad_login_data",
		                LocaleFactory.getLocale(sysCtx));
		            
		        // For IBMPKI, keep the login procedure on the retry action
		    	if ("IBMPKI".equals(loginProc)){
		    		// Keeps a failed PKI login on the IBMPKI procedure when the retry comes back.
		    		action.setActionParameter("_loginProcedure","IBMPKI");
		    	}		            
		            
		        action.setMsgTxt(msgOut.getFormattedMessage());
		        if (traceLogging)
		        {
		           Message msg = new Message(msgOut.getFormattedMessage() + ": identity is null.");
		           webRequestCtx.getMessageProducer().logTrace(msg);
		        }      
		        return( action );    
		    }
        }
        
        // Identity exists, try to retrieve an associated actor.
        List actorList = identity.getActorList(sysCtx);
        // should only have one actor stored.
        if(actorList.size() > 1)
        {
            // An identity may map to at most one actor; more than one is rejected outright rather
            // than guessed between.
            throw
            new GeneralLawsonSecurityException (
                    InterfaceMessages.class,
                    "security.interfaces.TOO_MANY_ACTORS");
        }
        else {
            // retrieve the Actor id
            Object actorId = actorList.isEmpty() ? null : actorList.get(0);
            // make sure a valid actor is returned
            if(actorId == null || ((String)actorId).trim().equals(""))
            {
                throw new SecurityAuthenException(
                        CommonMessages.class,
                        "security.common.BAD_ARGUMENT",
                        (actorId == null) ?
                                "(actorId=null)" :
                                    "actorId=\"" + actorId + "\")");

            }

            // Stored on the instance and kept after the call returns.
            actorName = (String)actorId;

            // a general identity exists. In order for it to be accepted the
            // actor name must also be valid i.e. must exist.
            LawsonActorManager actorMgr = mgr.getActorManager(sysCtx);
            LawsonActor actor = actorMgr.getActor(sysCtx, actorName);
            // The actor id must name an existing actor, or the login fails with BAD_ARGUMENT.
            if(actor == null || actor.equals(""))
            {
                throw new SecurityAuthenException(
                        CommonMessages.class,
                        "security.common.BAD_ARGUMENT",
                        (actor == null) ?
                                "(actor=null)" :
                                    "actor=\"" + actor + "\")");
            }

            // Check to see if the actor is disabled or not
            if(actor.isActorDisabled())
            {
                // Return a retry error action
                AuthenticationRetryAction action = new AuthenticationRetryAction(2);
                // The disabled message names the identity, not the actor.
                Message msgOut =
                    new Message(
                        AuthenMessages.class,
                        "security.authen.actor_has_been_disabled",
                        identityName,
                        LocaleFactory.getLocale(sysCtx));
                        action.setMsgTxt(msgOut.getFormattedMessage());
                return( action );
            }

            // Actor found from identity
            // figure out the loginProcedure
            ILawsonLoginProcedure loginProcedure = getLoginProcedureObject();

            // call authenticate on the loginProcedure
            if(loginProcedure != null) {
                // transfer session or regular login?
                if(webRequestCtx.getAction().trim().equals("XFER_SESSION") ||
                   webRequestCtx.getAction().trim().equals("XFER_SESSION_EVENT") ||
                   webRequestCtx.getAction().equals("TIMEDOUT_XFER_SESSION_EVENT")
                        ) {
                    // These three actions carry an existing session to this service, so they go to
                    // authenticateXfer instead of a fresh login.
                    return(loginProcedure.authenticateXfer(sysCtx, webRequestCtx));
                }
                else {
                    return( loginProcedure.authenticate(sysCtx, webRequestCtx) );
                }
            }
            else {
                // No login procedure: stop
                return( new StopAction(webRequestCtx) );
            }
        }
    }

    /**
     * @exclude
     * @hide
     */
    public AuthenticationAction authenticate(
            SecurityContext sysCtx,
            RemoteSecurityRequestContext remoteRequestCtx)
        throws GeneralLawsonSecurityException
        {
        // Get Manager Factory
        ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            RemoteDesktopProxy rdp = mgr.getRemoteDesktopProxy();
            //Get userName from RDP
            if(remoteRequestCtx.isCredentialEncrypted()){
                // Envelopes are read in order: user name first, then password. The sender must
                // write them in the same order, and the encrypted flag must match how they were
                // written.
                identityName = (String)rdp.readNextEncryptedEnvelope(remoteRequestCtx, String.class);
        } else { 
                identityName = (String)rdp.readNextEnvelope(remoteRequestCtx, String.class);
        }
        //Get password from RDP
            if(remoteRequestCtx.isCredentialEncrypted()){
            passwd = (String)rdp.readNextEncryptedEnvelope(remoteRequestCtx, String.class);
        } else { 
            passwd = (String)rdp.readNextEnvelope(remoteRequestCtx, String.class);
        }

            // make sure full and no nulls or empty strings are passed
        if (passwd == null || passwd.trim().equals(""))
            {
                // Return a retry error action
                AuthenticationRetryAction action = new AuthenticationRetryAction(2);
                // A blank password ends the attempt before any identity lookup. LoginId is
                // returned so the retry can prefill the name.
                action.setActionParameter("LoginId", identityName);
            return( action );
        }

            // build a map for the identity credentials
            HashMap identValues = new HashMap();
            identValues.put("User",identityName);
            identValues.put("Password",passwd);

            // save these credentials to the request context for future use
            remoteRequestCtx.setStringParameter("User", identityName);
            // The login procedure called later reads User and Password back from the request
            // context.
            remoteRequestCtx.setStringParameter("Password", passwd);

            // make sure full and no nulls or empty strings are passed
        if (identityName == null || identityName.equals(" "))
            {
            throw
            new SecurityAuthenException(
                    CommonMessages.class,
                    "security.common.BAD_ARGUMENT",
                    (identityName == null) ?
                    "(identityName=null)" :
                    "identityName=\"" + identityName + "\")");
        }

            LawsonIdentityManager idenMgr = mgr.getIdentityManager(sysCtx);
            LawsonIdentity identity = null;
        // get identity
            if (isIgnoreIdentityCase() == true) {
                identity = idenMgr.getIdentityForServiceByFilter(sysCtx, this._svc.getServiceName(), identityName);
                // Ignore-case misses return a retry without the LoginId parameter.
                if (identity == null) {
                // Return a retry error action
                    AuthenticationRetryAction action = new AuthenticationRetryAction(2);
                    Message msgOut =
                        new Message(
                            InterfaceMessages.class,
                            "security.interfaces.bad_login_data",
                            LocaleFactory.getLocale(sysCtx));
                    action.setMsgTxt(msgOut.getFormattedMessage());
                    return( action );
                }
            } else {
                // Without ignore-case, the lookup map carries both User and Password.
                identity  = idenMgr.getIdentityForService(sysCtx, this._svc.getServiceName(), identValues);

                if ((identity == null) || identity.equals(" ")) {
                // Return a retry error action
                    AuthenticationRetryAction action = new AuthenticationRetryAction(2);
                    Message msgOut =
                        new Message(
                            InterfaceMessages.class,
                            "security.interfaces.bad_login_data",
                            LocaleFactory.getLocale(sysCtx));
                    action.setMsgTxt(msgOut.getFormattedMessage());
                    return( action );
                }
            }

            // Identity exists, try to retrieve an associated actor.
        List actorList = identity.getActorList(sysCtx);
        // should only have one actor stored.
        if(actorList.size() > 1)
        {
            throw
            new GeneralLawsonSecurityException (
                    InterfaceMessages.class,
                    "security.interfaces.TOO_MANY_ACTORS");
        }
        else {
            // retrieve the ActorId
            Object actorId = actorList.isEmpty() ? null : actorList.get(0);
            // make sure a valid actor is returned
            if(actorId == null || ((String)actorId).trim().equals(""))
            {
                throw new SecurityAuthenException(
                        CommonMessages.class,
                        "security.common.BAD_ARGUMENT",
                        (actorId == null) ?
                                "(actorId=null)" :
                                    "actorId=\"" + actorId + "\")");

            }

            actorName = (String)actorId;

            // a general identity exists. In order for it to be accepted the
            // actor name must also be valid i.e. must exist.
            LawsonActorManager actorMgr = mgr.getActorManager(sysCtx);
            LawsonActor act = actorMgr.getActor(sysCtx, actorName);
            if(act == null || act.equals(""))
            {
                throw new SecurityAuthenException(
                        CommonMessages.class,
                        "security.common.BAD_ARGUMENT",
                        (act == null) ?
                                "(act=null)" :
                                    "actor=\"" + act + "\")");
            }

            // Check to see if the actor is disabled or not
            if(act.isActorDisabled())
            {
                // Return a retry error action
                AuthenticationRetryAction action = new AuthenticationRetryAction(2);
                // The disabled message names the identity, not the actor.
                Message msgOut =
                    new Message(
                        AuthenMessages.class,
                        "security.authen.actor_has_been_disabled",
                        identityName,
                        LocaleFactory.getLocale(sysCtx));
                action.setMsgTxt(msgOut.getFormattedMessage());
                return( action );
            }

            // Actor found from identity
            // figure out the loginProcedure
            ILawsonLoginProcedure loginProcedure = getLoginProcedureObject();

            // call authenticate on the loginProcedure
            if(loginProcedure != null) {
                if(remoteRequestCtx.isXferLogin()) {
                    // Remote contexts say directly whether this is a transfer login, instead of
                    // through an action string.
                    return loginProcedure.authenticateXfer(sysCtx, remoteRequestCtx);
                }
                else {
                    return( loginProcedure.authenticate(sysCtx, remoteRequestCtx) );
                }
            }
            else {
                // No login procedure: stop
                return( new StopAction() );
            }
        }
    }


    /**
     * Authenticate a local &quot;completed&quot; registration request
     *
     * @param sysCtx The system context
     * @param webRequestCtx The servlet request
     * @param loginName The login name to authenticate
     * @return AuthenticationAction action to proceed with authentication, a stop action if there is no login procedure
     * @exclude
     * @hide
     */
    public AuthenticationAction authenticateForCompletedRegistration(SecurityContext sysCtx, 
                                                                    SecurityWebRequestContext webRequestCtx, 
                                                                    String loginName)
        throws GeneralLawsonSecurityException {

        // get the login procedure
        ILawsonLoginProcedure loginProcedure = getLoginProcedureObject();
        // No identity or actor check is done here; the login procedure gets the login name as
        // given.
        if (loginProcedure != null) {
            // Authenticate
            return( loginProcedure.authenticateForCompletedRegistration(sysCtx, webRequestCtx, loginName) );
        }
        else {
            // No login procedure: stop
            return( new StopAction(webRequestCtx) );
        }
    }

    /**
     * Authenticates based on the provided programmatic request context.
     * @param sysCtx
     *        the system context
     * @param secRequestCtx
     *        authentication information
     * @return AuthenticationAction the action to perform
     * @throws GeneralLawsonSecurityException if credentials do not match
     * @hide
     * @exclude
     */
    public AuthenticationAction authenticate(
            SecurityContext sysCtx,
            ProgrammaticSecurityRequestContext secRequestCtx)
        throws GeneralLawsonSecurityException
        {
         // null for the actor
        LawsonActor actor = null;
            
        // get the manager factory
           ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
           
        LawsonIdentityManager idenMgr = mgr.getIdentityManager(sysCtx);
        LawsonIdentity identity  = null;
        
        // Credentials will produce an identity name
        identityName = secRequestCtx.getUserName();
        
        //HashMap passed into the identity lookup to filter the identity returned
        HashMap identValues = new HashMap();
        // The map is filled before the name is checked; a rejected name never reaches the lookup.
        identValues.put("User",identityName);

        // make sure full and no nulls or empty strings are passed
        if (identityName == null || identityName.equals(" "))
        {
            throw
                new SecurityAuthenException(
                    CommonMessages.class,
                    "security.common.BAD_ARGUMENT",
                    (identityName == null) ?
                    "(identityName=null)" :
                    "identityName=\"" + identityName + "\")");
        }

        // get identity
        if (isIgnoreIdentityCase() == true) {
        	identity = idenMgr.getIdentityForServiceByFilter(sysCtx, this._svc.getServiceName(), identityName);
        	if(identity == null || identity.equals(" ")) {
	            // Return a retry error action
	            AuthenticationRetryAction action = new AuthenticationRetryAction(2);
	            Message msgOut =
	                new Message(
	                    InterfaceMessages.class,
	                    "security.interfaces.bad_login_data",
	                    LocaleFactory.getLocale(sysCtx));
	            action.setMsgTxt(msgOut.getFormattedMessage());
	            return( action );    
        	}
        }
        else {
        	
            identity  = idenMgr.getIdentityForService(sysCtx, this._svc.getServiceName(), identValues);
            
            if(identity == null || identity.equals(" "))
            {
                // Return a retry error action
                AuthenticationRetryAction action = new AuthenticationRetryAction(2);
                Message msgOut =
                    new Message(
                        InterfaceMessages.class,
                        "security.interfaces.bad_login_data",
                        LocaleFactory.getLocale(sysCtx));
                action.setMsgTxt(msgOut.getFormattedMessage());
                return( action );
            }
        }
        
        // Identity exists, try to retrieve an associated actor.
        List actorList = identity.getActorList(sysCtx);
        // should only have one actor stored.
        if(actorList.size() > 1)
        {
            throw
                new GeneralLawsonSecurityException (
                    InterfaceMessages.class,
                    "security.interfaces.TOO_MANY_ACTORS");
        }
        else {
            // retrieve the ActorId
            Object actorId = actorList.isEmpty() ? null : actorList.get(0);
            // make sure a valid actor is returned
            if(actorId == null || ((String)actorId).trim().equals(""))
            {
                throw new SecurityAuthenException(
                    CommonMessages.class,
                    "security.common.BAD_ARGUMENT",
                    (actorId == null) ?
                      "(actorId=null)" :
                      "actorId=\"" + actorId + "\")");
                    
            }

            actorName = (String)actorId;

            // a general identity exists. In order for it to be accepted the
            // actor name must also be valid i.e. must exist.
            LawsonActorManager actorMgr = mgr.getActorManager(sysCtx);
            // Kept in a local for the disabled check below.
            actor = actorMgr.getActor(sysCtx, actorName);
            if(actor == null || actor.equals(""))
            {
                throw new SecurityAuthenException(
                    CommonMessages.class,
                    "security.common.BAD_ARGUMENT",
                    (actor == null) ?
                      "(actor=null)" :
                      "actor=\"" + actor + "\")");
            }

            // Check to see if the actor is disabled or not
            if(actor.isActorDisabled())
            {
                // Return a retry error action
                AuthenticationRetryAction action = new AuthenticationRetryAction(2);
                // The disabled message names the identity, not the actor.
                Message msgOut =
                    new Message(
                        AuthenMessages.class,
                        "security.authen.actor_has_been_disabled",
                        identityName,
                        LocaleFactory.getLocale(sysCtx));
                action.setMsgTxt(msgOut.getFormattedMessage());
                return( action );
            }
        
        
            // Actor found from identity
            // figure out the loginProcedure
            ILawsonLoginProcedure loginProcedure = getLoginProcedureObject();
    
            // call authenticate on the loginProcedure
            if(loginProcedure != null) {
                // Programmatic requests have no transfer variant and always use a plain
                // authenticate.
                return( loginProcedure.authenticate(sysCtx, secRequestCtx) );
            }
            else {
                // No login procedure: stop
                return( new StopAction() );
            }
        }
    }

    /**
     * Validate a WebRequest for Login.
     * Form-based login schemes are validated against the request parameters;
     * non-form-based schemes are validated by login procedure.
     *
     * @param webRequestCtx the <code>SecurityWebRequestContext</code> to validate
     * @return <code>true</code> if the context request is deemed valid, <code>false</code> otherwise
     * @exception GeneralLawsonSecurityException if this request is determined to be invalid
     */
    public boolean validateLoginRequest(SecurityWebRequestContext webRequestCtx)
        throws GeneralLawsonSecurityException
        {
        // Determine what kind of Login Request is in progress (e.g. normal, xfer)
        String action = webRequestCtx.getAction();

        // Is the login scheme form based?
        LawsonLoginScheme loginScheme = webRequestCtx.getDomainManagerForRequestingService()
                                                     .getLoginSchemeForDomain(webRequestCtx.getSecurityContext());

        // The form fields come from the requesting service's domain login scheme, which may be a
        // different object from this one. A non-null username field marks the request as form
        // based.
        String userNameFld = loginScheme.getStringProperty("USERNAMEFIELD");
        if (userNameFld != null) {
            // Validate form-based request with supplied LS
            return validateFormBasedLoginRequest(webRequestCtx, action, loginScheme, userNameFld);
        }
        else {
            // Validate the non-form based login request
            return validateNonFormBasedLoginRequest(webRequestCtx, action, loginScheme, userNameFld);
        }
    }

    /**
     * Validate a form-based login request
     *
     * @param webRequestCtx The servlet request
     * @param action The action keyword for the servlet
     * @param loginScheme The login scheme for the service authentication
     * @param userNameFld The name of the user name field for the SAS login page
     * @return boolean indicating validity
     * @exclude
     * @hide
     */
    protected static boolean validateFormBasedLoginRequest(SecurityWebRequestContext webRequestCtx,
                                                           String action,
                                                           LawsonLoginScheme loginScheme,
                                                           String userNameFld) {
        // Action names are compared exactly, without trimming.
        if (action.equals("XFER_SESSION")) {
            // Check for presence of information on a xfer request
            if ( (webRequestCtx.getStringParameter(userNameFld) == null) ||
                 (webRequestCtx.getStringParameter("_session") == null) ||
                 (webRequestCtx.getStringParameter("_xfer") == null) ) {
                return false;
            }
        }
        else if (action.equals("XFER_SESSION_EVENT") ||
                 action.equals("TIMEDOUT_XFER_SESSION_EVENT")) {
            // Check for presence of information on a xfer event
            if ( (webRequestCtx.getStringParameter(userNameFld) == null) ||
                 (webRequestCtx.getStringParameter("_xfer") == null) ) {
                return false;
            }
        }
        else {
            // Test for the username and password fields being on the request
            String passwordFld = loginScheme.getStringProperty("PASSWDFIELD");
            if ( (webRequestCtx.getStringParameter(userNameFld) == null) ||
                 (webRequestCtx.getStringParameter(passwordFld) == null)){
                // JAAS is accepted without the form fields
                if("JAAS".equals(loginScheme.getLoginProcedure())){
                    // JAAS requests are accepted even when the username or password field is
                    // absent from the request.
                    return true;
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Validate a non-form-based login request
     *
     * @param webRequestCtx The servlet request
     * @param action The action keyword for the servlet
     * @param loginScheme The login scheme for the service authentication
     * @param userNameFld The name of the user name field for the SAS login page
     * @return boolean indicating validity
     * @exclude
     * @hide
     */
    protected static boolean validateNonFormBasedLoginRequest(SecurityWebRequestContext webRequestCtx,
                                                              String action,
                                                              LawsonLoginScheme loginScheme,
                                                              String userNameFld) {


        // Only the IBMPKI login procedure is accepted without a form
        if (loginScheme.getLoginProcedure().equals("IBMPKI")){
            // Without a username field, only IBMPKI schemes are accepted.
            return true;
        }
        return false;
    }

    /**
     * Validate a WebRequest for Login Completion (after Registration completed)
     * OVERRIDE this method to perform an actual validation against the supplied
     * SecurityWebRequestContext, or leave the default implementation and let
     * the receiving LP validate the request and handle redirects.
     *
     * @param webRequestCtx the <code>SecurityWebRequestContext</code> to validate
     * @return <code>true</code> if the context request is deemed valid, <code>false</code> otherwise
     * @exception GeneralLawsonSecurityException if this request is determined to be invalid
     */
    public boolean validateCompletedRegistrationRequest(SecurityWebRequestContext webRequestCtx)
        throws GeneralLawsonSecurityException
        {
        // Validation is left to the login procedure that receives the request.
        return true;
    }

    /**
     * Retrieves an XML representation for all the information gathered
     * by the login procedure. This is usually information needed to make
     * subsequent service calls on behalf of this identity
     *
     * @param attrMap Optional HashMap of additional Identity Attributes to be incorporated in the
     *        generated XML doc.
     * @return the XML string
     * @exception  GeneralLawsonSecurityException  general error
     */
    public String getInfoForLoginProcedureAsXML(SecurityContext lawsonCtx, HashMap attrMap)
        throws GeneralLawsonSecurityException
        {
        StringBuffer tmpBuf = new StringBuffer(1000);
        // The encoding in the declaration only holds if the caller writes this String out as
        // ISO-8859-1.
        tmpBuf.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        // _svc must be set through setService before this call; the service name is the root
        // element's name attribute.
        tmpBuf.append("<PRIMARYSERVICE name=\"" + XMLUtil.getXmlSafeString(this._svc.getServiceName()) + "\">\n");

        // Create a property for the authentication type
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("AUTHEN_TYPE".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString("Form") + "\"/>\n");

        // create a property for the authentication username field
        Object userFldName = getStringProperty("USERNAMEFIELD");
        // getStringProperty returns null for these names only if the login procedure does.
        if (userFldName == null) {
            throw new SecurityAuthenException ("util", "BADARG", new String[] {"(userFldName==null)"});
        }
        else {
               tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("USERNAMEFIELD".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString((String)userFldName) + "\"/>\n");
        }

        // create a property for the authentication password field
        Object passFldName = getStringProperty("PASSWDFIELD");
        if (passFldName == null) {
            throw new SecurityAuthenException ("util", "BADARG", new String[] {"(passFldName==null)"});
        }
        else {
               // The password field name is emitted under the property name "passwordnamefield",
               // not "passwdfield".
               tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("PASSWORDNAMEFIELD".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString((String)passFldName) + "\"/>\n");
        }

        // create a property for the ORIGURL field name
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("ORIGURL_FIELD_NAME".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString("_ssoOrigUrl") + "\"/>\n");

        // create a property for the AUTHURL field name
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("AUTHURL_FIELD_NAME".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString("_ssoAuthUrl") + "\"/>\n");

        // create a property for the session timeout
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("SESSIONTO".toLowerCase())
                + "\" value=\"" +
                XMLUtil.getXmlSafeString(String.valueOf(LawsonAuthentication.getAuthenDat().getSessionTimeOut())) + "\"/>\n");

        // add the additional identity attributes if the HashMap is not null
        if ( attrMap != null ) {

                // Extra attributes follow the fixed properties in HashMap order. A key equal to a
                // fixed property name produces a second PROPERTY with that name.
                Iterator i = attrMap.keySet().iterator();
                while (i.hasNext())
                {
                    try {
                        // The key is cast after next() has advanced the iterator, so a non-String
                        // key or value is skipped without stalling the loop.
                        String key = (String)i.next();
                        String val = (String)attrMap.get(key);
                        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString(key.toLowerCase())
                                      + "\" value=\"" +
                                      XMLUtil.getXmlSafeString(val) + "\"/>\n");
                    } catch(ClassCastException e) {
                        // skip entries that are not strings
                    }
                }
        }

        //Close the PRIMARYSERVICE tag
        tmpBuf.append("</PRIMARYSERVICE>");

        return tmpBuf.toString();
    }

    /**
     * Retrieves an XML representation for all the information gathered
     * by the login procedure. This is usually information needed to make
     * subsequent service calls on behalf of this identity
     *
     * @param attrMap Optional HashMap of additional Identity Attributes to be incorporated in the
     *        generated XML doc.
     * @return the XML string
     * @exception  GeneralLawsonSecurityException  general error
     */
    public String getInfoForLoginProcedureAsXML(ISecurityRequestContext webRequestCtx, HashMap attrMap)
    throws GeneralLawsonSecurityException
    {
        StringBuffer tmpBuf = new StringBuffer(1000);
        tmpBuf.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        tmpBuf.append("<PRIMARYSERVICE name=\"" + XMLUtil.getXmlSafeString(this._svc.getServiceName()) + "\">\n");

        // Create a property for the authentication type
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("AUTHEN_TYPE".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString("Form") + "\"/>\n");

        // create a property for the authentication username field
        Object userFldName = getStringProperty("USERNAMEFIELD");
        if (userFldName == null) {
            throw new SecurityAuthenException ("util", "BADARG", new String[] {"(userFldName==null)"});
        }
        else {
               tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("USERNAMEFIELD".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString((String)userFldName) + "\"/>\n");
        }

        // create a property for the authentication password field
        Object passFldName = getStringProperty("PASSWDFIELD");
        if (passFldName == null) {
            throw new SecurityAuthenException ("util", "BADARG", new String[] {"(passFldName==null)"});
        }
        else {
               tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("PASSWORDNAMEFIELD".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString((String)passFldName) + "\"/>\n");
        }
        // resolve the SSO login URL for this service
        SecurityWebRequestContext secWebRequestCtx = (SecurityWebRequestContext)webRequestCtx;
        // The request context must be a SecurityWebRequestContext, or the cast above throws
        // ClassCastException.
        SecurityContext ctx = secWebRequestCtx.getSecurityContext();
        com.lorrovia.security.spi.ManagerFactory mgrFactory = com.lorrovia.security.spi.CommonAuthenticationFactory.getManagerFactory(ctx);
        ILawsonClntServiceManager lsm = mgrFactory.getClntServiceManager(ctx);
        com.lorrovia.security.interfaces.HTTPEndpointGroup hepGrp = secWebRequestCtx.getHTTPEndpointGroup(
                                (ILawsonHTTPEndpointManager)mgrFactory.getHEPManager(ctx));

        // The login URL is resolved from the service's HTTP endpoint group for this request.
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("LOGINURL".toLowerCase())
                      +"\" value=\"" + ((IWebLawsonService)_svc).getSSOServiceURL(ctx, secWebRequestCtx.getMessageProducer(), lsm, hepGrp) + "\"/>\n");
        

        // create a property for the HTTP URL
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("HTTPURL".toLowerCase())
                      + "\" value=\"" + XMLUtil.getXmlSafeString(_getHttpUrl((SecurityWebRequestContext)webRequestCtx)) + "\"/>\n");

        // create a property for the ORIGURL field name
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("ORIGURL_FIELD_NAME".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString("_ssoOrigUrl") + "\"/>\n");

        // create a property for the AUTHURL field name
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("AUTHURL_FIELD_NAME".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString("_ssoAuthUrl") + "\"/>\n");

        // create a property for the session timeout
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("SESSIONTO".toLowerCase())
                + "\" value=\"" +
                XMLUtil.getXmlSafeString(String.valueOf(LawsonAuthentication.getAuthenDat().getSessionTimeOut())) + "\"/>\n");

        // add the additional identity attributes if the HashMap is not null
        if ( attrMap != null ) {

                // Same rules as the first variant: non-String entries are skipped and names are
                // lower-cased.
                Iterator i = attrMap.keySet().iterator();
                while (i.hasNext())
                {
                    try {
                        String key = (String)i.next();
                        String val = (String)attrMap.get(key);
                        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString(key.toLowerCase())
                                      + "\" value=\"" +
                                      XMLUtil.getXmlSafeString(val) + "\"/>\n");
                    } catch(ClassCastException e) {
                        // skip entries that are not strings
                    }
                }
        }

        //Close the PRIMARYSERVICE tag
        tmpBuf.append("</PRIMARYSERVICE>");

        return tmpBuf.toString();
    }


    /**
     * Retrieves an XML representation for all the information gathered
     * by the login procedure. This is usually information needed to make
     * subsequent service calls on behalf of this identity
     *
     * @param attrMap Optional HashMap of additional Identity Attributes to be incorporated in the
     *        generated XML doc.
     * @return the XML string
     * @exception  GeneralLawsonSecurityException  general error
     */
    public String getInfoForLoginProcedureAsXML(ISecurityRequestContext webRequestCtx, LawsonIdentity ident, HashMap attrMap)
    throws GeneralLawsonSecurityException
    {
        StringBuffer tmpBuf = new StringBuffer(1000);
        tmpBuf.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        tmpBuf.append("<PRIMARYSERVICE name=\"" + XMLUtil.getXmlSafeString(this._svc.getServiceName()) + "\">\n");

        // Create a property for the authentication type
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("AUTHEN_TYPE".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString("Form") + "\"/>\n");

        // create a property for the authentication username field
        Object userFldName = getStringProperty("USERNAMEFIELD");
        if (userFldName == null) {
            throw new SecurityAuthenException ("util", "BADARG", new String[] {"(userFldName==null)"});
        }
        else {
               tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("USERNAMEFIELD".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString((String)userFldName) + "\"/>\n");
        }

        // create a property for the authentication password field
        Object passFldName = getStringProperty("PASSWDFIELD");
        if (passFldName == null) {
            throw new SecurityAuthenException ("util", "BADARG", new String[] {"(passFldName==null)"});
        }
        else {
               tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("PASSWORDNAMEFIELD".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString((String)passFldName) + "\"/>\n");
        }

        // Only an identity argument adds the username and password value properties.
        if(ident != null) {
            //create a property for the authentication username value
            String val = "";
            tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("UsernameValue".toLowerCase())
                    + "\" value=\"" + XMLUtil.getXmlSafeString(val) + "\"/>\n");

            //create a property for the authentication password value
            String pass = null;
            XMLUtil.appendTag(tmpBuf, "PASSWORDVALUE", pass);
            tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("PASSWORDVALUE".toLowerCase())
                    + "\" value=\"" + XMLUtil.getXmlSafeString(pass) + "\"/>\n");
        }
        // resolve the SSO login URL for this service
        SecurityWebRequestContext secWebRequestCtx = (SecurityWebRequestContext)webRequestCtx;
        SecurityContext ctx = secWebRequestCtx.getSecurityContext();
        com.lorrovia.security.spi.ManagerFactory mgrFactory = com.lorrovia.security.spi.CommonAuthenticationFactory.getManagerFactory(ctx);
        ILawsonClntServiceManager lsm = mgrFactory.getClntServiceManager(ctx);
        com.lorrovia.security.interfaces.HTTPEndpointGroup hepGrp = secWebRequestCtx.getHTTPEndpointGroup(
                                (ILawsonHTTPEndpointManager)mgrFactory.getHEPManager(ctx));

        // The login URL is resolved from the service's HTTP endpoint group for this request.
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("LOGINURL".toLowerCase())
                      +"\" value=\"" + ((IWebLawsonService)_svc).getSSOServiceURL(ctx, secWebRequestCtx.getMessageProducer(), lsm, hepGrp) + "\"/>\n");
        

        // create a property for the HTTP URL
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("HTTPURL".toLowerCase())
                      + "\" value=\"" + XMLUtil.getXmlSafeString(_getHttpUrl((SecurityWebRequestContext)webRequestCtx)) + "\"/>\n");

        // create a property for the ORIGURL field name
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("ORIGURL_FIELD_NAME".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString("_ssoOrigUrl") + "\"/>\n");

        // create a property for the AUTHURL field name
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("AUTHURL_FIELD_NAME".toLowerCase())
                + "\" value=\"" + XMLUtil.getXmlSafeString("_ssoAuthUrl") + "\"/>\n");

        // create a property for the session timeout
        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString("SESSIONTO".toLowerCase())
                + "\" value=\"" +
                XMLUtil.getXmlSafeString(String.valueOf(LawsonAuthentication.getAuthenDat().getSessionTimeOut())) + "\"/>\n");

        // add the additional identity attributes if the HashMap is not null
        if ( attrMap != null ) {

                // Same rules as the first variant: non-String entries are skipped and names are
                // lower-cased.
                Iterator i = attrMap.keySet().iterator();
                while (i.hasNext())
                {
                    try {
                        String key = (String)i.next();
                        String val = (String)attrMap.get(key);
                        tmpBuf.append("<PROPERTY name=\"" + XMLUtil.getXmlSafeString(key.toLowerCase())
                                      + "\" value=\"" +
                                      XMLUtil.getXmlSafeString(val) + "\"/>\n");
                    } catch(ClassCastException e) {
                        // skip entries that are not strings
                    }
                }
        }

        //Close the PRIMARYSERVICE tag
        tmpBuf.append("</PRIMARYSERVICE>");

        return tmpBuf.toString();
    }


    /**
     * Retrieves the internal HTTP Url for this service.
     *
     */
    private String _getHttpUrl()
    {
        // An unset HomePageURL is reported as "", never null.
        String  httpUrl = _svc.getServiceProperty("HomePageURL");
        if (httpUrl == null)
            return( "" );
        else
        	return( httpUrl );
    }
    
   /**
    * Retrieves the LoginPageURL for this service.
	*/
   private String _getLoginUrl()
   {
	   // An unset LoginPageURL is reported as "", never null.
	   String  loginUrl = _svc.getServiceProperty("LoginPageURL");
	   if (loginUrl == null)
		   return( "" );
	   else
		   return( loginUrl );
   }
   
    /**
     * Gets the internal HTTP URL for this service.
     *
     * @return httpURL
     */
    private String _getHttpUrl(SecurityWebRequestContext webRequestCtx)
    throws GeneralLawsonSecurityException
    {
        // Checked once, and reused for every trace message in this method.
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        // First get the HomePageURL property for this service
        String  httpUrl = _svc.getServiceProperty("HomePageURL");
        // If it is not set, we need to determine it (manually), else return it
        if (httpUrl == null) {

            if (traceLogging)
            {
                Message msg = new Message(com.lorrovia.security.common.CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"getSSOServiceURL()", "none"});
                webRequestCtx.getMessageProducer().logTrace(msg);
            }

        	SecurityContext ctx = webRequestCtx.getSecurityContext();
            HTTPEndpointGroup hepGrp = webRequestCtx.getHTTPEndpointGroup(
                                    (ILawsonHTTPEndpointManager)CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx));


            // Determine whether http or https should be used
            boolean fHTTPS = ((LawsonServiceImpl)_svc).isSensitiveDataProtoHTTPS();

            String port = null;
            // Quick calc to figure out what port to use based on https and then use it
            if (!fHTTPS) {
                // The port follows the protocol chosen by the service's sensitive-data setting:
                // the HTTP port for http and the HTTPS port for https.
                port = ((LawsonServiceImpl)_svc).getRelatedHTTPPort(ctx, hepGrp);
                httpUrl = "http";
            }
            else {
                // determine https port
                port = ((LawsonServiceImpl)_svc).getRelatedHTTPSPort(ctx,hepGrp);
                httpUrl = "https";
            }

            // make sure port has a valid value
            if (port == null) {
                
                if (traceLogging)
                {
                    Message msg = new Message(com.lorrovia.security.common.CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getHttpURL()", "port"});
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
                
                // With no port for the chosen protocol, this path returns null rather than "".
                return( null );
            }
            
            // Build the URL.  Verify whether to insert the port number as well!
            httpUrl = httpUrl + "://" +
            ((LawsonServiceImpl)_svc).getRelatedFQDN(ctx, hepGrp);
            String uri = this.getURI("HttpURI");
            httpUrl = httpUrl +
            (port.equals("-1")?"":":"+port) + ((uri == null) ? "" : uri);
            
            if (traceLogging)
            {
                Message msg = new Message(com.lorrovia.security.common.CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getHttpURL()", httpUrl});
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
         }
         // A configured HomePageURL is returned unchanged; the built URL is used only when it is
         // unset.
         return( (httpUrl==null) ? "" : httpUrl );

     }
     
     public static final String PROPERTIES_FILE_NAME = "URL.properties";
     
     public String getURI(String key){
     	
     	String uri = null;
     	
     	// The file name is relative, so it is resolved against the process working directory. It
     	// is read again on every call.
     	try (FileInputStream fis = new FileInputStream(new File(PROPERTIES_FILE_NAME))) {
     		Properties prop = new Properties();
     		prop.load(fis);
     		uri = prop.getProperty(key);
	     	return (uri);
     	}
    	catch(Exception e){
    		// A missing file, a read error or any other exception gives null; a missing key gives
    		// null as well.
    		return (null);
    	}
     	
     }   

    /**
     * @exclude
     * @hide
     */
    public String getMinIdentAttribute(int index)
    {

        String minIdentAttr = null;
        // Only indices 1 to 10 map to a key; any other index returns null.
        switch (index) 
        {
            case 1:
                minIdentAttr = (String)get("MinIdentAttributes.MinIdentAttribute[1]");
                break;

            case 2:
                minIdentAttr = (String)get("MinIdentAttributes.MinIdentAttribute[2]");
                break;

            case 3:
                minIdentAttr = (String)get("MinIdentAttributes.MinIdentAttribute[3]");
                break;
            case 4:
                minIdentAttr = (String)get("MinIdentAttributes.MinIdentAttribute[4]");
                break;
            case 5:
                minIdentAttr = (String)get("MinIdentAttributes.MinIdentAttribute[5]");
                break;
            case 6:
                minIdentAttr = (String)get("MinIdentAttributes.MinIdentAttribute[6]");
                break;
            case 7:
                minIdentAttr = (String)get("MinIdentAttributes.MinIdentAttribute[7]");
                break;
            case 8:
                minIdentAttr = (String)get("MinIdentAttributes.MinIdentAttribute[8]");
                break;
            case 9:
                minIdentAttr = (String)get("MinIdentAttributes.MinIdentAttribute[9]");
                break;
            case 10:
                minIdentAttr = (String)get("MinIdentAttributes." +
                                            "MinIdentAttribute[10]");
                break;

        }
        return(minIdentAttr);
    }

    /**
     * @exclude
     * @hide
     */
    public void setMinIdentAttribute(int index, String value)
    {

        // Indices outside 1 to 10 are ignored without error.
        switch (index)
        {
        case 1:
            put("MinIdentAttributes.MinIdentAttribute[1]", value);
            break;

        case 2:
            put("MinIdentAttributes.MinIdentAttribute[2]", value);
            break;

        case 3:
            put("MinIdentAttributes.MinIdentAttribute[3]", value);
            break;
        case 4:
            put("MinIdentAttributes.MinIdentAttribute[4]", value);
            break;
        case 5:
            put("MinIdentAttributes.MinIdentAttribute[5]", value);
            break;
        case 6:
            put("MinIdentAttributes.MinIdentAttribute[6]", value);
            break;
        case 7:
            put("MinIdentAttributes.MinIdentAttribute[7]", value);
            break;
        case 8:
            put("MinIdentAttributes.MinIdentAttribute[8]", value);
            break;
        case 9:
            put("MinIdentAttributes.MinIdentAttribute[9]", value);
            break;
        case 10:
            put("MinIdentAttributes.MinIdentAttribute[10]", value);
            break;
        }
    }

    /**
     * @exclude
     * @hide
     */
    public String getMinCredAttribute(int index)
    {

        String minCredAttr = null;
        // Only indices 1 to 10 map to a key; any other index returns null.
        switch (index)
        {
            case 1:
                minCredAttr = (String)get("MinCredAttributes.MinCredAttribute[1]");
                break;

            case 2:
                minCredAttr = (String)get("MinCredAttributes.MinCredAttribute[2]");

                break;

            case 3:
                minCredAttr = (String)get("MinCredAttributes.MinCredAttribute[3]");
                break;
            case 4:
                minCredAttr = (String)get("MinCredAttributes.MinCredAttribute[4]");
                break;
            case 5:
                minCredAttr = (String)get("MinCredAttributes.MinCredAttribute[5]");
                break;
            case 6:
                minCredAttr = (String)get("MinCredAttributes.MinCredAttribute[6]");
                break;
            case 7:
                minCredAttr = (String)get("MinCredAttributes.MinCredAttribute[7]");
                break;
            case 8:
                minCredAttr = (String)get("MinCredAttributes.MinCredAttribute[8]");
                break;
            case 9:
                minCredAttr = (String)get("MinCredAttributes.MinCredAttribute[9]");
                break;

            case 10:
                minCredAttr = (String)get("MinCredAttributes." +
                        "MinCredAttribute[10]");
        }
        return(minCredAttr);
    }

     /**
 * @exclude
 * @hide
 */
public void setMinCredAttribute(int index, String value) 
{

    // Indices outside 1 to 10 are ignored without error.
    switch (index)
    {
        case 1:
            put("MinCredAttributes.MinCredAttribute[1]", value);
            break;

        case 2:
            put("MinCredAttributes.MinCredAttribute[2]", value);
            break;

        case 3:
            put("MinCredAttributes.MinCredAttribute[3]", value);
            break;
        case 4:
            put("MinCredAttributes.MinCredAttribute[4]", value);
            break;
        case 5:
            put("MinCredAttributes.MinCredAttribute[5]", value);
            break;
        case 6:
            put("MinCredAttributes.MinCredAttribute[6]", value);
            break;
        case 7:
            put("MinCredAttributes.MinCredAttribute[7]", value);
            break;
        case 8:
            put("MinCredAttributes.MinCredAttribute[8]", value);
            break;
        case 9:
            put("MinCredAttributes.MinCredAttribute[9]", value);
            break;
        case 10:
            put("MinCredAttributes.MinCredAttribute[10]", value);
            break;

    }
}

     /**
 * @exclude
 * @hide
 */
public String getMinOtherAttribute(int index)
{

    String minOtherAttr = null;
    // Only indices 1 to 10 map to a key; any other index returns null.
    switch (index)
    {
        case 1:
            minOtherAttr = (String)get("MinOtherAttributes.MinOtherAttribute[1]");
            break;

        case 2:
            minOtherAttr = (String)get("MinOtherAttributes.MinOtherAttribute[2]");

            break;

        case 3:
            minOtherAttr = (String)get("MinOtherAttributes.MinOtherAttribute[3]");
            break;
        case 4:
            minOtherAttr = (String)get("MinOtherAttributes.MinOtherAttribute[4]");
            break;
        case 5:
            minOtherAttr = (String)get("MinOtherAttributes.MinOtherAttribute[5]");
            break;
        case 6:
            minOtherAttr = (String)get("MinOtherAttributes.MinOtherAttribute[6]");
            break;
        case 7:
            minOtherAttr = (String)get("MinOtherAttributes.MinOtherAttribute[7]");
            break;
        case 8:
            minOtherAttr = (String)get("MinOtherAttributes.MinOtherAttribute[8]");
            break;

        case 9:
            minOtherAttr = (String)get("MinOtherAttributes.MinOtherAttribute[9]");
            break;

        case 10:
            minOtherAttr = (String)get("MinOtherAttributes." +
                    "MinOtherAttribute[10]");
    }
    return(minOtherAttr);
}

     /**
 * @exclude
 * @hide
 */
public void setMinOtherAttribute(int index, String value)
{

 // Indices outside 1 to 10 are ignored without error.
 switch (index)
 {
 case 1:
  put("MinOtherAttributes.MinOtherAttribute[1]", value);
  break;

 case 2:
  put("MinOtherAttributes.MinOtherAttribute[2]", value);
  break;

 case 3:
  put("MinOtherAttributes.MinOtherAttribute[3]", value);
  break;
 case 4:
  put("MinOtherAttributes.MinOtherAttribute[4]", value);
  break;
 case 5:
  put("MinOtherAttributes.MinOtherAttribute[5]", value);
  break;
 case 6:
  put("MinOtherAttributes.MinOtherAttribute[6]", value);
  break;
 case 7:
  put("MinOtherAttributes.MinOtherAttribute[7]", value);
  break;
 case 8:
  put("MinOtherAttributes.MinOtherAttribute[8]", value);
  break;
 case 9:
  put("MinOtherAttributes.MinOtherAttribute[9]", value);
  break;
 case 10:
  put("MinOtherAttributes.MinOtherAttribute[10]", value);
  break;

 }
}



//*** Model functions ****/

/**
 * @exclude
 * @hide
 */
public String[] getATTRKEYS()
{
    return ATTRKEYS;
}
/**
 * @exclude
 * @hide
 */
public String[] getSubModelTypes()
{
    // A login scheme has no sub-models.
    return new String[0];
}

/**
 * @exclude
 * @hide
 */
public LinkedHashMap getKeys()
{
    // LoginScheme alone identifies a login scheme record.
    LinkedHashMap lhm = new LinkedHashMap();
    lhm.put("LoginScheme", get("LoginScheme"));
    return lhm;
}

/**
 * @exclude
 * @hide
 */
public String getBoName()
{
    // The business object name under which this model is stored.
    return "com.lorrovia.apps.security.LoginScheme";
}


    /**
     * @exclude
     * @hide
     */
         public String getNTDomain(int index){

         String nTDomain = null;
         // Only indices 1 to 10 map to a key; any other index returns null.
         switch (index)
         {
             case 1:
                 nTDomain = (String)get("NTDomain.NTDomain[1]");
                 break;

             case 2:
                 nTDomain = (String)get("NTDomain.NTDomain[2]");

                 break;

             case 3:
                 nTDomain = (String)get("NTDomain.NTDomain[3]");
                 break;
             case 4:
                 nTDomain = (String)get("NTDomain.NTDomain[4]");
                 break;
             case 5:
                 nTDomain = (String)get("NTDomain.NTDomain[5]");
                 break;
             case 6:
                 nTDomain = (String)get("NTDomain.NTDomain[6]");
                 break;
             case 7:
                 nTDomain = (String)get("NTDomain.NTDomain[7]");
                 break;
             case 8:
                 nTDomain = (String)get("NTDomain.NTDomain[8]");
                 break;
             case 9:
                 nTDomain = (String)get("NTDomain.NTDomain[9]");
                 break;
             case 10:
                 nTDomain = (String)get("NTDomain.NTDomain[10]");
                 break;
         }
         return(nTDomain);
    }

    // Builds the list only if it is not already set.
    public String getNTDomainList(){
        // The list is built from the model map on first use and cached. Later setNTDomain calls do
        // not rebuild it.
        if(_ntDomainList == null) {
            Map attributes = this.getMap();
            if (attributes != null) {
                // Building the list writes every slot back through setNTDomain, and it may reset
                // NTDomainArrSize to 10 on this model.
                this.setNTDomainList(this.getMap());
            }
        }
        return(_ntDomainList);
    }

    /**
     * @exclude
     * @hide
     */
    public void setNTDomain(int index, String value){

         // Indices outside 1 to 10 store nothing.
         switch (index)
         {
         case 1:
          put("NTDomain.NTDomain[1]", value);
          break;

         case 2:
          put("NTDomain.NTDomain[2]", value);
          break;

         case 3:
          put("NTDomain.NTDomain[3]", value);
          break;
         case 4:
          put("NTDomain.NTDomain[4]", value);
          break;
         case 5:
          put("NTDomain.NTDomain[5]", value);
          break;
         case 6:
          put("NTDomain.NTDomain[6]", value);
          break;
         case 7:
          put("NTDomain.NTDomain[7]", value);
          break;
         case 8:
          put("NTDomain.NTDomain[8]", value);
          break;
         case 9:
          put("NTDomain.NTDomain[9]", value);
          break;
         case 10:
          put("NTDomain.NTDomain[10]", value);
          break;

         }

         // Indices 1 to 9 only ever raise NTDomainArrSize to the index, never lower it. Setting
         // slot 5 when the size is 3 makes it 5, and setting slot 2 leaves it at 3. Index 10 does
         // not touch the size.
         if(index < 10) {
             Integer arraySize = (Integer)get("NTDomainArrSize");
             if (arraySize != null) {
                 if (arraySize.intValue() < index) {
                     this.put("NTDomainArrSize",  new Integer(index));
                 }
             } else {
                 this.put("NTDomainArrSize",  new Integer(index));
             }
         }
    }

    /**
     * @exclude
     * @hide
     */
    public void setCallBackTimeout(String timeout) {
        // Stored on this model under the service property key that getCallBackTimeout reads.
        put("BLACK_BOX_SERVICE_CALL_BACK_TIME", timeout);
    }

    /**
     * @exclude
     * @hide
     */
    public String getCallBackTimeout() {
        // Read from the service's properties; an unset value gives "".
        String callBackTimeout = _svc.getServiceProperty("BLACK_BOX_SERVICE_CALL_BACK_TIME");
        return((callBackTimeout == null) ? "" : callBackTimeout);
    }

    /**
     * @exclude
     * @hide
     */
    public String getAS400Server(){
        return((String)get("AS400Server"));
    }
    
    public String getAuthenType() {
		// determine authentication type from the login procedure
		String procedure = this.getLoginProcedure();

		// Matching here ignores case, unlike getLoginProcedureObject. A name such as "ldapbind"
		// gets "Form" here, yet no procedure object there.
		if(procedure != null) {
			if(procedure.equalsIgnoreCase("XRefLookup"))  {
				return "Form";
			}
			else if(procedure.equalsIgnoreCase("LDAPBind"))  {
				return "Form";
			}
			else if (procedure.equalsIgnoreCase("IBMPKI")){
				return "IBMPKI";
			}
			else if (procedure.equalsIgnoreCase("IBMWAS")) {
				return "Form";
			}
			else if (procedure.equalsIgnoreCase("AS400")) {
				return "OS";
			}
			else if (procedure.equalsIgnoreCase("JAAS")) {
				return "Form";
			}
			else if (procedure.equalsIgnoreCase("NTLM")) {
				return "OS";
			}
			else if (procedure.equalsIgnoreCase("USE_PRIVILEGED_ID")) {
			    // These three procedure names map to "DB", and getLoginProcedureObject has no
			    // branch for them.
			    return "DB";
			}
			else if (procedure.equalsIgnoreCase("USE_USER_AND_PRIVILEGED_ID")) {
			    return "DB";
			}
			else if (procedure.equalsIgnoreCase("USE_USER_ID")) {
			    return "DB";
			}
			else if (procedure.equalsIgnoreCase("DELEGATED")) {
				return "DELEGATED";
			}
		}

		// default if a login procedure type was not found
		return "Form";
    }

    /**
     * @exclude
     * @hide
     */
    private String          _minIdentAttrList = null;
    private String          _minCredAttrList = null;
    private String      _minOtherAttrList = null;
    private String          _ntDomainList = null;
    /**
     * Set by the authenticate methods, so they hold the values of the latest call on this
     * instance.
     */
    private String actorName = null;
    private String identityName = null;
    private String passwd = null;
    /**
     * Passed to each login procedure created by getLoginProcedureObject.
     */
    protected LawsonService    _svc =null;  // Service reference
    private ILawsonLoginScheme _loginScheme = null;

}
