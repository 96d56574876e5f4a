/*
 * Builds the pages of the Configuration Manager web UI from the configuration model and the live
 * state of the grid. Each nested page class extends CMEntryPoint.CPageProvider and fills a Page in
 * addContent, reading data through the inherited getModelView() and getRuntimeUtils(). Each
 * constructor passes a title and, except the entry page, an instance of the page one level up in
 * the menus. A static createNavigation on each page gives the target that menu links elsewhere
 * point to. The static helpers at the end lay out property holders as table rows, format counts
 * and lists, and count running JVM entities.
 */
package com.lorrovia.grid.config.client.ui.pages;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.client.ui.CMEntryPoint;
import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertyHolder;
import com.lorrovia.grid.config.iface.IPropertyMap;
import com.lorrovia.grid.config.iface.IPropertyMultipleValue;
import com.lorrovia.grid.config.iface.IPropertySingleValue;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.IProxyHook;
import com.lorrovia.grid.config.iface.topology.IRegistry;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.properties.PropertyContext;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.ui.Factory;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;
import com.lorrovia.grid.ui.meta.widget.TabPanel;
import com.lorrovia.grid.ui.meta.widget.TextArea;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.util.misc.UnicodeStreamReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

/** Page providers of the Configuration Manager UI.
 *  Each class acts as a reusable page provider of a certain type.
 */
public class Pages
{
	static final String FILE_VERSION = "$Revision: 7680 $ $HeadURL: svn://scm-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/client/ui/pages/Pages.java $";

  public static final String UI_KEY = "ConfigurationManager";	// Identifies the application.
  public static final String LCM_SESSION_KEY = "UsedFromLCM";  // Session key marking use from LCM.

  /** Provides the main entry page.
   */
  public static class ConfigurationPage extends CMEntryPoint.CPageProvider
  {
    /**
     * The entry page passes null where the other pages pass the page one level above them.
     */
    public ConfigurationPage()
    {
      super("Configuration Manager", null);
    }
    
    /**
     * Returns the navigation target for this page, which other pages and menus use to link back to
     * it.
     */
    public static Navigation createNavigation()
    {
      return new Navigation(ConfigurationPage.class);
    }
    
    /**
     * Builds a single link menu; each item is a title, a one-line description and the navigation
     * target of the page it opens.
     */
    protected void addContent(Page page, UIRequest request, UIResponse response)
    {
      //
      // Add the main menu.
      //
      Factory.LinkMenuBuilder menuBuilder = new Factory.LinkMenuBuilder(StyledText.TextStyle.Huge,
                                                                        StyledText.TextStyle.Normal, 
                                                                        Image.Images.BULLET_GREEN10.getImage(),
                                                                        false);
      
      menuBuilder.addItem("Applications", "Configure, install and remove applications.", 
                          ApplicationPages.ListDeployedApps.createNavigation());

      menuBuilder.addItem("Grid Properties", "View property values", PropertyPages.GridPropertiesPage.createNavigation());

      menuBuilder.addItem("Routers", "Add, change or remove routers", RouterPages.RoutersPage.createNavigation());
      
      menuBuilder.addItem("Context Root Mappings", "Manage Context Root Mappings",
                          ContextRootPages.ContextRootsPage.createNavigation());

      menuBuilder.addItem("Bindings", "Manage bindings", BindingPages.BindingsPage.createNavigation());
      
      menuBuilder.addItem("Session Providers", "Manage session providers", SessionProvidersPages.SessionProvidersPage.createNavigation());
      
      menuBuilder.addItem("All Entities", "Manage all jvm entities (registry, routers and bindings)",
    		                  AllJVMEntitiesPage.createNavigation());
      
      menuBuilder.addItem("Advanced Configuration", "Advanced configuration options", AdvancedConfigPage.createNavigation());
      
      // The panel is only created once every item has been added to the builder.
      page.add(menuBuilder.createMenuPanel());
    }
  }
  
  /** Lists the registry, routers and bindings and their state per host.
   */
  public static class AllJVMEntitiesPage extends CMEntryPoint.CPageProvider
  {
    public AllJVMEntitiesPage()
    {
      super("All JVM Entities", new ConfigurationPage());
    }
    
