package com.lorrovia.grid.proxy.access;

import com.lorrovia.grid.util.logging.GridLogger;

/**
 * Base class for privileges used by software components in the grid platform.
 */
public abstract class Privilege {

    /** Logger */
    private static final GridLogger logger = GridLogger.getLogger(Privilege.class);

    /**
     * Creates a new instance. This instance can only be created by subclasses
     * within the same enclosing scope. The privilege can typically be used as a
     * key for some restricted service.
     * @throws RuntimeException if the enclosing class is not found among the
     * nearest callers on the stack.
     */
    protected Privilege(){
        final StackTraceElement[] st = new Throwable().getStackTrace();
        if (st.length > 0){
            final String enclosingClassName = getClass().getEnclosingClass().getName();
            int ix = 0;
            for (final StackTraceElement e : st){
                if (e.getClassName().equals(enclosingClassName)){
                    return;
                }
                if (++ix == 4) {
                    break;
                }
            }
            throw new RuntimeException("illegal privilege access attempt, enclosing class " + enclosingClassName + " does not match caller context");
        }
    }

    /**
     * Returns whether this privilege is valid for the specified class, that is
     * whether the class is the enclosing class of this privilege or names that
     * enclosing class as a friend.
     * @param c the class.
     * @throws  NullPointerException if c is null.
     * @return true if the enclosing class of this privilege object is the
     * specified class or a valid friend of it.
     */
    public final boolean isValidFor(final Class<?> c) {
        final Class<?> privilegeClass = this.getClass().getEnclosingClass();
        if (privilegeClass == c) {
            return true;
        }
        else {
            if (c != null) {
                final Friends a = c.getAnnotation(Friends.class);
                if (a != null) {
                    for (final Class<?> friend : a.value()) {
                        if (friend == privilegeClass) {
                            return true;
                        }
                    }
                }
            }
        }
        logger.error(privilegeClass.getName() + " does not have access to " + c.getName(), new RuntimeException());

        return false;
    }
}
