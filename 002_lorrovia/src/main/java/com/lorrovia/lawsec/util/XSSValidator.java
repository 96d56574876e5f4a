/*
 * Makes the security XSS validator available in this package by subclassing it and adding no
 * members.
 */
package com.lorrovia.lawsec.util;

public class XSSValidator extends com.lorrovia.security.xssvalidator.XSSValidator
{

}
