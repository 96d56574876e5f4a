package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.framework.UIEntryLink;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The abstract super class for dynamically generated pages. The way dynamic
 * page contents over a page key works is that the client request the page with
 * that key or a previous page. Then the page requested will generate the
 * contents. The generated contents contain links to other pages with own keys
 * and possibly more dynamic data.
 */
@API
public abstract class NavigationPage implements PageProvider {
    static final String FILE_VERSION = "$Revision: 7418 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/framework/NavigationPage.java $";

    /**
     * Parent link of the navigation path. getPage follows getParent until it returns null, so the
     * parents must form a chain that ends in a null parent; a cycle would never end the loop.
     */
    private final NavigationPage parent;

    /**
     * Never null, because the constructor uses an empty array in its place. Null entries are
     * allowed and are skipped when the path is built.
     */
    private final String[] navParamNames;
    private final UIEntryLink entryLink;

    /**
     * Replaced on every getPage call. addTopWidget adds to the panel from the most recent call and
     * fails with a NullPointerException if getPage has not yet run on this instance.
     */
    private VerticalPanel topPanel;

    /**
     * Creates the page with the given parent and navigation parameters.
     */
    protected NavigationPage(NavigationPage parent,
                             String... navigationParameterNames) {
        this(parent, null, navigationParameterNames);
    }

    /**
     * Creates the page with the given parent, entry link and navigation
     * parameters.
     */
    protected NavigationPage(NavigationPage parent, UIEntryLink entryLink,
                             String... navigationParameterNames) {
        this.parent = parent;
        this.entryLink = entryLink;
        // Covers an explicit null array passed as the varargs argument, so later loops need no
        // null check.
        navParamNames = navigationParameterNames != null ? navigationParameterNames
                : new String[0];
    }

    /**
     * Returns the entry link for where the page can enter a client response.
     * @return the entry link to use in a response
     */
    public UIEntryLink getUIEntryLink(UIRequest request) {
        return entryLink;
    }

    /**
     * Returns the parent page that should be displayed as caught in a
     * navigation. See {@link #getNavigationName}.
     * @return The parent of this page; <code>null</code> if this is a top-level
     *         page.
     */
    public NavigationPage getParent(UIRequest request) {
        return parent;
    }

    /**
     * Returns the names of the parameters that are navigation parameters for
     * the page.
     * @return the names of parameters that should be stored on the client for
     *         navigation
     */
    public String[] getNavigationParameterNames(UIRequest request) {
        return navParamNames;
    }

    /**
     * This methods generates the page required to write the client response. To
     * add content, heading and navigation call the {@link #addTopWidget} method
     * as well as getting, checking and setting parameters of the request and
     * response as required. Since this object can be reused between different
     * client requests, it should not save any state in instance variables.
     * <p>
     * If this method is overloaded the navigation information has to be
     * included in the returned {@link Navigation} objects of the page's
     * widgets. The navigation parameters can be generated with the
     * {@link #getNavigationParameterNames} method and they are values from
     * current request parameters.
     * @return a page (never <code>null</code>).
     * @see NavigationPage
     */
    @Override
    public Page getPage(UIRequest request, UIResponse response) {
        // Walks from this page up to the top-level page. Each step is added at the front, so the
        // three arrays are ordered root first and this page last. For example, Root > List >
        // Detail gives names [Root, List, Detail].
        LinkedList<Navigation> navs = new LinkedList<Navigation>();
        LinkedList<String> navNames = new LinkedList<String>();
        LinkedList<NavigationPage> navPages = new LinkedList<NavigationPage>();
        NavigationPage navPage = this;
        while (navPage != null) {
            UIEntryLink entryLink = navPage.getUIEntryLink(request);
            List<Param> params = new ArrayList<Param>();
            // A parameter missing from the current request is left out of the link instead of
            // being sent with a null value.
            for (String paramName : navPage.getNavigationParameterNames(request)) {
                if (paramName != null) {
                    String value = request.getParameter(paramName);
                    if (value != null) {
                        params.add(new Param(paramName, value));
                    }
                }
            }
            Navigation nav = new Navigation(navPage.getClass(), entryLink,
                                            params.toArray(new Param[params.size()]));
            navs.addFirst(nav);
            navPages.addFirst(navPage);
            // A page's navigation name is used when it has one; otherwise its title is shown.
            if (navPage.getNavigationName(request) != null) {
                navNames.addFirst(navPage.getNavigationName(request));
            } else {
                navNames.addFirst(navPage.getTitle(request));
            }
            navPage = navPage.getParent(request);
        }
        // Created before the navigation widget and before addContent, so that addContent can call
        // addTopWidget.
        topPanel = new VerticalPanel(true, false);
        Widget navWidget = getNavigationWidget(navNames.toArray(new String[navNames.size()]),
                                               navs.toArray(new Navigation[navs.size()]),
                                               navPages.toArray(new NavigationPage[navPages.size()]),
                                               request, response);
        topPanel.add(navWidget);
        Page page = new Page(getTitle(request));
        page.setTopWidget(topPanel);
        addContent(page, request, response);
        return page;
    }

