/*
 * Describes a password-reset policy model: its five attribute keys, all listed in ATTRKEYS, plus a
 * getter and setter pair for each value.
 */
package com.lorrovia.security.interfaces;

public interface LawsonPasswordResetPolicy extends LawsonModel
{
  static public final String MANAGERCLS = "com.lorrovia.apps.security.PasswordResetPolicy_Manager";
  static public final String PASSWORDRESETPOLICY = "PasswordResetPolicy";
  static public final String DESCRIPTION = "Description";
  static public final String ISPASSWORDRESETENABLED = "IsPasswordResetEnabled";
  /**
   * The two SecurityQuestionnaire keys share a dotted group prefix that their matching getters and
   * setters leave out.
   */
  static public final String SECURITYQUESTIONNAIRE_ISSECURITYQUESTIONNAIREENABLED = "SecurityQuestionnaire.IsSecurityQuestionnaireEnabled";
  static public final String SECURITYQUESTIONNAIRE_NUMBEROFQUESTIONSREQUIRED = "SecurityQuestionnaire.NumberOfQuestionsRequired";

  static public final String[] ATTRKEYS = { PASSWORDRESETPOLICY, DESCRIPTION, ISPASSWORDRESETENABLED,
      SECURITYQUESTIONNAIRE_ISSECURITYQUESTIONNAIREENABLED, SECURITYQUESTIONNAIRE_NUMBEROFQUESTIONSREQUIRED };

  public String getPasswordResetPolicy();
  public void setPasswordResetPolicy(String passwordResetPolicy);

  public String getDescription();
  public void setDescription(String description);

  /**
   * Boolean and Integer wrappers permit null, and unboxing a null into boolean or int throws
   * NullPointerException.
   */
  public Boolean getIsPasswordResetEnabled();
  public void setIsPasswordResetEnabled(Boolean isPasswordResetEnabled);

  public Boolean getIsSecurityQuestionnaireEnabled();
  public void setIsSecurityQuestionnaireEnabled(Boolean isSecurityQuestionnaireEnabled);

  public Integer getNumberOfQuestionsRequired();
  public void setNumberOfQuestionsRequired(Integer numberOfQuestionsRequired);
}
