package com.lorrovia.grid.util.option;

import com.lorrovia.grid.util.logging.GridLogger;

/**
 * <p>
 * Holds information about an option.
 * </p>
 * <p>
 * An option may take a parameter, which is the command line argument following the option, i.e.<br/>
 * <code>-someoption value</code><br/>
 * If multiple occurrences of the option are allowed (see enableList() below),
 * each occurrence takes its own parameter.
 * Example:<br/>
 * <code>-someoption value1<br/>
 * ...<br/>
 * -someoption value2</code>
 * </p>
 * <p>
 * An option has the following properties:<br/>
 * <ol>
 * <li>name - The unique identification of the option to the parser.</li>
 * <li>description - Text describing how the option works, shown when -help is present on the command line.
 * <li>value - Option value parsed from expected parameter.</li>
 * <li>isList - If multiple occurrences are allowed the string parsed will be added to a list</li>
 * </ol>
 * If ignoreRule is set (see OptionIgnoreRule), the corresponding option is ignored if the evaluation of the rule's isIgnored() method yields true.
 * This can be used for example to reject an option that is only supported on certain operating systems.
 * </p>
 * <p>
 * The options are added in the Options class at which point the parsing
 * can begin.<br/>
 * Usage:<br/>
 * <ul>
 * <li>Options.parse(args);  parses the arguments against the registered options</li>
 * <li>Option.getValue() gets the first value set for the option.</li>
 * <li>Option.getList() gets all values set for the option.</li>
 * </ul>
 * </p>
 *
 * An option can also be created with a set of optional values, which directly follow the option name,
 * e.g. -debug=nodes. The option may occur with or without such a value.
 *
 */
public class Option {

  static final String FILE_VERSION = "$Revision: 5519 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/option/Option.java $";

  private static final String[] helpOptions = { "help", "h", "?" };

  /**
   * Indicates that this option takes a parameter
   */
  private boolean hasParam;

  /**
   * description of what this option can be used for, will be displayed in the console when -help is present on the command line
   */
  private String description;

  /**
   * the value(s) associated with this occurence of the Option. The list will be filled with the first element containing null.
   * before the first call to setValue. First call to setValue will put the value in element 0, all subsequent calls create new
   * elements in the list. The number of elements represents the number of occurrences for the option (if multiple occurrences are allowed).
   */
  private String[] values = new String[1];

  /**
   * Indicates that there are values associated with the Option
   */
  private boolean valueSet;

  /**
   * The flag isList is set when there can be multiple entries for the same option which the system will keep track of
   */
  private boolean isList;

  /**
   * rule deciding whether the option is ignored
   */
  private OptionIgnoreRule ignoreRule;

  /**
   * is the multiple occurrence warning disabled?
   */
  private boolean silent;

  /**
   * Optional values of an option
   */
  private String[] optionalValues;

  /**
   * Hidden options
   */
  private boolean hidden;

  /**
   * Name of the option
   */
  private String optionName;

  /**
   * Value of an optional parameter
   */
  String optionalValue;

  /**
   * The standard prefix for all options
   */
  public static final String DASH = "-";


  /**
   * Creates an option accepting one of the given optional values and adds it to the list of options.
   *
   * @param optionName  command which the parser checks for
   * @param optionalValues the accepted optional values
   * @param description describe what this parm does
   */
  public Option(String optionName, String[] optionalValues, String description) {
    this.optionName = optionName;
    this.optionalValues = optionalValues;
    this.description = description;
    // Registration happens inside the constructor, so Options measures the full name as it is now.
    // A later option with the same name replaces this one in the map.
    Options.addOption(this);
  }

  /**
   * Creates an option and adds it to the list of options.
   *
   * @param optionName  command which the parser checks for
   * @param hasParam    indicates that this option takes a parameter
   * @param description describe what this parm does
   */
  public Option(String optionName, boolean hasParam, String description) {
    // This constructor leaves optionalValues null, and the other leaves hasParam false. An option
    // therefore either takes a following parameter or accepts "=value", never both.
    this.optionName = optionName;
    this.hasParam = hasParam;
    this.description = description;
    Options.addOption(this);
  }

  /**
   * Evaluates if the option is a help option
   *
   * @param arg the command line argument
   * @return true if the argument, without dashes, is a help option
   */
  public static boolean isHelpOption(String arg) {
    // Every dash anywhere is removed, not just leading ones, so "--help", "-h" and even "h-e-l-p"
    // all match. arg must not be null.
    arg = arg.replaceAll(DASH, "");

    for (String option : helpOptions) {
      if (option.equals(arg)) {
        return true;
      }
    }
    return false;
  }
  /**
   * Gets the optional value of an option with optional value.
   *
   * @return optional value
   */
  public String getOptionalValue() {
    return optionalValue;
  }

