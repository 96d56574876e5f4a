/*
 * Declares no methods, so implementing it only adds the type.
 */
package com.lorrovia.security.interfaces.managers;

public interface LawsonServiceSSODomainManager {


}
