/*
 * Renders the grid topology page. Hosts come from the registry's entity list and the configured
 * topology, and each is shown with its agent and JVMs either as one flat table or as a grid of
 * per-host cards. The same code supplies the dialogs and actions that start and stop entities and
 * reset logger counts. addTopology is the entry point: it groups and sorts JVMs by host, then uses
 * getTopologyTable and addHostTable for the table view, or addHost and TopologyEntity for the card
 * view. Both paths poll each JVM's NodeStatus and each agent's status through proxies with a short
 * timeout. View mode, column count, detail level, per-entity detail overrides and expanded hosts
 * round-trip through session variables and request parameters, which the small ActionHandlers
 * write back; the static lastKnownStatus and hostAddressCache maps are shared by all requests and
 * locked on the map itself.
 */
package com.lorrovia.grid.node.ui;

import static com.lorrovia.grid.ui.meta.widget.iface.Navigation.toDialog;
import static com.lorrovia.grid.ui.meta.widget.iface.Navigation.toPage;
import static com.lorrovia.grid.ui.meta.widget.iface.Navigation.toSame;

import com.lorrovia.grid.agent.ConfigRuntimeUtils;
import com.lorrovia.grid.agent.GridAgentLogProxy;
import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.agent.GridAgentProxy.StartableEntity;
import com.lorrovia.grid.agent.GridLauncher;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.ModuleStatus;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.Node.Type;
import com.lorrovia.grid.node.NodeControlProxy;
import com.lorrovia.grid.node.NodeInfo;
import com.lorrovia.grid.node.NodeInfoProxy;
import com.lorrovia.grid.node.NodeInfoProxy.MemoryInfo;
import com.lorrovia.grid.node.NodeStatus;
import com.lorrovia.grid.node.Util;
import com.lorrovia.grid.node.Util.Overrides;
import com.lorrovia.grid.node.application.ApplicationControlProxy;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.ui.GridPages.DefaultAgentPage;
import com.lorrovia.grid.node.ui.Logging.ViewLogDialog;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.node.ui.framework.UI.UIEntry;
import com.lorrovia.grid.node.ui.util.Settings;
import com.lorrovia.grid.node.ui.util.Widgets;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherImpl;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherProxy.ConnectionDispatcherInfo;
import com.lorrovia.grid.ui.framework.ActionHandler;
import com.lorrovia.grid.ui.framework.DialogProvider;
import com.lorrovia.grid.ui.framework.ImageBuffer;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.CheckBox;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.ProgressBar;
import com.lorrovia.grid.ui.meta.widget.RadioButton;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.WidgetTable.RowHighlight;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Container.BorderStyle;
import com.lorrovia.grid.ui.meta.widget.iface.Container.HAlign;
import com.lorrovia.grid.ui.meta.widget.iface.Container.VAlign;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.Category;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.Style;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText.TextStyle;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.logging.GridLoggerControlProxy;
import com.lorrovia.grid.util.misc.Formatting;
import com.lorrovia.grid.util.profiler.GridProfiler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class TopologyView
{
    public static final String FILE_VERSION =
        "$Revision: 7680 $ " +
        "$HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/ui/TopologyView.java $";

    /**
     * Column positions shared by the table view's header setup and every setData call on topology
     * rows. They follow the on-screen order: type, name, status, stop button, id, log, log status,
     * up time, CPU, heap. Changing one value moves that column for host, agent, JVM and detail
     * rows alike.
     */
    private static final int typeIdx = 0;
    private static final int actionIdx = 3;
    private static final int nameIdx = 1;
    private static final int statusIdx = 2;
    private static final int idIdx = 4;
    private static final int logIdx = 5;
    private static final int logStatusIdx = 6;
    private static final int upTimeIdx = 7;
    private static final int cpuIdx = 8;
    private static final int heapIdx = 9;
    
    /**
     * Highest card-view detail level; levels run from 1 to this value. In the cards, a level above
     * 1 adds a Status row, above 2 a Log row, above 3 the heap bar, above 4 CPU and up time, above
     * 5 dispatchers and modules, and above 6 module status text. The per-entity expand link jumps
     * straight to this level.
     */
    private static final int MAX_DETAIL_LEVEL = 7;

    /**
     * Last agent status seen per host name, shared across all requests and locked on the map
     * itself. A key mapped to null means the host was looked at once without an answer. A missing
     * key means it was never looked at, which is how the '-' status of the very first render is
     * told apart from DOWN.
     */
    private static Map<String,GridAgentProxy.GridAgentStatus> lastKnownStatus =
        new HashMap<String,GridAgentProxy.GridAgentStatus>();

    /**
     * One card in the card view: an outer bordered table whose first row holds the entity type,
     * the id and an upper-right widget, and whose second row holds an inner table filled top to
     * bottom by addRow. Rows go to currentRow, so the order of addRow calls is the order on
     * screen, and done() must be the last call so the width spacer closes the card.
     */
    static class TopologyEntity
    {
        /**
         * Width of the spacer image that sets the card's minimum width; the heap progress bars in
         * cards use the same width so they line up with it.
         */
        static final int ENTITY_MIN_WIDTH = 210;
        static Image rigidArea;
        static
        {
            // A 210 by 3 blank image shared by every card and marked cacheable, so one widget
            // instance is reused across cards and requests. Adding it as a full-width row stops
            // the inner table from getting narrower than the spacer.
            rigidArea = new Image("RIGID_AREA", new ImageBuffer(ENTITY_MIN_WIDTH, 3));
            rigidArea.setAllowCaching(true);
        }
        
        WidgetTable jvmOuterTable = new WidgetTable();
        WidgetTable jvmTable = new WidgetTable(false, false);
        /**
         * Next free row of jvmTable. The constructor's name row takes row 0, so this counter is 1
         * when callers start adding rows.
         */
        int currentRow = 0;
        
        TopologyEntity(Node.Type type, String id, String name, Navigation nav, Widget status)
        {
            jvmOuterTable.setBorderStyle(BorderStyle.SOLID);
            jvmOuterTable.setGridLines(false);
            jvmOuterTable.setSpacing(false);
            jvmOuterTable.setPadding(false);

            // Header row: bold entity type followed by the id. Column 1 of this row stays free for
            // setUpperRightWidget.
            jvmOuterTable.setData(0, 0, 
                new HorizontalPanel(
                    new Label(type.toString(), Style.BOLD),
                    new Label(id)));

            // Colour pair per entity type: the medium shade marks the header row and the weak
            // shade the body row. Any other type keeps the table's default look.
            switch (type)
            {
                case NODE:
                    jvmOuterTable.setRowHighlight(0, RowHighlight.BLUE_MEDIUM);
                    jvmOuterTable.setRowHighlight(1, RowHighlight.BLUE_WEAK);
                    break;
                case REGISTRY:
                    jvmOuterTable.setRowHighlight(0, RowHighlight.RED_MEDIUM);
                    jvmOuterTable.setRowHighlight(1, RowHighlight.RED_WEAK);
                    break;
                case ROUTER:
                    jvmOuterTable.setRowHighlight(0, RowHighlight.GREEN_MEDIUM);
                    jvmOuterTable.setRowHighlight(1, RowHighlight.GREEN_WEAK);
                    break;
                case AGENT:
                    jvmOuterTable.setRowHighlight(0, RowHighlight.GRAY_MEDIUM);
                    jvmOuterTable.setRowHighlight(1, RowHighlight.GRAY_WEAK);
                    break;
                default:
                    break;
            }
            
            // The inner table fills the outer table's second row. The blank cells at columns 0 and
            // 3 of its first row create empty columns on both sides of columns 1 and 2, which are
            // the only columns addRow writes to.
            jvmOuterTable.setData(1, 0, jvmTable, -1, HAlign.FILL, null);
            jvmTable.setData(0, 0, "");
            jvmTable.setData(0, 3, "");

            jvmTable.setPadding(false);
            
            // The name links to the entity's page only when the caller has a navigation target;
            // without one it is plain bold text.
            Widget link = nav == null ? new Label(name, Style.BOLD) : new Link(new Label(name, Style.BOLD), nav);

            // At detail level 1 the caller passes the status panel, so name and status share this
            // first row. Otherwise the row reads 'Name' plus the name, and the caller adds a
            // separate Status row later.
            if (status == null)
            {
                addRow(new HorizontalPanel(new Label("Name"), link));
            }
            else
            {
                addRow(new HorizontalPanel(link, status));
            }
        }

        /**
         * Returns the outer table; the caller places it in a host table cell.
         */
        public Widget getWidget()
        {
            return jvmOuterTable;
        }
        /**
         * Puts one widget in column 1, left-aligned, spanning both content columns. It then
         * advances currentRow and returns the same widget so the caller can keep configuring it.
         */
        public <T extends Widget> T addRow(T w)
        {
            return addRow(w, HAlign.LEFT);
        }
        public <T extends Widget> T addRow(T w, HAlign halign)
        {
            // Post-increment writes to the current row and moves the counter in one step; every
            // single-widget row goes through here.
            return jvmTable.setData(currentRow++, 1, w, 2, halign, null);
        }
        /**
         * Two-widget row: w1 fills column 1 and w2 fills column 2, each spanning one column.
         * currentRow advances only on the second setData, so both widgets land on the same row.
         */
        public void addRow(Widget w1, Widget w2)
        {
            jvmTable.setData(currentRow, 1, w1, 1, HAlign.FILL, null);
            jvmTable.setData(currentRow++, 2, w2, 1, HAlign.FILL, null);
        }
        /**
         * Fills the right cell of the header row, right-aligned; callers put the expand/collapse
         * link and the stop button here.
         */
        public void setUpperRightWidget(Widget w)
        {
            jvmOuterTable.setData(0, 1, w, 1, HAlign.RIGHT, null);
        }

        /**
         * Adds the shared width spacer as the last row. Rows added after this call would appear
         * below the spacer.
         */
        public void done()
        {
            addRow(rigidArea);
        }
    }    
    
    /**
     * Rebuilds the '%'-separated id=level string for the detail map with one entry changed. Every
     * existing entry goes back through append, which substitutes the new level for jvmId; if jvmId
     * was not there it is appended at the end, and a level of -1 removes it. Example: {A=7} with
     * jvmId B and level 7 gives 'A=7%B=7'; {A=7, B=7} with B and -1 gives 'A=7'. Entries come out
     * in HashMap iteration order.
     */
    private static String fromMap(Map<String,Integer> details, String jvmId, int detail)
    {
        StringBuilder sb = new StringBuilder();
        boolean jvmExisted = false;
        for (Map.Entry<String,Integer> entry : details.entrySet())
        {
            // Accumulates with |= so one matching entry anywhere in the map marks jvmId as already
            // written.
            jvmExisted |= append(jvmId, detail, sb, entry);
        }
        
        // Only a new id is appended here. With level -1 and an absent id, append writes nothing,
        // so removing an id that is not there leaves the string unchanged.
        if (!jvmExisted)
        {
            append(jvmId, detail, sb, null);
        }
        
        return sb.toString();
    }

    /**
     * Writes one id=level pair, with a leading '%' when the builder already has content. A null
     * entry means 'write jvmId at level detail'. A matching id takes the new level and returns
     * true; with detail -1 the pair is skipped and true is still returned, so fromMap neither
     * keeps nor re-adds it.
     */
    private static boolean append(String jvmId, int detail, StringBuilder sb, Map.Entry<String, Integer> entry)
    {
        boolean jvmExisted = false;
        String id = entry == null ? jvmId : entry.getKey();
        int d = entry == null ? detail : entry.getValue();
        
        if (id.equals(jvmId))
        {
            if (detail == -1)
            {
                return true; // remove from list
            }
            
            jvmExisted = true;
            d = detail;
        }
        if (sb.length() > 0)
        {
            sb.append('%');
        }
        sb.append(id);
        sb.append('=');
        sb.append(d);
        return jvmExisted;
    }
    
    /**
     * Inverse of fromMap: splits on '%', then on '=', and parses the level as an Integer. Empty
     * segments are skipped, so the default empty session value gives an empty map. Example:
     * 'A=7%Agent:h=3' gives {A=7, Agent:h=3}. Each non-empty segment must have the form
     * id=integer.
     */
    private static Map<String,Integer> toMap(String detailMap)
    {
        String[] split = detailMap.split("%");
        
        Map<String,Integer> map = new HashMap<String,Integer>();
        
        for (String s : split)
        {
            if (s.length() > 0)
            {
                String[] id = s.split("=");
                map.put(id[0], Integer.valueOf(id[1]));
            }
        }
        
        return map;
    }

    /**
     * Orders JVMs by host name, then registry before router before node, then node name ignoring
     * case, then JVM id. JVMs with distinct ids therefore never compare equal.
     */
    public static class JVMComparator implements Comparator<JVM>
    {
        /**
         * Rank of each type is its index here: registry 0, router 1, node 2.
         */
        final static Node.Type[] jvmTypeOrder = {Node.Type.REGISTRY,Node.Type.ROUTER,Node.Type.NODE};
        
        static public JVMComparator instance = new JVMComparator();

        public static JVMComparator getInstance()
        {
            return instance;
        }

        /**
         * Returns the type's index in jvmTypeOrder. Any unlisted type, such as AGENT, gets 3 and
         * sorts after nodes. Both ranks lie between 0 and 3, so their difference in compare cannot
         * overflow.
         */
        private static int type2Order(Node.Type type)
        {
            for (int i = 0; i < jvmTypeOrder.length; i++)
            {
                if (type == jvmTypeOrder[i])
                {
                    return i;
                }
            }
            return jvmTypeOrder.length;
        }

        public int compare(JVM jvm1, JVM jvm2)
        {
            int hostComp = jvm1.getHostName().compareTo(jvm2.getHostName());
            if (hostComp != 0)
            {
                return hostComp;
            }
            
            // registry, router, then node
            int typeComp = type2Order(jvm1.getEntityType()) - type2Order(jvm2.getEntityType());
            if (typeComp != 0)
            {
                return typeComp;
            }
            
            int nameComp = jvm1.getNodeName().compareToIgnoreCase(jvm2.getNodeName());
            if (nameComp != 0)
            {
                return nameComp;
            }
            
            return jvm1.getJVMId().compareTo(jvm2.getJVMId());
        }
    }

    /**
     * Orders host names for the TreeMap in addTopology: the registry's host first, then
     * non-transient before transient hosts, then by name ignoring case in descending order. Each
     * comparison reads the current topology configuration again.
     */
    public static class HostComparator implements Comparator<String>
    {
        static public HostComparator instance = new HostComparator();

        public static HostComparator getInstance()
        {
            return instance;
        }

        public int compare(String h1, String h2)
        {
            String registryHost = Configuration.getTopology().getRegistry().getHost();
            
            int rh1 = registryHost.equals(h1) ? 1 : 0;
            int rh2 = registryHost.equals(h2) ? 1 : 0;

            // registry host comes first
            int regComp = rh2 - rh1;
            // regComp is -1 when only h1 is the registry host, so h1 sorts first, and +1 when only
            // h2 is. It is 0 when both or neither are.
            if (regComp != 0)
            {
                return regComp;
            }
            
            IHost host1 = ModelUtil.getHost(Configuration.getTopology(), h1);
            IHost host2 = ModelUtil.getHost(Configuration.getTopology(), h2);
            
            int ht1 = ModelUtil.isTransientHost(host1) ? 1 : 0;
            int ht2 = ModelUtil.isTransientHost(host2) ? 1 : 0;

            // transient hosts go last
            int transComp = ht1 - ht2;
            // A transient h1 gives +1 and moves after a non-transient h2; two hosts of the same
            // kind fall through to the name test.
            if (transComp != 0)
            {
                return transComp;
            }
            
            // Operands are reversed, so names sort in descending order: 'beta' comes before
            // 'alpha'.
            return h2.compareToIgnoreCase(h1);
        }
    }

    /**
     * Builds the whole topology page into page and returns the application names seen in module
     * statuses and agent statuses. Row 0 of gridTable holds the grid header in column 0 and the
     * option panel in column 1. The table view then fills row 1, while the card view puts one host
     * table per row starting at row 1.
     */
    static Set<String> addTopology(Page page, UIRequest request)
    {
        Set<String> apps = new TreeSet<String>();
        // Requests automatic refresh with a value of 2, so all polling below runs again on every
        // refresh; this is why each remote call gets a short timeout.
        page.setAutoRefresh(2);

        // Session-held view choices with their defaults: table view on, 3 card columns, detail
        // level 5, and an empty per-entity detail map (read further down).
        boolean tableView = request.getSessionVariableBool("topologyTableView", true);
        WidgetTable gridTable = page.add(new WidgetTable());
        gridTable.setBorderStyle(BorderStyle.SOLID);
        gridTable.setPadding(true);
        gridTable.setSpacing(true);
        gridTable.setGridLines(false);

        // Groups registry entities by host. Each host's list is re-sorted after every insert, so
        // when the loop ends it is in JVMComparator order.
        JVM[] jvms = Node.getRegistry().listEntities();
        Map<String,List<JVM>> hvms = new HashMap<String,List<JVM>>();
        for (JVM jvm : jvms)
        {
            List<JVM> jvmList = hvms.get(jvm.getHostName());
            if (jvmList == null)
            {
                hvms.put(jvm.getHostName(), jvmList = new ArrayList<JVM>());
            }
            jvmList.add(jvm);
            Collections.sort(jvmList, JVMComparator.getInstance());
        }
        // Configured hosts with no running JVM still get an entry, with an immutable empty list,
        // so their agent can be shown. Later code only reads these lists.
        for (IHost host : Configuration.getTopology().getHosts())
        {
            if (!hvms.containsKey(host.getName()))
            {
                List<JVM> e = Collections.emptyList();
                hvms.put(host.getName(), e);
            }
        }

        // sort hosts by type, then by name
        Map<String,List<JVM>> hostJVMs = new TreeMap<String,List<JVM>>(HostComparator.getInstance());
        // Copying into the TreeMap puts the hosts in HostComparator order for both views.
        hostJVMs.putAll(hvms);
        
        // global status
        boolean gridOffline = Node.getRegistry().isGridOffline();
        HorizontalPanel gridStatusPanel = null;
        // The OFFLINE label appears beside the grid name only when the registry reports the whole
        // grid offline; otherwise the header has no status text.
        if (gridOffline)
        {
            gridStatusPanel = new HorizontalPanel(false, false);
            Label statusLabel = new Label("OFFLINE", TextStyle.Warning);
            gridStatusPanel.add(statusLabel);
        }

        HorizontalPanel rightPanel = new HorizontalPanel(true, false);
        rightPanel.add(new Link(new Label(Node.getRegistry().getGridName()), 
                toPage(GridPages.GridPage.class)));
        // Stop... opens StopGridDialog without a host parameter, so the dialog offers a grid-wide
        // shutdown.
        Button shutdownAll = new Button(Image.Images.STOP10.getImage(), "Stop...", null,
                toDialog(StopGridDialog.class));
        rightPanel.add(Widgets.createInvisibleBorder(shutdownAll));
        
        if (gridStatusPanel != null)
        {
            rightPanel.add(gridStatusPanel);
        }
        VerticalPanel _vp = new VerticalPanel(true, false);
        _vp.add(new HorizontalPanel(new Label("Grid", Style.BOLD), rightPanel));
        gridTable.setData(0, 0, _vp);
        
        // One-element array used as a flag the helpers can set. It goes true when any log has
        // errors or warnings that were shown as links, and decides below whether the Reset Loggers
        // button appears.
        boolean[] warningsOrErrors = {false};

        HorizontalPanel optionPanel = new HorizontalPanel(true,false);
        
        // Both values are parsed as decimal integers. The stepper links below only ever write 3 to
        // 8 columns and 1 to 7 for detail.
        String cc = request.getSessionVariable("topologyColumnCount", "3");
        int columnCount = Integer.parseInt(cc, 10);
        
        String dl = request.getSessionVariable("topologyDetailLevel", "5");
        int masterDetail = Integer.parseInt(dl, 10);
        
        if (tableView)
        {
            gridTable.setData(1, 0, getTopologyTable(request, hostJVMs, warningsOrErrors, apps), -1, HAlign.FILL, VAlign.FILL);
        }
        else
        {
            // Per-entity overrides: keys are JVM ids or 'Agent:' plus a host name, and each value
            // is a detail level that replaces the master level for that card.
            String detailMap = request.getSessionVariable("detailMap", "");
            Map<String,Integer> details = toMap(detailMap);
            // UI entries of the current application, keyed by JVM. A JVM without an entry gets no
            // page, log, module or dispatcher links in its card.
            HashMap<JVM,UIEntry> jvmUIEntries = new HashMap<JVM,UIEntry>();
            for (UIEntry entry : UI.getAllLocalUIEntriesForCurrentApplication())
            {
                jvmUIEntries.put(entry.jvm, entry);
            }

            int row = 1;
            for (Map.Entry<String,List<JVM>> hostEntry : hostJVMs.entrySet())
            {
                // The host table's column count is capped at one more than its JVM count, leaving
                // room for the agent card plus the JVMs: 2 JVMs with a setting of 5 gives 3. A
                // null result means a transient host with nothing to show; it is skipped and takes
                // no grid row.
                WidgetTable hostTable = addHost(hostEntry.getKey(), hostEntry.getValue().size(), warningsOrErrors,
                    masterDetail, details, Math.min(columnCount, hostEntry.getValue().size() + 1), apps);
                
                if (hostTable == null)
                {
                    continue;
                }

                gridTable.setData(row, 0, hostTable, -1, HAlign.FILL, VAlign.FILL);
                // JVM cards start at row 1, column 1, because the agent card occupies row 1,
                // column 0 of the host table.
                int hostRow = 1;
                int column = 1;
                
                List<String> notifications = new ArrayList<String>();
                List<String> infoMessages = new ArrayList<String>();
                
                for (JVM jvm : hostEntry.getValue())
                {
                    int detail = masterDetail;
                    
                    // has the user modified the detail level for this JVM?
                    Integer dint = details.get(jvm.getJVMId());
                    if (dint != null)
                    {
                        detail = dint;
                    }
                    
                    // The two message lists are reused for every JVM, so they are cleared before
                    // this JVM's messages are collected.
                    notifications.clear();
                    infoMessages.clear();

                    boolean offline = Node.getRegistry().isNodeOffline(jvm);
                    boolean stopping = Node.getRegistry().isNodeShuttingDown(jvm);
                    // Stopping takes precedence over offline: a JVM that is both shows STOPPING in
                    // error style.
                    Label status = new Label(stopping ? "STOPPING" : offline ? "OFFLINE" : "OK",
                        stopping ? TextStyle.Error : offline ? TextStyle.Warning : TextStyle.Normal);
                    // headsUpPanel starts empty and gets its info or warning icon at the end of
                    // this iteration, once every detail row has decided which facts the card
                    // leaves out.
                    HorizontalPanel headsUpPanel = new HorizontalPanel(false,false);
                    HorizontalPanel statusPanel = new HorizontalPanel(headsUpPanel, status);
                    
                    UIEntry entry = jvmUIEntries.get(jvm);

                    // Passing statusPanel only at detail 1 puts the status on the name row; at
                    // higher levels a separate Status row is added below.
                    TopologyEntity te = new TopologyEntity(jvm.getEntityType(), jvm.getJVMId(), jvm.getNodeName(),
                        entry == null ? null : new Navigation(NodeUI.defaultPage, entry.asLink()), 
                            detail == 1 ? statusPanel : null);
                        
                    hostTable.setData(hostRow, column, te.getWidget(), 1, HAlign.LEFT, VAlign.TOP);
                    
                    // Wraps cards using the outer columnCount. With 3: the first JVM lands at
                    // (1,1) and column becomes 2; the second at (1,2), then 3 % 3 == 0 resets
                    // column to 0 and moves to row 2; the third goes to (2,0), under the agent
                    // card.
                    if (++column % columnCount == 0)
                    {
                        column = 0;
                        hostRow++;
                    }

                    String upTime = null;
                    MemoryInfo heapTotalMemoryInfo = null;
                    NodeStatus nodeStatus = null;
                    NodeInfoProxy nip = null;
                    
                    // The local JVM answers from NodeInfo directly. Remote JVMs go through a
                    // registry proxy with a timeout of 500, so an unresponsive node delays the
                    // page only briefly. A ProxyException, or no proxy at all, leaves nodeStatus
                    // null, and every status-dependent row below is then skipped.
                    if (jvm.getJVMId().equals(JVM.getLocal().getJVMId()))
                    {
                        nip = NodeInfo.getInstance();
                    }
                    else
                    {
                        nip = Node.getRegistry().getProxy(NodeInfoProxy.class, jvm);
                        if (nip != null)
                        {
                            ProxyClient.setTimeout(nip, 500);
                        }
                    }
                    if (nip != null)
                    {
                        try
                        {
                            nodeStatus = nip.getNodeStatus();
                        }
                        catch (ProxyException ignore)
                        {}
                    }
                    if (nodeStatus != null)
                    {
                        // Application names are collected even when the card hides modules,
                        // because the returned set covers the whole grid.
                        if (nodeStatus.modules != null)
                        {
                            for (ModuleStatus ms : nodeStatus.modules)
                            {
                                apps.add(ms.moduleKey.getApplicationName());
                            }
                        }
                        // Up-time text and total heap are computed once here and used by the
                        // detail rows below.
                        upTime = Formatting.millisToText(nodeStatus.upTime, Formatting.Precision.SECONDS);
                        heapTotalMemoryInfo = NodeInfo.getTotal(nodeStatus.memoryHeap);
                    }

                    // The stop button opens StopNodeDialog. 'immediate' carries whether the JVM is
                    // already stopping, in which case the dialog locks the immediate option on.
                    Button kill = Button.createImageButton(Image.Images.STOP10, "",
                        toDialog(StopNodeDialog.class,
                            new Param("jvmId", jvm.getJVMId()),
                            new Param("jvmType", jvm.getEntityType().toString()),
                            new Param("jvmName", jvm.getNodeName()),
                            new Param("immediate", stopping)));
                    kill.setToolTip("Stop " + jvm.getEntityType().toString());

                    HorizontalPanel ec = new HorizontalPanel(false, false);

                    // Per-card expand/collapse. At level 7 a collapse link removes this JVM's
                    // override (fromMap with -1); it appears only when the master level is below
                    // 7, since otherwise removing the override would change nothing. Below 7, an
                    // expand link sets the override to 7. Both links reload the same page through
                    // DetailAction.
                    if (detail == MAX_DETAIL_LEVEL)
                    {
                        if (masterDetail < MAX_DETAIL_LEVEL)
                        {
                            Link lessDetails = new Link(Image.Images.COLLAPSE10.getImage(), "", toSame());
                            lessDetails.setAction(new Action(DetailAction.class, new Param("details", fromMap(details, jvm.getJVMId(), -1))));
                            ec.add(Widgets.createInvisibleBorder(lessDetails));
                        }
                    }
                    else
                    {
                        Link moreDetails = new Link(Image.Images.EXPAND10.getImage(), "", toSame());
                        moreDetails.setAction(new Action(DetailAction.class, new Param("details", fromMap(details, jvm.getJVMId(), MAX_DETAIL_LEVEL))));
                        ec.add(Widgets.createInvisibleBorder(moreDetails));
                    }

                    HorizontalPanel ur = new HorizontalPanel(Widgets.createInvisibleBorder(ec), Widgets.createInvisibleBorder(kill));

                    te.setUpperRightWidget(ur);

                    // The log history link exists only when the JVM has a UI entry, and it opens
                    // in a new window.
                    Link logLink = null;
                    if (entry != null)
                    {
                        Navigation nav = ViewLogDialog.createNavigation();
                        nav.setEntryLink(entry.asLink());
                        logLink = new Link(Image.Images.DOC10.getImage(), "", nav);
                        logLink.setOpenInNewWindow(true);
                        logLink.setToolTip("Open log history in new window");
                    }

                    HorizontalPanel infoPanel = new HorizontalPanel(false, false);
                    
                    // infoPanel is placed in the Status row here and filled just below. At detail
                    // 1 it is never placed, so the same facts reach the user only through
                    // infoMessages and the info icon.
                    if (detail > 1)
                    {
                        te.addRow(new HorizontalPanel(new Label("Status"), statusPanel), infoPanel);
                    }
                     
                    // Only one item fills infoPanel: a debug port takes precedence over profiling,
                    // and profiling over the external address. Each shown fact is also recorded as
                    // an info message.
                    if (nodeStatus != null && nodeStatus.debugPort > 0)
                    {
                        infoPanel.add(Image.Images.DEBUG16.getImage()).setToolTip("Debug");
                        infoPanel.add(
                            new Label(JVM.getLocal().getHostAddress() + ":" + nodeStatus.debugPort, Style.BOLD));
                        infoMessages.add("Debug is enabled on " + JVM.getLocal().getHostAddress() + ":" + nodeStatus.debugPort);
                    }
                    else
                    {
                        // Profiling counts as on when the node profiler mode is on, or when at
                        // least one thread profiler is active even with the mode off.
                        boolean profiling = nodeStatus != null && (nodeStatus.profilerMode == GridProfiler.PROFILER_MODE_ON || nodeStatus.localProfilerCount > 0);

                        if (profiling)
                        {
                            if (entry != null)
                            {
                                Navigation nav = new Navigation(NodePages.ProfilerPage.class, entry.asLink());
                                Link link = new Link(new Label("Profiling"), nav);
                                infoPanel.add(link);
                                // The tooltip reflects the profiler counts. Mode off with 2 thread
                                // profilers gives 'The node profiler is disabled. There are 2
                                // active thread profilers.'; a count of 1 gives 'There is one
                                // active thread profiler.'
                                link.setToolTip("The node profiler is " + 
                                    (nodeStatus.profilerMode == GridProfiler.PROFILER_MODE_ON ? "enabled" : "disabled") + 
                                    ". There " + 
                                    (nodeStatus.localProfilerCount == 1 ? "is one" : 
                                        nodeStatus.localProfilerCount == 0 ? "are no" :
                                            "are " + nodeStatus.localProfilerCount) + 
                                    " active thread profiler" + 
                                    (nodeStatus.localProfilerCount == 1 ? "" : "s") + 
                                    ".");
                            }
                            else
                            {
                                infoPanel.add(new Label("Profiling"));
                            }
                            infoMessages.add("Profiling is enabled");
                        }
                        else
                        {
                            if (jvm.getExternalAddress() != null)
                            {
                                Label eal = infoPanel.add(new Label(jvm.getExternalAddress(), Style.BOLD));
                                eal.setToolTip("External address");
                                infoMessages.add("External address is " + jvm.getExternalAddress());
                            }
                        }
                    }
                    
                    // Cards show total log counts. A count becomes a link to a filtered log view
                    // only when a UI entry exists and the count is non-zero. Only linked counts
                    // set eows, which feeds both the page-wide flag and the notification used when
                    // the Log row is hidden.
                    if (nodeStatus != null)
                    {
                        long warnCount = nodeStatus.loggerWarningCount;
                        long errCount = nodeStatus.loggerErrorCount;
                        Label errorLabel = new Label(String.valueOf(errCount), errCount > 0 ? TextStyle.Error : TextStyle.Normal);
                        Label warnLabel = new Label(String.valueOf(warnCount), warnCount > 0 ? TextStyle.Warning : TextStyle.Normal);
                        errorLabel.setToolTip("All Errors");
                        warnLabel.setToolTip("All Warnings");
                        Widget errorWidget = errorLabel;
                        Widget warnWidget = warnLabel;
                        boolean eows = false;

                        if (entry != null && errCount > 0)
                        {
                            Navigation nav = ViewLogDialog.createPostFilterNavigation(GridLogger.getLevelName(GridLogger.LEVEL_ERROR));
                            nav.setEntryLink(entry.asLink());
                            Link link = new Link(errorLabel, nav);
                            link.setOpenInNewWindow(true);
                            errorWidget = link;
                            eows = true;
                        }
                        if (entry != null && warnCount > 0)
                        {
                            Navigation nav = ViewLogDialog.createPostFilterNavigation(GridLogger.getLevelName(GridLogger.LEVEL_WARN));
                            nav.setEntryLink(entry.asLink());
                            Link link = new Link(warnLabel, nav);
                            link.setOpenInNewWindow(true);
                            warnWidget = link;
                            eows = true;
                        }

                        warningsOrErrors[0] |= eows;

                        // log detail
                        if (detail > 2)
                        {
                            // Above level 2 the Log row shows the history link and the
                            // error/warning counts. At levels 1 and 2, linked errors or warnings
                            // become a notification instead.
                            HorizontalPanel logPanel = new HorizontalPanel(new Label("Log"));
                            if (logLink != null)
                            {
                                logPanel.add(logLink);
                            }
                            te.addRow(logPanel, new HorizontalPanel(new Label("Log Status"), errorWidget, new Label("/"), warnWidget));
                        }
                        else if (eows)
                        {
                            notifications.add("There are errors and/or warnings in the log");
                        }
                        
                        // Above level 4 a CPU and up-time row is added; at lower levels CPU at 50%
                        // or more becomes a notification. CPU style: 85 or more is error, 50 to 84
                        // warning, lower normal. A value of -1 means no reading, and the CPU cell
                        // stays empty.
                        if (detail > 4)
                        {
                            HorizontalPanel cpuPanel = new HorizontalPanel(false, false);
                            if (nodeStatus.cpuPercent != -1)
                            {
                                int pc = nodeStatus.cpuPercent;
                                Category cat = pc >= 85 ? Category.ERROR : pc >= 50 ? Category.WARNING : Category.NORMAL;
                                cpuPanel.add(new Label("CPU " + String.valueOf(nodeStatus.cpuPercent) + "%", cat));
                            }
                            HorizontalPanel upTimePanel = new HorizontalPanel(false, false);

                            if (upTime != null)
                            {
                                upTimePanel.add(new Label("Up Time"), new Label(upTime));
                            }
                            te.addRow(cpuPanel, upTimePanel);
                        }
                        else if (nodeStatus.cpuPercent >= 50)
                        {
                            notifications.add("CPU usage is high");
                        }
                        
                        if (heapTotalMemoryInfo != null)
                        {
                            // Example: 768 MiB used of a 1024 MiB maximum gives totalMB 1024 and
                            // percentUsage 75, drawn as a 0.75 bar. Megabytes are rounded up and
                            // the percentage truncated, so 99.9% shows as 99.
                            long totalMB = (long) Math.ceil(heapTotalMemoryInfo.getMax() / 1024.0 / 1024.0);
                            int percentUsage = (int) ((heapTotalMemoryInfo.getUsed() * 100) / heapTotalMemoryInfo.getMax());

                            // Above level 3 the bar and a spacer row are added. Otherwise usage
                            // above 90% only produces a notification.
                            if (detail > 3)
                            {
                                String s = "Used Heap " + percentUsage + "% of " + totalMB + " MB";
                                ProgressBar bar = new ProgressBar(s, TopologyEntity.ENTITY_MIN_WIDTH, percentUsage / 100.0f);
                                te.addRow(bar);
                                te.addRow(TopologyEntity.rigidArea);
                            }
                            else if (percentUsage > 90)
                            {
                                notifications.add("Memory usage is high");
                            }
                        }
                        
                        // Connection dispatcher rows appear only above level 5 and only when the
                        // node reports dispatchers.
                        if (detail > 5 && nodeStatus.connectionDispatchers != null)
                        {
                            addConnectionDispatcherInfo(te, nodeStatus, entry);
                        }

                        // Below level 6, only modules that are neither STARTED nor pending produce
                        // notifications. From level 6 each module gets a row with its state icon,
                        // linked to its module page when a UI entry exists. At level 7 the
                        // module's optional status text is added as well.
                        ModuleStatus[] modules = nodeStatus.modules;
                        for (int i = 0; modules != null && i < modules.length; i++)
                        {
                            if (detail < 6 && 
                                (modules[i].state != ModuleInfo.STARTED &&
                                 !ModuleContext.isStatePending(modules[i].state)))
                            {
                                notifications.add("Module " + modules[i].moduleKey.getModuleName() + " is not running");
                            }

                            if (detail > 5)
                            {
                                Widget w = new Label(modules[i].moduleKey.toString(), TextStyle.Bold);

                                if (entry != null)
                                {
                                    Navigation nav = NodePages.ApplicationModulePage.createNavigation(modules[i].moduleKey.toString()).setEntryLink(entry.asLink());
                                    w = new Link((Label)w, nav);
                                }

                                HorizontalPanel moduleStateLabel = new HorizontalPanel(Widgets.getModuleStateImage(modules[i].state), w);
                                moduleStateLabel.setPadding(false);
                                moduleStateLabel.setSpacing(false);

                                te.addRow(moduleStateLabel);

                                if (detail > 6 && modules[i].getOptionalStatus() != null)
                                {
                                    // Status text is cut to 36 characters; the full text becomes
                                    // the tooltip only when the cut changed the length.
                                    String trunc = truncate(modules[i].getOptionalStatus(), 36);
                                    Label label = new Label(trunc, TextStyle.Tiny);
                                    if (trunc.length() != modules[i].getOptionalStatus().length())
                                    {
                                        label.setToolTip(modules[i].getOptionalStatus());
                                    }

                                    te.addRow(new HorizontalPanel(Image.Images.EMPTY16.getImage(), label));
                                }
                            }
                        }
                    }

                    // The spacer goes last, after every detail row this JVM produced.
                    te.done();
      
                    // Info messages get an icon only at detail 1, where infoPanel is not shown.
                    // They are joined with tabs, which NotificationDialog splits again.
                    if (infoMessages.size() > 0 && detail == 1)
                    {
                        StringBuilder sb = new StringBuilder();
                        for (String s : infoMessages)
                        {
                            if (sb.length() > 0)
                            {
                                sb.append('\t');
                            }
                            sb.append(s);
                        }
                        
                        // && binds tighter than ||, so nodes, and routers not named
                        // 'Administrative Router', get their type before the name; every other
                        // entity shows the name alone.
                        String title = 
                            (jvm.getEntityType() == Node.Type.NODE || 
                                jvm.getEntityType() == Node.Type.ROUTER && !"Administrative Router".equals(jvm.getNodeName()) ? 
                                    jvm.getEntityType().toString() + " " : "") + jvm.getNodeName();
                        Link link = headsUpPanel.add(new Link(Image.Images.INFORMATION16.getImage(), "", 
                            toDialog(NotificationDialog.class, new Param("title", title), new Param("info", sb.toString()))));
                        link .setToolTip("Click to view notifications");
                    }

                    // Warnings collected at any level get a warning icon next to the status. It
                    // opens the dialog with the 'warn' parameter, which selects the warning header
                    // icon there.
                    if (notifications.size() > 0)
                    {
                        StringBuilder sb = new StringBuilder();
                        for (String s : notifications)
                        {
                            if (sb.length() > 0)
                            {
                                sb.append('\t');
                            }
                            sb.append(s);
                        }
                        
                        String title = 
                            (jvm.getEntityType() == Node.Type.NODE || 
                                jvm.getEntityType() == Node.Type.ROUTER && !"Administrative Router".equals(jvm.getNodeName()) ? 
                                    jvm.getEntityType().toString() + " " : "") + jvm.getNodeName();
                        Link link = headsUpPanel.add(new Link(Image.Images.WARNING16.getImage(), "", 
                            toDialog(NotificationDialog.class, new Param("title", title), new Param("warn", sb.toString()))));
                        link.setToolTip("Click to view notifications");
                    }
                }

                // Advances once per host that was shown; the continue for a skipped host bypasses
                // this, so no empty grid row is left.
                row++;
            }
        }
        
        // Reset Loggers appears only when some linked log count was non-zero, in either view.
        if (warningsOrErrors[0])
        {
            Button resetLoggers = new Button("Reset Loggers", toSame(), new Action(ResetLoggersAction.class));
            optionPanel.add(resetLoggers);
        }
        
        // Column and detail steppers exist only in the card view. Columns move by 1 between 3 and
        // 8, and detail between 1 and MAX_DETAIL_LEVEL; at a bound the link stays visible but
        // disabled. The labels show the raw session strings cc and dl.
        if (!tableView)
        {
            HorizontalPanel columnPanel = optionPanel.add(new HorizontalPanel(false, false));
            HorizontalPanel detailPanel = optionPanel.add(new HorizontalPanel(false, false));

            Link lessColumns = new Link(Image.Images.COLLAPSE10.getImage(), "", toSame());
            if (columnCount > 3)
            {
                lessColumns.setAction(new Action(ColumnCountAction.class, new Param("columnCount", String.valueOf(columnCount - 1))));
            }
            else
            {
                lessColumns.setEnabled(false);
            }

            Link moreColumns = new Link(Image.Images.EXPAND10.getImage(), "", toSame());
            if (columnCount < 8)
            {
                moreColumns.setAction(new Action(ColumnCountAction.class, new Param("columnCount", String.valueOf(columnCount + 1))));
            }
            else
            {
                moreColumns.setEnabled(false);
            }
            
            columnPanel.setBorderStyle(BorderStyle.DASHED);
            columnPanel.add(
                    new Label("Columns"),
                    lessColumns,
                    new Label(cc, Style.BOLD),
                    moreColumns);
            
            Link lessDetails = new Link(Image.Images.COLLAPSE10.getImage(), "", toSame());
            if (masterDetail > 1)
            {
                lessDetails.setAction(new Action(DetailLevelAction.class, new Param("detailLevel", String.valueOf(masterDetail - 1))));
            }
            else
            {
                lessDetails.setEnabled(false);
            }
            
            Link moreDetails = new Link(Image.Images.EXPAND10.getImage(), "", toSame());
            if (masterDetail < MAX_DETAIL_LEVEL)
            {
                moreDetails.setAction(new Action(DetailLevelAction.class, new Param("detailLevel", String.valueOf(masterDetail + 1))));
            }
            else
            {
                moreDetails.setEnabled(false);
            }

            detailPanel.setBorderStyle(BorderStyle.DASHED);
            detailPanel.add(new Label("Detail"),
                    lessDetails,
                    new Label(dl, Style.BOLD),
                    moreDetails);
        }
        
        HorizontalPanel switchPanel = optionPanel.add(new HorizontalPanel(false, false));
        switchPanel.setBorderStyle(BorderStyle.DASHED);
        switchPanel.add(new Label("View"));
        // The toggle sends the opposite of the current mode to SwitchViewAction. The icon is
        // EXPAND while the table view is showing and COLLAPSE in the card view.
        Link switchButton = switchPanel.add(new Link(
            tableView ? Image.Images.EXPAND10.getImage() : Image.Images.COLLAPSE10.getImage(), 
            null, 
            "Toggle view",
                toSame()));
        switchButton.setAction(new Action(SwitchViewAction.class, new Param("tableView", !tableView)));
        // The option panel sits right-aligned in row 0, column 1, next to the grid header.
        gridTable.setData(0, 1, optionPanel, 1, HAlign.RIGHT, null);

        return apps;
    }

    /**
     * Shortens text to at most maxLen characters, ending in '...' when cut. Example with 36: a
     * 40-character string becomes its first 33 characters plus '...'. A maxLen of 1 or 2 cuts
     * without dots, and 0 or less gives an empty string.
     */
    private static String truncate(String optionalStatus, int maxLen)
    {
        if (maxLen <= 0)
        {
            return "";
        }
        if (optionalStatus.length() < maxLen)
        {
            return optionalStatus;
        }
        int cutLen = maxLen - 3;
        if (cutLen < 0)
        {
            return optionalStatus.substring(0, maxLen);
        }
        return optionalStatus.substring(0, cutLen) + "...";
    }

    /**
     * Shows tab-separated messages from either the 'info' or the 'warn' parameter. 'info' wins
     * when both are present, and the header icon is the warning icon only when 'info' is absent.
     * Each message becomes one bulleted line under a bold title, and OK closes the dialog.
     */
    public static class NotificationDialog implements DialogProvider
    {
        public Dialog getDialog(UIRequest request, UIResponse response)
        {
            String info = request.getParameter("info");
            String warn = request.getParameter("warn");
            
            Dialog d = new Dialog("Notifications");
            d.setPadding(false);
            d.setSpacing(false);
            
            VerticalPanel vp = d.add(new VerticalPanel(HAlign.CENTER), HAlign.FILL);
            vp.setPadding(false);
            
            // Splitting always yields at least one element, so the title row is always present; a
            // message without tabs becomes a single bullet.
            String[] split = (info == null ? warn : info).split("\t");
            if (split.length > 0)
            {
                vp.add(new HorizontalPanel(
                        info == null ? Image.Images.WARNING16.getImage() : Image.Images.INFORMATION16.getImage(),
                        new Label("Notifications for " + request.getRequiredParameter("title"), Style.BOLD)
                    ), HAlign.CENTER);
                
                for (String s : split)
                {
                    vp.add(
                        new HorizontalPanel(Image.Images.BULLET_TINY10.getImage(), new Label(s)), HAlign.LEFT);
                }
            }
            d.setDialogCancelText("OK");
            return d;
        }
    }
    
    /**
     * Stores the requested view mode in the session variable that addTopology reads on the next
     * render.
     */
    public static class SwitchViewAction implements ActionHandler
    {
        public void performAction(UIRequest request, UIResponse response)
        {
            response.setSessionVariable("topologyTableView", request.getActionParameter("tableView"), true);
        }
    }
    
    /**
     * Stores the master detail level chosen with the detail stepper links.
     */
    public static class DetailLevelAction implements ActionHandler
    {
        public void performAction(UIRequest request, UIResponse response)
        {
            response.setSessionVariable("topologyDetailLevel", request.getActionParameter("detailLevel"), true);
        }
    }

    /**
     * Stores the complete detail map string, already rebuilt by fromMap when the link was made.
     * The handler does no merging, so a link carries the state of the page it came from.
     */
    public static class DetailAction implements ActionHandler
    {
        public void performAction(UIRequest request, UIResponse response)
        {
            response.setSessionVariable("detailMap", request.getActionParameter("details"), false);
        }
    }

    /**
     * Stores the card column count chosen with the column stepper links.
     */
    public static class ColumnCountAction implements ActionHandler
    {
        public void performAction(UIRequest request, UIResponse response)
        {
            response.setSessionVariable("topologyColumnCount", request.getActionParameter("columnCount"), true);
        }
    }
    
    /**
     * Builds the flat table view. For each host, addHostTable writes a host row and an agent row,
     * and each JVM then gets a main row. A host is expanded when 'HOST:' plus its name appears in
     * the request's '%'-separated expandList. Expanded JVMs get extra rows for debug, profiling,
     * modules, external address and connection dispatchers, and their log counts switch to
     * system-only counts.
     */
    static Widget getTopologyTable(UIRequest request, Map<String, List<JVM>> hostJVMs,
        boolean[] warningsOrErrors, Set<String> apps)
    {
        WidgetTable topologyTable = new WidgetTable();

        topologyTable.setHeader(typeIdx, " Type ");
        topologyTable.setHeader(actionIdx, "");
        topologyTable.setHeader(nameIdx, " Name ");
        topologyTable.setHeader(statusIdx, " Status ");
        topologyTable.setHeader(idIdx, " Id ");
        topologyTable.setHeader(logIdx, " Log ");
        topologyTable.setHeader(logStatusIdx, " Log Status ");
        topologyTable.setHeader(upTimeIdx, " Up Time ");
        topologyTable.setHeader(cpuIdx, " CPU% ");
        topologyTable.setHeader(heapIdx, " Heap Usage ");
        
        // The stop button, status, log status and CPU columns are centred, and the up-time column
        // is right-aligned.
        topologyTable.setColumnAlignment(actionIdx, HAlign.CENTER);
        topologyTable.setColumnAlignment(statusIdx, HAlign.CENTER);
        topologyTable.setColumnAlignment(logStatusIdx, HAlign.CENTER);
        topologyTable.setColumnAlignment(upTimeIdx, HAlign.RIGHT);
        topologyTable.setColumnAlignment(cpuIdx, HAlign.CENTER);
        
        HashMap<JVM,UIEntry> jvmUIEntries = new HashMap<JVM,UIEntry>();
        for (UIEntry entry : UI.getAllLocalUIEntriesForCurrentApplication())
        {
            jvmUIEntries.put(entry.jvm, entry);
        }

        int row = 0;
        
        // expandList comes from the request parameters, not the session, so the expand state
        // travels in the toggle links built by addHostTable.
        String expandList = request.getParameter("expandList", "");
        List<String> expanded = toList(expandList);

        int expandCount = 0;
        List<String> toggleList = new ArrayList<String>();
        
        for (String host : hostJVMs.keySet())
        {
            String toggleKey = "HOST:" + host;
            if (expanded.contains(toggleKey))
            {
                expandCount++;
            }
            toggleList.add(toggleKey);
        }

        boolean compactGrid = expandCount != hostJVMs.size();

        if (!compactGrid)
        {
            toggleList.clear();
        }

        for (Map.Entry<String,List<JVM>> hostEntry : hostJVMs.entrySet())
        {
            String toggleKey = "HOST:" + hostEntry.getKey();

            // compact if the host is not in the expand list
            boolean compact = !expanded.contains(toggleKey);
            // addHostTable writes the host row and the agent row, so JVM rows begin two rows
            // lower.
            warningsOrErrors[0] |= addHostTable(topologyTable, row, hostEntry.getKey(), expanded, hostEntry.getValue().size(), apps);
            row += 2;
            
            for (JVM jvm : hostEntry.getValue())
            {
                UIEntry entry = jvmUIEntries.get(jvm);

                // Top alignment keeps the JVM's cells level with its first line when other cells
                // in the row are taller.
                topologyTable.setRowAlignment(row, VAlign.TOP);
                
                String upTime = null;
                MemoryInfo heapTotalMemoryInfo = null;
                NodeStatus nodeStatus = null;
                NodeInfoProxy nip = null;
                
                // Same polling as in the card view: the local JVM is read directly, and remote
                // JVMs through a proxy with a timeout of 500. A failure leaves nodeStatus null,
                // and the status-dependent cells stay empty.
                if (jvm.getJVMId().equals(JVM.getLocal().getJVMId()))
                {
                    nip = NodeInfo.getInstance();
                }
                else
                {
                    nip = Node.getRegistry().getProxy(NodeInfoProxy.class, jvm);
                    if (nip != null)
                    {
                        ProxyClient.setTimeout(nip, 500);
                    }
                }
                if (nip != null)
                {
                    try
                    {
                        nodeStatus = nip.getNodeStatus();
                    }
                    catch (ProxyException ignore)
                    {}
                }
                if (nodeStatus != null)
                {
                    if (nodeStatus.modules != null)
                    {
                        for (ModuleStatus ms : nodeStatus.modules)
                        {
                            apps.add(ms.moduleKey.getApplicationName());
                        }
                    }
                    upTime = Formatting.millisToText(nodeStatus.upTime, Formatting.Precision.SECONDS);
                    heapTotalMemoryInfo = NodeInfo.getTotal(nodeStatus.memoryHeap);
                }
                
                boolean offline = Node.getRegistry().isNodeOffline(jvm);
                boolean stopping = Node.getRegistry().isNodeShuttingDown(jvm);

                // The row's tint matches the JVM type. Agent rows get their grey tint in
                // addHostTable, so there is no AGENT case here.
                switch (jvm.getEntityType())
                {
                    case NODE:
                        topologyTable.setRowHighlight(row, RowHighlight.BLUE_WEAK);
                        break;
                    case REGISTRY:
                        topologyTable.setRowHighlight(row, RowHighlight.RED_WEAK);
                        break;
                    case ROUTER:
                        topologyTable.setRowHighlight(row, RowHighlight.GREEN_WEAK);
                        break;
                    default:
                        break;
                }
                
                Button kill = Button.createImageButton(Image.Images.STOP10, "",
                    toDialog(StopNodeDialog.class,
                        new Param("jvmId", jvm.getJVMId()),
                        new Param("jvmType", jvm.getEntityType().toString()),
                        new Param("jvmName", jvm.getNodeName()),
                        new Param("immediate", stopping)));
                kill.setToolTip("Stop " + jvm.getEntityType().toString());
                
                // The stop button opens StopNodeDialog with the same parameters as in the card
                // view, including whether the JVM is already stopping.
                topologyTable.setData(row, actionIdx, Widgets.createInvisibleBorder(kill), 1, HAlign.CENTER, VAlign.FILL);

                HorizontalPanel entityLabel = new HorizontalPanel(
                    new Label(""),
                    Image.Images.ARROW_BENT16.getImage(),
                    new Label(jvm.getEntityType().toString(), Style.BOLD));

                entityLabel.setPadding(false);
                entityLabel.setSpacing(false);

                topologyTable.setData(row, typeIdx, entityLabel);

                topologyTable.setData(row, idIdx, jvm.getJVMId());
                
                // Falls back to the JVM id when the node name is null, so the name cell is never
                // blank.
                String alias = jvm.getNodeName();
                if (alias == null)
                {
                    alias = jvm.getJVMId();
                }
                
                if (entry != null)
                {
                    Navigation nav = new Navigation(NodeUI.defaultPage, entry.asLink());
                    Link link = new Link(new Label(alias, Style.BOLD), nav);
                    HorizontalPanel nm = new HorizontalPanel(link);
                    topologyTable.setData(row, nameIdx, nm);
                }
                else
                {
                    HorizontalPanel nm = new HorizontalPanel(new Label(alias, Style.BOLD));
                    topologyTable.setData(row, nameIdx, nm);
                }

                Label status = new Label(stopping ? "STOPPING" : offline ? "OFFLINE" : "OK",
                    stopping ? TextStyle.Error : offline ? TextStyle.Warning : TextStyle.Normal);
                topologyTable.setData(row, statusIdx, status, 1, HAlign.FILL, VAlign.CENTER);

                if (entry != null)
                {
                    Navigation nav = ViewLogDialog.createNavigation();
                    nav.setEntryLink(entry.asLink());
                    Link link = new Link(Image.Images.DOC10.getImage(), "", nav);
                    link.setOpenInNewWindow(true);
                    link.setToolTip("Open log history in new window");
                    topologyTable.setData(row, logIdx, link, 1, HAlign.CENTER, VAlign.CENTER);
                }
                if (nodeStatus != null)
                {
                    // Collapsed hosts show total log counts. Expanded hosts show system counts
                    // here, because each module row below then shows that module's application
                    // counts. The tooltips name which counts are shown.
                    long warnCount = compact ? nodeStatus.loggerWarningCount : nodeStatus.loggerSystemWarningCount;
                    long errCount = compact ? nodeStatus.loggerErrorCount : nodeStatus.loggerSystemErrorCount;
                    Label errorLabel = new Label(String.valueOf(errCount), errCount > 0 ? TextStyle.Error : TextStyle.Normal);
                    Label warnLabel = new Label(String.valueOf(warnCount), warnCount > 0 ? TextStyle.Warning : TextStyle.Normal);
                    errorLabel.setToolTip(compact ? "All Errors" : "System Errors");
                    warnLabel.setToolTip(compact ? "All Warnings" : "System Warnings");
                    Widget errorWidget = errorLabel;
                    Widget warnWidget = warnLabel;

                    // Linked counts set the page-wide flag that controls the Reset Loggers button;
                    // counts without a UI entry stay plain labels and leave the flag alone.
                    if (entry != null && errCount > 0)
                    {
                        Navigation nav = ViewLogDialog.createPostFilterNavigation(GridLogger.getLevelName(GridLogger.LEVEL_ERROR));
                        nav.setEntryLink(entry.asLink());
                        Link link = new Link(errorLabel, nav);
                        link.setOpenInNewWindow(true);
                        errorWidget = link;
                        warningsOrErrors[0] |= true;
                    }
                    if (entry != null && warnCount > 0)
                    {
                        Navigation nav = ViewLogDialog.createPostFilterNavigation(GridLogger.getLevelName(GridLogger.LEVEL_WARN));
                        nav.setEntryLink(entry.asLink());
                        Link link = new Link(warnLabel, nav);
                        link.setOpenInNewWindow(true);
                        warnWidget = link;
                        warningsOrErrors[0] |= true;
                    }
                    topologyTable.setData(row, logStatusIdx,
                        new HorizontalPanel(errorWidget, new Label("/"), warnWidget));
                }
                if (upTime != null)
                {
                    topologyTable.setData(row, upTimeIdx, upTime);
                }
                // Same CPU categories as the cards: 85 or more is error and 50 or more warning. A
                // value of -1 leaves the cell empty.
                if (nodeStatus != null && nodeStatus.cpuPercent != -1)
                {
                    int pc = nodeStatus.cpuPercent;
                    Category cat = pc >= 85 ? Category.ERROR : pc >= 50 ? Category.WARNING : Category.NORMAL;
                    topologyTable.setData(row, cpuIdx, new Label(String.valueOf(nodeStatus.cpuPercent), cat));
                }

                if (heapTotalMemoryInfo != null)
                {
                    // Example: 300 MiB used of a 1024 MiB maximum gives '300 / 1024 MB (29%)' in a
                    // bar 150 wide. Megabytes are rounded up and the percentage is truncated.
                    long usedMB = (long) Math.ceil(heapTotalMemoryInfo.getUsed() / 1024.0 / 1024.0);
                    long totalMB = (long) Math.ceil(heapTotalMemoryInfo.getMax() / 1024.0 / 1024.0);
                    int percentUsage = (int) ((heapTotalMemoryInfo.getUsed() * 100) / heapTotalMemoryInfo.getMax());
                    String s = usedMB + " / " + totalMB + " MB (" + percentUsage + "%)";
                    ProgressBar bar = new ProgressBar(s, 150, percentUsage / 100.0f);
                    topologyTable.setData(row, heapIdx, bar, 1, HAlign.CENTER, VAlign.CENTER);
                }
                // Extra rows for an expanded host. Each one increments row before writing, so the
                // JVM's main row is never overwritten, and the final row++ after this block moves
                // past the last row written.
                if (!compact && nodeStatus != null)
                {
                    if (nodeStatus != null && nodeStatus.debugPort > 0)
                    {
                        row++;
                        topologyTable.setData(row, nameIdx,
                            new HorizontalPanel(
                                Image.Images.DEBUG16.getImage(),
                                new Label(jvm.getHostAddress() + ":" + nodeStatus.debugPort)), -1);
                    }

                    // Unlike the cards, debug and profiling rows can both appear here, each on its
                    // own row.
                    boolean profiling = nodeStatus != null && (nodeStatus.profilerMode == GridProfiler.PROFILER_MODE_ON || nodeStatus.localProfilerCount > 0);
                    
                    if (profiling)
                    {
                        row++;
                        if (entry != null)
                        {
                            Navigation nav = new Navigation(NodePages.ProfilerPage.class, entry.asLink());
                            Link link = new Link(new Label("Profiling"), nav);
                            topologyTable.setData(row, nameIdx,
                                new HorizontalPanel(
                                    Image.Images.INFORMATION16.getImage(),
                                    link), -1);
                            link.setToolTip("The node profiler is " + 
                                (nodeStatus.profilerMode == GridProfiler.PROFILER_MODE_ON ? "enabled" : "disabled") + 
                                ". There " + 
                                (nodeStatus.localProfilerCount == 1 ? "is one" : 
                                    nodeStatus.localProfilerCount == 0 ? "are no" :
                                        "are " + nodeStatus.localProfilerCount) + 
                                " active thread profiler" + 
                                (nodeStatus.localProfilerCount == 1 ? "" : "s") + 
                                ".");
                        }
                        else
                        {
                            topologyTable.setData(row, nameIdx,
                                new HorizontalPanel(
                                    Image.Images.INFORMATION16.getImage(),
                                    new Label("Profiling")), -1);
                        }
                    }
                    
                    // One row per module, each with its state icon and a link to its module page
                    // when a UI entry exists.
                    ModuleStatus[] modules = nodeStatus.modules;
                    for (int i = 0; modules != null && i < modules.length; i++)
                    {
                        row++;
                        Widget w = new Label(modules[i].moduleKey.toString(), TextStyle.Bold);
                        
                        if (entry != null)
                        {
                            Navigation nav = NodePages.ApplicationModulePage.createNavigation(modules[i].moduleKey.toString()).setEntryLink(entry.asLink());
                            w = new Link((Label)w, nav);
                        }
                       
                        HorizontalPanel moduleStateLabel = new HorizontalPanel(
                            Widgets.getModuleStateImage(modules[i].state), 
                            w);
                        moduleStateLabel.setPadding(false);
                        moduleStateLabel.setSpacing(false);
                        // Optional status follows a bullet in italics; the table view shows it
                        // uncut.
                        if (modules[i].optionalStatus != null)
                        {
                            moduleStateLabel.add(Image.Images.BULLET_TINY10.getImage());
                            moduleStateLabel.add(modules[i].optionalStatus, TextStyle.Italic);
                        }
                        topologyTable.setData(row, nameIdx, moduleStateLabel, -1);
                        // Module rows show application error and warning counts. Linked ones set
                        // the page flag directly rather than or-ing it.
                        Label errorLabel = new Label(String.valueOf(modules[i].loggerErrorCount), modules[i].loggerErrorCount > 0 ? TextStyle.Error : TextStyle.Normal);
                        Label warnLabel = new Label(String.valueOf(modules[i].loggerWarnCount), modules[i].loggerWarnCount > 0 ? TextStyle.Warning : TextStyle.Normal);
                        errorLabel.setToolTip("Application Errors");
                        warnLabel.setToolTip("Application Warnings");
                        Widget errorWidget = errorLabel;
                        Widget warnWidget = warnLabel;
                        if (entry != null && modules[i].loggerErrorCount > 0)
                        {
                            Navigation nav = ViewLogDialog.createPostFilterNavigation(GridLogger.getLevelName(GridLogger.LEVEL_ERROR));
                            nav.setEntryLink(entry.asLink());
                            Link link = new Link(errorLabel, nav);
                            link.setOpenInNewWindow(true);
                            errorWidget = link;
                            warningsOrErrors[0] = true;
                        }
                        if (entry != null && modules[i].loggerWarnCount > 0)
                        {
                            Navigation nav = ViewLogDialog.createPostFilterNavigation(GridLogger.getLevelName(GridLogger.LEVEL_WARN));
                            nav.setEntryLink(entry.asLink());
                            Link link = new Link(warnLabel, nav);
                            link.setOpenInNewWindow(true);
                            warnWidget = link;
                            warningsOrErrors[0] = true;
                        }
                        topologyTable.setData(row, logStatusIdx, 
                            new HorizontalPanel(errorWidget, new Label("/"), warnWidget));
                        topologyTable.setData(row, upTimeIdx, "", -1);
                    }
                    if (jvm.getExternalAddress() != null)
                    {
                        row++;
                        Label eal = new Label(jvm.getExternalAddress());
                        eal.setToolTip("External Address");
                        topologyTable.setData(row, nameIdx,
                            new HorizontalPanel(
                                Image.Images.INFORMATION16.getImage(),
                                eal), -1);
                    }

                    // Dispatcher rows are added by the table overload, which returns the last row
                    // it wrote so numbering continues from there.
                    if (nodeStatus != null && nodeStatus.connectionDispatchers != null)
                    {
                        row = addConnectionDispatcherInfo(topologyTable, row, nodeStatus, entry);
                    }
                }

                row++;
            }
        }

        return topologyTable;
    }

    /**
     * Writes one row per dispatcher under the current row and returns the last row used, or the
     * row passed in when the list is empty. Each row shows a running or paused icon, the active
     * connection count (bold when non-zero), the qualified name, linked when a UI entry exists,
     * and ':' plus the port.
     */
    private static int addConnectionDispatcherInfo(WidgetTable topologyTable, int row, NodeStatus nodeStatus,
        UIEntry entry)
    {
        for (ConnectionDispatcherInfo cdi : nodeStatus.connectionDispatchers)
        {
            row++;
            Image image = cdi.isSuspended() ? Image.Images.PROCESSINGPAUSED16.getImage() : Image.Images.PROCESSING16.getImage();
            image.setToolTip("Connection dispatcher" + (cdi.isSuspended() ? " (suspended)" : ""));
            HorizontalPanel connDispLabel = new HorizontalPanel(image);
            connDispLabel.add(new Label(String.valueOf(cdi.getActiveConnectionCount()), cdi.getActiveConnectionCount() == 0 ? Style.NORMAL : Style.BOLD));
            Label name = new Label(ConnectionDispatcherImpl.getQualifiedName(cdi.getApplication(), cdi.getName()), TextStyle.Bold);
            if (entry != null)
            {
                connDispLabel.add(new Link(name, new Navigation(NodePages.ConnectionDispatchersPage.class, entry.asLink())));
            }
            else
            {
                connDispLabel.add(name);
            }
            if (cdi.getDescription() != null && cdi.getDescription().length() > 0)
            {
                name.setToolTip(cdi.getDescription());
            }
            connDispLabel.add(new Label(":" + String.valueOf(cdi.getPort())));
            connDispLabel.setPadding(false);
            connDispLabel.setSpacing(false);
            topologyTable.setData(row, nameIdx, connDispLabel, Integer.MAX_VALUE, null, null);
        }
        
        return row;
    }

    /**
     * Card version of the dispatcher rows: the same content as the table version, added to the
     * card with addRow, one row per dispatcher.
     */
    private static void addConnectionDispatcherInfo(TopologyEntity te, NodeStatus nodeStatus,
        UIEntry entry)
    {
        for (ConnectionDispatcherInfo cdi : nodeStatus.connectionDispatchers)
        {
            Image image = cdi.isSuspended() ? Image.Images.PROCESSINGPAUSED16.getImage() : Image.Images.PROCESSING16.getImage();
            image.setToolTip("Connection dispatcher" + (cdi.isSuspended() ? " (suspended)" : ""));
            HorizontalPanel connDispLabel = new HorizontalPanel(image);
            connDispLabel.add(new Label(String.valueOf(cdi.getActiveConnectionCount()), cdi.getActiveConnectionCount() == 0 ? Style.NORMAL : Style.BOLD));
            Label name = new Label(ConnectionDispatcherImpl.getQualifiedName(cdi.getApplication(), cdi.getName()), TextStyle.Bold);
            if (entry != null)
            {
                connDispLabel.add(new Link(name, new Navigation(NodePages.ConnectionDispatchersPage.class, entry.asLink())));
            }
            else
            {
                connDispLabel.add(name);
            }
            if (cdi.getDescription() != null && cdi.getDescription().length() > 0)
            {
                name.setToolTip(cdi.getDescription());
            }
            connDispLabel.add(new Label(":" + String.valueOf(cdi.getPort())));
            connDispLabel.setPadding(false);
            connDispLabel.setSpacing(false);
            te.addRow(connDispLabel);
        }
    }
    
    /**
     * Caches the resolved IP text per configured host address, across requests. Lookups happen
     * outside the lock so a slow DNS query does not hold other readers; two threads may resolve
     * the same name, and the later put simply stores the same kind of value.
     */
    private static Map<String, String> hostAddressCache = new HashMap<String,String>();

    /**
     * Builds one host's table for the card view: a header row with the host link, start button and
     * OS identifier, and the agent card at row 1, column 0. The caller then places JVM cards
     * beside the agent card. It returns null for a transient host whose agent gave no status and
     * that has no JVMs.
     */
    private static WidgetTable addHost(String hostName, int nodeCount, boolean[] warningsOrErrors, 
        int masterDetail, Map<String, Integer> details, int columnCount, Set<String> apps)
    {
        // The agent's override key is 'Agent:' plus the host name, so it cannot collide with a JVM
        // id entry of the same detail map.
        int detail = masterDetail;
        Integer dint = details.get("Agent:" + hostName);
        if (dint != null)
        {
            detail = dint;
        }
        
        WidgetTable hostTable = new WidgetTable();
        hostTable.setBorderStyle(BorderStyle.SOLID);
        hostTable.setSpacing(true);
        hostTable.setPadding(true);
        hostTable.setGridLines(false);

        VerticalPanel _vp = new VerticalPanel(true, false);
        Button start = new Button(Image.Images.START10.getImage(), "Start...", null,
                toDialog(StartNodeDialog.class,
                        new Param("host", hostName)));

        boolean hostOffLine = Node.getRegistry().isHostOffline(hostName, true);
        boolean hostExplicitlyOffLine = Node.getRegistry().isHostOffline(hostName, false);

        HorizontalPanel hostStatusPanel = null;

        // OFFLINE is shown only when both registry lookups report the host offline.
        if (hostOffLine && hostExplicitlyOffLine)
        {
            hostStatusPanel = new HorizontalPanel(false, false);
            Label statusLabel = new Label("OFFLINE", TextStyle.Warning);
            hostStatusPanel.add(statusLabel);
        }

        HorizontalPanel rightPanel = new HorizontalPanel(true, false);
        rightPanel.add(new Link(new Label(hostName), HostPage.createNavigation(hostName)));
        rightPanel.add(Widgets.createInvisibleBorder(start));

        if (hostStatusPanel != null)
        {
            rightPanel.add(hostStatusPanel);
        }

        IHost host = ModelUtil.getHost(Configuration.getTopology(), hostName);
        // A host missing from the topology counts as non-transient.
        boolean isTransient = (host == null ? false : ModelUtil.isTransientHost(host));

        Label hl = new Label(isTransient ? "(Host)" : "Host", Style.BOLD);
        if (isTransient)
        {
            hl.setToolTip("Host " + hostName + " is transient");
        }

        _vp.add(new HorizontalPanel(hl, rightPanel));
        hostTable.setData(0, 0, _vp, -1, HAlign.FILL, null);

        GridAgentProxy.GridAgentStatus gas = null;
        boolean notResponding = false;
        boolean first = false;

        // The agent proxy gives both the address used for the agent id and, through a timeout of
        // 500, the live status. An exception marks the agent as not responding; a missing proxy
        // just leaves the status null.
        GridAgentProxy gap = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);
        String hostAddress = null;

        if (gap != null)
        {
            hostAddress = ProxyClient.getAddress(gap).getAddress().getHostAddress();

            ProxyClient.setTimeout(gap, 500);
            try
            {
                gas = gap.getStatus(false);
            }
            catch (ProxyException ignore)
            {
                notResponding = true;
            }
        }

        // transient hosts without agent status and without entities are not shown
        if (gap != null && gas != null || nodeCount != 0 || !isTransient)
        {
            // The host is shown when the agent answered, when it has JVMs, or when it is not
            // transient. && binds tighter than ||, so 'gap != null && gas != null' is one
            // condition.
            boolean unreachable = false;

            // Without a live status, the last known one is used and the host is marked
            // unreachable. A host never seen before is recorded with a null value and flagged as
            // first; a live status replaces the stored one.
            synchronized (lastKnownStatus) {
                if (gas == null)
                {
                    gas = lastKnownStatus.get(hostName);
                    if (gas == null && !lastKnownStatus.containsKey(hostName))
                    {
                        first = true;
                        lastKnownStatus.put(hostName, null);
                    }
                    unreachable = true;
                }
                else
                {
                    lastKnownStatus.put(hostName, gas);
                }
            }

            // At least 2 columns, so the OS identifier written at columnCount - 1 never lands in
            // column 0, which holds the host header.
            if (columnCount < 2)
            {
                columnCount = 2;
            }
            
            if (gas != null)
            {
                if (gas.appNames != null)
                {
                    for (String appName : gas.appNames)
                    {
                        apps.add(appName);
                    }
                }
                // A status taken from the cache only supplies the OS identifier; it is then
                // dropped, so the rest of the card treats the agent as unavailable.
                if (unreachable || notResponding)
                {
                    hostTable.setData(0, columnCount - 1, new Label(gas.hostOSIdentifier, Style.ITALIC), 1, HAlign.RIGHT, null);
                    gas = null;
                }
            }
            
            Label status = new Label("OK");

            // Without a status, starting is disabled and the status reads NOT RESPONDING after a
            // proxy error, '-' on the first look at the host, or DOWN otherwise.
            if (gas == null)
            {
                start.setEnabled(false);
                if (notResponding)
                {
                    status = new Label("NOT RESPONDING", Category.WARNING);
                }
                else if (first)
                {
                    status = new Label("-");
                }
                else
                {
                    status = new Label("DOWN", Category.ERROR);
                }
            }
            else
            {
                hostTable.setData(0, columnCount - 1, new Label(gas.hostOSIdentifier, Style.ITALIC), 1, HAlign.RIGHT, null);
            }

            HorizontalPanel headsUpPanel = new HorizontalPanel(false, false);
            HorizontalPanel statusPanel = new HorizontalPanel(headsUpPanel, status);
            
            IHost h = Configuration.getConfig().getHost(hostName);

            // When no agent proxy gave an address, the configured host address is resolved to IP
            // text through the cache. If resolution fails, the configured address is kept as it
            // is.
            if (hostAddress == null && h != null)
            {
                hostAddress = h.getAddress();

                try
                {
                    String cachedAddress = null;

                    synchronized (hostAddressCache)
                    {
                        cachedAddress = hostAddressCache.get(h.getAddress());
                    }

                    if (cachedAddress == null)
                    {
                        InetAddress ia = InetAddress.getByName(h.getAddress());

                        synchronized (hostAddressCache)
                        {
                            hostAddressCache.put(h.getAddress(), cachedAddress = ia.getHostAddress());
                        }
                    }

                    hostAddress = cachedAddress;
                }
                catch (UnknownHostException ignore)
                {
                    // ignore
                }
            }

            // The agent id has the form '<address>:<agent port>', with '-<pid>' appended when a
            // status is present and its pid is not 0. It is empty when the host has no
            // configuration entry.
            String agentId = h == null ? "" : hostAddress + ":" + h.getGridAgentPort() +
                (gas == null ? "" : (gas.pid != 0 ? "-" + gas.pid : ""));

            TopologyEntity te = new TopologyEntity(
                Node.Type.AGENT,
                agentId,
                Node.Type.AGENT.toString(),
                DefaultAgentPage.createNavigation(hostName),
                detail == 1 ? statusPanel : null);
            
            HorizontalPanel ec = new HorizontalPanel(false, false);

            // Same expand/collapse rule as the JVM cards, keyed by 'Agent:' plus the host name.
            if (detail == MAX_DETAIL_LEVEL)
            {
                if (masterDetail < MAX_DETAIL_LEVEL)
                {
                    Link lessDetails = new Link(Image.Images.COLLAPSE10.getImage(), "", toSame());
                    lessDetails.setAction(new Action(DetailAction.class, new Param("details", fromMap(details, "Agent:" + hostName, -1))));
                    ec.add(Widgets.createInvisibleBorder(lessDetails));
                }
            }
            else
            {
                Link moreDetails = new Link(Image.Images.EXPAND10.getImage(), "", toSame());
                moreDetails.setAction(new Action(DetailAction.class, new Param("details", fromMap(details, "Agent:" + hostName, MAX_DETAIL_LEVEL))));
                ec.add(Widgets.createInvisibleBorder(moreDetails));
            }

            te.setUpperRightWidget(Widgets.createInvisibleBorder(ec));
            hostTable.setData(1,0,te.getWidget(),1,HAlign.LEFT,VAlign.TOP);

            // The agent log link needs no UI entry, so it is always built. It is shown only in the
            // Log row, which needs a live status.
            Navigation nav = ViewLogDialog.createAgentNavigation(hostName);
            Link logLink = new Link(Image.Images.DOC10.getImage(), "", nav);
            logLink.setOpenInNewWindow(true);
            logLink.setToolTip("Open log history in new window");

            if (detail > 1)
            {
                te.addRow(new HorizontalPanel(new Label("Status"), statusPanel));
            }

            List<String> notifications = new ArrayList<String>();
            
            // Everything below needs a live status; an unreachable agent's card keeps just its
            // name row, plus a Status row above level 1.
            if (gas != null) {
                long warnCount = gas.loggerWarnCount;
                long errCount = gas.loggerErrorCount;
                Label errorLabel = new Label(String.valueOf(errCount), errCount > 0 ? TextStyle.Error : TextStyle.Normal);
                Label warnLabel = new Label(String.valueOf(warnCount), warnCount > 0 ? TextStyle.Warning : TextStyle.Normal);
                Widget errorWidget = errorLabel;
                Widget warnWidget = warnLabel;
                boolean eows = false;

                // Agent counts link to the agent log whenever they are non-zero; no UI entry is
                // needed, unlike JVM cards.
                if (errCount > 0)
                {
                    eows = true;
                    nav = ViewLogDialog.createAgentNavigation(hostName, GridLogger.getLevelName(GridLogger.LEVEL_ERROR));
                    Link link = new Link(errorLabel, nav);
                    link.setOpenInNewWindow(true);
                    errorWidget = link;
                }
                if (warnCount > 0)
                {
                    eows = true;
                    nav = ViewLogDialog.createAgentNavigation(hostName, GridLogger.getLevelName(GridLogger.LEVEL_WARN));
                    Link link = new Link(warnLabel, nav);
                    link.setOpenInNewWindow(true);
                    warnWidget = link;
                }

                warningsOrErrors[0] |= eows;

                HorizontalPanel logPanel = new HorizontalPanel(new Label("Log"));
                if (logLink != null)
                {
                    logPanel.add(logLink);
                }

                if (detail > 2)
                {
                    te.addRow(logPanel,
                        new HorizontalPanel(new Label("Log Status"), errorWidget, new Label("/"), warnWidget));
                }
                else if (eows)
                {
                    notifications.add("There are errors and/or warnings in the log");
                }

                // The CPU and up-time panels are added to the card before they are filled. The
                // card holds the same panel objects, so the labels added below still appear in it.
                HorizontalPanel cpuPanel = new HorizontalPanel(false, false);
                HorizontalPanel upTimePanel = new HorizontalPanel(false, false);

                if (detail > 4)
                {
                    te.addRow(cpuPanel, upTimePanel);
                }
                else if (gas.cpuPercent >= 50)
                {
                    notifications.add("CPU usage is high");
                }

                if (gas != null)
                {   
                    if (gas.cpuPercent != -1)
                    {
                        int pc = gas.cpuPercent;
                        Category cat = pc >= 85 ? Category.ERROR : pc >= 50 ? Category.WARNING : Category.NORMAL;
                        cpuPanel.add(new Label("CPU " + String.valueOf(gas.cpuPercent) + "%", cat));
                    }

                    upTimePanel.add(new Label("Up Time"),
                        new Label(Formatting.millisToText(gas.upTime, Formatting.Precision.SECONDS)));

                    // The heap bar appears above level 3. Otherwise agent usage above 85% becomes
                    // a notification, a lower threshold than the 90% used for JVM cards.
                    if (gas.totalHeap != null)
                    {
                        long totalMB = (long) Math.ceil(gas.totalHeap.getMax() / 1024.0 / 1024.0);
                        int percentUsage = (int) ((gas.totalHeap.getUsed() * 100) / gas.totalHeap.getMax());
                        String s = "Used Heap " + percentUsage + "% of " + totalMB + " MB";
                        ProgressBar bar = new ProgressBar(s, TopologyEntity.ENTITY_MIN_WIDTH, percentUsage / 100.0f);
                        
                        if (detail > 3)
                        {
                            te.addRow(bar);
                            te.addRow(TopologyEntity.rigidArea);
                        }
                        else if (percentUsage > 85)
                        {
                            notifications.add("Memory usage is high");
                        }
                    }
                }

                // Agent notifications are sent as 'info', so the dialog shows the information
                // header even though the link icon is a warning.
                if (notifications.size() > 0)
                {
                    StringBuilder sb = new StringBuilder();
                    for (String s : notifications)
                    {
                        if (sb.length() > 0)
                        {
                            sb.append('\t');
                        }
                        sb.append(s);
                    }
                    
                    headsUpPanel.add(new Link(Image.Images.WARNING16.getImage(), "", 
                        toDialog(NotificationDialog.class, new Param("title", "Agent " + hostName), new Param("info", sb.toString()))));
                }
            }

            te.done();

            // Only a shown host returns a table; the null below tells addTopology to skip the
            // host.
            return hostTable;
        }
        return null;
    }

    /**
     * Writes a host row and an agent row for the table view, starting at row. It returns true when
     * the agent status has any error or warning count, and false when the agent is unavailable or
     * the host is hidden.
     */
    private static boolean addHostTable(WidgetTable t, int row, String host, List<String> expanded, 
        int nodeCount, Set<String> apps)
    {
        GridAgentProxy.GridAgentStatus gas = null;
        boolean notResponding = false;
        boolean first = false;
        
        GridAgentProxy gap = Node.getRegistry().getProxy(GridAgentProxy.class, host);

        if (gap != null)
        {
            ProxyClient.setTimeout(gap, 500);
            try
            {
                gas = gap.getStatus(false);
            }
            catch (ProxyException ignore)
            {
                notResponding = true;
            }
        }

        IHost h = Configuration.getConfig().getHost(host);

        // transient hosts without agent status and without entities are not shown
        if (gap != null && gas != null || nodeCount != 0 || !ModelUtil.isTransientHost(h))
        {
            boolean unreachable = false;

            // Same last-known-status handling as addHost, sharing the same map.
            synchronized (lastKnownStatus) {
                if (gas == null)
                {
                    gas = lastKnownStatus.get(host);
                    if (gas == null && !lastKnownStatus.containsKey(host))
                    {
                        first = true;
                        lastKnownStatus.put(host, null);
                    }
                    unreachable = true;
                }
                else
                {
                    lastKnownStatus.put(host, gas);
                }
            }

            t.setRowHighlight(row, RowHighlight.GRAY_MEDIUM);

            String toggleKey = "HOST:" + host;
            boolean compact = !expanded.contains(toggleKey);
            
            Button start = new Button(Image.Images.START10.getImage(), "Start...", null,
                    toDialog(StartNodeDialog.class,
                            new Param("host", host)));

            // The toggle reloads the page with this host's key added to or removed from
            // expandList. The icon is EXPAND while the host is collapsed.
            Link toggle = new Link(
                    compact ? Image.Images.EXPAND10.getImage() : Image.Images.COLLAPSE10.getImage(), 
                    "",
                        toSame(new Param("expandList", toggleList(expanded, toggleKey))));

            Label hl = new Label(ModelUtil.isTransientHost(h) ? "(Host)" : "Host", Style.BOLD);
            if (ModelUtil.isTransientHost(h))
            {
                hl.setToolTip("Host " + host + " is transient");
            }

            t.setData(row, typeIdx,
                    new HorizontalPanel(
                        toggle,
                        hl,
                        Widgets.createInvisibleBorder(start)), 
                    1, HAlign.LEFT, VAlign.CENTER);

            t.setData(row, nameIdx,
                new Link(new Label(host, Style.BOLD), HostPage.createNavigation(host)));

            boolean hostOffLine = false;
            boolean hostExplicitlyOffLine = false;

            hostOffLine = Node.getRegistry().isHostOffline(host, true);
            hostExplicitlyOffLine = Node.getRegistry().isHostOffline(host, false);

            String status = "OK";
            TextStyle statusStyle = TextStyle.Normal;

            // OFFLINE is shown only when both registry lookups report the host offline; otherwise
            // the host row reads OK.
            if (hostOffLine && hostExplicitlyOffLine)
            {
                status = "OFFLINE";
                statusStyle = TextStyle.Warning;
            }
            t.setData(row, statusIdx, status, statusStyle, 1, HAlign.FILL, VAlign.FILL);

            if (gas != null)
            {
                if (gas.appNames != null)
                {
                    for (String appName : gas.appNames)
                    {
                        apps.add(appName);
                    }
                }

                // The OS identifier goes in the host row's id column, even when the status came
                // from the cache. The status is cleared afterwards.
                t.setData(row, idIdx, gas.hostOSIdentifier, TextStyle.Italic, -1);

                if (unreachable || notResponding)
                {
                    // hide all host information
                    gas = null;
                }
            }
            long warnCount = 0;
            long errCount = 0;
            // The agent row sits directly under the host row, with a weaker grey tint.
            row++;
            t.setRowHighlight(row, RowHighlight.GRAY_WEAK);
            HorizontalPanel entityLabel = new HorizontalPanel(
                new Label(""), 
                Image.Images.ARROW_BENT16.getImage(), 
                new Label("Agent", Style.BOLD));
            t.setData(row, typeIdx, entityLabel);
            t.setData(row, nameIdx,
                new Link(new Label("Agent", Style.BOLD), DefaultAgentPage.createNavigation(host)));
            // The id has the form '<configured address>:<agent port>-<pid>', without the pid part
            // when there is no live status or the pid is 0. It is empty when the host has no
            // configuration entry.
            t.setData(row, idIdx,
                new Label(h == null ? "" : h.getAddress() +
                    ":" + h.getGridAgentPort() + (gas == null ? "" : (gas.pid != 0 ? "-" + gas.pid : ""))));
            Navigation nav = ViewLogDialog.createAgentNavigation(host);
            Link logLink = new Link(Image.Images.DOC10.getImage(), "", nav);
            logLink.setOpenInNewWindow(true);
            logLink.setToolTip("Open log history in new window");
            t.setData(row, logIdx, logLink, 1, HAlign.CENTER, VAlign.CENTER);

            // An unavailable agent disables the start button and blanks the log cell. Its status
            // follows the same NOT RESPONDING, '-', DOWN rules as the cards.
            if (gas == null)
            {
                start.setEnabled(false);
                t.setData(row, logIdx, "");
                if (notResponding)
                {
                    t.setData(row, statusIdx, new Label("NOT RESPONDING", Category.WARNING), 
                        1, HAlign.FILL, VAlign.CENTER);
                }
                else if (first)
                {
                    t.setData(row, statusIdx, new Label("-"), 
                        1, HAlign.FILL, VAlign.CENTER);
                }
                else
                {
                    t.setData(row, statusIdx, new Label("DOWN", Category.ERROR), 
                        1, HAlign.FILL, VAlign.CENTER);
                }
            }
            else
            {
                t.setData(row, statusIdx, new Label("OK"));
                warnCount = gas.loggerWarnCount;
                errCount = gas.loggerErrorCount;
                Label errorLabel = new Label(String.valueOf(errCount), errCount > 0 ? TextStyle.Error : TextStyle.Normal);
                Label warnLabel = new Label(String.valueOf(warnCount), warnCount > 0 ? TextStyle.Warning : TextStyle.Normal);
                Widget errorWidget = errorLabel;
                Widget warnWidget = warnLabel;
                
                // Non-zero agent counts link to the agent log filtered by level.
                if (errCount > 0)
                {
                    nav = ViewLogDialog.createAgentNavigation(host, GridLogger.getLevelName(GridLogger.LEVEL_ERROR));
                    Link link = new Link(errorLabel, nav);
                    link.setOpenInNewWindow(true);
                    errorWidget = link;
                }
                if (warnCount > 0)
                {
                    nav = ViewLogDialog.createAgentNavigation(host, GridLogger.getLevelName(GridLogger.LEVEL_WARN));
                    Link link = new Link(warnLabel, nav);
                    link.setOpenInNewWindow(true);
                    warnWidget = link;
                }
                t.setData(row, logStatusIdx, 
                    new HorizontalPanel(errorWidget, new Label("/"), warnWidget));
                t.setData(row, upTimeIdx, Formatting.millisToText(gas.upTime, Formatting.Precision.SECONDS));
                if (gas.cpuPercent != -1)
                {
                    int pc = gas.cpuPercent;
                    Category cat = pc >= 85 ? Category.ERROR : pc >= 50 ? Category.WARNING : Category.NORMAL;
                    t.setData(row, cpuIdx, new Label(String.valueOf(gas.cpuPercent), cat));
                }
                if (gas.totalHeap != null)
                {
                    // Same heap formatting as the JVM rows: megabytes rounded up, percentage
                    // truncated, bar 150 wide.
                    long usedMB = (long) Math.ceil(gas.totalHeap.getUsed() / 1024.0 / 1024.0);
                    long totalMB = (long) Math.ceil(gas.totalHeap.getMax() / 1024.0 / 1024.0);
                    int percentUsage = (int) ((gas.totalHeap.getUsed() * 100) / gas.totalHeap.getMax());
                    String s = usedMB + " / " + totalMB + " MB (" + percentUsage + "%)";
                    ProgressBar bar = new ProgressBar(s, 150, percentUsage / 100.0f);
                    t.setData(row, heapIdx, bar, 1, HAlign.CENTER, VAlign.CENTER);
                }
            }
            
            // Only agent counts decide this result; JVM counts set the flag inside
            // getTopologyTable.
            return errCount > 0 || warnCount > 0;
        }
        return false;
    }

    // ==========================================================================================================================
    // Actions and Dialogs
    // ==========================================================================================================================

    @Session(roles="grid-admin")
    public static class ResetLoggersAction implements ActionHandler
    {
        /**
         * Resets warning and error counts on every agent's log through one broadcast proxy, then
         * on every logger control through another. Each broadcast has a timeout of 500, and a
         * ProxyException is ignored, so the page simply reloads with whatever counts the next poll
         * returns.
         */
        public void performAction(UIRequest request, UIResponse response)
        {
            GridAgentLogProxy gap =
                Node.getRegistry().getBroadcastProxy(GridAgentLogProxy.class);
            if (gap != null)
            {
                ProxyClient.setTimeout(gap, 500);
                try
                {
                    gap.resetWarningCount();
                    gap.resetErrorCount();
                }
                catch (ProxyException ignore)
                {}
            }
            GridLoggerControlProxy proxy = Node.getRegistry().getBroadcastProxy(GridLoggerControlProxy.class, true);
            ProxyClient.setTimeout(proxy, 500);
            try
            {
                proxy.resetWarningCount();
                proxy.resetErrorCount();
            }
            catch (ProxyException ignore)
            {}
        }
    }

    @Session(roles="grid-admin")
    public static class StopGridAction implements ActionHandler
    {
        /**
         * Dispatches the stop request from StopGridDialog. Type 'All' stops the whole grid, or one
         * host when a host is given. Otherwise, an empty application stops the nodes on the host,
         * or on all hosts when no host is given, and a chosen application is stopped through its
         * own control proxy. An immediate stop passes 0 and a normal one -1.
         */
        public void performAction(UIRequest request, UIResponse response)
        {
            boolean immed = request.getActionParameterBool("immediate", false);
            String type = request.getActionParameter("type", "All"); 
            String app = request.getActionParameter("app"); 
            String host = request.getActionParameter("host"); 

            NodeControlProxy proxy = Node.getRegistry().getProxy(NodeControlProxy.class);
            if (proxy != null)
            {
                // Async proxies let the request return without waiting for the shutdown to finish.
                ProxyClient.setAsync(proxy, true);
                try
                {
                    if (type.equals("All"))
                    {
                        if (host == null)
                        {
                            proxy.shutdownAll("user request", immed ? 0 : -1);
                        }
                        else
                        {
                            proxy.shutdownHost("user request", host, immed ? 0 : -1);
                        }
                    }
                    else if (app == null || app.length() == 0)
                    {
                        proxy.shutdownNodes("user request", host, immed ? 0 : -1);
                    }
                    else
                    {
                        // The host list stays null when no host was given, and is otherwise a
                        // one-element list for the application stop call.
                        List<String> hostList = null;
                        if (host != null)
                        {
                            hostList = new ArrayList<String>();
                            hostList.add(host);
                        }
                        ApplicationControlProxy acp = Node.getRegistry().getProxy(ApplicationControlProxy.class, app);
                        if (acp != null)
                        {
                            ProxyClient.setAsync(acp, true);
                            acp.stop("user request", hostList, immed);
                        }
                    }
                }
                catch (ProxyException ignore)
                {}
            }
        }
    }

    @Session(roles={"grid-admin","grid-poweruser","gridapp-admin","gridapp-poweruser"})
    public static class StartNodeDialog implements DialogProvider
    {
        // Lists what can be started on the host, each as a link that runs StartNodeAction and
        // closes the dialog. With developer options on, the debug checkbox and port field are
        // added, and their values travel with each action.
        public Dialog getDialog(UIRequest request, UIResponse response)
        {
            String host = request.getParameter("host");

            Dialog d = new Dialog("Start Node");

            d.setPadding(false);
            HorizontalPanel hp = d.add(new HorizontalPanel(
                Image.Images.INFORMATION16.getImage(),
                new Label("Click a link to start...", Style.BOLD)));
            hp.setSpacing(true);

            WidgetTable t = d.add(new WidgetTable(false, false));
            t.setPadding(false);
            t.setSpacing(false);
         
            HorizontalPanel dh = new HorizontalPanel(false, false);
            dh.add(new Label("Enable debug"), VAlign.CENTER);
            CheckBox debug = dh.add(new CheckBox("", false), VAlign.CENTER);

            hp = dh.add(new HorizontalPanel(false,false), VAlign.CENTER);
            hp.add(new Label("on port"), VAlign.CENTER);
            TextField port = hp.add(new TextField(5), VAlign.CENTER);
            // The port field takes only 1 to 65535 and is enabled only while the debug checkbox is
            // checked.
            port.setValidNumericRange(1L, 65535L);
            hp.setEnabledController(debug, true, "true");

            StartableEntity[] startables = ConfigRuntimeUtils.getStartableEntities(Node.getRegistry(), host);
            if (startables.length == 0)
            {
                t.setData(0, 0,
                    new Label("Nothing can be started on this host at this time", Category.NOTE), -1);
            }
            else
            {
                // Startables are sorted by their natural order before listing; an empty array
                // shows a note instead of links.
                Arrays.sort(startables);
                int row = 0;
                for (StartableEntity se : startables)
                {
                    Action action = new Action(StartNodeAction.class,
                        new Param("host", host),
                        new Param("binding", se.name),
                        new Param("bindingType", se.type.name()));
                    
                    // The action built above is replaced so the debug and debugPort parameters are
                    // included only with developer options on.
                    if (Settings.showDeveloperOptions())
                    {
                        action = new Action(StartNodeAction.class,
                            new Param("host", host),
                            new Param("binding", se.name),
                            new Param("bindingType", se.type.name()),
                            new Param("debug", debug),
                            new Param("debugPort", port));
                    }

                    Link link = new Link(new Label(se.name), 
                        toSame(), 
                        action);

                    link.setDialogCloser();
                    t.setData(row, 0, Image.Images.BULLET_TINY10.getImage());
                    t.setData(row, 1, 
                        link, 1, HAlign.LEFT, VAlign.CENTER);
                    // Registry rows omit the type suffix; other rows show the type in italics
                    // after the name.
                    if (se.type != Type.REGISTRY)
                    {
                        t.setData(row, 2,
                            new Label(" (" + se.type.toString() + ")", Style.ITALIC),
                            1, HAlign.LEFT, VAlign.CENTER);
                    }
                    row++;
                }
                
                // The debug controls are added only when developer options are on and something
                // can be started.
                if (Settings.showDeveloperOptions())
                {
                    d.add(new Label(""));
                    d.add(dh);
                }
            }

            return d;
        }
    }

    @Session(roles="grid-admin")
    public static class StopNodeDialog implements DialogProvider
    {
        /**
         * Confirms stopping one entity. If the name already contains the type text it is used
         * alone, otherwise the type is put before it. The immediate checkbox starts checked and
         * locked when the entity is already stopping. OK sends the id and the checkbox value to
         * StopNodeAction.
         */
        public Dialog getDialog(UIRequest request, UIResponse response)
        {
            String jvmId = request.getParameter("jvmId");
            String jvmName = request.getParameter("jvmName");
            String jvmType = request.getParameter("jvmType");
            boolean immediate = request.getParameterBool("immediate", false);
            String name = jvmName.contains(jvmType) ? jvmName : jvmType + " " + jvmName;
            Dialog d = new Dialog("Stop " + name);
            d.setPadding(false);
            d.setSpacing(false);
            
            VerticalPanel vp = d.add(new VerticalPanel(HAlign.CENTER), HAlign.CENTER);
            vp.setPadding(false);
            vp.add(new HorizontalPanel(
                Image.Images.QUESTION16.getImage(),
                new Label("Stop " + name + " (" + jvmId + ")?", Style.BOLD)));

            List<Param> list = new ArrayList<Param>();
            list.add(new Param("jvmId", jvmId));
            
            CheckBox cb = new CheckBox("Shutdown immediately", immediate);
            if (immediate)
            {
                cb.setEnabled(false);
            }
            list.add(new Param("immediate", cb));

            vp.add(cb);
            
            Action a = new Action(StopNodeAction.class,
            list.toArray(new Param[list.size()]));
            
            d.addDialogConfirm("OK", toSame(), a);

            return d;
        }
    }
    
    @Session(roles="grid-admin")
    public static class StopGridDialog implements DialogProvider
    {
        /**
         * Offers a full stop or an application-node stop, for the grid or for the host given as a
         * parameter. The application choice is enabled only while 'Nodes' is selected. The radio
         * group, combo box, checkbox and host all travel as parameters of StopGridAction.
         */
        public Dialog getDialog(UIRequest request, UIResponse response)
        {
            Dialog d = new Dialog("Stop Grid Entities");
            d.setPadding(false);
            d.setSpacing(false);
            
            VerticalPanel vp = d.add(new VerticalPanel(HAlign.CENTER), HAlign.CENTER);
            vp.setPadding(false);
            
            String hostName = request.getParameter("host");
            
            vp.add(new HorizontalPanel(
                Image.Images.QUESTION16.getImage(),
                new Label("Stop Grid Entities" + (hostName == null ? "" : " on Host " + hostName) + "?", Style.BOLD)),
                    HAlign.CENTER);

            RadioButton.RadioButtonGroup rbg = new RadioButton.RadioButtonGroup();

            VerticalPanel ivp = vp.add(new VerticalPanel(false, true), HAlign.CENTER);
            ivp.add(new HorizontalPanel(
                    new RadioButton(rbg, "All", "Stop All", true),
                    new Label("(Full " + (hostName == null ? "Grid" : "Host") + " Shutdown)", Style.ITALIC)),
                    HAlign.LEFT);
            
            HorizontalPanel hp = ivp.add(new HorizontalPanel(false,false), HAlign.LEFT);
            hp.add(new RadioButton(rbg, "Nodes", "Stop Application Nodes", false));

            Set<String> appNames = new TreeSet<String>();

            int nodeCount = 0;
            // Counts only NODE entities, on the given host when there is one, and collects the
            // applications of their runtime bindings for the combo box.
            for (JVM jvm : Node.getRegistry().listNodes())
            {
                if (jvm.getEntityType() == Node.Type.NODE && 
                    (hostName == null || hostName.equals(jvm.getHostName())))
                {
                    nodeCount++;

                    IBinding binding = ModelUtil.getBinding(Configuration.getRuntime(), jvm.getNodeName());
                    if (binding != null)
                    {
                        appNames.add(binding.getApplication());
                    }
                }
            }

            // With no nodes to stop, the whole radio group is disabled and 'Stop All' stays
            // selected.
            if (nodeCount == 0)
            {
                rbg.setEnabled(false);
            }
            
            ComboBox apps = new ComboBox(); 
            HorizontalPanel ec = hp.add(new HorizontalPanel(apps));
            ec.setEnabled(false);
            ec.setEnabledController(rbg, true, "Nodes");

            // The first item has an empty value; StopGridAction reads an empty application as 'all
            // nodes'.
            apps.addItem("", "<ALL>");

            if (appNames.size() > 0)
            {
                for (String appName : appNames)
                {
                    apps.addItem(appName);
                }
            }

            CheckBox cb = new CheckBox("Shutdown immediately", false);
            vp.add(cb, HAlign.CENTER);

            Action a = new Action(StopGridAction.class,
                new Param("immediate", cb),
                new Param("type", rbg),
                new Param("app", apps),
                new Param("host", hostName));

            d.addDialogConfirm("OK", toSame(), a);

            return d;
        }
    }

    @Session(roles={"grid-admin","grid-poweruser","gridapp-admin","gridapp-poweruser"})
    public static class StartNodeAction implements ActionHandler
    {
        // Starts the chosen startable on a background daemon thread so the request returns at
        // once. With debug on, the port is passed as the 'grid.jvm.debug' override. Nodes and
        // routers are started by host and binding, the registry without either, and any other type
        // does nothing.
        public void performAction(UIRequest request, UIResponse response)
        {
            final String host = request.getActionParameter("host");
            final String binding = request.getActionParameter("binding");
            boolean debug = request.getActionParameterBool("debug", false);
            String debugPort = request.getActionParameter("debugPort");
            final Type bindingType = Type.valueOf(request.getActionParameter("bindingType"));

            Overrides o = null;
            
            if (debug)
            {
                o = new Overrides();
                o.set("grid.jvm.debug", debugPort);
            }
            
            final Overrides overrides = o;
            
            // The anonymous Thread marks itself daemon and starts from its instance initializer.
            // The run method below is part of the same class, so it is the code that runs.
            new Thread()
            {
                {
                    setDaemon(true);
                    start();
                }
                public void run()
                {
                    switch (bindingType)
                    {
                        case NODE:
                            Util.startNode(host, binding, null, overrides);
                            break;
                        case REGISTRY:
                            GridLauncher.startRegistry(false, overrides);
                            break;
                        case ROUTER:
                            GridLauncher.startRouter(host, binding, overrides);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    @Session(roles="grid-admin")
    public static class StopNodeAction implements ActionHandler
    {
        /**
         * Looks up the JVM by id and asks it to stop asynchronously, passing 0 for immediate and
         * -1 otherwise. An unknown id, a missing proxy or a proxy error all end silently.
         */
        public void performAction(UIRequest request, UIResponse response)
        {
            String jvmId = request.getActionParameter("jvmId");
            boolean immed = request.getActionParameterBool("immediate", false);
            
            JVM jvm = Node.getRegistry().findById(jvmId);
            if (jvm != null)
            {
                NodeControlProxy proxy = Node.getRegistry().getProxy(NodeControlProxy.class, jvm);
                if (proxy != null)
                {
                    ProxyClient.setAsync(proxy, true);
                    int i = immed ? 0 : -1;
                    try
                    {
                        proxy.stop("user request", i);
                    }
                    catch (ProxyException ignore)
                    {}
                }
            }
        }
    }

    // ==========================================================================================================================
    // Utilities
    // ==========================================================================================================================

    private static List<String> toList(String expandList)
    {
        // Splits the expand list on '%'. An empty string gives one empty element, which never
        // matches a 'HOST:' key and disappears again when toggleList joins the list.
        String[] split = expandList.split("%");

        List<String> list = new ArrayList<String>();
        
        for (String s : split)
        {
            list.add(s);
        }
        
        return list;
    }

    /**
     * Returns the expand list with toggle added if absent or removed if present, joined with '%'.
     * The caller's list is not changed. Example: ['HOST:a', 'HOST:b'] with 'HOST:a' gives
     * 'HOST:b'; [''] with 'HOST:b' gives 'HOST:b', because a separator is added only once the
     * builder has content.
     */
    private static String toggleList(List<String> expanded, String toggle)
    {
        List<String> copy = new ArrayList<String>(expanded);
        if (toggle != null)
        {
            if (copy.contains(toggle))
            {
                copy.remove(toggle);
            }
            else
            {
                copy.add(toggle);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String s : copy)
        {
            if (sb.length() > 0)
            {
                sb.append('%');
            }
            sb.append(s);
        }

        return sb.toString();
    }
}
