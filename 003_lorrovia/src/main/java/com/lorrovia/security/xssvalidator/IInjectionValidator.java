/*
 * Single-method contract; implementations here return true when their pattern is found.
 */
package com.lorrovia.security.xssvalidator;

public interface IInjectionValidator {
	public boolean validate(String value);
}
