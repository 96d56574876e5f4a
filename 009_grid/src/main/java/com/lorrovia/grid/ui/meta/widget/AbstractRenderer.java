/*
 * Turns a widget description into a component of the toolkit-specific type `Component`.
 * `createWidget` picks one factory method by the widget's runtime class and passes on the stack of
 * enclosing widgets unchanged. It then hands the widget and its new component to the `postProcess`
 * hook before returning the component. A subclass supplies one `create…` method per widget kind
 * and may override `postProcess`. The class holds no state besides its version string, so one
 * instance can render any number of widgets.
 */
package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.util.Stack;

public abstract class AbstractRenderer<Component> {
	static final String FILE_VERSION = "$Revision: 7525 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/AbstractRenderer.java $";
	
	@SuppressWarnings("unchecked")
	public Component createWidget(Widget widget, Stack<Widget> parents) {
		Component result = null;
		// The first matching `instanceof` wins. A widget class that extends another listed class
		// must be tested before its parent, or the parent's factory will receive it. A new widget
		// kind needs a branch here and a matching abstract method below.
		if(widget instanceof Panel) {
			result = createPanel((Panel)widget, parents);
		}else if(widget instanceof Image) {
			result = createImage((Image)widget, parents);
		}else if(widget instanceof HTMLDocumentArea) {
			result = createHTMLArea((HTMLDocumentArea)widget, parents);
		}else if(widget instanceof ProgressBar) {
			result = createProgressBar((ProgressBar)widget, parents);
		}else if(widget instanceof DateTimeInput) {
			result = createDateTimeInput((DateTimeInput)widget, parents);
		}else if(widget instanceof DateTimeLabel) {
			result = createDateTimeLabel((DateTimeLabel)widget, parents);
		}else if(widget instanceof TextArea) {
			result = createTextArea((TextArea)widget, parents);
		}else if(widget instanceof Label) {
			result = createLabel((Label)widget, parents);
		}else if(widget instanceof Button) {
			result = createButtonNav((Button)widget, parents);
		}else if(widget instanceof Link) {
			result = createLinkNav((Link)widget, parents);
		}else if(widget instanceof CheckBox) {
			result = createCheckBox((CheckBox)widget, parents);
		}else if(widget instanceof TextField) {
			result = createTextField((TextField)widget, parents);
		}else if(widget instanceof ComboBox) {
			result = createComboBox((ComboBox)widget, parents);
		}else if(widget instanceof RadioButton) {
			result = createRadioButton((RadioButton)widget, parents);
		}else if(widget instanceof Table) {
			result = createTable((Table)widget, parents);
		}else if(widget instanceof WidgetTable) {
			result = createWidgetTable((WidgetTable)widget, parents);
		}else if(widget instanceof GridPanel) {
			result = createGridPanel((GridPanel)widget, parents);
		}else if(widget instanceof Separator) {
			result = createSeparator((Separator)widget, parents);
		}else if(widget instanceof TabPanel) {
			result = createTabContainer((TabPanel)widget, parents);
		}else if(widget instanceof CardPanel) {
			result = createCardContainer((CardPanel)widget, parents);
		}else if(widget instanceof FileUpload) {
			result = createFileUpload((FileUpload)widget, parents);
		}else{
			// An unlisted widget type ends here with a RuntimeException naming its class. A null
			// widget matches no branch and fails on `getClass()` with a NullPointerException.
			throw new RuntimeException("Unhandled type: "+widget.getClass());
		}
		// Runs for every widget that reached a factory, including when that factory returned null.
		// This gives one place to apply settings shared by all component kinds.
		postProcess(widget, result);
		return result;		
	}

	/**
	 * Each factory gets the widget already cast to its own type and the same `parents` stack
	 * object given to `createWidget`. Whatever it returns is what `createWidget` returns.
	 */
	protected abstract Component createHTMLArea(
			HTMLDocumentArea widget, Stack<Widget> parents);

	protected abstract Component createProgressBar(
			ProgressBar widget, Stack<Widget> parents);

	protected abstract Component createFileUpload(
			FileUpload widget, Stack<Widget> parents);

	protected abstract Component createDateTimeLabel(
			DateTimeLabel widget, Stack<Widget> parents);

	protected abstract Component createDateTimeInput(
			DateTimeInput widget, Stack<Widget> parents);

	protected abstract Component createTable(
			Table widget, Stack<Widget> parents);
	protected abstract Component createWidgetTable(
			WidgetTable widget, Stack<Widget> parents);

	protected abstract Component createTextArea(
			TextArea widget, Stack<Widget> parents);

	protected abstract Component createTabContainer(
			TabPanel widget, Stack<Widget> parents);

	protected abstract Component createCardContainer(
			CardPanel widget, Stack<Widget> parents);

	protected abstract Component createSeparator(
			Separator widget, Stack<Widget> parents);

	protected abstract Component createGridPanel(
			GridPanel widget, Stack<Widget> parents);

	protected abstract Component createRadioButton(
			RadioButton widget, Stack<Widget> parents);

	protected abstract Component createComboBox(
			ComboBox widget, Stack<Widget> parents);

	protected abstract Component createTextField(
			TextField widget, Stack<Widget> parents);

	protected abstract Component createCheckBox(
			CheckBox widget, Stack<Widget> parents);

	protected abstract Component createLinkNav(
			Link widget, Stack<Widget> parents);

	protected abstract Component createButtonNav(
			Button widget, Stack<Widget> parents);

	protected abstract Component createLabel(
			Label widget, Stack<Widget> parents);

	protected abstract Component createImage(
			Image widget, Stack<Widget> parents);

	protected abstract Component createPanel(
			Panel widget, Stack<Widget> parents);
	
	/**
	 * Does nothing by default. Subclasses override it to adjust every component after creation,
	 * with the source widget at hand.
	 */
	protected void postProcess(Widget source, Component c) {
	}

}
