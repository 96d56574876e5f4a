package com.lorrovia.grid;

import com.lorrovia.grid.node.NodeBootstrap;

import java.io.File;

/**
 * Holds the single Bootstrap of this JVM. It can be set once, and getBootstrap falls back to a
 * client bootstrap when none was set.
 */
public class Startup {
  @SuppressWarnings("unused")
  static final String FILE_VERSION = "$Revision: 7090 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/Startup.java $";

  private static Bootstrap bootstrap;

  /**
   * Registers a NodeBootstrap as the Bootstrap of this JVM and initializes it.
   * @param args passed on to the NodeBootstrap.
   */
  public static void main(String[] args) {
    NodeBootstrap nodeBootstrap = new NodeBootstrap();
    // Registered before init so that code run during init gets this NodeBootstrap from
    // getBootstrap. Otherwise getBootstrap would create a ClientBootstrap first, and this call
    // would then throw.
    setBootstrap(nodeBootstrap);
    nodeBootstrap.init(args);
  }

  /**
   * Sets the the Bootstrap instance used by this JVM.
   * @param bootstrap the Bootstrap instance used by this JVM.
   */
  public static synchronized void setBootstrap(Bootstrap bootstrap) {
    // A second registration always fails, so the first Bootstrap set or created stays for the
    // JVM's lifetime.
    if (Startup.bootstrap != null)
      throw new RuntimeException("permission to set " + bootstrap.getClass().getName() +
          " denied - instance already defined (" + Startup.bootstrap.getClass().getName() + ")");
    Startup.bootstrap = bootstrap;
  }

  /**
   * Returns the Bootstrap instance used by this JVM. If an bootstrap instance hasn't been defined yet,
   * a new default client instance is created and returned.
   * @return the Bootstrap instance used by this JVM.
   */
  public synchronized static Bootstrap getBootstrap() {
    // Once this default is created, any later setBootstrap throws.
    if (bootstrap == null)
      bootstrap = new ClientBootstrap();
    return bootstrap;
  }

  /**
   * The final methods fix every subclass to a plain non-entity answer. Only log dir, JMX, agent
   * and console behaviour, plus the log file name, may vary.
   */
  public static abstract class BootstrapAdapter implements Bootstrap {
    public final String getGroupName() {
      return null;
    }

    @Override
    public final ThreadGroup getSystemThreadGroup() {
      return null;
    }

    @Override
    public final boolean isBootstrapping() {
      return false;
    }

    @Override
    public final boolean isGridEntity() {
      return false;
    }

    @Override
    public final boolean isRegistryServer() {
      return false;
    }

    @Override
    public final boolean isRouter() {
      return false;
    }

    @Override
    public String getLogFileName() {
      return null;
    }
  }

  /**
   * This default implementation of the Bootstrap interface assumes that the running JVM is a client
   * of the grid and therefore does not support JMX and doesn't host any grid entity.
   */
  static class ClientBootstrap extends BootstrapAdapter {
    @Override
    public File getLogDir() {
      return null;
    }

    @Override
    public boolean isJMXEnabled() {
      return false;
    }

    @Override
    public boolean isGridAgent() {
      return false;
    }

    @Override
    public boolean logToConsole() {
      return true;
    }
  }
}
