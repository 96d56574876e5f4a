package com.lorrovia.bpm.db.model;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import java.util.HashMap;
import java.util.Map;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/** Factory for models.
 *  Under normal use there should only ever be one instance
 *  per server. That is the goal. So don't change this
 *  to allow multiple instances of the same server.
 *  That may happen for the JUnit test cases but it
 *  shouldn't otherwise happen.
 */
public class DatabaseModelFactory
{
    public static String	version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/Attic/DatabaseModelFactory.java,v 1.5.6.1 2006/12/19 18:50:45 devuser2 Exp $";

    /**
     * map holds key to model and reverseMap holds model to key, so destroy can find a model's key.
     * Keys are schema names or config file names, depending on the caller. Every method locks map
     * before reverseMap; keep that order.
     */
    static Map map = new HashMap();
    static Map reverseMap = new HashMap();
	static final String DATABASE_MODEL_CLASS = "DatabaseModelClassName";
	static final String DATABASE_MODEL_RUNTIME_COMMON_PROP_FILE_NAME = "DatabaseModelRuntimeCommonPropFileName";

	private DatabaseModelFactory()
	{
	}
	
	public static DatabaseModel getDatabaseModel(String configPropertiesFile)
		throws FileNotFoundException, ClassNotFoundException, InstantiationException,
		IllegalAccessException, IOException
	{
		// No overriding properties are applied.
		return getDatabaseModel(configPropertiesFile, null);
	}
	/**
	 * Loads/Return a DatabaseModel that already exisits or loads a new DatabaseModel
	 *  based on the configPropertiesFileStream.
	 * 
	 * @param configPropertiesFileStream the configuration file which should contain the class
	 * to load for this DatabaseModel.
	 * @param schemaFileName the name of the database schema to use. Used as the
	 * key to make DatabaseModels unique.
	 * @param overridingConfigProperties these properties will override any like
	 * properties in the underlying databaseModelConfigProperties object. These
	 * properties need to be specified if the config file properties
	 * point to a editable configuration file, else these property changes will
	 * not be saved. 
	 * @param loadRuntimeProperties whether to load the runtime common properties
	 * named in the configuration file.
	 * @return a DatabaseModel 
	 * @throws FileNotFoundException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IOException
	 */
	public static DatabaseModel getDatabaseModel(InputStream configPropertiesFileStream,
		String schemaFileName,Properties overridingConfigProperties,boolean loadRuntimeProperties)
		throws FileNotFoundException, ClassNotFoundException, InstantiationException,
		IllegalAccessException, IOException
	{
		// A model already cached under schemaFileName is returned as is, and the stream, overrides
		// and flag are then ignored. Load failures are printed and rethrown with nothing
		// cached, so the next call retries.
		DatabaseModel databaseModel = null;
		try
		{
			synchronized(map)
			{
			    databaseModel = (DatabaseModel)(map.get(schemaFileName));
			    if (databaseModel==null)
			    {
				databaseModel = loadDatabaseModel(
					configPropertiesFileStream,overridingConfigProperties,loadRuntimeProperties);
				map.put(schemaFileName, databaseModel);
				synchronized(reverseMap)
				{
					reverseMap.put(databaseModel, schemaFileName);
				}
			    }
			}
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
		    throw ex;
		}
		return databaseModel;
	}

	/**
	 * Loads/Return a DatabaseModel that already exisits or loads a new DatabaseModel
	 * based on the configPropertiesFileName.
	 * 
	 * @param configPropertiesFileName the configuration file which should contain the class
	 * to load for this DatabaseModel.
	 * @return a DatabaseModel 
	 * @throws FileNotFoundException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IOException
	 */
	public static DatabaseModel getDatabaseModel(String configPropertiesFileName,
		Properties overridingConfigProperties)
		throws FileNotFoundException, ClassNotFoundException, InstantiationException,
			IllegalAccessException, IOException
	{
		// The file name string is the cache key, so a relative name and an absolute path to the
		// same file yield two models. Overrides apply only when a name is first loaded.
		DatabaseModel databaseModel = null;
		try
		{
			synchronized(map)
			{
				databaseModel = (DatabaseModel)(map.get(configPropertiesFileName));
				if (databaseModel==null)
				{
					databaseModel = loadDatabaseModel(configPropertiesFileName,overridingConfigProperties);
					map.put(configPropertiesFileName, databaseModel);
					synchronized(reverseMap)
					{
						reverseMap.put(databaseModel, configPropertiesFileName);
					}
				}
			}
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
		    throw ex;
		}
		return databaseModel;
	}

