/*
 * Loads, starts, stops, unloads and reloads application modules, giving each its own class loader
 * built from its configured classpath and given the parent module's loader when it has one. Module
 * infos live in two static maps guarded by the lock on the loaded map: one holds loaded and failed
 * modules by id, and the other holds unloaded modules that are still configured, by key, whose
 * children are moved to the new info when the module is loaded again. Loading resolves properties,
 * parent, required modules and the entry point class; a module that fails is stored in
 * FAILED_TO_LOAD state while the caller gets null. Starting and stopping run on daemon threads in
 * the module's thread group, with state changes made under the info's monitor and announced
 * through proxy events. Stopping drains work in progress, calls the entry point's stop on a
 * separate thread, and then moves from waiting to interrupting to forcibly stopping any module
 * threads still running.
 */
package com.lorrovia.grid.node.application;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.iface.application.IWebApp;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.config.model.NodeConfig.ModuleModelInfo;
import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.config.model.util.FileUtils.LibraryReference;
import com.lorrovia.grid.http.HttpServer;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.application.ModuleControlProxy.ModuleState;
import com.lorrovia.grid.node.application.test.SelfTest;
import com.lorrovia.grid.node.properties.GridProperties;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.proxy.ProxyEvent;
import com.lorrovia.grid.proxy.ProxyEventDispatcher;
import com.lorrovia.grid.proxy.ProxyEventListener;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.proxy.access.Access;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherImpl;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * An application consists of one or more functional units known as modules.
 * Each module has one and only one entry point that is created and invoked
 * during startup.
 *
 */
public class ModuleLoader {
    static final String FILE_VERSION = "$Revision: 7776 $ $HeadURL: svn://svnhost.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/ModuleLoader.java $";

	private final static GridLogger logger = GridLogger.getLogger(ModuleLoader.class);

    /* Mapping module id->module info for loaded modules. */
	private final static Map<Integer, ModuleInfoImpl> modules = new HashMap<Integer, ModuleInfoImpl>();

    /*
     * Mapping module name->module info for unloaded modules. A module info
     * present in the map indicates that the module has been unloaded but is
     * still in the configuration. When a module is loaded again the children
     * of the old module info are moved to the new one.
     */
    private final static Map<ModuleKey, ModuleInfoImpl> unloadedModules = new HashMap<ModuleKey, ModuleInfoImpl>();

    /*
     * Name of the application whose module is currently being loaded by this thread.
     */
	public static final ThreadLocal<String> applicationName = new ThreadLocal<String>();

    /*
     * Keys of the key set used for the keyed module info proxy (see KeyedModuleInfo).
     */
    public static final String KEY_CONFIGURED_APPLICATION = "appName";
    public static final String KEY_CONFIGURED_MODULE      = "moduleName";
    public static final String KEY_TYPE_APPLICATION       = "appTypeName";
    public static final String KEY_TYPE_MODULE            = "moduleTypeName";

    /**
     * Returns null instead of a partial key set when the module info, its application model or any
     * of the four names is absent, and loadConfiguredModules then registers no keyed proxy for
     * that module. The four entries pair the configured application and module names with their
     * type names, under the key constants above.
     */
    public static KeySet createKeySet(ModuleModelInfo moduleInfo) {
        if (moduleInfo == null || moduleInfo.getApplicationModel() == null) return null;
        final String confAppName = moduleInfo.getApplicationName();
        final String confModuleName = moduleInfo.getModuleName();
        final String typeAppName = moduleInfo.getApplicationModel().getTypeName();
        final String typeModuleName = moduleInfo.getModuleTypeName();
        if (confAppName == null || confModuleName == null
                || typeAppName == null || typeModuleName == null) return null;
        return KeySet.create(KEY_CONFIGURED_APPLICATION, confAppName)
                .add(KEY_CONFIGURED_MODULE, confModuleName)
                .add(KEY_TYPE_APPLICATION, typeAppName)
                .add(KEY_TYPE_MODULE, typeModuleName);
    }

    /**
     * Walks every module in the current node configuration. Each one is marked locally offline,
     * loaded (with its parent loaded on the way), given a keyed info proxy and, if it loaded
     * cleanly, started asynchronously. The returned list holds only modules for which loading
     * produced a non-null info. Because startModule is called with synchronous false, the method
     * returns while modules may still be starting.
     */
    static ArrayList<ModuleInfoImpl> loadConfiguredModules() {
		ArrayList<ModuleInfoImpl> mi = new ArrayList<ModuleInfoImpl>();
        for (ModuleModelInfo module : NodeConfig.getCurrent().getModules()) {
            // Mark the module as locally offline
            Node.getRegistry().getOfflineCentral(new Privilege() {}).setLocalModuleOffline(module.getModuleKey().getApplicationName(), module.getModuleKey().getModuleName(), true);

		    // Loading a child loads its parent first, so when the loop later reaches that parent,
		    // the pre-loaded check in loadConfiguredModule returns the existing info instead of
		    // loading it twice. That cached info can be in FAILED_TO_LOAD state, which is why the
		    // state is checked again before starting.
		    ModuleInfoImpl loadApplication = loadConfiguredModule(module.getModuleKey(), null);
            final KeySet ks = createKeySet(module);
            if (ks != null) {
                // Note: always create a keyed proxy (even when module load failed)
                ProxyServer.registerProxy(KeyedModuleInfoProxy.class, ks, new KeyedModuleInfo(module, loadApplication));
            }
            if (loadApplication != null) {
			    mi.add(loadApplication);
                // Only LOADED infos are started. An info returned from the cache for a module
                // already handled earlier in the loop may already be starting, started or failed.
                if (loadApplication.getState() == ModuleInfo.LOADED) {
                    startModule(loadApplication, false);
                }
            }
        }
		return mi;
	}

    private ModuleLoader() {
        // Not used
    }

    /**
     * Loads a module according to the stored configuration. If the module has
     * a parent module, this is also loaded (the operation fails if the parent
     * module cannot be found/loaded).
     * 
     * @param moduleKey
     *            key of the module in the application configuration.
     * @return the loaded module info, or null if the load failed.
     */
	static ModuleInfoImpl loadConfiguredModule(ModuleKey moduleKey) {
        return loadConfiguredModule(moduleKey, null);
    }

    /**
     * Returns any info already in the loaded map, including one in FAILED_TO_LOAD state, so a
     * repeated or recursive load of the same key never builds a second class loader. Module
     * properties are only built from the configuration when no info exists yet. The state list
     * carries the chain of modules whose parent load is in progress.
     */
    private static ModuleInfoImpl loadConfiguredModule(
            ModuleKey moduleKey, List<ModuleKey> state) {
        /* Return pre-loaded module info */
        ModuleInfoImpl mi = getModuleInfo(moduleKey);
        if (mi != null) {
            return mi;
        }

        // Note: may legitimately return null if module is not properly configured
        final GridProperties properties = NodeConfig.getCurrent().createModuleProperties(moduleKey);
        return loadConfiguredModule(moduleKey, properties, state);
    }