  /**
   * Sets hidden option
   *
   * @param hidden hidden option
   */
  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  /**
   * silent multiples warnings, so that subsequent values are silently ignored
   */
  public void enableSilentMultiples() {
    silent = true;
  }

  /**
   * enable support for list of options
   *
   * @return returns itself to allow a fluent interface
   */
  public Option enableList() {
    isList = true;
    return this;
  }

  /**
   * Gets an option name.
   *
   * @return name
   */
  public String getName() {
    return optionName;
  }

  /**
   * Gets a full option name including the optional parameters.
   *
   * @return full option name
   */
  public String getFullName() {
    // e.g. name "debug" with optional values {"nodes","all"} gives "debug[=<nodes|all>]". This
    // length also sets the column width in Options.
    if (optionalValues != null) {
      StringBuilder sb = new StringBuilder(optionName);
      sb.append("[=<");

      for (int i = 0; i < optionalValues.length; i++) {
        if (i > 0) {
          sb.append('|');
        }

        sb.append(optionalValues[i]);
      }

      sb.append(">]");
      return sb.toString();
    }

    return optionName;
  }

  /**
   * Gets the first value associated with the Option.
   *
   * @return the first parameter parsed for this option.
   *         null is returned if there is no value.
   */
  public String getValue() {
    // Slot 0 stays null until the first setValue. Options without a parameter also store null, so
    // use isValueSet to test presence.
    return values[0];
  }

  /**
   * Gets all the value(s) associated with the Option.
   *
   * @return a list of values or null if no values associated with option
   */
  public String[] getList() {
    // Returns the internal array itself. With lists enabled its length equals the number of
    // occurrences; otherwise it is always 1.
    return (valueSet ? values : null);
  }

  public boolean hasParam() {
    return hasParam;
  }

  /**
   * Gets the description which describes the function provided by the option.
   *
   * @return description
   */
  public String getDescription() {
    return description;
  }

  /**
   * Sets the value associated with the Option
   */
  public void setValue(GridLogger logger, String value) {
    // The first occurrence always goes to slot 0, whether or not lists are enabled.
    if (!valueSet) {
      values[0] = value;
      valueSet = true;
    } else {
      if (isList) {
        // Make room for one more string
        String[] oldList = values;
        // The array grows by exactly one slot per extra occurrence, keeping its length equal to
        // the occurrence count.
        values = new String[oldList.length + 1];
        System.arraycopy(oldList, 0, values, 0, oldList.length);
        values[oldList.length] = value;
      } else {
        // Without list support only the first value is kept. Later values are discarded, with a
        // warning unless silenced.
        if (!silent) {
          String errorLine = "option '"+ getFullName() +"' is supplied more than once";
          optionWarn(logger, errorLine);
        }
      }
    }
  }

  /**
   * Indicates whether a value has been set for the Option
   */
  public boolean isValueSet() {
    return valueSet;
  }


  public void setIgnoreRule(OptionIgnoreRule ignoreRule) {
    this.ignoreRule = ignoreRule;
  }


  /**
   * Indicates whether the option is ignored according to its ignore rule.
   *
   * @return true if an ignore rule is set and it yields true, false otherwise
   */
  boolean isIgnored() {
    // An option with no rule is never ignored.
    return ignoreRule == null ? false : ignoreRule.isIgnored();
  }


  /**
   * Returns reason why the option is ignored
   *
   * @return reason
   */
  String getIgnoreReason() {
    return ignoreRule == null ? null : ignoreRule.getIgnoreReason();
  }


  /**
   * The match is exact and case-sensitive. It is always false for an option created without
   * optional values.
   */
  boolean isValidOptionalValue(String optionalValue) {
    if (optionalValues != null) {
      for (int i = 0; i < optionalValues.length; i++) {
        if (optionalValues[i].equals(optionalValue)) {
          return true;
        }
      }
    }
    return false;
  }


  static void optionWarn(GridLogger logger, String message) {
    // Falls back to standard error when there is no logger or warn level is off, so the message is
    // never dropped.
    if (logger != null && logger.isWarnEnabled()) {
      logger.warn(message);

    } else {
      System.err.println(message);
    }
  }


  static void optionNote(GridLogger logger, String message) {
    // Falls back to standard output when there is no logger or note level is off.
    if (logger != null && logger.isNoteEnabled()) {
      logger.note(message);

    } else {
      System.out.println(message);
    }
  }


  /**
   * Hidden options
   */
  public boolean isHidden() {
    return hidden;
  }
}
