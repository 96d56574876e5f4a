/*
 * Builds a configuration UI page that lists the defined ports in a table. PortsPage.addContent
 * takes the defined ports from the model view and hands them to createDefinedPortsPanel. That
 * method sorts the list, then writes one seven-column row per port. It bolds the port number and
 * tints the row according to the port's JVM type. createNavigation supplies a navigation target
 * that opens this page.
 */
package com.lorrovia.grid.config.client.ui.pages;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.ModelView.PortInformation;
import com.lorrovia.grid.config.client.ModelView.PortInformation.JVMType;
import com.lorrovia.grid.config.client.ui.CMEntryPoint;
import com.lorrovia.grid.config.client.ui.pages.Pages.AdvancedConfigPage;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.WidgetTable.RowHighlight;
import com.lorrovia.grid.ui.meta.widget.WidgetTable.SortType;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.TextStyle;

import java.util.Collections;
import java.util.List;

/**
 * Pages for listing defined ports.
 */
public class PortsPages
{
   public static final String FILE_VERSION = "$Revision: 7417 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/client/ui/pages/PortsPages.java $";

   /**
    * A page for listing defined ports
    */
   public static class PortsPage extends CMEntryPoint.CPageProvider
   {
      public PortsPage()
      {
         super("Defined Ports", new AdvancedConfigPage());
      }

      public static Navigation createNavigation()
      {
         // Points at the page class itself, so other pages can link here without building a
         // PortsPage instance.
         return Navigation.toPage(PortsPage.class);
      }

      @Override
      protected void addContent(Page page, UIRequest request, UIResponse response)
      {
         // The table is built fresh from the model view's current port list on each request.
         page.add(createDefinedPortsPanel(getModelView().getDefinedPorts()));
      }

      public static WidgetTable createDefinedPortsPanel(List<PortInformation> definedPorts)
      {
         // Sorts the caller's list in place, so the list must be mutable and the caller sees the
         // new order afterwards.
         Collections.sort(definedPorts, PortInformation.comparatorHostTypeAddrPort);
         WidgetTable portsTable = new WidgetTable("Ports");

         portsTable.setHeaders("Host", "Entity", "Router Name", "Address", "Port", "Port Type", "Info");
         // One sort type per header, in the same order. The Port column sorts as an integer, so
         // port 9 comes before 10 rather than after it, as it would as text.
         portsTable.setSortTypes(SortType.STANDARD,
                                 SortType.STANDARD,
                                 SortType.STANDARD,
                                 SortType.STANDARD,
                                 SortType.INTEGER,
                                 SortType.STANDARD,
                                 SortType.STANDARD);

         // Rows start at 0 and advance once per port, so row n shows the nth port after sorting.
         int row = 0;
         for (ModelView.PortInformation pi : definedPorts)
         {
            // The post-increment keeps columns 0 through 6 aligned with the header order, so
            // adding or moving a setData call shifts every later column.
            int col = 0;
            portsTable.setData(row, col++, pi.hostName);
            portsTable.setData(row, col++, pi.jvmType.toString());
            // Only Router entries fill the Router Name column; every other type gets an empty
            // cell.
            portsTable.setData(row, col++, (pi.jvmType == JVMType.Router) ? pi.jvmName : "");
            portsTable.setData(row, col++, pi.address);
            portsTable.setData(row,
                               col++,
                               String.valueOf(pi.port),
                               (pi.jvmType == JVMType.AdminRouter || pi.jvmType == JVMType.Router) ?
                                  TextStyle.Bold :
                                  TextStyle.Normal);
            portsTable.setData(row, col++, pi.portType.toString());
            portsTable.setData(row, col++, pi.info);

            // The switch has no default case, so any JVM type besides these four keeps the table's
            // standard row highlight.
            switch (pi.jvmType)
            {
            case GridAgent:
               portsTable.setRowHighlight(row, RowHighlight.GRAY_MEDIUM);
               break;
            case AdminRouter:
               portsTable.setRowHighlight(row, RowHighlight.GREEN_MEDIUM);
               break;
            case Registry:
               portsTable.setRowHighlight(row, RowHighlight.RED_WEAK);
               break;
            case Router:
               portsTable.setRowHighlight(row, RowHighlight.GREEN_WEAK);
               break;
            }

            ++row;
         }
         return portsTable;
      }
   }

}
