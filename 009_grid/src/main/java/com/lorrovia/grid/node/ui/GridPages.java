/*
 * Builds the grid-wide management web pages and the actions behind their buttons and links. Pages
 * render widget trees such as tables, menus and labels. They show grid and host status, agent
 * details, network measurements, connection dispatchers and handlers, proxies, sessions and the
 * configuration XML. Most data comes from proxies obtained from Node.getRegistry(). For broadcast
 * proxies, a ResponseHandler is installed before the call and appends each node's reply to a local
 * list, so nodes that fail simply add no rows. Pages are reached through static createNavigation
 * factories that carry request parameters. Action handlers read the same parameter names back,
 * then change registry state such as offline rules, dispatcher suspension, log levels or module
 * lifecycle.
 */
package com.lorrovia.grid.node.ui;

import com.lorrovia.grid.Version;
import com.lorrovia.grid.agent.GridAgentDiagnosticsProxy;
import com.lorrovia.grid.agent.GridAgentDiagnosticsProxy.NoEntityOnTargetException;
import com.lorrovia.grid.agent.GridAgentLogProxy;
import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeInfoProxy;
import com.lorrovia.grid.node.application.ApplicationControlProxy;
import com.lorrovia.grid.node.application.ModuleControlProxy;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.node.properties.PropertiesPages;
import com.lorrovia.grid.node.ui.framework.DownloadDataImpl;
import com.lorrovia.grid.node.ui.framework.GridNavigationPage;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.node.ui.util.Settings;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyContext;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ProxyTimeoutException;
import com.lorrovia.grid.proxy.ResponseHandler;
import com.lorrovia.grid.proxy.access.GridPrincipal;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.proxy.access.SessionControllerImpl;
import com.lorrovia.grid.proxy.access.SessionId;
import com.lorrovia.grid.proxy.access.SessionUtils;
import com.lorrovia.grid.proxy.adapter.ConnectionAdapterControlProxy;
import com.lorrovia.grid.proxy.adapter.ConnectionAdapterControlProxy.AdapterInfo;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherImpl;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherProxy;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherProxy.ConnectionDispatcherInfo;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherProxy.ConnectionInfo;
import com.lorrovia.grid.registry.OfflineCentral;
import com.lorrovia.grid.registry.OfflineCentral.OfflineType;
import com.lorrovia.grid.ui.Factory.LinkMenuBuilder;
import com.lorrovia.grid.ui.Pair;
import com.lorrovia.grid.ui.framework.ActionHandler;
import com.lorrovia.grid.ui.framework.DialogProvider;
import com.lorrovia.grid.ui.framework.DownloadData;
import com.lorrovia.grid.ui.framework.NavigationPage;
import com.lorrovia.grid.ui.framework.StreamProvider;
import com.lorrovia.grid.ui.framework.UIException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.framework.UIEntryLink;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.CheckBox;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;
import com.lorrovia.grid.ui.meta.widget.TextArea;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.WidgetTable.RowHighlight;
import com.lorrovia.grid.ui.meta.widget.WidgetTable.SortType;
import com.lorrovia.grid.ui.meta.widget.WidgetTablePaging;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Container.HAlign;
import com.lorrovia.grid.ui.meta.widget.iface.InputParam;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.Style;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.TextStyle;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;
import com.lorrovia.grid.util.jna.NativeUtils;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.logging.GridLoggerControlProxy;
import com.lorrovia.grid.util.misc.Formatting;
import com.lorrovia.grid.util.misc.Formatting.Precision;
import com.lorrovia.grid.util.misc.UnicodeStreamReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Serves only as a namespace for the nested page, dialog and action classes and a few shared
 * static helpers; the private constructor keeps it from being instantiated.
 */
public class GridPages {
    private GridPages() {
    }

    /**
     * Top page of the chain: it passes null where the other pages pass the page they sit under,
     * and GridPage, DefaultAgentPage and AdvancedPage all name a DefaultPage there. It shows the
     * topology, a task menu and one line per application with its offline state.
     */
    public static class DefaultPage extends GridNavigationPage {
        public DefaultPage() {
            super(null, true);
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {

            // Add topology
            Set<String> apps = TopologyView.addTopology(page, request);


            // Add tasks

            LinkMenuBuilder menuBuilder = new LinkMenuBuilder(LinkMenuBuilder.MenuType.TopLevelMenuBullet);

            menuBuilder.addItem("Logging", "Overview of grid logs and logging levels", Logging.LoggingPage.createNavigation());
            menuBuilder.addItem("Advanced", "Advanced information and options", AdvancedPage.createNavigation());

            // Add applications

            VerticalPanel directAppLinkPanel = new VerticalPanel();
            directAppLinkPanel.setPadding(false);
            directAppLinkPanel.setSpacing(false);

             // Each application line is an arrow image followed by a panel holding a bold link to
             // the application page, an optional OFFLINE marker and an optional link to its
             // management pages.
             for (String appName : apps) {

                 HorizontalPanel appPanel = new HorizontalPanel();
                 appPanel.setPadding(false);
                 appPanel.setSpacing(true);

                 directAppLinkPanel.add(new HorizontalPanel(Image.Images.ARROW_BENT16.getImage(), appPanel));

                 appPanel.add(new Link(new Label(appName, StyledText.Style.BOLD), AppPages.ApplicationPage.createNavigation(appName)));

                 // The check with a null host is tried first; when it reports offline, the plain
                 // OFFLINE label is shown and the per-host scan below is skipped entirely.
                 if (Node.getRegistry().isApplicationOffline(appName, null, null, false)) {
                    appPanel.add(new Label("OFFLINE", StyledText.Category.WARNING));
                } else {
                    // The application is not offline on the grid level, but is it offline on the host level?

                    StringBuilder sb = null;
                    // oc counts the hosts on which the application reports offline, and sb
                    // collects their names separated by ", "; sb stays null when no host matched,
                    // which is what the test after the loop relies on.
                    int oc = 0;

                    Collection<IHost> hosts = Configuration.getTopology().getHosts();

                    for (IHost host : hosts) {
                        if (Node.getRegistry().isApplicationOffline(appName, host.getName(), null, false)) {

                            if (sb == null) {
                                sb = new StringBuilder();
                            } else {
                                sb.append(", ");
                            }

                            sb.append(host.getName());

                            oc++;
                        }
                    }

                    if (sb != null) { // The application is offline on at least one host

                        // With three configured hosts and the application offline on h1 and h2, oc
                        // is 2, so the label reads "OFFLINE (PARTIAL)" with the tooltip
                        // "Application is offline on h1, h2"; offline on all three gives a plain
                        // "OFFLINE" and no tooltip.
                        final Label l = appPanel.add(new Label("OFFLINE" + (oc == hosts.size() ? "" : " (PARTIAL)"), StyledText.Category.WARNING));
                        if (oc != hosts.size()) {
                            l.setToolTip("Application is offline on " + sb.toString());
                        }
                    }
                }

                // The management link appears only when a global UI entry link is registered for
                // the application name; otherwise the line ends after the offline marker.
                UIEntryLink globalUIEntryLink = UI.getGlobalUIEntryLink(appName);
                 if (globalUIEntryLink != null) {
                     appPanel.add(new Link(new Label("Management Pages"), new Navigation(null, globalUIEntryLink)));
                 }
             }

            LinkMenuBuilder appMenuBuilder = new LinkMenuBuilder(LinkMenuBuilder.MenuType.TopLevelMenuBullet);
            // The panel of application lines is handed to the menu item as extra content, so the
            // lines appear under the "Applications" entry rather than as separate menu items.
            appMenuBuilder.addItem("Applications", "Overview of applications currently in the grid", AppPages.ApplicationsPage.createNavigation(), directAppLinkPanel);

            // The task menu and the application menu sit side by side, both aligned to the top so
            // their first entries line up.
            HorizontalPanel hp = new HorizontalPanel(true, false);
            hp.add(menuBuilder.createMenuPanel(), Container.VAlign.TOP);
            hp.add(appMenuBuilder.createMenuPanel(), Container.VAlign.TOP);

            page.add(hp);


        }

        @Override
        public String getNavigationName(UIRequest request) {
            return "Grid: " + Node.getRegistry().getGridName();
        }
    }

    /**
     * The dialog's confirm action takes Params that wrap the text field and check box themselves,
     * so SettingsAction receives the values entered in the dialog, not the initial ones.
     */
    public static class SettingsDialog implements DialogProvider {
        @Override
        public Dialog getDialog(UIRequest request, UIResponse response) {
            Dialog dialog = new Dialog("Settings");
            dialog.setPadding(false);
            dialog.setSpacing(false);

            VerticalPanel vp = dialog.add(new VerticalPanel(true, false), Panel.LayoutData.HORIZONTAL_CENTER);

            vp.add(new Label("Global Settings", StyledText.Style.BOLD), Container.HAlign.CENTER);

            vp.add(new Label(""));

            HorizontalPanel hp = vp.add(new HorizontalPanel(new Label("Paging Table Row Count")));
            hp.setSpacing(true);
            // The field starts at the current paging row count from Settings and is limited to 20
            // through 100, the range the italic label beside it states.
            TextField pagingRowCount = hp.add(TextField.createNumeric(Settings.getPagingRowCount(), 20L, 100L, 4));
            hp.add(new Label("(20-100)", StyledText.Style.ITALIC));

            // The check box starts from the "DevOptions" session variable, defaulting to
            // unchecked; SettingsAction writes that same variable, so the dialog reopens with the
            // last confirmed choice.
            CheckBox showDevOpts = new CheckBox("Show Developer Options", request.getSessionVariableBool("DevOptions", false));
            vp.add(showDevOpts, Container.HAlign.CENTER);

            // Confirming stays on the current page and runs SettingsAction with the two
            // widget-bound parameters; cancelling just closes the dialog with the text set below.
            dialog.addDialogConfirm(
                    "OK",
                    Navigation.toSame(),
                    new Action(SettingsAction.class, new Param("ShowDevOptions", showDevOpts), new Param("PagingRowCount", pagingRowCount))
            );
            dialog.setDialogCancelText("Cancel");


            return dialog;
        }
    }

    public static class SettingsAction implements ActionHandler {
        @Override
        public void performAction(UIRequest request, UIResponse response) {
            // Parameter names here must match those in SettingsDialog; the values are stored as
            // received, without any check on the paging range.
            response.setSessionVariable("DevOptions", request.getActionParameter("ShowDevOptions"), true);
            response.setSessionVariable("PagingRowCount", request.getActionParameter("PagingRowCount"), true);
        }
    }


