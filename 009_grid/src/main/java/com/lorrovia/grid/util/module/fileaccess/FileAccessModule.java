package com.lorrovia.grid.util.module.fileaccess;

import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ApplicationEntryPointEx;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.node.application.ModuleLoader;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.File;

@API
public class FileAccessModule implements ApplicationEntryPointEx
{
	static final String FILE_VERSION = "$Revision: 7680 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/module/fileaccess/FileAccessModule.java $";
    
	/** Property specifying the name under which the directory is shared*/
    public static final String GRID_MODULE_FILEACCESS_SHARENAME = "fileaccess.sharename";
    
    /** Property specifying which local directory will be shared*/
    public static final String GRID_MODULE_FILEACCESS_PATH = "fileaccess.path";
    
    /** share name is the proxy subkey */
    private static final String SHARE_KEY = "share";

    private static final GridLogger logger = GridLogger.getLogger(FileAccessModule.class);
	
    /**
     * Both properties are required. The path is checked for existence after conversion to platform
     * separators, and the share is registered only when it exists. Returning false signals that
     * the module did not start.
     */
    @Override
	public boolean startModule(ModuleContext context)
	{
		String path = context.getProperty(GRID_MODULE_FILEACCESS_PATH);
		if (path == null)
		{
			logger.error("this module must have this property defined: " + GRID_MODULE_FILEACCESS_PATH);
			return false;
		}
		
		String subKey = context.getProperty(GRID_MODULE_FILEACCESS_SHARENAME);
		if (subKey == null)
		{
			logger.error("this module must have this property defined: " + GRID_MODULE_FILEACCESS_SHARENAME);
			return false;
		}
		
		File check = new File(FileUtils.convertToPlatformSpecificPath(path));
		if (check.exists())
		{
			registerFileAccessShare(subKey, path);
			return true;
		}
		else
		{
			logger.error("specified path '" + path + "' does not exist.");
		}

		return false;
	}

	@Override
	public void stopModule()
	{		
	}

    /**
     * Register a share within the current application to be exported through grid for file access
     * 
     * @param shareName The name of the share
     * @param localPath The actual path within the file system to be shared.
     */
    public static void registerFileAccessShare(String shareName, String localPath)
    {
        KeySet key = getProxyKey(shareName);
        ProxyServer.registerProxy(FileAccessProxy.class, key, new FileAccessImpl(localPath));
    }
    
    /**
     * Deregister a share
     * 
     * @param shareName The share to remove
     */
    public static void deregisterFileAccessShare(String shareName)
    {
        KeySet key = getProxyKey(shareName);
        ProxyServer.deregisterProxy(FileAccessProxy.class, key.toString());
    }

	/**
     * Get a remote proxy for accessing a shared folder
     * 
     * @param shareName The share to return the remote proxy for
     * @return the remote proxy for the specified share
     */
    public static FileAccessProxy getFileAccessProxy(String shareName)
    {
        KeySet key = getProxyKey(shareName);
        return Node.getRegistry().getProxy(FileAccessProxy.class, KeyExpr.fromKey(key));
    }

    /**
     * The current module context is preferred, with ModuleLoader.applicationName as the fallback.
     * Without either, no key can be built, so this throws instead of registering under a null
     * application.
     */
    static KeySet getProxyKey(String subKey)
    {
    	ModuleContext current = ModuleContext.getCurrent();
    	
    	String appName;
    	if(current != null)
    	{
    		appName = current.getModuleKey().getApplicationName();
    	}
    	else
    	{
    		appName = ModuleLoader.applicationName.get();
    	}
    	
    	if (appName == null)
    	{
    	    throw new RuntimeException("failed to get application name for current module");
    	}
    	
    	return getProxyKey(appName, subKey); 
    }
    
    /**
     * The application name is the default key part. The share name is added under "share" only
     * when it is non-null, so a null subKey gives an application-only key.
     */
    static KeySet getProxyKey(String appName, String subKey)
    {
        KeySet key = new KeySet(); 
        key.addDefault(appName);

    	if (subKey != null)
    		key.add(SHARE_KEY, subKey);
    	
    	return key;
    }

    

	@Override
	public GlobalState getGlobalState()
	{
		return null; 
	}

	@Override
	public RemainingTaskCount getRemainingTaskCount()
	{
		return null;
	}

	@Override
	public void offlineNotification()
	{
	}

	@Override
	public void onlineNotification()
	{
	}
}
