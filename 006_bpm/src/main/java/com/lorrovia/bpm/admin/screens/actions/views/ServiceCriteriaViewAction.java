package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceCriteriaForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceDefForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ServiceCriteriaViewForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.actions.ServiceCriteriaAction;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ServiceCriteria;
import com.lorrovia.bpm.db.model.abstracts.ServiceDef;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ServiceCriteriaDetail;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * View screen that pairs a service definition, as header, with its criteria rows. Navigation reads
 * the ServiceDef record first and loads criteria only when one was found. Every path returns
 * forwards[0].
 */
public final class ServiceCriteriaViewAction extends ViewBaseAction {

    /**
     * Create a ServiceCriteriaDetail.Key from a ServiceCriteriaForm bean.
     * @param bean the ServiceCriteriaForm bean.
     * @return the ServiceCriteriaDetail.Key for this bean.
     */
    protected ServiceCriteriaDetail.Key createNewKey(ServiceCriteriaForm bean)
    {
      ServiceCriteriaDetail _detail = new ServiceCriteriaDetail();
      ServiceCriteriaDetail.Key _key = null;
      // Only INDEX_SET_1 is handled, and any other index gives a null key. The key takes all six
      // parts, including the three criteria.
      if (ServiceCriteriaDetail.Key.INDEX_SET_1 == bean.getIndex()) {
         _key = new ServiceCriteriaDetail.Key(
              bean.getService(),
              bean.getProduct(),
              bean.getDataArea(),
              bean.getCriterion1(),
              bean.getCriterion2(),
              bean.getCriterion3(),
              _detail);
        }
     return _key;
   }

    /**
    * Populates a detail from a bean.
    * @param detail the detail to populate
    * @param bean the bean to populate the detail with.
    */
    private void populateDetailFromBean(ServiceCriteriaDetail detail,
                                        ServiceCriteriaForm bean) {
        // Populate key.
        detail.getKey().service = bean.getService();
        detail.getKey().product = bean.getProduct();
        detail.getKey().dataArea = bean.getDataArea();
        detail.getKey().criterion1 = bean.getCriterion1();
        detail.getKey().criterion2 = bean.getCriterion2();
        detail.getKey().criterion3 = bean.getCriterion3();
        // Populate remaining non-key fields.
        detail.status = bean.getStatusValue();
        detail.task = bean.getTask();
    }

    /**
     * Populates a bean from a detail
     * @param bean the bean to populate.
     * @param detail the detail to populate the bean with.
     */
    protected void populateBeanFromDetail(ServiceCriteriaForm bean,
                                          ServiceCriteriaDetail detail) {

        // Save the detail.
        bean.setSavedDetail(detail == null ? null : (IDetail) detail.clone());
        // The clone is stored before this check. A null detail therefore clears a previously saved
        // detail and leaves every other bean field untouched.
        if (detail == null) {
           return;
        }
        // Populate the key fields
        ServiceCriteriaDetail.Key _key = detail.getKey();
        // A detail without a key gives null key fields rather than an exception.
        bean.setService(_key == null ? null : _key.service);
        bean.setProduct(_key == null ? null : _key.product);
        bean.setDataArea(_key == null ? null : _key.dataArea);
        bean.setCriterion1(_key == null ? null : _key.criterion1);
        bean.setCriterion2(_key == null ? null : _key.criterion2);
        bean.setCriterion3(_key == null ? null : _key.criterion3);

        // Populate remaining non-key fields
        bean.setStatusValue(detail.status);
        bean.setTask(detail.task);

        // Set the data exists in database flag.
        bean.setDataExistsInDB(true);
    }

    /**
     * Create a ServiceDefDetail.Key from a ServiceDefForm bean.
     * @param bean the ServiceDefForm bean.
     * @return the ServiceDefDetail.Key for this bean.
     */
    protected ServiceDefDetail.Key createNewKey(ServiceDefForm bean)
    {
      ServiceDefDetail _detail = new ServiceDefDetail();
      ServiceDefDetail.Key _key = null;
      // There are two key layouts. INDEX_SET_1 is service, product and data area; INDEX_SET_2 puts
      // definedBy before those same three. Any other index gives a null key.
      if (ServiceDefDetail.Key.INDEX_SET_1 == bean.getIndex()) {
         _key = new ServiceDefDetail.Key(
              bean.getService(),
              bean.getProduct(),
              bean.getDataArea(),
              _detail);
        }
      else if (ServiceDefDetail.Key.INDEX_SET_2 == bean.getIndex()) {
        _key = new ServiceDefDetail.Key(
             bean.getDefinedBy(),
             bean.getService(),
             bean.getProduct(),
             bean.getDataArea(),
             _detail);
       }

     return _key;
   }

    /**
    * Populates a detail from a bean.
    * @param detail the detail to populate
    * @param bean the bean to populate the detail with.
    */
    private void populateDetailFromBean(ServiceDefDetail detail,
                                        ServiceDefForm bean) {
        // Populate key.
        detail.getKey().service = bean.getService();
        detail.getKey().product = bean.getProduct();
        detail.getKey().dataArea = bean.getDataArea();
        // Populate remaining non-key fields.
        detail.description = bean.getDescription();
        detail.allProcessStatus = bean.getAllProcessStatusValue();
        detail.criteriaName1 = bean.getCriteriaName1();
        detail.criteriaName2 = bean.getCriteriaName2();
        detail.criteriaName3 = bean.getCriteriaName3();
        detail.writeHistory = bean.getWriteHistory();
        // definedBy is a key field, yet it is written after the non-key fields. Only the
        // INDEX_SET_2 key constructor takes it.
        detail.getKey().definedBy = bean.getDefinedBy();
    }