    public <T extends Widget> T addTopWidget(T widget) {
        return topPanel.add(widget);
    }

    public <T extends Widget> T addTopWidget(T widget, Container.HAlign hAlign) {
        return topPanel.add(widget, hAlign);
    }

    /**
     * Returns the widget used for navigation for this request.
     * @param names the names of the page
     * @param navs the navigation links places in the Page header when this
     *            method is called
     * @return displays the navs inluding desired navs
     */
    public Widget getNavigationWidget(String[] names, Navigation[] navs) {
        return getStandardNavigationWidget(names, navs);
    }

    /**
     * Returns the widget used for navigation for this request.
     * @param names the names of the page
     * @param navs the navigation links places in the Page header when this
     *            method is called
     * @param navigationPages the navigation pages for each navs element
     * @return displays the navs inluding desired navs
     */
    public Widget getNavigationWidget(String[] names, Navigation[] navs,
                                      NavigationPage[] navigationPages,
                                      UIRequest request, UIResponse response) {
        // The default ignores the pages, request and response and builds the standard widget from
        // names and links only.
        return getNavigationWidget(names, navs);
    }

    /**
     * Returns a navigation widget not including any customizations made for the
     * application. It includes the desired navigation path (as constructed by
     * the desired parents).
     * @param names the name of the page
     * @param navs the navigation links places in the Page header when this
     *            method is called
     * @return the desired navigation path
     */
    public static Widget getStandardNavigationWidget(String[] names,
                                                     Navigation[] navs) {
        VerticalPanel vp = new VerticalPanel();
        vp.setPadding(false);
        vp.setSpacing(false);
        vp.add("Navigation", StyledText.TextStyle.TinyBold);
        HorizontalPanel hp = new HorizontalPanel();
        hp.add(Image.Images.ARROW_BENT16.getImage());
        hp.setPadding(false);
        hp.setSpacing(false);
        vp.add(hp);
        // names must have at least as many entries as navs; names[i] labels navs[i]. A bullet goes
        // between links but not before the first, so three links get two bullets.
        for (int i = 0; i < navs.length; i++) {
            if (i > 0) {
                hp.add(Image.Images.BULLET_TINY10.getImage());
            }
            Link link = new Link(names[i], navs[i]);
            hp.add(link);
        }
        return vp;
    }

    /**
     * Return the title to be displayed for this page. Used in navigation and as
     * page title when the page is created.
     */
    public abstract String getTitle(UIRequest request);

    /**
     * Adds the content to the page.
     * @param page the page to add the content to
     */
    public abstract void addContent(Page page, UIRequest request,
                                    UIResponse response);

    /**
     * Return the name to be displayed for this page in navigation path. The
     * default implementation returns <code>null</code>, in which case the
     * title is used.
     */
    public String getNavigationName(UIRequest request) {
        return null;
    }

}
