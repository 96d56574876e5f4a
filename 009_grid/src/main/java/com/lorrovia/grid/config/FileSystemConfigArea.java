package com.lorrovia.grid.config;

import com.lorrovia.grid.config.iface.IPropertyHolder;
import com.lorrovia.grid.config.iface.IPropertyMultipleValue;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.util.ConfigurationException;
import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.config.model.util.GridLoggerValidationCallback;
import com.lorrovia.grid.config.model.util.VoidCallback;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.misc.FileSystemUtils;
import com.lorrovia.grid.util.module.fileaccess.RemoteFile;
import com.lorrovia.grid.util.store.PersistedData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Configuration area structure.<br>
 * The information for a cluster member is stored on the file system.
 */
public class FileSystemConfigArea implements ConfigArea
{
    static final String FILE_VERSION = "$Revision: 7602 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/FileSystemConfigArea.java $";

    public static final String CONFIG_DIRNAME = "config";

    public static final String PERSIST_DIRNAME = "data";

    public static final String APPLICATIONS_DIRNAME = "applications";

    public static final String TOPOLOGY_FILENAME = "topology.xml";

    public static final String RUNTIME_FILENAME = "runtime.xml";

    public static final String DEVELOPER_APPLICATIONS_FILENAME = "resourcelinks.properties";

    public static final String APPLICATION_FILENAME = "application.xml";

    public static final String GRIDINF_DIRNAME = "GRID-INF";

    public static final String INCOMPLETE_MARKER_FILENAME = "pending";

    public static final String CORRUPT_MARKER_FILENAME = "corrupt";

    public static final String RESOURCES_DIRNAME = "resources";

    public static final String WEBAPPRESOURCES_DIRNAME = "webAppResources";

    public static final String WEBSERVICERESOURCES_DIRNAME = "webServiceResources";

    public static final String LIB_DIRNAME = "lib";

    public static final String WEBAPPS_DIRNAME = "webapps";

    public static final String IMPORT_DIRNAME = "import";

    public static final String EXPORT_DIRNAME = "export";

    public static final String KS_DIR_NAME = "secure";

    public static final String KS_SERVER_FILENAME = "server.ks";

    public static final String KS_SERVER_PASS = "server.pw";

    public static final String KS_HTTPS_FILENAME = "https.ks";

    public static final String KS_HTTPS_PASS = "https.pw";

    // -------------------------------------------------------------------------
    // Members / attributes
    // -------------------------------------------------------------------------

    private static final GridLogger logger = GridLogger.getLogger("FileConfigArea");

    private final FileSystemApplications applications;

    private final File configAreaDir; // root of the config area, i.e. /..//${gridname}

    private final File persistDir; // i.e. /..//${gridname}/data

    private final File applicationsDir;

    private final File topologyFile;

    private final File runtimeFile;

    private final String groupName;

    private final ReentrantReadWriteLock configLock = new ReentrantReadWriteLock();

    private final LinkedResources linkedResources;

    /**
     * return the application deployment descriptor that is located within
     * an application root directory.
     * @param applicationDir
     * @return The application deployment descriptor
     */
    static File getApplicationXML(File applicationDir)
    {
        File gridInf = new File(applicationDir, GRIDINF_DIRNAME);
        return new File(gridInf, APPLICATION_FILENAME);
    }
    
    /**
     * Create an instance of a configuration area.
     * 
     * @param configAreaDir
     *            the path to the directory holding the required subdirectories
     *            for a Configuration Area
     * @return an instance of a configuration area
     */
    public static FileSystemConfigArea create(final File configAreaDir)
    {
        try
        {
            return new FileSystemConfigArea(configAreaDir, true);
        }
        catch (ConfigurationException e)
        {
            logger.error("failed to create file system config area", e);
            return null;
        }
    }

    /**
     * Create an instance of a configuration area <b>without validating the content of the file system area</b>.
     * This method is suitable for creating a configuration area in preparation for (for example) creating a new applications.
     * 
     * @param configAreaDir
     *            the path to the directory holding the required subdirectories
     *            for a Configuration Area
     * @return an instance of a configuration area
     */
    public static FileSystemConfigArea createUnvalidated(final File configAreaDir)
    {
        return new FileSystemConfigArea(configAreaDir, false);
    }