    /**
     * Builds one table with three fixed columns (name, node type, application or port) and one
     * extra column per host in the model. The registry row comes first, then routers, then
     * bindings. A host cell shows a green radio when a matching running entity exists and an off
     * radio when none does. It shows a question mark when the grid is not connected. It stays
     * empty when the entity is not placed on that host.
     */
    protected void addContent(Page page, UIRequest request, UIResponse response)
    {
      // Running entities are fetched once and reused for every row, so all cells reflect the same
      // snapshot.
      final JVM[] runningEntities = getRuntimeUtils().listRunningEntities();

      final Collection<String> hostNames = getModelView().getHostNames();
      
      WidgetTable bindingsGridPanel = page.add(new WidgetTable());
      bindingsGridPanel.setSpacing(false);
      bindingsGridPanel.setPadding(false);
      bindingsGridPanel.setHeaders("Binding", "Node Type", "Application");
      bindingsGridPanel.setSortTypes(WidgetTable.SortType.STANDARD, 
                                     WidgetTable.SortType.STANDARD, 
                                     WidgetTable.SortType.STANDARD);

      int row = 0;
      // Host columns start right after the three fixed columns: with hosts [a, b], host a is
      // column 3 and host b is column 4.
      int firstHostColumn = 3;
      int c = 0;
      // The header loop and each row loop iterate the same host collection and count c the same
      // way, so column firstHostColumn+c always belongs to the same host.
      for (String hostName : hostNames)
      {
        bindingsGridPanel.setColumnAlignment(firstHostColumn+c, Container.HAlign.CENTER);
        bindingsGridPanel.setHeader(firstHostColumn+c, hostName);
        bindingsGridPanel.setSortType(firstHostColumn+c, WidgetTable.SortType.STANDARD);
        c++;
      }
      
      //
      // First-of-all add the registry
      //
      IRegistry registry = getModelView().getRegistry();
      // The registry row is only added when the model defines a registry; its third column shows
      // the port in parentheses instead of an application.
      if (registry != null)
      {
        bindingsGridPanel.setData(row, 0, "Registry"); 
        bindingsGridPanel.setData(row, 1, "Registry"); 
        bindingsGridPanel.setData(row, 2, "(" + registry.getPort() + ")");
        c = 0;
        for (String hostName : hostNames)
        {
          // The unbraced else belongs to the inner isGridConnected check, so hosts other than the
          // registry's host get no cell, while c still advances for every host.
          if (registry.getHost().equals(hostName))
            if (getRuntimeUtils().isGridConnected())
            {
              boolean regExists = false;
              // The registry counts as running when any running entity has the REGISTRY type; host
              // and name are not compared.
              for (JVM jvm : runningEntities)
              {
                if (jvm.getEntityType() == Node.Type.REGISTRY)
                {
                  regExists = true;
                  break;
                }
              }
              bindingsGridPanel.setData(row, firstHostColumn+c, regExists ? 
                  Image.Images.RADIO_GREEN16.getImage() : Image.Images.RADIO_OFF16.getImage());
            }
            else
            {
              bindingsGridPanel.setData(row, firstHostColumn + c, Image.Images.QUESTION16.getImage());
            }
          c++;
        }
        // Registry rows are highlighted red and router rows green, so the two stand out from the
        // binding rows, which get no highlight.
        bindingsGridPanel.setRowHighlight(row, WidgetTable.RowHighlight.RED_WEAK);
        row++;
      }
      
      //
      // Add all routers
      //
      List<IRouter> routers = getModelView().getRouters(true);
      // The list returned by the model is sorted in place with the router comparator before rows
      // are written.
      Collections.sort(routers, ModelUtil.getRouterComparator());
      for (IRouter r : routers)
      {
        bindingsGridPanel.setData(row, 0, r.getName()); 
        bindingsGridPanel.setData(row, 1, "Router"); //$NON-NLS-1$
        bindingsGridPanel.setData(row, 2, "(" + r.getPort() + ")");
        c = 0;
        for (String hostName : hostNames)
        {
          if (r.getHost().equals(hostName))
            if (getRuntimeUtils().isGridConnected())
            {
              boolean routerExists = false;
              for (JVM jvm : runningEntities)
              {
                // A router is matched by entity type and node name only; the host name of the
                // running entity is not checked.
                if (jvm.getEntityType() == Node.Type.ROUTER &&
                    jvm.getNodeName().equals(r.getName()) )
                {
                  routerExists = true;
                  break;
                }
              }
              bindingsGridPanel.setData(row, firstHostColumn+c, routerExists ? 
                  Image.Images.RADIO_GREEN16.getImage() : Image.Images.RADIO_OFF16.getImage());
            }
            else
            {
              bindingsGridPanel.setData(row, firstHostColumn + c, Image.Images.QUESTION16.getImage());
            }
          c++;
        }
        bindingsGridPanel.setRowHighlight(row, WidgetTable.RowHighlight.GREEN_WEAK);
        row++;
      }

      List<IBinding> bindings = getModelView().getBindings();
      // Bindings are sorted in place with the binding comparator, like the routers above.
      Collections.sort(bindings, ModelUtil.getBindingComparator());
      for (IBinding b : bindings)
      {
        // A binding with a custom node type shows "*" as its application, and its name links to
        // the custom node type wizard. Any other binding links to the application binding dialog
        // for its application.
        boolean hasCustomNodeType = ModelUtil.hasCustomNodeType(b);
        String app = hasCustomNodeType ? "*" : b.getApplication();
        bindingsGridPanel.setData(row, 0, 
                                  new Link(b.getName(), 
                                           "Configure binding '" + b.getName() + "'", 
                                           hasCustomNodeType ? 
                                           BindingPages.EditCustomNodeTypeBindingWizard.createEditBindingNavigation(b.getName()) : 
                                           BindingPages.EditApplicationNodeTypeBindingDialog.createEditDialog(app, b.getName()))); 
        bindingsGridPanel.setData(row, 1, b.getNodeType()); 
        bindingsGridPanel.setData(row, 2, app); 
        c = 0;
        for (String hostName : hostNames)
        {
          // A binding can be placed on several hosts; cells for hosts not in its host list stay
          // empty.
          if (b.getHosts().contains(hostName))
          {
            if (!getRuntimeUtils().isGridConnected())
            {
                bindingsGridPanel.setData(row, firstHostColumn + c, Image.Images.QUESTION16.getImage());
            }
            else
            {
              // The count and tooltip are per host: with 0 running instances the cell shows an off
              // radio and "0 instances", 1 gives "1 instance", 3 gives "3 instances".
              int count = getBindingRunningOnHostCount(runningEntities, b.getName(), hostName);
              
              Image image = count > 0 ? Image.Images.RADIO_GREEN16.getImage() : Image.Images.RADIO_OFF16.getImage();
              image.setToolTip(count + " instance" + (count == 1 ? "" : "s"));
              
              bindingsGridPanel.setData(row, firstHostColumn + c, image);
            }
          }
          c++;
        }
        row++;
      }
    }
    
