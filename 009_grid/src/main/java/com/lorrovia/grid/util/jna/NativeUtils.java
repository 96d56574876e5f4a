package com.lorrovia.grid.util.jna;

import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.util.logging.GridLogger;
import com.sun.jna.Platform;

import java.io.IOException;

/**
 * An abstraction layer that makes it possible to access some native platform functionality through JNA.
 */
public class NativeUtils {
	/** SubVersion placeholder */
	public final static String FILE_VERSION = "$Revision: 7290 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/jna/NativeUtils.java $";

	/**
	 * Package-visible so Windows can log through the same logger.
	 */
	static final GridLogger logger = GridLogger.getLogger(NativeUtils.class);

	/** Whether or not native access is enabled */
	private final static boolean enabled;

	static {
		// native access is enabled by default
		enabled = NodeConfig.getCurrent().getProperties().getPropertyBoolean("grid.internal.jna", true);
		logger.info("native access functions are " + (enabled ? "enabled" : "disabled"));
	}

	/**
	 * Get the process specific memory usage for this JVM, this is only available on Windows
	 *
	 * @return A ProcessMemoryStatus object with the result or null on failure or if native access is disabled
	 */
	public static ProcessMemoryStatus getNativeProcessMemoryUsage() {
		// The flag is fixed when the class is initialized, so later changes to the property have
		// no effect.
		if (enabled) {
			try {
				// The Windows class, whose nested classes bind kernel32 and psapi when first used,
				// is reached only on Windows.
				if (!Platform.isWindows()) {
					return null;
				}
				return Windows.getNativeProcessMemoryUsage();
			} catch (Throwable trowable) {
				if (logger.isTraceEnabled()) {
					logger.trace("native access failed", trowable);
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Get the global memory usage for the machine, this is only available on Windows
	 *
	 * @return A GlobalMemoryStatus object with the result or null on failure or if native access is disabled
	 */
	public static GlobalMemoryStatus getGlobalMemoryStatus() {
		if (enabled) {
			try {
				if (!Platform.isWindows()) {
					return null;
				}
				return Windows.getGlobalMemoryStatus();
			} catch (Throwable throwable) {
				if (logger.isTraceEnabled()) {
					logger.trace("native access failed", throwable);
				}
				return null;
			}
		}
		return null;
	}

	/** A data container that contains the data retrieved from <code>getNativeProcessMemoryUsage</code> */
	public static class ProcessMemoryStatus implements ProxySerializable {
		public long privateBytes; // the amount of private memory committed by the process

		/**
		 * Must read the single long that writeTo writes.
		 */
		@Override
		public void readFrom(ProxyObjectReader por) throws IOException {
			privateBytes = por.readLong();
		}

		@Override
		public void writeTo(ProxyObjectWriter pow) throws IOException {
			pow.writeLong(privateBytes);
		}
	}

	/** A data container that contains the data retrieved from <code>getGlobalMemoryStatus</code> */
	public static class GlobalMemoryStatus implements ProxySerializable {
		public int percentUsed; // the percent (0-100) of physical memory that is currently allocated
		public long freePhysicalBytes; // the number of free physical bytes
		public long totalPhysicalBytes; // the number of physical bytes in total

		/**
		 * readFrom must read the fields in exactly the order and widths writeTo writes them: one
		 * int, then two longs.
		 */
		@Override
		public void readFrom(ProxyObjectReader por) throws IOException {
			percentUsed = por.readInt();
			freePhysicalBytes = por.readLong();
			totalPhysicalBytes = por.readLong();
		}

		@Override
		public void writeTo(ProxyObjectWriter pow) throws IOException {
			pow.writeInt(percentUsed);
			pow.writeLong(freePhysicalBytes);
			pow.writeLong(totalPhysicalBytes);
		}
	}
}
