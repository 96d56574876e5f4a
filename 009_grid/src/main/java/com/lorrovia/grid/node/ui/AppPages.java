/*
 * Builds the grid-wide application pages of the node web UI: a list of every application, one page
 * per application and per module, the application XML, one host's application folder, and proxy
 * tables. Each nested page extends GridNavigationPage and passes its superclass a parent page and
 * the request parameter names it carries, so Applications sits above ApplicationPage, which sits
 * above the module, XML, folder and proxy pages. Module data comes from Util.getAllModules as
 * lists of ModuleInfo per ModuleKey, one entry per instance. Deployment data comes from broadcast
 * ApplicationInfoProxy calls whose ResponseHandler fills a local holder that the page reads right
 * after the call. addAppControlPanel draws the shared state, status and action-button row used by
 * both the application and module pages.
 */
package com.lorrovia.grid.node.ui;

import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ApplicationControlProxy;
import com.lorrovia.grid.node.application.ApplicationEntryPointEx;
import com.lorrovia.grid.node.application.ApplicationInfoProxy;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.node.application.Util;
import com.lorrovia.grid.node.ui.framework.GridNavigationPage;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.node.ui.util.Settings;
import com.lorrovia.grid.node.ui.util.Widgets;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ResponseHandler;
import com.lorrovia.grid.registry.OfflineCentral;
import com.lorrovia.grid.ui.Factory;
import com.lorrovia.grid.ui.framework.UIException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.framework.UIEntryLink;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.DateTimeLabel;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.TextArea;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.WidgetTablePaging;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.LiteralParam;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.util.misc.UnicodeStreamReader;
import com.lorrovia.grid.util.module.fileaccess.RemoteFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static page classes and helpers; it keeps no state of its own.
 */
public class AppPages {
    /**
     * Source-control keyword text; nothing in this class reads it.
     */
    public static final String FILE_VERSION = "$Revision: 7680 $ $HeadURL: svn://svn.vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/ui/AppPages.java $";
   
    /**
     * Private so no instance is ever made; all members are reached statically.
     */
    private AppPages() {};
   
    /**
     * Top-level page listing all applications, with GridPages.DefaultPage as its parent and no
     * request parameters.
     */
    public static class ApplicationsPage extends GridNavigationPage {
    
        public ApplicationsPage() {
            super(new GridPages.DefaultPage(), true);
        }
    
        /**
         * Plain navigation with no parameters, so every link to the list lands on the same view.
         */
        public static Navigation createNavigation() {
            return Navigation.toPage(ApplicationsPage.class);
        }
    
        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {
            // The 10-second refresh is set before addApplications runs so that method can lower it
            // to 2 seconds when a module is mid-transition; reversing the order would undo that.
            page.setAutoRefresh(10);
            addApplications(page);
        }

        @Override
        public String getNavigationName(UIRequest request) {
            return "Applications";
        }
    }
    
    /**
     * Fills a table with the top-level modules only, then lets GridPages.addModules render them
     * and whatever it nests beneath them. A key counts as top level when the first ModuleInfo in
     * its list has no parent.
     */
    public static void addApplications(Page page) {
        Map<ModuleKey, List<ModuleInfo>> gridModules = Util.getAllModules();
        WidgetTable wt = new WidgetTable();
        wt.setSpacing(false);
        wt.setPadding(false);
        wt.setGridLines(true);
        // Eleven column headers; the unnamed ones sit over columns that carry no title text.
        wt.setHeaders("Application", "Type", "Requires", "Nodes", "", "Status", "", "", "", "", "");
        page.add(wt);
        // top level applications
        List<ModuleKey> modules = new ArrayList<>();
        for (Map.Entry<ModuleKey, List<ModuleInfo>> e : gridModules.entrySet()) {
            List<ModuleInfo> value = e.getValue();
            // Empty instance lists are skipped, which also keeps value.get(0) below from failing.
            if (value.size() > 0) {
                for (ModuleInfo mi : value) {
                    // One transitional instance is enough to drop the refresh to 2 seconds; the
                    // break leaves only this inner scan, so the outer loop still visits every key.
                    if (ModuleInfoImpl.isTransitionalState(mi.getState())) {
                        page.setAutoRefresh(2);
                        break;
                    }
                }
                // Only the first instance decides whether the key is top level; the other
                // instances of the same key are not checked for a parent.
                ModuleInfo mi = value.get(0);
                if (mi.getParent() == null) {
                    modules.add(e.getKey());
                }
            }
        }
        // A one-element array, so the callee can advance the row count in place.
        int[] rowCount = { 0 };
        GridPages.addModules(wt, gridModules, modules, rowCount, 0, new HashSet<>());
    }

