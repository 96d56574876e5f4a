/*
 * Supplies the producer factory's configuration by reading an XML resource from the classpath with
 * XMLConfigurationReader. A name given to the constructor overrides the default resource.
 */
package com.lorrovia.common.util.logging;

import java.io.InputStream;

public class XMLLoggingFactory extends ConfigurableProducerFactory
{
	private String fileName;
	
	/**
	 * constructor
	 *
	 */
	public XMLLoggingFactory()
	{
		// The default is a classpath resource path, resolved by the class loader rather than the
		// file system.
		this( "com/lorrovia/logging/Configuration.xml");
	}
	
	/**
	 * constructor
	 */
	public XMLLoggingFactory( String configFileName)
	{
		fileName = configFileName;
	}
	
	/**
	 * loads the configuration
	 */
	@Override
	protected LoggingConfiguration loadConfiguration()
	{
		LoggingConfiguration res = null;
		try
		{
			// A null result or any exception leaves an empty root named "configuration", so this
			// method never returns null.
			res = XMLConfigurationReader.readConfiguration( getXMLConfURL());
			if( res == null)
				res = new LoggingConfiguration( "configuration", null);
		}
		catch( Exception e) {
			res = new LoggingConfiguration( "configuration", null);
		}
		return res;
	}

	/**
	 * getXMLConfURL
	 * 
	 * @return input stream of the configuration file
	 */
	protected InputStream getXMLConfURL()
	{
		// getResourceAsStream returns null when the resource is not found, and loading then falls
		// back to the empty configuration.
		return getClass().getClassLoader().getResourceAsStream( getXMLConfFileName());
	}
	
	/**
	 * getXMLConfFileName
	 * 
	 * @return XML config file name
	 */
	protected String getXMLConfFileName()
	{
		return fileName;
	}
}
