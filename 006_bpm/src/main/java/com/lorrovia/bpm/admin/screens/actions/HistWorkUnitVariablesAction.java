/*
 * Gives a Struts admin screen add, change, delete, inquire, next, previous and list-all operations
 * on history work-unit variable records. Each operation casts the generic form and model, builds a
 * key with createNewKey, and reads or writes through the HistWorkUnitVariables model. It copies
 * results back with populateBeanFromDetail, which also stores a clone as the form's saved detail.
 * The lastActionPerformed state, held in the base class, makes change and delete on a non-XML
 * request run only after a successful inquire, next, previous, change or add. Every handler
 * returns forwards[0] on success, and add, change and delete return forwards[1] when a check
 * fails.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.HistWorkUnitVariablesForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.HistWorkUnitVariables;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitVariablesDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * ************************************************************************ 
 * Implementation of <strong>BaseAction</strong> that validates user input <br>
 * from the HistWorkUnitVariables manage screen. <br>
 * 
 */

public final class HistWorkUnitVariablesAction extends BaseAction {
	
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/HistWorkUnitVariablesAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 devuser Exp $";
	
	/** Create a new key from the index set in place and the form provided. */
	protected HistWorkUnitVariablesDetail.Key createNewKey(HistWorkUnitVariablesForm form){
		// Passes a fresh, empty detail into the key constructor; the handlers below then reach
		// that detail through getDetail() and fill it.
		HistWorkUnitVariablesDetail detail = new HistWorkUnitVariablesDetail();
		HistWorkUnitVariablesDetail.Key key = null;
		// Only index set 1 (workunit, variable name, sequence number) is handled, so any other
		// index leaves key null; every handler here calls a method on the result, so the form must
		// carry INDEX_SET_1.
		if( HistWorkUnitVariablesDetail.Key.INDEX_SET_1 == ((BaseForm)form).getIndex()) {
			key = new HistWorkUnitVariablesDetail.Key(form.getWorkunitValue(), form.getVariableName(), form.getSequenceNumberValue(), detail);
		}
		return key;
	}
	
	/** Populate the specified HistWorkUnitVariablesDetail from the specified base form. */
	public static void populateDetailFromBean(HistWorkUnitVariablesDetail detail, HistWorkUnitVariablesForm form){
		// Overwrites both the key fields and the value fields of the given detail, so
		// detail.getKey() must be non-null; the form's own getters decide how blank input maps to
		// these values.
		detail.getKey().workunit = form.getWorkunitValue();
		detail.getKey().variableName = form.getVariableName();
		detail.getKey().sequenceNumber = form.getSequenceNumberValue();
		detail.variableValue = form.getVariableValue();
		detail.variableType = form.getVariableType();
	}
	
	/** Populate the specified base form from the specified HistWorkUnitVariablesDetail. */
	protected void populateBeanFromDetail(HistWorkUnitVariablesForm form, HistWorkUnitVariablesDetail detail){	
		((BaseForm)form).setSavedDetail(detail == null ? null : (IDetail)detail.clone());
		// The saved detail is replaced first, even when detail is null, so a failed lookup clears
		// the snapshot while the visible form fields keep their old values.
		if( detail == null ) return;
		HistWorkUnitVariablesDetail.Key key = detail.getKey();
		// A detail without a key blanks the three key fields but still copies variableValue and
		// variableType.
		form.setWorkunitValue( (key == null) ? null : key.workunit );
		form.setVariableName( (key == null) ? null : key.variableName );
		form.setSequenceNumberValue( (key == null) ? null : key.sequenceNumber );
		form.setVariableValue(detail.variableValue);
		form.setVariableType(detail.variableType);
	}
	
