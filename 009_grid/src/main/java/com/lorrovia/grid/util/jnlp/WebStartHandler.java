/*
 * Builds the replies for Web Start resources under a root directory. A .jnlp file is parsed and
 * rewritten with URLs and arguments taken from the request, a .html name produces a generated
 * applet page, and any other name is streamed from disk, using a pre-compressed variant when the
 * client accepts one. process first stores the request's host, port and app parameters in instance
 * fields. createHtml, processJnlpFile and process(Document) read those fields, so they depend on
 * that setup having run earlier in the same synchronized call.
 */
package com.lorrovia.grid.util.jnlp;

import com.lorrovia.grid.Version;
import com.lorrovia.grid.config.iface.topology.IAdministrativeRouter;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.proxy.adapter.http.MimeTypes;
import org.apache.http.client.utils.URLEncodedUtils;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpDateGenerator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebStartHandler {
	static final String FILE_VERSION = "$Revision: 7023 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/jnlp/WebStartHandler.java $";

	/**
	 * These content codings are matched against Accept-Encoding tokens and written back as
	 * Content-Encoding.
	 */
	private static final String GZIP = "gzip";
	private static final String PACK200_GZIP = "pack200-gzip";
	private static final String ACCEPT_ENCODING = "accept-encoding";
	private static final String CONTENT_ENCODING = "content-encoding";

	private static final String LAST_MODIFIED = "Last-Modified";
	private static final HttpDateGenerator DATE_GENERATOR = new HttpDateGenerator();
	/**
	 * Formats file modification times in the HTTP date style, in GMT because of the static block
	 * below.
	 */
	private static DateFormat lastModifiedFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
	static {
		lastModifiedFormat.setTimeZone(HttpDateGenerator.GMT);
	}

	private static final String APPLICATION_DESC = "application-desc";
	private static final String ARGUMENT = "argument";
	private final File rootPath;
	private static final GridLogger logger = GridLogger.getLogger("jnlp.handler");

	/**
	 * Per-request state is set by process and read by the page and JNLP builders. webstartPort
	 * stays at -1 when the Host header has no port.
	 */
	private String startApp;
	private String subName;
	private String hostName;
	private int webstartPort = -1;
	private int adminRouterPort;

	public WebStartHandler(File rootPath) {
		this.rootPath = rootPath;
	}

	/**
	 * Chooses a path by the extension of resourceName, which JnlpHandler has already checked
	 * against its list. A FileNotFoundException, for example when a listed file is missing from
	 * disk, becomes a 404 page. Any other failure is logged and rethrown as an HttpException.
	 */
	public synchronized void process(String resourceName, HttpRequest request,
					HttpResponse response) throws HttpException {
		File file = new File(rootPath, resourceName);
		try {
			Header hostHeader = request.getFirstHeader("Host");

			// For example, grid.local:8080 gives hostName grid.local and webstartPort 8080, while
			// grid.local alone leaves the port at -1.
			String[] hostInfo = hostHeader.getValue().split(":");
			// These fields are per instance and are overwritten on every request; process is
			// synchronized, so createHtml and processJnlpFile read the values of this call.
			webstartPort = -1;
			if (hostInfo.length >= 1) {
				hostName = hostInfo[0];
				if (hostInfo.length > 1) {
					try {
						// A non-numeric port ends the request. This HttpException is caught by the
						// generic catch at the bottom and wrapped again.
						webstartPort = Integer.parseInt(hostInfo[1], 10);
					} catch (NumberFormatException e) {
						throw new HttpException("port could not be parsed from "
										+ hostHeader.getValue(), e);
					}
				}
			}
			if (hostName == null) {
				logger.warn("could not get host from http header");
				JnlpHandler.setUriNotFound(response, resourceName);
				return;
			} else {
				// try getting this from the AdminitrativeRouter
				IAdministrativeRouter router = NodeConfig.getCurrent().getAdministrativeRouter();
				if (router == null) {
					throw new HttpException("could not find the administrative router");
				}
				// The administrative router's port, not the Web Start port, is the port handed to
				// clients in both the applet page and the JNLP arguments.
				adminRouterPort = router.getPort();
			}
			if (resourceName.endsWith(".jnlp") || resourceName.endsWith(".html")) {
				String uri = request.getRequestLine().getUri();
				int pos = uri.indexOf('?');
				startApp = null;
				subName = null;
				// pos > 0 requires some path before the '?'. startApp and subName are cleared for
				// every request, and when a name repeats, the last value wins. For example,
				// ?app=Orders&sub=Main gives startApp Orders and subName Main.
				if (pos > 0) {
					String query = uri.substring(pos + 1);
					ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
					URLEncodedUtils.parse(parameters, new Scanner(query), null);
					for (NameValuePair nvp : parameters) {
						if (nvp.getName().equals("app")) {
							startApp = nvp.getValue();
						} else if (nvp.getName().equals("sub")) {
							subName = nvp.getValue();
						}
					}
				}

				HttpEntity entity;
				if (resourceName.endsWith(".jnlp")) {
					// A missing file makes this constructor throw FileNotFoundException, which
					// leads to the 404 branch. The stream is closed even if parsing fails.
					InputStream fileStream = new FileInputStream(file);
					try {
						entity = processJnlpFile(fileStream, request);
					} finally {
						fileStream.close();
					}
				} else {
					entity = createHtml(request);
				}
				response.setEntity(entity);
				// Generated content is stamped with the current time because it is built anew for
				// each request.
				response.addHeader(LAST_MODIFIED, DATE_GENERATOR
								.getCurrentDate());
			} else {
				// any other resource, e.g. a jar file
				Header acceptEncoding = request.getFirstHeader(ACCEPT_ENCODING);

				// The header value is split on commas only, so a token matches just when written
				// exactly. For example, deflate,gzip matches gzip, but deflate, gzip gives a token
				// with a leading space.
				List<String> acceptedEncodings = acceptEncoding == null ? Collections.<String>emptyList()
								: Arrays.asList(acceptEncoding.getValue().split(","));

				File pack200File = new File(file.getParentFile(), file
								.getName()
								+ ".pack.gz");
				File gzipFile = new File(file.getParentFile(), file.getName()
								+ ".gz");
				// Pack200 is chosen over gzip when both are accepted and present. For app.jar, the
				// code looks for app.jar.pack.gz first, then app.jar.gz, and otherwise serves
				// app.jar itself.
				if (acceptedEncodings.contains(PACK200_GZIP)
								&& pack200File.exists()) {
					file = pack200File;
					response.setHeader(CONTENT_ENCODING, PACK200_GZIP);
					if (logger.isTraceEnabled()) {
						logger.trace("found pack200 version: "
										+ file.getAbsolutePath());
					}
				} else if (acceptedEncodings.contains(GZIP)
								&& gzipFile.exists()) {
					file = gzipFile;
					response.setHeader(CONTENT_ENCODING, GZIP);
					if (logger.isTraceEnabled()) {
						logger.trace("found gzip version: "
										+ file.getAbsolutePath());
					}
				} else {
					if (logger.isTraceEnabled()) {
						logger.trace("found normal version: "
										+ file.getAbsolutePath());
					}
				}

				// The MIME type comes from the requested name, not the compressed file, so a jar
				// keeps its jar type while Content-Encoding says how it is packed. Last-Modified
				// is taken from the file actually sent.
				response.setEntity(new FileEntity(file, MimeTypes
								.getMimeType(resourceName)));
				response.addHeader(LAST_MODIFIED, lastModifiedFormat
								.format(new Date(file.lastModified())));
			}
		} catch (FileNotFoundException e) {
			JnlpHandler.setUriNotFound(response, resourceName);
		} catch (Exception e) {
			logger.error("exception thrown: "
							+ request.getRequestLine(), e);
			throw new HttpException(
							"an exception was thrown, check server logs", e);
		}
	}

	/**
	 * Escapes a value for use inside an HTML attribute.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped twice.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
						.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Builds an applet page whose archive name includes the product version and whose parameters
	 * carry the request's host and the admin router port. Without an app parameter, UIKEY is
	 * SYSTEM and no ROUTINGINFO is added. With app=X, UIKEY is X and ROUTINGINFO is the global UI
	 * key built from X and sub.
	 */
	private HttpEntity createHtml(HttpRequest request) {
		StringBuilder html = new StringBuilder();
		html.append("<html>");
		html.append("<head>");
		html.append("</head>");
		html.append("<body>");

		html.append("<applet code=\"com.lorrovia.grid.monitor.ui.SwingApplet.class\"");
		html.append(" width=\"100%\" height=\"100%\"");
		html.append(" archive=\"grid-monitor-");
		html.append(Version.getProductVersionRaw());
		html.append(".jar\">");
		html.append("<param name=\"SERVERHOST\" value=\"");
		html.append(escapeHtml(hostName));
		html.append("\">");
		html.append("<param name=\"SERVERPORT\" value=\"");
		html.append(adminRouterPort);
		html.append("\">");

		html.append("<param name=\"UIKEY\" value=\"");
		html.append(startApp == null ? "SYSTEM" : escapeHtml(startApp));
		html.append("\">");

		if (startApp != null) {
			html.append("<param name=\"ROUTINGINFO\" value=\"");
			html.append(escapeHtml(UI.createGlobalUIKey(startApp, subName).toString()));
			html.append("\">");
		}

		html.append("</applet>");

		html.append("</body>");
		html.append("</html>");
		StringEntity entity = null;
		try {
			entity = new StringEntity(html.toString(), "UTF-8");
		} catch (java.nio.charset.UnsupportedCharsetException ignore) {
			// can never happen
		}
		// Replaces the content type that StringEntity set, declaring HTML without a charset
		// parameter.
		entity.setContentType("text/html");
		return entity;
	}

	/**
	 * Appends argument elements to the first application-desc child of the root: the host name,
	 * the admin router port, then app, and then sub only when app is present. For example,
	 * app=Orders&sub=Main adds four arguments in that order, while an empty app adds only two. If
	 * the element is absent, the document is left unchanged and an error is logged.
	 */
	public void process(Document jnlpDocument) {
		XPath path = XPathFactory.newInstance().newXPath();
		try {
			Node application = (Node) path.evaluate(APPLICATION_DESC,
							jnlpDocument.getDocumentElement(), XPathConstants.NODE);
			if (application != null) {
				Element hostAddressArg = jnlpDocument
								.createElement(ARGUMENT);
				Element webstartPortArg = jnlpDocument
								.createElement(ARGUMENT);

				application.appendChild(hostAddressArg);
				application.appendChild(webstartPortArg);

				hostAddressArg.setTextContent(hostName);
				webstartPortArg.setTextContent(Integer.toString(
								adminRouterPort, 10));

				if (startApp != null && startApp.length() > 0) {
					Element argument3 = jnlpDocument
									.createElement(ARGUMENT);
					argument3.setTextContent(startApp);
					application.appendChild(argument3);
					if (subName != null && subName.length() > 0) {
						argument3 = jnlpDocument.createElement(ARGUMENT);
						argument3.setTextContent(subName);
						application.appendChild(argument3);
					}
				}

			} else {
				logger.error("failed to find the xml element '"
								+ APPLICATION_DESC + "' in the jnlp file");
			}
		} catch (XPathExpressionException e) {
			logger.error("failed to get xml element in jnlp file", e);
		}

	}

	/**
	 * Called by process for .jnlp files, after process has set hostName and webstartPort. It
	 * returns null when the URI has no slash, and process then sets that null as the entity.
	 */
	HttpEntity processJnlpFile(InputStream xmlStream, HttpRequest request)
					throws Exception {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
						.newInstance();
		// do not resolve external entities or DTDs
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		documentBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder documentBuilder = documentBuilderFactory
						.newDocumentBuilder();
		Document document = documentBuilder.parse(xmlStream);
		Element documentElement = document.getDocumentElement();

		String uri = request.getRequestLine().getUri();

		String contextRoot = JnlpHandler.getContextRootFromURI(uri);
		if (contextRoot == null) {
			return null;
		}

		URL codebaseURL;
		URL hrefURL;
		// Without a port in the Host header, the URLs omit one. The codebase is the context root
		// plus a trailing slash, such as /ws/, and href keeps the full URI including its query.
		if (webstartPort < 0) {
			codebaseURL = new URL("http", hostName, contextRoot + "/");
			hrefURL = new URL("http", hostName, uri);
		} else {
			codebaseURL = new URL("http", hostName, webstartPort, contextRoot
							+ "/");
			hrefURL = new URL("http", hostName, webstartPort, uri);
		}
		String externalForm = codebaseURL.toExternalForm();

		documentElement.setAttribute("codebase", externalForm);
		documentElement.setAttribute("href", hrefURL.toExternalForm());

		XPath path = XPathFactory.newInstance().newXPath();
		Node homepage = (Node) path.evaluate("information/homepage",
						documentElement, XPathConstants.NODE);
		// The template is expected to contain information/homepage and information/title. The
		// title gets the grid name as a prefix, so Monitor becomes the grid name, a dash, then
		// Monitor.
		homepage.setTextContent(codebaseURL.toExternalForm());

		Node title = (Node) path.evaluate("information/title",
						documentElement, XPathConstants.NODE);
		title.setTextContent(Configuration.getGridName() + " - " + title
						.getTextContent());

		// Argument injection runs after the URL rewrite, on the same document.
		process(document);

		TransformerFactory transformerFactory = TransformerFactory
						.newInstance();
		Transformer newTransformer = transformerFactory
						.newTransformer();
		// Writes the modified DOM as indented UTF-8 XML; the indent-amount key is an output
		// property specific to Xalan.
		newTransformer.setOutputProperty(OutputKeys.METHOD, "xml");
		newTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
		newTransformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		newTransformer.setOutputProperty(
						"{http://xml.apache.org/xalan}indent-amount", "2");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		newTransformer.transform(new DOMSource(document), new StreamResult(
						baos));
		ByteArrayEntity entity = new ByteArrayEntity(baos.toByteArray());
		entity.setContentType("application/x-java-jnlp-file");
		return entity;
	}
}
