package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * 
 * The interface definition for any Action handler for any forms whether it is
 * in HTML or XML.
 * 
 */
public interface ActionHandler {
	/**
	 * Each operation returns one entry of the forwards array. ActivityAction returns forwards[1]
	 * on failure and forwards[0] on success, so callers must pass at least two entries. delete and
	 * change also take the request and a flag. When the flag is true, the check that a record was
	 * read first is skipped. getAll appends its results to the list it is given.
	 */
	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/ActionHandler.java,v 1.6.6.1.2.1 2006/12/26 13:23:31 mbrown Exp $";

	/**
	 * Method add.
	 * 
	 * @param model
	 * @param form
	 * @param errors
	 * @param messages
	 * @param forwards
	 * @return ActionForward
	 * @throws LawsonDBException
	 */
	ActionForward add(DatabaseModel model, ActionForm form,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException;

	/**
	 * Method delete.
	 * 
	 * @param model
	 * @param form
	 * @param errors
	 * @param messages
	 * @param forwards
	 * @param skipCheck
	 * @param request
	 * @return ActionForward
	 * @throws LawsonDBException
	 */
	ActionForward delete(DatabaseModel model, ActionForm form,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards, HttpServletRequest request, boolean skipCheck)
			throws LawsonDBException;

	/**
	 * Method change.
	 * 
	 * @param model
	 * @param form
	 * @param errors
	 * @param messages
	 * @param forwards
	 * @param skipCheck
	 * @param request
	 * @return ActionForward
	 * @throws LawsonDBException
	 */
	ActionForward change(DatabaseModel model, ActionForm form,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards, HttpServletRequest request, boolean skipCheck)
			throws LawsonDBException;

	/**
	 * Method inquire.
	 * 
	 * @param model
	 * @param form
	 * @param errors
	 * @param messages
	 * @param forwards
	 * @return ActionForward
	 * @throws LawsonDBException
	 */
	ActionForward inquire(DatabaseModel model, ActionForm form,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException;

	/**
	 * Method next.
	 * 
	 * @param model
	 * @param form
	 * @param errors
	 * @param messages
	 * @param forwards
	 * @return ActionForward
	 * @throws LawsonDBException
	 */
	ActionForward next(DatabaseModel model, ActionForm form,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException;

	/**
	 * Method previous.
	 * 
	 * @param model
	 * @param form
	 * @param errors
	 * @param messages
	 * @param forwards
	 * @return ActionForward
	 * @throws LawsonDBException
	 */
	ActionForward previous(DatabaseModel model, ActionForm form,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException;

	/**
	 * Method getAll.
	 * 
	 * @param model
	 * @param form
	 * @param list
	 * @param errors
	 * @param messages
	 * @param forwards
	 * @return ActionForward
	 * @throws LawsonDBException
	 */
	ActionForward getAll(DatabaseModel model, ActionForm form, List list,
			ActionErrors errors, ActionMessages messages,
			ActionForward[] forwards) throws LawsonDBException;

}
