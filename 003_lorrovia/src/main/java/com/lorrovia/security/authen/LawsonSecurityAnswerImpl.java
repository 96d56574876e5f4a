package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonSecurityAnswer;

import java.util.LinkedHashMap;

/**
 * Model for one answer to a security question, stored as model attributes under the keys below.
 */
public class LawsonSecurityAnswerImpl extends AbstractLawsonModel implements LawsonSecurityAnswer {

	/**
	 * Inner constants
	 */
	public final static String MANAGERCLS = "com.lorrovia.apps.security.SecurityAnswer_Manager";
	public final static String SERVICE = "Service";
	public final static String IDENTITY = "Identity";
	public final static String SECURITYQUESTION = "SecurityQuestion";
	public final static String ANSWERTEXT = "AnswerText";
	
	// Attribute Keys
	public static final String [] ATTRKEYS = new String[] {
		SERVICE, IDENTITY, SECURITYQUESTION, ANSWERTEXT 	
	};
	
	
	/**
	 * @return The attribute keys.
	 */
	public String[] getATTRKEYS() {
		return LawsonSecurityAnswerImpl.ATTRKEYS;
	}
	
	/**
	 * Returns the primary key attributes in a LinkedHashMap.
	 */
	public LinkedHashMap getKeys() {
		// The answer text is not part of the key, so there is one answer per service, identity and
		// question.
		LinkedHashMap lhm = new LinkedHashMap();
		lhm.put(SERVICE, get(SERVICE));
		lhm.put(IDENTITY, get(IDENTITY));
		lhm.put(SECURITYQUESTION, get(SECURITYQUESTION));
		return lhm;
	}
	
	
	/**
	 * @return The submodel types (none).
	 */
	public String[] getSubModelTypes() {
		return new String[]{};
	}
	
	
	/**
	 * The constructor
	 */
	public LawsonSecurityAnswerImpl() {
		super();
	}
	
	/**
	 * @return The name of the BO that the model represents.
	 */
	public String getBoName() {
		return "com.lorrovia.apps.security.SecurityAnswer";
	}
	
	/**
	 * Get the Service for this model.
	 * 
	 * @return Service
	 */
	public String getService() {
		return (String)this.get(SERVICE);
	}
		
	/**
	 * Set the Service for this model.
	 * 
	 * @param service
	 */
	public void setService(String service) {
		this.put(SERVICE,service);
	}
	
	/**
	 * Get the Identity
	 * 
	 * @return Identity
	 */
	public String getIdentity() {
		return (String)this.get(IDENTITY);
	}
	
	/**
	 * Set the Identity
	 * 
	 * @param identity
	 */
	public void setIdentity(String identity) {
		this.put(IDENTITY,identity);
	}
	
	/**
	 * GetSecurityQuestion
	 * 
	 *
	 */
	public Integer getSecurityQuestion() {
		// The question is held as an Integer. A value of another type stored under this key makes
		// this cast throw ClassCastException.
		return (Integer) this.get(SECURITYQUESTION);
	}
	
	/**
	 * SetSecurityQuestion
	 * 
	 *
	 */
	public void setSecurityQuestion(Integer securityQuestion) {
		this.put(SECURITYQUESTION, securityQuestion);
	}
	
	/**
	 * Get the AnswerText for this model.
	 * 
	 * @return AnswerText
	 */
	public String getAnswerText() {
		return (String)this.get(ANSWERTEXT);
	}
		
	/**
	 * Set the AnswerText for this model.
	 * 
	 * @param answerText
	 */
	public void setAnswerText(String answerText) {
		this.put(ANSWERTEXT,answerText);
	}

}