    /**
     * Renders one status table: grid name with a stop button, grid status with an online or
     * offline toggle, then one row per configured host.
     */
    public static class GridPage extends GridNavigationPage {
        public GridPage() {
            super(new DefaultPage(), true);
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {

            // This one flag decides both the status label and which toggle button is built below,
            // so the two never disagree within one rendering.
            boolean gridOffline = Node.getRegistry().isGridOffline();

            String status = "OK";
            TextStyle statusStyle = TextStyle.Normal;

            if (gridOffline) {
                status = "OFFLINE";
                statusStyle = TextStyle.Warning;
            }

            VerticalPanel vp = page.add(new VerticalPanel("Grid Status", true));
            vp.setPadding(true);
            vp.setSpacing(true);

            int row = 0;

            WidgetTable wt = vp.add(new WidgetTable(false, false));
            wt.setSpacing(true);

            wt.setColumnAlignment(0, HAlign.RIGHT);
            wt.setColumnAlignment(2, HAlign.CENTER);
            wt.setColumnAlignment(3, HAlign.CENTER);

            // The post-increment puts the name row at row 0 and leaves row at 1 for the status
            // row, which is then filled in two steps: labels first, the toggle button afterwards.
            wt.setDataRow(row++, 0,
                    new Label("Name", Style.BOLD),
                    new Label(Node.getRegistry().getGridName()),
                    new Button(Image.Images.STOP10.getImage(), "Stop...", null, Navigation.toDialog(TopologyView.StopGridDialog.class))
            );
            wt.setDataRow(row, 0,
                    new Label("Status", Style.BOLD),
                    new Label(status, statusStyle)
            );

            Button button;

            // Both buttons return to this same page, so after the action runs the table is built
            // again and shows the new state. Taking the grid online removes a grid-type offline
            // rule; taking it offline adds one.
            if (gridOffline) {
                button = new Button(Image.Images.RESUME10.getImage(), "Take Online", null, Navigation.toSame(), RemoveOfflineAction.createAction(OfflineType.createGrid()));
            } else {
                button = new Button(Image.Images.PAUSE10.getImage(), "Take Offline", null, Navigation.toSame(), AddOfflineRuleAction.createGridOffLineAction());
            }

            button.setAffectHistory(false);

            // The button goes into column 2 of the status row, which was set to centered alignment
            // above, next to the status label in column 1.
            wt.setData(row, 2, button);

            row++;

            // The section title sits in column 0 and the column headers start at column 1 of the
            // same row, so every host row below uses columns 1 through 4.
            wt.setDataRow(row, 0, new Label("Configured Hosts", Style.BOLD));
            wt.setDataRow(row, 1, new Label("Name", Style.BOLD), new Label("Status", Style.BOLD), new Label("Type", Style.BOLD), new Label("Address", Style.BOLD));
            row++;

            for (IHost host : Configuration.getTopology().getHosts()) {
                wt.setData(row, 1, new Link(new Label(host.getName()), HostPage.createNavigation(host.getName())));

                boolean hostExplicitlyOffLine = Node.getRegistry().isHostOffline(host.getName(), false);

                status = "OK";
                statusStyle = TextStyle.Normal;

                if (hostExplicitlyOffLine) {
                    status = "OFFLINE";
                    statusStyle = TextStyle.Warning;
                }

                // A missing agent proxy is checked after the offline flag, so DOWN overrides
                // OFFLINE. A transient host that is down is shown as a warning, while a resident
                // host that is down is shown as an error.
                final GridAgentProxy gap = Node.getRegistry().getProxy(GridAgentProxy.class, host.getName());
                if (gap == null) {
                    status = "DOWN";
                    statusStyle = ModelUtil.isTransientHost(host) ? TextStyle.Warning : TextStyle.Error;
                }

                wt.setData(row, 2, new Label(status, statusStyle));
                wt.setData(row, 3, new Label(ModelUtil.isTransientHost(host) ? "TRANSIENT" : "RESIDENT"));

                wt.setData(row, 4, new Label(host.getAddress()));

                row++;
            }


        }

        @Override
        public String getNavigationName(UIRequest request) {
            return "Status";
        }
    }


    /**
     * Shows one host's agent: a status block filled from a single status call, then a menu leading
     * to its log and advanced pages. The host name comes from the required "host" parameter.
     */
    public static class DefaultAgentPage extends GridNavigationPage {
        public DefaultAgentPage() {
            super(new DefaultPage(), true, "host");
        }

        @Override
        public void addContent(Page p, UIRequest request, UIResponse response) {

            final String hostName = request.getRequiredParameter("host");
            final IHost h = ModelUtil.getHost(Configuration.getTopology(), hostName);

            String type = "Agent";
            // The id starts as address:port from the topology and stays null when the host is not
            // in the topology, in which case no pid is appended later.
            String id = h != null ? (h.getAddress() + ":" + h.getGridAgentPort()) : null;
            String upTime = null;

            // -1 and null act as "unknown" placeholders handed to NodePages.addStatus when the
            // agent is down or the status call fails.
            long errorCount = -1, warnCount = -1;
            NodeInfoProxy.MemoryInfo heapTotal = null;
            NativeUtils.ProcessMemoryStatus pms = null;

            GridAgentProxy proxy = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);

            int pid = -1;
            if (proxy == null) {
                final boolean trans = ModelUtil.isTransientHost(h);
                p.add(new HorizontalPanel(Image.Images.WARNING16.getImage(), new Label("The agent on host " + hostName + " is currently down" + (trans ? " (host is transient)" : ""))));
            } else {
                try {
                    // A single status call supplies every runtime figure shown. If it throws a
                    // ProxyException, all placeholders keep their defaults and the page still
                    // renders.
                    GridAgentProxy.GridAgentStatus gas = proxy.getStatus(true);

                    if (id != null) {
                        // For example, "address:7000" becomes "address:7000-4711" when the agent
                        // reports pid 4711.
                        id += ("-" + gas.pid);
                    }

                    upTime = Formatting.millisToText(gas.upTime, Precision.SECONDS);

                    errorCount = gas.loggerErrorCount;
                    warnCount = gas.loggerWarnCount;

                    heapTotal = gas.totalHeap;

                    pms = gas.pms;

                    // A pid of 0 is treated as unknown, so pid stays -1 for addStatus.
                    if (gas.pid != 0) {
                        pid = gas.pid;
                    }

                } catch (ProxyException e) {
                    // Skip it
                }
            }

            NodePages.addStatus(request, p, type, hostName, id, upTime, null, errorCount, warnCount, -1L, heapTotal, null, pms, pid, null);

            HorizontalPanel hp = p.add(new HorizontalPanel(true, false));
            final LinkMenuBuilder menuBuilder = new LinkMenuBuilder(LinkMenuBuilder.MenuType.TopLevelMenuBullet);

            menuBuilder.addItem("Logging", "View agent log and set log levels", Logging.AgentLogPage.createNavigation(hostName));

            menuBuilder.addItem("Advanced", "Advanced information and options", AdvancedAgentPage.createNavigation(hostName));

            hp.add(menuBuilder.createMenuPanel(), Container.VAlign.TOP);
        }

        @Override
        public String getNavigationName(UIRequest request) {
            final String hostName = request.getRequiredParameter("host");
            return "Agent " + hostName;
        }

        public static Navigation createNavigation(String host) {
            return Navigation.toPage(DefaultAgentPage.class, new Param("host", host));
        }
    }


    /**
     * Menu page under an agent's page, linking to that agent's properties and thread pages; the
     * host comes from the "host" parameter and is carried into both links.
     */
    public static class AdvancedAgentPage extends GridNavigationPage {
        public AdvancedAgentPage() {
            super(new DefaultAgentPage(), true, "host");
        }

        public static Navigation createNavigation(String host) {
            return Navigation.toPage(AdvancedAgentPage.class, new Param("host", host));
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {
            final String hostName = request.getRequiredParameter("host");

            final LinkMenuBuilder menuBuilder = new LinkMenuBuilder(LinkMenuBuilder.MenuType.TopLevelMenuBullet);

            menuBuilder.addItem("Properties", "View properties for this agent", PropertiesPages.AgentPropertiesPage.createNavigation(hostName));

            menuBuilder.addItem("Threads", "Overview of all threads running in this agent", NodePages.AgentThreadPage.createNavigation(hostName));

            page.add(menuBuilder.createMenuPanel());

        }

        @Override
        public String getTitle(UIRequest request) {
            return "Advanced - Agent " + request.getRequiredParameter("host");
        }

        @Override
        public String getNavigationName(UIRequest request) {
            return "Advanced";
        }
    }


    /**
     * Menu page under the default page that gathers the grid-wide diagnostic and information
     * pages; every entry is a navigation built by that page's own factory.
     */
    public static class AdvancedPage extends GridNavigationPage {
        public AdvancedPage() {
            super(new DefaultPage(), true);
        }

        public static Navigation createNavigation() {
            return Navigation.toPage(AdvancedPage.class);
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {

            final LinkMenuBuilder menuBuilder = new LinkMenuBuilder(LinkMenuBuilder.MenuType.TopLevelMenuBullet);

            menuBuilder.addItem("Configuration", "View the grid configuration", ConfigurationPage.createNavigation());
            menuBuilder.addItem("Sessions", "Get detailed information about logged in sessions", SessionPage.createNavigation());
            menuBuilder.addItem("Client Connections", "Overview of clients connected to this grid", ClientConnectionPage.createNavigation());
            menuBuilder.addItem("Connection Dispatchers", "Overview of all connection dispatchers configured for this grid", ConnectionDispatchersPage.createNavigation(false));
            menuBuilder.addItem("Proxies", "Overview of all proxies registered in the grid", ProxyPage.createNavigation());
            menuBuilder.addItem("Web Components", "Overview of all web components registered in the grid", WebComponentsPage.createNavigation(null));
            menuBuilder.addItem("Network Diagnostics", "Measure network latency and throughput", NetworkPage.createNavigation());
            menuBuilder.addItem("About", "View the about page", AboutPage.createNavigation());

            page.add(menuBuilder.createMenuPanel());

        }

        @Override
        public String getNavigationName(UIRequest request) {
            return "Advanced";
        }
    }


    /**
     * Has two modes: when the request carries a ResultStatus parameter it first shows a
     * client-to-grid measurement result, and in every case it offers the buttons to start the
     * client-to-grid and grid-internal measurements.
     */
    public static class NetworkPage extends GridNavigationPage {
        /**
         * Key under which StartNetworkTestAction posts its attention message.
         */
        public static final String ATTENTION_KEY = "@NETWORK_LATENCY_AND_THROUGHPUT@";

        public NetworkPage() {
            super(new AdvancedPage(), true);
        }

        public static Navigation createNavigation() {
            return Navigation.toPage(NetworkPage.class);
        }

        /**
         * Request parameter names from which the result section reads one measurement; all values
         * arrive as strings and are parsed below.
         */
        public static final String ROUTED_TRAFFIC = "RoutedTraffic";
        public static final String RESULT_STATUS = "ResultStatus";
        public static final String LATENCY_NANOS = "LatencyNanos";
        public static final String UPLOAD_SPEED = "UploadSpeed";
        public static final String DOWNLOAD_SPEED = "DownloadSpeed";
        public static final String CLIENT_ENDPOINT = "ClientEndpoint";
        public static final String SERVER_ENDPOINT = "ServerEndpoint";

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {

            final String resultStatus = request.getParameter(RESULT_STATUS);

            boolean restart = false;

            // Only the presence of ResultStatus is tested; its value is not read.
            if (resultStatus != null) {

                // Result

                final String latencyNanos = request.getParameter(LATENCY_NANOS);

                // restart becomes true only when a latency value is present, which changes the
                // start button's caption from "Start..." to "Restart...".
                if (latencyNanos != null) {
                    restart = true;

                    final boolean routed = request.getParameterBool(ROUTED_TRAFFIC, false);

                    final String uploadSpeed = request.getParameter(UPLOAD_SPEED);
                    final String downloadSpeed = request.getParameter(DOWNLOAD_SPEED);

                    String cep = request.getParameter(CLIENT_ENDPOINT);

                    // Without an explicit client endpoint, the caller's socket address is shown as
                    // its IP text.
                    if (cep == null) {
                        cep = ProxyContext.get().getCaller().getAddress().getAddress().getHostAddress();
                    }

                    page.add("Network Traffic Measurement Result", TextStyle.BigBold);

                    page.add(new HorizontalPanel(new Label("Client Endpoint", Style.BOLD), new Label(cep)));

                    String sep = request.getParameter(SERVER_ENDPOINT);
                    page.add(new HorizontalPanel(new Label("Server Endpoint", Style.BOLD), new Label(sep)));

                    // The parsed value is divided by 1000 and labelled "us"; for example 2500000
                    // gives 2500, which is at least 1000 and so is shown as "2 ms".
                    long latencyMicros = Long.parseLong(latencyNanos, 10);
                    long latency = latencyMicros / 1000;

                    String l = latency + " us";

                    if (latency >= 1000) {
                        l = latency / 1000 + " ms";
                    }

                    // One shared label is used for each figure whose value is exactly -1.
                    final Label failed = new Label("TIMED OUT", Style.ITALIC);

                    // An asterisk on the Latency label refers to the router footnote added at the
                    // end of the result when traffic was routed.
                    page.add(new HorizontalPanel(new Label("Latency" + (routed ? "*" : ""), Style.BOLD), latencyMicros == -1 ? failed : new Label(l)));

                    long upload = Long.parseLong(uploadSpeed, 10);

                    String up = upload + " kbit/s";

                    // Values of at least 1024 are shown in Mbit/s using integer division: 5000
                    // becomes "4 Mbit/s", while 800 stays "800 kbit/s".
                    if (upload / 1024 > 0) {
                        upload /= 1024;
                        up = upload + " Mbit/s";
                    }

                    page.add(new HorizontalPanel(new Label("Upload Speed", Style.BOLD), upload == -1 ? failed : new Label(up)));

                    long download = Long.parseLong(downloadSpeed, 10);

                    String down = download + " kbit/s";

                    if (download / 1024 > 0) {
                        download /= 1024;
                        down = download + " Mbit/s";
                    }

                    page.add(new HorizontalPanel(new Label("Download Speed", Style.BOLD), download == -1 ? failed : new Label(down)));

                    if (routed) {
                        page.add(new Label("*) Connected through a router", StyledText.Style.ITALIC));
                    }

                } else {
                    page.add(new HorizontalPanel(Image.Images.WARNING16.getImage(), new Label("Measurement failed")));
                }

            }

            // The caption is assembled as "Res" or "S" followed by "tart Client to Grid
            // Measurement...".
            page.add(new HorizontalPanel(
                    new Button((restart ? "Res" : "S") + "tart Client to Grid Measurement...", Navigation.toSame(), new Action(StartNetworkTestAction.class)),
                    new Label("The test may need up to 30 seconds to complete", Style.ITALIC)
            ));

            int numHosts = Configuration.getTopology().getHosts().size();
            // The estimate is 30 seconds per host pair, with n(n+1)/2 pairs for n hosts; three
            // hosts give 6 pairs and thus 180 seconds.
            page.add(new HorizontalPanel(
                    new Button("Start Grid Internal Measurement...", Navigation.toPage(NetworkTestInternalPage.class), new Action(StartNetworkTestInternalAction.class)),
                    new Label("The test may need up to " + (30 * numHosts * (numHosts + 1) / 2) + " seconds to complete", Style.ITALIC)
            ));

            page.add(new HorizontalPanel(
                    Image.Images.INFORMATION16.getImage(),
                    new Label("Note that the accuracy of a measurement depends on current network utilization and server load", Style.ITALIC)
            ));

        }