    private static ModuleInfoImpl loadConfiguredModule(ModuleKey moduleKey,
            GridProperties props, List<ModuleKey> state) {
        // Every problem found below sets this flag, but loading goes on, so an info carrying as
        // much detail as possible is still stored for status queries.
        boolean failed = false;

        if (moduleKey != null) {
            Access.auditCaller("load module " + moduleKey.toString());
        }

        // Note: continue loading without properties, but mark the load as failed
        if (props == null) {
            props = new GridProperties("Module");
            failed = true;
        }
        else if (!NodeConfig.getCurrent().verifyRequiredProperties(props, moduleKey)) {
            failed = true;
        }

        ModuleModelInfo moduleInfo = NodeConfig.getCurrent().getModule(moduleKey);
        // This is the only failure that returns before an info is created. No event is sent and
        // nothing is put in the map.
        if (moduleInfo == null) {
            logger.warn("attempt to access non existing module " + moduleKey);
            return null;
        }

        // The application info proxy is registered with the application model's version, and a
        // false result fails the load. The application control proxy below is registered whatever
        // the outcome.
        if (!ApplicationInfoImpl.registerProxy(moduleKey.getApplicationName(),
                moduleInfo.getApplicationModel().getVersion())) {
            failed = true;
        }

        ApplicationControlImpl.registerProxy(moduleKey.getApplicationName());

		ModuleInfoImpl mi = new ModuleInfoImpl(moduleInfo);

        // Publishes the application name to code running on this thread while the module is being
        // loaded; it is removed once the info has been filled in.
        applicationName.set(moduleKey.getApplicationName());

        /*
         * Check web application
         */
        IWebApp webApp = moduleInfo.getModuleDefinition().getWebApp();
        File webAppDir = null;

		// A module with a web application needs that application's directory in the configuration
		// area. When the directory is absent, webAppDir stays null and the load fails; the HTTP
		// server is later started only for modules whose webAppDir is set.
		if (webApp != null) {
            webAppDir = Configuration.getConfigArea().getApplicationWebApp(
                    moduleKey.getApplicationName(), webApp.getName());
			if (webAppDir == null) {
                logger.error("failed to load module " + moduleKey
                        + ", the configured web application " + webApp.getName()
						+ " is not available"); 
			    failed = true;
			}
		}

            /*
         * Make sure we don't have circular module dependencies and that
         * required modules and the parent module are present.
             */
            boolean circular = false;
        // A cycle is found when this key already appears in the chain of pending parent loads.
        // Example: A has parent B and B has parent A. Loading A passes [A] to B's load, which
        // passes [A, B] to A's load. A is not yet in the map, so this check logs A->B->A and fails
        // the innermost load, which then fails B's load and A's outer load in turn.
        if (hasCircularDepenency(state, moduleKey)) {
			    failed = true;
                circular = true;
            }
            // Required module keys are collected even when some have no definition, so the info
            // records every declared requirement.
            List<ModuleKey> requiredModuleNames = new ArrayList<ModuleKey>();
        if (!resolveRequiredModules(moduleKey, props, requiredModuleNames)) {
			    failed = true;
			}
        // The parent is named by module type, not by key, and resolveParent maps it to the single
        // configured module of that type.
        String parentTypeName = moduleInfo.getParentModule();
		ModuleInfoImpl parent = null;
		if (parentTypeName != null) {
            ModuleKey parentModuleKey = resolveParent(moduleInfo, parentTypeName);
            if (parentModuleKey == null) {
				failed = true;
            }
            else if (!circular) {
                // The same list is shared down the whole parent chain, so each nested load sees
                // every module above it.
                if (state == null) {
                    state = new ArrayList<ModuleKey>();
                }
                state.add(moduleKey);
                parent = loadConfiguredModule(parentModuleKey, state);
                // A parent that comes back from the pre-loaded cache in FAILED_TO_LOAD state
                // counts as unavailable, just like a null result.
                if (parent == null || parent.getState() == ModuleInfo.FAILED_TO_LOAD) {
                    logger.error("failed to load module " + moduleKey
                            + ", parent module " + parentTypeName
                            + " is not available");
					failed = true;
				}
			}
		}

		String moduleClassName = moduleInfo.getModuleClassName();
		// A blank entry point class name fails the load and skips the class lookup below.
		if (moduleClassName.trim().length() == 0) {
            logger.info("module " + moduleKey + " has no entry point");
			moduleClassName = null;
			failed = true;
		}

        // Checked again after the parent load, because the recursive calls may have stored infos
        // in the meantime. A previous info in FAILED_TO_LOAD state is replaced below; an info in
        // any other state blocks this load.
        ModuleInfoImpl existing = getModuleInfo(moduleKey);
        if (existing != null && existing.getState() != ModuleInfo.FAILED_TO_LOAD) {
            logger.error("failed to load module " + moduleKey
                    + ", a module with that name is already loaded");
            failed = true;
        }

		// The classpath property may hold several values, and each value may hold several entries
		// separated by semicolons, as split in resolveClasspath.
		List<String> moduleClasspath = props.getPropertyList(
                        "grid.module.classpath");
		URL[] urls;
        // The class loader is built even for failed loads, so the stored info always has a URL
        // list and a loader.
        urls = resolveClasspath(moduleKey, moduleInfo.getRootpath(),
                        moduleClasspath, webApp != null,
                        moduleInfo.getModuleDefinition().hasWebServices());

		if (logger.isDebugEnabled()) {
			for (URL url : urls) {
                logger.debug(moduleKey + " classpath entry: " + url.getFile());
			}
		}
		ModuleClassLoader moduleClassLoader;
		// A child module's loader is given the parent module's class loader as its parent.
		if (parent == null) {
			moduleClassLoader = new ModuleClassLoader(urls);
		} else {
            moduleClassLoader = new ModuleClassLoader(urls,
                    parent.getClassLoader());
		}

		Class<?> moduleClass = null;
		if (moduleClassName != null) {
			try {
				// The entry point class must be found through the module's own loader and must
				// implement ApplicationEntryPoint. A class that is found but has the wrong type
				// still fails the load.
				moduleClass = moduleClassLoader.loadClass(moduleClassName);
				if (!ApplicationEntryPoint.class.isAssignableFrom(moduleClass)) {
                    logger.error("failed to load module "
                            + moduleKey + ", class " + moduleClassName
                            + " does not implement "
                            + ApplicationEntryPoint.class.getName());
					failed = true;
				}
			} catch (ClassNotFoundException e) {
                logger.error("failed to load module "
                        + moduleKey + ", class " + moduleClassName
                        + " not found in " + Arrays.deepToString(moduleClasspath.toArray()),
                        e);
				failed = true;
			}
		}

        // All collected data, including the failure flag, goes into the info before its state is
        // set.
        mi.set(parent, props, urls, moduleClassLoader, moduleClass,
                requiredModuleNames.toArray(new ModuleKey[requiredModuleNames.size()]),
                webAppDir, failed);

        applicationName.remove();

        if (failed) {
            mi.setState(ModuleInfo.FAILED_TO_LOAD);
        } else {
            mi.setState(ModuleInfo.LOADED);
        }
        // Both maps are changed under the lock on modules, the same lock the listing and lookup
        // methods take. A failed info is stored too, and it replaces an earlier info with the same
        // key whose id differs.
        synchronized (modules) {
            if (existing != null) {
                modules.remove(Integer.valueOf(existing.getModuleId()));
            }
            modules.put(mi.getModuleId(), mi);
            /*
             * If a previous instance of this module name exists in 'unloadedModules', then set 'mi'
             * (on reload) as parent to its child. This line make sure that parent-child relation is
             * kept in the whole ModuleInfoImpl tree.
             */
            ModuleInfoImpl old = unloadedModules.remove(mi.getModuleKey());
            if (old != null) {
                for (ModuleInfo kid : old.getChildren()) {
                    ((ModuleInfoImpl)kid).setParent(mi);
                }
            }
        }
        // note: if failed, the instance must still be created as it may
        // reside in failed state and the client needs to access module info
        // for that module to get some status back (e.g. UI).
        final ProxyEvent event = new ProxyEvent(ModuleLoader.class, moduleKey.toString());
        event.setType(mi.getState());
        // Callers get null on failure even though the failed info stays reachable through the map,
        // and the event carries its FAILED_TO_LOAD state.
        if (failed) {
            mi = null;
        } else if (logger.isInfoEnabled()) {
            logger.info("module " + moduleKey
                    + " (type " + mi.getModuleTypeName() + ") successfully loaded"
                    + (parent != null ? ", parent module is " + parent.getModuleKey() : ""));
        }
        // Note: be sure to send out event AFTER mi.setState()
        event.send();
        return mi;
	}

    /**
     * Adds one key per required module name, built with the requiring module's application name.
     * Returns false if any of those names has no module definition in the application model. A
     * module with no configuration or no requirement list passes with nothing added. Because the
     * loop continues after a miss, every missing requirement is logged, not just the first.
     */
    private static boolean resolveRequiredModules(ModuleKey configuredModuleName,
			GridProperties props, List<ModuleKey> requiredModuleNames) {
		boolean ok = true;
        ModuleModelInfo mc = NodeConfig.getCurrent().getModule(configuredModuleName);
        if (mc == null || mc.getModuleDefinition().getRequiredModules() == null) {
            return ok;
        }
        for (String requiredModule : mc.getModuleDefinition().getRequiredModules()) {
            final ModuleKey moduleKey = new ModuleKey(mc.getApplicationName(), requiredModule);
			requiredModuleNames.add(moduleKey);
            IModuleDefinition moduleConfiguration =
                    ModelUtil.getModuleDefinition(mc.getApplicationModel(), requiredModule);
            if (moduleConfiguration == null) {
                ok = false;
                logger.error("failed to load module " + configuredModuleName
                        + ", required module in configuration: " + moduleKey
                                + " is not found");
				if (logger.isTraceEnabled()) {
                    final StringBuilder builder = new StringBuilder();
					builder.append("Available modules: ");
                    for (IModuleDefinition info : mc.getApplicationModel().getModuleDefinitions()) {
						builder.append(info);
						builder.append(" ");
					}
					logger.trace(builder.toString());
				}
			}
		}
		return ok;
	}

