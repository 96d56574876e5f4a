/*
 * Adds no members; it only marks a subtype of LawsonAuthenticator.
 */
package com.lorrovia.security.interfaces;

public interface LawsonProgrammaticAuthenticator extends LawsonAuthenticator
{

}