        @Override
        public String getNavigationName(UIRequest request) {
            return "Network Diagnostics";
        }
    }

    /**
     * Runs no measurement; it only posts an attention message under NetworkPage.ATTENTION_KEY
     * stating that this viewer does not support network diagnostics.
     */
    public static class StartNetworkTestAction implements ActionHandler {
        @Override
        public void performAction(UIRequest request, UIResponse response) {

            response.setAttentionMessage(
                    NetworkPage.ATTENTION_KEY,
                    " Network diagnostics are not supported by this management page viewer"
            );

        }
    }

    /**
     * Renders either an introduction with a start button, or, when "dorun" is set, runs the
     * measurements synchronously while rendering and fills a table with one row per host pair,
     * reporting progress along the way.
     */
    public static class NetworkTestInternalPage extends GridNavigationPage {
        public NetworkTestInternalPage() {
            super(new NetworkPage(), true);
        }

        @Override
        public String getTitle(UIRequest request) {
            return "Grid Internal Traffic";
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {

            // "dorun" is placed into this same request's action-parameter map by
            // StartNetworkTestInternalAction, which both start buttons attach while navigating to
            // this page.
            boolean doRun = "true".equals(request.getActionParameters().get("dorun"));

            page.add("Grid Internal Network Traffic Measurement" + (doRun ? " Result" : ""), TextStyle.BigBold);
            VerticalPanel vp = page.add(new VerticalPanel(false, false));

            vp.add("* Cross-host speeds are measured between Grid Agents", TextStyle.Normal);
            vp.add("* Host-local speeds are measured from the Grid Agent to any other entity on the host", TextStyle.Normal);

            if (doRun) {

                // Build host pairs

                List<Pair<String,String>> pairs = new ArrayList<>();

                // Each host is paired with itself, for a host-local test, and with every later
                // host in the list, so there are n(n+1)/2 pairs and no pair appears in both
                // directions.
                List<IHost> hosts = new ArrayList<>(Configuration.getTopology().getHosts());

                for (int i = 0; i < hosts.size(); i++) {

                    // Host-local pair

                    pairs.add(new Pair<>(hosts.get(i).getName(), hosts.get(i).getName()));

                    for (int j = i + 1; j < hosts.size(); j++) {
                        pairs.add(new Pair<>(hosts.get(i).getName(), hosts.get(j).getName()));
                    }

                }

                // Remote pairs first (by source, then target host), local pairs last (by host name)

                Collections.sort(pairs, new Comparator<Pair<String, String>>() {
                    @Override
                    public int compare(Pair<String, String> o1, Pair<String, String> o2) {

                        // For hosts A and B the pairs (A,A), (A,B) and (B,B) sort to (A,B), (A,A),
                        // (B,B): remote pairs come first, then local ones by host name.
                        final boolean o1Local = o1.getFriend().equals(o1.getFoe());
                        final boolean o2Local = o2.getFriend().equals(o2.getFoe());

                        if (o1Local && o2Local) {
                            // Both local
                            return o1.getFriend().compareTo(o2.getFriend());

                        } else if (!o1Local && !o2Local) {
                            // Both remote
                            if (o1.getFriend().equals(o2.getFriend())) {
                                // If same source host, sort by target host
                                return o1.getFoe().compareTo(o2.getFoe());
                            } else {
                                return o1.getFriend().compareTo(o2.getFriend());
                            }
                        } else {
                            // When exactly one pair is local, that pair sorts after the remote
                            // one.
                            return o1Local ? 1 : -1;
                        }
                    }
                });

                WidgetTable wt = page.add(new WidgetTable(false, false));
                wt.setSpacing(true);
                wt.setHeaders("Source host", "Target host", "Latency", "Upload", "Download");

                final int LATENCY_COL = 2;
                final int UPLOAD_COL = 3;
                final int DOWNLOAD_COL = 4;

                int row = 0;

                double progress = 0;
                // Each pair takes three steps (latency, upload and download), so 6 pairs give an
                // increment of 100/18, about 5.56 percent per step.
                double progressInc = 100.0 / (pairs.size() * 3);

                for (Pair<String, String> pair : pairs) {

                    final String sourceHost = pair.getFriend();
                    final String targetHost = pair.getFoe();

                    wt.setData(row, 0, sourceHost, TextStyle.Bold);

                    String progressPair;

                    if (sourceHost.equals(targetHost)) {
                        progressPair = sourceHost + " (local)";
                        wt.setData(row, 1, "Local", TextStyle.SmallItalic);
                    } else {
                        progressPair = sourceHost + " - " + targetHost;
                        wt.setData(row, 1, targetHost, TextStyle.Bold);
                    }

                    // All three measurements for a pair are run by the source host's agent against
                    // the target host name.
                    final GridAgentDiagnosticsProxy dap = Node.getRegistry().getProxy(GridAgentDiagnosticsProxy.class, sourceHost);

                    if (dap == null) {

                        // The unavailable notice goes into the latency column, leaving the upload
                        // and download cells of that row empty.
                        wt.setData(row, LATENCY_COL, "Agent on " + sourceHost + " unavailable", TextStyle.Warning, -1);

                        response.writeProgress((int) progress, "Skipping unavailable host " + sourceHost);

                        // A skipped pair still advances progress by all three steps, so later
                        // pairs report the same percentages they would otherwise.
                        progress += (progressInc * 3);

                    } else {

                        // A 10-second timeout is set on this proxy before any of its three
                        // measurement calls.
                        ProxyClient.setTimeout(dap, 10000);

                        response.writeProgress((int) progress, "Testing latency " + progressPair);
                        progress += progressInc;

                        try {
                            long latency = dap.measureLatency(targetHost) / 1000; // Micros

                            // A negative result is turned into a ProxyTimeoutException, so it ends
                            // up in the "Timeout" branch just like a real timeout; the timeout
                            // catch comes before the general ProxyException catch so it gets its
                            // own label.
                            if (latency < 0) {
                                throw new ProxyTimeoutException();
                            }

                            String l = latency + " us";

                            if (latency >= 1000) {
                                l = latency / 1000 + " ms"; // Millis
                            }

                            wt.setData(row, LATENCY_COL, l);

                        } catch (ProxyTimeoutException pte) {
                            wt.setData(row, LATENCY_COL, "Timeout", TextStyle.Warning);
                        } catch (ProxyException pe) {
                            wt.setData(row, LATENCY_COL, "Exception", TextStyle.Warning);
                        } catch (NoEntityOnTargetException e) {
                            // NoEntityOnTargetException is shown as "Can not test" instead of
                            // being counted as a failure.
                            wt.setData(row, LATENCY_COL, "Can not test", TextStyle.Warning);
                        }

                        response.writeProgress((int) progress, "Testing upload " + progressPair);
                        progress += progressInc;

                        try {
                            // Same scheme as latency: a negative value means timeout, and values
                            // of at least 1024 kbit/s are shown as whole Mbit/s, for example 3000
                            // becomes "2 Mbit/s".
                            long upload = dap.measureUpload(targetHost);

                            if (upload < 0) {
                                throw new ProxyTimeoutException();
                            }

                            String up = upload + " kbit/s";

                            if (upload / 1024 > 0) {
                                upload /= 1024;
                                up = upload + " Mbit/s";
                            }
                            wt.setData(row, UPLOAD_COL, up);

                        } catch (ProxyTimeoutException pte) {
                            wt.setData(row, UPLOAD_COL, "Timeout", TextStyle.Warning);
                        } catch (ProxyException pe) {
                            wt.setData(row, UPLOAD_COL, "Exception", TextStyle.Warning);
                        } catch (NoEntityOnTargetException e) {
                            wt.setData(row, UPLOAD_COL, "Can not test", TextStyle.Warning);
                        }

                        response.writeProgress((int) progress, "Testing download " + progressPair);
                        progress += progressInc;

                        try {
                            // Download follows the same rules and labels as upload, written to the
                            // last column.
                            long download = dap.measureDownload(targetHost);

                            if (download < 0) {
                                throw new ProxyTimeoutException();
                            }

                            String down = download + " kbit/s";

                            if (download / 1024 > 0) {
                                download /= 1024;
                                down = download + " Mbit/s";
                            }
                            wt.setData(row, DOWNLOAD_COL, down);

                        } catch (ProxyTimeoutException pte) {
                            wt.setData(row, DOWNLOAD_COL, "Timeout", TextStyle.Warning);
                        } catch (ProxyException pe) {
                            wt.setData(row, DOWNLOAD_COL, "Exception", TextStyle.Warning);
                        } catch (NoEntityOnTargetException e) {
                            wt.setData(row, DOWNLOAD_COL, "Can not test", TextStyle.Warning);
                        }

                    }

                    row++;
                }

                // The final report is exactly 100, whatever the rounding of the accumulated
                // increments.
                response.writeProgress(100, "Done");

                // 30 seconds times the number of pairs equals the estimate used before the run,
                // for example 180 seconds for 6 pairs from 3 hosts.
                page.add(new HorizontalPanel(
                        new Button("Restart Grid Internal Measurement...", Navigation.toPage(NetworkTestInternalPage.class), new Action(StartNetworkTestInternalAction.class)),
                        new Label("The test may need up to " + (30 * pairs.size()) + " seconds to complete", Style.ITALIC)
                ));

            } else {

                int numHosts = Configuration.getTopology().getHosts().size();
                page.add(new HorizontalPanel(
                        new Button("Start Grid Internal Measurement...", Navigation.toPage(NetworkTestInternalPage.class), new Action(StartNetworkTestInternalAction.class)),
                        new Label("The test may need up to " + (30 * numHosts * (numHosts + 1) / 2) + " seconds to complete", Style.ITALIC)
                ));

            }

            page.add(new HorizontalPanel(
                    Image.Images.INFORMATION16.getImage(),
                    new Label("Note that the accuracy of a measurement depends on current network utilization and server load", Style.ITALIC)
            ));

        }


    }

    /**
     * Puts "dorun" into the request's action-parameter map; NetworkTestInternalPage.addContent
     * later reads it from that map to decide whether to measure.
     */
    public static class StartNetworkTestInternalAction implements ActionHandler {
        @Override
        public void performAction(UIRequest request, UIResponse response) {
            request.getActionParameters().put("dorun", "true");
        }
    }


