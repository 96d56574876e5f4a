/*
 * Builds the node's web management pages: a status overview, the advanced tools menu, the capacity
 * and busy-monitor settings, the application tree and its per-application pages, the proxy,
 * connection, counter and thread listings, and thread dumps. Each page class extends
 * GridNavigationPage with a parent page, which forms the breadcrumb chain, and fills a Page from
 * live singletons such as JVM, NodeInfo, ModuleControlImpl, Counters and BusyMonitor. Buttons
 * carry an Action that names one of the ActionHandler classes. That handler runs when the button
 * is pressed, and the navigation then usually redraws the same page, so the new state shows at
 * once. Widgets that several pages share, such as the status table, the application control
 * buttons, the proxy table and the counter tree and graph, are static helpers that each page
 * calls. Agent-related paths pass a "host" parameter, and the registry is asked for a proxy to
 * that grid agent instead of acting on the local JVM.
 */
package com.lorrovia.grid.node.ui;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.agent.GridAgentLogProxy;
import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.agent.GridAgentUIProxy;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.NodeInfo;
import com.lorrovia.grid.node.NodeInfoProxy;
import com.lorrovia.grid.node.NodeInfoProxy.ProxyInfo;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.node.application.ModuleControlImpl;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.node.application.test.SelfTest;
import com.lorrovia.grid.node.properties.PropertiesPages;
import com.lorrovia.grid.node.ui.framework.DownloadDataImpl;
import com.lorrovia.grid.node.ui.framework.GridNavigationPage;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.node.ui.framework.UI.UIEntry;
import com.lorrovia.grid.node.ui.util.Settings;
import com.lorrovia.grid.node.ui.util.Widgets;
import com.lorrovia.grid.proxy.BusyMonitor;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.proxy.adapter.ConnectionAdapterControlProxy;
import com.lorrovia.grid.proxy.adapter.ConnectionAdapterImpl;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherImpl;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherProxy;
import com.lorrovia.grid.ui.Factory;
import com.lorrovia.grid.ui.framework.ActionHandler;
import com.lorrovia.grid.ui.framework.DownloadData;
import com.lorrovia.grid.ui.framework.Font;
import com.lorrovia.grid.ui.framework.FontMono11;
import com.lorrovia.grid.ui.framework.FontMono15Bold;
import com.lorrovia.grid.ui.framework.FontMono17Bold;
import com.lorrovia.grid.ui.framework.ImageBuffer;
import com.lorrovia.grid.ui.framework.NavigationPage;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.StreamProvider;
import com.lorrovia.grid.ui.framework.UIException;
import com.lorrovia.grid.ui.framework.UIInputValidationException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.framework.UIEntryLink;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData.Icon;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData.Type;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;
import com.lorrovia.grid.ui.meta.widget.Panel.LayoutData;
import com.lorrovia.grid.ui.meta.widget.ProgressBar;
import com.lorrovia.grid.ui.meta.widget.TextArea;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.WidgetTable.RowHighlight;
import com.lorrovia.grid.ui.meta.widget.WidgetTable.SortType;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Container.HAlign;
import com.lorrovia.grid.ui.meta.widget.iface.Container.VAlign;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.Style;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.TextStyle;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;
import com.lorrovia.grid.util.counter.Counter;
import com.lorrovia.grid.util.counter.Counters;
import com.lorrovia.grid.util.counter.CountersHistoryImpl;
import com.lorrovia.grid.util.counter.CountersHistoryProxy.CounterInfoWrapper;
import com.lorrovia.grid.util.counter.CountersHistoryProxy.HistoryEntry;
import com.lorrovia.grid.util.counter.CountersHistoryProxy.HistoryValue;
import com.lorrovia.grid.util.counter.CountersProxy.CounterGroupInfo;
import com.lorrovia.grid.util.counter.CountersProxy.CounterInfo;
import com.lorrovia.grid.util.jmx.JMXUtils;
import com.lorrovia.grid.util.jna.NativeUtils;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.logging.GridLoggerControlImpl;
import com.lorrovia.grid.util.misc.Formatting;
import com.lorrovia.grid.util.profiler.GridProfiler;
import com.lorrovia.grid.util.profiler.ThreadProfiler;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Only static nested page, action and helper classes live here, and some are reached across the
 * package through package-private statics such as addStatus and toString.
 */
public class NodePages
{
	final static String FILE_VERSION="$Revision: 7680 $" + "HeadURL: ";

    /**
     * With a "host" action parameter, this resets the error count of that grid agent's logger
     * through its log proxy. Without one, it resets the local logger's count.
     */
    @Session(roles={"grid-admin","grid-poweruser"})
	public static class ResetLogErrorCountAction implements ActionHandler
    {
        public void performAction(UIRequest request, UIResponse response)
        {
        	String hostName = request.getActionParameter("host");
        	if(hostName != null)
        	{
        		// A host with no registered agent proxy gives null here, and the reset then does
        		// nothing.
        		GridAgentLogProxy proxy = Node.getRegistry().getProxy(GridAgentLogProxy.class, hostName);
        		if(proxy != null)
        		{
                	try
                	{
                		// A failed remote call is swallowed, so the page simply reloads and still
                		// shows the old count.
                		proxy.resetErrorCount();
                	}
                	catch (ProxyException ignore) {}
        		}
        	}
        	else
        	{
            	// No host parameter means the button belongs to this JVM's own status table.
            	GridLoggerControlImpl.getInstance().resetErrorCount();
        	}
        }
    }

    /**
     * Same host-or-local dispatch as the error reset, applied to the warning counter.
     */
    @Session(roles={"grid-admin","grid-poweruser"})
    public static class ResetLogWarningCountAction implements ActionHandler
    {
        public void performAction(UIRequest request, UIResponse response)
        {
        	String hostName = request.getActionParameter("host");
        	if(hostName != null)
        	{
        		GridAgentLogProxy proxy = Node.getRegistry().getProxy(GridAgentLogProxy.class, hostName);
        		if(proxy != null)
        		{
                	try
                	{
                		proxy.resetWarningCount();
                	}
                	catch (ProxyException ignore) {}
        		}
        	}
        	else 
        	{
            	GridLoggerControlImpl.getInstance().resetWarningCount();
        	}
        }
    }

    /**
     * Used by the reset button in the status table, and open to admins and power users. The busy
     * monitor page uses its own nested handler of the same name, which only admins may run.
     */
    @Session(roles={"grid-admin","grid-poweruser"})
    public static class ResetDeniedCountAction implements ActionHandler
    {
        public void performAction(UIRequest request, UIResponse response)
        {
        	BusyMonitor busyMonitor = BusyMonitor.getInstance();
        	// The busy monitor can be absent, and in that case there is nothing to reset.
        	if(busyMonitor != null)
        		busyMonitor.resetRequestsDeniedCount();
        }
    }

	/**
	 * Landing page for a node, registry server or router: a status table, then a row of link menus
	 * to logging, advanced tools and, on plain nodes only, applications.
	 */
	public static class DefaultNodePage extends GridNavigationPage
	{
		public DefaultNodePage()
		{
			// GridPages.DefaultPage is the parent in the breadcrumb chain, so this page sits one
			// level below the grid-wide start page.
			super(new GridPages.DefaultPage(), false);
		}

		public void addContent(Page p, UIRequest request, UIResponse response)
		{
			// Entity type, name, id and up time feed the first rows of the status table. Only a
			// router gets an external address, and every other entity passes null so that row is
			// skipped.
			String type = JVM.getLocal().getEntityType().toString();
			String name = JVM.getLocal().getNodeName();
	    	String id = JVM.getLocal().getJVMId();
	    	String upTime = NodeInfo.getInstance().getUpTimeString();
	    	// Null for entities that don't need it
			String externalAddress = (JVM.getLocal().getEntityType() == Node.Type.ROUTER && JVM.getLocal().getExternalAddress() != null) ? JVM.getLocal().getExternalAddress() : null;

			// Status
	    	GridLoggerControlImpl log = GridLoggerControlImpl.getInstance();
	    	// These counters are always at least zero for the local JVM, so addStatus always shows
	    	// the logger rows and their reset buttons here.
	    	long errorCount = log.getErrorCount();
	    	long warnCount = log.getWarningCount();
			BusyMonitor busyMonitor = BusyMonitor.getInstance();
			// -1 marks "no busy monitor", and addStatus hides the denied-requests row for any
			// negative value.
			long deniedRequests = (busyMonitor != null) ? busyMonitor.getRequestsDeniedCount() : -1;  // may be null
	    	NodeInfoProxy.MemoryInfo heapTotal = NodeInfo.getInstance().getHeapTotalMemoryInfo();
	    	NodeInfoProxy.MemoryInfo nonHeapTotal = NodeInfo.getInstance().getNonHeapTotalMemoryInfo();
	    	// A pid of 0 is treated as unknown and turned into -1, which addStatus shows as "?".
	    	int pid = Node.getProcessId();
	    	if(pid == 0)
	    		pid = -1;  // unknown pid
	    	
	    	// The JMX URL stays null unless bootstrap enables JMX, and addStatus then shows "-"
	    	// for it.
	    	String jmxURL = null;
	    	if(Startup.getBootstrap().isJMXEnabled())
		    	jmxURL = JMXUtils.getLocalServiceURL(true);
	    	
	    	// The native process memory status is passed straight through, and addStatus skips its
	    	// row when the value is null.
	    	addStatus(request, p, type, name, id, upTime, externalAddress, errorCount, warnCount, deniedRequests, heapTotal, nonHeapTotal, NativeUtils.getNativeProcessMemoryUsage(), pid, jmxURL);
	    	// The menus are placed side by side, each aligned to the top of this horizontal panel.
	    	HorizontalPanel hp = p.add(new HorizontalPanel(true, false));

			// Management links:
			Factory.LinkMenuBuilder menuBuilder = new Factory.LinkMenuBuilder(Factory.LinkMenuBuilder.MenuType.TopLevelMenuBullet);
			menuBuilder.addItem("Logging", "View node log and set log levels", Logging.NodeLogPage.createNavigation());
			menuBuilder.addItem("Advanced", "Advanced information and options", AdvancedPage.createNavigation());
			hp.add(menuBuilder.createMenuPanel(), Container.VAlign.TOP);

			// Applications only in regular nodes, not in registry server or router
			if(!Startup.getBootstrap().isRegistryServer() && !Startup.getBootstrap().isRouter())
			{
				// The applications menu gets a second panel of direct links, one per loaded
				// module. Each link pairs a bent-arrow icon with the module key and opens that
				// module's page.
				Factory.LinkMenuBuilder appsMenuBuilder = new Factory.LinkMenuBuilder(Factory.LinkMenuBuilder.MenuType.TopLevelMenuBullet);
				VerticalPanel directAppLinkPanel = new VerticalPanel(false, false);
				
				// listModules is used here, while the applications page uses listAllModules to
				// build its full tree.
				ModuleInfo[] appInfos = com.lorrovia.grid.node.application.ModuleControlImpl.getInstance().listModules();
				for(ModuleInfo mi : appInfos)
				{
					HorizontalPanel appPanel = new HorizontalPanel(false,false);
					directAppLinkPanel.add(appPanel);
					appPanel.add(Image.Images.ARROW_BENT16.getImage());
					appPanel.add(new Link(mi.getModuleKey().toString(), ApplicationModulePage.createNavigation(mi.getModuleKey().toString())));
				}
				
				// The direct-link panel is attached to the "Applications" menu item as extra
				// content under it.
				appsMenuBuilder.addItem("Applications", "Overview of applications currently in this node", ApplicationsPage.createNavigation(), directAppLinkPanel);
				hp.add(appsMenuBuilder.createMenuPanel(), Container.VAlign.TOP);
			}
		}

		/**
		 * The breadcrumb label is the entity type, followed by the node name when the two differ.
		 * For example, type "Node" and name "n1" give "Node n1", and type "Router" with name
		 * "Router" gives just "Router".
		 */
		public String getNavigationName(UIRequest request)
		{
			String entityName = JVM.getLocal().getEntityType().toString();
			if(JVM.getLocal().getNodeName() != null && !entityName.equals(JVM.getLocal().getNodeName()))
				return entityName + " " + JVM.getLocal().getNodeName();
			else
				return entityName;
		}

		public static Navigation createNavigation()
		{
			return Navigation.toPage(DefaultNodePage.class);
		}
	}

