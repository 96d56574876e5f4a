/*
 * Holds a password reset policy as five named attributes in the base model map, each reached
 * through a typed getter and setter, and identifies it by the PasswordResetPolicy value alone.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonPasswordResetPolicy;

import java.util.LinkedHashMap;

public class LawsonPasswordResetPolicyImpl extends AbstractLawsonModel
		implements ILawsonModel, LawsonPasswordResetPolicy {

	public static final String MANAGERCLS = "com.lorrovia.apps.security.PasswordResetPolicy_Manager";

	public static final String PASSWORDRESETPOLICY = "PasswordResetPolicy";
	public static final String DESCRIPTION = "Description";
	public static final String ISPASSWORDRESETENABLED = "IsPasswordResetEnabled";
	// compound properties, prefixed with their first segment
	public static final String SECURITYQUESTIONNAIRE_ISSECURITYQUESTIONNAIREENABLED = "SecurityQuestionnaire.IsSecurityQuestionnaireEnabled";
	public static final String SECURITYQUESTIONNAIRE_NUMBEROFQUESTIONSREQUIRED = "SecurityQuestionnaire.NumberOfQuestionsRequired";
	/**
	 * ATTRKEYS lists every attribute key, the two dotted questionnaire keys included, in the order
	 * declared above.
	 */
	public static final String[] ATTRKEYS = new String[] { PASSWORDRESETPOLICY,
			DESCRIPTION, ISPASSWORDRESETENABLED,
			SECURITYQUESTIONNAIRE_ISSECURITYQUESTIONNAIREENABLED,
			SECURITYQUESTIONNAIRE_NUMBEROFQUESTIONSREQUIRED };

	@Override
	public String[] getATTRKEYS() {
		return ATTRKEYS;
	}

	@Override
	public LinkedHashMap getKeys() {

		LinkedHashMap lhm = new LinkedHashMap();
		// Only PasswordResetPolicy goes into the key map; description and flags are not part of
		// the identity.
		lhm.put(PASSWORDRESETPOLICY, get(PASSWORDRESETPOLICY));
		return lhm;

	}

	@Override
	public String[] getSubModelTypes() {
		// An empty array: the policy has no child model types.
		return new String[0];
	}

	public String getBoName() {
		return "com.lorrovia.apps.security.PasswordResetPolicy";
	}

	public String getPasswordResetPolicy() {
		return (String) get(PASSWORDRESETPOLICY);
	}

	public void setPasswordResetPolicy(String passwordResetPolicy) {
		put(PASSWORDRESETPOLICY, passwordResetPolicy);
	}

	public String getDescription() {
		return (String) get(DESCRIPTION);
	}

	public void setDescription(String description) {
		put(DESCRIPTION, description);
	}

	public Boolean getIsPasswordResetEnabled() {
		return (Boolean) get(ISPASSWORDRESETENABLED);
	}

	public void setIsPasswordResetEnabled(Boolean isPasswordResetEnabled) {
		put(ISPASSWORDRESETENABLED, isPasswordResetEnabled);
	}

	public Boolean getIsSecurityQuestionnaireEnabled() {
		// The questionnaire accessors use the full dotted key, so stored values must be under that
		// exact string.
		return (Boolean) get(SECURITYQUESTIONNAIRE_ISSECURITYQUESTIONNAIREENABLED);
	}

	public void setIsSecurityQuestionnaireEnabled(
			Boolean isSecurityQuestionnaireEnabled) {
		put(SECURITYQUESTIONNAIRE_ISSECURITYQUESTIONNAIREENABLED,
				isSecurityQuestionnaireEnabled);
	}

	public Integer getNumberOfQuestionsRequired() {
		// Casts to Integer; a value stored under this key as another type fails with
		// ClassCastException on read.
		return (Integer) get(SECURITYQUESTIONNAIRE_NUMBEROFQUESTIONSREQUIRED);
	}

	public void setNumberOfQuestionsRequired(Integer numberOfQuestionsRequired) {
		put(SECURITYQUESTIONNAIRE_NUMBEROFQUESTIONSREQUIRED,
				numberOfQuestionsRequired);
	}

}
