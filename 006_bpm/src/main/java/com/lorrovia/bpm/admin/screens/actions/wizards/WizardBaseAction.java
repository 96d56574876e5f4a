/*
 * Dispatches the five wizard commands (back, next, finish, quit, clear) for a Struts action.
 * handleCommand reads the form's WizardInfo, which holds the step state shared by all handlers,
 * and sends the command's method string to one handler. Every handler returns forwards[0] on the
 * normal path and forwards[1] on error, reporting through errors or messages. finish replays the
 * add of each step's form up to the current step, and quit redirects away from the wizard.
 */
package com.lorrovia.bpm.admin.screens.actions.wizards;

import com.lorrovia.bpm.admin.screens.actionforms.BpmBaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.wizards.WizardBaseForm;
import com.lorrovia.bpm.admin.screens.actions.ActionHandler;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.common.BpmCmd;
import com.lorrovia.bpm.admin.screens.common.WizardInfo;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

/**
 * @see com.lorrovia.bpm.admin.screens.actions.BpmBaseAction
 * @see com.lorrovia.bpm.admin.screens.actionforms.wizards.WizardBaseForm
 */
public abstract class WizardBaseAction extends BpmBaseAction {
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/wizards/Attic/WizardBaseAction.java,v 1.1.10.1 2006/12/19 18:49:51 builder Exp $";


    public WizardBaseAction() {
    }


    /**
     * Looks up the form bean id of the current step and reads the session attribute of that name,
     * so it returns null when no such form is stored in the session.
     */
    protected BpmBaseForm getCurrentPageForm(WizardInfo wizardInfo,
                                             HttpServletRequest request) {
        String formBeanName = wizardInfo.getCurrentStepData().getFormBeanId();
        return (BpmBaseForm)request.getSession().getAttribute(formBeanName);
    }


    protected ActionForward back(WizardInfo wizardInfo,
                                 HttpServletRequest request,
                                 ActionMapping mapping,
                                 DatabaseModel model, WizardBaseForm form,
                                 ActionErrors errors,
                                 ActionMessages messages,
                                 ActionForward[] forwards) throws Exception {
        // Being at the first step is not an error: only a status message is added, and the normal
        // forward is kept.
        ActionForward actionForward = forwards[0];
        if (!wizardInfo.previousStep()) {
            BpmBaseAction.addStatusMessage(messages,
                "errors.wizard.atFirstStep");
        }
        return actionForward;
    }


    protected ActionForward next(WizardInfo wizardInfo,
                                 HttpServletRequest request,
                                 ActionMapping mapping,
                                 DatabaseModel model, WizardBaseForm form,
                                 ActionErrors errors,
                                 ActionMessages messages,
                                 ActionForward[] forwards) throws Exception {
        ActionForward actionForward = forwards[0];
        // The step number is captured before advancing because copyKeyFields needs the step the
        // user just left. For example, at step 2 with more steps ahead, key fields of step 2 are
        // copied forward.
        int lastStep = wizardInfo.getCurrentStepValue();
        boolean moreSteps = wizardInfo.nextStep();
        // Copying is skipped when the step before advancing was 0 or less, and when nextStep
        // reports no further step.
        if (lastStep > 0 && moreSteps) {
            // Copy key fields from last step's formBean to next step's formBean
            if (!form.copyKeyFields(lastStep)) {
                BpmBaseAction.addError(errors, "errors.wizard.copyKeyFields",
                    new Integer(lastStep));
                actionForward = forwards[1];
            }
        }
        // The status message is added even when a copy error was also recorded above.
        if (!moreSteps) {
            BpmBaseAction.addStatusMessage(messages,
                "errors.wizard.atLastStep");
        }
        return actionForward;
    }


    protected ActionForward finish(WizardInfo wizardInfo,
                                   HttpServletRequest request,
                                   ActionMapping mapping,
                                   DatabaseModel model, WizardBaseForm form,
                                   ActionErrors errors,
                                   ActionMessages messages,
                                   ActionForward[] forwards) throws Exception {
        BpmBaseForm stepForm;
        ActionHandler stepAction;
        ActionForward stepForward;
        // Steps run in order from 1 through the current step inclusive. With the current step at
        // 3, steps 1, 2 and 3 are added, and any later steps are not.
        for (int i = 1; i <= wizardInfo.getCurrentStepValue(); i++) {
            stepForm = wizardInfo.getStepFormBean(i);
            stepAction = wizardInfo.getStepFormAction(i);
            // Each step gets a fresh message list, so only the failing step's messages reach the
            // caller, and messages from steps that succeeded are dropped.
            ActionMessages stepMessages = new ActionMessages();
            stepForward = stepAction.add(model, stepForm, errors,
                stepMessages, forwards);
            // The loop stops at the first step whose forward is not named "success". Adds done by
            // earlier steps stay in place as far as this method is concerned.
            if (!stepForward.getName().equals("success")) {
                messages.add(stepMessages);
                return forwards[1];
            }
        }
        BpmBaseAction.addStatusMessage(messages,
            "messages.database.add.done");
        return forwards[0];
    }