	public static DatabaseModel reloadDatabaseModel(String configPropertiesFileName)
		throws FileNotFoundException, ClassNotFoundException, InstantiationException,
			IllegalAccessException, IOException
	{
		return reloadDatabaseModel(configPropertiesFileName,null);
	}
	/**
	* This is not ideal since other threads may be using this instance
	* of the database model. However, if one misses the input handlers
	* cache when this happens one can use this method to reload the
	* databaseModel.
	*/
	public static DatabaseModel reloadDatabaseModel(String configPropertiesFileName,
		Properties overridingConfigProperties)
		throws FileNotFoundException, ClassNotFoundException, InstantiationException,
			IllegalAccessException, IOException
	{
		DatabaseModel databaseModel = null;
		try
		{
			// The old entry is removed before loading. If loading fails, the exception is thrown and the
			// name has no cached model. Callers holding the old model keep using it.
			synchronized(map)
			{
				databaseModel = (DatabaseModel)(map.get(configPropertiesFileName));
				if (databaseModel!=null)
				{
					destroyDatabaseModel(databaseModel);
				}
				databaseModel = loadDatabaseModel(configPropertiesFileName,overridingConfigProperties);
				map.put(configPropertiesFileName, databaseModel);
				synchronized(reverseMap)
				{
					reverseMap.put(databaseModel, configPropertiesFileName);
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		return databaseModel;
	}

	public static void destroyDatabaseModel(DatabaseModel databaseModel)
	{
		// Only the cache entries are removed; nothing is called on the model itself.
		synchronized(map)
		{
			synchronized(reverseMap)
			{
				String configFile = (String)(reverseMap.get(databaseModel));
				reverseMap.remove(databaseModel);
				map.remove(configFile);
			}
		}
	}
	
	/** 
	 * Load the databaseModel into memory.
	 * @throws FileNotFoundException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IOException
	 */
	private static DatabaseModel loadDatabaseModel(
		InputStream configPropertiesFileStream,Properties overridingConfigProperties,boolean loadRuntimePropertiesFromFile)
	throws FileNotFoundException, ClassNotFoundException, InstantiationException,
		IllegalAccessException, IOException
	{
		// Wrapping gives the argument the static type BufferedInputStream, which selects the
		// overload below. Passing the plain InputStream would call this method again.
		return loadDatabaseModel(new BufferedInputStream(configPropertiesFileStream),
			overridingConfigProperties,loadRuntimePropertiesFromFile);
	}
	
	private static DatabaseModel loadDatabaseModel(String configPropertiesFileName,Properties overridingConfigProperties)
	throws FileNotFoundException, ClassNotFoundException, InstantiationException,
		IllegalAccessException, IOException
	{
		String ccFileToOpen = configPropertiesFileName;
		File ccFile = new File(ccFileToOpen);
		// Relative names are resolved against the config path; for example,
		// "designer_model.properties" is looked up inside
		// ReadOnlyConfigProperties.getConfigPath().
		if(!ccFile.isAbsolute())
			ccFile = new File(ReadOnlyConfigProperties.getConfigPath(), configPropertiesFileName);
		// Models loaded by file name always read the runtime-properties setting from the file.
		return loadDatabaseModel(
			new BufferedInputStream(new FileInputStream(ccFile)),overridingConfigProperties,true);
	}
	
	/** 
	 * Load the databaseModel into memory.
	 * @throws FileNotFoundException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IOException
	 */
	private static DatabaseModel loadDatabaseModel(
		BufferedInputStream configPropertiesFileStream,Properties overridingConfigProperties,boolean loadRuntimePropertiesFromFile)
	throws FileNotFoundException, ClassNotFoundException, InstantiationException,
	IllegalAccessException, IOException
	{
		// Runtime properties are merged before the class name is checked. The class is then loaded
		// with Class.forName through this class's loader.
		Properties ccProperties = new Properties();
		ccProperties.load(configPropertiesFileStream);

		String ccClassName = (String)(ccProperties.get(DATABASE_MODEL_CLASS));
		Properties runtimeCommonProperties = null;
		String runtimePropsFileName = "NONE";
		if (loadRuntimePropertiesFromFile)
		{
			runtimePropsFileName = (String)(ccProperties.get(DATABASE_MODEL_RUNTIME_COMMON_PROP_FILE_NAME));
		}
		// Runtime properties are always loaded, even when no file is named.
		runtimeCommonProperties = loadRuntimeProperties(runtimePropsFileName,overridingConfigProperties);

		if (ccClassName==null || ccClassName.length()==0)
		{
			throw (new ClassNotFoundException("Error: Unable to find class " + 
				ccClassName + " Please set the " + DATABASE_MODEL_CLASS + " property "));
		}
		Class connectionControllerClass = Class.forName(ccClassName);
		try
		{
			// The model class needs a public no-argument constructor. The original exception is
			// printed and replaced by one that names the class.
			DatabaseModel cc = (DatabaseModel)connectionControllerClass.newInstance();
			cc.setConfigProperties(ccProperties, runtimeCommonProperties);
			return cc;
		}
		catch(InstantiationException ie)
		{
			ie.printStackTrace();
			throw(new InstantiationException("Error: Unable to create new instance with default "
				+ "constructor for " + ccClassName));
		}
		catch(IllegalAccessException iae)
		{
			iae.printStackTrace();
			throw(new IllegalAccessException("Error: The class " + ccClassName + " is not public." ));
		}
	}


	/**
	 * Load properties defined for run time. Merge this properties with the overriding 
	 * properties and return the merged properties. If no properties were specified 
	 * an empty Properties object is returned.
	 * @param runtimeCommonPropertyFileName
	 * @param overridingConfigProperties
	 * @return the merged properties
	 */
	private static Properties loadRuntimeProperties(String runtimeCommonPropertyFileName, 
		Properties overridingConfigProperties)
		throws FileNotFoundException, IOException
	{
		// The file name itself is never opened here. Any value other than null or "NONE" (in any
		// case) only selects ReadWriteConfigProperties' getPropertiesClone() result.
		Properties runtimeCommonProperties = new Properties();

		if (runtimeCommonPropertyFileName != null && !"NONE".equalsIgnoreCase(runtimeCommonPropertyFileName))
		{
			runtimeCommonProperties = ReadWriteConfigProperties.getMyInstance().getPropertiesClone();
		}
		if (overridingConfigProperties != null)
		{
			Enumeration e = overridingConfigProperties.keys();
			while (e.hasMoreElements())
			{
				String key = (String)(e.nextElement());
				// Overrides win over the same key; for example, a base of password=x with an
				// override of password=y yields y. Keys are cast to String, so a non-String key
				// throws ClassCastException.
				runtimeCommonProperties.put(key,overridingConfigProperties.get(key));
			}
		}
		
		return runtimeCommonProperties;
	}
}
