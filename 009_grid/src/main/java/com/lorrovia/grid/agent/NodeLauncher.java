package com.lorrovia.grid.agent;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.config.iface.IPropertySettings;
import com.lorrovia.grid.config.iface.Model;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.NodeBootstrap;
import com.lorrovia.grid.node.properties.GridProperties;
import com.lorrovia.grid.node.properties.GridPropertiesRaw;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Starts one grid entity of this host (a node of a binding, the registry or a router) as a JVM of its own:
 * the java of this JVM with this JVM's class path, the entity's JVM arguments and system properties, and
 * the main class com.lorrovia.grid.Startup with the options of NodeBootstrap. It then waits until the new
 * JVM shows in the registry under the launch key (the registry itself: until the agent's registry is
 * connected) and returns its JVM id.
 */
public class NodeLauncher {

    private static final GridLogger logger = GridLogger.getLogger(NodeLauncher.class);

    /** kinds of entity */
    static final int NODE = 1;
    static final int REGISTRY = 2;
    static final int ROUTER = 3;

    private final Registry registry;
    private final int kind;
    private final String name;
    private final String hostName;
    private final IPropertySettings overrides;

    public NodeLauncher(Registry registry, int kind, String name, String hostName, IPropertySettings overrides) {
        this.registry = registry;
        this.kind = kind;
        this.name = name;
        this.hostName = hostName;
        this.overrides = overrides;
    }

    /**
     * Starts the JVM and waits for it.
     *
     * @param key            the launch key, handed to the JVM as its launcher id
     * @param registryServer true when the registry is started: then the agent's registry connecting is awaited
     * @return the JVM id of the started entity, or null if it did not start in time
     */
    public String start(String key, boolean registryServer) {
        NodeConfig nc;
        switch (kind) {
        case REGISTRY:
            nc = NodeConfig.createRegistry(hostName, overrides);
            break;
        case ROUTER:
            nc = NodeConfig.createRouter(hostName, name, overrides);
            break;
        default:
            nc = NodeConfig.createNode(hostName, name, overrides);
        }
        GridProperties props = nc.getProperties();
        File configDir = Configuration.getConfigArea().getConfigurationAreaDirectory();
        File logDir = Startup.getBootstrap().getLogDir() != null ? Startup.getBootstrap().getLogDir() : new File(configDir, "log");
        logDir.mkdirs();

        List<String> cmd = new ArrayList<String>();
        String javaExe = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String exe = props.getProperty(GridProperties.JVM_EXECUTABLE);
        cmd.add(exe == null ? javaExe : exe.replace("%java%", javaExe));
        cmd.addAll(GridPropertiesRaw.getJVMArgs(props, new Privilege() { }));
        List<String> libPath = props.getPropertyList(GridProperties.JVM_LIBPATH);
        if (libPath != null && !libPath.isEmpty()) {
            cmd.add("-Djava.library.path=" + String.join(File.pathSeparator, libPath));
        }
        for (String sp : props.getSystemProperties()) {
            String v = props.getProperty(sp);
            if (v != null) {
                cmd.add("-D" + sp + "=" + v);
            }
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.lorrovia.grid.Startup");
        cmd.add(NodeBootstrap.asOption(NodeBootstrap.CONFIG_DIR));
        cmd.add(configDir.getAbsolutePath());
        cmd.add(NodeBootstrap.asOption(NodeBootstrap.HOST));
        cmd.add(hostName);
        switch (kind) {
        case REGISTRY:
            cmd.add(NodeBootstrap.asOption(NodeBootstrap.REGISTRY));
            break;
        case ROUTER:
            cmd.add(NodeBootstrap.asOption(NodeBootstrap.ROUTER));
            cmd.add(name);
            break;
        default:
            cmd.add(NodeBootstrap.asOption(NodeBootstrap.BINDING));
            cmd.add(name);
        }
        cmd.add(NodeBootstrap.asOption(NodeBootstrap.LAUNCHER_ID));
        cmd.add(key);
        cmd.add(NodeBootstrap.asOption(NodeBootstrap.NO_CONSOLE));
        try {
            File settings = writeOverrides(logDir, key);
            if (settings != null) {
                cmd.add(NodeBootstrap.asOption(NodeBootstrap.PROPERTIES));
                cmd.add(settings.getAbsolutePath());
            }
        } catch (Exception e) {
            logger.warn("failed to hand the property overrides to " + key, e);
        }

        // JVMs that already run under this launch key are not the one started here
        java.util.Set<String> before = new java.util.HashSet<String>();
        for (JVM jvm : registry.listEntities()) {
            if (key.equals(jvm.getLauncherId())) {
                before.add(jvm.getJVMId());
            }
        }
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.directory(configDir);
        Map<String, String> env = pb.environment();
        for (String ep : props.getEnvironmentProperties()) {
            String v = props.getProperty(ep);
            if (v != null) {
                env.put(ep, v);
            }
        }
        File out = new File(logDir, "launch-" + key.replaceAll("[^A-Za-z0-9_.-]", "_") + ".log");
        pb.redirectErrorStream(true);
        pb.redirectOutput(ProcessBuilder.Redirect.appendTo(out));
        if (logger.isDebugEnabled()) {
            logger.debug("launching " + cmd);
        }
        Process process;
        try {
            process = pb.start();
        } catch (IOException ioe) {
            logger.error("failed to launch " + key, ioe);
            return null;
        }

        int timeoutSeconds = props.getPropertyInt(GridProperties.NODELAUNCHER_START_TIMEOUT, 120);
        long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (!process.isAlive()) {
                logger.error("launched " + key + " ended with exit code " + process.exitValue() + " (output in " + out + ")");
                return null;
            }
            if (registryServer) {
                if (registry.isConnected()) {
                    for (JVM jvm : registry.listEntities()) {
                        if (jvm.getEntityType() == com.lorrovia.grid.node.Node.Type.REGISTRY) {
                            return jvm.getJVMId();
                        }
                    }
                    return registry.getServerAddress().toString();
                }
            } else {
                for (JVM jvm : registry.listEntities()) {
                    if (key.equals(jvm.getLauncherId()) && !before.contains(jvm.getJVMId())) {
                        return jvm.getJVMId();
                    }
                }
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        logger.error("launched " + key + " did not register within " + timeoutSeconds + " seconds (output in " + out + ")");
        process.destroy();
        return null;
    }

    /** Writes the overrides as a property settings file for the -properties option, or returns null if there are none. */
    private File writeOverrides(File dir, String key) throws Exception {
        if (!(overrides instanceof Model) || overrides.getPropertyOverrides() == null
                || overrides.getPropertyOverrides().isEmpty()) {
            return null;
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        ((Model) overrides).serializeModel(doc);
        File f = new File(dir, "properties-" + key.replaceAll("[^A-Za-z0-9_.-]", "_") + ".xml");
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(f));
        return f;
    }
}
