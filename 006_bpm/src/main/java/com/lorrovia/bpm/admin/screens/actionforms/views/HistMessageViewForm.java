package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.HistMessageDtlForm;
import com.lorrovia.bpm.admin.screens.actionforms.HistMessageHeaderForm;
import com.lorrovia.bpm.admin.screens.actions.HistMessageDtlAction;
import com.lorrovia.bpm.db.model.helper.HistMessageDtlDetail;

import java.util.List;
import java.util.Vector;

/**
 * Represents a view that operates on the Message table and it's dependents.
 *
 *
 *
 */
public class HistMessageViewForm extends ViewBaseForm
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/HistMessageViewForm.java,v 1.1.10.1.2.1 2007/02/05 23:29:57 jdoe Exp $";

	/**
	 * The header starts as an empty form and can be replaced through setHeader. Detail rows take
	 * their keys from whichever header is current when a sync runs.
	 */
	private HistMessageHeaderForm histMessageHeaderForm = new HistMessageHeaderForm();
	/**
	 * This is the live list of detail rows. getDetailList returns it directly, so changes made
	 * through that list show up here.
	 */
	private Vector histMessageDtlFormList = new Vector();


    /**
     * Get the header entity.
     * @return      the header entity
     */
    public BaseForm getHeader()
    {
        return histMessageHeaderForm;
    }

    /**
     * Get a detail entity.
     * @return      the detail entity
     */
    public BaseForm getNewDetail()
    {
        return new HistMessageDtlForm();
    }

    /**
     * Get the list of detail entities from the form.
     * @return      the list of detail entities
     */
    protected List getDetailList()
    {
        return histMessageDtlFormList;
    }

    /**
     * Get the default number of detail rows to display.
     * @return      the default number of detail rows to display.
     */
    protected int getDefaultListNumDisplay()
    {
      return 8;
    }

    /**
     * Get detail.
     * @param index The row of the detail to retrieve
     * @return      The requested detail row
     */
    public BaseForm getDetail(int index)
    {
        // Any index outside the list, including a negative one, gives null instead of throwing.
        if (index >= 0 && index < histMessageDtlFormList.size())
        {
            return (BaseForm)histMessageDtlFormList.get(index);
        }

        return null;
    }

    /**
     * Set header.
     * @param headerForm        the header form
     */
    public void setHeader(BaseForm headerForm)
    {
        // Passing any other form type throws ClassCastException here.
        histMessageHeaderForm = (HistMessageHeaderForm)headerForm;
    }

    /**
     * Set detail.
     * @param index
     * @param detailForm        the detail form
     */
    public void setDetail(int index, BaseForm detailForm)
    {
        // An index outside the list is silently ignored, so this never grows the list. Use
        // addDetail to append.
        if (index >= 0 && index < histMessageDtlFormList.size())
        {
            histMessageDtlFormList.set(index, detailForm);
        }
    }

    /**
     * Add detail.
     * @param detailForm        the detail form
     */
    public void addDetail(BaseForm detailForm)
    {
        histMessageDtlFormList.add(detailForm);
    }


    /**
     * Construct a standard object.
     */
    public HistMessageViewForm()
    {
        super();

		// Field initializers run only after super() returns, so the header form exists from this
		// line on. It does not exist during the superclass constructor.
		histMessageHeaderForm.determineIndex();
    }

    /**
     * Set form field defaults.
     */
    protected void setFormDefaults()
    {
        // No need to do this here.
    }

    /**
     * Get the name of the form as known by struts.
     *
     * @return  the standard form name
     */
    public String getFormName()
    {
        return "histMessageViewForm";
    }


    /**
     * Get the form's detail count, 0 for none.
     *
     * @return  the number of detail records
     */
    public int getDetailCount()
    {
        return histMessageDtlFormList.size();
    }

    /**
     * Delete the entire detail list.
     */
    public void deleteDetailList()
    {
        histMessageDtlFormList.clear();
    }

    /**
     * Update the foreign keys of the detail objects.
     */
    public void syncDetailForeignKeysToHeader()
    {
        HistMessageHeaderForm headerForm = (HistMessageHeaderForm)getHeader();
        // The bound is the current count, so getDetail never returns null inside this loop.
        for (int detailIndex = 0; detailIndex < getDetailCount(); detailIndex++)
        {
            syncDetailForeignKeysToHeader(headerForm, (HistMessageDtlForm)getDetail(detailIndex));
        }
    }

    /**
     * Update the keys for the detail rows.
     *
     * @param headerForm        the header form
     * @param detailForm        the detail form
     */
    public void syncDetailForeignKeysToHeader(HistMessageHeaderForm headerForm, HistMessageDtlForm detailForm)
    {
        // Only the key fields are copied. All other detail fields keep their values.
        detailForm.setWorkunit(headerForm.getWorkunit());
        detailForm.setMessageId(headerForm.getMessageId());
    }

    /**
     *  Create blank template (filler) detail to use for pagination.
     *
     * @return  blank detail form
     */
    public BaseForm createDetailFiller()
    {
        HistMessageDtlForm detailForm = new HistMessageDtlForm();

        detailForm.setMessageNumber("");
        detailForm.setMessageSequence("");
        detailForm.setMessage("");
        detailForm.setMessageAppend("N");
        // The filler takes the current header's keys, so a blank row belongs to the same header as
        // the real rows.
        syncDetailForeignKeysToHeader((HistMessageHeaderForm)getHeader(), detailForm);

        // The saved detail starts from a key with every part null. It is stored only after
        // populateDetailFromBean has run on it with this form.
        HistMessageDtlDetail detail = new HistMessageDtlDetail.Key((Long)null, (String)null, (Integer)null, (Integer)null, null).getDetail();
        HistMessageDtlAction.populateDetailFromBean(detail, detailForm);
        detailForm.setSavedDetail(detail);

        return detailForm;
    }

}
