/*
 * Starts a JMX connector server on a background thread and exposes grid objects as MBeans built
 * from the @MBean-annotated methods of an interface. A registration builds a DynamicMBeanWrapper
 * by reflection, then registers it at once or, if the MBean server is not yet up, defers it to a
 * thread that waits on the JMXUtils class monitor. The starter thread signals that monitor once
 * the connector is up or start-up has failed. Registered instances are kept in localMBeans by
 * their JMX name, so a later registration under the same name replaces the earlier one, and
 * unregistration removes it. ObjectNames are derived from JMX names and cached.
 */
package com.lorrovia.grid.util.jmx;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.ShutdownHook;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.util.logging.GridLogger;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InstanceAlreadyExistsException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

public class JMXUtils {
	static final String FILE_VERSION = "$Revision: 5801 $ $HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/jmx/JMXUtils.java $";

	private static final GridLogger logger = GridLogger
			.getLogger(JMXUtils.class);

	private static final String jmxProtocol = "rmi";

	/**
	 * Volatile because it is written by the starter thread and read unsynchronized by
	 * registerMBean and unregisterMBean.
	 */
	private static volatile MBeanServer localServer = null;

	private static JMXServiceURL localServiceURL = null;
	private static JMXConnectorServer localConnectorServer = null;
	/**
	 * Set when start-up throws, so that waiters on the class monitor stop waiting for a URL or
	 * server that will never come.
	 */
	private static boolean initFailed = false;
	/**
	 * Maps a JMX name to the registered instance; guarded by its own monitor, not the class
	 * monitor.
	 */
	private static Map<String, Object> localMBeans = new HashMap<String, Object>();
	private static Map<String, ObjectName> objectNames = new HashMap<String, ObjectName>();

	/**
	 * Environment handed to the connector server factory; nothing in this class adds entries.
	 */
	static final Map<String, String> env = new HashMap<String, String>();

	static {
		// Start-up only happens when the bootstrap is a grid entity with JMX enabled; otherwise
		// localServer stays null.
		if (Startup.getBootstrap().isGridEntity()
				&& Startup.getBootstrap().isJMXEnabled()) {
			// Port 0 lets the connector pick a free port; getAddress later reports the URL it
			// actually bound to.
			init(0);
			NodeImpl.addShutdownHook(new ShutdownHook() {
				public String getName() {
					return JMXUtils.class.getSimpleName();
				}

				public void shutdown() {
					// Passes true so that a failure while stopping is handed to NodeImpl.checkOOM.
					shutdownConnectorServer(true);
				}
			});
		}
	}

	/**
	 * Returns at once: the thread marks itself as a daemon and starts from its own instance
	 * initializer, so the work runs asynchronously.
	 */
	private static void init(final int port) {
		new Thread("JMXStarter") {
			{
				setDaemon(true);
				start();
			}

			public void run() {
				try {
					// A null query matches every MBean server in the JVM, so an existing server is
					// reused rather than a second one created.
					List<?> serverList = MBeanServerFactory
							.findMBeanServer(null);
					if (serverList.size() == 0) {
						localServer = MBeanServerFactory.createMBeanServer();
						// A freshly created server has none of the platform MXBeans, so the
						// standard java.lang ones are added by hand.
						registerRequiredMXBeans();
					} else {
						localServer = (MBeanServer) serverList.get(0);
					}
					// Binds the RMI URL to ProxyServerImpl's local address.
					JMXServiceURL url = new JMXServiceURL(
							jmxProtocol,
							ProxyServerImpl.getLocalAddress().getAddress()
									.getHostAddress(), port);
					localConnectorServer = JMXConnectorServerFactory
							.newJMXConnectorServer(url, env, localServer);
					localConnectorServer.start();
					// Publishing the URL and notifying under the class monitor wakes both
					// getLocalServiceURL waiters and deferred registration threads.
					synchronized (JMXUtils.class) {
						localServiceURL = localConnectorServer.getAddress();
						JMXUtils.class.notifyAll();
					}
					logger.forceInfo("jmx url " + localServiceURL.toString());
				} catch (Exception e) {
					// Waiters must be released even on failure, otherwise they would block
					// forever.
					synchronized (JMXUtils.class) {
						initFailed = true;
						JMXUtils.class.notifyAll();
					}
					throw new RuntimeException("Failed to initialize", e);
				}
			}
		};
	}

