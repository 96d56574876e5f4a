package com.lorrovia.grid.util.jna;

import com.sun.jna.IntegerType;
import com.sun.jna.LastErrorException;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.PointerByReference;

import java.nio.Buffer;

/**
 * Wrapper class for Windows native access using JNA
 */
class Windows {

	/** SubVersion placeholder */
	public final static String FILE_VERSION = "$Revision: 7290 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/jna/Windows.java $";

	/**
	 * Get system memory usages
	 *
	 * @return A NativeUtils.GlobalMemoryStatus with the current values or null on failure
	 */
	static NativeUtils.GlobalMemoryStatus getGlobalMemoryStatus() {
		KERNEL32.MEMORYSTATUSEX result = new KERNEL32.MEMORYSTATUSEX();
		try {
			if (!KERNEL32.GlobalMemoryStatusEx(result)) {
				return null;
			}
			NativeUtils.GlobalMemoryStatus gms = new NativeUtils.GlobalMemoryStatus();
			// dwMemoryLoad is the 0-100 percentage of physical memory in use.
			gms.percentUsed = result.dwMemoryLoad;
			gms.freePhysicalBytes = result.ullAvailPhys;
			gms.totalPhysicalBytes = result.ullTotalPhys;
			return gms;
		} catch (LastErrorException e) {
			if (NativeUtils.logger.isTraceEnabled()) {
				NativeUtils.logger.trace("native access failed: " + getLastError(e));
			}
			return null;
		}
	}

	/**
	 * Get the process specific memory usage from the windows native api
	 *
	 * @return A NativeUtils.ProcessMemoryStatus with the current values or null on failure
	 */
	static NativeUtils.ProcessMemoryStatus getNativeProcessMemoryUsage() {
		// The current-process pseudo-handle needs no closing.
		int cph = KERNEL32.GetCurrentProcess();
		try {
			PSAPI.PROCESS_MEMORY_COUNTERS_EX pmc = new PSAPI.PROCESS_MEMORY_COUNTERS_EX();
			if (!PSAPI.GetProcessMemoryInfo(cph, pmc, pmc.cb)) {
				return null;
			}
			NativeUtils.ProcessMemoryStatus pms = new NativeUtils.ProcessMemoryStatus();
			pms.privateBytes = pmc.PrivateUsage.longValue();
			return pms;
		} catch (LastErrorException e) {
			if (NativeUtils.logger.isTraceEnabled()) {
				NativeUtils.logger.trace("native access failed: " + getLastError(e));
			}
			return null;
		}
	}

	/**
	 * Get a description of a windows error
	 * 
	 * @param e A LastErrorException to get the error for
	 * @return A String containing the error of the exception
	 */
	private static String getLastError(LastErrorException e) {
		PointerByReference lpBuffer = new PointerByReference();
		try {
			// With FORMAT_MESSAGE_ALLOCATE_BUFFER the system allocates the text and stores its
			// pointer in lpBuffer, and nSize 10 becomes the minimum number of characters to
			// allocate. The flags are separate bits, so adding them equals OR-ing: 0x100 + 0x1000
			// = 0x1100.
			int len = KERNEL32.FormatMessageW(
				KERNEL32.FORMAT_MESSAGE_ALLOCATE_BUFFER + KERNEL32.FORMAT_MESSAGE_FROM_SYSTEM, null, e.getErrorCode(), 0,
				lpBuffer, 10, null);
			// len counts UTF-16 characters without the terminating null, so exactly the message
			// text is copied.
			final char[] chars = lpBuffer.getValue().getCharArray(0, len);
			return new String(chars);
		} finally {
			// free the buffer allocated by FormatMessageW
			KERNEL32.LocalFree(lpBuffer.getValue());
		}
	}

	/** Pointer sized integer (32bit on 32bit platforms 64bit on 64bit plaforms) */
	public static class ULONG_PTR extends IntegerType {
		public ULONG_PTR() {
			this(0);
		}

