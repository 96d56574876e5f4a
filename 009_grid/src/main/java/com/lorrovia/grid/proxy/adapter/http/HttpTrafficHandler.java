/*
 * Handles each incoming HTTP request for the grid by mapping the first path segment of its URI to
 * a configured context root and forwarding the request to a proxy for the module registered under
 * that root. handle resolves the context root, looks it up in the static map filled by
 * refreshContextMappings, and records the scheme and request line in a ConnectionEntryInfo. It
 * then branches: web-service roots go through handleWS and invokeWS, which build a
 * WebServiceRequest and turn the WebServiceResponse or proxy errors into the HTTP response. Other
 * roots go through handleWebApp, which passes the request body and the raw output stream to an
 * endpoint proxy. Web-app requests carrying a JSESSIONID cookie are steered to the JVM recorded in
 * the SessionRouting instance this handler registers with ProxyServer.
 */
package com.lorrovia.grid.proxy.adapter.http;

import com.lorrovia.grid.config.iface.runtime.IContextRoot;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.http.HttpEndpointProxy;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ProxyOutputStream;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.ProxyServerBusyException;
import com.lorrovia.grid.proxy.ProxyTimeoutException;
import com.lorrovia.grid.proxy.adapter.IDispatcherConnection;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.util.jnlp.JnlpHandler;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.ws.Fault;
import com.lorrovia.grid.ws.WebServiceRequest;
import com.lorrovia.grid.ws.WebServiceResponse;
import com.lorrovia.grid.ws.WebserviceEndpointProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class HttpTrafficHandler implements HttpRequestHandler {

  static final String FILE_VERSION = "$Revision: 7696 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/adapter/http/HttpTrafficHandler.java $";

  private static final GridLogger logger = GridLogger.getLogger(HttpTrafficHandler.class);

  /**
   * Name of the request header whose values getRoutedJVMId scans for the session cookie.
   */
  public static final String COOKIE2    = "Cookie";

  public static final String JSESSIONID        = "JSESSIONID";
  /**
   * Prefix matched against each trimmed, ';'-separated cookie; the rest of the cookie is taken as
   * the session id.
   */
  public static final String JSESSIONID_MARKER = JSESSIONID + '=';

  private static final String TEXT_XML_CHARSET_UTF8 = "text/xml; charset=UTF-8";

  /**
   * Pairs the module key string of a context root with the root's type; in handle, the type
   * decides whether a request takes the web-service path or the web-app path. toString gives the
   * key followed by the type's display name in parentheses, for trace logs.
   */
  public static class ContextEndPoint {
    private String            moduleKey;
    private IContextRoot.ContextRootType   type;

    public ContextEndPoint(String moduleKey, IContextRoot.ContextRootType type) {
      setModuleKey(moduleKey);
      setType(type);
    }

    @Override
    public String toString() {
      return getModuleKey() + " (" + getType().displayName() + ')';
    }

    public void setModuleKey(String moduleKey) {
      this.moduleKey = moduleKey;
    }

    public String getModuleKey() {
      return moduleKey;
    }

    public void setType(IContextRoot.ContextRootType type) {
      this.type = type;
    }

    public IContextRoot.ContextRootType getType() {
      return type;
    }
  }

  /**
   * Shared by all handler instances: maps "/" plus the context root name to its endpoint, and
   * every access synchronizes on the map itself.
   */
  private static Map<String, ContextEndPoint> contextToModuleKey = new HashMap<>();

  /**
   * Session-to-JVM table for this handler; it is registered with ProxyServer in the constructor
   * and read in getRoutedJVMId.
   */
  private final SessionRouting sessionRouting = new SessionRouting();

  public HttpTrafficHandler() {
    // Registers sessionRouting under the SessionRoutingProxy interface, then loads the current
    // context roots so handle can resolve them from the first request on.
    ProxyServer.registerProxy(SessionRoutingProxy.class, sessionRouting);
    refreshContextMappings();
  }

  public static void refreshContextMappings() {
    // Builds the new map outside the lock so that the lock is held only for the swap. Because
    // clear and putAll run in one synchronized block, getContextMapping sees either the old
    // mapping set or the complete new one. A null collection from the runtime empties the map.
    Map<String, ContextEndPoint> pending = new HashMap<>();
    Collection<IContextRoot> contextRoots = Configuration.getRuntime().getContextRoots();
    if (contextRoots != null) {
      for (IContextRoot ctx : contextRoots) {
        // Keys get a leading slash to match the form getContextRoot returns; for example, a root
        // named shop is stored as /shop.
        pending.put("/" + ctx.getName(), new ContextEndPoint(new ModuleKey(ctx.getApplication(), ctx.getModule()).toString(), ctx.getType()));
      }
    }
    synchronized (contextToModuleKey) {
      contextToModuleKey.clear();
      contextToModuleKey.putAll(pending);
    }
  }

  /**
   * Returns null for a root with no configured mapping; the key must include the leading slash.
   */
  public static ContextEndPoint getContextMapping(String contextRoot) {
    synchronized (contextToModuleKey) {
      return contextToModuleKey.get(contextRoot);
    }
  }

  /**
   * Returns null when no Cookie header holds a JSESSIONID cookie. Otherwise it stops at the first
   * such cookie and returns a one-element array holding the JVM id mapped to that session, which
   * is null when SessionRouting has no entry for it. Example: "a=1; JSESSIONID=abc" yields the id
   * stored for abc.
   */
  private String[] getRoutedJVMId(HttpRequest request) {
    Header[] headers = request.getHeaders(COOKIE2);
    boolean foundRoutingCriteria = false;
    for (Header header : headers) {
      String[] cookies = header.getValue().split(";");
      for (String cookie : cookies) {
        cookie = cookie.trim();
        if (cookie.startsWith(JSESSIONID_MARKER)) {
          foundRoutingCriteria = true;
          String sessionId = cookie.substring(JSESSIONID_MARKER.length()).trim();
          return new String[] { sessionRouting.getSessionIdJVMId(sessionId) };
        }
      }
    }
    return foundRoutingCriteria ? new String[] { null } : null;
  }

  @Override
  public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext) throws HttpException, IOException {
    String contextRoot = getContextRoot(request);
    if (logger.isTraceEnabled()) {
      logger.trace("context root resolved to " + contextRoot + " for request " + request.getRequestLine());
    }
    // A URI of "/" or an empty URI has no module segment, so the grid's default page is served.
    if (contextRoot == null || contextRoot.length() == 0 || contextRoot.equals("/")) {
      GridHtmlPages.getDefaultGridPage(request, response);
      return;
    }

    ContextEndPoint contextMapping = getContextMapping(contextRoot);
    if (logger.isTraceEnabled()) {
      logger.trace("context mapping for " + contextRoot + " resolved to " + contextMapping);
    }
    if (contextMapping == null) {
      // No configured root matches the first path segment, so the response is a not-found page
      // naming the path without its query.
      setURINotFound (request, response);
      return;
    }

    String requestURI = request.getRequestLine().getUri();
    String key = contextMapping.getModuleKey();

    final ConnectionEntryInfo connInfo = new ConnectionEntryInfo();
    // A missing dispatcher attribute is treated as plain HTTP; any type other than HTTP or HTTPS
    // leaves the scheme unset.
    final IDispatcherConnection.DispatcherType dt = (IDispatcherConnection.DispatcherType) httpContext.getAttribute("__DispatcherType__");
    if (dt == null || dt == IDispatcherConnection.DispatcherType.HTTP) {
      connInfo.setScheme(ConnectionEntryInfo.Scheme.HTTP);
    } else if (dt == IDispatcherConnection.DispatcherType.HTTPS) {
      connInfo.setScheme(ConnectionEntryInfo.Scheme.HTTPS);
    }
    connInfo.setRequestURI(requestURI);
    connInfo.setRequestLine(request.getRequestLine().toString());

    // Only roots typed as web service take the SOAP path; every other type is proxied as a web
    // application.
    if (contextMapping.getType() == IContextRoot.ContextRootType.webService)
      handleWS(request, response, httpContext, key, contextRoot, connInfo);
    else
      handleWebApp(request, response, httpContext, key, connInfo);
  }

  /**
   * Picks an endpoint proxy and hands it the raw connection output stream and the request body, so
   * the proxy's invoke writes the whole response itself.
   */
  private void handleWebApp(HttpRequest request, HttpResponse response, HttpContext httpContext, String key, ConnectionEntryInfo connInfo) throws HttpException, IOException {
    String[] jvmId = getRoutedJVMId(request);
    if (logger.isTraceEnabled()) {
      if (jvmId == null) {
        logger.trace("session info is not present in request");
      } else if (jvmId[0] == null) {
        logger.trace("session info is present in request, but routing failed");
      } else {
        logger.trace("request session routing is successfully resolved to " + jvmId[0]);
      }
    }

    HttpEndpointProxy proxy = null;
    // Prefers the endpoint on the JVM that owns the session. If the session is unknown, or that
    // JVM is no longer in the registry, it falls back to any endpoint registered for the module
    // key.
    if (jvmId != null && jvmId[0] != null) {
      JVM jvm = Node.getRegistry().findById(jvmId[0]);
      if (jvm != null) {
        proxy = Node.getRegistry().getProxy(HttpEndpointProxy.class, key, jvm);
      }
    }
    if (proxy == null) {
      proxy = Node.getRegistry().getProxy(HttpEndpointProxy.class, key);
    }
    if (proxy == null) {
      // No JVM runs the module, so the response is a 404 with a UTF-8 HTML error page naming the
      // key.
      response.setStatusCode(HttpStatus.SC_NOT_FOUND);
      ByteArrayEntity page = new ByteArrayEntity(JnlpHandler.createErrorPage("The requested Grid Application " + key + " is not running", "UTF-8"));
      page.setContentType("text/html; charset=UTF-8");
      response.setEntity(page);
      return;
    }

    // 30*60*1000 = 1,800,000 ms, so a single proxied web-app request may run for up to 30 minutes.
    ProxyClient.setTimeout(proxy, 30*60*1000); // 30 minutes

    // The raw output stream is stored in the context under the OutputStream class name; the proxy
    // writes the response into it directly rather than through the HttpResponse.
    OutputStream out = (OutputStream) httpContext.getAttribute(OutputStream.class.getName());
    ProxyOutputStream pos = new ProxyOutputStream(out); // detach on output stream below
    ProxyInputStream pis = null; // detach on input stream below
    if(request instanceof HttpEntityEnclosingRequest) {
      // Only requests that enclose an entity get a body stream; for all others the proxy receives
      // null.
      pis = new ProxyInputStream(((HttpEntityEnclosingRequest)request).getEntity().getContent()); // detach on input stream below
    }
    try {
      proxy.invoke(connInfo, getHeaders(request), pis, pos);

      // when the request has been serviced make sure that we disable the output buffer
      HttpCore.IDCSessionOutputBuffer ob = (HttpCore.IDCSessionOutputBuffer) httpContext.getAttribute(HttpCore.IDCSessionOutputBuffer.class.getName());
      ob.setDisabled(true);
    } finally {
      try {
        pos.flush();
      } catch (IOException ioe) {
        // If the output stream is disconnected, exceptions in flush are expected.
      }
      // Runs even when invoke throws, so both wrappers are detached from the connection streams
      // once the request ends.
      pos.detach();
      if (pis != null) {
        pis.detach();
      }
    }
  }

  private void handleWS(HttpRequest request, HttpResponse response, HttpContext httpContext, String key, String contextRoot, final ConnectionEntryInfo connInfo) throws ProxyException, IOException {
    String relativePath = null;
    // Extracts the path after the context root, without its leading slash or query. Example: root
    // /calc and URI /calc/add?x=1 give /add?x=1, then i0 = 1 and i1 = 4, so the path is add. A URI
    // of /calc?wsdl yields an empty path and leads to the WSDL page.
    if (connInfo.getRequestURI().length() > contextRoot.length()) {
      relativePath = connInfo.getRequestURI().substring(contextRoot.length());
      int i0 = relativePath.charAt(0) == '/' ? 1:0;
      int i1 = relativePath.indexOf('?');
      i1 = i1 < 0 ? relativePath.length() : i1;
      relativePath = relativePath.substring(i0, i1);
      if (logger.isTraceEnabled()) {
        logger.trace("relative path resolved to " + relativePath);
      }
    }
    if (relativePath == null || relativePath.length() == 0) {
      // without relative path show the WSDL page
      GridHtmlPages.addWsdlPage(request, response, connInfo, contextRoot, key);
      return;
    }
    final WebserviceEndpointProxy endpoint;
    // The endpoint is looked up by module key plus relative path, so each path under a web-service
    // root can resolve to a different endpoint.
    final KeyExpr keyExpr = WebserviceEndpointProxy.Keys.createKeyExpr(ModuleKey.fromString(key), relativePath);
    endpoint = Node.getRegistry().getProxy(WebserviceEndpointProxy.class, keyExpr);
    if (endpoint == null) {
      response.setStatusCode(HttpStatus.SC_NOT_FOUND);
      ByteArrayEntity page = new ByteArrayEntity(JnlpHandler.createErrorPage("The requested Web Service resource is currently not available<br/>", "UTF-8"));
      page.setContentType("text/html; charset=UTF-8");
      response.setEntity(page);
      return;
    }

    // disable busy retry on WS endpoints
    ProxyClient.setBusyRetry(endpoint, false);

    InputStream content = null;
    // Only a BasicHttpEntityEnclosingRequest contributes a body; for any other request the
    // WebServiceRequest is built with null content.
    if (request instanceof BasicHttpEntityEnclosingRequest) {
      BasicHttpEntityEnclosingRequest requestEntity = (BasicHttpEntityEnclosingRequest) request;
      content = requestEntity.getEntity().getContent();
    }

    try {
      WebServiceRequest input = new WebServiceRequest(request.getRequestLine().getMethod(), getHeaders(request), content);
      invokeWS(response, endpoint, input, httpContext, connInfo);
    } catch (Exception ioe) {
      logger.warn("Exception durinng processing of webservice request " + request.getRequestLine(), ioe);
      response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
      Fault fault = new Fault("Invalid webservice request " + request.getRequestLine());
      response.setEntity(new InputStreamEntity(fault.getInputStream(), fault.getLength()));
    }
  }

  /**
   * Copies the endpoint's status, transport headers and body into the response; timeouts, busy
   * servers and web-service exceptions become 500 responses with a SOAP fault body.
   */
  private void invokeWS(HttpResponse response, WebserviceEndpointProxy endpoint, WebServiceRequest input, HttpContext httpContext, final ConnectionEntryInfo connInfo) throws ProxyException, IOException {
    try {
      WebServiceResponse output = endpoint.invoke(connInfo, input);
      if (output.getContent() != null) {
        InputStreamEntity responseEntity;
        // A negative length means the size is unknown, so the entity gets length -1 and chunking
        // follows the response's own flag. Otherwise the entity declares the exact length, and the
        // wrapper closes the source after that many bytes.
        if (output.getContentLength() < 0L) {
          // chunked transport
          responseEntity = new InputStreamEntity(new SelfClosingInputStream(output.getContent(), -1L), -1L);
          responseEntity.setChunked(output.getDoChunk());
        } else {
          // constant length transport
          responseEntity = new InputStreamEntity(new SelfClosingInputStream(output.getContent(), output.getContentLength()), output.getContentLength());
        }
        responseEntity.setContentType(TEXT_XML_CHARSET_UTF8);
        response.setEntity(responseEntity);
      }
      // The Connection directive is dropped from the endpoint's transport headers before copying,
      // so it never reaches the client response.
      output.getTransportHeaders().remove(HTTP.CONN_DIRECTIVE);
      setHeaders (response, output.getTransportHeaders());
      response.setStatusCode(output.getStatus());
    } catch (ProxyTimeoutException e) {
      response.setEntity(createSOAPFaultEntity("Service unavailable (request time-out)"));
      response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
      if (logger.isTraceEnabled()) {
        logger.trace("Time-out calling " + connInfo.getRequestURI(), e);
      }
    } catch (ProxyServerBusyException e) {
      response.setEntity(createSOAPFaultEntity("Server busy, please retry later"));
      response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
      if (logger.isTraceEnabled()) {
        logger.trace("Server too busy to service request for " + connInfo.getRequestURI(), e);
      }
    } catch (WebserviceEndpointProxy.WebServiceException e) {
      response.setEntity(createSOAPFaultEntity(e.getMessage()));
      response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Wraps a Fault built from the message as a text/xml UTF-8 entity of the fault's own length.
   */
  private HttpEntity createSOAPFaultEntity(String message) {
    Fault fault = new Fault(message);
    InputStreamEntity entity = new InputStreamEntity(fault.getInputStream(), fault.getLength());
    entity.setContentType(TEXT_XML_CHARSET_UTF8);
    return entity;
  }

  /**
   * Wraps an input stream in order to close that stream as soon as EOF is reached
   * or the expected content length has been read.
   */
  static class SelfClosingInputStream extends InputStream
  {
    private final InputStream in;
    private boolean closed = false;
    /**
     * A negative value means the length is unknown; then only EOF closes the stream.
     */
    private final long contentLength;
    /**
     * Counts the bytes returned so far and is compared with contentLength to close the source once
     * the expected size is reached.
     */
    private long read = 0;

    SelfClosingInputStream(InputStream in, long contentLength) {
      this.in = in;
      this.contentLength = contentLength;
    }

    @Override
    public int read() throws IOException
    {
      if (closed)
        return -1;
      int b = in.read();
      // A single-byte read counts as one; -1 is passed through so that check closes the source.
      check(b < 0 ? b : 1);
      return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
      if (closed)
        return -1;
      if (contentLength >= 0) {
        // Caps each read at the bytes still expected. Example: with length 10, 8 bytes already
        // read and len 1024, at most 2 bytes are requested; read then reaches 10 and the source is
        // closed.
        return check(in.read(b, off, Math.min(len, (int) (contentLength - read))));
      } else {
        return check(in.read(b, off, len));
      }
    }

    /**
     * Close the underlying stream
     */
    @Override
    public void close() throws IOException
    {
      // Set before closing the source, so later reads return -1 without touching it.
      closed = true;
      try {
        in.close();
      } catch (IOException ignore) {
        // Not our problem...
      }
    }

    /**
     * Checks for EOF
     */
    private int check(int i) throws IOException
    {
      if (i < 0) // EOF reached
        close();
      else {
        // Count bytes
        read += i;
        // Close the stream once the content length has been read
        if (contentLength >= 0 && read >= contentLength)
          close();
      }
      return i;
    }
  }

  /**
   * Passes reads through to the wrapped stream and closes it at the first EOF seen by read or
   * available; join blocks the calling thread until that happens. The one-element array serves as
   * both the flag and the monitor.
   */
  static class PleaseWaitInputStream extends InputStream
  {
    private final InputStream in;

    private final boolean[] eofReached = { false };

    PleaseWaitInputStream(InputStream in)
    {
      this.in = in;
    }

    @Override
    public int available() throws IOException
    {
      // available goes through check too, so a negative value from the source counts as EOF.
      return check(in.available());
    }

    @Override
    public int read() throws IOException
    {
      return check(in.read());
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
      return check(in.read(b, off, len));
    }

    private int check(int i)
    {
      if (i < 0) {
        // EOF reached
        synchronized (eofReached) {
          // The flag ensures that the close and notify happen once, even if several reads hit EOF.
          if (!eofReached[0]) {
            eofReached[0] = true;
            try {
              in.close();
            } catch (IOException ignore) {
              // Not our problem...
            }
            eofReached.notifyAll();
          }
        }
      }

      return i;
    }

    public void join() throws InterruptedException
    {
      synchronized (eofReached) {
        // Loops to guard against spurious wakeups, and returns at once when EOF was already seen.
        while (!eofReached[0])
          eofReached.wait();
      }
    }
  }

  /**
   * Returns the first path segment of the URI without its query; for example, /shop/cart?id=3
   * gives /shop and / gives /. A null or empty URI, or one not starting with '/', is returned
   * unchanged.
   */
  public static String getContextRoot(HttpRequest request) {
    String uri = request.getRequestLine().getUri();
    if (uri != null && uri.length() > 0) {
      if (uri.charAt(0) == '/') {
        int query = uri.indexOf('?');
        if (query >= 0) {
          uri = uri.substring(0, query);
        }
        int second = uri.indexOf('/', 1);
        if (second > 0) {
          uri = uri.substring(0, second);
        }
      }
    }
    return uri;
  }

  public void setURINotFound(HttpRequest request, HttpResponse response) {
    String uri = request.getRequestLine().getUri();
    // Splitting on '?' keeps only the path, so /x?y=1 is reported as /x.
    String[] split = uri.split("\\?");
    JnlpHandler.setUriNotFound(response, split[0]);
  }

  private void setHeaders(HttpResponse response, Map<String, String> headers) {
    // Sets rather than adds, replacing any header of the same name already on the response.
    for (String name : headers.keySet()) {
      response.setHeader(name, headers.get(name));
    }
  }

  /**
   * Flattens the request headers into a map, where only the last value survives for a repeated
   * name. Content-Length and Transfer-Encoding are dropped, since the body is passed separately as
   * a stream.
   */
  private Map<String, String> getHeaders(HttpRequest request) {
    Map<String, String> map = new HashMap<>();
    for (Header header : request.getAllHeaders()) {
      map.put(header.getName(), header.getValue());
    }
    map.remove(HTTP.CONTENT_LEN);
    map.remove(HTTP.TRANSFER_ENCODING);
    return map;
  }

}