    /**
     * Counts entities whose host name and node name both match; the entity type is not checked. A
     * null array gives 0.
     */
    private static int getBindingRunningOnHostCount(JVM[] entities, String binding, String host)
    {
      if (entities == null)
        return 0;
      
      int count = 0;
      
      for (JVM e : entities)
      {
        if (e.getHostName().equals(host) && e.getNodeName().equals(binding))
          count++;
      }
      
      return count;
    }
    
    public static Navigation createNavigation()
    {
      return Navigation.toPage(AllJVMEntitiesPage.class);
    }
  }
  
  /** Advanced configuration.
   */
  public static class AdvancedConfigPage extends CMEntryPoint.CPageProvider
  {
    public AdvancedConfigPage()
    {
      super("Advanced Configuration", new ConfigurationPage());
    }

    public static Navigation createNavigation()
    {
      return Navigation.toPage(AdvancedConfigPage.class);
    }
    
    protected void addContent(Page page, UIRequest request, UIResponse response)
    {
      // Same menu layout as the entry page, with four items that lead to the less often used
      // configuration views.
      Factory.LinkMenuBuilder menuBuilder = new Factory.LinkMenuBuilder(StyledText.TextStyle.Huge,
          StyledText.TextStyle.Normal, 
          Image.Images.BULLET_GREEN10.getImage(),
          false);

      menuBuilder.addItem("Configuration Files", "Display the topology.xml and runtime.xml files from all hosts.", ConfigFilesPage.createNavigation());
      menuBuilder.addItem("Custom Node Types", "Manage custom node types", NodeTypePages.NodeTypesPage.createNavigation());
      menuBuilder.addItem("Property Overrides", "View all property overrides grouped by context", PropertyPages.AllPropertyOverridesPage.createNavigation());
      menuBuilder.addItem("Defined Ports", "View all defined ports", PortsPages.PortsPage.createNavigation());
      
      page.add(menuBuilder.createMenuPanel());
    }
  }
  