    /**
     * Streams the log file of the agent named by "host". It returns null when no agent proxy
     * exists or when reading the file name, encoding or stream throws an IOException.
     */
    public static class AgentLogFileDownload implements StreamProvider {
        @Override
        public DownloadData getStreamData(UIRequest request) {

            String hostName = request.getRequiredParameter("host");

            final GridAgentLogProxy proxy = Node.getRegistry().getProxy(GridAgentLogProxy.class, hostName);

            if (proxy != null) {
                DownloadDataImpl dd = new DownloadDataImpl();

                try {
                    dd.setName(proxy.getLogFileName());
                    dd.setContentType("text");
                    dd.setTextEncoding(proxy.getLogFileEncoding());
                    // The remote log stream is wrapped in a ProxyInputStream before being handed
                    // to the download.
                    dd.setStream(new ProxyInputStream(proxy.getLogFileStream()));
                } catch (IOException ioe) {
                    return null;
                }

                return dd;
            } else {
                return null;
            }

        }
    }

    /**
     * Menu page for configuration. The configuration manager entry is a live link only when a
     * global UI entry link for "SYSTEM"/"Configuration" exists; otherwise it is shown disabled
     * with a hint.
     */
    public static class ConfigurationPage extends GridNavigationPage {
        public ConfigurationPage() {
            super(new AdvancedPage(), true);
        }

        public static Navigation createNavigation() {
            return Navigation.toPage(ConfigurationPage.class);
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {

            final LinkMenuBuilder menuBuilder = new LinkMenuBuilder(LinkMenuBuilder.MenuType.TopLevelMenuBullet);

            final UIEntryLink uiEntryLink = UI.getGlobalUIEntryLink("SYSTEM", "Configuration");
            if (uiEntryLink != null) {
                menuBuilder.addItem("Configuration Manager", "Manage the configuration", Navigation.toPage(null, uiEntryLink));
            } else {
                menuBuilder.addItem("Configuration Manager", "Manage the configuration (Administrative Router must be running)", null);
                // Index 0 is the manager entry, because it is always the first item added to this
                // menu.
                menuBuilder.setEntryEnabled(0, false);
            }
            menuBuilder.addItem("Topology", "View the configuration topology xml", GridTopologyXmlPage.createNavigation());
            menuBuilder.addItem("Runtime", "View the configuration runtime xml", GridRuntimeXmlPage.createNavigation());

            page.add(menuBuilder.createMenuPanel());

        }

        @Override
        public String getNavigationName(UIRequest request) {
            return "Configuration";
        }
    }

    /**
     * Lists connection dispatchers from all nodes. The "local" parameter only changes the
     * grid-wide flag and the parent page; the content is always built in grid-wide layout.
     */
    public static class ConnectionDispatchersPage extends GridNavigationPage {
        public ConnectionDispatchersPage() {
            super(new AdvancedPage(), true);
        }

        public static Navigation createNavigation(boolean local) {
            return Navigation.toPage(ConnectionDispatchersPage.class, new Param("local", local));
        }

        @Override
        public boolean isGridWide(UIRequest request) {
            // The grid-wide flag is the inverse of "local", which defaults to false, so a bare
            // navigation counts as grid-wide.
            return !request.getParameterBool("local", false);
        }

        @Override
        public NavigationPage getParent(UIRequest request) {
            if (isGridWide(request)) {
                return new AdvancedPage();
            } else {
                return new NodePages.ConnectionDispatchersPage();
            }
        }

        @Override
        public void addContent(Page p, UIRequest request, UIResponse response) {

            final List<ConnectionDispatcherInfo> list = new ArrayList<>();

            // Every node's reply arrives through the handler installed just below and is appended
            // to list. The handler must be set before getDispatcherInfos is called, because the
            // call's return value is not used.
            final ConnectionDispatcherProxy proxy = Node.getRegistry().getBroadcastProxy(ConnectionDispatcherProxy.class, true);

            ProxyClient.setResponseHandler(proxy, new ResponseHandler() {
                @Override
                public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe) {
                    // We improvise here and just do not care
                    return true;
                }

                @SuppressWarnings("unchecked")
                @Override
                public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {
                    ConnectionDispatcherInfo[] cds = (ConnectionDispatcherInfo[]) result;
                    if (cds != null) {
                        for (ConnectionDispatcherInfo cd : cds) {
                            list.add(cd);
                        }
                    }
                    return true;
                }
            });

            try {
                proxy.getDispatcherInfos(true);
            } catch (ProxyException ignore) {
                // We improvise here and just do not care
            }

            // Always false here, so the table includes the Router column and the group links go to
            // all nodes.
            addConnectionDispatchers(p, list, false);

        }

        /**
         * Renders sorted dispatchers grouped by application and name. Each group gets a
         * highlighted header row that keeps running totals and group-wide suspend and resume
         * links, followed by one row per node. With isLocal set, the Router column is left out.
         * The connection handler table and legend follow.
         */
        public static void addConnectionDispatchers(Page p, List<ConnectionDispatcherInfo> list, boolean isLocal) {


            // The header logic starts a new group whenever the application.name key changes, so
            // entries with the same key must be next to each other after this sort.
            Collections.sort(list);

            if (list.size() > 0) {

                final WidgetTable wt = new WidgetTable();
                wt.setTitle("Connection Dispatchers");

                // Shifts every column after Socket Address by one when the Router column is
                // present; for example, the Status column is index 2 locally and index 3
                // grid-wide.
                final int addRouterColumn = isLocal ? 0 : 1;

                if (isLocal) {
                    wt.setHeaders("Host", "Socket Address", "Status", "Up Time", "Connected", "Total", "Data Read", "Data Written");
                } else {
                    wt.setHeaders("Host", "Socket Address", "Router", "Status", "Up Time", "Connected", "Total", "Data Read", "Data Written");
                }

                wt.setColumnAlignment(2 + addRouterColumn, HAlign.CENTER);
                wt.setColumnAlignment(3 + addRouterColumn, HAlign.RIGHT);
                wt.setColumnAlignment(4 + addRouterColumn, HAlign.CENTER);
                wt.setColumnAlignment(5 + addRouterColumn, HAlign.CENTER);
                wt.setColumnAlignment(6 + addRouterColumn, HAlign.RIGHT);
                wt.setColumnAlignment(7 + addRouterColumn, HAlign.RIGHT);

                p.add(wt);

                // headerRow and the four totals belong to the current group and are reset whenever
                // a new group header is written.
                int row = 0;
                int headerRow = -1;
                int connected = 0;
                int total = 0;
                long read = 0;
                long written = 0;

                String lastKey = null;

                // lastState is the group's common suspended state, or null once members differ; it
                // decides which group links the header offers.
                Boolean lastState = null;


                for (ConnectionDispatcherInfo cd : list) {

                    JVM jvm = Node.getRegistry().findById(cd.getJVMId());

                    // Dispatchers whose JVM id the registry cannot resolve are skipped entirely:
                    // they get no row and do not count towards the totals.
                    if (jvm != null) {

                        String key = cd.getApplication() + "." + cd.getName();

                        // When the key changes, a header row is written with the name and
                        // description and highlighted, and the group's state and totals are reset
                        // before this dispatcher's own row.
                        if (!key.equals(lastKey)) {

                            lastKey = key;
                            lastState = cd.isSuspended();

                            headerRow = row;

                            connected = 0;
                            total = 0;
                            read = 0;
                            written = 0;

                            final HorizontalPanel hp = new HorizontalPanel(new Label(cd.getApplication() + "." + cd.getName(), TextStyle.Bold));
                            hp.add(new Label(cd.getDescription(), TextStyle.Italic));
                            wt.setData(row, 0, hp, -1);

                            wt.setRowHighlight(row, RowHighlight.WEAK);
                            row++;
                        }

                        wt.setData(row, 0, new HorizontalPanel(Image.Images.ARROW_BENT16.getImage(), new Label(jvm.getHostName())));

                        wt.setData(row, 1, Formatting.getConnectionString(cd.getAddress(), cd.getPort()));

                        if (!isLocal) {
                            // The router name becomes a link to that router's local dispatcher
                            // page only when a local UI entry link exists for its JVM; otherwise
                            // it is plain text.
                            final UIEntryLink entryLink = UI.getLocalUIEntryLinkForCurrentApplication(jvm);
                            if (entryLink != null) {
                                final Navigation toRouter = NodePages.ConnectionDispatchersPage.createNavigation().setEntryLink(entryLink);
                                wt.setData(row, 2, new Link(jvm.getNodeName(), toRouter));
                            } else {
                                wt.setData(row, 2, jvm.getNodeName());
                            }
                        }

                        // Not activated shows stopped; activated and suspended shows paused;
                        // activated and running shows processing when it has active connections,
                        // and running when it has none.
                        if (!cd.isActivated()) {
                            wt.setData(row, 2 + addRouterColumn, Image.Images.STOPPED16.getImage());
                        } else {
                            if (cd.isSuspended()) {
                                wt.setData(row, 2 + addRouterColumn, Image.Images.PAUSED16.getImage());
                            } else {
                                wt.setData(row, 2 + addRouterColumn, cd.getActiveConnectionCount() > 0 ? Image.Images.PROCESSING16.getImage() : Image.Images.RUNNING16.getImage());
                            }
                        }

                        wt.setData(row, 3 + addRouterColumn, cd.getUpTimeMillis() == 0 ? "" : Formatting.millisToText(cd.getUpTimeMillis(), Formatting.Precision.SECONDS));

                        // The connection count is blank for an inactive dispatcher but still links
                        // to the connections page, filtered to this application, dispatcher, port
                        // and host.
                        Link link = new Link(cd.isActivated() ? String.valueOf(cd.getActiveConnectionCount()) : "",
                                             ConnectionDispatcherConnectionsPage.createNavigation(jvm, cd.getApplication(), cd.getName(), cd.getPort(), jvm.getHostName()));

                        wt.setData(row, 4 + addRouterColumn, link);

                        wt.setData(row, 5 + addRouterColumn, String.valueOf(cd.getActiveTotal()));

                        // Zero or negative byte counts are left blank rather than shown as a size.
                        wt.setData(row, 6 + addRouterColumn, cd.getBytesRead() <= 0 ? "" : Formatting.byteSizeToText(cd.getBytesRead()));
                        wt.setData(row, 7 + addRouterColumn, cd.getBytesWritten() <= 0 ? "" : Formatting.byteSizeToText(cd.getBytesWritten()));


                        // Per-row Resume or Suspend links go into the column after Data Written,
                        // which has no header, and appear only for activated dispatchers.
                        if (cd.isActivated()) {
                            if (cd.isSuspended()) {
                                wt.setData(row, 8 + addRouterColumn, new Link("Resume",
                                                                              Navigation.toSame(),
                                                                              SuspendResumeCDAction.createResumeAction(cd.getApplication(), cd.getName(), cd.getPort(), jvm)));
                            } else {
                                wt.setData(row, 8 + addRouterColumn, new Link("Suspend",
                                                                              Navigation.toSame(),
                                                                              SuspendResumeCDAction.createSuspendAction(cd.getApplication(), cd.getName(), cd.getPort(), jvm)));
                            }
                        }

                        // Do we have some common suspension state for all dispatchers?
                        if (lastState != null && lastState != cd.isSuspended()) {
                            // Once a group member's state differs from the first member's,
                            // lastState stays null for the rest of that group.
                            lastState = null;
                        }


                        // headerRow is always at least 0 here, because the first resolved entry
                        // always writes a header. The totals are written to the header on every
                        // row, so it shows running sums that end at the group total: rows with 3
                        // and 2 connections show 3, then 5.
                        if (headerRow >= 0) {

                            connected += cd.getActiveConnectionCount();
                            total += cd.getActiveTotal();
                            read += cd.getBytesRead();
                            written += cd.getBytesWritten();

                            // The header link passes port -1 and a null host, so it is not
                            // narrowed to one port or host; it carries the JVM only in local mode.
                            wt.setData(headerRow, 4 + addRouterColumn, new Link(new Label(String.valueOf(connected), TextStyle.Bold),
                                                                      ConnectionDispatcherConnectionsPage.createNavigation(isLocal ? jvm : null, cd.getApplication(), cd.getName(), -1, null)));


                            // A zero total leaves the header cell empty rather than showing 0.
                            if (total != 0) wt.setData(headerRow, 5 + addRouterColumn, new Label(String.valueOf(total), TextStyle.Bold));
                            if (read != 0) wt.setData(headerRow, 6 + addRouterColumn, new Label(Formatting.byteSizeToText(read), TextStyle.Bold));
                            if (written != 0) wt.setData(headerRow, 7 + addRouterColumn, new Label(Formatting.byteSizeToText(written), TextStyle.Bold));

                            // The header's action panel is set again on every row of the group,
                            // using the shared state as it stands after that row.
                            final HorizontalPanel hp = wt.setData(headerRow, 8 + addRouterColumn, new HorizontalPanel(false, false));

                            // A null state offers both links, true offers only Resume, and false
                            // offers only Suspend. Both act on every node, because no JVM and no
                            // port are passed.
                            if (lastState == null || lastState) {
                                hp.add(new Link("Resume", Navigation.toSame(), SuspendResumeCDAction.createResumeAction(cd.getApplication(), cd.getName(), -1, null)));
                            }
                            if (lastState == null || !lastState) {
                                hp.add(new Link("Suspend", Navigation.toSame(), SuspendResumeCDAction.createSuspendAction(cd.getApplication(), cd.getName(), -1, null)));
                            }


                        }

                        row++;

                    }

                }

                // The handler table is built from the same sorted list, including entries whose
                // JVM could not be resolved above.
                addConnectionHandlerTable(p, list.toArray(new ConnectionDispatcherInfo[list.size()]));

            } else {
                // Reached only when the list is empty; the wording depends on whether the local
                // layout was requested.
                p.add("There are no connection dispatchers configured in this " + (isLocal ? "router" : "grid"));
            }
        }

