/*
 * Describes an identity record that links a service and a service type to login details, with one
 * dotted-prefix group per kind of login: database, MI socket, form-based, Unix, Windows, AS400 and
 * IBM PKI. Questionnaire, password-reset and password-date flags sit beside these groups. The
 * string constants name attributes and ATTRKEYS gathers them, while the getters return typed
 * values. getActorList is the only method that takes a SecurityContext and can throw a checked
 * exception.
 */
package com.lorrovia.security.interfaces;

import java.util.Date;
import java.util.List;

public interface LawsonIdentity extends LawsonModel {

    public static final String SERVICE                                                               = "Service";
    public static final String IDENTITY                                                              = "Identity";
    public static final String SERVICETYPE                                                           = "ServiceType";
    /**
     * Each login group has its own user or login key and, except for IBMPKIBased, its own password
     * key.
     */
    public static final String DATABASEIDENTITYPROPERTIES_DATABASELOGINNAME                          = "DatabaseIdentityProperties.DatabaseLoginName";
    public static final String DATABASEIDENTITYPROPERTIES_PASSWORD                                   = "DatabaseIdentityProperties.Password";
    /**
     * The constant name ends in USER, but the value ends in MIUser; code that matches on the
     * string must use the value.
     */
    public static final String MISOCKETIDENTITYPROPERTIES_USER                                       = "MISocketIdentityProperties.MIUser";
    public static final String MISOCKETIDENTITYPROPERTIES_PASSWORD                                   = "MISocketIdentityProperties.Password";
    public static final String FORMBASEDIDENTITYPROPERTIES_USER                                      = "FormBasedIdentityProperties.User";
    public static final String FORMBASEDIDENTITYPROPERTIES_PASSWORD                                  = "FormBasedIdentityProperties.Password";
    public static final String UNIXIDENTITYPROPERTIES_LOGIN                                          = "UnixIdentityProperties.Login";
    public static final String UNIXIDENTITYPROPERTIES_PASSWORD                                       = "UnixIdentityProperties.Password";
    /**
     * The Windows group has three keys, SID, Password and DomainUser, where the other groups have
     * at most two.
     */
    public static final String WINDOWSIDENTITYPROPERTIES_SID                                         = "WindowsIdentityProperties.SID";
    public static final String WINDOWSIDENTITYPROPERTIES_PASSWORD                                    = "WindowsIdentityProperties.Password";
    public static final String WINDOWSIDENTITYPROPERTIES_DOMAINUSER                                  = "WindowsIdentityProperties.DomainUser";
    public static final String AS400IDENTITYPROPERTIES_USERID                                        = "AS400IdentityProperties.UserID";
    public static final String AS400IDENTITYPROPERTIES_PASSWORD                                      = "AS400IdentityProperties.Password";
    public static final String IBMPKIBASEDIDENTITYPROPERTIES_USER                                    = "IBMPKIBasedIdentityProperties.User";
    /**
     * These three keys have no group prefix, like Service, Identity and ServiceType.
     */
    public static final String ISQUESTIONNAIREVALID                                                   = "IsQuestionnaireValid";
    public static final String ISPASSWORDRESETREQUIRED                                                = "IsPasswordResetRequired";
    public static final String PASSWORDLASTSET                                                        = "PasswordLastSet";
    /**
     * Lists all 20 key constants above, each once and in declaration order, so code that loops
     * over it reaches every key; a new constant must be added here by hand.
     */
    public static final String[] ATTRKEYS                                                            = new String[] {
        SERVICE, 
        IDENTITY, 
        SERVICETYPE, 
        DATABASEIDENTITYPROPERTIES_DATABASELOGINNAME, 
        DATABASEIDENTITYPROPERTIES_PASSWORD, 
        MISOCKETIDENTITYPROPERTIES_USER, 
        MISOCKETIDENTITYPROPERTIES_PASSWORD, 
        FORMBASEDIDENTITYPROPERTIES_USER, 
        FORMBASEDIDENTITYPROPERTIES_PASSWORD, 
        UNIXIDENTITYPROPERTIES_LOGIN, 
        UNIXIDENTITYPROPERTIES_PASSWORD, 
        WINDOWSIDENTITYPROPERTIES_SID, 
        WINDOWSIDENTITYPROPERTIES_PASSWORD, 
        WINDOWSIDENTITYPROPERTIES_DOMAINUSER, 
        AS400IDENTITYPROPERTIES_USERID, 
        AS400IDENTITYPROPERTIES_PASSWORD, 
        IBMPKIBASEDIDENTITYPROPERTIES_USER,  
        ISQUESTIONNAIREVALID, 
        ISPASSWORDRESETREQUIRED,
        PASSWORDLASTSET };
    
    /**
     * Raw List, so its elements come back as Object and callers must cast them.
     */
    public List getActorList(SecurityContext securityContext) throws GeneralLawsonSecurityException;
    public String getDatabaseLoginName();
    public String getDomainUser();
    public String getIdentityKey();
    public String getLogin();
    /**
     * A single getter covers all six password keys; which group's password it returns is left to
     * the implementation.
     */
    public String getPassword();
    /**
     * A boxed Boolean, so null is a possible return, and unboxing it in a condition would throw
     * NullPointerException.
     */
    public Boolean getPrivileged();
    public String getSID();
    public String getServiceName();
    public String getServiceType();
    public String getUser();
    public String getMIUser();
    /**
     * The interface does not tie this method to isQuestionnaireInvalid; an implementation supplies
     * both answers.
     */
    public boolean isQuestionnaireValid();
    public boolean isQuestionnaireInvalid();
    public boolean isPasswordResetRequired();
    public Date getPasswordLastSet();
    
}
