package com.lorrovia.bpm.remotedb;

import java.io.Serializable;

/**
 * Parameter and result objects for running a system command
 * through <code>AccessDb</code>.
 */
public class SysCmd implements Serializable {

    private static final long serialVersionUID = 76334868071587347L;

    /**
     * Unknown status code
     */
    public static final int UNKNOWN = 0;
    /**
     * Process timed out
     */
    public static final int TIMED_OUT = 1;
    /**
     * Process Completed successfully
     */
    public static final int COMPLETED = 2;
    /**
     * Process completed with error exit code
     */
    public static final int COMPLETED_WITH_ERROR = 3;

    ///////////
    // PARAMS
    ///////////

    /**
     * Object with parameters for the command execution
     */
    public static class Params implements Serializable {

        private static final long serialVersionUID = -8664053084581846608L;

        /**
         * Command to execute in an array format.
         */
        public String[] commandArray = null;

        /**
         * Command to execute.
         */
        public String command = null;

        /**
         * Command input.
         */
        public String commandInput = null;

        /**
         * Timeout in seconds.
         */
        public int timeoutSeconds = 0;

        /**
         * How error output is handled.
         */
        public String errorOutputMode = "";

    }

    ///////////
    // RESULT
    ///////////

    /**
     * Object with the results of the execution
     */
    public static class Result implements Serializable {

        private static final long serialVersionUID = -745725378276503124L;

        /**
         * Command standard output stream
         */
        public StringBuffer inBuffer = new StringBuffer();
        /**
         * Command error stream
         */
        public StringBuffer errBuffer = new StringBuffer();
        /**
         * Exit code
         */
        public int sysErrCode = 0;
        /**
         * Process execution status code. @see <code>UNKNOWN</code>, <code>TIMED_OUT</code>,
         * <code>COMPLETED</code>, <code>COMPLETED_WITH_ERROR</code>
         */
        public int runStatus = 0;
    }
}
