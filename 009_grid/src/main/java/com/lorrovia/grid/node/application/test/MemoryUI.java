/*
 * Lets an operator grow and shrink heap use on the node from a UI page. The page provider shows
 * the current total and offers three buttons. Their actions run WasteMemoryMB, FreeWasteMemory or
 * GarbageCollect and then navigate back to the same page, so the total is redrawn after each
 * action. All handlers share the static wasteMemory list: allocating adds a block, freeing clears
 * the list, and only a later collection returns the space.
 */
package com.lorrovia.grid.node.application.test;

import com.lorrovia.grid.ui.framework.ActionHandler;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.UIEntryPoint;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.ArrayList;

/**
 * A UI for allocating and freeing memory on the node.
 */
public class MemoryUI extends UIEntryPoint
{
   static final String FILE_VERSION =
      "$Revision: 5519 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/test/MemoryUI.java $";

   /**
    * Holds every allocated block, and keeping the references here is what keeps the memory
    * reachable. It is static and public, so all instances and page requests share it.
    */
   public static ArrayList<byte[]> wasteMemory = new ArrayList<byte[]>();

   /**
    * The class logger instance.
    */
   private static GridLogger log = GridLogger.getLogger(MemoryUI.class);

   public MemoryUI()
   {
      // default front page
      super(DefaultLocalPage.class, true);
   }

   private static int getTotalWaste()
   {
      int totalMem = 0;
      for (byte[] b : wasteMemory)
      {
         // Sums whole megabytes per block using integer division. Blocks made by WasteMemoryMB are
         // exact multiples of 1 MB, so three 10 MB blocks give 30, while a zero-length block adds
         // 0.
         totalMem += b.length / (1024 * 1024);
      }
      return totalMem;
   }

   public static class DefaultLocalPage implements PageProvider
   {
      @Override
      public Page getPage(UIRequest request, UIResponse response)
      {
         Page p = new Page("Memory");

         int totalMem = getTotalWaste();

         // Drawn in the warning style whenever any megabytes are held.
         p.add("Currently wasted memory (MB) = " + totalMem,
               totalMem > 0 ? StyledText.TextStyle.Warning : StyledText.TextStyle.Normal);

         p.add("Memory to waste (MB)");
         TextField memToWasteEntry = p.add(TextField.createPositiveInteger("", 20));

         HorizontalPanel panel = p.add(new HorizontalPanel());
         // The Param name must equal WasteMemoryMB.PARAM_MEM_TO_WASTE_MB so that the handler can
         // read the field's value.
         Button wasteButton = new Button("Waste Memory", Navigation.toSame(),
                                         new Action(WasteMemoryMB.class, new Param("memMB", memToWasteEntry)));
         // The yes/no box asks for confirmation before the allocation action runs.
         wasteButton.setMessageBox(MessageBoxData.Icon.Warning, "Warning",
                                   "This may cause the Node to terminate! Are you absolutely sure?",
                                   MessageBoxData.Type.YESNO);
         panel.add(wasteButton);

         panel.add(new Button("Free Waste", Navigation.toSame(), new Action(FreeWasteMemory.class)));
         panel.add(new Button("Garbage Collect", Navigation.toSame(), new Action(GarbageCollect.class)));

         return p;
      }
   }

   public static class FreeWasteMemory implements ActionHandler
   {
      @Override
      public void performAction(UIRequest request, UIResponse response)
      {
         // Only drops the references; the heap shrinks when a collection actually runs, for
         // example after Garbage Collect.
         wasteMemory.clear();
      }
   }

   public static class GarbageCollect implements ActionHandler
   {
      @Override
      public void performAction(UIRequest request, UIResponse response)
      {
         System.gc();
      }
   }

   public static class WasteMemoryMB implements ActionHandler
   {
      public static final String PARAM_MEM_TO_WASTE_MB = "memMB";

      @Override
      public void performAction(UIRequest request, UIResponse response)
      {
         try
         {
            // Falls back to 0 when the parameter is absent, which adds an empty block. Any
            // Exception from reading or allocating is swallowed, so nothing is added and the page
            // just redraws.
            int memMB = request.getActionParameterInt(PARAM_MEM_TO_WASTE_MB, 0);
            log.note("Attempting to allocate " + memMB + " MB of memory");
            // The block size is memMB times 1048576, so 5 gives a 5242880-byte array.
            wasteMemory.add(new byte[memMB * 1024 * 1024]);
            log.note("Total amount of allocated memory is " + getTotalWaste() + " MB");
         }
         catch (Exception ignore)
         {}
      }
   }
}
