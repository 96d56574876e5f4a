package com.lorrovia.grid.proxy.adapter;

import com.lorrovia.grid.config.Util;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.proxy.ProxyServer;

import java.io.FileDescriptor;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketImplFactory;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This class is used to intercept and process
 * incoming socket connections.
 */
@API
public class ServerSocketInterceptor implements ConnectionHandler 
{
  public static final String FILE_VERSION = "$Revision: 6885 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/adapter/ServerSocketInterceptor.java $";

  /**
   * Maps a context handed out by accept to the GridSocketImpl that took it. The same monitor
   * signals threads waiting in getSocketImpl.
   */
  private static final Map<ConnectionContext, GridSocketImpl> impls = new HashMap<ConnectionContext, GridSocketImpl>();
  /**
   * Keyed by dispatcher port. Every port of one interceptor shares one queue. Guarded by its own
   * monitor.
   */
  private static final Map<Integer, BlockingQueue<ConnectionContext>> queues = new HashMap<Integer, BlockingQueue<ConnectionContext>>();
  /**
   * Only key membership matters; values are null. Weak keys let module contexts that are no longer
   * referenced drop out.
   */
  private static final Map<ModuleContext, Object> modules = new WeakHashMap<ModuleContext, Object>();
  /**
   * Sentinel compared by identity in accept to make a blocked accept fail.
   */
  private static final ConnectionContext shutdownContext = new ConnectionContext();
  private static IOException ioe;
  private int interceptPort = -1;
  private BlockingQueue<ConnectionContext> interceptQueue;
  
  private static class SocketFactoryImpl implements SocketImplFactory {
    /**
     * Chosen per creating thread: sockets created under a registered module context get
     * GridSocketImpl, all others get the standard one.
     */
    public SocketImpl createSocketImpl () {
      synchronized (modules) {
        if (modules.containsKey(ModuleContext.getCurrent())) {
          return new GridSocketImpl();
        }
      }
      return getStdImpl();
    }
  }
  
  /**
   * Builds the standard implementation reflectively. Any failure to find or construct the class
   * becomes a RuntimeException.
   */
  private static SocketImpl getStdImpl() { // May be socks impl.
    try {
      Class<?> clazz = Class.forName("java.net.SocksSocketImpl");
      Constructor<?> constructor = clazz.getDeclaredConstructor();
      constructor.setAccessible(true);
      return (SocketImpl) constructor.newInstance();
    } catch (Exception e) {
      throw new RuntimeException("failed to create default socket implementation", e);
    }
  }
  
  // Installs the intercepting socket factories for the whole JVM
  static { 
    // Each factory can be set only once per JVM. A failure is kept in ioe and rethrown by every
    // constructor, not by class loading.
    try {
      SocketFactoryImpl impl = new SocketFactoryImpl();
      ServerSocket.setSocketFactory(impl);
      Socket.setSocketImplFactory(impl);
    } catch (IOException e) {
      ioe = e;
    }
  }
  
  /**
   * Creates a new instance of this class. It is not necessary 
   * to maintain a reference to the instance, as the only effect 
   * of creating an instance is to register the intercepting data
   * within the server.
   * <p>
   * The intercepting server socket can only be used when a  
   * ConnectionDispatcher that talks the correct protocol is
   * configured for the application on the specific port intercepted. 
   * 
   * @param connectionDispatcherName the name of the dispatcher on
   * the server that accepts incoming requests on the specified ports
   * @throws RuntimeException if the socket factories could not be installed
   * or if not called in a module execution context
   */
  public ServerSocketInterceptor(String connectionDispatcherName)
  {
    if (ioe != null)
      throw new RuntimeException("failed to create socket factories", ioe);
    
    ModuleContext ctx = ModuleContext.getCurrent();
    
    if (ctx == null)
      throw new RuntimeException("interceptor can only be used in a module execution context");
    
    // From here on, sockets created in this module's threads are intercepting ones.
    synchronized (modules) {
      modules.put(ctx, null);
    }

    // If the dispatcher has no ports, interceptPort stays -1.
    BlockingQueue<ConnectionContext> queue = new LinkedBlockingQueue<ConnectionContext>();
    interceptQueue = queue;
    int[] ports = Util.getConnectionDispatcherPorts(
        ctx.getModuleKey().getApplicationName(), connectionDispatcherName);
    
    for (int port : ports) {
      if (interceptPort < 0)
        interceptPort = port;
      
      synchronized (queues) {
        // put replaces any queue already registered for the port, so the latest interceptor for a
        // port receives its connections.
        queues.put(port, queue);
      }
    }
    
    // register as connection handler for the dispatcher
    ProxyServer.registerConnectionHandler(connectionDispatcherName, this);
  }
  