    protected ActionForward quit(WizardInfo wizardInfo,
                                 HttpServletRequest request,
                                 ActionMapping mapping,
                                 DatabaseModel model, WizardBaseForm form,
                                 ActionErrors errors,
                                 ActionMessages messages,
                                 ActionForward[] forwards) throws Exception {
        // The second argument makes this a redirect. Being context relative, the path is resolved
        // against the web application rather than the Struts module.
        ActionForward actionForward = new ActionForward("/bpm/index.jsp", true);
        actionForward.setContextRelative(true);
        return actionForward;
    }


    protected ActionForward clear(WizardInfo wizardInfo,
                                  HttpServletRequest request,
                                  ActionMapping mapping,
                                  DatabaseModel model, WizardBaseForm form,
                                  ActionErrors errors,
                                  ActionMessages messages,
                                  ActionForward[] forwards) throws Exception {
        ActionForward actionForward = forwards[0];
        // At step 0 or below there is no page to clear, and the normal forward is returned
        // unchanged.
        if (wizardInfo.getCurrentStepValue() > 0) {
            BpmBaseForm curPageForm = getCurrentPageForm(wizardInfo, request);
            if (curPageForm != null) {
                Map currentMap = curPageForm.getResetMap();
                if (currentMap != null) {
                    // BeanUtils.populate writes each entry of the reset map onto the matching form
                    // property, which restores the page's reset values. A null reset map leaves
                    // the form as it is.
                    BeanUtils.populate(curPageForm, currentMap);
                }
            }
            else {
                // No form for the current step in the session is reported as an error and sends
                // the request to the error forward.
                BpmBaseAction.addError(errors,
                    "errors.wizard.getCurrentPageFailed",
                    wizardInfo.getCurrentStep());
                actionForward = forwards[1];
            }
        }
        return actionForward;
    }


    protected ActionForward handleCommand(BpmCmd cmd,
                                          HttpServletRequest request,
                                          ActionMapping mapping,
                                          DatabaseModel model,
                                          BpmBaseForm form,
                                          ActionErrors errors,
                                          ActionMessages messages,
                                          ActionForward[] forwards) throws Exception {
        ActionForward actionForward = forwards[0];
        WizardInfo wizardInfo = ((WizardBaseForm)form).getWizardInfo();
        try {
            WizardBaseForm wizardForm = (WizardBaseForm)form;
            if (cmd.methodEquals(BpmCmd.WIZARD_BACK)) {
                actionForward = back(wizardInfo, request, mapping, model,
                    wizardForm, errors, messages, forwards);
            }
            else if (cmd.methodEquals(BpmCmd.WIZARD_NEXT)) {
                actionForward = next(wizardInfo, request, mapping, model,
                    wizardForm, errors, messages, forwards);
            }
            else if (cmd.methodEquals(BpmCmd.WIZARD_FINISH)) {
                actionForward = finish(wizardInfo, request, mapping, model,
                    wizardForm, errors, messages, forwards);
            }
            else if (cmd.methodEquals(BpmCmd.WIZARD_QUIT)) {
                actionForward = quit(wizardInfo, request, mapping, model,
                    wizardForm, errors, messages, forwards);
            }
            else if (cmd.methodEquals(BpmCmd.WIZARD_CLEAR)) {
                actionForward = clear(wizardInfo, request, mapping, model,
                    wizardForm, errors, messages, forwards);
            }
            else if (cmd.getMethod().length() > 0) {
                BpmBaseAction.addError(errors,
                    "errors.notImplemented", cmd.getMethod());
                actionForward = forwards[1];
                System.out.println(">>> WARNING (WizardBaseAction): " +
                    "command not being handled: " + cmd.getMethod());
            }
        }
        catch (ClassCastException cce) {
            cce.printStackTrace();
            BpmBaseAction.addError(errors, "error.classcast",
                form.getClass().getName());
            actionForward = forwards[1];
        }

        return actionForward;
    }
}
