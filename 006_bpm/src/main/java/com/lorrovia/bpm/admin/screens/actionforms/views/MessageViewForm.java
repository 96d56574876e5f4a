package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.MessageDtlForm;
import com.lorrovia.bpm.admin.screens.actionforms.MessageHeaderForm;
import com.lorrovia.bpm.admin.screens.actions.MessageDtlAction;
import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;

import java.util.List;
import java.util.Vector;

/**
 * Represents a view that operates on the Message table and it's dependents.
 *
 *
 *
 */
public class MessageViewForm extends ViewBaseForm
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/MessageViewForm.java,v 1.1.10.1.2.1 2007/02/05 23:29:57 jdoe Exp $";
    
	/**
	 * The header starts as an empty form and can be replaced through setHeader. Detail rows copy
	 * their keys from the header current at sync time.
	 */
	private MessageHeaderForm messageHeaderForm = new MessageHeaderForm();
	/**
	 * This is the live list of detail rows. getDetailList hands it out directly instead of a copy.
	 */
	private Vector messageDtlFormList = new Vector();


    /**
     * Get the header entity.
     * @return      the header entity
     */
    public BaseForm getHeader()
    {
        return messageHeaderForm;
    }

    /**
     * Get a detail entity.
     * @return      the detail entity
     */
    public BaseForm getNewDetail()
    {
        return new MessageDtlForm();
    }

    /**
     * Get the list of detail entities from the form.
     * @return      the list of detail entities
     */
    protected List getDetailList()
    {
        return messageDtlFormList;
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
        if (index >= 0 && index < messageDtlFormList.size())
        {
            return (BaseForm)messageDtlFormList.get(index);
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
        messageHeaderForm = (MessageHeaderForm)headerForm;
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
        if (index >= 0 && index < messageDtlFormList.size())
        {
            messageDtlFormList.set(index, detailForm);
        }
    }

    /**
     * Add detail.
     * @param detailForm        the detail form
     */
    public void addDetail(BaseForm detailForm)
    {
        messageDtlFormList.add(detailForm);
    }


    /**
     * Construct a standard object.
     */
    public MessageViewForm()
    {
        super();

		// Field initializers run only after super() returns, so the header form exists from this
		// line on. It does not exist during the superclass constructor.
		messageHeaderForm.determineIndex();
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
        return "messageViewForm";
    }


    /**
     * Get the form's detail count, 0 for none.
     *
     * @return  the number of detail records
     */
    public int getDetailCount()
    {
        return messageDtlFormList.size();
    }

    /**
     * Delete the entire detail list.
     */
    public void deleteDetailList()
    {
        messageDtlFormList.clear();
    }

    /**
     * Update the foreign keys of the detail objects.
     */
    public void syncDetailForeignKeysToHeader()
    {
        MessageHeaderForm headerForm = (MessageHeaderForm)getHeader();
        // The bound is the current count, so getDetail never returns null inside this loop.
        for (int detailIndex = 0; detailIndex < getDetailCount(); detailIndex++)
        {
            syncDetailForeignKeysToHeader(headerForm, (MessageDtlForm)getDetail(detailIndex));
        }
    }

    /**
     * Update the keys for the detail rows.
     *
     * @param headerForm        the header form
     * @param detailForm        the detail form
     */
    public void syncDetailForeignKeysToHeader(MessageHeaderForm headerForm, MessageDtlForm detailForm)
    {
        // Only the key fields are copied. All other detail fields keep their values.
        detailForm.setWorkUnit(headerForm.getWorkUnit());
        detailForm.setMessageId(headerForm.getMessageId());
    }

    /**
     *  Create blank template (filler) detail to use for pagination.
     *
     * @return  blank detail form
     */
    public BaseForm createDetailFiller()
    {
        MessageDtlForm detailForm = new MessageDtlForm();

        detailForm.setMessageNumber("");
        detailForm.setMessageSequence("");
        detailForm.setMessage("");
        detailForm.setMessageAppend("N");
        // The filler takes the current header's keys, so a blank row belongs to the same header as
        // the real rows.
        syncDetailForeignKeysToHeader((MessageHeaderForm)getHeader(), detailForm);

        // The saved detail starts from a key with every part null. It is stored only after
        // populateDetailFromBean has run on it with this form.
        MessageDtlDetail detail = new MessageDtlDetail.Key((Long)null, (String)null, (Integer)null, (Integer)null, null).getDetail();
        MessageDtlAction.populateDetailFromBean(detail, detailForm);
        detailForm.setSavedDetail(detail);

        return detailForm;
    }

}
