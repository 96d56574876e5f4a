package com.lorrovia.grid.util.option;

import com.lorrovia.grid.util.logging.GridLogger;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>
 * Command line option parser.
 * </p>
 * <p>
 * Options register themselves here when they are created. Option names are given without the leading dash.
 * </p>
 * <p>
 * Options can be named, and depending on the definition of the option a parameter can be expected (see Option class for more details).
 * An option can be flagged as hidden so that it does not show up in the printed option list.
 * An option can have an ignore rule, e.g. a Windows specific option would be ignored on a non Windows platform.
 * </p>
 */
public class Options {

  static final String FILE_VERSION = "$Revision: 5786 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/option/Options.java $";

  /**
   * The logger for all core options
   */
  private static GridLogger logger;

  /**
   * Map of parameters that can be specified on the command line when starting Grid nodes or running applications.
   */
  private static final Map<String, Option> options = new TreeMap<String, Option>();

  /**
   * The maximum line width used when printing option descriptions
   */
  private static final int MAX_WIDTH = 80;

  /**
   * The maximum length of all option name+parameter
   */
  private static int maxLength = 0;

  /**
   * Add a new Option to the Option map
   *
   * @param option the Parameter definition
   */
  static void addOption(Option option) {
    // The TreeMap keeps options in name order for printing. A duplicate name silently replaces the
    // earlier option.
    options.put(option.getName(), option);

    // maxLength only ever grows. It covers every name registered, including hidden options and
    // options later replaced.
    if (option.getFullName().length() > maxLength) {
      maxLength = option.getFullName().length();
    }
  }


  /**
   * Prints out an Option Collection
   *
   * @param opts   the Option Collection
   * @param pw     the writer to print to
   * @param maxLen the requested width of the option name column
   * @return blanks for the amount the column had to be widened beyond maxLen
   */
  public static String prettyPrint(Collection<Option> opts, PrintWriter pw, int maxLen) {

    int inMaxLen = maxLen;
    // The column is widened to fit the longest registered name and is never narrowed below the
    // requested width.
    if (maxLength > maxLen) {
      maxLen = maxLength; // Adjust maxLen in case we found a large maxLen
    }

    char[] chars = new char[maxLen + 2];
    Arrays.fill(chars, ' ');
    String blanks = new String(chars);

    for (Option option : opts) {
      if(option.isHidden() == false) {
        // The +2 gives a two-space margin; e.g. maxLen 10 and name "debug" print 7 blanks before
        // "-debug".
        int fillCount = maxLen  - option.getFullName().length() + 2;
        pw.print(blanks.substring(0, fillCount));
        pw.print(Option.DASH);
        pw.print(option.getFullName());
        if(option.hasParam() == true) {
          // Both branches print six characters so every description starts in the same column,
          // hence maxLen+6 below.
          pw.print(" <p>  ");
        } else {
          pw.print("      ");
        }
        formatDescription(pw, maxLen+6, option.getDescription());
      }
    }
    pw.flush();
    // The returned blanks count how far the column was widened; e.g. requested 10 with widest name
    // 14 returns 4 blanks.
    return blanks.substring(0, maxLen - inMaxLen);
  }

  /**
   * Prints out the options in the options list in alphabetical order.
   * Description are all aligned at the same tab as the longest option name
   *
   * @param pw     the writer to print to
   * @param maxLen the requested width of the option name column
   * @return blanks for the amount the column had to be widened beyond maxLen
   */
  public static String prettyPrint(PrintWriter pw, int maxLen) {
    return prettyPrint(options.values(), pw, maxLen);
  }

