/*
 * Collects required field entries, each holding a value, name and label, and adds an error for
 * each entry whose value is null or blank. Entries build up across calls until resetRequiredFields
 * clears them, and checks run in the order the entries were added.
 */
package com.lorrovia.bpm.admin.screens.common;

import java.util.ArrayList;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class RequiredCheck
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/RequiredCheck.java,v 1.1.8.1 2006/12/19 18:49:52 devuser1 Exp $";
  public static final String ERROR_REQUIRED = "errors.required";

  protected ArrayList reqFieldInfos = new ArrayList();

  public void addRequiredFieldInfo(RequiredFieldInfo reqFieldInfo)
  {
    reqFieldInfos.add(reqFieldInfo);
  }

  public void resetRequiredFields()
  {
    reqFieldInfos.clear();
  }

  protected boolean isEmpty(String value)
  {
    // The value is trimmed first, so a string of spaces is treated like null.
    return value == null || value.trim().length() <= 0;
  }

  public void checkRequired(ActionErrors errors){
      checkRequired(errors,ERROR_REQUIRED);
  }
  public void checkRequired(ActionErrors errors, String errorMessages) {
    for (int i = 0; i < reqFieldInfos.size(); i++) {
      RequiredFieldInfo reqFieldInfo = (RequiredFieldInfo) reqFieldInfos.get(i);

      // Each error is stored under the field name and gets the label as its message argument, so a
      // repeated name adds a second message under the same key.
      if (isEmpty(reqFieldInfo.fieldValue))
        errors.add(reqFieldInfo.fieldName, new ActionError(errorMessages,
              reqFieldInfo.fieldLabel));
    }
  }

  public static class RequiredFieldInfo {
    public String fieldValue;

    public String fieldName;

    public String fieldLabel;

    public RequiredFieldInfo(String fieldValue, String fieldName,
        String fieldLabel) {
      this.fieldValue = fieldValue;
      this.fieldName = fieldName;
      this.fieldLabel = fieldLabel;
    }
  }
}