  /** Proxy hooks.
   */
  public static class ProxyHooksPage extends CMEntryPoint.CPageProvider
  {
    public ProxyHooksPage()
    {
      super("Proxy Hooks", new AdvancedConfigPage());
    }
    
    public static Navigation createNavigation()
    {
      return Navigation.toPage(ProxyHooksPage.class);
    }
    
    /**
     * Each hook gets a bold, MEDIUM-highlighted row with its class name, followed by one or more
     * rows for its properties. addPropertiesToTable starts at column 1, so the property name lands
     * under "Property", and the flags under "System" and "Environment". Strategies go under
     * "Strategy" and values under "Value".
     */
    protected void addContent(Page page, UIRequest request, UIResponse response)
    {
      WidgetTable t = page.add(new WidgetTable("Proxy Hooks", true, true));
      final Collection<IProxyHook> proxyHooks = getModelView().getProxyHooks();
      
      // With a null or empty hook collection no headers are set, and only an italic note is placed
      // in the first cell.
      if (proxyHooks != null && proxyHooks.size() != 0)
      {
        t.setHeaders("Class Name", "Property", "System", "Environment", "Strategy", "Value");
        int row = 0;
        for (IProxyHook ph : proxyHooks)
        {
          t.setData(row, 0, ph.getClassName(), StyledText.TextStyle.Bold, -1);
          t.setRowHighlight(row, WidgetTable.RowHighlight.MEDIUM);
          row++;
          
          // A null context makes property names plain bold text instead of links, and the returned
          // row is where the next hook starts.
          row = addPropertiesToTable(t, row, 1, ph, null);
        }
      }
      else
        t.setData(0, 0, "No Proxy Hooks Defined", StyledText.TextStyle.Italic);
    }
  }

  /** Widget page used to list config files from all hosts.
   */
  @Session(roles="grid-admin")
  public static class ConfigFilesPage extends CMEntryPoint.CPageProvider
  {
    public ConfigFilesPage()
    {
      super("Config Files", new AdvancedConfigPage());
    }
    
    public static Navigation createNavigation()
    {
      return new Navigation(ConfigFilesPage.class);
    }
    
    protected void addContent(Page page, UIRequest request, UIResponse response)
    {
      page.add(createConfigFilesPanel(getModelView(), getRuntimeUtils()));
    }
    
