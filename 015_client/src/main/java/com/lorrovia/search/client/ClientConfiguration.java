package com.lorrovia.search.client;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class locates and returns configuration information
 * for the client. It mostly involves finding properties
 * files and reading them.
 *
 */
public class ClientConfiguration {

	/**
	 * SVN revision information.
	 */
	public static final String VERSION_INFO = "@(#)$Header$";
	
	// Log for this class.
	private static final Log s_log = LogFactory.getLog (ClientConfiguration.class);
	
	// Utility class, never instantiate.
	private ClientConfiguration () {}

	/**
	 * Loads and returns the properties for the specified product. It looks
	 * for the Java system property <b>com.lorrovia.search.deploymentDir</b>
	 * to find the base directory (default <b>./deployments</b>). It contains
	 * product directories (lower case) which contain property files named
	 * by product. Ex:
	 * 
	 * <pre>
	 * deployments/product1/product1.properties
	 * deployments/product2/product2.properties
	 * </pre>
	 * This method will attempt to get the properties for the specified
	 * product from the appropriate directory. If there is no properties
	 * file, then empty properties will be returned.
	 *
	 * @param	productId		Unique ID for the product.
	 *
	 * @return					Properties for the product.
	 *
	 * @exception IllegalArgumentException
	 *				Thrown if product ID is null.
	 *
	 * @exception ConfigurationException
	 *				Thrown if an error occurs while loading properties.
	 */
	public static Properties getProperties (String productId) throws ConfigurationException {
		// Checked before normalizing, because trim() on a null ID would fail with a
		// NullPointerException instead of this message.
		if (productId == null)
			throw new IllegalArgumentException ("Argument is null: productId");
		
		// Normalize the product ID.
		String normalizedId = ClientConfiguration.normalizeId (productId);
		
		// IOException can come from resolving the canonical path or from reading the file. A
		// ConfigurationException for a missing product directory passes through without being
		// wrapped.
		try {
			// Open a stream and load properties.
			return ClientConfiguration.getProductProperties (normalizedId);
		} catch (IOException ioe) {
			// The message names the normalized ID. For input " Product1 " it reads "product1".
			throw new ConfigurationException ("Error occurred while reading properties for product " + normalizedId, ioe);
		}
	}
	
	/**
	 * Returns a normalized ID (trimmed and lowercased) of the specified
	 * product ID.
	 * 
	 * @param id	The product ID
	 * 
	 * @return		A normalized ID.
	 */
	private static String normalizeId (String id) {
		// Trimming and lowercasing make " Product1 " and "PRODUCT1" both map to "product1". That
		// ID names both the directory and the file "product1.properties".
		id = id.trim ();
		id = id.toLowerCase ();
		return id;
	}
	
	/**
	 * Private method to get the properties for the specified product.
	 * 
	 * @param productId				Product ID to use to search for properties.
	 * 
	 * @return						The product properties.
	 * 
	 * @exception ConfigurationException
	 *								Thrown if the product directory does not exist.
	 * 
	 * @exception IOException
	 * 								Thrown if an I/O error occurs reading properties file.
	 */
	private static Properties getProductProperties (String productId) throws ConfigurationException, IOException {

		/* Product properties are set in the deployment
		 * directory for the product:
		 * 
		 * <depdir>/product                    directory containing properties
		 * <depdir>/product/product.properties main product properties
		 */
		
        // Get the deployment directory path.
        String deploymentDir = System.getProperty ("com.lorrovia.search.deploymentDir", "./deployments");
        
        // Build the path to the deployment directory.
        String productDirPath = deploymentDir + File.separator + productId;
		// The default "./deployments" is relative to the working directory. getCanonicalFile
		// resolves it to an absolute path and may throw IOException. Because the ID is lowercased,
		// the directory name on disk must be lowercase wherever file names are case-sensitive.
		File productDir = (new File (productDirPath)).getCanonicalFile (); // MAY BE CASE-SENSITIVE
				
		// If debug logging is enabled, log the config dir.
		if (s_log.isDebugEnabled())
			s_log.debug ("Looking for properties file in " + productDir.getAbsolutePath());

		// Allocate an empty properties object.
		Properties props = new Properties ();

		// Product dir MUST exist!
		if (productDir.exists() == false)
			throw new ConfigurationException ("No product directory for property request: " + productDir);
		
		// Get the properties of the same name as the product.
		File propFile = new File (productDir, productId + ".properties");

		// See if the file exists.
		if (propFile.exists()) {
			
			// A missing directory is an error, but a missing properties file is not. In that case
			// the empty Properties object is returned.
			if (s_log.isDebugEnabled())
				s_log.debug ("Found properties file: " + propFile.getAbsolutePath());

			// Starts as null so the finally block can skip close() if opening the file throws.
			BufferedInputStream bis = null;
			
			// It does, so process it...
			try {
				// Wrap a buffered stream around a file stream.
				bis = new BufferedInputStream (new FileInputStream (propFile));
		
				// Load properties from the stream.
				props.load (bis);
			} 
			
			finally {
				// The stream is closed even when load() fails, and the IOException still
				// propagates.
				if (bis != null)
					bis.close();
			}
		}

		// At debug level this logs every loaded key and value.
		if (s_log.isDebugEnabled())
			s_log.debug ("Properties: " + props);

		// All done.
		return props;
	}
}
