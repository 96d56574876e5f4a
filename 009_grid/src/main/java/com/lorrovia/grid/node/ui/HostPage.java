/*
 * Builds the status page for the host named in the request's host parameter, plus three child
 * pages for log files, the log archiver and the application repository. addContent merges three
 * sources into a status table: the registry's offline flag, the host's topology entry, and host
 * info taken first from a HostInfoProxy and otherwise from a GridAgentProxy. Each child page
 * passes a new HostPage to the GridNavigationPage constructor, where HostPage passes a
 * GridPages.DefaultPage. Each static createNavigation builds a link that carries the host name
 * under the same parameter key.
 */
package com.lorrovia.grid.node.ui;

import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.node.HostInfoProxy;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.ui.framework.GridNavigationPage;
import com.lorrovia.grid.node.ui.util.Widgets;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.registry.OfflineCentral;
import com.lorrovia.grid.ui.Factory;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.DateTimeLabel;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.ProgressBar;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.LiteralParam;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;
import com.lorrovia.grid.util.jna.NativeUtils;
import com.lorrovia.grid.util.misc.Formatting;
import com.lorrovia.grid.util.module.fileaccess.RemoteFile;

import java.util.Date;
import java.util.List;

/**
 * Displays information about a grid host, including hardware information and agent status.
 * Also provides links to host level actions.
 */
public class HostPage extends GridNavigationPage
{
	/**
	 * Request parameter key shared by HostPage and all three nested pages, so every
	 * createNavigation link and every addContent read stays in step when it changes.
	 */
	private final static String HOST_PARAM = "host";
	
	public HostPage()
	{
		super(new GridPages.DefaultPage(), true, HOST_PARAM);
	}
	
	/**
	 * Links here from other pages; the host name becomes the only parameter of the target page.
	 */
	public static Navigation createNavigation(String hostName)
	{
		return Navigation.toPage(HostPage.class, new Param(HOST_PARAM, hostName));
	}
	
	@Override
	public void addContent(Page page, UIRequest request, UIResponse response)
	{
		String hostName = request.getRequiredParameter(HOST_PARAM);
		
		// If we get information about the host from the registry that's
		// a good indication if intended down or not (we care to have the distinction
		// to signal a page status difference)
		boolean hostExplicitlyOffLine = false;
		
		// This flag sets the first status and also decides whether the button further down takes
		// the host online or offline.
		hostExplicitlyOffLine = Node.getRegistry().isHostOffline(hostName, false);
		
		// Status starts at OK, becomes OFFLINE (Warning) when the registry marks the host offline,
		// and is later replaced by DOWN if no grid agent proxy exists.
		String status = "OK";
		StyledText.TextStyle statusStyle = StyledText.TextStyle.Normal;
		if(hostExplicitlyOffLine)
		{
			status = "OFFLINE";
			statusStyle = StyledText.TextStyle.Warning;
		}
		
		String address = "-";
		String os = "-";
		String processors = "-";
		
		// Attempt to get from quick agent
		HostInfoProxy.HostInfo hi = null;
		// The quick agent is tried first; a ProxyException is swallowed, so a failed call leaves
		// hi null and the full agent gets a chance below.
		HostInfoProxy hip = Node.getRegistry().getProxy(HostInfoProxy.class, hostName);
		if(hip != null)
		{
			// A timeout of 1000 is set on the proxy before calling it, and the same value is set
			// on the full agent below.
			ProxyClient.setTimeout(hip, 1000);
			try
			{
				hi = hip.getHostInfo();
			}
			catch(ProxyException ignore)
			{
			}
		}
		
		IHost host = ModelUtil.getHost(Configuration.getTopology(), hostName);
		// A host missing from the topology is treated as resident, so its Type row reads RESIDENT.
		boolean isTransient = host == null ? false : ModelUtil.isTransientHost(host);
		
		// Attempt to get from full grid agent
		GridAgentProxy gap = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);
		// A missing grid agent overrides even OFFLINE. For example, a transient host with no agent
		// shows DOWN in Warning style, and a resident one shows DOWN in Error style.
		if(gap == null)
		{
			status = "DOWN";
			statusStyle = isTransient ? StyledText.TextStyle.Warning : StyledText.TextStyle.Error;
		}
		
		// The full agent is queried only if the quick agent gave no info, so a reachable host is
		// not asked twice.
		if(hi == null && gap != null)
		{
			ProxyClient.setTimeout(gap, 1000);
			try
			{
				hi = gap.getHostInfo();
			}
			catch(ProxyException ignore)
			{
			}
		}
			
