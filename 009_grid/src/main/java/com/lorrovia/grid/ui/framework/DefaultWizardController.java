package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.WizardPage;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.WizardState;

import java.util.ArrayList;
import java.util.List;

/**
 * A default implementation of a 'WizardController'. A single instance of
 * this class is associated with a given wizard.
 * 
 */
@API
public class DefaultWizardController implements WizardController
{
	/**
	 * One entry per added step. A null finishEnabled means the flag was not given; postProcess
	 * fills it in from the step's position in the list.
	 */
	static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/framework/DefaultWizardController.java $";

	private class Step
	{
		Class<? extends WizardStepProvider> step;
		Action nextAction;
		Boolean finishEnabled;
		Action finishAction;

		/**
		 * @see DefaultWizardController#addStep(Class, Action, boolean, Action)
		 */
		public Step(Class<? extends WizardStepProvider> step, Action nextAction, Boolean finishEnabled, Action finishAction)
		{
			this.step = step;
			this.nextAction = nextAction;
			this.finishEnabled = finishEnabled;
			this.finishAction = finishAction;
		}
	}

	private final List<Step> steps = new ArrayList<Step>();

	private Class<? extends WizardStepProvider> postFinishStep = StdPostFinishStep.class;

	private Action defaultFinishAction;

	private Navigation wizardCompletedNavigation;

	private String wizardTitle;

	public DefaultWizardController()
	{
		super();
	}

	/**
	 * This constructor allows the wizard's title to be set at the time of
	 * construction. Typically, it is the same as the Menu Option that was used
	 * to build the <code>Action</code> that starts the wizard.
	 * 
	 * @param wizardTitle
	 *            A <code>String</code> containing the Title for the Wizard. If
	 *            <code>null</code> the Wizard's title will not be displayed.
	 */
	public DefaultWizardController(String wizardTitle)
	{
		this.wizardTitle = wizardTitle;
	}

	/**
	 * Returns the title given at construction. The default is
	 * <code>null</code>.
	 */
	@Override
	public String getWizardTitle()
	{
		return wizardTitle;
	}

	/**
	 * A step to provide the standard if no 'postFinishStep' has been defined.
	 * ("Operation completed."). The default <code>postFinishStep</code> is this
	 * step, but it can be overridden via the
	 * {@link #setPostFinishStep(Class)} method.
	 */
	public static class StdPostFinishStep implements WizardStepProvider
	{
		public static final String StdPostFinishStepTitle = "#StdPostFinishStep#";

		@Override
		public void addContent(WizardPage page, WizardState state, UIRequest request, UIResponse response)
		{
			page.add("Operation completed.");
		}

		@Override
		public String getTitle(WizardState wizardState, UIRequest request, UIResponse response)
		{
			return StdPostFinishStepTitle;
		}
	}

	/**
	 * Adds a step; finish is enabled by default only on the last step.
	 */
	public void addStep(Class<? extends WizardStepProvider> step)
	{
		steps.add(new Step(step, null, null, null));
	}

	/**
	 * Adds a step with its next action, finish flag and finish action.
	 */
	public void addStep(Class<? extends WizardStepProvider> step,
			Action nextAction,
			boolean finishEnabled,
			Action finishAction)
	{
		steps.add(new Step(step, nextAction, finishEnabled, finishAction));
	}

	/**
	 * Sets the step shown after finishing; <code>null</code> is ignored.
	 */
	public void setPostFinishStep(Class<? extends WizardStepProvider> step)
	{
		if (step != null)
		{
			postFinishStep = step;
		}
	}

	/**
	 * @see #setPostFinishStep(Class).
	 */
	private Class<? extends WizardStepProvider> getPostFinishStep()
	{
		return postFinishStep;
	}

	/**
	 * Sets the finish action used by finish-enabled steps that have none of
	 * their own.
	 */
	public void setDefaultFinishAction(Action action)
	{
		defaultFinishAction = action;
	}