	/**
	 * Null arguments are ignored. If a bean already exists under the name, the existing one is
	 * kept silently.
	 */
	private static void registerMBean(Object object, String name) {
		if (object != null && name != null) {
			try {
				localServer.registerMBean(object, new ObjectName(name));
			} catch (InstanceAlreadyExistsException ignore) {
			} catch (Throwable t) {
				NodeImpl.checkOOM(t);
				logger.error("failed to register mbean " + name, t);
			}
		}
	}

	/**
	 * Registers the six platform MXBeans under their usual java.lang object names.
	 */
	private static void registerRequiredMXBeans() {
		registerMBean(ManagementFactory.getOperatingSystemMXBean(),
				"java.lang:type=OperatingSystem");
		registerMBean(ManagementFactory.getClassLoadingMXBean(),
				"java.lang:type=ClassLoading");
		registerMBean(ManagementFactory.getCompilationMXBean(),
				"java.lang:type=Compilation");
		registerMBean(ManagementFactory.getMemoryMXBean(),
				"java.lang:type=Memory");
		registerMBean(ManagementFactory.getRuntimeMXBean(),
				"java.lang:type=Runtime");
		registerMBean(ManagementFactory.getThreadMXBean(),
				"java.lang:type=Threading");
	}

	/**
	 * Sets the field to null in finally, so a second call does nothing even if stop failed.
	 */
	private static void shutdownConnectorServer(boolean checkOOM) {
		if (localConnectorServer != null) {
			try {
				localConnectorServer.stop();
			} catch (Throwable t) {
				if (checkOOM)
					NodeImpl.checkOOM(t);
			} finally {
				localConnectorServer = null;
			}
		}
	}

	/**
	 * Returns the connector URL as a string. When JMX is enabled but no URL exists yet (not
	 * started, failed, or the wait was interrupted), it returns an empty string. When JMX is
	 * disabled it returns null.
	 */
	public static String getLocalServiceURL(boolean waitForStart) {
		synchronized (JMXUtils.class) {
			// The wait only happens when waitForStart is set and JMX is enabled; otherwise the
			// current state is reported immediately.
			if (Startup.getBootstrap().isJMXEnabled() && (localServiceURL == null) && waitForStart) {
				while (localServiceURL == null && !initFailed) {
					try {
						JMXUtils.class.wait();
					} catch (InterruptedException e) {
						// An interrupt ends the wait early; the method then falls through to the
						// empty-string result.
						break;
					}
				}
			}
			if (localServiceURL != null)
				return localServiceURL.toString();
		}
		if (Startup.getBootstrap().isJMXEnabled())
			return "";
		return null;
	}

	/**
	 * Only an instance recorded in localMBeans is unregistered from the server, so unknown names
	 * are a no-op.
	 */
	public static void unregisterMBean(String interfaceName, String key) {
		String name = getJMXName(interfaceName, key);
		if (Startup.getBootstrap().isJMXEnabled()) {
			Object removed = null;
			synchronized (localMBeans) {
				removed = localMBeans.remove(name);
			}
			if (removed != null) {
				ObjectName on = getObjectName(name);
				try {
					if (localServer != null)
						localServer.unregisterMBean(on);
				} catch (Exception e) {
					logger.error("failed to unregister mbean " + on, e);
				}
			}
		}
	}

