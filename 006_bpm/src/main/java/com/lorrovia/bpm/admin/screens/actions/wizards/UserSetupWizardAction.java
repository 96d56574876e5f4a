/*
 * A final wizard action that adds nothing of its own, so every wizard command is handled by
 * WizardBaseAction.
 */
package com.lorrovia.bpm.admin.screens.actions.wizards;

public final class UserSetupWizardAction extends WizardBaseAction {
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/wizards/Attic/UserSetupWizardAction.java,v 1.1.10.1 2006/12/19 18:49:51 builder Exp $";
}