        static void addConnectionHandlerTable(Page p, final ConnectionDispatcherInfo[] cds) {

            // The TreeMap is seeded only with the dispatcher names passed in, so handler groups
            // come out sorted by qualified name, and adapters for other names are dropped.
            final Map<String, List<AdapterInfo>> keys = new TreeMap<>();

            for (ConnectionDispatcherInfo cd : cds) {
                String key = ConnectionDispatcherImpl.getQualifiedName(cd.getApplication(), cd.getName());

                if (!keys.containsKey(key)) {
                    keys.put(key, new ArrayList<AdapterInfo>());
                }
            }

            final ConnectionAdapterControlProxy proxy = Node.getRegistry().getBroadcastProxy(ConnectionAdapterControlProxy.class, true);

            ProxyClient.setResponseHandler(proxy, new ResponseHandler() {

                @Override
                public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe) {
                    // We improvise here and just do not care
                    return true;
                }

                @Override
                public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {
                    // Unlike the dispatcher call, each reply here is cast to a single AdapterInfo
                    // rather than an array.
                    final AdapterInfo ai = (AdapterInfo) result;

                    String key = ConnectionDispatcherImpl.getQualifiedName(ai.configuredApplicationName, ai.name);

                    List<AdapterInfo> list = keys.get(key);

                    // An adapter whose qualified name matches no seeded dispatcher is ignored.
                    if (list != null) {
                        list.add(ai);
                    }

                    return true;
                }
            });

            try {
                proxy.getAdapterInfo();
            } catch (ProxyException ignore) {
                // We improvise here and just do not care
            }

            final WidgetTable wt = new WidgetTable();
            wt.setTitle("Connection Handlers");
            wt.setHeaders("Node", "Status", "Active Connections");
            wt.setColumnAlignment(1, HAlign.CENTER);
            wt.setColumnAlignment(2, HAlign.CENTER);

            p.add(wt);

            int row = 0;

            for (List<AdapterInfo> list : keys.values()) {
                // Groups for which no adapter replied produce no rows, not even a header.
                if (list.size() > 0) {

                    // The group title is rebuilt from the first adapter's own fields, which give
                    // the same qualified name as the map key.
                    AdapterInfo ai = list.get(0);

                    String key = ConnectionDispatcherImpl.getQualifiedName(ai.configuredApplicationName, ai.name);

                    wt.setData(row, 0, key, TextStyle.Bold, -1);
                    wt.setRowHighlight(row++, RowHighlight.WEAK);

                    for (AdapterInfo i : list) {

                        JVM jvm = Node.getRegistry().findById(i.jvmId);

                        // Adapters on a JVM unknown to the registry are skipped without leaving a
                        // row.
                        if (jvm != null) {
                            final UIEntryLink link = UI.getLocalUIEntryLinkForCurrentApplication(jvm);
                            final Link l = new Link(jvm.toString(),
                                        NodePages.ConnectionHandlersPage.createNavigation().setEntryLink(link));

                            wt.setData(row, 0, new HorizontalPanel(Image.Images.ARROW_BENT16.getImage(), l));

                            // An offline node shows the paused-processing icon, meaning it is not
                            // accepting connections; otherwise the processing icon is shown.
                            wt.setData(row, 1, Node.getRegistry().isNodeOffline(jvm) ?
                                    Image.Images.PROCESSINGPAUSED16.getImage() :
                                    Image.Images.PROCESSING16.getImage());
                            wt.setData(row, 2, String.valueOf(i.activeConnectionCount));

                            row++;

                        }

                    }

                }
            }

            // The legend's left block explains the dispatcher icons and the right block the
            // handler icons, so it must match the icon choices made in both tables.
            final WidgetTable legend = new WidgetTable();
            legend.setTitle("Legend");

            legend.setData(0, 0, "Connection Dispatchers", TextStyle.Bold, 2);
            legend.setData(1, 0, Image.Images.RUNNING16.getImage());
            legend.setData(1, 1, "Activated");
            legend.setData(2, 0, Image.Images.PROCESSING16.getImage());
            legend.setData(2, 1, "Activated (and has active connections)");
            legend.setData(3, 0, Image.Images.PAUSED16.getImage());
            legend.setData(3, 1, "Suspended (will reject incoming connections)");
            legend.setData(4, 0, Image.Images.STOPPED16.getImage());
            legend.setData(4, 1, "Not activated (application is not running)");

            legend.setData(0, 2, "Connection Handlers", TextStyle.Bold, 2);
            legend.setData(1, 2, Image.Images.PROCESSING16.getImage());
            legend.setData(1, 3, "Accepting incoming connections");
            legend.setData(2, 2, Image.Images.PROCESSINGPAUSED16.getImage());
            legend.setData(2, 3, "Not accepting incoming connections");

            p.add(legend);

        }

        @Override
        public String getNavigationName(UIRequest request) {
            return "Connection Dispatchers";
        }
    }

    /**
     * Suspends or resumes a dispatcher on one node or on all nodes, depending on whether a JVM id
     * parameter is present.
     */
    @Session(roles = {"grid-admin", "grid-poweruser"})
    public static class SuspendResumeCDAction implements ActionHandler {

        private static final String PARAM_CMD = "cmd";
        private static final String CMD_RESUME = "resume";
        private static final String CMD_SUSPEND = "suspend";

        private static final String PARAM_JVMID = "jvm";

        private static final String PARAM_APP = "app";
        private static final String PARAM_DISPATCHER = "Dispatcher";
        private static final String PARAM_PORT = "port";

        @Override
        public void performAction(UIRequest request, UIResponse response) {

            // Any command other than "suspend", including a missing one, resumes.
            boolean suspend = CMD_SUSPEND.equals(request.getActionParameter(PARAM_CMD));

            // No node given: apply to all nodes

            if (request.getActionParameter(PARAM_JVMID) == null) {

                // The broadcast goes to every node with the same app, dispatcher and port filter.
                // Failures are ignored and nothing is reported back to the page.
                ConnectionDispatcherProxy proxy = Node.getRegistry().getBroadcastProxy(ConnectionDispatcherProxy.class, true);

                try {
                    proxy.setDispatcherSuspended(
                            request.getActionParameter(PARAM_APP),
                            request.getActionParameter(PARAM_DISPATCHER),
                            request.getActionParameterInt(PARAM_PORT, -1),
                            suspend
                    );
                } catch (ProxyException ignore) {
                    // We improvise here and just do not care
                }

                return;
            }

            // Specific node
            
            String jvmID = request.getActionParameter(PARAM_JVMID);

            // An unknown JVM id, or a known JVM without a dispatcher proxy, falls through to the
            // "Can not find grid node" exception at the end.
            JVM jvm = Node.getRegistry().findById(jvmID);

            if (jvm != null) {

                ConnectionDispatcherProxy proxy = Node.getRegistry().getProxy(ConnectionDispatcherProxy.class, jvm);

                if (proxy != null) {
                    try {
                        proxy.setDispatcherSuspended(
                                request.getActionParameter(PARAM_APP),
                                request.getActionParameter(PARAM_DISPATCHER),
                                request.getActionParameterInt(PARAM_PORT, -1),
                                suspend
                        );
                    } catch (ProxyException pe) {
                        // Unlike the broadcast path, a failure on a specific node is reported to
                        // the user as a UIException.
                        throw new UIException(PARAM_JVMID, "Error", "Exception during communication with " + jvm + ": " + pe);
                    }
                    return;
                }
            }

            throw new UIException(PARAM_JVMID, "Error", "Can not find grid node " + jvmID);
        }

        // The public factories take port before JVM, while createAction takes JVM before port;
        // both factories forward the values in the right order.
        public static Action createSuspendAction(String app, String dispatcher, int port, JVM jvm) {
            return createAction(app, dispatcher, jvm, port, CMD_SUSPEND);
        }

        public static Action createResumeAction(String app, String dispatcher, int port, JVM jvm) {
            return createAction(app, dispatcher, jvm, port, CMD_RESUME);
        }

        // Only values that are given are added. Without a JVM the action takes the broadcast path,
        // and a negative port is left out, so performAction reads it back as -1.
        private static Action createAction(String app, String dispatcher, JVM jvm, int port, String cmd) {

            List<Param> params = new ArrayList<>();
            params.add(new Param(PARAM_CMD, cmd));

            if (jvm != null) {
                params.add(new Param(PARAM_JVMID, jvm.getJVMId()));
            }

            if (app != null) {
                params.add(new Param(PARAM_APP, app));
            }

            if (dispatcher != null) {
                params.add(new Param(PARAM_DISPATCHER, dispatcher));
            }

            if (port >= 0) {
                params.add(new Param(PARAM_PORT, String.valueOf(port)));
            }

            return new Action(SuspendResumeCDAction.class, params.toArray(new Param[params.size()]));

        }

    }

    /**
     * Lists individual connections from every node's dispatchers, filtered by the optional
     * application, dispatcher, port and host parameters. "local" only changes the grid-wide flag
     * and the parent page.
     */
    public static class ConnectionDispatcherConnectionsPage extends GridNavigationPage {

        public static final String PARAM_APP = "app";
        public static final String PARAM_DISPATCHER = "dispatcher";
        public static final String PARAM_PORT = "port";
        public static final String PARAM_HOST = "host";

        public static final String PARAM_LOCAL = "local";

        public ConnectionDispatcherConnectionsPage() {
            super(new NodePages.ConnectionDispatchersPage(), false, PARAM_LOCAL);
        }

        @Override
        public String getTitle(UIRequest request) {
            return "Connections";
        }

        @Override
        public NavigationPage getParent(UIRequest request) {
            return isGridWide(request) ? new ConnectionDispatchersPage() : new NodePages.ConnectionDispatchersPage();
        }

        @Override
        public boolean isGridWide(UIRequest request) {
            return !request.getParameterBool(PARAM_LOCAL, false);
        }

