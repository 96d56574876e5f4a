/*
 * Struts action that adds, changes, deletes, looks up, browses and lists user cross-reference
 * records, in which every field (id, object name and key string) is part of the key. Each
 * operation builds a key from the form with createNewKey, in one of two index orderings, and
 * passes it to the model cast to UserXRef. The record that comes back is copied onto the form by
 * populateBeanFromDetail, which also saves a clone of it on the form. Change and delete proceed
 * only after an inquiry, browse, add or change recorded by setLastActionPerformed, unless the
 * caller passes skipInquireCheck or the request path is under /xml/.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.UserXRefForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.UserXRef;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserXRefDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * The last successful operation name is recorded after each add, change, delete, inquire, next or
 * previous, and change and delete check it before touching the model.
 */
public final class UserXRefAction extends BaseAction
{

  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/UserXRefAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 devuser Exp $";

/**
 * Build the key for the index selected on the form
 * 
 * @param UserXRefibeanIn
 * 
 * @return UserXRefDetail.Key
 */

protected UserXRefDetail.Key createNewKey (UserXRefForm UserXRefibeanIn)
{
 UserXRefDetail.Key ulkeyout;

 // The empty detail is bound to the new key, and callers fetch it back through getDetail() to fill
 // it or compare it.
 UserXRefDetail userXRefDetailLocal = new UserXRefDetail();

 ulkeyout = null;

 // INDEX_SET_1 orders the key as id, object name, key string.
 if (UserXRefDetail.Key.INDEX_SET_1 == ((BaseForm)UserXRefibeanIn).getIndex())
 {
  ulkeyout = new UserXRefDetail.Key(UserXRefibeanIn.getId(), UserXRefibeanIn.getObjectName(), UserXRefibeanIn.getKeyString(), userXRefDetailLocal);
 }
 else
 if (UserXRefDetail.Key.INDEX_SET_2 == ((BaseForm)UserXRefibeanIn).getIndex())
 {
  // INDEX_SET_2 orders the key as object name, key string, id and passes the index constant to the
  // constructor as well.
  ulkeyout = new UserXRefDetail.Key(UserXRefibeanIn.getObjectName(), UserXRefibeanIn.getKeyString(), UserXRefibeanIn.getId(), UserXRefDetail.Key.INDEX_SET_2, userXRefDetailLocal);
 }

 // Null when the form's index matches neither constant. Every caller calls getDetail() on the
 // result, so the form must carry one of the two indexes.
 return ulkeyout;
}

/**
 * Populate the details from the form bean, typically used for add/change operations
 * 
 * @param UserXRefDetailIn
 * @param UserXRefibeanIn
 * 
 */
 public static void populateDetailFromBean (UserXRefDetail UserXRefDetailIn, UserXRefForm UserXRefibeanIn)
 {
  // All three values go into the key, which must already exist on the detail, as it does for a
  // detail taken from createNewKey.
  UserXRefDetailIn.getKey().id = UserXRefibeanIn.getId();
  UserXRefDetailIn.getKey().objectName = UserXRefibeanIn.getObjectName();
  UserXRefDetailIn.getKey().keyString = UserXRefibeanIn.getKeyString();
 }

/**
 * Populate the formbean from the detail structure
 * 
 * @param UserXRefibeanOut
 * @param UserXRefDetailIn
 * 
 */
 protected void populateBeanFromDetail (UserXRefForm UserXRefibeanOut, UserXRefDetail UserXRefDetailIn)
 {
  UserXRefDetail.Key ulkeylocal;

  ((BaseForm)UserXRefibeanOut).setSavedDetail((IDetail)((UserXRefDetailIn == null) ? null : UserXRefDetailIn.clone()));

  // The saved detail has already been replaced, by a clone or by null, before this return, so a
  // miss clears the earlier saved detail and keeps the displayed fields.
  if (UserXRefDetailIn == null)
  {
   return;
  }

  ulkeylocal = UserXRefDetailIn.getKey();
  // A detail with no key blanks all three fields on the form.
  UserXRefibeanOut.setId((ulkeylocal == null) ? null : ulkeylocal.id);
  UserXRefibeanOut.setObjectName((ulkeylocal == null) ? null : ulkeylocal.objectName);
  UserXRefibeanOut.setKeyString((ulkeylocal == null) ? null : ulkeylocal.keyString);
 }

