package com.lorrovia.grid.node.ui.util;

import com.lorrovia.grid.agent.GridAgentLogProxy;
import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.ui.Logging;
import com.lorrovia.grid.node.ui.NodePages;
import com.lorrovia.grid.node.ui.framework.DownloadDataImpl;
import com.lorrovia.grid.node.ui.framework.GridNavigationPage;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.ui.framework.ActionHandler;
import com.lorrovia.grid.ui.framework.DialogProvider;
import com.lorrovia.grid.ui.framework.DownloadData;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.StreamProvider;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.CheckBox;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.DateTimeLabel;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;
import com.lorrovia.grid.ui.meta.widget.RadioButton;
import com.lorrovia.grid.ui.meta.widget.Separator;
import com.lorrovia.grid.ui.meta.widget.TextArea;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.WidgetTablePaging;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Download;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;
import com.lorrovia.grid.util.logging.GridLoggerControlImpl;
import com.lorrovia.grid.util.logging.GridLoggerControlProxy.LogFileInfo;
import com.lorrovia.grid.util.profiler.CPUSampler;
import com.lorrovia.grid.util.profiler.GridProfiler;
import com.lorrovia.grid.util.profiler.ProfilerImpl;
import com.lorrovia.grid.util.profiler.ThreadProfiler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Contains a number of common definitions that goes beyond trivial building
 * of widgets (such as filtered tables).
 */
@API
public class Widgets
{
   static final String FILE_VERSION = "$Revision: 7788 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/ui/util/Widgets.java $";

   /**
    * The number of bytes that are read from the end of large files.
    */
   public static final int TAIL_BYTE_SIZE = 0x80000; // 512 kB

   /**
    * Creates an invisible border around the widget.
    * @param widget the widget around which to add a border, or null to only create an empty border.
    * @return the bordered panel.
    */
   public static Panel createInvisibleBorder (Widget widget)
   {
      HorizontalPanel hp = new HorizontalPanel(false, false);
      if (widget != null)
         hp.add(widget, Container.VAlign.FILL);
      hp.setBorderStyle(Container.BorderStyle.INVISIBLE);
      return hp;
   }

   /**
    * Adds a custom log file list to the page.
    * @param page the page to which the list will be added.
    * @param typeName the title of the type of log files.
    * @param dirName the name of the directory where files are located, or null for the log directory.
    * @param filenameFilter a filename filter, or null of none.
    * @param allHosts if true the entities on all hosts are shown, otherwise only for the currently viewed host.
    */
   public static void addCustomFileList (final Page page, String typeName, final String dirName,
                                         final FilenameFilter filenameFilter, final boolean allHosts)
   {
      final UIRequest request = UIRequest.getCurrent();
      NodeConfig current = NodeConfig.getCurrent();

      // Create table - show column with host name if multiple hosts.
      final WidgetTablePaging wt =
         page.add(new WidgetTablePaging("applicationLogFiles", request, 2, true,
                                        new WidgetTablePaging.Sort(allHosts ? 2 : 1, WidgetTablePaging.Sort.Order.Descending)));
      if (allHosts)
      {
         wt.setTitle(typeName);
         wt.setColumnsSortable(true, true, true, true, false);
         wt.setFilterFields(true, "", "", null, null, null);
         wt.setHeaders("Host", "Filename", "Last Modified", "Size", "Action");
      }
      else
      {
         wt.setTitle(typeName + " (Host " + current.getHostName() + ")");
         wt.setColumnsSortable(true, true, true, false);
         wt.setFilterFields(true, "", null, null, null);
         wt.setHeaders("Filename", "Last Modified", "Size", "Action");
      }

      // Capture host and filter filename if needed.
      WidgetTablePaging.Filter<LogFileInfo> filter = new WidgetTablePaging.Filter<LogFileInfo>()
      {
         public boolean include (LogFileInfo data, int column, String filterText)
         {
            if (!allHosts)
               column++;
            switch (column)
            {
            case 0: return data.host.indexOf(filterText) >= 0;
            case 1: return data.fileName.indexOf(filterText) >= 0;
            default: return true;
            }
         }
      };

      // Create a list of files.
      List<LogFileInfo> files = new ArrayList<LogFileInfo>();
      List<IHost> hosts = new ArrayList<IHost>();
      if (allHosts)
         hosts.addAll(Configuration.getTopology().getHosts());
      else
         hosts.add(ModelUtil.getHost(Configuration.getTopology(), current.getHostName()));

      // Create a thread for each host query to shorten the total wait time.
      List<Thread> threads = new ArrayList<Thread>();
      for (final IHost host : hosts)
         if (host != null) // Might not yet have been saved from the hierarchy editor, if a new host.
         {
            Thread t = new Thread()
            {
               @Override
               public void run ()
               {
                  GridAgentProxy proxy =
                     Node.getRegistry().getProxy(GridAgentProxy.class, host.getName());
                  if (proxy != null)
                     try
                     {
                        List<LogFileInfo> list =
                           wt.filter(proxy.listApplicationLogFiles(ModuleInfoImpl.getCurrent().getModuleKey().getApplicationName(),
                                                                   dirName),
                                     filter);
                        if (filenameFilter != null)
                           for (Iterator<LogFileInfo> it = list.iterator(); it.hasNext();)
                           {
                              LogFileInfo lfi = it.next();
                              if (!filenameFilter.accept(lfi.fileName))
                                 it.remove();
                           }
                        // Results are collected from several threads.
                        synchronized (files)
                        {
                           files.addAll(list);
                        }
                     }
                     catch (ProxyException ignore) // NOPMD
                     {
                     }
               }
            };
            t.start();
            threads.add(t);
         }
      // Wait for all threads to finish.
      for (Thread t : threads)
         try
         {
            t.join();
         }
         catch (InterruptedException ignore) // NOPMD
         {
         }

      // Sort the list of files.
      Collections.sort(files, wt.new ColumnComp<LogFileInfo>()
      {
         @Override
         public int compareColumn (int column, LogFileInfo t1, LogFileInfo t2)
         {
            if (!allHosts)
               column++;
            switch (column)
            {
            case 0: return t1.host.compareToIgnoreCase(t2.host);
            case 1: return t1.fileName.compareToIgnoreCase(t2.fileName);
            case 2: return t1.modified != t2.modified ? (t1.modified > t2.modified ? 1 : -1) : 0;
            case 3: return t1.size != t2.size ? (t1.size > t2.size ? 1 : -1) : 0;
            default: return 0;
            }
         }
      });

      // Find the page to show.
      int nr = Settings.getPagingRowCount();
      int position = wt.getPositionInt(0);
      WidgetTablePaging.Selection selection = wt.getSelection(WidgetTablePaging.Selection.ge);
      if (selection.isForward() && !selection.includesCurrentPosition())
         position++;
      else if (!selection.isForward())
      {
         // Eg if the position moved 5 lines back from a selection on 1, we should now go to row -4, but this is not allowed.
         if (selection.includesCurrentPosition())
            position++;
         position = Math.max(position - nr, 0);
      }
      if (position > 0)
         // We have a selected row that is already in view, or we are not just at the beginning of the list.
         wt.setFirstPosition(position);

      // Add files to the table
      for (int row = 0; row < nr && position < files.size(); row++)
      {
         LogFileInfo info = files.get(position++);
         int c = 0;
         if (allHosts)
            wt.setData(row, c++, info.host);
         Link link = new Link(info.fileName, CustomLogViewPage.createNavigation(info.host, dirName,
                                                                                info.fileName));
         link.setOpenInNewWindow(true);
         wt.setData(row, c++, link);
         wt.setData(row, c++, new DateTimeLabel(new Date(info.modified)));
         wt.setData(row, c++, String.valueOf(info.size), Container.HAlign.RIGHT);
         wt.setData(row, c++, new Link("Download",
                                       CustomLogDownload.createDownload(info.host, dirName, info.fileName)));
      }
      if (position < files.size())
         wt.setLastPosition(position - 1);
      if (files.size() > nr)
         wt.setBottomPosition(files.size() - nr - 1);
      wt.setRowCount(files.size());
      wt.done();
   }

