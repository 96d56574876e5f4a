package com.lorrovia.grid.proxy.adapter;

import com.lorrovia.grid.util.logging.GridLogger;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Streams utilities.
 */
public class StreamUtils {
	
	/**
	 * InputStream that logs the bytes or chars read through it with a GridLogger or user provided callback.
	 */
	public static class LoggingInputStream extends FilterInputStream {

		/** A callback for logging */
		public static abstract interface Callback {
			/**
			 * called to log a message.
			 * @param s The message
			 */
			public abstract void println(String s);
		}
		
/** Default Callback for a GridLogger.
 * This implementation calls GridLogger.log() for each line logged.
 */
public static class GridLoggerCallback implements Callback {
	private final GridLogger logger;
	private final int level;
	public GridLoggerCallback(GridLogger logger) {
		// The one-argument constructor passes level 16, and LoggingInputStream(in, logger) relies
		// on that default.
		this(logger,16);
	}	
	/**
	 * Constructor.
	 * @param logger The GridLogger to use
	 * @param level The Java Logger level to use for the log message
	 */
	public GridLoggerCallback(GridLogger logger,int level) {
		this.logger = logger;
		this.level = level;
	}
	public void println(String s) {
		logger.log(level,s);
	}
}
		private final Callback logger;

		/**
		 * Construct with the default log level.
		 * @param in The InputStream to read
		 */
		public LoggingInputStream(InputStream in, GridLogger logger) {
			this(in,new GridLoggerCallback(logger));
		}
		/**
		 * Construct.
		 * @param in The InputStream to read
		 * @param logger The GridLogger to use
		 * @param gridLoggerLevel The Java Logger level to use for the log message
		 */
		public LoggingInputStream(InputStream in, GridLogger logger, int gridLoggerLevel) {
			this(in,new GridLoggerCallback(logger,gridLoggerLevel));
		}
		/**
		 * Construct.
		 * @param in The InputStream to read
		 * @param logger The Callback to use
		 */
		public LoggingInputStream(InputStream in, Callback logger) {
			super(in);
			this.logger = logger;
		}
		
		/**
		 * Renders one read() result. -1 becomes "<EOF>" and any other value is cast to a char, so
		 * 0x41 gives "A" and control bytes go into the log as they are.
		 */
		private static String chOf(int i) {
			String ret;
			if (i >= 0) {
				ret = String.valueOf((char)i);
			}
			else {
				ret = "<EOF>";
			}
			
			return ret;
		}
		
		/**
		 * Override to add logging.
		 * @see java.io.InputStream#close()
		 */
		public void close() throws IOException {
			// "close called" is logged only once the wrapped stream has closed without error. A
			// failure is logged and then rethrown unchanged.
			try {
				super.close();
				logger.println("close called");
			}
			catch(IOException ioe) {
				logger.println("close: " + ioe);
				throw ioe;
			}
		}

		/**
		 * Override to add logging.
		 * @see java.io.FilterInputStream#read()
		 */
		public int read() throws IOException {
			try {
				int i = super.read();
				// At end of stream i is -1, so the hex part reads ff. Only the <EOF> text tells it
				// apart from a real 0xff byte.
				String n = "read byte: 0x" + Integer.toHexString(i&0xff) + " " + LoggingInputStream.chOf(i);
				logger.println(n);
				return i;
			}
			catch(IOException ioe) {
				logger.println("read byte: " + ioe);
				throw ioe;
			}
		}
		
		/**
		 * Gives two lowercase hex digits for the low byte, so 0x0a gives "0a" and a byte of -3
		 * gives "fd".
		 */
		public static String b2hex(int i) {
			i = i&0xff;
			if (i < 0x10) return '0'+Integer.toHexString(i);
			else return Integer.toHexString(i);
		}
		
