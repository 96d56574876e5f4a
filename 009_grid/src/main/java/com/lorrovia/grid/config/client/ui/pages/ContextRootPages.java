/*
 * Builds the admin screens for context root mappings, each of which ties a name to an application,
 * a module and a web-app or web-services type. ContextRootsPage lists the mappings in a table.
 * Each name links to ContextRootDialog filled in for editing, and each remove button fires
 * DeleteContextRootAction after a yes/no prompt. The dialog reloads itself whenever the
 * application or module combo changes, which narrows the later choices, and its confirm button
 * posts ContextRootAction. That action checks the input against the current mappings and then
 * performs ContextRootRemove and ContextRootAdd operations, so an update is a remove followed by
 * an add.
 */
package com.lorrovia.grid.config.client.ui.pages;

import com.lorrovia.grid.config.client.ui.CMEntryPoint;
import com.lorrovia.grid.config.client.ui.action.ContextRootAdd;
import com.lorrovia.grid.config.client.ui.action.ContextRootRemove;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.ui.framework.UIInputValidationException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.InputParam;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.util.Collections;
import java.util.List;

public class ContextRootPages
{
  
  public static class ContextRootsPage extends CMEntryPoint.CPageProvider
  {
    public ContextRootsPage()
    {
      super("Context Roots",new Pages.ConfigurationPage());
    }
    
    public static Navigation createNavigation()
    {
      return new Navigation(ContextRootsPage.class);
    }

    @Override
    protected void addContent(Page page,UIRequest request,UIResponse response)
    {
      HorizontalPanel buttons = page.add(new HorizontalPanel(true,false));
      // The add button opens the dialog with no parameters, so the dialog starts in add mode with
      // the first application preselected.
      buttons.add(Button.createAddButton("Add Context Root Mapping...",ContextRootDialog.createAddNavigation()));
      
      List<IContextRoot> listContextRoots = getModelView().getContextRoots();
      // Rows are filled by a running counter, so the sorted list order becomes the table's row
      // order.
      Collections.sort(listContextRoots,ModelUtil.getContextRootComparator());
      
      WidgetTable ctxRootTable = page.add(new WidgetTable("Context Root Mappings"));
      ctxRootTable.setHeaders("Name","Application","Module","Type","");
      int row = 0;
      for (IContextRoot ctxRoot : listContextRoots)
      {
        // The name cell opens the dialog in edit mode; createEditNavigation supplies the original
        // name that marks edit mode.
        ctxRootTable.setData(row,0,new Link(ctxRoot.getName(),ContextRootDialog.createEditNavigation(ctxRoot)));
        ctxRootTable.setData(row,1,ctxRoot.getApplication());
        ctxRootTable.setData(row,2,ctxRoot.getModule());
        ctxRootTable.setData(row,3,ctxRoot.getType().displayName());
        // The button posts DeleteContextRootAction with this root's name and then navigates back
        // to this page, which rebuilds the table from the model.
        Button removeButton = ctxRootTable.setData(row, 4,
            Button.createRemoveButton("Remove Context Root '" + ctxRoot.getName() + "'", Navigation.toSame(),
                DeleteContextRootAction.createAction(ctxRoot.getName())), 1, Container.HAlign.FILL,
            Container.VAlign.FILL);
        // Attaches a yes/no confirmation naming the mapping to the remove button.
        removeButton.setMessageBox(MessageBoxData.Icon.Question, "Confirm removal",
            "Are you sure you want to remove the Context Root mapping " + ctxRoot.getName(),
            MessageBoxData.Type.YESNO);
        ++row;
      }
      ctxRootTable.alternateRowHighlightOnValueChange(0, true, WidgetTable.RowHighlight.NONE,
          WidgetTable.RowHighlight.GRAY_WEAK);
    }
  }
  
  @Session(roles = {"grid-admin"})
  public static class DeleteContextRootAction extends CMEntryPoint.CActionHandler
  {
    public static Action createAction(String contextRootName)
    {
      return new Action(DeleteContextRootAction.class,new Param("contextRoot",contextRootName));
    }
    
    @Override
    protected void doPerformAction(UIRequest request,UIResponse response)
    {
      // Reads the same "contextRoot" key that createAction writes.
      getModelManager().perform(new ContextRootRemove(request.getRequiredActionParameter("contextRoot")));
    }
  }
  
  
  @Session(roles = {"grid-admin"})
  public static class ContextRootDialog extends CMEntryPoint.CDialogProvider
  {
    public ContextRootDialog()
    {
      super("Add Context Root Mapping");
    }

    public static Navigation createAddNavigation()
    {
      return Navigation.toDialog(ContextRootDialog.class);
    }
    