	/**
	 * ************************************************************************* 
	 * Process an Add request. <br>
	 * 
	 */
	public ActionForward add(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
		// Starts at the failure forward, so if okToAdd reports a problem the messages it queued go
		// back with forwards[1] and nothing is written.
		ActionForward forward = forwards[1];
		if( okToAdd(model, (HistWorkUnitVariablesForm)form ,messages)){
			HistWorkUnitVariablesForm histWorkUnitVariablesForm = (HistWorkUnitVariablesForm)form;
			HistWorkUnitVariablesDetail detail,masterDetail = null;
			// The detail comes from the key built for the form's index, then
			// populateDetailFromBean overwrites its key and value fields from the form input.
			detail = createNewKey(histWorkUnitVariablesForm).getDetail();
			
			populateDetailFromBean(detail, histWorkUnitVariablesForm);
			
			// The form is refreshed from the detail the model returns rather than the one sent, so
			// any values the model sets on insert reach the screen and the saved-detail snapshot.
			detail = ((HistWorkUnitVariables)model).addHistWorkUnitVariablesRecord(detail);
			
			populateBeanFromDetail(histWorkUnitVariablesForm, detail);
			addStatusMessage(messages,"messages.database.add.done");
			// Recording "add" lets change or delete follow straight after an add without another
			// inquire.
			setLastActionPerformed("add");
			forward = forwards[0];
		}
		return forward;
	}

	/**
	 * ************************************************************************* 
	 * Process a Change request. <br>
	 * 
	 */
	public ActionForward change(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards, HttpServletRequest request, boolean isXML) throws LawsonDBException {
		ActionForward forward = forwards[1];
		// On a normal screen request this refuses the change unless the last action was inquire,
		// previous, next, change or add; XML requests (isXML, or a servlet path under "/xml/")
		// skip the check. "delete" is not in the list, so a change right after a delete is refused
		// with forwards[1].
		if (!isXML && !getLastActionPerformed().equals("inquire") && !getLastActionPerformed().equals("previous") && !getLastActionPerformed().equals("next") && !getLastActionPerformed().equals("change") && !getLastActionPerformed().equals("add") && !request.getServletPath().startsWith("/xml/") ){
			addStatusMessage(messages,"errors.database.inquireBeforeChange");
		} else if( okToChange(model,(HistWorkUnitVariablesForm)form,messages)){
			HistWorkUnitVariablesForm histWorkUnitVariablesForm = (HistWorkUnitVariablesForm)form;
			HistWorkUnitVariablesDetail detail,masterDetail = null;
			detail = createNewKey(histWorkUnitVariablesForm).getDetail();
			
			populateDetailFromBean(detail, histWorkUnitVariablesForm);
			
			// The whole record is rebuilt from the form and handed to the model, and the form is
			// reloaded from what the model returns.
			detail = ((HistWorkUnitVariables)model).changeHistWorkUnitVariablesRecord(detail);
			
			populateBeanFromDetail(histWorkUnitVariablesForm, detail);
			addStatusMessage(messages,"messages.database.change.done");
			setLastActionPerformed("change");
			forward = forwards[0];
		}
		return forward;
	}
	
	/**
	 * ************************************************************************* 
	 * Process a Delete request. <br>
	 * 
	 */
	public ActionForward delete(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards, HttpServletRequest request, boolean isXML) throws LawsonDBException {
		ActionForward forward = forwards[1];
		// Same gate as change; it refuses on normal screen requests unless a record was last
		// loaded, added or changed.
		if (!isXML && !getLastActionPerformed().equals("inquire") && !getLastActionPerformed().equals("previous") && !getLastActionPerformed().equals("next") && !getLastActionPerformed().equals("change") && !getLastActionPerformed().equals("add") && !request.getServletPath().startsWith("/xml/") ){
			addStatusMessage(messages,"errors.database.inquireBeforeDelete");
		} else if( okToDelete(model,(HistWorkUnitVariablesForm)form,messages)){	
			HistWorkUnitVariablesForm histWorkUnitVariablesForm = (HistWorkUnitVariablesForm)form;
			HistWorkUnitVariablesDetail detail,masterDetail = null;
			// Delete needs only the key, so the value fields in the form are not copied into a
			// detail first.
			HistWorkUnitVariablesDetail.Key key = createNewKey(histWorkUnitVariablesForm);
			detail = key.getDetail();
			
			((HistWorkUnitVariables)model).deleteHistWorkUnitVariablesRecord(key);
			
			// The form is refilled from the key's own empty detail, not from a fetched record, and
			// lastActionPerformed becomes "delete", so the next change or delete on the screen
			// needs a fresh inquire.
			populateBeanFromDetail(histWorkUnitVariablesForm, detail);
			addStatusMessage(messages,"messages.database.delete.done");
			setLastActionPerformed("delete");
			forward = forwards[0];
		}
		return forward;
	}
	