 /**
 * Add the associated record to the given model
 */

  public ActionForward add (DatabaseModel modelIn,
    		            ActionForm abiform,
  		           ActionErrors actionErrors,
  		         ActionMessages actionMessages,
   		         ActionForward[] forwardActionsArray)
 throws LawsonDBException
 {
 UserXRefDetail newBean;

 /* Forward used when the action fails */
 ActionForward ret = forwardActionsArray[1];

 // okToAdd appends any messages. On false the failure forward at index 1 is returned and the model
 // is not called.
 if (okToAdd(modelIn, (UserXRefForm) abiform, actionMessages))
 {
  UserXRefForm ulbean = (UserXRefForm) abiform;
  UserXRefDetail ulkeylocal = null;
  // The key's attached detail is filled from the form and handed to the model for insertion.
  UserXRefDetail UserXRefDetail = createNewKey(ulbean).getDetail();
  populateDetailFromBean(UserXRefDetail, ulbean);
  newBean = ((UserXRef) modelIn).addUserXRefRecord(UserXRefDetail);
  // The model's returned record, not the one sent, is what the form shows afterwards.
  populateBeanFromDetail(ulbean, newBean);
  BpmBaseAction.addStatusMessage(actionMessages, "messages.database.add.done");
  // Recording "add" lets a change or delete immediately after pass the inquiry check.
  setLastActionPerformed("add");
  // Index 0 is the success forward, so the array must hold at least two forwards.
  ret = forwardActionsArray[0];
 }

 return ret;
 }

/**
 * Update the associated record
 */

 public ActionForward change (DatabaseModel modelIn,
      		                ActionForm abiform,
  		               ActionErrors actionErrors,
  		             ActionMessages actionMessages,
   		             ActionForward[] forwardActionsArray,
 		                HttpServletRequest aRequest,
  		               boolean skipInquireCheck)
 throws LawsonDBException
 {
 UserXRefDetail newBean;
 /* Forward used when the action fails */
 ActionForward ret = forwardActionsArray[1];

 /* Unless skipInquireCheck is set, */
 /* ensure we came here directly from an inquiry */

 if (!skipInquireCheck &&
     !getLastActionPerformed().equals("inquire") && !getLastActionPerformed().equals("previous") && !getLastActionPerformed().equals("next") &&
     !getLastActionPerformed().equals("change") && !getLastActionPerformed().equals("add") && !aRequest.getServletPath().startsWith("/xml/"))
 {
      /* Did not perform the inquiry process first, issue message and return */
      BpmBaseAction.addStatusMessage(actionMessages, "errors.database.inquireBeforeChange");
      // Example: after a "delete", a change on a non-xml path with skipInquireCheck false stops
      // here with the failure forward.
      return ret;
 }

 if (okToChange(modelIn, (UserXRefForm) abiform, actionMessages))
 {
  UserXRefForm ulbean = (UserXRefForm) abiform;
  UserXRefDetail ulkeylocal = null;
  UserXRefDetail UserXRefDetail = createNewKey(ulbean).getDetail();
  populateDetailFromBean(UserXRefDetail, ulbean);
  // Every field is a key field, so the detail sent to changeUserXRefRecord holds only key values
  // taken from the form.
  newBean = ((UserXRef) modelIn).changeUserXRefRecord(UserXRefDetail);
  populateBeanFromDetail(ulbean, newBean);
  BpmBaseAction.addStatusMessage(actionMessages, "messages.database.change.done");
  setLastActionPerformed("change");
  ret = forwardActionsArray[0];
 }

 return ret;
 }

/**
 * Delete the given record
 */

