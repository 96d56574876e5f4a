/*
 * Provides a self-test module that, once started, publishes one object as several proxy
 * interfaces, a managed proxy, keyed proxies, counters, codecs, UIs and a raw connection handler,
 * so remote callers can exercise the grid's proxy and utility layers. startModule performs all
 * registration and must run before any proxy call reaches this object; stopModule only frees
 * memory held by the memory UI. Most proxy methods either echo their arguments or time a loop of
 * calls, and some keep state between calls on the same instance: the output buffer read back by
 * testInputStreamData, the deferred response, the codec call count, the post-request string and
 * the test map. The file-access methods delegate to the file access proxy for the share named by
 * SHARE_TEST_NAME.
 */
package com.lorrovia.grid.node.application.test;

import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeInfoProxy;
import com.lorrovia.grid.node.application.ApplicationEntryPoint;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.proxy.BroadcastResponseHandler;
import com.lorrovia.grid.proxy.ManagedProxy;
import com.lorrovia.grid.proxy.ManagedProxyFactory;
import com.lorrovia.grid.proxy.ProxyAccessDeniedException;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyContext;
import com.lorrovia.grid.proxy.ProxyEvent;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ProxyOutputStream;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.adapter.ConnectionContext;
import com.lorrovia.grid.proxy.adapter.ConnectionHandler;
import com.lorrovia.grid.proxy.codec.ZipCodec;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.registry.NodeRegistryProxy;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.util.concurrent.DistributedLock;
import com.lorrovia.grid.util.concurrent.DistributedMap;
import com.lorrovia.grid.util.counter.Counter;
import com.lorrovia.grid.util.counter.Counters;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.module.fileaccess.FileAccessModule;
import com.lorrovia.grid.util.module.fileaccess.FileAccessProxy;
import com.lorrovia.grid.util.module.fileaccess.RemoteFile;
import com.lorrovia.grid.util.profiler.Profiler;
import com.lorrovia.grid.util.profiler.ThreadProfiler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This service does some ok testing and some nonsense testing. It implements lots of interfaces so almost all test aspects are covered.
 */
public class SelfTest implements ApplicationEntryPoint, SelfTestProxy, SelfTestManagedProxy, ManagedProxy, SelfTestAdminProxy, SelfTestFileAccessProxy {

  static final String FILE_VERSION = "$Revision: 7174 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/test/SelfTest.java $";

  /**
   * Share name passed to FileAccessModule by list and getRemoteFile.
   */
  public static final String SHARE_TEST_NAME  = "share";

  /**
   * Buffer filled through the stream from testOutputStreamData and read back by
   * testInputStreamData; it stays null until the first testOutputStreamData call.
   */
  private ByteArrayOutputStream baos;

  /**
   * One named lock per instance, used by tryMutexLock and releaseMutexLock.
   */
  private final DistributedLock nonblockingLock = new DistributedLock("NonBlockingTest");

  /**
   * Set to 10010 in startModule on the registered instance; instances made by getInstance or the
   * managed proxy factory start at 0 until setManagedValue is called.
   */
  private int managedValue = 0;

  /** Value of the 'test.value' module property, used as a test of module configuration. */
  private String propertyTestValue;

  public static final String appModuleName = SelfTest.class.getSimpleName();

  public static final String appName = SelfTest.class.getSimpleName();

  /**
   * Application and module names are both the simple class name, so the key pairs that name with
   * itself.
   */
  public static final ModuleKey appModuleKey = new ModuleKey(appName, appModuleName);

  public static final String appModuleClassName = SelfTest.class.getName();

  /**
   * Returns a new, unstarted instance on every call and ignores key.
   */
  public static SelfTest getInstance(String key) {
    return new SelfTest();
  }

