/*
 * Loads one shared database model on first construction and keeps it, with its runtime class, in
 * static fields. callMethod picks a public method on that class by name and by the runtime classes
 * of the arguments, then invokes it on the model. callMethodforLandmark runs callMethod and turns
 * a List result into an array. Lookup and invocation failures reach the caller as
 * LawsonDBException.
 */
package com.lorrovia.bpm.db.model.impl.daservlet.rmiserver;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.impl.daservlet.MethodObject;
import java.util.List;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * This class contains a method to call any
 *  method in a database object on an RMI server.<br>
 *
 */


public class RmiDatabaseModelLoader {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/rmiserver/Attic/RmiDatabaseModelLoader.java,v 1.3.6.1.2.1 2009/04/07 20:01:10 devuser_a Exp $";
    private static DatabaseModel model = null;
    private static Class databaseModelClass = null;

    public RmiDatabaseModelLoader() throws LawsonDBException {
        init();
    }

    /**
     * The model is fetched only while the static field is null, so later instances reuse the first
     * one; if the factory throws, the field stays null and the next construction tries again.
     */
    void init() throws LawsonDBException {
        try
        {
            if (model == null )
            {
                model = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
                databaseModelClass = model.getClass();
            }
        }
        catch(Exception e)
        {
            throw new LawsonDBException("Error on RMI server." , e);
        }
    }

    /**
     * Any non-List result, including null or an array, is returned unchanged; a List of three
     * records comes back as an Object[] of length 3.
     */
    public Object callMethodforLandmark(MethodObject mo) throws LawsonDBException {
        //get results from callMethod
        Object retObj = callMethod(mo);

        //if List, convert to Object[]
        if ( retObj instanceof List )
            retObj = ((List)retObj).toArray();
        return retObj;
    }

    public Object callMethod(MethodObject mo)  throws LawsonDBException{

        // A null name or null argument array is rejected, but an empty array is allowed and looks
        // up a method with no parameters.
        if (mo != null && mo.methodName != null && mo.methodArgs != null) {
            String methodName = mo.methodName;
            Object[] methodArgs = mo.methodArgs;

            //Define the types of the incoming objects.
            Class argsType[] = new Class[methodArgs.length];
            // The parameter types are the exact runtime classes, so getMethod finds only a method
            // declared with those classes; one declared with a supertype, an interface or a
            // primitive is not found. A null element makes getClass throw NullPointerException
            // here, before the try, so it is not wrapped.
            for (int i = 0; i< methodArgs.length; i++)
                argsType[i] = methodArgs[i].getClass();

            Method  m = null;
            try {
                m = databaseModelClass.getMethod(methodName, argsType);
                // A LawsonDBException thrown inside the invoked method is rethrown as is; any
                // other exception it throws is wrapped with the method name.
                return m.invoke(model, methodArgs);
            }
            catch ( NoSuchMethodException e ) {
                throw new LawsonDBException("Error: Method "+ methodName +" with arguments "+ Arrays.toString(argsType) + " not found." );
            } catch (InvocationTargetException e ) {
                //intercept LawsonExceptions
                //get target exception
                if ( e.getTargetException() instanceof LawsonDBException )
                    throw  (LawsonDBException) e.getTargetException();
                else
                    throw  new LawsonDBException("Error: Your method threw an exception. "+ methodName, e.getTargetException());
            } catch (IllegalAccessException e) {
                //repackage the exception
                throw new LawsonDBException("Error: Doesnt have permission to call method " + methodName, e );
            } catch ( Exception e ) {
               //repackage the exception
                throw new LawsonDBException("Error: Unable to call " + methodName, e );
            }
        } else {
            throw new LawsonDBException("Error: Method name or arguments are null.");
        }
    }
}
