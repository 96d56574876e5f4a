/*
 * Contract for checks that take an input string and return a boolean verdict.
 */
package com.lorrovia.lawsec.util;

public interface IInjectionValidator {

    public boolean validate(String input);
}
