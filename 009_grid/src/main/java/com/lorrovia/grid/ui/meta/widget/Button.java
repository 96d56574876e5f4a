/*
 * Describes a clickable button: label text, an optional image, an optional message box shown
 * before its action, and a dialog-closer flag, on top of the navigation or action held by
 * `Activity`. The many constructors funnel into a few. One takes no navigation, some take a
 * download or dialog navigation, and the five-argument one takes a Navigation plus Action and
 * switches off history for any non-page navigation. Static factories build common image buttons
 * from `Image.Images` entries. Sorting compares the button's text. Most setters return `this` so
 * calls can be chained.
 */
package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.DialogNavigation;
import com.lorrovia.grid.ui.meta.widget.iface.Download;
import com.lorrovia.grid.ui.meta.widget.iface.NavType;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.Sortable;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.util.List;

@API
public class Button extends Activity implements Sortable {
	static final String FILE_VERSION = "$Revision: 6932 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/Button.java $";
	private static final long serialVersionUID = 1L;
	private String text;
	private Image image;
	private MessageBoxData messageBox;
	/**
	 * Can only be switched on, through `setDialogCloser`. No setter clears it once set.
	 */
	private boolean dialogCloser;
	
	public boolean isDialogCloser() {
		return dialogCloser;
	}

	public void setDialogCloser() {
		this.dialogCloser = true;
	}

	
	@SuppressWarnings("unused")
	protected Button() {
	}
	
	public Button(String text) {
		this((Image)null, text, (String)null);
	}

	public Button(Image image) {
		this(image, (String)null, (String)null);
	}

	public Button(Image image, String text) {
		this(image, text, (String)null);
	}

	
	/**
	 * Extends the superclass's list with this button's image through `addEPPW`. The image widget
	 * is thereby handed on together with the button.
	 */
	@Override
	public List<Widget> getExtraPostProcessWidgets() {
		return addEPPW(super.getExtraPostProcessWidgets(), image);
	}
	
	public Button(Image image, String text, String toolTip) {
		// The cast selects the Navigation overload of the Activity constructor, so this button
		// starts with no navigation and no action.
		super((Navigation)null);
		setText(text);
		setImage(image);
		setToolTip(toolTip);
	}

	/**
	 * A download button sets only text. Image and tooltip are left unset.
	 */
	public Button(String text, Download downloadDataUrl) {
		super(downloadDataUrl);
		setText(text);
	}
	
	public Button(String text, @SuppressWarnings("rawtypes") Class<? extends PageProvider> target, Param...params) {
		// The nulls stand for image and tooltip. Together with `target` and `params`, they resolve
		// to the constructor that builds a Navigation from the page class.
		this(null, text, null, target, params);
	}
	
	public Button(String text, boolean openInNewWindow, @SuppressWarnings("rawtypes") Class<? extends PageProvider> target, Param...params) {
		this(null, text, null, target, params);
		// Applied after the delegated constructor has built the navigation, so it acts on the
		// finished button.
		setOpenInNewWindow(openInNewWindow);
	}
	
	public Button(String text, String toolTip, @SuppressWarnings("rawtypes") Class<? extends PageProvider> target, Param...params) {
		this(null, text, toolTip, target, params);
	}

	public Button(Image image, @SuppressWarnings("rawtypes") Class<? extends PageProvider> target, Param...params) {
		this(image, null, null, target, params);
	}

	public Button(Image image, String text, @SuppressWarnings("rawtypes") Class<? extends PageProvider> target, Param...params) {
		this(image, text, null, target, params);
	}
	
	public Button(Image image, String text, String toolTip, @SuppressWarnings("rawtypes") Class<? extends PageProvider> target, Param...params) {
		// Wraps the page class and its parameters in a new Navigation. The call then goes on, with
		// a null action, to the main constructor.
		this(image, text, toolTip, new Navigation(target, params));
	}
	
	public Button(Image image, String text, String toolTip, Navigation nav) {
		this(image, text, toolTip, nav, null);
	}
	
	public Button(String text, Navigation nav) {
		// The casts pin the overload to (String, String, Navigation, Action), giving no tooltip
		// and no action.
		this(text, (String)null, nav, (Action)null);
	}
	
	public Button(String text, boolean openInNewWindow, Navigation nav) {
		this(text, (String)null, nav, (Action)null);
		setOpenInNewWindow(openInNewWindow);
	}
	
	public Button(String text, Navigation nav, Action action) {
		this(text, (String)null, nav, action);
	}
	
	public Button(String text, String toolTip, Navigation nav, Action action) {
		this((Image)null, text, toolTip, nav, action);
	}
	
	/**
	 * Every navigation-based constructor ends here. Text, image and tooltip are set after the
	 * superclass has stored the navigation and action.
	 */
	public Button(Image image, String text, String toolTip, Navigation nav, Action action) {
		super(nav, action);
		// This changes the Navigation object passed in, so a Navigation shared with other widgets
		// loses history for all of them. Page navigations and a null navigation are left as they
		// are.
		if(nav!=null && nav.getNavType()!=NavType.PAGE) {
			//By default, the framework will not affect history unless it is a real page navigation
			nav.setAffectHistory(false);
		}
		setText(text);
		setImage(image);
		setToolTip(toolTip);
	}
	
