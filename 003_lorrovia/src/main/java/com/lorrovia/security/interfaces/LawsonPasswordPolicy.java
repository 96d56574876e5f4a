/*
 * Names the keys of a password-policy model (length, character repeats, digits, mixed case,
 * username inclusion, expiry), gathers all nine in ATTRKEYS, and declares one typed getter.
 */
package com.lorrovia.security.interfaces;

public interface LawsonPasswordPolicy extends LawsonModel
{

  /**
   * MANAGERCLS holds a fully qualified class name as plain text, so renaming or moving that class
   * breaks it without any compile error.
   */
  static public final String MANAGERCLS = "com.lorrovia.apps.security.PasswordPolicy_Manager";
  static public final String PASSWORDPOLICY = "PasswordPolicy";
  static public final String DESCRIPTION = "Description";
  static public final String MINLENGTH = "MinLength";
  static public final String MAXCHARACTERREPEAT = "MaxCharacterRepeat";
  static public final String ISNUMERICREQUIRED = "IsNumericRequired";
  static public final String ISMIXEDCASEREQUIRED = "IsMixedCaseRequired";
  static public final String CANINCLUDEUSERNAME = "CanIncludeUsername";
  static public final String PASSWORDNEVEREXPIRE = "PasswordNeverExpire";
  static public final String PASSWORDEXPIRATIONDAYS = "PasswordExpirationDays";

  static public final String[] ATTRKEYS = { PASSWORDPOLICY, DESCRIPTION, MINLENGTH, MAXCHARACTERREPEAT,
      ISNUMERICREQUIRED, ISMIXEDCASEREQUIRED, CANINCLUDEUSERNAME, PASSWORDNEVEREXPIRE, PASSWORDEXPIRATIONDAYS };

  public String getPasswordPolicy();

}