    /**
     * Create an instance of a configuration area.
     * 
     * @param configAreaDir
     *            the path to the directory holding the required subdirectories
     *            for a Configuration Area
     * @throws ConfigurationException if there is a problem with the configuration area.
     */
    protected FileSystemConfigArea(final File configAreaDir, boolean validate)
    {
        this.configAreaDir = configAreaDir;
        persistDir = new File(configAreaDir, PERSIST_DIRNAME);
        groupName = configAreaDir.getName();

        final File configDir = new File(configAreaDir, CONFIG_DIRNAME);
        topologyFile = new File(configDir, TOPOLOGY_FILENAME);
        runtimeFile = new File(configDir, RUNTIME_FILENAME);

        applicationsDir = new File(configAreaDir, APPLICATIONS_DIRNAME);
        
        linkedResources = LinkedResources.create(configAreaDir, new File(configDir, DEVELOPER_APPLICATIONS_FILENAME));
        applications = new FileSystemApplications(linkedResources, applicationsDir, validate, logger);

        if (validate)
        {
            if (!configAreaDir.exists() || !configAreaDir.isDirectory())
            {
                throw new ConfigurationException("config area dir " + configAreaDir.getAbsolutePath() + " is invalid");
            }
            if (!configDir.exists() || !configDir.isDirectory())
            {
                throw new ConfigurationException("config dir " + configDir.getAbsolutePath() + " is invalid");
            }
            if (!topologyFile.exists() || !topologyFile.isFile() || !topologyFile.canRead())
            {
                throw new ConfigurationException("topology file " + topologyFile.getAbsolutePath() + " is invalid");
            }
            if (runtimeFile.exists() && (!runtimeFile.isFile() || !runtimeFile.canRead()))
            {
                throw new ConfigurationException("runtime dir " + runtimeFile.getAbsolutePath() + " is invalid");
            }
            if (applicationsDir.exists() && !applicationsDir.isDirectory())
            {
                throw new ConfigurationException("applications dir " + applicationsDir.getAbsolutePath() + " is invalid");
            }
         }
    }


    /**
     * Iterate through linked applications and log warnings about any that are
     * not present.
     */
    public void refreshLinkedApplications()
    {
        linkedResources.refresh(true, false, false, false);
    }

    /**
     * Return an input stream that returns the content of the application deployment descriptor - i.e. application.xml
     * @param appRootPath - the path to the root of the application - e.g. /..//applications/LSFPS 9/me/TEST 11.1.0.4/
     * @return an input stream for the application deployment descriptor 
     * @throws IOException
     */
    private InputStream getApplicationInputStream(File appRootPath) throws IOException
    {
        return new FileInputStream(getApplicationXML(appRootPath));
    }

    /**
     * Return an input stream that returns the content of the application deployment descriptor - i.e. application.xml
     * @param appInfo - information on the deployed application
     * @return an input stream for the application deployment descriptor 
     * @throws IOException
     */
    public InputStream getApplicationInputStream(final DeployedAppInfo appInfo) throws IOException
    {
        return getApplicationInputStream(appInfo.rootPath);
    }

    public InputStream getRuntimeInputStream() throws IOException
    {
        configLock.readLock().lock();
        try
        {
            try
            {
                return getBufferStream(runtimeFile);
            }
            catch (final FileNotFoundException fnfe)
            {
                // no big deal
                return null;
            }
        }
        finally
        {
            configLock.readLock().unlock();
        }
    }

    public InputStream getTopologyInputStream() throws IOException
    {
        configLock.readLock().lock();
        try
        {
            return getBufferStream(topologyFile);
        }
        finally
        {
            configLock.readLock().unlock();
        }
    }
    
