package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.framework.DialogProvider;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.StreamProvider;
import com.lorrovia.grid.ui.framework.WizardController;
import com.lorrovia.grid.ui.meta.framework.UIEntryLink;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This class is the parent of all navigations, including navigations for calling the next page, or for calling a dialog.
 */
@API
public class Navigation implements ActivityType, Serializable {

	/**
	 * The navigation is an internal navigation using the same class.
	 */
	static public enum ParamUse {
		/**
		 * Default.
		 */
		None,
		/**
		 * Use the parameters that were used last time to create the page.
		 */
		UseExisting,
		/**
		 * Replace all parameters with new parameters
		 */
		ReplaceWithNew,
		/**
		 * Merge just some parameters wiht existing.
		 */
		MergeWithExisting
	};


	private static final long serialVersionUID = 1L;

	/**
	 * File version tag and location.
	 */
	static final String FILE_VERSION = "$Revision: 7180 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/iface/Navigation.java $";


	private ParamUse self = ParamUse.None;
	/**
	 * Defaults to None for a target navigation. Only the toSame methods set another value, and
	 * those leave navType, targetClass and navClass null.
	 */
	private transient Class<?> targetClass;
	private NavType navType;
	private String navClass;
	private Param[] params;
	private UIEntryLink entryLink;
	private boolean saveHistory;


	/**
	 * Default constructor used only for de-/serialization.
	 * Use the publicly available constructors or builder methods for object creation
	 * and to create all required parameter objects.
	 */
	public Navigation() {
	}

	/**
	 * This Constructor should not be used. Use the publicly available constructors or builder methods.
	 * 
	 * @param targetClass Target class to navigate to
	 * @param navType Type of Navigation
	 * @param entryLink entry link
	 * @param params parameters to add to the navigation
	 */
	public Navigation(Class<?> targetClass, NavType navType,  UIEntryLink entryLink, Param... params) {
		// This field is transient, so after deserialization getTarget() returns null. navClass
		// still holds the class name.
		this.targetClass = targetClass;
		this.navType = navType;
		// A null target is recorded as "$default". Same-page navigations never run this
		// constructor, so their navClass stays null instead.
		if (targetClass != null)
			this.navClass = targetClass.getName();
		else
			this.navClass = "$default";
		this.entryLink = entryLink;
		// The array is stored as given, not copied, so later changes to the caller's array show up
		// here. An empty varargs call stores an empty array.
		this.params = params;
		// Only page navigations start with history enabled. Dialog, download and wizard
		// navigations start with it off.
		saveHistory = (navType == NavType.PAGE);
	}

	/**
	 * This constructor should not be used. Use the publicly available constructors or builder methods.
	 * 
	 * @param target Target page to navigate to
	 * @param params parameters to add to the navigation
	 */
	public Navigation(Class<? extends PageProvider> target, Param... params)
	{
		this(target,NavType.PAGE,null,params);
	}

	/**
	 * This constructor should not be used. Use the publicly available constructors or builder methods.
	 * 
	 * @param target Target page to navigate to
	 * @param entryLink entry Link to the page
	 * @param params parameters to add to the navigation
	 */
	public Navigation(Class<? extends PageProvider> target, UIEntryLink entryLink, Param... params)
	{
		this(target,NavType.PAGE,entryLink,params);
	}

	/**
	 * Create page navigation reference
	 * @param target Target page to navigate to
	 * @param params parameters to add to the navigation
	 */
	public static Navigation  toPage(Class<? extends PageProvider> target, Param... params)
	{
		return new Navigation(target,NavType.PAGE,null,params);
	}

	/** 
	 * Create page navigation reference
	 * 
	 * @param target Target page to navigate to
	 * @param entryLink entry Link to the page
	 * @param params parameters to add to the navigation
	 */
	public static Navigation toPage(Class<? extends PageProvider> target , UIEntryLink entryLink, Param... params)
	{
		return new Navigation(target,NavType.PAGE,entryLink,params);
	}

	/**
	 * Create dialog navigation reference
	 * @param target Target dialog provider for the dialog
	 * @param params parameters to add to the navigation
	 */
	public static Navigation toDialog(Class<? extends DialogProvider> target, Param... params)
	{
		return new Navigation(target,NavType.DIALOG,null,params);
	}

	/**
	 * Create dialog navigation reference
	 * @param target Target dialog provider for the dialog
	 * @param entryLink entry Link to the page
	 * @param params parameters to add to the navigation
	 */
	public static Navigation toDialog(Class<? extends DialogProvider> target, UIEntryLink entryLink, Param... params)
	{
		return new Navigation(target,NavType.DIALOG,entryLink,params);
	}
	
	/**
	 * Create file download reference
	 * 
	 * @param target Target stream provider for the download
	 * @param params parameters to add to the navigation
	 */
	public static Navigation toDownload(Class<? extends StreamProvider> target, Param... params)
	{
		return new Navigation(target,NavType.DOWNLOAD,null,params);
	}

	/**
	 * Create file download reference
	 * 
	 * @param target Target stream provider for the download
	 * @param entryLink entry Link to the page
	 * @param params parameters to add to the navigation
	 */
	public static Navigation toDownload(Class<? extends StreamProvider> target, UIEntryLink entryLink, Param... params)
	{
		return new Navigation(target,NavType.DOWNLOAD,entryLink,params);
	}
	
