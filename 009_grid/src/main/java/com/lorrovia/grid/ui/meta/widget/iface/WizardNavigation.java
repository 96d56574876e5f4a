package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.framework.WizardController;
import com.lorrovia.grid.ui.meta.framework.UIEntryLink;

import java.io.Serializable;

/**
 * Navigation to a wizard.
 */
@API
public class WizardNavigation extends Navigation implements ActivityType, Serializable {
	/**
	 * File version tag and location.
	 */
	static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/iface/WizardNavigation.java $";


	/**
	 * Adds no state. This gives the same result as Navigation.toWizard, but with a wizard-specific
	 * type.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor used only for de-/serialization.
	 * Use the publicly available constructors or builder methods for object creation
	 * and to create all required parameter objects.
	 */
	protected WizardNavigation() {
	}


	/**
	 * This Constructor should not be used. Use toXXX() methods of Navigation instead.
	 * 
	 * @param target Target wizard controller
	 * @param params Values to be passed to the target wizard
	 */
	public WizardNavigation(Class<? extends WizardController> target, Param... params)
	{
		// Delegates with no entry link.
		this(target,null,params);
	}


	/**
	 * This Constructor should not be used. Use toXXX() methods of Navigation instead.
	 * 
	 * @param target Target wizard controller
	 * @param entryLink entry Link
	 * @param params Values to be passed to the target wizard
	 */
	public WizardNavigation(Class<? extends WizardController> target, UIEntryLink entryLink, Param... params)
	{
		// NavType.WIZARD makes saveHistory false, and getAffectHistory always returns false for
		// this type.
		super(target,NavType.WIZARD,entryLink,params);
	}

}
