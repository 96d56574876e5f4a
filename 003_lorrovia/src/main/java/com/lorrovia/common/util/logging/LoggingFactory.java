package com.lorrovia.common.util.logging;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * This is an abstract factory used to get producers/publishers.
 * Implementations create either an aggregated message logger or
 * a targeted message logging facility instance.
 * <p>
 * The general rule for message logging in object oriented systems
 * is to provide a method for each type of message logged. While this
 * is conceptually nice, it can render logging facilities that are
 * difficult to extend because they require changes to existing
 * interfaces (methods) any time new messages are introduced.
 * The solution used to circumvent interface changes is to create
 * a single method that accepts a message object as a parameter.
 * </p>
 */
public abstract class LoggingFactory {

    /**
     * Supported factory type. Configuration will be retrieved through XML
     * using single generic configuration file
     */
    public static final int XML_FACTORY=0;
    
    /**
     * Supported factory type. Configuration will be retrieved through XML
     * using multiple configuration files. Each file specifies all producers,
     * publishers and listeners for the associated producer category.
     */
    public static final int MULTI_XML_FACTORY=1;
    
    /**
     * Default refresh time out in minutes.
     */
    public static final int DEFAULT_REFRESH_TIME_OUT = 30;
    /**
     * Type of factory to be used.
     */
    private static int factoryType=MULTI_XML_FACTORY;

    /**
     * Holds the XML configuration file.
     */
    private static String configurationId="LoggingConfiguration.xml";
 
    /**
     * Refresh time out in minutes.
     */
    private static int refreshTimeOut = DEFAULT_REFRESH_TIME_OUT;
    
    /**
     * Last refresh time out in minutes.
     */
    private static int lastRefreshTimeOut = -1;
    
    /**
     * Last refresh time stamp in milliseconds.
     */
    private static long lastRefreshTimeStamp = -1;
   
    /**
     * Indicates whether the files should be reloaded upon
     * refresh time out.
     */
    private static boolean reloadFiles = false;
    
    /**
     * Retrieve message producer for a particular category.
     * Optimizes the use of resources since it eliminates the need
     * to create multiple log objects for a single category.
     * @param category data category.
     * @return message producer.
     */
    public static MessageProducer getProducer(String category) {
        // If factory creation failed, getFactory returns null and this call throws
        // NullPointerException.
        return getFactory().getProducer(category);
    }

    /**
     * Return message publisher associated with the category.
     * @param category the category.
     * @return the associated publisher, or null.
     */
    public static MessagePublisher getPublisher(String category) {
        return getFactory().getPublisher(category);
    }

    /**
     * Used to stop message logging.
     * This is used, for example, before attempting to
     * replace log files or other resources.
     */
    public static void stopLogging() {
        getFactory().stopLogging();
    }

    private static ConfigurableProducerFactory instance=null;
    
    /**
     * Retrieve instance.
     * @return message logger instance.
     */
    public static ConfigurableProducerFactory getFactory() {
        // The first call creates the factory under the class lock. Later calls check the refresh
        // timeout instead.
        if(instance==null) {
            synchronized (LoggingFactory.class) {
                if(instance==null)
                    instance=createFactory();
            }
        }else if (isRefreshTimeout()){
            // The factory rereads its files only when ReloadFiles is true. The properties are
            // always reread, and that resets the refresh timestamp.
            if(reloadFiles)
                reloadLoggingFactoryConfiguration();
            loadConfiguration();
        }
        return instance;
    }
    
    private static boolean isRefreshTimeout(){
        long currentTimeStamp = System.currentTimeMillis();
        // For example, a 30 minute timeout waits 1,800,000 ms. The product is an int, so it stays
        // correct only up to 35791 minutes.
        if(currentTimeStamp > lastRefreshTimeStamp + (lastRefreshTimeOut * 60 * 1000))
            return true;
        return false;
    }
    
    private static boolean reloadLoggingFactoryConfiguration(){
        instance.reloadConfiguration();
        return true;
    }
    
