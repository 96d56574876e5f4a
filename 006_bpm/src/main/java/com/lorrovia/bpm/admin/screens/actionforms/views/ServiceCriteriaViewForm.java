/*
 * Backs a Struts screen form that pairs a ServiceDefForm header with a Vector of
 * ServiceCriteriaForm detail rows, eight shown by default. The inherited view logic reads and
 * writes rows by index through the accessors here: out-of-range reads return null and out-of-range
 * writes are ignored. Each detail row is keyed to the header by service, product and data area.
 * syncDetailForeignKeysToHeader copies these onto every existing row, and createDetailFiller
 * copies them onto each new blank row built for paging.
 */
package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceCriteriaForm;
import com.lorrovia.bpm.admin.screens.actionforms.ServiceDefForm;
import com.lorrovia.bpm.admin.screens.actions.ServiceCriteriaAction;
import com.lorrovia.bpm.db.model.helper.ServiceCriteriaDetail;

import java.util.List;
import java.util.Vector;

/**
 * Represents a view that operates on the deletion of all criteria and
 * the criteria itself.
 *
 */
public class ServiceCriteriaViewForm extends ViewBaseForm
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/ServiceCriteriaViewForm.java,v 1.1.8.1 2006/12/19 18:49:40 asmith Exp $";

    /**
     * Header whose service, product and data area key every criteria row; setHeader replaces it.
     */
    private ServiceDefForm serviceDefForm = new ServiceDefForm();
	private Vector serviceCriteriaFormList = new Vector();

    /**
     * Returns the live header object, so changes a caller makes to it act on this form directly.
     */
    public BaseForm getHeader()
    {
        return serviceDefForm;
    }
    /**
     * Makes a fresh ServiceCriteriaForm on each call without adding it to the list.
     */
    public BaseForm getNewDetail()
    {
        return new ServiceCriteriaForm();
    }
    protected List getDetailList()
    {
        return serviceCriteriaFormList;
    }

    /**
     * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#getDefaultListNumDisplay()
     */
    protected int getDefaultListNumDisplay()
    {
      return 8;
    }

    /**
     * Returns null for an index below zero, or at or past the row count, instead of throwing.
     */
    public BaseForm getDetail(int index)
    {
        if (index >= 0 && index < serviceCriteriaFormList.size())
        {
            return (BaseForm)serviceCriteriaFormList.get(index);
        }
        else
        {
            return null;
        }
    }
    /**
     * Throws ClassCastException unless the argument is a ServiceDefForm.
     */
    public void setHeader(BaseForm headerForm)
    {
        serviceDefForm = (ServiceDefForm)headerForm;
    }
    /**
     * Replaces an existing row only; an out-of-range index is silently ignored, so new rows must
     * go through addDetail.
     */
    public void setDetail(int index, BaseForm detailForm)
    {
        if (index >= 0 && index < serviceCriteriaFormList.size())
        {
            serviceCriteriaFormList.set(index, detailForm);
        }
    }
    public void addDetail(BaseForm detailForm)
    {
        serviceCriteriaFormList.add(detailForm);
    }


	/**
	 * Basic Constructor.
	 */
	public ServiceCriteriaViewForm() 
	{
		super();

		// determineIndex runs only on the initial header, not on one passed in later through
		// setHeader.
		serviceDefForm.determineIndex();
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
		return "serviceCriteriaViewForm";
	}


	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#getDetailCount()
	 */
	public int getDetailCount()
	{
			return serviceCriteriaFormList.size();
	}
	
	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#deleteDetailList()
	 */
	public void deleteDetailList()
	{
		serviceCriteriaFormList.clear();
	}
	
	/**
	 * Update the foreign keys of the detail objects.
	 *
	 */
	public void syncDetailForeignKeysToHeader()
	{
		ServiceDefForm headerForm = (ServiceDefForm)getHeader();
		// Casts each row to ServiceCriteriaForm, so a row of any other type stops the loop with a
		// ClassCastException.
		for (int detailIndex = 0; detailIndex < getDetailCount(); detailIndex++)
		{
			syncDetailForeignKeysToHeader(headerForm, (ServiceCriteriaForm)getDetail(detailIndex));
		}
	}
	/**
	 * Update the keys for the detail rows.
	 *
	 * @param	headerForm - ServiceDefForm, the header form
	 * @param   detailForm - ServiceCriteriaForm, the detail form
	 */
	public void syncDetailForeignKeysToHeader(ServiceDefForm headerForm, ServiceCriteriaForm detailForm)
	{
		// Only these three fields are copied; the criteria, status and task on the row are left as
		// they are.
		detailForm.setService(headerForm.getService());
		detailForm.setProduct(headerForm.getProduct());
		detailForm.setDataArea(headerForm.getDataArea());
	}

	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#createDetailFiller()
	 */
	public BaseForm createDetailFiller()
	{
		ServiceCriteriaForm detailForm = new ServiceCriteriaForm();

		detailForm.setCriterion1("");
		detailForm.setCriterion2("");
		detailForm.setCriterion3("");
		// Unlike the blank criteria and task, status starts at "1" on each filler row.
		detailForm.setStatus("1");
		detailForm.setTask("");
		syncDetailForeignKeysToHeader((ServiceDefForm)getHeader(), detailForm);

		// Seven-part key with every part null; its detail is filled through
		// ServiceCriteriaAction.populateDetailFromBean and kept as the filler's saved detail.
		ServiceCriteriaDetail detail = new ServiceCriteriaDetail.Key((String)null, (String)null, (String)null, (String)null, (String)null, (String)null, null).getDetail();
		ServiceCriteriaAction.populateDetailFromBean(detail, detailForm);
		detailForm.setSavedDetail(detail);

		return detailForm;
	}
}
