/*
 * Builds the configuration console's application screens: a list of deployed applications, a
 * detail page per application, its property page, and the dialogs and action handlers that deploy,
 * remove and rewire applications. Pages and dialogs only render widgets and attach Navigation or
 * Action objects whose Params carry the values. The matching CActionHandler classes read those
 * same parameter names back, validate them and hand a model action to getModelManager().perform.
 * Names such as PARAM_APPNAME, the host_ prefix, "name", "module", "webApp", router and port must
 * therefore stay identical on both sides. The pages form a chain: ShowAppProps sits under
 * ShowDeployedApp, which sits under ListDeployedApps.
 */
package com.lorrovia.grid.config.client.ui.pages;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.agent.GridAgentModelProxy.DeployedApp;
import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.ModelView.PortInformation;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.client.RuntimeUtils.DeployCheck;
import com.lorrovia.grid.config.client.ui.CMEntryPoint.CActionHandler;
import com.lorrovia.grid.config.client.ui.CMEntryPoint.CDialogProvider;
import com.lorrovia.grid.config.client.ui.CMEntryPoint.CPageProvider;
import com.lorrovia.grid.config.client.ui.action.ApplicationAdd;
import com.lorrovia.grid.config.client.ui.action.ApplicationAdd.StreamProvider;
import com.lorrovia.grid.config.client.ui.action.ApplicationOffline;
import com.lorrovia.grid.config.client.ui.action.ApplicationRemove;
import com.lorrovia.grid.config.client.ui.action.ConnectionDispatcherAdd;
import com.lorrovia.grid.config.client.ui.action.ConnectionDispatchersRemove;
import com.lorrovia.grid.config.client.ui.action.ContextRootAdd;
import com.lorrovia.grid.config.client.ui.action.ContextRootRemove;
import com.lorrovia.grid.config.client.ui.action.NodesStop;
import com.lorrovia.grid.config.client.ui.pages.Pages.ConfigurationPage;
import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionGroup;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionObject;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitions;
import com.lorrovia.grid.config.iface.application.IWebApp;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;
import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.iface.runtime.IContextRoot.ContextRootType;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.node.properties.GridPropertiesRaw;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.ui.framework.DialogProvider;
import com.lorrovia.grid.ui.framework.UIInputValidationException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.framework.UIEntryLink;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.CheckBox;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.FileUpload;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData.Icon;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Container.HAlign;
import com.lorrovia.grid.ui.meta.widget.iface.Container.VAlign;
import com.lorrovia.grid.ui.meta.widget.iface.InputGroup;
import com.lorrovia.grid.ui.meta.widget.iface.InputParam;
import com.lorrovia.grid.ui.meta.widget.iface.LiteralParam;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.Category;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.Style;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.TextStyle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ApplicationPages {
    
    static final String FILE_VERSION = "$Revision: 7521 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/client/ui/pages/ApplicationPages.java $"; //$NON-NLS-1$

    /**
     * Top-level page that lists every configured application name RuntimeUtils reports, one table
     * row per name, with a link to its detail page and a remove button per row.
     */
    public static class ListDeployedApps extends CPageProvider {
        
        public static Navigation createNavigation() {
            return Navigation.toPage(ListDeployedApps.class);
        }

        public ListDeployedApps() {
            super("Applications", new ConfigurationPage());
        }
        
        /**
         * Rows come from the keys of confName_hostName_App, so an application deployed on several
         * hosts still yields one row. DeployCheck merges the per-host copies into the version,
         * type and hosts text shown.
         */
        @Override
        protected void addContent(Page page, UIRequest request, UIResponse response) {

            // Add deploy button
            if ((request.getSessionVariable("UsedFromLCM", null)) == null) {
                // Shown only when the session has no "UsedFromLCM" variable. The same test below
                // hides the remove buttons, so in that mode the page offers links only.
                page.add(Button.createAddButton("Deploy Application...", "Deploy an application delivered in the gar-file format", Navigation.toDialog(DeployApp.class)));
            }

            
            // list deployed apps
            RuntimeUtils.DeployedApplications apps = getRuntimeUtils().listDeployedApplications(true);
            WidgetTable table = page.add(new WidgetTable("Deployed Applications"));
            table.setHeaders("Name","Version","Type","Hosts","");
            // Advances once per configured name, however many cells that row filled.
            int row = 0;
            
            for(String confName : apps.confName_hostName_App.keySet()) {
                
                RuntimeUtils.DeployCheck dc = apps.check(confName);

                table.setData(row, 0, new Link(confName, "Configure application '" + confName + "'", ShowDeployedApp.createNavigation(confName)));
                // Version and type cells stay empty when DeployCheck has no type name. When the
                // hosts disagree, the cell is drawn in error style.
                if (dc.typeName != null) {
                    table.setData(row, 1, dc.version, (dc.versionMismatch ? TextStyle.Error : TextStyle.Normal));
                    table.setData(row, 2, dc.typeName, (dc.typeNameMismatch ? TextStyle.Error : TextStyle.Normal));
                }
                // The hosts cell turns to error style when any host's copy is corrupt.
                table.setData(row, 3, dc.hosts, (dc.anyCorrupt ? TextStyle.Error : TextStyle.Normal));
                if ((request.getSessionVariable("UsedFromLCM", null)) == null) {
                    // Opens RemoveApplicationDialog with the name under PARAM_APPNAME, and only
                    // after the YES/NO box is answered.
                    Button removeButton =  table.setData(row, 4, Button.createRemoveButton(
                            "Remove Application '" + confName +"' from one or more hosts.",
                            Navigation.toDialog(RemoveApplicationDialog.class, new Param(PARAM_APPNAME,confName))
                            ), 1, HAlign.FILL, VAlign.FILL);
                    removeButton.setMessageBox(Icon.Warning, "Remove Application '" + confName + "'",
                    "Are your sure you want to remove '"+ confName +"'?", MessageBoxData.Type.YESNO);
                    Map<String, GridAgentModelProxy.DeployedApp> map = apps.confName_hostName_App.get(confName);

                    // A single linked copy on any host disables removal for the whole application,
                    // so the loop stops at the first one found.
                    for(GridAgentModelProxy.DeployedApp da : map.values()) {
                        if (da.linked) {
                            removeButton.setEnabled(false);
                            removeButton.setToolTip("This application has linked instances and can not be removed using this tool");
                            break;
                        }
                    }
                }
                    
                row++;
            }
        }
    }
    
    /**
     * Request parameter key for the application. RemoveApplicationDialog also reads the literal
     * "Application", which matches only while this value stays the same.
     */
    public static final String PARAM_APPNAME = "Application";
    /**
     * DeployApp names each host checkbox with this prefix plus the host name, and DeployGARAction
     * rebuilds the same names from the model view's host list. For example, host "alpha" becomes
     * parameter "host_alpha".
     */
    private static final String PARAM_HOST_PREFIX = "host_";
    private static final String PARAM_GAR_FILE = "gar";

    /**
     * Dialog that collects a name, an uploaded GAR file and target hosts, submits them to
     * DeployGARAction, and returns to ListDeployedApps on confirm.
     */
    @Session(roles = {"grid-admin"})
    public static class DeployApp extends CDialogProvider {

        public DeployApp() {
            super("Deploy Application");
        }
        
        @Override
        protected void addContent(Dialog page, UIRequest request, UIResponse response) {
            
            GridPanel gp = page.add(new GridPanel());
            List<Param> params = new ArrayList<Param>();
            
            // enter name
            TextField name = new TextField(20);
            name.setToolTip("Name to give the installed application.");

            // Client-side check that rejects any of the characters \ < > : " / | ? * in the name.
            // DeployGARAction checks again on the server through FileUtils.isValidFileName.
            name.setRegularExpressionValidation("[^\\\\<>:\"/|?*]+", "Not a valid name");
            
            params.add(new Param(PARAM_APPNAME, name));
            gp.setData(0,0,"Name:");
            gp.setData(0,1,name);
            
            // enter gar file
            gp.setData(1,0,"GAR File:");
            FileUpload gar = new FileUpload();
            gar.setToolTip("Path to the gar-file that should be installed.");
            params.add(new Param(PARAM_GAR_FILE, gar));
            gp.setData(1,1,gar);
            
            // hosts
            gp.setData(2,0,"Hosts:");
            int row = 2;
            boolean transients = false;
            
            // One checkbox per host known to the model view, checked by default. Transient hosts
            // get a "*" suffix and cause the footnote added after the loop.
            for(String s: getModelView().getHostNames()) {
                
                IHost host = getModelView().getHost(s);
                
                boolean trans = ModelUtil.isTransientHost(host);
                transients |= trans;

                
                CheckBox cb = new CheckBox(s + (trans?"*":""),"Select the hosts to install that application on.",true);
                params.add(new Param(PARAM_HOST_PREFIX + s,cb));
                HorizontalPanel hp = gp.setData(row,1,new HorizontalPanel(cb));
                hp.setSpacing(true);
                
                // A host with no registered GridAgentProxy is shown unchecked and disabled, so it
                // cannot be picked as a deploy target. When getHost returns null, this
                // reachability check is skipped and the box stays enabled.
                if (host != null) {
                    if (getRuntimeUtils().getRegistry().getProxy(GridAgentProxy.class, s) == null) {
                        cb.setEnabled(false);
                        cb.setChecked(false);
                        hp.add(new Label("NOT REACHABLE",Category.WARNING));
                    }
                }
                
                row++;
            }
            
            if (transients) page.add(new Label("*) Transient host",Style.ITALIC));
            
            // action
            Action action = new Action(DeployGARAction.class, params.toArray(new Param[params.size()]));
            page.addDialogConfirm("Deploy", ListDeployedApps.createNavigation(), action).setToolTip("Deploy the application on the selected hosts.");
                        
        }
    }
    
    /**
     * Handles the deploy dialog. It validates the name and the upload, copies the upload into a
     * temporary file, and performs ApplicationAdd for the checked hosts.
     */
    @Session(roles = {"grid-admin"})
    public static class DeployGARAction extends CActionHandler {

        @Override
        public void doPerformAction(UIRequest request, UIResponse response) {

            // The name is validated before the upload is touched, so a bad name never creates a
            // temporary file.
            String name = request.getRequiredActionParameter(PARAM_APPNAME);
            
            // filename 
            if (!FileUtils.isValidFileName(name)) {
                throw new UIInputValidationException(PARAM_APPNAME,"Error","The application name '" + name + "' contains invalid characters (" + "<>:\"/\\|?*" + ").");
            }

            InputStream uploadStream = request.getUploadStream(PARAM_GAR_FILE);
            if (uploadStream == null) {
                throw new UIInputValidationException(PARAM_GAR_FILE,"Error", "No gar file uploaded");
            }
            
            // A failure to create the temporary file is reported against the gar field as an input
            // error.
            File tempFile = null; 
            FileOutputStream fos = null;
            
            try {
                tempFile = File.createTempFile("TEMPGAR",".gar");
                fos = new FileOutputStream(tempFile);

            } catch(Exception ioe) {
                throw new UIInputValidationException(PARAM_GAR_FILE,"Error", "Can not create temporary gar file on server: " + ioe);
            }

            // Copies in 1024-byte chunks until read returns -1. A read of 0 bytes writes nothing
            // and loops again.
            byte[] buffer = new byte[1024];
            int nrRead;
            try {
                while ((nrRead = uploadStream.read(buffer)) >= 0) {
                    if (nrRead > 0) {
                        fos.write(buffer, 0, nrRead);
                        fos.flush();
                    }
                }
            } catch (IOException ioe) {
                throw new UIInputValidationException(PARAM_GAR_FILE,"Error", "Unable to store temporary gar file data: " + ioe);
            } finally {
                try {uploadStream.close();}catch(IOException ioe){}
                try {fos.close();}catch(IOException ioe){}
            }
            
            final File f = tempFile;
            // Gives ApplicationAdd a way to reopen the copied file. Each getInputStream call opens
            // a new stream, or returns null if the file is gone, and done deletes the temporary
            // file.
            StreamProvider sp = new StreamProvider() {
                @Override
                public InputStream getInputStream(){
                    try {
                        return new FileInputStream(f);
                    } catch(FileNotFoundException fnfe) {
                        return null;
                    }
                }
                @Override
                public String getSourceName() {
                    return f.getName();
                }
                @Override
                public void done() {
                    f.delete();
                }
            };
            
            //hosts
            Set<String> hosts =  new HashSet<String>();
            // Only hosts present in the model view are considered. A host counts as selected only
            // when its checkbox parameter is true, with false assumed when the parameter is
            // absent.
            for(String s: getModelView().getHostNames()) {
                if (request.getActionParameterBool(PARAM_HOST_PREFIX + s, false)) {
                    hosts.add(s);
                }
            }
            
            // When no host is selected, no ApplicationAdd is performed and the request ends
            // without a message.
            if (hosts.size() > 0) getModelManager().perform(new ApplicationAdd(name, sp, hosts));
            
        }
    }
    
    /**
     * Removes an application from the hosts ticked in RemoveApplicationDialog, using four model
     * actions in a fixed order.
     */
    @Session(roles={"grid-admin"})
    public static class RemoveAppAction extends CActionHandler {
        // Pairs the application name with the encoded checkbox group under "Hosts", the two keys
        // doPerformAction reads back.
        public static Action createAction(InputParam applicationName, InputGroup hostsToRemoveFrom) {
            return new Action(RemoveAppAction.class,
                    new Param(PARAM_APPNAME, applicationName),
                    new Param("Hosts",hostsToRemoveFrom));
        }

        @Override
        public void doPerformAction(UIRequest request, UIResponse response) {
            String name = request.getRequiredActionParameter(PARAM_APPNAME);
            // InputGroup.decode yields pairs of host name and value. Only hosts in the model view
            // whose value is exactly "true" are collected.
            Map<String, String> allHosts = InputGroup.decode(request.getRequiredActionParameter("Hosts"));
            Set<String> hostsToRemove = new HashSet<String>();
            for(String host : getModelView().getHostNames()) {
                String value = allHosts.get(host);
                if ("true".equals(value)) {
                    hostsToRemove.add(host);
                }
            }

            // When every host in the group is ticked, null goes to the actions instead of a host
            // list. Example: three hosts, all ticked, gives null; two of three ticked gives a list
            // of those two. A group host missing from the model view is never counted, so the
            // sizes then cannot match. ApplicationRemove gets the same choice as a Set plus the
            // value 15. The last call repeats the first ApplicationOffline with an extra false
            // argument, after removal.
            List<String> hosts = (allHosts.size() > 0 && hostsToRemove.size() == allHosts.size()) ? null : new ArrayList<String>(hostsToRemove);
            //set offline (no restarts of deleted nodes)
            getModelManager().perform(new ApplicationOffline(name, hosts));
            //stop applications nodes
            getModelManager().perform(NodesStop.stopNodesForApplicationOnHosts("stopReason!",name, hosts, false));
            //remove application
            getModelManager().perform(new ApplicationRemove(name, (allHosts.size() > 0 && hostsToRemove.size() == allHosts.size()) ? null : hostsToRemove, 15));
            //restart online
            getModelManager().perform(new ApplicationOffline(name, hosts,false));

        }

    }
    
    /**
     * Dialog listing the hosts that currently carry the application, each as a checkbox in one
     * InputGroup that RemoveAppAction decodes.
     */
    @Session(roles = {"grid-admin"})
    public static class RemoveApplicationDialog extends CDialogProvider {

        public RemoveApplicationDialog() {
            super("Remove Application");
        }
        
        @Override
        protected void addContent(Dialog dialog, UIRequest request, UIResponse response) {
            
            // Read as required here. The match below reads the same key again through
            // PARAM_APPNAME.
            String application = request.getRequiredParameter("Application");
            dialog.add("Remove Application " + request.getRequiredParameter("Application"),TextStyle.BigBold);
            dialog.add("Select the hosts to remove the application from.");

            
            RuntimeUtils.DeployedApplications apps = getRuntimeUtils().listDeployedApplications(true);
            GridPanel gp = dialog.add(new GridPanel());
            gp.setData(0,0,"Hosts:");
            InputGroup hostGroup = new InputGroup();

            int row = 0;
            
            // Walks every host's deployed applications and adds a row for each copy whose
            // configured name equals the requested one. The checkbox label is the host name, which
            // becomes the key RemoveAppAction decodes.
            for(Entry<String, List<GridAgentModelProxy.DeployedApp>> entry : apps.hostName_Apps.entrySet()) {
                for(GridAgentModelProxy.DeployedApp da: entry.getValue()) {
                    if (da.configuredAppName.equals(request.getParameter(PARAM_APPNAME))) { 
                        gp.setData(row++,1,hostGroup.add(new CheckBox(entry.getKey(),true, true)));
                    }
                }
            }
            
            // The application name is sent as a fixed literal rather than an input field, so the
            // dialog cannot change it.
            dialog.addDialogConfirm("Remove",
                    ListDeployedApps.createNavigation(),
                    RemoveAppAction.createAction(new LiteralParam(application), hostGroup));
            
        }
        
    }

    /**
     * Property page for one application. It sits under ShowDeployedApp in the page chain and
     * carries PARAM_APPNAME.
     */
    public static class ShowAppProps extends CPageProvider {
        public static Navigation createNavigation(String appName) {
            return Navigation.toPage(ShowAppProps.class, new Param(PARAM_APPNAME, appName));
        }

        public ShowAppProps() {
            super("Application Properties", new ShowDeployedApp(), PARAM_APPNAME);
        }

        /**
         * For the name "SYSTEM" the page stays empty. For any other name, the application must
         * appear in the deployed list. Its model's definitions are then shown together with any ad
         * hoc properties set through overrides.
         */
        @Override
        protected void addContent(Page page, UIRequest request, UIResponse response) {
            String appName = request.getRequiredParameter(PARAM_APPNAME);

            IApplication applicationModel = null;
            
            if (!appName.equals("SYSTEM")) {
                RuntimeUtils.DeployedApplications listDeployedApplications = getRuntimeUtils().listDeployedApplications(false);
                    DeployedApp app = listDeployedApplications.getAny(appName);
                    if (app == null) {
                        page.add("App not found: " + appName);
                        return;
                    }
                    
                    applicationModel = getModelView().getApplicationModel(appName);
                    
                    if (applicationModel != null) {
                        IPropertyDefinitions definitions = applicationModel.getPropertyDefinitions();
                        Map<String, IPropertyDefinition> allDefinitions = applicationModel.getAllPropertyDefinitions();

                        // check for ad-hoc props
                        List<IPropertyOverride> propertyOverrides = getModelView().getPropertyOverrides();
                        // Ad hoc properties are override entries for this application whose names
                        // are not among its defined properties. They are keyed by name, so when
                        // several overrides set the same name, the last one seen is kept.
                        Map<String, IProperty> adHocProps = new HashMap<String, IProperty>();
                        if (propertyOverrides != null) {
                            for(IPropertyOverride pos : propertyOverrides) {
                                if (appName.equals(pos.getApplication())) {
                                    for(IProperty p : pos.getProperties()) {
                                                if (!allDefinitions.containsKey(p.getName())) {
                                                    adHocProps.put(p.getName(),p);
                                                }
                                    }
                                }
                            }
                        }

                        // add ad-hoc props
                        if (adHocProps != null && adHocProps.size() > 0) {
                            
                            // With at least one ad hoc property, the tree is rebuilt. A new root
                            // holds a "Defined Properties" group with the original top-level
                            // entries, if definitions existed, followed by an "adHoc Properties"
                            // group. Without ad hoc properties, the original definitions are used
                            // unchanged.
                            IPropertyDefinitions newRoot = GridModelFactory.getInstance().createPropertyDefinitions();
                            IPropertyDefinitionGroup adHocPropDefs = GridModelFactory.getInstance().createPropertyDefinitionGroup();
                            adHocPropDefs.setGroupingName("adHoc Properties");
                            
                            if (definitions != null) {
                                IPropertyDefinitionGroup oldRoot = GridModelFactory.getInstance().createPropertyDefinitionGroup();
                                oldRoot.setGroupingName("Defined Properties");
                                for(IPropertyDefinitionObject o: definitions.getPropertyDefinitions()) {
                                    oldRoot.addPropertyDefinition(o);
                                }
                                newRoot.addPropertyDefinition(oldRoot);
                            }
                            newRoot.addPropertyDefinition(adHocPropDefs);
                            
                            for(IProperty prop : adHocProps.values()) {
                                
                                String adHocPropName = prop.getName();
                                // Each ad hoc entry gets a generated definition, marked
                                // multi-valued when the override's value type is Multi.
                                IPropertyDefinition pd = GridModelFactory.getInstance().createAdHocPropertyDefinition(adHocPropName, (prop.getType() == IProperty.PropertyValueType.Multi));
                                adHocPropDefs.addPropertyDefinition(pd);
                            }
                            
                            definitions = newRoot;
                        }
                        
                        if (definitions != null) {
                            // Property values are read once for the whole model view and passed
                            // with the definitions to PropertyPages for rendering.
                            GridPropertiesRaw props = getRuntimeUtils().getAllProperties(getModelView());
                            PropertyPages.addPropertyDefintions(page, appName, definitions, props);
                        }
                        page.setTitle("Application Properties: " + appName + " (" + applicationModel.getTypeName() + ")");
                    }

                // Added for every non-SYSTEM application that was found, even when
                // getApplicationModel returned null.
                page.add(new Button("Add ad hoc Property", DefineAdHocProperty.createNavigation(appName)));
            }
        }
    }
    
    /**
     * Dialog asking for an ad hoc property name and value type. It performs no action itself; it
     * navigates to the value matrix page, passing the name field, the application and the type
     * combo.
     */
    @Session(roles = {"grid-admin"})
    public static class DefineAdHocProperty implements DialogProvider {
        
        // These strings are the item values of the type combo, so they are what the value matrix
        // page receives as the chosen type.
        public static final String ADHOC_TYPE_STRING = "string";
        public static final String ADHOC_TYPE_LIST = "list";
      
        public static Navigation createNavigation(String application) {
            return Navigation.toDialog(DefineAdHocProperty.class, new Param(PARAM_APPNAME, application));
        }

        @Override
        public Dialog getDialog(UIRequest request, UIResponse response) {
            String app = request.getRequiredParameter(PARAM_APPNAME);
            Dialog diag = new Dialog("Define Property");
            GridPanel gridPanel = diag.add(new GridPanel());
            
            //name
            gridPanel.setData(0,0,"Name");
            // createNonEmpty requires a name before the dialog can be confirmed.
            TextField name = gridPanel.setData(0,1,TextField.createNonEmpty("", 30, "The Property must have a name"));
            
            // type
            gridPanel.setData(1,0,"Type");
            ComboBox type =gridPanel.setData(1,1,new ComboBox());
            type.addItem(ADHOC_TYPE_STRING, "String value");
            type.addItem(ADHOC_TYPE_LIST, "List of String values");
            
            diag.addDialogConfirm("Ok", PropertyPages.ApplicationPropertyValueMatrixPage.createNavigation(name,app,type));
            return diag;
        }
    }

    /**
     * Shows a deployed appliction with interesting details like the host information etc.
     */
    
    
    public static class ShowDeployedApp extends CPageProvider {
        
        /**
         * Both variants pass the name under PARAM_APPNAME; the second also carries an entry link.
         */
        public static Navigation createNavigation(String appName) {
            return Navigation.toPage(ShowDeployedApp.class,new Param(PARAM_APPNAME,appName));
        }

        public static Navigation createNavigation(String appName, UIEntryLink entryLink) {
            return Navigation.toPage(ShowDeployedApp.class,entryLink,new Param(PARAM_APPNAME,appName));
        }

        public ShowDeployedApp() {
            super("Application", new ListDeployedApps());
        }

        /**
         * Builds these sections in order: general info with host status and a property summary,
         * bindings, connection dispatchers, and context-root mappings. It stops early with a
         * message if the name is not in the deployed list or DeployCheck reports it missing
         * everywhere.
         */
        @Override
        protected void addContent(Page page, UIRequest request, UIResponse response) {
            
            String appName = request.getParameter(PARAM_APPNAME);
            page.setTitle("Application: " + appName);
            
            RuntimeUtils.DeployedApplications listDeployedApplications = getRuntimeUtils().listDeployedApplications(true);

            DeployedApp app = listDeployedApplications.getAny(appName);
            Map<String, GridAgentModelProxy.DeployedApp> map  = listDeployedApplications.confName_hostName_App.get(appName);
            
            // getAny supplies one host's copy and map holds all per-host copies. Both are used
            // below, so either being null ends the page.
            if (app == null || map == null) {
                page.add("App not found: " + appName);
                return;
            }
            
            DeployCheck dc = listDeployedApplications.check(appName);

            if (dc.missing) {
                page.add("App not found on any host: " + appName);
                return;
            }

            IApplication applicationModel = getModelView().getApplicationModel(appName);
            
            //overview with all info
            HorizontalPanel hhpp = page.add(new HorizontalPanel(VAlign.TOP));
            hhpp.setPadding(false);
            GridPanel gp = hhpp.add(new GridPanel());
            gp.setBorder(true);
            gp.setTitle("General Information");
            
            
            gp.setData(0,0,"Name");
            gp.setData(0,1,appName, TextStyle.Bold);
            
            gp.setData(1,0,"Type");
            gp.setData(1,1,dc.typeName, dc.typeNameMismatch?TextStyle.BoldError:TextStyle.Bold);
            
            gp.setData(2,0,"Version");
            gp.setData(2,1,dc.version, dc.versionMismatch?TextStyle.BoldError:TextStyle.Bold);
            
            gp.setData(3,0,"Exports");
            // Exports and imports come from the single copy returned by getAny, not merged across
            // hosts.
            gp.setData(3,1, app.getExports(), TextStyle.Bold);

            gp.setData(4,0,"Imports");
            gp.setData(4,1, app.getImports(), TextStyle.Bold);
            
            // host info
            GridPanel hosts = hhpp.add(new GridPanel("Host Status", true));
            hosts.setPadding(false);
            hosts.setSpacing(false);
            
            int row = 0;
            // One row per host with its status label and a "(linked)" marker. When hosts disagree
            // on type or version, each host's own values are added in error style so the odd one
            // out is visible.
            for(Entry<String, DeployedApp> entry: map.entrySet()) {
                hosts.setData(row,0, entry.getKey(), TextStyle.Bold);
                hosts.setData(row,1,new HorizontalPanel(getStatusLabel(entry.getValue()),new Label(entry.getValue().linked ? " (linked)":"")));
                if (dc.typeNameMismatch || dc.versionMismatch) {
                    hosts.setData(row,2,entry.getValue().typeName, TextStyle.Error);
                    hosts.setData(row,3,entry.getValue().version, TextStyle.Error);
                }
                row++;
            }
            
            // Add properties
            
            GridPanel propPanel = hhpp.add(new GridPanel("Application Properties", true));
            propPanel.setPadding(false);
            propPanel.setSpacing(false);
            
            // Stays 0 when the application model is missing, and the title then keeps its plain
            // form without the type name.
            int noOfDefinedProps = 0;
            if (applicationModel != null) {
                    noOfDefinedProps = applicationModel.getAllPropertyDefinitions().size();
                    page.setTitle("Application: " + appName + " (" + applicationModel.getTypeName() + ")");
            }
            
            propPanel.setData(0,0, noOfDefinedProps + " defined properties");
            propPanel.setData(1,0, new Link("Edit Properties", ShowAppProps.createNavigation(appName)));

            // binding info
            List<IBinding> bindings = getModelView().getBindings(appName);
            
            VerticalPanel vp = page.add(new VerticalPanel(true,false));
            vp.setTitle("Bindings");
            vp.setBorder(true);
            
            WidgetTable table = vp.add(new WidgetTable());
            table.setHeaders("Name","NodeType","Min", "Max","Initial","Hosts","");
            row = 0;
            // Each binding row links to its edit dialog and has a remove button behind a YES/NO
            // box. Host names are joined by Pages.toString, with "<Any>" given as its fallback
            // text.
            for(IBinding b : bindings) {
                
                table.setData(row,0,new Link(b.getName(), "Edit Binding '" + b.getName() + "'", BindingPages.EditApplicationNodeTypeBindingDialog.createEditDialog(appName, b.getName())));
                table.setData(row,1,b.getNodeType());
                table.setData(row,2,String.valueOf(b.getMinCount()));
                table.setData(row,3,Pages.count2String(b.getMaxCount()));
                table.setData(row,4,String.valueOf(b.getInitialCount()));
                
                table.setData(row,5,Pages.toString(b.getHosts().toArray(new String[b.getHosts().size()]), "<Any>"));
                table.setData(row,6,
                        Button.createRemoveButton("Remove Binding '" + b.getName() + "'",
                        BindingPages.RemoveBindingAction.createAction(b.getName())
                ).setMessageBox(Icon.Warning, "Remove Binding", "Are you sure you want to remove the binding '" + b.getName()+ "'?", MessageBoxData.Type.YESNO),
                        1,HAlign.FILL,VAlign.FILL);
                row++;
            }
            vp.add(Button.createAddButton("Add Binding...", BindingPages.EditApplicationNodeTypeBindingDialog.createAddDialog(appName)));
            
            //Connection Dispatcher Bindings
            VerticalPanel cds = page.add(new VerticalPanel(true ,false));
            cds.setTitle("Connection Dispatchers");
            cds.setBorder(true);

            WidgetTable cdTable = cds.add(new WidgetTable(),HAlign.FILL);
            cdTable.setHeaders("Name","Router","Port","");
            // Without an application model, only an error label is placed in the table and no
            // general add button is offered.
            if (applicationModel == null) {
                cdTable.setData(0,0,new Label("Application model is missing or corrupt",Category.ERROR),-1);
            }
            else {
                row = 0;
                List<String> connectionDispatchers = applicationModel.getConnectionDispatchers();
                if (connectionDispatchers != null) {
                    // For each dispatcher type the application declares, every router from
                    // getRouters(true) is scanned for dispatchers with this application and type
                    // name. Each match becomes its own row, so one type served by two routers
                    // yields two rows.
                    for(String acd :connectionDispatchers) {
                        // Row index before the router scan. It is compared afterwards to tell
                        // whether any match was written for this dispatcher type.
                        int previousRow = row;
                        for (IRouter router : getModelView().getRouters(true)) {
                            Collection<IConnectionDispatcher> connectionDispatchers2 = router.getConnectionDispatchers();
                            if (connectionDispatchers2 != null) {
                                for(IConnectionDispatcher cd : connectionDispatchers2) {
                                    if (cd.getApplication().equals(appName) && cd.getTypeName().equals(acd)) {
                                        cdTable.setData(row,0,acd,TextStyle.Bold);
                                        cdTable.setData(row,1, router.getName());
                                        cdTable.setData(row,2,String.valueOf(cd.getPort()));
                                        // The remove action also carries the router name and port,
                                        // so it targets only this router's instance of the
                                        // dispatcher.
                                        cdTable.setData(row,3,
                                                Button.createRemoveButton(
                                                        "Remove Connection Dispatcher '" + acd + "'", 
                                                        new Action(RemoveConnectionDispatcherAction.class,
                                                                new Param(PARAM_APPNAME,appName),
                                                                new Param("name", acd),
                                                                new Param(AddConnectionDispatcherAction.PARAM_ROUTER,router.getName()),
                                                                new Param(AddConnectionDispatcherAction.PARAM_PORT,cd.getPort())
                                                        )
                                                ),
                                            1,HAlign.FILL,VAlign.FILL);
                                        row++;
                                    }
                                }
                            }
                        }
                        
                        // no router serves this dispatcher yet
                        if (previousRow == row) {
                            cdTable.setData(row,0,acd,TextStyle.Bold);
                            // The router column shows UNBOUND in error style, and the add button
                            // opens AddConnectionDispatcherDialog with the dispatcher name
                            // pre-filled.
                            cdTable.setData(row,1,"UNBOUND",TextStyle.Error,2,HAlign.FILL,VAlign.FILL);
                            cdTable.setData(row,3,Button.createAddButton(null,"Add Connection Dispatcher '" + acd+ "'", AddConnectionDispatcherDialog.createNavigation(appName,acd)),1,HAlign.FILL,VAlign.FILL);
                            row++;
                        }
                        
                        
                        
                    }
                    // The general add button appears only when the model returns a non-null
                    // dispatcher list, even an empty one.
                    cds.add(Button.createAddButton("Add Connection Dispatcher...", AddConnectionDispatcherDialog.createNavigation(appName)));
                }
            }
            
            // Context roots
            WidgetTable wt = page.add(new WidgetTable("Context Roots Mappings", true, true));
            wt.setHeaders("Module", "Type", "Web Application", "Context Root", "");
            if (applicationModel == null) {
                wt.setData(0,0,new Label("Application model is missing or corrupt",Category.ERROR),-1);
            }
            else {
                row = 0;
                Collection<IModuleDefinition> moduleDefinitions = applicationModel.getModuleDefinitions();
                // Each module yields up to two rows: one for its web app, and one if it has web
                // services. Each row looks up the first context root matching application, module
                // and type. If none is found, the row shows UNBOUND with an add button; otherwise
                // it shows the root's name with a remove button.
                for(IModuleDefinition md : moduleDefinitions) {
                    
                    // web apps
                    IWebApp webApp = md.getWebApp();
                    if (webApp != null) {
                        wt.setData(row, 0, md.getTypeName());
                        wt.setData(row, 1, ContextRootType.webApp.displayName());
                        wt.setData(row, 2, webApp.getName());
                        
                        // see if context root exists
                        IContextRoot ctxRoot = null;
                        for(IContextRoot icr : getModelView().getContextRoots()) {
                            if (icr.getApplication().equals(appName) && icr.getModule().equals(md.getTypeName()) && icr.getType() == ContextRootType.webApp) {
                                ctxRoot = icr;
                                break;
                            }
                        }
                        
                        if (ctxRoot == null) {
                            wt.setData(row, 3, "UNBOUND", TextStyle.Error,HAlign.FILL);
                            // Passing the web app name makes the dialog and AddContextRootAction
                            // treat the new root as a web-app root.
                            wt.setData(row,4,Button.createAddButton(null, "Add Context Root", AddContextRootDialog.createNavigation(appName, md.getTypeName(), webApp.getName())),1,HAlign.FILL,VAlign.FILL);
                            
                        } else {
                            wt.setData(row,3,new Label(ctxRoot.getName()));
                            // Removal is by context-root name alone, and AddContextRootAction
                            // refuses duplicate names.
                            wt.setData(row,4,Button.createRemoveButton("Remove Context Root '" + ctxRoot.getName()+"'", new Action(RemoveContextRootAction.class, new Param("name",ctxRoot.getName()))),1,HAlign.FILL,VAlign.FILL);
                        }
                        row++;
                    }
                    if (md.hasWebServices()) {
                        wt.setData(row, 0, md.getTypeName());
                        wt.setData(row, 1, ContextRootType.webService.displayName());
                        
                        // see if context root exists
                        IContextRoot ctxRoot = null;
                        for(IContextRoot icr : getModelView().getContextRoots()) {
                            if (icr.getApplication().equals(appName) && icr.getModule().equals(md.getTypeName()) && icr.getType() == ContextRootType.webService) {
                                ctxRoot = icr;
                                break;
                            }
                        }
                        
                        if (ctxRoot == null) {
                            wt.setData(row, 3, "UNBOUND", TextStyle.Error,HAlign.FILL);
                            // Passing null for the web app makes AddContextRootAction create a
                            // webService root.
                            wt.setData(row,4,Button.createAddButton(null, "Add Context Root", AddContextRootDialog.createNavigation(appName, md.getTypeName(),null)),1,HAlign.FILL,VAlign.FILL);
                            
                        } else {
                            wt.setData(row,3,new Label(ctxRoot.getName()));
                            wt.setData(row,4,Button.createRemoveButton("Remove Context Root '" + ctxRoot.getName()+"'", new Action(RemoveContextRootAction.class, new Param("name",ctxRoot.getName()))),1,HAlign.FILL,VAlign.FILL);
                        }
                        row++;
                    }
                }
            }
        }

        /**
         * Checks run in a fixed order: in progress, then corrupt, then missing. A copy that is
         * both incomplete and corrupt therefore shows "remove/deploy in progress".
         */
        public Label getStatusLabel(DeployedApp da) {
            if (da.incomplete) return new Label("remove/deploy in progress", TextStyle.Note);
            if (da.corrupt) return new Label("corrupt", TextStyle.Error);
            if (!da.exists) return new Label("not found", TextStyle.Error);
            return new Label("ok");
        }
        
        
    }
    
    /**
     * Validates the input and creates a connection dispatcher on a router at a given port,
     * rejecting ports already defined on the same address.
     */
    @Session(roles = {"grid-admin"})
    public static class AddConnectionDispatcherAction extends CActionHandler {
        
        // Private, yet read by the dialog and the remove handler here, which nested classes of the
        // same top-level class may do.
        private static final String PARAM_PORT = "port";
        private static final String PARAM_ROUTER = "router";
        
        @Override
        public void doPerformAction(UIRequest request, UIResponse response) {
            
            String appName = request.getActionParameter(PARAM_APPNAME);
            String cdName = request.getActionParameter("name");
            String routerName = request.getActionParameter(PARAM_ROUTER);
            String portStr = request.getActionParameter(PARAM_PORT);
            String description = request.getActionParameter("desc");
            
            int port = 0;
            
            // A missing dispatcher name is reported under "cdName", not under the "name" key it
            // was read from.
            if (appName == null) throw new UIInputValidationException(PARAM_APPNAME);
            if (cdName == null) throw new UIInputValidationException("cdName");
            if (routerName == null) throw new UIInputValidationException(PARAM_ROUTER);

            // A missing port also lands in the catch, since Integer.parseInt throws
            // NumberFormatException for null. Examples: "8080" passes; "80a" fails here; "0" fails
            // the range check below.
            try{
                port = Integer.parseInt(portStr, 10);
            } catch(NumberFormatException nfe) {
                throw new UIInputValidationException(PARAM_PORT);
            }

            if (port < 1 || port > 65535) throw new UIInputValidationException(PARAM_PORT);

            ModelView modelView = getModelView();
            IRouter router = ModelUtil.getRouter(modelView.getRuntimeModel(), routerName);
            
            if (router == null) throw new UIInputValidationException(PARAM_ROUTER,"Error","Could not find router");
            
            // The address for the conflict check is the router's external address if set,
            // otherwise the address of the host the router runs on.
            String address = router.getExternalAddress();
            if (address == null) {
                address = ModelUtil.getHost(modelView.getTopologyModel(), router.getHost()).getAddress();
            }
            
            // Only the first conflicting definition is included in the message.
            List<PortInformation> conflictingPorts = PortInformation.findConflictingPorts(modelView.getDefinedPorts(), address, port);
            if (conflictingPorts.size() > 0) throw new UIInputValidationException(PARAM_PORT,"Error","The specified port is in conflict with an existing port definition.\n" + conflictingPorts.get(0).toString());
            
            // The description comes from the "desc" parameter and may be null.
            getModelManager().perform(new ConnectionDispatcherAdd(appName,cdName,port,routerName,description));

        }
    }
    
    /**
     * Creates a context root for an application module after checking that the trimmed name is not
     * already used in the runtime model.
     */
    @Session(roles = {"grid-admin"})
    public static class AddContextRootAction extends CActionHandler {

        @Override
        public void doPerformAction(UIRequest request, UIResponse response) {
            String appName = request.getRequiredActionParameter(PARAM_APPNAME);
            String module = request.getRequiredActionParameter("module");
            // Trimmed before the uniqueness check, so " app " and "app" count as the same name.
            String name = request.getRequiredActionParameter("name").trim();
            String webApp = request.getActionParameter("webApp");

            //check unique name
            boolean newNameExists = ModelUtil.getContextRoot(getModelView().getRuntimeModel(),name) != null;
            if (newNameExists) {
                throw new UIInputValidationException("name", "Bad input", "A Context Root named " + name + " already exist");
            }
            
            // The type depends only on whether a webApp value was sent: present means webApp,
            // absent means webService. The web app name itself is not passed on.
            getModelManager().perform(new ContextRootAdd(name,appName, module, (webApp != null ? ContextRootType.webApp : ContextRootType.webService )));

        }
    }

    /**
     * Removes a context root by its name alone, which is unique because AddContextRootAction
     * refuses duplicates.
     */
    @Session(roles = {"grid-admin"})
    public static class RemoveContextRootAction extends CActionHandler {

        @Override
        public void doPerformAction(UIRequest request, UIResponse response) {
            String name = request.getActionParameter("name");
            getModelManager().perform(new ContextRootRemove(name));

        }
    }

    /**
     * Dialog for a new context root. Application, module and web app (if any) are shown read-only;
     * only the root name is entered.
     */
    @Session(roles = {"grid-admin"})
    public static class AddContextRootDialog extends CDialogProvider {

        public AddContextRootDialog() {
            super("Add Context Root");
        }
        
        public static Navigation createNavigation(String appName, String moduleName, String toWebApp) {
            return Navigation.toDialog(AddContextRootDialog.class,
                    new Param(PARAM_APPNAME,appName),
                    new Param("module",moduleName),
                    new Param("webApp",toWebApp)
            );
        }
        
        @Override
        protected void addContent(Dialog dialog, UIRequest request, UIResponse response) {
            
            String appName = request.getParameter(PARAM_APPNAME);
            String moduleName = request.getParameter("module");
            String toWebApp = request.getParameter("webApp");

            GridPanel gp = dialog.add(new GridPanel());
            
            int row = 0;
            gp.setData(row,0,"Application");
            TextField tf = gp.setData(row++,1,new TextField(appName, 20));
            tf.setEnabled(false);
            gp.setData(row,0,"Module");
            TextField tm = gp.setData(row++,1,new TextField(moduleName, 20));
            tm.setEnabled(false);
            // A null webApp marks a web-services root. It is shown as a label row instead of a web
            // app field, and the same null goes into the action.
            if (toWebApp != null) {
                gp.setData(row,0,"Web App");
                TextField tf2 = gp.setData(row++,1,new TextField(toWebApp, 20));
                tf2.setEnabled(false);
            }
            else {
                gp.setData(row++,0,"Web Services");
            }
            gp.setData(row,0,"Context Root Name");
            TextField cname = TextField.createNonEmpty("", 20, "Context root name can not be empty");
            gp.setData(row++,1,cname);
            
            // After adding, navigation returns to this application's ShowDeployedApp page.
            dialog.addDialogConfirm("Add",Navigation.toPage(ShowDeployedApp.class,new Param(PARAM_APPNAME,appName)),
                    new Action(AddContextRootAction.class,
                            new Param(PARAM_APPNAME,appName),
                            new Param("name",cname),
                            new Param("module",moduleName),
                            new Param("webApp",toWebApp)));
        }
    }
    
    /**
     * Dialog that binds a connection dispatcher to a router and port and submits the choice to
     * AddConnectionDispatcherAction.
     */
    @Session(roles = {"grid-admin"})
    public static class AddConnectionDispatcherDialog extends CDialogProvider {

        public AddConnectionDispatcherDialog() {
            super("Add Connection Dispatcher");
        }
        
        public static Navigation createNavigation(String appName, String name) {
            return Navigation.toDialog(AddConnectionDispatcherDialog.class,
                    new Param(PARAM_APPNAME,appName),
                    new Param("name", name)
            );
        }

        public static Navigation createNavigation(String appName) {
            return Navigation.toDialog(AddConnectionDispatcherDialog.class,new Param(PARAM_APPNAME,appName));
        }

        @Override
        protected void addContent(Dialog dialog, UIRequest request, UIResponse response) {
            
            String appName = request.getParameter(PARAM_APPNAME);
            String cdName = request.getParameter("name");
            GridPanel gp = dialog.add(new GridPanel());
            gp.setData(0, 0, "Application");
            TextField tfApp = new TextField(appName,20);
            tfApp.setEnabled(false);
            gp.setData(0, 1, tfApp);
            
            gp.setData(1, 0, "Connection Dispatcher");
            ComboBox tfCD = new ComboBox();
            gp.setData(1, 1, tfCD);
            // When a name is given, as from an UNBOUND row, the combo holds only that name and is
            // disabled. Otherwise it lists every dispatcher the application model declares.
            if (cdName != null) {
                tfCD.setEnabled(false);
                tfCD.addItem(cdName);
            }
            else {
                IApplication applicationModel = getModelView().getApplicationModel(appName);
                List<String> connectionDispatchers = applicationModel.getConnectionDispatchers();
                if (connectionDispatchers != null) {
                    for(String s:connectionDispatchers) {
                        tfCD.addItem(s);
                    }
                }
            }

            gp.setData(2, 0, "Router");
            ComboBox cb = new ComboBox();
            gp.setData(2, 1, cb);
            
            // Filled from getRouters(false), using each router's name as both item value and
            // label.
            for (IRouter r : getModelView().getRouters(false)) {
                cb.addItem(r.getName(),r.getName());
            }

            gp.setData(3, 0, "Port");
            TextField port = TextField.createPortNumber();
            gp.setData(3, 1, port);
            
            // No "desc" parameter is sent, so AddConnectionDispatcherAction receives a null
            // description.
            dialog.addDialogConfirm("Add",Navigation.toPage(ShowDeployedApp.class,new Param(PARAM_APPNAME,appName)), new Action(AddConnectionDispatcherAction.class,new Param(PARAM_APPNAME,appName), new Param("name",tfCD), new Param(AddConnectionDispatcherAction.PARAM_ROUTER,cb), new Param(AddConnectionDispatcherAction.PARAM_PORT,port))); 
        }
    }

    /**
     * Removes one dispatcher instance, identified by application, name, router and port as sent by
     * the remove buttons on ShowDeployedApp.
     */
    @Session(roles = {"grid-admin"})
    public static class RemoveConnectionDispatcherAction extends CActionHandler {

        @Override
        public void doPerformAction(UIRequest request, UIResponse response) {
            
            String appName = request.getActionParameter(PARAM_APPNAME);
            String cdName = request.getActionParameter("name");
            String router = request.getActionParameter(AddConnectionDispatcherAction.PARAM_ROUTER);
            String portStr = request.getActionParameter(AddConnectionDispatcherAction.PARAM_PORT);
            // -1 is passed on when no port was sent. A port that is present but not a number is
            // rejected.
            int port = -1;
            
            if (portStr != null) {
                try {
                    port = Integer.parseInt(portStr,10);
                } catch(NumberFormatException nfe) {
                    throw new UIInputValidationException(AddConnectionDispatcherAction.PARAM_PORT);
                }
            }
            getModelManager().perform(new ConnectionDispatchersRemove(appName,cdName,router,port));
        }
    }
}
