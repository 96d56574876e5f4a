package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.WizardPage;
import com.lorrovia.grid.ui.meta.widget.iface.WizardState;

import java.util.List;

/**
 * Interface used by all wizard controllers. A wizard controller has the role to
 * control the progress through a wizard.
 */
@API
public interface WizardController {
    /**
     * Interface fields are implicitly public, static and final, so this constant is public and
     * inherited by every implementing class.
     */
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/framework/WizardController.java $";

    /**
     * Defines the supported next type values.
     */
    enum NextType {
        /**
         * Used to denote that the next step should be moved to.
         */
        NEXT,
        /**
         * Used to denote that the wizard should be finished.
         */
        FINISH
    }

    /**
     * Returns the title for the wizard. The value returned is used in the wizard
     * tab of the UI.
     * @return the title of this wizard.
     */
    String getWizardTitle();

    /**
     * Returns the next wizard step to show in the wizard.
     * @param wizardSteps the names of the already visited wizard steps.
     * @param nextType the type of next step.
     * @return the next wizard step to move to, or <code>null</code> if
     *         <code>nextType</code> is {@link NextType#FINISH} or there are no
     *         more wizard steps.
     */
    Class<? extends WizardStepProvider> getNext(List<String> wizardSteps,
                                                NextType nextType,
                                                UIRequest request,
                                                UIResponse response);

    /**
     * Method called before a {@link WizardPage} is generated.
     * @param page the page to manipulate.
     * @param state the state.
     */
    void preProcess(WizardPage page, WizardState state, UIRequest request,
                    UIResponse response);

}
