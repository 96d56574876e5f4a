package com.lorrovia.grid.proxy.access;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.agent.GridAgent;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.proxy.ProxyContext;
import com.lorrovia.grid.util.logging.GridLogger;

import java.net.InetSocketAddress;

/**
 * Static access utility class.
 */
public final class Access {

	/** Logger instance */
	private static final GridLogger logger = GridLogger.getLogger(Access.class);

	/**
	 * Value indicating an undefined access level.
	 */
	public static final int UNDEFINED = 0;

	/**
	 * Value indicating a method with no access restrictions.
	 * Corresponds to {@link Public} annotation.
	 */
	public static final int PUBLIC = 1;

	/**
	 * Value indicating a method with restricted access. The caller must be another local
	 * module.
	 * Corresponds to {@link Restricted} annotation.
	 */
	public static final int RESTRICTED = 2;

	/**
	 * Value indicating a method with only private access. The caller must be the module itself.
	 * Corresponds to {@link Private} annotation.
	 */
	public static final int PRIVATE = 3;

	/**
	 * Value indicating a method which must be invoked with an associated session id.
	 * Corresponds to {@link Session} annotation.
	 */
	public static final int SESSION = 4;

	private Access(){}

	/**
	 * Returns the name of the specified access level for debugging.
	 * @param level the access level.
	 * @return the name of the access level or "undefined" if not valid.
	 */
	public static final String getName(final int level){
		switch (level){
			case PUBLIC: return "public";
			case RESTRICTED: return "restricted";
			case PRIVATE: return "private";
			case SESSION: return "session";
			default: return "undefined";
		}
	}

	/**
	 * Logs the caller for this thread if available, followed by the specified message.
	 * The log entry is always forced to the info level independent of configuration.
	 * @param msg the message.
	 */
	public static final void auditCaller(final String msg){
		logger.forceInfo(getCaller() + " requested operation" + ": " + msg);
	}

	/**
	 * Returns a unique string identifying the current caller, or "SYSTEM" for
	 * server internals.
	 * @return the caller string.
	 */
	public static String getCaller(){
		final ProxyContext ctx = ProxyContext.get();
		if (ctx != null){
			final ProxyContext.Caller caller = ctx.getCaller();
			final String user = (caller.getPrincipal() == null) ? "anonymous at " : caller.getPrincipal().getName() + "@";
			String where = (caller.getSessionId() == null) ? null : SessionControllerImpl.getAddress(caller.getSessionId());
			if (where == null){
				final InetSocketAddress address = caller.getAddress();
				where = address == null || address.getAddress() == null ? "?" : address.getAddress().getHostAddress();
			}
			return user + where + (caller.isClient() ? "/" + caller.getRemoteIdent() : "");
		}
		else if (ProxyContext.isJMXCaller()) {
			return "unknown jmx caller";
		}
		else {
			final ModuleInfo mi = ModuleInfoImpl.getCurrent();
			final String jvmId;
			if (JVM.getLocal() == null) {
				jvmId = Startup.getBootstrap().isGridAgent() ? "@" + GridAgent.getAgentRegistry().getIdent() : "";
			}
			else {
				jvmId = "@" + JVM.getLocal().getJVMId();
			}
			if (mi == null) {
				return "SYSTEM" + jvmId;
			}
			else {
				return mi.getModuleKey().toString() + jvmId;
			}
		}
	}
}