        /**
         * Adds parameters only for given values, treating null and negative port as not given.
         * Passing a JVM also marks the navigation local and targets that JVM's own UI entry link.
         */
        public static Navigation createNavigation(JVM jvm, String application, String dispatcher, int port, String hostName) {

            List<Param> params = new ArrayList<>();

            if (application != null) {
                params.add(new Param(PARAM_APP, application));
            }

            if (dispatcher != null) {
                params.add(new Param(PARAM_DISPATCHER, dispatcher));
            }

            if (port >= 0) {
                params.add(new Param(PARAM_PORT, String.valueOf(port)));
            }

            if (hostName != null) {
                params.add(new Param(PARAM_HOST, hostName));
            }

            if (jvm != null ) {
                params.add(new Param(PARAM_LOCAL, true));

                final UIEntryLink entryLink = UI.getLocalUIEntryLinkForCurrentApplication(jvm);

                return Navigation.toPage(ConnectionDispatcherConnectionsPage.class, entryLink, params.toArray(new Param[params.size()]));

            } else {
                return Navigation.toPage(ConnectionDispatcherConnectionsPage.class, params.toArray(new Param[params.size()]));
            }


        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {

            final List<ConnectionInfo> list = new ArrayList<>();

            final ConnectionDispatcherProxy proxy = Node.getRegistry().getBroadcastProxy(ConnectionDispatcherProxy.class, true);

            ProxyClient.setResponseHandler(proxy, new ResponseHandler() {
                @Override
                public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe) {
                    // We improvise here and just do not care
                    return true;
                }

                @SuppressWarnings("unchecked")
                @Override
                public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {
                    ConnectionInfo[] cds = (ConnectionInfo[]) result;
                    if (cds != null) {
                        for (ConnectionInfo cd : cds) {
                            list.add(cd);
                        }
                    }
                    return true;
                }
            });

            try {

                // Absent parameters arrive as null or as -1 for the port and are passed on to
                // every node's filter unchanged; errors from nodes are ignored.
                proxy.getDispatcherConnections(
                        request.getParameter(PARAM_APP),
                        request.getParameter(PARAM_DISPATCHER),
                        request.getParameterInt(PARAM_PORT, -1),
                        request.getParameter(PARAM_HOST)
                );
            } catch (ProxyException ignore) {
                // We improvise here and just do not care
            }

            final WidgetTable wt = page.add(new WidgetTable());
            wt.setHeaders("Application", "Dispatcher", "Address", "Up Time", "Data Read", "Data Written", "Remote Address");
            // The two byte columns sort as integers, while the time and address columns sort as
            // standard text.
            wt.setSortTypes(
                    WidgetTable.SortType.STANDARD, WidgetTable.SortType.STANDARD,
                    WidgetTable.SortType.STANDARD, WidgetTable.SortType.STANDARD,
                    WidgetTable.SortType.INTEGER, WidgetTable.SortType.INTEGER,
                    WidgetTable.SortType.STANDARD
            );
            wt.setTitle("Connection Dispatcher Connections");
            wt.setColumnAlignment(3, HAlign.RIGHT);
            wt.setColumnAlignment(4, HAlign.RIGHT);
            wt.setColumnAlignment(5, HAlign.RIGHT);

            int row = 0;
            // Rows appear in reply order, with one row per connection and no grouping.
            for (ConnectionInfo ci : list) {

                wt.setDataRow(row,
                        ci.getApplication(),
                        ci.getDispatcherName(),
                        ci.getDispatcherAddress() + ":" + ci.getDispatcherPort(),
                        Formatting.millisToText(ci.getUpTime(), Formatting.Precision.SECONDS),
                        Formatting.byteSizeToText(ci.getNrBytesRead()),
                        Formatting.byteSizeToText(ci.getNrBytesWritten()),
                        ci.getRemoteAddress() + ":" + ci.getRemotePort()
                );
                row++;
            }
        }


    }


    /**
     * Shows the runtime configuration XML read-only in a monospaced text area without word wrap.
     */
    @Session(roles = {"grid-admin"})
    public static class GridRuntimeXmlPage extends GridNavigationPage {
        public GridRuntimeXmlPage() {
            super(new ConfigurationPage(), true);
        }

        public static Navigation createNavigation() {
            return Navigation.toPage(GridRuntimeXmlPage.class);
        }

        @Override
        public void addContent(Page p, UIRequest request, UIResponse response) {

            final TextArea gridXML = new TextArea();
            gridXML.setWordWrap(false);
            gridXML.setEnabled(false);
            gridXML.setMonospaced(true);
            p.add(gridXML);

            final StringBuilder sb = new StringBuilder();

            InputStream configurationStream = null;

            try {

                configurationStream = Configuration.getConfigArea().getRuntimeInputStream();

                final BufferedReader br = new BufferedReader(UnicodeStreamReader.createReader(configurationStream));

                String s;

                // readLine strips line terminators, so each line gets a '\n' back, which also
                // normalises other line endings.
                while ((s = br.readLine()) != null) {
                    sb.append(s).append('\n');
                }

            } catch (IOException ioe) {
                // On a read error, the notice and stack trace are appended after any lines already
                // read, and the text area still shows the result.
                sb.append("\nUnable to read config xml\n");
                StringWriter sw = new StringWriter();
                ioe.printStackTrace(new PrintWriter(sw));

                sb.append(sw.toString());

            } finally {
                // The stream is closed whether or not reading succeeded; an error while closing is
                // ignored.
                try {
                    if (configurationStream != null) {
                        configurationStream.close();
                    }
                } catch (IOException ignore) {
                }
            }

            gridXML.setText(sb.toString());
        }

        @Override
        public String getNavigationName(UIRequest request) {
            return "Runtime";
        }
    }

    /**
     * Same read-and-display flow as the runtime page, but for the topology XML stream.
     */
    public static class GridTopologyXmlPage extends GridNavigationPage {
        public GridTopologyXmlPage() {
            super(new ConfigurationPage(), true);
        }

        public static Navigation createNavigation() {
            return Navigation.toPage(GridTopologyXmlPage.class);
        }

        @Override
        public void addContent(Page p, UIRequest request, UIResponse response) {

            final TextArea gridXML = new TextArea();
            gridXML.setEnabled(false);
            gridXML.setMonospaced(true);
            gridXML.setWordWrap(false);
            p.add(gridXML);

            final StringBuilder sb = new StringBuilder();

            InputStream topologyStream = null;

            try {

                topologyStream = Configuration.getConfigArea().getTopologyInputStream();

                final BufferedReader br = new BufferedReader(UnicodeStreamReader.createReader(topologyStream));

                String s;

                while ((s = br.readLine()) != null) {
                    sb.append(s).append('\n');
                }

            } catch (IOException ioe) {
                sb.append("\nUnable to read config xml\n");
                StringWriter sw = new StringWriter();
                ioe.printStackTrace(new PrintWriter(sw));

                sb.append(sw.toString());

            } finally {
                try {
                    if (topologyStream != null) {
                        topologyStream.close();
                    }
                } catch (IOException ignore) {
                }
            }

            gridXML.setText(sb.toString());
        }

        @Override
        public String getNavigationName(UIRequest request) {
            return "Topology";
        }
    }

    public static class AboutPage extends GridNavigationPage {
        public AboutPage() {
            super(new AdvancedPage(), true);
        }

        public static Navigation createNavigation() {
            return Navigation.toPage(AboutPage.class);
        }


        @Override
        public void addContent(Page p, UIRequest request, UIResponse response) {

            final HorizontalPanel hp = p.add(new HorizontalPanel(false, false));
            hp.add(new Label(Version.getProductName() + " " + Version.getHeartbeatMoniker(), StyledText.Size.NORMAL, StyledText.Style.BOLD));
            hp.add(new Label(Version.getProductVersion() + " " + Version.getRevisionTag()));

            p.add(new Label(Version.getCopyrightMessage(), StyledText.Style.ITALIC));

        }

        @Override
        public String getNavigationName(UIRequest request) {
            return "About";
        }
    }


    /**
     * Collects client connections from every node by broadcast and renders them with
     * NodePages.createConnectedClientsTable.
     */
    public static class ClientConnectionPage extends GridNavigationPage {
        public ClientConnectionPage() {
            super(new AdvancedPage(), true);
        }

        public static Navigation createNavigation() {
            return Navigation.toPage(ClientConnectionPage.class);
        }

        @Override
        public void addContent(Page p, UIRequest request, UIResponse response) {

            final List<NodeInfoProxy.ClientConnectionInfo> ccis = new ArrayList<>();
            final List<String> connectedTo = new ArrayList<>();

            final NodeInfoProxy nip = Node.getRegistry().getBroadcastProxy(NodeInfoProxy.class, true);
            if (nip != null) {

                ProxyClient.setResponseHandler(nip, new ResponseHandler() {
                    @Override
                    public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe) {
                        // We improvise here and just do not care
                        return true;
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {
                        if (result != null) {

                            // Replies from addresses the registry cannot map to a JVM are dropped.
                            JVM jvm = Node.getRegistry().findByAddress(sourceAddress);
                            if (jvm != null) {
                                NodeInfoProxy.ClientConnectionInfo[] ccs = (NodeInfoProxy.ClientConnectionInfo[]) result;

                                for (int i = 0; i < ccs.length; i++) {
                                    ccis.add(ccs[i]);
                                    connectedTo.add(jvm.toString());
                                }
                            }
                        }

                        return true;
                    }
                });

                try {
                    nip.listClientConnections();
                } catch (ProxyException ignore) {
                    // We improvise here and just do not care
                }

                // The table is added only when a broadcast proxy was obtained; otherwise the page
                // stays empty.
                p.add(NodePages.createConnectedClientsTable(ccis.toArray(new NodeInfoProxy.ClientConnectionInfo[ccis.size()]), true));
            }
        }

        @Override
        public String getNavigationName(UIRequest request) {
            return "Client Connections";
        }
    }


    /**
     * Builds a level bitmask from the "level_i" check box parameters and applies it globally, to
     * one module, or to one logger within a module.
     */
    @Session(roles = {"grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser"})
    public static class SetLogLevelsAction implements ActionHandler {

        @Override
        public void performAction(UIRequest request, UIResponse response) {

            // Bit i stands for level name i.
            int levels = 0;

            for (int i = 0; i < GridLogger.ACTUAL_LEVEL_NAMES.length; i++) {
                // A missing parameter counts as true: with four level names and only level_1
                // false, levels is 1|4|8 = 13.
                if (request.getActionParameterBool("level_" + i, true)) {
                    levels |= 1 << i;
                }
            }

            String loggerName = request.getActionParameter("loggerName"); // Arbitrary logger under module

            String moduleName = request.getActionParameter("moduleName"); // Module (optional)

            final GridLoggerControlProxy proxy = Node.getRegistry().getBroadcastProxy(GridLoggerControlProxy.class, true);

            try {
                // Without a module the global level is set and any loggerName is ignored; with
                // both, one logger is set; with only a module, the whole module is set.
                if (moduleName == null) {
                    proxy.setGlobalLevel(levels);
                } else if (loggerName != null) {
                    proxy.setModuleLoggerLevel(moduleName, loggerName, levels);
                } else {
                    proxy.setModuleLevel(moduleName, levels);
                }
            } catch (ProxyException ignore) {
            }

        }
    }

    /**
     * Starts, stops or reloads one module on all nodes through a broadcast proxy, using the
     * operation and module-key parameters.
     */
    @Session(roles = {"grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser"})
    public static class StartStopApplication implements ActionHandler {

        public static String PARAM_OPERATION = "operation";

        public static String PARAM_OPERATION_VALUE_START = "start";
        public static String PARAM_OPERATION_VALUE_STOP = "stop";
        public static String PARAM_OPERATION_VALUE_RELOAD = "reload";

        public static String PARAM_APPNAME = "appName";

        @Override
        public void performAction(UIRequest request, UIResponse response) {

            // A missing operation defaults to start; an unrecognised value matches no branch
            // below, so nothing is done.
            final String operation = request.getActionParameter(PARAM_OPERATION, PARAM_OPERATION_VALUE_START);

            final ModuleKey appName = ModuleKey.fromString(request.getActionParameter(PARAM_APPNAME));

            if (appName == null) {
                throw new UIException("Error", "Can not perform global operation on application [null]");
            }

            // This proxy comes through getProxyClient(), unlike the other broadcasts in this file,
            // which call the registry directly.
            final ModuleControlProxy proxy = Node.getRegistry().getProxyClient().getBroadcastProxy(ModuleControlProxy.class, true);

            if (proxy != null) {

                try {
                    if (PARAM_OPERATION_VALUE_START.equals(operation)) {
                        proxy.startModuleAsynchronous(appName);
                    } else if (PARAM_OPERATION_VALUE_STOP.equals(operation)) {
                        proxy.stopModuleAsynchronous(appName);
                    } else if (PARAM_OPERATION_VALUE_RELOAD.equals(operation)) {
                        proxy.reloadModule(appName);
                    }
                } catch (ProxyException pe) {
                }

                // Returns normally even when the call threw a ProxyException; only a null proxy
                // leads to the error below.
                return;
            }

            throw new UIException("Error", "Found no nodes to perform global operation '" + operation + "' on application " + appName);

        }


    }


