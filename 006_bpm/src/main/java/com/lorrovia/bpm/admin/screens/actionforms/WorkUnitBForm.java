/*
 * Adds release and cancel commands to the work unit B form and narrows validation for them. The
 * constructor appends three commands to the main menu group. validateForm requires the workUnit
 * key only for release and cancel, skips checks for add, and hands every other command to the base
 * form's rules.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.common.FormCmd;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form containing fields captured from the Work Unit B screen.
 *
 *
 */

public class WorkUnitBForm extends WorkUnitBFormBase
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/WorkUnitBForm.java,v 1.1.12.1 2006/12/19 18:49:36 devuser1 Exp $";

    public WorkUnitBForm()
    {
	super();

	Hashtable menuCommands = getFormCommands();
	// Takes the command group stored under key 0; if getFormCommands holds no such entry, mainCmds
	// is null and the add below throws NullPointerException.
	Vector mainCmds = (Vector) menuCommands.get(new Integer(0));

	mainCmds.add(new FormCmd());
	mainCmds.add(new FormCmd("release","button.release"));
	mainCmds.add(new FormCmd("cancel","button.cancel"));

	// Stores the same Vector again, because the adds above already changed it in place.
	menuCommands.put(new Integer(0),mainCmds);
    }

    protected void validateForm(ActionErrors errors, HttpServletRequest request)
    {
	KeyCheck keyCheck = new KeyCheck();
	keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(this.getWorkUnit(),"workUnit",Resources.getMessage(request,"workUnitBForm.workUnit.label")));

	if (isReleaseCommand() || isCancelCommand())
	    {
		keyCheck.checkFull(errors);
	    }
	else if (! isAddCommand() )
	    {
		super.validateForm(errors,request);
	    }
    }
}
