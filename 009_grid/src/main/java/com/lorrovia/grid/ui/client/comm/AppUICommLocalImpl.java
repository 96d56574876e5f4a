/*
 * Connects a client to a UIEngine that runs in the same JVM. Requests go through a Java
 * serialization round trip before they reach the engine, and processRequest also copies the
 * engine's response before returning it. As a result the engine works on its own copies rather
 * than on the caller's objects. Access-denied errors from the engine are rethrown as
 * AppUIAccessDeniedException, and copy failures become AppUICommunicationException. Session
 * handling is fixed: there is one provider, "local", logon succeeds and disconnect does nothing.
 */
package com.lorrovia.grid.ui.client.comm;

import com.lorrovia.grid.ui.client.AppUIComm;
import com.lorrovia.grid.ui.framework.DownloadData;
import com.lorrovia.grid.ui.framework.UIAccessDeniedException;
import com.lorrovia.grid.ui.framework.UIEngine;
import com.lorrovia.grid.ui.framework.UIEntryPoint;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Connector for local access of Application UI 
 */
public class AppUICommLocalImpl implements AppUIComm {
	
	static final String FILE_VERSION="$Revision: 7448 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/comm/AppUICommLocalImpl.java $";

	private UIEngine uiEngine;
	
	/** Construct UI on the specified entry point. Uses the class loader of the entry point */
	public AppUICommLocalImpl(UIEntryPoint entryPoint) {
		// Passes on the class loader that loaded the entry point's own class.
		this(entryPoint, entryPoint.getClass().getClassLoader());
	}
	
	/** Construct UI on the specified entry point, using the specified class loader */
	public AppUICommLocalImpl(UIEntryPoint entryPoint, ClassLoader classLoader) {
		// The engine is created once here and kept for the life of this object; every request
		// method calls into it.
		uiEngine = new UIEngine(entryPoint, classLoader);
	}
	
	@Override
	public DownloadData getDownloadData(UIClientRequest request)
			throws AppUICommunicationException {
		
		try {
			// Only the request is copied; the DownloadData from the engine is returned as is.
			return uiEngine.doGetDownloadData(getCopy(request));
		} catch (UIAccessDeniedException e) {
			throw new AppUIAccessDeniedException(e);
		}
	}

	@Override
	public InputStream getImage(String imageName, String uiKey, Map<String, String> routingInfo)
			throws AppUICommunicationException {
	
		try {
			return uiEngine.doGetImage(imageName);
		} catch (UIAccessDeniedException e) {
			throw new AppUIAccessDeniedException(e);
		}
	}

	@Override
	public UIClientResponse processRequest(
			UIClientRequest request, InputStream[] uploadStreams, OutputStream progressOutput)
			throws AppUICommunicationException {
		
		try {
			// Both directions are copied, the request before the engine sees it and the response
			// before the caller gets it. Later changes on one side therefore don't reach the
			// other, while the upload and progress streams pass through uncopied.
			return getCopy(uiEngine.doProcessRequest(getCopy(request), uploadStreams, progressOutput));
		} catch (UIAccessDeniedException e) {
			throw new AppUIAccessDeniedException(e);
		}
	}
	
	/**
	 * Makes a deep copy by writing the request with Java serialization into a byte array and
	 * reading it back. Every object reachable from it must be Serializable, and any failure,
	 * including a class missing on read, becomes AppUICommunicationException.
	 */
	private static UIClientRequest getCopy(UIClientRequest request) throws AppUICommunicationException {
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(request);
			// Closing flushes the object stream, so the byte array holds the whole object before
			// it is read back.
			oos.close();
	
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
			UIClientRequest req = (UIClientRequest)ois.readObject();
			
			return req;
		} catch (Exception ioe) 	{
			throw new AppUICommunicationException("unable to serialize/deserialize request", ioe);
		}
	}
	
	/**
	 * Same round trip as for requests, applied to the engine's response.
	 */
	private static UIClientResponse getCopy(UIClientResponse response) throws AppUICommunicationException {
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(response);
			oos.close();
	
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
			UIClientResponse res = (UIClientResponse) ois.readObject();
			
			return res;
		}
		catch (Exception ioe) 	{
			throw new AppUICommunicationException("unable to serialize/deserialize request", ioe);
		}
	}

	@Override
	public List<String> getSessionProviders() {

		// A new list is built on each call, holding the single provider name "local".
		List<String> list = new ArrayList<String>();
		list.add("local");
		return list;
	}

	/**
	 * Credentials are not checked, and any input reports success.
	 */
	@Override
	public boolean logon(String provider, String user, String password) {
		
		// nothing to do here
		return true;
	}

	@Override
	public void disconnect() {
		// nothing to do here
	}
}
