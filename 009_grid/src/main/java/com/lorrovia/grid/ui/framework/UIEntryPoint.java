package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;
import com.lorrovia.grid.ui.meta.widget.Page;

import java.io.InputStream;

/**
 * An entry point class for describing application specific functionality, for
 * example implementing application specific pre and post processors for pages.
 */
@API
public abstract class UIEntryPoint {

    /**
     * Set only by the constructor. isNodeLocal is final, so subclasses cannot report a different
     * value.
     */
    private boolean nodeLocal = false;
    private PreProcessor pre;
    private PostProcessor post;
    /**
     * Never null, because the constructor rejects null. UIRequest reads its name whenever a
     * default page is requested.
     */
    private final Class<? extends PageProvider> defaultPageClass;
    private UIClientResponse.ColorScheme defaultScheme;

    /**
     * Creates a new entry point with the given default page.
     * @param defaultPageClass the page that should be used as default entry
     *            point into an application.
     */
    protected UIEntryPoint(Class<? extends PageProvider> defaultPageClass) {
        this(defaultPageClass, false);
    }

    /**
     * Creates a new entry point with the given default page.
     * @param defaultPageClass the page that should be used as default entry
     *            point into an application.
     * @param nodeLocal if an instance of the entry point should be kept for
     *            each requesting server node.
     */
    protected UIEntryPoint(Class<? extends PageProvider> defaultPageClass,
                           boolean nodeLocal) {
        // Fails at construction time instead of later, when a default-page request would need the
        // class name.
        if (defaultPageClass == null) {
            throw new IllegalArgumentException("default page can not be null");
        }
        this.defaultPageClass = defaultPageClass;
        this.nodeLocal = nodeLocal;
    }

    /**
     * Method called before all page requests for enabling the entry point
     * performing changes of state before the page is generated.
     * @param request the request
     * @param response the response generated for the page request
     */
    public void preProcess(UIRequest request, UIResponse response) {
    }

    /**
     * Method called after all page requests for enabling the entry point
     * performing changes to the page generated.
     * @param page the generated page
     * @param request the request
     * @param response the response generated for the page request
     */
    public void postProcess(Page page, UIRequest request, UIResponse response) {
    }

    /**
     * Returns the currently used color scheme. By overriding this method the
     * color scheme can be changed dynamically, for example by reading the user
     * profile.
     * @param request the client request
     * @param response the client response
     */
    public UIClientResponse.ColorScheme getColorScheme(UIRequest request, UIResponse response) {
        // The default returns null and does not fall back to the scheme given to
        // setDefaultColorScheme; that scheme is read separately through getDefaultColorScheme.
        return null;
    }
    
    public void setDefaultColorScheme(UIClientResponse.ColorScheme scheme) {
        this.defaultScheme = scheme;
    }

    /**
     * Sets a pre-processor to this entry point. It will always be called in
     * addition to the preProcess method.
     */
    public void setPreProcessor(PreProcessor pre) {
        // Only one pre-processor is kept. Setting another replaces it, and null removes it.
        this.pre = pre;
    }

    /**
     * Returns the pre-processor added to this entry point.
     */
    public PreProcessor getPreProcessor() {
        return pre;
    }

    /**
     * Sets a post-processor to this entry point. It will always be called in
     * addition to the postProcess method.
     */
    public void setPostProcessor(PostProcessor post) {
        // Only one post-processor is kept. Setting another replaces it, and null removes it.
        this.post = post;
    }

    /**
     * Returns the post-processor added to this entry point.
     */
    public PostProcessor getPostProcessor() {
        return post;
    }

    /**
     * The default page class set in the entry point constructor.
     */
    Class<? extends PageProvider> getDefaultPageClass() {
        return defaultPageClass;
    }

    /**
     * Gets a resource image by the resourceId.
     * @return the image or <code>null</code> if the resource could not be found
     *         with the given id.
     */
    public InputStream getImageStream(String resourceId) {
        // Looked up through the class loader of the concrete subclass, so resourceId is a
        // class-loader resource name given without a leading slash.
        return getClass().getClassLoader().getResourceAsStream(resourceId);
    }
    
    /**
     * Creates a new PageProvider from the given package qualified name.
     * 
     * @param pageClassName the package qualified class name or name of the page
     * 
     */
    protected PageProvider createPageProvider(String pageClassName) {
        //implementing methods for default implementation is unnecessary.
        return null;
    }
    
    /**
     * Creates a new WizardStepProvider from the given package qualified name.
     * 
     * @param wizardStepClassName the package qualified class name or name of the wizardStep
     * 
     */
    public WizardStepProvider createWizardStepProvider(String wizardStepClassName) {
        //implementing methods for default implementation is unnecessary.
        return null;
    }
    
    /**
     * Creates a new DialogProvider from the given package qualified name.
     * 
     * @param dialogClassName the package qualified class name or name of the dialog
     * 
     */
    public DialogProvider createDialogProvider(String dialogClassName) {
        //implementing methods for default implementation is unnecessary.
        return null;
    }
    
    /**
     * Creates a new ActionHandler from the given package qualified name.
     * 
     * @param actionClassName the package qualified class name or name of the action
     * 
     */
    public ActionHandler createActionHandler(String actionClassName) {
        //implementing methods for default implementation is unnecessary.
        return null;
    }
    
    /**
     * Creates a new WizardController from the given package qualified name.
     * 
     * @param dialogClassName the package qualified class name or name of the dialog
     * 
     */
    public WizardController createWizardController(String dialogClassName) {
        //implementing methods for default implementation is unnecessary.
        return null;
    }

    /**
     * Pre-processor called at various parts of the app execution with the
     * assumption that the objects are in the current thread.
     */
    public static interface PreProcessor {
        /**
         * target is typed Object because the same processor is handed whatever object is being
         * processed.
         */
        public void preProcess(Object target, UIRequest request,
                               UIResponse response);
    }

    /**
     * Post-processor called after the page (or similar) is generated the
     * assumption that the page is in the current thread.
     */
    public static interface PostProcessor {
        public void postProcess(Page page, UIRequest request,
                                UIResponse response);
    }

    /**
     * Final so that the value fixed at construction cannot be overridden.
     */
    public final boolean isNodeLocal() {
        return nodeLocal;
    }

    public UIClientResponse.ColorScheme getDefaultColorScheme() {        
        return defaultScheme; 
    }
    
}