  /**
   * This port can be used when creating the server socket.
   * @return any one of the ports configured for this module.
   */
  public int getAnyConfiguredServerPort() {
    return interceptPort;
  }

  /**
   * Blocks the dispatcher's thread until the application closes the socket that received this
   * connection.
   */
  public void handleConnection(ConnectionContext context)
  {
    GridSocketImpl impl = getSocketImpl(context);
  
    if (impl != null)
      impl.waitForClose();
  }
  
  /**
   * Connection handler implementation.
   */
  public void shutdownConnections(ShutdownReason reason)
  {
    if (interceptPort >= 0)
      interceptQueue.offer(shutdownContext);
  }
  
  /**
   * Queues the context for accept, then waits until accept publishes the socket that took it.
   * Throws if no queue exists for the port. Waits with no time limit, and an interrupt is cleared,
   * not acted on.
   */
  protected GridSocketImpl getSocketImpl(ConnectionContext context)
  {
    Integer i = context.getDispatcherAddress().getPort();
    BlockingQueue<ConnectionContext> queue = null;
    
    synchronized (queues)
    {
      queue = queues.get(i);
      
      if (queue == null) {
        throw new RuntimeException("legacy handler not configured for port " + i);
      }
    }
    
    queue.offer(context);
    
    // now we need to find our impl and then return it
    GridSocketImpl impl = null;
    
    synchronized (impls) {
      // Loops because notifyAll also wakes waiters whose own context has not been taken yet.
      for (impl = impls.remove(context); impl == null; impl = impls.remove(context)) {
        try {
          impls.wait();
        } catch (InterruptedException ignore) {
          Thread.interrupted(); // reset intr
        }
      }
    }
  
    return impl;
  }
  
  /**
   * A GridSocketImpl is a class that will enter the scene when someone 
   * decides to create a socket and delegate the abstraction to know the
   * difference from a normal socket and a one created by server sockets.
   * <p>
   * This implementation's only goal is to wrap the current connection context
   * in a way that the invoker cannot see the difference.
   */
  private static class GridSocketImpl extends SocketImpl {
    private ConnectionContext context;
    private OutputStream os;
    private InputStream is;
    private boolean closed;
    private SocketImpl stdImpl;
    private boolean stream;
    private InetAddress bindAddress;
    private int bindPort;
    private final Set<Thread> acceptThreads = new HashSet<Thread>();
    
    @Override
    protected void accept(SocketImpl s) throws IOException {
      GridSocketImpl impl = (GridSocketImpl) s;
      
      try {
        BlockingQueue<ConnectionContext> queue = null;
        Integer i = bindPort;
        
        synchronized (queues) {
          queue = queues.get(i);

          if (queue == null) {
            // Not an intercepted port, so act as a normal
            // server socket using the standard implementation
            
            doStdImplMethod("accept", new Class[] { SocketImpl.class }, impl);
            impl.stdImpl = getStdImpl();
            setStdFd(impl.stdImpl, impl.fd);
            return;
          }
        }
        
        // Blocks until the dispatcher delivers a connection. An interrupt, or closing this
        // socket, surfaces as InterruptedIOException.
        synchronized (this) {
          if (closed) {
            throw new SocketException("Socket is closed");
          }
          acceptThreads.add(Thread.currentThread());
        }
        ConnectionContext context;
        try {
          context = queue.take();
        } finally {
          synchronized (this) {
            acceptThreads.remove(Thread.currentThread());
          }
        }

        if (context == shutdownContext) { // Module is going down
          throw new IOException("shutting down");
        }
        
        // init the state for the connection and park it
        impl.setContext(context);
        impl.address = context.getDispatcherAddress().getAddress();
        impl.port = context.getDispatcherAddress().getPort();
        
        // Context and address are set before publishing, so the waiting dispatcher thread sees a
        // ready socket.
        synchronized (impls) {
          impls.put(context, impl);
          impls.notifyAll();
        }
        
      } catch (InterruptedException e) { 
        throw new InterruptedIOException();
      }
    }

