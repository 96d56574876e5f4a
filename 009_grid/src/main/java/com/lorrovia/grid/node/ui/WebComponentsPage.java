/*
 * Builds a node admin page that lists web components. It shows context roots and routers from the
 * runtime configuration, web service endpoints from the node registry, and the web applications
 * among one application's module definitions. addContent reads the optional application parameter
 * and calls four table builders in turn, and each one appends its section to the same page. The
 * web service rows carry links that hold a module key string and a path. The nested WsdlViewPage
 * and WsdlDownload rebuild the same registry key from those two values to fetch the endpoint's
 * WSDL, showing it as text or streaming it as a file.
 */
package com.lorrovia.grid.node.ui;

import com.lorrovia.grid.config.client.ui.pages.ContextRootPages;
import com.lorrovia.grid.config.client.ui.pages.RouterPages;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.iface.application.IWebApp;
import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.model.Config;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.node.ui.framework.DownloadDataImpl;
import com.lorrovia.grid.node.ui.framework.GridNavigationPage;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.ui.framework.DownloadData;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.StreamProvider;
import com.lorrovia.grid.ui.framework.UIException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.framework.UIEntryLink;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.TextArea;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;
import com.lorrovia.grid.ws.WebserviceEndpointProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;

public class WebComponentsPage
    extends GridNavigationPage
{
    public static final String FILE_VERSION = "$Revision: 7573 $ $HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/ui/WebComponentsPage.java $";

    /**
     * Request parameter read by addContent and written by createNavigation; when it is absent, the
     * context root and web service tables list every application.
     */
    private static final String      APPLICATION_PARAM  = "application";

    /**
     * Parameter names written by WsdlViewPage.createNavigation and WsdlDownload.createDownload and
     * read back by getPage and getStreamData, so both sides must use these same constants.
     */
    private static final String      PATH_PARAM         = "Path";
    private static final String      MODULEKEY_PARAM    = "ModuleKey";

    /**
     * Column indexes for the router table; each group of constants below gives the left-to-right
     * column order of one table.
     */
    private static final int         R_NAME_COL         = 0;
    private static final int         R_HTTP_COL         = 1;
    private static final int         R_HTTPS_COL        = 2;

    private static final int         CR_NAME_COL        = 0;
    private static final int         CR_APP_COL         = 1;
    private static final int         CR_MODULE_COL      = 2;

    private static final int         WS_APPLICATION_COL = 0;
    private static final int         WS_MODULE_COL      = 1;
    private static final int         WS_CONTEXTROOT_COL = 2;
    private static final int         WS_PATH_COL        = 3;
    private static final int         WS_DOWNLOAD_COL    = 4;

    private static final int         WA_MODULE_COL              = 0;
    private static final int         WA_CONTEXTROOT_COL         = 1;
    private static final int         WA_WEBAPPNAME_COL          = 2;
    private static final int         WA_SESSIONAFFINITY_COL     = 3;
    private static final int         WA_DISTRIBUTEDSESSIONS_COL = 4;

    public WebComponentsPage()
    {
        super(new GridPages.AdvancedPage(), true);
    }

    /**
     * Builds a link to this page that narrows the context root, web service and web application
     * sections to the given application.
     */
    public static Navigation createNavigation(String application)
    {
        return Navigation.toPage(WebComponentsPage.class, new Param(APPLICATION_PARAM, application));
    }

    public String getTitle(UIRequest request)
    {
        return "Web Components";
    }

    @Override
    public void addContent(Page page, UIRequest request, UIResponse response)
    {
        // Null when the parameter is missing, which disables the application filters in the
        // context root and web service tables.
        String application = request.getParameter(APPLICATION_PARAM);

        // May be null; the configure buttons are then disabled.
        UIEntryLink uiEntryLink = UI.getGlobalUIEntryLink("SYSTEM", "Configuration");

        // The order of these calls is the order in which the sections appear on the page.
        createContextRootTable(page, application, uiEntryLink);
        createRouterTable(page, uiEntryLink);
        createWebServiceTable(page, application);
        createWebAppTable(page, application);
    }

    private void createRouterTable(Page page, UIEntryLink uiEntryLink)
    {
        // The panel is always added, even with no routers, so the Configure button is shown either
        // way.
        VerticalPanel vp = page.add(new VerticalPanel(true, false));
        vp.setTitle("Configured Web Routers");
        vp.setBorder(true);
        Collection<IRouter> routers = Configuration.getRuntime().getRouters();
        // A null or empty router collection skips the table, leaving only the titled panel and its
        // button.
        if (routers != null && routers.size() > 0)
        {
            WidgetTable rt = vp.add(new WidgetTable());
            rt.setHeader(R_NAME_COL, "Router Name");
            rt.setHeader(R_HTTP_COL, "HTTP Port");
            rt.setHeader(R_HTTPS_COL, "HTTPS Port");

            // Counts only the routers that are shown, so skipped routers leave no gaps; for
            // example, A with HTTP 8080, B with no ports and C with HTTPS 8443 give row 0 for A
            // and row 1 for C.
            int row = 0;

            for (IRouter r : routers)
            {
                // A null or non-positive port counts as not configured, and the cell for that port
                // is left unset.
                boolean http = r.getHttpPort() != null && r.getHttpPort().intValue() > 0;
                boolean https = r.getHttpsPort() != null && r.getHttpsPort().intValue() > 0;
                // omit routers with no ports configured
                if (!http && !https)
                    continue;

                rt.setData(row, R_NAME_COL, r.getName());
                if (http)
                    rt.setData(row, R_HTTP_COL, String.valueOf(r.getHttpPort()));
                if (https)
                    rt.setData(row, R_HTTPS_COL, String.valueOf(r.getHttpsPort()));
                row++;
            }
        }

        // Without an entry link there is no navigation target, so the button is added disabled and
        // given an explanatory tooltip.
        Navigation nav = (uiEntryLink == null) ? null : Navigation.toPage(RouterPages.RoutersPage.class, uiEntryLink);
        Button cb = vp.add(new Button("Configure", nav));

        if (nav == null)
        {
            cb.setEnabled(false);
            cb.setToolTip("Administrative Router is not running");
        }
    }

    private void createContextRootTable(Page page, String application, UIEntryLink uiEntryLink)
    {
        Collection<IContextRoot> contextRoots = Configuration.getRuntime().getContextRoots();

        VerticalPanel vp = page.add(new VerticalPanel(true, false));
        vp.setTitle("Context Roots");
        vp.setBorder(true);

        if (contextRoots != null && contextRoots.size() > 0)
        {
            WidgetTable crt = vp.add(new WidgetTable());
            crt.setHeader(CR_NAME_COL, "Name");
            crt.setHeader(CR_APP_COL, "Application");
            crt.setHeader(CR_MODULE_COL, "Module");

            int row = 0;

            for (IContextRoot cr : contextRoots)
            {
                // When an application is given, rows for other applications are skipped; because
                // equals is called on the parameter, a context root with a null application simply
                // does not match.
                if (application != null && !application.equals(cr.getApplication()))
                    continue;

                crt.setData(row, CR_NAME_COL, cr.getName());
                crt.setData(row, CR_APP_COL, cr.getApplication());
                crt.setData(row, CR_MODULE_COL, cr.getModule());
                row++;
            }
        }

        Navigation nav = (uiEntryLink == null) ? null : Navigation
            .toPage(ContextRootPages.ContextRootsPage.class, uiEntryLink);
        Button cb = vp.add(new Button("Configure", nav));

        if (nav == null)
        {
            cb.setEnabled(false);
            cb.setToolTip("Administrative Router is not running");
        }
    }

    private void createWebServiceTable(Page page, String application)
    {
        // Unlike the router and context root sections, this table is added directly to the page
        // and always appears, even when no endpoint matches.
        WidgetTable wst = page.add(new WidgetTable());
        wst.setTitle("Web Services");
        wst.setHeader(WS_APPLICATION_COL, "Application");
        wst.setHeader(WS_MODULE_COL, "Module");
        wst.setHeader(WS_CONTEXTROOT_COL, "Context Root");
        wst.setHeader(WS_PATH_COL, "Path");
        wst.setHeader(WS_DOWNLOAD_COL, "WSDL");

        // Each key set describes one registered web service endpoint proxy; its "key" entry holds
        // a module key string and its "path" entry holds the endpoint path.
        KeySet[] listKeys = Node.getRegistry().listKeys(WebserviceEndpointProxy.class);

        int row = 0;
        for (KeySet ks : listKeys)
        {
            // Only the first value of the "key" entry is used; it is parsed into a ModuleKey so
            // that its application and module names can drive filtering and the display columns.
            String moduleKey = ks.getValues("key")[0];
            ModuleKey key = ModuleKey.fromString(moduleKey);
            if (application == null || application.equals(key.getApplicationName()))
            {
                String path = ks.getValues("path")[0];
                wst.setData(row, WS_APPLICATION_COL, key.getApplicationName());
                wst.setData(row, WS_MODULE_COL, key.getModuleName());
                // Resolved through the runtime context roots; the cell gets null when no context
                // root matches this application and module.
                wst.setData(row, WS_CONTEXTROOT_COL, getContextRoot(key));

                // Both links carry the raw module key string and path, so the target can rebuild
                // the same registry key expression; the View link opens in a new window.
                Link viewWSDLLink = new Link("View", WsdlViewPage.createNavigation(moduleKey, path));
                viewWSDLLink.setOpenInNewWindow(true);
                Link downloadWSDLLink = new Link("Download", WsdlDownload.createDownload(moduleKey, path));
                HorizontalPanel WSDL = new HorizontalPanel(new Widget[]{viewWSDLLink, downloadWSDLLink});

                wst.setData(row, WS_PATH_COL, path);
                wst.setData(row, WS_DOWNLOAD_COL, WSDL);

                row++;
            }
        }
    }

    private void createWebAppTable(Page page, String application)
    {
        // The section appears only when the applications map yields info for the requested name;
        // otherwise nothing is added to the page.
        Config.ConfigAppInfo info = Configuration.getApplications().get(application);
        if (info != null)
        {
            WidgetTable wat = page.add(new WidgetTable());
            wat.setTitle("Web Applications");
            wat.setHeader(WA_MODULE_COL, "Module");
            wat.setHeader(WA_CONTEXTROOT_COL, "Context Root");
            wat.setHeader(WA_WEBAPPNAME_COL, "Name");
            wat.setHeader(WA_SESSIONAFFINITY_COL, "Session Affinity");
            wat.setHeader(WA_DISTRIBUTEDSESSIONS_COL, "Distributed Sessions");

            int row = 0;

            // Only module definitions that have a web app produce a row, and the row counter keeps
            // those rows contiguous.
            for (IModuleDefinition md : info.model.getModuleDefinitions())
            {
                IWebApp webApp = md.getWebApp();
                if (webApp != null)
                {
                    wat.setData(row, WA_MODULE_COL, md.getTypeName());
                    // Looked up by the application parameter and the module's type name, the same
                    // pair that the web service rows take from the module key.
                    wat.setData(row, WA_CONTEXTROOT_COL, getContextRoot(application, md.getTypeName()));
                    wat.setData(row, WA_WEBAPPNAME_COL, webApp.getName());
                    // The boolean settings are shown as centered check images rather than text.
                    wat.setData(row, WA_SESSIONAFFINITY_COL, webApp.getSessionAffinity()
                        ? Image.Images.CHECK_TRUE16.getImage() : Image.Images.CHECK_FALSE16.getImage(), 1,
                        Container.HAlign.CENTER, Container.VAlign.CENTER);
                    wat.setData(row, WA_DISTRIBUTEDSESSIONS_COL, webApp.getDistributedSessions()
                        ? Image.Images.CHECK_TRUE16.getImage() : Image.Images.CHECK_FALSE16.getImage(), 1,
                        Container.HAlign.CENTER, Container.VAlign.CENTER);
                    row++;
                }
            }
        }
    }

    /**
     * Streams an endpoint's WSDL as a download, addressed by the module key and path parameters
     * written by createDownload.
     */
    public static class WsdlDownload
        implements StreamProvider
        {

        public DownloadData getStreamData(UIRequest request)
        {
            DownloadDataImpl result = null;

            String moduleKey = request.getParameter(MODULEKEY_PARAM);
            String path = request.getParameter(PATH_PARAM);
            // Rebuilds the same key expression as WsdlViewPage.getPage, so both links reach the
            // same proxy.
            KeyExpr keyExpr = WebserviceEndpointProxy.Keys.createKeyExpr(ModuleKey.fromString(moduleKey), path);
            WebserviceEndpointProxy proxy = Node.getRegistry().getProxy(WebserviceEndpointProxy.class, keyExpr);
            if (proxy != null)
            {
                InputStream wsdlStream = null;
                try
                {
                    // Any exception from the proxy becomes a UIException that carries the
                    // exception's text; a missing proxy or a null stream leaves result null
                    // instead.
                    wsdlStream = proxy.getWSDL();
                }
                catch (Exception ignore)
                {
                    throw new UIException("Error", "WSDL not available: " + ignore);
                }

                if (wsdlStream != null)
                {
                    result = new DownloadDataImpl();
                    // The file name appends ".wsdl" to the path, so a path "orders" downloads as
                    // "orders.wsdl", sent as UTF-8 text.
                    result.setName(path + ".wsdl");
                    result.setTextEncoding("UTF-8");
                    result.setContentType("text");
                    // The open stream is handed to the download data without being closed here.
                    result.setStream(wsdlStream);
                }
            }
            return result;
        }

        /**
         * Builds the download navigation with the module key and path that getStreamData reads
         * back.
         */
        public static Navigation createDownload(String moduleKey, String path)
        {
            return Navigation.toDownload(WsdlDownload.class, new Param(MODULEKEY_PARAM, moduleKey), new Param(PATH_PARAM, path));
        }
    }

    /**
     * Splits the module key into its application and module names for the lookup below.
     */
    private String getContextRoot(ModuleKey key)
    {
        return getContextRoot(key.getApplicationName(), key.getModuleName());
    }

    /**
     * Scans the runtime context roots in order and returns the name of the first one whose
     * application and module both equal the given names, or null when none matches.
     */
    private String getContextRoot(String appName, String moduleName)
    {
        Collection<IContextRoot> contextRoots = Configuration.getRuntime().getContextRoots();
        for (IContextRoot ct : contextRoots)
        {
            if (ct.getApplication().equals(appName) && ct.getModule().equals(moduleName))
            {
                return ct.getName();
            }
        }
        return null;
    }

    /**
     * Shows an endpoint's WSDL as text in a read-only page opened from the View link.
     */
    public static class WsdlViewPage
        implements PageProvider
        {

        public static Navigation createNavigation(String moduleKey, String path)
        {
            return Navigation.toPage(WsdlViewPage.class, new Param(MODULEKEY_PARAM, moduleKey), new Param(PATH_PARAM, path));
        }

        public Page getPage(UIRequest request, UIResponse response)
        {
            // The module key is fetched as a required parameter, while the path is read as an
            // optional one.
            String moduleKey = request.getRequiredParameter(MODULEKEY_PARAM);
            String path = request.getParameter(PATH_PARAM);
            KeyExpr keyExpr = WebserviceEndpointProxy.Keys.createKeyExpr(ModuleKey.fromString(moduleKey), path);
            // The page title is the path with ".wsdl" appended, the same name the download uses.
            Page page = new Page(path + ".wsdl");

            StringBuilder builder = new StringBuilder();
            WebserviceEndpointProxy proxy = Node.getRegistry().getProxy(WebserviceEndpointProxy.class, keyExpr);

            if (proxy != null)
            {
                InputStream wsdlStream = null;
                try
                {
                    wsdlStream = proxy.getWSDL();
                }
                catch (Exception ignore)
                {
                    throw new UIException("Error", "WSDL not available: " + ignore);
                }

                if (wsdlStream != null)
                {
                    try
                    {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(wsdlStream, "UTF-8"));
                        // Reads the WSDL line by line and appends '\n' after each line, so line
                        // endings become '\n' and the text always ends with a newline.
                        for (String line = reader.readLine(); line != null; line = reader.readLine())
                        {
                            builder.append(line);
                            builder.append('\n');
                        }
                        // Closing happens only after a full read; an IOException is swallowed, and
                        // the page then shows whatever text was read before it.
                        reader.close();
                        wsdlStream.close();
                    }
                    catch (IOException ignore)
                    {
                    }
                }
            }
            // With no proxy or a null stream, the text area is empty; monospacing and disabled
            // word wrap keep the XML layout intact.
            TextArea ta = page.add(new TextArea(builder.toString()));
            ta.setFilterEnabled(true);
            ta.setMonospaced(true);
            ta.setWordWrap(false);
            return page;
        }
    }
}
