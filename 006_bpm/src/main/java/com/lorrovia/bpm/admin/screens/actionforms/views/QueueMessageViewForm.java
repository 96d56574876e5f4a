package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.QueueMessageDtlForm;
import com.lorrovia.bpm.admin.screens.actionforms.QueueMessageHeaderForm;
import com.lorrovia.bpm.admin.screens.actions.QueueMessageDtlAction;
import com.lorrovia.bpm.db.model.helper.QueueMessageDtlDetail;

import java.util.List;
import java.util.Vector;

/**
 * Represents a view that operates on the queue message dtl table and it's dependents.
 *
 *
 *
 */
public class QueueMessageViewForm extends ViewBaseForm
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/QueueMessageViewForm.java,v 1.1.10.1 2006/12/19 18:49:40 asmith Exp $";

    /**
     * The header starts as an empty form and can be replaced through setHeader. Detail rows copy
     * their keys from the header current at sync time.
     */
    private QueueMessageHeaderForm queueMessageHeaderForm = new QueueMessageHeaderForm();
    /**
     * This is the live list of detail rows. getDetailList returns it directly instead of a copy.
     */
    private Vector queueMessageDtlFormList = new Vector();

    /**
     * Get the header entity.
     * @return the header entity
     */
    public BaseForm getHeader()
    {
        return queueMessageHeaderForm;
    }

    /**
     * Get detail entity.
     * @return the detail entity
     */
    public BaseForm getNewDetail()
    {
        return new QueueMessageDtlForm();
    }

    /**
     * Get the list of detail entities from the form.
     * @return the list of detail entities
     */
    protected List getDetailList()
    {
        return queueMessageDtlFormList;
    }

    /**
     * Get the default number of detail rows to display.
     * @return the default number of detail rows to display.
     */
    protected int getDefaultListNumDisplay()
    {
        // Seven detail rows are shown per page by default.
        return 7;
    }

    /**
     * Get detail.
     * @return the requested detail
     */
    public BaseForm getDetail(int index)
    {
        // Any index outside the list, including a negative one, gives null instead of throwing.
        if (index >= 0 && index < queueMessageDtlFormList.size())
        {
            return (BaseForm)queueMessageDtlFormList.get(index);
        }
        else
        {
            return null;
        }
    }

    /**
    * Set header.
    * @param headerForm the header form
    */
    public void setHeader(BaseForm headerForm)
    {
        // Passing any other form type throws ClassCastException here.
        queueMessageHeaderForm = (QueueMessageHeaderForm)headerForm;
    }

    /**
     * Set detail.
     * @param detailForm
     */
    public void setDetail(int index, BaseForm detailForm)
    {
        // An index outside the list is silently ignored, so this never grows the list. Use
        // addDetail to append.
        if (index >= 0 && index < queueMessageDtlFormList.size())
        {
            queueMessageDtlFormList.set(index, detailForm);
        }
    }

    /**
     * Add detail.
     * @param detailForm the detail form
     */
    public void addDetail(BaseForm detailForm)
    {
        queueMessageDtlFormList.add(detailForm);
    }

	/**
	 * Basic Constructor.
	 */
	public QueueMessageViewForm() 
	{
		super();

		// Field initializers run only after super() returns, so the header form exists from this
		// line on.
		queueMessageHeaderForm.determineIndex();
	}

	/**
	 * Initialize form.
	 */
	protected void setFormDefaults()
	{
		// No need to do this here.
	}

	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#getFormName()
	 */
	public String getFormName()
	{
		return "queueMessageViewForm";
	}


	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#getDetailCount()
	 */
	public int getDetailCount()
	{
			return queueMessageDtlFormList.size();
	}
	
	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#deleteDetailList()
	 */
	public void deleteDetailList()
	{
		queueMessageDtlFormList.clear();
	}
	
	/**
	 * Update the foreign keys of the detail objects.
	 *
	 */
	public void syncDetailForeignKeysToHeader()
	{
		QueueMessageHeaderForm headerForm = (QueueMessageHeaderForm)getHeader();
		for (int detailIndex = 0; detailIndex < getDetailCount(); detailIndex++)
		{
			// The bound is the current count, so getDetail never returns null inside this loop.
			syncDetailForeignKeysToHeader(headerForm, (QueueMessageDtlForm)getDetail(detailIndex));
		}
	}
	/**
	 * Update the keys for the detail rows.
	 *
	 * @param	headerForm - QueueMessageHeaderForm, the header form
	 * @param   detailForm - QueueMessageDtlForm, the detail form
	 */
	public void syncDetailForeignKeysToHeader(QueueMessageHeaderForm headerForm, QueueMessageDtlForm detailForm)
	{
		// Four key fields are copied, including the message number. All other detail fields keep
		// their values.
		detailForm.setWorkUnit(headerForm.getWorkUnit());
		detailForm.setProcessId(headerForm.getProcessId());
		detailForm.setActivityId(headerForm.getActivityId());
		detailForm.setMessageNumber(headerForm.getMessageNumber());
	}

	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#createDetailFiller()
	 */
	public BaseForm createDetailFiller()
	{
		QueueMessageDtlForm detailForm = new QueueMessageDtlForm();

		detailForm.setMessageSequence("");
		detailForm.setMessage("");
		// The filler takes the current header's keys, so a blank row belongs to the same header as
		// the real rows.
		syncDetailForeignKeysToHeader((QueueMessageHeaderForm)getHeader(), detailForm);

		// The saved detail starts from a key with every part null. It is stored only after
		// populateDetailFromBean has run on it with this form.
		QueueMessageDtlDetail detail = new QueueMessageDtlDetail.Key((Long)null, (Long)null, (String)null, (Integer)null, (Integer)null, null).getDetail();
		QueueMessageDtlAction.populateDetailFromBean(detail, detailForm);
		detailForm.setSavedDetail(detail);

		return detailForm;
	}
}
