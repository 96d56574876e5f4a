/*
 * Checks key fields registered in order and reports missing ones under the key-specific message.
 * checkFull flags every empty key, while checkPartial requires only the keys that come before the
 * last filled one.
 */
package com.lorrovia.bpm.admin.screens.common;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class KeyCheck extends RequiredCheck
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/KeyCheck.java,v 1.2.6.1 2006/12/19 18:49:52 devuser1 Exp $";
  public static final String ERROR_REQUIRED_KEY = "errors.required.key";

  public void addKeyInfo(RequiredFieldInfo keyFieldInfo)
  {
    addRequiredFieldInfo(keyFieldInfo);
  }

  public void checkFull(ActionErrors errors) {
    checkRequired(errors, ERROR_REQUIRED_KEY);
  }

  public void checkPartial(ActionErrors errors)
  {
    // Scans from the end for the last non-empty key: with keys A, B, C where only C is filled, A
    // and B are reported; with none filled, nothing is reported.
    for (int i = reqFieldInfos.size() - 1; i >= 0; i--) {
      if (isEmpty(((RequiredFieldInfo) reqFieldInfos.get(i)).fieldValue)) {
        continue;
      }
      for (int j = 0; j < i; j++) {
        RequiredFieldInfo reqFieldInfo = (RequiredFieldInfo) reqFieldInfos.get(j);

        if (isEmpty(reqFieldInfo.fieldValue)) {
          errors.add(reqFieldInfo.fieldName, new ActionError(
                  ERROR_REQUIRED_KEY, reqFieldInfo.fieldLabel));
        }
      }
      return;
    }
  }
}
