package com.lorrovia.grid.ui.client;

import com.lorrovia.grid.ui.client.renderer.textsearch.TextSearcher;
import com.lorrovia.grid.ui.meta.widget.Page;

/**
 * Component is a type parameter, not java.awt.Component; it names whatever type createPage and
 * getFocusComponent return for a given implementation.
 */
public interface AppUIWidgetRenderer<Component> {
    static final String FILE_VERSION = "$Revision: 6399 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/AppUIWidgetRenderer.java $";
    /**
     * Check if a panel card is visible
     * @param tab name of the panel
     * @param card name of the card in the panel
     * @return true if the given card is visible currently
     */
    boolean isCardVisible(String tab, String card);

    /**
     * Creates panel and its components
     *
     * @param panel UI Object with all the UI widgets
     * @param resizable output window can be resized.
     * @return component made from the UI widgets
     * @see Page
     */
    Component createPage(Page panel, boolean resizable);

    void setErrorField(String fld);

    /**
     * Sets the controller used by this renderer.
     *
     * @param controller the controller.
     * @see AppUIController
     */
    void setController(AppUIController controller);

    Component getFocusComponent();

    TextSearcher getTextSearcher();

    void setRenderer(AppUIRenderer r);
}
