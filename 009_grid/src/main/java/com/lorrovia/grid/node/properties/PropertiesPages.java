/*
 * Builds the UI pages that show configuration properties, JVM system properties and environment
 * variables, either for the local node or one application module, or for an agent on another host.
 * Node and application pages build their tables locally through the shared static builders
 * getProperties, getProperty, getSystemProperties and getEnvironmentVariables. Each builder reads
 * a GridProperties object and its GridPropertiesRaw metadata; callers pass either the current
 * NodeConfig's properties or a module's properties. Agent pages instead fetch ready-made panels
 * from a GridAgentUIProxy, and show a "currently down" label when no proxy is registered or the
 * call fails. Their static getContent methods build the same panels locally with a host name, so
 * that generated links carry a host parameter. In the property lists, a row links to a detail page
 * when its value has several sources or variable references, and the detail page traces that value
 * chain.
 */
package com.lorrovia.grid.node.properties;

import com.lorrovia.grid.agent.GridAgentUIProxy;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionGroup;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionObject;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitions;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ModuleControlImpl;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.node.properties.PropertyValueChain.VariableReference;
import com.lorrovia.grid.node.properties.PropertyValueWrapper.Originator;
import com.lorrovia.grid.node.ui.GridPages;
import com.lorrovia.grid.node.ui.NodePages;
import com.lorrovia.grid.node.ui.framework.GridNavigationPage;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.UIException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.WidgetTable.SortType;
import com.lorrovia.grid.ui.meta.widget.iface.Container.HAlign;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.Category;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.TextStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds only static nested page classes plus private static builders, so each page's addContent
 * just picks a data source and delegates to one builder.
 */
public class PropertiesPages extends NodePages
{
    static final String FILE_VERSION =
            "$Revision: 7180 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/properties/PropertiesPages.java $";

    /**
     * Detail page for one property of one application module; the request must carry both the
     * appName and propertyName parameters.
     */
    public static class AppPropertyPage extends GridNavigationPage
    {
        /**
         * The same "appName" and "propertyName" strings are reused as parameter names by the links
         * that getProperties and getProperty generate.
         */
        public static String PARAM_APPNAME = "appName";
        public static String PARAM_PROPNAME = "propertyName";

        public AppPropertyPage()
        {
            // Hands the superclass a properties-list page instance together with the names of the
            // request parameters this page carries.
            super(new AppPropertiesPage(), false, PARAM_APPNAME, PARAM_PROPNAME);
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response)
        {
            // A missing or unparsable application key is raised as a UIException tied to the
            // appName parameter, whereas a key that has no module on this node only puts a message
            // on the page.
            ModuleKey appName = ModuleKey.fromString(request.getParameter(PARAM_APPNAME));
            if (appName == null)
            {
                throw new UIException(PARAM_APPNAME, "No application",
                        "The application page can not be shown for no application");
            }

            ModuleInfo mi = ModuleControlImpl.getInstance().getApplicationInfo(appName, true);
            if (mi == null)
            {
                page.add("The application " + appName + " is not available in this node");
                return;
            }

            // The property name is checked only after the module lookup, so an unknown module is
            // reported even when the property parameter is also missing.
            String propName = request.getParameter(PARAM_PROPNAME);
            if (propName == null)
            {
                throw new UIException(PARAM_PROPNAME, "No property",
                        "The application property page can not be shown for no property");
            }

            // The raw metadata is passed separately because getProperty reads the value chain from
            // it; hostName is null, so the generated links carry no host parameter.
            GridProperties appProperties = mi.getProperties();
            GridPropertiesRaw metaBunke = appProperties.getGridPropertiesRaw();
            page.add(getProperty(appName, propName, appProperties, metaBunke, null));
        }

        @Override
        public String getNavigationName(UIRequest request)
        {
            return "Property";
        }
    }

    /**
     * Lists every property of one application module and links rows to AppPropertyPage.
     */
    public static class AppPropertiesPage extends GridNavigationPage
    {
        public AppPropertiesPage()
        {
            super(new ApplicationModulePage(), false, PARAM_APPNAME);
        }

        /**
         * Builds a link to this page carrying the module key string as the appName parameter.
         */
        public static Navigation createNavigation(String appName)
        {
            return Navigation.toPage(AppPropertiesPage.class, new Param(PARAM_APPNAME, appName));
        }

