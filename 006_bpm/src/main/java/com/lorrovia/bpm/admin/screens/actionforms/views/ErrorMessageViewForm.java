package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.ErrorMessageForm;
import com.lorrovia.bpm.admin.screens.actions.ErrorMessageAction;
import com.lorrovia.bpm.db.model.helper.ErrorMessageDetail;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 *
 * Error Message Data set for presentation layer
 */
public class ErrorMessageViewForm
        extends ViewBaseForm
{

    /*------------------------------------------------------------ version -----------------------------------------------------------*/
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/ErrorMessageViewForm.java,v 1.1.10.1 2006/12/19 18:49:39 devuser Exp $";

    /*------------------------------------------------------------ member variables -----------------------------------------------------------*/
    private ErrorMessageForm errorMessageForm = new ErrorMessageForm();
    /**
     * The detail rows, in display order; indexes into this list are the ones used by getDetail and
     * setDetail.
     */
    private Vector errorMessageFormList = new Vector();

    /*------------------------------------------------------------ constructor -----------------------------------------------------------*/
    public ErrorMessageViewForm()
    {
        // The header index is set on construction, so it is ready before the first request.
        errorMessageForm.determineIndex();
    }

    /**
     * This method is used to set defaults for fields in the form.
     */
    protected void setFormDefaults()
    {
    }

    public String getFormName()
    {
        return "errorMessageViewForm";
    }

    /**
     * @return BaseForm
     */
    public BaseForm getHeader()
    {
        return errorMessageForm;
    }

    /**
     * Creates new detail.  Used if all detail records have been deleted or no detail existed at all.
     */
    public BaseForm getNewDetail()
    {
        return new ErrorMessageForm();
    }

    /**
     * Method specific to view.  Returns detail list.
     */
    protected List getDetailList()
    {
        return this.errorMessageFormList;
    }

    protected int getDefaultListNumDisplay()
    {
        return 9;
    }

    /**
     * get number of details list.
     * @return int
     */
    public int getDetailCount()
    {
        return this.errorMessageFormList.size();
    }

    /**
     * Method specific to view to remove all detail list entries from the view.
     */
    public void deleteDetailList()
    {
        this.errorMessageFormList.clear();
    }

    /**
     * @return BaseForm
     * @param index int offset in details list
     */
    public BaseForm getDetail(int index)
    {
        // An out-of-range index returns null instead of throwing, so callers must check for null.
        if ((index < 0) || (index >= this.errorMessageFormList.size()))
        {
            return null;
        }

        return (BaseForm)this.errorMessageFormList.get(index);
    }

    /**
     * set header form data
     */
    public void setHeader(BaseForm header)
    {
        // The header must be an ErrorMessageForm, or this cast throws ClassCastException.
        this.errorMessageForm = (ErrorMessageForm)header;
    }

    /**
     * set detail form data at specified index
     * @param index int location in detail list
     * @param detail BaseForm data to set
     */
    public void setDetail(int index, BaseForm detail)
    {
        // An out-of-range index is ignored without any error; only addDetail makes the list
        // longer.
        if ((index < 0) || (index >= this.errorMessageFormList.size()))
        {
            return;
        }

        this.errorMessageFormList.set(index, detail);
    }

    /**
     * add detail to list
     */
    public void addDetail(BaseForm detail)
    {
        this.errorMessageFormList.add(detail);
    }

    /**
     * insures detail data has WorkUnit set to value in header
     */

    public void syncDetailForeignKeysToHeader()
    {

        // Every detail must be an ErrorMessageForm, or the cast in the loop throws.
        ErrorMessageForm errorForm = (ErrorMessageForm)getHeader();

        for(int i=0;i<this.getDetailCount();i++){
            ErrorMessageForm bpmBaseAdminForm = (ErrorMessageForm) getDetail(i);
            this.syncDetailForeignKeysToHeader(errorForm, bpmBaseAdminForm);
        }

    }


    /**
     * insures detail data has WorkUnit set to value in this header
     */

    public void syncDetailForeignKeysToHeader(ErrorMessageForm header, ErrorMessageForm bpmBaseAdminForm)
    {
        // Only the work unit is copied. Each detail keeps its own message number.
        bpmBaseAdminForm.setWorkUnit(header.getWorkUnit());

    }

    /**
     * create an empty detail record with the required filler fields set to null values
     */
    public BaseForm createDetailFiller()
    {

        ErrorMessageForm bpmBaseAdminForm = new ErrorMessageForm();

        // Message number, message and status start as empty strings.
        bpmBaseAdminForm.setMessageNumber("");
        bpmBaseAdminForm.setMessage("");
        bpmBaseAdminForm.setStatus("");

        // Keys are synced before the saved detail is built, so the saved detail carries the header
        // work unit.
        syncDetailForeignKeysToHeader((ErrorMessageForm)getHeader(), bpmBaseAdminForm);

        // now set up the corresponding saved detail/Model
        ErrorMessageDetail detail = (new ErrorMessageDetail.Key((Long)null, (Integer)null, null)).getDetail();
        // The saved detail is made from the filler's own values, so the two start out equal.
        ErrorMessageAction.populateDetailFromBean(detail, bpmBaseAdminForm);
        bpmBaseAdminForm.setSavedDetail(detail);

        // return the created filler form
        return bpmBaseAdminForm;

    }

    /*------------------------------------------------------------ other methods -----------------------------------------------------------*/
    /**
     * Adjusts the header key for the Inquire, Next and Previous commands, then validates.
     * @param mapping ActionMapping
     * @param request HttpServletRequest
     */
    public final ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        // The header key is changed before super.validate runs, so validation sees the changed
        // value.
        ErrorMessageForm header = (ErrorMessageForm) getHeader();

        // Inquire always replaces any message number the user entered with 0.
        if (isInquireCommand())
        {
            // inquire starts from message number 0
            header.setMessageNumberValue(new Integer(0));
        }
        else if (isNextCommand() || isPreviousCommand())
        {
            // clear the header key value for next/previous paging
            header.setMessageNumber(null);
        }

        // Being final, no subclass can skip the key change made above.
        return super.validate(mapping, request);
    }

}