		NativeUtils.GlobalMemoryStatus gms = null;
		// If neither agent answered, address, OS and processors stay "-", and the memory row shows
		// "-" instead of a progress bar.
		if(hi != null)
		{
			address = hi.address;
			os = hi.hostOSIdentifier;
			processors = String.valueOf(hi.availableProcessors);
			gms = hi.gms;
		}
			
		VerticalPanel vp = page.add(new VerticalPanel("Host Status", true));
		vp.setPadding(true);
		vp.setSpacing(true);
		
		// Rows are numbered in order. The Status row does not advance the counter, because the
		// toggle button goes into column 2 of that same row before row++ below.
		int row = 0;
		WidgetTable wt = vp.add(new WidgetTable(false, false));
		wt.setSpacing(true);
		// Column 0 holds the bold labels, so they are right-aligned; column 2 holds the buttons
		// and is centered.
		wt.setColumnAlignment(0, Container.HAlign.RIGHT);
		wt.setColumnAlignment(2, Container.HAlign.CENTER);
		
		// Name row
		wt.setDataRow(row++, 0, new Widget[] {new Label("Name", StyledText.Style.BOLD),
		                                      new Label(hostName),
		                                      new Button(
		                                    		  Image.Images.STOP10.getImage(),
		                                    		  "Stop...",
		                                    		  null,
		                                    		  Navigation.toDialog(TopologyView.StopGridDialog.class,
		                                    		                      new Param(HOST_PARAM,
		                                    		                                hostName)))});
		
		// Type row
		wt.setDataRow(row++, 0, new Widget[] {new Label("Type", StyledText.Style.BOLD),
		                                      new Label(isTransient ? "TRANSIENT" : "RESIDENT")
		                                      });
		
		// Status row
		wt.setDataRow(row, 0, new Widget[] {new Label("Status", StyledText.Style.BOLD),
		                                    new Label(status, statusStyle)});
		
		Button button;
		// The button reverses the current offline state: an offline host gets an action that
		// removes its offline entry, and any other host gets a rule that takes it offline. Both
		// actions reload the same page.
		if(hostExplicitlyOffLine)
		{
			button = new Button(
					Image.Images.RESUME10.getImage(),
					"Take Online",
					null,
					Navigation.toSame(),
					GridPages.RemoveOfflineAction.createAction(OfflineCentral.OfflineType.createHost(hostName)));
		}
		else
		{
			button = new Button(
					Image.Images.PAUSE10.getImage(),
					"Take Offline",
					null,
					Navigation.toSame(),
					GridPages.AddOfflineRuleAction.createHostOffLineAction(new LiteralParam(hostName)));
		}
		
		button.setAffectHistory(false);
		wt.setData(row, 2, button);
		// The counter advances only after the button is placed, so the Address row follows Status.
		row++;
		
		// Address row
		wt.setDataRow(row++, 0, new Widget[] {new Label("Address", StyledText.TextStyle.Bold),
		                                      new Label(address)});
		
		// OS row
		wt.setDataRow(row++, 0, new Widget[] {new Label("Operating System", StyledText.TextStyle.Bold),
		                                      new Label(os)});
		
		// Processors row
		wt.setDataRow(row++, 0, new Widget[] {new Label("Available Processors", StyledText.TextStyle.Bold),
		                                      new Label(processors)});
		
		// Physical Memory row
		wt.setDataRow(row++, 0, new Widget[] {new Label("Physical Memory", StyledText.TextStyle.Bold),
		                                      gms == null ? new Label("-") :
		                                      new ProgressBar(Formatting.byteSizeToText(gms.totalPhysicalBytes, 1) +
		                                                      " (" + gms.percentUsed + "% used)",
		                                                      160,
		                                                      gms.percentUsed / 100.0f)});
		
		// The menu panel is added after the status panel, so it appears after it on the page.
		HorizontalPanel hp = page.add(new HorizontalPanel(true, false));
		
		// Menu
		Factory.LinkMenuBuilder menuBuilder = new Factory.LinkMenuBuilder(Factory.LinkMenuBuilder.MenuType.TopLevelMenuBullet);
		// Each menu entry links to one of the nested pages below and carries the same host name.
		menuBuilder.addItem("Log Files",
		                    "View log files",
		                    HostLogFilePage.createNavigation(hostName));
		
		menuBuilder.addItem("Log Archiver",
		                    "View log archiver status and settings",
		                      HostLogArchiverPage.createNavigation(hostName));
		
