package com.lorrovia.grid.node.ui.framework;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.Version;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.ui.GridPages;
import com.lorrovia.grid.node.ui.util.Widgets;
import com.lorrovia.grid.proxy.ProxyContext;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ProxyOutputStream;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.access.GridPrincipal;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.proxy.access.SessionController;
import com.lorrovia.grid.proxy.access.SessionId;
import com.lorrovia.grid.proxy.access.SessionUtils;
import com.lorrovia.grid.proxy.codec.CodecSettings;
import com.lorrovia.grid.proxy.codec.ZipCodec;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.ui.framework.ActionHandler;
import com.lorrovia.grid.ui.framework.DialogProvider;
import com.lorrovia.grid.ui.framework.DownloadData;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.StreamProvider;
import com.lorrovia.grid.ui.framework.UIAccessDeniedException;
import com.lorrovia.grid.ui.framework.UIEngine;
import com.lorrovia.grid.ui.framework.UIEntryPoint;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.framework.WizardController;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;
import com.lorrovia.grid.ui.meta.framework.UIEntryLink;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WizardPage;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;
import com.lorrovia.grid.util.concurrent.Singleton;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * UI functionality
 */
@SuppressWarnings("javadoc")
@API
public class UI extends UIEngine implements UIProxy  {
  
    final static String FILE_VERSION = "$Revision: 7414 $ " +
    "$HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/ui/framework/UI.java $";

    private final boolean system;
    private final boolean global;
    private final String name;

    private static final GridLogger logger = GridLogger.getLogger(UI.class);

    
    /**
     * 
     */
    public static final String GRID_MANAGEMENT_DISPLAY_NAME = "Grid Management";

    /**
     * 
     */
    public static final String NODE_MANAGEMENT_DISPLAY_NAME = "Node Management";

    /**
     * 
     */
    public static final String CONFIGURATION_MANAGER_SUB_DISPLAY_NAME = "Configuration";
  
    /**
     * The key of the property which indicates which {@link JVM} a
     * {@link UIClientRequest} is targeted for.
     */
    public static final String ROUTINGINFO_JVMID = "jvmId";

    /**
     * The key of the property which indicates which key set  a
     * {@link UIClientRequest} is targeted for.
     */
    public static final String ROUTINGINFO_KEYSET = "keySet";