	/**
	 * ************************************************************************* 
	 * Process an Inquire request. <br>
	 * 
	 */
	public ActionForward inquire(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
		HistWorkUnitVariablesForm histWorkUnitVariablesForm = (HistWorkUnitVariablesForm)form;
		HistWorkUnitVariablesDetail detail,masterDetail = null;
		HistWorkUnitVariablesDetail.Key key = createNewKey(histWorkUnitVariablesForm);
		detail = key.getDetail();
		
		// Looks up the record by the key built from the form; a null result means no match.
		HistWorkUnitVariablesDetail detailRetrieved = ((HistWorkUnitVariables)model).getHistWorkUnitVariablesRecord(key);
		
		// Runs before the null check, so a miss still clears the saved detail.
		populateBeanFromDetail(histWorkUnitVariablesForm, detailRetrieved);
		if( detailRetrieved == null ){
			addStatusMessage(messages,"errors.database.recordNotFound");
		} else {
			addStatusMessage(messages,"messages.database.inquire.done");
			// lastActionPerformed is set only when a record was found, so a failed inquire does
			// not unlock change or delete.
			setLastActionPerformed("inquire");
		} 
		// Every outcome, found or not, goes to forwards[0]; only the status message tells them
		// apart.
		return forwards[0];
	}
	