   /**
    *
    * Shows the contents of a single log file. See also: {@link LogViewPage}.
    */
   public static class CustomLogViewPage
      extends GridNavigationPage
   {
      /** Creates "Host", "LogFile", "Directory" navigation parameters */
      public CustomLogViewPage ()
      {
         super(null, true, "Host", "LogFile", "Directory");
      }

      /**
       * Adds the log file view as the content.
       * @param page the page to which to add content.
       * @param request the UIRequest to get request data from.
       * @param response the UIResponse to store response data in.
       */
      @Override
      public void addContent (Page page, UIRequest request, UIResponse response)
      {
         String hostName = request.getRequiredParameter("Host");
         String dirName = request.getParameter("Directory");
         String fileName = request.getParameter("LogFile");
         StringBuilder builder = new StringBuilder();

         GridAgentProxy proxy = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);
         GridAgentProxy.FileStreamWrapper logFile = null;
         if (proxy != null)
            try
            {
               logFile = proxy.getApplicationLogFile(ModuleInfoImpl.getCurrent().getModuleKey().getApplicationName(),
                                                     dirName, fileName, TAIL_BYTE_SIZE);
            }
            catch (ProxyException ignore) // NOPMD
            {
            }
         if (logFile != null)
         {
            try
            {
               BufferedReader reader = new BufferedReader(new InputStreamReader(logFile.is, "UTF-8"));
               for (String line = reader.readLine(); line != null; line = reader.readLine())
               {
                  builder.append(line);
                  builder.append('\n');
               }
               reader.close();
               logFile.is.close();
            }
            catch (IOException ignore) // NOPMD
            {
            }
            if (logFile.incomplete)
            {
               HorizontalPanel hp =
                  new HorizontalPanel(Image.Images.WARNING16.getImage(),
                                      new Label("This is not the complete log", StyledText.Style.ITALIC),
                                      new Label(""),
                                      new Button("Download Log File...",
                                                 new Download(CustomLogDownload.class,
                                                              new Param("Host", hostName),
                                                              new Param("Directory", dirName),
                                                              new Param("LogFile", fileName))));
               page.setTopWidget(hp);
            }
         }

         TextArea ta = page.add(new TextArea(builder.toString()));
         ta.setFilterEnabled(true);
         ta.setMonospaced(true);
         ta.setWordWrap(false);
      }

      /**
       * Returns the name of the file that is shown.
       * @param request the request from which to get the navigation name parameter.
       * @return the navigation name to be shown in the menu.
       */
      @Override
      public String getNavigationName (UIRequest request)
      {
         return request.getParameter("LogFile");
      }