    private UI(UIEntryPoint entryPoint, boolean system, String name) {
	super(entryPoint, entryPoint.getClass().getClassLoader());
	this.entryPoint = entryPoint;
	this.system = system;
	this.name = name;
	// A UI is global exactly when its entry point is not node-local.
	this.global = !entryPoint.isNodeLocal();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UIClientResponse processRequest(UIClientRequest request, ProxyInputStream[] uploadStreams, ProxyOutputStream progressOutput) throws ProxyException, UIAccessDeniedException {
	return super.doProcessRequest(request, uploadStreams, progressOutput);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProxyInputStream getImage(String imageName) throws ProxyException, UIAccessDeniedException {
	InputStream stream = super.doGetImage(imageName);
	// A missing image yields null rather than an empty stream.
	if (stream != null) {
	    return new ProxyInputStream(stream);
	}
	return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public DownloadData getDownloadData(UIClientRequest request) throws ProxyException, UIAccessDeniedException {
	return super.doGetDownloadData(request);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void checkThrowable(Throwable t) {
	NodeImpl.checkOOM(t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void logError(String s, Throwable t) {
	logger.error(s, t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UIClientResponse createClientResponse(Map<String, String> sessionVariables, boolean tracing) {
	// Every response carries this UI's system, global and name values, fixed at registration.
	UIClientResponse clientResponse = new UIClientResponse(sessionVariables,tracing);
	clientResponse.setSystem(system);
	clientResponse.setGlobal(global);
	clientResponse.setName(name);
	return clientResponse;
    }
    
    /**
     * Registers the entry point.
     * 
     * @param entryPoint entry point
     */
    public static void register(UIEntryPoint entryPoint) {
	register(entryPoint, (String)null);
    }

    /**
     * Grid specific footer widget for the Grid management.
     * 
     * @param info some extra info for the user.
     * @param local whether the page is a local node page
     * @return footer widget
     */
    public static Widget createGridFooter(String info, boolean local) {
 	HorizontalPanel footer = new HorizontalPanel(false, false);
	footer.setBorder(true);
	footer.add(Widgets.createInvisibleBorder(Widgets.createInvisibleBorder(Widgets.createInvisibleBorder(Image.Images.GRID_ICON32.getImage()))));
	VerticalPanel vp = new VerticalPanel(false, false);
	HorizontalPanel hp1 = vp.add(new HorizontalPanel(false, false));
	HorizontalPanel hp2 = vp.add(new HorizontalPanel(false, false));
	Label l = new Label(Version.getProductName(), StyledText.Size.NORMAL, StyledText.Style.BOLD);
	l.setToolTip(Version.getProductVersionRaw());
	hp1.add(l);  
	
	// This key has no single "type=local" value, so the entry is global and asLink never reads the
	// null JVM.
	UIEntry globalLink = new UIEntry(null, KeySet.fromString("SYSTEM"));
	hp1.add(new Link(Image.Images.HOME15.getImage(), null, "Navigate to the global management home page", Navigation.toPage(GridPages.DefaultPage.class, globalLink.asLink())));
	hp1.add(new Link(new Label(info), Navigation.toPage(GridPages.DefaultPage.class, globalLink.asLink())));
	hp1.add(new Link(Image.Images.SETTINGS15.getImage(), null, "Configure global settings", Navigation.toDialog(GridPages.SettingsDialog.class)));
 	
  	// May be null when no local SYSTEM entry point is registered on this JVM. The node link is
  	// then shown as a disabled label even on local pages.
  	UIEntryLink localEntryLink = getLocalUIEntryLink(JVM.getLocal(), "SYSTEM");
	hp1.add(new Label("Node", StyledText.TextStyle.Bold)).setEnabled(local);
  	boolean enableLocalLink = localEntryLink != null && local;
  	if (enableLocalLink) {
  	    Link localLink = new Link(JVM.getLocal().toString(), Navigation.toPage(null, localEntryLink));
  	    localLink.setToolTip("Navigate to the local node management page");
  	    hp1.add(localLink);
  	} else {
  	    Label lab = hp1.add(new Label(JVM.getLocal().toString()));
  	    lab.setEnabled(false);
  	    lab.setToolTip("This is a global page");
  	}  
  	footer.add(vp);
	
	SessionUtils s = SessionUtils.getInstance(Node.getRegistry());
	ProxyContext ctx = ProxyContext.get();
	// A session id that no longer validates is treated as absent.
	SessionId sessionId = ctx.getCaller().getSessionId();
	if (sessionId != null) {
	    if (!SessionController.validate(sessionId)) {
		sessionId = null;
	    }
	}
	GridPrincipal principal = ctx.getCaller().getPrincipal();
	Link link;
	if (principal != null) {
	    Label principalLabel = new Label(principal.getName(), StyledText.Style.BOLD);
	    hp2.add(principalLabel);
	    String tooltip = "Assigned roles: ";
	    String[] roles = principal.getRoles();
	    if (roles.length > 0) {
		principalLabel.setToolTip(tooltip + Arrays.toString(roles));
	    } else {
		principalLabel.setToolTip(tooltip + "none");
	    }
	    link = new Link("[logout]", Navigation.toSame(), new Action(LogoutAction.class));
	    // A principal without a valid session id cannot log out, so the logout link stays visible
	    // but disabled.
	    if (sessionId == null) {
		link.setEnabled(false);
		link.setToolTip("Certificate user can not log out");
	    }
	} else {
	    hp2.add(new Label("<not logged in>", StyledText.Style.ITALIC));
	    link = new Link("[login]", Navigation.toSame(), new Action(LoginAction.class));	    
	    // Login is offered only when at least one session provider is listed.
	    if (s.listProviders().size() == 0) {
		link.setEnabled(false);
		link.setToolTip("No session provider available");
	    }	   
	}
	hp2.add(link);
	hp2.add(Image.Images.BULLET_TINY10.getImage());
	// Shows the node's adjusted clock, not the raw local time.
	hp2.add(new Label("Server time: " + new Date(Node.getAdjustedCurrentTimeMillis()), StyledText.Style.ITALIC));
	return footer;
    }
    
       @Session
       public static class LoginAction implements ActionHandler {
           @Override
           public void performAction(UIRequest request, UIResponse response) {
       	}       
       }

       public static class LogoutAction implements ActionHandler {
           @Override
           public void performAction(UIRequest request, UIResponse response) {
       	// Without a session id there is nothing to log off, and the action does nothing.
       	SessionId sid = ProxyContext.get().getCaller().getSessionId();
       	if (sid != null) {
       	    SessionUtils.logoff(sid);
       	}
       }       
    }
    
    
    /**
     * Register the entry point
     * 
     * @param entryPoint entry point
     * @param subName a sub name which can be used to differentiate entry points within the
     *   scope of  an application
     */
    public static void register(UIEntryPoint entryPoint, String subName) {
	KeySet key = getUIKey(entryPoint, subName);
	register(entryPoint, key);
    }

    /**
     * Register entry point
     * 
     * @param entryPoint entry point
     * @param key key
     */
    public static void register(UIEntryPoint entryPoint, KeySet key) {
	if (entryPoint == null) {
	    throw new IllegalArgumentException("entryPoint is null");
	}
	// No current module means "SYSTEM", so entry points registered outside a module are flagged as
	// system UIs.
	boolean system = getCurrentApplicationName().equals("SYSTEM");
	addPostProcessor(entryPoint);
	UI ui = new UI(entryPoint, system, getDisplayName(key));
	// The ZIP codec is registered only outside module proxying.
	if (ModuleContext.getCurrent() == null) { // Not module proxying
	    registerCodec();
	}
	ProxyServer.registerProxy(UIProxy.class, key, ui);
    }
    
    /**
     * Register ZIP codec for transfer of UI related objects.
     */
    public static void registerCodec() {
	// UI payloads are transferred through the "ui.zip" codec. Level 1 is the fastest deflate level
	// with the least compression.
	CodecSettings cs = ZipCodec.getDefaultSettings();
	ZipCodec.setThreshold(cs, 5000);
	ZipCodec.setLevel(cs, 1);
	ZipCodec.register("ui.zip", cs);	
    }
    
    /**
     * Wraps whatever post-processor the entry point already has, so that one still runs first.
     * Each call adds another wrapper, so registering the same entry point object twice appends the
     * footer twice.
     */
    private static void addPostProcessor(UIEntryPoint entryPoint) {
	final  UIEntryPoint.PostProcessor postProcessor = entryPoint.getPostProcessor();
	entryPoint.setPostProcessor(new UIEntryPoint.PostProcessor() {
  	    @Override
  	    public void postProcess(Page page, UIRequest request, UIResponse response) {
  		if (postProcessor != null) {
  		    postProcessor.postProcess(page,request,response);
  		}   
  		// Dialogs and wizard pages get no footer, though the wrapped post-processor has already
  		// run for them.
  		if (page instanceof Dialog || page instanceof WizardPage){
  		    return; // don't modify content of modal dialogs
  		} else {
  		    Widget bw = page.getBottomWidget();
 		    // A request counts as local exactly when its routing info carries a JVM id, which
 		    // asLink adds only for local entries.
 		    boolean isLocal = request.getClientRequest().getRoutingInfo().get(ROUTINGINFO_JVMID) != null;
  		    // An existing bottom widget is kept above the footer rather than replaced.
  		    if (bw != null) {
  			VerticalPanel vp = new VerticalPanel(true, false);
  			vp.add(bw);
  			vp.add(createGridFooter(Node.getRegistry().getGridName(), isLocal), Container.HAlign.FILL);
  			page.setBottomWidget(vp);
  		    } else {
  			page.setBottomWidget(createGridFooter(Node.getRegistry().getGridName(), isLocal));
  		    }
  		}
  	    }	    
  	});
    }

    /**
     * Register the entry point
     * 
     * @param singleton singleton where to register the entry point
     * @param entryPoint entry point
     */
   public static void register(Singleton singleton, UIEntryPoint entryPoint) {
 	register(singleton, entryPoint, null);
    } 

  /**
   * Register the entry point
   * 
   * @param singleton singleton where to register the entry point
   * @param entryPoint entry point
   * @param subName a sub name which can be used to differentiate entry points within the
   *   scope of  an application
   */
  public static void register(Singleton singleton, UIEntryPoint entryPoint, String subName) {
    // Unlike the KeySet overload, this path registers no codec and publishes through the singleton
    // instead of ProxyServer.
    if (singleton == null || entryPoint == null) {
      throw new IllegalArgumentException("singleton or entryPoint is null");
    }
    KeySet key = getUIKey(entryPoint, subName);
    boolean system = getCurrentApplicationName().equals("SYSTEM");
    addPostProcessor(entryPoint);
    UI ui = new UI(entryPoint, system, getDisplayName(key));
    singleton.registerProxy(UIProxy.class, key, ui);
  }  

    /**
     * Return the display name for the given key set. The display name is the application name with
     * some extra data:<br> - manager: [global/local] node<br> - custom module, with optional sub-page
     * name.
     * 
     * @param keySetOrg key set that points to a module or manager related entry point
     * @return the display name; never {@code null}
     * @throws RuntimeException if the supplied key is not known
     */
    public static String getDisplayName(KeySet keySetOrg) {
	// The key set must carry exactly one "type" and one "key" value, and at most one "sub" value.
	// Anything else throws RuntimeException.
	KeySet keySet = new KeySet(keySetOrg);
	String[] types = keySet.getValues("type");
	// must be exactly one value of 'type': global or local
	if (types.length != 1) {
	    throw new RuntimeException("supplied key set '" + keySet.toString() + "' is not recognized");
	}
	boolean local = "local".equals(types[0]);

	String[] appNames = keySet.getValues("key");
	// must be exactly one value, application name
	if (appNames.length != 1) {
	    throw new RuntimeException("supplied key set '" + keySet.toString() + "' is not recognized");
	}
	String appName = appNames[0];
	// in system modules the application name is set to 'SYSTEM'
	if (appName.equals("SYSTEM") ||
		appName.equals(NodeImpl.GRID_SYSTEM_MODULE_KEY.toString())) {
	    appName = local ? "Node Management" : "Grid Management";
	}

	String[] subNames = keySet.getValues("sub");
	// zero or one sub department
	if (subNames.length > 0) {
	    if (subNames.length > 1) {
		throw new RuntimeException("supplied key set '" + keySet.toString() + "' is not recognized");
	    }
	    // if there is a sub department and it's not the default, append it to the display name
	    if (!"$default".equals(subNames[0])) {
		return appName + ":" + subNames[0];
	    }
	}
	return appName;
    }
    
    /**
     * @param keySet key set
     * @return application name; never {@code null}
     */
    public static String getApplicationName(KeySet keySet) {
	// Requires at least one "key" value, otherwise the array access throws. With several values
	// the first one wins.
	String[] keys = keySet.getValues("key");
	return keys[0];
    }    
    
    /**
     * @param keySetString key set as string
     * @return application name
     * @see #getApplicationName(KeySet)
     */
    public static String getApplicationName(String keySetString) {
	// A null string yields null instead of the never-null result of the KeySet variant.
	if (keySetString != null) {
	    return UI.getApplicationName(KeySet.fromString(keySetString));
	}
  	return null;
    }
    

    /**
     * Get keys to the global user interfaces
     * 
     * @param registry registry
     * @return global user interfaces key; never {@code null}
     */
    public static KeySet[] getGlobalUIKeys(Registry registry) {
	return strip(registry.listKeys(UIProxy.class, 
		KeyExpr.equals("type", "global")));
    }

    /**
     * Get keys to the global user interfaces
     * 
     * @param registry registry
     * @param applicationName application name
     * @return global user interfaces key; never {@code null}
     */
    public static KeySet[] getGlobalUIKeys(Registry registry, String applicationName) {
	return strip(registry.listKeys(UIProxy.class, 
		KeyExpr.fromKey(applicationName).and(KeyExpr.equals("type", "global"))));
    }

    /**
     * Get keys to the local user interfaces
     * 
     * @param registry registry
     * @param jvm jvm
     * @return local user interfaces key; never {@code null}
     */
    public static KeySet[] getLocalUIKeys(Registry registry, JVM jvm) {
	return strip(registry.listKeys(UIProxy.class, 
		KeyExpr.equals("type", "local"), jvm));
    }

    /**
     * Get keys to the local user interfaces
     * 
     * @param registry registry
     * @param applicationName application name
     * @param jvm jvm
     * @return local user interfaces key; never {@code null}
     */
    public static KeySet[] getLocalUIKeys(Registry registry, String applicationName, JVM jvm) {
	return strip(registry.listKeys(UIProxy.class, 
		KeyExpr.fromKey(applicationName).and(KeyExpr.equals("type", "local")), jvm));
    }

    /**
     * Removes "nodetype" from every key, then keeps only the first key of each distinct string
     * form, in the original order. The input array is compacted in place, and returned itself when
     * nothing was dropped. Example: [A nodetype=x, A nodetype=y, B] becomes [A, B], a new array of
     * length 2.
     */
    private static KeySet[] strip(KeySet[] ks) {
	Set<String> alreadyThere = new HashSet<String>();
	int putIdx = 0;
	for (int i = 0; i < ks.length; i++) {
	    KeySet newKS = ks[i].remove("nodetype");
	    String newKSString = newKS.toString();
	    if (!alreadyThere.contains(newKSString)) {
		alreadyThere.add(newKSString);
		ks[putIdx++] = newKS;
	    }
	}
	if (putIdx == ks.length) {
	    return ks; // no dups
	}
	KeySet[] nk = new KeySet[putIdx];
	System.arraycopy(ks, 0, nk, 0, putIdx);
	return nk;
    }

    /**
     * Get all global UI entries for the current application/module
     * 
     * @return global UI entries; never {@code null}
     */
    public static List<UIEntry> getAllGlobalUIEntriesForCurrentApplication() {
	return getAllUIEntries(Node.getRegistry(), getCurrentApplicationName(), false, null,"*");
    }

    /**
     * Get all local UI entries for the current application/module
     * 
     * @return local UI entries; never {@code null}
     */
    public static List<UIEntry> getAllLocalUIEntriesForCurrentApplication() {
	return getAllLocalUIEntries(Node.getRegistry(), getCurrentApplicationName());
    }
    
    /**
     * Get all global UI entries for a particular application
     * 
     * @param registry registry
     * @param applicationName application name
     * @return global UI entries; never {@code null}
     */
    public static List<UIEntry> getAllGlobalUIEntries(Registry registry,String applicationName) {
	return getAllUIEntries(registry,applicationName, false, null,"*");
    }   
        
    /**
     * Get a global UI entry link for current module/application.
     * 
     * @return global UI entry link or 'null' if no entry points exists for current module w/ no sub department.
     */
    public static UIEntryLink getGlobalUIEntryLinkForCurrentApplication() {
	return getUIEntryLink(getCurrentApplicationName(), false, null, null);
    }

    /**
     * Get a global UI entry link for current module/application.
     * 
     * @param subName sub name which some entry point  must match
     * @return global UI entry link or 'null' if no entry points exists for current module matching the sub name.
     */
    public static UIEntryLink getGlobalUIEntryLinkForCurrentApplication(String subName) {
	return getUIEntryLink(getCurrentApplicationName(), false, null, subName);
    }

    /**
     * Get a global UI entry link from an application.
     * 
     * @param applicationName application module
     * @return global UI entry link or 'null' if no entry points exists for module.
     */
    public static UIEntryLink getGlobalUIEntryLink(String applicationName) {
	return getUIEntryLink(applicationName, false, null,null);
    }

    /**
     * Get a global UI entry link from an application.
     * 
     * @param applicationName application module
     * @param subName sub name which some entry point must match
     * @return global UI entry link or 'null' if no entry points for the module matching the sub name.
     */
    public static UIEntryLink getGlobalUIEntryLink(String applicationName, String subName) {
	return getUIEntryLink(applicationName, false, null,subName);
    }

    /**
     * Get a local UI entry link for current module/application.
     * 
     * @param jvm jvm
     * @return local UI entry link or 'null' if no entry points exists for current module w/ no sub department.
     */
    public static UIEntryLink getLocalUIEntryLinkForCurrentApplication(JVM jvm) {
	return getUIEntryLink(getCurrentApplicationName(), true, jvm,null);
    }

    /**
     * Get a local UI entry link for current module/application.
     * 
     * @param jvm jvm
     * @param subName sub name which some entry point must match
     * @return local UI entry link or 'null' if no entry points exists for current module matching the sub name.
     */
    public static UIEntryLink getLocalUIEntryLinkForCurrentApplication(JVM jvm, String subName) {
	return getUIEntryLink(getCurrentApplicationName(), true, jvm, subName);
    }
    
    /**
     * Get a local UI entry link from an application/module.
     * 
     * @param jvm jvm
     * @param applicationName application module
     * @return local UI entry link or 'null' if no entry points for the module w/ no sub department.
     */
    public static UIEntryLink getLocalUIEntryLink(JVM jvm, String applicationName) {
	return getUIEntryLink(applicationName, true, jvm,null);
    }
    
    /**
     * Get a local UI entry link from an application/module.
     * 
     * @param jvm jvm
     * @param applicationName application module
     * @param subName sub name which some entry point must match
     * @return local UI entry link or 'null' if no entry points for the module matching the sub name.
     */
    public static UIEntryLink getLocalUIEntryLink(JVM jvm, String applicationName, String subName) {
	return getUIEntryLink(applicationName, true, jvm, subName);
    }
  
    /**
     * Get the link of the first matching UI entry.
     * 
     * @param applicationName application name
     * @param local whether it is a local or global entry point
     * @param jvm jvm; 'null' for all JVMs
     * @param subName sub name which some entry point must match
     * @return UI entry link or 'null' if no entry point matches
     */
    public static UIEntryLink getUIEntryLink(String applicationName, boolean local,JVM jvm ,String subName) {	
 	List<UIEntry> list = getAllUIEntries(Node.getRegistry(), applicationName, local, jvm, subName); 
	// The first entry in registry order wins. With a null JVM, that order follows listEntities,
	// and the list is not sorted.
	if (list.size() > 0) {
	    return list.get(0).asLink();
	} else {
	    return null;
	}
    }        
    
    /**
     * Get all local UI entries for a specific application/module.
     * 
     * @param registry registry
     * @param applicationName application name
     * @return local UI entries; never {@code null}
     */
    public static List<UIEntry> getAllLocalUIEntries(Registry registry, String applicationName) {
	return getAllUIEntries(registry,applicationName, true, null,"*");
    }    
    
    /**
     * Get all UI entries.
     * 
     * @param registry registry
     * @param appName application name
     * @param local whether it is a local or global entry point
     * @param jvm jvm; 'null' for all JVMs
     * @param subName sub name which some entry point must match; use '*' for any match;
     *   'null' for entry points without sub name.
     * 
     * @return UI entries; never {@code null}
     */
    public static List<UIEntry> getAllUIEntries(Registry registry,String appName, boolean local,JVM jvm, String subName) {
	List<UIEntry> result = new ArrayList<UIEntry>();
	KeyExpr expr = KeyExpr.equals("type", local?"local":"global");
	// A null sub name matches only entry points registered without one, which are stored as
	// "$default". "*" drops the sub condition entirely. Any other value must match exactly.
	if (subName == null) {
	    expr = expr.and(KeyExpr.equals("sub", "$default"));
	} else if (!subName.equals("*")) {
	    expr = expr.and(KeyExpr.equals("sub", subName));
	}
	if (appName != null) {
	    expr = expr.and(KeyExpr.fromKey(appName));
	}
	expr = expr.and(KeyExpr.equals("type", local?"local":"global"));	
	// A null JVM queries every registry entity in turn, so results are grouped per JVM.
	JVM[] jvms = jvm != null? new JVM[] {jvm} : registry.listEntities(); 
	for (JVM fjvm:jvms) {
	    KeySet[] listKeys = registry.listKeys(UIProxy.class, expr, fjvm);
	    for (KeySet ks:listKeys) {
		// nodetype is removed so entries from different node types compare and display alike.
		ks = ks.remove("nodetype"); // no need to show this
		result.add(new UIEntry(fjvm,ks));
	    }
	}
	return result;
    }    
    
    /**
     * Info about an UI entry point
     */
    public static class UIEntry implements Comparable<UIEntry> {
	/**
	 * jvm
	 */
	public JVM jvm;
	
	/**
	 * application name
	 */
	public String applicationName;
	
	/**
	 * whether it is local
	 */
	public boolean local;
	
	/**
	 * sub name; may be '$default', 'null' if the key has no single sub value.
	 */
	public String subName;
	
	/**
	 * key
	 */
	public KeySet keySet;

	/**
	 * constr
	 * @param jvm jvm
	 * @param keySet key
	 */
	public UIEntry(JVM jvm, KeySet keySet) {
	    this.jvm = jvm;
	    this.keySet = keySet;
	    // Each field is set only from a single value: a missing or repeated "sub" or "key" gives
	    // null, and "type" must be exactly "local" for the entry to be local.
	    local = isKeyValue(keySet, "type", "local");
	    applicationName = getKeyValue(keySet, "key");
	    subName = getKeyValue(keySet, "sub");
	}
	
	/**
	 * Compare based on display names.
	 * @return as usual
	 */
	@Override
	public int compareTo(UIEntry o) {
	    // getDisplayName throws RuntimeException for key sets without exactly one type and key, so
	    // sorting such entries fails.
	    String name1 = getDisplayName();
	    String name2 = o.getDisplayName();
	    if (name1 == null && name2 == null) {
		return 0;
	    }
	    if (name1 == null) {
		return -1;
	    }
	    if (name2 == null) {
		return 1;
	    }
	    return name1.compareTo(name2);
	}

	
	/**
	 * Return the display name for the page, which is a combination of the application
	 * name and the subname.
	 * 
	 * @return display name
	 * 
	 * @see UI#getDisplayName(KeySet)
	 */
	public String getDisplayName() {
	    return UI.getDisplayName(keySet);
	}
	
    
	/**
	 * Create an UI entry link; good to use for browsing entry pages via a {@link Link}.
	 * @return UI entry link
	 */
	public UIEntryLink asLink() {
	    // Local links carry the JVM id so the request reaches that JVM, which requires jvm to be
	    // non-null for local entries.
	    if (local) {
		return new UIEntryLink(applicationName, 
			ROUTINGINFO_JVMID, jvm.getJVMId(),
			ROUTINGINFO_KEYSET, keySet.toString());		    
	    }
	    return new UIEntryLink(applicationName, 
		    ROUTINGINFO_KEYSET, keySet.toString());		    
	} 
    }
        
    
    /**
     * Missing or repeated values count as not equal.
     */
    private static boolean isKeyValue(KeySet keySet, String key, String value) {
	String keyValue = getKeyValue(keySet, key);
	return keyValue == null? false :keyValue.equals(value);
    }
    
    private static String getKeyValue(KeySet keySet, String key) {
	String[] values = keySet.getValues(key);
	// More than one value is treated the same as none.
	if (values != null && values.length == 1) {
	    return values[0];
	}
	return null;
    }
    
 
    /**
     * Get the name of the current application (the current module name)
     * 
     * @return name of the current application or 'SYSTEM' if this is
     *   the management module
     */
    public static String getCurrentApplicationName() {
	ModuleInfo mi = ModuleInfoImpl.getCurrent();
	if (mi != null) {		    
	    return mi.getModuleKey().getApplicationName();
	} else {
	    return "SYSTEM";
	}
    }  

    /**
     * Check whether given sub name denotes the default sub name ('$default').
     * @param subName sub name
     * @return true if default
     */
    public static boolean isDefaultSubname(String subName) {
        // Null is not the default sub name here.
        return "$default".equals(subName);
    }
    
    /**
     * Create a key for a user interface.
     * 
     * @param entryPoint entry point
     * @param subName a sub name which can be used to differentiate entry points within the
     *   scope of  an application. If 'null' it means that no such difference is needed.
     * @return key
     */
    public static KeySet getUIKey(UIEntryPoint entryPoint, String subName) {
	String applicationName =  getCurrentApplicationName();
	KeySet uiKey = KeySet.createDefault(applicationName);	
	// A null sub name is stored as "$default". This is the value the null-sub queries and
	// getSubNameFromKey look for.
	uiKey.add("sub", subName != null? subName : "$default");
	// Node-local entry points get type=local, and all others global, which matches the global flag
	// set in the constructor.
	uiKey.add("type", entryPoint.isNodeLocal() ? "local" : "global");
	return uiKey;
    }
    
    /**
     * Create a global key for a user interface in a specific application with the default sub name.
     * 
     * @param applicationName application name
     * @return key
     */
    public static KeySet createGlobalUIKey(String applicationName) {
	return createGlobalUIKey(applicationName, null);
    }

    /**
     * Create a global key for a user interface in a specific application.
     * 
     * @param applicationName application name
     * @param subName sub name which can be used to differentiate entry points within the scope of 
     * an application; may be {@code null} to implicitly specify the default sub name.
     * @return key
     */
    public static KeySet createGlobalUIKey(String applicationName, String subName) {
	KeySet uiKey = KeySet.createDefault(applicationName);		  
	uiKey.add("sub", subName != null? subName : "$default");
	uiKey.add("type", "global");
	return uiKey;
    }

    /**
     * Internal method - get the sub name from a key that as been created by this class.
     *
     * @param key key as string
     * @return sub name or {@code null} if the default one
     */
    public static String getSubNameFromKey(String key) {
	KeySet keySet = KeySet.fromString(key);
	String[] subValues = keySet.getValues("sub");
	// Only the first sub value is inspected. A missing or default sub gives null.
	if (subValues != null && subValues.length > 0 && !"$default".equals(subValues[0])) {
	    return subValues[0];
	} else {
	    return null;
	}
    }

    
    /**
     * Adds tracing info to response for client logging.
     * 
     * @param address address
     * @param request request
     * @param response response
     */    
    @Override
    protected void addTrace(String address,UIRequest request,UIResponse response) {
	// The JVM id line precedes the base trace and is added only for tracing requests on a grid
	// entity.
	if (request.isTracing() && Startup.getBootstrap().isGridEntity()) {
	    response.trace("* JVM Id " + JVM.getLocal().getJVMId());
	}
	super.addTrace(address, request, response);
    }

    /**
     * Check if logged in
     * 
     * @return true if logged in
     */
    @Override
    protected boolean hasSession() {
	ProxyContext ctx = ProxyContext.get();
	// No proxy context means no session.
	return ctx != null && ctx.getCaller().getPrincipal() != null;
    }
    
    /**
     * Check access
     * 
     * @param c class to check for annotations and filter
     * @param p map to be checked by {@link AccessFilter}
     * @return true if access allowed
     */
    @Override
    protected boolean hasAccess(Class<?> c, Map<String, String> p) {
	return hasAccess(c, p, null);
    }
    

    /**
     * Check access
     * 
     * @param c class to check for annotations and filter
     * @param p map to be checked by {@link AccessFilter}
     * @param o an existing {@link AccessFilter} instance, {@code null} to create a new one
     * @return true if access allowed
     */
    private boolean hasAccess(Class<?> c, Map<String, String> p, Object o) {
	// Access is allowed unless the class carries @Session. A null class or a missing proxy context
	// also allows access. For annotated classes the caller needs a principal, at least one of the
	// listed roles when any are listed, and a positive AccessFilter answer when the class
	// implements it.
	if (c != null) {
	    ProxyContext ctx = ProxyContext.get();
	    if (ctx != null) {
		Session sa = c.getAnnotation(Session.class);
		if (sa != null) { // annotated
		    GridPrincipal gridPrincipal = ctx.getCaller().getPrincipal();
		    if (gridPrincipal == null) {
			return false; // deny, not logged in
		    }
		    String[] roles = sa.roles();
		    // An empty roles list accepts any logged-in principal. Otherwise membership in any one
		    // listed role is enough.
		    if (roles.length > 0) {
			boolean allowed = false;
			for (String role:roles) {
			    if (gridPrincipal.isMemberOf(role)) {
				allowed = true;
				break;
			    }
			}
			if (!allowed) {
			    return false; // deny, not allowed role(s)
			}
		    }
		    // The filter is consulted only for @Session classes, and only after the role check
		    // passed.
		    if (AccessFilter.class.isAssignableFrom(c)) {
			try {
			    // When checkAccess supplies the live object, that object is the filter. Otherwise
			    // a throwaway instance is built through the no-arg constructor, which must exist,
			    // though it may be private.
			    if (o == null) {
				Constructor<?> cr = c.getDeclaredConstructor();
				cr.setAccessible(true);
				o = cr.newInstance(); 
			    }
			    AccessFilter si = (AccessFilter)o;
			    return si.hasAccess(gridPrincipal, p);
			} catch (Exception e) {
			    logger.warn("caller access check failed", e);
			    return false;
			}
		    }
		}
	    }
	}
	return true; // allow access
    }
    
    /**
     * Check that a caller has access to a class.
     * 
     * @param o object/class
     * @param params params
     * @throws UIAccessDeniedException if those parameters are not accepted for access
     */
    @Override
    protected void checkAccess(Object o,Map<String, String> params) throws UIAccessDeniedException {
	// The object itself is passed, so an AccessFilter sees its own state instead of a fresh
	// instance.
	if (!hasAccess(o.getClass(), params, o)) {
	    // disallow
	    String type = "class";
	    if (o instanceof ActionHandler) {
		type = "action";
	    } else if (o instanceof DialogProvider) {
		type = "dialog";
	    } else if (o instanceof WizardController) {
		type = "wizard";
	    } else if (o instanceof StreamProvider) {
		type = "download";
	    } else if (o instanceof PageProvider) {
		type = "page";
	    }
	    throw new UIAccessDeniedException("unauthorized access to " + type +  " " + o.getClass().getName());
	}
    }

    
    @Override
    public  void foo() {
	
    }
   
}
