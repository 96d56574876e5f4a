package com.lorrovia.grid.proxy.codec;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyServer;

import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * A deflate/inflate (zip) codec. Data is only compressed when it is bigger than the configured
 * <code>threshold</code> byte size, using the configured <code>level</code>.
 */
@API
public class ZipCodec implements Codec {
	static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/codec/ZipCodec.java $";  //$NON-NLS-1$

	/** Default size limit for compression. */
	public static final int DEFAULT_THRESHOLD = 65536;
	/** Default compression level. */
	public static final int DEFAULT_LEVEL = Deflater.BEST_SPEED;

	private static final String SETTING_THRESHOLD = "threshold"; //$NON-NLS-1$
	private static final String SETTING_LEVEL = "level"; //$NON-NLS-1$

	private Inflater decompresser; 
	private Deflater compresser;
	private byte[] compressBuffer;
	private CodecSettings settings;

	private static CodecSettings defaultSettings = getDefaultSettings();

	/**
	 * Registers this codec class under the given <code>name</code>.
	 */
	public static void register( String name) {
		ProxyServer.registerCodec( name, ZipCodec.class.getName() );
	}

	/**
	 * Registers this codec class under the given <code>name</code> with the given codec settings.
	 */
	public static void register( String name, CodecSettings settings) {
		ProxyServer.registerCodec( name, ZipCodec.class.getName(), settings);
	}

	@Override
	public void applySettings( CodecSettings s) {
		// Null selects the shared default settings.
		if( s == null )
			this.settings = defaultSettings;
		else
			this.settings = s;
	}

	/**
	 * Gets the default codec settings.
	 */
	public static CodecSettings getDefaultSettings() {
		CodecSettings settings = new CodecSettings();
		setLevel( settings, DEFAULT_LEVEL );
		setThreshold( settings, DEFAULT_THRESHOLD );
		return settings;
	}

	/**
	 * Gets the compression level in the given codec settings.
	 * 
	 * @return the compression level.
	 */
	public static int getLevel( CodecSettings settings) {
		if( settings == null ) {
			settings = defaultSettings;
		}
		return settings.getInt( SETTING_LEVEL, DEFAULT_LEVEL );
	}

	/**
	 * Sets the given compression <code>level</code> in the given codec settings.
	 */
	public static void setLevel( CodecSettings settings, int level) {

		if( settings != null ) {
			settings.putInt( SETTING_LEVEL, level );
		}
	}

	/**
	 * Gets the compression threshold size in the given codec settings.
	 */
	public static int getThreshold( CodecSettings settings) {
		if( settings == null ) {
			settings = defaultSettings;
		}
		return settings.getInt( SETTING_THRESHOLD, DEFAULT_THRESHOLD );
	}

	/**
	 * Sets the compression threshold size in the given settings.
	 */
	public static void setThreshold( CodecSettings settings, int threshold) {

		if( settings != null ) {
			// Negative thresholds are clamped to 0, which means any non-empty input gets
			// compressed.
			if( threshold < 0 )
				threshold = 0;
			settings.putInt( SETTING_THRESHOLD, threshold );
		}
	}

	@Override
	public void init() {
		// Buffers and (de)compressors belong to this instance, so one codec instance must not
		// encode or decode on two threads at once.
		this.compressBuffer = new byte[2048]; // Get the buffer for per-codec
		// instances
		this.compresser = new Deflater( getLevel( settings ) );
		this.decompresser = new Inflater();
	}

	@Override
	public void reset() {
		// Deflater.reset keeps the old level, so the level is read again here to pick up settings
		// applied since init.
		this.compresser.reset();
		this.compresser.setLevel( getLevel( settings ) );
		this.decompresser.reset();
	}

	@Override
	public void dispose() {
		this.compresser = null;
		this.decompresser = null;
		this.compressBuffer = null;
	}

	@Override
	public void decode( CodecInput in, CodecOutput out) throws IOException {
		// Inflates in one call into the space given by out. If the stream does not end within that
		// space, finished() stays false and the call fails instead of returning partial data.
		this.decompresser.setInput( in.array(), in.offset(), in.size() );
		try {
			this.decompresser.inflate( out.array(), out.offset(), out.size() );
			if( !this.decompresser.finished() )
				throw new IOException();
		}
		catch( DataFormatException e ) {
			throw new IOException( e );
		}
	}

	@Override
	public boolean encode( CodecInput in, CodecOutputStream out) {
		// The threshold is exclusive: with the default 65536, a 65536-byte input is left alone and
		// a 65537-byte one is compressed. The threshold is never below 0, so empty input is never
		// compressed. Returning false leaves out untouched.
		if( in.size() > getThreshold( settings ) ) { // Only compress if
														// bigger than threshold
			this.compresser.setInput( in.array(), in.offset(), in.size() );
			// finish() must come before deflating so the deflater flushes everything. The loop
			// then drains output through the 2048-byte buffer until finished, writing whatever
			// each call produced.
			this.compresser.finish();
			do {
				int len = this.compresser.deflate( this.compressBuffer );
				out.write( this.compressBuffer, 0, len );
			} while( !this.compresser.finished() );
			return true;
		}
		return false;
	}
}
