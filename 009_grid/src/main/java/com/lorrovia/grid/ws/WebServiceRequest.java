/*
 * Carries an HTTP method, transport headers and a content stream for a call through the grid
 * proxy. It can travel by Java serialization or through the readFrom/writeTo pair. The wire order
 * is header count, key/value pairs, content, then method, and readFrom must read in that same
 * order. The no-argument constructor supplies an empty mutable map for readFrom to fill.
 */
package com.lorrovia.grid.ws;

import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Transports information about the calling client (remote or local) across the grid proxy.
 */
public class WebServiceRequest implements Serializable, ProxySerializable {

	public static final String FILE_VERSION = "$Revision: 7573 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/ws/WebServiceRequest.java $";

	private static final long serialVersionUID = 1;

	private String method;
	/**
	 * readFrom adds entries to this map, so it must be non-null and mutable; the three-argument
	 * constructor keeps the caller's map as given.
	 */
	private final Map<String, String> headers;
	private InputStream content;

	public WebServiceRequest() {
		this(null, new HashMap<String, String>(), null);
	}

	public WebServiceRequest(String method, Map<String, String> headers, InputStream content) {
		this.method = method;
		this.headers = headers;
		this.content = content;
	}

	public InputStream getContent() {
		return content;
	}
	
	/**
	 * The IOException is ignored and the field is cleared whatever happens, so a second call sees
	 * null and does nothing.
	 */
	public void closeContent() {
		try {
			if ( content != null )
				content.close();
		} catch (IOException e) {
		} finally {
			content = null;
		}
	}

	public Map<String, String> getTransportHeaders() {
		return headers;
	}

	// --------------------------------------------------------------------------
	// Serialization
	// --------------------------------------------------------------------------

	@Override
	public void readFrom(ProxyObjectReader por) throws IOException {
		int hCount = por.readInt();
		// A count of -1 (written for a null map) or 0 reads no pairs; each put reads the key
		// before the value, because Java evaluates arguments from left to right.
		if ( hCount > 0 ) for ( int i = 0; i < hCount; i ++ ) {
			headers.put(por.readString(), por.readString());
		}
		content = por.readObject(InputStream.class);
		method = por.readString();		
	}

	@Override
	public void writeTo(ProxyObjectWriter pow) throws IOException {
		// -1 tells the reader that the map was null, as opposed to 0 for an empty map.
		if ( headers == null )
		{
			pow.writeInt(-1);
		}
		else
		{
			pow.writeInt(headers.size());
			for ( Map.Entry<String, String> entry : headers.entrySet() ) {
				pow.writeString(entry.getKey());
				pow.writeString(entry.getValue());
			}
		}
		pow.writeObject(content, InputStream.class);
		pow.writeString(method);
	}

}