    /**
     * Populates a bean from a detail
     * @param bean the bean to populate.
     * @param detail the detail to populate the bean with.
     */
    protected void populateBeanFromDetail(ServiceDefForm bean,
                                          ServiceDefDetail detail) {

        // Unlike the criteria overload, this neither saves the detail nor sets the bean's
        // data-exists flag. A null detail returns at once, so the entered key stays in the bean.
        if (detail == null) {
           return;
        }
        // Populate the key fields
        ServiceDefDetail.Key _key = detail.getKey();
        bean.setService(_key == null ? null : _key.service);
        bean.setProduct(_key == null ? null : _key.product);
        bean.setDataArea(_key == null ? null : _key.dataArea);

        // Populate remaining non-key fields
        bean.setDescription(detail.description);
        bean.setAllProcessStatusValue(detail.allProcessStatus);
        bean.setCriteriaName1(detail.criteriaName1);
        bean.setCriteriaName2(detail.criteriaName2);
        bean.setCriteriaName3(detail.criteriaName3);
        bean.setWriteHistory(detail.writeHistory);
        // definedBy is read from the key, so a null key clears it just like the other key fields.
        bean.setDefinedBy(_key == null ? null : _key.definedBy);
    }

    /**
     * Process the inquire request.
     */
    public ActionForward inquire (DatabaseModel database,
                                  ViewBaseForm masterForm,
                                  ActionErrors errors,
                                  ActionMessages statusMessages,
                                  ActionForward[] forwards) throws LawsonDBException {
      ServiceCriteriaViewForm form = (ServiceCriteriaViewForm)masterForm;
      ServiceDefForm headerForm = (ServiceDefForm)form.getHeader();
      ServiceDefDetail headerDetail = null;

      // The bean's index decides whether the lookup uses the INDEX_SET_1 or the INDEX_SET_2 key.
      headerDetail = ((ServiceDef)database).getServiceDefRecord(createNewKey(headerForm));
      populateBeanFromDetail(headerForm, headerDetail);

      if (headerDetail == null) {
        //Add a no record message
        BpmBaseAction.addStatusMessage(statusMessages, "errors.database.recordNotFound");
        // Clearing the rows keeps criteria of an earlier service from showing against a key that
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
      ServiceCriteriaViewForm form = (ServiceCriteriaViewForm)masterForm;
      ServiceDefForm headerForm = (ServiceDefForm)form.getHeader();
      ServiceDefDetail headerDetail = null;

      headerDetail = ((ServiceDef)database).getNextServiceDefRecord(createNewKey(headerForm));
      // On null the bean keeps its current key. Unlike inquire, the criteria rows are not cleared,
      // so the current service stays on screen.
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
      ServiceCriteriaViewForm form = (ServiceCriteriaViewForm)masterForm;
      ServiceDefForm headerForm = (ServiceDefForm)form.getHeader();
      ServiceDefDetail headerDetail = null;

      headerDetail = ((ServiceDef)database).getPreviousServiceDefRecord(createNewKey(headerForm));
      // As in next, a null result leaves both the header bean and the criteria rows as they were.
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
     * Replaces the form's criteria rows with every row returned for the service now in the header,
     * then pads with filler rows. The header bean must already hold that service's key.
     */
    public void fillDetailRecs(DatabaseModel database, ViewBaseForm masterForm)  throws LawsonDBException {
       ServiceCriteriaViewForm form = (ServiceCriteriaViewForm)masterForm;
       ServiceDefForm headerForm = (ServiceDefForm)form.getHeader();
       //Clear the detail recs in the form
       form.resetViewForm();

       // A throwaway form used only to build the lookup key. determineIndex runs before any field
       // is set, and createNewKey builds a key only for INDEX_SET_1.
       ServiceCriteriaForm detailFormKey = new ServiceCriteriaForm();
       detailFormKey.determineIndex();
       // Only service, product and data area come from the header. criterion1 to criterion3 stay
       // unset.
       detailFormKey.setService(headerForm.getService());
       detailFormKey.setProduct(headerForm.getProduct());
       detailFormKey.setDataArea(headerForm.getDataArea());

       // An empty list adds no rows, so only filler rows remain.
       List dtls = ((ServiceCriteria)database).getAllServiceCriteriaRecord(createNewKey(detailFormKey));
       for (Iterator e = dtls.iterator(); e.hasNext(); ) {
            ServiceCriteriaDetail serviceCriteria = (ServiceCriteriaDetail)e.next();
            // Each row gets a fresh bean, so no row carries values over from the previous one.
            detailFormKey = new ServiceCriteriaForm();
            populateBeanFromDetail(detailFormKey,serviceCriteria);
            form.addDetail(detailFormKey);
        }
        //Now add fillers
        form.addFillerRows();
        return;
    }

    public IDetail getHeaderRec(DatabaseModel database, ViewBaseForm masterForm) throws LawsonDBException{
       ServiceCriteriaViewForm form = (ServiceCriteriaViewForm)masterForm;
       ServiceDefForm  headerForm = (ServiceDefForm)form.getHeader();
       ServiceDefDetail headerDetail = null;

       // Re-reads the service definition for the key in the header bean and refreshes the bean. It
       // returns null, with the bean unchanged, when nothing matches.
       headerDetail = ((ServiceDef)database).getServiceDefRecord(createNewKey(headerForm));
       populateBeanFromDetail(headerForm, headerDetail);

       return headerDetail;
   }

    /**
     * Criteria rows on this screen are handled by ServiceCriteriaAction.
     */
    public BaseAction getNewDetailAction() {
       return new ServiceCriteriaAction();
   }

    /** The CVS version of this file */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/ServiceCriteriaViewAction.java,v 1.1.8.1 2006/12/19 18:49:49 devuser Exp $";
}
