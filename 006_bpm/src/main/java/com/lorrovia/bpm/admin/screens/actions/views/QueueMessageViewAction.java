package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.QueueMessageDtlForm;
import com.lorrovia.bpm.admin.screens.actionforms.QueueMessageHeaderForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.QueueMessageViewForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.actions.QueueMessageDtlAction;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.QueueMessageDtl;
import com.lorrovia.bpm.db.model.abstracts.QueueMessageHeader;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.QueueMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * View screen that pairs one queue message header with its detail rows. Each navigation action
 * reads the header first and loads detail rows only when a header was found. Every path returns
 * forwards[0], whatever the outcome.
 */
public final class QueueMessageViewAction extends ViewBaseAction {

    /**
     * Create a QueueMessageDtlDetail.Key from a QueueMessageDtlForm bean.
     * @param bean the QueueMessageDtlForm bean.
     * @return the QueueMessageDtlDetail.Key for this bean.
     */
    protected QueueMessageDtlDetail.Key createNewKey(QueueMessageDtlForm bean)
    {
      // The key is built around a fresh, empty detail. Only the bean's key values go into it.
      QueueMessageDtlDetail _detail = new QueueMessageDtlDetail();
      QueueMessageDtlDetail.Key _key = null;
      // Only INDEX_SET_1 is handled. Any other index leaves the key null, and that null is what
      // the database lookup receives.
      if (QueueMessageDtlDetail.Key.INDEX_SET_1 == bean.getIndex()) {
         _key = new QueueMessageDtlDetail.Key(
              bean.getWorkUnitValue(),
              bean.getProcessIdValue(),
              bean.getActivityId(),
              bean.getMessageNumberValue(),
              bean.getMessageSequenceValue(),
              _detail);
        }
     return _key;
   }

    /**
    * Populates a detail from a bean.
    * @param detail the detail to populate
    * @param bean the bean to populate the detail with.
    */
    private void populateDetailFromBean(QueueMessageDtlDetail detail,
                                        QueueMessageDtlForm bean) {
        // Populate key.
        detail.getKey().workUnit = bean.getWorkUnitValue();
        detail.getKey().processId = bean.getProcessIdValue();
        detail.getKey().activityId = bean.getActivityId();
        detail.getKey().messageNumber = bean.getMessageNumberValue();
        detail.getKey().messageSequence = bean.getMessageSequenceValue();
        // Populate remaining non-key fields.
        detail.message = bean.getMessage();
    }

    /**
     * Populates a bean from a detail
     * @param bean the bean to populate.
     * @param detail the detail to populate the bean with.
     */
    protected void populateBeanFromDetail(QueueMessageDtlForm bean,
                                          QueueMessageDtlDetail detail) {

        // Save the detail.
        bean.setSavedDetail(detail == null ? null : (IDetail) detail.clone());
        // The saved detail is set before this check. A null detail therefore clears any previously
        // saved detail but leaves every other bean field as it was.
        if (detail == null) {
           return;
        }
        // Populate the key fields
        QueueMessageDtlDetail.Key _key = detail.getKey();
        // A detail without a key gives null key fields rather than an exception.
        bean.setWorkUnitValue(_key == null ? null : _key.workUnit);
        bean.setProcessIdValue(_key == null ? null : _key.processId);
        bean.setActivityId(_key == null ? null : _key.activityId);
        bean.setMessageNumberValue(_key == null ? null : _key.messageNumber);
        bean.setMessageSequenceValue(_key == null ? null : _key.messageSequence);

        // Populate remaining non-key fields
        bean.setMessage(detail.message);

        // Set the data exists in database flag.
        bean.setDataExistsInDB(true);
    }

    /**
     * Create a QueueMessageHeaderDetail.Key from a QueueMessageHeaderForm bean.
     * @param bean the QueueMessageHeaderForm bean.
     * @return the QueueMessageHeaderDetail.Key for this bean.
     */
    protected QueueMessageHeaderDetail.Key createNewKey(QueueMessageHeaderForm bean)
    {
      QueueMessageHeaderDetail _detail = new QueueMessageHeaderDetail();
      QueueMessageHeaderDetail.Key _key = null;
      if (QueueMessageHeaderDetail.Key.INDEX_SET_1 == bean.getIndex()) {
         _key = new QueueMessageHeaderDetail.Key(
              bean.getWorkUnitValue(),
              bean.getProcessIdValue(),
              bean.getActivityId(),
              bean.getMessageNumberValue(),
              _detail);
        }
     return _key;
   }