	/**
	 * Registers instance as an MBean under the name derived from iface and key. Any bean already
	 * recorded under that name is unregistered first. If the interface yields no annotated members
	 * or breaks an attribute rule, getMBeanInfo returns null and nothing is registered.
	 */
	public static void registerMBean(Class<?> iface, String key, Object instance) {
		String name = getJMXName(iface.getName(), key);
		if (Startup.getBootstrap().isJMXEnabled()) {
			if (instance == null) {
				throw new RuntimeException(
						"failed to register MBean: instance is null");
			}
			if (getLocalMBean(name) != null) {
				unregisterMBean(iface.getName(), key);
			}
			final ObjectName on = getObjectName(name);
			// Returns null when the interface has no usable members or breaks an attribute rule.
			final DynamicMBean mbean = getMBeanInfo(iface, key, instance);
			if (mbean != null) {
				final Runnable r = new Runnable() {
					public void run() {
						try {
							localServer.registerMBean(mbean, on);
							logger.debug("successfully registered mbean "
									+ name);
						} catch (Exception e) {
							logger.error(
									"failed to register mbean for " + name, e);
						}
						// The instance is recorded even when server registration threw, because
						// the put follows the try/catch.
						synchronized (localMBeans) {
							localMBeans.put(name, instance);
						}
					}
				};
				// Checking localServer under the class monitor pairs with the starter's notifyAll,
				// which is also sent under that monitor.
				synchronized (JMXUtils.class) {
					if (localServer == null) {
						// defer registration until the MBean server has been started
						new Thread("MBeanRegistrator") {
							{
								setDaemon(true);
								start();
							}

							public void run() {
								// The deferred thread holds the class monitor while it waits, and
								// also while it performs the registration.
								synchronized (JMXUtils.class) {
									while (localServer == null && !initFailed) {
										try {
											JMXUtils.class.wait();
										} catch (InterruptedException e) {
											break;
										}
									}
									// Skips the registration if start-up failed or the wait was
									// interrupted before a server appeared.
									if (localServer != null)
										r.run();
								}
							}
						};
					} else {
						// Runs synchronously on the caller's thread while it still holds the class
						// monitor.
						r.run();
					}
				}
			}
		}
	}

	/**
	 * Builds "interfaceName<key>" with a null key treated as empty. For example, "a.b.FooProxy"
	 * with key "x=1,y:z" gives "a.b.FooProxy<x.1|y_z>".
	 */
	public static String getJMXName(String interfaceName, String key) {
		if (key == null)
			key = "";
		// replace characters that are reserved in object names
		key = key.replace(',', '|');
		key = key.replace('=', '.');
		key = key.replace(':', '_');
		key = key.replace('"', '_');
		key = key.replace('*', '_');
		key = key.replace('?', '_');
		return interfaceName + "<" + key + ">";
	}

	/**
	 * Getter and setter that share one derived attribute name; either may be null.
	 */
	private static class AttributeEntry {
		Method getter;
		Method setter;
	}

