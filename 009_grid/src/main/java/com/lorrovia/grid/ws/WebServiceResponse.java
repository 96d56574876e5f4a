/*
 * Holds a web service reply as it travels back through the grid proxy: status, content length,
 * headers, a content stream and a chunking flag. The status starts at 200 and the length at -1.
 * setContent(Fault) takes both the stream and its length from a fault that is already serialized.
 * writeTo sends headers, content, status, length and the chunk flag in that order, and readFrom
 * reads them back in the same order.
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
 * Transports a web service response (status, headers and content) across the grid proxy.
 */
public class WebServiceResponse implements Serializable, ProxySerializable {

	public static final String FILE_VERSION = "$Revision: 7590 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/ws/WebServiceResponse.java $";

	private static final long serialVersionUID = 1;
	
	private int status = Webservices.SC_OK;
	/**
	 * Stays -1 until a setContent call supplies a length.
	 */
	private long contentLength = -1;
	/**
	 * Created here, so readFrom and setTransportHeader can add entries without a null check.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
	private InputStream content;
	private boolean doChunk;
	
	public InputStream getContent() {
		return content;
	}

	public void setContent(InputStream content, long contentLength) {
		this.content = content;
		this.contentLength = contentLength;
	}

	/**
	 * For new Fault("x"), the length is the byte count of the serialized envelope, matching what
	 * the stream yields.
	 */
	public void setContent(Fault fault) {
		content = fault.getInputStream();
		contentLength = fault.getLength();
	}

	public long getContentLength() {
		return contentLength;
	}
	
	public Map<String, String> getTransportHeaders() {
		return headers;
	}

	/**
	 * A second call with the same name replaces the earlier value.
	 */
	public void setTransportHeader(String name, String value) {
		headers.put(name, value);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	// --------------------------------------------------------------------------
	// Serialization
	// --------------------------------------------------------------------------

	@Override
	public void readFrom(ProxyObjectReader por) throws IOException {
		int hCount = por.readInt();
		// Entries read here are added to the existing map; headers that were set earlier stay
		// unless a key repeats.
		if ( hCount > 0 ) for ( int i = 0; i < hCount; i ++ ) {
			headers.put(por.readString(), por.readString());
		}
		content = por.readObject(InputStream.class);
		status = por.readInt();
		contentLength = por.readLong();
		// Read last because writeTo writes it last; any change to the order must be made on both
		// sides.
		doChunk = por.readBoolean();
	}

	@Override
	public void writeTo(ProxyObjectWriter pow) throws IOException {
		if ( headers == null ) {
			pow.writeInt(-1);
		}
		else {
			pow.writeInt(headers.size());
			for ( Map.Entry<String, String> entry : headers.entrySet() ) {
				pow.writeString(entry.getKey());
				pow.writeString(entry.getValue());
			}
		}
		pow.writeObject(content, InputStream.class);
		pow.writeInt(status);
		pow.writeLong(contentLength);
		pow.writeBoolean(doChunk);
	}

	public void setDoChunk(boolean doChunk) {
		this.doChunk = doChunk;
	}
	
	public boolean getDoChunk() {
		return this.doChunk;
	}
}