    /**
     * Static so it can be built from any model view and runtime utilities. It shows topology.xml
     * and runtime.xml from each reachable host in nested tabs (file type, then host), and compares
     * CRC32 checksums of the files across hosts. A warning or OK line above the tabs reports the
     * result.
     */
    public static VerticalPanel createConfigFilesPanel(ModelView modelView, RuntimeUtils runtimeUtils)
    {
      VerticalPanel panel = new VerticalPanel(false, false);
      
      Collection<String> hostsNames = modelView.getHostNames();
      
      Collection<IHost> unreachable = runtimeUtils.getUnreachableGridAgents();
      Collection<IHost> bad = runtimeUtils.getBadGridAgents();
      
      for (IHost badHost : unreachable )
      {
        // Unreachable agents are removed by host name from the collection returned by
        // getHostNames, so no file read is attempted for them.
        hostsNames.remove(badHost.getName());
      }

      // When every host was removed, only the "All hosts are unreachable" warning is shown and no
      // tabs are built.
      if (hostsNames.size() > 0)
      {
        TabPanel fileTypeTabPanel = new TabPanel();
        
        TabPanel topologyTabPanel = new TabPanel();
        VerticalPanel topologyPanel = new VerticalPanel(Container.HAlign.FILL);
        topologyPanel.setPadding(false);
        topologyPanel.setSpacing(false);
        topologyPanel.add(topologyTabPanel);
        fileTypeTabPanel.addTab("topology.xml", topologyPanel);
        
        TabPanel runtimeTabPanel = new TabPanel();
        VerticalPanel runtimePanel = new VerticalPanel(Container.HAlign.FILL);
        runtimePanel.setPadding(false);
        runtimePanel.setSpacing(false);
        runtimePanel.add(runtimeTabPanel);
        fileTypeTabPanel.addTab("runtime.xml", runtimePanel);
        
        // One CRC32 object serves every file; it is reset before each read so its value covers
        // only the bytes of that one file.
        CRC32 crc32 = new CRC32();
        
        boolean topologyDiff = false;
        boolean runtimeDiff = false;
        
        Long topologyChecksum = null;
        Long runtimeChecksum = null;
        
        for (String host : hostsNames)
        {
          crc32.reset();
          topologyTabPanel.addTab(host, getTextPanel(getTopologyFile(runtimeUtils, host, crc32)));
          // Each host's checksum is compared with the previous host's; the first host has no
          // predecessor and never sets the flag. For checksums A, A, B the flag is set at the
          // third host, and once set it stays set.
          topologyDiff |= topologyChecksum != null && !topologyChecksum.equals(crc32.getValue());
          topologyChecksum = crc32.getValue();
          
          crc32.reset();
          runtimeTabPanel.addTab(host, getTextPanel(getRuntimeFile(runtimeUtils, host, crc32)));
          runtimeDiff |= runtimeChecksum != null && !runtimeChecksum.equals(crc32.getValue());
          runtimeChecksum = crc32.getValue();
        }
        
        // The message names each differing file type. If both differ it reads "Configuration files
        // (topology.xml) (runtime.xml) are not identical on all reachable hosts".
        if (topologyDiff || runtimeDiff)
        {
          String s = "Configuration files"; 
          if (topologyDiff)
            s += " (topology.xml)";
          
          if (runtimeDiff)
            s += " (runtime.xml)";
          
          s += " are not identical on all reachable hosts";
          
          panel.add(Factory.createLabelWithIcon(Image.Images.WARNING16, StyledText.TextStyle.Bold, s)); 
        }
        else
        {
          // Bad agents were not removed from the host list. When files match but some agents are
          // bad, a weaker warning replaces the OK message.
          if (bad.size() > 0)
            panel.add(Factory.createLabelWithIcon(Image.Images.WARNING16,
            "Configuration files are identical on all reachable hosts but not all resident hosts are reachable"));
          else
            panel.add(Factory.createLabelWithIcon(Image.Images.OK16,
                                                  "Configuration files are identical on all hosts"));
        }
        panel.add(fileTypeTabPanel);
      }
      else
      {
        panel.add(Factory.createLabelWithIcon(Image.Images.WARNING16, "All hosts are unreachable"));
      }
      
      return panel;
    }
    
    /**
     * Returns a disabled, monospaced, non-wrapping text area wrapped in a vertical panel, so the
     * file text is shown as read-only.
     */
    private static Panel getTextPanel(String text)
    {
      TextArea textArea = new TextArea();
      textArea.setEnabled(false);
      textArea.setWordWrap(false);
      textArea.setMonospaced(true);
      
      VerticalPanel textPanel = new VerticalPanel(false, true); 
      textPanel.add(textArea);
      textArea.setText(text);
      
      return textPanel;
    }
    
