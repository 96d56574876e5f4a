package com.lorrovia.grid.config.tools;

import com.lorrovia.grid.config.FileSystemConfigArea;
import com.lorrovia.grid.config.iface.IModelFactory;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.IRegistry;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.util.XMLSerialization;

import java.io.File;

/**
 * This utility creates the grid structure on disk for the given grid name.
 */
public class CreateGridStructure
{
    final static String FILE_VERSION = "$Revision: 7090 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/tools/CreateGridStructure.java $";

    public static final String HOST_NAME = "GridHost";
    
    /**
     * Create the actual default grid structure.
     * 
     * @param rootDir
     *            The root directory for the created grid structure
     * @param gridName
     *            The name of the created grid
     * @param iTopology
     *            The topology of the grid
     * @param createRuntime
     *            The runtime to write, may be null
     * @return the configuration area directory
     */
    public File createGridStructure(File rootDir, String gridName, ITopology iTopology,IRuntime createRuntime) throws Exception
    {
        //
        // Create the config-area file structure
        //
        FileSystemConfigArea fsa = FileSystemConfigArea.createConfigAreaStructure(rootDir, gridName);
        
        //
        // Write topology
        // 
        fsa.updateTopology( XMLSerialization.serializeToBytes(iTopology));

        //
        // Write Runtime
        //         
        if ( createRuntime!=null)
            fsa.updateRuntime(XMLSerialization.serializeToBytes(createRuntime));

        return fsa.getConfigurationAreaDirectory();
    }

    /**
     * Create the given topology instance
     * @param tcupPort tcup port
     * @param registryPort registry port
     * @return the topology
     */
    public ITopology createTopology( int tcupPort, int registryPort)
    {
        IModelFactory factory = GridModelFactory.getInstance();
        
        ITopology it = factory.createTopology();
        
        // Just add one default host, called GridHost
        
        IHost ih = factory.createHost(  HOST_NAME, null, tcupPort);
        
        it.addHost(ih);
        
        // add a registry on the default host
        IRegistry ir = factory.createRegistry(ih.getName(),registryPort);
        
        it.setRegistry(ir);

        return it;
    }
    
    /**
     * Create the opt. runtime instance
     * @return the runtime
     */
    public IRuntime createRuntime()
    {
        return GridModelFactory.getInstance().createRuntime();
    }
    
    
    /**
     * Create the default grid structure.
     * 
     * @param args
     *            args[0] = The directory in which to create the grid
     * @param args
     *            args[1] = The name of the configuration to create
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
            System.out.println("Creating grid structure:");
            File parentDir = new File(args[0]);
            if (parentDir.exists() && parentDir.isFile())
            {
                System.err.println("Cannot overwrite an already exisiting file: " + parentDir.getAbsolutePath()) ;
                return;
            }

            String gridName = args[1];

            CreateGridStructure creator = new CreateGridStructure();

            IRuntime ir = creator.createRuntime();
            ITopology it = creator.createTopology(50000, 50001);
            creator.createGridStructure(parentDir, gridName,  it,ir);
        }
    }

    private static void usage()
    {
        System.out.println("CreateGridStructure <gridParentDir> <gridName>");
        System.out.println(" <gridParentDir> The directory in which to create this grid config area");
        System.out.println(" <gridName>      The name of the created grid (the name of the config area directory to create)");
    }

}
