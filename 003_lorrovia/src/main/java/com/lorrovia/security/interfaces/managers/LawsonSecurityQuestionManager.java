/*
 * Declares one lookup of a LawsonSecurityQuestion by user name and sequence number; the number is
 * a boxed Integer, so it may be null.
 */
package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonSecurityQuestion;
import com.lorrovia.security.interfaces.SecurityContext;

public interface LawsonSecurityQuestionManager {

	public LawsonSecurityQuestion getSecurityQuestion(SecurityContext ctx, String userName, Integer sequenceNumber)
		    throws GeneralLawsonSecurityException;
	
}
