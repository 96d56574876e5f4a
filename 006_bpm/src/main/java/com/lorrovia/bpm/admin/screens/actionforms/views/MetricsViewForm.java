/*
 * Backs a Struts screen form in which one MetricsForm acts as the header and a Vector of further
 * MetricsForm objects holds the detail rows, eight shown by default. The inherited view logic
 * reaches the rows through the index accessors here: out-of-range reads yield null and
 * out-of-range writes are ignored. Detail rows take their work unit, process id and activity id
 * from the header, both when existing rows are synced and when blank filler rows are built for
 * paging. validate rewrites three header fields according to the inquire or paging command before
 * handing over to the inherited validation.
 */
package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.MetricsForm;
import com.lorrovia.bpm.admin.screens.actions.MetricsAction;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Represents a view that operates on the process detail table and it's dependents.
 */
public class MetricsViewForm extends ViewBaseForm
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/MetricsViewForm.java,v 1.1.8.1 2006/12/19 18:49:40 asmith Exp $";

	/**
	 * Serves both as the search header and as the source of every detail row's key fields;
	 * setHeader replaces it wholesale.
	 */
	private MetricsForm metricsForm = new MetricsForm();
	/**
	 * Raw Vector of MetricsForm rows; its order is the row index used by getDetail and setDetail.
	 */
	private Vector metricsFormList = new Vector();

		/**
		 * Get the header entity.
		 */
		public BaseForm getHeader()
		{
			return metricsForm;
		}
		
		/**
		 * Get detail entity.
		 */
		public BaseForm getNewDetail()
		{
			// Returns a fresh instance on each call; nothing is added to the detail list.
			return new MetricsForm();
		}
		
		/**
		 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#getDetailList()
		 */
		protected List getDetailList()
		{
			return metricsFormList;
		}

    /**
     * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#getDefaultListNumDisplay()
     */
    protected int getDefaultListNumDisplay()
    {
      return 8;
    }

		/**
		 * Get detail.
		 */
		public BaseForm getDetail(int index)
		{
			// The guard makes an index of -1, or one equal to the size, return null rather than
			// throw.
			if (index >= 0 && index < metricsFormList.size())
			{
				return (BaseForm)metricsFormList.get(index);
			}
			else
				return null;
		}

		/**
		 * Set header.
		 */
		public void setHeader(BaseForm headerForm)
		{
			 // Throws ClassCastException for any header that is not a MetricsForm.
			 metricsForm = (MetricsForm)headerForm;
		}

		/**
		 * Set detail.
		 */
		public void setDetail(int index, BaseForm detailForm)
		{
			// Out-of-range writes are silently dropped, so addDetail is the only way to grow the
			// list.
			if (index >= 0 && index < metricsFormList.size())
			{
				metricsFormList.set(index, detailForm);
			}
		}

		/**
		 * Add detail.
		 */
		public void addDetail(BaseForm detailForm)
		{
			metricsFormList.add(detailForm);
		}

		

	/**
	 * Basic Constructor.
	 */
	public MetricsViewForm() 
	{
		super();

		// Runs on the initial header only; a header swapped in later through setHeader does not
		// get this call here.
		metricsForm.determineIndex();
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
		return "metricsViewForm";
	}


	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#getDetailCount()
	 */
	public int getDetailCount()
	{
			return metricsFormList.size();
	}
	
	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#deleteDetailList()
	 */
	public void deleteDetailList()
	{
		metricsFormList.clear();
	}
	
	/**
	 * Update the foreign keys of the detail objects.
	 *
	 */
	public void syncDetailForeignKeysToHeader()
	{
		MetricsForm headerForm = (MetricsForm)getHeader();
		for (int detailIndex = 0; detailIndex < getDetailCount(); detailIndex++)
		{
			syncDetailForeignKeysToHeader(headerForm, (MetricsForm)getDetail(detailIndex));
		}
	}
	/**
	 * Update the keys for the detail rows.
	 *
	 * @param	headerForm - MetricsForm, the header form
	 * @param   detailForm - MetricsForm, the detail form
	 */
	public void syncDetailForeignKeysToHeader(MetricsForm headerForm, MetricsForm detailForm)
	{
		// Only these three key fields are copied; all other detail fields keep their own values.
		detailForm.setWorkUnit(headerForm.getWorkUnit());
		detailForm.setProcessId(headerForm.getProcessId());
		detailForm.setActivityId(headerForm.getActivityId());
	}

	/**
	 * @see com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm#createDetailFiller()
	 */
	public BaseForm createDetailFiller()
	{
		MetricsForm detailForm = new MetricsForm();

		// Blank strings rather than nulls fill the display fields of a filler row.
		detailForm.setEndDate("");
		detailForm.setEndTime("");
		detailForm.setStatus("");
		detailForm.setId("");
		detailForm.setTask("");
		detailForm.setOperation("");
		detailForm.setComment("");
		detailForm.setStartDate("");
		detailForm.setDueDate("");
		syncDetailForeignKeysToHeader((MetricsForm)getHeader(), detailForm);

		// The key is built from all-null parts; its detail is passed with the form to
		// MetricsAction.populateDetailFromBean and then kept as the row's saved detail.
		MetricsDetail detail = new MetricsDetail.Key((Long)null, (Long)null, (String)null, (Integer)null, (String)null, (String)null, null).getDetail();
		MetricsAction.populateDetailFromBean(detail, detailForm);
		detailForm.setSavedDetail(detail);

		return detailForm;
	}

	public final ActionErrors validate(ActionMapping   mapping,
									   HttpServletRequest request)
	{
		// The local shadows the field but is the same header object that getHeader returns.
		MetricsForm metricsForm = (MetricsForm)getHeader();
		if (isInquireCommand())
		{
			// On inquire these three header fields are forced to the fixed values "4", "n" and "n"
			// before validation runs.
			metricsForm.setStatus("4");
			metricsForm.setId("n");
			metricsForm.setTask("n");
		}
		else if (isNextCommand() || isPreviousCommand())
		{
			// Paging clears the same three fields to null; any other command leaves them
			// untouched.
			metricsForm.setStatus(null);
			metricsForm.setId(null);
			metricsForm.setTask(null);
		}

		return super.validate(mapping, request);
	}
}
