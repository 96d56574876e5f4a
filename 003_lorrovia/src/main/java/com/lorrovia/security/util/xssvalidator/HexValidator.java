package com.lorrovia.security.util.xssvalidator;

/**
 * Adds no members; all behaviour comes from com.lorrovia.security.xssvalidator.HexValidator.
 */
public class HexValidator extends com.lorrovia.security.xssvalidator.HexValidator
{
}
