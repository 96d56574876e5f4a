package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Base class for general-purpose serialization support.
 * <p>
 * It holds stream serializers for a few common types and wrappers that read
 * and write through either the grid serialization context or standard Java
 * object streams.
 */
@API
public class ProxyObject {

	/** Constant field for generating this class's version. */
	static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyObject.java $";

	/** Collection of serialization mappings. */
	private static final Map<String, Serializer<?>> serializers;

	/** Framework logger instance. */
	static final GridLogger logger = GridLogger.getLogger(ProxyObject.class);

	/**
	 * These tag bytes mark the kind of each serialized value, so writer and reader must use the
	 * same numbers.
	 */
	static final byte TYPE_NULL = 0; // denotes null-value
	static final byte TYPE_DEFAULT = 1; // default for serializable class structures (i.e. values)
	static final byte TYPE_REFERENCE = 2; // id-reference for class structures, identifying a deserialized instance
	static final byte TYPE_FORCED = 3;
	static final byte TYPE_INTEGER = 4; // primitive
	static final byte TYPE_BOOLEAN = 5;
	static final byte TYPE_CHARACTER = 6;
	static final byte TYPE_BYTE = 7;
	static final byte TYPE_SHORT = 8;
	static final byte TYPE_LONG = 9;
	static final byte TYPE_FLOAT = 10;
	static final byte TYPE_DOUBLE = 11;
	static final byte TYPE_STRING = 12;

	static {
		// Keyed by class name and filled only in this initializer, since registerSerializer is
		// private.
		serializers = new HashMap<String, Serializer<?>>();

		// create the basic serialization instance for java.util.UUID objects
		registerSerializer(UUID.class, new Serializer<UUID>() {
			// The halves are read in the order written below, most significant first; each UUID
			// takes 16 bytes.
			public UUID readFromStream(DataInputStream dis) throws IOException {
				return new UUID(dis.readLong(), dis.readLong());
			}
			public void writeToStream(DataOutputStream dos, UUID uuid) throws IOException {
				dos.writeLong(uuid.getMostSignificantBits());
				dos.writeLong(uuid.getLeastSignificantBits());
			}
		});

		// create the UTF-8 string serialization instance for java.lang.String objects
		registerSerializer(String.class, new Serializer<String>() {
			public String readFromStream(DataInputStream dis) throws IOException {
				// The length is the UTF-8 byte count, not the character count, so "é" has length
				// 2. A negative length is rejected before any allocation.
				final int len = dis.readInt();
				if (len < 0) {
					throw new IOException("invalid string length " + len);
				}
				byte[] utfBytes = readBytes(dis, len);
				return new String(utfBytes, "UTF-8");
			}
			public void writeToStream(DataOutputStream dos, String s) throws IOException {
				// "abc" is written as 00 00 00 03 61 62 63.
				byte[] utfBytes = s.getBytes("UTF-8");
				dos.writeInt(utfBytes.length);
				dos.write(utfBytes);
			}
		});

		// create InetSocketAddress serialization instance as raw address bytes and port
		registerSerializer(InetSocketAddress.class, new Serializer<InetSocketAddress>() {
			// Layout: one length byte (4 for IPv4, 16 for IPv6), the raw address bytes, then the
			// port as two bytes read back unsigned. Ports up to 65535 round-trip, and only the
			// resolved address is written, never a host name.
			public InetSocketAddress readFromStream(DataInputStream dis) throws IOException {
				final byte[] addr = new byte[dis.readUnsignedByte()];
				dis.readFully(addr);
				return new InetSocketAddress(InetAddress.getByAddress(addr), dis.readUnsignedShort());
			}
			public void writeToStream(DataOutputStream dos, InetSocketAddress address)
					throws IOException {
				final byte[] addr = address.getAddress().getAddress();
				dos.write(addr.length);
				dos.write(addr);
				dos.writeShort(address.getPort());
			}
		});
	}

	/**
	 * Private method to register a certain class' serialization hooks.
	 * @param c Type class for which this serializer is to be used.
	 * @param s Serialization instance to be registered.
	 */
	private static <T> void registerSerializer(Class<T> c, Serializer<T> s) {
		// A second registration under the same class name replaces the first.
		serializers.put(c.getName(), s);
	}

