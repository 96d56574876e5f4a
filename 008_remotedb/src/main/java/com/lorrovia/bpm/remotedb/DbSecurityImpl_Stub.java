/*
 * Client-side proxy for DbSecurity. Each interface method forwards to the RemoteRef given at
 * construction, passing the matching Method object and a fixed long that identifies the operation.
 * The Method objects are resolved once in the static block, so a DbSecurity lacking either method
 * fails at class load instead of at call time.
 */
package com.lorrovia.bpm.remotedb;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class DbSecurityImpl_Stub
    extends RemoteStub
    implements DbSecurity {
  private static final long serialVersionUID = 2;

  private static Method $method_getNewAccessDb_0;
  private static Method $method_stopServer_1;
  /**
   * Caches the DbSecurity Class: the first lookup in the static block fills it and the second
   * reuses it.
   */
  static Class dbSecurityClass;

  static {
    try {
      $method_getNewAccessDb_0 = ((dbSecurityClass == null ?
                                   (dbSecurityClass =
                                    class$(
                                        "com.lorrovia.bpm.remotedb.DbSecurity")) :
                                   dbSecurityClass).
                                  getMethod("getNewAccessDb", new Class[] {}));
      $method_stopServer_1 = ((dbSecurityClass ==
                               null ?
                               (dbSecurityClass =
                                class$("com.lorrovia.bpm.remotedb.DbSecurity")) :
                               dbSecurityClass).
                              getMethod("stopServer", new Class[] {}));
    } catch (NoSuchMethodException e) {
      // Turns the checked lookup failure into an Error, so the class never finishes initialising
      // with null Method fields.
      throw new NoSuchMethodError(
          "stub class initialization failed");
    }
  }

  // constructors
  public DbSecurityImpl_Stub(RemoteRef ref) {
    super(ref);
  }

  static Class class$(String className)  {
    Class cls;
    try {
      cls = Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return cls;
  }	
  // methods from remote interfaces

  // implementation of getNewAccessDb()
  public AccessDb getNewAccessDb() throws RemoteException {
    try {
      // There are no arguments, hence null. A result of the wrong type fails the cast with
      // ClassCastException, which the RuntimeException branch rethrows unchanged.
      Object $result = ref.
          invoke(this, $method_getNewAccessDb_0, null, 6592987106467882286L);
      return ((AccessDb) $result);
    } catch (java.lang.RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (java.lang.Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  // implementation of stopServer()
  public void stopServer() throws RemoteException {
    try {
      ref.
          invoke(this, $method_stopServer_1, null, -7285159952680643823L);
    } catch (java.lang.RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (java.lang.Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

}