	public Button(String text, DialogNavigation dialogNavigation) {
		super(dialogNavigation);
		setText(text);
		setImage(image);
	}
	
	@Override
	public String getCompareText() {
		return text;
	}
	
	/**
	 * Passes null text, so the button shows only the image, with the tooltip as its description.
	 */
	public static Button createImageButton(Image.Images image, String toolTip, Navigation navigation, Action action) {
		return new Button(image.getImage(), null, toolTip, navigation, action);
	}

	public static Button createImageButton(Image.Images image, String toolTip, Navigation navigation) {
		return new Button(image.getImage(), null, toolTip, navigation);
	}

	public static Button createImageButton(Image.Images image, String toolTip, Action action) {
		// `Navigation.toSame()` fills in the navigation when only an action is given.
		return createImageButton(image, toolTip, Navigation.toSame(), action);
	}

	public static Button createAddButton(String buttonText, String toolTip, Navigation navigation) {
		return new Button(Image.Images.ADD.getImage(), buttonText, toolTip, navigation);
	}

	public static Button createAddButton(String buttonText, Navigation navigation) {
		return createAddButton(buttonText, null, navigation);
	}

	public static Button createRemoveButton(Action action) {
		return createImageButton(Image.Images.REMOVE, null, Navigation.toSame(), action);
	}

	public static Button createRemoveButton(String toolTip, Action action) {
		return createImageButton(Image.Images.REMOVE, toolTip, Navigation.toSame(), action);
	}

	public static Button createRemoveButton(String toolTip, Navigation navigation, Action action) {
		return createImageButton(Image.Images.REMOVE, toolTip, navigation, action);
	}

	public static Button createRemoveButton(String toolTip, Navigation navigation) {
		return createImageButton(Image.Images.REMOVE, toolTip, navigation);
	}

	/**
	 * Message box shown before action is performed
	 */
	public Button setMessageBox(MessageBoxData.Icon icon, String title, String message, MessageBoxData.Type type) {
		// Replaces any message box set earlier. Only the latest call counts.
		messageBox = new MessageBoxData(title, message, type, icon);
		return this;
	}		
	
	
	/**
	 * Simple message box using OK and the information icon
	 */
	public Button setMessageBox(String title, String message) {
		// Shorthand for an Information icon with a single OK type.
		setMessageBox(MessageBoxData.Icon.Information, title, message, MessageBoxData.Type.OK);
		return this;
	}
	
	public boolean hasMessageBox() {
		return messageBox!=null;
	}
	
	/**
	 * @deprecated use {@link #setMessageBox(MessageBoxData.Icon, String, String, MessageBoxData.Type)} instead
	 */
	@Deprecated
	public void setConfirmDialog(MessageBoxData.Icon icon, String title, String message) {
		
	}
	/**
	 * @deprecated use {@link #setMessageBox(String, String)} instead
	 */
	@Deprecated
	public void setConfirmDialog(String title, String message) {
		
	}
	
	
	public Button setText(String text) {
		this.text = text;
		return this;
	}
	
	public String getText() {
		return text;
	}

	public Button setImage(Image image) {
		this.image = image;
		return this;
	}
	
	public Image getImage() {
		return image;
	}

	public MessageBoxData getMessageBox() {
		return messageBox;
	}
	
	/**
	 * @deprecated use {@link #getMessageBox()}.getIcon()
	 */
	@Deprecated
	public MessageBoxData.Icon getConfirmDialogIcon() {
		// Calls straight through to `messageBox`, so it throws a NullPointerException unless
		// `hasMessageBox()` is true. The two getters below behave the same way.
		return messageBox.getIcon();
	}
	/**
	 * @deprecated use {@link #getMessageBox()}.getTitle()
	 */
	@Deprecated
	public String getConfirmDialogTitle() {
		return messageBox.getTitle();
	}

	/**
	 * @deprecated use {@link #getMessageBox()}.getMessage()
	 */
	@Deprecated
	public String getConfirmDialogMessage() {
		return messageBox.getMessage();
	}
	
	/**
	 * Lists, in a fixed order, the text (empty when null), the image or "No Image", the action,
	 * the navigation, and then presence flags. Only whether a tooltip exists is shown, not its
	 * text.
	 */
	public String toString() {
		Image i = getImage();
		Action a = getAction();
		Navigation n = getNavigation();
		
		String s = getSimpleName(this)+" [";
		if(text!=null) {
			s+=text;
		}else{
			s+="";
		}
		if(i!=null) {
			s+=","+i.toString();
		}else{
			s+=",No Image";
		}
		if(a!=null) {
			s+=","+a.toString();
		}else{
			s+=",No Action";
		}
		if(n!=null) {
			s+=","+n.toString();
		}else{
			s+=",No Navigation";
		}
		s+=","+(hasToolTip()?"ToolTip":"No ToolTip");
		s+=","+(isEnabled()?"Enabled":"Disabled");
		s+=","+(isDialogCloser()?"DialogCloser":"Not DialogCloser");
		s+=","+(hasMessageBox()?"MessageBox":"No MessageBox");
		s+="]";			
		return s;
	}
}
