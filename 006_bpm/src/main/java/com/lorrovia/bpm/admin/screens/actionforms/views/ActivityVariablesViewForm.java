package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.ActivityForm;
import com.lorrovia.bpm.admin.screens.actionforms.ActivityVariablesForm;
import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actions.ActivityVariablesAction;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;

import java.util.List;
import java.util.Vector;

/**
 *
 * Activity Variables Data set for presentation layer
 */
public class ActivityVariablesViewForm extends ViewBaseForm {
    /**
     * Header keyword string; the version control tool fills it in.
     */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/ActivityVariablesViewForm.java,v 1.1.10.1 2006/12/19 18:49:39 devuser Exp $";

    private ActivityForm activityForm = new ActivityForm();
    private Vector activityVariablesFormList = new Vector();

    public ActivityVariablesViewForm() {
        // The header index is set on construction, so it is ready before the first request.
        activityForm.determineIndex();
    }

    /**
     * This method is used to set defaults for fields in the form.
     */
    protected void setFormDefaults() {
    }

    public String getFormName() {
        return "activityVariablesViewForm";
    }

    /**
     * @return BaseForm
     */
    public BaseForm getHeader() {
        return activityForm;
    }

    /**
     * Creates new detail.  Used if all detail records have been deleted or no detail existed at all.
     */
    public BaseForm getNewDetail() {
        return new ActivityVariablesForm();
    }

    /**
     * Method specific to view.  Returns detail list.
     */
    protected List getDetailList() {
        return activityVariablesFormList;
    }

    protected int getDefaultListNumDisplay() {
        return 8;
    }

    /**
     * get number of details list.
     * @return int
     */
    public int getDetailCount() {
        return activityVariablesFormList.size();
    }

    /**
     * Method specific to view to remove all detail list entries from the view.
     */
    public void deleteDetailList() {
        activityVariablesFormList.clear();
    }

    /**
     * @return BaseForm
     * @param index int offset in details list
     */
    public BaseForm getDetail(int index) {
        // An out-of-range index returns null instead of throwing.
        if ((index < 0) || (index >= activityVariablesFormList.size())) {
            return null;
        }

        return (BaseForm) activityVariablesFormList.get(index);
    }

    /**
     * set header form data
     */
    public void setHeader(BaseForm header) {
        // The header must be an ActivityForm, or this cast throws ClassCastException.
        this.activityForm = (ActivityForm) header;
    }

    /**
     * set detail form data at specified index
     * @param index int location in detail list
     * @param detail BaseForm data to set
     */
    public void setDetail(int index, BaseForm detail) {
        // An out-of-range index is ignored without any error; only addDetail makes the list
        // longer.
        if ((index < 0) || (index >= activityVariablesFormList.size())) {
            return;
        }

        activityVariablesFormList.set(index, detail);
    }

    /**
     * add detail to list
     */
    public void addDetail(BaseForm detail) {
        activityVariablesFormList.add(detail);
    }

    /**
     * insures detail data has WorkUnit, ProcessId, and ActivityId set to values in header
     */

    public void syncDetailForeignKeysToHeader() {
        // Every detail must be an ActivityVariablesForm, or the cast in the loop throws.
        ActivityForm activityForm = (ActivityForm) getHeader();

        for (int i=0;i<getDetailCount();i++) {
            ActivityVariablesForm activityVariablesForm = (ActivityVariablesForm) getDetail(i);
            syncDetailForeignKeysToHeader(activityForm, activityVariablesForm);
        }
    }

    /**
     * insures detail data has WorkUnit, ProcessId, and ActivityId set to values in header
     */

    public void syncDetailForeignKeysToHeader(ActivityForm activityForm, ActivityVariablesForm activityVariablesForm) {
        // Work unit, process id and activity id are overwritten with the header values, and any
        // values the detail held are lost.
        activityVariablesForm.setWorkUnit(activityForm.getWorkUnit());
        activityVariablesForm.setProcessId(activityForm.getProcessId());
        activityVariablesForm.setActivityId(activityForm.getActivityId());

    }

    /**
     * create an empty detail record with the required filler fields set to null values and the saved detail set filled in
     */
    public BaseForm createDetailFiller() {
        ActivityVariablesForm activityVariablesForm = new ActivityVariablesForm();
        activityVariablesForm.setVarName("");
        activityVariablesForm.setVarValue("");
        // The type defaults to "3", while the other filler fields start empty.
        activityVariablesForm.setType("3");

        // Keys are synced before the saved detail is built, so the saved detail carries the header
        // keys too.
        syncDetailForeignKeysToHeader((ActivityForm) getHeader(), activityVariablesForm);

        ActivityVariablesDetail detail = (new ActivityVariablesDetail.Key((Long)null, (Long)null, (String)null, (String)null, null)).getDetail();
        ActivityVariablesAction.populateDetailFromBean(detail, activityVariablesForm);

        // The saved detail is made from the filler's own values, so the two start out equal.
        activityVariablesForm.setSavedDetail(detail);

        return activityVariablesForm;

    }

}