    /**
     * Holds one aggregated row of the proxy table: the first ProxyInfo seen for a name, the summed
     * instance count, and one JVM id per reply that contained the proxy.
     */
    private static class ProxyInfoWrapper {
        NodeInfoProxy.ProxyInfo proxyInfo;
        int instanceCount;
        List<String> jvmIDs = new ArrayList<String>();

        ProxyInfoWrapper(NodeInfoProxy.ProxyInfo pi, String jvmId) {
            proxyInfo = pi;
            instanceCount = pi.getInstanceCount();
            jvmIDs.add(jvmId);
        }
    }


    /**
     * Collects proxies from all nodes by broadcast, filters by application name or full module key
     * (or none when appName is null), merges them by proxy name, sorts them, and returns a table.
     */
    static WidgetTable getProxiesTable(final String appName, final boolean module) {

        final NodeInfoProxy nip = Node.getRegistry().getBroadcastProxy(NodeInfoProxy.class, true);

        final Map<String, ProxyInfoWrapper> proxies = new HashMap<String, ProxyInfoWrapper>();

        ProxyClient.setResponseHandler(nip, new ResponseHandler() {
            @Override
            public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe) {
                return true;
            }

            @Override
            public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {

                NodeInfoProxy.ProxyInfo[] pis = (NodeInfoProxy.ProxyInfo[]) result;

                JVM jvm = Node.getRegistry().findByAddress(sourceAddress);

                if (jvm != null) {

                    for (int i = 0; i < pis.length; i++) {

                        ModuleKey mk = pis[i].getModuleKey();

                        // Null appName keeps everything. When module is false the application name
                        // must match; when true the module key's string form must match exactly.
                        if (appName == null
                                || (!module && appName.equals(mk.getApplicationName()))
                                || (module && appName.equals(pis[i].getModuleKey().toString()))
                                ) {

                            // Merging is keyed by proxy name alone, so the first reply's ProxyInfo
                            // supplies the module and type shown for that name.
                            final ProxyInfoWrapper proxyInfoWrapper = proxies.get(pis[i].getName());

                            if (proxyInfoWrapper == null) {
                                proxies.put(pis[i].getName(), new ProxyInfoWrapper(pis[i], jvm.getJVMId()));
                            } else {
                                proxyInfoWrapper.instanceCount += pis[i].getInstanceCount();
                                proxyInfoWrapper.jvmIDs.add(jvm.getJVMId());
                            }
                        }

                    }

                }

                return true;
            }
        });

        try {
            nip.listProxies();
        } catch (ProxyException ignore) {
            // We improvise here and just do not care
        }

        List<ProxyInfoWrapper> wrappers = new ArrayList<ProxyInfoWrapper>(proxies.values());

        // Sorted by module key, then by proxy name within the same key.
        Collections.sort(wrappers, new Comparator<ProxyInfoWrapper>() {
            @Override
            public int compare(ProxyInfoWrapper o1, ProxyInfoWrapper o2) {

                int i1 = o1.proxyInfo.getModuleKey().compareTo(o2.proxyInfo.getModuleKey());

                if (i1 != 0) {
                    return i1;
                } else {
                    return o1.proxyInfo.getName().compareTo(o2.proxyInfo.getName());
                }
            }
        });

        final WidgetTable table = new WidgetTable();

        table.setSortTypes(
                SortType.STANDARD,
                SortType.STANDARD,
                SortType.STANDARD,
                SortType.INTEGER,
                SortType.INTEGER
        );

        table.setHeaders(
                "Application",
                "Name",
                "Type",
                "Instance Count",
                "Node Count"
        );

        table.setAutoSequenceRowHighlight(RowHighlight.WEAK);
        table.setColumnAlignment(3, HAlign.CENTER);
        table.setColumnAlignment(4, HAlign.CENTER);

        int row = 0;
        for (ProxyInfoWrapper piw : wrappers) {
            table.setData(row, 0, piw.proxyInfo.getModuleKey().toString());
            table.setData(row, 1, piw.proxyInfo.getName());
            table.setData(row, 2, NodeInfoProxy.ProxyInfo.getTypeName(piw.proxyInfo.getType()));
            table.setData(row, 3, String.valueOf(piw.instanceCount));
            // Node Count is the number of replies that contained the proxy, taken from jvmIDs.
            table.setData(row, 4, String.valueOf(piw.jvmIDs.size()));
            row++;
        }

        return table;
    }


    /**
     * Shows every proxy in the grid by calling getProxiesTable with no application filter.
     */
    public static class ProxyPage extends GridNavigationPage {
        public ProxyPage() {
            super(new AdvancedPage(), true);
        }

        public static Navigation createNavigation() {
            return Navigation.toPage(ProxyPage.class);
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {
            page.add(getProxiesTable(null, false)); // GLOBAL
        }

        @Override
        public String getNavigationName(UIRequest request) {
            return "Proxies";
        }
    }


    /**
     * Its body is empty, so its only effect is whatever its Session annotation imposes;
     * SessionPage's "Details..." button uses it.
     */
    @Session(roles = "grid-admin")
    public static class SecureAction implements ActionHandler {
        @Override
        public void performAction(UIRequest request, UIResponse response) {
        }
    }

    /**
     * Logs off the session whose id arrives as the hex string in "sid".
     */
    @Session(roles = "grid-admin")
    public static class RemoveSessionAction implements ActionHandler {
        @Override
        public void performAction(UIRequest request, UIResponse response) {
            String sid = request.getRequiredActionParameter("sid");
            SessionUtils.logoff(SessionId.fromHexString(sid));
        }
    }

    /**
     * For grid-admin members it lists all sessions in a filtered, sorted, paged table with remove
     * buttons; everyone else sees only a session count and a "Details..." button.
     */
    public static class SessionPage extends GridNavigationPage {
        public SessionPage() {
            super(new AdvancedPage(), true);
        }

        public static Navigation createNavigation() {
            return Navigation.toPage(SessionPage.class);
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {

            final ProxyContext.Caller caller = ProxyContext.get().getCaller();
            final GridPrincipal principal = caller.getPrincipal();

            if (principal != null && principal.isMemberOf("grid-admin")) {

                final SessionControllerImpl.SessionInfo[] sessions = SessionControllerImpl.getSessions(new Privilege() {
                });

                if (sessions.length > 0) {

                    // The caller's own session id in hex is used below to disable the remove
                    // button on their own row.
                    final String selfSid = caller.getSessionId() == null ? null : caller.getSessionId().toHexString();

                    final WidgetTablePaging wt = page.add(new WidgetTablePaging("sessions", request, 2, true, new WidgetTablePaging.Sort(3, WidgetTablePaging.Sort.Order.Ascending)));
                    wt.setAutoSequenceRowHighlight(RowHighlight.WEAK);

                    wt.setTitle("Sessions");

                    wt.setHeaders("Principal", "Roles", "Origin", "Expires", "");
                    wt.setColumnAlignment(3, HAlign.RIGHT);

                    // Filter fields are offered for principal, roles and origin only.
                    wt.setFilterFields(true, "", "", "", null, null);
                    wt.setColumnsSortable(true, false, true, true, false);

                    final long now = System.currentTimeMillis();

                    // Matching is a case-sensitive substring test; columns without a filter always
                    // match.
                    final WidgetTablePaging.Filter<SessionControllerImpl.SessionInfo> filter = new WidgetTablePaging.Filter<SessionControllerImpl.SessionInfo>() {
                        @Override
                        public boolean include(SessionControllerImpl.SessionInfo si, int column, String filterColumn) {
                            switch (column) {
                                case 0: return si.principal.indexOf(filterColumn) >= 0;
                                case 1: return si.roles.indexOf(filterColumn) >= 0;
                                case 2: return si.clientAddress.indexOf(filterColumn) >= 0;
                                default: return true;
                            }
                        }
                    };

                    List<SessionControllerImpl.SessionInfo> list = wt.filter(sessions, filter);

                    // Only columns 0, 2 and 3 compare; the roles and button columns return 0,
                    // matching the columns marked sortable above.
                    Collections.<SessionControllerImpl.SessionInfo>sort(list, wt.new ColumnComp<SessionControllerImpl.SessionInfo>() {
                        @Override
                        public int compareColumn(int column, SessionControllerImpl.SessionInfo s1, SessionControllerImpl.SessionInfo s2) {
                            switch (column) {
                                case 0: return s1.principal.compareToIgnoreCase(s2.principal);
                                case 2: return s1.clientAddress.compareToIgnoreCase(s2.clientAddress);
                                case 3: return Long.compare(s1.expires, s2.expires);
                                default: return 0;
                            }
                        }
                    });

                    final int nr = Settings.getPagingRowCount();

                    // For example, with nr 20, a backward move from position 40 that excludes the
                    // current row starts the page at 20, and a backward move that includes it
                    // starts at 21.
                    int position = wt.getPositionInt(0);
                    WidgetTablePaging.Selection selection = wt.getSelection(WidgetTablePaging.Selection.ge);

                    if (selection.isForward() && !selection.includesCurrentPosition()) {
                        position += 1;
                    } else if (!selection.isForward()) {
                        if (selection.includesCurrentPosition()) {
                            position += 1;
                        }
                        position = Math.max(position - nr, 0);
                    }

                    if (position > 0) {
                        wt.setFirstPosition(position);
                    }

                    // Fills at most nr rows starting at position, stopping early at the end of the
                    // list; position ends one past the last row shown.
                    for (int row = 0; row < nr && position < list.size(); row++) {

                        SessionControllerImpl.SessionInfo si = list.get(position++);

                        wt.setData(row, 0, si.principal);
                        wt.setData(row, 1, si.roles);
                        wt.setData(row, 2, si.clientAddress);

                        // An expiry of 0 is shown as "-"; otherwise the remaining time is shown,
                        // clamped at 0 once it has passed.
                        if (si.expires == 0) {
                            wt.setData(row, 3, "-");
                        } else {
                            long expires = si.expires - now;

                            if (expires < 0) {
                                expires = 0;
                            }

                            wt.setData(row, 3, Formatting.millisToText(expires, Precision.SECONDS));
                        }

                        final Button remove = Button.createRemoveButton(new Action(RemoveSessionAction.class, new Param("sid", si.sid)));
                        wt.setData(row, 4, remove);

                        if (selfSid != null && selfSid.equals(si.sid)) {
                            remove.setEnabled(false);
                            remove.setToolTip("Current session");
                        }

                    }

                    // Marks the last shown index only when rows remain after it.
                    if (position < list.size()) {
                        wt.setLastPosition(position - 1);
                    }

                    // For 50 sessions and 20 rows per page, the bottom position is 29.
                    if (list.size() > nr) {
                        wt.setBottomPosition(list.size() - nr - 1);
                    }

                    wt.setRowCount(list.size());
                    wt.done();

                    return;
                }
            } else {

                // Non-admins only learn the count, with the correct singular or plural wording.
                final int sessionCount = SessionControllerImpl.getSessionCount();

                if (sessionCount > 0) {
                    // We have active sessions

                    HorizontalPanel hp = page.add(new HorizontalPanel(new Label("There " + (sessionCount == 1 ? "is " : "are ") + sessionCount + " session" + (sessionCount == 1 ? "" : "s") + " active")));
                    hp.setSpacing(true);
                    hp.add(new Button("Details...", Navigation.toSame(), new Action(SecureAction.class)));

                    return;
                }

            }

            page.add(new Label("There are no active sessions at this time", Style.ITALIC));
        }

        @Override
        public String getNavigationName(UIRequest request) {
            return "Sessions";
        }
    }

