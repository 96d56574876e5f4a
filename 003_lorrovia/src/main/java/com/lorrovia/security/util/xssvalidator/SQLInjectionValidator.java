package com.lorrovia.security.util.xssvalidator;

/**
 * Adds no members; all behaviour comes from
 * com.lorrovia.security.xssvalidator.SQLInjectionValidator.
 */
public class SQLInjectionValidator extends com.lorrovia.security.xssvalidator.SQLInjectionValidator
{
}
