package com.lorrovia.security.util.xssvalidator;

/**
 * The validators in this package inherit com.lorrovia.security.xssvalidator.IInjectionValidator, not
 * this interface.
 */
public interface IInjectionValidator
{
	public boolean validate(String value);
}
