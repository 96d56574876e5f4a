/*
 * Exports itself as an RMI object in either constructor and carries out reflective calls for
 * remote clients. executeOnServer rejects class names or targets outside the allowed package
 * prefix. It then invokes the named method statically, on the given target, on a new instance
 * built by a matching constructor, or on a default-constructed instance. invokeMethod and
 * getClassType resolve members from the exact runtime classes of the arguments. Checked reflection
 * failures are turned into RemoteException, with the underlying exception as the cause.
 */
package com.lorrovia.bpm.remotedb;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

/** Implementation of the AccessDb interface. executeOnServer instantiates the named class
  * (or uses the passed target) and invokes the named method on it by reflection, returning
  * the result to the client. The class (and the target) must be one of the program's own
  * (package com.lorrovia.bpm), the classes its callers name.
  * 
  * <i>Do not use this directly if you don't know what you are doing !!!</i>
  */

public class AccessDbImpl implements AccessDb 
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/remotedb/Attic/AccessDbImpl.java,v 1.3.6.1 2006/12/19 18:53:53 bdoe Exp $";
    /**
     * The trailing dot keeps sibling packages out: "com.lorrovia.bpmx.A" fails,
     * "com.lorrovia.bpm.remotedb.MyObject" passes.
     */
    static final String ALLOWED_PACKAGE = "com.lorrovia.bpm.";
    
    public AccessDbImpl() throws java.rmi.RemoteException
    {
        // Exports on an anonymous port chosen by RMI; the int constructor binds the port given.
        java.rmi.server.UnicastRemoteObject.exportObject(this);
    }

    public AccessDbImpl(int port) throws java.rmi.RemoteException
    {
        java.rmi.server.UnicastRemoteObject.exportObject(this,port);
    }

    public Object executeOnServer(String className, Object target, Object[] constructorArgs, String methodName,
                Object[] methodArgs, boolean isStatic)
        throws RemoteException  
    {
        Object result   = null;
        Class  cls      = null;
        Constructor construct = null;

        // Both the named class and the actual class of a given target must carry the prefix. A
        // null className throws NullPointerException here.
        if (!className.startsWith(ALLOWED_PACKAGE)
                || (target != null && !target.getClass().getName().startsWith(ALLOWED_PACKAGE)))
            throw new RemoteException (ILLEGAL_ACCESS_EXCEPTION_MESSAGE + className);
        if (isStatic) {
            try {
                // For static calls the Class object itself goes to invokeMethod, which looks the
                // method up on it.
                cls = Class.forName(className);
                result = invokeMethod(cls, methodName, methodArgs, true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new RemoteException ("Class " + className + " not found.", e);
            }
        } else {
            try {
                // The class is loaded even when a target is given, so an unknown className fails
                // either way.
                cls = Class.forName(className);
                // if passed in the remote reference use it
                if (target != null) {
                    result = invokeMethod(target, methodName, methodArgs, false);
                } else if (constructorArgs != null)   {
                    try {   
                        // Get the constructor that takes the specified class types as arguments, and build new object
                        construct = cls.getConstructor(getClassType(constructorArgs));
                        // build new object by calling constructor
                        Object obj  = construct.newInstance(constructorArgs);
                        //invoke corresponding method from 'obj' passing in 'methodArgs' as method arguments
                        result = invokeMethod(obj, methodName, methodArgs, false);
                    } catch (java.lang.NoSuchMethodException e) {
                      e.printStackTrace();
                      throw new RemoteException ("Error: Method not found. " + methodName, e);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // The invocation wrapper is unwrapped so the client receives the
                        // constructor's or method's own exception as the cause.
                        throw new RemoteException ("Error: Your method threw an exception. " + methodName, e.getTargetException());
                    } catch (java.lang.IllegalAccessException e) {
                        e.printStackTrace();
                        throw new RemoteException ("Error: Doesnt have permission to call constructor " + construct + " or method " + methodName, e);
                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                        throw new RemoteException ("Error: Instantiation failed. Unable to call constructor " + construct, e);
                    }
                } else { // call default constructor
                    try {
                        // Requires an accessible no-argument constructor. This branch is taken
                        // when constructorArgs is null, while an empty array goes to the
                        // getConstructor branch.
                        result = invokeMethod(cls.newInstance(), methodName, methodArgs, false);
                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                        throw new RemoteException ("Error: Instantiation failed. Unable to call default constructor for " + cls, e);
                    } catch (java.lang.IllegalAccessException e) {
                        e.printStackTrace();
                        throw new RemoteException ("Error: Doesnt have permission to call  default constructor for " + cls, e);
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new RemoteException ("Class " + className + " not found.", e);
            }
        }

        return result;
    }

    /**
     * Fetches a fresh AccessDb through the given DbSecurity and returns it. This shows that a
     * remote reference can be passed in and another handed back.
     */
    public Object testRemoteReference(DbSecurity dbs) throws RemoteException {
        System.out.println ("In testRemoteReference()");
        AccessDb db = null;
        db = dbs.getNewAccessDb();
        return db;
    }

    Object invokeMethod(Object objectOrClass, String methodName, Object[] methodArgs, boolean isStatic)
        throws RemoteException
    {
        Object result      = null;
        Method methodCall  = null;
        try {
            // Null methodArgs throws RemoteException here, so a no-argument method needs new
            // Object[]{}, which gives Class[0].
            Class[] newTypes = getClassType(methodArgs);
            if (isStatic)
                methodCall = ((Class)objectOrClass).getMethod(methodName, newTypes);
            else
                methodCall = objectOrClass.getClass().getMethod(methodName, newTypes);
            // For a static method the first argument of invoke is ignored, so passing the Class
            // object works.
            result = methodCall.invoke(objectOrClass, methodArgs);
        } catch (java.lang.IllegalAccessException e) {
          throw new RemoteException ("Error: Doesnt have permission to call method " + methodName, e);
        } catch (java.lang.NoSuchMethodException e) {
          throw new RemoteException ("Error: Method not found. " + methodName, e);
        } catch (java.lang.reflect.InvocationTargetException e) {
          throw new RemoteException ("Error: Your method threw an exception. " + methodName, e.getTargetException());
        }

        return result;
    }

    /**
     * Maps each argument to its runtime class. A null element throws NullPointerException, not
     * RemoteException.
     */
    Class[] getClassType(Object[] args) throws RemoteException {
        Class[] newTypes  = null;
        if (args != null) {
            int i=0;
            newTypes = new Class[args.length];
            for (; i < args.length; i++) {
                // Runtime classes are matched exactly by getMethod, so an ArrayList argument will
                // not find a method declared with a List parameter.
                newTypes[i] = args[i].getClass();
            }
        } else
            throw new RemoteException ("Error: Method arguments types are null");

        return newTypes;
    }

}