    private static ConfigurableProducerFactory createFactory() {
        // Properties must be read first because they choose factoryType and configurationId.
        loadConfiguration();
    try {
        Class factoryClass=null;
        // The factory class must have a public constructor taking the configuration id String. On
        // any failure null is returned and instance stays null, so the next getFactory call tries
        // again.
        switch(factoryType)
        {
          case XML_FACTORY: 
          {
              factoryClass=Class.forName("com.lorrovia.common.util.logging.XMLLoggingFactory");          
              break;
          }
          case MULTI_XML_FACTORY: 
          {
             factoryClass=Class.forName("com.lorrovia.common.util.logging.MultipleXMLLoggingFactory");
             break;
          }
        }
        
        if(factoryClass==null)
          return null;
        Constructor construct = factoryClass.getConstructor( new Class[] { String.class });          
        return (ConfigurableProducerFactory)construct.newInstance(new Object []{configurationId});   
    } catch (Exception e) {
        e.printStackTrace();
        return null;
    }
   }
    
    private static void loadConfiguration(){
        // If the properties cannot be read, the exception is swallowed before the timestamp is
        // updated. Previous settings stay, and the next call retries.
        try{
            Properties prop = loadConfigurationProperties();
            lastRefreshTimeStamp = System.currentTimeMillis();
            readRefreshTimeOut(prop);
            readReloadFilesFlag(prop);    
            // FactoryType defaults to "MULTI XML", and an unknown value leaves factoryType
            // unchanged. XML reads ConfigurationId, and MULTI XML reads Files.
            String type=prop.getProperty("FactoryType","MULTI XML");
            if(type.equalsIgnoreCase("XML")){
                factoryType=XML_FACTORY;
                configurationId=prop.getProperty("ConfigurationId",configurationId); 
            }else if(type.equalsIgnoreCase("MULTI XML")){
                factoryType=MULTI_XML_FACTORY;
                configurationId=prop.getProperty("Files",configurationId);
            }
        }catch(Exception e){
        }
    }
    
    private static Properties loadConfigurationProperties() throws IOException,FileNotFoundException{
        Properties prop=new Properties();
        prop.load(getConfigurationInputStream());
        return prop;
    }

    private static void readRefreshTimeOut(Properties prop){
        String timeOutValue = prop.getProperty("RefreshTimeOut", Integer.toString(DEFAULT_REFRESH_TIME_OUT));
        // Non-numeric text throws, which skips the remaining settings in loadConfiguration. A zero
        // or negative value falls back to 30.
        int timeOut = Integer.parseInt(timeOutValue);
        if(timeOut > 0) 
            refreshTimeOut = timeOut;
        else 
            refreshTimeOut = DEFAULT_REFRESH_TIME_OUT;
        updateLastRefreshTimeOut();
    } 

    private static void readReloadFilesFlag(Properties prop){
        String strRelod = prop.getProperty("ReloadFiles", "FALSE");
        // Only "true" enables reloading, after trimming and in any case.
        reloadFiles = strRelod.trim().equalsIgnoreCase("TRUE") ? true : false;
    }
    
    private static void updateLastRefreshTimeOut(){
        // lastRefreshTimeOut is -1 only before the first load, so the first value read is adopted
        // directly.
        if(lastRefreshTimeOut < 0) 
            lastRefreshTimeOut = refreshTimeOut;
        else {
            long currentTimeStamp = System.currentTimeMillis();
            //last refresh timeout is at least 10 minutes in past
            if(currentTimeStamp > (lastRefreshTimeStamp + (10 * 60 * 1000)))
                lastRefreshTimeOut = refreshTimeOut;
        }
    }
    
    private static InputStream getConfigurationInputStream() throws FileNotFoundException{
        try {
            Class clazz=Class.forName("com.lorrovia.common.util.logging.ConfigurationFileLoader");
            Method method=clazz.getDeclaredMethod("openFile",new Class[]{String.class});
            // openFile is invoked as a static method with the file name. A null stream makes
            // Properties.load throw, and loadConfiguration catches that.
            return (InputStream)method.invoke(null,new Object[]{getConfigurationFileName()});            
        } catch (Exception e) {
            if(e instanceof FileNotFoundException)
              throw (FileNotFoundException)e;
            else
            return null;
        }
    }
    
    private static String getConfigurationFileName(){
        return "configuration.properties";
    }
}