    /**
     * Recursively fills moduleInfoTable with one header row per application, shown once through
     * appLevelShown, and one indented row per module key, then descends into that module's
     * children. rowCount[0] is the shared row counter that carries across recursive calls.
     */
    static void addModules(WidgetTable moduleInfoTable, Map<ModuleKey, List<ModuleInfo>> gridModules, List<ModuleKey> apps, int[] rowCount, int index, Set<String> appLevelShown) {

        // Sorts the caller's list in place.
        Collections.sort(apps);

        for (ModuleKey appName : apps) {

            if (!appLevelShown.contains(appName.getApplicationName())) {

                appLevelShown.add(appName.getApplicationName());

                final Label appLabel = new Label(appName.getApplicationName(), TextStyle.Bold);

                final Link link = new Link(appLabel, AppPages.ApplicationPage.createNavigation(appName.getApplicationName()));

                final HorizontalPanel hp = new HorizontalPanel(true, false);
                hp.add(link);

                moduleInfoTable.setData(rowCount[0], 0, hp, -1);
                moduleInfoTable.setRowHighlight(rowCount[0], RowHighlight.MEDIUM);

                // The application header's control panel gets every module instance of that
                // application, gathered from all keys sharing its application name.
                List<ModuleInfo> modulesForApp = new ArrayList<>();

                for (Map.Entry<ModuleKey, List<ModuleInfo>> entry : gridModules.entrySet()) {
                    if (entry.getKey().getApplicationName().equals(appName.getApplicationName())) {
                        modulesForApp.addAll(entry.getValue());
                    }
                }

                AppPages.addAppControlPanel(moduleInfoTable, rowCount[0], 4, modulesForApp, true);

                rowCount[0]++;
            }

            // App row

            HorizontalPanel hp = new HorizontalPanel();
            hp.setPadding(false);
            hp.setSpacing(false);
            hp.add(Image.Images.EMPTY16.getImage());

            // Indentation is one blank image, plus index-1 more, plus an arrow when index > 0;
            // index 2 gives blank, blank, arrow.
            for (int i = 0; i < index - 1; i++) {
                hp.add(Image.Images.EMPTY16.getImage());
            }

            if (index > 0) {
                hp.add(Image.Images.ARROW_BENT16.getImage());
            }

            // Each key passed in must map to a non-empty list in gridModules, since its first
            // element supplies type, requirements and children.
            List<ModuleInfo> nais = gridModules.get(appName);

            ModuleInfo moduleInfo = nais.get(0);

            hp.add(new Link(appName.toString(), AppPages.GlobalApplicationModulePage.createNavigation(appName.toString())));

            moduleInfoTable.setData(rowCount[0], 0, hp);

            moduleInfoTable.setData(rowCount[0], 1, moduleInfo.getModuleTypeName());
            moduleInfoTable.setData(rowCount[0], 2, NodePages.toString(moduleInfo.getRequiredModuleKeys()));

            moduleInfoTable.setData(rowCount[0], 3, String.valueOf(nais.size()));

            AppPages.addAppControlPanel(moduleInfoTable, rowCount[0], 4, nais, false);

            rowCount[0]++;

            // Recursive part for child applications

            if (moduleInfo.getChildren().size() > 0) { // Only for the first instance, all instances are the same ...

                // Children come from the first instance only, and their keys become the next level
                // with index + 1.
                List<ModuleKey> kids = new ArrayList<>();

                for (ModuleInfo mi : moduleInfo.getChildren()) {
                    kids.add(mi.getModuleKey());
                }

                addModules(moduleInfoTable, gridModules, kids, rowCount, index + 1, appLevelShown);

            }


        }
    }

    /**
     * Runs a lifecycle operation either for a whole application through ApplicationControlProxy,
     * or for one module key through a broadcast ModuleControlProxy.
     */
    @Session(roles = {"grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser"})
    public static class GridControlAppAction implements ActionHandler {

        public static final String PARAM_ACTION = "action";
        public static final String PARAM_NAME = "name";
        public static final String PARAM_GLOBAL = "global";

        @Override
        public void performAction(UIRequest request, UIResponse response) {

            String action = request.getActionParameter(PARAM_ACTION);
            String appName = request.getActionParameter(PARAM_NAME);
            // Global defaults to true, so without the parameter the name is treated as an
            // application name.
            boolean global = request.getActionParameterBool(PARAM_GLOBAL, true);

            if (action != null && appName != null) {

                if (global) {

                    // In global mode, a missing application proxy or a failed call does nothing,
                    // and no error reaches the page.
                    ApplicationControlProxy acp = Node.getRegistry().getProxy(ApplicationControlProxy.class, appName);

                    if (acp != null) {
                        try {
                            if (action.equals("start")) {
                                acp.startModules(null);
                            } else if (action.equals("stop")) {
                                acp.stopModules(null);
                            } else if (action.equals("reload")) {
                                acp.reloadModules(null);
                            } else if (action.equals("unload")) {
                                acp.unloadModules(null);
                            } else if (action.equals("load")) {
                                acp.loadModules(null);
                            }

                        } catch (ProxyException pe) {
                        }
                    }
                } else {
                    // In module mode the name is parsed as a module key. "load" calls
                    // loadConfiguredModule; the other operations use the asynchronous calls.
                    ModuleKey mk = ModuleKey.fromString(appName);
                    final ModuleControlProxy appCtrl = Node.getRegistry().getBroadcastProxy(ModuleControlProxy.class, true);
                    try {
                        if (action.equals("start")) {
                            appCtrl.startModuleAsynchronous(mk);
                        } else if (action.equals("stop")) {
                            appCtrl.stopModuleAsynchronous(mk);
                        } else if (action.equals("reload")) {
                            appCtrl.reloadModuleAsynchronous(mk);
                        } else if (action.equals("unload")) {
                            appCtrl.unloadModuleAsynchronous(mk);
                        } else if (action.equals("load")) {
                            appCtrl.loadConfiguredModule(mk);
                        }
                    } catch (ProxyException pe) {
                    }
                }
            }
        }

        // Each factory sends the application name when appGlobal is set and the full module key
        // string otherwise, matching how performAction reads the name in each mode.
        public static Action createLoadAction(boolean appGlobal, ModuleKey mk) {
            return new Action(GridControlAppAction.class,
                    new Param(PARAM_GLOBAL, String.valueOf(appGlobal)),
                    new Param(PARAM_NAME, appGlobal ? mk.getApplicationName() : mk.toString()),
                    new Param(PARAM_ACTION, "load")
            );
        }

        public static Action createUnloadAction(boolean appGlobal, ModuleKey mk) {
            return new Action(GridControlAppAction.class,
                    new Param(PARAM_GLOBAL, String.valueOf(appGlobal)),
                    new Param(PARAM_NAME, appGlobal ? mk.getApplicationName() : mk.toString()),
                    new Param(PARAM_ACTION, "unload")
            );
        }

        public static Action createReloadAction(boolean appGlobal, ModuleKey mk) {
            return new Action(GridControlAppAction.class,
                    new Param(PARAM_GLOBAL, String.valueOf(appGlobal)),
                    new Param(PARAM_NAME, appGlobal ? mk.getApplicationName() : mk.toString()),
                    new Param(PARAM_ACTION, "reload")
            );
        }

        public static Action createStartAction(boolean appGlobal, ModuleKey mk) {
            return new Action(GridControlAppAction.class,
                    new Param(PARAM_GLOBAL, String.valueOf(appGlobal)),
                    new Param(PARAM_NAME, appGlobal ? mk.getApplicationName() : mk.toString()),
                    new Param(PARAM_ACTION, "start")
            );
        }

        public static Action createStopAction(boolean appGlobal, ModuleKey mk) {
            return new Action(GridControlAppAction.class,
                    new Param(PARAM_GLOBAL, String.valueOf(appGlobal)),
                    new Param(PARAM_NAME, appGlobal ? mk.getApplicationName() : mk.toString()),
                    new Param(PARAM_ACTION, "stop")
            );
        }

    }


    /**
     * Returns the key alone when equals reports it equal to the type name; otherwise it returns
     * "key (type)".
     */
    public static String getModuleName(ModuleInfo mi) {
        if (mi.getModuleKey().equals(mi.getModuleTypeName())) {
            return mi.getModuleKey().toString();
        } else {
            return mi.getModuleKey() + " (" + mi.getModuleTypeName() + ")";
        }
    }


    /**
     * Adds an offline rule of the type named in "type": the whole grid, one host, or one
     * application, optionally limited by "apphost".
     */
    @Session(roles = {"grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser"})
    public static class AddOfflineRuleAction implements ActionHandler {

        private static final String PARAM_TYPE = "type";
        private static final String PARAM_HOST = "host";
        private static final String PARAM_APP = "app";
        private static final String PARAM_APPHOST = "apphost";

        // Binds the parameters to input widgets, so the type and names are taken from the form
        // when the action runs.
        public static Action createAction(InputParam type, InputParam appField, InputParam appHostField) {
            return new Action(AddOfflineRuleAction.class,
                    new Param(PARAM_TYPE, type),
                    new Param(PARAM_APP, appField),
                    new Param(PARAM_APPHOST, appHostField)
            );

        }

        public static Action createGridOffLineAction() {
            return new Action(AddOfflineRuleAction.class,
                    new Param(PARAM_TYPE, OfflineType.Type.Grid.name())
            );
        }

        public static Action createApplicationOffLineAction(InputParam appField) {
            return new Action(AddOfflineRuleAction.class,
                    new Param(PARAM_TYPE, OfflineType.Type.Application.name()),
                    new Param(PARAM_APP, appField)
            );
        }

        public static Action createHostOffLineAction(InputParam hostField) {
            return new Action(AddOfflineRuleAction.class,
                    new Param(PARAM_TYPE, OfflineType.Type.Host.name()),
                    new Param(PARAM_HOST, hostField)
            );
        }


        @Override
        public void performAction(UIRequest request, UIResponse response) {

            final String type = request.getActionParameter(PARAM_TYPE);

            // Host needs "host" and Application needs "app", both through
            // getRequiredActionParameter; any other type value raises a UIException.
            if (OfflineType.Type.Grid.name().equals(type)) {
                Node.getRegistry().setGridOffline(true);
            } else if (OfflineType.Type.Host.name().equals(type)) {
                Node.getRegistry().setHostOffline(request.getRequiredActionParameter(PARAM_HOST), true);
            } else if (OfflineType.Type.Application.name().equals(type)) {
                Node.getRegistry().setApplicationOffline(
                        request.getRequiredActionParameter(PARAM_APP),
                        request.getActionParameter(PARAM_APPHOST),
                        true
                );
            } else {
                throw new UIException("Error", "Bad offline rule entity type: " + type);
            }
        }
    }

    /**
     * Turns an OfflineType into Params from its prefixed map form; fromParams reverses this with
     * the same prefix.
     */
    public static Param[] toParams(OfflineType ot, String prefix) {
        List<Param> params = new ArrayList<Param>();

        for (Map.Entry<String, String> entry : ot.toMap(prefix).entrySet()) {
            params.add(new Param(entry.getKey(), entry.getValue()));
        }

        return params.toArray(new Param[params.size()]);
    }

    private static OfflineType fromParams(Map<String, String> actionParameters, String paramPrefix) {
        return OfflineType.fromMap(actionParameters, paramPrefix);
    }

    /**
     * Removes an offline rule by rebuilding its OfflineType from the prefixed parameters that
     * createAction put into the action.
     */
    @Session(roles = {"grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser"})
    public static class RemoveOfflineAction implements ActionHandler {

        // The "param_" prefix keeps the serialized OfflineType entries apart from any other
        // parameters in the action.
        private static final String PARAM_PREFIX = "param_";

        public static Action createAction(OfflineType ot) {
            return new Action(RemoveOfflineAction.class, toParams(ot, PARAM_PREFIX));
        }

        @Override
        public void performAction(UIRequest request, UIResponse response) {

            final OfflineType ot = fromParams(request.getActionParameters(), PARAM_PREFIX);

            // When no OfflineType can be rebuilt from the parameters, the user gets an error
            // instead of a silent no-op.
            if (ot == null) {
                throw new UIException("Error", "No such Offline/Online entity");
            }

            OfflineCentral oc = Node.getRegistry().getOfflineCentral(new Privilege() {
            });

            // Passing false clears the rule for this entity.
            oc.setOffline(ot,false);
        }
    }


}
