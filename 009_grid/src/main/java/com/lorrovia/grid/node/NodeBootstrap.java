/*
 * Turns command-line arguments into a running registry server, router or regular node, then stays
 * as the Bootstrap that grid code queries for role flags, log directory, log file name and thread
 * group. init works in a fixed order: declare the options, pre-scan the arguments for help,
 * -configDir, -logLevel and -noConsole, set up the log name part and directories, then run
 * initImpl. initImpl parses every option, loads the configuration, builds the NodeConfig (which
 * sets the role flags), redirects the system streams, loads proxy hooks, reads keystores, starts
 * the proxy server, creates the local JVM, initializes the registry, loads modules and starts the
 * node. A Throwable thrown out of any of these steps ends the process with exit code 1. Some
 * failures inside initImpl only log and return.
 */
package com.lorrovia.grid.node;

import com.lorrovia.grid.Bootstrap;
import com.lorrovia.grid.Startup;
import com.lorrovia.grid.Version;
import com.lorrovia.grid.config.ConfigArea;
import com.lorrovia.grid.config.FileSystemConfigArea;
import com.lorrovia.grid.config.iface.IPropertySettings;
import com.lorrovia.grid.config.iface.topology.IProxyHook;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.config.model.util.ConfigurationException;
import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.config.model.util.GridLoggerValidationCallback;
import com.lorrovia.grid.node.application.ModuleControlImpl;
import com.lorrovia.grid.node.properties.GridProperties;
import com.lorrovia.grid.proxy.ProxyHook;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherImpl;
import com.lorrovia.grid.registry.NodeRegistry;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.registry.RegistryImpl;
import com.lorrovia.grid.registry.RegistryServer;
import com.lorrovia.grid.registry.RouterRegistry;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.option.OptionIgnoreRule;
import com.lorrovia.grid.util.option.Option;
import com.lorrovia.grid.util.option.Options;
import com.lorrovia.grid.util.profiler.ProfilerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 
 * This is some internal bootstrapping class used by the <code>NodeRunner</code> to initiate the
 * node. After the bootstrap type of a java process has been determined the copy of the
 * <code>Bootstarp</code> is the interface used by the grid when needed to support the both the
 * GridAgent, Router and Node operation.
 * 
 */

@Friends(
{ RegistryServer.class, NodeRegistry.class })
public class NodeBootstrap implements Bootstrap
{
    public static final String DEFAULT_SYSTEM_VALIDATOR_NAME = "default";

    static final String FILE_VERSION = "$Revision: 7491 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/NodeBootstrap.java $";

    // Option names without the trigger; asOption adds the leading dash, so LAUNCHER_ID is matched
    // on the command line as "-launcherId".
    public static final String                  LAUNCHER_ID            = "launcherId";
    public static final String                  LOG_LEVEL              = "logLevel";
    public static final String                  PROPERTIES             = "properties";
    public static final String                  HOST                   = "host";
    public static final String                  BINDING                = "binding";
    public static final String                  ROUTER                 = "router";
    public static final String                  REGISTRY               = "registry";
    public static final String                  CONFIG_DIR             = "configDir";

    // Only preParseOptions reads this flag; initOptions declares an Option for it but keeps no
    // field.
    public static final String                  NO_CONSOLE             = "noConsole";

    // Evaluates to "-configDir".
    public static final String                  option_TRIGGER         = asOption(CONFIG_DIR);

    /**
     * Name of the node entity type.
     */
    public static final String                  NODE                   = "node";

    /**
     * This is the name that a default node will get
     */
    public static final String                  DEFAULT_BINDING        = "DefaultBinding";

    /**
     * Log directory entry within the root path of the configuration
     */
    public static final String                  DEFAULT_LOG_DIR        = "log";

    // Stays null until initImpl creates it, so preParseOptions passes null to setValue and init
    // falls back to printing the stack trace for early failures.
    private GridLogger                          logger;

