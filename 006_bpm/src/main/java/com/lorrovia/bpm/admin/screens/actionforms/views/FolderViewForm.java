package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.FolderForm;
import com.lorrovia.bpm.admin.screens.actions.FolderAction;
import com.lorrovia.bpm.db.model.helper.FolderDetail;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 *
 * Folder Data set for presentation layer
 */
public class FolderViewForm
        extends ViewBaseForm
{

    /*------------------------------------------------------------ version -----------------------------------------------------------*/
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/FolderViewForm.java,v 1.1.10.1 2006/12/19 18:49:39 devuser Exp $";

    /*------------------------------------------------------------ member variables -----------------------------------------------------------*/
    private FolderForm folderForm = new FolderForm();
    /**
     * The detail rows, in display order; indexes into this list are the ones used by getDetail and
     * setDetail.
     */
    private Vector folderFormList = new Vector();

    /*------------------------------------------------------------ constructor -----------------------------------------------------------*/
    public FolderViewForm()
    {
        // The header index is set on construction, so it is ready before the first request.
        folderForm.determineIndex();
    }

    /**
     * This method is used to set defaults for fields in the form.
     */
    protected void setFormDefaults()
    {
    }

    public String getFormName()
    {
        return "folderViewForm";
    }

    /**
     * @return BaseForm
     */
    public BaseForm getHeader()
    {
        return folderForm;
    }

    /**
     * Creates new detail.  Used if all detail records have been deleted or no detail existed at all.
     */
    public BaseForm getNewDetail()
    {
        return new FolderForm();
    }

    /**
     * Method specific to view.  Returns detail list.
     */
    protected List getDetailList()
    {
        return this.folderFormList;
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
        return this.folderFormList.size();
    }

    /**
     * Method specific to view to remove all detail list entries from the view.
     */
    public void deleteDetailList()
    {
        this.folderFormList.clear();
    }

    /**
     * @return BaseForm
     * @param index int offset in details list
     */
    public BaseForm getDetail(int index)
    {
        // An out-of-range index returns null instead of throwing, so callers must check for null.
        if ((index < 0) || (index >= this.folderFormList.size()))
        {
            return null;
        }

        return (BaseForm)this.folderFormList.get(index);
    }

    /**
     * set header form data
     */
    public void setHeader(BaseForm header)
    {
        // The header must be a FolderForm, or this cast throws ClassCastException.
        this.folderForm = (FolderForm)header;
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
        if ((index < 0) || (index >= this.folderFormList.size()))
        {
            return;
        }

        this.folderFormList.set(index, detail);
    }

    /**
     * add detail to list
     */
    public void addDetail(BaseForm detail)
    {
        this.folderFormList.add(detail);
    }

    /**
     * insures detail data has WorkUnit set to value in header
     */

    public void syncDetailForeignKeysToHeader()
    {

        // Every detail must be a FolderForm, or the cast in the loop throws.
        FolderForm folderForm = (FolderForm)getHeader();

        for(int i=0;i<this.getDetailCount();i++){
            FolderForm bpmBaseAdminForm = (FolderForm) getDetail(i);
            this.syncDetailForeignKeysToHeader(folderForm, bpmBaseAdminForm);
        }

    }


    /**
     * insures detail data has WorkUnit value set to value in this header
     */

    public void syncDetailForeignKeysToHeader(FolderForm header, FolderForm bpmBaseAdminForm)
    {
        // Only the work unit is copied. Each detail keeps its own sequence number.
        bpmBaseAdminForm.setWorkUnit(header.getWorkUnit());

    }

    /**
     * create an empty detail record with the required filler fields set to null values
     */
    public BaseForm createDetailFiller()
    {

        FolderForm folderForm = new FolderForm();

        // Every filler field starts empty except deleteFile, which starts as "N".
        folderForm.setSequenceNumber("");
        folderForm.setDocumentId("");
        folderForm.setForm("");
        folderForm.setKeyString("");
        folderForm.setStartDate("");
        folderForm.setStartTime("");
        folderForm.setDescription("");
        folderForm.setFileName("");
        folderForm.setDeleteFile("N");
        folderForm.setAttachBy("");

        // Keys are synced before the saved detail is built, so the saved detail carries the header
        // work unit.
        syncDetailForeignKeysToHeader((FolderForm)getHeader(), folderForm);

        // now set up the corresponding saved detail/Model
        FolderDetail detail = (new FolderDetail.Key((Long)null, (Integer)null, null)).getDetail();
        // The saved detail is made from the filler's own values, so the two start out equal.
        FolderAction.populateDetailFromBean(detail, folderForm);
        folderForm.setSavedDetail(detail);

        // return the created filler form
        return folderForm;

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
        FolderForm header = (FolderForm) getHeader();

        // Inquire always replaces any sequence number the user entered with 0.
        if (isInquireCommand())
        {
            // inquire starts from sequence number 0
            header.setSequenceNumberValue(new Integer(0));
        }
        else if (isNextCommand() || isPreviousCommand())
        {
            // clear the header key value for next/previous paging
            header.setSequenceNumber(null);
        }

        // Being final, no subclass can skip the key change made above.
        return super.validate(mapping, request);
    }


}