    private static InputStream getBufferStream(File file) throws IOException
    {
        FileInputStream fis = new FileInputStream(file);
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            FileUtils.copyStream2Stream(fis, baos);
            return new ByteArrayInputStream(baos.toByteArray());
        }
        finally
        {
            try
            {
                fis.close();
            }
            catch (IOException ignore)
            {
                
            }
        }
    }
    
    public OutputStream createApplicationOutputStream(String configuredAppName) throws IOException
    {
        return applications.createApplicationOutputStream(configuredAppName);
    }
    
    public String getGridName()
    {
        return groupName;
    }
    
    public File getConfigurationAreaDirectory()
    {
        return configAreaDir;
    }

    public File getPersistedDataDirectory()
    {
        return persistDir;
    }

    public List<String> getTargetJVMClassPath()
    {
        List<String> result = new ArrayList<String>();
        
        // CONFIG/resourcelinks.properties
        {
            for ( File file : linkedResources.getResources() )
            {
                if ( file.exists() && (file.getName().endsWith(".jar") || file.isDirectory()) )
                {
                    result.add(file.getAbsolutePath());
                }
            }
        }

        // <DOMAIN>/resources
        File resources = new File(configAreaDir, RESOURCES_DIRNAME);
        if ( resources.exists() && resources.isDirectory() )
        {
            // FileFilter.. Jars and directories, not starting with .
            File[] files = resources.listFiles( new FileFilter()
                {
                    public boolean accept(File pathname)
                    {
                        if ( pathname.getName().startsWith(".") ) return false;
                        return pathname.getName().endsWith(".jar") || pathname.isDirectory();
                    }
    
                } );
            
            for ( int i=0; i<files.length; i++ )
            {
                if ( files[i].getName().startsWith("grid") )
                    result.add(files[i].getAbsolutePath());
            }
            for ( int i=0; i<files.length; i++ )
            {
                if ( !files[i].getName().startsWith("grid") )
                    result.add(files[i].getAbsolutePath());
            }
        
            return result;
        }
        else
        {
            throw new ConfigurationException("the directory "+resources.getAbsolutePath()+" does not exist");
        }
    }
    
    /**
     * Return the class path entries for web applications 
     * @return the URL's that become part of a web applications classpath.
     * The order of the URL's returned are intended to reflect the order in which they must be searched for resolving classes.
     */
    public Collection<? extends URL> getWebAppClassPathEntries()
    {
        return getExtensionClassPathEntries(linkedResources.getWebAppResources(), WEBAPPRESOURCES_DIRNAME);
    }

    /**
     * Return the class path entries for Web Services
     * @return the URL's that become part of the class path for Web Services
     * @see #getWebAppClassPathEntries()
     */
    public Collection<? extends URL> getWebServiceClassPathEntries()
    {
        return getExtensionClassPathEntries(linkedResources.getWebServiceResources(), WEBSERVICERESOURCES_DIRNAME);
    }
    
    /**
     * Get the collection of class path entries
     * @param linkedResourceFiles - files from the <code>resourcelinks.properties</code> file - placed before files found in the file system
     * @param DIRNAME - the directory - relative to the config area - to look at
     * @return the collection of class path entries
     */
    private Collection<? extends URL> getExtensionClassPathEntries(Collection<File> linkedResourceFiles, String DIRNAME)
    {
        List<URL> result = new ArrayList<URL>();

        // CONFIG/resourcelinks.properties
        {
            for ( File file : linkedResourceFiles )
            {
                if ( file.exists() && (file.getName().endsWith(".jar") || file.isDirectory()) )
                {
                    try 
                    {
                        result.add(file.toURI().toURL());
                    }
                    catch (MalformedURLException e)
                    {
                        logger.warn("failed to convert linked resource file "+file+" to URL", e);
                    }
                }
            }
        }

        // <DOMAIN>/<DIRNAME>
        File resources = new File(configAreaDir, DIRNAME);
        if ( resources.exists() && resources.isDirectory() )
        {
            // FileFilter for Jars and directories not starting with .
            File[] files = resources.listFiles( new FileFilter()
                {
                    public boolean accept(File pathname)
                    {
                        if ( pathname.getName().startsWith(".") ) return false;
                        return pathname.getName().endsWith(".jar") || pathname.isDirectory();
                    }
    
                } );
            
            Arrays.sort(files, new Comparator<File>() {
                
                public int compare(File o1, File o2)
                {
                    boolean g1 = o1.getName().startsWith("grid");
                    boolean g2 = o2.getName().startsWith("grid");
                    if ( g1 && !g2) return -1;
                    if ( !g1 && g2) return 1;
                    
                    return o1.getName().compareTo(o2.getName());
                }
            });
                
            for ( int i=0; i<files.length; i++ )
            {
                try
                {
                    result.add(files[i].toURI().toURL());
                }
                catch (MalformedURLException e)
                {
                    logger.error("failed to convert file to URL", e);
                }
            }
            
            return result;
        }
        else
        {
            throw new ConfigurationException("the directory "+resources.getAbsolutePath()+" does not exist");
        }
    }


    public static FileSystemConfigArea createConfigAreaStructure(final File configAreaParentDir, final String gridName) throws IOException
    {
        File configAreaDir = new File(configAreaParentDir, gridName);
        final File configDir = new File(configAreaDir, CONFIG_DIRNAME);
        final File applicationsDir = new File(configAreaDir, APPLICATIONS_DIRNAME);
        final File resourcesDir = new File(configAreaDir, RESOURCES_DIRNAME);
        final File secureDir = new File(configAreaDir, KS_DIR_NAME);
        if (!configDir.exists() && !configDir.mkdirs())
        {
            throw new IOException("unable to create config area directory '" + configDir.getAbsolutePath() + "'");
        }
        if (!applicationsDir.exists() && !applicationsDir.mkdirs())
        {
            throw new IOException("unable to create config area directory '" + applicationsDir.getAbsolutePath() + "'");
        }
        if (!resourcesDir.exists() && !resourcesDir.mkdirs())
        {
            throw new IOException("unable to create config area directory '" + resourcesDir.getAbsolutePath() + "'");
        }
        if (!secureDir.exists() && !secureDir.mkdirs())
        {
            throw new IOException("unable to create config area directory '" + secureDir.getAbsolutePath() + "'");
        }
        return new FileSystemConfigArea(configAreaDir, false);
    }

    public static FileSystemConfigArea createApplicationStructure(final File configAreaDir, final String applicationName) throws IOException
    {
        final File applicationsDir = new File(configAreaDir, APPLICATIONS_DIRNAME);
        final File appDir = new File(applicationsDir, applicationName);
        final File gridInfDir = new File(appDir, GRIDINF_DIRNAME);
        if (!applicationsDir.exists())
        {
            throw new IOException(applicationsDir.getAbsolutePath() + " does not exist");
        }
        if (!appDir.exists() && !appDir.mkdirs())
        {
            throw new IOException("unable to create application directory '" + appDir.getAbsolutePath() + "'");
        }
        if (!gridInfDir.exists() && !gridInfDir.mkdirs())
        {
            throw new IOException("unable to create application directory '" + gridInfDir.getAbsolutePath() + "'");
        }

        return new FileSystemConfigArea(configAreaDir, false);
    }

    /**
     * Return a list of all applications that are deployed.
     * 
     * @return a list of deployed applications
     */
    public Collection<DeployedAppInfo> getApplications()
    {
        return applications.getApplications();
    }

    /**
     * Remove all exported libraries for the given library key
     */
    public void removeExportLibs(final String appTypeName, final String appVersion)
    {
        final File libDir = new File(configAreaDir, LIB_DIRNAME);
        final File appDir = new File(libDir, appTypeName);
        final File verDir = new File(appDir, appVersion);

        try
        {
            if (!isWithin(libDir, verDir))
            {
                logger.warn("exported library location " + verDir + " is outside " + libDir);
                return;
            }
        }
        catch (IOException ioe)
        {
            logger.warn("unable to resolve exported library location " + verDir, ioe);
            return;
        }

        if (verDir.exists())
        {
            deleteRecursive(verDir, 60, true);
           
            verDir.delete();
        }

        String[] list = appDir.list();
        if (list != null && list.length == 0)
        {
            appDir.delete();
        }

        list = libDir.list();
        if (list != null && list.length == 0)
        {
            libDir.delete();
        }
    }

    /**
     * Add an exported library for the given application
     */
    public void addExportedLibrary(final String appTypeName, final String appVersion, String fileName, final InputStream libraryData) throws IOException
    {
        final File libDir = new File(configAreaDir, LIB_DIRNAME);
        final File appDir = new File(libDir, appTypeName);
        final File verDir = new File(appDir, appVersion);
        final File libFile = new File(verDir, fileName);

        if (!isWithin(libDir, verDir) || !isWithin(libDir, libFile))
        {
            throw new IOException("failed to export library " + fileName + ", " + libFile + " is outside " + libDir);
        }

        if (!verDir.exists())
        {
            if (!verDir.mkdirs())
            {
                throw new IOException("failed to export library " + fileName + ", " + verDir + " can not be created");
            }
        }
        else if (!verDir.isDirectory())
        {
            throw new IOException("failed to export library " + fileName + ", " + verDir + " is not a directory");
        }

        FileOutputStream file = new FileOutputStream(libFile);
        try
        {
            FileUtils.copyStream2Stream(libraryData, file);

            try
            {
                libraryData.close();
            }
            catch (IOException ioe)
            {
                // no big deal
            }
        }
        finally
        {
            try
            {
                file.close();
            }
            catch (IOException ignore)
            {
                
            }
        }
    }

    public List<ExportedLibrary> getExportedLibs(final String configuredAppName)
    {
        final DeployedAppInfo appInfo = applications.getApplication(configuredAppName);
        if (appInfo != null)
        {
            return FileSystemApplications.getApplicationExportLibraries(appInfo);
        }
        else
        {
            return Collections.emptyList();
        }
    }

    public int extractExportedLibraries(String configuredAppName) throws IOException
    {
        final DeployedAppInfo appInfo = applications.getApplication(configuredAppName);
        if (appInfo != null)
        {
            List<ExportedLibrary> exported = FileSystemApplications.getApplicationExportLibraries(appInfo);
            if (exported.size() > 0)
            {
                InputStream applicationInputStream = getApplicationInputStream(appInfo);
                IApplication appModel = GridModelFactory.getInstance().createApplication(applicationInputStream, new GridLoggerValidationCallback(logger));
                if (appModel != null)
                {
                    for (ExportedLibrary lib : exported)
                    {
                        addExportedLibrary(appModel.getTypeName(), lib.version, lib.name, new FileInputStream(lib.file));
                    }
                }
                return exported.size();
            }
        }
        return 0;
    }

    /**
     * Return true if the given file lies inside the given directory.
     */
    private static boolean isWithin(File dir, File file) throws IOException
    {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }


    /**
     * Return a deployment result object, constructed whilst deploying the GAR content. The
     * object contains information about the application that was deployed.
     * 
     * @param configuredAppName
     *            the name of the application on the Grid that is being
     *            deployed.
     * @param garData
     *            the data to be deployed
     * @return a deployment result object, or NULL if the application model could not be created
     */
    public DeployResult deployGAR(final String configuredAppName, final InputStream garData) throws IOException
    {
        final File dir = new File(applicationsDir, configuredAppName);
        final File gridInf = new File(dir, GRIDINF_DIRNAME);
        gridInf.mkdirs();
        final File pendingMarkerFile = new File(gridInf, INCOMPLETE_MARKER_FILENAME);
        pendingMarkerFile.createNewFile();
        boolean complete = false;
        try
        {
            final ZipInputStream zin = new ZipInputStream(garData);
            ZipEntry ze = null;
            final byte[] buffer = new byte[4096];
            try
            {
                while ((ze = zin.getNextEntry()) != null)
                {
                    final File file = new File(dir, ze.getName());
                    if (!isWithin(dir, file))
                    {
                        // skip entries that would be written outside the application directory
                        zin.closeEntry();
                        continue;
                    }
                    if (!ze.isDirectory())
                    {                    
                        if (!file.getParentFile().exists())
                        {
                            file.getParentFile().mkdirs();
                        }
    
                        final FileOutputStream fout = new FileOutputStream(file);
                        int nrRead = 0;
                        while ((nrRead = zin.read(buffer)) >= 0)
                        {
                            try
                            {
                                fout.write(buffer, 0, nrRead);
                            }
                            catch (final IOException ioe)
                            {
                                // there is nothing we can do but create a corrupt
                                // marker and throw the exception. when
                                // next the area is queried for its applications, it will give a
                                // warning about this problem.
                                
                                final File corruptMarkerFile = new File(gridInf, CORRUPT_MARKER_FILENAME);
                                corruptMarkerFile.createNewFile();
                                
                                throw new ConfigurationException("unable to write gar contents to " + file.getAbsolutePath(), ioe);
                            }
                        }
                        fout.close();
                    }
                    else
                    {
                        file.mkdirs();
                    }
                    zin.closeEntry();
                }
                complete = true;
            }
            catch (IOException ioe)
            {
                throw ioe;
            }
            catch (Throwable t)
            {
                if (t instanceof RuntimeException)
                {
                    throw (RuntimeException) t;
                }
                throw (Error) t;
            }
            finally
            {
                    try
                    {
                        zin.close();
                    }
                    catch (IOException ignore)
                    {
                        
                    }
            }
           
            deployWARs(dir);            
        } 
        finally
        {
            // the application is now considered "complete" if all of it was extracted
            if (complete)
            {
                pendingMarkerFile.delete();
            }
        }
        
        return createDeploymentResult(dir);
    }

    private void deployWARs(File applicationDir)
    {
        File webappsDir = new File(applicationDir, WEBAPPS_DIRNAME);
        if ( !webappsDir.exists() ) return;
        
        File[] warFiles = webappsDir.listFiles( new FileFilter()
            {
                public boolean accept(File f)
                {
                    return f.isFile() && f.getName().toLowerCase().endsWith(".war");
                }
            
            });
        
        for ( File war : warFiles )
        {
            String warName = war.getName();
            File explodedWarDir = new File(webappsDir, warName.substring(0, warName.length()-".war".length()));
            if ( !explodedWarDir.exists() )
            {
                unpack(war, explodedWarDir);
            }
        }
        
    }
        
    private void unpack(File archive, File targetDir)
    {
        if ( !targetDir.exists() ) targetDir.mkdirs();
        
        FileInputStream fin = null;
        ZipInputStream zin = null;
        try
        {
            fin = new FileInputStream(archive);
            zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            final byte[] buffer = new byte[4096];
            
            while ((ze = zin.getNextEntry()) != null)
            {
                final File file = new File(targetDir, ze.getName());
                if (!isWithin(targetDir, file))
                {
                    // skip entries that would be written outside the target directory
                    zin.closeEntry();
                    continue;
                }
                if (!ze.isDirectory())
                {                    
                    if (!file.getParentFile().exists())
                    {
                        file.getParentFile().mkdirs();
                    }

                    final FileOutputStream fout = new FileOutputStream(file);
                    int nrRead = 0;
                    while ((nrRead = zin.read(buffer)) >= 0)
                    {
                        try
                        {
                            fout.write(buffer, 0, nrRead);
                        }
                        catch (final IOException ioe)
                        {
                            // there is nothing we can do but create a corrupt
                            // marker and throw the exception. when
                            // next the area is queried for its applications, it will give a
                            // warning about this problem.
                            
                            final File corruptMarkerFile = new File(targetDir, CORRUPT_MARKER_FILENAME);
                            corruptMarkerFile.createNewFile();
                            
                            throw new ConfigurationException("unable to write WAR contents to " + file.getAbsolutePath(), ioe);
                        }
                    }
                    fout.close();
                }
                else
                {
                    file.mkdirs();
                }
                zin.closeEntry();
            }
        }
        catch (Throwable t)
        {
            logger.error("Failed to unpack WAR file "+archive, t);
        }
        finally
        {
            if (zin != null)
            {
                try
                {
                    zin.close();
                }
                catch (IOException ignore)
                {
                    
                }
            }
        }
    }

    /**
     * Create a deployment result object. 
     * @param dir
     * @return
     * @throws IOException
     */
    private DeployResult createDeploymentResult(final File dir) throws IOException
    {
        DeployResult dr = new DeployResult();
        IApplication model = GridModelFactory.getInstance().createApplication(getApplicationInputStream(dir), new VoidCallback());
        if (model != null)
        {
            dr.typeName = model.getTypeName();
            dr.version = model.getVersion();
            dr.exportedLibraries = FileSystemApplications.getApplicationExportLibraries(dir);
            dr.importedTypeNames = getImports(model);
            return dr;
        }
        else
        {
            return null;
        }
    }

    /**
     * Remove the named application.
     * 
     * @param configuredAppName
     *            the name of the application in the Grid
     * @return null if the application does not exist, or a DeployResult
     *         giving information about the applications existing representation.
     */
    public DeployResult removeApplication(String configuredAppName) throws IOException
    {
        logger.trace("removeApplication "+configuredAppName);
        final File dir = new File(applicationsDir, configuredAppName);
        if (!dir.exists())
        {
            logger.trace("removeApplication: exiting - app dir does not exist ("+dir+")");
            return null;
        }

        DeployResult dr = new DeployResult();

        InputStream in = null;
        try
        {
            in = getApplicationInputStream(dir);
        }
        catch (final IOException ioe)
        {
            // expected exception for non existent applications
            logger.warn("removeApplication: unable to create application xml stream: "+ioe);
        }

        // if there isn't an application xml this application isn't a valid deployed application
        if (in != null)
        {
            logger.trace("removeApplication: got app xml input stream - creating model");
            IApplication model = GridModelFactory.getInstance().createApplication(in, new VoidCallback());
            if (model != null)
            {
                logger.trace("removeApplication: model created, typeName = "+model.getTypeName()+" version="+model.getVersion());
                dr.typeName = model.getTypeName();
                dr.version = model.getVersion();
                dr.exportedLibraries = FileSystemApplications.getApplicationExportLibraries(dir);
                dr.importedTypeNames = getImports(model);
            }
            else
            {
                logger.trace("removeApplication: unable to create model");
            }
        }

        // mark the application as pending in GRID-INF before removing its files
        final File gridInf = new File(dir, GRIDINF_DIRNAME);
        logger.trace("removeApplication: checking GRID-INF dir ("+gridInf+")");
        final File pendingMarkerFile = new File(gridInf, INCOMPLETE_MARKER_FILENAME);
        if (!gridInf.exists())
        {
            // the grid-inf doesnt exist at all - so this is probably an old or incomplete application. We are interested in cleaning it up then.
            gridInf.mkdirs();
            logger.trace("removeApplication: GRID-INF did not exist, created "+gridInf.exists());
        }
        else
        {
            logger.trace("removeApplication: GRID-INF existed");
        }

        // we create the pending marker file, even if the GRID-INF doesnt exist at all, so if we bomb out we know not to delete from there next time round, and so some portion of cleanup has started
        pendingMarkerFile.createNewFile();
        logger.trace("removeApplication: created pending marker file ("+pendingMarkerFile+"): "+pendingMarkerFile.exists());

        // phase 1: delete everything except GRID-INF

        File[] files = dir.listFiles();
        boolean success = true;
        for (int i=0;i<files.length;i++)
        {
            if (!files[i].getName().equals(GRIDINF_DIRNAME))
            {
                success &= deleteRecursive(files[i], 120, true);
            }
        }
        logger.trace("removeApplication: recursive delete of dirs (except GRID-INFO) success: "+success);

        // now remove the un-deletable and single gridinf dir and hence make
        // application
        // now if this has failed, then the manager will have a marker to know
        // not to count the application as a viable application.
        // but if not, then it will have succeeded in removing it, hence we can
        // delete it now, finally.

        if (success)
        {
            boolean delOk = deleteRecursive(dir, 30, true);
            logger.trace("removeApplication: recursive delete of app dir ("+dir+") success: "+delOk);
        }

        //and finally, blat any and all app persistent data
        boolean removeAPD = removeApplicationPersistentData(configuredAppName);
        success &= removeAPD;
        logger.trace("removeApplication: removal of application persistent data success: "+removeAPD);

        return dr;
    }

    public boolean removeApplicationPersistentData(String configuredAppName) throws IOException
    {
        logger.trace("deleteApplicationPersistentData application=" + configuredAppName);
        final File dir = PersistedData.getApplicationFile(persistDir, configuredAppName);
        if (dir != null)
        {
            if (dir.exists())
            {
                return deleteRecursive(dir, 15, true);
            }
            return true;
        }
        return false;
    }
    
    /**
     * Delete a file or directory, retrying for up to the given number of seconds.
     */
    public static boolean deleteRecursive(File f, int maxRetryTimeSeconds, boolean actuallyRecursive)
    {
       return FileSystemUtils.deleteRecursive(f, maxRetryTimeSeconds, actuallyRecursive, logger);
    }

    public void updateRuntime(byte[] runtimeBytes) throws IOException
    {
        updateAndBackupLocked(runtimeFile, runtimeBytes);
    }

    public void updateTopology(byte[] topologyBytes) throws IOException
    {
        updateAndBackupLocked(topologyFile, topologyBytes);
    }

    private void updateAndBackupLocked(File theFile, byte[] newData)
    {
        configLock.writeLock().lock();
        try
        {
            updateAndBackup(theFile, newData);
        }
        finally
        {
            configLock.writeLock().unlock();
        }
    }

    private static void updateAndBackup(File theFile, byte[] newData)
    {
        final String name = theFile.getName();
        if (!theFile.exists())
        {
            try
            {
                FileOutputStream fos = new FileOutputStream(theFile);
                fos.write(newData);
                fos.close();
                return;
            }
            catch (IOException ioe)
            {
                throw new ConfigurationException("unable to write a new " + name + " file");
            }
        }

        File tempFile = null;
        for (int attempt = 0; attempt < 10; attempt++)
        {

            try
            {
                tempFile = File.createTempFile(name, INCOMPLETE_MARKER_FILENAME, theFile.getParentFile());
                // we got our temp file ok, break out
                break;
            }
            catch (IOException e)
            {
                // many different reasons
            }

            try
            {
                Thread.sleep((attempt + 1) * 10); // give other peeps a chance to use the disk
            }
            catch (InterruptedException e)
            {
                // nevermind.
            }

        }

        // if we didn't manage to make a temp file, fail
        if (null == tempFile)
        {
            throw new ConfigurationException("Cannot create a temporary file in directory: " + theFile.getParentFile());
        }

        // try to write to the temp file a few times -- if it works, great, if not, fail with exception
        boolean writeTempFileOk = false;
        for (int writeAttempt = 0; writeAttempt < 10; writeAttempt++)
        {

            try
            {
                FileOutputStream fos = new FileOutputStream(tempFile);
                fos.write(newData);
                fos.close();
                writeTempFileOk = true;
                break;
            }
            catch (IOException ioe)
            {
            }

            try
            {
                Thread.sleep((writeAttempt + 1) * 10); // give other peeps a chance to use the disk
            }
            catch (InterruptedException e)
            {
                // nevermind.
            }
        }

        if (!writeTempFileOk)
        {
            // then we have to pack up and leave.
            tempFile.delete();

            throw new ConfigurationException("unable to write to temporary " + name + " file");
        }

        // if the renaming of the current to the backup works, we continue, and if
        // not, then we'll try to leave without doing more damage
        File backupFile = renameToBackup(theFile);
        if (null == backupFile)
        {
            // then we have to pack up and leave.
            tempFile.delete();

            throw new ConfigurationException("unable to rename " + name + " to backup");
        }

        boolean renameTempToCurrentOk = renameFile(tempFile, theFile);
        if (renameTempToCurrentOk)
        {
            // finished update
            return;
        }

        // if the rename didn't work, restore the backup as current
        // At this point, we have nothing left to try except fail. 

        boolean renameBackupToCurrentOk = renameFile(backupFile, theFile);
        if (renameBackupToCurrentOk)
        {
            // then we have to pack up and leave, but the current is safely preserved as a backup above, so 
            // we get a configuration exception here to fail.
            throw new ConfigurationException("could not rename new file to current");
        }
        else
        {
            // This is very very bad. The renameTempToCurrent and the renameBackupToCurrent both failed.
            throw new ConfigurationException("could not rename new file to current OR rename last backup to current!");
        }
    }

    /**
     * Try to rename a file a few times 
     * 
     * @param from
     * @param to
     * @return true if it worked, false if it didn't 
     */
    private static boolean renameFile(File from, File to)
    {
        for (int i = 0; i < 100; i++)
        {
            if (i > 0)
            {
                try
                {
                    Thread.sleep(i * 10);
                }
                catch (InterruptedException e)
                {
                    // don't care
                }
            }

            if (from.renameTo(to))
            {
                return true;
            }
        }
        return false;
    }
    
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");

    private static File renameToBackup(File file)
    {
        String nowYMD8HMS6 = sdf.format(new Date());
        File backupDir = new File(file.getParent(), "backup");
        backupDir.mkdirs();
        for (int i = 0; i < 150; i++)
        {
            File f = new File(backupDir, file.getName() + ".backup-" + nowYMD8HMS6 + "." + i);
            if (!f.exists())
            {
                if (file.renameTo(f))
                {
                    return f;
                }
            }
            try
            {
                // give other file sysetm peeps time to finish this
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                // ignore? we don't even know where we are...
            }
        }
        // then we failed
        return null;
    }
    
    public void performConfigReadLockedAction(Runnable runnable)
    {
        configLock.readLock().lock();
        try
        {
            runnable.run();
        }
        finally
        {
            configLock.readLock().unlock();
        }
    }

    public boolean exportedLibExists(final String typeName, final String version)
    {
        final File libDir = new File(configAreaDir, LIB_DIRNAME);
        final File appDir = new File(libDir, typeName);
        final File verDir = new File(appDir, version);
        
        return verDir.exists();
    }

    public static class TypeNameVersion implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public String typeName;

        public String version;

        public TypeNameVersion(String typeName, String version)
        {
            this.typeName = typeName;
            this.version = version;
        }

        @Override
        public String toString()
        {
            return typeName + ":" + version;
        }
    }

    public static List<TypeNameVersion> getImports(IApplication model)
    {
        Map<String, TypeNameVersion> imports = new HashMap<String, TypeNameVersion>();
        for (IModuleDefinition module: model.getModuleDefinitions())
        {
            addPossibleImport(imports, module);
        }
        addPossibleImport(imports, model);
        return new ArrayList<TypeNameVersion>(imports.values());
    }

    private static void addPossibleImport(Map<String, TypeNameVersion> imports, IPropertyHolder collection)
    {
        if (collection != null)
        {
            IPropertyMultipleValue property = (IPropertyMultipleValue) ModelUtil.getProperty(collection, "grid.module.classpath");
            if (property != null)
            {
                for (String entry : property.getValues())
                {
                    FileUtils.LibraryReference ref = FileUtils.getLibraryReference(entry);
                    if (ref != null)
                    {
                        imports.put(ref.typeName + ":" + ref.version, new TypeNameVersion(ref.typeName, ref.version));
                    }
                }
            }
        }
    }

    public File getApplicationWebApp(String applicationName, String webAppName)
    {
        DeployedAppInfo appInfo = applications.getApplication(applicationName);
        if (appInfo != null && appInfo.webAppPath != null)
        {
            File file = new File(appInfo.webAppPath, webAppName);
            if (file.exists() && file.isDirectory())
                return file;
        }
        return null;
    }

    public List<RemoteFile> getApplicationFiles(String applicationName)
    {
        if (applicationName == null)
        {
            File[] files = applicationsDir.listFiles();
            List<RemoteFile> result = new ArrayList<RemoteFile>();
            for (File file : files)
            {
                result.add(new RemoteFile(null, file));
            }
            return result;
        }
        DeployedAppInfo appInfo = applications.getApplication(applicationName);
        if (appInfo != null)
            return getFiles(appInfo.rootPath, null);
        return Collections.emptyList();
    }

    private List<RemoteFile> getFiles(File rootPath, final String displayPath)
    {
        List<RemoteFile> result = new ArrayList<RemoteFile>();
        for (File file : rootPath.listFiles())
        {
            result.add(new RemoteFile(displayPath, file));
            if (file.isDirectory())
                result.addAll(getFiles(file, displayPath == null ? file.getName() : displayPath + '/' + file.getName()));
        }
        return result;
    }

    public boolean verifyFileCreation()
    {
        // create a temporary file
        try
        {
            File tempFile = File.createTempFile("prefix", "suffix", new File(configAreaDir, CONFIG_DIRNAME));

            if (tempFile == null)
            {
                return false;
            }
           
            // try to delete the temporary file
            return tempFile.delete();
        }
        catch (IOException ignore)
        {
            return false;
        }
    }

}
