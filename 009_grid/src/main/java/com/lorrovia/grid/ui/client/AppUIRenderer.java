package com.lorrovia.grid.ui.client;

import com.lorrovia.grid.ui.client.controller.AppUIControllerImpl;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.NavType;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * An interface describing a renderer for rendering the received content into human readable form.
 *
 */
public interface AppUIRenderer {
    static final String FILE_VERSION = "$Revision: 5698 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/AppUIRenderer.java $";
    /**
     * Sets the controller used by this renderer.
     *
     * @param controller the controller.
     * @see com.lorrovia.grid.ui.client.AppUIController
     */
    void setController(AppUIController controller);

    /**
     * Initiates a dialog opening. Notifications or alerts.
     *
     * @param messageBoxData confirmation messages to be displayed
     * @return
     * @see MessageBoxData
     */
    boolean showMessageBox(MessageBoxData messageBoxData);

    /**
     * @param headline
     * @param text
     */
    void showErrorMessage(String headline,String text);

    /**
     * @param headline
     * @param text
     * @param t
     */
    void showErrorMessage(String headline,String text,Throwable t);

    /**
     * Show a scrollable textarea if there is a lot of text.
     *
     * @param title title for the dialog
     * @param text text to be displayed
     */
    void showTextArea(String title, String text);

    /**
     * Set the attention messages for the top of the AppUI page; of simultaneously opened dialogs. The implementation
     * should maintain the relative order of the entries in the list
     *
     * @param list messages to add to the top of the Window.
     */
    void setAttentionMessages(Collection<String> list);


    /**
     * Render the information contained in the UIClientResponse object. Both conventional widgets and UiMetaData widgets.
     *
     * @param dataPackage containing the UiDataObjects and UiMetaData widgets.
     * @param isSubmit
     * @see UIClientResponse
     */
    public void render(UIClientResponse dataPackage,boolean isSubmit);

    /**
     *
     * @param enableBackward can the user go back in history.
     * @param enableForward can the user go forward in history.
     */
    void setHistoryEnabled(boolean enableBackward,boolean enableForward);

    /**
     * Error field is set in case of errors in the ViewRef, so that the user may navigate
     * to the field in question.
     * @param fld
     */
    void setErrorField(String fld);

    /**
     * Shows a dialog for choosing the file to save to.
     *
     * @param defaultName
     * @param defaultExtension
     * @param filters 
     * @return
     */
    File showSaveFileDialog(String defaultName, String defaultExtension, boolean[] filters);

    void disposeDialog();

    void showThisDialogOrWizardIfNeeded();

    void setBusy(boolean busy);

    void progressUpdate(int total, String message);

    void progressDone();

    /**
     * Checks if a card is visible in the cardPanel.
     *
     * @param tab The panel name
     * @param card The card name
     * @return true if the card is visible.
     */
    boolean isCardVisible(String tab, String card);

    /**
     * Opens the file requested, in the external application the user has defined on the machine
     * the renderer is running on.
     *
     * @param file file to be opened externally
     */
    void openDocument(File file);

    /**
     * get a factory for the given type of activity
     * @param nt
     * @return
     */
    AppUIRendererFactory getRendererFactory(NavType nt);

    /**
     * Send a navigation request to the server.
     *
     * @param nav navigation request
     * @param addToHistory should this event be added to history for later navigation.
     * @param includeForm should the forms be included into the state of this request.
     */
    void processNavigation(Activity nav,boolean addToHistory,boolean includeForm);

    /**
     * Tell the UI that we've at this point authenticated.
     * @param uiController
     */
    public void startSession(AppUIControllerImpl uiController);

    /**
     * Result of showLoginDialog; fields are public and mutable. Cancel is signalled by returning
     * null, not by an instance with empty fields.
     */
    static class LoginDetails {
        public String provider,user,password;
    }

    /**
     *
     * @param providers
     * @return userdetails or null if user pressed cancel
     */
    LoginDetails showLoginDialog(List<String> providers);
}