	/** 
	 * Create wizard navigation reference
	 * 
	 * @param target Target wizard controller
	 * @param params parameters to add to the navigation
	 */
	public static Navigation toWizard(Class<? extends WizardController> target, Param... params)
	{
		return new Navigation(target,NavType.WIZARD,null,params);
	}

	/**
	 * Create wizard navigation reference
	 * @param target Target wizard controller
	 * @param entryLink entry Link to the page
	 * @param params parameters to add to the navigation
	 */
	public static Navigation toWizard(Class<? extends WizardController> target, UIEntryLink entryLink, Param... params)
	{
		return new Navigation(target,NavType.WIZARD,entryLink,params);
	}

	/**
	 * This method is used within wizards for moving to the next wizard step.
	 * 
	 * @param nextParameters parameters for the next wizard step
	 * @return Navigation object
	 */
	public static Navigation toWizardStep(Param... nextParameters) {
		// A wizard step is a same-page navigation that replaces the parameters. Its navType stays
		// null, so getAffectHistory returns the true set by toSame.
		return Navigation.toSame(nextParameters);
	}

	/**
	 * Sets the parameters of the navigation object.
	 *
	 * @param params parameter array
	 */
	public void setParams(Param... params) {
		this.params = params;
	}



	/**
	 * Create a navigation reference to the same page, reusing the existing parameters.
	 * 
	 * @return Navigation to the same page
	 */
	public static Navigation toSame() {
		// With no parameters given, params stays null. The receiver is expected to reuse the
		// parameters the page was created with.
		Navigation nav = new Navigation();
		nav.self = ParamUse.UseExisting;
		nav.saveHistory = true;
		return nav;
	}
	
	/**
	 * Create a navigation reference to the same page, merging the given parameters with the existing ones.
	 * 
	 * @param params List of parameters to pass on to the next page.
	 * @return Navigation to the same page including parameters
	 */
	public static Navigation toSameAddParams(Param... params) {
		Navigation nav = new Navigation();
		nav.self = ParamUse.MergeWithExisting;
		nav.saveHistory = true;
		nav.setParams(params);
		return nav;
	}


	/**
	 * Create a navigation reference to the same page, replacing the existing parameters.
	 * 
	 * @param params List of parameters to pass on to the next page.
	 * @return Navigation to the same page including parameters
	 */
	public static Navigation toSame(Param... params) {
		Navigation nav = new Navigation();
		nav.self = ParamUse.ReplaceWithNew;
		nav.saveHistory = true;
		nav.setParams(params);
		return nav;
	}



	/**
	 * Returns null for navigations built by toSame, toSameAddParams and toWizardStep.
	 */
	public NavType getNavType() {
		return navType;
	}

	public ParamUse getSelfNav() {
		return self;
	}

	@Override
	public Param[] getParams() {
		return params;
	}

	@Override
	public Class<?> getTarget() {
		return targetClass;
	}

	/**
	 * Set if this navigation action should add itself to the user's navigation history.
	 * 
	 * @param saveHistory true if the target should be saved in the history
	 */
	public Navigation setAffectHistory(boolean saveHistory) {
		// Returns this so calls can be chained. For WIZARD navigations the value is stored but
		// getAffectHistory ignores it.
		this.saveHistory = saveHistory;
		return this;
	}

	/**
	 * Decide if this navigation action should add itself to the user's navigation history.
	 * Wizard navigations never do.
	 * 
	 * @return true if the target takes part in the navigation history.
	 */
	public boolean getAffectHistory() {
		// The WIZARD check overrides any value set through setAffectHistory or the constructor.
		if (navType == NavType.WIZARD) {
			return false;
		}
		return saveHistory;
	}

	/**
	 * Set the entry Link associated with the navigation object.
	 * 
	 * @param entryLink The entry Link.
	 */
	public Navigation setEntryLink(UIEntryLink entryLink) {
		this.entryLink = entryLink;
		return this;
	}

	/**
	 * Get the entry Link associated with the navigation object
	 * 
	 * @return Entry Link object
	 */
	public UIEntryLink getEntryLink() {
		return entryLink;
	}

	/**
	 * Name of the target class, or "$default" if no target class was given.
	 */
	@Override
	public String getTargetClass() {
		return navClass;
	}

	/**
	 * The purpose of this method is to create a readable description of the navigation object. 
	 */
	@Override
	public String toString()
	{
		String s;
		if (targetClass != null) {
			// This reads targetClass, not navClass, so a deserialized navigation prints
			// "$default$" even though navClass keeps the name.
			s = AbstractWidget.getSimpleName(this)+" "+navType+"[" +targetClass.getName();
		} else {
			s = AbstractWidget.getSimpleName(this)+" "+navType+"[$default$";
		}
		// Arrays.toString prints "null" for the null params of toSame().
		s+= ","+Arrays.toString(getParams());
		if (getEntryLink() != null) {
			s+= ","+getEntryLink();
		} else {
			s+= ",No EntryLink";
		}
		s+= ","+((getAffectHistory()) ? "AffectHistory" : "No AffectHistory");
		s+="]";
		return s;
	}
	
	
	
}