    public static Navigation createEditNavigation(IContextRoot root)
    {
      // "contextRoot" fills the name field, while "orgRoot" keeps the original name, switches the
      // dialog to edit mode and lets the action detect a rename. "webApp" is "true" or "false",
      // which matches the item values of the type combo.
      return Navigation.toDialog(ContextRootDialog.class,
          new Param("contextRoot",root.getName()), 
          new Param("app",root.getApplication()),
          new Param("module",root.getModule()),
          new Param("orgRoot",root.getName()),
          new Param("webApp",String.valueOf(root.getType() == IContextRoot.ContextRootType.webApp)));
    }
    
    @Override
    protected void addContent(Dialog dialog,UIRequest request,UIResponse response)
    {
      // A missing parameter becomes "", so the name field starts empty in add mode.
      String ctxRoot = request.getParameter("contextRoot");
      if (ctxRoot != null) ctxRoot = ctxRoot.trim();
      else ctxRoot = "";
      
      GridPanel gp = dialog.add(new GridPanel());
      // The field rejects an empty name with the given message.
      TextField rootName = TextField.createNonEmpty(ctxRoot,20,"Context root name can not be empty");
      int row = 0;
      gp.setDataRow(row++,new Widget[] { new Label("Context Root Name"),rootName });
      
      String app = request.getParameter("app");
      String module = request.getParameter("module");
      boolean foundApp = false;
      
      ComboBox apps = new ComboBox();
      // Picking an application reloads the dialog with that application and clears module and
      // webApp, so choices made for the previous application are not carried over.
      apps.setNavigation(new Link("foo",Navigation.toSame(new Param("app",apps),
          new Param("module",(String)null),new Param("webApp",(String)null))));
      apps.setActionOnSelect(true);
      List<String> appNames = getModelView().getAllApplicationNames();
      for (String appName : appNames)
      {
        apps.addItem(appName);
        if (appName.equals(app)) 
        {
          foundApp = true;
          apps.setSelectedItem(appName);
        }
      }
      // If the requested application is not listed, for example when no app parameter was sent,
      // the first name is used. For names [billing, shop] and app null, app becomes "billing" and
      // index 0 is selected. Reassigning app lets the module list below be filled from it.
      if (!foundApp && appNames.size() > 0) 
      {
        app = appNames.get(0);
        apps.setSelectedIndex(0);
      }
      
      ComboBox modules = new ComboBox();
      // Picking a module keeps the application, takes the new module and clears webApp, so the
      // type is chosen again for that module.
      modules.setNavigation(new Link("foo2",Navigation.toSame(new Param("app",apps),new Param("module",modules),
          new Param("webApp",(String)null))));
      modules.setActionOnSelect(true);
      IApplication applicationModel = null;
      if (app != null) 
      {
        applicationModel = getModelView().getApplicationModel(app);
      }
      IModuleDefinition mDef = null; 
      if (applicationModel != null)
      {
        for (IModuleDefinition moduleDef : applicationModel.getModuleDefinitions())
        {
          modules.addItem(moduleDef.getTypeName());
          if (moduleDef.getTypeName().equals(module)) 
          {
            mDef = moduleDef;
            modules.setSelectedItem(module);
          }
        }
      }
      // If no module matched the request, the types are taken from the first module definition;
      // the modules combo gets no explicit selection here.
      if (mDef ==  null && applicationModel != null && applicationModel.getModuleDefinitions().size() > 0)
      {
        mDef = applicationModel.getModuleDefinitions().iterator().next();
      }
      
      ComboBox types = new ComboBox();
      if (mDef != null)
      {
        // Item values "true" and "false" are what ContextRootAction compares with "true". A module
        // with both entries offers two types, and a module with neither offers none.
        if (mDef.getWebApp() != null) types.addItem("true","Web App " + mDef.getWebApp().getName());
        if (mDef.hasWebServices()) types.addItem("false","Web Services");
        if (request.getParameter("webApp") != null)
        {
          types.setSelectedItem(request.getParameter("webApp"));
        }
      }
      
      // Any empty step (no application model, no modules or no types) makes the selection invalid;
      // the confirm button is disabled further down.
      boolean invalidSelection = applicationModel == null || 
          modules.getItems().size() == 0 || types.getItems().size() == 0;
      if (invalidSelection) 
      {
        // If dialog is invoked from menu or without valid application, there will be no modules and/or types.
        if (modules.getItems().size() == 0)
        {
          // A placeholder stands in for the empty list, and the type combo is disabled as well
          // because it has nothing to offer.
          modules.addItem("<No valid application>");
          modules.setEnabled(false);
          types.setEnabled(false);
        }
        else if (types.getItems().size() == 0) 
        {
          types.addItem("<Module has no web entry>");
          types.setEnabled(false);
        }
        // The name cannot be edited while there is nothing valid to map it to.
        rootName.setEnabled(false);
      }
      gp.setDataRow(row++,new Widget[] { new Label("Application"),apps });
      gp.setDataRow(row++,new Widget[] { new Label("Module"),modules });
      gp.setDataRow(row++, new Widget[] { new Label("Type"), types });
      
      Activity confirm = null;
      // Only createEditNavigation sets orgRoot, so its absence means add mode.
      if (request.getParameter("orgRoot") == null) 
      {
        confirm = dialog.addDialogConfirm("Create",Navigation.toSame(),ContextRootAction.createAdd(rootName,apps,modules,types));
      }
      else  // edit mode
      { 
        // In edit mode only the name can be changed; application, module and type keep the values
        // loaded from the parameters.
        apps.setEnabled(false);
        modules.setEnabled(false);
        types.setEnabled(false);
        confirm = dialog.addDialogConfirm("Update",Navigation.toSame(),
            ContextRootAction.createUpdate(rootName,apps,modules,request.getParameter("orgRoot"),types));
      }
      // confirm is never null here because both branches assign it.
      if (invalidSelection) confirm.setEnabled(false);
    }
  }

  
  