    /**
     * Writes one row into target starting at firstColumn: one image per distinct state, the status
     * text, start and stop buttons, an offline toggle column, load and unload buttons, and an
     * optional functional-status cell. nais must hold at least one entry, because the module key
     * and starting state come from its first element and name is dereferenced later. With
     * appGlobal set, the row also asks the registry for the application's global state and offline
     * flag, and the confirmation text uses the application name rather than the full key.
     */
    public static void addAppControlPanel(GridPanel target, int row, int firstColumn, List<ModuleInfo> nais, boolean appGlobal) {
        int state = 0;
        ModuleKey name = null;
        HorizontalPanel hp = new HorizontalPanel(false, false);
        Set<Integer> added = new HashSet<>();
        // While every instance shares one state, state keeps that value. When a second distinct
        // value appears, state becomes 9 and stays 9. For example, states 2, 2, 4 give 2, then 2,
        // then 9, with two images drawn in first-seen order.
        for(ModuleInfo mi: nais) {
            int newState = mi.getState();
            if (name == null) {
                name = mi.getModuleKey();
                state = newState;
            }
            if (!added.contains(newState)) {
                if (added.size() > 0) {
                    state = 9;
                }
                added.add(newState);
                hp.add(Widgets.getModuleStateImage(newState));
            }
        }
        // Post-increment places each widget in the next column, so the order of these setData
        // calls fixes the column layout.
        target.setData(row, firstColumn++, hp);
        // global status
        boolean appExplicitlyOffLine = false;
        String appName = name.getApplicationName();
        ApplicationEntryPointEx.GlobalState globalState = null;
        if (appGlobal) {
            // The proxy is looked up by application name; when none is registered, globalState
            // stays null and the functional-status cell is left out.
            ApplicationControlProxy proxy = Node.getRegistry().getProxy(ApplicationControlProxy.class, appName);
            if (proxy != null) {
                try {
                    globalState = proxy.getGlobalState();
                } catch (ProxyException ignore) {} // Best effort
            }            
            // The offline check runs only for global rows, so module-level rows never show
            // OFFLINE.
            appExplicitlyOffLine = Node.getRegistry().isApplicationOffline(appName, null, null, false);
        }
        String appStatus = ModuleContext.getStateName(state);
        StyledText.TextStyle appStatusStyle = StyledText.TextStyle.Normal;
        // An explicit offline flag replaces the state name computed from the instances and
        // switches the text to the warning style.
        if (appExplicitlyOffLine) {
            appStatus = "OFFLINE";
            appStatusStyle = StyledText.TextStyle.Warning;
        }
        target.setData(row, firstColumn++, appStatus, appStatusStyle, 1, Container.HAlign.FILL, Container.VAlign.FILL);
        
        // Copies the distinct states into an int array for the ModuleContext predicates; the order
        // follows HashSet iteration and is therefore unspecified.
        int[] states = new int[added.size()];
        int idx = 0;
        for (Integer i : added) {
            states[idx++] = i.intValue();
        }
        Button startButton = Button.createImageButton(Image.Images.START10, "Start application instances", Navigation.toSame(), GridPages.GridControlAppAction.createStartAction(appGlobal, name));
        startButton.setAffectHistory(false);
        // Start is enabled or disabled from all distinct states at once, so ModuleContext decides
        // how a mix of states is judged; stop and unload work the same way.
        startButton.setEnabled(ModuleContext.isStateStartable(states));
        target.setData(row, firstColumn++, startButton);
        Button stopButton = Button.createImageButton(Image.Images.STOP10, "Stop application instances", Navigation.toSame(), GridPages.GridControlAppAction.createStopAction(appGlobal, name));
        stopButton.setAffectHistory(false);
        stopButton.setEnabled(ModuleContext.isStateStoppable(states));
        stopButton.setMessageBox(MessageBoxData.Icon.Warning, "Stop application", "Are you sure you want to stop the " + (appGlobal ? name.getApplicationName() : name.toString()) + " application?", MessageBoxData.Type.YESNO);
        target.setData(row, firstColumn++, stopButton);
        // Only global rows get an offline toggle: a resume button while the application is marked
        // offline, and a pause button otherwise.
        if (appGlobal) {
            if (appExplicitlyOffLine) {
                Button resumeButton = target.setData(row, firstColumn++, Button.createImageButton(Image.Images.RESUME10, "Take application online", Navigation.toSame(), GridPages.RemoveOfflineAction.createAction(OfflineCentral.OfflineType.createApplication(appName, null))));
                resumeButton.setAffectHistory(false);
            } else {
                Button pauseButton = target.setData(row, firstColumn++, Button.createImageButton(Image.Images.PAUSE10, "Take application offline", Navigation.toSame(), GridPages.AddOfflineRuleAction.createApplicationOffLineAction(new LiteralParam(appName))));
                pauseButton.setAffectHistory(false);
            }
        } else {
            // Skips the column the toggle would occupy, so load and unload land in the same
            // columns for both global and module rows.
            ++firstColumn;
        }
        Button loadButton= Button.createImageButton(Image.Images.LOAD10, "Load application instances", Navigation.toSame(), GridPages.GridControlAppAction.createLoadAction(appGlobal, name));
        loadButton.setAffectHistory(false);
        // Load is tested directly against state 8 being among the distinct states, rather than
        // through a ModuleContext predicate.
        loadButton.setEnabled(added.contains(8));
        target.setData(row, firstColumn++, loadButton);
        Button unloadButton = Button.createImageButton(Image.Images.UNLOAD10, "Unload application instances", Navigation.toSame(), GridPages.GridControlAppAction.createUnloadAction(appGlobal, name));
        unloadButton.setAffectHistory(false);
        unloadButton.setEnabled(ModuleContext.isStateUnloadable(states));
        unloadButton.setMessageBox(MessageBoxData.Icon.Warning, "Unload application", "Are you sure you want to unload the " + (appGlobal ? name.getApplicationName() : name.toString()) + " application?", MessageBoxData.Type.YESNO);
        target.setData(row, firstColumn++, unloadButton);
        // Appears only when the global-state proxy answered without an exception; a state whose
        // isOk is false is shown in the warning style.
        if (globalState != null) {
            target.setData(row, firstColumn++, "Functional Status: " + globalState.toString(), globalState.isOk() ? StyledText.TextStyle.Normal : StyledText.TextStyle.Warning);
        }

    }

