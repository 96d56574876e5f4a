package com.lorrovia.grid.proxy.codec;

import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;

import java.io.IOException;

/**
 * The configuration data associated with a codec entry on a grid method:
 * the codec implementation class name and its settings.
 * <p>
 * Payloads are encoded by the codec entries in ascending order and
 * decoded by them in descending order.
 *
 * @see Codecs
 */
public class CodecData implements ProxySerializable {
	private String implClassName;
	private CodecSettings settings;
	
	@SuppressWarnings("unused")
	private CodecData() {
		// for serialization use
	}

	public CodecData(String implClassName, CodecSettings settings) {
		this.implClassName = implClassName;
		this.settings = settings;
	}
	
	public String getImplClassName() {
		return implClassName;
	}
	
	public CodecSettings getSettings() {
		return settings;
	}

	// ProxySerializable interface
	@Override
    public void readFrom(ProxyObjectReader por) throws IOException {
        implClassName = por.readString();
        settings = por.readObject(CodecSettings.class);
    }
    
	@Override
    public void writeTo(ProxyObjectWriter pow) throws IOException {
        pow.writeString(implClassName);
        pow.writeObject(settings, CodecSettings.class);
    }
}