	private static DynamicMBean getMBeanInfo(Class<?> iface, String key, Object instance) {
		Method[] methods = iface.getMethods();
		ArrayList<ModelMBeanOperationInfo> operations = new ArrayList<ModelMBeanOperationInfo>();
		Map<String, AttributeEntry> attributes = new HashMap<String, AttributeEntry>();
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			MBean access = method.getAnnotation(MBean.class);
			if (access != null
					&& ProxyServerImpl.isMethodPublic(iface, key, method)) {
				if (access.value() == MBean.Type.OPERATION) {
					ModelMBeanOperationInfo opInfo = new ModelMBeanOperationInfo(
							"", method);
					operations.add(opInfo);
				} else {
					Method getter = null, setter = null;
					String attrName = method.getName();
					// Any annotation value other than OPERATION lands here, so the name prefix
					// alone decides getter or setter.
					if (attrName.startsWith("get") || attrName.startsWith("is")) {
						getter = method;
					} else if (attrName.startsWith("set")) {
						setter = method;
					} else {
						logger.error("failed to create mbean for "
								+ iface.getName()
								+ " - attribute method name "
								+ method.getName()
								+ " must start with 'get' or 'set'");
						return null;
					}
					// A name of three characters or fewer, such as a bare "get", takes the
					// interface's simple name. Otherwise "isReady" becomes "ready" and "getCount"
					// becomes "count".
					if (attrName.length() < 4) {
						attrName = iface.getSimpleName();
					} else if (attrName.startsWith("is")) {
						attrName = fixName(attrName.substring(2));
					} else {
						attrName = fixName(attrName.substring(3));
					}
					AttributeEntry attributeEntry = attributes.get(attrName);
					if (attributeEntry == null) {
						attributes.put(attrName,
								(attributeEntry = new AttributeEntry()));
					}
					// A later method with the same derived name and role overwrites the earlier
					// one in the entry.
					if (getter != null)
						attributeEntry.getter = getter;
					else
						attributeEntry.setter = setter;
				}
			}
		}
		ModelMBeanAttributeInfo[] attrs = new ModelMBeanAttributeInfo[attributes
				.size()];
		int attrIndex = 0;
		for (Map.Entry<String, AttributeEntry> entry : attributes.entrySet()) {
			try {
				AttributeEntry attributeEntry = entry.getValue();
				if (attributeEntry.getter != null) {
					if (attributeEntry.getter.getReturnType() == void.class) {
						logger.error("failed to create mbean for "
								+ iface.getName() + " - attribute method "
								+ attributeEntry.getter.getName()
								+ " must return a value");
						return null;
					}
					if (attributeEntry.getter.getParameterTypes().length > 0) {
						logger.error("failed to create mbean for "
								+ iface.getName() + " - attribute method "
								+ attributeEntry.getter.getName()
								+ " must have an empty parameter list");
						return null;
					}
				}
				if (attributeEntry.setter != null) {
					if (attributeEntry.setter.getReturnType() != void.class) {
						logger.error("failed to create mbean for "
								+ iface.getName() + " - attribute method "
								+ attributeEntry.setter.getName()
								+ " must not return a value");
						return null;
					}
					if (attributeEntry.setter.getParameterTypes().length != 1) {
						logger.error("failed to create mbean for "
								+ iface.getName() + " - attribute method "
								+ attributeEntry.setter.getName()
								+ " must declare exactly one input parameter");
						return null;
					}
					// The setter's parameter type has to equal the getter's return type exactly,
					// so int paired with Integer is rejected.
					if (attributeEntry.getter != null && attributeEntry.getter
							.getReturnType() != attributeEntry.setter
							.getParameterTypes()[0]) {
						logger.error("failed to create mbean for "
								+ iface.getName() + " - attribute "
								+ entry.getKey()
								+ " has mismatching getter ("
								+ attributeEntry.getter.toString()
								+ ") and setter ("
								+ attributeEntry.setter.toString()
								+ ") parameter types");
						return null;
					}
				}
				attrs[attrIndex++] = new ModelMBeanAttributeInfo(entry
						.getKey(), "", attributeEntry.getter,
						attributeEntry.setter);
			} catch (IntrospectionException e) {
				logger.error("failed to create mbean for " + iface.getName(), e);
				return null;
			}
		}
		// Operations default to null, not an empty array, when there are none. Attributes are
		// always passed as an array, possibly empty.
		if (operations.size() > 0 || attrs.length > 0) {
			ModelMBeanOperationInfo[] ops = null;
			if (operations.size() > 0) {
				ops = operations
						.toArray(new ModelMBeanOperationInfo[operations.size()]);
			}
			ModelMBeanInfoSupport info = new ModelMBeanInfoSupport(iface
					.getName(), "", attrs, null, ops, null);
			// The wrapper gets the attribute map so it can dispatch by name without re-scanning
			// the interface.
			return new DynamicMBeanWrapper(instance, info, attributes);
		}
		return null;
	}

	/**
	 * Lower-cases the first character unless every character is an uppercase letter or a digit.
	 * For example, "Count" gives "count", while "URL" and "CPU2" are left as they are. An empty
	 * string would throw here.
	 */
	private static String fixName(String attrName) {
		boolean allUpper = true;
		for (int x = 0; x < attrName.length(); x++) {
			if (!Character.isUpperCase(attrName.charAt(x))
					&& !Character.isDigit(attrName.charAt(x))) {
				allUpper = false;
				break;
			}
		}
		if (!allUpper)
			attrName = Character.toLowerCase(attrName.charAt(0))
					+ attrName.substring(1);
		return attrName;
	}

	/**
	 * True only while the current thread is inside DynamicMBeanWrapper.invoke.
	 */
	public static boolean isJMXThread()
	{
		return DynamicMBeanWrapper.isJMXThread();
	}

	/**
	 * Dispatches JMX attribute and operation calls to the wrapped instance by reflection.
	 */
	private static class DynamicMBeanWrapper implements DynamicMBean {
		/**
		 * Holds the threads currently running an operation. Weak keys let finished threads be
		 * collected, and every access locks the map.
		 */
		private static Map<Thread, DynamicMBean> threads = new WeakHashMap<Thread, DynamicMBean>();

		Map<String, AttributeEntry> attributes;
		Object instance;
		MBeanInfo info;

		DynamicMBeanWrapper(Object instance, MBeanInfo info,
					Map<String, AttributeEntry> attributes) {
			this.instance = instance;
			this.info = info;
			this.attributes = attributes;
		}

		public Object getAttribute(String attribute)
				throws AttributeNotFoundException, MBeanException,
				ReflectionException {
			// Tries the fixName form first, so "Count" finds the key "count". It then falls back
			// to the exact name, which covers all-uppercase names such as "URL" that fixName
			// leaves unchanged.
			AttributeEntry attributeEntry = attributes.get(Character
					.toLowerCase(attribute.charAt(0))
					+ attribute.substring(1));
			if (attributeEntry == null)
				attributeEntry = attributes.get(attribute);
			try {
				return attributeEntry.getter.invoke(instance,
						(Object[]) null);
			} catch (Exception e) {
				// Unwraps the reflective wrapper so the MBeanException carries the target's own
				// exception. An Error is wrapped because MBeanException takes an Exception.
				if (e instanceof InvocationTargetException) {
					Throwable t = e.getCause();
					if (t instanceof Exception) {
						e = (Exception) t;
					} else {
						e = new Exception(t);
					}
				}
				throw new MBeanException(e);
			}
		}

		/**
		 * Attributes that fail to read are silently left out of the returned list.
		 */
		public AttributeList getAttributes(String[] attributes) {
			AttributeList list = new AttributeList();
			for (String attribute : attributes) {
				try {
					Object value = getAttribute(attribute);
					list.add(new Attribute(attribute, value));
				} catch (Exception ignore) {
				}
			}
			return list;
		}

		public MBeanInfo getMBeanInfo() {
			return info;
		}

		private static boolean isJMXThread()
		{
			synchronized (threads)
			{
				return threads.containsKey(Thread.currentThread());
			}
		}
		
		public Object invoke(String actionName, Object[] params,
				String[] signature) throws MBeanException, ReflectionException {
			try {
				// Primitive type names are mapped to their class literals. All other names are
				// loaded through the instance's class loader, so those types must be visible to
				// it.
				Class<?>[] types = new Class[signature.length];
				int typeIndex = 0;
				for (String sigType : signature) {
					try {
						if (sigType.equals("boolean"))
							types[typeIndex++] = boolean.class;
						else if (sigType.equals("int"))
							types[typeIndex++] = int.class;
						else if (sigType.equals("long"))
							types[typeIndex++] = long.class;
						else if (sigType.equals("float"))
							types[typeIndex++] = float.class;
						else if (sigType.equals("double"))
							types[typeIndex++] = double.class;
						else if (sigType.equals("byte"))
							types[typeIndex++] = byte.class;
						else if (sigType.equals("char"))
							types[typeIndex++] = char.class;
						else if (sigType.equals("short"))
							types[typeIndex++] = short.class;
						else {
							types[typeIndex++] = instance.getClass()
									.getClassLoader().loadClass(sigType);
						}
					} catch (ClassNotFoundException e) {
						throw new MBeanException(e);
					}
				}
				// Looks the method up on the instance's concrete class, not on the annotated
				// interface.
				final Method method = instance.getClass().getMethod(actionName,
						types);
				// The thread is marked before the call and unmarked in finally, so isJMXThread is
				// accurate even when the target throws.
				synchronized (threads)
				{
					threads.put(Thread.currentThread(), this);
				}
				try {
					return method.invoke(instance, params);
				}
				finally
				{
					synchronized (threads)
					{
						threads.remove(Thread.currentThread());
					}
				}
			} catch (Exception e) {
				if (e instanceof InvocationTargetException) {
					Throwable t = e.getCause();
					if (t instanceof Exception) {
						e = (Exception) t;
					} else {
						e = new Exception(t);
					}
				}
				throw new MBeanException(e);
			}
		}

		public void setAttribute(Attribute attribute)
				throws AttributeNotFoundException,
				InvalidAttributeValueException, MBeanException,
				ReflectionException {
			// Unlike getAttribute, this uses the exact name with no first-letter lower-casing.
			AttributeEntry attributeEntry = attributes.get(attribute.getName());
			try {
				attributeEntry.setter.invoke(instance, attribute
						.getValue());
			} catch (Exception e) {
				if (e instanceof InvocationTargetException) {
					Throwable t = e.getCause();
					if (t instanceof Exception) {
						e = (Exception) t;
					} else {
						e = new Exception(t);
					}
				}
				throw new MBeanException(e);
			}
		}

		/**
		 * Returns each attribute that was set successfully, together with the value read back
		 * after setting it. Failed entries are dropped.
		 */
		public AttributeList setAttributes(AttributeList attributes) {
			AttributeList list = new AttributeList();
			for (Object o : attributes) {
				Attribute attribute = (Attribute) o;
				try {
					setAttribute(attribute);
					list.add(new Attribute(attribute.getName(),
							getAttribute(attribute.getName())));
				} catch (Exception ignore) {
				}
			}
			return list;
		}
	}

	/**
	 * Looks up the instance recorded under a JMX name, under the map's own lock.
	 */
	static Object getLocalMBean(String jmxName) {
		synchronized (localMBeans) {
			return localMBeans.get(jmxName);
		}
	}

	/**
	 * Converts "pkg.SimpleName<key>" to an ObjectName and caches it. A name without "<" throws.
	 * For example, "a.b.FooProxy<k>" gives "a.b:type=Foo<k>".
	 */
	public static ObjectName getObjectName(String jmxName) {
		ObjectName on = null;
		synchronized (objectNames) {
			on = objectNames.get(jmxName);
		}
		if (on != null)
			return on;
		int ix = jmxName.indexOf("<");
		if (ix < 0) {
			throw new RuntimeException("invalid jmx name '" + jmxName + "'");
		}
		try {
			String keyPart = jmxName.substring(ix);
			String namePart = jmxName.substring(0, ix);
			String packageName = "";
			String simpleName = namePart;
			// With no dot, or a leading one, the package stays empty and the whole prefix is used
			// as the simple name.
			int lastIx = namePart.lastIndexOf('.');
			if (lastIx > 0) {
				simpleName = namePart.substring(lastIx + 1);
				packageName = namePart.substring(0, lastIx);
				// Every package below the grid root package collapses to the root itself, so all
				// grid beans share one domain.
				if (packageName.startsWith("com.lorrovia.grid."))
					packageName = "com.lorrovia.grid";
			}
			// A trailing "Proxy" is stripped, so "CountersProxy" becomes "Counters".
			if (simpleName.endsWith("Proxy"))
				simpleName = simpleName.substring(0, simpleName.length() - 5);
			simpleName = simpleName + keyPart;
			on = new ObjectName(packageName + ":type=" + simpleName);
			// Two threads may build the same name at once; the later put just overwrites the entry
			// with an equal value.
			synchronized (objectNames) {
				objectNames.put(jmxName, on);
				return on;
			}
		} catch (MalformedObjectNameException e) {
			throw new RuntimeException("Failed to create object name for "
					+ jmxName, e);
		}
	}
}