    /**
     * Shows the application definition XML as text, taken from the first node whose broadcast
     * answer is non-null. It hangs under ApplicationPage and carries the app parameter.
     */
    public static class ApplicationXML  extends GridNavigationPage {
        public ApplicationXML() {
            super(new ApplicationPage(), true, "app");
        }
    
        public static Navigation createNavigation(String app) {
            return Navigation.toPage(ApplicationXML.class, new Param("app", app));
        }
        
        @Override
        public String getNavigationName(UIRequest request) {
            return "Application XML";
        }
    
        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {
            String app = request.getParameter("app");
            // Without an app parameter there is nothing to ask the nodes for, so only an error
            // label is added.
            if (app == null) {
                page.add(new Label("Can not show application xml for unspecified application", StyledText.Category.ERROR));
                return;
            }
            ApplicationInfoProxy proxy = Node.getRegistry().getBroadcastProxy(ApplicationInfoProxy.class, true);
            // A one-slot array, so the anonymous handler can store the stream in a variable
            // captured as final.
            final InputStream[] in = new InputStream[] { null };
            // Errors and null results return true. The first non-null result is cast to
            // InputStream, stored in in[0], and answered with false.
            ProxyClient.setResponseHandler(proxy, new ResponseHandler() {
                @Override
                public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe) {
                    // ignore, best effort
                    return true;
                }

                @Override
                public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {
                    if (result == null) {
                        return true;
                    } else {
                        in[0] = (InputStream) result;
                        return false;
                    }
                }
            });
            try {
                // The return value is ignored; the stream reaches this method only through the
                // handler above.
                proxy.getApplicationXML(app);
            } catch (ProxyException ignore) {
                // Best effort
            }
            // Either no node sent a stream, or every call failed, so the page explains that no
            // active node has the application.
            if (in[0] == null) {
                page.add(new Label("Can not find active node with application " + app, StyledText.Category.ERROR));
                return;
            }
            InputStream topologyStream = in[0];
    
