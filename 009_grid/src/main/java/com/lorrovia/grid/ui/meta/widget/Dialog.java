package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dialog is a page with confirm buttons and a cancel button.
 * The functionality of this dialog is the same as the <code>Page</code> class.
 * The border and padding of a dialog are always on.
 */
@API
public class Dialog extends Page {
    private static final long serialVersionUID = 1L;
    static final String FILE_VERSION = "$Revision: 7529 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/Dialog.java $";

    /** A confirm button of the dialog, closes the dialog when used */
    public static class DialogConfirm extends Activity implements Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isDialogCloser() {
            // Every confirm button closes the dialog, whatever its navigation or action.
            return true;
        }

        /** No-arg constructor */
        protected DialogConfirm() {
        }

        /** The text on the button */
        private String text;

        /**
         * Private, so confirm buttons are only made by addDialogConfirm, which also registers them
         * in confirms.
         */
        private DialogConfirm(String text, Navigation navigation) {
            super(navigation);
            this.text = text;
        }

        private DialogConfirm(String text, Navigation navigation, Action action) {
            super(navigation, action);
            this.text = text;
        }

        /** @return the text on the button */
        public String getText() {
            return text;
        }
    }

    /** The name for the cancel button. The default is "Cancel" */
    private String dialogCancelText = "Cancel";
    /** A list with confirm buttons */
    private final List<DialogConfirm> confirms = new ArrayList<DialogConfirm>();

    /** No-arg constructor */
    protected Dialog() {
        // Goes through Dialog(String), so border and padding are forced on here too, with a null
        // title.
        this(null);
    }

    /**
     * Not applicable for a Dialog, does nothing. The padding is always present.
     */
    @Override
    public void setPadding(boolean padding) {
    }

    /**
     * Not applicable for a Dialog, does nothing. The border is always present.
     */
    @Override
    public void setBorder(boolean border) {
    }

    /**
     * Not applicable for a Dialog, does nothing.
     */
    @Override
    public void setBorderStyle(Container.BorderStyle border) {
    }

    /**
     * Create a <code>Dialog</code> with content having a given title. The title reflects the
     * type of situation the dialog is used for: "Do you really want to leave this page?",
     * "Select beverage", "Upload failed"...
     * 
     * @param title the title
     */
    public Dialog(String title) {
        super(title);
        // Calls the Page versions directly. This class overrides setBorder and setPadding as
        // no-ops, so this is the only place they get turned on.
        super.setBorder(true);
        super.setPadding(true);
    }

    /**
     * Get a navigation to go back to the calling page.
     * 
     * @param params optional params to pass back to the caller
     * @return a navigation back to the caller
     */
    public static Navigation getNavigationBackToCallingPage(Param... params) {
        return Navigation.toSame(params);
    }

    /**
     * Get a navigation to go back to the calling page, do not change the history of that page.
     * 
     * @return a navigation back to the caller
     */
    public static Navigation getNavigationBackToCallingPage() {
        // A call with no arguments picks this overload over the varargs one, because Java prefers
        // fixed arity. Such callers get a navigation that leaves the caller's history untouched.
        return Navigation.toSame().setAffectHistory(false);
    }

    /**
     * Add a widget to the dialog with the given horizontal alignment.
     * 
     * @param widget the widget to add
     * @param hAlign horizontal alignment to use
     * @return the added widget
     */
    public <T extends Widget> T add(T widget, Container.HAlign hAlign) {
        return add(widget, new Panel.LayoutData(hAlign));
    }

    /**
     * Set the text that will be rendered on the Cancel button. The default is "Cancel".
     * 
     * @param text the text for the button
     */
    public void setDialogCancelText(String text) {
        dialogCancelText = text;
    }

    @Override
    public List<Widget> getExtraPostProcessWidgets() {
        // Confirm buttons live in confirms rather than in the page content, so they are passed on
        // here together with the list from Page.
        return addEPPW(super.getExtraPostProcessWidgets(), confirms);
    }

    public String getDialogCancelText() {
        return dialogCancelText;
    }

    public List<DialogConfirm> getDialogConfirms() {
        // Returns the live list in insertion order; changes made by callers affect the dialog.
        return confirms;
    }

    /**
     * Add a confirm button to the dialog.<br>
     * <br>Use the {@link Navigation} of each button to indicate what will happen after the button
     * has been clicked.
     * 
     * @param text the text to display on the button.
     *	       Should lead the user to the effect of clicking on it.
     * @param navigation the navigation to execute when the button is tapped.
     * @return the button instance
     */
    public Activity addDialogConfirm(String text, Navigation navigation) {
        DialogConfirm confirm = new DialogConfirm(text, navigation);
        // Buttons keep the order in which they were added.
        confirms.add(confirm);
        return confirm;
    }

    /**
     * Add a confirm button to the dialog.<br>
     * <br>Use the {@link Navigation} of each button to indicate what will happen after the button
     * has been clicked.
     * 
     * @param text the text to display on the button.
     *	       Should lead the user to the effect of clicking on it.
     * @param navigation the navigation to execute when the button is tapped
     * @param action the action to execute together with the navigation
     * @return the button instance
     */
    public Activity addDialogConfirm(String text, Navigation navigation, Action action) {
        DialogConfirm confirm = new DialogConfirm(text, navigation, action);
        confirms.add(confirm);
        return confirm;
    }
}
