package com.lorrovia.grid.config.tools;

import com.lorrovia.grid.config.FileSystemConfigArea;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.util.XMLSerialization;

import java.io.File;
import java.io.IOException;

/**
 * This utility creates the application structure on disk for the given grid directory name
 * and application name.
 */
public class CreateApplicationStructure
{
    final static String FILE_VERSION = "$Revision: 6813 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/tools/CreateApplicationStructure.java $";


    /**
     * Create the actual application grid structure.
     * 
     * @param gridDir
     *            The directory where the grid lives
     * @param applicationName
     *            The name of the application
     * @param appConfig
     *            The application configuration to write
     * @throws IOException
     */
    public void createApplicationStructure(File gridDir,
            String applicationName,
            IApplication appConfig) throws IOException
    {
        // create the application directory structure
        FileSystemConfigArea fsa = FileSystemConfigArea.createApplicationStructure(gridDir, applicationName);
        
        // Write
        XMLSerialization.serialize( appConfig, fsa.createApplicationOutputStream(applicationName));
    }

    /**
     * Create the given application config instance
     * @param appName
     *            The name of the application
     * @return the application configuration
     */
    public IApplication createApplicationConfiguration(String appName)
    {
        IApplication ia = GridModelFactory.getInstance().createApplication();
        ia.setTypeName(appName);
        ia.setVersion("0.0");
        ia.setDescription("automatically generated description");
        return ia;
    }
    
    
    /**
     * Create the application structure.
     * 
     * @param args
     *            args[0] = The directory where the grid lives
     * @param args
     *            args[1] = The name of the application to create
     * @throws Exception 
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length != 2)
        {
            usage();
        }
        else
        {
            System.out.println("Creating application structure:");
            File parentDir = new File(args[0]);
            if (parentDir.exists() && parentDir.isFile())
            {
                System.err.println("Cannot overwrite an already exisiting file: " + parentDir.getAbsolutePath()) ;
                return;
            }

            String appName = args[1];

            CreateApplicationStructure creator = new CreateApplicationStructure();
            IApplication ia = creator.createApplicationConfiguration(appName);
            
            creator.createApplicationStructure(parentDir, appName, ia);
        }
    }

    private static void usage()
    {
        System.out.println("CreateApplicationStructure <gridDir> <applicationName>");
        System.out.println(" <gridDir>         The directory where the grid lives");
        System.out.println(" <applicationName> The name of the created application");
    }

}