      /**
       * Creates a navigation to this page.
       * @param host the host name.
       * @param dirName the log directory.
       * @param fileName the file name of the log file.
       * @return a new navigation object.
       */
      public static Navigation createNavigation (String host, String dirName, String fileName)
      {
         return new Navigation(CustomLogViewPage.class,
                               new Param("Host", host),
                               new Param("LogFile", fileName),
                               new Param("Directory", dirName));
      }
   }

   /**
    * Provides a download for a custom log file.
    */
   public static class CustomLogDownload
      implements StreamProvider
   {
      /**
       * Get the plain text stream of the log file.
       * @param request form request parameters ("Host", "Directory" and "LogFile").
       * @return the raw data to download.
       */
      public DownloadData getStreamData(UIRequest request)
      {
         DownloadDataImpl result = null;
         String hostName = request.getRequiredParameter("Host");
         String dirName = request.getParameter("Directory");
         String fileName = request.getParameter("LogFile");

         GridAgentProxy proxy = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);
         GridAgentProxy.FileStreamWrapper logFile = null;
         if (proxy != null)
            try
            {
               logFile = proxy.getApplicationLogFile(ModuleInfoImpl.getCurrent().getModuleKey().getApplicationName(),
                                                     dirName, fileName, -1);
            }
            catch (ProxyException ignore) // NOPMD
            {
            }
         if (logFile != null)
         {
            result = new DownloadDataImpl();
            result.setName(fileName);
            // We want to preserve the encoding when downloading the file.
            result.setTextEncoding(GridLoggerControlImpl.getInstance().getLogFileEncoding());
            result.setContentType("text");
            result.setStream(logFile.is);
         }

         return result;
      }

      /**
       * Creates a navigation to this download page.
       * @param host the host name.
       * @param dir the directory name.
       * @param fileName the file name of the log file.
       * @return a new navigation object.
       */
      public static Navigation createDownload (String host, String dir, String fileName)
      {
         return Navigation.toDownload(CustomLogDownload.class, new Param("Host", host), new Param("Directory", dir),
                                      new Param("LogFile", fileName));
      }
   }

   /**
    * Adds a widget to show a list of log files on the build page.
    * @param page the page to which the widget will be added.
    * @param allHosts if true the entities on all hosts are shown, otherwise only for the currently viewed host.
    */
   public static void addNodeLogFileList (Page page, boolean allHosts)
   {
      if (allHosts)
         addNodeLogFileList(page, null, false);
      else
         addNodeLogFileList(page, NodeConfig.getCurrent().getHostName(), true);
   }

   /**
    * Adds a widget to show a filtered list of log files on the build page. Applications
    * will be shown only for the host on which the node is running, but all host types are shown.
    * Will not display files, but instead provide an error message, if agent is not running on the host.
    * @param page the page to which the widget will be added.
    * @param hostName the host for which entities should be shown, or null to show all hosts.
    * @param justThisNode if true log files are only shown for that node, otherwise for all entities
    *  on that host.
    */
   public static void addNodeLogFileList (Page page, final String hostName, boolean justThisNode)
   {
      addNodeLogFileList(page, hostName,
                         justThisNode ? NodeConfig.getCurrent().getEntityType().name() : null,
                         justThisNode ? NodeConfig.getCurrent().getEntityName() : null);
   }

   /**
    * Adds a widget to show a filtered list of log files on the build page. Applications
    * will be shown only for the host on which the node is running, but all host types are shown.
    * Will not display files, but instead provide an error message, if agent is not running on the host.
    * @param page the page to which the widget will be added.
    * @param hostName the host for which entities should be shown, or null to show all hosts.
    * @param entityTypeName the name of the entity type for which to show log files, or null to show all
    * files for the host.
    * @param entityName the name of the entity for which to show log files, or null to show all
    * files for the type.
    */
   public static void addNodeLogFileList (Page page, final String hostName, final String entityTypeName,
                                          final String entityName)
   {
      UIRequest request = UIRequest.getCurrent();
      final List<LogFileInfo> activeLogFiles =
         Logging.getActiveLogFiles(hostName, Node.getRegistry());

      final WidgetTablePaging wt;
      wt = new WidgetTablePaging("logFiles", request, 2, true,
                                 new WidgetTablePaging.Sort(hostName == null ? 5 : 4, WidgetTablePaging.Sort.Order.Descending));
      if (hostName == null)
      {
         wt.setTitle("Log Files - All Hosts");
         wt.setColumnsSortable(true, true, true, true, true, true, true, false);
         wt.setFilterFields(true, "", "", "", "", null, null, null, null);
         wt.setHeaders("Host", "Filename", "Type", "Name", "Live", "Last Modified", "Size", "Action");
         wt.setColumnAlignment(4, Container.HAlign.CENTER);
      }
      else
      {
         wt.setTitle("Log Files - Host " + hostName + (entityName != null ? " - " + entityName : ""));
         wt.setColumnsSortable(true, true, true, true, true, true, false);
         wt.setFilterFields(true, "", "", "", null, null, null, null);
         wt.setHeaders("Filename", "Type", "Name", "Live", "Last Modified", "Size", "Action");
         wt.setColumnAlignment(3, Container.HAlign.CENTER);
      }

      // Capture host and filter filename if needed.
      WidgetTablePaging.Filter<LogFileInfo> filter = new WidgetTablePaging.Filter<LogFileInfo>()
      {
         public boolean include (LogFileInfo data, int column, String filterText)
         {
            if (hostName != null)
               column++;
            switch (column)
            {
            case 0: return data.host.indexOf(filterText) >= 0;
            case 1: return data.fileName.indexOf(filterText) >= 0;
            case 2: return data.entityType.indexOf(filterText) >= 0;
            case 3: return data.entityName.indexOf(filterText) >= 0;
            default: return true;
            }
         }
      };

      // Create a list of files.
      final List<LogFileInfo> files = new ArrayList<LogFileInfo>();
      List<IHost> hosts = new ArrayList<IHost>();
      if (hostName == null)
         hosts.addAll(Configuration.getTopology().getHosts());
      else
         hosts.add(ModelUtil.getHost(Configuration.getTopology(), hostName));

      // Create a thread for each host query to shorten the total wait time.
      List<Thread> threads = new ArrayList<Thread>();
      final String[] thisNodesLogFileName =
         new String[] { GridLoggerControlImpl.getInstance().getLogFileInfo().fileName };
      final boolean[] anyAlive = new boolean[] { false };
      for (final IHost host : hosts)
         if (host != null) // Might not yet have been saved from the hierarchy editor, if a new host.
         {
            Thread t = new Thread()
            {
               @Override
               public void run ()
               {
                  GridAgentProxy proxy =
                     Node.getRegistry().getProxy(GridAgentProxy.class, host.getName());
                  GridAgentLogProxy logProxy =
                     Node.getRegistry().getProxy(GridAgentLogProxy.class, host.getName());
                  if (proxy != null)
                  {
                     anyAlive[0] = true;
                     try
                     {
                        LogFileInfo[] logFiles =
                           proxy.listLogFiles(entityTypeName,
                                              NodeConfig.EntityType.registry.name().equals(entityTypeName) ?
                                                 null : entityName);
                        if (logProxy != null)
                        {
                           String agentLog = logProxy.getLogFileName();
                           if (hostName != null && host.getName().equals(hostName) &&
                               NodeConfig.EntityType.gridagent.name().equals(entityTypeName))
                              thisNodesLogFileName[0] = agentLog;
                           // Results are collected from several threads.
                           synchronized (activeLogFiles)
                           {
                              activeLogFiles.add(new LogFileInfo(host.getName(), agentLog,
                                                                 NodeConfig.EntityType.gridagent.name(),
                                                                 "", 0, 0));
                           }
                        }

                        synchronized (files)
                        {
                           files.addAll(wt.filter(logFiles, filter));
                        }
                     }
                     catch (ProxyException ignore) // NOPMD
                     {
                     }
                  }
                  else if (hostName != null || !ModelUtil.isTransientHost(host))
                     page.add(new HorizontalPanel(Image.Images.WARNING16.getImage(),
                                                  new Label("The agent on host " + host.getName() + " is currently down")));
               }
            };
            t.start();
            threads.add(t);
         }
      // Wait for all threads to finish.
      for (Thread t : threads)
         try
         {
            t.join();
         }
         catch (InterruptedException ignore) // NOPMD
         {
         }
      if (!anyAlive[0])
         return;

      page.add(wt);

      // Sort the list of files.
      Collections.sort(files, wt.new ColumnComp<LogFileInfo>()
      {
         @Override
         public int compareColumn (int column, LogFileInfo t1, LogFileInfo t2)
         {
            if (hostName != null)
               column++;
            switch (column)
            {
            case 0: return t1.host.compareToIgnoreCase(t2.host);
            case 1: return t1.fileName.compareToIgnoreCase(t2.fileName);
            case 2: return t1.entityType.compareTo(t2.entityType);
            case 3: return t1.entityName.compareToIgnoreCase(t2.entityName);
            case 4:
               boolean a1 = activeLogFiles.contains(t1), alv2 = activeLogFiles.contains(t2);
               return a1 != alv2 ? (a1 ? -1 : 1) : 0;
            case 5: return t1.modified != t2.modified ? (t1.modified > t2.modified ? 1 : -1) : 0;
            case 6: return t1.size != t2.size ? (t1.size > t2.size ? 1 : -1) : 0;
            default: return 0;
            }
         }
      });

      // Find the page to show.
      int nr = Settings.getPagingRowCount();
      int position = wt.getPositionInt(0);
      WidgetTablePaging.Selection selection = wt.getSelection(WidgetTablePaging.Selection.ge);
      if (selection.isForward() && !selection.includesCurrentPosition())
         position++;
      else if (!selection.isForward())
      {
         // Eg if the position moved 5 lines back from a selection on 1, we should now go to row -4, but this is not allowed.
         if (selection.includesCurrentPosition())
            position++;
         position = Math.max(position - nr, 0);
      }
      if (position > 0)
         // We have a selected row that is already in view, or we are not just at the beginning of the list.
         wt.setFirstPosition(position);

      // Add files to the table
      for (int row = 0; row < nr && position < files.size(); row++)
      {
         LogFileInfo info = files.get(position++);
         int c = 0;
         if (hostName == null)
            wt.setData(row, c++, info.host);
         Link link = new Link(info.fileName, LogViewPage.createNavigation(info.host, info.fileName));
         link.setOpenInNewWindow(true);
         wt.setData(row, c++, "archive".equals(info.entityType) ? new Label(info.fileName) : link);
         boolean active = activeLogFiles.contains(info);
         wt.setData(row, c++, info.entityType);
         wt.setData(row, c++, info.entityName);
         wt.setData(row, c++, active ? Image.Images.BULLET_TINY10.getImage() : Image.Images.EMPTY16.getImage());
         wt.setData(row, c++, new DateTimeLabel(new Date(info.modified)));
         wt.setData(row, c++, String.valueOf(info.size), Container.HAlign.RIGHT);
         wt.setData(row, c++, new Link("Download",
                                       "archive".equals(info.entityType) ?
                                          ArchiveLogDownload.createDownload(info.host, info.fileName) :
                                          GridLogDownload.createDownload(info.host, info.fileName)));
         if (entityTypeName != null && info.fileName.equals(thisNodesLogFileName[0]))
            wt.setRowHighlight(row, WidgetTable.RowHighlight.MEDIUM);
      }
      if (position < files.size())
         wt.setLastPosition(position - 1);
      if (files.size() > nr)
         wt.setBottomPosition(files.size() - nr - 1);
      wt.setRowCount(files.size());
      wt.done();
   }

   /**
    * Get information about currently running log files in this JVM. This should be used from the
    * web server.
    * @param forHost a host name, if looking for log files on a specific host,
    * null otherwise.
    * @return a list containing the active log files.
    */
   public static List<LogFileInfo> getActiveLogFiles (String forHost)
   {
      return Logging.getActiveLogFiles(forHost, Node.getRegistry());
   }

   /**
    * Shows the contents of a single log file, with an option to download the whole log file if
    * only the tail is shown at the moment.
    */
   public static class LogViewPage
      implements PageProvider
   {
      private static final String LOG_FILE = "LogFile";
      private static final String HOST = "Host";

      /**
       * Get the page containing the log.
       * @param request used to obtain session information and page request parameters.
       * @param response used to report notifications and set session variables.
       * @return the page that will be sent to the client.
       */
      public Page getPage(UIRequest request, UIResponse response)
      {
         String hostName = request.getRequiredParameter(HOST);
         String fileName = request.getParameter(LOG_FILE);
         boolean complete = true;
         Page page = new Page(fileName);
         StringBuilder builder = new StringBuilder();

         GridAgentProxy proxy = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);
         if (proxy != null)
         {
            GridAgentProxy.FileStreamWrapper logFile = null;
            try
            {
               logFile = proxy.getLogFile(fileName, TAIL_BYTE_SIZE);
            }
            catch (ProxyException ignore) // NOPMD
            {
            }
            if (logFile != null)
            {
               complete = !logFile.incomplete;
               try
               {
                  BufferedReader reader = new BufferedReader(new InputStreamReader(logFile.is, "UTF-8"));
                  for (String line = reader.readLine(); line != null; line = reader.readLine())
                  {
                     builder.append(line);
                     builder.append('\n');
                  }
                  reader.close();
                  logFile.is.close();
               }
               catch (IOException ignore) // NOPMD
               {
               }
            }
         }

         if (!complete)
         {
            HorizontalPanel hp =
               new HorizontalPanel(Image.Images.WARNING16.getImage(),
                                   new Label("This is not the complete log", StyledText.Style.ITALIC),
                                   new Label(""),
                                   new Button(Image.Images.SAVE15.getImage(), "Download Log File...",
                                              null,
                                              new Download(Logging.LogFileDownload.class,
                                                           new Param("host", hostName),
                                                           new Param("file", fileName))));
            page.setTopWidget(hp);
         }

         TextArea ta = page.add(new TextArea(builder.toString()));
         ta.setFilterEnabled(true);
         ta.setMonospaced(true);
         ta.setWordWrap(false);

         return page;
      }

      /**
       * Creates a navigation to this page.
       * @param host the host name.
       * @param fileName the file name of the log file.
       * @return a new navigation object.
       */
      public static Navigation createNavigation (String host, String fileName)
      {
         return new Navigation(LogViewPage.class, new Param(HOST, host), new Param(LOG_FILE, fileName));
      }
   }

   /**
    * Provides a download for a grid log file.
    */
   public static class GridLogDownload
      implements StreamProvider
   {
      /**
       * Get the plain text stream of the log file.
       * @param request form request parameters ("Host" and "LogFile").
       * @return the raw data to download.
       */
      public DownloadData getStreamData(UIRequest request)
      {
         DownloadDataImpl result = null;
         String hostName = request.getParameter("Host");
         String fileName = request.getParameter("LogFile");

         GridAgentProxy proxy = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);
         if (proxy != null)
         {
            GridAgentProxy.FileStreamWrapper logFile = null;
            try
            {
               logFile = proxy.getLogFile(fileName, -1);
            }
            catch (ProxyException ignore) // NOPMD
            {
            }
            if (logFile != null)
            {
               result = new DownloadDataImpl();
               result.setName(fileName);
               // We want to preserve the encoding when downloading the file.
               result.setTextEncoding(GridLoggerControlImpl.getInstance().getLogFileEncoding());
               result.setContentType("text");
               result.setStream(logFile.is);
            }
         }

         return result;
      }

      /**
       * Creates a navigation to this download page.
       * @param host the host name.
       * @param fileName the file name of the log file.
       * @return a new navigation object.
       */
      public static Navigation createDownload (String host, String fileName)
      {
         return Navigation.toDownload(GridLogDownload.class, new Param("Host", host),
                                      new Param("LogFile", fileName));
      }
   }

   /**
    * Provides a download for an archived log file.
    */
   public static class ArchiveLogDownload
      implements StreamProvider
   {
      /**
       * Get the binary stream of the archived log file.
       * @param request form request parameters ("Host" and "LogFile").
       * @return the raw data to download.
       */
      public DownloadData getStreamData(UIRequest request)
      {
         DownloadDataImpl result = null;
         String hostName = request.getParameter("Host");
         String fileName = request.getParameter("LogFile");

         GridAgentProxy proxy = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);
         if (proxy != null)
         {
            GridAgentProxy.FileStreamWrapper logFile = null;
            try
            {
               logFile = proxy.getLogFile(fileName, -1);
            }
            catch (ProxyException ignore) // NOPMD
            {
            }
            if (logFile != null)
            {
               result = new DownloadDataImpl();
               result.setName(fileName);
               result.setContentType("binary");
               result.setStream(logFile.is);
            }
         }

         return result;
      }

      /**
       * Creates a navigation to this download page.
       * @param host the host name.
       * @param fileName the file name of the log file.
       * @return a new navigation object.
       */
      public static Navigation createDownload (String host, String fileName)
      {
         return Navigation.toDownload(ArchiveLogDownload.class, new Param("Host", host),
                                      new Param("LogFile", fileName));
      }
   }

   /**
    * Adds profiler widget to a page.
    * @param page the page to which the widget will be added.
    * @param request the request to use.
    * @param defaultNavigationParams any parameters that should by default be
    * resent in a navigation. Navigation will this way be to the same navigation
    * as when called, but with additional parameters.
    */
   public static void addProfiler (Page page, UIRequest request, String... defaultNavigationParams)
   {
      addProfiler(page, request, -1, defaultNavigationParams);
   }

   private static class NavigationHelper
   {
      private final UIRequest request;
      private final String[] defaultNavigationParams;

      private NavigationHelper (UIRequest request, String... defaultNavigationParams)
      {
         this.request = request;
         this.defaultNavigationParams = defaultNavigationParams != null && defaultNavigationParams.length != 0 ?
            defaultNavigationParams : null;
      }

      private Navigation toSame (Param... params)
      {
         if (defaultNavigationParams == null)
            return Navigation.toSame(params);
         List<Param> list = new ArrayList<Param>();
         for (Param p : params)
            list.add(p);
         for (String s : defaultNavigationParams)
            list.add(new Param(s, request.getParameter(s)));
         return Navigation.toSame(list.toArray(new Param[list.size()]));
      }
   }

   /**
    * Adds profiler widget to a page showing data from a specific thread or
    * the node profiler. This is useful if a direct link to a thread profiler is
    * needed, ie no selection of threads will be possible, instead there will only
    * be a link to disable this thread dump and select the node dump or another
    * thread.
    * @param page the page to which the widget will be added.
    * @param request the request to use.
    * @param threadId the thread id for which data should be shown, from a JVM registered
    * with the ProfilerImpl class, or -1 to show the node profiler.
    * @param defaultNavigationParams any parameters that should by default be
    * resent in a navigation. Navigation will this way be to the same navigation
    * as when called, but with additional parameters.
    */
   public static void addProfiler (Page page, UIRequest request, long threadId, String... defaultNavigationParams)
   {
      NavigationHelper nh = new NavigationHelper(request, defaultNavigationParams);
      boolean specifiedThreadOnly = threadId != -1;

      String tid = request.getParameter("threadId");
      String name = null;
      if (tid != null)
      {
         int ix = tid.indexOf(';');
         if (ix > 0)
         {
            name = tid.substring(ix + 1);
            tid = tid.substring(0, ix);
         }
         threadId = Long.valueOf(tid, 10);
      }
      String filter = request.getParameter("filter");

      boolean isProfilerEnabled =
         threadId == -1 ? GridProfiler.getProfilerMode() == 1 :
            ThreadProfiler.isProfiling(threadId);

      VerticalPanel vp = new VerticalPanel(true, false);
      Widget w = page.getTopWidget();
      if (w != null)
      {
         VerticalPanel tvp = new VerticalPanel(true, false);
         tvp.add(w);
         tvp.add(vp);
         page.setTopWidget(tvp);
      }
      else
         page.setTopWidget(vp);
      List<ProfilerImpl.LocalProfiler> locals =
         ProfilerImpl.listLocalThreadProfilers(new Privilege() {});
      boolean canManipulate = true;

      // Select a profiler.
      HorizontalPanel cp = new HorizontalPanel(true, false);
      ProfilerImpl.LocalProfiler local = null;
      String threadName = "Node Profiler";
      if (threadId != -1)
      {
         for (ProfilerImpl.LocalProfiler lp : locals)
            if (lp.threadId == threadId)
            {
               local = lp;
               break;
            }
         if (local == null) // Not found.
         {
            String wasAction = request.getParameter("wasAction");
            String wasName = name != null ? name : request.getParameter("wasName", "id=" + threadId);
            if (wasName.length() == 0)
               wasName = "id=" + threadId;
            if (wasAction != null)
               vp.add(new Label("Successfully " + wasAction + "d thread profiler for " + wasName + ".",
                                StyledText.Category.WARNING));
            else
               vp.add(new Label("Thread profiler for " + wasName + " is not available.",
                                StyledText.Category.WARNING));
            if (specifiedThreadOnly)
               // Thread is dead or unknown and cannot be used.
               return;
            cp.add(new Label("Node Profiler", StyledText.Style.BOLD));
            threadId = -1;
            isProfilerEnabled = GridProfiler.getProfilerMode() == 1;
         }
         else
         {
            threadName = local.threadName;
            canManipulate = local.alive;
            cp.add(new Label("Thread Profiler: " + local.threadName, StyledText.Style.BOLD));
         }
      }
      else
         cp.add(new Label("Node Profiler", StyledText.Style.BOLD));
      vp.add(cp);

      if (!specifiedThreadOnly)
      {
         int lc = ThreadProfiler.getActiveLocalProfilerCount();
         Button sb = cp.add(new Button("Select..."));
         sb.setToolTip(threadId == -1 ? "Switch to a thread profiler." :
                          "Switch to a different thread or the node profiler.");
         if (threadId == -1 && lc > 0)
            cp.add(new Label("Click to select a thread profiler (" + lc + " " +
                             (lc == 1 ? "is" : "are") + " active).", StyledText.Style.ITALIC));
         sb.setNavigation(Navigation.toDialog(ProfilerSelect.class,
                                              new Param("selThreadId", String.valueOf(threadId))));
         if (locals.size() == 0)
            sb.setEnabled(false);
      }

      // Add enable, disable and reset buttons.
      HorizontalPanel hp = vp.add(new HorizontalPanel(true, false));
      if (threadId != -1 && !local.alive)
      {
         hp.add(Image.Images.PAUSED16.getImage());
         hp.add("Profiler is offline.");
         Button b = new Button("Remove");
         b.setAction(ProfilerAction.createAction("remove", threadId));
         b.setMessageBox(MessageBoxData.Icon.Question, "Remove Profiler",
                         "Are your sure you want to remove profiler?", MessageBoxData.Type.YESNO);
         hp.add(b);
         b.setNavigation(nh.toSame(new Param("wasAction", "remove"),
                                   new Param("wasName", threadName),
                                   new Param("filter", filter),
                                   new Param("threadId", String.valueOf(threadId))));
      }
      else if (isProfilerEnabled)
      {
         hp.add(Image.Images.RUNNING16.getImage());
         hp.add("Profiler is enabled.");
         Button b = new Button("Disable");
         b.setToolTip("Disable the profiler. Note that this does not reset existing profiler data.");
         b.setAction(ProfilerAction.createAction("off", threadId));
         hp.add(b);
         b.setNavigation(nh.toSame(new Param("wasName", threadName),
                                   new Param("filter", filter),
                                   new Param("threadId", String.valueOf(threadId))));
         if (!canManipulate)
            b.setEnabled(false);
      }
      else
      {
         hp.add(Image.Images.STOPPED16.getImage());
         hp.add("Profiler is disabled.");
         Button b = new Button("Enable");
         hp.add(b);
         b.setAction(ProfilerAction.createAction("on", threadId));
         b.setNavigation(nh.toSame(new Param("wasName", threadName),
                                   new Param("filter", filter),
                                   new Param("threadId", String.valueOf(threadId))));
         if (!canManipulate)
            b.setEnabled(false);
      }

      boolean doFilter = request.getSessionVariableBool("ProfilerShowFilter", false);

      Collection<ProfilerImpl.Entry> profileData;
      Privilege privilege = new Privilege() {};
      profileData = threadId == -1 ? ProfilerImpl.getThreadProfilerGlobalData(privilege) :
         ProfilerImpl.getThreadProfilerLocalData(privilege, threadId);
      if (profileData.size() == 0)
         page.add("No profile data available.", StyledText.TextStyle.Italic);
      else
      {
         boolean showCpu =
            request.getSessionVariable("ProfilerShowCpu", "false").equals("true") &&
            CPUSampler.isCpuTimeAvailable();
         boolean showCumul =
            request.getSessionVariable("ProfilerShowCumulated", "false").equals("true");
         WidgetTable wt = new WidgetTable();

         String unit = getUnit(request);
         double divider = getDivider(request);
         if (showCumul)
         {
            if (showCpu)
            {
               wt.setSortTypes(WidgetTable.SortType.STANDARD, WidgetTable.SortType.INTEGER,
                               WidgetTable.SortType.FLOAT, WidgetTable.SortType.FLOAT,
                               WidgetTable.SortType.FLOAT, WidgetTable.SortType.FLOAT);
               wt.setHeaders("Entry", "Count", "Time" + unit, "Time/Count", "Cumulative Time" + unit,
                             "Cumulative Time/Count", "CPU Time" + unit, "CPU Time/Count", "Cumulative CPU Time" + unit, "Cumulative CPU Time/Count");
               wt.setColumnAlignment(Container.HAlign.LEFT, Container.HAlign.CENTER, Container.HAlign.RIGHT,
                                     Container.HAlign.RIGHT, Container.HAlign.RIGHT, Container.HAlign.RIGHT,
                                     Container.HAlign.RIGHT, Container.HAlign.RIGHT, Container.HAlign.RIGHT,
                                     Container.HAlign.RIGHT);
            }
            else
            {
               wt.setSortTypes(WidgetTable.SortType.STANDARD, WidgetTable.SortType.INTEGER,
                               WidgetTable.SortType.FLOAT, WidgetTable.SortType.FLOAT,
                               WidgetTable.SortType.FLOAT, WidgetTable.SortType.FLOAT);
               wt.setHeaders("Entry", "Count", "Time" + unit, "Time/Count", "Cumulative Time" + unit,
                             "Cumulative Time/Count");
               wt.setColumnAlignment(Container.HAlign.LEFT, Container.HAlign.CENTER, Container.HAlign.RIGHT,
                                     Container.HAlign.RIGHT, Container.HAlign.RIGHT, Container.HAlign.RIGHT);
            }
         }
         else if (showCpu)
         {
            wt.setSortTypes(WidgetTable.SortType.STANDARD, WidgetTable.SortType.INTEGER,
                            WidgetTable.SortType.FLOAT, WidgetTable.SortType.FLOAT,
                            WidgetTable.SortType.FLOAT, WidgetTable.SortType.FLOAT);
            wt.setHeaders("Entry", "Count", "Time" + unit, "Time/Count", "CPU Time" + unit,
                          "CPU Time/Count");
            wt.setColumnAlignment(Container.HAlign.LEFT, Container.HAlign.CENTER, Container.HAlign.RIGHT,
                                  Container.HAlign.RIGHT, Container.HAlign.RIGHT, Container.HAlign.RIGHT);
         }
         else
         {
            wt.setSortTypes(WidgetTable.SortType.STANDARD, WidgetTable.SortType.INTEGER,
                            WidgetTable.SortType.FLOAT, WidgetTable.SortType.FLOAT);
            wt.setHeaders("Entry", "Count", "Time" + unit, "Time/Count");
            wt.setColumnAlignment(Container.HAlign.LEFT, Container.HAlign.CENTER, Container.HAlign.RIGHT,
                                  Container.HAlign.RIGHT);
         }

         wt.setColumnAlignment(0, null);
         DecimalFormat f = new DecimalFormat("0.00");
         DecimalFormatSymbols symbols = f.getDecimalFormatSymbols();
         symbols.setDecimalSeparator('.');
         f.setDecimalFormatSymbols(symbols);
         long totalTime = 0;
         long totalCount = 0;
         int row = 0;

         boolean limit = request.getSessionVariableBool("ProfilerLimit", true);
         int limitCount = request.getSessionVariableInt("ProfilerLimitCount", 80);

         TextField filterField = null;
         if (doFilter)
         {
            wt.setData(row, 0, filterField = new TextField(30), 1, Container.HAlign.FILL, Container.VAlign.FILL);

            Link filterLink = new Link("", nh.toSame(new Param("filter", filterField),
                                                                 new Param("threadId", String.valueOf(threadId))));
            filterLink.setAffectHistory(false);
            if (filter != null)
               filterField.setText(filter);
            page.setDefaultFocus(filterField);
            filterField.setNavigation(filterLink);
            filterField.setToolTip("The filter is treated as a regular expression if the first" +
               " character is \u00a4 (currency sign), otherwise it is treated as a simple" +
               " wildcard expression where * and ? can be used to match multiple or" +
               " single characters respectively.");
            wt.setFirstRowSticky();
            wt.setRowHighlight(row, WidgetTable.RowHighlight.MEDIUM);
            row++;
         }

         for (ProfilerImpl.Entry e: profileData)
         {
            if (doFilter)
               if (!e.eval(filter))
                  continue;
            long count = e.count == 0 ? 1 : e.count;
            String fullName = e.getFullName();
            Label l = new Label(fullName, true);
            l.setToolTip(fullName);
            if (limit && limitCount < fullName.length())
            {
               fullName = fullName.substring(0, limitCount) + "...";
               l.setText(fullName);
            }
            wt.setData(row, 0, l);
            wt.setData(row, 1, new Label(String.valueOf(count), true));
            wt.setData(row, 2, new Label(f.format(e.timer / divider), true));
            wt.setData(row, 3, new Label(f.format(e.timer / (divider * count)), true));
            int col = 4;
            if (showCumul)
            {
               wt.setData(row, col++, new Label(f.format(e.timerCumul / divider), true));
               wt.setData(row, col++, new Label(f.format(e.timerCumul / (divider * count)), true));
            }
            if (showCpu)
            {
               wt.setData(row, col++, new Label(f.format(e.cpuTimer / divider), true));
               wt.setData(row, col++, new Label(f.format(e.cpuTimer / (divider * count)), true));
               if (showCumul)
               {
                  wt.setData(row, col++, new Label(f.format(e.cpuTimerCumul / divider), true));
                  wt.setData(row, col++, new Label(f.format(e.cpuTimerCumul / (divider * count)), true));
               }
            }
            totalTime += e.timer;
            totalCount += count;
            row++;
         }
         if (totalCount > 0)
         {
            wt.setLastRowSticky();
            wt.setRowHighlight(row, WidgetTable.RowHighlight.MEDIUM);
            Label l;
            wt.setData(row, 0, l = new Label("Total", true));
            l.setStyle(StyledText.Style.BOLD);
            wt.setData(row, 2, l = new Label(f.format(totalTime / divider), true));
            l.setStyle(StyledText.Style.BOLD);
         }
         page.add(wt);
      }

      // Add reset button.
      Button b;
      b = new Button("Reset");
      b.setAction(ProfilerAction.createAction("reset", threadId));
      b.setNavigation(nh.toSame(new Param("wasName", threadName),
                                new Param("filter", filter),
                                new Param("threadId", String.valueOf(threadId))));
      b.setMessageBox(MessageBoxData.Icon.Question, "Reset Profiler",
                      "Are your sure you want to reset profiler data?", MessageBoxData.Type.YESNO);
      hp.add(b);
      if (profileData.size() == 0)
         b.setEnabled(false);

      Button bse = hp.add(new Button("Settings..."));
      bse.setNavigation(Navigation.toDialog(ProfilerSettings.class));

      Button bsa = new Button(Image.Images.SAVE15.getImage(), "Export...", null,
                              ProfilerDownload.createDownload(doFilter ? filter : "", threadId,
                                                              threadId == -1 ? JVM.getLocal().getNodeName() : threadName));
      bsa.setToolTip("Export profiler data to a text file.");
      hp.add(bsa);
      if (profileData.size() == 0)
      {
         b.setEnabled(false);
         bsa.setEnabled(false);
      }

      if (threadId != -1 && (local == null || !local.alive))
         vp.add("This thread is no longer running.", StyledText.TextStyle.Italic);
   }

   /** Provides available thread profiler list. */
   public static class ProfilerSelect
      implements DialogProvider
   {
      /** Adds available threads. */
      public Dialog getDialog(UIRequest request, UIResponse response)
      {
         Dialog d = new Dialog("Select Profiler");
         WidgetTable wt = new WidgetTable();
         wt.setGridLines(false);
         wt.setBorder(false);
         wt.setColumnAlignment(2, Container.HAlign.CENTER);

         long threadId = Long.valueOf(request.getParameter("selThreadId", "-1"), 10);
         RadioButton.RadioButtonGroup rbg = new RadioButton.RadioButtonGroup();
         wt.setData(0, 0, new RadioButton(rbg, "-1;Node Profiler",
                                          "Node Profiler", threadId == -1));
         wt.setData(0, 1, GridProfiler.getProfilerMode() == 1 ?
                    Image.Images.RUNNING16.getImage() : Image.Images.STOPPED16.getImage());
         wt.setData(1, 0, new Separator(true), -1, Container.HAlign.FILL,
                    Container.VAlign.CENTER);

         List<ProfilerImpl.LocalProfiler> lps = ProfilerImpl.listLocalThreadProfilers(new Privilege() {});
         int row = 2;
         boolean dead = false;
         for(ProfilerImpl.LocalProfiler lp : lps)
         {
            wt.setData(row, 0, new RadioButton(rbg, String.valueOf(lp.threadId) + ';' +
                                               lp.threadName, lp.threadName + (lp.alive ? "" : '*'),
                                               threadId == lp.threadId));
            wt.setData(row, 1, lp.active ? lp.alive ? Image.Images.RUNNING16.getImage() :
                       Image.Images.PAUSED16.getImage() : Image.Images.STOPPED16.getImage());
            wt.setData(row, 2, lp.moduleName);
            row++;
            if (!lp.alive)
               dead = true;
         }

         d.add(wt);
         if (dead)
            d.add("*) Thread is no longer running", StyledText.TextStyle.Italic);
         d.addDialogConfirm("OK", Navigation.toSame(new Param("threadId", rbg),
                                                    new Param("filter", "")));
         d.setDialogCancelText("Cancel");
         return d;
      }
   }

   /**
    * Thread profiler actions.
    */
   @Session(roles={"grid-admin", "grid-poweruser"})
   public static class ProfilerAction
      implements ActionHandler
   {
      private static final String ACTION = "ACTION";
      private static final String THREAD_ID = "THREAD_ID";

      /**
       * Creates actions that enable, disable, reset or remove a thread profiler.
       * @param action one of "on", "off", "reset" or "remove" ("remove"
       * is not allowed for the node profiler).
       * @param threadId the thread id, or -1 for the node profiler.
       * @return a new action object for the specified thread and action.
       */
      public static Action createAction (String action, long threadId)
      {
         return new Action(ProfilerAction.class, new Param(ACTION, action),
                           new Param(THREAD_ID, String.valueOf(threadId)));
      }

      /**
       * Gets the requested thread ID and action, and forwards it to the profiler classes.
       * @param request the framework request object.
       * @param response the response object.
       */
      public void performAction (UIRequest request, UIResponse response)
      {
         long threadId = Long.valueOf(request.getRequiredActionParameter(THREAD_ID), 10);
         String action = request.getRequiredActionParameter(ACTION);
         if ("on".equals(action))
         {
            if (threadId == -1)
               GridProfiler.setProfilerMode(GridProfiler.PROFILER_MODE_ON);
            else
               ProfilerImpl.enableLocalThreadProfiler(new Privilege() {}, threadId, true);
            if (Settings.showDeveloperOptions() &&
                request.getSessionVariable("ProfilerSystemIncluded", "false").equals("true"))
               ProfilerImpl.setProfilingSystem(true);
         }
         else if ("off".equals(action))
         {
            if (threadId == -1)
               GridProfiler.setProfilerMode(GridProfiler.PROFILER_MODE_OFF);
            else
               ProfilerImpl.enableLocalThreadProfiler(new Privilege() {}, threadId, false);
         }
         else if ("reset".equals(action))
         {
            if (threadId == -1)
               GridProfiler.resetProfiler();
            else
               ProfilerImpl.resetLocalThreadProfiler(new Privilege() {}, threadId);
         }
         else if ("remove".equals(action) && threadId != -1)
            ProfilerImpl.removeLocalThreadProfiler(new Privilege() {}, threadId);
      }
   }

   /**
    * Exports profiler data. The data is written to the client, with local file
    * name.
    */
   public static class ProfilerDownload
      implements StreamProvider
   {
      private static final SimpleDateFormat sdf = new SimpleDateFormat("-yyyyMMdd-HHmm");

      /**
       * Get the plain text stream of the profiler data.
       * @param request form request parameters ("name", "threadId" and "filter").
       * @return the raw data to download.
       */
      public DownloadData getStreamData(UIRequest request)
      {
         long threadId = Long.valueOf(request.getParameter("threadId", "-1"), 10);
         Collection<ProfilerImpl.Entry> profileData;
         Privilege privilege = new Privilege() {};
         profileData = threadId == -1 ? ProfilerImpl.getThreadProfilerGlobalData(privilege) :
            ProfilerImpl.getThreadProfilerLocalData(privilege, threadId);

         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         PrintStream ps = null;
         try
         {
            ps = new PrintStream(baos, true, "UTF-8");
         }
         catch (UnsupportedEncodingException ignore) // NOPMD
         {
            // This will not happen.
         }

         boolean showCpu =
            request.getSessionVariable("ProfilerShowCpu", "false").equals("true") &&
                                       CPUSampler.isCpuTimeAvailable();
         boolean showCumul =
            request.getSessionVariable("ProfilerShowCumulated", "false").equals("true");
         String unit = Widgets.getUnit(request);
         double divider = Widgets.getDivider(request);

         ps.print("Entry;Count;Time" + unit + ";Time/Count;");
         if (showCumul)
            ps.print("Cumulative Time" + unit + ";Cumulative Time/Count;");
         if (showCpu)
         {
            ps.print("CPU Time" + unit + ";CPU Time/Count;");
            if (showCumul)
               ps.print("Cumulative CPU Time" + unit + ";Cumulative CPU Time/Count;");
         }
         ps.println();

         String filter = request.getParameter("filter");
         DecimalFormat f = new DecimalFormat("0.00");
         DecimalFormatSymbols symbols = f.getDecimalFormatSymbols();
         symbols.setDecimalSeparator('.');
         f.setDecimalFormatSymbols(symbols);

         for(ProfilerImpl.Entry e : profileData)
         {
            if (!e.eval(filter))
               continue;
            long count = e.count == 0 ? 1 : e.count;
            ps.print(e.getFullName());
            ps.print(";");
            ps.print(count);
            ps.print(";");
            ps.print(f.format(e.timer / divider));
            ps.print(";");
            ps.print(f.format(e.timer / (divider * count)));
            ps.print(";");
            if (showCumul)
            {
               ps.print(f.format(e.timerCumul / divider));
               ps.print(";");
               ps.print(f.format(e.timerCumul / (divider * count)));
               ps.print(";");
            }
            if (showCpu)
            {
               ps.print(f.format(e.cpuTimer / divider));
               ps.print(";");
               ps.print(f.format(e.cpuTimer / (divider * count)));
               ps.print(";");
               if (showCumul)
               {
                  ps.print(f.format(e.cpuTimerCumul / divider));
                  ps.print(";");
                  ps.print(f.format(e.cpuTimerCumul / (divider * count)));
                  ps.print(";");
               }
            }
            ps.println();
         }
         ps.flush();
         DownloadDataImpl result = new DownloadDataImpl();
         String name = request.getParameter("name");
         result.setName(FileUtils.toFileName("grid-" + (threadId == -1 ? "node" : "thread") + "-profiler-" +
                                             name + sdf.format(new Date()) + ".csv"));
         result.setTextEncoding("UTF-8");
         result.setContentType("text");

         result.setStream(new ByteArrayInputStream(baos.toByteArray()));

         return result;
      }

      /**
       * Creates a navigation to this download page.
       * @param filter the text to filter on, or empty string for no filtering.
       * @param threadId the thread id, or -1 to read the node profiler.
       * @param name the name of the node or thread.
       * @return a new navigation object.
       */
      public static Navigation createDownload (String filter, long threadId, String name)
      {
         return Download.toDownload(ProfilerDownload.class,
                                    new Param("filter", filter),
                                    new Param("threadId", String.valueOf(threadId)),
                                    new Param("name", name));
      }
   }

   private static String getUnit (UIRequest request)
   {
      String timeUnit = request.getSessionVariable("ProfilerTimeUnit", "ms");
      String unit = " (ms)";
      if (timeUnit.equals("ns"))
         unit = " (ns)";
      else if (timeUnit.equals("us"))
         unit = " (us)";
      else if (timeUnit.equals("s"))
         unit = " (s)";
      return unit;
   }

   private static double getDivider (UIRequest request)
   {
      String timeUnit = request.getSessionVariable("ProfilerTimeUnit", "ms");

      double divider = 1000000;
      if (timeUnit.equals("ns"))
         divider = 1;
      else if (timeUnit.equals("us"))
         divider = 1000;
      else if (timeUnit.equals("s"))
         divider = 1000000000;

      return divider;
   }

   /** Provides the profiler settings dialog. */
   public static class ProfilerSettings
      implements DialogProvider
   {
      /** Adds the profiler settings. */
      public Dialog getDialog(UIRequest request, UIResponse response)
      {
         Dialog d = new Dialog("Profiler Settings");
         d.setSpacing(false);
         d.setPadding(false);
         VerticalPanel vp = d.add(new VerticalPanel(true, false), Panel.LayoutData.HORIZONTAL_CENTER);
         vp.add(new Label("Profiler Settings", StyledText.Style.BOLD));
         vp.add(new Label(""));

         HorizontalPanel hp = vp.add(new HorizontalPanel(true, false));
         hp.add("Time Unit");
         ComboBox timeUnitCombo = new ComboBox();
         String timeUnit = request.getSessionVariable("ProfilerTimeUnit", "ms");
         String[] times = new String[] {"s", "ms", "us", "ns"};
         for (int i = 0; i < times.length; i++)
         {
            timeUnitCombo.addItem(times[i]);
            if (times[i].equals(timeUnit))
               timeUnitCombo.setSelectedIndex(i);
         }
         hp.add(timeUnitCombo);

         String showCpu = request.getSessionVariable("ProfilerShowCpu", "false");
         CheckBox cpu = new CheckBox("Show CPU Time", showCpu.equals("true") && CPUSampler.isCpuTimeAvailable());
         if (!CPUSampler.isCpuTimeAvailable())
         {
            cpu.setEnabled(false);
            cpu.setToolTip("The current JVM does not support CPU thread profiling.");
         }
         vp.add(cpu);

         String showCumul = request.getSessionVariable("ProfilerShowCumulated", "false");
         CheckBox cb = new CheckBox("Show Cumulative", showCumul.equals("true"));
         vp.add(cb);

         String showFilter = request.getSessionVariable("ProfilerShowFilter", "false");
         CheckBox cb2 = new CheckBox("Show Filter", showFilter.equals("true"));
         vp.add(cb2);

         boolean limit = request.getSessionVariableBool("ProfilerLimit", true);
         int limitCount = request.getSessionVariableInt("ProfilerLimitCount", 80);
         CheckBox cb3 = new CheckBox("Limit lines", limit);
         hp = new HorizontalPanel(false, false);
         hp.add("at");
         TextField tf = hp.add(TextField.createNumeric(limitCount, 1, 9999, 4));
         hp.add("chars");
         hp.setEnabledController(cb3, true, "true");
         vp.add(new HorizontalPanel(cb3, hp));

         Activity confirm = d.addDialogConfirm("OK", Navigation.toSame(),
                                               new Action(ProfilerSettingsAction.class,
                                         new Param("ShowCumulative", cb),
                                         new Param("ShowCpu", cpu),
                                         new Param("TimeUnit", timeUnitCombo),
                                         new Param("ShowFilter", cb2),
                                         new Param("Limit", cb3),
                                         new Param("LimitCount", tf)));

         if (Settings.showDeveloperOptions())
         {
            String profileSystem = request.getSessionVariable("ProfilerSystemIncluded", "false");
            CheckBox cb4 = new CheckBox("Profile System Calls", profileSystem.equals("true"));
            vp.add(cb4);
            confirm.setAction(new Action(ProfilerSettingsAction.class,
                                         new Param("IncludeSystem", cb4),
                                         new Param("ShowCumulative", cb),
                                         new Param("ShowCpu", cpu),
                                         new Param("TimeUnit", timeUnitCombo),
                                         new Param("ShowFilter", cb2),
                                         new Param("Limit", cb3),
                                         new Param("LimitCount", tf)));
         }
         tf.setNavigation(confirm);
         d.setDialogCancelText("Cancel");
         return d;
      }
   }

   /**
    * Profiler settings actions.
    */
   public static class ProfilerSettingsAction
      implements ActionHandler
   {
      /**
       * Stores settings in the session and updates whether system calls are profiled.
       * @param request the framework request object.
       * @param response the response object.
       */
      public void performAction (UIRequest request, UIResponse response)
      {
         String system = request.getActionParameter("IncludeSystem", "false");
         ProfilerImpl.setProfilingSystem(system.equals("true"));
         response.setSessionVariable("ProfilerSystemIncluded", system, true);

         response.setSessionVariable("ProfilerShowCpu", request.getActionParameter("ShowCpu"), true);
         response.setSessionVariable("ProfilerShowCumulated",
                                     request.getActionParameter("ShowCumulative"), true);
         response.setSessionVariable("ProfilerTimeUnit",
                                     request.getActionParameter("TimeUnit", "ms"), true);
         response.setSessionVariable("ProfilerShowFilter",
                                     request.getActionParameter("ShowFilter", "false"), true);
         response.setSessionVariable("ProfilerLimit",
                                     request.getActionParameter("Limit", "true"), true);
         response.setSessionVariable("ProfilerLimitCount",
                                     request.getActionParameter("LimitCount", "80"), true);
      }
   }

   /**
    * Adds a detailed information panel about a thread group.
    * @param title an optional title if multiple groups are used.
    * @param group the thread group, or null if no group is available.
    * @param collapsed if true collapsed panel widget will be used.
    * @return the panel containing the thread group information.
    */
   public static VerticalPanel getThreadGroupPanel (String title, ThreadGroup group,
                                                    boolean collapsed)
   {
      return getThreadGroupPanel(title, group, collapsed, 0);
   }

   public static VerticalPanel getThreadGroupPanel (String title, ThreadGroup group,
                                                    boolean collapsed, int level)
   {
      VerticalPanel vp = new VerticalPanel(false, false);
      if (group == null)
         vp.add("No threads.", StyledText.TextStyle.Italic);
      else
      {
         if (level == 0)
            vp.add("Each link opens a thread dump for a specific thread or a thread group and all its descendants",
                   StyledText.TextStyle.Italic);
         Link tglink =
            new Link(title, NodePages.ThreadDumpPage.createNavigation(group));
         tglink.setTextStyle(StyledText.TextStyle.Bold);
         tglink.setOpenInNewWindow(true);
         vp.add(tglink);
         GridPanel gp = new GridPanel();
         gp.setSpacing(false);
         gp.setPadding(false);
         int row = 0;

         Thread[] threads = new Thread[group.activeCount()];
         group.enumerate(threads, false);
         for (Thread t : threads)
            if (t != null)
            {
               gp.setData(row, 0, Image.Images.EMPTY16.getImage());
               HorizontalPanel p = new HorizontalPanel(false, false);
               p.add(new Label(String.valueOf(t.getId()), true));
               Link link = new Link(t.getName(), NodePages.ThreadDumpPage.createNavigation(t));
               link.setTextStyle(StyledText.TextStyle.Monospaced);
               link.setOpenInNewWindow(true);
               p.add(link);
               gp.setData(row++, 1, p);
            }

         ThreadGroup[] subGroups = new ThreadGroup[group.activeGroupCount()];
         group.enumerate(subGroups, false);
         for (ThreadGroup tg : subGroups)
            if (tg != null)
            {
               gp.setData(row, 0, Image.Images.ARROW_BENT16.getImage(), 1,
                          Container.HAlign.LEFT, Container.VAlign.TOP);
               gp.setData(row++, 1, getThreadGroupPanel(tg.getName(), tg, collapsed, level + 1));
            }
         if (row > 0)
            vp.add(gp);
      }
      return vp;
   }

   /**
    * Returns a module state image corresponding to a specified state code.
    * @param status a code representing a state, or one of the ERROR states.
    * @return the corresponding standard Grid status image.
    */
   public static Image getModuleStateImage (int status)
   {
      switch (status)
      {
      case ModuleInfo.LOADED:  return Image.Images.PAUSED16.getImage();
      case ModuleInfo.STARTING:  return Image.Images.OFFLINE16.getImage();
      case ModuleInfo.STARTED:  return Image.Images.RUNNING16.getImage();
      case ModuleInfo.STOPPING:  return Image.Images.ONLINE16.getImage();
      case ModuleInfo.STOPPED:  return Image.Images.STOPPED16.getImage();
      case ModuleInfo.FAILED_TO_START:  return Image.Images.ERROR16.getImage();
      case ModuleInfo.FAILED_TO_STOP:  return Image.Images.ERROR16.getImage();
      case ModuleInfo.FAILED_TO_LOAD:  return Image.Images.ERROR16.getImage();
      case ModuleInfo.UNLOADED:  return Image.Images.UNLOADED16.getImage();
      default: return Image.Images.EMPTY16.getImage();
      }
   }

   /**
    * Describes the filename matching that will be made.
    */
   public interface FilenameFilter
   {
      /**
       * Tests whether a file name should be included.
       * @param fileName the name of the file, not including any path.
       * @return true if the file should be included, false otherwise.
       */
      boolean accept (String fileName);
   }
}
