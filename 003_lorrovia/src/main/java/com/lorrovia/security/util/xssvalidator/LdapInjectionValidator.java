package com.lorrovia.security.util.xssvalidator;

/**
 * Adds no members; all behaviour comes from
 * com.lorrovia.security.xssvalidator.LdapInjectionValidator.
 */
public class LdapInjectionValidator extends com.lorrovia.security.xssvalidator.LdapInjectionValidator
{
}