 public ActionForward delete (DatabaseModel modelIn,
     		             ActionForm abiform,
  		            ActionErrors actionErrors,
  		          ActionMessages actionMessages,
   		          ActionForward[] forwardActionsArray,
 		             HttpServletRequest aRequest,
  		            boolean skipInquireCheck)
 throws LawsonDBException
 {
 /* Forward used when the action fails */
 ActionForward ret = forwardActionsArray[1];

 /* Unless skipInquireCheck is set, */
 /* ensure we came here directly from an inquiry */

 if (!skipInquireCheck &&
     !getLastActionPerformed().equals("inquire") && !getLastActionPerformed().equals("previous") && !getLastActionPerformed().equals("next") &&
     !getLastActionPerformed().equals("change") && !getLastActionPerformed().equals("add") && !aRequest.getServletPath().startsWith("/xml/"))
 {
      /* Did not perform the inquiry process first, issue message and return */
      BpmBaseAction.addStatusMessage(actionMessages, "errors.database.inquireBeforeDelete");
      return ret;
 }

 if (okToDelete(modelIn, (UserXRefForm) abiform, actionMessages))
 {
  UserXRefForm ulbean = (UserXRefForm) abiform;
  UserXRefDetail ulkeylocal = null;
  // The key and its attached detail are captured before the model deletes the record. The detail
  // is not filled from the form first.
  UserXRefDetail.Key ulkeytmp = createNewKey(ulbean);
  UserXRefDetail UserXRefDetail = ulkeytmp.getDetail();
  ((UserXRef) modelIn).deleteUserXRefRecord(ulkeytmp);
  /* Refresh the form from the detail attached to the deleted key */
  populateBeanFromDetail(ulbean, UserXRefDetail);
  BpmBaseAction.addStatusMessage(actionMessages, "messages.database.delete.done");
  // "delete" is not accepted by the inquiry check, so another change or delete needs a fresh
  // inquiry unless it is skipped or under /xml/.
  setLastActionPerformed("delete");
  ret = forwardActionsArray[0];
 }

 return ret;
 }

/**
 * Inquire of the primary key with the given model
 */

  public ActionForward inquire (DatabaseModel modelIn,
                 	            ActionForm abiform,
  		                   ActionErrors actionErrors,
  		                 ActionMessages actionMessages,
   		                 ActionForward[] forwardActionsArray)
 throws LawsonDBException
 {
 ActionForward ret;

 UserXRefForm ulbean = (UserXRefForm) abiform;
 UserXRefDetail ulkeylocal = null;
 UserXRefDetail.Key ulkeytmp = null;
 UserXRefDetail UserXRefDetail;

 ulkeytmp = createNewKey(ulbean);
 UserXRefDetail = ulkeytmp.getDetail();

 // The lookup result replaces the detail taken from the key. Null means no matching record.
 UserXRefDetail = ((UserXRef) modelIn).getUserXRefRecord(ulkeytmp);

 // Called even on a miss, so the saved detail is cleared while the visible fields keep what the
 // user typed.
 populateBeanFromDetail(ulbean, UserXRefDetail);

 if (UserXRefDetail == null)
 {
 	 BpmBaseAction.addStatusMessage(actionMessages, "errors.database.recordNotFound");
 }
 else
 {
 BpmBaseAction.addStatusMessage(actionMessages, "messages.database.inquire.done");
 // Only a found record records "inquire".
 setLastActionPerformed("inquire");
 }

 // The success forward is returned in both cases, and the status message tells them apart.
 ret = forwardActionsArray[0];
 return ret;
 }

/**
 * get the next appropriate record
 */

  public ActionForward next (DatabaseModel modelIn,
   		                ActionForm abiform,
  		               ActionErrors actionErrors,
  		             ActionMessages actionMessages,
           	   	   ActionForward[] forwardActionsArray)
 throws LawsonDBException
 {
 ActionForward ret;

 UserXRefForm ulbean = (UserXRefForm) abiform;
 UserXRefDetail ulkeylocal = null;
 UserXRefDetail.Key ulkeytmp = null;
 UserXRefDetail UserXRefDetail;

 ulkeytmp = createNewKey(ulbean);
 UserXRefDetail = ulkeytmp.getDetail();

 // The form's current id, object name and key string act as the cursor. Copying the result back
 // advances it for the next call.
 UserXRefDetail = ((UserXRef) modelIn).getNextUserXRefRecord(ulkeytmp);
 populateBeanFromDetail(ulbean, UserXRefDetail);

 if (UserXRefDetail == null)
 {
 	 // When nothing follows, only the saved detail on the form is cleared.
 	 BpmBaseAction.addStatusMessage(actionMessages, "messages.no.more.records");
 }
 else
 {
 BpmBaseAction.addStatusMessage(actionMessages, "messages.database.next.done");
 setLastActionPerformed("next");
 }

 ret = forwardActionsArray[0];
 return ret;
 }

/**
 * get the previous appropriate record
 */