    // Set true at the start of initImpl and cleared only after modules are loaded, so it stays
    // true if initImpl returns early.
    private boolean                             bootstrapping          = false;
    // Set by createNodeConfig, whose else-if chain lets at most one of registryServer and router
    // be true; both false means a regular node.
    private boolean                             registryServer         = false;
    private boolean                             router                 = false;
    // Set true when initImpl starts; the ignore rules for -registry and -router read it through
    // isGridEntity.
    private boolean                             gridNode               = false;
    // Defaults to true and is replaced by the grid.node.jmxEnabled property once the node
    // configuration exists.
    private boolean                             jmxEnabled             = true;

    // The group of the thread that called init, returned by getSystemThreadGroup.
    private ThreadGroup                         systemThreadGroup;
    // Built from -configDir and made canonical when possible, so later relative lookups do not
    // depend on the working directory.
    private File                                gridConfigDirectory;

    // remember to make a entry in preParseOptions to deal with new options
    private Option                              option_CONFIGDIR;
    // Created once by initOptions; each is filled again by Options.parse in initImpl.
    private Option                              option_REGISTRY;
    private Option                              option_ROUTER;
    private Option                              option_BINDING;
    private Option                              option_HOST;
    private Option                              option_PROPERTIES;
    private Option                              option_LOG_LEVEL;
    private Option                              option_LAUNCHER_ID;

    // Only setupDirectories assigns it, to <configDir>/log.
    private File                                logDirectory;
    // Role-dependent middle part of the log file name, e.g. "node-B1" for "-binding B1".
    private String                              logPartName;

    // Cleared by -noConsole.
    private boolean                             logToConsole           = true;

    /**
     * Initializes the grid environment on the local node. Depending on how the program was launched
     * the task at hand differs in several ways. Combinations of arguments result in different
     * behavior. See the grid options for more information.
     * 
     * @param args
     *            a string array of command line parameters passed to the node bootstrapper.
     */
    public void init(String[] args)
    {
        // Gives the bootstrapping thread a recognizable name, "NodeBootstrap".
        Thread.currentThread().setName(NodeBootstrap.class.getSimpleName());

        // Recorded before any other startup step so getSystemThreadGroup reports the caller's
        // group.
        systemThreadGroup = Thread.currentThread().getThreadGroup();

        try
        {
            // Must run first: preParseOptions and setupDirectories dereference option_CONFIGDIR
            // and option_LOG_LEVEL, which would still be null otherwise.
            initOptions();

            // False after a help argument or a missing -configDir; usage has already been printed
            // and init returns without calling System.exit.
            if (!preParseOptions(args))
            {
                return;
            }

            // Runs before initImpl creates the logger, so the log directory and the log name part
            // are already in place when it is created.
            setupDirectories(args);

            initImpl(args);
        }
        catch (Throwable t)
        {
            // Non-null only if initImpl got far enough to create the logger.
            if (logger != null)
            {
                logger.error("bootstrap failed", t);
                GridLogger.close();
            }
            else
            {
                // no logger available yet, print the stack trace
                t.printStackTrace();
            }
            // Reached for Errors as well as Exceptions, so any failure during setup terminates the
            // JVM with status 1.
            System.exit(1);
        }
    }

