/*
 * Builds HTML pages for the grid's HTTP front end and writes them into an HttpComponents response.
 * Each page is an Elem tree: an html root whose head carries the shared style sheet and whose body
 * holds FormTable tables; asHtmlPage then serialises the tree behind the doctype and sets it as a
 * text/html entity. The default page shows the grid name, version, a Web Start link and a sorted
 * context-root table whose running flag comes from a broadcast module-info call. The WSDL page
 * lists the web service endpoints registered under one module key.
 */
package com.lorrovia.grid.proxy.adapter.http;

import com.lorrovia.grid.Version;
import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.IAdministrativeRouter;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ModuleControlProxy;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ResponseHandler;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.ui.client.html.Elem;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.ws.WebserviceEndpointProxy;

import java.io.IOException;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;

/**
 * User interface html for the grid.
 */
public class GridHtmlPages
{
  /** html doctype. */
  private static final String DOCTYPE = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">";
  
  /** html style/css page class. */
  private static final String STYLE = "body {font-family: sans-serif; } td {padding: 2px 5px; border-style: solid; border-width: 1px; border-color: #CCCCCC} table {border-collapse: collapse; border-style: solid; border-width: 1px; border-color: #CCCCCC} .center {width: 100%; text-align: center;} .valueRow1 {background:#F0F6FC} .valueRow2 {background:#FAFCFF} .heading {background:#D0D8E0; font-weight:bold;} .value {font-family: monospace} .rowValue {background:#F0F6FC} .rowHeading {text-align: left} .title {background:#B0C0D0; font-weight:bold; font-size: 135%; text-align: left;}"
                                    + "a:link {font-family: monospace; color:black;} a:visited {font-family: monospace; color:black;} a:hover {font-family: monospace; color:black;}  a:active {font-family: monospace; color:black;}";

  /**
   * logger for the class.
   */
  private static GridLogger logger = GridLogger.getLogger(GridHtmlPages.class);
  
  /** comparator for IContextRoot: application,module,type,name */
  private static final class IContextRootComparator implements Comparator<IContextRoot>
  {
    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(IContextRoot o1,IContextRoot o2) {
      // Orders by application, then module, then type, then name, each later field consulted only
      // when all earlier ones are equal; this keeps the roots of one module adjacent, which
      // getDefaultGridPage relies on to blank repeated application and module cells.
      int i1 = o1.getApplication().compareTo(o2.getApplication());
      if (i1 == 0) i1 = o1.getModule().compareTo(o2.getModule());
      if (i1 == 0) i1 = o1.getType().compareTo(o2.getType());
      if (i1 == 0) i1 = o1.getName().compareTo(o2.getName());
      return i1;
    }
  }

  /**
   * Sub class for helping to construct tables.
   */
  public static class FormTable
  {
    /**
     * Root table element; callers attach it to the page body themselves, and rows added later
     * still appear because the same element is shared.
     */
    public Elem table;
    /**
     * Stripe flag for valueRow1/valueRow2; only addColumnData(Elem...) reads and flips it, so
     * string rows and name/value rows are never striped.
     */
    public boolean row1 = true;

    public FormTable() {
      table = new Elem("table");
    }
    
    public void addTitleRow(String s) {
      addTitleRow(s, 2);
    }
    /**
     * colSpan should equal the column count of the table's rows so the title spans the full width;
     * the default of 2 matches the two cells of a name/value row.
     */
    public void addTitleRow(String s, int colSpan) {
      Elem frTitleRow = table.addChild("tr");
      Elem frTitleCol = frTitleRow.addChild("td");
      frTitleCol.setAttribute("colspan", String.valueOf(colSpan));
      frTitleCol.addClass("title");
      frTitleCol.setValue(s);
    }
    
    public void addColumnHeadings(String... heads) {
      addColumns(true, heads);
    }
    
    public void addColumnData(String... cols) {
      addColumns(false, cols);
    }
    
    /**
     * A null array adds no row, while a null entry still emits an empty unstyled cell so later
     * columns keep their positions.
     */
    public void addColumnData(Elem... cols) {
      if (cols != null) {
        Elem tr = table.addChild("tr");
        tr.addClass(row1 ? "valueRow1" : "valueRow2");
        row1 = !row1;
        for (Elem e : cols) {
          Elem td = tr.addChild("td");
          if (e != null) {
            td.addChild(e);
            td.addClass("colValue");
            td.addClass("value");
          }
        }
      }
    }
    
    /**
     * Heading cells get colHeading/heading classes and data cells colValue/value; a null string
     * still produces a styled but empty cell.
     */
    private void addColumns(boolean heading, String... heads) {
      if (heads != null) {
        Elem tr = table.addChild("tr");
        for (String h : heads) {
          Elem td = tr.addChild("td");
          if (heading) {
            td.addClass("colHeading");
            td.addClass("heading");
          }
          else {
            td.addClass("colValue");
            td.addClass("value");
          }
          if (h != null) {
            td.setValue(h);
          }
        }
      }
    }
    