  public ActionForward previous (DatabaseModel modelIn,
  		                   ActionForm abiform,
  		                  ActionErrors actionErrors,
  		                ActionMessages actionMessages,
           		          ActionForward[] forwardActionsArray)
 throws LawsonDBException
 {
 ActionForward ret;

 UserXRefForm ulbean = (UserXRefForm) abiform;
 UserXRefDetail ulkeylocal = null;
 UserXRefDetail.Key ulkeytmp = null;
 UserXRefDetail UserXRefDetail;

 ulkeytmp = createNewKey(ulbean);
 UserXRefDetail = ulkeytmp.getDetail();

 // Mirrors next, stepping backward from the key on the form.
 UserXRefDetail = ((UserXRef) modelIn).getPreviousUserXRefRecord(ulkeytmp);
 populateBeanFromDetail(ulbean, UserXRefDetail);

 if (UserXRefDetail == null)
 {
 	 BpmBaseAction.addStatusMessage(actionMessages, "messages.no.more.records");
 }
 else
 {
 BpmBaseAction.addStatusMessage(actionMessages, "messages.database.previous.done");
 setLastActionPerformed("previous");
 }

 ret = forwardActionsArray[0];
 return ret;
 }

 /**
 * Add a form for every record matching the key to the given list
 */

  public ActionForward getAll (DatabaseModel modelIn,
                           ActionForm abiform,
                                 List abiresult,
  		                   ActionErrors actionErrors,
  		                 ActionMessages actionMessages,
   		                 ActionForward[] forwardActionsArray)
 throws LawsonDBException
 {
 java.util.List recordList;
 ActionForward ret;

 UserXRefForm ulbean = (UserXRefForm) abiform;
 UserXRefDetail ulkeylocal = null;
 UserXRefDetail.Key ulkeytmp = null;
 UserXRefDetail UserXRefDetail;

 ulkeytmp = createNewKey(ulbean);
 UserXRefDetail = ulkeytmp.getDetail();

 // Each element of the returned list is cast to UserXRefDetail in the loop below.
 recordList = ((UserXRef) modelIn).getAllUserXRefRecord(ulkeytmp);

 for (Iterator recordIter = recordList.iterator(); recordIter.hasNext();)
 {
   UserXRefDetail = (UserXRefDetail) recordIter.next();
   // A new form for each record keeps the list entries independent. The incoming form is not
   // modified, and abiresult must accept additions.
   ulbean = new UserXRefForm();
   populateBeanFromDetail(ulbean, UserXRefDetail);
   abiresult.add(ulbean);
 }

 ret = forwardActionsArray[0];
 return ret;
}

private boolean okToAdd(DatabaseModel modelIn, UserXRefForm origBean, ActionMessages actionMessages)
 throws LawsonDBException
{
 boolean ret = true;

 // do a check of involved x-refs
 //Check all other FKs
 if (!checkMiscXRefs(modelIn, origBean, actionMessages, true))
 {
   ret = false;
 }

 return ret;
}

private boolean okToDelete(DatabaseModel modelIn, UserXRefForm origBean, ActionMessages actionMessages)
 throws LawsonDBException
{
 boolean ret = true;

 return ret;
}

private boolean okToChange(DatabaseModel modelIn, UserXRefForm origBean, ActionMessages actionMessages)
 throws LawsonDBException
{
 boolean ret = true;

 // check for appropriate x-refs
 ret = checkMiscXRefs(modelIn, origBean, actionMessages, false);

 return ret;
}

 /**
 * Do a check of involved x-refs
 **/
 protected boolean checkMiscXRefs(DatabaseModel modelIn, UserXRefForm origBean, ActionMessages actionMessages, boolean anAdd)
  throws LawsonDBException
 {
 boolean ret = true;

 return ret;
 }

}