    /**
     * Filters the configured module list down to modules whose type name equals the parent type,
     * then requires exactly one match. Example: with modules of types Core, Web and Web, type Core
     * resolves to that module's key, type Web fails as ambiguous with a count of 2, and type Db
     * fails as not found. The search covers every configured module, not only those of the child's
     * application.
     */
    private static ModuleKey resolveParent(ModuleModelInfo mc, String parentTypeName) {
        ModuleKey parentModuleName = null;
		if (parentModuleName == null) {
            List<ModuleModelInfo> modules = NodeConfig.getCurrent().getModules();
			for (Iterator<ModuleModelInfo> it = modules.iterator(); it.hasNext();) {
                ModuleModelInfo info = it.next();
				// Non-matching entries are removed through the iterator from the list obtained
				// from the configuration, leaving only matches.
				if (!info.getModuleTypeName().equals(parentTypeName)) {
					it.remove();
				}
			}
            if (modules.size() == 0) {
                logger.error("failed to load module " + mc.getModuleKey()
                        + ", parent module type " + parentTypeName + " not found");
                return null;
            }
			if (modules.size() != 1) {
                /*
                 * The parent name is ambiguous: More than 1 module of the
                 * parent's type exist in the application.
                 */
                logger.error("failed to load module " + mc.getModuleKey()
                        + ", parent module type " + parentTypeName
                        + " is ambiguous (found " + modules.size()
                        + " modules of that type) in configuration for module "
                        + mc.getModuleKey());
                return null;
			}
			parentModuleName = modules.get(0).getModuleKey();
		}
		return parentModuleName;
	}

    /**
     * Returns true when the key is already in the chain, and logs the chain with the key appended,
     * for example A->B->A. A null chain, as on a top-level load, never reports a cycle.
     */
    private static boolean hasCircularDepenency(List<ModuleKey> state,
			ModuleKey configuredModuleName) {
		if (state != null && state.contains(configuredModuleName)) {
            final StringBuilder sb = new StringBuilder();
            for (ModuleKey s : state) {
				sb.append(s);
				sb.append("->");
			}
			sb.append(configuredModuleName);
            logger.error("circular module dependency " + sb.toString());
			return true;
		} else {
			return false;
		}
	}

    /**
     * Returns loaded and failed infos followed by unloaded ones still in the configuration, copied
     * under the map lock so callers can iterate without holding it.
     */
    static ModuleInfoImpl[] listAllModules() {
		List<ModuleInfoImpl> mis = new ArrayList<ModuleInfoImpl>();
		synchronized (modules) {
	        mis.addAll(modules.values());
	        mis.addAll(unloadedModules.values());
		}
		return mis.toArray(new ModuleInfoImpl[mis.size()]);
	}

	/**
	 * Returns only the infos in the loaded map, which include modules in FAILED_TO_LOAD state.
	 */
	static ModuleInfoImpl[] listModules() {
		ModuleInfoImpl[] impls;
		synchronized (modules) {
		    impls = modules.values().toArray(
				new ModuleInfoImpl[modules.size()]);
		}
		return impls;
	}

    /**
     * Filters the loaded infos. A null key matches every module, a key with a blank module name
     * matches every module of its application, and any other key matches only an equal key; a null
     * type name matches any type. Example: key (app1, "") with type null returns all loaded
     * modules of app1.
     */
    static ModuleInfo[] listModules(ModuleKey moduleKey,
			String moduleTypeName) {
        final List<ModuleInfo> result = new ArrayList<ModuleInfo>();
		synchronized (modules) {
            for (ModuleInfoImpl mi : modules.values()) {
                final ModuleKey infoModuleKey = mi.getModuleKey();
                if (isNullOrEqual(moduleKey, infoModuleKey)
                        || isSameAppOnly(moduleKey, infoModuleKey)) {
			    	if (isNullOrEqual(moduleTypeName, mi.getModuleTypeName())) {
			    	    result.add(mi);
			    	}
			    }
			}
		}
		return result.toArray(new ModuleInfo[result.size()]);
	}

    /**
     * Applies the same filter as listModules(ModuleKey, String), first to the loaded infos and
     * then to the unloaded ones kept for the configuration.
     */
    public static ModuleInfo[] listAllModules(ModuleKey moduleKey, String typeName) {
        final List<ModuleInfo> result = new ArrayList<ModuleInfo>();
		synchronized (modules) {
            for (ModuleInfoImpl mi : modules.values()) {
                final ModuleKey infoModuleKey = mi.getModuleKey();
                if (isNullOrEqual(moduleKey, infoModuleKey)
                        || isSameAppOnly(moduleKey, infoModuleKey)) {
                    if (isNullOrEqual(typeName, mi.getModuleTypeName())) {
			    	    result.add(mi);
			    	}
			    }
			}
            for (ModuleInfoImpl mi : unloadedModules.values()) {
                final ModuleKey infoModuleKey = mi.getModuleKey();
                if (isNullOrEqual(moduleKey, infoModuleKey)
                        || isSameAppOnly(moduleKey, infoModuleKey)) {
                    if (isNullOrEqual(typeName, mi.getModuleTypeName())) {
			    	    result.add(mi);
			    	}
			    }
			}
		}
		return result.toArray(new ModuleInfo[result.size()]);
	}

    /**
     * Applies the same filter as listAllModules, but returns key and state pairs read under the
     * map lock instead of the live infos.
     */
    public static ModuleState[] listAllModuleStates(ModuleKey moduleKey, String typeName) {
        final List<ModuleState> result = new ArrayList<ModuleState>();
		synchronized (modules) {
            for (ModuleInfoImpl mi : modules.values()) {
                final ModuleKey infoModuleKey = mi.getModuleKey();
                if (isNullOrEqual(moduleKey, infoModuleKey)
                        || isSameAppOnly(moduleKey, infoModuleKey)) {
                    if (isNullOrEqual(typeName, mi.getModuleTypeName())) {
                        result.add(new ModuleState(mi.getModuleKey(), mi.getState()));
			    	}
			    }
			}
            for (ModuleInfoImpl mi : unloadedModules.values()) {
                final ModuleKey infoModuleKey = mi.getModuleKey();
                if (isNullOrEqual(moduleKey, infoModuleKey)
                        || isSameAppOnly(moduleKey, infoModuleKey)) {
                    if (isNullOrEqual(typeName, mi.getModuleTypeName())) {
                        result.add(new ModuleState(mi.getModuleKey(), mi.getState()));
			    	}
			    }
			}
		}
		return result.toArray(new ModuleState[result.size()]);
	}

    /**
     * A key whose module name is blank after trimming acts as a wildcard for its application. Any
     * other key, and null, never matches here.
     */
    private static boolean isSameAppOnly(ModuleKey inKey, ModuleKey testAgainst) {
        if (inKey != null && inKey.getModuleName().trim().length() == 0) {
            return testAgainst.getApplicationName().equals(inKey.getApplicationName());
        }
        return false;
    }

    /**
     * A null first argument is a wildcard. Otherwise equals is called on the second argument, so
     * that argument must not be null.
     */
    private static <T> boolean isNullOrEqual(T mayBeNull, T toCompare) {
        if (mayBeNull == null) return true;
        return toCompare.equals(mayBeNull);
    }

    /**
     * Unloads a module. Any children of the module are unloaded before the
     * module itself.
     * 
     * @param mi
     *            the module to unload.
     * @param synchronous
     *            true to unload in the calling thread, false to unload in a
     *            separate thread.
     */
	static void unloadModule(final ModuleInfoImpl mi, boolean synchronous) {
        if (mi != null) {
            Access.auditCaller("unload module "
                    + mi.getModuleKey().toString());
        }

        // The asynchronous path returns at once, and the daemon thread does not keep the JVM alive
        // if the node exits during the unload.
        if (!synchronous) {
            Thread t = new Thread() {
                public void run() {
                    unloadModuleImpl(mi);
				}
			};
			t.setName("ModuleAsyncUnloader");
			t.setDaemon(true);
			t.start();
		} else {
			unloadModuleImpl(mi);
		}
	}

