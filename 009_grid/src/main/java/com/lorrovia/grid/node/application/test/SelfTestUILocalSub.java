/*
 * Front page for a second node-local self test UI, an entry point beside SelfTestUILocal. It shows
 * the local node. When the current application has a global UI entry, it also shows a link to the
 * first one's self test page.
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

import java.util.List;

public class SelfTestUILocalSub extends UIEntryPoint
{
   static final String FILE_VERSION =
      "$Revision: 5519 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/test/SelfTestUILocalSub.java $";

   public SelfTestUILocalSub()
   {
      // Shows a default front page
      super(DefaultLocalPage.class, true);
   }

   /**
    * A second test local front page to test having many locals.
    */
   public static class DefaultLocalPage implements PageProvider
   {
      @Override
      public Page getPage(UIRequest request, UIResponse response)
      {
         Page p = new Page("SelfTest local sub-UI");
         p.add("Local with subname for node: " + JVM.getLocal());

         List<UI.UIEntry> myGlobals = UI.getAllGlobalUIEntriesForCurrentApplication();
         // The size check keeps get(0) from failing when no global entry is registered, and only
         // the first global entry is linked.
         if (myGlobals.size() > 0)
         {
            Link toGlobal = new Link(null, "Global", null, SelfTestUI.SelfTestPage.class, myGlobals.get(0).asLink());
            p.add(toGlobal);
         }

         return p;
      }
   }
}