    protected void shutdownInput() throws IOException {
      if (context == null) {
        doStdImplMethod("shutdownInput", null);
      }
      else {
        is.close();
      }
    }
    
    protected void shutdownOutput() throws IOException {
      if (context == null) {
        doStdImplMethod("shutdownOutput", null);
      }
      else {
        os.close();
      }
    }

    public void setContext(ConnectionContext context) {
      this.context = context;
      // Flushes after every array write so responses are not held in a buffer.
      os = new FilterOutputStream(context.getOutputStream()) {
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
          super.write(b,off,len);
          flush();
        }
      };
      is = context.getInputStream();
    }
    
    protected int available() throws IOException {
      return is.available();
    }

    /**
     * Only records the values. A real bind happens in createBind, and only when the port is not
     * intercepted.
     */
    protected void bind(InetAddress host, int port) throws IOException {
      this.bindAddress = host; // Save it for connected
      this.bindPort = port;
    }

    /**
     * Hands the descriptor of an accepted connection to a standard implementation.
     */
    private static void setStdFd(SocketImpl target, FileDescriptor fd) throws IOException {
      try {
        Field f = SocketImpl.class.getDeclaredField("fd");
        f.setAccessible(true);
        f.set(target, fd);
      } catch (Exception e) {
        throw new IOException(e);
      }
    }

    /**
     * Acts only while no context is set. In that case it creates the standard implementation on
     * first use and returns null otherwise. The original IOException is unwrapped from reflection;
     * any other failure is wrapped in an IOException.
     */
    private Object doStdImplMethod(String method, Class<?>[] parameterTypes, Object ... args) throws IOException {
      if (context == null) {
        if (stdImpl == null) {
          stdImpl = getStdImpl();
        }
        try {
          Method m = SocketImpl.class.getDeclaredMethod(method, parameterTypes);
          m.setAccessible(true);
          return m.invoke(stdImpl, args);
        } catch (Throwable e) {
          Throwable t = e;
          if (t instanceof InvocationTargetException) {
            t = t.getCause();
          }
          if (t instanceof IOException) {
            throw (IOException) t;
          }
          throw new IOException(t);
        }
      } else {
        return null;
      }
    }

    /**
     * For intercepted sockets, the closed flag makes this run once. Stream close errors are
     * ignored, and the thread in waitForClose is woken.
     */
    protected void close() throws IOException {
      if (stdImpl != null) {
        doStdImplMethod("close", null);
      } else {
        synchronized (this) {
          if (!closed) {
            closed = true;       
            try {
              if (this.context != null) {
                // Closing down the socket is conceptually the same as closing
                // the input and output streams.
                this.context.getInputStream().close();
                this.context.getOutputStream().close();
              }
            } catch (IOException ioe) { }
            // notify wakes one waiter; handleConnection is the only waiter.
            this.notify();
          }
        }
      }
      synchronized (this) {
        closed = true;
        for (Thread t : acceptThreads) {
          t.interrupt();
        }
      }
    }

    /**
     * Clears the context so doStdImplMethod acts. It then replays the recorded create mode and
     * bind on the standard implementation.
     */
    private void createBind() throws IOException {
      context = null;
      doStdImplMethod("create", new Class[] { boolean.class  }, stream);
      if (bindAddress != null) {
        doStdImplMethod("bind", new Class[] { InetAddress.class, int.class }, bindAddress, bindPort);
      }
    }
    