    /**
     * Unloads depth first, so children are fully unloaded before their parent is stopped. The
     * parent is then stopped synchronously with its default grace period and removed from the map.
     * The info is kept in unloadedModules only while the configuration still has the module and it
     * is not the self test module. This lets listings keep showing it and lets a later load move
     * its children across. The event and log entry are produced only if the info was still in the
     * loaded map.
     */
    private static void unloadModuleImpl(ModuleInfoImpl mi) {
        if (mi == null) return;

        /*
         * Don't do anything if the module is already unloaded; 'mi' may be a child
         * of an already unloaded parent.
         */
        if (mi.getState() == ModuleInfo.UNLOADED) return;

        // First, unload any children
        List<ModuleInfo> children = mi.getChildren();
        for (ModuleInfo child : children) {
            unloadModuleImpl((ModuleInfoImpl)child);
        }

        final ModuleKey moduleKey = mi.getModuleKey();
        // Note: Don't care about the return value from stop
        stopModuleImpl(mi, true, -1);

        synchronized (modules) {
            // The local variable is replaced by the map's entry, so it becomes null if another
            // call already removed this module, and the rest of the method is then skipped.
            mi = modules.remove(Integer.valueOf(mi.getModuleId()));
            /*
             * Keep the unloaded module info, unless the module is gone from the
             * configuration or is the self test module.
             */
            if (mi != null
                    && NodeConfig.getCurrent().getModule(moduleKey) != null
                    && !mi.getModuleKey().equals(SelfTest.appModuleKey)) {
			unloadedModules.put(mi.getModuleKey(), mi);
		}
		}
        /*
         * Dispose and check that the class loader gets released
         */
        if (mi != null) {
            RefCheck refCheck = null;
            // The weak reference is taken before dispose runs, so the check watches the loader the
            // module actually used.
            if (mi.getClassLoader() != null) {
                refCheck = new RefCheck(moduleKey, mi.getClassLoader());
            }
            mi.dispose();
            if (refCheck != null) {
                refCheck.start();
            }

            if (logger.isInfoEnabled()) {
                logger.info("module " + moduleKey + " unloaded");
            }
            final ProxyEvent event = new ProxyEvent(ModuleLoader.class, moduleKey.toString());
            event.setType(ModuleInfo.UNLOADED);
            event.send();
        }
	}

    /**
     * Watches a module's class loader through a weak reference after unload. It requests one
     * garbage collection, then polls every 20 seconds. If the loader is still reachable at the
     * fifth poll (about 100 seconds), it logs a possible leak once; if the loader is collected
     * after that warning, it logs the release. It runs as a daemon in the system thread group and
     * ends quietly when interrupted.
     */
    private static class RefCheck extends Thread {
        private final ModuleKey moduleKey;
        private final WeakReference<ClassLoader> weakClassLoaderRef;

        private RefCheck(ModuleKey moduleKey, ClassLoader cl) {
            super(Startup.getBootstrap().getSystemThreadGroup(), ModuleLoader.class.getSimpleName() + "RefCheck " + moduleKey);
            setDaemon(true);
            this.moduleKey = moduleKey;
            this.weakClassLoaderRef = new WeakReference<ClassLoader>(cl);
        }

        public void run() {
            try {
                int tick = 1;
                boolean warn = false;
                boolean gc = false;
                while (weakClassLoaderRef.get() != null) {
                    if (!gc) {
                        Runtime.getRuntime().gc();
                        gc = true;
                    }
                    Thread.sleep(20000);
                    if (tick++ % 5 == 0 && weakClassLoaderRef.get() != null) {
                        if (logger.isNoteEnabled() && !warn) {
                            logger.note("possible memory leak detected, class loader for module " + moduleKey + " still referenced");
                        }
                        warn = true;
                    }
                }
                if (warn) {
                    logger.info("class loader for module " + moduleKey + " no longer referenced");
                }
            } catch (InterruptedException ignore) {
            }
        }

    }