    /**
    * Populates a detail from a bean.
    * @param detail the detail to populate
    * @param bean the bean to populate the detail with.
    */
    private void populateDetailFromBean(QueueMessageHeaderDetail detail,
                                        QueueMessageHeaderForm bean) {
        // Populate key.
        detail.getKey().workUnit = bean.getWorkUnitValue();
        detail.getKey().processId = bean.getProcessIdValue();
        detail.getKey().activityId = bean.getActivityId();
        detail.getKey().messageNumber = bean.getMessageNumberValue();
        // Populate remaining non-key fields.
        detail.subject = bean.getSubject();
        detail.lastMessageNumber = bean.getLastMessageNumberValue();
    }

    /**
     * Populates a bean from a detail
     * @param bean the bean to populate.
     * @param detail the detail to populate the bean with.
     */
    protected void populateBeanFromDetail(QueueMessageHeaderForm bean,
                                          QueueMessageHeaderDetail detail) {

        // Unlike the detail-row overload, this one neither saves the detail nor sets the bean's
        // data-exists flag; callers mark the view form's header flag instead. A null detail
        // returns at once, so the key the user entered stays in the bean.
        if (detail == null) {
           return;
        }
        // Populate the key fields
        QueueMessageHeaderDetail.Key _key = detail.getKey();
        bean.setWorkUnitValue(_key == null ? null : _key.workUnit);
        bean.setProcessIdValue(_key == null ? null : _key.processId);
        bean.setActivityId(_key == null ? null : _key.activityId);
        bean.setMessageNumberValue(_key == null ? null : _key.messageNumber);

        // Populate remaining non-key fields
        bean.setSubject(detail.subject);
        bean.setLastMessageNumberValue(detail.lastMessageNumber);
    }

    /**
     * Process the inquire request.
     */
    public ActionForward inquire (DatabaseModel database,
                                  ViewBaseForm masterForm,
                                  ActionErrors errors,
                                  ActionMessages statusMessages,
                                  ActionForward[] forwards) throws LawsonDBException {
      QueueMessageViewForm form = (QueueMessageViewForm)masterForm;
      QueueMessageHeaderForm headerForm = (QueueMessageHeaderForm)form.getHeader();
      QueueMessageHeaderDetail headerDetail = null;

      // The key comes from whatever the header bean holds at this point.
      headerDetail = ((QueueMessageHeader)database).getQueueMessageHeaderRecord(createNewKey(headerForm));
      // This runs before the null check. When nothing is found, the header bean keeps its entered
      // key.
      populateBeanFromDetail(headerForm, headerDetail);

      if (headerDetail == null) {
        //Add a no record message
        BpmBaseAction.addStatusMessage(statusMessages, "errors.database.recordNotFound");
        // Clearing the rows keeps detail rows of an earlier header from showing against a key that
        // matched nothing.
        form.deleteDetailList();
      } else {
        BpmBaseAction.addStatusMessage(statusMessages, "messages.database.inquire.done");
        fillDetailRecs(database,form);
        form.setHeaderDataExistsInDB(true);
      }
      return(forwards[0]);
    }

    /**
     * Process the next request.
     */
    public ActionForward next (DatabaseModel database,
                               ViewBaseForm masterForm,
                               ActionErrors errors,
                               ActionMessages statusMessages,
                               ActionForward[] forwards) throws LawsonDBException {
      QueueMessageViewForm form = (QueueMessageViewForm)masterForm;
      QueueMessageHeaderForm headerForm = (QueueMessageHeaderForm)form.getHeader();
      QueueMessageHeaderDetail headerDetail = null;

      headerDetail = ((QueueMessageHeader)database).getNextQueueMessageHeaderRecord(createNewKey(headerForm));
      // On null the bean keeps the current key. Unlike inquire, the detail list is not cleared, so
      // the current record and its rows stay on screen.
      populateBeanFromDetail(headerForm, headerDetail);

      //If there are no more records just print a message and don't load new records
      //else load and display.
      if (headerDetail == null) {
        //Add a no record message
        BpmBaseAction.addStatusMessage(statusMessages, "messages.no.more.records");
      } else {
        BpmBaseAction.addStatusMessage(statusMessages, "messages.database.next.done");
        fillDetailRecs(database,form);
        form.setHeaderDataExistsInDB(true);
      }
      return(forwards[0]);
    }

