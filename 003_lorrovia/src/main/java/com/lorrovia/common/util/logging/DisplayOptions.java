package com.lorrovia.common.util.logging;

/**
 * This class encapsulates the display options/command line options.
 * Display options are translated into a lowered-cased comma-separated
 * options string. Valid display options are
 * <ul>
 * <li>
 * silent
 * <li>
 * verbose
 * <li>
 * all
 * <li>
 * [trace level] - a number.
 * <li>
 * [error levels] - none, info, warning, error, fatal.
 * Options are Processed in order specified.
 * </ul>
 */
public class DisplayOptions {
    /**
     * Defaults apply when no option is given: not verbose, error level 4 (info), trace level 0,
     * and filtering by package.
     */
    private boolean verbose = false;
    private int errorLevel = 4;
    private int traceLevel = 0;
    private boolean allPackages = false;

    /**
     * Constructor
     * @param options display options translated to comma-separated
     * lowercase string.
     */
    public DisplayOptions(String options) {
        if (options != null) {
            // Tokens are applied left to right, so a later token overrides an earlier one. For
            // example, "silent,verbose" ends verbose with error level 0.
            String[] tokens = options.toLowerCase().split(",");

            for (String t : tokens) {
                // Empty tokens come from input such as ",verbose" or "a,,b" and are ignored.
                if (t.isEmpty()) {
                    continue;
                }
                // A token starting with a digit is the trace level. Integer.parseInt throws
                // NumberFormatException for text such as "5x".
                if (Character.isDigit(t.charAt(0))){
                    traceLevel = Integer.parseInt(t);
                } else if ("verbose".startsWith(t)) {
                    verbose = true;
                } else if ("silent".startsWith(t)) {
                    // subsequent text displays behave as if only the silent
                    // option had been specified.
                    verbose = false;
                    errorLevel = 0;
                    traceLevel = 0;
                    allPackages = false;
                } else if ("all".startsWith(t)) {
                    // subsequent text displays behave as if only the all
                    // option had been specified.
                    verbose = true;
                    errorLevel = 4;
                    traceLevel = 9;
                    allPackages = true;
                } else {
                    // Any other token is read as an error level name. Text that matches none of
                    // the names gives 4.
                    errorLevel = extractErrorLevel(t);
                }
            }
        }
    }

    /**
     * Parse information text and return message level code.
     * @param displayLevelText "none", "info", "warning", "error", "fatal".
     * @return SeverityLevel value.
     */
    public static int extractErrorLevel(String displayLevelText) {
        //default to the info level
        int displayLevel = 4;
        // Null input throws NullPointerException here. The empty string is a prefix of "none", so
        // it gives 0.
        displayLevelText = displayLevelText.toLowerCase();

        // Levels run from 0 (none) through fatal 1, error 2 and warning 3 to info 4. Any prefix of
        // a name matches.
        if ("none".startsWith(displayLevelText)) {
            displayLevel = 0;
        } else if ("info".startsWith(displayLevelText)) {
            displayLevel = 4;
        } else if ("warning".startsWith(displayLevelText)) {
            displayLevel = 3;
        } else if ("error".startsWith(displayLevelText)) {
            displayLevel = 2;
        } else if ("fatal".startsWith(displayLevelText)) {
            displayLevel = 1;
        }
        return displayLevel;
    }

    /**
     * Get error level.
     * @return error level.
     */
    public int getErrorLevel() {
        return errorLevel;
    }

    /**
     * Get trace level.
     * @return trace level.
     */
    public int getTraceLevel() {
        return traceLevel;
    }

   /**
     * Get verbose mode..
     * @return true if verbose mode.
     */
    public boolean getVerbose() {
        return verbose;
    }

    /**
     * Indicate whether specific packages should be considered for
     * display (true) or just display all text (false).
     * @return true if do filtering based upon package.
     */
    public boolean filterByPackage() {
        // Only "all" turns package filtering off, and a later "silent" turns it back on.
        return !allPackages;
    }
}
