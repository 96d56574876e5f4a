/*
 * Serializes values into a growable in-memory buffer using a tagged binary format. Each non-array,
 * non-primitive value gets a type byte, and a repeated object identity becomes a numbered
 * back-reference. Boxed primitives, strings (through their serializer) and ProxySerializable
 * values are written directly; anything else falls back to Java serialization. Class descriptors
 * in that fallback are replaced by small integers from a process-wide table guarded by a
 * read/write lock, unless the writer is offline. Writers are reused per thread through getCached
 * and release, and getBytes copies the buffer out, optionally encoding it with a CodecChain chosen
 * for the destination.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.codec.CodecChain;
import com.lorrovia.grid.registry.Registry;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@API
public class ProxyObjectWriter {
	static final String FILE_VERSION = "$Revision: 7465 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyObjectWriter.java $";

	/**
	 * Keyed by class name plus "#" plus the identity hash of the class loader. Each entry's number
	 * equals its position in descriptorList.
	 */
	private static Map<String, DescriptorEntry> descriptorMap = new HashMap<String, DescriptorEntry>();
	private static List<DescriptorEntry> descriptorList = new ArrayList<DescriptorEntry>();
	/**
	 * Written into every descriptor built while the registry is a client registry.
	 */
	static UUID clientUUID = UUID.randomUUID();
	/**
	 * One pooled writer per thread, handed out by getCached only while it is not allocated.
	 */
	private static ThreadLocal<ProxyObjectWriter> cached = new ThreadLocal<ProxyObjectWriter>() {
		@Override
		protected ProxyObjectWriter initialValue() {
			return new ProxyObjectWriter();
		}
	};
	private static ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private static ReentrantReadWriteLock.ReadLock readLock = rwl.readLock();
	private static ReentrantReadWriteLock.WriteLock writeLock = rwl.writeLock();

	private final ByteArrayOutputStreamer baos = new ByteArrayOutputStreamer(1024);
	private ObjectOutputStream oos;
	private final DataOutputStreamer dos = new DataOutputStreamer(baos);
	/**
	 * Identity map from object to back-reference number, created on first use. refNo starts at 1,
	 * so 1 is the first number handed out.
	 */
	private Map<Object, Integer> refCache;
	private int refNo = 1;
	private boolean isResponse;
	private Registry registry;
	private InetSocketAddress destinationAddress;
	/**
	 * Three-byte placeholder reserved ahead of a ProxySerializable body and patched afterwards.
	 */
	private final byte psLenBytes[] = new byte[3];
	/**
	 * Offline writers embed full class descriptors instead of table numbers.
	 */
	private boolean offline = false;
	private boolean allocated = false;

	private ProxyObjectWriter() {
		this(false);
	}

	private ProxyObjectWriter(boolean isResponse) {
		this.isResponse = isResponse;
	}

	static ProxyObjectWriter getCurrent() {
		return cached.get();
	}

	static ProxyObjectWriter getCached() {
		return getCached(false);
	}

	/**
	 * If this thread's writer is already allocated, for example by a nested write, a fresh
	 * unpooled writer is returned. Otherwise the pooled one is reset and marked allocated, and the
	 * caller must call release to make it available again.
	 */
	static ProxyObjectWriter getCached(boolean isResponse) {
		ProxyObjectWriter pow = cached.get();

		if (pow.allocated) {
			return new ProxyObjectWriter(isResponse);
		}

		pow.resetImpl(isResponse);
		pow.allocated = true;

		return pow;
	}

	void release() {
		allocated = false;
	}

	/**
	 * Never pooled; being offline, it needs no registry for class descriptors.
	 */
	public static ProxyObjectWriter getInstance() {
		ProxyObjectWriter pow = new ProxyObjectWriter();

		pow.offline = true;

		return pow;
	}

	boolean isResponse() {
		return isResponse;
	}

	void setRegistry(Registry registry) {
		this.registry = registry;
	}

	Registry getRegistry() {
		return registry;
	}

	boolean isOffline() {
		return offline;
	}

	void setDestinationAddress(InetSocketAddress destinationAddress) {
		this.destinationAddress = destinationAddress;
	}

	InetSocketAddress getDestinationAddress() {
		return destinationAddress;
	}

	// exposes the internal buffer
	private static class ByteArrayOutputStreamer extends ByteArrayOutputStream {
		private ByteArrayOutputStreamer(int size) {
			super(size);
		}

		/**
		 * Buffers larger than 64k are replaced by a new 64k array; the old content is dropped
		 * because count is zero anyway.
		 */
		@Override
		public void reset() {
			count = 0;
			// don't keep large buffers around for ever... shrink down to 64k if bigger
			if (buf.length > 65536) {
				buf = new byte[65536];
			}
		}

		private byte[] getBuffer() {
			return buf;
		}

		/**
		 * Grows to double the size, or to exactly what is needed if that is larger. Example: with
		 * a 1024-byte buffer holding 1020 bytes, a 10-byte write needs 1030 bytes, so the buffer
		 * grows to 2048.
		 */
		@Override
		public void write(int b) {
			int newcount = count + 1;
			if (newcount > buf.length) {
				buf = Arrays.copyOf(buf, Math.max(buf.length << 1, newcount));
			}
			buf[count] = (byte) b;
			count = newcount;
		}

		@Override
		public void write(byte[] b, int off, int len) {
			// The last test catches off + len overflowing past Integer.MAX_VALUE into a negative
			// number.
			if ((off < 0) || (off > b.length) || (len < 0) || ((off + len) > b.length) || ((off + len) < 0)) {
				throw new IndexOutOfBoundsException();
			}
			else if (len == 0) {
				return;
			}
			int newcount = count + len;
			if (newcount > buf.length) {
				buf = Arrays.copyOf(buf, Math.max(buf.length << 1, newcount));
			}
			System.arraycopy(b, off, buf, count, len);
			count = newcount;
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			out.write(buf, 0, count);
		}

		@Override
		public byte[] toByteArray() {
			return Arrays.copyOf(buf, count);
		}

		@Override
		public int size() {
			return count;
		}
	}

	/**
	 * Writes straight into the buffer and keeps written in step with it. The ProxySerializable
	 * length patch uses dos.size() as an index into that buffer, so both must be reset together.
	 */
	private static class DataOutputStreamer extends DataOutputStream {
		ByteArrayOutputStreamer out;

		public DataOutputStreamer(ByteArrayOutputStreamer out) {
			super(out);

			this.out = out;
		}

		private void reset() {
			written = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) {
			out.write(b, off, len);
			written += len;
		}

		@Override
		public void write(int b) {
			out.write(b);
			written++;
		}
	}

	/**
	 * Writes an int length, or -1 for a null array, then the elements. Byte arrays are copied raw.
	 * Other elements go through writeObject with the component type; when named, a non-null
	 * element uses its runtime class instead.
	 */
	private void writeArray(Object o, Class<?> c, boolean named) throws IOException {
		if (o == null) {
			dos.writeInt(-1);
		}
		else {
			if (c == byte.class) {
				byte b[] = (byte[]) o;

				dos.writeInt(b.length);
				dos.write(b);
			}
			else {
				int length = Array.getLength(o);

				dos.writeInt(length);
				for (int i = 0; i < length; i++) {
					Object object = Array.get(o, i);

					writeObject(object, (named && (object != null)) ? object.getClass() : c, named);
				}
			}
		}
	}

	/**
	 * Returns false only when no serializer exists for c, having written nothing; the caller then
	 * falls back to Java serialization.
	 */
	private <T> boolean writeSupportedObject(Object o, Class<T> c) throws IOException {
		if (c == Integer.class) {
			dos.writeInt(((Integer) o).intValue());
		}
		else if (c == Boolean.class) {
			dos.writeBoolean(((Boolean) o).booleanValue());
		}
		else if (c == Character.class) {
			dos.writeChar(((Character) o).charValue());
		}
		else if (c == Byte.class) {
			dos.writeByte(((Byte) o).byteValue());
		}
		else if (c == Short.class) {
			dos.writeShort(((Short) o).shortValue());
		}
		else if (c == Long.class) {
			dos.writeLong(((Long) o).longValue());
		}
		else if (c == Float.class) {
			dos.writeFloat(((Float) o).floatValue());
		}
		else if (c == Double.class) {
			dos.writeDouble(((Double) o).doubleValue());
		}
		else if (ProxySerializable.class.isAssignableFrom(c)) {
			// The 24-bit field holds lengths up to 16777215. Example: a 300-byte body gives len
			// 0x00012C, patched as bytes 00 01 2C.
			int pos = dos.size();

			dos.write(psLenBytes);
			ProxySerializable.class.cast(o).writeTo(this);

			// update the 24-bit length
			int len = dos.size() - pos - 3;
			byte[] buffer = dos.out.getBuffer();
			buffer[pos] = (byte) ((len >> 16) & 0xff);
			buffer[pos + 1] = (byte) ((len >> 8) & 0xff);
			buffer[pos + 2] = (byte) (len & 0xff);
		}
		else {
			ProxyObject.Serializer s = ProxyObject.getSerializer(c);

			if (s == null) {
				return false;
			}

			s.writeToStream(dos, o);
		}

		return true;
	}

	/**
	 * Compares exact classes, so any class not listed maps to TYPE_DEFAULT.
	 */
	private byte getPrimitiveType(Object o) {
		Class<?> c = o.getClass();

		if (c == Integer.class) {
			return ProxyObject.TYPE_INTEGER;
		}
		else if (c == Boolean.class) {
			return ProxyObject.TYPE_BOOLEAN;
		}
		else if (c == Character.class) {
			return ProxyObject.TYPE_CHARACTER;
		}
		else if (c == Byte.class) {
			return ProxyObject.TYPE_BYTE;
		}
		else if (c == Short.class) {
			return ProxyObject.TYPE_SHORT;
		}
		else if (c == Long.class) {
			return ProxyObject.TYPE_LONG;
		}
		else if (c == Float.class) {
			return ProxyObject.TYPE_FLOAT;
		}
		else if (c == Double.class) {
			return ProxyObject.TYPE_DOUBLE;
		}
		else if (c == String.class) {
			return ProxyObject.TYPE_STRING;
		}
		else {
			return ProxyObject.TYPE_DEFAULT;
		}
	}

	byte[] getBytes(CodecChain codecChain) throws IOException {
		dos.flush();

		byte[] bytes = baos.toByteArray();

		if (codecChain != null) {
			bytes = encode(codecChain, bytes);
		}

		return bytes;
	}

	public byte[] getBytes() throws IOException {
		return getBytes(null);
	}

	/**
	 * Encodes the bytes for the destination: the caller when a grid entity sends a response, otherwise the JVM found
	 * at the destination address.
	 */
	private byte[] encode(CodecChain codecChain, byte[] bytes) throws IOException {
		String destinationId = null;
		boolean isClientDestination = false;

		// destinationId stays null when no JVM matches the address. This branch needs the registry
		// to be set whenever a codec chain is passed.
		if (Node.isGridEntity() && isResponse) {
			ProxyContext.Caller caller = ProxyContext.get().getCaller();

			destinationId = caller.getCallerId();
			isClientDestination = caller.isClient();
		}
		else {
			JVM jvm = registry.findByAddress(destinationAddress);

			if (jvm != null) {
				destinationId = jvm.getJVMId();
			}
		}

		return codecChain.encode(registry, bytes, isResponse, destinationId, isClientDestination);
	}

	public void reset() {
		resetImpl(isResponse);
	}

	/**
	 * Dropping oos makes the next fallback write start a new stream header. The registry and
	 * destination address are cleared, so they must be set again after getCached.
	 */
	void resetImpl(boolean isResponse) {
		this.isResponse = isResponse;

		baos.reset();
		dos.reset();

		if (refCache != null) {
			refCache.clear();
		}

		refNo = 1;
		oos = null;
		registry = null;
		destinationAddress = null;
	}

	private void writeObject(Object o, Class<?> c, boolean named) throws IOException {
		// With named set, the class name goes first as a string. A null value writes only a null
		// name and stops.
		if (named) {
			// NULL names!
			if (o == null) {
				writeObject(null, String.class);
				return;
			}
			else {
				writeObject(c.getName(), String.class);
			}
		}

		// Arrays are checked before null, so a null array is written as length -1 rather than
		// TYPE_NULL.
		if (c.isArray()) {
			// arrays - can't be referenced
			writeArray(o, c.getComponentType(), named);
		}
		else if (o == null) {
			// NULL
			dos.write(ProxyObject.TYPE_NULL);
		}
		else {
			if (!c.isPrimitive()) {
				// The lookup is by identity, so equal but distinct objects are written twice.
				Integer ref = (refCache == null) ? null : refCache.get(o);

				if (ref != null) {
					// reference!
					dos.write(ProxyObject.TYPE_REFERENCE);
					dos.writeInt(ref);
					return;
				}
				else {
					// When the declared class matches the runtime class exactly, a single tag is
					// written. Otherwise TYPE_FORCED and the runtime class name follow, and the
					// body is written for the runtime class. Example: an ArrayList declared as
					// List takes the forced path. On a fresh writer its name string takes
					// reference 1 and the list takes reference 2.
					if ((c == o.getClass())
							&& (!ProxySerializable.class.isAssignableFrom(o.getClass()) || ProxySerializable.class
									.isAssignableFrom(c))) {
						byte type = getPrimitiveType(o);

						dos.write(type);

						if (type != ProxyObject.TYPE_DEFAULT) {
							// upcast primitive type
							c = o.getClass();
						}
					}
					else {
						dos.write(ProxyObject.TYPE_FORCED);
						writeObject(o.getClass().getName(), String.class);

						c = o.getClass();
					}

					if (refCache == null) {
						refCache = new IdentityHashMap<Object, Integer>();
					}

					// The object is registered after its header but before its body, so the reader
					// must number objects in this same order.
					refCache.put(o, refNo++);
				}
			}
			else {
				// Declared primitives get no type byte and no reference entry; the body is written
				// for the class transformPrimitive returns.
				c = ProxyObject.transformPrimitive(c);
			}

			if (!writeSupportedObject(o, c)) {
				// Created at most once between resets, so every fallback object in one message
				// shares a single serialization stream.
				if (oos == null) {
					oos = new ObjectOutputStream(dos) {
						{
							enableReplaceObject(true);
						}

						@Override
						protected Object replaceObject(Object obj) throws IOException {
							// Any plain stream reached inside the object graph is wrapped,
							// mirroring the top-level wrapping in the public writeObject.
							if (obj != null) {
								if (InputStream.class.isAssignableFrom(obj.getClass())
										&& (obj.getClass() != ProxyInputStream.class)) {
									return new ProxyInputStream((InputStream) obj);
								}
								else if (OutputStream.class.isAssignableFrom(obj.getClass())
										&& (obj.getClass() != ProxyOutputStream.class)) {
									return new ProxyOutputStream((OutputStream) obj);
								}
							}

							return obj;
						}

						@Override
						protected void writeClassDescriptor(ObjectStreamClass desc) throws IOException {
							// Online writers send only the descriptor number; a reader can resolve
							// it through getDescriptorBytes.
							if (offline) {
								super.writeClassDescriptor(desc);
							}
							else {
								writeInt(getClassDescriptorNo(desc, registry));
							}
						}
					};
				}

				oos.writeObject(o);
				oos.flush();
			}
		}
	}

	private static class DescriptorEntry {
		private final int no;
		private final byte bytes[];

		private DescriptorEntry(byte bytes[], int no) {
			this.no = no;
			this.bytes = bytes;
		}
	}

	/**
	 * Snapshot of every descriptor's bytes, in number order.
	 */
	static byte[][] getClassDescriptors() {
		readLock.lock();
		try {
			byte list[][] = new byte[descriptorList.size()][];

			for (int i = 0; i < list.length; i++) {
				list[i] = descriptorList.get(i).bytes;
			}

			return list;
		}
		finally {
			readLock.unlock();
		}
	}

	/**
	 * Returns null for a number not yet assigned.
	 */
	static byte[] getDescriptorBytes(int cdc) {
		readLock.lock();
		try {
			if (cdc >= descriptorList.size()) {
				return null;
			}
			else {
				return descriptorList.get(cdc).bytes;
			}
		}
		finally {
			readLock.unlock();
		}
	}

	/**
	 * Builds the descriptor bytes outside the lock, then checks again under the write lock. A
	 * thread that loses the race discards its bytes and uses the number already stored. A
	 * reflection failure surfaces as an IOException.
	 */
	private static int getClassDescriptorNo(ObjectStreamClass desc, Registry registry) throws IOException {
		DescriptorEntry de = null;
		String lookupName = desc.getName();

		// With no backing class, the key is the bare name. The same class name loaded by different
		// class loaders gets separate numbers.
		if (desc.forClass() != null) {
			lookupName = lookupName + "#" + System.identityHashCode(desc.forClass().getClassLoader());
		}

		readLock.lock();

		de = descriptorMap.get(lookupName);

		readLock.unlock();

		if (de == null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);

			try {
				Method m = desc.getClass().getDeclaredMethod("writeNonProxy", ObjectOutputStream.class);

				m.setAccessible(true);
				m.invoke(desc, oos);
			}
			catch (Exception e) {
				throw new IOException("failed to extract class descriptor", e);
			}

			// The trailing boolean tells whether the origin that follows is a client UUID (true)
			// or the server's local address (false).
			if ((registry != null) && registry.isClientRegistry()) {
				oos.writeBoolean(true);
				oos.writeObject(clientUUID);
			}
			else {
				oos.writeBoolean(false);
				oos.writeObject(ProxyServerImpl.getLocalAddress());
			}

			oos.flush();

			boolean added = false;

			writeLock.lock();

			try {
				// re-lookup, since another thread might have added it in between
				de = descriptorMap.get(lookupName);

				if (de == null) {
					// The number is the list size before the add, so numbers run 0, 1, 2 and so
					// on.
					descriptorMap.put(lookupName, de = new DescriptorEntry(baos.toByteArray(), descriptorList.size()));
					descriptorList.add(de);

					added = true;
				}
			}
			finally {
				writeLock.unlock();
			}

			if (added && ProxyObject.logger.isTraceEnabled()) {
				ProxyObject.logger.trace("local class descriptor #" + de.no + ": " + desc.getName());
			}
		}

		return de.no;
	}

	/**
	 * Declared stream types are wrapped and the declared class is switched to the proxy class. The
	 * value then matches its runtime class exactly and takes the single-tag path instead of
	 * TYPE_FORCED.
	 */
	public void writeObject(Object o, Class<?> c) throws IOException {
		if (o != null) {
			if (c == InputStream.class) {
				if (InputStream.class.isAssignableFrom(o.getClass())) {
					if (o.getClass() != ProxyInputStream.class) {
						o = new ProxyInputStream((InputStream) o);
					}

					c = ProxyInputStream.class;
				}
			}
			else if (c == OutputStream.class) {
				if (OutputStream.class.isAssignableFrom(o.getClass())) {
					if (o.getClass() != ProxyOutputStream.class) {
						o = new ProxyOutputStream((OutputStream) o);
					}

					c = ProxyOutputStream.class;
				}
			}
		}

		writeObject(o, c, false);
	}

	/**
	 * Always writes the runtime class name first, or only a null name when o is null.
	 */
	public void writeAnyObject(Object o) throws IOException {
		writeObject(o, ((o == null) ? null : o.getClass()), true);
	}

	/**
	 * Writes an int length and the raw bytes, or -1 for null.
	 */
	public void writeBytes(byte b[]) throws IOException {
		writeObject(b, byte[].class, false);
	}

	public void writeString(String s) throws IOException {
		writeObject(s, String.class, false);
	}

	/**
	 * The primitive writers autobox and pass the primitive class, so no type byte or reference is
	 * written.
	 */
	public void writeBoolean(boolean b) throws IOException {
		writeObject(b, boolean.class, false);
	}

	public void writeByte(byte b) throws IOException {
		writeObject(b, byte.class, false);
	}

	public void writeChar(char c) throws IOException {
		writeObject(c, char.class, false);
	}

	public void writeShort(short s) throws IOException {
		writeObject(s, short.class, false);
	}

	public void writeInt(int i) throws IOException {
		writeObject(i, int.class, false);
	}

	public void writeLong(long l) throws IOException {
		writeObject(l, long.class, false);
	}

	public void writeFloat(float f) throws IOException {
		writeObject(f, float.class, false);
	}

	public void writeDouble(double d) throws IOException {
		writeObject(d, double.class, false);
	}
}
