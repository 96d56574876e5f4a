package com.lorrovia.security.interfaces;

/**
 * A typed name/value pair belonging to a service.
 */
public interface LawsonServiceTransactionValue extends LawsonModel {
  /**
   * Type is read back as an Integer, the same value passed as an int to
   * LawsonService.putServiceTransactionValue.
   */
  public static final String TYPE = "Type";
  public static final String NAME = "Name";
  public static final String VALUE = "Value";

  public abstract Integer getType();

  public abstract String getName();

  public abstract String getValue();
}
