package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.PlobVarDetailForm;
import com.lorrovia.bpm.admin.screens.actionforms.PlobVarHeaderForm;
import com.lorrovia.bpm.admin.screens.actions.PlobVarDetailAction;
import com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail;

import java.util.List;
import java.util.Vector;

/**
 * Represents a view that operates on the plobvardetail table and it's dependents.
 *
 *
 */
public class PlobVarViewForm extends ViewBaseForm
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/PlobVarViewForm.java,v 1.1.8.1 2006/12/19 18:49:40 asmith Exp $";

    /**
     * The header starts as an empty form and can be replaced through setHeader. Detail rows copy
     * their keys from the header current at sync time.
     */
    private PlobVarHeaderForm plobVarHeaderForm = new PlobVarHeaderForm();
	/**
	 * This is the live list of detail rows. getDetailList returns it directly instead of a copy.
	 */
	private Vector plobVarDetailFormList = new Vector();

    /**
     * Get the header entity.
     * @return      the header entity
     */
    public BaseForm getHeader()
    {
        return plobVarHeaderForm;
    }

    /**
     * Get a detail entity.
     * @return      the detail entity
     */
    public BaseForm getNewDetail()
    {
        return new PlobVarDetailForm();
    }

    /**
     * Get the list of detail entities from the form.
     * @return      the list of detail entities
     */
    protected List getDetailList()
    {
        return plobVarDetailFormList;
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
        if (index >= 0 && index < plobVarDetailFormList.size())
        {
            return (BaseForm)plobVarDetailFormList.get(index);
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
        plobVarHeaderForm = (PlobVarHeaderForm)headerForm;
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
        if (index >= 0 && index < plobVarDetailFormList.size())
        {
            plobVarDetailFormList.set(index, detailForm);
        }
    }

    /**
     * Add detail.
     * @param detailForm        the detail form
     */
    public void addDetail(BaseForm detailForm)
    {
        plobVarDetailFormList.add(detailForm);
    }


	/**
	 * Basic Constructor.
	 */
	public PlobVarViewForm() 
	{
		super();

		// Field initializers run only after super() returns, so the header form exists from this
		// line on.
		plobVarHeaderForm.determineIndex();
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
		return "plobVarViewForm";
	}


	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#getDetailCount()
	 */
	public int getDetailCount()
	{
			return plobVarDetailFormList.size();
	}
	
	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#deleteDetailList()
	 */
	public void deleteDetailList()
	{
		plobVarDetailFormList.clear();
	}
	
	/**
	 * Update the foreign keys of the detail objects.
	 *
	 */
	public void syncDetailForeignKeysToHeader()
	{
		PlobVarHeaderForm headerForm = (PlobVarHeaderForm)getHeader();
		for (int detailIndex = 0; detailIndex < getDetailCount(); detailIndex++)
		{
			// The bound is the current count, so getDetail never returns null inside this loop.
			syncDetailForeignKeysToHeader(headerForm, (PlobVarDetailForm)getDetail(detailIndex));
		}
	}
	/**
	 * Update the keys for the detail rows.
	 *
	 * @param	headerForm - PlobVarHeaderForm, the header form
	 * @param   detailForm - PlobVarDetailForm, the detail form
	 */
	public void syncDetailForeignKeysToHeader(PlobVarHeaderForm headerForm, PlobVarDetailForm detailForm)
	{
		// Only work unit, category and variable name are copied. All other detail fields keep
		// their values.
		detailForm.setWorkunit(headerForm.getWorkunit());
		detailForm.setPlobCategory(headerForm.getPlobCategory());
		detailForm.setVarName(headerForm.getVarName());
	}

	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#createDetailFiller()
	 */
	public BaseForm createDetailFiller()
	{
		PlobVarDetailForm detailForm = new PlobVarDetailForm();

		detailForm.setSequenceNumber("");
		detailForm.setData("");
		detailForm.setTrailingSpace("");
		// The filler takes the current header's keys, so a blank row belongs to the same header as
		// the real rows.
		syncDetailForeignKeysToHeader((PlobVarHeaderForm)getHeader(), detailForm);

		// The saved detail starts from a key with every part null. It is stored only after
		// populateDetailFromBean has run on it with this form.
		PlobVarDetailDetail detail = new PlobVarDetailDetail.Key((Long)null, (String)null, (String)null, (Integer)null, null).getDetail();
		PlobVarDetailAction.populateDetailFromBean(detail, detailForm);
		detailForm.setSavedDetail(detail);

		return detailForm;
	}
}