    /**
     * Process the previous request.
     */
    public ActionForward previous (DatabaseModel database,
                                   ViewBaseForm masterForm,
                                   ActionErrors errors,
                                   ActionMessages statusMessages,
                                   ActionForward[] forwards) throws LawsonDBException {
      QueueMessageViewForm form = (QueueMessageViewForm)masterForm;
      QueueMessageHeaderForm headerForm = (QueueMessageHeaderForm)form.getHeader();
      QueueMessageHeaderDetail headerDetail = null;

      headerDetail = ((QueueMessageHeader)database).getPreviousQueueMessageHeaderRecord(createNewKey(headerForm));
      // As in next, a null result leaves both the header bean and the detail rows as they were.
      populateBeanFromDetail(headerForm, headerDetail);

      //If there are no more records just print a message and don't load new records
      //else load and display.
      if (headerDetail == null) {
        //Add a no record message
        BpmBaseAction.addStatusMessage(statusMessages, "messages.no.more.records");
      } else {
        BpmBaseAction.addStatusMessage(statusMessages, "messages.database.previous.done");
        fillDetailRecs(database,form);
        form.setHeaderDataExistsInDB(true);
      }
      return(forwards[0]);
    }

    /**
     * Replaces the form's detail rows with every row returned for the header now in the form, then
     * pads with filler rows. The header bean must already hold the key of that header.
     */
    public void fillDetailRecs(DatabaseModel database, ViewBaseForm masterForm)  throws LawsonDBException {
       QueueMessageViewForm form = (QueueMessageViewForm)masterForm;
       QueueMessageHeaderForm headerForm = (QueueMessageHeaderForm)form.getHeader();
       //Clear the detail recs in the form
       form.resetViewForm();

       // A throwaway form used only to build the lookup key. determineIndex runs before any key
       // field is set, and createNewKey builds a key only when the index is INDEX_SET_1.
       QueueMessageDtlForm detailFormKey = new QueueMessageDtlForm();
       detailFormKey.determineIndex();
       // Only the four header key parts are copied. The message sequence stays unset.
       detailFormKey.setWorkUnit(headerForm.getWorkUnit());
       detailFormKey.setProcessId(headerForm.getProcessId());
       detailFormKey.setActivityId(headerForm.getActivityId());
       detailFormKey.setMessageNumber(headerForm.getMessageNumber());

       // An empty list adds no rows, so the form ends up holding filler rows only.
       List dtls = ((QueueMessageDtl)database).getAllQueueMessageDtlRecord(createNewKey(detailFormKey));
       for (Iterator e = dtls.iterator(); e.hasNext(); ) {
            QueueMessageDtlDetail queueMessageDtl = (QueueMessageDtlDetail)e.next();
            // Each row gets a fresh bean, so no row carries values over from the previous one.
            detailFormKey = new QueueMessageDtlForm();
            populateBeanFromDetail(detailFormKey,queueMessageDtl);
            form.addDetail(detailFormKey);
        }
        //Now add fillers
        form.addFillerRows();
        return;
    }

    /**
     * Re-reads the header for the key in the header bean and refreshes the bean from it. When no
     * header matches, it returns null and leaves the bean unchanged.
     */
    public IDetail getHeaderRec(DatabaseModel database, ViewBaseForm masterForm) throws LawsonDBException{
       QueueMessageViewForm form = (QueueMessageViewForm)masterForm;
       QueueMessageHeaderForm  headerForm = (QueueMessageHeaderForm)form.getHeader();
       QueueMessageHeaderDetail headerDetail = null;

       headerDetail = ((QueueMessageHeader)database).getQueueMessageHeaderRecord(createNewKey(headerForm));
       populateBeanFromDetail(headerForm, headerDetail);

       return headerDetail;
   }

    /**
     * Detail rows on this screen are handled by QueueMessageDtlAction.
     */
    public BaseAction getNewDetailAction() {
       return new QueueMessageDtlAction();
   }

    /** The CVS version of this file */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/QueueMessageViewAction.java,v 1.1.10.1 2006/12/19 18:49:49 devuser Exp $";

}
