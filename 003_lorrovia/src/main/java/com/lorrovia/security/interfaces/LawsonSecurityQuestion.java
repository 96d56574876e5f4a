/*
 * Models a security question as five read-only attributes: each has a key constant and a getter,
 * and no setters are declared, unlike the answer model.
 */
package com.lorrovia.security.interfaces;

public interface LawsonSecurityQuestion extends LawsonModel {
  public static final String MANAGERCLS = "com.lorrovia.apps.security.SecurityQuestion";
  public static final String SECURITYQUESTIONS = "com.lorrovia.apps.security.authen.SecurityQuestions";
  public static final String SERVICE = "Service";
  public static final String SECURITYQUESTION = "SecurityQuestion";
  public static final String ACTIVE = "Active";
  public static final String QUESTIONTEXT = "QuestionText";
  public static final String RESPONSETYPE = "ResponseType";
  public static final String ATTRKEYS[] = {
    SERVICE, SECURITYQUESTION, ACTIVE, QUESTIONTEXT, RESPONSETYPE
  };

  public abstract String getService();

  /**
   * Has the same key name and Integer type as the question field on LawsonSecurityAnswer, so an
   * answer's value can be matched against it.
   */
  public abstract Integer getSecurityQuestion();
  
  public abstract Boolean getActive();

  public abstract String getQuestionText();

  public abstract Integer getResponseType();
}
