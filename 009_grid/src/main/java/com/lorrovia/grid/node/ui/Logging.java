/*
 * Builds the grid's logging web UI: pages, dialogs, actions and download providers for merged and
 * per-node log entries, log files, log levels and the log archiver. Pages collect data in one of
 * two ways. Some read locally through GridLogger and GridLoggerControlImpl. Others go through
 * registry proxies, where a broadcast proxy hands each node's or agent's answer to a
 * ResponseHandler that fills a shared map or list before the page is drawn. Log-level tables come
 * from addLoggerWidgets, whose links open SetLogLevelDialog, and that dialog posts to whatever
 * action class its request names. Level choices travel as bitmasks, and a separate mixed mask
 * marks levels that differ between merged loggers.
 */
package com.lorrovia.grid.node.ui;

import com.lorrovia.grid.agent.GridAgentLogProxy;
import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.agent.GridAgentProxy.FileStreamWrapper;
import com.lorrovia.grid.agent.GridAgentProxy.LogArchiverStatus;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.config.model.NodeConfig.EntityType;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ModuleControlImpl;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.node.ui.framework.DownloadDataImpl;
import com.lorrovia.grid.node.ui.framework.GridNavigationPage;
import com.lorrovia.grid.node.ui.util.Widgets;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ResponseHandler;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.ui.Factory;
import com.lorrovia.grid.ui.framework.ActionHandler;
import com.lorrovia.grid.ui.framework.DialogProvider;
import com.lorrovia.grid.ui.framework.DownloadData;
import com.lorrovia.grid.ui.framework.NavigationPage;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.StreamProvider;
import com.lorrovia.grid.ui.framework.UIException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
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
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Download;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.Category;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.Style;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.logging.GridLoggerControlImpl;
import com.lorrovia.grid.util.logging.GridLoggerControlProxy;
import com.lorrovia.grid.util.logging.GridLoggerControlProxy.LogEntry;
import com.lorrovia.grid.util.logging.GridLoggerControlProxy.LogFileInfo;
import com.lorrovia.grid.util.logging.GridLoggerControlProxy.LoggerInfo;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The Class Logging.
 */
public class Logging {

	/**
	 * Everything here is a nested type or a static helper, so the outer class is only a namespace.
	 */
	private Logging() {
		// Non instantiable
	}

	/**
	 * The LoggingPage.
	 */
	public static class LoggingPage extends GridNavigationPage {
	
		/**
		 * Instantiates a new logging page.
		 */
		public LoggingPage() {
			// Every page in this class hands a parent page instance to GridNavigationPage first.
			// LoggingPage is itself the parent of the global level, file and archiver pages below.
			super (new GridPages.DefaultPage(), true);
		}
		
		/**
		 * Create the navigation.
		 *
		 * @return the navigation to the logging page
		 */
		public static Navigation createNavigation() {
			return Navigation.toPage(LoggingPage.class);
		}
		
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.NavigationPage#getNavigationName(com.lorrovia.grid.ui.framework.UIRequest)
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Logging";
		}
		
