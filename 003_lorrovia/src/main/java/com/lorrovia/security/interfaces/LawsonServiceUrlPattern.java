/*
 * Models one URL pattern of a service as a single string read through getValue.
 */
package com.lorrovia.security.interfaces;

public interface LawsonServiceUrlPattern extends LawsonModel {
  public static final String SERVICEURLPATTERN = "ServiceUrlPattern";
  public static final String VALUE = "Value";

  public abstract String getValue();
}