  /**
   * Performs every registration for the module and returns true; the order matters only where a
   * value must exist first, such as managedValue before the managed proxy is registered.
   */
  @Override
  public boolean startModule(final ModuleContext context) {
    // register zip codec
    ZipCodec.register("zip");
    // register couple of counters
    Counters.registerGroup("Bad values");
    // counter constructor: name, low limit, high limit
    Counters.registerCounter("Bad values", new Counter.Data("Too high value", Long.MIN_VALUE, 100L), new Counter() {
      // Returns 107, above the high limit of 100 set just above, so this counter always reads out
      // of range.
      @Override
      public long getValue() {
        return 107L;
      }
    });
    // Returns -13, below the low limit of -5, so this counter also always reads out of range.
    Counters.registerCounter("Bad values", new Counter.Data("Too low value", -5L, Long.MAX_VALUE), new Counter() {
      @Override
      public long getValue() {
        return -13L;
      }
    });
    // The size and time counters report the same amount in several units: 1,048,576 bytes, 1024 KB
    // and 1 MB with 1024-byte steps, and 1,000,000 ns, 1000 us and 1 ms.
    Counters.registerGroup("Times and sizes");
    // counter constructor: name, unit
    Counters.registerCounter("Times and sizes", new Counter.Data("Size 1", "bytes"), new Counter() {
      @Override
      public long getValue() {
        return 1024L * 1024L;
      }
    });
    Counters.registerCounter("Times and sizes", new Counter.Data("Size 2", "KB"), new Counter() {
      @Override
      public long getValue() {
        return 1024L;
      }
    });
    Counters.registerCounter("Times and sizes", new Counter.Data("Size 3", "MB"), new Counter() {
      @Override
      public long getValue() {
        return 1L;
      }
    });
    Counters.registerCounter("Times and sizes", new Counter.Data("Time 1", "ns"), new Counter() {
      @Override
      public long getValue() {
        return 1000000L;
      }
    });
    Counters.registerCounter("Times and sizes", new Counter.Data("Time 2", "us"), new Counter() {
      @Override
      public long getValue() {
        return 1000L;
      }
    });
    Counters.registerCounter("Times and sizes", new Counter.Data("Time 3", "ms"), new Counter() {
      @Override
      public long getValue() {
        return 1L;
      }
    });
    // constructor: name, Unit
    Counters.registerCounter("Times and sizes", new Counter.Data("Size/Time 1", new Counter.Unit("MB", "ms")), new Counter() {
      @Override
      public long getValue() {
        return 1L;
      }
    });
    // 1024 * 1000 gives 1,024,000 KB per second.
    Counters.registerCounter("Times and sizes", new Counter.Data("Size/Time 2", new Counter.Unit("KB", "seconds")), new Counter() {
      @Override
      public long getValue() {
        return 1024L * 1000L;
      }
    });
    Counters.registerCounter("Times and sizes", new Counter.Data("Time/Size 1", new Counter.Unit("ms", "MB")), new Counter() {
      @Override
      public long getValue() {
        return 1L;
      }
    });
    Counters.registerCounter("Times and sizes", new Counter.Data("Time/Size 2", new Counter.Unit("us", "GB")), new Counter() {
      @Override
      public long getValue() {
        return 1024L * 1000L;
      }
    });
    // codec tests
    ProxyServer.registerCodec("null", NullCodec.class.getName());
    // The two test codecs track their instance, encode and decode counts, which checkCodecCounts
    // compares with calls to testCodecChain.
    ProxyServer.registerCodec("scramble", ScrambleCodec.class.getName());
    // register proxy classes
    ProxyServer.registerProxy(SelfTestAdminProxy.class, this);
    ProxyServer.registerProxy(SelfTestFileAccessProxy.class, this);
    // One object serves all three plain proxy interfaces, so state such as baos or dmap is shared
    // across them.
    ProxyServer.registerProxy(SelfTestProxy.class, this);
    managedValue = 10010;
    // Registers the managed proxy twice: once by class name and once under "Factory" with a
    // factory that builds a fresh instance per key.
    ProxyServer.registerManagedProxy(SelfTestManagedProxy.class, this.getClass().getName());
    ProxyServer.registerManagedProxy(SelfTestManagedProxy.class, "Factory", new ManagedProxyFactory<SelfTestManagedProxy>() {
      @Override
      public SelfTestManagedProxy getInstance(String key) {
        return new SelfTest();
      }
    });
    // pick up 'test.value' property from module configuration file
    propertyTestValue = context.getProperties().getProperty("test.value", null);
    // register keyed proxy instances
    for (int i = 0; i < KeyedProxy.testKeySetSimple.length; i++) {
      // Simple keys are strings parsed into a KeySet; each instance is labelled with its key so a
      // caller can tell which registration answered.
      String key = KeyedProxy.testKeySetSimple[i];
      ProxyServer.registerProxy(KeyedProxy.class, KeySet.fromString(key), new KeyedInstance(key));
    }
    // Complex keys are already KeySet objects and are registered as given, with their toString
    // form as the label.
    for (int i = 0; i < KeyedProxy.testKeySetComplex.length; i++) {
      KeySet key = KeyedProxy.testKeySetComplex[i];
      ProxyServer.registerProxy(KeyedProxy.class, key, new KeyedInstance(key.toString()));
    }
    // register some UIs
    SelfTestUI ui = new SelfTestUI();
    // SelfTestUI and SelfTestUILocal use default names, while the later three get explicit ones.
    UI.register(ui);
    UI.register(new SelfTestUILocal());
    UI.register(new SelfTestUILocalSub(), "UISubNameTest");
    UI.register(new TestLogUI(), "Test Log");
    UI.register(new MemoryUI(), "Memory");
    // register TestDispatcher connection handler
    ProxyServer.registerConnectionHandler("TestDispatcher", new ConnectionHandler() {
      // Reads one int from the connection and writes it back, then returns; an IO failure ends the
      // exchange with nothing sent and no error raised.
      @Override
      public void handleConnection(ConnectionContext context) {
        DataInputStream dis = new DataInputStream(context.getInputStream());
        DataOutputStream dos = new DataOutputStream(context.getOutputStream());
        try {
          dos.writeInt(dis.readInt());
          dos.flush();
        } catch (IOException ignore) {
        }
      }

      // Holds no connections of its own, so there is nothing to shut down.
      @Override
      public void shutdownConnections(ShutdownReason reason) {
      }
    });
    // Always reports a successful start; registration errors surface as exceptions, not as false.
    return true;
  }