		@Override
		public void addContent (Page page, UIRequest request, UIResponse response) {
			VerticalPanel pagePanel = new VerticalPanel(true, false);
			page.add(pagePanel);
		
			VerticalPanel logging = new VerticalPanel("Logging", true);
	        logging.add("Recent only records the last 5000 log entries for each node.");
			pagePanel.add(logging, Container.HAlign.FILL);

	        HorizontalPanel p = new HorizontalPanel();
			// View Recent opens GridLogPage with history set to true. Download All streams
			// CombinedGridLogDownload with history set to false and no filter, so it covers the
			// whole grid.
			p.add(new Label("Merged Log Entries"),
					new Button("View Recent...", true, GridLogPage.createNavigation(true)),
					new Button (Image.Images.SAVE15.getImage(), "Download All...", null,
							new Download (Logging.CombinedGridLogDownload.class, 
												new Param (CombinedGridLogDownload.PARAM_HISTORY, false))));
			logging.add(p);

			// Each menu item links to one of the global sub-pages, and each of those is built with
			// a new LoggingPage as its parent.
			Factory.LinkMenuBuilder menuBuilder = new Factory.LinkMenuBuilder(Factory.LinkMenuBuilder.MenuType.TopLevelMenuBullet);
			menuBuilder.addItem ("Log Levels", "View and change log levels", GlobalLogLevelsPage.createNavigation());
			menuBuilder.addItem ("Log Files", "List all log files", GlobalLogFilesPage.createNavigation());
			
			menuBuilder.addItem ("Log Archiver", "View log archiver status and settings", GlobalLogArchiverPage.createNavigation());
			
			page.add(menuBuilder.createMenuPanel());		
		}	
	}

	/**
	 * The GlobalLogLevelsPage.
	 */
	public static class GlobalLogLevelsPage extends GridNavigationPage {
	
		/**
		 * Instantiates a new global log levels page.
		 */
		public GlobalLogLevelsPage() {
			super (new LoggingPage(), true);
		}
		
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.NavigationPage#getNavigationName(com.lorrovia.grid.ui.framework.UIRequest)
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Log Levels";
		}
		
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.NavigationPage#addContent(com.lorrovia.grid.ui.meta.widget.Page, com.lorrovia.grid.ui.framework.UIRequest, com.lorrovia.grid.ui.framework.UIResponse)
		 */
		@Override
		public void addContent (Page page, UIRequest request, UIResponse response) {
			// Filled only by the response handler below. It maps "module.logger" to the merged
			// LoggerInfo for that logger across all answering nodes.
			final Map<String, LoggerInfo> loggers =  new HashMap<String, LoggerInfo>();
			GridLoggerControlProxy loggerProxy = Node.getRegistry().getBroadcastProxy(GridLoggerControlProxy.class, true);
			// The handler must be installed before getAllLoggers is called. Each node's answer
			// arrives through handleResponse, and the call's own return value is not used.
			ProxyClient.setResponseHandler(loggerProxy, new ResponseHandler() {
				@Override
				public boolean handleError(InetSocketAddress sourceAddress,
						ProxyException pe) {
					// A failing node is only acknowledged, so it adds no loggers and the page
					// still shows the nodes that did answer.
					return true;
				}

				@Override
				public boolean handleResponse(
						InetSocketAddress sourceAddress, Object result) {
					LoggerInfo[] list = (LoggerInfo[])result;
					for (LoggerInfo li : list) {
						// The key joins module and logger name, so the same logger reported by
						// several nodes collapses into one map entry. The entry kept is the last
						// one received.
						String key = li.configuredModuleName + "." + li.loggerName;
						LoggerInfo old = loggers.put(key, li);
						if (old != null) {
							// Bits that were already mixed stay mixed, and any on/off bit where
							// the two nodes disagree becomes mixed. For example, with old mixed 0,
							// old levels 0110 and new levels 0011, the XOR is 0101, so the stored
							// entry's mixedMask becomes 0101. Its levelMask stays as the newer
							// node reported it.
							int oldMixedMask = old.mixedMask;
							int oldMask = old.levelMask & ~oldMixedMask; // Mask for on/off bits
							int newMask = li.levelMask & ~oldMixedMask;  // Mask for on/off bits
							li.mixedMask = oldMixedMask | (oldMask ^ newMask); // Logical XOR LevelMask sets different bits
						}
					}
					return true;
				}
			});
			
			// A ProxyException is swallowed, and the table is built from whatever answers were
			// collected, possibly none.
			try {
				loggerProxy.getAllLoggers();
			} catch (ProxyException ignore) {
			}
			
			// addLoggerWidgets starts a new module row each time configuredModuleName changes, so
			// one module's loggers must sit next to each other. The natural order of LoggerInfo
			// produced by this sort decides the row order.
			LoggerInfo[] allLoggers = loggers.values().toArray(new LoggerInfo[loggers.size()]);
			Arrays.sort(allLoggers);
			
			// With application set to false, the table gains an ALL row. With no parameter name
			// given, the dialog links carry only the dummy parameter.
			addLoggerWidgets("Log Levels", allLoggers, page, request, GridPages.SetLogLevelsAction.class, false);
			
		}
		
		/**
		 * Create the navigation.
		 *
		 * @return the navigation to the GlobalLogLevelsPage
		 */
		public static Navigation createNavigation () {
			return Navigation.toPage(GlobalLogLevelsPage.class);
		}
	}

	/**
	 * Shared timestamp pattern for download file names: an eight-digit date, a dash, then a
	 * six-digit time.
	 */
	public static SimpleDateFormat sdfYMD8_HMS6 = new SimpleDateFormat ("yyyyMMdd-HHmmss");
	
	/**
	 * The CombinedGridLogDownload.
	 */
	public static class CombinedGridLogDownload implements StreamProvider {
		
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.StreamProvider#getStreamData(com.lorrovia.grid.ui.framework.UIRequest)
		 */
		@Override
		public DownloadData getStreamData(UIRequest request) {
			// Name, content type and encoding are set first; the stream is attached last, after
			// the filters are known.
			DownloadData dd = new DownloadDataImpl();
			dd.setName("GridLog-"+sdfYMD8_HMS6.format(new Date())+".txt");
			dd.setContentType("text");
			// The encoding is taken from the local node's log settings, because the merged stream
			// comes from the local GridLoggerControlImpl.
			dd.setTextEncoding(GridLoggerControlImpl.getInstance().getLogFileEncoding());

			// Without the parameter, history is false, and that is what both Download All buttons
			// in this class pass explicitly.
			boolean history = request.getParameterBool(PARAM_HISTORY, false);
			
			String appFilter = request.getParameter(PARAM_APP_FILTER);
			List<String> filters = new ArrayList<String>();
			// An application filter renames the file to GridLog-<app>-<timestamp>.txt and becomes
			// the first filter string.
			if (appFilter != null) {
				dd.setName("GridLog-"+appFilter+"-"+sdfYMD8_HMS6.format(new Date())+".txt");			
				filters.add(appFilter);
			}
			String filter = request.getParameter(PARAM_FILTER);
			if (filter != null) {
				filters.add(filter);				
			}
			// With neither filter given, null is passed rather than an empty array.
			String[] filterArray = (filters.size() == 0 ? null : filters.toArray(new String[filters.size()]));
			
			dd.setStream (GridLoggerControlImpl.getInstance().getGridLogStream(history, filterArray));

			return dd;
		}
		
		/** The Constant PARAM_HISTORY. */
		public static final String PARAM_HISTORY = "history";
		
		/** The Constant PARAM_APP_FILTER. */
		public static final String PARAM_APP_FILTER = "appName";
		/**
		 * PARAM_FILTER is added after the application filter when both are present.
		 * PARAM_APP_FILTER uses the same parameter name, appName, as the application pages'
		 * PARAM_APPNAME.
		 */
		public static final String PARAM_FILTER = "filter";

	}
	
	/**
	 * The GlobalApplicationLoggingPage.
	 */
	public static class GlobalApplicationLoggingPage extends GridNavigationPage {
	
		/**  The param name for the application name. */
		public static final String PARAM_APPNAME = "appName";
	
		/**
		 * Instantiates a new global application logging page.
		 */
		public GlobalApplicationLoggingPage() {
			// The parent is the global application module page. The two trailing strings name the
			// request parameters appName and app, and createNavigation supplies values for both.
			super(new AppPages.GlobalApplicationModulePage(), true, NodePages.ApplicationModulePage.PARAM_APPNAME, "app");
		}
	
		/**
		 * Creates the navigation.
		 *
		 * @param appName the app name
		 * @return the navigation to the GlobalApplicationLoggingPage
		 */
		public static Navigation createNavigation(String appName) {
			// ModuleKey.fromString parses the full appName, and the app parameter carries only its
			// application-name part.
			return Navigation.toPage(GlobalApplicationLoggingPage.class, new Param(PARAM_APPNAME, appName),
								new Param ("app", ModuleKey.fromString(appName).getApplicationName()));
		}
	
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.NavigationPage#addContent(com.lorrovia.grid.ui.meta.widget.Page, com.lorrovia.grid.ui.framework.UIRequest, com.lorrovia.grid.ui.framework.UIResponse)
		 */
		@Override
		public void addContent(Page page, UIRequest request, UIResponse response) {
			String appName = request.getParameter(PARAM_APPNAME);
			
			// Without appName there is nothing to filter on, so the request fails with a
			// UIException that names the missing parameter.
			if (appName == null) {
				throw new UIException(PARAM_APPNAME, "No application", "The application page can not be shown for no application");
			}
	
			VerticalPanel pagePanel = page.add(new VerticalPanel(true, false));
		
			HorizontalPanel logging = new HorizontalPanel("Logging", true);
			pagePanel.add(logging, Container.HAlign.FILL);
			
			// Both buttons pass appName as a filter: GridLogPage receives it as "filter", and the
			// download receives it as the application filter.
			logging.add(new Label("Merged log entries"),
					new Button("View Recent...", GridLogPage.createNavigation(true, appName)),
					new Button (Image.Images.SAVE15.getImage(), "Download All...", null,
							new Download(CombinedGridLogDownload.class, 
												new Param (CombinedGridLogDownload.PARAM_HISTORY, false),
												new Param (CombinedGridLogDownload.PARAM_APP_FILTER, appName))));
	
			// Only the level menu is offered here. There are no file or archiver items at
			// application scope.
			Factory.LinkMenuBuilder menuBuilder = new Factory.LinkMenuBuilder(Factory.LinkMenuBuilder.MenuType.TopLevelMenuBullet);
			menuBuilder.addItem("Log Levels", "View and change log levels", 
							GlobalApplicationLogLevelPage.createNavigation(appName));
			page.add(menuBuilder.createMenuPanel());
		}
		
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.NavigationPage#getNavigationName(com.lorrovia.grid.ui.framework.UIRequest)
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Logging";
		}
	
	}

	/**
	 * The GlobalApplicationLogLevelPage.
	 */
	public static class GlobalApplicationLogLevelPage extends GridNavigationPage {
		
		/**
		 * Instantiates a new global application log level page.
		 */
		public GlobalApplicationLogLevelPage() {
			// The trailing string names appName as a parameter for GridNavigationPage on this
			// page.
			super(new GlobalApplicationLoggingPage(), true, NodePages.ApplicationModulePage.PARAM_APPNAME);
		}
		
		/**
		 * Creates the navigation.
		 *
		 * @param appName the app name
		 * @return the navigation to the GlobalApplicationLogLevelPage
		 */
		public static Navigation createNavigation (String appName) {
			return Navigation.toPage(GlobalApplicationLogLevelPage.class, new Param(PARAM_APPNAME, appName));
		}
		
		/**
		 * Content.
		 *
		 * @param page the page
		 * @param request the request
		 * @param response the response
		 */
		@Override
		public void addContent (Page page, UIRequest request, UIResponse response) {
			// getRequiredParameter is used here, unlike the parent page, which checks for null
			// itself.
			String appName = request.getRequiredParameter(PARAM_APPNAME);
						
			final Map<String, LoggerInfo> loggers =  new HashMap<String, LoggerInfo>();
			GridLoggerControlProxy loggerProxy = Node.getRegistry().getBroadcastProxy(GridLoggerControlProxy.class, true);
			// This repeats the merging handler of GlobalLogLevelsPage: responses are keyed by
			// "module.logger" and conflicting level bits become mixed.
			ProxyClient.setResponseHandler(loggerProxy, new ResponseHandler() {
				@Override
				public boolean handleError(InetSocketAddress sourceAddress,
						ProxyException pe) {
					return true;
				}

				@Override
				public boolean handleResponse(
						InetSocketAddress sourceAddress, Object result) {
					LoggerInfo[] list = (LoggerInfo[])result;
					for (LoggerInfo li : list) {
						String key = li.configuredModuleName + "." + li.loggerName;
						LoggerInfo old = loggers.put(key, li);
						if (old != null) {
							int oldMixedMask = old.mixedMask;
							int oldMask = old.levelMask & ~oldMixedMask; // Mask for on/off bits
							int newMask = li.levelMask & ~oldMixedMask;  // Mask for on/off bits
							li.mixedMask = oldMixedMask | (oldMask ^ newMask); // Logical XOR LevelMask sets different bits
						}
					}
					return true;
				}
			});
			
			try {
				// Only the module-name part of the parsed key is sent, so each node returns just
				// the loggers of that module.
				loggerProxy.getModuleLoggers(ModuleKey.fromString(appName).getModuleName());
			} catch (ProxyException ignore) {
			}
			
			LoggerInfo[] allLoggers = loggers.values().toArray(new LoggerInfo[loggers.size()]);
			Arrays.sort(allLoggers);
			
			
			// Setting application to true drops the ALL row and the module indent. PARAM_APPNAME
			// is forwarded through the dialog, so the action also receives appName.
			addLoggerWidgets("Log Levels", allLoggers, page, request, GridPages.SetLogLevelsAction.class, true, PARAM_APPNAME);
			
		}
		
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.NavigationPage#getNavigationName(com.lorrovia.grid.ui.framework.UIRequest)
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Log Levels";
		}
		
		/**  The param name for the application name. */
		public static final String PARAM_APPNAME = "appName";
	}

	/**
	 * The GlobalLogArchiverPage.
	 */
	public static class GlobalLogArchiverPage extends GridNavigationPage {
		
		/**
		 * Instantiates a new global log archiver page.
		 */
		public GlobalLogArchiverPage() {
			super(new LoggingPage(), true);
		}
		
		/**
		 * Gets the name.
		 *
		 * @param request the request
		 * @return the name for this page
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Log Archiver";
		}

		/**
		 * Contents.
		 *
		 * @param page the page
		 * @param request the request
		 * @param response the response
		 */
		@Override
		public void addContent (Page page, UIRequest request, UIResponse response) {
			// A null host means all hosts in the topology. The shared helper is also called with a
			// single host name elsewhere.
			addLogArchiverContent (this, page, null);
		}
		
		/**
		 * Creates the navigation.
		 *
		 * @return the navigation to the GlobalLogArchiverPage
		 */
		public static Navigation createNavigation () {
			return Navigation.toPage(GlobalLogArchiverPage.class);
		}
	}
	
	/**
	 * Adds the log archiver content.
	 *
	 * @param content the content
	 * @param page the page
	 * @param hostName the host name
	 */
	static void addLogArchiverContent (NavigationPage content, Page page, final String hostName) {
		// The TreeMap keeps rows in host-name order no matter which order the agents answer in.
		final Map<String, LogArchiverStatus> archivers = new TreeMap<String, LogArchiverStatus>();

		ITopology topology = Configuration.getTopology();
		if (hostName == null) {
			// Every topology host is seeded with null first, so a host whose agent never answers
			// still gets a row and is shown as DOWN.
			for (IHost host : topology.getHosts()) {
				archivers.put(host.getName(), null);
			}
			GridAgentProxy proxy = Node.getRegistry().getBroadcastProxy(GridAgentProxy.class);
			// The handler receives one LogArchiverStatus per answering agent. Errors are dropped
			// and leave that host's null in place.
			ProxyClient.setResponseHandler(proxy, new ResponseHandler() {
		
				@Override
				public boolean handleError(InetSocketAddress sourceAddress,
						ProxyException pe) {
					return true;
				}
		
				@Override
				public boolean handleResponse(
						InetSocketAddress sourceAddress, Object result) {
					LogArchiverStatus las = (LogArchiverStatus)result;
					// In this branch hostName is always null, so every response is accepted. Rows
					// are keyed by the host name the agent reports, so a name outside the topology
					// adds a row of its own.
					if (hostName == null || hostName.equals(las.hostName)) {
						archivers.put(las.hostName, las);
					}
					return true;
				}
				
			});

			try {
				proxy.getLogArchiverStatus();
			} catch (ProxyException ignore) {
			}
		} else {
			// Seeding null first means an exception below still leaves a DOWN row for the host.
			archivers.put(hostName, null);
			GridAgentProxy proxy = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);
			// Without a proxy, a warning is shown and the method returns before any table is
			// built.
			if (proxy == null) {
				page.add(new HorizontalPanel(new Widget[] {Image.Images.WARNING16.getImage(),
						new Label ("The agent on host "+ hostName +" is currently down")}));
				return;
			}
			try {
				// A ProxyException leaves the null status, which the table renders as DOWN.
				archivers.put(hostName, proxy.getLogArchiverStatus());
			} catch (ProxyException ignore) {
			}
		}
		
		WidgetTable wt = new WidgetTable("Log Archiver");
		// The table goes to the navigation page's top area through addTopWidget, not into the page
		// body.
		content.addTopWidget(wt);
		wt.setAutoSequenceRowHighlight(WidgetTable.RowHighlight.WEAK);
		// The unlabelled third column holds the Run button. Column 1, the status column, is
		// centred.
		wt.setHeaders("Host", "Status", "", "Setting");
		wt.setColumnAlignment(1, Container.HAlign.CENTER);
		int row = 0;
		
		boolean anyRunning = false;
		for (Map.Entry<String, LogArchiverStatus> entry : archivers.entrySet()) {
			String host = entry.getKey();
			LogArchiverStatus las = entry.getValue();
			wt.setData(row, 0, new Label (host, Style.BOLD));

			// The Run button opens RunLogArchiverDialog with the row's host. Its enabled state is
			// set below, according to the status.
			Button start = wt.setData(row, 2, new Button (Image.Images.START10.getImage(), "Run...", null, Navigation.toDialog(RunLogArchiverDialog.class, new Param ("host", host))));
			if (las != null) {
				
				// The status label spans one column and fills it. RUNNING uses the NOTE category,
				// and IDLE has none.
				wt.setData(row, 1, 
						las.running ? new Label ("RUNNING", Category.NOTE) : new Label ("IDLE"),
								1, Container.HAlign.FILL, Container.VAlign.CENTER);
				
				// A running archiver cannot be started again from this row.
				start.setEnabled( ! las.running );
				anyRunning |= las.running;
				
				// A negative age means no automatic archiving, and zero means every non-active
				// file. A positive value such as 7 reads "older than 7 day(s)".
				wt.setData(row, 3, 
					las.configuredAge < 0 ? "Not configured for automatic archiving" :
					las.configuredAge == 0 ? "Configured to automatically archive all non-active log files" :
					"Configured to automatically archive log files older than " + las.configuredAge + " day(s)"
				);
			} else {
				// No status means the agent did not answer, so Run is disabled.
				start.setEnabled(false);
				// A transient host that is down shows as a warning rather than an error.
				wt.setData(row, 1,
							new Label("DOWN",
									ModelUtil.isTransientHost(ModelUtil.getHost(topology, host)) 
									? Category.WARNING : Category.ERROR),
									1, Container.HAlign.FILL, Container.VAlign.CENTER);
			}
			
			row++;
		}
		// While any archiver runs, the page refreshes itself with the value 2, so RUNNING turns to
		// IDLE without a manual reload.
		if (anyRunning) {
			page.setAutoRefresh (2);
		}
	
	}
	
	/**
	 * The RunLogArchiverDialog.
	 */
	@Session(roles = "grid-admin")
	public static class RunLogArchiverDialog implements DialogProvider {
	
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.DialogProvider#getDialog(com.lorrovia.grid.ui.framework.UIRequest, com.lorrovia.grid.ui.framework.UIResponse)
		 */
		@Override
		public Dialog getDialog(UIRequest request, UIResponse response) {
			Dialog d = new Dialog("Run Log Archiver");
			// The host comes from the Run button's navigation parameter and is passed on unchanged
			// to the action.
			String host = request.getRequiredParameter("host");
			VerticalPanel vp = d.add(new VerticalPanel(true, true));
			
			vp.add (new Label("Run Log Archiver on Host " + host + "?", Style.BOLD), Container.HAlign.CENTER);
			
			HorizontalPanel hp = vp.add(new HorizontalPanel(false, false), Container.HAlign.CENTER);
			hp.add(new Label("Minimum Log File Age"));
			// The numeric field starts at 0, accepts 0 to 30 and is three characters wide.
			TextField age = hp.add(TextField.createNumeric(0L, 0L, 30L, 3)); 
			hp.add(new Label ("days"));
			hp.add(new Label ("(0-30)", Style.ITALIC));
			
			// The age parameter is bound to the text field, so the action receives the number
			// entered. Navigation.toSame returns to the archiver page afterwards.
			d.addDialogConfirm("OK", Navigation.toSame(), new Action (RunLogArchiverAction.class,
					new Param("host", host),
					new Param("age", age)));
			
			return d;
		}
	}
	
	/**
	 * The RunLogArchiverAction.
	 */
	@Session(roles = "grid-admin")
	public static class RunLogArchiverAction implements ActionHandler {
	
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.ActionHandler#performAction(com.lorrovia.grid.ui.framework.UIRequest, com.lorrovia.grid.ui.framework.UIResponse)
		 */
		@Override
		public void performAction(UIRequest request, UIResponse response) {
			String host = request.getRequiredActionParameter("host");
			// A missing age reaches runLogArchiver as -1.
			int age = request.getActionParameterInt("age", -1);
			// If the host's agent has no proxy, nothing is run. A ProxyException from the run is
			// swallowed, so the user gets no error either way.
			GridAgentProxy gap = Node.getRegistry().getProxy(GridAgentProxy.class, host);
			if (gap != null) {
				try {
					gap.runLogArchiver(age);
				} catch (ProxyException ignore) {
				}
			}
		}
	}
	
	/**
	 * The GlobalLogFilesPage.
	 */
	public static class GlobalLogFilesPage extends GridNavigationPage {
		
		/**
		 * Instantiates a new global log files page.
		 */
		public GlobalLogFilesPage() {
			super(new LoggingPage(), true);
		}
	
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.NavigationPage#getNavigationName(com.lorrovia.grid.ui.framework.UIRequest)
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Log Files";
		}
		
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.NavigationPage#addContent(com.lorrovia.grid.ui.meta.widget.Page, com.lorrovia.grid.ui.framework.UIRequest, com.lorrovia.grid.ui.framework.UIResponse)
		 */
		@Override
		public void addContent (Page page, UIRequest request, UIResponse response) {
			// Passing null lists log files of all nodes.
			Widgets.addNodeLogFileList(page, null /* All nodes */, false);
		}
		
		/**
		 * Create the navigation.
		 *
		 * @return the navigation to the GlobalLogFilesPage
		 */
		public static Navigation createNavigation () {
			return Navigation.toPage(GlobalLogFilesPage.class);
		}

	}

	
	
	/**
	 * The SetLogLevelDialog.
	 */
	@Session(roles = "grid-admin")
	public static class SetLogLevelDialog implements DialogProvider {
		
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.DialogProvider#getDialog(com.lorrovia.grid.ui.framework.UIRequest, com.lorrovia.grid.ui.framework.UIResponse)
		 */
		@Override
		public Dialog getDialog(UIRequest request, UIResponse response) {
			Dialog d = new Dialog("Set Log Level");
			d.setPadding(false);
			VerticalPanel vp = d.add (new VerticalPanel(true, false));
					
			// Both names are optional. Which of them are present decides whether the dialog
			// targets all loggers, one module, or one logger within a module.
			String loggerName = request.getParameter("loggerName");
			
			String moduleName = request.getParameter("moduleName");
			
			// The action class arrives by name because a Navigation parameter carries strings.
			// addLoggerWidgets puts it there from actionClass.getName().
			String actionClassName = request.getRequiredParameter("actionClassName");
			@SuppressWarnings("unchecked")
			Class<? extends ActionHandler> actionClass = null;
			try {
				// An unknown class name leaves actionClass null, and that null is passed to the
				// confirm Action.
				actionClass = (Class<? extends ActionHandler>) Class.forName (actionClassName);
			} catch (ClassNotFoundException ignore) {				
			}
			
			HorizontalPanel m = vp.add(new HorizontalPanel(false, false), Container.HAlign.CENTER);
			m.add (new Label ("Log level for"));
			// A missing moduleName means the ALL row was clicked. Module only means a module row,
			// and both names mean a single logger.
			if (moduleName == null) {
				m.add(new Label("all", Style.BOLD));
				m.add (new Label("loggers"));
			} else if (loggerName == null) {
				m.add(new Label("module"));
				m.add(new Label(moduleName, Style.BOLD));
			} else {
				m.add(new Label("logger"));
				m.add(new Label(loggerName, Style.BOLD));
				m.add (new Label("in module"));
				m.add(new Label(moduleName, Style.BOLD));
			}
			
			HorizontalPanel hp = vp.add(new HorizontalPanel(false, false), Container.HAlign.CENTER);
			// Both masks default to 8 when the parameter is absent.
			int mixedMask = request.getParameterInt("mixedMask", 8);
			int levelMask = request.getParameterInt("levelMask", 8);
			
			// These parameters are handed back to the action on confirm, so the action sees the
			// same loggerName and moduleName the dialog was opened with.
			List<Param> params = new ArrayList<Param>();
			if (loggerName != null) {
				params.add(new Param("loggerName", loggerName));
			}
			if (moduleName != null) {
				params.add(new Param("moduleName", moduleName));
			}
			// extraParm holds the name of a page parameter to forward, not its value. For the
			// agent level page it is host, so host=<name> is re-read here and passed on to
			// SetAgentLogLevelAction.
			String extraParm = request.getParameter("extraParm");
			if (extraParm != null) {
				params.add(new Param(extraParm, request.getParameter (extraParm)));
			}
			boolean mixed = false;
			// One checkbox per level name. Level i corresponds to bit 1<<i, the same numbering the
			// actions use when they rebuild the mask.
			for (int i = 0; i < GridLogger.ACTUAL_LEVEL_NAMES.length; i++) {
				int bit = 1 << i;
				
				// getLevelName is given only this level's bit from levelMask. The box is checked
				// when the resulting name equals this level's name.
				String name = GridLogger.getLevelName(levelMask & bit);
				
				// An asterisk is appended when this bit is mixed across the merged loggers.
				CheckBox check = new CheckBox(GridLogger.ACTUAL_LEVEL_NAMES[i] + ( ((mixedMask&bit) != 0) ? "*" : ""),
						name.equals(GridLogger.ACTUAL_LEVEL_NAMES[i]));
				if (i == 0) {
					d.setDefaultFocus(check);
				}
				// The ERROR level's checkbox is always disabled. That condition is tested twice,
				// once here and again after mixed is updated.
				check.setEnabled(bit != GridLogger.LEVEL_ERROR);
				mixed |= ((mixedMask&bit) != 0);
				
				if (bit == GridLogger.LEVEL_ERROR) {
					check.setEnabled(false);
				}
				hp.add(check);
				// The parameter level_i is bound to the checkbox. The actions read it with a
				// default of true, so a level whose value does not arrive counts as on.
				params.add(new Param("level_" + i, check));
			}
			if (mixed) {
				vp.add(new Label("*) Settings are mixed", Style.ITALIC), Container.HAlign.CENTER);
			}
			
			// The confirm activity is also made the default navigation, so the dialog's default
			// submit performs the Set.
			Activity setDialogConfirm = d.addDialogConfirm(
					"Set", Navigation.toSame(), 
					new Action (
							actionClass,
							params.toArray(new Param[params.size()])));
			d.setDefaultNavigation(setDialogConfirm);
			return d;
		}
		
	}
		
	/**
	 * Adds the logger widgets.
	 *
	 * @param allLoggers the all loggers
	 * @param page the page
	 * @param request the request
	 * @param actionClass the action class
	 * @param application the application
	 */
	public static void addLoggerWidgets(String title, LoggerInfo[] allLoggers, Page page, UIRequest request, Class<? extends ActionHandler> actionClass, boolean application) {
		// A null paramName makes the table send only the dummy parameter in place of a forwarded
		// page parameter.
		addLoggerWidgets(title, allLoggers, page, request, actionClass, application, null);
	}	

	/**
	 * Adds the logger widgets.
	 *
	 * @param allLoggers the all loggers
	 * @param page the page
	 * @param request the request
	 * @param actionClass the action class
	 * @param application whether the set operation is for an application or not
	 * @param paramName the param name
	 */
	public static void addLoggerWidgets(String title, LoggerInfo[] allLoggers, Page page, UIRequest request, Class<? extends ActionHandler> actionClass, boolean application, String paramName) {
		// The table is a compact grid with lines, one row per module header or logger.
		WidgetTable gp = new WidgetTable();
		gp.setSpacing(false);
		gp.setPadding(false);
		gp.setGridLines(true);
	
		int row = 0;
		String currentApp = null;
		
		// Columns 1 to 6 follow this header order, and each column is checked against the matching
		// GridLogger level constant below.
		gp.setHeaders("Module/Logger", "INFO", "NOTE", "WARN", "ERROR", "DEBUG", "TRACE");
		gp.setColumnAlignment(Container.HAlign.LEFT, 
										Container.HAlign.CENTER, Container.HAlign.CENTER, 
										Container.HAlign.CENTER, Container.HAlign.CENTER, Container.HAlign.CENTER, Container.HAlign.CENTER);

		Image imgOn = Image.Images.CHECK_TRUE16.getImage();
		Image imgOff = Image.Images.CHECK_FALSE16.getImage();
		Image imgMixed = Image.Images.CHECK_MIXED16.getImage();
						
		boolean checksDone = false;
		// Per-module aggregates plus one "<ALL>" aggregate, built by accumulate. They supply the
		// masks for the module and ALL links.
		Map<String, LoggerInfo> loggers = new HashMap<String, LoggerInfo>();
		Link appLink = null;
		Link fullLink = null;
		
		// The ALL row exists only for non-application tables. Its navigation is a placeholder
		// until every logger has been accumulated.
		if (!application) {
			fullLink = new Link(new Label("ALL", Style.BOLD), Navigation.toDialog(SetLogLevelDialog.class));
			gp.setData(row++, 0, fullLink);
		}
		// With no paramName, addParm is a dummy, and extraParm is the same object, so the dialog
		// gets no extraParm entry. Otherwise addParm carries the page parameter's current value
		// and extraParm carries its name.
		Param addParm = paramName == null ? new Param ("dummyParam", "") : new Param(paramName, request.getParameter(paramName));
		Param extraParm = paramName == null ? addParm : new Param ("extraParm", paramName);
		boolean detailOverrideOnly = false;
		
		for (LoggerInfo li : allLoggers) {
			
			// A new module starts, and the previous module's aggregate is now complete, so that
			// module's link can finally get its masks.
			if (!li.configuredModuleName.equals(currentApp)) {
				if (appLink != null) {
					LoggerInfo ali = loggers.get(currentApp);
					appLink.setNavigation(Navigation.toDialog(SetLogLevelDialog.class, extraParm, addParm, 
										new Param ("actionClassName", actionClass.getName()),
										new Param ("moduleName", currentApp),
										new Param ("mixedMask", ali.mixedMask),
										new Param ("levelMask", ali.levelMask)));					
				}
				currentApp = li.configuredModuleName;
				// The header link starts with a bare dialog navigation. It is replaced once the
				// module's last logger has been seen.
				appLink = new Link(new Label(li.configuredModuleName, Style.BOLD), Navigation.toDialog(SetLogLevelDialog.class));
				// Application tables have no ALL row, so module headers are not indented.
				// Otherwise one blank image indents them under ALL.
				gp.setData(row++, 0, application ? 
							new HorizontalPanel (appLink)
							:  new HorizontalPanel (new Widget[] {Image.Images.EMPTY16.getImage(), appLink}));
			}
			// Any logger flagged detailOverrideOnly gets a "**" suffix and triggers the footnote
			// below.
			if (li.detailOverrideOnly) {
				detailOverrideOnly = true;
			}
			// Each logger link carries its own masks, so the dialog can pre-check its boxes and
			// mark its mixed levels.
			Link link = new Link(li.loggerName + ( li.detailOverrideOnly ? "**" : ""),
					Navigation.toDialog(SetLogLevelDialog.class, extraParm, addParm, 
							new Param ("actionClassName", actionClass.getName()),
							new Param ("moduleName", currentApp),
							new Param ("loggerName", li.loggerName),
							new Param ("mixedMask", li.mixedMask),
							new Param ("levelMask", li.levelMask)));
			
			// Loggers sit one indent deeper than their module header: one blank image for
			// application tables, two otherwise.
			gp.setData(row, 0, 
					application ?
							new HorizontalPanel (new Widget[] {
									Image.Images.EMPTY16.getImage(),
									link})
							: new HorizontalPanel (
									Image.Images.EMPTY16.getImage(),
									Image.Images.EMPTY16.getImage(),
									link));
			
			// Each level cell shows the mixed image when the bit is mixed, and on or off
			// otherwise. For example, with mixedMask set to LEVEL_NOTE and levelMask set to
			// LEVEL_INFO, INFO shows on, NOTE mixed and the rest off.
			if ((li.mixedMask & GridLogger.LEVEL_INFO) != 0) {
				gp.setData(row, 1, imgMixed);
			} else {
				gp.setData(row, 1, (li.levelMask & GridLogger.LEVEL_INFO) != 0 ? imgOn : imgOff);
			}
			if ((li.mixedMask & GridLogger.LEVEL_NOTE) != 0) {
				gp.setData(row, 2, imgMixed);
			} else {
				gp.setData(row, 2, (li.levelMask & GridLogger.LEVEL_NOTE) != 0 ? imgOn : imgOff);
			}
			if ((li.mixedMask & GridLogger.LEVEL_WARN) != 0) {
				gp.setData(row, 3, imgMixed);
			} else {
				gp.setData(row, 3, (li.levelMask & GridLogger.LEVEL_WARN) != 0 ? imgOn : imgOff);
			}
			if ((li.mixedMask & GridLogger.LEVEL_ERROR) != 0) {
				gp.setData(row, 4, imgMixed);
			} else {
				gp.setData(row, 4, (li.levelMask & GridLogger.LEVEL_ERROR) != 0 ? imgOn : imgOff);
			}
			if ((li.mixedMask & GridLogger.LEVEL_DEBUG) != 0) {
				gp.setData(row, 5, imgMixed);
			} else {
				gp.setData(row, 5, (li.levelMask & GridLogger.LEVEL_DEBUG) != 0 ? imgOn : imgOff);				
			}
			if ((li.mixedMask & GridLogger.LEVEL_TRACE) != 0) {
				gp.setData(row, 6, imgMixed);
			} else {
				gp.setData(row, 6, (li.levelMask & GridLogger.LEVEL_TRACE) != 0 ? imgOn : imgOff);				
			}
			
			// Copies are accumulated so that the merge in accumulate does not alter the LoggerInfo
			// drawn in this row. Each logger feeds its module's aggregate and the "<ALL>"
			// aggregate.
			if (!checksDone) {
				accumulate (loggers,li.configuredModuleName, li.getCopy());
				accumulate (loggers, "<ALL>", li.getCopy());
			}
			row++;
		}
		
		// The last module never meets a following module change, so its link is filled in after
		// the loop.
		if (appLink != null) {
			LoggerInfo ali = loggers.get(currentApp);
			appLink.setNavigation (Navigation.toDialog(SetLogLevelDialog.class, extraParm, addParm,
					new Param ("actionClassName", actionClass.getName()),
					new Param ("moduleName", currentApp),
					new Param ("mixedMask", ali.mixedMask),
					new Param ("levelMask", ali.levelMask)
			));
		}
		// "<ALL>" now spans every logger. Its masks feed the ALL link, which has no moduleName, so
		// the dialog and action treat it as global.
		if (fullLink != null) {
			LoggerInfo fli = loggers.get("<ALL>");
			fullLink.setNavigation (Navigation.toDialog(SetLogLevelDialog.class, extraParm, addParm,
					new Param ("actionClassName", actionClass.getName()),
					new Param ("mixedMask", fli.mixedMask),
					new Param ("levelMask", fli.levelMask)
			));
		}
		
		// The footnote is added before the table, so it appears above it.
		if (detailOverrideOnly) {
			page.add(new Label("**) Logger can only be configured individually", Style.ITALIC));
		}
		page.add(gp);
		
	}
	
	/**
	 * Accumulate.
	 *
	 * @param loggers the loggers
	 * @param key the key
	 * @param li the li
	 */
	private static void accumulate (Map<String, LoggerInfo> loggers, String key, LoggerInfo li) {
		// Same merge as the broadcast handlers. The new entry replaces the old one and inherits
		// its mixed bits plus every bit where the two levelMasks disagree. For example, loggers
		// with levels 001 and 011 in one module leave levelMask 011 and mixedMask 010.
		LoggerInfo old = loggers.put(key, li);
		if (old != null) {
			int oldMixedMask = old.mixedMask;
			int oldMask = old.levelMask & ~oldMixedMask; // Mask for on/off bits
			int newMask = li.levelMask & ~oldMixedMask;  // Mask for on/off bits
			li.mixedMask = oldMixedMask | (oldMask ^ newMask); // Logical XOR LevelMask sets different bits
		}
	}
	
	/**
	 * The NodeLogPage.
	 */
	public static class NodeLogPage extends GridNavigationPage {
		
		/**
		 * Instantiates a new node log page.
		 */
		public NodeLogPage() {
			// These node pages pass false where the global pages pass true, and they describe only
			// the local node.
			super (new NodePages.DefaultNodePage(), false);
		}
		
		/**
		 * Create the navigation.
		 *
		 * @return the navigation to the NodeLogPage
		 */
		public static Navigation createNavigation() {
			return Navigation.toPage(NodeLogPage.class);
		}
		
		/**
		 * Content.
		 *
		 * @param page the page
		 * @param request the request
		 * @param response the response
		 */
		@Override
		public void addContent (Page page, UIRequest request, UIResponse response) {
			VerticalPanel pagePanel = new VerticalPanel(true, false);
			page.add(pagePanel);
		
			VerticalPanel logging = new VerticalPanel("Logging", true);
	        logging.add("Recent only records the last 5000 log entries for each node.");
			pagePanel.add(logging, Container.HAlign.FILL);

	        HorizontalPanel p = new HorizontalPanel();
			// Both buttons target the local node: ViewLogDialog without a host, and
			// LogFileDownload without parameters, which streams the local log file.
			p.add(new Label("Log Entries"),
					new Button("View Recent...", true, ViewLogDialog.createNavigation()),
					new Button (Image.Images.SAVE15.getImage(), "Download All...", null, new Download(LogFileDownload.class)));
			logging.add(p);

			Factory.LinkMenuBuilder menuBuilder = new Factory.LinkMenuBuilder(Factory.LinkMenuBuilder.MenuType.TopLevelMenuBullet);
			menuBuilder.addItem ("Log Levels", "View and change log levels", NodeLogLevelsPage.createNavigation());
			// The description names the local node and host taken from JVM.getLocal().
			menuBuilder.addItem ("Log Files", "List all log files for " + JVM.getLocal().getNodeName() + " on host " + JVM.getLocal().getHostName(), NodeLogFilesPage.createNavigation());
			
			page.add(menuBuilder.createMenuPanel());		
		}
		
		/**
		 * Name.
		 *
		 * @param request the request
		 * @return the name for this page
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Logging";
		}
		
	}
	
	/**
	 * The AgentLogPage.
	 */
	public static class AgentLogPage extends GridNavigationPage {
		/**
		 * Instantiates a new agent log page.
		 */
		public AgentLogPage() {
			// The trailing "host" names the request parameter this page depends on. Every link
			// built here passes it on.
			super (new GridPages.DefaultAgentPage(), true, "host");
		}

		/**
		 * Create the navigation.
		 *
		 * @param hostName the host name
		 * @return the navigation to the AgentLogPage
		 */
		public static Navigation createNavigation(String hostName) {
			return Navigation.toPage(AgentLogPage.class, new Param ("host", hostName));
		}
	
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.NavigationPage#addContent(com.lorrovia.grid.ui.meta.widget.Page, com.lorrovia.grid.ui.framework.UIRequest, com.lorrovia.grid.ui.framework.UIResponse)
		 */
		@Override
		public void addContent (Page page, UIRequest request, UIResponse response) {
			// The host is required; the page's links and downloads all point at that one agent.
			String hostName = request.getRequiredParameter("host");
						
			VerticalPanel pagePanel = new VerticalPanel(true, false);
			page.add(pagePanel);
		
			VerticalPanel logging = new VerticalPanel("Logging", true);
	        logging.add("Recent only records the last 5000 log entries for each node.");
			pagePanel.add(logging, Container.HAlign.FILL);
	
	        HorizontalPanel p = new HorizontalPanel();
			// The agent variants of the view and download providers are used, each given the host
			// parameter.
			p.add(new Label("Log Entries"),
					new Button("View Recent...", true, ViewLogDialog.createAgentNavigation(hostName)),
					new Button (Image.Images.SAVE15.getImage(), "Download All...", null, 
							new Download(GridPages.AgentLogFileDownload.class, 
										new Param ("host", hostName))));
			logging.add(p);
	
			Factory.LinkMenuBuilder menuBuilder = new Factory.LinkMenuBuilder(Factory.LinkMenuBuilder.MenuType.TopLevelMenuBullet);
			menuBuilder.addItem("Log Levels", "View and change log levels", AgentLogLevelsPage.createNavigation(hostName));
			menuBuilder.addItem("Log Files", "List all agent log files for host " + hostName, AgentLogFilesPage.createNavigation(hostName));
			page.add(menuBuilder.createMenuPanel());		
			
		}

		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.NavigationPage#getTitle(com.lorrovia.grid.ui.framework.UIRequest)
		 */
		@Override
		public String getTitle(UIRequest request) {
			// The title is built from the required host, so a request without one fails here as
			// well.
			return "Logging - Agent " + request.getRequiredParameter("host");
		}
		
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.NavigationPage#getNavigationName(com.lorrovia.grid.ui.framework.UIRequest)
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Logging";
		}
	
	}

	/**
	 * The AgentLogFilesPage.
	 */
	public static class AgentLogFilesPage extends GridNavigationPage {
	
		/**
		 * Instantiates a new agent log files page.
		 */
		public AgentLogFilesPage() {
			super(new AgentLogPage(), true, "host");
		}
		
		/**
		 * Content.
		 *
		 * @param page the page
		 * @param request the request
		 * @param response the response
		 */
		@Override
		public void addContent (Page page, UIRequest request, UIResponse response) {
			String hostName = request.getRequiredParameter("host");
			// The agent's own entity type narrows the listing on that host to agent log files.
			Widgets.addNodeLogFileList(page, hostName, EntityType.gridagent.name(), null);
		}
		
		/**
		 * Name.
		 *
		 * @param request the request
		 * @return the name for this page
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Log Files";
		}

		/**
		 * Create the navigation.
		 *
		 * @param hostName the host name
		 * @return the navigation to the AgentLogFilesPage
		 */
		public static Navigation createNavigation(String hostName) {
			return Navigation.toPage(AgentLogFilesPage.class, 
					new Param ("host", hostName));
		}
	}
	
	/**
	 * The NodeLogFilesPage.
	 */
	public static class NodeLogFilesPage extends GridNavigationPage {
		/**
		 * Instantiates a new node log files page.
		 */
		public NodeLogFilesPage() {
			super (new NodeLogPage(), false);
		}
		
		/**
		 * Content.
		 *
		 * @param page the page
		 * @param request the request
		 * @param response the response
		 */
		@Override
		public void addContent (Page page, UIRequest request, UIResponse response) {
			// Lists only files on the current node's host. The true flag differs from the global
			// page's false.
			Widgets.addNodeLogFileList(page, NodeConfig.getCurrent().getHostName(), true);
		}
		
		/**
		 * Name.
		 *
		 * @param request the request
		 * @return the name for this page
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Log Files";
		}
		
		/**
		 * Create the navigation.
		 *
		 * @return the navigation to the NodeLogFilesPage
		 */
		public static Navigation createNavigation() {
			return Navigation.toPage(NodeLogFilesPage.class);
		}
		
	}

	
	/**
	 * The NodeLogLevelsPage.
	 */
	public static class NodeLogLevelsPage extends GridNavigationPage {
		
		/**
		 * Instantiates a new node log levels page.
		 */
		public NodeLogLevelsPage() {
			super(new NodeLogPage(), false);
		}
	
		/**
		 * Name.
		 *
		 * @param request the request
		 * @return the name for this page
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Log Levels";
		}
		
		/**
		 * Content.
		 *
		 * @param page the page
		 * @param request the request
		 * @param response the response
		 */
		@Override
		public void addContent (Page page, UIRequest request, UIResponse response) {
			// Uses the local node's loggers in the order GridLogger returns them. No sort is done
			// here, unlike the broadcast pages.
			addLoggerWidgets("Node Log Levels", GridLogger.getAllLoggers(), page, request, SetNodeLogLevelAction.class, false);
		}
		
		/**
		 * Create the navigation.
		 *
		 * @return the navigation to the NodeLogLevelsPage
		 */
		public static Navigation createNavigation () {
			return Navigation.toPage(NodeLogLevelsPage.class);
		}
	}

	/**
	 * The AgentLogLevelsPage.
	 */
	public static class AgentLogLevelsPage extends GridNavigationPage {
		
		/**
		 * Instantiates a new agent log levels page.
		 */
		public AgentLogLevelsPage() {
			super(new AgentLogPage(), true, "host");
		}
	
		/**
		 * Title.
		 *
		 * @param request the request
		 * @return the title for this page
		 */
		@Override
		public String getTitle(UIRequest request) {
			return "Log Levels - Agent " + request.getRequiredParameter("host");
		}
		
		/**
		 * Gets the name.
		 *
		 * @param request the request
		 * @return the name for this page
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Log Levels";
		}
		
		/**
		 * Content.
		 *
		 * @param page the page
		 * @param request the request
		 * @param response the response
		 */
		@Override
		public void addContent (Page page, UIRequest request, UIResponse response) {
			String hostName = request.getRequiredParameter("host");
			// A single host-specific proxy is used, not a broadcast, since only one agent is
			// shown.
			GridAgentLogProxy proxy = Node.getRegistry().getProxy(GridAgentLogProxy.class, hostName);
			LoggerInfo[] loggers = null;
			if (proxy != null) {
				try {
					loggers = proxy.getAllLoggers();
				} catch (ProxyException e) {
					// A failed call is treated like a missing proxy, so both cases show the agent
					// as down.
					proxy = null;
				}
			}
			if (proxy == null) {
				page.add(new Label("The agent on host " + hostName + " is currently down", Style.ITALIC));
				return;
			}
			
			// "host" is forwarded through SetLogLevelDialog, so SetAgentLogLevelAction can find
			// the same agent again.
			addLoggerWidgets("Agent Log Levels", loggers, page, request, SetAgentLogLevelAction.class, false, "host");
		}
		
		/**
		 * Creates the navigation.
		 *
		 * @param hostName the host name
		 * @return the navigation for the AgentLogLevelsPage
		 */
		public static Navigation createNavigation(String hostName) {
			return Navigation.toPage(AgentLogLevelsPage.class,
					new Param ("host", hostName));
		}
	}
	
	
	/**
	 * The Class LogHistoryDownload.
	 */
	public static class LogHistoryDownload implements StreamProvider {
		@Override
		public DownloadDataImpl getStreamData(UIRequest request) {
			DownloadDataImpl dd = new DownloadDataImpl();
			
			// One line per history entry, joined with newlines.
			String[] listLogHistory = GridLoggerControlImpl.getInstance().listLogHistory();

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < listLogHistory.length; i++) {
				sb.append(listLogHistory[i]);
				sb.append('\n');
			}
			String s = sb.toString();
			// getBytes uses the platform default charset, and the declared encoding below is
			// file.encoding, so the declared encoding matches those bytes.
			byte[] bytes = s.getBytes();

			// The file name is "History-" prefixed to the current log file name.
			dd.setName("History-" + GridLoggerControlImpl.getInstance().getLogFileName());
			dd.setContentType("text");
			dd.setTextEncoding(System.getProperty("file.encoding"));
			// The in-memory bytes are wrapped in a ProxyInputStream to serve as the download
			// stream.
			dd.setStream(new ProxyInputStream(new ByteArrayInputStream(bytes)));

			return dd;
		}
	}
	
	/**
	 * The LogFileDownload, either an agent log file or the local node log file.
	 */
	public static class LogFileDownload implements StreamProvider {
		@Override
		public DownloadData getStreamData(UIRequest request) {
			
			String hostName = request.getParameter ("host");
			String fileName = request.getParameter ("file");
			
			InputStream is = null;
			
			// Only a request carrying both host and file fetches from an agent. With either one
			// missing, the local node's log file is served instead.
			if (hostName != null && fileName != null) {
				GridAgentProxy proxy = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);
				if (proxy != null) {
					try {
						// -1 is passed as the second argument of getLogFile. A null wrapper or a
						// ProxyException leaves the stream null.
						FileStreamWrapper fsw = proxy.getLogFile(fileName, -1);
						if (fsw != null) {
							is = fsw.is;
						}
					} catch (ProxyException ignore) {						
					}
				}
			} else {
				// The local path names the download after the node's current log file.
				fileName = GridLoggerControlImpl.getInstance().getLogFileName();
				try {
					is = GridLoggerControlImpl.getInstance().getLogFileStream();
				} catch (FileNotFoundException ignore) {
				}
			}
			
			// A download object is built only when a stream was obtained.
			if (is != null) {
				DownloadDataImpl dd = new DownloadDataImpl();
				dd.setName(fileName);
				dd.setContentType("text");
				// The local node's log encoding is declared even for agent files.
				dd.setTextEncoding (GridLoggerControlImpl.getInstance().getLogFileEncoding());
				dd.setStream (is);
				return dd;
			}

			// null is returned when the agent is unreachable, the fetch failed, or the local log
			// file was not found.
			return null;
		}
	}
	
	/**
	 * The ViewLogDialog.
	 */
	public static class ViewLogDialog implements PageProvider {
		
		/**
		 * Creates the navigation.
		 *
		 * @return the navigation to the ViewLogDialog
		 */
		public static Navigation createNavigation () {
			return Navigation.toPage(ViewLogDialog.class);
		}
		
		/**
		 * Creates the agent navigation.
		 *
		 * @param hostName the host name
		 * @return the navigation to the ViewLogDialog for an agent
		 */
		public static Navigation createAgentNavigation(String hostName) {
			return Navigation.toPage(ViewLogDialog.class, new Param ("host", hostName));
		}

		/**
		 * Creates the agent navigation.
		 *
		 * @param hostName the host name
		 * @param postFilter the post filter
		 * @return the navigation to the ViewLogDialog for an agent with a post filter parameter
		 */
		public static Navigation createAgentNavigation(String hostName, String postFilter) {
			return Navigation.toPage(ViewLogDialog.class,
					new Param ("host", hostName),
					new Param ("postFilter", postFilter));
		}
		
		/**
		 * Creates the post filter navigation.
		 *
		 * @param postFilter the post filter
		 * @return the navigation to the ViewLogDialog for a node with a post filter parameter
		 */
		public static Navigation createPostFilterNavigation(String postFilter) {
			return Navigation.toPage(ViewLogDialog.class,
					new Param ("postFilter", postFilter));
		}
		
		/**
		 * Creates the navigation.
		 *
		 * @param filter the filter
		 * @return the navigation to the ViewLogDialog with a filter parameter
		 */
		public static Navigation createNavigation (String filter) {
			return Navigation.toPage(ViewLogDialog.class, 
					new Param ("filter", filter));
		}
		
		/**
		 * Handles the dialog events.
		 *
		 * @param request the request
		 * @param response the response
		 * @return a page with the contents as specified in the request parameters
		 */
		@Override
		public Page getPage(UIRequest request, UIResponse response) {
			String postFilter = request.getParameter("postFilter");
			String hostName = request.getParameter("host");
			// A host parameter switches the page to an agent's history. Otherwise the title names
			// the local node and JVM id.
			String title = hostName != null ? "Agent Log History - " + hostName :
				"Node Log History - " + JVM.getLocal().getNodeName() + "/" + JVM.getLocal().getJVMId();
			
			// filter goes to the history query as a one-element array. postFilter is only set on
			// the text area below.
			String[] filters = null;
			String filter = request.getParameter("filter");
			if (filter != null) {
				filters = new String[] { filter };
			}
			
			Page page = new Page(title);
		
			TextArea ta = new TextArea();
			// Read-only, monospaced, unwrapped text area with filtering enabled. The height hint
			// is 50.
			ta.setHeightHint(50);
			ta.setFilterEnabled(true);
			ta.setMonospaced(true);
			ta.setWordWrap(false);
			ta.setEnabled(false);
			ta.setFilterString(postFilter);
			
			// If an agent call fails, these defaults remain: the log is empty and the warning
			// stays hidden.
			boolean historyComplete = true;
			String[] log = new String[0];
			
			if (hostName != null) {
				GridAgentLogProxy proxy = Node.getRegistry().getProxy(GridAgentLogProxy.class, hostName);
				// An unknown agent returns a page containing only the down message, with no text
				// area or buttons.
				if (proxy == null) {
					page.add(new Label("The agent on host " + hostName + " is currently down", Style.ITALIC));
					return page;
				}
				try {
					log = proxy.listLogHistory(filters);
					historyComplete = proxy.isHistoryComplete();
				} catch (ProxyException ignore) {
				}
				
			} else {
				// historyComplete is read statically. The instance may be null, in which case the
				// log stays empty.
				historyComplete = GridLoggerControlImpl.historyComplete();
				GridLoggerControlImpl glc = GridLoggerControlImpl.getInstance();
				if (glc != null) {
					log = glc.listLogHistory(filters);
				}
				
			}
			
			StringBuilder text = new StringBuilder();
			HorizontalPanel thp = new HorizontalPanel(true, false);
			// An incomplete history adds a warning and a button that downloads the full log file,
			// from the agent or the local node matching this page.
			if (!historyComplete) {
				thp.add(new HorizontalPanel(Image.Images.WARNING16.getImage(),
						new Label ("This is not the complete log", Style.ITALIC),
						new Label (""),
						new Button (Image.Images.SAVE15.getImage(), "Download Log File...", null,
								new Download (hostName != null ? GridPages.AgentLogFileDownload.class :
									LogFileDownload.class, 
									new Param ("host", request.getParameter ("host"))))));
			}
			// The Log Levels button leads to the node or agent level page, whichever this history
			// belongs to.
			Navigation nav = hostName == null ? NodeLogLevelsPage.createNavigation() : 
						AgentLogLevelsPage.createNavigation(hostName);
			thp.add (new Button ("Log Levels...", nav));
			page.setTopWidget (thp);
			// Lines are joined with a newline after each one, including the last.
			for (int i = 0; i < log.length; i++) {
				text.append(log[i]);
				text.append('\n');
			}
			ta.setText(text.toString());
			
			page.add(ta, new Panel.LayoutData(Container.HAlign.FILL));
			return page;
		}
	}
	
	/**
	 * The SetNodeLogLevelAction.
	 */
	@Session(roles = "grid-admin")
	public static class SetNodeLogLevelAction implements ActionHandler {

		@Override
		public void performAction(UIRequest request, UIResponse response) {
			// Rebuilds the mask from the dialog's checkboxes. For example, level_0 and level_2
			// true with the others false gives 1|4 = 5. An absent level_i reads as true and sets
			// its bit.
			int levels = 0;
			for (int i = 0; i < GridLogger.ACTUAL_LEVEL_NAMES.length; i++) {
				if (request.getActionParameterBool("level_"+i, true)) {
					levels |= (1 << i);
				}
			}
			String loggerName = request.getActionParameter("loggerName");
			String moduleName = request.getActionParameter("moduleName");
			// No moduleName means the ALL row, so the mask applies globally. A loggerName then
			// narrows the change from the module to a single logger.
			if (moduleName == null) {
				GridLogger.setGlobalLevel(levels);
			} else {
				if (loggerName != null) {
					GridLogger.setModuleLoggerLevel(moduleName, loggerName, levels);
				} else {
					GridLogger.setModuleLevel(moduleName, levels);
				}
			}
		}
	}

	/**
	 * The SetAgentLogLevelAction.
	 */
	@Session(roles = "grid-admin")
	public static class SetAgentLogLevelAction implements ActionHandler {

		@Override
		public void performAction(UIRequest request, UIResponse response) {
			String hostName = request.getRequiredActionParameter("host");
			// A host with no proxy is skipped, and a ProxyException is swallowed, so the dialog
			// closes the same way on both.
			GridAgentLogProxy proxy = Node.getRegistry().getProxy(GridAgentLogProxy.class, hostName);
			if (proxy != null) {
				int levels = 0;
				// Same level_i to bit 1<<i mapping as SetNodeLogLevelAction.
				for (int i = 0; i < GridLogger.ACTUAL_LEVEL_NAMES.length; i++) {
					if (request.getActionParameterBool("level_"+i, true)) {
						levels |= (1 << i);
					}
				}
				String loggerName = request.getActionParameter ("loggerName");
				try {
					// Only loggerName is checked here, and moduleName is not read. Without a
					// loggerName, the levels go to setGlobalLevel.
					if (loggerName == null) {
						proxy.setGlobalLevel(levels);
					} else {
						proxy.setLoggerLevel(loggerName, levels);
					}
				} catch (ProxyException ignore) {
				}
			}
		}
	}
	
	static public class ApplicationLoggingPage extends GridNavigationPage {
		public ApplicationLoggingPage() {
			// Node-scoped counterpart of GlobalApplicationLoggingPage. Its parent is the node's
			// application module page, and appName is its parameter.
			super(new NodePages.ApplicationModulePage(), false, PARAM_APPNAME);
		}

		/**
		 * Creates the navigation.
		 *
		 * @param appName the app name
		 * @return the navigation to the ApplicationLoggingPage
		 */
		public static Navigation createNavigation(String appName) {
			return Navigation.toPage(ApplicationLoggingPage.class, new Param(PARAM_APPNAME, appName));
		}
		
		public static String PARAM_APPNAME = "appName";
		
		@Override
		public void addContent(Page p, UIRequest request, UIResponse response) {
			// The raw parameter is parsed into a ModuleKey before the null check.
			ModuleKey appName = ModuleKey.fromString(request.getParameter(PARAM_APPNAME));
			
			if (appName == null) {
				throw new UIException(PARAM_APPNAME, "No application", "The application page can not be shown for no application");
			}
			
			// The application is looked up on this node only. If it is absent here, a notice is
			// shown and the page stops.
			ModuleInfo mi = ModuleControlImpl.getInstance().getApplicationInfo(appName, true);
			if (mi == null) {
				p.add("The application is not available in this node");
				return;
			}
	
			VerticalPanel pagePanel = p.add(new VerticalPanel(true, false));
		
			HorizontalPanel logging = new HorizontalPanel("Logging", true);
			// Recent opens the local node history filtered by the module-name part of the key.
			logging.add(new Label("Node log entries"),
					new Button("Recent...", true, ViewLogDialog.createNavigation(appName.getModuleName())));
			pagePanel.add(logging, Container.HAlign.FILL);
	
			Factory.LinkMenuBuilder menuBuilder = new Factory.LinkMenuBuilder(Factory.LinkMenuBuilder.MenuType.TopLevelMenuBullet);
			// The level page receives the key's string form, and ApplicationLogLevelPage parses it
			// again.
			menuBuilder.addItem("Log Levels", "View and change log levels", 
											ApplicationLogLevelPage.createNavigation(appName.toString()));
			p.add(menuBuilder.createMenuPanel());
		}
	
		/* (non-Javadoc)
		 * @see com.lorrovia.grid.ui.framework.NavigationPage#getNavigationName(com.lorrovia.grid.ui.framework.UIRequest)
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Logging";
		}
	}

	static public class ApplicationLogLevelPage extends GridNavigationPage {
		
		public ApplicationLogLevelPage() {
			super(new ApplicationLoggingPage(), false, PARAM_APPNAME);
		}
		
		/**
		 * Creates the navigation.
		 *
		 * @param appName the app name
		 * @return the navigation to the ApplicationLogLevelPage
		 */
		public static Navigation createNavigation (String appName) {
			return Navigation.toPage(ApplicationLogLevelPage.class, new Param(PARAM_APPNAME, appName));
		}
	
		public static String PARAM_APPNAME = "appName";
		
		/**
		 * Content.
		 *
		 * @param p the page
		 * @param request the request
		 * @param response the response
		 */
		@Override
		public void addContent (Page p, UIRequest request, UIResponse response) {
			ModuleKey appName = ModuleKey.fromString(request.getParameter(PARAM_APPNAME));
				
			// Lists only this node's loggers for the module and sets them through
			// SetNodeLogLevelAction. appName is forwarded but not read by that action.
			addLoggerWidgets("Application Log Levels", GridLogger.getModuleLoggers(appName.getModuleName()), p, request, SetNodeLogLevelAction.class, true, PARAM_APPNAME);
		}
		
		/**
		 * Name.
		 *
		 * @param request the request
		 * @return the name for this page
		 */
		@Override
		public String getNavigationName(UIRequest request) {
			return "Log Levels";
		}
	}

	/**
	 * The GridLogPage.
	 */
	public static class GridLogPage implements PageProvider {
	
		/**
		 * Create the navigation.
		 *
		 * @param history the history
		 * @return the navigation to the GridLogPage
		 */
		public static Navigation createNavigation(boolean history) {
			// Only history is set, so the page shows the unfiltered merged log.
			return Navigation.toPage(GridLogPage.class, 
									new Param ("history", history));
		}
	
		/**
		 * Creates the navigation.
		 *
		 * @param history the history
		 * @param filter the filter
		 * @return the navigation to the GridLogPage with a filter parameter
		 */
		public static Navigation createNavigation(boolean history, String filter) {
			return Navigation.toPage(GridLogPage.class, 
									new Param ("history", history),
									new Param ("filter", filter));
		}
	
		/**
		 * Creates the navigation.
		 *
		 * @param postFilter the post filter
		 * @return the navigation to the GridLogPage with a post filter parameter
		 */
		public static Navigation createNavigation(String postFilter) {
			// Without a history parameter, getPage uses its default of true.
			return Navigation.toPage(GridLogPage.class, 
					new Param ("postFilter", postFilter));
		}
/**
 * Handles page events.
 *
 * @param request the request
 * @param response the response
 * @return a page with the contents as specified in the request parameters
 */
		@Override
		public Page getPage(UIRequest request, UIResponse response) {
			// history defaults to true here, whereas CombinedGridLogDownload defaults to false.
			boolean history = request.getParameterBool("history", true);
			String postFilter = request.getParameter ("postFilter");
			
			String filter = request.getParameter ("filter");
			
			Page dialog = new Page("Merged Grid Log");
	
			// A plain, non-broadcast proxy is used. The merged log comes back as one LogEntry
			// array.
			GridLoggerControlProxy loggerProxy = Node.getRegistry().getProxy(GridLoggerControlProxy.class);
			TextArea ta = new TextArea();
			ta.setFilterEnabled(true);
			ta.setMonospaced(true);
			ta.setWordWrap(false);
			ta.setEnabled(false);
			ta.setFilterString(postFilter);
			// The text area is added before it is filled, so a failed call still shows an empty
			// area.
			dialog.add(ta, new Panel.LayoutData(Container.HAlign.FILL));
			
			try {
				StringBuilder text = new StringBuilder();
				LogEntry[] gridLog = loggerProxy.getGridLog(history);
				for (LogEntry le : gridLog) {
					String s = le.toString();
					
					// The filter is a case-sensitive substring test on the entry's first line,
					// then on each extra line. For example, with filter "Timeout", an entry whose
					// second extra line contains it is shown in full, including every extra line.
					if (filter != null) {
						boolean doShow = s.indexOf(filter) >= 0;
						if (!doShow) {
							if (le.extraLines != null) {
								for (String extra : le.extraLines) {
									doShow |= extra.indexOf(filter) >= 0;
									if (doShow) {
										break;
									}
								}
							}
						}
						
						if (!doShow) {
							continue;
						}				
					}
					text.append(s);
					text.append('\n');
					// Continuation lines follow their entry, one per line, so stack traces stay
					// attached.
					if (le.extraLines != null) {
						for (String extra : le.extraLines) {
							text.append(extra);
							text.append('\n');							
						}
					}
				}
	
				// Text is set only after every entry is appended. A ProxyException leaves the area
				// empty.
				ta.setText(text.toString());
			} catch (ProxyException e) {
			}
			
			return dialog;
		}
	}
	
	
	/**
	 * Gets the active log files.
	 *
	 * @param forHost the for host
	 * @param registry the registry
	 * @return the active log files
	 */
	public static List<LogFileInfo> getActiveLogFiles(String forHost, Registry registry) {
		// The shared result list is filled by both handlers below: node log files first, then
		// agent files.
		final List<LogFileInfo> activeLogFiles = new ArrayList<LogFileInfo>();
		
		// Broadcasts to every node logger control. Each response is a single LogFileInfo.
		GridLoggerControlProxy nodeProxy = registry.getBroadcastProxy(GridLoggerControlProxy.class, true);
		if (nodeProxy != null) {
			ProxyClient.setResponseHandler(nodeProxy, new ResponseHandler() {
		
				@Override
				public boolean handleError(InetSocketAddress sourceAddress,	ProxyException pe) { return true; }
		
				@Override
				public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {
					LogFileInfo logFile = (LogFileInfo)result;
					// A null forHost accepts files from every host. Otherwise only exact host-name
					// matches are kept.
					if (forHost == null || logFile.host.equals(forHost)) {
						activeLogFiles.add (logFile);		
					}
					return true;
				}
				
			});
	
			try { nodeProxy.getLogFileInfo(); } catch (ProxyException ignore) { }
		}
		
		// The second broadcast goes to agents. Each answering agent's log file is kept and
		// expanded with the two derived entries.
		GridAgentLogProxy proxy = registry.getBroadcastProxy (GridAgentLogProxy.class, true);
		if (proxy != null) {
	
			ProxyClient.setResponseHandler(proxy, new ResponseHandler() {
		
				@Override
				public boolean handleError(InetSocketAddress sourceAddress,	ProxyException pe) { return true; }
		
				@Override
				public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {
					LogFileInfo logFile = (LogFileInfo)result;
					if (forHost == null || logFile.host.equals(forHost)) {
						activeLogFiles.add (logFile);
						
						String gridAgent = "grid-agent-";
						
						// Only lengths are used: the first characters, as long as "grid-agent-",
						// and the last four are cut off. For example, grid-agent-3.log yields "3".
						// A name shorter than prefix plus suffix would make substring throw.
						String processNo = logFile.fileName.substring(gridAgent.length(), logFile.fileName.length() - ".log".length());
		
						// Two entries are synthesised per agent file, service-<n>.log and
						// service_out-<n>.log. They share the agent file's host and modified time,
						// use an empty fourth field, and carry -1 as the last field.
						activeLogFiles.add(new LogFileInfo (logFile.host,
																	String.format("%1$s-%2$s.log", "service", processNo),
																	EntityType.gridagent.name(), 
																	"",
																	logFile.modified, -1L));
						activeLogFiles.add(new LogFileInfo (logFile.host,
																	String.format("%1$s-%2$s.log", "service_out", processNo),
																	EntityType.gridagent.name(), 
																	"", 
																	logFile.modified, -1L));
					}
					return true;
				}
				
			});
	
			try { proxy.getLogFileInfo(); } catch (ProxyException ignore) { }
		}
		
		// The list holds node files first, then each agent file followed by its two derived
		// entries, in the order the responses arrived.
		return activeLogFiles;
	}

	static final String FILE_VERSION = "$Revision: 7579 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/ui/Logging.java $";
}