    /**
     * Moves the module to STARTING under its monitor, then runs the start on a new daemon thread
     * in the module's thread group, with the module's class loader as context loader. STARTED
     * returns true at once. STARTING returns true when asynchronous, and when synchronous waits
     * until the state leaves STARTING. STOPPING, FAILED_TO_STOP, FAILED_TO_LOAD and UNLOADED
     * return false without starting. Once a start thread has been launched asynchronously, the
     * method returns false.
     */
    static boolean startModule(final ModuleInfoImpl mi, boolean synchronous) {
        if (mi == null) {
            return false;
        }
        Access.auditCaller("start module "
                + mi.getModuleKey().toString());

		boolean waitForStart = false;
		synchronized (mi) {
			switch (mi.getState()) {
            case ModuleInfo.LOADED:
            case ModuleInfo.STOPPED:
            case ModuleInfo.FAILED_TO_START:
				mi.setState(ModuleInfo.STARTING);
				break;
            case ModuleInfo.STARTING:
				if (!synchronous) {
					return true;
				}
				waitForStart = true;
				break;
            case ModuleInfo.STARTED:
				return true;
            case ModuleInfo.STOPPING:
            case ModuleInfo.FAILED_TO_STOP:
            case ModuleInfo.FAILED_TO_LOAD:
            case ModuleInfo.UNLOADED:
				return false;
            default:
				break;
			}
			// The wait ends only when the info's monitor is notified and the state has left
			// STARTING. Interrupts are swallowed and the loop keeps waiting.
			if (waitForStart) {
				while (mi.getState() == ModuleInfo.STARTING) {
					try {
						mi.wait();
					} catch (InterruptedException ignore) {
					}
				}
                return mi.getState() == ModuleInfo.STARTED;
		}
		}

        final ProxyEvent event = new ProxyEvent(ModuleLoader.class, mi.getModuleKey().toString());
        final Privilege privilege = new Privilege() {};
        // The thread starts itself from its instance initializer, so it is already running when
        // construction completes, and the join below waits on that run.
        Thread t = new Thread(mi.getThreadGroup(), mi.getModuleKey() + "Startup") {
            {
                setContextClassLoader(mi.getClassLoader());
                setDaemon(true);
                start();
            }
            public void run() {
                try {
				    logger.info("starting module " + mi.getModuleKey() + "...");
					
                    // A scoped STARTING event goes out before the parent and required modules are
                    // waited for.
                    event.setType(ModuleInfo.STARTING);
                    event.setScoped();
                    event.send();

					ModuleInfoImpl parent = (ModuleInfoImpl)mi.getParent();
					// The parent is started synchronously from this thread, so a chain of parents
					// starts from the top down, each finishing before its child's entry point
					// runs.
					if (parent != null) {
						if (!startModule(parent, true)) {
                            mi.setState(ModuleInfo.FAILED_TO_START);
                            // The event is sent once more with its current type, then retyped to
                            // the new state and sent again. The same pair of sends follows the
                            // other state changes in the start and shutdown threads.
                            event.send();
                            event.setType(ModuleInfo.FAILED_TO_START);
                            event.send();
                            logger.error("failed to start module " + mi.getModuleKey()
                                    + ", parent module " + parent.getModuleKey()
                                    + " failed to start");
                            return;
                        }
                    }

					// Waits until every required module shows STARTED in the global module states.
					// Example: with required modules X and Y where only X is started,
					// requiredCount goes from 2 to 1, and the loop waits for the next STARTED
					// event before checking again.
					ModuleKey[] requiredModuleKeys = mi.getRequiredModuleKeys();
					if (requiredModuleKeys != null && requiredModuleKeys.length > 0) {
						int requiredCount = 0;
                        ProxyEventListener listener = null;
                        boolean[] gotEvent = {false};
						try {
						do {
							// The first pass only checks states. The second pass, reached only if
							// a required module is not started, logs the deferral and registers
							// the listener, then checks again without waiting; this catches a
							// start that happened before the listener was in place. Later passes
							// block until a STARTED event arrives.
							if (requiredCount > 0) {
								if (listener != null) {
									synchronized (gotEvent) {
										while (!gotEvent[0]) {
										    try {
										        // The one-second timeout lets the loop notice node
										        // shutdown or a pending stop request. In either case
										        // the module goes to STOPPED without its entry point
										        // ever being started.
										        gotEvent.wait(1000);
										    } catch (InterruptedException ignore) {
										        // Clearing the interrupt status keeps the next wait
										        // from throwing at once.
										        Thread.interrupted();
										    }
										    if (Node.isShuttingDown() || mi.isWaitingToStop()) {
												mi.setState(ModuleInfo.STOPPED);
                                                event.send();
                                                event.setType(ModuleInfo.STOPPED);
                                                event.send();
										        return;
										    }
										}
										// The flag is reset so the next pass waits for a fresh
										// STARTED event.
										gotEvent[0] = false;
									}
								} else {
									final StringBuilder sb = new StringBuilder();
									for (ModuleKey moduleKey : requiredModuleKeys) {
										if (moduleKey != null) {
											if (sb.length() > 0) {
												sb.append(", ");
											}
											sb.append(moduleKey);
										}
									}
								    logger.info("start of module " + mi.getModuleKey()
										+ " deferred, required module(s) ("
										+ sb.toString()
										+ ") are not started");
                                    Node.getRegistry().addEventListener(ModuleLoader.class,
                                            listener = new ProxyEventListener() {
										public void handleEvent(ProxyEvent event) {
                                            // A STARTED event from any module wakes the waiter,
                                            // and the states are then read again to see whether a
                                            // required module was among them.
                                            if (event.getType() == ModuleInfo.STARTED) {
												synchronized (gotEvent) {
										            gotEvent[0] = true;
										            gotEvent.notify();
										        }
										    }
										} });
                                }
							}
                            // States are read again on each pass. A required key counts once for
                            // each time it occurs in the array.
                            ModuleState[] mss = ModuleControlImpl.listGlobalModuleStates(null, null);
							requiredCount = requiredModuleKeys.length;
							for (int i = 0; i < requiredModuleKeys.length; i++) {
                                for (ModuleState ms : mss) {
                                    if (ms.getModuleKey().equals(requiredModuleKeys[i])
                                            && ms.getState() == ModuleInfo.STARTED) {
                                        requiredCount--;
                                        break;
                                    }
                                }
                            }
                        } while (requiredCount > 0);
						} finally {
                        // The listener is removed on every exit from the wait, including the early
                        // returns on shutdown or stop.
                        if (listener != null) {
							Node.getRegistry().removeEventListener(listener);
                        }
						}
                    }

                    // Report connection dispatchers that are not configured
                    NodeConfig nc = NodeConfig.getCurrent();
                    // Unconfigured connection dispatchers are only noted and do not block the
                    // start.
                    for (String cdn : mi.getRequiredConnectionDispatcherNames()) {
                        if (!nc.isConnectionDispatcherConfigured(mi.getModuleKey().getApplicationName(), cdn)) {
                            logger.note("connection dispatcher " + cdn + " is not configured for module " + mi.getModuleKey());
                        }
                    }

                    // The thread pool is created before the entry point's start runs, and both
                    // failure paths below close it again.
                    ApplicationEntryPointEx aep = mi.getEntryPoint();
                    mi.createThreadPool();

                    /*
                     * Register the UI codec
                     */
                    UI.registerCodec();

                    // Success is the entry point's boolean result, and routers are refreshed
                    // before the state becomes STARTED.
                    if (aep.startModule(mi.getModuleContext())) {
                        ConnectionDispatcherImpl.refreshRouters();
                        mi.setState(ModuleInfo.STARTED);
						event.send();
                        event.setType(ModuleInfo.STARTED);
                        event.send();
						logger.info("module "
								+ mi.getModuleKey()
								+ " successfully started");

                        /*
                         * The node may have started shutting down while the
                         * module was starting, stop the module again.
                         */
                        if (Node.isShuttingDown()) {
                            stopModuleImpl(mi, false, -1);
                        }
                        if (mi.getWebAppDir() != null) {
                            startHttpServer(mi);
                        }
                    } else {
                        // Cleanup after a false result: components are deregistered, resources are
                        // discarded in stage 1, the thread pool is closed, and resources are then
                        // discarded in stage 2.
                        ProxyServerImpl.deregisterModuleComponents(mi, false,
                                privilege);
                        mi.discardResources(1);
                        mi.closeThreadPool();
                        mi.discardResources(2);
                        mi.setState(ModuleInfo.FAILED_TO_START);
						event.send();
                        event.setType(ModuleInfo.FAILED_TO_START);
                        event.send();
						logger.error("module "
                                + mi.getModuleKey()
                                + " failed to start (start method returned false)");
                    }
                } catch (Throwable t) {
                    // Any throwable, including errors, lands here. The out-of-memory check runs
                    // first, followed by the same cleanup as for a false start result.
                    NodeImpl.checkOOM(t);
                    ProxyServerImpl.deregisterModuleComponents(mi, false,
                            privilege);
                    mi.discardResources(1);
                    mi.closeThreadPool();
                    mi.discardResources(2);
                    mi.setState(ModuleInfo.FAILED_TO_START);
					event.send();
                    event.setType(ModuleInfo.FAILED_TO_START);
                    event.send();
					logger.error("module " + mi.getModuleKey()
                            + " failed to start", t);
				}
            }

            // Load the server implementation through the module's class loader
            @SuppressWarnings("unchecked")
            private void startHttpServer(ModuleInfoImpl mi) throws ClassNotFoundException {
                // The implementation class is looked up by name through the module's class loader,
                // whose URLs include the web application entries added at load time. A failed init
                // is logged and the server is not started. A class that cannot be found propagates
                // out of run into the catch above, which marks the start as failed even after
                // STARTED was set.
                Class<HttpServer> hs =
                        (Class<HttpServer>) mi.getClassLoader().loadClass("com.lorrovia.grid.http.jetty.HttpServerImpl");
                try {
                    HttpServer instance = hs.newInstance();
                    if (instance.init(mi)) {
                        instance.start();
                    } else {
                        logger.error("failed to initialize HttpServer");
                    }
                } catch (InstantiationException e) {
                    logger.error("unable to create HttpServer instance", e);
                } catch (IllegalAccessException e) {
                    logger.error("unable to create HttpServer instance", e);
                }
            }

        };
        // A synchronous start joins the startup thread and reports whether it ended in STARTED. An
        // interrupted join stops waiting, clears the interrupt flag and reports the current state.
        if (synchronous) {
            try {
                t.join();
            } catch (InterruptedException ignore) {
                Thread.interrupted();
            }
            return mi.getState() == ModuleInfo.STARTED;
        }
        else {
		return false;
    }
	}

	/**
	 * Stops a module, if the module has children these will be stopped first.
	 * 
	 * @param mi
	 *            the module to stop.
     * @param synchronous
     *            true to wait until the module has stopped.
     * @param grace
     *            grace period in seconds, negative to use the module's default.
	 * @return true if the module is stopped, false otherwise.
	 */
	static boolean stopModule(final ModuleInfoImpl mi, boolean synchronous, int grace) {
		if (mi == null) {
			return false;
        }
        Access.auditCaller("stop module "
                + mi.getModuleKey().toString());
        return stopModuleImpl(mi, synchronous, grace);
    }

