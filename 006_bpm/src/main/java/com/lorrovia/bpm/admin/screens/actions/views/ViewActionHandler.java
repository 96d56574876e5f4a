package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Operations for a view screen holding one header record and a list of detail records tied to it.
 */
public interface ViewActionHandler
{
	public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/views/Attic/ViewActionHandler.java,v 1.1.10.1 2006/12/19 18:49:50 devuser2 Exp $";

	/**
	 * Looks up the header by the key held in the form's header part and loads its detail records.
	 */
	public ActionForward inquire(DatabaseModel model, ViewBaseForm viewForm, ActionErrors questions, ActionMessages errors, ActionForward [] forwards) throws LawsonDBException;

	/**
	 * Moves to the header after the one keyed in the form.
	 */
	public ActionForward next(DatabaseModel model, ViewBaseForm viewForm, ActionErrors questions, ActionMessages errors, ActionForward [] forwards) throws LawsonDBException;

	/**
	 * Moves to the header before the one keyed in the form.
	 */
	public ActionForward previous(DatabaseModel model, ViewBaseForm viewForm, ActionErrors questions, ActionMessages errors, ActionForward [] forwards) throws LawsonDBException;

	
	/*
	* Returns the header record, one level up in the hierarchy, and fills the header part of the form.
	*/
	public IDetail getHeaderRec(DatabaseModel dbModel,ViewBaseForm viewForm) throws LawsonDBException ;

    /**
    * fill the detailform from the database
    */
    public void fillDetailRecs(DatabaseModel dbModel,ViewBaseForm viewForm) throws LawsonDBException;
	/*
	* Return a new Action on which the detail record is maintained.
	*/
	public BaseAction getNewDetailAction();

}
