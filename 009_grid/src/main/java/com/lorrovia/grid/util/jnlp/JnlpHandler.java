/*
 * Serves Java Web Start resources over HTTP. The constructor reads a list of allowed file names
 * from a properties file in the configuration area's webStartResources directory. handle passes a
 * GET request to a WebStartHandler rooted at that same directory, but only when the last path
 * segment of the URI is on the list. The static URI helpers split a request URI at its last slash.
 * setUriNotFound and createErrorPage build the HTML 404 reply, which WebStartHandler also uses.
 */
package com.lorrovia.grid.util.jnlp;

import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.proxy.adapter.http.GridHtmlPages;
import com.lorrovia.grid.ui.client.html.Elem;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class JnlpHandler implements HttpRequestHandler {
	static final String FILE_VERSION = "$Revision: 7550 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/jnlp/JnlpHandler.java $";

	private static final GridLogger logger = GridLogger.getLogger("jnlp.handler");

	private final WebStartHandler webStartHandler;
	/**
	 * Holds the names that may be served, taken from the property values rather than the keys. It
	 * stays empty if the properties file is missing or unreadable, and then handle serves nothing.
	 */
	private final List<String> files = new ArrayList<String>();

	public JnlpHandler() {
		File rootPath = new File(Configuration.getConfigArea().getConfigurationAreaDirectory(), "webStartResources");
		webStartHandler = new WebStartHandler(rootPath);

		Properties props = new Properties();
		try {
			File propFile = new File(rootPath, "webStartResources.properties");
			if (propFile.exists()) {
				FileInputStream inStream = new FileInputStream(propFile);
				props.load(inStream);
				// Only values count: a line such as jnlp=AppUI.jnlp adds AppUI.jnlp to the list.
				for (Map.Entry<Object, Object> entry : props.entrySet()) {
					files.add((String) entry.getValue());
					if (logger.isTraceEnabled()) {
						logger.trace("adding allowed file: " + entry.getValue());
					}
				}
				inStream.close();
			} else {
				logger.warn("did not find the 'webStartResources.properties' in the configuration");
			}
		} catch (FileNotFoundException e) {
			logger.error("file not found", e);
		} catch (IOException e) {
			logger.error("exception thrown", e);
		}
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context)
					throws HttpException, IOException {
		String method = request.getRequestLine().getMethod();
		// Any method other than GET returns without touching the response, so it keeps whatever
		// status and entity the caller set.
		if (!method.equals("GET")) {
			return;
		}
		String resource = JnlpHandler.getResourceFromURI(request.getRequestLine().getUri());
		// A URI ending in a slash, such as /ws/, gives an empty name and falls back to AppUI.jnlp.
		// That name must still be on the list to be served.
		if (resource.length() == 0) {
			resource = "AppUI.jnlp";
		}
		// Names not on the list are ignored here, and no 404 is set.
		if (files.contains(resource)) {
			if (logger.isTraceEnabled()) {
				logger.trace("got request for valid resource: " + resource);
			}
			webStartHandler.process(resource, request, response);
		}

	}

	/**
	 * Returns the text after the last '/' of the path, with any query dropped:
	 * /ws/AppUI.jnlp?app=X gives AppUI.jnlp. It returns null when the path has no slash.
	 */
	public static String getResourceFromURI(String uri) {
		String[] split = uri.split("\\?");
		int pos = split[0].lastIndexOf('/');
		if (pos >= 0) {
			return split[0].substring(pos + 1);
		}
		return null;
	}

	/**
	 * Returns the path before the last slash: /ws/AppUI.jnlp?app=X gives /ws, and /AppUI.jnlp
	 * gives an empty string. It returns null when there is no slash.
	 */
	public static String getContextRootFromURI(String uri) {
		String[] split = uri.split("\\?");
		int pos = split[0].lastIndexOf('/');
		if (pos >= 0) {
			return split[0].substring(0, pos);
		}
		return null;
	}

	/**
	 * The page is encoded as UTF-8 so that it matches the charset declared in the content type
	 * below.
	 */
	public static void setUriNotFound(HttpResponse response, String uri) {
		response.setStatusCode(HttpStatus.SC_NOT_FOUND);
		ByteArrayEntity page = new ByteArrayEntity(createErrorPage("Uri "
						+ uri + " not found", "UTF-8"));
		page.setContentType("text/html; charset=UTF-8");
		response.setEntity(page);
	}

	public static byte[] createErrorPage(String message, String charset) {
		Elem html = new Elem("html");
		Elem head = html.addChild("head");
		GridHtmlPages.addStyleElem(head);
		Elem body = html.addChild("body");

		Elem h2 = body.addChild("h2");
		h2.setValue(message);

		body.addChild("hr");

		Elem a = body.addChild("a");
		a.setAttribute("href", "/");
		a.setValue("Home");

		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		try {
			OutputStreamWriter writer = new OutputStreamWriter(bs, charset);
			html.dump(writer);
			writer.flush();
		} catch (Exception ignore) {
			// ignore
		}
		return bs.toByteArray();
	}

}
