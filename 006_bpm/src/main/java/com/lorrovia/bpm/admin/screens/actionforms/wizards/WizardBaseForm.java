package com.lorrovia.bpm.admin.screens.actionforms.wizards;

import com.lorrovia.bpm.admin.screens.actionforms.BpmBaseForm;
import com.lorrovia.bpm.admin.screens.common.BpmRequestProcessor;
import com.lorrovia.bpm.admin.screens.common.FormCmd;
import com.lorrovia.bpm.admin.screens.common.WizardInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * A base class that provides functionality common across most wizards.
 * 
 */
public abstract class WizardBaseForm extends BpmBaseForm {
	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/wizards/Attic/WizardBaseForm.java,v 1.1.10.1 2006/12/19 18:49:42 jsmith Exp $";

	/**
	 * Assigned only in validate, so it stays null until validate has run for this form.
	 */
	protected WizardInfo wizardInfo;

	public WizardInfo getWizardInfo() {
		return this.wizardInfo;
	}

	private Hashtable formCmds = new Hashtable();

	/**
	 * Static, so this one map is shared by every wizard form instance and subclass.
	 */
	private static Map resetMap = new HashMap();

	public WizardBaseForm() {
		// The empty FormCmd entries hold the named buttons at fixed positions: back at 0, next at
		// 2, clear at 5 and finish at 8.
		Vector vecCommandObj = new Vector();
		vecCommandObj.add(new FormCmd("wizardBack", "button.wizard.back"));
		vecCommandObj.add(new FormCmd());
		vecCommandObj.add(new FormCmd("wizardNext", "button.wizard.next"));
		vecCommandObj.add(new FormCmd());
		vecCommandObj.add(new FormCmd());
		vecCommandObj.add(new FormCmd("wizardClear", "button.wizard.clear"));
		vecCommandObj.add(new FormCmd());
		vecCommandObj.add(new FormCmd());
		vecCommandObj.add(new FormCmd("wizardFinish",
				"button.wizard.finish"));

		// the same wizard buttons for form modes 0 and 2
		formCmds.put(new Integer(0), vecCommandObj);
		// Modes 0 and 2 share one Vector instance, so changing the list for one mode changes it
		// for the other.
		formCmds.put(new Integer(2), vecCommandObj);

	}

	/*
	 * Copies the required fields from the form of the completed step to the
	 * form of the next step. Returns false for an unknown step.
	 */
	public abstract boolean copyKeyFields(int wizardPageCompleted);

	public Map getResetMap() {
		return resetMap;
	}

	protected void setFormDefaults() {
	}

	/*
	 * Get the Hashtable of form commands (buttons) for this form.
	 */
	protected Hashtable getFormCommands() {
		return formCmds;
	}

	/*
	 * Stores the current wizard info so it can be used within validate for
	 * validating only the fields for the current page.
	 */
	final public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		// Set before super.validate so that anything it calls sees this request's wizard info. The
		// method is final so subclasses cannot skip this step.
		this.wizardInfo = BpmRequestProcessor
				.getWizardInfo(request);
		return super.validate(mapping, request);
	}

}