    /**
     * Makes the state change under the info's monitor and runs the actual stop on a daemon
     * Shutdown thread in the module's thread group. A negative grace resolves to the module's
     * default, and that value governs the wait for a starting module, the drain of work in
     * progress, the children's stops and the thread teardown in waitAndDestroy. LOADED, STOPPED,
     * FAILED_TO_LOAD and UNLOADED return true; STARTING, FAILED_TO_START and FAILED_TO_STOP return
     * false. Only STARTED leads to a new stop.
     */
    private static boolean stopModuleImpl(final ModuleInfoImpl mi, boolean synchronous, int grace) {
        final int graceSeconds = grace < 0 ? mi.getStopGraceSeconds() : grace;

        boolean waitForStop = false;
        // Note: synchronized to ensure only one thread manages state transition
        // at a time. If synchronous and the module is starting, wait for the
        // start to finish first.
		synchronized (mi) {
            // A synchronous stop of a starting module sets the waiting-to-stop flag, which the
            // start thread checks while waiting for required modules. It then waits in slices of
            // the grace period until the start is over. With a grace of zero, wait(0) has no
            // timeout. An interrupt here returns false without stopping.
            if (synchronous && (mi.getState() == ModuleInfo.STARTING)) {
                mi.setWaitingToStop();
                while (mi.getState() == ModuleInfo.STARTING) {
                    try {
                        mi.wait(graceSeconds * 1000);
                    } catch (InterruptedException ignore) {
                        return false;
                    }
                }
            }
			switch (mi.getState()) {
            case ModuleInfo.LOADED:
            case ModuleInfo.STOPPED:
            case ModuleInfo.FAILED_TO_LOAD:
            case ModuleInfo.UNLOADED:
				return true;
            case ModuleInfo.STARTING:
            case ModuleInfo.FAILED_TO_START:
            case ModuleInfo.FAILED_TO_STOP:
				return false;
            case ModuleInfo.STARTED:
                // Routers are refreshed as soon as the module leaves STARTED, except while the
                // node is shutting down.
                mi.setState(ModuleInfo.STOPPING);
				if (!Node.isShuttingDown()) {
				    ConnectionDispatcherImpl.refreshRouters();
				}
				break;
            case ModuleInfo.STOPPING:
				if (!synchronous) {
					return true;
				}
				waitForStop = true;
				break;
            default:
				break;
			}
			// A second synchronous stop of a module that is already stopping waits for the first
			// stop and reports whether the module reached STOPPED.
			if (waitForStop) {
                while (mi.getState() == ModuleInfo.STOPPING) {
					try {
						mi.wait();
					} catch (InterruptedException ignore) {
					}
				}
                return mi.getState() == ModuleInfo.STOPPED;
			}
		}

        final ProxyEvent event = new ProxyEvent(ModuleLoader.class, mi.getModuleKey().toString());
        final Privilege privilege = new Privilege() {};
        Thread t = new Thread(mi.getThreadGroup(), mi.getModuleKey() + "Shutdown") {
            {
                setDaemon(true);
                start();
            }
            public void run() {

                // First, stop any children
				List<ModuleInfo> children = mi.getChildren();
				for (ModuleInfo child : children) {
					stopModuleImpl((ModuleInfoImpl)child, true, graceSeconds);
				}

                // Second, wait for work in progress to finish, at most for the grace period
                ApplicationEntryPointEx.RemainingTaskCount remainingTaskCount
                        = mi.getEntryPoint().getRemainingTaskCount();
                // Polls the entry point's remaining task count every 500 ms until it reports no
                // work in progress, returns null, or the grace period ends, and logs only when the
                // count changes. Example: with a grace of 30 seconds and counts of 4, 4, 2 and 0,
                // two log lines appear and the loop ends at the fourth read.
                int lastRemaining = -1;
                long maxUntil = System.currentTimeMillis() + graceSeconds * 1000;
                for (; System.currentTimeMillis() < maxUntil && remainingTaskCount != null
                            && remainingTaskCount.getWorkInProgressCount() > 0
                            ; remainingTaskCount = mi.getEntryPoint().getRemainingTaskCount()) {
                    if (remainingTaskCount.getWorkInProgressCount() != lastRemaining) {
                        lastRemaining = remainingTaskCount.getWorkInProgressCount();
                        logger.info("waiting to stop module " + mi.getModuleIdKey() + " - " + remainingTaskCount);
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {}
                }

                // Stop module components and the module itself
                logger.info("stopping module " + mi.getModuleKey() + "...");
                // Components are deregistered here with the flag true, and again with false once
                // the threads have been torn down.
                ProxyServerImpl.deregisterModuleComponents(mi, true, privilege);
                ProxyEventDispatcher.removeModuleListeners(mi.getModuleId());
                event.setType(ModuleInfo.STOPPING);
                event.setScoped();
                event.send();
                mi.discardResources(1);
                mi.closeThreadPool();
                NodeImpl.restoreShutdownHooks();
                // The entry point's stop runs on its own thread in the module's thread group, so
                // waitAndDestroy counts that thread among those it waits for, interrupts and
                // finally stops, which bounds a stop that blocks.
                startModuleStopThread(mi);
                mi.waitForRequestThreads();
                try {
                    waitAndDestroy(mi, graceSeconds);
                } catch (Throwable t) {
                    NodeImpl.checkOOM(t);
                    logger.error("exception during module stop - internal error", t);
                }
                ProxyServerImpl.deregisterModuleComponents(mi, false, privilege);
                mi.setState(ModuleInfo.STOPPED);
                event.send();
                event.setType(ModuleInfo.STOPPED);
                event.send();
                logger.info("module "
                        + mi.getModuleKey()
                        + " successfully stopped");
            }
        };
        // As with a start, a synchronous stop joins the thread and reports whether it reached
        // STOPPED, while the asynchronous path returns false without waiting.
        if (synchronous) {
            try {
                t.join();
            } catch (InterruptedException ignore) {
                Thread.interrupted();
            }
            return mi.getState() == ModuleInfo.STOPPED;
		}
        else {
		return false;
    }
	}
	
	/**
	 * Stops the module's HTTP server and then calls the entry point's stop, on a daemon thread
	 * with the module's class loader as context loader. A throwable from either call sets
	 * FAILED_TO_STOP and sends a single event. If the HTTP server stop throws, the entry point's
	 * stop is not called.
	 */
	private static void startModuleStopThread(final ModuleInfoImpl mi) {
		Thread stopper = new Thread(
            mi.getThreadGroup(), mi.getModuleKey() + "Stopper") {
			public void run() {
				try {
                    mi.stopHttpServer();
                    mi.getEntryPoint().stopModule();
				} catch (Throwable t) {
                    NodeImpl.checkOOM(t);
                    final ProxyEvent event = new ProxyEvent(ModuleLoader.class, mi.getModuleKey().toString());
                    mi.setState(ModuleInfo.FAILED_TO_STOP);
                    event.setType(ModuleInfo.FAILED_TO_STOP);
                    event.send();
                    logger.error("module " + mi.getModuleKey()
                            + " failed to stop", t);
				}
			}
		};
		stopper.setContextClassLoader(mi.getClassLoader());
		stopper.setDaemon(true);
		stopper.start();
	}

    /*
     * Waits for the remaining threads of the module to end. Non-daemon threads
     * are interrupted and finally stopped first, then daemon threads.
     */
    private static void waitAndDestroy(final ModuleInfoImpl mi, int graceSeconds) {
        // Half the grace period goes to the first wait, and the interrupt wait gets that half
        // minus three seconds. Example: a grace of 30 seconds gives 15000 ms for the first wait,
        // 12000 ms for non-daemon threads after the interrupt and 3000 ms for daemon threads. A
        // grace of 4 seconds makes the interrupt wait negative, so steps 3 and 5 move on at their
        // first check.
        final int GRACE_INITIAL = (graceSeconds < 0 ? mi.getStopGraceSeconds() * 1000 : graceSeconds * 1000)/2;
        final int GRACE_STOP_THREAD = 3000;
        final int GRACE_INTERRUPT_THREAD = GRACE_INITIAL - GRACE_STOP_THREAD;
        int step = 1;
        long stepStart = System.currentTimeMillis();
        boolean resourcesDiscarded = false;
        // Each pass enumerates the module's threads again and ends as soon as none is left, at any
        // step. Time is measured from the start of the current step: a pass that changes the step
        // resets that clock and runs the next pass at once, while a pass that stays in the same
        // step sleeps 500 ms.
        for (boolean done = false; !done;) {
            final long time = System.currentTimeMillis() - stepStart;
            final int _step = step;
            final Thread[] threads = getModuleThreads();
            if (threads.length == 0) {
                done = true;
            }
            else {
                switch (step) {
                    // Wait
                    case 1:
                        // Step 1 waits for all threads, daemon or not, and once it times out
                        // discards the remaining resources, before any thread is interrupted.
                        if (time >= GRACE_INITIAL) {
                            // Discard remaining resources
                            mi.discardResources(2);
                            resourcesDiscarded = true;
                            step = 2;
                        }
                        break;
                    // Interrupt
                    case 2: {
                        int ndCount = 0;
                        for (int i = 0; i < threads.length; i++) {
                            if (!threads[i].isDaemon()) {
                                ++ndCount;
                                logger.warn("interrupting non-daemon thread still running in stopped module "
                                        + mi.getModuleKey() + ": " + threads[i].getName());
                                threads[i].interrupt();
                            }
                        }
                        // When only daemon threads are left, the non-daemon steps are skipped.
                        if (ndCount == 0) {
                            step = 5;
                        }
                        else {
                            step = 3;
                        }
                    }
                    break;
                    // Wait
                    case 3: {
                        int nonDaemons = countType(threads, false);
                        if (nonDaemons == 0) {
                            step = 5;
                        }
                        else if (time >= GRACE_INTERRUPT_THREAD) {
                            step = 4;
                        }
                    }
                    break;
                    // Force stop
                    case 4:
                    // Non-daemon threads that ignored the interrupt are stopped with Thread.stop.
                    for (int i = 0; i < threads.length; i++) {
                        if (!threads[i].isDaemon()) {
                            logger.warn("stopping non-daemon thread still running in stopped module "
                                    + mi.getModuleKey() + ": " + threads[i].getName());
                            threads[i].stop();
                        }
                    }
                    step = 5;
                    break;
                    // Wait
                    case 5: {;
                        int nonDaemonsCount = countType(threads, false);
                        // Step 5 starts with a fresh clock after a forced stop and gives stopped
                        // threads up to the interrupt grace to end. Any non-daemon thread still
                        // listed after that is only logged.
                        if (nonDaemonsCount != 0 && time <= GRACE_INTERRUPT_THREAD) {
                            break;
                        }
                        step = 6;
                        for (int i = 0; i < threads.length; i++) {
                            if (!threads[i].isDaemon()) {
                                logger.warn("non-daemon thread is still running in stopped module "
                                        + mi.getModuleKey() + ": " + threads[i].getName());
                            }
                        }
                    }
                    break;
                    // Interrupt
                    case 6: {
                        int dCount = 0;
                        for (int i = 0; i < threads.length; i++) {
                            if (threads[i].isDaemon()) {
                                ++dCount;
                                logger.warn("interrupting daemon thread still running in stopped module "
                                        + mi.getModuleKey() + ": " + threads[i].getName());
                                threads[i].interrupt();
                            }
                        }
                        // Step 7 then gives the interrupted daemon threads up to three seconds to
                        // end.
                        step = 7;
                    }
                    break;
                    // Wait
                    case 7: {
                        int daemonsCount = countType(threads, true);
                        if (daemonsCount != 0 && time < GRACE_STOP_THREAD) {
                            break;
                        }
                        step = 8;
                    }
                    break;
                    // Force stop
                    case 8:
                        // Remaining daemon threads are force-stopped. Step 9 enumerates once more
                        // and logs any that survived before ending the loop.
                        for (int i = 0; i < threads.length; i++) {
                            if (threads[i].isDaemon()) {
                                logger.warn("stopping daemon thread still running in stopped module "
                                        + mi.getModuleKey() + ": " + threads[i].getName());
                                threads[i].stop();
                            }
                        }
                        step = 9;
                        break;
                    // Done, check
                    case 9:
                        done = true;
                        for (int i = 0; i < threads.length; i++) {
                            if (threads[i].isDaemon()) {
                                logger.warn("daemon thread is still running in stopped module "
                                        + mi.getModuleKey() + ": " + threads[i].getName());
                            }
                        }
                        break;
                    default:
                }
            }
            if (_step != step) {
                stepStart = System.currentTimeMillis();
            }
            else if (!done) {
                try {
                    Thread.sleep(500);
                }
                catch (InterruptedException ignore) {}
            }
        } // Done waiting

        // Within this method, stage 2 discard runs exactly once: either when step 1 times out, or
        // here once all threads are gone.
        if (!resourcesDiscarded) {
            mi.discardResources(2);
        }
    }

    private static int countType(Thread[] threads, boolean daemon) {
        int count = 0;
        for (int i = 0; i < threads.length; i++) {
            if (threads[i].isDaemon() == daemon) {
                ++count;
            }
        }
        return count;
    }

    @SuppressWarnings("deprecation")
    private static Thread[] getModuleThreads() {
        // Enumerates the calling thread's own group and its subgroups, so when called from a
        // module's Shutdown thread it yields that module's threads except the caller. activeCount
        // is only an estimate, and enumerate fills at most the array length and leaves unused
        // slots null, which are skipped.
        final ThreadGroup tg = Thread.currentThread().getThreadGroup();
        Thread[] threads = new Thread[tg.activeCount()];
        tg.enumerate(threads, true);
        final ArrayList<Thread> list = new ArrayList<Thread>();
        for (int i = 0; i < threads.length; i++) {
            if (threads[i] != null && threads[i] != Thread.currentThread()) {
                list.add(threads[i]);
            }
        }
        return list.toArray(new Thread[list.size()]);
    }

    /**
     * Looks up by id under the map lock, and failed infos are returned as well.
     */
    static ModuleInfoImpl getModuleInfo(int moduleId) {
	    ModuleInfoImpl impl;
		synchronized (modules) {
	        impl = modules.get(moduleId);
		}
	    return impl;
	}

    static ModuleInfoImpl getModuleInfo(ModuleKey moduleKey) {
        return getModuleInfo(moduleKey, false);
    }

    /**
     * Scans the loaded infos linearly by key, because the map is keyed by id. The unloaded map is
     * consulted only when asked, and only if no loaded info matches.
     */
    static ModuleInfoImpl getModuleInfo(ModuleKey moduleKey, boolean includeUnloaded) {
        ModuleInfoImpl result = null;
        synchronized (modules) {
            for (ModuleInfoImpl info : modules.values()) {
                if (info.getModuleKey().equals(moduleKey)) {
                    result = info;
                    break;
	    }
	}
            if (result == null && includeUnloaded) {
                result = unloadedModules.get(moduleKey);
	}
        }
        return result;
	}

    /**
     * Builds the URL list in a fixed order: web service entries of the configuration area first if
     * the module has web services, then web application entries if it has a web app, then the
     * module's own entries in property order. Each property value is split on semicolons, and the
     * tokenizer drops empty tokens. Example: "lib/a.jar;classes" yields two entries, each passed
     * to addClasspathEntry with the module's root path.
     */
    private static URL[] resolveClasspath(ModuleKey moduleKey,
            File classpathRoot, List<String> moduleClasspath, boolean addWebAppJars,
            boolean addWebServiceJars) {
        List<URL> urls = new ArrayList<URL>();

        if (addWebServiceJars) {
            Collection<? extends URL> wsurls = Configuration.getConfigArea().getWebServiceClassPathEntries();
            urls.addAll(wsurls);
        }
        if (addWebAppJars) {
            Collection<? extends URL> wurls = Configuration.getConfigArea().getWebAppClassPathEntries();
            urls.addAll(wurls);
        }

        if (moduleClasspath != null) {
            for (String path : moduleClasspath) {
                StringTokenizer st = new StringTokenizer(path, ";" , false);
                while (st.hasMoreTokens()) {
                    addClasspathEntry(moduleKey, urls, classpathRoot, st.nextToken());
                }
            }
        }
        return urls.toArray(new URL[urls.size()]);
    }

    private static void addClasspathEntry(ModuleKey moduleKey, List<URL> urls,
            File classpathFileRoot, String entry) {
        entry = entry.trim();
        String origEntry = entry;
        if (entry.length() > 0) {
            // Entries that are already URLs are added as they are, with no path conversion and no
            // existence check.
            if (FileUtils.isURL(entry)) {
                try {
                    urls.add(new URL(entry));
                } catch (MalformedURLException e) {
                    logger.error("failed to create URL", e);
                }
            } else {
                /*
                 * Convert the entry to use the platform specific path separator.
                 */
                entry = FileUtils.convertToPlatformSpecificPath(entry);
                if (FileUtils.isLibraryReference(entry)) {
                    entry = resolveLibraryReference(moduleKey, classpathFileRoot, entry);
                    // An unresolvable library reference has already been logged, so the entry is
                    // dropped here without further output.
                    if (entry == null) return;
                }
                boolean jarDir = false;
                if (entry.endsWith("*")) {
                    entry = entry.substring(0, entry.length() - 1);
                    jarDir = true;
                }
                boolean recursive = false;
                if (entry.endsWith("*")) {
                    entry = entry.substring(0, entry.length() - 1);
                    recursive = true;
                }
                try {
                    File f = FileUtils.createAbsoluteFile(entry, classpathFileRoot);
                    // A jar directory that does not exist is skipped without output, and a plain
                    // entry that does not exist only logs a warning. Neither case fails the module
                    // load.
                    if (f.exists()) {
                        if (jarDir) {
                            addClasspathJars(moduleKey, urls, f, recursive);
                        } else {
                            try {
                                urls.add(f.toURI().toURL());
                            } catch (IOException ioe) {
                                logger.error("failed to add classpath entry '" + origEntry + "' for module " + moduleKey, ioe);
                            }
                        }
                    } else
                    if (!jarDir) {
                        logger.warn("classpath entry '" + origEntry + "' (resolved to "
                            + f.getAbsolutePath() + ") for module " + moduleKey
                                + " does not exist");
                    }
                } catch (IOException e) {
                    logger.error("no classpath root defined, failed to resolve relative entry '" + origEntry + "'"
                            + " for module " + moduleKey, e);
                }
            }
        }
    }

    /**
     * Maps a library reference to a directory. It looks first at the public location
     * lib/<type>/<version> under the configuration area directory, then at the local location
     * GRID-INF/lib/import/<type>/<version> under the module's classpath root. An optional path
     * longer than one character is appended without its first character; otherwise the directory
     * itself is used. Example: type T, version 2 and optional path "/x" give .../lib/T/2/x when
     * that public directory exists. Returns null, after logging, when neither directory exists or
     * the reference cannot be parsed.
     */
    private static String resolveLibraryReference(ModuleKey moduleKey,
            File classpathFileRoot, String entry) {
        String origEntry = entry;
        LibraryReference ref = FileUtils.getLibraryReference(entry);
        if (ref != null) {
            String relPath = ".";
            if (ref.optionalPath != null && ref.optionalPath.length() > 1) {
                relPath = ref.optionalPath.substring(1);
            }
            String application = ref.typeName;
            String version = ref.version;
            // First look for public library reference
            File configRoot = Configuration.getConfigArea().getConfigurationAreaDirectory();
            File libRoot = new File(configRoot, "lib");
            File libAppRoot = new File(libRoot, application);
            File dir = new File(libAppRoot, version);
            if (dir.isDirectory()) {
                entry = new File(dir, relPath).getAbsolutePath();
                if (logger.isTraceEnabled()) {
                    logger.trace("using public reference " + entry + " for application " + application + ", version " + version + " (" + origEntry + ")");
                }
            } else {
                // Try to decode local library reference
                File infRoot = new File(classpathFileRoot, "GRID-INF");
                libRoot = new File(infRoot, "lib");
                File importRoot = new File(libRoot, "import");
                libAppRoot = new File(importRoot, application);
                dir = new File(libAppRoot, version);
                if (dir.isDirectory()) {
                    entry = new File(dir, relPath).getAbsolutePath();
                    if (logger.isTraceEnabled()) {
                        logger.trace("using local library reference "
                                + entry + " for application " + application
                                + ", version " + version + " (" + origEntry + ")");
            }
                } else {
                    logger.error("failed to resolve " + moduleKey + "'s library reference to application "
                            + application + ", version " + version + " (" + origEntry + ")");
	entry = null;
	}
            }
        } else {
            logger.error("invalid library reference for " + moduleKey + ": " + origEntry);
            entry = null;
        }
        return entry;
    }

    private static void addClasspathJars(ModuleKey moduleKey, List<URL> urls,
            File dir, boolean recursive) {
        // Adds files whose names end in .jar, matched case-sensitively, and descends into
        // subdirectories only when recursive. Within a directory, files come in whatever order
        // listFiles returns, which is not guaranteed.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                if (recursive) {
                    addClasspathJars(moduleKey, urls, files[i], true);
                }
            } else
            if (files[i].getName().endsWith(".jar")) {
                try {                    
                    urls.add(files[i].toURI().toURL());
                } catch (IOException ioe) {
                    logger.error("failed to add classpath entry for module "
                            + moduleKey, ioe);
                }
            }
        }
    }

    /**
     * Collects the key and, recursively, the keys of all its children together with their current
     * states. Keys already collected or not loaded are skipped, which also stops a subtree from
     * being visited twice.
     */
    private static void resolveModuleNames(final Map<ModuleKey, Integer> states, ModuleKey moduleKey) {
		if (!states.containsKey(moduleKey)) {
			ModuleInfoImpl mi = getModuleInfo(moduleKey);
			if (mi != null) {
                states.put(moduleKey, mi.getState());
				for (ModuleInfo child : mi.getChildren()) {
                    resolveModuleNames(states, child.getModuleKey());
				}
			}
		}
	}

    /**
     * A synchronous call returns the modules that were loaded again. The asynchronous call returns
     * null at once and does the reload on a daemon thread. A null key reloads every loaded module.
     */
    public static ModuleInfoImpl[] reloadModule(final ModuleKey moduleKey, boolean synchronous) {
		if (moduleKey != null) {
            Access.auditCaller("reload module " + moduleKey.toString());
		}
		if (synchronous) {
			return reloadModule(moduleKey);
		}
		/* Reload asynchronously and return immediately */
		Thread t = new Thread() {
			public void run() {
                reloadModule(moduleKey);
			}
		};
		t.setName("ModuleAsyncReloader");
		t.setDaemon(true);
		t.start();
		return null;
	}

    /**
     * Records the state of each affected module, unloads them all, loads them all again from the
     * configuration, orders them by dependencies, and synchronously restarts those that were
     * STARTED or STARTING before. Modules that fail to load again are left out of the result and
     * not restarted. Modules that were only loaded before stay loaded.
     */
    private static ModuleInfoImpl[] reloadModule(ModuleKey moduleKey) {
        Map<ModuleKey, Integer> states = new HashMap<ModuleKey, Integer>();
		if (moduleKey == null) {
			for (ModuleInfoImpl mi : listModules()) {
                states.put(mi.getModuleKey(), Integer.valueOf(mi.getState()));
			}
		} else {
            resolveModuleNames(states, moduleKey);
		}
        /* Stop and unload modules */
        for (ModuleKey name : states.keySet()) {
			// A key may already be gone when its turn comes, because unloading a parent unloads
			// its children first, and unloadModuleImpl also ignores infos already in UNLOADED
			// state.
			ModuleInfoImpl mi = getModuleInfo(name);
			if (mi != null) {
                unloadModuleImpl(mi);
			}
		}
		/* Load modules */
        List<ModuleInfoImpl> loaded = new ArrayList<ModuleInfoImpl>();
        for (ModuleKey key : states.keySet()) {
			ModuleInfoImpl mi = null;
			// Loading a child loads its parent on demand, so when the parent's own key comes up,
			// the pre-loaded check returns that info without a second load.
			mi = loadConfiguredModule(key, null);
			if (mi != null) {
				loaded.add(mi);
			}
		}
		/* Start modules (according to previous state) */
        sortModules(loaded);
		for (int i = 0; i < loaded.size(); i++) {
			ModuleInfoImpl mi = loaded.get(i);
            // Modules in the list that are not LOADED, such as a parent already started while an
            // earlier child was starting, are not started again.
            if (mi != null && mi.getState() == ModuleInfo.LOADED) {
                final int state = states.get(mi.getModuleKey()).intValue();
                if (state == ModuleInfo.STARTED || state == ModuleInfo.STARTING) {
					ModuleLoader.startModule(mi, true);
				}
			}
		}
		return loaded.toArray(new ModuleInfoImpl[loaded.size()]);
	}

    /**
     * Reorders the list in place so that each module comes after its dependencies within the list,
     * ignoring dependencies on modules outside it. Each pass moves every module whose in-list
     * dependencies are already placed. When a pass moves none, the rest is appended in its current
     * order and false is returned. Example: [A needing B, B] becomes [B, A] and returns true,
     * while A and B needing each other stay [A, B] and return false.
     */
    public static boolean sortModules(List<ModuleInfoImpl> list) {
        boolean ok = true;
        Set<ModuleKey> allNames = new HashSet<ModuleKey>();
		for (ModuleInfoImpl mi : list) {
            if (mi != null) {
			allNames.add(mi.getModuleKey());
		}
		}
        LinkedHashMap<ModuleKey, ModuleInfoImpl> map = new LinkedHashMap<ModuleKey, ModuleInfoImpl>();
		while (list.size() > 0) {
		    boolean added = false;
			Iterator<ModuleInfoImpl> it = list.iterator();
			while (it.hasNext()) {
				ModuleInfoImpl mi = it.next();
                ModuleKey[] md = mi.getModuleDependencies();
		        boolean add = true;
		        for (ModuleKey moduleKey : md) {
		            if (allNames.contains(moduleKey)) {
		                if (!map.containsKey(moduleKey)) {
		                    add = false;
		                    break;
		                }
		            }
		        }
		        if (add) {
					it.remove();
                    map.put(mi.getModuleKey(), mi);
			        added = true;
		        }
		    }
            if (added) {
                continue;
        }
			// Remaining modules have unresolved dependencies, append them as they are
            for (ModuleInfoImpl mi : list) {
                map.put(mi.getModuleKey(), mi);
				    }
            list.clear();
            ok = false;
            break;
			    		}
        list.addAll(map.values());
        return ok;
			    	}

    /**
     * Makes sure the self test module is in the configuration, then loads it with a fresh property
     * set named SelfTest instead of properties from the configuration. This skips the pre-loaded
     * check, so a second call finds the earlier info and fails as already loaded unless that
     * earlier info had failed.
     */
    public static ModuleInfoImpl loadSelfTest() {
        NodeConfig.ensureSelfTestExists();
        return loadConfiguredModule(SelfTest.appModuleKey,
                        new GridProperties("SelfTest"), null);
    }

}
