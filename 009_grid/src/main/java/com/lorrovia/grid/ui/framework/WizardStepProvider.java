package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.WizardPage;
import com.lorrovia.grid.ui.meta.widget.iface.WizardState;

/**
 * Interface used by all wizard steps.
 */
@API
public interface WizardStepProvider {

    /**
     * Get the title for this wizard step.
     * @param state the current wizard state, can be <code>null</code>.
     * @return the title for this wizard step, may contain state specific
     *         properties. If <code>null</code> no wizard page tab will be added
     *         for this wizard step.
     */
    String getTitle(WizardState state, UIRequest request, UIResponse response);

    /**
     * Method called when adding a wizard step to the wizard page.
     * @param page the page to add content to.
     * @param state the wizard state.
     * @param request the request.
     * @param response the response.
     */
    void addContent(WizardPage page, WizardState state, UIRequest request,
                    UIResponse response);

}
