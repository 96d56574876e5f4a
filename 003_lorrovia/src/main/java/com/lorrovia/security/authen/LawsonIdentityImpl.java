/*
 * Holds one user's identity for one service as named attributes in the inherited model map, with
 * Service and Identity forming its key. The ServiceType attribute selects which property key a
 * credential is read from or written to, so the same getter returns different fields for Database,
 * FormBased, MISocket, Unix, Windows, AS400 or IBMPKI identities. getPassword, getUser and
 * getMIUser return null for types they do not list. The setters for login, SID, user and database
 * login name also rewrite the Identity attribute with a type prefix, so the key follows whichever
 * of them was called last. The actor list is fetched lazily from the identity manager and cached
 * in a field, and security answers are sub-models paired with their active questions up to the
 * reset policy's required count.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonPasswordResetPolicy;
import com.lorrovia.security.interfaces.LawsonSecurityQuestion;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.interfaces.managers.LawsonPasswordResetPolicyManager;
import com.lorrovia.security.interfaces.managers.LawsonSecurityQuestionManager;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LawsonIdentityImpl extends AbstractLawsonModel implements ILawsonIdentity  {
    /**
     * Service name and type are stored at construction because the typed getters and setters below
     * dispatch on ServiceType.
     */
    public LawsonIdentityImpl(String serviceName, String serviceType) {
        super.put("Service", serviceName);
        super.put("ServiceType", serviceType);
    }

    public List getActorList(SecurityContext ctx) throws GeneralLawsonSecurityException {
        // The list is cached after the first non-null result; a null result from the manager is
        // not cached, so the next call asks again. setActorList replaces the cache.
        if (_actorList != null) return _actorList;

        LawsonIdentityManager lim = CommonAuthenticationFactory.getManagerFactory(ctx).getIdentityManager(ctx);
        _actorList = lim.getActorList(ctx, this);
        return _actorList;
    }       
    
    public String getDatabaseLoginName() {
        return (String)this.get("DatabaseIdentityProperties.DatabaseLoginName");
    }
   
    public String getDomainUser() {
        return (String)this.get("WindowsIdentityProperties.DomainUser");
    }

    public String getIdentityKey() {
        return (String)this.get("Identity");
    }

    public String getLogin() {
        String serviceType = (String)this.get("ServiceType");
        // Only AS400 identities read UserID; every other type, including a null one, falls back to
        // the Unix Login property.
        if (serviceType != null && serviceType.equals("AS400")) {
            return (String)this.get("AS400IdentityProperties.UserID");
        }
        return (String)this.get("UnixIdentityProperties.Login"); 
    }
       
    public String getPassword() {
        String serviceType = (String)this.get("ServiceType");
        // Each listed type keeps its password under its own property prefix; for example, a
        // Windows identity reads WindowsIdentityProperties.Password.
        if (serviceType == null) {
            return null;
        } else if (serviceType.equals("Database")) {
            return (String)this.get("DatabaseIdentityProperties.Password");
        } else if (serviceType.equals("FormBased")) {
            return (String)this.get("FormBasedIdentityProperties.Password");
        } else if (serviceType.equals("MISocket")) {
            return (String)this.get("MISocketIdentityProperties.Password");            
        } else if (serviceType.equals("Unix")) { 
            return (String)this.get("UnixIdentityProperties.Password");
        } else if (serviceType.equals("Windows")) {
            return (String)this.get("WindowsIdentityProperties.Password");
        } else if (serviceType.equals("AS400")) {
            return (String)this.get("AS400IdentityProperties.Password");
        } 
        return null;
    }

    public Boolean getPrivileged() {
        return _privileged;
    }

    public String getSID() {
        return (String)this.get("WindowsIdentityProperties.SID");
    }

    public String getServiceName() {
        return (String)this.get("Service");
    }

    public String getServiceType() {
        return (String)this.get("ServiceType");
    }

    public String getUser() {
        String serviceType = (String)this.get("ServiceType");
        // Only FormBased, MISocket and IBMPKI identities have a user, and MISocket answers with
        // its MIUser property.
        if (serviceType == null) {
 	    return null;
        } else if (serviceType.equals("FormBased")) {
            return (String)this.get("FormBasedIdentityProperties.User");
        } else if (serviceType.equals("MISocket")) {
            return (String)this.get("MISocketIdentityProperties.MIUser");
        } else if (serviceType.equals("IBMPKI")) {
            return (String)this.get("IBMPKIBasedIdentityProperties.User");
        }
        else {
            return null;
        }
    }

    public String getMIUser() {
        String serviceType = (String)this.get("ServiceType");
        // Only MISocket identities return a value; any other or missing type gives null.
        if (serviceType == null) {
           return null;
       } else if (serviceType.equals("MISocket")) {
           return (String)this.get("MISocketIdentityProperties.MIUser");
       } else {
           return null;
       }
    }

    public Date getPasswordLastSet() {
        return (Date)this.get("PasswordLastSet");
    }

    public boolean isQuestionnaireValid() {
        // A missing flag counts as not valid, so isQuestionnaireValid and isQuestionnaireInvalid
        // always return opposite values.
        Boolean flag = (Boolean)this.get("IsQuestionnaireValid");
        if (flag == null) {
            return false;
        } else {
            return flag.booleanValue();
        }
    }

    public boolean isQuestionnaireInvalid() {
        Boolean flag = (Boolean)this.get("IsQuestionnaireValid");
        if (flag == null) {
            return true;
        } else {
            return (!flag.booleanValue());
        }
    }

    public boolean isPasswordResetRequired() {
        Boolean flag = (Boolean)this.get("IsPasswordResetRequired");
        // A missing flag means no reset is required.
        if (flag == null) {
            return false;
        } else {
            return flag.booleanValue();
        }
    }

    public void setActorList(List actorList) {
        _actorList = actorList;
    }

    public void setDatabaseLoginName(String databaseLoginName) {
        // Rewrites the identity key as well; for example, the name dbuser gives Identity
        // DatabaseLoginName:dbuser.
        this.put("Identity", "DatabaseLoginName:" + databaseLoginName);
        this.put("DatabaseIdentityProperties.DatabaseLoginName", databaseLoginName);
    }
    
    public void setDomainUser(String domainUser) {
        this.put("WindowsIdentityProperties.DomainUser", domainUser);    
    }

    public void setIdentityKey(String identityKey) {
        this.put("Identity", identityKey);
    }

    public void setLogin(String login) {
        String serviceType = getServiceType();
        // AS400 logins are keyed as UserID:<login> and stored under the AS400 properties; any
        // other type, including null, is keyed as Login:<login> under the Unix properties.
        if (serviceType != null && serviceType.equals("AS400")) {
        	this.put("Identity", "UserID:" + login);
        	this.put("AS400IdentityProperties.UserID", login);
        	return;
    	}
    	
        this.put("Identity", "Login:" + login);
        this.put("UnixIdentityProperties.Login", login);
    }
    
    public void setPassword(String password) {
    	String serviceType = getServiceType();
        // ServiceType must already be set, since it is dereferenced directly; a type not listed
        // stores nothing.
        if (serviceType.equals("Database")) {
            this.put("DatabaseIdentityProperties.Password", password);
        } else if (serviceType.equals("FormBased")) {
            this.put("FormBasedIdentityProperties.Password", password);
        } else if (serviceType.equals("MISocket")) {
            this.put("MISocketIdentityProperties.Password", password);
        } else if (serviceType.equals("Unix")) {
            this.put("UnixIdentityProperties.Password", password);
        } else if (serviceType.equals("Windows")) {
            this.put("WindowsIdentityProperties.Password", password);
        } else if (serviceType.equals("AS400")) {
            this.put("AS400IdentityProperties.Password", password);
        }
    }

    public void setPassword(SecurityContext ctx, Object password) throws GeneralLawsonSecurityException {
        String decodedPassword = null;
        // Only a String value is stored; any other object, or null, stores null under the type's
        // password key.
        if(password != null && password instanceof String) {
            decodedPassword = (String)password;
        }
        String serviceType = getServiceType();
        if (serviceType.equals("Database")) {
            this.put("DatabaseIdentityProperties.Password", decodedPassword);
        } else if (serviceType.equals("FormBased")) {
            this.put("FormBasedIdentityProperties.Password", decodedPassword);
        } else if (serviceType.equals("MISocket")) {
            this.put("MISocketIdentityProperties.Password", decodedPassword);
        } else if (serviceType.equals("Unix")) {
            this.put("UnixIdentityProperties.Password", decodedPassword);
        } else if (serviceType.equals("Windows")) {
            this.put("WindowsIdentityProperties.Password", decodedPassword);
        } else if (serviceType.equals("AS400")) {
            this.put("AS400IdentityProperties.Password", decodedPassword);
        }
    }
   
    public void setPrivileged(Boolean privileged) {
        _privileged = privileged;
    }
       
    public void setSID(String sid) {
        // The identity key gets a SID: prefix, and the Windows SID property is set alongside it.
        this.put("Identity", "SID:" + sid);
        this.put("WindowsIdentityProperties.SID", sid);
    }

    public void setServiceName(String serviceName) {
        this.put("Service", serviceName);
    }

    public void setServiceType(String serviceType) {
        this.put("ServiceType", serviceType);
    }

    public void setUser(String user) {
        String serviceType = getServiceType();
        // ServiceType must be set. For example, user jdoe on a FormBased identity sets Identity to
        // User:jdoe; IBMPKI uses the same User: prefix under its own property, and other types
        // change nothing.
        if (serviceType.equals("FormBased")) {
            this.put("Identity", "User:" + user);
            this.put("FormBasedIdentityProperties.User",user);
        } else if (serviceType.equals("MISocket")) {
            this.put("Identity", "MIUser:" + user);
            this.put("MISocketIdentityProperties.MIUser",user);
        }
        
        if (serviceType.equals("IBMPKI")) {
            this.put("Identity", "User:" + user);
            this.put("IBMPKIBasedIdentityProperties.User",user);        
        }
    }

    public void setPasswordResetRequired() {
        // Stored as Boolean.TRUE so isPasswordResetRequired reads it back;
        // resetPasswordResetRequired stores FALSE rather than removing the attribute.
        this.put("IsPasswordResetRequired", Boolean.TRUE);
    }
    
    public void resetPasswordResetRequired() {
        this.put("IsPasswordResetRequired", Boolean.FALSE);
        
    }
    
    public String getBoName() {
        return "com.lorrovia.apps.security.Identity";
    }

    @Override
    public String[] getSubModelTypes() {
        // Security answers are the only sub-model type, and getQuestionsAndAnswers reads them back
        // through getSubModelMap.
        return new String[] { "SecurityAnswer" };
    }

    @Override
    public String[] getATTRKEYS() {
        return ATTRKEYS;
    }

    @Override
    public LinkedHashMap getKeys() {
        // Insertion order makes the key Service first, then Identity.
        LinkedHashMap lhm = new LinkedHashMap();
        lhm.put("Service", this.get("Service"));
        lhm.put("Identity", this.get("Identity"));
        return lhm;
    }
    
    /**
     * Takes the required number of questions from the password reset policy named by this
     * identity's service. It then walks the stored answers in map order and keeps each one whose
     * question loads and is active.
     */
    public LinkedHashMap getQuestionsAndAnswers(SecurityContext ctx) throws GeneralLawsonSecurityException {
        String serviceName = getServiceName();
        // The service manager comes from the factory obtained without a context, while the policy
        // manager uses the context-bound factory.
        ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
        LawsonServiceManager serviceManager = mgr.getServiceManager(ctx);
        LawsonService service = serviceManager.getServiceForName(ctx, serviceName);
        String passwordResetPolicyName = service.getPasswordResetPolicyName();
        LawsonPasswordResetPolicyManager passwordResetPolicyManager = CommonAuthenticationFactory.getManagerFactory(ctx).getPasswordResetPolicyManager();
        LawsonPasswordResetPolicy passwordResetPolicy = passwordResetPolicyManager.getPasswordResetPolicy(ctx, passwordResetPolicyName);
        int numberOfQuestionsRequired = passwordResetPolicy.getNumberOfQuestionsRequired();
        int numberOfQuestionsLoaded = 0;
        
        Map models = this.getSubModelMap("SecurityAnswer");
        // When there are no answer sub-models the result is null, whereas answers that have no
        // active question give an empty map.
        if (models == null) return null;

        LinkedHashMap questionsAndAnswers = new LinkedHashMap();

        Iterator iter = models.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            LawsonSecurityAnswerImpl securityAnswer = (LawsonSecurityAnswerImpl)models.get(key);
            LawsonSecurityQuestion securityQuestion = getQuestionFromAnswer(ctx, securityAnswer);
            // answers whose question could not be loaded are skipped
            Boolean active = (securityQuestion == null) ? null : securityQuestion.getActive();
            if (active != null && active.booleanValue() == true) {
                // The keys are the question objects and the values are their answers.
                questionsAndAnswers.put(securityQuestion, securityAnswer);
                // The count is checked only after adding, so a required count of 0 or 1 still
                // keeps one pair. With 3 required and five answers whose second question is
                // inactive, answers one, three and four are kept.
                if (++numberOfQuestionsLoaded >= numberOfQuestionsRequired) break;
            }
        }
        return questionsAndAnswers;
    }

    /**
     * Cache for getActorList; null means not loaded yet.
     */
    private List _actorList = null;   
    /**
     * Kept as a field rather than a model attribute, so it is never stored through put.
     */
    private Boolean _privileged = null;
    
    /**
     * Looks up the question by the answer's own service and question number; a
     * GeneralLawsonSecurityException is swallowed and gives null instead of propagating.
     */
    private LawsonSecurityQuestion getQuestionFromAnswer(SecurityContext ctx, LawsonSecurityAnswerImpl securityAnswer) {
        try {
            LawsonSecurityQuestionManager manager = CommonAuthenticationFactory.getManagerFactory(ctx).getSecurityQuestionManager(ctx);
            String serviceName = securityAnswer.getService();
            Integer securityQuestionNumber = securityAnswer.getSecurityQuestion();
            return manager.getSecurityQuestion(ctx, serviceName, securityQuestionNumber);
        } catch(GeneralLawsonSecurityException e) { }
        return null;
    }
}