  /**
   * Formats the description of an option.
   * The description should not cross the 80 col barrier, so it needs to break on word boundaries.
   * Currently, the description starts at a certain position, and the description needs to align at
   * that position for the multi-line description
   *
   * @param pw          the writer to print to
   * @param fillLen     the column at which the description starts
   * @param description the description to print
   */
  private static void formatDescription(PrintWriter pw, int fillLen, String description) {
    // e.g. maxLen 20 passes 26 here, so continuation lines are indented 29 blanks and each line
    // holds at most 80 - 29 - 1 = 50 characters.
    fillLen += 3; // Add three more spaces for formatting

    char[] chars = new char[fillLen];
    Arrays.fill(chars, ' ');
    String blanks = new String(chars);
    int width = MAX_WIDTH - fillLen - 1;
    if (description.length() > width) {
      while (description.length() > width) {
        // Get a substring for whatever good for a single line
        // Then trim off the last word portion
        int pos = description.lastIndexOf(' ', width);
        if (pos == -1) {
          // A remaining description with no space inside the width is printed unbroken, even past
          // MAX_WIDTH.
          break; // Oops there are no spaces in between
        }
        String out = description.substring(0, pos);
        pw.println(out);
        description = description.substring(pos + 1);
        pw.print(blanks);
      }
    }
    pw.println(description);
  }

  /**
   * Parses through an array of commands looking for anything matching the
   * names of the registered options.
   * <p/>
   * An argument starting with a dash is looked up by its name; an optional value may follow
   * the name after '='. If the option takes a parameter, the next argument is used as its value.
   * Unrecognized arguments are reported as warnings.
   *
   * @param args    the commands to parse
   */
  public static void parse(String[] args) {
    // Option values are never cleared here, so a second parse call adds to values set by the
    // first.
    boolean unknownOption; // found a match, if false, notify user
    // setup options for this EntryPoint class.
    logger = GridLogger.getLogger(Options.class);

    for (int i = 0; i < args.length; i++) {
      String raw = args[i];
      String arg = raw.trim();
      unknownOption = true; // assume option is invalid
      if (arg.startsWith(Option.DASH)) {
        String optionalValue = null;
        // Read in next token as argument
        String noDash = arg.substring(1).trim();
        // Check for a optional value
        int ix = noDash.indexOf('=');
        // The test is ix > 0 rather than >= 0, so an argument like "-=x" keeps '=' in its name and
        // matches nothing.
        if(ix > 0) {
          optionalValue = noDash.substring(ix+1);
          noDash = noDash.substring(0,ix);
        }
        // Lookup is exact and case-sensitive on the name after one dash, so "--name" is not
        // recognized.
        Option option = options.get(noDash);
        if (option != null) {
          unknownOption = false; // we found a match
          if(optionalValue != null) {
            if(option.isValidOptionalValue(optionalValue)) {
              option.optionalValue = optionalValue;
            } else {
              String errorLine = "invalid option value '" + optionalValue + "' for option '" + option.getFullName() + "'";
              Option.optionWarn(logger, errorLine);
            }
          }
          if(option.hasParam() == true) {
            // Look for an argument, if not an argument, problem
            if (i+1 < args.length) {
              // If valid, handle it.
              String paramString = args[i+1].trim();
              // The next argument is consumed even if it starts with a dash; "-name -other" stores
              // "-other" as name's value.
              option.setValue(logger, paramString);
              i++; // advance past the parameter of the argument
            } else {
              String errorLine = "missing parameter for option '" + option.getFullName() + "'";
              Option.optionWarn(logger, errorLine);
            }
          } else { // It takes no parm
            // Flag options record null, which still marks them as set. A repeated flag triggers
            // the duplicate warning unless silenced or listed.
            option.setValue(logger, null);
          }
        }
      }
      // Both undashed arguments and unregistered names land here. An invalid optional value only
      // warns, and the option still counts as recognized.
      if(unknownOption) {
        String errorLine = "unrecognized option '"+ raw +"' (use -help for options)";
        Option.optionWarn(logger, errorLine);
      }
    }
    // Ignore rules run after all arguments are stored. Ignored options keep their values and still
    // report isValueSet as true.
    checkIgnoreRules();
  }


  /**
   * Check whether any parameters were ignored due to ignore rules
   */
  private static void checkIgnoreRules() {
    for (Option option: options.values()) {
      // Only options actually given on the command line are reported.
      if (option.isValueSet() && option.isIgnored()) {
        Option.optionWarn(logger, "option '" + option.getFullName() + "' is ignored" +
          (option.getIgnoreReason() == null ? "" : " (" + option.getIgnoreReason() + ")"));
      }
    }
  }
}