        public static String PARAM_APPNAME = "appName";

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response)
        {
            ModuleKey appName = ModuleKey.fromString(request.getParameter(PARAM_APPNAME));
            if (appName == null)
            {
                throw new UIException(PARAM_APPNAME, "No application",
                        "The application page can not be shown for no application");
            }

            ModuleInfo mi = ModuleControlImpl.getInstance().getApplicationInfo(appName, true);
            if (mi == null)
            {
                page.add("The application " + appName + " is not available in this node");
                return;
            }
            GridProperties appProperties = mi.getProperties();
            // A non-null appName makes getProperties add the module-file table ahead of the
            // inherited one.
            page.add(getProperties(appName, AppPropertyPage.class, appProperties, null));
        }

        @Override
        public String getNavigationName(UIRequest request)
        {
            return "Properties";
        }
    }

    /**
     * Detail page for one property of this node, reading NodeConfig rather than a module.
     */
    public static class NodePropertyPage extends GridNavigationPage
    {
        public static String PARAM_PROPNAME = "propertyName";

        public NodePropertyPage()
        {
            super(new NodePropertiesPage(), false, PARAM_PROPNAME);
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response)
        {
            String propName = request.getParameter(PARAM_PROPNAME);
            if (propName == null)
            {
                throw new UIException(PARAM_PROPNAME, "No property",
                        "The property page can not be shown");
            }

            GridProperties appProperties = NodeConfig.getCurrent().getProperties();
            GridPropertiesRaw metaBunke = appProperties.getGridPropertiesRaw();
            // appName is null here, so the application parameter is left out of the links that
            // getProperty builds for variable references.
            page.add(getProperty(null, propName, appProperties, metaBunke, null));
        }

        @Override
        public String getNavigationName(UIRequest request)
        {
            return "Property";
        }
    }

    /**
     * Lists this node's own properties, with the node/system/environment switch links on top.
     */
    public static class NodePropertiesPage extends GridNavigationPage
    {
        public NodePropertiesPage()
        {
            super(new AdvancedPage(), false);
        }

        public static Navigation createNavigation()
        {
            return Navigation.toPage(NodePropertiesPage.class);
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response)
        {
            // The switch links come first; passing getClass() disables the link that points back
            // to this page.
            page.add(getPropPagesLinks(getClass()));
            GridProperties appProperties = NodeConfig.getCurrent().getProperties();
            // A null appName skips the module-file table, and the remaining table is titled with
            // the local JVM's entity type.
            page.add(getProperties(null, NodePropertyPage.class, appProperties, null));
        }

        @Override
        public String getNavigationName(UIRequest request)
        {
            return "Properties";
        }
    }

    /**
     * Shows an agent's properties as rendered by the agent itself, fetched through the UI proxy
     * for the host.
     */
    public static class AgentPropertiesPage extends GridNavigationPage
    {
        public AgentPropertiesPage()
        {
            super(new GridPages.AdvancedAgentPage(), true, "host");
        }

        public static Navigation createNavigation(String hostName)
        {
            return Navigation.toPage(AgentPropertiesPage.class, new Param("host", hostName));
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response)
        {
            // The host parameter is mandatory; getRequiredParameter is used both here and in
            // getTitle.
            String hostName = request.getRequiredParameter("host");
            page.add(getPropPagesLinks(hostName, getClass()));
            // A host with no registered proxy and a proxy call that throws ProxyException both end
            // in the same "down" label: the catch clears proxy so that the following null check
            // handles both cases.
            GridAgentUIProxy proxy = Node.getRegistry().getProxy(GridAgentUIProxy.class, hostName);
            if (proxy != null)
            {
                try
                {
                    page.add(proxy.getProperties());
                }
                catch (ProxyException ignore)
                {
                    proxy = null;
                }
            }

            if (proxy == null)
            {
                page.add(new Label("The agent on host " + hostName + " is currently down",
                        StyledText.Style.ITALIC));
            }
        }

        /**
         * Builds the same properties panel as the node page from this JVM's NodeConfig, but passes
         * the host name so that detail links go to AgentPropertyPage with a host parameter.
         */
        public static Panel getContent(String hostName)
        {
            GridProperties appProperties = NodeConfig.getCurrent().getProperties();
            return getProperties(null, AgentPropertyPage.class, appProperties, hostName);
        }

        @Override
        public String getTitle(UIRequest request)
        {
            return "Properties - Agent " + request.getRequiredParameter("host");
        }

        @Override
        public String getNavigationName(UIRequest request)
        {
            return "Properties";
        }
    }

    /**
     * Agent counterpart of NodeSystemPropertiesPage, fetched through the proxy with the same
     * "down" fallback.
     */
    public static class AgentSystemPropertiesPage extends GridNavigationPage
    {
        public AgentSystemPropertiesPage()
        {
            super(new GridPages.AdvancedAgentPage(), true, "host");
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response)
        {
            String hostName = request.getRequiredParameter("host");
            page.add(getPropPagesLinks(hostName, getClass()));
            GridAgentUIProxy proxy = Node.getRegistry().getProxy(GridAgentUIProxy.class, hostName);
            if (proxy != null)
            {
                try
                {
                    page.add(proxy.getSystemProperties());
                }
                catch (ProxyException ignore)
                {
                    proxy = null;
                }
            }

            if (proxy == null)
            {
                page.add(new Label("The agent on host " + hostName + " is currently down",
                        StyledText.Style.ITALIC));
            }
        }

        /**
         * Local builder with the host name set, so configured properties link to
         * AgentPropertyPage.
         */
        public static Panel getContent(String hostName)
        {
            return getSystemProperties(hostName);
        }

        @Override
        public String getTitle(UIRequest request)
        {
            return "System Properties - Agent " + request.getRequiredParameter("host");
        }

        @Override
        public String getNavigationName(UIRequest request)
        {
            return "System Properties";
        }
    }

    /**
     * Agent counterpart of NodeEnvironmentVarsPage, with the same proxy lookup and "down"
     * fallback.
     */
    public static class AgentEnvironmentVarsPage extends GridNavigationPage
    {
        public AgentEnvironmentVarsPage()
        {
            super(new GridPages.AdvancedAgentPage(), true, "host");
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response)
        {
            String hostName = request.getRequiredParameter("host");
            page.add(getPropPagesLinks(hostName, getClass()));
            GridAgentUIProxy proxy = Node.getRegistry().getProxy(GridAgentUIProxy.class, hostName);
            if (proxy != null)
            {
                try
                {
                    page.add(proxy.getEnvironmentVariables());
                }
                catch (ProxyException ignore)
                {
                    proxy = null;
                }
            }

            if (proxy == null)
            {
                page.add(new Label("The agent on host " + hostName + " is currently down",
                        StyledText.Style.ITALIC));
            }
        }

        /**
         * Local builder with the host name set, so configured variables link to AgentPropertyPage.
         */
        public static Panel getContent(String hostName)
        {
            return getEnvironmentVariables(hostName);
        }

        @Override
        public String getTitle(UIRequest request)
        {
            return "Environment Variables - Agent " + request.getRequiredParameter("host");
        }

        @Override
        public String getNavigationName(UIRequest request)
        {
            return "Environment Variables";
        }
    }

    /**
     * Returns a {@link Panel} with the system properties for the current JVM.
     */
    private static Panel getSystemProperties(String hostName)
    {
        Panel p = new VerticalPanel(true, false);
        // A Properties object may hold non-String keys or values; only String pairs are copied,
        // and the TreeMap orders the rows by name, case-sensitive, so "Zeta" sorts before "alpha".
        Properties properties = System.getProperties();
        TreeMap<String, String> map = new TreeMap<String, String>();
        for (Map.Entry<Object, Object> entry : properties.entrySet())
        {
            if (entry.getKey() instanceof String && entry.getValue() instanceof String)
            {
                map.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
        // When the raw metadata is null, no row is treated as configured, so the table shows plain
        // names with no links.
        final GridProperties appProperties = NodeConfig.getCurrent().getProperties();
        GridPropertiesRaw metaBunke = appProperties.getGridPropertiesRaw();
        final WidgetTable wt = p.add(new WidgetTable("System Properties"));
        wt.setSortTypes(SortType.STANDARD, SortType.STANDARD);
        wt.setHeaders("Name", "Value");
        int row = 0;
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            String name = entry.getKey();
            // Names the configuration reports as system properties get an asterisk and a link,
            // either to the node detail page or, with a host, to the agent detail page plus a host
            // parameter.
            if (metaBunke != null && appProperties.isSystemProperty(entry.getKey()))
            {
                // add link into property page, and mark row with astrix
                name += "*";
                // NodePropertyPage.PARAM_PROPNAME is used for both targets; it holds the same
                // "propertyName" string as AgentPropertyPage.PARAM_PROPNAME.
                Navigation navigation =
                        hostName == null ? new Navigation(NodePropertyPage.class, new Param(
                                NodePropertyPage.PARAM_PROPNAME, entry.getKey()))
                                : new Navigation(AgentPropertyPage.class, new Param(
                                        NodePropertyPage.PARAM_PROPNAME, entry.getKey()),
                                        new Param("host", hostName));
                wt.setData(row, 0, new Link(name, navigation));
            }
            else
            {
                wt.setData(row, 0, name);
            }
            wt.setData(row, 1, entry.getValue());

            // The row is advanced past this entry first, and the inherited addSplit then receives
            // that index and the value and returns the row at which the next entry starts.
            row++;
            row = addSplit(row, wt, entry.getValue());
        }
        p.add("*) Indicates a property that originates from the configuration", TextStyle.Italic);
        return p;
    }

    /**
     * Detail page for one property as the agent on the given host renders it.
     */
    public static class AgentPropertyPage extends GridNavigationPage
    {
        public static String PARAM_PROPNAME = "propertyName";

        public AgentPropertyPage()
        {
            super(new AgentPropertiesPage(), true, PARAM_PROPNAME, "host");
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response)
        {
            // A missing propertyName is a UIException; a missing host fails inside
            // getRequiredParameter.
            String propName = request.getParameter(PARAM_PROPNAME);
            if (propName == null)
            {
                throw new UIException(PARAM_PROPNAME, "No property",
                        "The property page can not be shown");
            }

            String hostName = request.getRequiredParameter("host");
            GridAgentUIProxy proxy = Node.getRegistry().getProxy(GridAgentUIProxy.class, hostName);
            if (proxy != null)
            {
                try
                {
                    page.add(proxy.getProperty(propName));
                }
                catch (ProxyException ignore)
                {
                    proxy = null;
                }
            }

            if (proxy == null)
            {
                page.add(new Label("The agent on host " + hostName + " is currently down",
                        StyledText.Style.ITALIC));
            }
        }

        /**
         * Builds the detail panel locally from this JVM's configuration; the host name is carried
         * into the variable-reference links.
         */
        public static Panel getContent(String propertyName, String hostName)
        {
            GridProperties appProperties = NodeConfig.getCurrent().getProperties();
            GridPropertiesRaw metaBunke = appProperties.getGridPropertiesRaw();
            return getProperty(null, propertyName, appProperties, metaBunke, hostName);
        }

        @Override
        public String getTitle(UIRequest request)
        {
            return "Property - Agent " + request.getRequiredParameter("host");
        }

        @Override
        public String getNavigationName(UIRequest request)
        {
            return "Property";
        }
    }

    /**
     * Node system properties; a null host name makes configured entries link to NodePropertyPage.
     */
    public static class NodeSystemPropertiesPage extends GridNavigationPage
    {
        public NodeSystemPropertiesPage()
        {
            super(new AdvancedPage(), false);
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response)
        {
            page.add(getPropPagesLinks(getClass()));
            page.add(getSystemProperties(null));
        }

        @Override
        public String getNavigationName(UIRequest request)
        {
            return "System Properties";
        }
    }

    /**
     * Node environment variables; a null host name makes configured entries link to
     * NodePropertyPage.
     */
    public static class NodeEnvironmentVarsPage extends GridNavigationPage
    {
        public NodeEnvironmentVarsPage()
        {
            super(new AdvancedPage(), false);
        }

        @Override
        public void addContent(Page page, UIRequest request, UIResponse response)
        {
            page.add(getPropPagesLinks(getClass()));
            page.add(getEnvironmentVariables(null));
        }

        @Override
        public String getNavigationName(UIRequest request)
        {
            return "Environment Variables";
        }
    }

    /**
     * Returns a {@link Panel} with the environment variables for the current JVM.
     */
    private static Panel getEnvironmentVariables(String hostName)
    {
        Panel p = new VerticalPanel(true, false);
        // Copying System.getenv into a TreeMap gives rows sorted by variable name.
        TreeMap<String, String> map = new TreeMap<String, String>(System.getenv());
        final GridProperties appProperties = NodeConfig.getCurrent().getProperties();
        GridPropertiesRaw metaBunke = appProperties.getGridPropertiesRaw();
        final WidgetTable wt = p.add(new WidgetTable("Environment Variables"));
        wt.setSortTypes(SortType.STANDARD, SortType.STANDARD);
        wt.setHeaders("Name", "Value");
        int row = 0;
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            String name = entry.getKey();

            // Same rule as for system properties: an asterisk and a link appear only when the raw
            // metadata exists and the configuration reports the name as an environment variable.
            if (metaBunke != null && appProperties.isEnvironmentVariable(entry.getKey()))
            {
                // add link into property page, and mark row with astrix
                name += "*";
                // Link parameters are host (only for agents) and then propertyName; the target
                // class follows whether a host is given.
                List<Param> params = new ArrayList<Param>();
                if (hostName != null)
                {
                    params.add(new Param("host", hostName));
                }

                params.add(new Param(AppPropertyPage.PARAM_PROPNAME, entry.getKey()));

                wt.setData(
                        row,
                        0,
                        new Link(name, new Navigation(hostName == null ? NodePropertyPage.class
                                : AgentPropertyPage.class,
                                params.toArray(new Param[params.size()]))));
            }
            else
            {
                wt.setData(row, 0, name);
            }
            wt.setData(row, 1, entry.getValue());

            row++;
            row = addSplit(row, wt, entry.getValue());
        }
        p.add("*) Indicates a variable that originates from the configuration", TextStyle.Italic);
        return p;
    }

    /**
     * Renders the property list. When an application key is given, properties with any source in
     * the module file go into a first table and are recorded in modBased. A second table then
     * holds every remaining property, so each name appears in only one table. Values span one row
     * each, and password-typed values are masked.
     */
    private static Panel getProperties(ModuleKey appName,
            Class<? extends PageProvider> propPageClass, GridProperties appProperties,
            String hostName)
    {
        GridPropertiesRaw metaBunke = appProperties.getGridPropertiesRaw();
        Panel p = new VerticalPanel(true, false);
        // Sorts the list returned by getPropertyNames in place, ignoring case, so "alpha" sorts
        // before "Beta".
        List<String> propertyNames = appProperties.getPropertyNames();
        Collections.sort(propertyNames, new Comparator<String>()
        {
            @Override
            public int compare(String o1, String o2)
            {
                return o1.compareToIgnoreCase(o2);
            }
        });
        IPropertyDefinitions gridDefinitions = GridModelFactory.getGridDefinitions();
        Set<String> modBased = new HashSet<String>();
        if (appName != null)
        {
            WidgetTable wt = new WidgetTable("Module File Based Properties");
            // The Message column exists only when the metadata has warnings; then four sort types
            // are given for five columns, with NONE as the fourth.
            if (metaBunke.hasWarnings())
            {
                wt.setHeaders("Origin", "Title", "Name", "Value", "Message");
                wt.setSortTypes(SortType.STANDARD, SortType.STANDARD, SortType.STANDARD,
                        SortType.NONE);
            }
            else
            {
                wt.setHeaders("Origin", "Title", "Name", "Value");
                wt.setSortTypes(SortType.STANDARD, SortType.STANDARD, SortType.STANDARD);
            }
            p.add(wt);

            int row = 0;
            for (String pn : propertyNames)
            {
                List<String> propertyValues = appProperties.getPropertyAsList(pn);
                // The module table skips null and empty value lists, whereas the second table
                // skips only null lists.
                if (propertyValues == null || propertyValues.size() == 0)
                {
                    continue;
                }

                // A property counts as module-file based when any wrapper in its chain, not only
                // the first, has the APPLICATION_FILE_MODULE originator.
                boolean isInModuleFile = false;
                PropertyValueChain propertyValueChain = null;
                if (metaBunke != null)
                {
                    propertyValueChain = metaBunke.getPropertyChain(pn);
                    if (propertyValueChain != null)
                    {
                        for (PropertyValueWrapper pvdto : propertyValueChain.getWrappers())
                        {
                            if (pvdto.getOriginator() == Originator.APPLICATION_FILE_MODULE)
                            {
                                isInModuleFile = true;
                                break;
                            }
                        }
                    }
                }

                if (!isInModuleFile)
                {
                    continue;
                }

                // Recorded so that the second table leaves this name out.
                modBased.add(pn);

                if (propertyValueChain != null)
                {
                    // The Origin column shows the originator of the first wrapper in the chain.
                    wt.setData(row, 0, propertyValueChain.getWrappers().get(0).getOriginator()
                            .toString());
                }
                String warningMessage =
                        metaBunke.hasWarnings() ? metaBunke.getWarningMessages().get(pn) : null;

                // A value is masked only when the chain has a definition whose type is password;
                // without a chain or definition it is shown in clear.
                boolean isPassword = false;
                if (propertyValueChain != null)
                {
                    IPropertyDefinition pd = propertyValueChain.getPropertyDefinition();
                    isPassword = pd != null
                            && pd.getType() == IPropertyDefinition.PropertyType.password;
                }

                Label label = new Label(pn
                        + (!isPassword && metaBunke != null && appProperties.isSystemProperty(pn)
                                || appProperties.isEnvironmentVariable(pn) ? "*" : ""));
                if (warningMessage != null)
                {
                    label.setCategory(Category.WARNING);
                }

                // Titles in this table come from the grid-wide definitions only; names without a
                // definition show the raw name in bold.
                IPropertyDefinition pd = findByName(pn, gridDefinitions, null);
                if (pd != null)
                {
                    wt.setData(row, 1, new Label(pd.getTitle(), TextStyle.Bold));
                }
                else
                {
                    wt.setData(row, 1, new Label(pn, TextStyle.Bold));
                }

                // link to the property page if the value has several sources or variable references
                if (!isPassword && propertyValueChain != null
                        && (propertyValueChain.getWrappers().size() > 1 || propertyValueChain
                                .hasVariableReferences()))
                {
                    // Link parameters are host when given, then appName, then propertyName;
                    // propPageClass decides which detail page opens.
                    List<Param> params = new ArrayList<Param>();
                    if (hostName != null)
                    {
                        params.add(new Param("host", hostName));
                    }
                    if (appName != null)
                    {
                        params.add(new Param(AppPropertyPage.PARAM_APPNAME, appName.toString()));
                    }

                    params.add(new Param(AppPropertyPage.PARAM_PROPNAME, pn));
                    wt.setData(row, 2,
                            new Link(label, new Navigation(propPageClass, params
                                    .toArray(new Param[params.size()])), null), 1, HAlign.FILL, null);
                }
                else
                {
                    wt.setData(row, 2, label, 1, HAlign.FILL, null);
                }
                if (warningMessage != null)
                {
                    wt.setData(row, 4, warningMessage);
                }

                // A masked value takes one row; otherwise each list element gets its own Value
                // row. For example, values [a, b, c] fill rows r, r+1 and r+2, with Origin, Title
                // and Name set only on row r.
                if (isPassword)
                {
                    wt.setData(row++, 3, "***");
                }
                else
                {
                    for (String s : propertyValues)
                    {
                        wt.setData(row++, 3, s);
                    }
                }
            }
        }

        // Table title: "Inherited/Overriden Properties" for an application, "Agent Properties"
        // when a host is given, otherwise the local JVM's entity type followed by " Properties".
        WidgetTable wt = new WidgetTable((appName != null ? "Inherited/Overriden Properties"
                : (hostName != null ? "Agent" : JVM.getLocal().getEntityType()) + " Properties"));
        wt.setSortTypes(SortType.STANDARD, SortType.STANDARD, SortType.STANDARD);
        wt.setHeaders("Origin", "Title", "Name", "Value");
        p.add(wt);

        int row = 0;
        // Reset for every name, so a masked property does not carry over to the next row.
        boolean password;
        for (String pn : propertyNames)
        {
            if (modBased.contains(pn))
            {
                continue;
            }
            List<String> propertyValues = appProperties.getPropertyAsList(pn);
            if (propertyValues == null)
            {
                continue;
            }

            password = false;
            PropertyValueChain propertyValueChain = null;
            if (metaBunke != null)
            {
                propertyValueChain = metaBunke.getPropertyChain(pn);
            }
            // Without a value chain the Origin column stays empty and the value is never masked.
            if (propertyValueChain != null)
            {
                wt.setData(row, 0, propertyValueChain.getWrappers().get(0).getOriginator()
                        .toString());
                IPropertyDefinition def = propertyValueChain.getPropertyDefinition();
                if (def != null && def.getType().equals(IPropertyDefinition.PropertyType.password))
                {
                    password = true;
                }
            }
            // Titles fall back to the application's own definition from Configuration when the
            // grid-wide definitions have no entry for the name.
            IPropertyDefinition pd = findByName(pn, gridDefinitions, null);
            if (pd == null && appName != null)
            {
                pd = Configuration.getConfig().getPropertyDefinition(appName.getApplicationName(),
                        pn);
            }

            if (pd != null)
            {
                wt.setData(row, 1, new Label(pd.getTitle(), TextStyle.Bold));
            }
            else
            {
                wt.setData(row, 1, new Label(pn, TextStyle.Bold));
            }
            Label label = new Label(pn
                    + (!password && metaBunke != null && appProperties.isSystemProperty(pn)
                            || appProperties.isEnvironmentVariable(pn) ? "*" : ""));
            // Same linking rule as in the module table: not a password, and either several
            // wrappers or variable references.
            if (!password && propertyValueChain != null
                    && (propertyValueChain.getWrappers().size() > 1 || propertyValueChain
                            .hasVariableReferences()))
            {
                List<Param> params = new ArrayList<Param>();
                if (hostName != null)
                {
                    params.add(new Param("host", hostName));
                }
                if (appName != null)
                {
                    params.add(new Param(AppPropertyPage.PARAM_APPNAME, appName.toString()));
                }

                params.add(new Param(AppPropertyPage.PARAM_PROPNAME, pn));
                wt.setData(
                        row,
                        2,
                        new Link(label, new Navigation(propPageClass, params.toArray(new Param[params
                                .size()])), null));
            }
            else
            {
                wt.setData(row, 2, label);
            }
            // Same row layout as the module table: one masked row, or one row per value.
            if (password)
            {
                wt.setData(row++, 3, "***");
            }
            else
            {
                for (String s : propertyValues)
                {
                    wt.setData(row++, 3, s);
                }
            }
        }
        p.add("*) Indicates that this property is exposed in the JVM as a System Property and/or an Environment Variable",
                TextStyle.Italic);
        return p;
    }

    /**
     * Looks up the property definition with the given name, descending into groups.
     */
    private static IPropertyDefinition findByName(String pn, IPropertyDefinitions propDefs,
            IPropertyDefinitionGroup propGroup)
    {
        // Exactly one source is used: propDefs when non-null, otherwise propGroup, so at least one
        // of the two must be non-null.
        boolean hasGroups = propDefs != null ? propDefs.hasGroups() : propGroup.hasGroups();
        Collection<IPropertyDefinitionObject> propertyDefinitions =
                propDefs != null ? propDefs.getPropertyDefinitions() : propGroup
                        .getPropertyDefinitions();
        // When groups are reported, every child is cast to IPropertyDefinitionGroup and searched
        // depth-first, and the first match in any group is returned.
        if (hasGroups)
        {
            IPropertyDefinition pd;
            for (IPropertyDefinitionObject kids : propertyDefinitions)
            {
                pd = findByName(pn, null, (IPropertyDefinitionGroup) kids);
                if (pd != null)
                {
                    return pd;
                }
            }
        }
        else
        {
            // A null definition collection yields null only on the leaf path; the group path
            // iterates without this check.
            if (propertyDefinitions == null)
            {
                return null;
            }
            IPropertyDefinition kid;
            for (IPropertyDefinitionObject pdo : propertyDefinitions)
            {
                kid = (IPropertyDefinition) pdo;
                // Names are matched exactly and case-sensitively, and the first match wins.
                if (kid.getName().equals(pn))
                {
                    return kid;
                }
            }
        }
        return null;
    }

    /**
     * Builds the detail view for one property: the current value, the chain of origins that
     * produced it, and any variable references. The raw metadata must be non-null, because its
     * chain is read before anything else.
     */
    private static Panel getProperty(ModuleKey appName, String propName,
            GridProperties appProperties, GridPropertiesRaw metaBunke, String hostName)
    {
        Panel p = new VerticalPanel(true, false);
        PropertyValueChain propertyValueChain = metaBunke.getPropertyChain(propName);
        // An unknown property yields a one-line message panel with no tables.
        if (propertyValueChain == null)
        {
            p.add("The application " + appName + " does not have the propery " + propName
                    + " available");
            return p;
        }

        WidgetTable table = p.add(new WidgetTable("Property Value"));
        table.setData(0, 0, propName);
        // A single value goes in column 1. A list puts its index in column 1 and the value in
        // column 2, so [x, y] becomes rows (0, x) and (1, y), with the name only on row 0.
        List<String> value = appProperties.getPropertyAsList(propName);
        if (value == null)
        {
            table.setData(0, 1, "Value is null", TextStyle.Error);
        }
        else if (value.size() == 1)
        {
            table.setData(0, 1, value.get(0));
        }
        else
        {
            for (int i = 0; i < value.size(); i++)
            {
                table.setData(i, 1, String.valueOf(i));
                table.setData(i, 2, value.get(i));
            }
        }

        // The origins table lists the chain's wrappers in order, joined by arrow rows that name
        // the strategy used.
        WidgetTable history = p.add(new WidgetTable("Value Origins"));
        history.setHeaders("Origin", "Value", "Context");
        int row = 0;
        StyledText.TextStyle style;
        // Rows stay bold until a replace strategy is met; every wrapper after that is drawn in
        // normal style.
        boolean highlight = true;
        PropertyContext contextForProperties = metaBunke.getContextForProperties();
        // The context's text is added to the panel right after the origins table.
        p.add(contextForProperties.toString());
        List<PropertyValueWrapper> wrappers = propertyValueChain.getWrappers();
        for (int i = 0; i < wrappers.size(); i++)
        {
            PropertyValueWrapper pwv = wrappers.get(i);
            style = highlight ? TextStyle.Bold : TextStyle.Normal;
            // Only wrappers whose context passes isIntersectionEqual against the properties'
            // context are shown; the others are skipped without using a row.
            if (contextForProperties.isIntersectionEqual(pwv.getPropertyContext()))
            {
                history.setData(row, 0, pwv.getOriginator().toString(), style);
                PropertyContext pc = null;
                if ((pc = pwv.getPropertyContext()) != null)
                {
                    history.setData(row, 2, pc.toString());
                }

                // A Single value takes one row and a Multi value takes one row per element; a null
                // value still uses a row, leaving the Value cell empty.
                PropertyValue pv = pwv.getValue();
                if (pv != null)
                {
                    switch (pv.getType())
                    {
                    case Single:
                        history.setData(row++, 1, ((SingleValue) pv).getValue(), style);
                        break;
                    case Multi:
                        for (String v : ((MultiValue) pv).getValues())
                        {
                            history.setData(row++, 1, v, style);
                        }
                        break;
                    }
                }
                else
                {
                    row++;
                }

                // A connector row follows each shown wrapper except the last one in the chain. For
                // a chain [A with replace, B], A is bold, then "replaced:", then B in normal
                // style; with append instead, both stay bold.
                if (i < wrappers.size() - 1)
                {
                    String text = "";
                    switch (pwv.getStrategy())
                    {
                    case replace:
                        highlight = false;
                        text = "replaced:";
                        break;
                    case append:
                        text = "appended to:";
                        break;
                    case prepend:
                        text = "prepended to:";
                        break;
                    }
                    history.setData(row++, 0, new HorizontalPanel(
                            Image.Images.ARROW_BENT16.getImage(), new Label(text, TextStyle.Italic)),
                            -1);
                }
            }
        }

        // Lists the references found in the chain, one row per resolved value.
        if (propertyValueChain.hasVariableReferences())
        {
            WidgetTable varRefs = p.add(new WidgetTable("Variable References"));
            varRefs.setHeaders("Name", "Value", "Source");
            List<VariableReference> variableReferences = propertyValueChain.getVariableReferences();
            if (variableReferences != null)
            {
                int vrow = 0;
                for (VariableReference variableReference : variableReferences)
                {
                    // References of type PROPERTY link to this same page with propertyName set to
                    // the referenced name, keeping the host and app parameters so that the
                    // drill-down stays in context.
                    if (variableReference.getType() == VariableReference.Type.PROPERTY)
                    {
                        // add link to the value
                        List<Param> params = new ArrayList<Param>();
                        if (hostName != null)
                        {
                            params.add(new Param("host", hostName));
                        }
                        if (appName != null)
                        {
                            params.add(new Param(AppPropertyPage.PARAM_APPNAME, appName.toString()));
                        }
                        params.add(new Param(AppPropertyPage.PARAM_PROPNAME, variableReference
                                .getName()));
                        Link link =
                                new Link(variableReference.getName(), Navigation.toSame(params
                                        .toArray(new Param[params.size()])));
                        varRefs.setData(vrow, 0, link);
                    }
                    else
                    {
                        varRefs.setData(vrow, 0, variableReference.getName());
                    }
                    // The source type goes on the group's first row; each value then fills column
                    // 1 and advances vrow, so the name and type appear only beside the first
                    // value.
                    varRefs.setData(vrow, 2, variableReference.getType().name());
                    for (String s : variableReference.getValue())
                    {
                        varRefs.setData(vrow++, 1, s);
                    }
                }
            }
        }
        return p;
    }

    /**
     * Switch bar for the node pages: three links separated by bullet images, with the link for the
     * current page class disabled.
     */
    private static HorizontalPanel getPropPagesLinks(Class<? extends PageProvider> current)
    {
        Link nodeProps =
                new Link(JVM.getLocal().getEntityType() + " Properties",
                        NodePropertiesPage.createNavigation());
        Link sysProps =
                new Link("System Properties", new Navigation(NodeSystemPropertiesPage.class));
        Link envVars =
                new Link("Environment Variables", new Navigation(NodeEnvironmentVarsPage.class));
        // Only an identity match on the page class disables a link, so a subclass would keep its
        // own link enabled.
        nodeProps.setEnabled(current != NodePropertiesPage.class);
        sysProps.setEnabled(current != NodeSystemPropertiesPage.class);
        envVars.setEnabled(current != NodeEnvironmentVarsPage.class);
        return new HorizontalPanel(nodeProps, Image.Images.BULLET_TINY16.getImage(), sysProps,
                Image.Images.BULLET_TINY16.getImage(), envVars);
    }

    /**
     * Agent version of the switch bar; each link carries the host parameter, and the current
     * page's link is disabled.
     */
    private static HorizontalPanel getPropPagesLinks(String hostName,
            Class<? extends PageProvider> current)
    {
        Link nodeProps =
                new Link("Agent Properties", AgentPropertiesPage.createNavigation(hostName));
        Link sysProps =
                new Link("System Properties", new Navigation(AgentSystemPropertiesPage.class,
                        new Param("host", hostName)));
        Link envVars =
                new Link("Environment Variables", new Navigation(AgentEnvironmentVarsPage.class,
                        new Param("host", hostName)));
        nodeProps.setEnabled(current != AgentPropertiesPage.class);
        sysProps.setEnabled(current != AgentSystemPropertiesPage.class);
        envVars.setEnabled(current != AgentEnvironmentVarsPage.class);
        return new HorizontalPanel(nodeProps, Image.Images.BULLET_TINY16.getImage(), sysProps,
                Image.Images.BULLET_TINY16.getImage(), envVars);
    }
}