  /**
   * Clears the list held by MemoryUI when it exists; the other registrations made in startModule
   * are left as they are.
   */
  @Override
  public void stopModule() {
    // release memory wasted by the memory UI
    if (MemoryUI.wasteMemory != null) {
      MemoryUI.wasteMemory.clear();
    }
  }

  /**
   * Static, so the flag is shared by every instance, including those made by the managed proxy
   * factory.
   */
  static boolean releasedInContext = false;

  /**
   * Records whether a module context was current at the moment of release, which
   * wasReleasedInContext then reports.
   */
  @Override
  public void release() {
    releasedInContext = ModuleInfoImpl.getCurrent() != null;
  }

  @Override
  public boolean wasReleasedInContext() {
    return releasedInContext;
  }

  @Override
  public void setManagedValue(int v) {
    managedValue = v;
  }

  @Override
  public int getManagedValue() {
    return managedValue;
  }

  /**
   * Unlocks the instance lock taken by an earlier successful tryMutexLock.
   */
  @Override
  public void releaseMutexLock() {
    nonblockingLock.unlock();
  }

  /**
   * With waitMillis 0 the lock is tried once without waiting; any other value waits up to that
   * many milliseconds, and an interrupt during the wait returns false.
   */
  @Override
  public boolean tryMutexLock(long waitMillis) {
    if (waitMillis == 0) {
      return nonblockingLock.tryLock();
    }
    try {
      return nonblockingLock.tryLock(waitMillis, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      return false;
    }
  }

  /**
   * Returns its argument unchanged, so a proxy round trip shows whether the value survived
   * serialization; the echo methods below up to testVoid follow the same pattern.
   */
  @Override
  public Short[] testShortWrapperArray(Short[] d) throws ProxyException {
    return d;
  }

  @Override
  public Integer[][] testIntegerWrapperArray(Integer[][] i) throws ProxyException {
    return i;
  }

  @Override
  public byte[][][] testByteArray(byte[][][] b) throws ProxyException {
    return b;
  }

  @Override
  public short[] testShortArray(short[] s) throws ProxyException {
    return s;
  }

  @Override
  public boolean testBoolean(boolean b) throws ProxyException {
    return b;
  }

  @Override
  public Boolean testBooleanWrapper(Boolean b) throws ProxyException {
    return b;
  }

  @Override
  public byte testByte(byte b) throws ProxyException {
    return b;
  }

  @Override
  public Byte testByteWrapper(Byte b) throws ProxyException {
    return b;
  }

  @Override
  public char testChar(char c) throws ProxyException {
    return c;
  }

  @Override
  public Character testCharWrapper(Character c) throws ProxyException {
    return c;
  }

  @Override
  public double testDouble(double d) throws ProxyException {
    return d;
  }

  @Override
  public Double testDoubleWrapper(Double d) throws ProxyException {
    return d;
  }

  @Override
  public float testFloat(float f) throws ProxyException {
    return f;
  }

  @Override
  public Float testFloatWrapper(Float f) throws ProxyException {
    return f;
  }

  @Override
  public int testInt(int i) throws ProxyException {
    return i;
  }

  @Override
  public Integer testIntWrapper(Integer i) throws ProxyException {
    return i;
  }

  @Override
  public long testLong(long l) throws ProxyException {
    return l;
  }

  @Override
  public Long testLongWrapper(Long l) throws ProxyException {
    return l;
  }

  @Override
  public short testShort(short s) throws ProxyException {
    return s;
  }

  @Override
  public Short testShortWrapper(Short s) throws ProxyException {
    return s;
  }

  @Override
  public SerializableClass testSerializableClass(SerializableClass t) throws ProxyException {
    return t;
  }

  @Override
  public SerializableClass[] testSerializableClassArray(SerializableClass[] t) throws ProxyException {
    return t;
  }

  /**
   * Does nothing, so a call tests a round trip with no arguments and no result.
   */
  @Override
  public void testVoid() throws ProxyException {
  }

  /**
   * Returns a snapshot of the bytes written so far through the stream from testOutputStreamData,
   * and fails when that method has not been called on this instance.
   */
  @Override
  public ProxyInputStream testInputStreamData() throws ProxyException {
    if (baos == null) {
      throw new RuntimeException("call testOutputStream first and write stuff to the output stream, this method will return those bytes wrapped in an input stream...");
    }
    return new ProxyInputStream(new ByteArrayInputStream(baos.toByteArray()));
  }

  /**
   * Hands back a pipe fed by a background thread: the first int arrives at once and the second
   * only after millis, so a reader sees a stall in the middle of the stream; returns null if the
   * pipe cannot be built.
   */
  @Override
  public ProxyInputStream testInputStreamTimeout(int millis, final int i) throws ProxyException {
    PipedOutputStream pos = new PipedOutputStream();
    final DataOutputStream dos = new DataOutputStream(pos);
    ProxyInputStream pis;
    try {
      pis = new ProxyInputStream(new PipedInputStream(pos));
    } catch (IOException e) {
      return null;
    }
    // The instance initializer marks the thread as a daemon and starts it as soon as it is built,
    // so no reference to it is kept.
    new Thread() {
      {
        this.setDaemon(true);
        this.start();
      }
      @Override
      public void run() {
        try {
          dos.writeInt(i);
          dos.flush();
          try {
            // An interrupted sleep is ignored and the second int is written early.
            Thread.sleep(millis);
          } catch (InterruptedException ignore) {
          }
          dos.writeInt(i);
          dos.flush();
        } catch (IOException ignore) {
        }
      }
    };
    return pis;
  }

  /**
   * Replaces baos with a fresh buffer on each call, dropping anything written through an earlier
   * stream.
   */
  @Override
  public ProxyOutputStream testOutputStreamData() throws ProxyException {
    return new ProxyOutputStream(baos = new ByteArrayOutputStream());
  }

  /**
   * Its read returns 0 on every call and never -1, so the stream has no end and serves only to
   * measure throughput.
   */
  @Override
  public ProxyInputStream testInputStreamSpeed() throws ProxyException {
    return new ProxyInputStream(new InputStream() {
      @Override
      public int read() throws IOException {
        return 0;
      }
    });
  }

  /**
   * Discards every byte, so only transfer cost is measured.
   */
  @Override
  public ProxyOutputStream testOutputStreamSpeed() throws ProxyException {
    return new ProxyOutputStream(new OutputStream() {
      @Override
      public void write(int b) throws IOException {
      }
    });
  }

  @Override
  public ProxySerializableClass testProxySerializableClass(ProxySerializableClass t) throws ProxyException {
    return t;
  }

  @Override
  public ProxySerializableClass[] testProxySerializableClassArray(ProxySerializableClass[] t) throws ProxyException {
    return t;
  }

  /**
   * Counts the replies to a broadcast getJVM call and checks them against the number of registry
   * entities; for example with 4 entities and includeLocal false, 3 replies are expected.
   */
  @Override
  public boolean testBroadcast(boolean includeLocal) throws ProxyException {
    Registry registry = Node.getRegistry();
    int expectCount = registry.listEntities().length - (includeLocal ? 0 : 1);
    // create a proxy and set a response handler
    NodeInfoProxy proxy = ProxyClient.getInstance(registry).getBroadcastProxy(NodeInfoProxy.class, includeLocal);
    // A one-element array lets the anonymous handler update the count, and the lock on it
    // serialises replies that arrive on different threads.
    final int[] count = new int[] { 0 };
    ProxyClient.setResponseHandler(proxy, new BroadcastResponseHandler() {
      @Override
      public boolean handleError(final InetSocketAddress sourceAddress, final ProxyException pe) {
        return true;
      }

      @Override
      public boolean handleResponse(final InetSocketAddress sourceAddress, final Object result) {
        synchronized (count) {
          count[0]++;
        }
        return true;
      }

      @Override
      public void init(final int responseCount) {
      }
    });
    // The count is checked after this broadcast call returns.
    proxy.getJVM();
    return count[0] == expectCount;
  }

  /**
   * Sleeps for millis to make the call deliberately slow; an interrupt ends the sleep early and
   * sets the interrupt flag again.
   */
  @Override
  public void testTimeout(long millis) throws ProxyException {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException ignore) {
      // restore interrupted status
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Builds a lock named BlockingTest, times how long lock() takes, holds the lock for timeToRetain
   * ms and returns the wait in nanoseconds; the hold time is not part of the result.
   */
  @Override
  public long getBlockingMutexLock(long timeToRetain) throws ProxyException {
    long waitNanos = -1L;
    DistributedLock blockingLock = new DistributedLock("BlockingTest");
    try {
      long then = System.nanoTime();
      blockingLock.lock();
      // Measured before the sleep, so an interrupted sleep still returns the real wait, with the
      // unlock skipped.
      waitNanos = System.nanoTime() - then;
      Thread.sleep(timeToRetain);
      blockingLock.unlock();
    } catch (InterruptedException ignore) {
    }
    return waitNanos;
  }

  @Override
  public byte[] testBytes(byte data[]) throws ProxyException {
    return data;
  }

  /**
   * Performs a local proxy call 1000 times and returns the average time for one call.
   */
  @Override
  public long testLocalProxyCall() throws ProxyException {
    // The warm-up call is kept out of the timing; the rest sends 1000 calls of 1 KB each to this
    // JVM through the proxy layer.
    SelfTestProxy localProxy = ProxyClient.getInstance(Node.getRegistry()).getProxy(SelfTestProxy.class, JVM.getLocal());
    byte data[] = new byte[1024];
    localProxy.testBytes(data); // warm up other end
    long then = System.nanoTime();
    for (int i = 0; i < 1000; i++) {
      localProxy.testBytes(data);
    }
    // Integer division gives whole nanoseconds per call; for example 4,500,000 ns in total returns
    // 4500.
    return (System.nanoTime() - then) / 1000;
  }

  /**
   * Performs a remote proxy call 1000 times and returns the average time for one call.
   */
  @Override
  public long testRemoteProxyCall() throws ProxyException {
    // Picks the first node in the registry list that is not local and has the NODE type.
    JVM otherJVM = null;
    for (JVM jvm : Node.getRegistry().listNodes()) {
      if (!jvm.isLocal() && jvm.getEntityType() == Node.Type.NODE) {
        otherJVM = jvm;
        break;
      }
    }
    if (otherJVM != null) {
      SelfTestProxy remoteProxy = ProxyClient.getInstance(Node.getRegistry()).getProxy(SelfTestProxy.class, otherJVM);
      if (remoteProxy != null) {
        byte data[] = new byte[1024];
        remoteProxy.testBytes(data); // warm up other end
        long then = System.nanoTime();
        for (int i = 0; i < 1000; i++) {
          remoteProxy.testBytes(data);
        }
        return (System.nanoTime() - then) / 1000;
      }
    }
    // -1 means no other node was found or no proxy could be obtained for it.
    return -1;
  }

  /**
   * Test mixed serialization. 
   */
  @Override
  public void testMixedSerialization(final int i, 
                                     final SelfTestProxy.SerializableClass sc, 
                                     final SelfTestProxy.ProxySerializableClass psc,
                                     final SelfTestProxy.SerializableClass[] sca,
                                     final SelfTestProxy.ProxySerializableClass[] psca, 
                                     final SelfTestProxy.ProxySerializableClass psc2) throws ProxyException {
  }
  
  /**
###################################################################
##                       Profiler
###################################################################
   */
  
  private static void rest(long millis) {
    // Sleeps for the given time and sets the interrupt flag again if interrupted, leaving the
    // profiler calls in testProfiler to proceed.
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Records a nested profile only inside a proxy call, and returns the byte array unchanged in
   * every case.
   */
  @Override
  public byte[] testProfiler(String methodInfo, byte tonsOfBytes[]) {
    if (ProxyContext.get() == null) {
      // only use profiler in proxy call
      return tonsOfBytes; 
    }
    // The profiler is per thread and renamed after methodInfo; start calls nest, so AssembleCar
    // encloses SetupChassi, four AddWheel steps, AddEngine and AddBody, about 11 + 30 + 4*23 + 45
    // + 30 = 208 ms of sleep in all.
    Profiler profiler = ThreadProfiler.get();
    profiler.rename(methodInfo);
    profiler.start("AssembleCar");
    rest(11);
    profiler.start("SetupChassi");
    rest(30);
    profiler.stop();
    for (int i = 0; i < 4; i++) {
      profiler.start("AddWheel");
      rest(23);
      profiler.stop();
    }
    profiler.start("AddEngine");
    rest(45);
    profiler.stop();
    profiler.start("AddBody");
    rest(30);
    profiler.stop();
    // The second stop closes the outer AssembleCar section opened first.
    profiler.stop();
    return tonsOfBytes;
  }

  @Override
  public byte[] testZippedBytes(byte data[]) throws ProxyException {
    return data;
  }

  /**
   * Returns true only when registering with the node registry is refused with access denied; a
   * normal return gives false, and other proxy exceptions propagate.
   */
  @Override
  public boolean testApplicationSystemAccess() throws ProxyException {
    NodeRegistryProxy proxy = ProxyClient.getInstance(Node.getRegistry()).getProxy(NodeRegistryProxy.class, JVM.getLocal());
    try {
      proxy.register(null); // will throw access denied
    } catch (ProxyAccessDeniedException pade) {
      // access denied is what we want
      return true;
    }
    return false;
  }

  @Override
  public boolean testApplicationAccess() throws ProxyException {
    JVM otherJVM = null;
    for (JVM jvm : Node.getRegistry().listNodes()) {
      if (!jvm.isLocal() && jvm.getEntityType() == Node.Type.NODE) {
        otherJVM = jvm;
        break;
      }
    }
    // Runs the three access methods on a remote node, and any access denied reply means failure.
    if (otherJVM != null) {
      SelfTestProxy remoteProxy = ProxyClient.getInstance(Node.getRegistry()).getProxy(SelfTestProxy.class, otherJVM);
      if (remoteProxy != null) {
        // none of these should throw access denied, the application is a public one and system access is not needed
        try {
          remoteProxy.testPrivateAccess();
          remoteProxy.testRestrictedAccess();
          remoteProxy.testPublicAccess();
        } catch (ProxyAccessDeniedException pade) {
          return false;
        }
      }
    }
    // test proxy to local jvm
    if (otherJVM != JVM.getLocal()) {
      // When no remote node was found otherJVM is null, so the same three calls are still made
      // through a proxy to the local JVM.
      SelfTestProxy localProxy = ProxyClient.getInstance(Node.getRegistry()).getProxy(SelfTestProxy.class, JVM.getLocal());
      if (localProxy != null) {
        // none of these should throw access denied, the application is a public one and system access is not needed
        try {
          localProxy.testPrivateAccess();
          localProxy.testRestrictedAccess();
          localProxy.testPublicAccess();
        } catch (ProxyAccessDeniedException pade) {
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * Empty bodies: these methods exist only so access rules can be tested, and success means the
   * call was allowed through.
   */
  @Override
  public void testPrivateAccess() throws ProxyException {
  }
  
  @Override
  public void testPublicAccess() throws ProxyException {
  }

  @Override
  public void testRestrictedAccess() throws ProxyException {
  }
  
  /**
   * Counts testCodecChain calls since the last checkCodecCounts; it belongs to this instance while
   * the codec counts are static.
   */
  private int codecMethodCallCount = 0;

  @Override
  public int testCodecChain(int i, byte[] b) throws ProxyException {
    codecMethodCallCount++;
    return i;
  }
  
  @Override
  public boolean checkCodecCounts() {
    // Passes when each codec was built exactly once and encoded and decoded once per
    // testCodecChain call; for example after 3 calls each codec must show encodeCount 3 and
    // decodeCount 3.
    boolean result = NullCodec.instanceCount == 1 && NullCodec.decodeCount == codecMethodCallCount && NullCodec.encodeCount == codecMethodCallCount
            && ScrambleCodec.instanceCount == 1 && ScrambleCodec.decodeCount == codecMethodCallCount && ScrambleCodec.encodeCount == codecMethodCallCount;
    // reset counts
    codecMethodCallCount = 0;
    // Resets the call counts so the next check starts from zero; instance counts are kept, since
    // codecs are built only once.
    NullCodec.decodeCount = 0;
    NullCodec.encodeCount = 0;
    ScrambleCodec.decodeCount = 0;
    ScrambleCodec.encodeCount = 0;
    return result;
  }
  
  /**
   * Null when the module configuration has no test.value property.
   */
  @Override
  public String getPropertyTestValue() throws ProxyException {
    return propertyTestValue;
  }
  
  /**
   * Returns the caller's stream back to the caller as it came.
   */
  @Override
  public ProxyInputStream testLoopbackInStream(ProxyInputStream pis) throws ProxyException {
    return pis;
  }
  
  @Override
  public ProxyOutputStream testLoopbackOutStream(ProxyOutputStream pos) throws ProxyException {
    return pos;
  }

  /**
   * Reads the caller's stream to its end and returns every byte; an IO error stops reading and
   * returns what arrived before it.
   */
  @Override
  public byte[] testClientInStream(ProxyInputStream pis) throws ProxyException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      int c;
      while ((c = pis.read()) >= 0)
        baos.write(c);
    } catch (IOException e) {
      // pass through
    }
    return baos.toByteArray();
  }
  
  /**
   * Writes data one byte at a time to the caller's stream and flushes; an IO error stops the
   * writing without raising.
   */
  @Override
  public void testClientOutStream(ProxyOutputStream pos, byte[] data) throws ProxyException {
    try {
      for (int i = 0; i < data.length; i++)
        pos.write((int) data[i]);
      pos.flush();
    } catch (IOException e) {
      // pass through
    }
  }
  
  /**
   * Returns the nanoseconds needed to drain the caller's stream, including time spent until an IO
   * error ended it.
   */
  @Override
  public long testClientInStreamSpeed(ProxyInputStream pis) throws ProxyException {
    long then = System.nanoTime();
    try {
      while (pis.read() >= 0)
        ; // just read
    } catch (IOException e) {
      // pass through
    }
    return System.nanoTime() - then;
  }
  
  /**
   * Writes size zero bytes and a flush, returning the elapsed nanoseconds.
   */
  @Override
  public long testClientOutStreamSpeed(ProxyOutputStream pos, int size) throws ProxyException {
    long then = System.nanoTime();
    try {
      for (int i = 0; i < size; i++)
        pos.write(0); // just write
      pos.flush();
    } catch (IOException e) {
      // pass through
    }
    return System.nanoTime() - then;
  }
  
  /**
   * Calls testValidatedInt through a registry proxy and reports false only when access is denied;
   * other errors propagate.
   */
  @Override
  public boolean testInheritedCredentials() throws ProxyException {
    SelfTestProxy proxy = Node.getRegistry().getProxy(SelfTestProxy.class);
    try {
      proxy.testValidatedInt(42);
      return true;
    } catch (ProxyAccessDeniedException pade) {
      return false;
    }
  }
  
  @Override
  public int testValidatedInt(int i) throws ProxyException {
    return i;
  }

  /**
   * Shared between testDeferredResponse and sendDeferredResponse under this object's monitor; dr
   * is non-null only while a deferred reply is waiting to go out.
   */
  private ProxyContext.DeferredResponse dr = null;
  private String drs = null;

  /**
   * Blocks until testDeferredResponse has stored a pending reply, then sends the stored string and
   * clears it so the next deferral can be sent; the loop also covers spurious wakeups, and
   * interrupts are ignored.
   */
  @Override
  public void sendDeferredResponse() throws ProxyException {
    synchronized (this) {
      while (dr == null)
        try {
          wait();
        } catch (InterruptedException ignore) {
        }
      dr.send(drs);
      dr = null;
    }
  }

  @Override
  public String testDeferredResponse(String s) throws ProxyException {
    ProxyContext ctx = ProxyContext.get();
    synchronized (this) {
      drs = s;
      // Defers the reply of the current proxy call, so this call's caller waits until
      // sendDeferredResponse sends drs.
      dr = ctx.deferResponse();
      // Wakes one thread waiting in sendDeferredResponse.
      notify();
    }

    return s;
  }
  
  /**
   * Sends an event whose source is this class, marked scoped when asked.
   */
  @Override
  public void sendEvent(String msg, boolean scoped) {
    ProxyEvent pe = new ProxyEvent(SelfTest.class, msg);
    if (scoped) {
      pe.setScoped();
    }
    pe.send();
  }
  
  /**
   * Null until createMapAndValidateContents and again after removeMap; the methods below that read
   * it without a null check expect it to exist.
   */
  private DistributedMap<String, String> dmap = null;

  /**
   * Ten fixed key and value pairs that are written to and checked against the map.
   */
  private final String entries[][] = {
          // this is just some sort of a random string map...
          { "C", "see" }, 
          { "D", "dee" }, 
          { "42", "forty two" },
          { "A", "as in anomoly" }, 
          { "65535", "2^16 - 1" }, 
          { "port", "44444" },
          { "random", "33 perhaps" }, 
          { "key", "value" }, 
          { "ABC", "DEF" }, 
          { "123", "456" } };

  /**
   * Closes and forgets the map so createMapAndValidateContents can build it again.
   */
  @Override
  public void removeMap() {
    if (dmap != null) {
      dmap.close();
      dmap = null;
    }
  }

  /**
   * Refuses to run when a map already exists; with populate false it only checks that all ten
   * pairs are already present under the map name DMAP.
   */
  @Override
  public boolean createMapAndValidateContents(boolean populate) {
    if (dmap != null) {
      throw new RuntimeException("map already exists!");
    }

    dmap = new DistributedMap<String, String>("DMAP");

    if (populate) {
      for (String[] entry : entries) {
        dmap.put(entry[0], entry[1]);
      }
    }

    for (String[] entry : entries) {
      if (!dmap.get(entry[0]).equals(entry[1])) {
        return false;
      }
    }

    return true;
  }

  /**
   * Keeps one pair chosen at random and removes the other nine keys, returning the kept pair for
   * validateSingleEntry.
   */
  @Override
  public String[] deleteAllButOneEntryFromMap() {
    // Math.random is in [0, 1), so the index ranges over 0 to 9; for example 0.37 * 10 = 3.7
    // truncates to 3 and keeps {"A", "as in anomoly"}.
    int keepIx = (int) ((double) entries.length * Math.random());
    for (int i = 0; i < entries.length; i++) {
      if (i != keepIx) {
        dmap.remove(entries[i][0]);
      }
    }

    return entries[keepIx];
  }

  /**
   * True only when the map holds exactly one entry and it matches the pair returned by
   * deleteAllButOneEntryFromMap.
   */
  @Override
  public boolean validateSingleEntry(String[] keptEntry) {
    if (dmap.size() == 1 && dmap.get(keptEntry[0]).equals(keptEntry[1])) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Clears the map, inserts fillCount entries KEY0/VALUE0 up to KEY(n-1)/VALUE(n-1) and returns
   * the elapsed whole milliseconds; for example 2,500,000 ns returns 2.
   */
  @Override
  public long clearAndfillMap(int fillCount) {
    if (dmap == null) {
      throw new RuntimeException("no map created");
    }
    dmap.clear();

    int prevLev = GridLogger.getGlobalLevel();
    // Masks out only bit 0x10 and keeps the rest, for example 0x1F becomes 0x0F; the saved level
    // is put back after the loop.
    GridLogger.setGlobalLevel(prevLev & ~0x10); // temporarily clear log level bit 0x10 while filling the map
    long then = System.nanoTime();

    for (int i = 0; i < fillCount; i++) {
      String key = "KEY" + i, value = "VALUE" + i;
      dmap.put(key, value);
    }

    GridLogger.setGlobalLevel(prevLev);

    return (System.nanoTime() - then) / 1000000;
  }

  /**
   * Compared with the count passed to clearAndfillMap.
   */
  @Override
  public boolean verifySize(int fillCount) {
    return dmap.size() == fillCount;
  }
  
  
  @Override
  public String getJVMId() {
    return JVM.getLocal().getJVMId();
  }
  
  /**
   * The local JVM id followed by " OFFLINE" or " ONLINE", depending on Node.isOffline.
   */
  @Override
  public String getStatus() throws ProxyException {
    return JVM.getLocal().getJVMId() + (Node.isOffline() ? " OFFLINE" : " ONLINE");
  }
  
  /**
   * Volatile, as it is written by the callback when a request completes and read by other calls.
   */
  private volatile String prcs; 
  
  /**
   * Stores s only after the current request has completed, so getPostRequestCallbackString sees it
   * on a later call and returns null before then.
   */
  @Override
  public void doPostRequestCallback(final String s) {
    ProxyContext.get().addPostRequestCallback(new ProxyContext.PostRequestCallback() {
      @Override
      public void requestDone(ProxyContext.RequestData rd) {
        prcs = s;
      }      
    });          
  }

  @Override
  public String getPostRequestCallbackString() {
    String prcs;
    synchronized (this) {
      prcs = this.prcs;   
    }
    return prcs;
  }
  
  /* File Access test implementation */
  
  @Override
  public List<RemoteFile> list() throws ProxyException {
    // Lists the files of the share named by SHARE_TEST_NAME through its file access proxy.
    FileAccessProxy proxy = FileAccessModule.getFileAccessProxy(SHARE_TEST_NAME);
    return proxy.list();        
  }  

  @Override
  public RemoteFile getRemoteFile(String filePath) throws ProxyException {
    // Looks up one file of the same share by path through the file access proxy.
    FileAccessProxy proxy = FileAccessModule.getFileAccessProxy(SHARE_TEST_NAME);
    return proxy.getRemoteFileInternal(filePath);
  }
  
}