            StringBuilder sb = new StringBuilder();
            try
            {
                // Reads the stream line by line and joins the lines with '\n', so every line, the
                // last included, ends with one newline whatever line endings the source used.
                BufferedReader br = new BufferedReader(UnicodeStreamReader.createReader(topologyStream));
                String s = null;
                while ((s = br.readLine()) != null)
                {
                    sb.append(s);
                    sb.append('\n');
                }
            }
            catch (IOException e)
            {
                // Text read before the failure is kept, then a message and the full stack trace
                // are appended so the failure shows in the text area.
                sb.append("\nUnable to read config xml\n");
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                sb.append(sw.toString());
            }
            finally
            {
                // The stream is closed whether reading succeeded or failed; an exception from
                // close is ignored.
                if (topologyStream != null)
                {
                    try
                    {
                        topologyStream.close();
                    }
                    catch (IOException ignore)
                    {
                    }
                }
            }
            // Monospaced so the XML indentation stays aligned.
            TextArea ta = page.add(new TextArea(sb.toString()));
            ta.setMonospaced(true);
        }
    }

    /**
     * Lists the files of one application's folder on one host, fetched through that host's
     * GridAgentProxy, with filtering, sorting and paging handled by WidgetTablePaging.
     */
    public static class ApplicationFolderPage extends GridNavigationPage {
        
        private static final String PARAM_HOST = "host";
        private static final String PARAM_APP = "app";

        public ApplicationFolderPage() {
            super(new ApplicationPage(), true, PARAM_APP, PARAM_HOST);
        }
        
        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {
            String applicationName = request.getParameter(PARAM_APP);
            String hostName = request.getParameter(PARAM_HOST);
            // The agent proxy is looked up by the host parameter, the same host named in the title
            // and the navigation name.
            GridAgentProxy gap = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);
            try {
                // The table is added to the page before any data is fetched, so it appears even if
                // the fetch below fails; the default sort is column 0, ascending.
                WidgetTablePaging wt = page.add(new WidgetTablePaging("applicationFolderContents", request, 2, true, new WidgetTablePaging.Sort(0, WidgetTablePaging.Sort.Order.Ascending)));
                wt.setTitle("Application Folder Contents");
                wt.setHeaders("Path", "Last Modified", "Size");
                wt.setFilterFields(true, "", null, null);
                wt.setColumnsSortable(true, true, true);
                // Only the path column filters, by case-sensitive substring. For example, "lib"
                // keeps both "lib/a.jar" and "x/mylib.txt". Every other column passes every row.
                WidgetTablePaging.Filter<RemoteFile> filter = new WidgetTablePaging.Filter<RemoteFile>() {
                    @Override
                    public boolean include(RemoteFile data, int column, String filterColumn) {
                        switch(column) {
                        case 0:
                            return data.getRelativePath().indexOf(filterColumn) >= 0;
                        }
                        return true;
                    }
                };
                // The complete file list is fetched and then filtered locally; a ProxyException
                // here jumps to the catch below, leaving the table without rows.
                List<RemoteFile> files = wt.filter(gap.getApplicationFiles(applicationName), filter);
                // Column 0 compares paths ignoring case, and column 1 compares modification times.
                // Column 2 gives directories a size of -1, so in ascending order a directory sorts
                // before even a 0-byte file. Ties return 0.
                Collections.sort(files, wt.new ColumnComp<RemoteFile>() {
                    @Override
                    public int compareColumn(int column, RemoteFile t1, RemoteFile t2) {
                        switch (column) {
                        case 0:
                            return t1.getRelativePath().compareToIgnoreCase(t2.getRelativePath());
                        case 1:
                            if (t1.lastModified() != t2.lastModified()) {
                                return t1.lastModified() > t2.lastModified() ? 1 : -1;
                            }
                            break;
                        case 2:
                            long l1 = t1.isFile() ? t1.length() : -1;
                            long l2 = t2.isFile() ? t2.length() : -1;
                            if (l1 != l2) {
                                return l1 > l2 ? 1 : -1;
                            }
                            break;
                        }
                        return 0;
                    }
                });
                // Works out the first index to show from the stored position and the paging
                // direction. With nr = 20 and position 40: forward and exclusive gives 41;
                // backward and exclusive gives 40 - 20 = 20; backward and inclusive gives 41 - 20
                // = 21. A backward result below 0 is clamped to 0.
                int nr = Settings.getPagingRowCount();
                int position = wt.getPositionInt(0);
                WidgetTablePaging.Selection selection = wt.getSelection(WidgetTablePaging.Selection.ge);
                if (selection.isForward() && !selection.includesCurrentPosition()) {
                    position++;
                } else if (!selection.isForward()) {
                    if (selection.includesCurrentPosition()) {
                        position++;
                    }
                    position = Math.max(position - nr, 0);
                }
                // A first position is recorded only when the page does not start at index 0.
                if (position > 0) {
                    wt.setFirstPosition(position);
                }
                // Fills at most nr rows, advancing position past each file shown. Directories get
                // a trailing "/" and an empty size cell.
                for (int row = 0; row < nr && position < files.size(); ++row) {
                    RemoteFile file = files.get(position++);
                    wt.setData(row, 0, file.getRelativePath() + (file.isFile() ? "" : "/"));
                    wt.setData(row, 1, new DateTimeLabel(new Date(file.lastModified())));
                    if (file.isFile()) {
                        // The size is written in decimal and right-aligned so the digits line up.
                        wt.setData(row, 2, Long.toString(file.length(), 10), Container.HAlign.RIGHT);
                    }
                }
                // When more files remain, the last position is the index of the final row shown;
                // position was already advanced one past it.
                if (position < files.size()) {
                    wt.setLastPosition(position - 1);
                }
                // Set only when the files do not fit on one page. For example, 50 files with nr =
                // 20 gives 50 - 20 - 1 = 29.
                if (files.size() > nr) {
                    wt.setBottomPosition(files.size() - nr - 1);
                }
                // The row count is the size after filtering, not the number of files on the host.
                wt.setRowCount(files.size());
                wt.done();
            } catch (ProxyException e) {
                // The trace goes to standard error; the page keeps the empty table that was added
                // above.
                e.printStackTrace();
            }
        }
        
        public static Navigation createNavigation(String app, String host) {
            return Navigation.toPage(ApplicationFolderPage.class, new Param(PARAM_APP, app), new Param(PARAM_HOST, host));
        }

        /**
         * The host name comes straight from the request parameter and is shown in the title.
         */
        @Override
        public String getTitle(UIRequest request) {
            return "Application Folder Contents (" + request.getParameter(PARAM_HOST) + ")";
        }
        
        @Override
        public String getNavigationName(UIRequest request) {
            return "Folder Contents (" + request.getParameter(PARAM_HOST) + ")";
        }

    }

    /**
     * Grid-wide page for one application: its modules, global controls, instances, global UIs,
     * deployment details and a menu. It hangs under ApplicationsPage.
     */
    public static class ApplicationPage extends GridNavigationPage {
        
        public static final String PARAM_APP = "app";

        public ApplicationPage()
        {
            super(new ApplicationsPage(), true, PARAM_APP);
        }

        public static Navigation createNavigation(String applicationName) {
            return Navigation.toPage(ApplicationPage.class, new Param(PARAM_APP, applicationName));
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {
            String pappName = request.getParameter(PARAM_APP);
            // Gathers every instance of every module belonging to the named application into one
            // flat list.
            Map<ModuleKey, List<ModuleInfo>> gridApps = Util.getAllModules(pappName);
            List<ModuleInfo> list = new ArrayList<>();
            for (Map.Entry<ModuleKey, List<ModuleInfo>> entry : gridApps.entrySet()) {
                list.addAll(entry.getValue());
            }
            // When no instance exists anywhere, the page shows only a notice and an offline
            // toggle, then returns, so the rest of the page can assume list is non-empty.
            if ((list == null) || (list.size() == 0))
            {
                page.add(new Label("Application " + pappName + " is currently not loaded or running anywhere", StyledText.Style.ITALIC));
                if (Node.getRegistry().isApplicationOffline(pappName, null, null, false)) {
                    HorizontalPanel hp = page.add(new HorizontalPanel(new Label("OFFLINE", StyledText.Category.WARNING)));
                    hp.setSpacing(true);
                    
                    Button resumeButton = new Button(Image.Images.RESUME10.getImage(), "Take Online", null, Navigation.toSame(), GridPages.RemoveOfflineAction.createAction(OfflineCentral.OfflineType.createApplication(pappName, null)));
                    hp.add(resumeButton);
                } else {
                    Button pauseButton = new Button(Image.Images.PAUSE10.getImage(), "Take Offline", null, Navigation.toSame(), GridPages.AddOfflineRuleAction.createApplicationOffLineAction(new LiteralParam(pappName)));
                    page.add(pauseButton);
                }
                return;
            }
            VerticalPanel directAppLinkPanel = page.add(new VerticalPanel());
            directAppLinkPanel.setTitle("Modules");
            directAppLinkPanel.setPadding(false);
            directAppLinkPanel.setSpacing(false);
            // Lists one link per module key of this application, filtered by application name from
            // a fresh call to Util.getAllModules().
            for (ModuleKey appName : Util.getAllModules().keySet()) {
                if (appName.getApplicationName().equals(pappName)) {
                    HorizontalPanel appPanel = new HorizontalPanel();
                    appPanel.setPadding(false);
                    appPanel.setSpacing(false);
                    directAppLinkPanel.add(appPanel);
                    // An empty 16-pixel image indents each module link.
                    appPanel.add(Image.Images.EMPTY16.getImage());
                    appPanel.add(new Link(appName.getModuleName(), GlobalApplicationModulePage.createNavigation(appName.toString())));
                }
            }
            VerticalPanel pagePanel = new VerticalPanel(true, false);
            page.add(pagePanel);
            GridPanel wt = new GridPanel("Global State", true, true, true);
            pagePanel.add(wt, Container.HAlign.FILL);
            // Safe to pass list here because the early return above guarantees at least one
            // instance, which addAppControlPanel needs.
            addAppControlPanel(wt, 0, 0, list, true);
            // Instances
            WidgetTable instances = new WidgetTable();
            instances.setGridLines(false);
            pagePanel.add(instances, Container.HAlign.FILL);
            instances.setTitle("Instances");
            instances.setPadding(false);
            instances.setSpacing(false);
            instances.setHeaders("Application Module", "Node", "Binding", "State", "");
            int row = 0;
            // Only instances whose JVM the registry still knows get a row, and row advances only
            // then, so the table has no gaps.
            for (ModuleInfo mi : list) {
                JVM jvm = Node.getRegistry().findById(mi.getJVMId());
                if (jvm != null) {
                    ModuleKey moduleKey = mi.getModuleKey();
                    // Each link carries the entry link for that JVM's local UI, so following it
                    // opens the page on the node that runs the instance.
                    UIEntryLink entryLink = UI.getLocalUIEntryLinkForCurrentApplication(jvm);
                    Navigation navAppOnNode = NodePages.ApplicationModulePage.createNavigation(moduleKey.toString()).setEntryLink(entryLink);
                    instances.setData(row, 0, new Link(moduleKey.toString(), "Local application page for " + moduleKey + " on node " + jvm.getJVMId(), navAppOnNode));
                    Navigation navNode = NodePages.DefaultNodePage.createNavigation().setEntryLink(entryLink);
                    instances.setData(row, 1, new Link(jvm.getJVMId(), "Node page for " + jvm.getJVMId(), navNode));
                    instances.setData(row, 2, jvm.getNodeName());
                    instances.setData(row, 3, ModuleContext.getStateName(mi.getState()));
                    instances.setData(row, 4, Widgets.getModuleStateImage(mi.getState()));
                    if (ModuleInfoImpl.isTransitionalState(mi.getState())) {
                        // A transitional instance sets a 3-second refresh so state changes show up
                        // without a manual reload.
                        page.setAutoRefresh(3);
                    }
                    row++;
                }
            }
            
            HorizontalPanel uis = new HorizontalPanel("Global UIs", true);
            uis.setSpacing(false);
            pagePanel.add(uis, Container.HAlign.FILL);
            List<UI.UIEntry> globalUIEntries = UI.getAllGlobalUIEntries(Node.getRegistry(), pappName);
            if (globalUIEntries.size() == 0) {
                uis.add("This application has no global UIs registered");
            } else {
                // Keeps the first entry for each subName and drops the rest. The flag b puts a
                // bullet before every kept link except the first.
                Set<String> doublesCheck = new HashSet<>();
                boolean b = false;
                for (UI.UIEntry entry : globalUIEntries) {
                    if (!doublesCheck.contains(entry.subName)) {
                        if (b) {
                            uis.add(Image.Images.BULLET_TINY16.getImage());
                        }
                        doublesCheck.add(entry.subName);
                        Navigation nav = new Navigation(null, entry.asLink());
                        Link link = new Link(entry.getDisplayName(), "Application defined global UI", nav);
                        uis.add(link);
                        b = true;
                    }
                }
            }
            
            VerticalPanel dependencies = new VerticalPanel("Dependencies", true);
            dependencies.setSpacing(false);
            pagePanel.add(dependencies, Container.HAlign.FILL);
            
            // Asks every node for the application's deployment info. The handler groups answers by
            // host name and then by JVM id; answers of another type, or from addresses the
            // registry cannot map to a JVM, are dropped. It always returns true.
            ApplicationInfoProxy proxy = Node.getRegistry().getBroadcastProxy(ApplicationInfoProxy.class, true);
            final Map<String, Map<String, ApplicationInfoProxy.ApplicationDeploymentInfo>> data = new HashMap<>();
            ProxyClient.setResponseHandler(proxy, new ResponseHandler() {
                @Override
                public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe) {
                    // ignore, best effort
                    return true;
                }

                @Override
                public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {
                    if (result != null && result instanceof ApplicationInfoProxy.ApplicationDeploymentInfo) {
                        ApplicationInfoProxy.ApplicationDeploymentInfo adi = (ApplicationInfoProxy.ApplicationDeploymentInfo) result;
                        JVM jvm = Node.getRegistry().findByAddress(sourceAddress);
                        if (jvm != null) {
                            Map<String, ApplicationInfoProxy.ApplicationDeploymentInfo> map = data.get(jvm.getHostName());
                            if (map == null) {
                                data.put(jvm.getHostName(), map = new HashMap<>());
                            }
                            map.put(jvm.getJVMId(), adi);
                        }
                    }
                    return true;
                }
            });
            try
            {
                // Failures are ignored; only the nodes that answered appear in the deployment
                // table.
                proxy.getApplicationDeploymentInfo(pappName);
            } catch (ProxyException ignore)
            {
                // ignore proxy exceptions
            }
            VerticalPanel appInfo = pagePanel.add(new VerticalPanel("Application Info", true), Container.HAlign.FILL);
            appInfo.add(new HorizontalPanel(new Label("View Application Definition file:"),
                                            new Link("application.xml", ApplicationXML.createNavigation(pappName))));
            WidgetTable deployment = appInfo.add(new WidgetTable("Deployment Info", true, false));
            deployment.setHeaders("Host", "Host local path", "Linked", "Corrupt");
            row = 0;
            for (Map.Entry<String, Map<String, ApplicationInfoProxy.ApplicationDeploymentInfo>> entry : data.entrySet()) {
                deployment.setData(row, 0, entry.getKey());
                // One row per host: the info shown comes from whichever JVM appears first in that
                // host's HashMap values.
                ApplicationInfoProxy.ApplicationDeploymentInfo adi = new ArrayList<>(entry.getValue().values()).get(0);
                // The root path links to the folder page for this application on this host.
                deployment.setData(row, 1, new Link(adi.rootPath, ApplicationFolderPage.createNavigation(pappName, entry.getKey())));
                deployment.setData(row, 2, adi.linked ? Image.Images.CHECK_TICK16.getImage() : Image.Images.EMPTY16.getImage());
                // The Corrupt column is ticked when the deployment is corrupt, missing, or
                // incomplete.
                deployment.setData(row, 3, adi.corrupt || !adi.exists || adi.incomplete ? Image.Images.CHECK_TICK16.getImage() : Image.Images.EMPTY16.getImage());
                row++;
            }
            Factory.LinkMenuBuilder menuBuilder = new Factory.LinkMenuBuilder(Factory.LinkMenuBuilder.MenuType.TopLevelMenuBullet);
            
            // Menu entries leading to the application's proxy and web-component pages.
            menuBuilder.addItem("Proxies", "View proxies registered grid wide by this application", AppProxiesPage.createNavigation(pappName));
            menuBuilder.addItem("Web Components", "View web components registered by this application", WebComponentsPage.createNavigation(pappName));
            
            page.add(menuBuilder.createMenuPanel());
        }
        
        @Override
        public String getTitle(UIRequest request) {
            return "Application " + request.getParameter(PARAM_APP);
        }
        
        @Override
        public String getNavigationName(UIRequest request) {
            return request.getParameter(PARAM_APP);
        }
    }

    /**
     * Shows GridPages.getProxiesTable for a whole application (second argument false), under
     * ApplicationPage.
     */
    public static class AppProxiesPage extends GridNavigationPage {

        public AppProxiesPage()
        {
            super(new ApplicationPage(), true, ApplicationPage.PARAM_APP);
        }
    
        public static Navigation createNavigation(String appName) {
            return Navigation.toPage(AppProxiesPage.class, new Param(ApplicationPage.PARAM_APP, appName));
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {
            String appName = request.getParameter(ApplicationPage.PARAM_APP);
            // A missing app parameter is reported as a UIException naming that parameter, rather
            // than as an empty table.
            if (appName == null) {
                throw new UIException(ApplicationPage.PARAM_APP, "No application", "The application page can not be shown for no application");
            }
            page.add(GridPages.getProxiesTable(appName, false));
        }
        
        @Override
        public String getNavigationName(UIRequest request) {
            return "Proxies";
        }
    }

    /**
     * Grid-wide page for one module key: global controls, instances, UIs, dependencies and a menu.
     * It carries both the module key and its application name.
     */
    public static class GlobalApplicationModulePage extends GridNavigationPage {
        public static final String PARAM_APPNAME = "appName";

        public GlobalApplicationModulePage()
        {
            super(new ApplicationPage(), true, PARAM_APPNAME, ApplicationPage.PARAM_APP);
        }

        /**
         * The application name is parsed out of the key and added as a parameter, so the parent
         * ApplicationPage still receives its app value.
         */
        public static Navigation createNavigation(String appName) {
            return Navigation.toPage(GlobalApplicationModulePage.class, new Param(PARAM_APPNAME, appName), new Param(ApplicationPage.PARAM_APP, ModuleKey.fromString(appName).getApplicationName()));
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {
            ModuleKey moduleKey = ModuleKey.fromString(request.getParameter(PARAM_APPNAME));
            // A key that cannot be parsed produces a plain message instead of the page.
            if (moduleKey == null) {
                page.add("No Application Specified");
                return;
            }
            Map<ModuleKey, List<ModuleInfo>> gridApps = Util.getAllModules();
            // An exact key lookup; an unknown key, or one with no instances, ends the page with a
            // not-found message.
            List<ModuleInfo> list = gridApps.get(moduleKey);
            if ((list == null) || (list.size() == 0))
            {
                page.add("Application " + moduleKey + " not found.");
                return;
            }
            
            VerticalPanel pagePanel = new VerticalPanel(true, false);
            page.add(pagePanel);
            GridPanel wt = new GridPanel("Global State", true, true, true);
            pagePanel.add(wt, Container.HAlign.FILL);
            // appGlobal is false, so the row skips the registry global-state and offline checks
            // and leaves the toggle column empty.
            addAppControlPanel(wt, 0, 0, list, false);
            // Instances
            WidgetTable instances = new WidgetTable();
            instances.setGridLines(false);
            pagePanel.add(instances, Container.HAlign.FILL);
            instances.setTitle("Instances");
            instances.setPadding(false);
            instances.setSpacing(false);
            instances.setHeaders("Application Module", "Node", "Binding", "State", "");
            int row = 0;
            for (ModuleInfo mi : list) {
                JVM jvm = Node.getRegistry().findById(mi.getJVMId());
                if (jvm != null) {
                    UIEntryLink entryLink = UI.getLocalUIEntryLinkForCurrentApplication(jvm);
                    Navigation navAppOnNode = NodePages.ApplicationModulePage.createNavigation(moduleKey.toString()).setEntryLink(entryLink);
                    instances.setData(row, 0, new Link(moduleKey.toString(), "Local application page for " + moduleKey + " on node " + jvm.getJVMId(), navAppOnNode));
                    Navigation navNode = NodePages.DefaultNodePage.createNavigation().setEntryLink(entryLink);
                    instances.setData(row, 1, new Link(jvm.getJVMId(), "Node page for " + jvm.getJVMId(), navNode));
                    instances.setData(row, 2, jvm.getNodeName());
                    instances.setData(row, 3, ModuleContext.getStateName(mi.getState()));
                    instances.setData(row, 4, Widgets.getModuleStateImage(mi.getState()));
                    if (ModuleInfoImpl.isTransitionalState(mi.getState())) {
                        page.setAutoRefresh(3);
                    }
                    row++;
                }
            }
            
            HorizontalPanel uis = new HorizontalPanel("Global UIs", true);
            uis.setSpacing(false);
            pagePanel.add(uis, Container.HAlign.FILL);
            // UI entries are queried by the module's application name and de-duplicated by
            // subName, the same way ApplicationPage does it.
            List<UI.UIEntry> globalUIEntries = UI.getAllUIEntries(Node.getRegistry(), moduleKey.getApplicationName(), false, null, "*");
            if (globalUIEntries.size() == 0) {
                uis.add("This application has no global UIs registered");
            } else {
                Set<String> doublesCheck = new HashSet<>();
                boolean b = false;
                for (UI.UIEntry entry : globalUIEntries) {
                    if (!doublesCheck.contains(entry.subName)) {
                        if (b) {
                            uis.add(Image.Images.BULLET_TINY16.getImage());
                        }
                        doublesCheck.add(entry.subName);
                        Navigation nav = new Navigation(null, entry.asLink());
                        Link link = new Link(entry.getDisplayName(), "Application defined global UI", nav);
                        uis.add(link);
                        b = true;
                    }
                }
            }
            VerticalPanel dependencies = new VerticalPanel("Dependencies", true);
            dependencies.setSpacing(false);
            pagePanel.add(dependencies, Container.HAlign.FILL);
            // Parent, children and required modules are read from the first instance only.
            ModuleInfo mi = list.get(0);
            HorizontalPanel parentPanel = new HorizontalPanel(new Label("Parent:", StyledText.TextStyle.Bold));
            dependencies.add(parentPanel);
            if (mi.getParent() != null) {
                // Parent and child links reopen this page class with the related module's key.
                Link parentLink = new Link(GridPages.getModuleName(mi.getParent()), getClass(), new Param(GlobalApplicationModulePage.PARAM_APPNAME, mi.getParent().getModuleKey().toString()));
                parentPanel.add(parentLink);
            } else {
                parentPanel.add("This application has no parent");
            }
            HorizontalPanel kidsPanel = new HorizontalPanel(new Label("Children:", StyledText.TextStyle.Bold));
            dependencies.add(kidsPanel);
            if (mi.getChildren().size() > 0) {
                boolean b = false;
                for (ModuleInfo kid : mi.getChildren()) {
                    if (b) {
                        kidsPanel.add(Image.Images.BULLET_TINY16.getImage());
                    }
                    kidsPanel.add(new Link(GridPages.getModuleName(kid), getClass(), new Param(GlobalApplicationModulePage.PARAM_APPNAME, kid.getModuleKey().toString())));
                    b = true;
                }
            } else {
                kidsPanel.add("This application has no descendant applications");
            }
            HorizontalPanel requiredPanel = new HorizontalPanel(new Label("Requires:", StyledText.TextStyle.Bold));
            dependencies.add(requiredPanel);
            // Required modules are shown as plain labels, not links.
            if (mi.getRequiredModuleKeys().length > 0) {
                boolean b = false;
                for (ModuleKey kid : mi.getRequiredModuleKeys()) {
                    if (b) {
                        requiredPanel.add(Image.Images.BULLET_TINY16.getImage());
                    }
                    requiredPanel.add(new Label(kid.toString()));
                    b = true;
                }
            } else {
                requiredPanel.add("This application has no required applications");
            }

            Factory.LinkMenuBuilder menuBuilder = new Factory.LinkMenuBuilder(Factory.LinkMenuBuilder.MenuType.TopLevelMenuBullet);
            // Menu entries for this module's logging and proxy pages, both keyed by the full
            // module key.
            menuBuilder.addItem("Logging", "View and manage log and log levels", Logging.GlobalApplicationLoggingPage.createNavigation(moduleKey.toString()));
            menuBuilder.addItem("Proxies", "View proxies registered grid wide by this application", AppModuleProxiesPage.createNavigation(moduleKey.toString()));
            
            page.add(menuBuilder.createMenuPanel());
        }
        
        @Override
        public String getNavigationName(UIRequest request) {
            // Shows "Module: " plus the module name when the key parses; otherwise the raw
            // parameter, or an empty string when it is missing.
            ModuleKey mk = ModuleKey.fromString(request.getParameter(PARAM_APPNAME));
            if (mk != null) {
                return "Module: " + mk.getModuleName();
            }
            return request.getParameter(PARAM_APPNAME, "");
        }
        
        @Override
        public String getTitle(UIRequest request) {
            return request.getParameter(PARAM_APPNAME, "");
        }
    }
    
    /**
     * Proxy table for a single module (second argument true), placed under
     * GlobalApplicationModulePage.
     */
    public static class AppModuleProxiesPage extends GridNavigationPage {
        public static final String PARAM_APPNAME = "appName";

        public AppModuleProxiesPage()
        {
            super(new GlobalApplicationModulePage(), true, PARAM_APPNAME, ApplicationPage.PARAM_APP);
        }
    
        public static Navigation createNavigation(String appName) {
            // Adds the parsed application name, as GlobalApplicationModulePage does, so the
            // ancestor pages get their parameters.
            return Navigation.toPage(AppModuleProxiesPage.class, new Param(PARAM_APPNAME, appName), new Param(ApplicationPage.PARAM_APP, ModuleKey.fromString(appName).getApplicationName()));
        }
        

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response) {
            String appName = request.getParameter(PARAM_APPNAME);
            // A missing module parameter raises a UIException that names the parameter.
            if (appName == null) {
                throw new UIException(PARAM_APPNAME, "No application", "The application page can not be shown for no application");
            }
            page.add(GridPages.getProxiesTable(appName, true));
        }
        
        @Override
        public String getNavigationName(UIRequest request) {
            return "Proxies";
        }
    }

}