	/**
	 * Reads exactly {@code len} bytes in chunks, so that memory grows only with
	 * the data actually received.
	 */
	private static byte[] readBytes(DataInputStream dis, int len) throws IOException {
		// Chunks are at most 65536 bytes, so len 200000 is read as three 65536-byte chunks and one
		// of 3392. len 0 yields an empty array, and readFully throws EOFException if the stream
		// ends early.
		final byte[] chunk = new byte[Math.min(len, 0x10000)];
		final ByteArrayOutputStream bos = new ByteArrayOutputStream(chunk.length);
		int remaining = len;
		while (remaining > 0) {
			final int n = Math.min(remaining, chunk.length);
			dis.readFully(chunk, 0, n);
			bos.write(chunk, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	/**
	 * Returns the serializer to be used on objects of the specified class, if any
	 * registered at all.
	 * @param c Class instance to look for.
	 * @return Returns the previously registered {@link Serializer} instance for this
	 *         class, if any.
	 */
	static Serializer<?> getSerializer(Class<?> c) {
		// Returns null when nothing is registered. Matching is by name, so a same-named class from
		// another class loader also matches.
		return serializers.get(c.getName());
	}

	/**
	 * Helper-function to transform primitive types to their object wrappers.
	 * @param c Primitive or any other kind of class to be transformed to it's object
	 *          wrapper, if any.
	 * @return Returns the transformed class, or the supplied {@code c}.
	 * @throws IOException Declared for callers; not thrown here.
	 */
	static Class<?> transformPrimitive(Class<?> c) throws IOException {
		// Only the eight value primitives are mapped, such as int.class to Integer.class.
		// void.class and all other classes come back unchanged.
		if (c == Integer.TYPE) {
			return Integer.class;
		} else if (c == Boolean.TYPE) {
			return Boolean.class;
		} else if (c == Character.TYPE) {
			return Character.class;
		} else if (c == Byte.TYPE) {
	    	return Byte.class;
	    } else if (c == Short.TYPE) {
	    	return Short.class;
	    } else if (c == Long.TYPE) {
	    	return Long.class;
	    } else if (c == Float.TYPE) {
	    	return Float.class;
	    } else if (c == Double.TYPE) {
	    	return Double.class;
	    }
		return c;
	}

	/**
	 * Object-reading wrapper which reads either through a {@link ProxyObjectReader}
	 * or through a standard {@link ObjectInputStream}.
	 */
	static class ObjectReader {

		// Holder attributes
		private ProxyObjectReader por;
		private ObjectInputStream in;

		// Holding constructors
		ObjectReader(ObjectInputStream in) {
			this.in = in;
		}
		ObjectReader(ProxyObjectReader por) {
			this.por = por;
		}

		// Directed method
		long readLong() throws IOException {
			// The constructors set exactly one of por and in; the grid reader is used whenever it
			// is present.
			if (por != null) {
				return por.readLong();
			} else {
				return in.readLong();
			}
		}

		// Directed method
		<T> T readObject(Class<T> clazz) throws IOException {
			if (por != null) {
				return por.readObject(clazz);
			} else {
				try {
					// A value of another type fails the cast with ClassCastException, while null
					// passes through.
					return clazz.cast(in.readObject());
				} catch (ClassNotFoundException cnfe) {
					// convert to an IOException
					throw new IOException(cnfe);
				}
			}
		}
	}

	/**
	 * Object-writing wrapper which writes either through a {@link ProxyObjectWriter}
	 * or through a standard {@link ObjectOutputStream}.
	 */
	static class ObjectWriter {

		// Holder attributes
		private ProxyObjectWriter pow;
		private ObjectOutputStream out;

		// Holding constructors
		ObjectWriter(ObjectOutputStream out) {
			this.out = out;
		}
		ObjectWriter(ProxyObjectWriter pow) {
			this.pow = pow;
		}

		// Directed method(s)
		void writeLong(long l) throws IOException {
			if (pow != null) {
				pow.writeLong(l);
			} else {
				out.writeLong(l);
			}
		}
		void writeObject(Object o, Class<?> clazz) throws IOException {
			if (pow != null) {
				pow.writeObject(o, clazz);
			} else {
				// Only the grid writer uses the class argument; the standard stream writes the
				// object's own type.
				out.writeObject(o);
			}
		}
	}

	/**
	 * Interface for delegated stream serialization for particular high-level
	 * Java types.
	 * @param <T> High-level type serialized with this instance.
	 */
	interface Serializer<T> {

		/**
		 * Deserialize for which the supplied {@link DataInputStream} contains the
		 * serialized state of an instance of this type.
		 * @param dis Data input stream at the current position, with only the
		 *            serialized state of a single value of type {@code T} following.
		 * @return Returns an instance of type {@code T} with the state taken from
		 *         the supplied stream.
		 * @throws IOException Usual I/O errors apply.
		 */
		T readFromStream(DataInputStream dis) throws IOException;

		/**
		 * Serialize the supplied value to the supplied {@link DataOutputStream}
		 * and return.
		 * @param dos Data output stream to serialize data/state to.
		 * @param value Instance of type {@code T} to serialize.
		 * @throws IOException Usual I/O errors apply.
		 */
		void writeToStream(DataOutputStream dos, T value) throws IOException;
	}
}