		/**
		 * Override to add logging.
		 * @see java.io.FilterInputStream#read(byte[], int, int)
		 */
		public int read(byte[] b, int off, int len) throws IOException {
			try {
				int c = super.read(b,off,len);
				if (c >= 0) {
					StringBuilder sb = new StringBuilder();
					for (int i=0;i<c;i++) {
						sb.append((char)(((int)b[off+i])&0xff));
					}
					logger.println("read bytes (requested " + len + ", received=" + c + "):");
					// Dumps 16 bytes per line with an extra gap after the eighth. A full line is
					// 48 hex chars plus the 2-char gap, 50 in all, so padding to 52 aligns the
					// text column behind at least two spaces.
					for (int i=0;i<c;i+=16) {
						StringBuilder chars = new StringBuilder();
						StringBuilder bytes = new StringBuilder();
						int j;
						for (j=0;j<Math.min(16,c-i);j++) {
							if (j==8) {chars.append(' ');bytes.append("  ");}
							bytes.append(LoggingInputStream.b2hex(b[off+i+j]));
							bytes.append(' ');
							char ch = (char)(((int)b[off+i+j])&0xff);
							// Only letters and digits are shown as text. Everything else, spaces
							// included, prints as '.'.
							if (Character.isLetterOrDigit(ch)) {
								chars.append(ch);
							}
							else {
								chars.append('.');
							}
						}
						while(bytes.length() < 52) bytes.append(' ');
						logger.println(bytes.toString() + chars.toString());
					}
				}
				else {
					// c is -1 here. A count of 0 takes the other branch and logs just the header
					// line with no dump rows.
					logger.println("read bytes (requested " + len + "): " + c + " <EOF>");
				}
				return c;
			}
			catch(IOException ioe) {
				logger.println("read bytes (requested " + len + "): " + ioe);
				throw ioe;
			}			
		}

		// skip not overridden
	}

	/**
	 * OutputStream that forwards blocks to the wrapped stream in one write.
	 */
	public static class FilterOutputStream extends java.io.FilterOutputStream {
		/**
		 * Block writes bypass java.io.FilterOutputStream's byte-by-byte loop and its bounds check.
		 * The offsets go to the wrapped stream as given.
		 */
		public FilterOutputStream(OutputStream out) {
			super(out);
		}

		/**
		 * @see java.io.OutputStream#write(byte[], int, int)
		 */
		public void write(byte[] b, int off, int len) throws IOException {
			// write the whole block directly instead of byte by byte
			out.write(b, off, len);
		}
	}
	
	/**
	 * OutputStream that counts the number of bytes written through it.
	 */
	public static class ByteCounterOutputStream extends FilterOutputStream {
		private long bytesWritten;

		/**
		 * Construct given the output stream we are wrapping.
		 */
		public ByteCounterOutputStream(OutputStream out) {
			super(out);
		}
		
		/**
		 * Each count is added only after the write returns, so a write that throws leaves
		 * bytesWritten unchanged.
		 */
		public void write(int b) throws IOException {
			super.write(b);
			bytesWritten ++;
		}

		public void write(byte[] b) throws IOException {
			// super binds to StreamUtils.FilterOutputStream.write, not to the override below, so
			// these bytes are counted exactly once.
			super.write(b, 0, b.length);
			bytesWritten += b.length;
		}
		
		public void write(byte[] b,int off,int len) throws IOException {
			super.write(b,off,len);
			bytesWritten += len;
		}

		/**
		 * Return a count of the bytes written through this stream.
		 * @return the count of bytes written
		 */
		public long getBytesWritten() {
			return bytesWritten;
		}
	}

	/**
	 * InputStream that counts the number of bytes read through it.
	 */
	public static class ByteCounterInputStream extends FilterInputStream {
		private long bytesRead;

		/**
		 * Construct given the input stream we are wrapping.
		 * @param in the inputstream
		 */
		public ByteCounterInputStream(InputStream in) {
			super(in);
		}
		
		/**
		 * Override to count bytes read.
		 * @see java.io.FilterInputStream#read()
		 */
		public int read() throws IOException {
			// A byte read counts as 1, and -1 at end of stream adds nothing.
			return (int) count(super.read(), 1);
		}
		
		/**
		 * Override to count bytes read.
		 * @see java.io.FilterInputStream#read(byte[], int, int)
		 */
		public int read(byte[] b, int off, int len) throws IOException {
			// FilterInputStream.read(byte[]) calls this method, so whole-array reads are counted
			// as well. A result of -1 adds nothing and 0 adds 0.
			return (int) count(super.read(b, off, len));
		}
		
		/**
		 * Override to count bytes read.
		 * @see java.io.FilterInputStream#skip(long)
		 */
		public long skip(long n) throws IOException {
			// Skipped bytes are counted as read.
			return count(super.skip(n));
		}
 		
		private long count(long v) {
			return count(v,v);
		}
		
		/**
		 * Adds count only when v is non-negative, and returns v unchanged so each read result
		 * passes straight through to the caller.
		 */
		private long count(long v,long count) {
			if (v >= 0) bytesRead += count;
			return v;
		}

		/**
		 * Return a count of the bytes read through this stream.
		 * @return the count of bytes read
		 */
		public long getBytesRead() {
			return bytesRead;
		}
	}
}