    /**
     * Emits a heading cell and a value cell; a null name leaves the heading cell empty, and a null
     * value leaves the value cell empty and without value classes.
     */
    public void addNameValueRow(String n, Elem v) {
      Elem tr = table.addChild("tr");
      Elem th = tr.addChild("td");
      th.addClass("rowHeading");
      th.addClass("heading");
      if (n != null) {
        th.setValue(n);
      }
      Elem td = tr.addChild("td");
      if (v != null) {
        td.addChild(v);
        td.addClass("rowValue");
        td.addClass("value");
      }
    }
    
    public void addNameValueRow(String n, String v) {
      addNameValueRow(n, Elem.text(v));
    }

  }
  
  /**
   * get the grid overview html form.
   * @param request the original http request. 
   * @param response the http response.
   */
  public static void getDefaultGridPage(HttpRequest request,HttpResponse response) {
    // html
    Elem html = new Elem("html");

    // head
    Elem head = html.addChild("head");
    addStyleElem(head);
    
    // body
    Elem body = html.addChild("body");
    
    // grid information table
    FormTable fr = new FormTable();
    body.addChild(fr.table);
    
    fr.addTitleRow("Grid Information");
    
    fr.addNameValueRow("Grid Name", Node.getRegistry().getGridName());
    fr.addNameValueRow("Version", Version.getProductVersion() + " " + Version.getRevisionTag());

    ITopology topology = Configuration.getTopology();
    Elem webStartLink = null;
    IAdministrativeRouter adminRouter = topology.getAdministrativeRouter();
    // A Web Start link is shown only when an administrative router exists and has a positive Web
    // Start port; otherwise a plain text placeholder fills the row.
    if (adminRouter != null && adminRouter.getWebStartPort() > 0) {
      // determine webstart link
      String addr = null;
      if (adminRouter.getExternalAddress() != null) {
        addr = adminRouter.getExternalAddress();
      }
      else {
        addr = ModelUtil.getHostAddress(ModelUtil.getHost(topology,adminRouter.getHost()));
      }
      String ref = "http://" + addr + ":" + adminRouter.getWebStartPort() + "/";
      webStartLink = new Elem("a");
      webStartLink.setAttribute("href", ref);
      webStartLink.setValue(ref);
    } else {
      webStartLink = Elem.text("Web Start not available");
    }
    fr.addNameValueRow("Web Start", webStartLink);
    
    body.addChild("br");
    
    // context roots table
    FormTable rootsTable = new FormTable();
    body.addChild(rootsTable.table);
    
    rootsTable.addTitleRow("Context Roots", 5);
    
    rootsTable.addColumnHeadings("Application","Module","Running","Type","Link");
    IRuntime runtime = Configuration.getRuntime();
    // With no context-root list the table keeps just its title and column headings.
    if (runtime.getContextRoots() != null) {
      // make copy and sort by application,module,type,name
      List<IContextRoot> roots = new ArrayList<IContextRoot>(runtime.getContextRoots());
      Collections.sort(roots, new IContextRootComparator());
      IContextRoot prev = null;
      for (IContextRoot contextRoot : roots) {
        // link to the context root
        Elem a = new Elem("a");
        a.setAttribute("href", "/" + contextRoot.getName());
        a.setValue(contextRoot.getName());
        
        // A root with the same application and module as the previous sorted row leaves the first
        // three cells null, so for rows (A,M,typeX,r1) then (A,M,typeY,r2) the second shows only
        // its type and link.
        if (prev != null && prev.getApplication().equals(contextRoot.getApplication())
            && prev.getModule().equals(contextRoot.getModule())) {
          rootsTable.addColumnData(null, null, null, Elem.text(contextRoot.getType().displayName()), a);
        } else {
          Elem runningElem = new Elem("div");
          runningElem.addClass("center");
          Elem ee = runningElem.addChild("input");
          ee.setAttribute("type", "checkbox");
          // Called once per application/module group, not once per root, so each group costs one
          // broadcast round bounded by the proxy timeout.
          boolean moduleRunning = isModuleRunning(contextRoot.getApplication(),contextRoot.getModule());
          if (moduleRunning) {
            ee.setAttribute("checked");
          }
          // The checkbox is disabled because it only displays the module state.
          ee.setAttribute("disabled", "true");

          rootsTable.addColumnData(Elem.text(contextRoot.getApplication()), Elem.text(contextRoot
              .getModule()), runningElem, Elem.text(contextRoot.getType().displayName()), a);
        }
        prev = contextRoot;
      }
    }
        
    // send html page
    GridHtmlPages.asHtmlPage(html, response);
  }

