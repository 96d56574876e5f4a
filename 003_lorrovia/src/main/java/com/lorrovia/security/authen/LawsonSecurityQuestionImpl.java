/*
 * Represents one security question record as an attribute map keyed by the name constants, read
 * and written through the inherited get and put. Service and SecurityQuestion together form the
 * key that getKeys returns, while Active, QuestionText and ResponseType are plain data. Each
 * getter casts the stored object to its declared type, so a value put under a name with a
 * different type only fails, as a ClassCastException, when it is read back.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonSecurityQuestion;

import java.util.LinkedHashMap;

/**
 *
 * Implementation file for future Security Questions
 *
 */
public class LawsonSecurityQuestionImpl extends AbstractLawsonModel implements ILawsonModel,LawsonSecurityQuestion {

    // =====================================================================
    // Properties:
    // =====================================================================
	public static final String MANAGERCLS = "com.lorrovia.apps.security.SecurityQuestion_Manager";
    public static final String SERVICE = "Service";
    public static final String SECURITYQUESTION = "SecurityQuestion";
    public static final String ACTIVE = "Active";
    public static final String QUESTIONTEXT = "QuestionText";
    public static final String RESPONSETYPE = "ResponseType";

    public String[] getATTRKEYS() {
        return ATTRKEYS;
    }

    /**
     * Lists every attribute name in column order; only the first two are copied into the key map.
     */
    public static final String[] ATTRKEYS = { SERVICE,SECURITYQUESTION,ACTIVE,QUESTIONTEXT,RESPONSETYPE };

    /**
     * Builds a new insertion-ordered map on each call, Service first and SecurityQuestion second,
     * so callers always see the key columns in the same order.
     */
    public LinkedHashMap getKeys() {
        LinkedHashMap lhm = new LinkedHashMap();

        lhm.put(SERVICE, get(SERVICE));
        lhm.put(SECURITYQUESTION, get(SECURITYQUESTION));

        return lhm;

    }
    
	public String[] getSubModelTypes() {
		return new String[0];
	}

    public String getBoName() {
        return "com.lorrovia.apps.security.SecurityQuestion";
    }

    public String getService() {
        return (String) get(SERVICE);
    }

    public void setService(final String serviceName) {
        put(SERVICE, serviceName);

    }

    /**
     * The question key is held as an Integer, while Service is a String, so the two key columns
     * need different types when set.
     */
    public Integer getSecurityQuestion() {
        return (Integer) get(SECURITYQUESTION);

    }

    public void setSecurityQuestion(final Integer securityQuestion) {
        put(SECURITYQUESTION, securityQuestion);

    }

    public Boolean getActive() { return (Boolean) get(ACTIVE); }
    
    public void setActive(final Boolean active) {
        put(ACTIVE, active);

    }

    public String getQuestionText() {
        return (String) get(QUESTIONTEXT);

    }

    public void setQuestionText(final String questionText) {
        put(QUESTIONTEXT, questionText);
    }
    
    /**
     * ResponseType is also an Integer, unlike QuestionText, so passing a string through put under
     * this name would break this cast.
     */
    public Integer getResponseType() {
        return (Integer) get(RESPONSETYPE);
    }
    
    public void setResponseType(Integer responseType) {
        put(RESPONSETYPE, responseType);
    }

}
