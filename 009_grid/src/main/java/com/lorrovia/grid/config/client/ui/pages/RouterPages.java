/*
 * Builds the configuration screens for routers: a list page, an add/edit dialog, a removal
 * confirmation dialog, and the two action handlers that change the model. RoutersPage shows the
 * configured routers. Each name links to RouterDialog through createEditNavigation, and each
 * remove button opens DeleteRouterDialog; running router JVMs that match no configured name are
 * listed separately. RouterDialog fills a form from an existing router or a fresh one and binds
 * the fields to SaveRouterAction through createAddAction or createUpdateAction, which use the
 * parameter-key constants below. SaveRouterAction checks names, host and ports, then performs
 * RouterAdd, or RouterUpdate followed by RouterRename. DeleteRouterAction performs RouterRemove
 * with the shutdown flag from the dialog's checkbox.
 */
package com.lorrovia.grid.config.client.ui.pages;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.ui.CMEntryPoint;
import com.lorrovia.grid.config.client.ui.action.RouterAdd;
import com.lorrovia.grid.config.client.ui.action.RouterRemove;
import com.lorrovia.grid.config.client.ui.action.RouterRename;
import com.lorrovia.grid.config.client.ui.action.RouterUpdate;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.model.ConfigXMLUtil;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.ui.framework.DialogProvider;
import com.lorrovia.grid.ui.framework.UIException;
import com.lorrovia.grid.ui.framework.UIInputValidationException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.CheckBox;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RouterPages {
    static final String FILE_VERSION = "$Revision: 7484 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/client/ui/pages/RouterPages.java $";

    /**
     * These keys are shared by the Action factories in SaveRouterAction and the request lookups in
     * doPerformAction. A key changed on only one side makes the handler see an absent parameter
     * and fall back to its default or reject the request.
     */
    private static final String PARAM_ROUTER_EXT_ADDR = "RouterExternalAddress";
    private static final String PARAM_ROUTER_HOST = "RouterHost";
    private static final String ROUTER_PORT = "RouterPort";
    private static final String PARAM_ROUTER_HTTP_PORT = "RouterHTTPPort";
    private static final String PARAM_ROUTER_HTTPS_PORT = "RouterHTTPSPort";
    private static final String PARAM_ISUPDATE = "IsUpdate";
    private static final String PARAM_ROUTER_NAME = "RouterName";
    private static final String PARAM_OLD_ROUTER_NAME = "OldRouterName";

    /**
     * Menu entry point to the Router list page
     * 
     */
    public static class RoutersPage extends CMEntryPoint.CPageProvider {

        public RoutersPage() {
            super("Routers", new Pages.ConfigurationPage());
        }

        /**
         * RouterDialog uses this as the destination after Add or Update, so the list is rebuilt
         * from the changed model.
         */
        public static Navigation createNavigation() {
            return new Navigation(RoutersPage.class);
        }

        /**
         * Each configured router starts one row, but a router with several connection dispatchers
         * spans one row per dispatcher. Column 7 shows the dispatchers, columns 1 to 6 are filled
         * only on the router's first row, and column 8 holds the remove button.
         */
        protected void addContent(Page page, UIRequest request, UIResponse response) {
            HorizontalPanel buttons = page.add(new HorizontalPanel(true, false));
            buttons.add(Button.createAddButton("Add Router...", "Add a new Router on a host in the grid.", RouterDialog.createAddNavigation()));

            // The running entities are fetched once and used twice: for each router's running
            // indicator and for the second table of running routers missing from the
            // configuration.
            JVM runningEntities[] = getRuntimeUtils().listRunningEntities();
            List<IRouter> listRouters = getModelView().getRouters(true);
            // The list is sorted in place before rendering. The same sorted list is also searched
            // later when looking for running JVMs that have no configured counterpart.
            Collections.sort(listRouters, ModelUtil.getRouterComparator());

            // configuered routers table
            WidgetTable routerTable = page.add(new WidgetTable("Routers"));
            routerTable.setHeaders("Name", "Running", "Host", "Port", "External Address", "Http Port", "Https port", "Dispatcher", "");
            int row = 0;
            for (IRouter router : listRouters) {
                // The admin router gets only a plain name, with no edit link and no remove button
                // in column 8. It therefore cannot be opened in RouterDialog or removed from this
                // page.
                if (ModelUtil.isAdminRouter(router)) {
                    routerTable.setData(row, 0, router.getName()); // Not editable. OK as default.  
                } else {
                    routerTable.setData(row, 0, new Link(router.getName(), "Configure Router '" + router.getName() + "'", RouterDialog.createEditNavigation(router.getName())));
                    // The parameter key "routerName" must match the key
                    // DeleteRouterDialog.getDialog reads, or the dialog would show and pass on a
                    // null name.
                    routerTable.setData(row, 8, Button.createRemoveButton("Remove Router '" + router.getName() + "'", Navigation.toDialog(DeleteRouterDialog.class, new Param("routerName", router.getName()))), 1, Container.HAlign.FILL, Container.VAlign.FILL);
                }
                // Running status is decided only by matching the configured router name against
                // the running entities; host and port play no part.
                routerTable.setData(row, 1, (Pages.JVMHelper.containsRouter(runningEntities, router.getName()) ? Image.Images.RADIO_GREEN16 : Image.Images.RADIO_OFF16).getImage(), 1, Container.HAlign.CENTER, Container.VAlign.CENTER);
                routerTable.setData(row, 2, router.getHost());
                // A port that isPortConfigured rejects is shown as an empty cell rather than as
                // its stored number. The same holds for the HTTP and HTTPS columns below.
                routerTable.setData(row, 3, ConfigXMLUtil.isPortConfigured(router.getPort()) ? String.valueOf(router.getPort()) : "");
                // With no external address, column 4 is left unset for this row.
                if (router.getExternalAddress() != null)
                    routerTable.setData(row, 4, router.getExternalAddress());
                routerTable.setData(row, 5, ConfigXMLUtil.isPortConfigured(router.getHttpPort()) ? String.valueOf(router.getHttpPort()) : "");
                routerTable.setData(row, 6, ConfigXMLUtil.isPortConfigured(router.getHttpsPort()) ? String.valueOf(router.getHttpsPort()) : "");

                // subtable with connection dispatcher list
                Collection<IConnectionDispatcher> connectionDispatchers = router.getConnectionDispatchers();
                // cdCount doubles as the row offset below the router's first row. Dispatcher k is
                // written to row + k.
                int cdCount = 0;
                // column 7 holds one connection dispatcher per row
                for (IConnectionDispatcher cd : connectionDispatchers) {
                    // Each extra row a dispatcher adds gets an empty value in column 0, so the
                    // router's name appears only on its first row.
                    if (cdCount != 0)
                        routerTable.setData(row + cdCount, 0, "", 4);
                    // Application.ConnectionDispatcherType External_address:connection_dispatcher_port
                    routerTable.setData(row + cdCount, 7, cd.getApplication() + "." + cd.getTypeName()
                            + " " + (router.getExternalAddress() != null ? router.getExternalAddress() : "") + ":" + cd.getPort());
                    cdCount++;
                }

                // For example, a router with 3 dispatchers takes rows r to r+2, and the next
                // router starts at r+3. A router with no dispatchers still takes one row, because
                // of the max with 1.
                row += Math.max(1, cdCount);
            }
            // Row shading is driven by the values in column 0.
            routerTable.alternateRowHighlightOnValueChange(0, true, WidgetTable.RowHighlight.NONE, WidgetTable.RowHighlight.GRAY_WEAK);

            // list running router processes which are unknown to configuration
            List<JVM> runningRoutersNotInConfig = new ArrayList<JVM>();
            // JVMs of other entity types are skipped. A router JVM is collected only when no
            // configured router has exactly its node name.
            for (JVM jvm : runningEntities) {
                if (jvm.getEntityType() == Node.Type.ROUTER) {
                    boolean found = false;
                    for (IRouter router : listRouters) {
                        if (router.getName().equals(jvm.getNodeName())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        runningRoutersNotInConfig.add(jvm);
                    }
                }
            }

            // The second table is added only when at least one unconfigured running router was
            // found, so normally the page shows just the configured list.
            if (runningRoutersNotInConfig.size() > 0) {
                WidgetTable rougeRouterTable = page.add(new WidgetTable("Running Routers that are not part of the configuration"));
                rougeRouterTable.setHeaders("Name", "Running", "Host", "Port", "External Address");
                int rrow = 0;
                for (JVM jvm : runningRoutersNotInConfig) {
                    // The name is shown in the warning style. The status image is always green
                    // because every entry comes from the list of running entities.
                    rougeRouterTable.setData(rrow, 0, jvm.getNodeName(), StyledText.TextStyle.Warning, 1, Container.HAlign.FILL, Container.VAlign.FILL);
                    rougeRouterTable.setData(rrow, 1, Image.Images.RADIO_GREEN16.getImage(), 1, Container.HAlign.CENTER, Container.VAlign.CENTER);
                    rougeRouterTable.setData(rrow, 2, jvm.getHostName());
                    rougeRouterTable.setData(rrow, 3, String.valueOf(jvm.getProxyServerPort()));
                    rougeRouterTable.setData(rrow, 4, String.valueOf(jvm.getExternalAddress()));
                    rrow++;
                }
            }
        }
    }

    /**
     * Handles removing a Router by presenting a dialog to the user
     * 
     */
    @Session(roles = { "grid-admin" })
    public static class DeleteRouterDialog implements DialogProvider {

        // The router name comes from the request and is passed on unchanged as the action's
        // "routerName" parameter. The checkbox starts checked, and its state is sent as "shutdown"
        // so DeleteRouterAction can decide whether to stop the process as well.
        public Dialog getDialog(UIRequest request, UIResponse response) {
            String routerName = request.getParameter("routerName");

            Dialog d = new Dialog("Remove Router");
            d.setPadding(false);
            d.setSpacing(false);
            VerticalPanel vp = d.add(new VerticalPanel(Container.HAlign.CENTER), Container.HAlign.CENTER);
            vp.setPadding(false);
            vp.add(new HorizontalPanel(new Widget[] { Image.Images.QUESTION16.getImage(),
                    new Label("Remove router " + routerName + " from configuration?", StyledText.Style.BOLD) }));
            List<Param> list = new ArrayList<Param>();
            list.add(new Param("routerName", routerName));
            CheckBox cb = new CheckBox("Also shutdown router (recommended)", true);
            list.add(new Param("shutdown", cb));
            vp.add(cb);
            // The Param list is turned into the array form that the Action constructor takes.
            Action a = new Action(DeleteRouterAction.class, list.toArray(new Param[list.size()]));
            // After confirming, navigation returns to the same page, so the router list redraws
            // without the removed router.
            d.addDialogConfirm("OK", Navigation.toSame(), a);

            return d;
        }
    }

    /**
     * Add or edit a Router
     * 
     */
    @Session(roles = { "grid-admin" })
    public static class RouterDialog extends CMEntryPoint.CDialogProvider {

        public RouterDialog() {
            super("Router");
        }

        // No router name parameter is passed. addContent takes that absence to mean "create a new
        // router".
        public static Navigation createAddNavigation() {
            return Navigation.toDialog(RouterDialog.class);
        }

        // Passes the router name under PARAM_ROUTER_NAME, which switches addContent into edit mode
        // for that router.
        public static Navigation createEditNavigation(String routerName) {
            return Navigation.toDialog(RouterDialog.class, new Param(PARAM_ROUTER_NAME, routerName));
        }

        // The mode depends on whether PARAM_ROUTER_NAME is present. If present, the router is
        // found by exact name among the model's routers, and a name with no match raises a
        // UIException. If absent, a blank router comes from GridModelFactory, whose fields only
        // seed the form.
        protected void addContent(Dialog dialog, UIRequest request, UIResponse response) {
            IRouter router = null;
            final String originalName = request.getParameter(PARAM_ROUTER_NAME);
            if (originalName != null) {
                List<IRouter> listRouters = getModelView().getRouters(true);
                for (IRouter r : listRouters) {
                    if (r.getName().equals(originalName)) {
                        router = r;
                        break;
                    }
                }
            } else {
                // A new router normally has no name or host, so the name field stays empty and no
                // host is preselected.
                router = GridModelFactory.getInstance().createRouter();
            }
            if (router == null) {
                throw new UIException(PARAM_ROUTER_NAME, "Error", "Undefined router " + originalName);
            }

            GridPanel routerTable = dialog.add(new GridPanel());
            routerTable.setSpacing(true);

            routerTable.setData(0, 0, "Name", Container.HAlign.RIGHT);
            TextField tfName = new TextField(20);
            if (router.getName() != null)
                tfName.setText(router.getName());
            routerTable.setData(0, 1, tfName);

            routerTable.setData(1, 0, "Port", Container.HAlign.RIGHT);
            TextField port = TextField.createPortNumber(true);
            port.setToolTip("Port number used by grid clients (clients using the 'grid protocol')");
            // getConfiguredPort turns the model's port value into the text shown in the field.
            // SaveRouterAction later reads the field back as an int that defaults to 0.
            port.setText(ConfigXMLUtil.getConfiguredPort(router.getPort()));
            routerTable.setData(1, 1, port);

            routerTable.setData(2, 0, "Host", Container.HAlign.RIGHT);
            ComboBox host = new ComboBox();
            host.setToolTip("The host to start this router on.");
            // combo box of hosts
            routerTable.setData(2, 1, host);
            // idx tracks each host's position in the combo box so the router's current host can be
            // preselected. If the router has no host, equals never matches and nothing is
            // selected.
            int idx = 0;
            for (String hostName : getModelView().getHostNames()) {
                host.addItem(hostName);
                if (hostName.equals(router.getHost())) {
                    host.setSelectedIndex(idx);
                }
                idx++;
            }

            routerTable.setData(3, 0, "External Address", Container.HAlign.RIGHT);
            TextField tfExtAddress = new TextField(30);
            tfExtAddress.setToolTip("Optional external address.\n"
                    + "If the router is configured to run on a host with multiple network interfaces,\n"
                    + "a specific network interface (IP address) may be specified here.");
            if (router.getExternalAddress() != null) {
                tfExtAddress.setText(router.getExternalAddress());
            }
            routerTable.setData(3, 1, tfExtAddress);

            routerTable.setData(4, 0, "HTTP Port", Container.HAlign.RIGHT);
            TextField httpPort = TextField.createPortNumber(true);
            httpPort.setToolTip("Optional HTTP port used by web applications and web services.");
            httpPort.setText(ConfigXMLUtil.getConfiguredPort(router.getHttpPort()));
            routerTable.setData(4, 1, httpPort);

            routerTable.setData(5, 0, "HTTPS Port", Container.HAlign.RIGHT);
            TextField httpsPort = TextField.createPortNumber(true);
            httpsPort.setToolTip("Optional HTTPS port used by web applications and web services.");
            httpsPort.setText(ConfigXMLUtil.getConfiguredPort(router.getHttpsPort()));
            routerTable.setData(5, 1, httpsPort);

            Activity a = null;
            // In edit mode the original name is baked into the update action as a plain string.
            // This lets SaveRouterAction find the router and detect a rename, even if the user
            // changes the name field.
            if (originalName != null) {
                a = dialog.addDialogConfirm("Update", RoutersPage.createNavigation(), SaveRouterAction.createUpdateAction(tfName, port, host, tfExtAddress, originalName, httpPort, httpsPort));
                VerticalPanel vp = dialog.add(new VerticalPanel(false, false), Container.HAlign.CENTER);
                // changing anything but http port(s) here will automatically restart the router
                vp.add(new Label("Note: changing anything but http port(s) here will automatically restart the router", StyledText.Style.ITALIC), Container.HAlign.CENTER);
            } else {
                // The add action carries neither IsUpdate nor an old name, so the handler treats
                // it as a new router.
                a = dialog.addDialogConfirm("Add", RoutersPage.createNavigation(), SaveRouterAction.createAddAction(tfName, port, host, tfExtAddress, httpPort, httpsPort));
            }
            // Whichever confirm activity was created above also becomes the dialog's default
            // navigation.
            dialog.setDefaultNavigation(a);
        }
    }

    /**
     * Save the new Router (or update it) in the configuration
     * 
     */
    @Session(roles = { "grid-admin" })
    public static class SaveRouterAction extends CMEntryPoint.CActionHandler {

        // The form widgets are passed as Params under the shared keys, so the handler gets their
        // values when the form is submitted. IsUpdate is omitted, so the handler defaults it to
        // false.
        public static Action createAddAction(TextField routerName, TextField port, ComboBox host, TextField extAddr, TextField httpPort, TextField httpsPort) {
            return new Action(SaveRouterAction.class, new Param(PARAM_ROUTER_NAME, routerName),
                    new Param(ROUTER_PORT, port),
                    new Param(PARAM_ROUTER_HOST, host),
                    new Param(PARAM_ROUTER_EXT_ADDR, extAddr),
                    new Param(PARAM_ROUTER_HTTP_PORT, httpPort),
                    new Param(PARAM_ROUTER_HTTPS_PORT, httpsPort));
        }

        // Adds IsUpdate=true plus the old name. The old name is a fixed string captured when the
        // dialog was built, not a widget.
        public static Action createUpdateAction(TextField routerName, TextField port, ComboBox host, TextField extAddr, String oldName, TextField httpPort, TextField httpsPort) {
            return new Action(SaveRouterAction.class, new Param(PARAM_ISUPDATE, true), new Param(PARAM_ROUTER_NAME, routerName),
                    new Param(ROUTER_PORT, port),
                    new Param(PARAM_ROUTER_HOST, host),
                    new Param(PARAM_ROUTER_EXT_ADDR, extAddr),
                    new Param(PARAM_OLD_ROUTER_NAME, oldName),
                    new Param(PARAM_ROUTER_HTTP_PORT, httpPort),
                    new Param(PARAM_ROUTER_HTTPS_PORT, httpsPort));
        }

        // The name and host parameters are required. The router port defaults to 0 when absent,
        // and 0 means "no port", as the later port > 0 checks show. The HTTP and HTTPS ports stay
        // as strings until they are parsed below.
        public void doPerformAction(UIRequest request, UIResponse response) {
            boolean update = request.getActionParameterBool(PARAM_ISUPDATE, false);
            String name = request.getRequiredActionParameter(PARAM_ROUTER_NAME);
            int port = request.getActionParameterInt(ROUTER_PORT, 0);
            String host = request.getRequiredActionParameter(PARAM_ROUTER_HOST);
            String extAddr = request.getActionParameter(PARAM_ROUTER_EXT_ADDR);
            String oldName = request.getActionParameter(PARAM_OLD_ROUTER_NAME);
            String httpPort = request.getActionParameter(PARAM_ROUTER_HTTP_PORT);
            String httpsPort = request.getActionParameter(PARAM_ROUTER_HTTPS_PORT);

            // An empty external address is treated as not set. It then reaches the model actions
            // as null, and the host's address is used for the port-conflict checks.
            if (extAddr.length() == 0)
                extAddr = null;

            boolean routerOldNameExists = false;
            boolean routerNewNameExists = false;
            IRouter routerToUpdate = null;
            // One pass over the routers records three things: whether the new name is taken,
            // whether the old name exists, and which router an update targets. For example,
            // renaming "R1" to "R2" while "R2" exists sets routerNewNameExists, which is rejected
            // further down. Updating "R1" without a rename also sets it, but that case is allowed.
            for (IRouter r : getModelView().getRouters(true)) {
                /* This check is simply to make sure we don't attempt to reuse some other router's name. */
                if (r.getName().equals(name)) {
                    routerNewNameExists = true;
                }
                /* Next check is to make sure we don't attempt to change the name from something not existing. */
                if (r.getName().equals(oldName)) {
                    routerOldNameExists = true;
                }
                /* Last check to find the router we will attempt to update. */
                if (update && r.getName().equals(oldName != null ? oldName : name)) {
                    routerToUpdate = r;
                }
            }
            /* Check if we can't find a router to update... */
            if (update && routerToUpdate == null) {
                throw new UIInputValidationException(PARAM_ROUTER_NAME, "Error", "Could not find a router to update.");
            }

            /* Find address in order to check port number conflicts */
            String address = extAddr;
            // Port conflicts are checked against the external address when one is set. Otherwise
            // the address of the chosen host in the topology model is used.
            if (address == null)
                address = ModelUtil.getHost(getModelView().getTopologyModel(), host).getAddress();

            /* Nullify https port if empty */
            Integer httpsPortInt = null;
            // A blank or whitespace-only value leaves the port as null, meaning not configured. A
            // non-numeric value is reported against that port's field.
            if (httpsPort != null && httpsPort.trim().length() > 0) {
                try {
                    httpsPortInt = Integer.valueOf(httpsPort);
                } catch (NumberFormatException nfe) {
                    throw new UIInputValidationException(PARAM_ROUTER_HTTPS_PORT, "Error", "Malformed router https port: " + httpsPort);
                }
            }
            /* Nullify http port if empty */
            Integer httpPortInt = null;
            if (httpPort != null && httpPort.trim().length() > 0) {
                try {
                    httpPortInt = Integer.valueOf(httpPort);
                } catch (NumberFormatException nfe) {
                    throw new UIInputValidationException(PARAM_ROUTER_HTTP_PORT, "Error", "Malformed router http port: " + httpPort);
                }
            }

            // A rename needs an old name that differs from the new one. Adds never send an old
            // name, so they are never renames.
            boolean isRename = (oldName != null) && (!oldName.equals(name));

            // A router may not share a name with any binding in the model.
            for (IBinding b : getModelView().getBindings()) {
                if (b.getName().equals(name)) {
                    throw new UIInputValidationException(PARAM_ROUTER_NAME, "Error", "A router can't be named the same as an existing binding. A binding with this name already exists.");
                }
            }

            // The names "Registry" and "Router" are refused. The comparison is exact and
            // case-sensitive, so "router" passes these two checks.
            if ("Registry".equals(name)) {
                throw new UIInputValidationException(PARAM_ROUTER_NAME, "Error", "A router can't be named 'Registry'");
            }
            if ("Router".equals(name)) {
                throw new UIInputValidationException(PARAM_ROUTER_NAME, "Error", "A router can't be named 'Router'. It is a reserved word.");
            }
            // Setting an external address requires an explicit router port; a port of 0 (absent)
            // is rejected.
            if (extAddr != null && port == 0) {
                throw new UIInputValidationException(ROUTER_PORT, "Error", "Port must be specified when external address is set");
            }
            
            // A taken name is rejected for an add or a rename, but not for an update that keeps
            // its own name.
            if (routerNewNameExists && (!update || isRename)) {
                throw new UIException(name, "Error", "A router named " + name + " is already defined");
            }
            // If no old name was sent, equals(null) never matched above, so an update without an
            // old name is always rejected here.
            if (!routerOldNameExists && update) {
                throw new UIException(name, "Error", "Can not update router name " + name + ". It is undefined");
            }
            // The host must be one of the hosts defined in the model. The combo box normally
            // guarantees this, but the request could still carry another value.
            if (!getModelView().getHostNames().contains(host)) {
                throw new UIException(host, "Error", "The host " + host + " is undefined");
            }
            /* Check for conflicting port numbers */
            if (httpPortInt != null && port > 0 && httpPortInt.intValue() == port) {
                throw new UIException(PARAM_ROUTER_HTTP_PORT, "Error", "The HTTP port can't be the same as the Router port.");
            }
            if (httpsPortInt != null && port > 0 && httpsPortInt.intValue() == port) {
                throw new UIException(PARAM_ROUTER_HTTPS_PORT, "Error", "The HTTPS port can't be the same as the Router port.");
            }
            if (httpsPortInt != null && httpPortInt != null && httpsPortInt.equals(httpPortInt)) {
                throw new UIException(PARAM_ROUTER_HTTPS_PORT, "Error", "The HTTPS port can't be the same as the HTTP port.");
            }

            /* Finally, lets check the port definitions */
            if (port > 0) {
                List<ModelView.PortInformation> conflictingPorts = ModelView.PortInformation.findConflictingPorts(getModelView().getDefinedPorts(), address, port);
                ModelView.PortInformation conflictingPort = findConflictionPort(conflictingPorts, routerToUpdate, ModelView.PortInformation.PortType.Grid);
                if (conflictingPort != null) {
                    throw new UIInputValidationException(ROUTER_PORT, "Error", "The Router port is on conflict with another port: " + conflictingPort.toString());
                }
            }
            if (httpPortInt != null) {
                List<ModelView.PortInformation> conflictingPorts = ModelView.PortInformation.findConflictingPorts(getModelView().getDefinedPorts(), address, httpPortInt);
                ModelView.PortInformation conflictingPort = findConflictionPort(conflictingPorts, routerToUpdate, ModelView.PortInformation.PortType.Http);
                if (conflictingPort != null) {
                    throw new UIInputValidationException(PARAM_ROUTER_HTTP_PORT, "Error", "The HTTP port is on conflict with another port: " + conflictingPort.toString());
                }
            }
            if (httpsPortInt != null) {
                List<ModelView.PortInformation> conflictingPorts = ModelView.PortInformation.findConflictingPorts(getModelView().getDefinedPorts(), address, httpsPortInt);
                ModelView.PortInformation conflictingPort = findConflictionPort(conflictingPorts, routerToUpdate, ModelView.PortInformation.PortType.Https);
                if (conflictingPort != null) {
                    throw new UIInputValidationException(PARAM_ROUTER_HTTPS_PORT, "Error", "The HTTPS port is on conflict with another port: " + conflictingPort.toString());
                }
            }

            // For a rename, the update is applied under the old name, which the router still has.
            // RouterRename then runs afterwards. Reversing the order would make RouterUpdate look
            // up a name that does not exist yet.
            if (update) {
                getModelManager().perform(new RouterUpdate(isRename ? oldName : name, host, port, extAddr, httpPortInt, httpsPortInt));
                if (isRename) {
                    getModelManager().perform(new RouterRename(oldName, name));
                }
            } else {
                getModelManager().perform(new RouterAdd(name, host, port, extAddr, httpPortInt, httpsPortInt));
            }
        }
    }

    /**
     * Find and return the port which cause the conflict
     */
    private static ModelView.PortInformation findConflictionPort(List<ModelView.PortInformation> conflictingPorts, IRouter routerToUpdate, final ModelView.PortInformation.PortType portType) {
        // Returns the first conflicting entry that is not the updated router's own port of the
        // same type, or null if there is none or the list is empty. When adding, routerToUpdate is
        // null, so every conflict counts. A router's own port of a different type still counts:
        // for example, moving R's grid port to 9000 while R's HTTP port is 9000 returns that HTTP
        // entry.
        for (ModelView.PortInformation pi : conflictingPorts) {
            // Skip the same port type of the router being updated itself
            if (routerToUpdate != null && pi.jvmType == ModelView.PortInformation.JVMType.Router) {
                if (routerToUpdate.getName().equals(pi.jvmName)) {
                    if (pi.portType == portType) {
                        continue;
                    }
                }
            }
            return pi;
        }
        return null;
    }

    /**
     * Find the specified router and delete it from the configuration
     * 
     */
    @Session(roles = { "grid-admin" })
    public static class DeleteRouterAction extends CMEntryPoint.CActionHandler {
        // Removes the named router. The shutdown flag comes from the dialog's checkbox and
        // defaults to false when absent.
        public void doPerformAction(UIRequest request, UIResponse response) {
            String name = request.getRequiredActionParameter("routerName");

            getModelManager().perform(new RouterRemove(name, request.getActionParameterBool("shutdown", false)));
        }
    }
}