  /** true when any node reports the module as started, doing a broadcast call. */
  public static boolean isModuleRunning(String app,String module) {
    // running: call module control proxy
    final ModuleKey mk = new ModuleKey(app,module);
    // Broadcast proxy: one call reaches the nodes and their answers arrive through the response
    // handler set below rather than as a return value.
    ModuleControlProxy proxy = Node.getRegistry().getBroadcastProxy(ModuleControlProxy.class, true);
    // One-element array so the anonymous handler can write a result the enclosing method reads
    // afterwards.
    final boolean[] resp = new boolean[1];
    resp[0] = false;
    // Bounds how long the broadcast waits for node answers before getModuleInfo returns.
    ProxyClient.setTimeout(proxy, 5000);
    ProxyClient.setResponseHandler(proxy, new ResponseHandler()
    {
      // Errors from individual nodes are ignored and returning true lets handling continue with
      // other nodes.
      public boolean handleError(InetSocketAddress sourceAddress,ProxyException pe) {
        // ignore
        return true;
      }

      // The first STARTED answer sets the flag and returns false to stop handling further answers;
      // null or non-started answers return true to keep waiting.
      public boolean handleResponse(InetSocketAddress sourceAddress,Object result) {
        if (result != null) {
          ModuleInfo mi = (ModuleInfo) result;
          if (mi.getState() == ModuleInfo.STARTED) {
            resp[0] = true;
            // anything else doesn't matter
            return false;
          }
        }
        return true;
      }
    });
    // A ProxyException is swallowed, so the result is whatever the handler recorded, false if no
    // node reported the module started.
    try {
      proxy.getModuleInfo(mk);
    }
    catch(ProxyException ignore) {}
    return resp[0];
  }
  
  /**
   * adds the style/page elem style to the given embed-able html elem for html
   * pages.
   * 
   * @param elem the html page/element to add the style elem to. 
   */
  public static void addStyleElem(Elem elem) {
    // Style element holding the shared STYLE rules, including the valueRow, heading, value and
    // title classes FormTable uses.
    Elem style = elem.addChild("style");
    style.setAttribute("type", "text/css");
    style.setValue(STYLE);
  }
  
  /**
   * set the content of the html page given in the http response.
   * 
   * @param root the root html element for the page.
   * @param response the http response to set.
   */
  public static void asHtmlPage(Elem root, HttpResponse response) {
    StringWriter sw = new StringWriter();
    sw.write(DOCTYPE);
    sw.write("\n");
    // If dumping the tree fails, the error is logged and the status becomes 501 with no entity
    // set.
    try {
      root.dump(sw);
      StringEntity stringEntity = new StringEntity(sw.toString());
      stringEntity.setContentType("text/html");
      response.setEntity(stringEntity);
    } catch (IOException ioe) {
      logger.error("unable to generate default html page",ioe);
      response.setStatusCode(HttpStatus.SC_NOT_IMPLEMENTED);
    }
  }
  
  /**
   * Renders a table of WSDL links for the endpoints registered under the given module key; the key
   * string is parsed both as a ModuleKey for the header rows and as a KeyExpr for the registry
   * lookup.
   */
  public static void addWsdlPage(HttpRequest request,HttpResponse response,ConnectionEntryInfo connInfo,String contextRoot,String key) {
    // html
    Elem html = new Elem("html");
    // head
    Elem head = html.addChild("head");
    // body
    Elem body = html.addChild("body");
    // style for head
    addStyleElem(head);
    // body table
    FormTable fr = new GridHtmlPages.FormTable();
    body.addChild(fr.table);
    fr.addTitleRow("Web Services for " + contextRoot);
    // state info on module
    ModuleKey mk = ModuleKey.fromString(key);
    fr.addNameValueRow("Application", mk.getApplicationName());
    fr.addNameValueRow("Module", mk.getModuleName());
    
    // list of web services provided
    KeySet[] listKeys = Node.getRegistry().listKeys(WebserviceEndpointProxy.class, KeyExpr.fromKey(key));
    String name = "WSDL";
    for (KeySet ks : listKeys) {
      Elem a = new Elem("a");
      // absolute link with suffix ?wsdl
      StringBuilder absLink = new StringBuilder(); 
      Header[] headers = request.getHeaders(org.apache.http.protocol.HTTP.TARGET_HOST);
      if (headers!=null && headers.length>0 && headers[0].getValue()!=null && headers[0].getValue().length()>0) {
        absLink.append(connInfo.getScheme().httpName());
        absLink.append("://");
        absLink.append(headers[0].getValue());
      }
      int relIndex = absLink.length();
      absLink.append(contextRoot);
      if (!contextRoot.endsWith("/")) absLink.append("/");
      // Uses the first value of the key set's path entry as the endpoint path under the context
      // root.
      absLink.append(ks.getValues("path")[0]);
      absLink.append("?wsdl");
      // relative link for the href
      a.setAttribute("href", absLink.substring(relIndex));
      a.setValue(absLink.toString());
      // name column only first time
      fr.addNameValueRow(name, a);
      // Clearing the label leaves later rows with an empty heading cell, so WSDL appears only
      // beside the first link.
      name = null;
    }
    GridHtmlPages.asHtmlPage(html, response);
  }

}
