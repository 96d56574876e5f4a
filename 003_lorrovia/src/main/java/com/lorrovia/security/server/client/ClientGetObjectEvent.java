/*
 * Client-side get-object event that adds only a constructor storing the secured id; all other
 * behaviour comes from BaseGetObjectEvent.
 */
package com.lorrovia.security.server.client;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.events.BaseGetObjectEvent;

/**
 * Client GetObjectEvent class
 * 
 *
 */

public class ClientGetObjectEvent extends BaseGetObjectEvent {

	public ClientGetObjectEvent(String securedId) throws GeneralLawsonSecurityException {
		setSecuredId(securedId);		
	}
}
