/*
 * Parses a serialized request and runs its operations in list order. Method calls look up a
 * component through LawsonContext and invoke a method on it by reflection. Data transfers copy a
 * value from an earlier call's result or parameter, optionally following a dotted field path, into
 * a call's parameter or result. performService stores the parsed request and the results array in
 * fields that the transfer helpers read, so transfers work only during that loop. doMethodCall
 * runs a single call without that state.
 */
package com.lorrovia.rdtech.framework;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * Executes a requested set of serialized method calls and data transfers.
 */
public class Invoker {
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/Attic/Invoker.java,v 1.9.18.1 2006/12/19 20:02:20 builder Exp $";

    /**
     * The request is indexed in parallel with resultObjects. A MethodCall's slot in resultObjects
     * holds its return value once it has run, and a transfer may overwrite it.
     */
    private ServiceRequest svcRequest = null;
    private MethodCall methodToCall = null;
    private Object[] resultObjects = null;
    private StringBuffer transferReference;

    public Object[] performService(String cmdString) {
        // getBytes uses the platform default charset. The stream must be parsed before readObject
        // can return the request.
        IDataStream opcodes = DataStreamFactory.newInputDataStream(cmdString.getBytes(), null);
        opcodes.parse();
        
        svcRequest = (ServiceRequest)opcodes.readObject("ServiceRequest");

        Object obj = null;
        // execute each requested operation in order
        resultObjects = new Object[svcRequest.requestedOperations.length];
        // Order matters: a transfer can read only results of calls already executed, and a changed
        // parameter affects only calls that run after the transfer.
        for (int x=0; x<svcRequest.requestedOperations.length; x++) {
            obj = svcRequest.requestedOperations[x];
            if (obj instanceof MethodCall) {
                MethodCall aCmd = (MethodCall) obj;
                resultObjects[x] = executeMethodCall(aCmd);
            } else if (obj instanceof DataTransfer) {
                executeDataTransfer((DataTransfer) obj);
            }
        }

        // pull out all the method call result objects and return them
        // have to filter out DataTransfer results
        Object[] actualResults = new Object[getMethodCallCount(svcRequest)];
        // Slots of non-MethodCall operations are dropped. For example, [call A, transfer, call B]
        // gives a three-slot array but returns [resultA, resultB].
        int methodCallResultIndex = 0;
        for (int x=0; x<resultObjects.length; x++) {
            if (svcRequest.requestedOperations[x] instanceof MethodCall) {
                actualResults[methodCallResultIndex] = resultObjects[x];
                methodCallResultIndex++;
            }
        }
        return actualResults;
    }

    /**
     * Sizes the array returned by performService; operations of other types are not counted.
     */
    private int getMethodCallCount(ServiceRequest svcRequest) {
        int count = 0;
        Object obj = null;

        for (int x=0; x<svcRequest.requestedOperations.length; x++) {
            obj = svcRequest.requestedOperations[x];
            if (obj instanceof MethodCall)
                count++;
        }
        return count;
    }

    /**
     * Parses and runs one MethodCall. svcRequest and resultObjects are left untouched, so no
     * transfers apply here.
     */
    public Object doMethodCall(String streamedCmd){
		IDataStream opcode = DataStreamFactory.newInputDataStream(streamedCmd.getBytes(), null);
        opcode.parse();
		System.out.println("parse complete");
		methodToCall = (MethodCall)opcode.readObject("MethodCall");
		return executeMethodCall(methodToCall);
    }

