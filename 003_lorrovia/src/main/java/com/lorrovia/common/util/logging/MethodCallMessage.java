/*
 * Describes one call intercepted through an AspectJ join point, tagged by type as entry, exit or
 * exception. The constructor keeps the join point and fills either the method or the constructor
 * signature. The getters read names, parameters and return type from whichever signature is set.
 * The return value and time are filled in later through the setters.
 */
package com.lorrovia.common.util.logging;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.ConstructorSignature;
import org.aspectj.lang.reflect.MethodSignature;

public class MethodCallMessage extends Message {
    public static final int ENTRY     = 0;
    public static final int LEAVE     = 1;
    public static final int EXCEPTION = 2;

    private JoinPoint jp;
    private int type;
    private MethodSignature method;
    private ConstructorSignature construct;
    private Object returnValue;
    private long time;

    public MethodCallMessage(JoinPoint jp, int type) {
        super("");
        this.jp = jp;
        this.type = type;
        try
        {
            // If the signature is not a MethodSignature, as for a constructor, this cast throws
            // and the catch stores it as a ConstructorSignature, leaving method null.
            this.method = (MethodSignature)jp.getSignature();
        }
        catch (ClassCastException e)
        {
            this.construct = (ConstructorSignature)jp.getSignature();
        }
    }

    public int getType() {
        return type;
    }

    public JoinPoint getJoinPoint() {
        return jp;
    }

    public String getMethodName() {
        return method != null ? method.getName() : getClassName();
    }

    public String getClassName() {
        String clName = getJoinPoint().getSignature().getDeclaringTypeName();
        // Keeps only the text after the last dot, so com.x.Foo becomes Foo; a name without a dot
        // gives index -1 + 1 = 0 and is kept whole.
        return clName.substring(clName.lastIndexOf('.') + 1);
    }

    public String getPackageName() {
        return getJoinPoint().getSignature().getDeclaringType().getPackage().getName();
    }
    
    public Object[] getArgs() {
        return getJoinPoint().getArgs();
    }

    public String[] getParameterNames() {
        return method != null ? method.getParameterNames() : construct.getParameterNames();
    }
    
    public Class[] getparameterTypes() {
        return method != null ? method.getParameterTypes() : construct.getParameterTypes();
    }

    public Class getReturnType() {
        // For a constructor, the declaring class is reported as the return type.
        return method != null ? method.getReturnType() : getJoinPoint().getSignature().getDeclaringType();
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(Object val) {
        this.returnValue = val;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