	/**
	 * Fills a titled table with one label/value row per fact, skipping rows whose input is null or
	 * negative. The row counter advances only for rows that are written. When type is "Agent", the
	 * first row is labelled "Host", the JVM-only rows are left out, and the reset, log and GC
	 * controls carry a "host" parameter so their handlers act on that agent. Column 2 holds the
	 * reset, offline and GC buttons.
	 */
	static void addStatus(UIRequest request, Page p, String type, String name, String id,
			String upTime, String externalAddress, long errorCount, long warnCount, long deniedRequests,
			NodeInfoProxy.MemoryInfo heapTotal, NodeInfoProxy.MemoryInfo nonHeapTotal, NativeUtils.ProcessMemoryStatus pms, int pid, String jmxURL)
	{
		// The panel title embeds the type, for example "Grid Node Status".
		VerticalPanel vp = p.add(new VerticalPanel("Grid " + type + " Status", true));
		vp.setPadding(true);
		vp.setSpacing(true);

		// row is the next free table row, and every optional block below uses and increments it.
		// That keeps the rows dense whichever ones are skipped.
		int row = 0;
		WidgetTable wt = vp.add(new WidgetTable(false, false));
		wt.setSpacing(true);
		wt.setColumnAlignment(0, HAlign.RIGHT);
		// Column 2 is centred so that the reset and offline buttons line up.
		wt.setColumnAlignment(2, HAlign.CENTER); // reset buttons alignment

		// The agent case is chosen by exact string comparison on the type.
		boolean isAgent = type.equals("Agent");

		// The name is labelled "Host" for an agent, because for an agent the name is its host
		// name.
		wt.setDataRow(row++, 0, new Widget[] {new Label(isAgent ? "Host" : "Name", TextStyle.Bold), new Label(name)});
		if(id != null)
			wt.setDataRow(row++, 0, new Widget[] {new Label("Id", TextStyle.Bold), new Label(id)});
		if(upTime != null)
			wt.setDataRow(row++, 0, new Widget[] {new Label("Up Time", TextStyle.Bold), new Label(upTime)});
		if(externalAddress != null)
			wt.setDataRow(row++, 0, new Widget[] {new Label("External Address", TextStyle.Bold), new Label(externalAddress)});

		// Status for JVM:s
		if(!isAgent)
		{
			// The status and the offline button below read the local Node, even when the other
			// rows describe an agent. They are only built when the type is not "Agent".
			boolean offline = Node.isOffline();
			boolean stopping = Node.isShuttingDown();
			// Shutting down outranks offline: STOPPING in error style, then OFFLINE in warning
			// style, else OK.
			Label status = new Label(stopping ? "STOPPING" : (offline ? "OFFLINE" : "OK"), stopping ? TextStyle.Error : (offline ? TextStyle.Warning : TextStyle.Normal));
			// The button toggles: when offline it shows a resume icon and TakeOnlineAction,
			// otherwise a pause icon and TakeOfflineAction. Either way it reloads the same page.
			Button offlineButton = new Button((offline ? Image.Images.RESUME10.getImage() : Image.Images.PAUSE10.getImage()), (offline ? "Take Online" : "Take Offline" ), null, Navigation.toSame(), new Action((offline ? NodeCapacityPage.TakeOnlineAction.class : NodeCapacityPage.TakeOfflineAction.class)));
			if(stopping)
				offlineButton.setEnabled(false);
			// A registry JVM shows the status without the online/offline button.
			if(JVM.getLocal().getEntityType() == Node.Type.REGISTRY)
				wt.setDataRow(row++, 0, new Widget[] {new Label("Status", TextStyle.Bold), status});
			else
				wt.setDataRow(row++, 0, new Widget[] {new Label("Status", TextStyle.Bold), status, offlineButton});

			// debug address
			int debugPort = Node.getProperties().getPropertyInt("grid.jvm.debug", -1);
			// A configured debug port of 0 counts as unset, just like -1.
			if(debugPort == 0)
				debugPort = -1;
			// If grid.jvm.debug is unset, the port from grid.jvm.debug.suspend is tried, with the
			// same rule that 0 means unset.
			if(debugPort == -1)
				debugPort = Node.getProperties().getPropertyInt("grid.jvm.debug.suspend", -1);
			if(debugPort == 0)
				debugPort = -1;
			if(debugPort != -1)
				wt.setDataRow(row++, new Widget[] {new Label("Debug Address", TextStyle.Bold), new Label(JVM.getLocal().getHostAddress() + ":" + debugPort)});

			// Profiler status and control
			int profilerMode = GridProfiler.getProfilerMode();
			// The profiler row appears if profiling is switched on node-wide, or if at least one
			// thread profiler is active even when node-wide profiling is off.
			int localProfilerCount = ThreadProfiler.getActiveLocalProfilerCount();
			boolean profiling = profilerMode == GridProfiler.PROFILER_MODE_ON || localProfilerCount > 0;
			if(profiling)
			{
				Link link = new Link(new Label("ENABLED"), new Navigation(ProfilerPage.class));
				// The tooltip adapts to the count. 0 gives "are no active thread profilers", 1
				// gives "is one active thread profiler", and 3 gives "are 3 active thread
				// profilers".
				link.setToolTip("The node profiler is " + ((profilerMode == GridProfiler.PROFILER_MODE_ON) ? "enabled" : "disabled") + ". There "
						+ (localProfilerCount == 1 ? "is one" : (localProfilerCount == 0 ? "are no" : "are " + localProfilerCount)) + " active thread profiler" +
						(localProfilerCount == 1 ? "" : "s") + ".");
				wt.setDataRow(row++, new Widget[] {new Label("Profiler", TextStyle.Bold), link});
			}
			
			// Only plain nodes have a weight. The value links to the capacity page, where it can
			// be changed.
			if(JVM.getLocal().getEntityType() == Node.Type.NODE)
			{
				// node weight
				wt.setDataRow(row++, new Widget[] {new Label("Node Weight", TextStyle.Bold),
						new Link(new Label(String.valueOf(Node.getWeight())), NodeCapacityPage.createNavigation())});
			}
		}

		// A negative count means the logger counts are unavailable, so both logger rows are left
		// out together.
		if(errorCount >= 0 && warnCount >= 0)
		{
			// For an agent the host name becomes the action parameter. For the local JVM the
			// parameter is null, and the handler then resets the local logger.
			Button resetErrors = new Button("Reset", Navigation.toSame(), new Action(ResetLogErrorCountAction.class, isAgent ? new Param("host", name) : null));
			resetErrors.setEnabled(errorCount > 0);
			Button resetWarnings = new Button("Reset", Navigation.toSame(), new Action(ResetLogWarningCountAction.class, isAgent ? new Param("host", name) : null));
			resetWarnings.setEnabled(warnCount > 0);

			Label errorLabel = new Label(String.valueOf(errorCount), errorCount > 0 ? TextStyle.Error : TextStyle.Normal);
			Label warnLabel = new Label(String.valueOf(warnCount), warnCount > 0 ? TextStyle.Warning : TextStyle.Normal);

			Widget errorWidget = errorLabel;
			Widget warnWidget = warnLabel;
			// A non-zero count becomes a link that opens, in a new window, a log view filtered to
			// ERROR level. For an agent, the view is built from that agent's log.
			if(errorCount > 0)
			{
				Navigation logNav = 
					isAgent ? Logging.ViewLogDialog.createAgentNavigation(name, GridLogger.getLevelName(GridLogger.LEVEL_ERROR)) : 
							Logging.ViewLogDialog.createPostFilterNavigation(GridLogger.getLevelName(GridLogger.LEVEL_ERROR)); 				
				Link link = new Link(errorLabel, logNav);
				link.setOpenInNewWindow(true);
				errorWidget = link;
			}
			if(warnCount > 0)
			{
				Navigation logNav = 
					isAgent ? Logging.ViewLogDialog.createAgentNavigation(name, GridLogger.getLevelName(GridLogger.LEVEL_WARN)) : 
							Logging.ViewLogDialog.createPostFilterNavigation(GridLogger.getLevelName(GridLogger.LEVEL_WARN)); 				
				Link link = new Link(warnLabel, logNav);
				link.setOpenInNewWindow(true);
				warnWidget = link;
			}

			wt.setDataRow(row++, new Widget[] {new Label("Logger Errors", TextStyle.Bold), errorWidget, resetErrors});
			wt.setDataRow(row++, new Widget[] {new Label("Logger Warnings", TextStyle.Bold), warnWidget, resetWarnings});
		}

		// The JMX row is only written for JVMs, never for agents.
		if(!isAgent)
		{
			// JMX
	    	Label title = new Label("JMX URL", Style.BOLD);
	    	// A disabled text field shows the URL so it can be selected and copied but not edited.
	    	wt.setData(row, 0, title); 
			if(jmxURL == null)
				wt.setData(row++, 1, "-");
			else
			{
				TextField data = wt.setData(row++, 1, new TextField(jmxURL, 19));
				data.setEnabled(false);
			}
		}
		
		// Busy Monitor
		if(deniedRequests >= 0)
		{
			// This is the outer ResetDeniedCountAction, which allows the grid-admin and
			// grid-poweruser roles.
			Button resetDenied = new Button("Reset", Navigation.toSame(), new Action(ResetDeniedCountAction.class));
			resetDenied.setEnabled(deniedRequests > 0);

			wt.setDataRow(row++, new Widget[] {new Label("Denied Requests", TextStyle.Bold), 
					new Label(String.valueOf(deniedRequests), deniedRequests > 0 ? TextStyle.Warning : TextStyle.Normal), resetDenied});
		}

		// Bytes-to-megabytes factor, 1/(1024*1024).
		final float toMB = (float)(1.0 / (1024.0 * 1024.0));
		if(heapTotal != null)
		{
			long used = heapTotal.getUsed();
			long max = heapTotal.getMax();
			// At 100 MB and above, a value is printed without decimals, and below that with one.
			// For example, 50 MB used of 512 MB max gives "50.0 / 512 MB (9.8%)".
			String usedDecimals = (used >= 100 * 1024 * 1024) ? "0" : "1";
			String maxDecimals = (max >= 100 * 1024 * 1024) ? "0" : "1";
			// The used/max fraction drives both the percentage text and how full the progress bar
			// is.
			float usedFactor = (((float)used) / ((float)max));
			String usedString = String.format("%." + usedDecimals + "f / %." + maxDecimals + "f MB (%.1f%%)",
					(used * toMB), (max * toMB), usedFactor * 100);
			ProgressBar usedHeap = new ProgressBar(usedString, 160, usedFactor);
			Label title = new Label("Memory (Heap)", Style.BOLD);
			wt.setData(row, 0, title);
			wt.setData(row, 1, usedHeap);

			// The GC button only appears when developer options are shown. It targets the agent
			// host when the table describes an agent.
			if (type != null && Settings.showDeveloperOptions())
				wt.setData(row, 2, new Button("Perform GC", Navigation.toSame(), new Action(GCAction.class, isAgent ? new Param("host", name) : null)));
			row++;
		}

		// Non-heap memory uses the same number formatting as heap but has no GC button.
		if(nonHeapTotal != null)
		{
			long used = nonHeapTotal.getUsed();
			long max = nonHeapTotal.getMax();
			String usedDecimals = (used >= 100 * 1024 * 1024) ? "0" : "1";
			String maxDecimals = (max >= 100 * 1024 * 1024) ? "0" : "1";
			float usedFactor = ((float)used) / ((float)max);
			String usedString = String.format("%." + usedDecimals + "f / %." + maxDecimals + "f MB (%.1f%%)",
					(used * toMB), (max * toMB), usedFactor * 100);
			ProgressBar usedNonHeap = new ProgressBar(usedString, 160, usedFactor);
			Label title = new Label("Memory (Non-Heap)", Style.BOLD);
			wt.setData(row, 0, title);
			wt.setData(row++, 1, usedNonHeap);
		}

		// PID
    	Label title = new Label("Process Identifier (PID)", Style.BOLD); 
		// The PID row is always present, and any negative pid is shown as "?".
		wt.setData(row, 0, title);
		wt.setData(row++, 1, pid < 0 ? "?" : String.valueOf(pid));
		
		// Native memory
		if(pms != null)
		{
	    	// Native process memory is printed from privateBytes as human-readable text with one
	    	// decimal.
	    	title = new Label("Native Process Memory Usage", Style.BOLD);
			wt.setData(row, 0, title);
			wt.setData(row++, 1, Formatting.byteSizeToText(pms.privateBytes, 1));
		}
	}