    public String toString() {
      return String.valueOf(this.hashCode());
    }

    protected void connect(String host, int port) throws IOException {
      createBind();
      doStdImplMethod("connect", new Class[] { String.class, int.class }, host, port);
    }

    protected void connect(InetAddress address, int port) throws IOException {
      createBind();
      doStdImplMethod("connect", new Class[] {InetAddress.class, int.class }, address, port);
    }

    protected void connect(SocketAddress address, int timeout) throws IOException {
      createBind();
      doStdImplMethod("connect", new Class[] { SocketAddress.class, int.class }, address, timeout);
    }

    protected FileDescriptor getFileDescriptor() {
      try {
        return (FileDescriptor) doStdImplMethod("getFileDescriptor", null);
      } catch (IOException e) {
        return null;
      }
    }

    /**
     * Mode is replayed by createBind, since the standard implementation does not exist yet.
     */
    protected void create(boolean stream) throws IOException {
      // The mode is stored and passed on to the
      // standard socket impl when one is created.
      this.stream = stream;
    }

    protected InputStream getInputStream() throws IOException {
      if (context == null && this.is == null) {
        this.is = (InputStream) doStdImplMethod("getInputStream", null);
      }
      return is;
    }

    protected OutputStream getOutputStream() throws IOException {
      if (context == null && this.os == null) {
        this.os = (OutputStream) doStdImplMethod("getOutputStream", null);
      }
      return os;
    }

    protected void listen(int backlog) throws IOException {
      // Nothing to do for intercepted ports, connections are delivered by the dispatcher.
      synchronized (queues) {
        if (queues.containsKey(bindPort)) {
          return;
        }
      }
      createBind();
      doStdImplMethod("listen", new Class[] { int.class }, backlog);
    }
    
    protected int getLocalPort() {
      return localport;
    }
    
    protected int getPort() {
      return port;
    }
    
    protected InetAddress getInetAddress() {
      return address;
    }
    
    protected boolean supportsUrgentData() {
      if (context == null) {
        try {
          return (Boolean) doStdImplMethod("supportsUrgentData", null);
        } catch (IOException e) {
          return false;
        }
      } else {
        return false;
      }
    }
    
    protected void sendUrgentData(int data) throws IOException {
      if (context == null) {
        doStdImplMethod("sendUrgentData", new Class[] {int.class}, data);
      }
    }

    public Object getOption(int opt) throws SocketException {
      if (context == null) {
        if (stdImpl == null) {
          stdImpl = getStdImpl();
        }
        return stdImpl.getOption(opt);
      } else {
        // Fixed values for a dispatched connection. Only SO_TIMEOUT reflects real state, read from
        // the context input stream.
        switch (opt) {
        case SocketImpl.TCP_NODELAY:
          return true;
        case SocketImpl.IP_TOS:
          return 0;
        case SocketImpl.SO_REUSEADDR: 
        case SocketImpl.SO_KEEPALIVE: 
        case SocketImpl.SO_OOBINLINE: 
          return false;
        case SocketImpl.SO_TIMEOUT:
          return context.getInputStream().getReadTimeout();
        default:
          return null;
        }
      }
    }
    
    /**
     * For a dispatched connection, only SO_TIMEOUT is applied. Other options are silently ignored.
     */
    public void setOption(int opt, Object value) throws SocketException {
      if (context == null) {
        if (stdImpl == null) {
          stdImpl = getStdImpl();
        }
        stdImpl.setOption(opt, value);
      } else if (opt == SO_TIMEOUT) {
        // Only setting timeout all the others are noop's
        context.getInputStream().setReadTimeout((Integer) value);
      }
    }

    /**
     * Returns only after close; interrupts are swallowed and waiting resumes.
     */
    public void waitForClose() {
      synchronized (this) {
        while (!closed) {
          try {
            this.wait();
          } catch (InterruptedException ie) { }
        }
      }
    }
  }
}
