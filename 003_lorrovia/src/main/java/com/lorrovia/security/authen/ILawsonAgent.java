/*
 * Lets an agent model hold an untyped business object reference.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonAgent;

public interface ILawsonAgent extends LawsonAgent, ILawsonModel {

	void setBusinessObjectRef(Object bo);

}