  @Session(roles = {"grid-admin"})
  public static class ContextRootAction extends CMEntryPoint.CActionHandler
  {
    // Sends no orgRoot, which doPerformAction reads as an add.
    public static Action createAdd(InputParam rootName,InputParam app,InputParam module,InputParam webApp)
    {
      return new Action(ContextRootAction.class,
          new Param("ctxRoot",rootName),
          new Param("app",app),
          new Param("module",module),
          new Param("webApp",webApp));
    }
    
    public static Action createUpdate(InputParam rootName,InputParam app,InputParam module,String orgName,InputParam webApp)
    {
      return new Action(ContextRootAction.class,
          new Param("ctxRoot",rootName),
          new Param("app",app),
          new Param("module",module),
          new Param("orgRoot",orgName),
          new Param("webApp",webApp));
    }
    
    @Override protected void doPerformAction(UIRequest request,UIResponse response)
    {
      // This is null for an add and holds the name being edited for an update.
      String orgName = request.getActionParameter("orgRoot");
      // Trimming makes " shop " and "shop" the same name, both for the existence check and for the
      // stored mapping.
      String ctxRoot = request.getRequiredActionParameter("ctxRoot").trim();
      String app = request.getRequiredActionParameter("app");
      String module = request.getRequiredActionParameter("module");
      // Any value other than "true" selects the web service type.
      boolean webApp = "true".equals(request.getRequiredActionParameter("webApp"));
      IContextRoot.ContextRootType type = webApp ? IContextRoot.ContextRootType.webApp
          : IContextRoot.ContextRootType.webService;
      
      // Existence is looked up in the runtime model by the trimmed new name.
      boolean newNameExists = ModelUtil.getContextRoot(getModelView().getRuntimeModel(),ctxRoot) != null;
      for (IContextRoot root : getModelView().getContextRoots())
      {
        // Skipping the root named orgName stops an edited mapping from clashing with itself. In
        // add mode orgName is null, so every root is checked. Example: if "shop" maps billing/core
        // as a web app, adding "shop2" for billing/core as a web app throws.
        if (!root.getName().equals(orgName)) 
        {
          if (root.getApplication().equals(app) && root.getModule().equals(module) && (root.isWebApp() == webApp))
          {
            throw new UIInputValidationException(new String[] {"app","module"},"Bad input","The Context Root " + 
                root.getName() + " is already mapped to application/module: " + app + "/" + module);
          }
        }
      }
          
      // The comparison ignores case, so "system" and "System" are rejected too. This check runs
      // after the mapping check, so a duplicate mapping is reported first.
      if (ctxRoot.equalsIgnoreCase("SYSTEM")) 
      {
        throw new UIInputValidationException("ctxRoot","Bad input","Context Root name " + ctxRoot + " is reserved");
      }
      if (orgName == null) 
      {
        // Add
        if (newNameExists) throw new UIInputValidationException("ctxRoot","Bad input","A Context Root named " + 
            ctxRoot + " already exist");
        else getModelManager().perform(new ContextRootAdd(ctxRoot,app,module,type));
      }
      else 
      {
        // A changed name is a rename, and the new name must be free; an unchanged name is an
        // update, and that name must already exist.
        if (!ctxRoot.equals(orgName))
        {
          // Rename
          if (newNameExists) throw new UIInputValidationException("ctxRoot","Bad input","A Context Root named " + 
              ctxRoot + " already exist");
          else 
          {
            // The old mapping is removed before the new one is added, and only after the new name
            // has been found free.
            getModelManager().perform(new ContextRootRemove(orgName));  
            getModelManager().perform(new ContextRootAdd(ctxRoot,app,module,type));
          }
        }
        else
        {
          // New name is same as original name - update
          if (!newNameExists) throw new UIInputValidationException("ctxRoot","Bad input","The Context Root named " + 
              ctxRoot + " can not be updated - it does not exist");
          else
          {
            // The update replaces the mapping under the same name by removing it and adding it
            // again with the new application, module and type.
            getModelManager().perform(new ContextRootRemove(ctxRoot));
            getModelManager().perform(new ContextRootAdd(ctxRoot,app,module,type));
          }
        }
      }
    }
  }
}