		menuBuilder.addItem("Application Repository",
		                    "View the contents of the application directory",
		                    HostApplicationsPage.createNavigation(hostName));
		
		hp.add(menuBuilder.createMenuPanel(), Container.VAlign.TOP);
	}
	
	@Override
	public String getNavigationName(UIRequest request)
	{
		// Produces a name such as "Host alpha" for the host alpha, read from the same required
		// parameter.
		return "Host " + request.getRequiredParameter(HOST_PARAM);
	}
	
	/**
	 * Host based log file list.
	 */
	public static class HostLogFilePage extends GridNavigationPage
	{
		public HostLogFilePage()
		{
			// The new HostPage here matches the other two nested pages.
			super(new HostPage(), true, HOST_PARAM);
		}
		
		@Override
		public String getNavigationName(UIRequest request)
		{
			return "Log Files";
		}
		
		@Override
		public void addContent(Page page, UIRequest request, UIResponse response)
		{
			String hostName = request.getRequiredParameter(HOST_PARAM);
			
			// Listing the files is left to Widgets.addNodeLogFileList.
			Widgets.addNodeLogFileList(page, hostName, false);
		}
		
		public static Navigation createNavigation(String host)
		{
			return Navigation.toPage(HostLogFilePage.class, new Param(HOST_PARAM, host));
		}
	}
	
	/**
	 * Host based log archiver view.
	 */
	public static class HostLogArchiverPage extends GridNavigationPage
	{
		public HostLogArchiverPage()
		{
			super(new HostPage(), true, HOST_PARAM);
		}
		
		@Override
		public String getNavigationName(UIRequest request)
		{
			return "Log Archiver";
		}
		
		@Override
		public void addContent(Page page, UIRequest request, UIResponse response)
		{
			String hostName = request.getRequiredParameter(HOST_PARAM);
			// This page instance is passed along with the page and host name.
			Logging.addLogArchiverContent(this, page, hostName);
		}
		
		public static Navigation createNavigation(String hostName)
		{
			return Navigation.toPage(HostLogArchiverPage.class, new Param(HOST_PARAM, hostName));
		}
	}
	
	/**
	 * For a host, view the files in the application repository.
	 */
	public static class HostApplicationsPage extends GridNavigationPage
	{
		public HostApplicationsPage()
		{
			super(new HostPage(), true, HOST_PARAM);
		}
		
		@Override
		public String getNavigationName(UIRequest request)
		{
			return "Application Repository";
		}
		
		@Override
		public void addContent(Page page, UIRequest request, UIResponse response)
		{
			String hostName = request.getRequiredParameter(HOST_PARAM);
			// Only the full grid agent can list repository files; with no proxy, the page shows a
			// warning instead of the table.
			GridAgentProxy proxy = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);
			if(proxy != null)
			{
				WidgetTable wt = page.add(new WidgetTable());
				wt.setTitle("Application Repository Files");
				wt.setHeaders("Filename", "Type", "Last Modified", "Size");
				wt.setColumnAlignment(3, Container.HAlign.RIGHT);
				
				try
				{
					// Table row i matches list entry i. If a ProxyException is thrown, it is
					// swallowed, so the rows filled so far stay under the headers.
					List<RemoteFile> files = proxy.getApplicationFiles(null);
					for(int i = 0; i < files.size(); i++)
					{
						RemoteFile file = files.get(i);
						if(file.isDirectory())
						{
							// Directories become links to the folder page, which takes the folder
							// name and the host.
							wt.setData(i, 0, new Link(file.getName(),
							                          AppPages.ApplicationFolderPage.createNavigation(
					                          		file.getName(), hostName)));
						}
						else
						{
							wt.setData(i, 0, file.getName());
						}
						
						wt.setData(i, 1, file.isDirectory() ? "Directory" : "File");
						wt.setData(i, 2, new DateTimeLabel(new Date(file.lastModified())));
						// Type is based on isDirectory and size on isFile, so an entry that is
						// neither shows "File" with an empty size.
						wt.setData(i, 3, file.isFile() ? String.valueOf(file.length()) : "");
					}
				}
				catch(ProxyException ignore)
				{
				}
			}
			else
			{
				page.add(new HorizontalPanel(new Widget[] {
						Image.Images.WARNING16.getImage(),
						new Label("The agent on host " + hostName + " is currently down")}));
			}
		}
		
		public static Navigation createNavigation(String hostName)
		{
			return Navigation.toPage(HostApplicationsPage.class, new Param(HOST_PARAM, hostName));
		}
	}
}