	/**
	 * ************************************************************************* 
	 * Process a Go Next request. <br>
	 * 
	 */
	public ActionForward next(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {	
		HistWorkUnitVariablesForm histWorkUnitVariablesForm = (HistWorkUnitVariablesForm)form;
		HistWorkUnitVariablesDetail detail,masterDetail = null;
		HistWorkUnitVariablesDetail.Key key = createNewKey(histWorkUnitVariablesForm);
		detail = key.getDetail();
		
		// The model returns the record after the given key, or null when nothing follows; in that
		// case the form keeps its fields and lastActionPerformed is left unchanged.
		HistWorkUnitVariablesDetail detailRetrieved = ((HistWorkUnitVariables)model).getNextHistWorkUnitVariablesRecord(key);
		
		populateBeanFromDetail(histWorkUnitVariablesForm, detailRetrieved);
		if( detailRetrieved == null) {
			addStatusMessage(messages,"messages.no.more.records");
		} else {
			addStatusMessage(messages,"messages.database.next.done");
			setLastActionPerformed("next");
		} 
		return forwards[0];
	}
	
	/**
	 * ************************************************************************* 
	 * Process a Go Previous request. <br>
	 * 
	 */	
	public ActionForward previous(DatabaseModel model, ActionForm form, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
		HistWorkUnitVariablesForm histWorkUnitVariablesForm = (HistWorkUnitVariablesForm)form;
		HistWorkUnitVariablesDetail detail,masterDetail = null;
		HistWorkUnitVariablesDetail.Key key = createNewKey(histWorkUnitVariablesForm);
		detail = key.getDetail();	
		
		// Mirrors next in the other direction; a null result leaves the form's fields and
		// lastActionPerformed as they were.
		HistWorkUnitVariablesDetail detailRetrieved = ((HistWorkUnitVariables)model).getPreviousHistWorkUnitVariablesRecord(key);
		
		populateBeanFromDetail(histWorkUnitVariablesForm, detailRetrieved);
		if( detailRetrieved == null ) {
			addStatusMessage(messages,"messages.no.more.records");
		} else {
			addStatusMessage(messages,"messages.database.previous.done");
			setLastActionPerformed("previous");
		} 
		return forwards[0];
	}

	/**
	 * ************************************************************************* 
	 * Process a getAll request. <br>
	 * 
	 */	
	public ActionForward getAll(DatabaseModel model, ActionForm form, List listOfBeans, ActionErrors errors, ActionMessages messages, ActionForward[] forwards) throws LawsonDBException {
		HistWorkUnitVariablesForm histWorkUnitVariablesForm = (HistWorkUnitVariablesForm)form;
		HistWorkUnitVariablesDetail detail,masterDetail = null;	
		HistWorkUnitVariablesDetail.Key key = createNewKey(histWorkUnitVariablesForm);
		detail = key.getDetail();
		
		// The incoming form only supplies the key; each returned record becomes a new form bean
		// appended to listOfBeans, so entries already in the list are kept.
		Iterator iter = ((HistWorkUnitVariables)model).getAllHistWorkUnitVariablesRecord(key).iterator();
		while( iter.hasNext() ){
			detail = (HistWorkUnitVariablesDetail)iter.next();
			HistWorkUnitVariablesForm newBean = new HistWorkUnitVariablesForm();
			populateBeanFromDetail(newBean, detail);
			// Each new bean also gets its own cloned saved detail through populateBeanFromDetail.
			listOfBeans.add(newBean);
		}
 		return forwards[0];
	}
	
	/**
	 * **************************************************************** 
	 * Perform any checks and validation necessary prior to allowing the 
	 * add of the HistWorkUnitVariables 
	 * 
	 */
	private boolean okToAdd(DatabaseModel model,HistWorkUnitVariablesForm form, ActionMessages messages) throws LawsonDBException{
		boolean isOk = true;
		// Ensure the foreign key "workunit" exists in the parent table WorkUnitB.
		if( !isEmpty(form.getWorkunitValue() )){
			WorkUnitBDetail.Key key = new WorkUnitBDetail.Key( form.getWorkunitValue(), null);
			WorkUnitBDetail workUnitBDetail = null;
			try{
				// The model must also implement WorkUnitB for this cast; the lookup key carries
				// only the workunit.
				workUnitBDetail = ((WorkUnitB)model).getWorkUnitBRecord(key);
			}catch(LawsonDBRecordNotFoundException re){
				// A record-not-found exception is treated the same as a null result, so both show
				// the one "no workUnitB" message instead of throwing.
				workUnitBDetail = null;
			}
			if( workUnitBDetail == null ){
				addStatusMessage(messages,"errors.add.no.workUnitB");
				isOk = false;
			} 
		} 
		//You can add additional checks within the checkXrefs if you'd like to check prior to throwing exception and auto transaction rollback. 
		if( !checkMiscXRefs(model, form, messages, true )){
			isOk = false;
		} 	
		return isOk;
	}

	/**
	 * **************************************************************** 
	 * Perform any checks and validation necessary prior to allowing the 
	 * delete of the HistWorkUnitVariables 
	 * 
	 */
	private boolean okToDelete(DatabaseModel model,HistWorkUnitVariablesForm form, ActionMessages messages) throws LawsonDBException{
		boolean isOk = true;
		// No checks apply, so delete is refused only by the inquire-first gate.
		return isOk;
	}
	
	/**
	 * **************************************************************** 
	 * Perform any checks and validation necessary prior to allowing the 
	 * change of the HistWorkUnitVariables 
	 * 
	 */
	private boolean okToChange(DatabaseModel model,HistWorkUnitVariablesForm form, ActionMessages messages) throws LawsonDBException{
		boolean isOk = true;
		//You can add additional checks within the checkXrefs if you'd like to check prior to throwing exception and auto transaction rollback. 
		if( !checkMiscXRefs(model, form, messages, false )){
			isOk = false;
		} 
		return isOk;
	}
	/**
	 * **************************************************************** 
	 * Perform any checks and validation necessary prior to allowing the 
	 * add or change of the HistWorkUnitVariables 
	 * 
	 */
	protected boolean checkMiscXRefs(DatabaseModel model, HistWorkUnitVariablesForm form, ActionMessages messages, boolean isAdd) throws LawsonDBException{
		boolean isOk = true;
		
		// Adds no messages and returns true, so as shown it never blocks an add or a change.
		return isOk;
	} 
}
