/*
 * Builds the front page of a node-local self test UI. It names the local node and lists every
 * node-local UI entry of the current application in a table. When at least one global entry
 * exists, it also links to that entry's self test page. The entries are fetched from the UI
 * registry on each request, so the table shows what is registered when the page is drawn.
 */
package com.lorrovia.grid.node.application.test;

import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.UIEntryPoint;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;

import java.util.List;

public class SelfTestUILocal extends UIEntryPoint
{
   static final String FILE_VERSION =
      "$Revision: 5519 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/test/SelfTestUILocal.java $";

   public SelfTestUILocal()
   {
      // Shows a default front page
      super(DefaultLocalPage.class, true);
   }

   /**
    * A test local front page to test having many locals.
    */
   public static class DefaultLocalPage implements PageProvider
   {
      @Override
      public Page getPage(UIRequest request, UIResponse response)
      {
         Page p = new Page("SelfTest UI Local");
         p.add("Local for node: " + JVM.getLocal());

         // Table of all node-local UIs of the current application
         WidgetTable t = new WidgetTable();
         p.add(t);
         t.setTitle("Node-Local SelfTest UI:s");
         List<UI.UIEntry> myLocals = UI.getAllLocalUIEntriesForCurrentApplication();
         int row = 0;
         t.setHeaders("Node", "Key", "KeySet");

         // Writes one row per entry with the node id, a link that navigates to the entry, and its
         // key set as text. The row index counts up from 0 with the loop.
         for (UI.UIEntry entry : myLocals)
         {
            Navigation nav = new Navigation(null, entry.asLink());
            Link link = new Link(entry.getDisplayName(), nav);
            t.setData(row, 0, entry.jvm.getJVMId());
            t.setData(row, 1, link);
            t.setData(row, 2, entry.keySet.toString());
            ++row;
         }

         List<UI.UIEntry> myGlobals = UI.getAllGlobalUIEntriesForCurrentApplication();
         // With no global entries the link is left out, which keeps get(0) from failing.
         if (myGlobals.size() > 0)
         {
            Link toGlobal = new Link(null, "Global", null, SelfTestUI.SelfTestPage.class, myGlobals.get(0).asLink());
            p.add(toGlobal);
         }

         return p;
      }
   }
}