    /**
     * Looks up the BTO named by the call and invokes the requested method on it.
	 * @param call the method call to execute
     */
    private Object executeMethodCall(MethodCall call) {
        Object result = null;
        Object bo = null;
        Properties props = new Properties();
        String jnd="",sys="";
        LawsonContext context;


        try {
            jnd = call.btoName;

            // take dataarea from call
            props.setProperty("com.lorrovia.dataarea", call.productLine);
            // The call's product line is passed as the dataarea property to select the context.
            context = LawsonContext.getContext(props);
            sys = getSystemCode(call.btoClass);

			// The component is found by the last package segment of its class plus its BTO name.
			bo = context.lookup(sys, jnd);

		    Class boClass = bo.getClass(); // BO is the specified BTO

            // need to now execute method on object
            Method meth = boClass.getMethod(call.method, call.getParameterTypes());
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match exactly. For a static method the target passed to invoke is null.
            int modifiers =  meth.getModifiers();
            Object localBO = null;
            if (!Modifier.isStatic(modifiers)) {
               localBO = bo;
            }

            if ( localBO == null && !Modifier.isStatic(modifiers))
                throw new Exception("Could not find " + jnd);

            // Parameter values are passed in the order the call supplies them.
            result = meth.invoke(localBO, call.getParameters());
        }
        catch( ClassNotFoundException e ) {
			e.printStackTrace();
			throw new BTOException(e);
        }
        catch( NoSuchMethodException e ) {
            e.printStackTrace();
			throw new BTOException(e);
        }
        catch( IllegalAccessException e ) {
			e.printStackTrace();
			throw new BTOException(e);
		}
        catch( InstantiationException e ) {
			e.printStackTrace();
			throw new BTOException(e);
		}
        catch ( InvocationTargetException e ) {
			// The whole InvocationTargetException becomes the cause, so the invoked method's own
			// exception is one level deeper, at getRemoteException().getCause().
			e.printStackTrace();
			throw new BTOException(e);
        }
        catch ( BTOException e ) {
            // Rethrown without wrapping. This catch must precede catch(Exception), which would
            // otherwise wrap it again.
            e.printStackTrace();
			throw e;
        }
        catch ( Exception e ) {
			// Also wraps unchecked failures, such as a null from lookup causing an exception at
			// getClass.
			e.printStackTrace();
			throw new BTOException(e);
        }
        return result;
    }

    private boolean executeDataTransfer(DataTransfer cmd) throws BTOException {
        boolean rc = true;
        transferReference = new StringBuffer();
        // The value is resolved fully before anything is written, so a source and destination in
        // the same call still see the original value.
        Object value = findRequestedParameter(cmd);

        transferReference.setLength(0);
        setRequestedParameter(cmd, value);

        return rc;
    }

    private Object findRequestedParameter(DataTransfer cmd) throws BTOException {
        Object value = null;
        // The source must name a MethodCall by BTO name and method.
        int callIndex = getMethodCallIndex(cmd.sourceComponent, cmd.sourceMethod);

        if (callIndex >= 0) {
            // found index and can now supply data
            MethodCall meth = (MethodCall)(svcRequest.requestedOperations[callIndex]);
            // A result slot stays null until that call has executed, so a source appearing later
            // in the list yields null.
            if (cmd.sourceIsResult)
                value = resultObjects[callIndex];
            else {
                MethodCallParameter param = getMethodParameter(meth, getParamName(cmd.sourceItem));
                value = param.parameterValue;
            }

            // The dotted tail is applied after the root value is chosen. For example, sourceItem
            // "order.total" reads field total of parameter order.
            String aggregateReference = getAggregateReference(cmd.sourceItem);
            if (aggregateReference != null) {
                value = getRequestedField(value, aggregateReference);
            }
        } else {
            throw new BTOException(cmd.sourceComponent + "." + cmd.sourceMethod + " is not a known source for a data transfer request");
        }
        return value;
    }

    private void setRequestedParameter(DataTransfer info, Object value) {
        MethodCallParameter param = null;
        MethodCall meth = null;
        Object objToManipulate = null;

        int index = getMethodCallIndex(info.destComponent, info.destMethod);
        meth = (MethodCall)(svcRequest.requestedOperations[index]);

        String aggregateReference = getAggregateReference(info.destItem);
        // With no dotted path, the whole parameter value or result slot is replaced.
        if (aggregateReference == null) {
            // simple primitive data type
            if (info.destIsResult)
                resultObjects[index] = value;
            else {
                param = getMethodParameter(meth, getParamName(info.destItem));
                param.parameterValue = value;
            }
        } else { // go to an aggregate type
            // have to find the object to work on first
            if (info.destIsResult) {
                objToManipulate = resultObjects[index];
            } else {
                param = getMethodParameter(meth, getParamName(info.destItem));
                objToManipulate = param.parameterValue;
            }

            // With a path, a field inside the existing object is changed; the root object itself
            // stays in place.
            setRequestedField(objToManipulate, aggregateReference, value);
        }
    }

    private String getParamName(String destItem) {
        // "order.customer.id" gives "order"; a name without a dot is returned whole.
        int index = destItem.indexOf('.', 0);
        if (index == -1)
            return destItem;
        else
            return destItem.substring(0, index);
    }