	/**
	 * Sets the navigation used once the wizard is done.
	 */
	public void setWizardCompletedNavigation(Navigation nav)
	{
		wizardCompletedNavigation = nav;
	}

	/**
	 * After add[Step](...) have been called, this method is called to make
	 * certain defaults are set correctly. This is called by
	 * 
	 * <pre>
	 * preProcess(...)
	 * </pre>
	 * 
	 * and
	 * 
	 * <pre>
	 * getNext(...)
	 * </pre>
	 * 
	 * so it should be immediately after construction of the list of steps.
	 */
	private void postProcess()
	{
		// Runs on every getNext and preProcess. Only unset values are filled, and a value once set
		// is kept, so steps added after the first call do not change earlier defaults. Example:
		// three steps added with addStep(Class) get flags false, false, true.
		for (int i = 0; i < steps.size(); i++)
		{
			Step step = steps.get(i);

			if (step.finishEnabled == null)
			{
				step.finishEnabled = (i == (steps.size() - 1));
			}
			// finishEnabled is non-null here, so unboxing it is safe. A step keeps its own finish
			// action; only a step with none takes the default.
			if (step.finishEnabled && step.finishAction == null)
			{
				step.finishAction = defaultFinishAction;
			}
		}
	}

	/**
	 * @see com.lorrovia.grid.ui.framework.WizardController#getNext(java.util.List,
	 *      com.lorrovia.grid.ui.framework.WizardController.NextType,
	 *      com.lorrovia.grid.ui.framework.UIRequest,
	 *      com.lorrovia.grid.ui.framework.UIResponse)
	 */
	@Override
	public Class<? extends WizardStepProvider> getNext(List<java.lang.String> stepIdHistory,
			WizardController.NextType nextType,
			UIRequest request,
			UIResponse response)
	{
		postProcess();
		if (nextType == WizardController.NextType.FINISH)
		{
			if (getPostFinishStep() == null)
			{
				return null;
			}
			return getPostFinishStep();
		}
		// The history length is the index of the step to return: with two ids recorded, the third
		// step comes back. The history must be shorter than the step list.
		return steps.get(stepIdHistory.size()).step;
	}

	/**
	 * @see com.lorrovia.grid.ui.framework.WizardController#preProcess(com.lorrovia.grid.ui.meta.widget.WizardPage,
	 *      com.lorrovia.grid.ui.meta.widget.iface.WizardState,
	 *      com.lorrovia.grid.ui.framework.UIRequest,
	 *      com.lorrovia.grid.ui.framework.UIResponse)
	 */
	@Override
	public void preProcess(WizardPage page, WizardState state, UIRequest request, UIResponse response)
	{
		page.setWizardTitle(wizardTitle);
		postProcess();

		page.setWizardDoneNavigation(wizardCompletedNavigation);

		// The last position in the back history is taken as the current step's index, so a history
		// of one entry gives the first step.
		int idx = state.getBackStepIdHistory().size() - 1;
		// Step ids are compared with the fully qualified class name, so the post-finish page is
		// recognised by its class.
		if ((getPostFinishStep() != null) && getPostFinishStep().getName().equals(state.getCurrentStepId()))
		{
			// page.finishedPage && lastPage!
			page.setFinishedPage(true);
			page.setLastPage(true);
		}
		else
		{
			// one of the 'standard' steps!
			Step step = steps.get(idx);
			page.setFinishEnabled(step.finishEnabled);
			if (step.finishEnabled && step.finishAction != null)
			{
				page.setFinishAction(step.finishAction);
			}

			page.setLastPage((getPostFinishStep() == null));
			// Next is offered on every step but the last, and the step's next action is set only
			// then.
			page.setNextEnabled(idx < (steps.size() - 1));

			if (page.isNextEnabled())
			{
				page.setNextAction(step.nextAction);
			}
		}
	}
}