    // Light pre-scan that catches only what is needed before full parsing; a value-taking option
    // sets a pending flag and the following argument becomes its value. Example: "-configDir /g
    // -logLevel DEBUG" stores "/g" and "DEBUG".
    private boolean preParseOptions(String[] args)
    {
        boolean configDirPassed = false;
        boolean logLevelPassed = false;

        String configDirOption = asOption(CONFIG_DIR);
        String logLevelOption = asOption(LOG_LEVEL);
        String noConsoleOption = asOption(NO_CONSOLE);

        for (String arg : args)
        {
            // Checked before the pending-value branches, so "-configDir -help" prints usage
            // instead of using "-help" as the directory.
            if (Option.isHelpOption(arg))
            {
                this.usage();
                return false;
            }
            else if (arg.equals(configDirOption))
            {
                configDirPassed = true;
            }
            else if (configDirPassed)
            {
                // Stored now because setupDirectories needs the directory before Options.parse in
                // initImpl reads the same arguments again.
                option_CONFIGDIR.setValue(logger, arg);
                option_CONFIGDIR.enableSilentMultiples();
                configDirPassed = false;
            }
            else if (arg.equals(logLevelOption))
            {
                logLevelPassed = true;
            }
            else if (logLevelPassed)
            {
                // Stored now so initImpl can set the global log level before the full parse runs.
                option_LOG_LEVEL.setValue(logger, arg);
                option_LOG_LEVEL.enableSilentMultiples();
                logLevelPassed = false;
            }
            else if (arg.equals(noConsoleOption))
            {
                // A flag with no value, so no pending state is set.
                logToConsole = false;
            }
            else
            {
                configDirPassed = false;
                logLevelPassed = false;
            }
        }

        // currently only config dir is required
        if (!option_CONFIGDIR.isValueSet())
        {
            // -configDir is the only option required at this stage; without it usage is printed
            // and init stops without exiting.
            usage();
            return false;
        }

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.grid.Bootstrap#getLogFileName()
     */
    @Override
    public String getLogFileName()
    {
        // Example: pid 4321 and logPartName "router-R1" give "grid-router-R1-4321.log" before
        // FileUtils.toFileName is applied; pid is 0 when it cannot be read.
        int pid = Node.getProcessId();
        return FileUtils.toFileName("grid" + String.format("-%1$s-%2$d.log", logPartName, Integer.valueOf(pid)));
    }

    // The first role argument found fixes the log name part: "-registry" gives "registry",
    // "-router R" gives "router-R", "-binding B" gives "node-B"; the break makes later role
    // arguments irrelevant here.
    private void setupDirectories(String[] args)
    {
        boolean seenBinding = false;
        boolean seenRouter = false;
        for (String arg : args)
        {
            // -registry takes no value, so the name is set at once.
            if (arg.equals(asOption(REGISTRY)))
            {
                logPartName = REGISTRY;
                break;
            }
            // -router and -binding take a value, so the name is built from the argument that
            // follows; if the option is the last argument no name is set.
            if (arg.equals(asOption(ROUTER)))
            {
                seenRouter = true;
            }
            else if (seenRouter)
            {
                logPartName = "router-" + arg;
                break;
            }
            else if (arg.equals(asOption(BINDING)))
            {
                seenBinding = true;
            }
            else if (seenBinding)
            {
                logPartName = "node-" + arg;
                break;
            }
        }

        if (option_CONFIGDIR.isValueSet())
        {
            gridConfigDirectory = new File(option_CONFIGDIR.getValue());
        }
        else
        {
            gridConfigDirectory = new File(".");
        }

        // Runs before the configuration directory is validated; if that directory is missing,
        // mkdir just returns false and the check below throws.
        if (logDirectory == null)
        {
            // log directory defaults to <config_dir>/log
            logDirectory = new File(gridConfigDirectory, DEFAULT_LOG_DIR);
            if (!logDirectory.exists())
            {
                logDirectory.mkdir();
            }
            else if (logDirectory.isFile())
            {
                // A plain file named log blocks the default location; the exception reaches init
                // and ends the process with status 1.
                throw new ConfigurationException("the log directory '" + logDirectory + "' is not a directory");
            }
        }

        // isDirectory is false both for a missing path and for a regular file.
        if (!gridConfigDirectory.isDirectory())
        {
            throw new ConfigurationException("configuration directory " + gridConfigDirectory.getAbsolutePath()
                                             + " does not exist or is not a directory");
        }

        try
        {
            // If canonicalization fails, the path is kept as given.
            gridConfigDirectory = gridConfigDirectory.getCanonicalFile();
        }
        catch (IOException ioe)
        {
            // we can survive without the canonical name
        }
    }

    /**
     * Adds the grid option trigger indicator as a prefix to <code>name</code> specified.
     * 
     * @param name
     *            the string to add trigger to
     * 
     * @return a command line trigger option indicator
     */
    public static String asOption(String name)
    {
        // Example: asOption("host") returns "-host".
        return "-" + name;
    }

    private void usage()
    {
        System.out.println("grid options:");
        // Prints the options declared in initOptions, at indent 0.
        Options.prettyPrint(new PrintWriter(System.out), 0);
    }

    private void initImpl(String[] args) throws IOException
    {
        // we are bootstrapping the grid and we have to ignore some things - this serves this purpose
        bootstrapping = true;
        // Set before Options.parse so the ignore rules on -registry and -router see a grid entity
        // and accept those options.
        gridNode = true;

        // Created only now, after setupDirectories has fixed the log directory and name part.
        logger = GridLogger.getLogger(NodeBootstrap.class);

        if (option_LOG_LEVEL.isValueSet())
        {
            // Applied before the full parse and every later startup message.
            GridLogger.setGlobalLevel(option_LOG_LEVEL.getValue());
        }

        // Parses every argument, including those already taken by preParseOptions.
        Options.parse(args);

        // Without -host the method logs and returns; no node is started and the process is not
        // exited.
        if (!option_HOST.isValueSet())
        {
            logger.error("host is a required parameter");
            return;
        }
        String hostName = option_HOST.getValue();

        /*
         * All the paths given defaults to relative paths. All these short paths are transformed into
         * canonical path names causing the real file the name identifies to be read. Hence when the
         * current working directory changes, we still refer to the same file. This avoids problems
         * when the current working directory has changed but our main code refer to files in a
         * relative fashion (like node.properties).
         */
        ConfigArea configArea = null;

        // A null area ends initImpl silently.
        configArea = FileSystemConfigArea.create(gridConfigDirectory);
        if (configArea == null)
        {
            return;
        }

        logger.forceInfo(Version.getCopyrightMessage());
        logger.forceInfo("grid product version " + Version.getProductVersion() + " (revision "
                         + Version.getRevisionTag() + ")");
        logger.forceInfo("home directory is " + gridConfigDirectory.getAbsolutePath());

        try
        {
            // The configuration must exist before createNodeConfig builds the node's view of it; a
            // failure logs and returns without exiting.
            Configuration.create(configArea);
        }
        catch (Exception e)
        {
            logger.error("failed to read configuration", e);
            return;
        }

        // Sets the role flags and NodeConfig.getCurrent, which initProxyHooks, initRegistry and
        // createJVM all read, so it must precede them.
        NodeConfig nodeConfig = createNodeConfig(hostName);

        // Hijack system.out and system.err for this node
        Privilege privilege = new Privilege() { };
        // An anonymous Privilege subclass created inside this class serves as the access token for
        // the guarded calls.
        PrintStreamWrapper.initSystemStreams(privilege);

        initProxyHooks();

        // True when the property is absent.
        jmxEnabled = nodeConfig.getProperties().getPropertyBoolean("grid.node.jmxEnabled", true);
        ProfilerImpl.initCPUSampler(privilege);

        // Only an IOException while reading the server keystore password stops startup here; an
        // https keystore failure is only logged.
        if (!initKeystore())
        {
            return;
        }
        // createJVM needs the proxy server's address and port, so the server must be initialized
        // and started before it.
        if (!initServer())
        {
            return;
        }

        createJVM(hostName);
        logger.forceInfo("host operating system is " + NodeInfo.getInstance().getHostOSIdentifier());
        logger.forceInfo("java version " + NodeInfo.getInstance().getJavaVMIdentifier());

        // install custom URL handler
        String pkgs = System.getProperty("java.protocol.handler.pkgs");
        // Appends to any existing handler package list with the "|" separator: "a.b" becomes
        // "a.b|com.lorrovia.grid.util.protocol", while a null or empty value yields only the new
        // package.
        if (pkgs == null)
        {
            pkgs = "";
        }
        else if (pkgs.length() > 0)
        {
            pkgs += "|";
        }
        pkgs += "com.lorrovia.grid.util.protocol";
        System.setProperty("java.protocol.handler.pkgs", pkgs);

        // Created after JVM.setLocal, and started only after registry, proxies and modules are
        // ready.
        NodeImpl node = new NodeImpl(nodeConfig);

        // initRegistry throws on failure, which init turns into exit status 1.
        Registry registry = initRegistry();
        node.init(registry);

        ProxyServerImpl.bootstrapProxies();

        ModuleControlImpl.loadConfiguredModules();

        // Cleared before the initial registry sync and node start, so those run as normal
        // operation.
        bootstrapping = false;
        logger.forceInfo("bootstrap of " + JVM.getLocal().getJVMId() + " complete");

        registry.offlineCentralInitialSync();
        node.start();
    }

    // Set by initKeystore to the secure directory under the configuration area, canonical when
    // possible, otherwise absolute.
    static String            secureDirPath;

    // Returns false only when reading the server password file fails; a missing secure directory
    // or missing files return true.
    private boolean initKeystore()
    {
        File rootPath = Configuration.getConfigArea().getConfigurationAreaDirectory();

        // try as canonical first
        File secureDir = new File(rootPath, "secure");
        try
        {
            secureDirPath = secureDir.getCanonicalPath();
        }
        catch (IOException ioe)
        {
            // default to absolute
            secureDirPath = secureDir.getAbsolutePath();
        }

        if (secureDir.isDirectory())
        {
            // The https keystore pair is loaded only on a router.
            if (Startup.getBootstrap().isRouter())
            {
                File httpsKeyStore = new File(secureDir, "https.ks");
                File httpsKeyPass = new File(secureDir, "https.pw");
                if (httpsKeyStore.isFile() && httpsKeyPass.isFile())
                {
                    try
                    {
                        // Reads the whole password file as UTF-8 one char at a time, so every
                        // character, including any trailing line break, becomes part of the
                        // password.
                        InputStreamReader isr = new InputStreamReader(new FileInputStream(httpsKeyPass), "UTF-8");
                        try
                        {
                            StringBuilder sb = new StringBuilder();
                            int c;
                            while ((c = isr.read()) != -1)
                            {
                                sb.append((char) c);
                            }
                            // Failures in this block are logged as warnings and startup continues.
                            ConnectionDispatcherImpl.registerHttpsParameters(httpsKeyStore.getAbsolutePath(), sb.toString().toCharArray());
                            logger.info("successfully initialized https key store");
                        }
                        finally
                        {
                            try
                            {
                                isr.close();
                            }
                            catch (IOException ignore)
                            {
                            }
                        }
                    }
                    catch (IOException ioe)
                    {
                        logger.warn("failed to initialize https key store", ioe);
                    }
                }
            }

            File serverKeyStore = new File(secureDir, "server.ks");
            File serverKeyPass = new File(secureDir, "server.pw");
            // Both server.ks and server.pw must be regular files; otherwise this step is skipped
            // without error.
            if (serverKeyStore.isFile() && serverKeyPass.isFile())
            {
                try
                {
                    InputStreamReader isr = new InputStreamReader(new FileInputStream(serverKeyPass), "UTF-8");
                    try
                    {
                        StringBuilder sb = new StringBuilder();
                        int c;
                        while ((c = isr.read()) != -1)
                        {
                            sb.append((char) c);
                        }
                        RegistryImpl.setSSLCredentials(serverKeyStore.getAbsolutePath(), sb.toString().toCharArray(), new Privilege() { });
                        logger.info("successfully initialized server key store");
                    }
                    finally
                    {
                        try
                        {
                            isr.close();
                        }
                        catch (IOException ignore)
                        {
                        }
                    }
                }
                catch (IOException ioe)
                {
                    logger.warn("failed to initialize server key store", ioe);
                    // Unlike the https case, a read failure here aborts initImpl.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @param jvm
     *            the jvm to set registry address for
     * @param registryAddress
     *            the address of the registry
     * @param privilege
     *            a token used as a guard for access
     */
    public static void setRegistryAddress(JVM jvm, InetSocketAddress registryAddress, Privilege privilege)
    {
        // this metod should only be called by this Bootstrapping-class or registry import
        if (!privilege.isValidFor(NodeBootstrap.class))
        {
            // A token not valid for this class gets an unchecked exception and the JVM's registry
            // address stays unchanged.
            throw new RuntimeException("internal use only");
        }
        jvm.setRegistryAddress(registryAddress);
    }

    // Precedence is -registry, then -router, then -binding; only the first present one decides the
    // role.
    private NodeConfig createNodeConfig(String hostName)
    {
        NodeConfig nodeConfig = null;

        IPropertySettings propertySettings = null;
        if (option_PROPERTIES.isValueSet())
        {
            try
            {
                FileInputStream in = new FileInputStream(option_PROPERTIES.getValue());
                // A missing or unreadable properties file is only warned about, and the config is
                // built with null settings.
                propertySettings = GridModelFactory.getInstance().createPropertySettings(in,
                                                                                        new GridLoggerValidationCallback(logger));
            }
            catch (Exception e)
            {
                // what to do, except totally fail on not found? its just properties ...
                logger.warn("failed to read properties from " + option_PROPERTIES.getValue(), e);
            }
        }

        if (option_REGISTRY.isValueSet())
        {
            nodeConfig = NodeConfig.createRegistry(hostName, propertySettings);
            registryServer = true;
        }
        else if (option_ROUTER.isValueSet())
        {
            nodeConfig = NodeConfig.createRouter(hostName, option_ROUTER.getValue(), propertySettings);
            router = true;
        }
        else
        {
            nodeConfig = NodeConfig.createNode(hostName, option_BINDING.getValue(), propertySettings);
        }
        // Makes this config global, which Node.getProperties and later startup steps read.
        NodeConfig.setCurrent(nodeConfig);

        return nodeConfig;
    }

    // Proxy hooks apply only to regular nodes; registry servers and routers return at once.
    private void initProxyHooks()
    {
        if (isRegistryServer())
        {
            // bad configuration
            return;
        }
        if (isRouter())
        {
            // bad configuration
            return;
        }

        Collection<IProxyHook> hooks = NodeConfig.getCurrent().getProxyHooks();
        if (hooks != null)
        {
            List<Constructor<ProxyHook>> list = new ArrayList<Constructor<ProxyHook>>();
            for (IProxyHook hook : hooks)
            {
                try
                {
                    // Loaded through this class's own class loader; any failure for one hook is
                    // logged and the remaining hooks are still tried.
                    @SuppressWarnings("unchecked")
                    Class<ProxyHook> clazz = (Class<ProxyHook>) getClass().getClassLoader().loadClass(hook.getClassName());

                    // extract the default constructor, make sure it is accessible and save
                    Constructor<ProxyHook> constructor = clazz.getDeclaredConstructor((Class<?>[]) null);
                    // A null parameter-type array selects the no-argument constructor;
                    // setAccessible lets a non-public one be used.
                    constructor.setAccessible(true);

                    // save the constructor for later
                    list.add(constructor);
                    logger.info("successfully loaded proxy hook " + hook.getClassName());
                }
                catch (Exception e)
                {
                    logger.error("failed to load proxy hook " + hook.getClassName(), e);
                }
            }

            // Hooks are installed only when at least one constructor was loaded.
            if (list.size() != 0)
            {
                ProxyServerImpl.setProxyHooks(list, new Privilege() { });
            }
        }
    }

    private Registry initRegistry()
    {
        Registry registry = null;

        // A registry server creates its own registry; routers and nodes connect to the registry
        // host and port from the current NodeConfig.
        if (isRegistryServer())
        {
            registry = new RegistryServer();
        }
        else
        {
            int registryPort = NodeConfig.getCurrent().getRegistryPort();
            String registryHostAddress = NodeConfig.getCurrent().getRegistryHostAddress();

            if (router)
            {
                registry = new RouterRegistry(registryHostAddress, registryPort);
            }
            else
            {
                registry = new NodeRegistry(registryHostAddress, registryPort);
            }
        }

        // Any registry that fails init aborts startup with an unchecked exception.
        if (!registry.init())
        {
            throw new RuntimeException("failed to initialize registry");
        }

        return registry;
    }

    private boolean initServer()
    {
        // A failed init returns false and initImpl stops without starting the server.
        if (!ProxyServerImpl.init())
        {
            return false;
        }

        ProxyServerImpl.start();

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.grid.Bootstrap#getSystemThreadGroup()
     */
    @Override
    public ThreadGroup getSystemThreadGroup()
    {
        // Captured at the start of init.
        return systemThreadGroup;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.grid.Bootstrap#isJMXEnabled()
     */
    @Override
    public boolean isJMXEnabled()
    {
        // Stays true until initImpl reads the property.
        return jmxEnabled;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.grid.Bootstrap#isRegistryServer()
     */
    @Override
    public boolean isRegistryServer()
    {
        return registryServer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.grid.Bootstrap#isRouter()
     */
    @Override
    public boolean isRouter()
    {
        return router;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.grid.Bootstrap#isBootstrapping()
     */
    @Override
    public boolean isBootstrapping()
    {
        // True only between the start of initImpl and module loading.
        return bootstrapping;
    }

    @Override
    public boolean isGridEntity()
    {
        return gridNode;
    }

    private JVM createJVM(String configuredHostName) throws IOException
    {
        // The JVM id combines local address, proxy port and pid: address A, port 7000 and pid 4321
        // give "A:7000-4321".
        InetAddress localHost = ProxyServerImpl.getLocalAddress().getAddress();

        String jvmId = localHost.getHostAddress() + ':' + ProxyServerImpl.getServerPort() + '-' + Node.getProcessId();

        JVM jvm = new JVM(jvmId, NodeConfig.getCurrent().getEntityName(), option_LAUNCHER_ID.getValue(),
                          localHost.getHostAddress(), configuredHostName, ProxyServerImpl.getExternalAddressString());
        jvm.setProxyServerPort(ProxyServerImpl.getServerPort());
        // Makes this the instance that JVM.getLocal returns, e.g. for Node.getType and the
        // completion log message.
        JVM.setLocal(jvm);

        logger.info("jvm id is " + jvm.getJVMId());

        return jvm;
    }

    private void initOptions()
    {
        // Guard makes repeated calls a no-op.
        if (option_CONFIGDIR == null)
        {
            // The second argument is true for options that take a value (-configDir, -router,
            // -binding, -host) and false for the flags -registry and -noConsole.
            option_CONFIGDIR = new Option(CONFIG_DIR, true, "configuration directory");

            option_REGISTRY = new Option(REGISTRY, false, "starts a registry");

            option_ROUTER = new Option(ROUTER, true, "starts a router node");

            option_BINDING = new Option(BINDING, true, "starts a regular node with a specified binding");

            option_HOST = new Option(HOST, true, "specify what host to use from configuration");

            option_PROPERTIES = new Option(PROPERTIES, true, "specify a file with properties");

            option_LOG_LEVEL = new Option(
                    LOG_LEVEL,
                    true,
                    "set log level (comma separated list of levels: OFF,INFO,NOTE,WARN,ERROR,DEBUG,TRACE,ALL");

            // only declared here; the value is handled in preParseOptions
            new Option(NO_CONSOLE, false, "do not log to console");

            // -properties counts only when a role option is also given.
            option_PROPERTIES.setIgnoreRule(new OptionIgnoreRule()
            {
                @Override
                public boolean isIgnored()
                {
                    return !(option_REGISTRY.isValueSet() || option_ROUTER.isValueSet() || option_BINDING.isValueSet());
                }

                @Override
                public String getIgnoreReason()
                {
                    return "-properties is used only together with -registry, -router or -binding";
                }
            });

            option_REGISTRY.setIgnoreRule(new OptionIgnoreRule()
            {
                @Override
                public boolean isIgnored()
                {
                    // Depends on gridNode, which initImpl sets before Options.parse runs.
                    return !isGridEntity();
                }

                @Override
                public String getIgnoreReason()
                {
                    return "only a grid node can be a registry";
                }
            });

            option_ROUTER.setIgnoreRule(new OptionIgnoreRule()
            {
                @Override
                public boolean isIgnored()
                {
                    return !isGridEntity();
                }

                @Override
                public String getIgnoreReason()
                {
                    return "only a grid node can be a router";
                }
            });

            // hidden option, not listed in the usage
            option_LAUNCHER_ID = new Option(LAUNCHER_ID, true, "");
            // Marked hidden and given an empty description.
            option_LAUNCHER_ID.setHidden(true);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.grid.Bootstrap#getLogDir()
     */
    @Override
    public File getLogDir()
    {
        return logDirectory;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.grid.Bootstrap#isGridAgent()
     */
    @Override
    public boolean isGridAgent()
    {
        // This bootstrap never represents a grid agent, so Node.isShuttingDown takes the NodeImpl
        // path.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.grid.Bootstrap#logToConsole()
     */
    @Override
    public boolean logToConsole()
    {
        // False only when -noConsole was given.
        return logToConsole;
    }

}
