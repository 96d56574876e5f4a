package com.lorrovia.security.util.xssvalidator;

/**
 * Adds no members; all behaviour comes from com.lorrovia.security.xssvalidator.ScriptTagValidator.
 */
public class ScriptTagValidator extends com.lorrovia.security.xssvalidator.ScriptTagValidator
{
}