		public ULONG_PTR(long value) {
			// Native.POINTER_SIZE gives 4 bytes on a 32-bit JVM and 8 on a 64-bit one, so the width
			// follows the native pointer size.
			super(Native.POINTER_SIZE, value);
		}
	}

	/** An size_t type that is compatible with JNA */
	public static class SIZE_T extends ULONG_PTR {
		public SIZE_T() {
			this(0);
		}

		public SIZE_T(long value) {
			super(value);
		}
	}

	/**
	 * Direct mapping of the psapi functions and structures that are needed.
	 */
	static class PSAPI {
		static {
			// Binds the native methods of this class to psapi when the class is first used.
			Native.register("psapi");
		}

		/**
		 * Wrapper for GetProcessMemoryInfo
		 */
		public static native boolean GetProcessMemoryInfo(int process, PROCESS_MEMORY_COUNTERS_EX ppsmemCounters,
				int cb) throws LastErrorException;

		/**
		 * Wrapper for PROCESS_MEMORY_COUNTERS_EX
		 */
		public static class PROCESS_MEMORY_COUNTERS_EX extends Structure {
			/**
			 * cb must hold the structure's own native size; it is also passed as the size argument
			 * to GetProcessMemoryInfo.
			 */
			public int cb = Native.getNativeSize(PROCESS_MEMORY_COUNTERS_EX.class, this);

			/**
			 * Fields must keep the native order and types, because JNA lays out the structure
			 * memory from them.
			 */
			public int PageFaultCount;
			public SIZE_T PeakWorkingSetSize;
			public SIZE_T WorkingSetSize;
			public SIZE_T QuotaPeakPagedPoolUsage;
			public SIZE_T QuotaPagedPoolUsage;
			public SIZE_T QuotaPeakNonPagedPoolUsage;
			public SIZE_T QuotaNonPagedPoolUsage;
			public SIZE_T PagefileUsage;
			public SIZE_T PeakPagefileUsage;
			public SIZE_T PrivateUsage;
		}
	}

	/**
	 * Direct mapping of the kernel32 functions and structures that are needed.
	 */
	static class KERNEL32 {
		static {
			// Binds the native methods of this class to kernel32 when the class is first used.
			Native.register("kernel32");
		}

		/**
		 * Wrapper for GlobalMemoryStatusEx
		 *
		 * @param lpBuffer Data buffer for the call
		 * @return True on success otherwise false
		 */
		public native static boolean GlobalMemoryStatusEx(MEMORYSTATUSEX lpBuffer);

		public static class MEMORYSTATUSEX extends Structure {
			public int dwLength;
			public int dwMemoryLoad;
			public long ullTotalPhys;
			public long ullAvailPhys;
			public long ullTotalPageFile;
			public long ullAvailPageFile;
			public long ullTotalVirtual;
			public long ullAvailVirtual;
			public long ullAvailExtendedVirtual;

			/**
			 * dwLength must be set to the native structure size before GlobalMemoryStatusEx is
			 * called.
			 */
			public MEMORYSTATUSEX() {
				this.dwLength = Native.getNativeSize(MEMORYSTATUSEX.class, this);
			}
		}

		public static int FORMAT_MESSAGE_ALLOCATE_BUFFER = 0x00000100;
		public static int FORMAT_MESSAGE_FROM_SYSTEM = 0x00001000;
		public static int FORMAT_MESSAGE_IGNORE_INSERTS = 0x00000200;

		public static native int FormatMessageW(int dwFlags, Pointer lpSource, int dwMessageId, int dwLanguageId,
				PointerByReference lpBuffer, int nSize, Pointer Arguments);

		public static native int FormatMessageW(int dwFlags, Pointer lpSource, int dwMessageId, int dwLanguageId,
				Buffer lpBuffer, int nSize, Pointer Arguments);

		public static native Pointer LocalFree(Pointer hMem);

		public static native int GetCurrentProcess();
	}
}
