package com.lorrovia.bpm.admin.screens.actionforms.wizards;

import com.lorrovia.bpm.admin.screens.actionforms.BpmBaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.UserCategoryForm;
import com.lorrovia.bpm.admin.screens.actionforms.UserProfileForm;
import com.lorrovia.bpm.admin.screens.actionforms.UserTaskForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * Wizard of three steps: the user profile form, then the user task form, then the user category
 * form. Key fields are carried forward one step at a time.
 */
public final class UserSetupWizardForm extends WizardBaseForm {
	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/wizards/Attic/UserSetupWizardForm.java,v 1.1.10.1 2006/12/19 18:49:41 jsmith Exp $";

	public String getFormName() {
		return "userSetupWizardForm";
	}

	/*
	 * Copy any fields from the previous form that need persisted in the next
	 * form in the wizard.
	 */
	public boolean copyKeyFields(int wizardPageCompleted) {
		// previousForm is the step just completed and currentForm is the step after it. Step
		// numbers start at 1.
		BpmBaseForm previousForm = super.wizardInfo
				.getStepFormBean(wizardPageCompleted);
		BpmBaseForm currentForm = super.wizardInfo
				.getStepFormBean(wizardPageCompleted + 1);

		switch (wizardPageCompleted) {
		case 1: // Copy the id from the User Profile Form(1) to the UserTask
			// form
			UserProfileForm userProfileForm = (UserProfileForm) previousForm;
			UserTaskForm userTaskForm = (UserTaskForm) currentForm;

			userTaskForm.setId(userProfileForm.getId());
			break;
		case 2: // Copy the id and task to the Category form.
			UserTaskForm utForm = (UserTaskForm) previousForm;
			UserCategoryForm userCategoryForm = (UserCategoryForm) currentForm;

			userCategoryForm.setId(utForm.getId());
			// The category form takes both the id and the task from the task form, so it depends
			// on step 2 having been copied first.
			userCategoryForm.setTask(utForm.getTask());
			break;
		// default: invalid wizardPageCompleted
		default:
			// Step 3 and unknown steps copy nothing and report false.
			return false;
		}
		return true;
	}

	/*
	 * No form-level validation is performed for this wizard.
	 */
	protected void validateForm(ActionErrors errors,
			HttpServletRequest request) {
	}

}