    private static String getTopologyFile(RuntimeUtils runtimeUtils, String host, Checksum cksum)
    {
      return getConfigFile("topology", runtimeUtils.getTopologyFile(host), cksum); 
    }
    
    private static String getRuntimeFile(RuntimeUtils runtimeUtils, String host, Checksum cksum)
    {
      return getConfigFile("runtime", runtimeUtils.getRuntimeFile(host), cksum);
    }
    
    /**
     * Reads the stream through a CheckedInputStream, so the checksum is updated with the raw bytes
     * as the reader consumes them. Lines are rejoined with '\n', so two files that differ only in
     * line endings show the same text but yield different checksums. On an IOException, the text
     * read so far is returned with an error note and the stack trace. A null stream gives an empty
     * string and leaves the checksum untouched.
     */
    private static String getConfigFile(String type, InputStream is, Checksum cksum)
    {
      if(is != null)
      {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        
        try
        {
          br = new BufferedReader(UnicodeStreamReader.createReader(new CheckedInputStream(is, cksum)));
        
          String s = null;
          while((s = br.readLine()) != null)
          {
            sb.append(s);
            sb.append('\n');
          }
        }
        catch(IOException e)
        {
          sb.append("\nUnable to read " + type + ".xml\n"); 
          
          StringWriter sw = new StringWriter();
          e.printStackTrace(new PrintWriter(sw));
          
          sb.append(sw.toString());
        }
        finally
        {
          // The reader is closed in all cases, which also closes the wrapped stream; a failure
          // while closing is ignored so the text already collected is still returned.
          if(br != null)
          {
            try
            {
              br.close();
            }
            catch(IOException e)
            {        
            }
          }
        }
        return sb.toString();
      }
      else
      {
        return new String(""); 
      }
    }
  }  

  //
  // Helper methods
  //
  public static int addPropertiesToTable(WidgetTable table, int startRow, int startColumn, IPropertyHolder properties, PropertyContext context)
  {
    // Writes one property per row at offsets from startColumn: +0 name, +1 system flag, +2
    // environment flag, +3 strategy, +4 value. Map and multi-value properties take one row per
    // entry or value. The return value is the next free row: from startRow 5, a multi property
    // with three values fills rows 5 to 7 and returns 8.
    int row = startRow;
    // Length limit passed to createMultiLineLabel for map entries and multi values; single values
    // are shown in a plain label without it.
    int maxValueLength = 100;
    // A null holder or one with no properties writes nothing and returns startRow unchanged.
    if (properties != null && properties.getProperties().size() != 0)
    {
      for (IProperty prop : properties.getProperties())
      {
        // With a context, the name becomes a link to the dialog that changes the context of, or
        // removes, this property override.
        if (context != null)
          table.setData(row, startColumn + 0, 
              new Link(new Label(prop.getName(), StyledText.TextStyle.Bold), 
                  "Change context or remove property override.",
                  PropertyPages.SetPropertyContextDialog.createNavigation(prop.getName(), context)));
        else
          table.setData(row, startColumn+0, prop.getName(), StyledText.TextStyle.Bold);
        
        switch (prop.getType())
        {
        case Map:
          IPropertyMap mapProp = (IPropertyMap)prop;
          IPropertyMap.MapStrategy mapStrategy = mapProp.getStrategy();
          
          table.setData(row, startColumn + 3, mapStrategy != null ? mapStrategy.toString() : "");
          Map<String, String> mapValues = mapProp.getValues();
          // An empty map still takes one row, showing "<empty>" as its value.
          if (mapValues.size() == 0)
          {
            table.setData(row, startColumn + 4, "<empty>");
            row++;
          }
          else
          {
            int firstRow = row;
            for (Map.Entry<String, String> e : mapValues.entrySet())
            {
              // Each map entry after the first goes on its own row, with an empty cell set in
              // column 0, and is shown as "key = value".
              if (row != firstRow)
                table.setData(row, 0, "", -1);
              table.setData(row, startColumn + 4, 
                  Factory.createMultiLineLabel(e.getKey() + " = " + e.getValue(), maxValueLength));
              row++;
            }
          }
          break;
          
        case Multi:
          IPropertyMultipleValue multiProp = (IPropertyMultipleValue)prop;
          IPropertyMultipleValue.OverrideStrategy overrideStrategy = multiProp.getOverrideStrategy(); 
          
          table.setData(row, startColumn + 3, overrideStrategy != null ? overrideStrategy.toString() : ""); 
          
          List<String> values = multiProp.getValues();
          // The first value shares the row with the property name; each remaining value goes on a
          // row of its own below it, with an empty cell set in column 0.
          table.setData(row, startColumn + 4, 
              values.size() > 0 ? Factory.createMultiLineLabel(values.get(0), maxValueLength) : new Label("<empty>"));
          
          row++;
          for (int i = 1; i < values.size(); i++)
          {
            table.setData(row, 0, "", -1); 
            table.setData(row, startColumn + 4, Factory.createMultiLineLabel(values.get(i), maxValueLength));
            row++;
          }
          break;
          
        case Single:
          IPropertySingleValue singleProp = (IPropertySingleValue)prop;
          
          // Single values fill the system and environment flag columns with check images and leave
          // the strategy column unset.
          final EnumSet<IPropertySingleValue.VariableType> variableType = singleProp.getVariableType();
          table.setData(row, startColumn + 1, 
                        (variableType.contains(IPropertySingleValue.VariableType.system) ? 
                            Image.Images.CHECK_TRUE16 : Image.Images.CHECK_FALSE16).getImage(), 
                        1, Container.HAlign.CENTER, Container.VAlign.CENTER);
          table.setData(row, startColumn + 2, 
                        (variableType.contains(IPropertySingleValue.VariableType.environment) ? 
                            Image.Images.CHECK_TRUE16 : Image.Images.CHECK_FALSE16).getImage(),
                        1, Container.HAlign.CENTER, Container.VAlign.CENTER);
          
          String value = singleProp.getValue();
          // A null value is shown as "<empty>", the same text used for empty maps and value lists.
          table.setData(row, startColumn + 4, value != null ? new Label(value) : new Label("<empty>"));
          row++;
          break;
          
        default:
        }
      }
    }
    return row;
  }

