/*
 * Marks each navigation page as either grid-wide or local to one node and uses that flag in three
 * places. It adds the local node name and JVM id to titles of local pages. It draws the breadcrumb
 * so that links from the first local page onward sit in a separate bordered table. It picks the
 * global or the local UI entry link for the current application.
 */
package com.lorrovia.grid.node.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.ui.framework.NavigationPage;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.framework.UIEntryLink;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

@API
public abstract class GridNavigationPage extends NavigationPage
{
    /** The version of this file */
    static final String FILE_VERSION = "$Revision: 7421 $ $HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/ui/framework/GridNavigationPage.java $";


    private final boolean gridWide;

    protected GridNavigationPage(GridNavigationPage parent, boolean gridWide, String... navigationParameterNames)
    {
        super(parent, null, navigationParameterNames);
        this.gridWide = gridWide;
    }

    /**
     * The request is ignored here, but the title, breadcrumb and entry-link methods all call this
     * method, so a subclass can override it to decide per request.
     */
    public boolean isGridWide(UIRequest request)
    {
        return gridWide;
    }

    @Override
    public String getTitle(UIRequest request)
    {
        if (isGridWide(request))
        {
            return getNavigationName(request);
        }
        else
        {
            // For example, navigation name "Status" on node "n1" with JVM id 2 gives "Status -
            // n1/2".
            return getNavigationName(request) + " - " + JVM.getLocal().getNodeName() + "/" + JVM.getLocal().getJVMId();
        }
    }

    /**
     * Overriding to mark navigations of pages that are not grid wide
     */
    @Override
    public Widget getNavigationWidget(String[] names, Navigation[] navs, NavigationPage[] nps,
                                      UIRequest request, UIResponse response)
    {
        VerticalPanel vp = new VerticalPanel();
        vp.setPadding(false);
        vp.setSpacing(false);

        int col = 0;
        WidgetTable hp = new WidgetTable(false, false);
        hp.setPadding(false);
        hp.setSpacing(false);
        vp.add(hp);

        // This starts as true so that the first non-grid-wide page starts the nested table; once
        // set to false, no later page starts another one.
        boolean lastWasGlobal = true;

        for (int i = 0; i < navs.length; i++)
        {
            // The loop indexes names, navs and nps together, so the three arrays must be the same
            // length and aligned.
            if (lastWasGlobal && nps[i] instanceof GridNavigationPage && !((GridNavigationPage)nps[i]).isGridWide(request))
            {
                HorizontalPanel spacer = vp.add(new HorizontalPanel(false, false));
                spacer.add(Image.Images.ARROW_BENT16.getImage());

                lastWasGlobal = false;

                hp = spacer.add(new WidgetTable(false, false));
                hp.setBorder(true);
                hp.setRowHighlight(0, WidgetTable.RowHighlight.MEDIUM);

                // The new table restarts at column 0 and gets no leading bullet, because the bent
                // arrow already separates it.
                col = 0;
            }
            else if (i > 0)
            {
                // The bullet is a separator between consecutive links in the same row.
                hp.setData(0, col++, Image.Images.BULLET_TINY10.getImage());
            }

            Link link = new Link(names[i], navs[i]);
            if (i == 0)
            {
                // Only the first breadcrumb entry, the root, gets the home icon.
                link.setImage(Image.Images.HOME15.getImage());
            }

            hp.setData(0, col++, link);
        }

        return vp;
    }

    /**
     * Overriding to resolve the correct global/local uientry from the current application.
     */
    @Override
    public UIEntryLink getUIEntryLink(UIRequest request)
    {
        // The sub-name comes from the "keySet" entry of the client request's routing info.
        String subName = UI.getSubNameFromKey(request.getClientRequest().getRoutingInfo().get("keySet"));
        UIEntryLink entryLink = null;
        if (isGridWide(request))
        {
            entryLink = UI.getGlobalUIEntryLinkForCurrentApplication(subName);
        }
        else
        {
            entryLink = UI.getLocalUIEntryLinkForCurrentApplication(JVM.getLocal(), subName);
        }

        return entryLink;

    }

}
