/*
 * Models a stored answer to a security question as four attributes (service, identity, question
 * and answer text), each with a string key constant and a getter and setter pair.
 */
package com.lorrovia.security.interfaces;

public interface LawsonSecurityAnswer extends LawsonModel {
  public static final String MANAGERCLS = "com.lorrovia.apps.security.SecurityAnswer_Manager";
  public static final String SERVICE = "Service";
  public static final String IDENTITY = "Identity";
  public static final String SECURITYQUESTION = "SecurityQuestion";
  public static final String ANSWERTEXT = "AnswerText";
  /**
   * Lists the four keys in the same order as the accessors below, for code that walks every
   * attribute.
   */
  public static final String ATTRKEYS[] = {
    SERVICE, IDENTITY, SECURITYQUESTION, ANSWERTEXT
  };

  public abstract String getService();
  
  public abstract void setService(String value);

  public abstract String getIdentity();
  
  public abstract void setIdentity(String value);

  public abstract Integer getSecurityQuestion();
  
  public abstract void setSecurityQuestion(Integer value);

  public abstract String getAnswerText();
  
  public abstract void setAnswerText(String value);
}