  /**
   * A count of 0 means no limit: 0 gives "<unlimited>", 5 gives "5".
   */
  public static String count2String(int count)
  {
    if (count == 0)
      return "<unlimited>";

    return String.valueOf(count);
  }

  /**
   * Joins the array with ", ", so {"a", "b"} gives "a, b"; a null or empty array gives
   * textWhenEmpty.
   */
  public static String toString(String[] s, String textWhenEmpty)
  {
    if (s == null || s.length == 0)
      return textWhenEmpty;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length; i++)
    {
      if (i > 0)
        sb.append(", ");
      sb.append(s[i]);
    }
    return sb.toString();
  }
  
  /**
   * Both bounds are inclusive: with min 0 and max 10, the value 10 is shown in the Normal style
   * and 11 in the Error style.
   */
  public static Label getLabelWithErrorStyleIfOutOfBounce(long value, long min, long max)
  {
    return new Label(String.valueOf(value), (value >= min && value <= max) ? StyledText.TextStyle.Normal : StyledText.TextStyle.Error);
  }
  
  /**
   * Static lookups over arrays of running entities; a null array is treated as having no entities.
   */
  public static class JVMHelper
  {
    /**
     * Counts by node name only, across all hosts and entity types.
     */
    public static int getBindingCount(JVM[] entities, String bindingName)
    {
      int count = 0;
      if (entities != null)
      {
        for (JVM jvm : entities)
        {
          if (jvm.getNodeName().equals(bindingName))
            count++;
        }
      }

      return count;
    }

    /**
     * True as soon as one entity has the ROUTER type and the given node name, on any host.
     */
    public static boolean containsRouter(JVM[] entities, String routerName)
    {
      if (entities != null)
      {
        for (JVM jvm : entities)
        {
          if (jvm.getEntityType() == Node.Type.ROUTER && jvm.getNodeName().equals(routerName))
            return true;
        }
      }
      return false;
    }
  }
}