	/**
	 * Admin-only. It forces a garbage collection on the named agent, or on this JVM when no host
	 * is given. Proxy failures are ignored.
	 */
	@Session(roles={"grid-admin"})
    public static class GCAction implements ActionHandler
    {
		public void performAction(UIRequest request, UIResponse response)
		{
			String hostName = request.getActionParameter("host");
			// The host parameter is only set by status tables built for an agent.
			if(hostName != null)  // Agent
			{
				GridAgentProxy proxy = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);
				if(proxy != null)
				{
					try
					{
						proxy.gc();
					}
					catch(ProxyException ignore){}
				}
			}
			else  // node
				System.gc();
		}
    }

	/**
	 * Child of the advanced page. It edits the node's weight and holds the online/offline handlers
	 * used by the status table's toggle button.
	 */
	public static class NodeCapacityPage extends GridNavigationPage
	{
		public NodeCapacityPage()
		{
			super(new AdvancedPage(), false);
		}

		public static Navigation createNavigation()
		{
			return Navigation.toPage(NodeCapacityPage.class);
		}

		public void addContent(Page page, UIRequest request, UIResponse response)
		{
        	int weight = Node.getWeight();

		    Navigation n = Navigation.toSame();

		    HorizontalPanel weightPanel = page.add(new HorizontalPanel("Node Weight", true));
		    weightPanel.add("Weight");
		    // The field is created for positive integers and prefilled with the current weight.
		    TextField weightField = TextField.createPositiveInteger(weight, 10);
		    weightPanel.add(weightField);
		    // The action reads the weight from this field when the button is pressed.
		    Button setWeightButton = new Button("Set", n, new Action(SetNodeWeightAction.class, new Param(SetNodeWeightAction.PARAM_WEIGHT, weightField)));
		    weightPanel.add(setWeightButton);
		}

		public String getNavigationName(UIRequest request)
		{
			return "Capacity";
		}

        /**
         * Admin-only. It marks the node offline with the reason "user request".
         */
        @Session(roles={"grid-admin"})
		public static class TakeOfflineAction implements ActionHandler
        {
            public void performAction(UIRequest request, UIResponse response)
            {
            	NodeImpl.setOffline("user request");
            }
        }

        /**
         * Admin-only. It brings the node back online.
         */
        @Session(roles={"grid-admin"})
		public static class TakeOnlineAction implements ActionHandler
        {
            public void performAction(UIRequest request, UIResponse response)
            {
            	NodeImpl.setOnline();
            }
        }

        /**
         * Admin-only. It parses the submitted weight and applies it to the node.
         */
        @Session(roles={"grid-admin"})
		public static class SetNodeWeightAction implements ActionHandler
        {
            public static final String PARAM_WEIGHT = "weight";

            public void performAction(UIRequest request, UIResponse response)
            {
            	// An empty or missing value defaults to "" and changes nothing, with no error.
            	String weight = request.getActionParameter(PARAM_WEIGHT, "");
            	if(weight.length() > 0)
            	{
            		int iWeight;
            		try
            		{
            			iWeight = Integer.parseInt(weight);
            			// A negative number is turned into a parse failure, so non-numbers and
            			// negatives both reach the same validation error tied to the weight field.
            			// Zero passes.
            			if(iWeight < 0)
            				throw new Exception();
            		}
            		catch(Exception e)
            		{
            			throw new UIInputValidationException(PARAM_WEIGHT, "Error", "Weight has to be a number > 0.");
            		}

            		NodeImpl.setWeight(iWeight);
            	}
            }
        }
	}

	/**
	 * Child of the advanced page. It turns memory-based request denial on and off, sets its
	 * threshold, and shows and resets the denied-request count.
	 */
	public static class NodeBusyMonitorPage extends GridNavigationPage
	{
		/**
		 * Static, so the threshold saved by DisableAction is shared by every session and page
		 * instance until the JVM restarts. EnableAction restores 85 if nothing has been disabled
		 * since startup.
		 */
		static int lastEnabledThreshold = 85;  // global variable to remember setting while on/off

		public NodeBusyMonitorPage()
		{
			super(new AdvancedPage(), false);
		}

		public static Navigation createNavigation()
		{
			return Navigation.toPage(NodeBusyMonitorPage.class);
		}

		public void addContent(Page page, UIRequest request, UIResponse response)
		{
			BusyMonitor instance = BusyMonitor.getInstance();

			if(instance == null)
			{
				// Without a busy monitor the page shows only this note, and none of the handlers
				// can act.
				page.add("Busy Monitor not available", Container.VAlign_TOP);
				return;
			}

			// A threshold of 100 or more counts as disabled. That is why DisableAction sets
			// exactly 100 and the status line reads "Disabled".
			int threshold = instance.getMemoryPercentThreshold();
		    Navigation n = Navigation.toSame();
			VerticalPanel panel = page.add(new VerticalPanel(true, false));

			// Basic Enable/Disable
			boolean isDisabled = instance.getMemoryPercentThreshold() >= 100;
			HorizontalPanel onOffButtonPanel = panel.add(new HorizontalPanel("Status", true), Container.HAlign_FILL);
		    onOffButtonPanel.add(isDisabled ? "Disabled" : "Enabled");

		    // Only one of Enable and Disable is active at a time, matching the current state.
		    Button takeOnlineButton = new Button("Enable", n, new Action(EnableAction.class));
		    takeOnlineButton.setEnabled(isDisabled);
		    Button takeOfflineButton = new Button("Disable", "Busy Monitoring will be turned off. The node will not deny requests when memory is low.", n, new Action(DisableAction.class));
		    takeOfflineButton.setEnabled(!isDisabled);

		    onOffButtonPanel.add(takeOnlineButton);
		    onOffButtonPanel.add(takeOfflineButton);

		    // Threshold
			HorizontalPanel thresholdPanel = panel.add(new HorizontalPanel("Threshold", true), Container.HAlign_FILL);

		    thresholdPanel.add("Threshold (%)");
		    TextField thresholdField = TextField.createPositiveInteger(threshold, 6);
		    thresholdPanel.add(thresholdField);
		    // The threshold the user submits is validated by SetThresholdAction to the range 50 to
		    // 100.
		    Button setThresholdButton = new Button("Set", n, new Action(SetThresholdAction.class, new Param(SetThresholdAction.PARAM_THRESHOLD, thresholdField)));
		    thresholdPanel.add(setThresholdButton);

		    // Denied requests
			HorizontalPanel deniedRequestsPanel = panel.add(new HorizontalPanel("Denied Requests", true), Container.HAlign_FILL);

		    deniedRequestsPanel.add("Number of denied requests:");
		    long deniedCount = instance.getRequestsDeniedCount();
			deniedRequestsPanel.add(String.valueOf(deniedCount), deniedCount > 0 ? TextStyle.Warning : TextStyle.Normal);
			// Inside this class the simple name resolves to the nested admin-only
			// ResetDeniedCountAction, not the outer one.
			Button resetDeniedCountButton = new Button("Reset", n, new Action(ResetDeniedCountAction.class));
		    deniedRequestsPanel.add(resetDeniedCountButton);
		}

		public String getNavigationName(UIRequest request)
		{
			return "Busy Monitor";
		}

        /**
         * Admin-only. It saves the current threshold in lastEnabledThreshold before setting it to
         * 100, so Enable can restore it later.
         */
        @Session(roles={"grid-admin"})
		public static class DisableAction implements ActionHandler
        {
            public void performAction(UIRequest request, UIResponse response)
            {
            	BusyMonitor instance = BusyMonitor.getInstance();
        		if(instance != null)
        		{
        			// Pressing Disable while already disabled would save 100, and Enable would
        			// then restore 100. The page prevents this by disabling the button in that
        			// state.
        			lastEnabledThreshold = instance.getMemoryPercentThreshold();
                	instance.setMemoryPercentThreshold(100);
        		}
            }
        }

        /**
         * Admin-only. It restores the threshold saved by the last Disable, or 85 if none has been
         * saved.
         */
        @Session(roles={"grid-admin"})
		public static class EnableAction implements ActionHandler
        {
            public void performAction(UIRequest request, UIResponse response)
            {
            	BusyMonitor instance = BusyMonitor.getInstance();
            	if(instance != null)
            		instance.setMemoryPercentThreshold(lastEnabledThreshold);
            }
        }

        /**
         * Admin-only. It accepts an integer from 50 to 100 inclusive, and a value of 100 disables
         * denial by the page's rule.
         */
        @Session(roles={"grid-admin"})
		public static class SetThresholdAction implements ActionHandler
        {
            public static final String PARAM_THRESHOLD = "threshold";

            public void performAction(UIRequest request, UIResponse response)
            {
            	String threshold = request.getActionParameter(PARAM_THRESHOLD, "");
            	if(threshold.length() > 0)
            	{
            		int iThreshold;
            		try
            		{
            			iThreshold = Integer.parseInt(threshold);
            			// Out-of-range values are turned into a parse failure, so they share the
            			// validation error with non-numbers.
            			if(iThreshold < 50 || iThreshold > 100)
            				throw new Exception();
            		}
            		catch(Exception e)
            		{
            			throw new UIInputValidationException(PARAM_THRESHOLD, "Error", "Threshold has to be a number between 50 and 100.");
            		}

            		BusyMonitor.getInstance().setMemoryPercentThreshold(iThreshold);
            	}
            }
        }

        /**
         * Admin-only twin of the outer reset handler. It is used by this page's Reset button.
         */
        @Session(roles={"grid-admin"})
        public static class ResetDeniedCountAction implements ActionHandler
        {
            public void performAction(UIRequest request, UIResponse response)
            {
            	BusyMonitor instance = BusyMonitor.getInstance();
            	if(instance != null)
            		instance.resetRequestsDeniedCount();
            }
        }
	}

	/**
	 * Admin-only. It loads the built-in SelfTest module. The button only appears on the
	 * applications page when developer options are on and no SelfTest module is present.
	 */
	@Session(roles={"grid-admin"})
    public static class LoadSelfTestAction implements ActionHandler
    {
        public void performAction(UIRequest request, UIResponse response)
        {
        	ModuleControlImpl.getInstance().loadSelfTest();
        }
    }

	/**
	 * Child of the default node page. It shows every module as an indented tree with type,
	 * requirements, state and control buttons, and refreshes itself while any module is changing
	 * state.
	 */
	public static class ApplicationsPage extends GridNavigationPage
	{
		public ApplicationsPage()
		{
			super(new DefaultNodePage(), false);
		}

		public static Navigation createNavigation()
		{
			return Navigation.toPage(ApplicationsPage.class);
		}

		public void addContent(Page page, UIRequest request, UIResponse response)
		{
	    	ModuleControlImpl appCtrl = ModuleControlImpl.getInstance();
	    	// listAllModules returns every module. The tree is built from the roots, and children
	    	// are reached through getChildren.
	    	ModuleInfo[] appInfos = appCtrl.listAllModules();

    		WidgetTable wt = new WidgetTable();
    		wt.setSpacing(false);
    		wt.setPadding(false);
    		wt.setGridLines(false);
    		wt.setHeaders("Application", "Type", "Requires", "Status", "", "", "", "");
    		page.add(wt);

    		boolean selfTestExists = false;
    		List<ModuleInfo> ais = new ArrayList<ModuleInfo>();
    		for(ModuleInfo appInfo : appInfos)
    		{
    			// The SelfTest module is detected by matching both application and module name
    			// against SelfTest.appModuleKey.
    			if(appInfo.getModuleKey().getApplicationName().equals(SelfTest.appModuleKey.getApplicationName()) &&
    					appInfo.getModuleKey().getModuleName().equals(SelfTest.appModuleKey.getModuleName()))
    				selfTestExists = true;
    			// Only modules without a parent start the tree, and addApps adds the rest
    			// recursively under their parents.
    			if(appInfo.getParent() == null)
    				ais.add(appInfo);
    		}

    		// The row counter is a one-element array so the recursive addApps calls can share and
    		// advance it.
    		int[] rowCount = {0};
    		addApps(wt, ais, rowCount, 0);

    		// The SelfTest button appears only for developers, and only while the module is
    		// absent.
    		if(Settings.showDeveloperOptions() && !selfTestExists)
    			page.add(new Button("Load SelfTest", Navigation.toSame(), new Action(LoadSelfTestAction.class)));
    		
    		// check if one or more apps have a transitional state, if so add auto refresh
			for(ModuleInfo mi : appInfos)
			{
				// Each module in a transitional state sets the same auto-refresh of 3, so the page
				// keeps reloading until all modules have settled.
				if(ModuleInfoImpl.isTransitionalState(mi.getState()))
				{
					page.setAutoRefresh(3);
				}
			}
		}

		/**
		 * Writes one row per module, depth first, each followed directly by its children. index is
		 * the depth, and rowCount[0] is the shared next row.
		 */
		private void addApps(WidgetTable appInfoTable, List<ModuleInfo> ais, int[] rowCount, int index)
		{
			// Sorts the given list in place by module key, so siblings appear in key order at
			// every level.
			Collections.sort(ais, new Comparator<ModuleInfo>(){
				public int compare(ModuleInfo o1, ModuleInfo o2)
				{
					return o1.getModuleKey().compareTo(o2.getModuleKey());
				}
			});

			for(ModuleInfo mi : ais)
			{
				ModuleKey appName = mi.getModuleKey();
				HorizontalPanel hp = new HorizontalPanel();
				hp.setPadding(false);
				hp.setSpacing(false);
				// The indent is depth-1 blank icons followed by a bent arrow. Depth 0 gets
				// nothing, and depth 2 gets one blank and then the arrow.
				for(int i = 0; i < index - 1 ; i++)
					hp.add(Image.Images.EMPTY16.getImage());
				if(index > 0)
					hp.add(Image.Images.ARROW_BENT16.getImage());
				hp.add(new Link(appName.toString(), ApplicationModulePage.createNavigation(appName.toString())));
				appInfoTable.setData(rowCount[0], 0, hp);
				appInfoTable.setData(rowCount[0], 1, mi.getModuleTypeName());
				appInfoTable.setData(rowCount[0], 2, NodePages.toString(mi.getRequiredModuleKeys()));
				// Columns 3 to 7 hold the state and the control buttons, which redraw this same
				// page after an action.
				NodePages.addAppControlPanel(appInfoTable, rowCount[0], 3, (ModuleInfoImpl)mi, getClass());

				rowCount[0]++;
				// The row counter is advanced before the recursion, so the children land below
				// their parent.
				addApps(appInfoTable, mi.getChildren(), rowCount, index + 1);
			}
		}
		
		public String getNavigationName(UIRequest request)
		{
			return "Applications";
		}
	}

	/**
	 * Joins the array with ", ". A null array gives "", and so does an empty one.
	 */
	static String toString(String[] s)
	{
		StringBuilder sb = new StringBuilder();
		if(s != null)
		{
			for(int i = 0; i < s.length ; i++)
			{
				if(i > 0)
					sb.append(", ");
				sb.append(s[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * Same joining as the String variant, but uses each key's toString. The applications table
	 * uses it for required modules.
	 */
	static String toString(ModuleKey[] s)
	{
		StringBuilder sb = new StringBuilder();
		if(s != null)
		{
			for(int i = 0; i < s.length ; i++)
			{
				if(i > 0)
					sb.append(", ");
				sb.append(s[i]);
			}
		}
		return sb.toString();
	}

    /**
     * Runs one lifecycle command on a module named in a "stop", "start", "reload", "unload" or
     * "load" action parameter. The buttons from addAppControlPanel set exactly one of them. If
     * several were set, they would run in that order.
     */
    @Session(roles={"grid-admin","grid-poweruser","gridapp-admin","gridapp-poweruser"})
    public static class ControlAppAction implements ActionHandler
    {
        public void performAction(UIRequest request, UIResponse response)
        {
        	ModuleControlImpl appCtrl = ModuleControlImpl.getInstance();
        	ModuleKey stopAppName = ModuleKey.fromString(request.getActionParameter("stop"));
        	ModuleKey startAppName = ModuleKey.fromString(request.getActionParameter("start"));
        	ModuleKey reloadAppName = ModuleKey.fromString(request.getActionParameter("reload"));
        	ModuleKey unloadAppName = ModuleKey.fromString(request.getActionParameter("unload"));
        	ModuleKey loadAppName = ModuleKey.fromString(request.getActionParameter("load"));
        	// Stopping first looks up the module's configured grace period and passes it to the
        	// asynchronous stop.
        	if(stopAppName != null)
        	{
        		// The info must exist for the named module, because its grace seconds are read
        		// straight away.
        		ModuleInfo info = appCtrl.getModuleInfo(stopAppName);
        		appCtrl.stopModuleAsynchronous(stopAppName, info.getStopGraceSeconds());
        	}
        	if(startAppName != null)
        		appCtrl.startModuleAsynchronous(startAppName);
        	if(reloadAppName != null)
        		appCtrl.reloadModuleAsynchronous(reloadAppName);
        	if(unloadAppName != null)
        		appCtrl.unloadModuleAsynchronous(unloadAppName);
        	if(loadAppName != null)
        		appCtrl.loadConfiguredModule(loadAppName);
        }
    }

    /**
     * Returns one of the inputs unchanged when the other is null or empty, so the result may be
     * the same array as an argument. Otherwise it returns a new array with params first, then add.
     * For example, two params plus one added give three.
     */
    public static Param[] addParams(Param[] params, Param...add)
    {
	    if(params == null || params.length == 0)
	    	return add;
	    if(add == null || add.length == 0)
	    	return params;
	    Param[] p = new Param[params.length + add.length];
	    System.arraycopy(params, 0, p, 0, params.length);
	    System.arraycopy(add, 0, p, params.length, add.length);
	    return p;
    }

	/**
	 * Writes a state cell, with icon and name, and the lifecycle buttons into a grid row starting
	 * at firstColumn. An unloaded module gets a single Load button at firstColumn+1. Otherwise
	 * Start, Stop, Reload and Unload fill firstColumn+1 to +4. Every button re-navigates to
	 * targetPage with params, and its ControlAppAction is keyed by the module key string.
	 */
	public static void addAppControlPanel(GridPanel target, int row, int firstColumn, ModuleInfoImpl mi, Class<? extends PageProvider> targetPage, Param...params)
	{
		ModuleKey name;
    	int state;
    	// State and key are read under the module's own lock, so the pair comes from one
    	// consistent moment.
    	synchronized (mi)
    	{
    		state = mi.getState();
        	name = mi.getModuleKey();
    	}

		HorizontalPanel hp = new HorizontalPanel();
		hp.add(Widgets.getModuleStateImage(state));
		hp.add(ModuleContext.getStateName(state));
		hp.setPadding(false);
		target.setData(row, firstColumn, hp);
		// Unloaded modules can only be loaded, so the other four buttons are left out.
		if(state == ModuleInfo.UNLOADED)
		{
			Button loadButton = new Button("Load", targetPage, params);
			loadButton.setAction(new Action(ControlAppAction.class, new Param("load", name.toString())));
			// Lifecycle presses do not add browser history entries.
			loadButton.setAffectHistory(false);
			loadButton.setToolTip("Load application instance.");
			target.setData(row, firstColumn + 1, loadButton);
		}
		else
		{
			Button startButton = new Button("Start", targetPage, params);
			startButton.setAction(new Action(ControlAppAction.class, new Param("start", name.toString())));
			startButton.setAffectHistory(false);
			startButton.setToolTip("Start application instance.");
			// Start and Stop are enabled according to the state-rule helpers in ModuleContext.
			// Reload and Unload are always enabled.
			startButton.setEnabled(ModuleContext.isStateStartable(state));
			target.setData(row, firstColumn + 1, startButton);
	
			Button stopButton = new Button("Stop", targetPage, params);
			stopButton.setAction(new Action(ControlAppAction.class, new Param("stop", name.toString())));
			stopButton.setAffectHistory(false);
			stopButton.setToolTip("Stop application instance.");
			stopButton.setEnabled(ModuleContext.isStateStoppable(state));
			// Stop, Reload and Unload ask for a yes/no confirmation that names the module.
			stopButton.setMessageBox(Icon.Warning, "Stop application", "Are you sure you want to stop the " + name + " application?", Type.YESNO);
			target.setData(row, firstColumn + 2, stopButton);
	
			Button reloadButton = new Button("Reload", targetPage, params);
			reloadButton.setAction(new Action(ControlAppAction.class, new Param("reload", name.toString())));
			reloadButton.setAffectHistory(false);
			reloadButton.setToolTip("Reload application instance.");
			reloadButton.setMessageBox(Icon.Warning, "Reload application", "Are you sure you want to reload the " + name + " application?", Type.YESNO);
			target.setData(row, firstColumn + 3, reloadButton);
	
			Button unloadButton = new Button("Unload", targetPage, params);
			unloadButton.setAction(new Action(ControlAppAction.class, new Param("unload", name.toString())));
			unloadButton.setAffectHistory(false);
			unloadButton.setToolTip("Unload application instance.");
			unloadButton.setMessageBox(Icon.Warning, "Unload application", "Are you sure you want to unload the " + name + " application?", Type.YESNO);
			target.setData(row, firstColumn + 4, unloadButton);
		}
	}

	/**
	 * Child of the advanced page. It lists registered proxies, optionally filtered to one
	 * application through the appName parameter.
	 */
	public static class ProxyPage extends GridNavigationPage
	{
		public ProxyPage()
		{
			super(new AdvancedPage(), false);
		}

		public static Navigation createNavigation()
		{
			return Navigation.toPage(ProxyPage.class);
		}

		public static Navigation createNavigation(String appName)
		{
			// The application-specific navigation carries the module key string under
			// PARAM_OPTIONAL_APPNAME.
			return Navigation.toPage(ProxyPage.class, new Param(PARAM_OPTIONAL_APPNAME, appName));
		}

		public static String PARAM_OPTIONAL_APPNAME = "appName";

		public void addContent(Page p, UIRequest request, UIResponse response)
		{
			// A missing parameter yields a null key, and the panel then lists every proxy.
			p.add(NodePages.createProxiesPanel(ModuleKey.fromString(request.getParameter(PARAM_OPTIONAL_APPNAME))),
					new LayoutData(HAlign.FILL));
		}

		public String getNavigationName(UIRequest request)
		{
			return "Proxies";
		}
	}

    /**
     * Builds the proxy table for one module, or for all modules when appName is null. The filter
     * is applied twice: once to count matches and decide between "No proxies." and a table, and
     * once to fill the rows.
     */
    private static VerticalPanel createProxiesPanel(ModuleKey appName)
    {
    	VerticalPanel p = new VerticalPanel(false, false);
        NodeInfoProxy.ProxyInfo[] theProxies = NodeInfo.getInstance().listProxies();
        // Count proxies to see if we have any:
        int count = 0;
        // Counting first avoids building an empty table, because an array full of other modules'
        // proxies should still show "No proxies.".
        for (ProxyInfo pi : theProxies)
        {
        	if(appName == null || appName.equals(pi.getModuleKey()))
        		count++;
        }
		if (count == 0)
		{
			p.add("No proxies.", TextStyle.Italic);
		}
		else
		{
            WidgetTable wt = new WidgetTable();
			wt.setSortTypes(SortType.STANDARD, SortType.STANDARD, SortType.STANDARD, SortType.INTEGER);
            wt.setHeaders("Application", "Name", "Type", "Instance Count");
            wt.setAutoSequenceRowHighlight(RowHighlight.WEAK);
    		wt.setColumnAlignment(3, HAlign.CENTER);
            p.add(wt);

            // The fetched array is sorted in place by module key, then by proxy name.
            Arrays.sort(theProxies, new Comparator<ProxyInfo>(){
				public int compare(ProxyInfo o1, ProxyInfo o2)
				{
					int i = o1.getModuleKey().compareTo(o2.getModuleKey());
					if(i != 0)
						return i;
					return o1.getName().compareTo(o2.getName());
				}
                });

            int crow = 0;
            for(ProxyInfo proxy: theProxies)
            {
            	// crow only advances for matching proxies, so the filtered rows stay contiguous.
            	if(appName == null || appName.equals(proxy.getModuleKey()))
            	{
	                wt.setData(crow, 0, proxy.getModuleKey().toString());
	                wt.setData(crow, 1, proxy.getName());
	                wt.setData(crow, 2, NodeInfoProxy.ProxyInfo.getTypeName(proxy.getType()));
	                wt.setData(crow, 3, String.valueOf(proxy.getInstanceCount()));
	                crow++;
            	}
            }
		}
       		return p;
    }

    /**
     * Builds the client connection table from the given array, which it sorts in place. The
     * optional "Connected to" column is added only when showConnectedTo is true.
     */
    public static Widget createConnectedClientsTable(NodeInfoProxy.ClientConnectionInfo[] conInfos, boolean showConnectedTo)
    {
		// Rows are ordered by address, then id, then client grid version.
		Arrays.sort(conInfos, new Comparator<NodeInfoProxy.ClientConnectionInfo>(){
			public int compare(NodeInfoProxy.ClientConnectionInfo o1, NodeInfoProxy.ClientConnectionInfo o2)
			{
				int comp = o1.getAddress().compareTo(o2.getAddress());
				if(comp != 0)
					return comp;
				comp = o1.getId().compareTo(o2.getId());
				if(comp != 0)
					return comp;
				return o1.getGridVersion().compareTo(o2.getGridVersion());
			}
            });

        WidgetTable wt = new WidgetTable();
        wt.setSortTypes(SortType.STANDARD, SortType.STANDARD, SortType.STANDARD, SortType.STANDARD);
        wt.setHeader(0, "Id");
        wt.setHeader(1, "Address");
        wt.setHeader(2, "Client Version");
        wt.setHeader(3, "Time Connected");
        // Column 4 gets both its header and its sort type only in this case, so the table has four
        // or five columns.
        if(showConnectedTo)
        {
        	wt.setHeader(4, "Connected to");
        	wt.setSortType(4, SortType.STANDARD);
        }

        int row = 0;
        for (NodeInfoProxy.ClientConnectionInfo info : conInfos)
        {
            wt.setData(row, 0, info.getId());
            wt.setData(row, 1, info.getAddress());
            wt.setData(row, 2, info.getGridVersion());
            wt.setData(row, 3, Formatting.millisToText(info.getTimeConnectedMillis(), Formatting.Precision.SECONDS));
            if(showConnectedTo)
                wt.setData(row, 4, info.getConnectedTo());
            row++;
        }
        return wt;
    }

	/**
	 * Menu page under the default node page. It links to properties, profiling, counters, threads,
	 * client connections, connection dispatchers or handlers, proxies and, on plain nodes,
	 * capacity and busy monitoring.
	 */
	public static class AdvancedPage extends GridNavigationPage
	{
		public AdvancedPage()
		{
			super(new DefaultNodePage(), false);
		}

		public static Navigation createNavigation()
		{
			return Navigation.toPage(AdvancedPage.class);
		}

		public void addContent(Page page, UIRequest request, UIResponse response)
		{
			Factory.LinkMenuBuilder menuBuilder = new Factory.LinkMenuBuilder(Factory.LinkMenuBuilder.MenuType.TopLevelMenuBullet);
			menuBuilder.addItem("Properties", "View properties for this node", PropertiesPages.NodePropertiesPage.createNavigation());
			// profile only for nodes, unless developer options are shown
			if(Node.isNode() || Settings.showDeveloperOptions())
				menuBuilder.addItem("Profiling", "Enable or disable profiling and view node profiler data", ProfilerPage.createNavigation());
			menuBuilder.addItem("Counters", "Overview of all counters registered in this node", NodeCountersPage.createNavigation());
			menuBuilder.addItem("Threads", "Overview of all threads running in this node", ThreadPage.createNavigation());
			menuBuilder.addItem("Client Connections", "Overview of clients connected to this node", ClientConnectionPage.createNavigation());
			// A router lists its connection dispatchers, and a plain node lists its connection
			// handlers. A registry server gets neither item.
			if(Startup.getBootstrap().isRouter()) 
			{
				menuBuilder.addItem("Connection Dispatchers", "Overview of all connection dispatchers configured for this router", ConnectionDispatchersPage.createNavigation());
			}
			else if(!Startup.getBootstrap().isRegistryServer()) 
			{
				menuBuilder.addItem("Connection Handlers", "Overview of all connection handlers registered in this node", ConnectionHandlersPage.createNavigation());
			}
			menuBuilder.addItem("Proxies", "Overview of proxies registered in this node", ProxyPage.createNavigation());

			// No weight or busy monitoring in registry server or router
			if(!Startup.getBootstrap().isRegistryServer() && !Startup.getBootstrap().isRouter()) 
			{
				// Capacity and busy monitoring are only offered when this JVM is neither registry
				// server nor router.
				menuBuilder.addItem("Node Capacity", "Manage online/offline status and the capacity of this node", NodeCapacityPage.createNavigation());
				menuBuilder.addItem("Busy Monitoring", "Manage how the node behaves under low memory conditions", NodeBusyMonitorPage.createNavigation());
			}

            page.add(menuBuilder.createMenuPanel());
		}

		public String getNavigationName(UIRequest request)
		{
			return "Advanced";
		}
	}

	/**
	 * Router page that lists the connection dispatchers configured in this JVM. Rendering is
	 * delegated to the grid-wide dispatcher page helper.
	 */
	public static class ConnectionDispatchersPage extends GridNavigationPage
	{
		public ConnectionDispatchersPage()
		{
			super(new AdvancedPage(), false);
		}

		public static Navigation createNavigation()
		{
			return Navigation.toPage(ConnectionDispatchersPage.class);
		}

		public void addContent(Page p, UIRequest request, UIResponse response)
		{
			// The true argument is passed to both the lookup and the shared renderer, which draws
			// from this local list.
			ConnectionDispatcherProxy.ConnectionDispatcherInfo[] cds = ConnectionDispatcherImpl.getConnectionDispatcherInfos(true);
    	    GridPages.ConnectionDispatchersPage.addConnectionDispatchers(p, Arrays.asList(cds), true);
		}

		public String getNavigationName(UIRequest request)
		{
			return "Connection Dispatchers";
		}
	}

	/**
	 * Lists the connection adapters registered in this JVM, with a status icon and a legend. With
	 * no adapters it shows a single sentence.
	 */
	public static class ConnectionHandlersPage extends GridNavigationPage
	{
		public ConnectionHandlersPage()
		{
			super(new AdvancedPage(), false);
		}

		public static Navigation createNavigation()
		{
			return Navigation.toPage(ConnectionHandlersPage.class);
		}

		public void addContent(Page p, UIRequest request, UIResponse response)
		{
			ConnectionAdapterControlProxy.AdapterInfo[] infos = ConnectionAdapterImpl.getLocalAdapterInfos();
			// The table, entry-point link and legend only appear when at least one adapter exists.
			if(infos.length > 0)
			{
				WidgetTable wt = p.add(new WidgetTable("Connection Handlers"));
				wt.setHeaders("Application", "Name", "Status", "Active Connections");
				wt.setColumnAlignment(2, HAlign.CENTER);
				wt.setColumnAlignment(3, HAlign.CENTER);
				int row = 0;
				for(ConnectionAdapterControlProxy.AdapterInfo i : infos)
				{
					wt.setData(row, 0, i.configuredApplicationName);
					wt.setData(row, 1, i.name);
					// The status icon follows the node-wide offline flag, so every row shows the
					// same icon.
					wt.setData(row, 2, Node.isOffline() ? Image.Images.PROCESSINGPAUSED16.getImage() : Image.Images.PROCESSING16.getImage());
					wt.setData(row, 3, String.valueOf(i.activeConnectionCount));
					row++;
				}
				
				// The link to the grid-wide dispatcher page is added only when a global UI entry
				// link exists for the current application. That link is attached to the
				// navigation.
				UIEntryLink link = UI.getGlobalUIEntryLinkForCurrentApplication();
				if(link != null)
					p.add(new HorizontalPanel(new Widget[]{
									new Label("Handler Entry Points: ", TextStyle.Bold),
									new Link("Grid Connection Dispatchers", GridPages.ConnectionDispatchersPage.createNavigation(true).setEntryLink(link))}));
				
				WidgetTable legend = p.add(new WidgetTable("Legend"));
				legend.setData(0, 0, Image.Images.PROCESSING16.getImage());
				legend.setData(0, 1, "Accepting incoming connections");
				legend.setData(1, 0, Image.Images.PROCESSINGPAUSED16.getImage());
				legend.setData(1, 1, "Not accepting incoming connections");
			}
			else
				p.add("There are no connection handlers registered in this Node.");
		}

		public String getNavigationName(UIRequest request)
		{
			return "Connection Handlers";
		}
	}
	
	/**
	 * Child of the advanced page. It renders the shared client connection table without the
	 * "Connected to" column.
	 */
	public static class ClientConnectionPage extends GridNavigationPage
	{
		public ClientConnectionPage()
		{
			super(new AdvancedPage(), false);
		}

		public static Navigation createNavigation()
		{
			return Navigation.toPage(ClientConnectionPage.class);
		}

		public void addContent(Page p, UIRequest request, UIResponse response)
		{
	        p.add(NodePages.createConnectedClientsTable(NodeInfo.getInstance().listClientConnections(), false));
		}

		public String getNavigationName(UIRequest request)
		{
			return "Client Connections";
		}
	}

	/**
	 * Child of the advanced page. It delegates its whole body to the shared profiler widget.
	 */
	public static class ProfilerPage extends GridNavigationPage
	{
		public ProfilerPage()
		{
			// "filter" and "threadId" are passed to the base page along with the parent, so the
			// profiler widget's request parameters go with this page's navigation.
			super(new AdvancedPage(), false, "filter", "threadId");
		}

		public static Navigation createNavigation()
		{
			return Navigation.toPage(ProfilerPage.class);
		}

		public void addContent(Page p, UIRequest request, UIResponse response)
		{
			Widgets.addProfiler(p, request);
		}

		public String getNavigationName(UIRequest request)
		{
			return "Profiler";
		}
	}

	/**
	 * Applies the history settings from the counters page: minutes to keep, and the polling delay
	 * in seconds.
	 */
	public static class UpdateCounterHistoryAction implements ActionHandler
	{
		public void performAction(UIRequest request, UIResponse response)
		{
			String minutesS = request.getActionParameter("rememberMinutes", null);
			String secondsS = request.getActionParameter("sweepSecs", null);

			// Both values are parsed before anything is set, so if either is missing or not a
			// number (Integer.parseInt throws NumberFormatException for null too) neither setting
			// changes.
			try
			{
				int mins = Integer.parseInt(minutesS, 10);
				int secs = Integer.parseInt(secondsS, 10);
				// Minutes are stored as seconds. For example, 15 minutes becomes 900 seconds.
				CountersHistoryImpl.getInstance().setTimeSecondsToRemember(mins * 60);
				CountersHistoryImpl.getInstance().setSweepDelaySeconds(secs);
			}
			catch (NumberFormatException nfe)
			{
				// Ignore
			}
		}
	}

	/**
	 * Saves the chosen size and time units into session variables. The counter tree and the
	 * counter graph page read them there.
	 */
	public static class UpdateCounterSettingsAction implements ActionHandler
	{
		public void performAction(UIRequest request, UIResponse response)
		{
			String times = request.getActionParameter("times", "millis");
			String sizes = request.getActionParameter("sizes", "bytes");

			// The defaults apply when a combo value is missing. The counter tree matches the
			// stored value against its own lists, so "millis", which is not one of its entries,
			// falls back to ms there.
			response.setSessionVariable("counter_settings_times", times, true);
			response.setSessionVariable("counter_settings_sizes", sizes, true);
		}
	}

	/**
	 * Streams the whole counter history as semicolon-separated text: a header row of counter keys,
	 * then one row per history entry with a formatted time and each counter's value. With the
	 * "app" parameter, only that application's counters are included.
	 */
	public static class DownloadCountersHistory implements StreamProvider
	{
		/**
		 * sdf2 builds the "-yyyyMMdd-HHmm" file name suffix, and sdf formats each row's time
		 * column.
		 */
		private static final SimpleDateFormat sdf2 = new SimpleDateFormat("-yyyyMMdd-HHmm");
		private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		public static final String PARAM_APP = "app";

		public DownloadData getStreamData(UIRequest request)
		{
			String app = request.getParameter(PARAM_APP);
			// Without an app parameter, the node's full counter tree is used.
			CounterGroupInfo group = app == null ? Counters.getInstance().getCounters() : Counters.getInstance().getCounters(app, true);

			String separator = ";";

			StringBuilder sb = new StringBuilder();
			sb.append("Time");

			// counter keys into this list so we can lookup the values
			// in the correct order later
			List<String> counterKeys = new ArrayList<String>();

			// appendHeaders fills counterKeys in the same depth-first order it writes the header,
			// so each data row can look up values column by column.
			appendHeaders(group, sb, counterKeys, separator);
			sb.append('\n');

			// The history is fetched with argument 0, and every returned entry becomes a row.
			HistoryEntry[] history = CountersHistoryImpl.getInstance().getHistory(0);
			Date date = new Date(); // reused each iteration
			long lastTime = 0;
			for(int i = 0; i < history.length; i++)
			{
				HistoryEntry entry = history[i];
				long time = entry.timeStamp / 1000;
				// Timestamps are cut to whole seconds, and a second equal to the previous one is
				// bumped by one. For example, entries at 10.2 s, 10.8 s and 11.5 s are written as
				// seconds 10, 11 and 12, because the bumped 11 is then matched by the third entry.
				if(lastTime == time)
					time++; // always prevent duplicate seconds
				date.setTime(time * 1000);
				lastTime = time;

				sb.append(sdf.format(date));
				for(String ck : counterKeys)
				{
					sb.append(separator);
					// A counter with no value in this entry leaves an empty cell, which keeps the
					// columns aligned.
					Long value = entry.counterValues.get(ck);
					if(value != null)
						sb.append(value);
				}
				sb.append('\n');
			}

			// package up into download data object:
			DownloadData dd = new DownloadDataImpl();
			dd.setContentType("text");
			// The file name is "counters-<node><suffix>.csv", or
			// "counters-<app>-<node><suffix>.csv" for an application, passed through
			// FileUtils.toFileName.
			if(app == null)
				dd.setName(FileUtils.toFileName("counters-" + JVM.getLocal().getNodeName() + sdf2.format(new Date()) + ".csv"));
			else // app specific 
				dd.setName(FileUtils.toFileName("counters-" + app + "-" + JVM.getLocal().getNodeName() + sdf2.format(new Date()) + ".csv"));

			dd.setTextEncoding("UTF-8");
			try
			{
				// The text is encoded as UTF-8 to match the declared text encoding.
				dd.setStream(new ByteArrayInputStream(sb.toString().getBytes("UTF-8")));
			}
			catch (UnsupportedEncodingException e)
			{
				// won't happen
			}
			return dd;
		}

		/**
		 * Writes each counter key, with " (unit)" when it has a unit, then recurses into the
		 * subgroups. This gives the same depth-first order that counterKeys records.
		 */
		private void appendHeaders(CounterGroupInfo group, StringBuilder sb, List<String> counterKeys, String separator)
		{
			for(CounterInfo ci : group.counters)
			{
				sb.append(separator);
				sb.append(ci.counterKey);
				if(ci.unit != null)
				{
					sb.append(" (");
					sb.append(ci.unit.toString());
					sb.append(")");
				}
				counterKeys.add(ci.counterKey);
			}

			for(CounterGroupInfo gci : group.subGroups)
			{
				appendHeaders(gci, sb, counterKeys, separator);
			}
		}

		/**
		 * The app parameter is only added when an application is given, so a node-wide download
		 * carries no parameters.
		 */
		public static Navigation createNavigation(String optionalApp)
		{
			if(optionalApp != null)
				return Navigation.toDownload(DownloadCountersHistory.class, new Param(PARAM_APP, optionalApp));
			else
				return Navigation.toDownload(DownloadCountersHistory.class);
		}
	}

	/**
	 * Builds the counter tree view shared by the node and application counter pages: unit
	 * selectors, optional history settings, a download button, and a table of every counter
	 * grouped and indented by depth.
	 */
	static class CounterTreeWidgetFactory
	{
		/**
		 * The layout is a grid: cell (0,0) holds the settings panel, cell (0,1) holds the download
		 * button, aligned right and top, and row 1 holds the counter table. showHistorySettings
		 * adds the history controls, and appName selects the download scope and the counter links.
		 */
		public static Widget create(CounterGroupInfo group, UIRequest request, boolean showHistorySettings, String appName)
		{
			GridPanel gp = new GridPanel();
			// The download button is added even when there are no counters.
			VerticalPanel vp = gp.setData(0, 0, new VerticalPanel(true, false));
			gp.setData(0, 1, new Button(Image.Images.SAVE15.getImage(), "Download History...", null, DownloadCountersHistory.createNavigation(appName)), 1, HAlign.RIGHT, VAlign.TOP);

			// count walks the whole group tree, so a tree of empty groups also shows "No counters
			// available.".
			if(count(group) == 0)
				vp.add("No counters available.", TextStyle.Italic);
			else
			{
				final String sizeUnit;
				final String timeUnit;

				{
					// configure which time and sizes to show:
					HorizontalPanel hpanel = new HorizontalPanel("Units of Measurement", false);
					hpanel.setPadding(false);
					hpanel.add("Sizes:");
					// unitSet records whether the session value matched an entry. When none
					// matches, the first entry, bytes, is selected.
					boolean unitSet = false;
					ComboBox size = new ComboBox();
					String[] sizes = new String[]{"bytes", "KB", "MB", "GB"};
					String sizeUnit_ = "bytes";
					for(int i = 0; i < sizes.length; i++)
					{
						size.addItem(sizes[i]);
						if(sizes[i].equals(request.getSessionVariable("counter_settings_sizes")))
						{
							size.setSelectedIndex(i);
							sizeUnit_ = sizes[i];
							unitSet = true;
						}
					}

					// An unmatched or missing session value leaves sizeUnit as "bytes" with index
					// 0 selected.
					if(!unitSet)
						size.setSelectedIndex(0);

					sizeUnit = sizeUnit_;
					// unitSet is cleared so the time combo can run the same match-or-default
					// logic.
					unitSet = false;
					hpanel.add(size);
					hpanel.add("Times:");
					ComboBox time = new ComboBox();

					// now that we have time and size, we can create the "onChange" button for update:
					Button dummy = new Button("Update", Navigation.toSame(), new Action(UpdateCounterSettingsAction.class, new Param("times", time), new Param("sizes", size)));
					// Both combos navigate through the same hidden Update button, so changing
					// either one submits both values to UpdateCounterSettingsAction and reloads
					// the page.
					time.setActionOnSelect(true);
					time.setNavigation(dummy);
					size.setActionOnSelect(true);
					size.setNavigation(dummy);

					String[] times = new String[]{"seconds", "ms", "us", "ns"};
					String timeUnit_ = "ms";
					for(int i = 0; i < times.length; i++)
					{
						time.addItem(times[i]);
						if(times[i].equals(request.getSessionVariable("counter_settings_times")))
						{
							time.setSelectedIndex(i);
							timeUnit_ = times[i];
							unitSet = true;
						}
					}
					// The time default is "ms", at index 1. The sizes default instead to their
					// first entry.
					if(!unitSet)
						time.setSelectedIndex(1); // ms
					timeUnit = timeUnit_;
					hpanel.add(time);
					vp.add(hpanel);

					// Only the node-wide page shows the history settings, and they apply to the
					// shared CountersHistoryImpl.
					if(showHistorySettings)
					{
						hpanel = new HorizontalPanel("History Settings", false);
						hpanel.setPadding(false);
						hpanel.add("Max time (minutes):");

						int timeSecondsToRemember = CountersHistoryImpl.getInstance().getTimeSecondsToRemember();
						// The stored seconds are shown as whole minutes, with integer division.
						// For example, 900 seconds shows as 15.
						TextField minutesToRemember = TextField.createPositiveInteger(timeSecondsToRemember / 60, 5);
						hpanel.add(minutesToRemember);
						hpanel.add("Polling delay (seconds):");
						int sweepDelaySeconds = CountersHistoryImpl.getInstance().getSweepDelaySeconds();
						TextField pollingSeconds = TextField.createPositiveInteger(sweepDelaySeconds, 4);
						hpanel.add(pollingSeconds);

						hpanel.add(new Button("Update", Navigation.toSame(), new Action(UpdateCounterHistoryAction.class,
										new Param("rememberMinutes", minutesToRemember), new Param("sweepSecs", pollingSeconds))));
						vp.add(hpanel);
					}
				}

				// A span of -1 lets the table fill the whole of row 1 under both cells. addGroup
				// starts writing at row 0 of the table.
				WidgetTable wt = gp.setData(1, 0, new WidgetTable(), -1);
				wt.setGridLines(false);
				wt.setBorder(false);
				wt.setHeaders("Counter", "Value", "U/M", "Normal Range", "Description");
				wt.setColumnAlignment(1, HAlign.RIGHT);
				addGroup(group, 0, wt, 0, sizeUnit, timeUnit, appName);
			}

			return gp;
		}

		/**
		 * Builds the indent cell for one row: level-1 blank icons, then at level 1 or deeper
		 * either a bent arrow (group header rows) or a blank (counter rows). Counter names
		 * therefore start directly under their group's name.
		 */
		private static HorizontalPanel createIndent(int level, boolean arrow)
		{
			HorizontalPanel hp = new HorizontalPanel();
			hp.setPadding(false);
			hp.setSpacing(false);
			// At level 0 this loop and the next check add nothing, so top-level rows start flush.
			for(int i = 0; i < level - 1; i++)
				hp.add(Image.Images.EMPTY16.getImage());
			if(level > 0)
				if(arrow)
					hp.add(Image.Images.ARROW_BENT16.getImage());
				else
					hp.add(Image.Images.EMPTY16.getImage());

			return hp;
		}

		/**
		 * Writes the group's bold header row, one row per counter, and then each subgroup
		 * recursively at level+1. It returns the next row after leaving one blank row. Because
		 * every nested group also adds a blank row, groups are visually separated.
		 */
		private static int addGroup(CounterGroupInfo group, int level, GridPanel panel, int row, String sizeUnit, String timeUnit, String appName)
		{
			// A null group or panel writes nothing and returns row unchanged.
			if(group == null || panel == null)
				return row;

			HorizontalPanel hp = createIndent(level, true);
			hp.add(group.groupName, TextStyle.Bold);
			panel.setData(row++, 0, hp, -1);

			for(CounterInfo ci : group.counters)
			{
				// Counter links open the counter graph, in the node or application form depending
				// on appName.
				hp = createIndent(level, false);
				hp.add(new Link(ci.name, appName == null ? CounterPage.createNodeNavigation(ci.counterKey) : CounterPage.createApplicationNavigation(ci.counterKey, appName)));
				panel.setData(row, 0, hp);
				Label value = new Label(formatCounterValue(ci, sizeUnit, timeUnit));
				// The value is styled as a warning when it falls outside its allowed [minOkValue,
				// maxOkValue] range.
				if(ci.value > ci.maxOkValue || ci.value < ci.minOkValue)
					value.setTextStyle(TextStyle.Warning);
				panel.setData(row, 1, value);
				panel.setData(row, 2, formatCounterUnit(ci, sizeUnit, timeUnit));
				// The range cell is shown only when at least one bound is set, and an unset side
				// prints as an infinity sign. For example, min unset and max 100 gives " [ -∞ -
				// 100 ] ".
				if(ci.maxOkValue != Long.MAX_VALUE || ci.minOkValue != Long.MIN_VALUE)
					panel.setData(row, 3, " [ " + (ci.minOkValue == Long.MIN_VALUE ? "-\u221E" : ci.minOkValue) + " - "
							+ (ci.maxOkValue == Long.MAX_VALUE ? "\u221E" : ci.maxOkValue) + " ] ");

				if(ci.description != null)
					panel.setData(row, 4, ci.description);
				row++;
			}

			for(CounterGroupInfo subGroup : group.subGroups)
			{
				row = addGroup(subGroup, level + 1, panel, row, sizeUnit, timeUnit, appName);
			}
			// The +1 leaves an empty row after this group and all its subgroups.
			return row + 1;
		}
	}

	/**
	 * A counter without a unit gets an empty U/M cell. Otherwise its unit is named in the chosen
	 * size and time units.
	 */
	private static String formatCounterUnit(CounterInfo ci, String sizeUnit, String timeUnit)
	{
		if(ci.unit == null)
			return "";
		else
			return ci.unit.toString(sizeUnit, timeUnit);
	}

	/**
	 * Counts counters recursively through every subgroup, and a null group counts 0.
	 */
	private static int count(CounterGroupInfo group)
	{
		if(group == null)
			return 0;

		int count = group.counters.size();
		for(CounterGroupInfo cgi : group.subGroups)
			count += count(cgi);
		return count;
	}

	/**
	 * Shared formatter for converted values, with up to three decimals and no grouping.
	 */
	private static NumberFormat nf = new DecimalFormat("#0.###");

	private static String formatCounterValue(CounterInfo ci, String sizeUnit, String timeUnit)
	{
		return formatCounterValue(ci, ci.value, sizeUnit, timeUnit);
	}

	/**
	 * A value with no unit, or with a conversion factor of exactly 1.0, keeps the locale's integer
	 * format, grouping included. Any other factor multiplies the value and uses up to three
	 * decimals. For example, 1536 with a factor of 0.001 gives "1.536".
	 */
	private static String formatCounterValue(CounterInfo ci, long value, String sizeUnit, String timeUnit)
	{
		if(ci.unit == null)
			return NumberFormat.getInstance().format(value);
		double fact = ci.unit.getConversionFactor(sizeUnit, timeUnit);
		// A conversion factor that is not 1 means the value is being shown in a different unit.
		if(fact == 1.0)
			return NumberFormat.getInstance().format(value);
		return nf.format(value * fact);
	}

	/**
	 * Shows one counter's history as a graph image with its description. It can be opened from the
	 * node counters or from an application's counters, and the presence of the appName parameter
	 * decides which page is its parent.
	 */
	public static class CounterPage extends GridNavigationPage
	{
		public static final String PARAM_COUNTER = "counter";

		public CounterPage()
		{
			// The parent is null here because getParent chooses it per request.
			super(null, false);
		}

		public static Navigation createNodeNavigation(String counterName)
		{
			return Navigation.toPage(CounterPage.class, new Param(PARAM_COUNTER, counterName));
		}

		public static Navigation createApplicationNavigation(String counterName, String appName)
		{
			return Navigation.toPage(CounterPage.class,
					new Param(PARAM_COUNTER, counterName),
					new Param(NodePages.ApplicationCountersPage.PARAM_APPNAME, appName));
		}

		/**
		 * With an appName parameter the breadcrumb goes back to the application's counters.
		 * Otherwise it goes back to the node counters.
		 */
		@Override
		public NavigationPage getParent(UIRequest request)
		{
			if(request.getParameter(NodePages.ApplicationCountersPage.PARAM_APPNAME) != null)
				return new NodePages.ApplicationCountersPage();
			else
				return new NodePages.NodeCountersPage();
		}

		/**
		 * appName is kept in the navigation parameters only when it was present, so the parent
		 * link keeps the application context.
		 */
		@Override
		public String[] getNavigationParameterNames(UIRequest request)
		{
			if(request.getParameter(NodePages.ApplicationCountersPage.PARAM_APPNAME) != null)
				return new String[]{PARAM_COUNTER, NodePages.ApplicationCountersPage.PARAM_APPNAME};
			else
				return new String[]{PARAM_COUNTER};
		}

		public void addContent(Page page, UIRequest request, UIResponse response)
		{
			String counterKey = request.getParameter(PARAM_COUNTER);
			if(counterKey == null)
			{
				page.add("No counter to display");
				return;
			}

			// History values and counter info are both looked up by counter key. Missing info
			// means the counter has no history at all.
			HistoryValue[] history = CountersHistoryImpl.getInstance().getHistory(counterKey, 500);
			CounterInfoWrapper ciw = CountersHistoryImpl.getInstance().getCounterInfo(counterKey);

			// A key with no counter info is reported instead of drawing an empty graph.
			if(ciw == null)
			{
				page.add("No history for " + counterKey);
				return;
			}

			String sizeUnit;
			// Each unit from the session is used only if Counter.Unit accepts it as that kind of
			// unit. Otherwise bytes and ms are used.
			sizeUnit = Counter.Unit.isSizeUnit(sizeUnit = request.getSessionVariable("counter_settings_sizes")) ? sizeUnit : "bytes";
			String timeUnit;
			timeUnit = Counter.Unit.isTimeUnit(timeUnit = request.getSessionVariable("counter_settings_times")) ? timeUnit : "ms";

			page.add(new Image("",
					CounterPage.generateCounterGraph(history, ciw, null, null, sizeUnit, timeUnit, 500, 200, 0, true, true)));

			// helper diagnostics mode
			boolean runDiagnostics = false;
			if(runDiagnostics && history != null)
			{
				for(HistoryValue hv : history)
					if(hv != null)
						hv.value = -hv.value;

				page.add(new Image("",
						CounterPage.generateCounterGraph(history, ciw, "", "", sizeUnit, timeUnit, 400, 100, 50, true, true)));
				for(int i = 0; i < history.length; i += 2)
				{
					if(history[i] != null)
						history[i].value = -history[i].value;
				}
				page.add(new Image("",
						CounterPage.generateCounterGraph(history, ciw, "L M", "", sizeUnit, timeUnit, 400, 100, 50, true, true)));

				page.add(new Image("",
						CounterPage.generateCounterGraph(history, ciw, "Row1", "Row 22222", sizeUnit, timeUnit, 400, 75, 50, true, true)));

				page.add(new Image("",
						CounterPage.generateCounterGraph(history, ciw, "Row1", null, sizeUnit, timeUnit, 400, 50, 50, true, true)));

				page.add(new Image("",
						CounterPage.generateCounterGraph(history, ciw, null, "Row2", sizeUnit, timeUnit, 400, 25, 50, true, true)));
			}

			// The description, when present, follows the graph as plain text.
			if(ciw.info.description != null)
				page.add(" " + ciw.info.description);
		}

		/**
		 * Draws a time/value line chart into an image. Plot width and height are given, and
		 * margins are added for the titles, the Y-axis labels, the time labels and an optional
		 * side column with the current, max and min values. The Y range is widened to rounded
		 * bounds, and bands outside the counter's allowed range can be shaded. Null history slots
		 * are skipped.
		 */
		public static ImageBuffer generateCounterGraph(HistoryValue[] history, CounterInfoWrapper ciw, String titleRow1, String titleRow2, String preferredSizeUnit, String preferredTimeUnit, int graphWidth, int graphHeight,
						int minYAxisLabelWith, boolean markValuesOutOfRange, boolean showMinMaxCurrentValue)
		{
			// With fewer than two samples, a blank image of just the plot size is returned.
			if(history == null || history.length <= 1 || ciw == null)
				return new ImageBuffer(graphWidth, graphHeight);

			// Titles default to the group name, then the counter name with its unit, but only when
			// both titles are null. Passing "" for one keeps the defaults off.
			if(titleRow1 == null && titleRow2 == null)
			{
				titleRow1 = ciw.info.groupName;
				titleRow2 = ciw.info.name;
				if(ciw.info.unit != null)
					titleRow2 += " (" + ciw.info.unit.toString(preferredSizeUnit, preferredTimeUnit) + ")";
			}

			long firstTime = 0;
			long lastTime = 0;
			long graphMinValue = Long.MAX_VALUE;
			long graphMaxValue = Long.MIN_VALUE;
			long dataMinValue = Long.MAX_VALUE;
			long dataMaxValue = Long.MIN_VALUE;
			long dataMinValueTime = 0;
			long dataMaxValueTime = 0;

			// One pass finds the first and last non-null timestamps and the smallest and largest
			// values, together with the time each occurred. graphMin and graphMax start equal to
			// the data extremes.
			for(int i = 0; i < history.length; i++)
			{
				if(history[i] != null)
				{
					lastTime = history[i].timeStamp;
					if(firstTime == 0)
						firstTime = lastTime;

					if(history[i].value < dataMinValue){
						graphMinValue = history[i].value;
						dataMinValue = graphMinValue;
						dataMinValueTime = history[i].timeStamp;
					}

					if(history[i].value > dataMaxValue)
					{
						graphMaxValue = history[i].value;
						dataMaxValue = graphMaxValue;
						dataMaxValueTime = history[i].timeStamp;
					}
				}
			}

			String minValueString = String.valueOf(graphMinValue);
			String maxValueString = String.valueOf(graphMaxValue);

			// When all samples share one timestamp, the raw min and max are kept and printed
			// unformatted.
			if(firstTime == 0 || lastTime == firstTime || ciw == null)
			{
				// no time range, keep the raw min and max values
			}
			else
			{
				double factor = 1.0;
				if(ciw.info.unit != null)
					factor = ciw.info.unit.getConversionFactor(preferredSizeUnit, preferredTimeUnit);
				// The bounds are converted to display units, rounded outward to whole numbers, and
				// spread by at least 1 so that delta is never zero.
				graphMinValue = (long)Math.floor(factor * graphMinValue);
				graphMaxValue = (long)Math.ceil(factor * graphMaxValue);

				// A flat series still gets a range of 1 instead of a zero-height scale.
				if(graphMinValue == graphMaxValue)
					graphMaxValue = graphMinValue + 1;

				// The rounding step is 10 to the power of the digit count of 5% of the range. For
				// example, min 123 and max 987 give a delta of 864, a 5% of 44 and a step of 100.
				long delta = graphMaxValue - graphMinValue;
				long delta5Percent = (long)Math.ceil(delta * 0.05);

				// delta5Percent is at least 1, so the exponent is at least 0 and the step at least
				// 1.
				long digitsToRound = (long)Math.ceil(Math.log10(delta5Percent));
				long maxReminder = graphMaxValue % (long)Math.pow(10, digitsToRound);

				// The max is raised to the next multiple of the step. With step 100, 987 becomes
				// 1000, and an exact 1000 stays 1000.
				if(maxReminder > 0)
					graphMaxValue = graphMaxValue + (long)Math.pow(10, digitsToRound) - maxReminder;
				else
					graphMaxValue = graphMaxValue - maxReminder;

				// The min always moves down. With step 100, 123 becomes 100 and an exact 200
				// becomes 100. A negative -123 has a remainder of -23 in Java, so it becomes -200.
				long minReminder = graphMinValue % (long)Math.pow(10, digitsToRound);

				if(minReminder > 0)
					graphMinValue = graphMinValue - minReminder;
				else
					graphMinValue = graphMinValue - ((long)Math.pow(10, digitsToRound) + minReminder);

				// The rounded bounds go back to raw counter units, so the plotting below compares
				// them with raw history values. The axis strings show them in display units.
				graphMinValue = (long)(graphMinValue / factor);
				graphMaxValue = (long)(graphMaxValue / factor);
				minValueString = formatCounterValue(ciw.info, graphMinValue, preferredSizeUnit, preferredTimeUnit);
				maxValueString = formatCounterValue(ciw.info, graphMaxValue, preferredSizeUnit, preferredTimeUnit);
			}

			Font scaleFont = new FontMono11();
			Color scaleColor = Color.black;
			int scaleFontHeightdiv2 = scaleFont.getHeight() / 2;

			Font headingFont = new FontMono17Bold();
			Color headingColor = Color.black;

			int graphX = 0;
			int graphY = 0;
			int timeHeight = scaleFont.getHeight();
			int scaleWidth = Math.max(Math.max(scaleFont.getTextWidth(minValueString), scaleFont.getTextWidth(maxValueString)), minYAxisLabelWith);
			// The plot starts 4 pixels to the right of the widest Y label, or of minYAxisLabelWith
			// if that is wider.
			graphX = graphX + scaleWidth + 4;

			if(titleRow1 != null)
				graphY += headingFont.getHeight();
			if(titleRow2 != null)
				graphY += headingFont.getHeight();

			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(firstTime);
			Calendar stop = Calendar.getInstance();
			stop.setTimeInMillis(lastTime);
			String firstTimeLabel;
			String centerTimeLabel;
			String lastTimeLabel;
			// When both ends fall on the same calendar day, the edges show times and the centre
			// shows the date. Otherwise both edges show date and time and the centre is empty.
			if(start.get(Calendar.YEAR) == stop.get(Calendar.YEAR) && start.get(Calendar.MONTH) == stop.get(Calendar.MONTH)
							&& start.get(Calendar.DAY_OF_MONTH) == stop.get(Calendar.DAY_OF_MONTH))
			{
				firstTimeLabel = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(start.getTime());
				centerTimeLabel = DateFormat.getDateInstance(DateFormat.SHORT).format(start.getTime());
				lastTimeLabel = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(stop.getTime());
			}
			else
			{
				firstTimeLabel = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(start.getTime());
				centerTimeLabel = "";
				lastTimeLabel = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(stop.getTime());
			}

			int valueWith = 0;
			int valueSpacing = 4;
			Font valueFont = new FontMono11();
			Font currentValueFont = new FontMono15Bold();
			String maxValueText = "";
			String maxValueTimeText = "";
			String minValueText = "";
			String minValueTimeText = "";
			String currentValueText = "";
			// The side column is measured only when requested and a minimum was found. Its width
			// is the widest of the five texts plus 4 pixels of spacing.
			if(showMinMaxCurrentValue && dataMinValueTime != 0)
			{
				int tmp = 0;
				maxValueText = formatCounterValue(ciw.info, dataMaxValue, preferredSizeUnit, preferredTimeUnit);
				maxValueTimeText = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(dataMaxValueTime);

				minValueText = formatCounterValue(ciw.info, dataMinValue, preferredSizeUnit, preferredTimeUnit);
				minValueTimeText = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(dataMinValueTime);

				currentValueText = formatCounterValue(ciw.info, history[history.length - 1].value, preferredSizeUnit, preferredTimeUnit);

				valueWith = (tmp = valueFont.getTextWidth(maxValueText)) > valueWith ? tmp : valueWith;
				valueWith = (tmp = valueFont.getTextWidth(maxValueTimeText)) > valueWith ? tmp : valueWith;
				valueWith = (tmp = valueFont.getTextWidth(minValueText)) > valueWith ? tmp : valueWith;
				valueWith = (tmp = valueFont.getTextWidth(minValueTimeText)) > valueWith ? tmp : valueWith;
				valueWith = (tmp = currentValueFont.getTextWidth(currentValueText)) > valueWith ? tmp : valueWith;
				valueWith += valueSpacing;
			}
			// The image is plot width plus left labels plus side column plus 4 wide, and titles
			// plus plot plus one time-label line plus 4 high.
			ImageBuffer image = new ImageBuffer(
							graphX + graphWidth + valueWith + 4,
							(graphY + graphHeight + timeHeight + 4));

			image.clear(new Color(240, 245, 255)); // image background

			// Shading is skipped when the range is flat. It is applied only where the data
			// actually crosses a bound.
			if(markValuesOutOfRange && graphMinValue != graphMaxValue)
			{
				Color outOfRangeColor = new Color(245, 245, 0);
				if(dataMaxValue > ciw.info.maxOkValue)
				{
					long maxOkY = graphY + graphHeight;
					// maxOkValue is mapped to a pixel only when it lies strictly inside the range.
					// Otherwise the band covers the full plot height from the top.
					if(ciw.info.maxOkValue > graphMinValue && ciw.info.maxOkValue < graphMaxValue)
						maxOkY = graphY + graphHeight - (((ciw.info.maxOkValue - graphMinValue) * graphHeight) / ((graphMaxValue - graphMinValue)));

					image.fillRect(graphX, graphY, graphWidth, (int)(maxOkY - graphY), outOfRangeColor);
				}
				// The min band runs from the minOkValue pixel down to the plot bottom, or covers
				// the whole plot when the bound is outside the range.
				if(dataMinValue < ciw.info.minOkValue)
				{
					long minOkY = graphY;
					if(ciw.info.minOkValue > graphMinValue && ciw.info.minOkValue < graphMaxValue)
						minOkY = graphY + graphHeight - (((ciw.info.minOkValue - graphMinValue) * graphHeight) / ((graphMaxValue - graphMinValue)));

					image.fillRect(graphX, (int)minOkY, graphWidth, (int)(graphHeight - (minOkY - graphY)), outOfRangeColor);
				}
			}

			Color graphBorderColor = new Color(210, 220, 240);
			int titleY = 0;
			if(titleRow1 != null)
			{
				image.drawString(image.getWidth() / 2 - headingFont.getTextWidth(titleRow1) / 2, titleY, titleRow1, headingFont, headingColor);
				titleY += headingFont.getHeight();
			}
			if(titleRow2 != null)
				image.drawString(image.getWidth() / 2 - headingFont.getTextWidth(titleRow2) / 2, titleY, titleRow2, headingFont, headingColor);

			image.drawRect(graphX, graphY, graphWidth + 1, graphHeight + 1, graphBorderColor); // graph border

			//lines to left of scale
			image.drawLine(graphX, graphY, graphX, graphY + graphHeight, scaleColor);
			image.drawLine(graphX - 2, graphY, graphX, graphY, scaleColor);
			image.drawLine(graphX - 2, graphY + graphHeight, graphX, graphY + graphHeight, scaleColor);

			image.drawString(graphX - scaleFont.getTextWidth(maxValueString) - 3, graphY - scaleFontHeightdiv2 + 1, maxValueString, scaleFont, scaleColor); // max value
			image.drawString(graphX - scaleFont.getTextWidth(minValueString) - 3, graphY + graphHeight - scaleFontHeightdiv2 + 1, minValueString, scaleFont, scaleColor); // min value
			// A range that crosses zero gets a horizontal zero line.
			if(graphMinValue < 0 && graphMaxValue > 0)
			{
				int y0 = (int)(((0 - graphMinValue) * graphHeight) / (graphMaxValue - graphMinValue));
				int graphY0 = graphY + graphHeight - y0;

				image.drawLine(graphX - 2, graphY0, graphX + graphWidth, graphY0, scaleColor);
				// The "0" label is drawn only when it is more than one font height from the top
				// and bottom labels, so it never overlaps them.
				if(graphY0 > graphY + scaleFont.getHeight() && graphY0 < graphY + graphHeight - scaleFont.getHeight())
					image.drawString(graphX - scaleFont.getTextWidth("0") - 3, graphY0 - scaleFontHeightdiv2 + 1, "0", scaleFont, scaleColor); // zero
			}

			// Times for left, center and right points
			int timeLabelY = graphY + graphHeight + 3;
			image.drawString(graphX, timeLabelY, firstTimeLabel, scaleFont, scaleColor);
			image.drawString(graphX + graphWidth / 2 - scaleFont.getTextWidth(centerTimeLabel) / 2, timeLabelY, centerTimeLabel, scaleFont, scaleColor);
			image.drawString(graphX + graphWidth - scaleFont.getTextWidth(lastTimeLabel), timeLabelY, lastTimeLabel, scaleFont, scaleColor);

			// draw the counter
			Color graphColor = new Color(0, 60, 200);
			// Each pair of neighbouring non-null samples becomes one segment, and a null on either
			// side leaves a gap.
			for(int i = 0; i < history.length - 1; i++)
			{
				if(history[i] != null && history[i + 1] != null)
				{
					// x is scaled by time and y by value, measured upward from the plot bottom.
					// For example, width 500 over 1000 to 61000 ms puts time 31000 at x 250, and
					// height 200 over 100 to 1000 puts value 550 at y 100.
					int x1 = (int)(((history[i].timeStamp - firstTime) * graphWidth) / (lastTime - firstTime));
					int x2 = (int)(((history[i + 1].timeStamp - firstTime) * graphWidth) / (lastTime - firstTime));
					int y1 = (int)(((history[i].value - graphMinValue) * graphHeight) / (graphMaxValue - graphMinValue));
					int y2 = (int)(((history[i + 1].value - graphMinValue) * graphHeight) / (graphMaxValue - graphMinValue));
					image.drawLine(graphX + x1, graphY + graphHeight - y1, graphX + x2, graphY + graphHeight - y2, graphColor);
				}
			}

			// The current value, taken from the last history slot, is drawn vertically centred in
			// the side column.
			if(showMinMaxCurrentValue && dataMinValueTime != 0)
			{
				int currentY = graphY + graphHeight / 2 - (currentValueFont.getHeight() / 2);
				image.drawString(graphX + graphWidth + valueSpacing, currentY, currentValueText, currentValueFont, graphColor);
				if(dataMaxValue != dataMinValue)
				{
					Color maxColor = new Color(100, 100, 100);
					int x = (int)(((dataMaxValueTime - firstTime) * graphWidth) / (lastTime - firstTime));
					int y = (int)(((dataMaxValue - graphMinValue) * graphHeight) / (graphMaxValue - graphMinValue));
					int textY = graphY + graphHeight - y;
					// The max label normally follows the max point's height, but is pushed up so
					// that it ends above the current value text.
					if((textY + valueFont.getHeight()) > currentY)
						textY = currentY - valueFont.getHeight();
					image.drawString(graphX + graphWidth + valueSpacing, textY - valueFont.getHeight(), maxValueText, valueFont, maxColor);
					image.drawString(graphX + graphWidth + valueSpacing, textY, maxValueTimeText, valueFont, maxColor);

					image.drawLine(graphX + x, graphY + graphHeight - y, graphX + graphWidth, graphY + graphHeight - y, maxColor, ImageBuffer.LineType.Dotted);
					image.drawEllipse(graphX + x, graphY + graphHeight - y, 2, 2, maxColor);

					Color minColor = new Color(100, 100, 100);
					x = (int)(((dataMinValueTime - firstTime) * graphWidth) / (lastTime - firstTime));
					y = (int)(((dataMinValue - graphMinValue) * graphHeight) / (graphMaxValue - graphMinValue));
					textY = graphY + graphHeight - y;
					// The min label is pushed below the current value text when it would otherwise
					// overlap it. Dotted lines and small circles then tie both labels to their
					// points.
					if((textY - valueFont.getHeight()) < (currentY + currentValueFont.getHeight()))
						textY = currentY + currentValueFont.getHeight() + valueFont.getHeight();
					image.drawString(graphX + graphWidth + valueSpacing, textY - valueFont.getHeight(), minValueText, valueFont, minColor);
					image.drawString(graphX + graphWidth + valueSpacing, textY, minValueTimeText, valueFont, minColor);

					image.drawLine(graphX + x, graphY + graphHeight - y, graphX + graphWidth, graphY + graphHeight - y, minColor, ImageBuffer.LineType.Dotted);
					image.drawEllipse(graphX + x, graphY + graphHeight - y, 2, 2, minColor);
				}
			}

			return image;
		}

		/**
		 * The breadcrumb shows only the last "->" segment of the counter key. For example,
		 * "a->b->requests" shows as "requests", and a key without "->" shows in full.
		 */
		public String getNavigationName(UIRequest request)
		{
			String parameter = request.getParameter(PARAM_COUNTER);
			int idx = parameter.lastIndexOf("->");
			if(idx < 0)
				return parameter;
			else
				return parameter.substring(idx + 2);
		}
	}

	/**
	 * Counter tree for one application, below that application's module page. The history settings
	 * are left out, because they apply node-wide.
	 */
	public static class ApplicationCountersPage extends GridNavigationPage
	{
		public ApplicationCountersPage()
		{
			// PARAM_APPNAME is passed to the base page with the parent, so the application stays
			// in the navigation.
			super(new ApplicationModulePage(), false, PARAM_APPNAME);
		}

		public static Navigation createNavigation(String appName)
		{
			return Navigation.toPage(ApplicationCountersPage.class, new Param(PARAM_APPNAME, appName));
		}

		public static String PARAM_APPNAME = "appName";

		public void addContent(Page p, UIRequest request, UIResponse response)
		{
			ModuleKey appName = ModuleKey.fromString(request.getParameter(PARAM_APPNAME));
			if(appName == null)
				throw new UIException(PARAM_APPNAME, "No application", "The application page can not be shown for no application");

			// An application unknown to this node gets a notice instead of an empty counter tree.
			ModuleInfo mi = ModuleControlImpl.getInstance().getApplicationInfo(appName, true);
			if(mi == null)
			{
				p.add("The application is not available in this node");
				return;
			}

			CounterGroupInfo group = Counters.getInstance().getCounters(appName.toString(), true);
			// The application key string scopes both the counter links and the history download.
			Widget cw = CounterTreeWidgetFactory.create(group, request, false, appName.toString());
			p.add(cw, new LayoutData(HAlign.FILL));
		}

		public String getNavigationName(UIRequest request)
		{
			return "Counters";
		}
	}

	/**
	 * Node-wide counter tree under the advanced page, including the history settings controls.
	 */
	public static class NodeCountersPage extends GridNavigationPage
	{
		public NodeCountersPage()
		{
			super(new AdvancedPage(), false);
		}

		public static Navigation createNavigation()
		{
			return Navigation.toPage(NodeCountersPage.class);
		}

		public void addContent(Page p, UIRequest request, UIResponse response)
		{
			CounterGroupInfo group = Counters.getInstance().getCounters();
			// A null appName makes the counter links and the download cover the whole node.
			Widget ct = CounterTreeWidgetFactory.create(group, request, true, null);
			p.add(ct, new LayoutData(HAlign.FILL));
		}

		public String getNavigationName(UIRequest request)
		{
			return "Counters";
		}
	}

	/**
	 * Shows every thread in the JVM, starting from the root thread group.
	 */
	public static class ThreadPage extends GridNavigationPage
	{
		public ThreadPage()
		{
			super(new AdvancedPage(), false);
		}

		public static Navigation createNavigation()
		{
			return Navigation.toPage(ThreadPage.class);
		}

		public void addContent(Page p, UIRequest request, UIResponse response)
		{
			// The empty-bodied loop climbs parents until the group with no parent, which is the
			// root.
			ThreadGroup group;
			// walk up to the root thread group
			for(group = Thread.currentThread().getThreadGroup(); group.getParent() != null; group = group.getParent());
			p.add(Widgets.getThreadGroupPanel("Threads", group, false));
		}

		public String getNavigationName(UIRequest request)
		{
			return "Threads";
		}
	}


	/**
	 * Shows a grid agent's threads by fetching a ready-made panel from that agent's UI proxy. It
	 * sits under the advanced agent page and keeps "host" in the navigation.
	 */
	public static class AgentThreadPage extends GridNavigationPage
	{
		public AgentThreadPage()
		{
			// The true flag and the "host" name go to the base page with the parent, and the host
			// is carried along the breadcrumb.
			super(new GridPages.AdvancedAgentPage(), true, "host");
		}

		public static Navigation createNavigation(String hostName)
		{
			return Navigation.toPage(AgentThreadPage.class, new Param("host", hostName));
		}

		public void addContent(Page p, UIRequest request, UIResponse response)
		{
			String hostName = request.getRequiredParameter("host");
			GridAgentUIProxy proxy = Node.getRegistry().getProxy(GridAgentUIProxy.class, hostName);
			Panel panel = null;
			if(proxy != null)
			{
				try
				{
					panel = proxy.getThreadPageContent();
				}
				catch(ProxyException ignore){}
			}

			// A missing proxy, a ProxyException or a null panel are all reported the same way, as
			// the agent being down.
			if(panel == null)
			{
				p.add(new Label("The agent on host " + hostName + " is currently down", Style.ITALIC));
				return;
			}

			p.add(panel);
		}

		public String getTitle(UIRequest request)
		{
			return "Threads - Agent " + request.getRequiredParameter("host");
		}

		public String getNavigationName(UIRequest request)
		{
			return "Threads";
		}
	}

	/**
	 * Detail page for one module: control buttons, global and local UI links, parent, children and
	 * requirements, and a menu to its logging, properties, classpath, counters, proxies and
	 * threads.
	 */
	public static class ApplicationModulePage extends GridNavigationPage
	{
		public ApplicationModulePage()
		{
			super(new ApplicationsPage(), false, PARAM_APPNAME);
		}

		public static Navigation createNavigation(String appName)
		{
			// A Navigation constructed directly to this class, with the module key string as its
			// only parameter.
			return new Navigation(ApplicationModulePage.class, new Param(PARAM_APPNAME, appName));
		}

		public static String PARAM_APPNAME = "appName";

		public void addContent(Page page, UIRequest request, UIResponse response)
		{
			ModuleKey appName = ModuleKey.fromString(request.getParameter(PARAM_APPNAME));
			if(appName == null)
				throw new UIException(PARAM_APPNAME, "No application", "The application page can not be shown for no application");

			ModuleInfo mi = ModuleControlImpl.getInstance().getApplicationInfo(appName, true);
			if(mi == null)
			{
				page.add("The application is not available in this node");
				return;
			}

			VerticalPanel pagePanel = new VerticalPanel(true, false);
			page.add(pagePanel);

			GridPanel gp = new GridPanel("State", true);
			// The control buttons redraw this page with the same appName, so the state refreshes
			// after each action.
			addAppControlPanel(gp, 0, 0, (ModuleInfoImpl)mi, getClass(), new Param(PARAM_APPNAME, appName.toString()));
			pagePanel.add(gp, HAlign.FILL);

			// auto refresh while the application is in a transitional state
			if(com.lorrovia.grid.node.application.ModuleInfoImpl.isTransitionalState(mi.getState()))
				page.setAutoRefresh(3);

			VerticalPanel uis = new VerticalPanel("Application UIs", true);
			uis.setSpacing(false);
			pagePanel.add(uis, HAlign.FILL);
			HorizontalPanel globalUIs = new HorizontalPanel(new Label("Global:", TextStyle.Bold));
			uis.add(globalUIs);
			// Global UIs are listed for the whole application name, not just this module.
			List<UIEntry> gui = UI.getAllUIEntries(Node.getRegistry(), appName.getApplicationName(), false, null, "*");
			if(gui.size() == 0)
			{
				globalUIs.add("This application has no global UIs registered");
			}
			else 
			{
				// Global entries can repeat a subName, so only the first entry for each subName
				// gets a link. Bullets go between links, never before the first.
				Set<String> doublesCheck = new HashSet<String>();
				boolean b = false;
				for(UIEntry entry : gui)
				{
					if(!doublesCheck.contains(entry.subName))
					{
						if(b)
							globalUIs.add(Image.Images.BULLET_TINY16.getImage());
						doublesCheck.add(entry.subName);
						Navigation nav = new Navigation(null, entry.asLink());
						Link link = new Link(entry.getDisplayName(), "Application defined global UI", nav);
						globalUIs.add(link);
						b = true;
					}
				}
			}

			HorizontalPanel localUIs = new HorizontalPanel(new Label("Local:", TextStyle.Bold));
			uis.add(localUIs);
			// Local UIs are those registered for this JVM. They are not de-duplicated.
			List<UIEntry> lui = UI.getAllUIEntries(Node.getRegistry(), appName.getApplicationName(), true, JVM.getLocal(), "*");
			if(lui.size() == 0)
			{
				localUIs.add("This application has no local UIs registered");
			}
			else 
			{
				boolean b = false;
				for(UIEntry entry : lui)
				{
					if(b)
						localUIs.add(Image.Images.BULLET_TINY16.getImage());
					Navigation nav = new Navigation(null, entry.asLink());
					Link link = new Link(entry.getDisplayName(), "Application defined local UI", nav);
					localUIs.add(link);
					b = true;
				}
			}

			VerticalPanel dependencies = new VerticalPanel("Dependencies", true);
			dependencies.setSpacing(false);
			pagePanel.add(dependencies, HAlign.FILL);
			HorizontalPanel parentPanel = new HorizontalPanel(new Label("Parent:", TextStyle.Bold));
			dependencies.add(parentPanel);
			if(mi.getParent() != null)
			{
				// Parent and child links reopen this same page class for the other module, so the
				// tree can be browsed without going back.
				Link parentLink = new Link(GridPages.getModuleName(mi.getParent()), getClass(), new Param(PARAM_APPNAME, mi.getParent().getModuleKey().toString()));
				parentPanel.add(parentLink);
			}
			else
				parentPanel.add("This application has no parent");
			HorizontalPanel kidsPanel = new HorizontalPanel(new Label("Children:", TextStyle.Bold));
			dependencies.add(kidsPanel);
			if(mi.getChildren().size() > 0)
			{
				boolean b = false;
				for(ModuleInfo kid : mi.getChildren())
				{
					if(b)
						kidsPanel.add(Image.Images.BULLET_TINY16.getImage());
					b = true;
					kidsPanel.add(new Link(GridPages.getModuleName(kid), getClass(), new Param(PARAM_APPNAME, kid.getModuleKey().toString())));
				}
			}
			else
				kidsPanel.add("This application has no descendant applications");

			HorizontalPanel requiredPanel = new HorizontalPanel(new Label("Requires:", TextStyle.Bold));
			dependencies.add(requiredPanel);
			if(mi.getRequiredModuleKeys().length > 0)
			{
				boolean b = false;
				for(ModuleKey kid : mi.getRequiredModuleKeys())
				{
					if(b)
						requiredPanel.add(Image.Images.BULLET_TINY16.getImage());
					b = true;
					requiredPanel.add(kid.toString());
				}
			}
			else
				requiredPanel.add("This application has no required applications");

			// Each sub-page takes the module key string and shows this page as its parent.
			Factory.LinkMenuBuilder menuBuilder = new Factory.LinkMenuBuilder(Factory.LinkMenuBuilder.MenuType.TopLevelMenuBullet);
			menuBuilder.addItem("Logging", "View and manage log and log levels", Logging.ApplicationLoggingPage.createNavigation(appName.toString()));
			menuBuilder.addItem("Properties", "View the application properties", PropertiesPages.AppPropertiesPage.createNavigation(appName.toString()));
			menuBuilder.addItem("Classpath", "View the classpath", NodePages.AppClasspathPage.createNavigation(appName.toString()));
			menuBuilder.addItem("Counters", "View and manage counters", NodePages.ApplicationCountersPage.createNavigation(appName.toString()));
			menuBuilder.addItem("Proxies", "View the proxies registered by this application", NodePages.AppProxiesPage.createNavigation(appName.toString()));
			menuBuilder.addItem("Threads", "View threads owned by this application", NodePages.AppThreadsPage.createNavigation(appName.toString()));
			page.add(menuBuilder.createMenuPanel());
		}

		public String getNavigationName(UIRequest request)
		{
			return request.getParameter(PARAM_APPNAME, "<n/a>");
		}
	}

	/**
	 * Lists the module's classpath entries, numbered from 0, in monospaced text.
	 */
	public static class AppClasspathPage extends GridNavigationPage
	{
		public AppClasspathPage()
		{
			super(new ApplicationModulePage(), false, PARAM_APPNAME);
		}

		public static Navigation createNavigation(String appName)
		{
			return Navigation.toPage(AppClasspathPage.class, new Param(PARAM_APPNAME, appName));
		}

		public static String PARAM_APPNAME = "appName";

		public void addContent(Page page, UIRequest request, UIResponse response)
		{
			ModuleKey appName = ModuleKey.fromString(request.getParameter(PARAM_APPNAME));
			if(appName == null)
				throw new UIException(PARAM_APPNAME, "No application", "The application page can not be shown for no application");

			ModuleInfo mi = ModuleControlImpl.getInstance().getApplicationInfo(appName, true);
			if(mi == null)
			{
				page.add("The application " + appName + " is not available in this node");
				return;
			}

			WidgetTable wt = new WidgetTable();
			wt.setHeaders("Index", "Entry");
			wt.setColumnAlignment(0, HAlign.RIGHT);

			int cpRow = 0;
			String[] cps = mi.getClasspath();

			// A null classpath shows one error row spanning both columns. An empty array shows
			// only the headers.
			if(cps != null)
			{
				for(String s: cps)
				{
					// Print the entry
					wt.setData(cpRow, 0, String.valueOf(cpRow));
					wt.setData(cpRow++, 1, s, TextStyle.Monospaced);
				}
			}
			else
			{
				HorizontalPanel hp = new HorizontalPanel();
				hp.setPadding(false);
				hp.add(Image.Images.ERROR16.getImage());
				hp.add("No Classpath");
				// Span 2 with left alignment lets the error message cover the Index and Entry
				// columns.
				wt.setData(0, 0, hp, 2, HAlign.LEFT, null);
			}

			page.add(wt);
		}

		public String getNavigationName(UIRequest request)
		{
			return "Classpath";
		}
	}

	/**
	 * Splits a value on the platform path separator and writes each non-blank part on its own row,
	 * numbered from 1 with two leading spaces. It returns the next free row. A value without a
	 * separator, or with only one part, writes nothing and returns row unchanged. For example,
	 * "a:b::c" on a ':' system writes three rows and returns row+3.
	 */
	protected static int addSplit(int row, WidgetTable wt, String value)
	{
		if(value.indexOf(File.pathSeparator) >= 0)
		{
			String[] split = value.split(File.pathSeparator);
			if(split.length > 1)
			{
				int count = 1;
				for(int i = 0; i < split.length; i++)
				{
					if(split[i].trim().length() != 0)
					{
						wt.setData(row, 0, "  " + count);
						wt.setData(row, 1, split[i]);
						row++;
						count++;
					}
				}
			}
		}
		return row;
	}

	/**
	 * Shows the proxy table filtered to one application, after checking that the application
	 * exists in this node.
	 */
	public static class AppProxiesPage extends GridNavigationPage
	{
		public AppProxiesPage()
		{
			super(new ApplicationModulePage(), false, PARAM_APPNAME);
		}

		public static Navigation createNavigation(String appName)
		{
			return Navigation.toPage(AppProxiesPage.class, new Param(PARAM_APPNAME, appName));
		}

		public static String PARAM_APPNAME = "appName";

		public void addContent(Page page, UIRequest request, UIResponse response)
		{
			ModuleKey appName = ModuleKey.fromString(request.getParameter(PARAM_APPNAME));
			if(appName == null)
				throw new UIException(PARAM_APPNAME, "No application", "The application page can not be shown for no application");

			ModuleInfo mi = ModuleControlImpl.getInstance().getApplicationInfo(appName, true);
			if(mi == null)
			{
				page.add("The application " + appName + " is not available in this node");
				return;
			}

			// The same panel as the proxies page, with a non-null key filter.
			page.add(NodePages.createProxiesPanel(appName));
		}

		public String getNavigationName(UIRequest request)
		{
			return "Proxies";
		}
	}

	/**
	 * Shows the threads in the module's own thread group.
	 */
	public static class AppThreadsPage extends GridNavigationPage
	{
		public AppThreadsPage()
		{
			super(new ApplicationModulePage(), false, PARAM_APPNAME);
		}

		public static Navigation createNavigation(String appName)
		{
			return Navigation.toPage(AppThreadsPage.class, new Param(PARAM_APPNAME, appName));
		}

		public static String PARAM_APPNAME = "appName";

		public void addContent(Page page, UIRequest request, UIResponse response)
		{
			ModuleKey appName = ModuleKey.fromString(request.getParameter(PARAM_APPNAME));
			if(appName == null)
				throw new UIException(PARAM_APPNAME, "No application", "The application page can not be shown for no application");

			// The cast gives access to getThreadGroup, which this page needs to list the module's
			// threads.
			ModuleInfoImpl mi = (ModuleInfoImpl)ModuleControlImpl.getInstance().getApplicationInfo(appName, true);
			if(mi == null)
			{
				page.add("The application " + appName + " is not available in this node");
				return;
			}

			page.add(Widgets.getThreadGroupPanel("Threads", mi.getThreadGroup(), true));
		}

		public String getNavigationName(UIRequest request)
		{
			return "Threads";
		}
	}

	/**
	 * Produces a thread dump page for the whole JVM, one thread group, or one thread, either
	 * locally or by asking a grid agent's UI proxy when a "host" parameter is present. Groups are
	 * addressed by a tab-separated path of names from the root.
	 */
	public static class ThreadDumpPage implements PageProvider
	{

		public static Navigation createNavigation()
		{
			return wrapAgentNavigation(Navigation.toPage(ThreadDumpPage.class));
		}

		public static Navigation createNavigation(ThreadGroup tg)
		{
			return wrapAgentNavigation(Navigation.toPage(ThreadDumpPage.class, new Param("ThreadGroup", toString(tg))));
		}

		public static Navigation createNavigation(Thread t)
		{
			return wrapAgentNavigation(Navigation.toPage(ThreadDumpPage.class, 
					new Param("ThreadGroup", toString(t.getThreadGroup())), new Param("ThreadId", String.valueOf(t.getId()))));
		}

		/**
		 * When this JVM is a grid agent, "host" is inserted first with its own host name, so
		 * getPage for that link takes the host branch.
		 */
		private static Navigation wrapAgentNavigation(Navigation n)
		{
			if(Startup.getBootstrap().isGridAgent())
			{
				Param[] params = n.getParams();
				Param[] np = new Param[params.length + 1];
				System.arraycopy(params, 0, np, 1, params.length);
				np[0] = new Param("host", NodeConfig.getCurrent().getHostName());
				n.setParams(np);
			}
			return n;
		}

		/**
		 * Builds the tab-joined path by prepending each name while climbing to the root, so the
		 * root comes first. For example, main inside system gives "system\tmain".
		 */
		private static String toString(ThreadGroup tg)
		{
			StringBuilder sb = new StringBuilder();
			while(tg != null)
			{
				if(sb.length() > 0)
					sb.insert(0, '\t');
				sb.insert(0, tg.getName());
				tg = tg.getParent();
			}
			return sb.toString();
		}

		/**
		 * Resolves a path from toString by starting at the root group and stepping into the child
		 * with each next name. It returns null as soon as one name has no match, and a null path
		 * returns the root.
		 */
		private static ThreadGroup find(String threadGroup)
		{
			ThreadGroup tg;
			for(tg = Thread.currentThread().getThreadGroup(); tg.getParent() != null; tg = tg.getParent());

			if(threadGroup != null)
			{
				// Walk down the group path from the root group
				String[] groupNames = threadGroup.split("\t");
				// Element 0 is the root's own name, which is already the starting point, so
				// matching begins at index 1.
				for(int i = 1; i < groupNames.length; i++)
				{
					String gn = groupNames[i];
					ThreadGroup[] groups = new ThreadGroup[tg.activeGroupCount()];
					tg.enumerate(groups);
					boolean found = false;
					for(ThreadGroup group : groups)
					{
						if(group != null && gn.equals(group.getName()))
						{
							tg = group;
							found = true;
							break;
						}
					}
					if(!found)
						return null;
				}
			}
			return tg;
		}

		/**
		 * A host parameter sends the request to that agent's UI proxy. Otherwise the dump is built
		 * locally from the group path and thread id parameters.
		 */
		public Page getPage(UIRequest request, UIResponse response)
		{
			String threadGroupPath = request.getParameter("ThreadGroup");
			String threadIdString = request.getParameter("ThreadId");
			String hostName = request.getParameter("host");
			
			// Proxy lookup failures and remote errors both end in the "currently down" page
			// instead of an error.
			if(hostName != null)
			{
				GridAgentUIProxy proxy = Node.getRegistry().getProxy(GridAgentUIProxy.class, hostName);
				Page p = null;
				if(proxy != null)
				{
					try
					{
						p = proxy.getThreadDumpPage(threadGroupPath, threadIdString);
					}
					catch(ProxyException ignore){}
				}

				if(p == null)
				{
					p = new Page("Thread Dump - GridAgent " + NodeConfig.getCurrent().getHostName());
					p.add(new Label("The agent on host " + hostName + " is currently down", Style.ITALIC));
				}
				return p;
			}

			return getThreadDumpPage(threadGroupPath, threadIdString);
		}

		/**
		 * Also callable directly, for example by an agent answering a proxied request. Without a
		 * group path it dumps every thread. With a path and no id it dumps that group. With both
		 * it dumps just that thread. Each failure returns early with a message page.
		 */
		public static Page getThreadDumpPage(String threadGroupPath, String threadIdString)
		{
			Page p = new Page("Thread Dump - " +
					(
						Node.isGridEntity() ?

						JVM.getLocal().getNodeName() + "/" + JVM.getLocal().getJVMId() :

						"GridAgent " + NodeConfig.getCurrent().getHostName()
					)
			);
			String[] lines = null;

			// The thread id is only read when a group path is also given.
			if(threadGroupPath != null)
			{
				ThreadGroup tg = find(threadGroupPath);
				if(tg == null)
				{
					if(threadIdString == null)
						p.add("The ThreadGroup " + threadGroupPath.replace("\t", " -> ") + " is not available");
					else
						p.add("The ThreadGroup " + threadGroupPath.replace("\t", " -> ") + " for thread " + threadIdString + " is not available");
					return p;
				}
				if(threadIdString != null)
				{
					long tid;
					try
					{
						tid = Long.parseLong(threadIdString);
					}
					catch(NumberFormatException nfe)
					{
						p.add("Bad ThreadID: " + threadIdString);
						return p;
					}
					// Threads are searched only among the resolved group's active threads, as
					// sized by activeCount and filled by enumerate.
					Thread[] threads = new Thread[tg.activeCount()];
					tg.enumerate(threads);

					Thread thread = null;
					for(Thread t : threads)
					{
						if(t.getId() == tid)
						{
							thread = t;
							break;
						}
					}
					if(thread == null)
					{
						p.add("The thread with id " + tid + " can not be found");
						return p;
					}
					lines = NodeInfo.getInstance().getThreadDump(thread, false);
				}
				else
				{
					// An empty group dump is reported as an empty group rather than shown as an
					// empty text area.
					lines = NodeInfo.getInstance().getThreadDump(tg, false);
					if(lines.length == 0)
					{
						p.add("The ThreadGroup " + threadGroupPath.replace("\t", " -> ") + " is empty");
						return p;
					}
				}
			}
			else
				lines = NodeInfo.getInstance().getThreadDump(false);

			// The lines are joined with newlines into one filterable, monospaced text area without
			// word wrap.
			TextArea ta = new TextArea();
			ta.setFilterEnabled(true);
			ta.setMonospaced(true);
			ta.setWordWrap(false);
			p.add(ta, new LayoutData(HAlign.FILL));
			StringBuilder text = new StringBuilder();
			for(String line : lines)
				text.append(line + '\n');
			ta.setText(text.toString());
			return p;
		}
	}
}
