package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;

import java.io.InputStream;

/**
 * This object accompanies a response so that GRID can return the requested
 * clob/blob data to the browser.
 * 
 */
@API
public interface DownloadData
{
	/**
	 * Download type 'constant'. Do not set this 'constant' to something other
	 * than 'binary' or 'text'. The default is 'text'.
	 */
	String BINARY = "binary";

	/**
	 * Download type 'constant'. Do not set this 'constant' to something other
	 * than 'binary' or 'text'. This is default.
	 */
	String TEXT = "text";

	/**
	 * Set the name that will be set with a "Content-Disposition" via
	 * "attachment; filename=name". If null, no content-disposition header will
	 * be set.
	 * 
	 * @param value
	 *            The name.
	 */
	void setName(String value);

	/**
	 * Get the name that will be set with a "Content-Disposition" via
	 * "attachment; filename=name". The default is <code>null</code>, which
	 * means no content-disposition header will be set.
	 * 
	 * @return The name.
	 */
	String getName();

	/**
	 * The Content Type that will be set to the "Content-Type" header. Default
	 * <code>null</code> means no content-type will be set.
	 * 
	 * @param value
	 *            The type.
	 */
	void setContentType(String value);

	/**
	 * The Content Type to set to the "Content-Type" header. If
	 * <code>null</code> no content-type will be set.
	 * 
	 * @return The type.
	 */
	String getContentType();

	/**
	 * Set the total size in bytes of the clob/blob data that will be written to
	 * the stream set via {@link #setStream(InputStream)}.
	 * 
	 * @param value
	 *            The total size in bytes of the data.
	 */
	void setSize(long value);

	/**
	 * Get the total size in bytes of the clob/blob data that will be written
	 * to the stream set via {@link #setStream(InputStream)}.
	 * 
	 * @return The total size in bytes.
	 */
	long getSize();

	/**
	 * Set the stream object. Set by the framework and not expected to be
	 * modified otherwise.
	 * 
	 * @param value
	 *            The stream
	 */
	void setStream(InputStream value);

	/**
	 * The stream object. If <code>null</code> then none of the clob/blob data
	 * will be downloaded.
	 * 
	 * @return The stream
	 */
	InputStream getStream();

	/**
	 * Sets the character encoding for character data set to the stream set via
	 * {@link #setStream(InputStream)}. Ignored if the stream represents binary
	 * data. Defaults to "UTF-8".
	 * 
	 * @param value
	 *            The character encoding to be used
	 */
	void setTextEncoding(String value);

	/**
	 * The character encoding for character data set to the stream set via
	 * {@link #setStream(InputStream)}.
	 * 
	 * @return The character encoding.
	 */
	String getTextEncoding();
}