    private String getAggregateReference(String destItem) {
        // "order.customer.id" gives "customer.id"; a name without a dot gives null, meaning no
        // field path.
        int index = destItem.indexOf('.', 0);
        if (index == -1)
            return null;
        else
            return destItem.substring(index+1, destItem.length());
    }

    private int getMethodCallIndex(String component, String method) {
        MethodCall meth = null;
        Object obj = null;
        for (int x=0; x<svcRequest.requestedOperations.length; x++) {
            obj = svcRequest.requestedOperations[x];
            if (obj instanceof MethodCall) {
                meth = (MethodCall) obj;
                // The first match in list order wins when the same BTO name and method appear more
                // than once.
                if (meth.btoName.equals(component) &&
                    meth.method.equals(method))
                    return x;
            }
        }
        return -1;
    }

    private MethodCallParameter getMethodParameter(MethodCall call, String name) {
        // for a method call, get a named parameter
        MethodCallParameter mcp = null;
        for (int x=0; x<call.params.length; x++) {
            mcp = call.params[x];
            // Parameter names are matched exactly, including case.
            if (name.equals(mcp.parameterName)) {
                return mcp;
            }
        }
        return null;
    }

    private Object getRequestedField(Object aggregatePrimary, String aggregateReference) {
        Object currentObj = aggregatePrimary;

        try {
            String element = null;
            Field field = null;
            int lastIndex = 0;
            int index = 0;

            // For "customer.id": the first pass takes "customer" (a dot at 8, then index 9). The
            // second finds no dot, so it takes up to length 11 ("id"), and the loop ends.
            while (lastIndex < aggregateReference.length()) {
                lastIndex = aggregateReference.indexOf('.', index);
                if (lastIndex == -1)
                    lastIndex = aggregateReference.length();
                element = aggregateReference.substring(index, lastIndex);
                // getDeclaredField sees only fields declared on the current object's own runtime
                // class, not inherited ones. A field not accessible to this class raises
                // IllegalAccessException, which is wrapped.
                index = lastIndex+1;

               // get the Fields
               field = currentObj.getClass().getDeclaredField(element);
               // get the actual field value
               currentObj = field.get(currentObj);
            }
        } catch (NoSuchFieldException e) {
            throw new BTOException(e);
        } catch (IllegalAccessException e) {
            throw new BTOException(e);
        }
        return currentObj;
    }

    private void setRequestedField(Object aggregatePrimary, String aggregateReference, Object value) {
        Object currentObj = aggregatePrimary;
        // Tracks the object holding the last field visited, because the value must be set on that
        // holder rather than on the field's current value.
        Object owner = aggregatePrimary;

        try {
            String element = null;
            Field field = null;
            int lastIndex = 0;
            int index = 0;

            while (lastIndex < aggregateReference.length()) {
                lastIndex = aggregateReference.indexOf('.', index);
                if (lastIndex == -1)
                    lastIndex = aggregateReference.length();
                element = aggregateReference.substring(index, lastIndex);
                index = lastIndex+1;
                // get the Fields
                field = currentObj.getClass().getDeclaredField(element);
                // remember the object that declares the field
                owner = currentObj;
                //get the actual Object
                currentObj = field.get(currentObj);
            }
            // For "customer.id", owner is the customer object and field is id. The value fetched
            // by the final get is not used.
            field.set(owner, value);
        } catch (NoSuchFieldException e) {
            throw new BTOException(e);
        } catch (IllegalAccessException e) {
            throw new BTOException(e);
        }
    }

    private String getSystemCode(String fullclassName) {
        int beginIndex = 0;
        int lastIndex = 0;
        int index = 0;

        // Keeps the positions of the last two dots. For "com.lorrovia.ap.Vendor", the dots are at
        // 3, 12 and 15, so the substring from 13 to 15 gives "ap", the last package segment.
        while (index != -1) {
            index = fullclassName.indexOf('.', index);
            if (index > -1) {
                if (lastIndex > 0)
                    beginIndex = lastIndex+1;
                lastIndex = index;
                index++;
            }
        }
        return fullclassName.substring(beginIndex, lastIndex);
    }

	/**
	 * Returns a new empty MethodCall and touches no Invoker state.
	 */
	public MethodCall createMethodCallSerializer() {
		return new MethodCall();
	}
}
