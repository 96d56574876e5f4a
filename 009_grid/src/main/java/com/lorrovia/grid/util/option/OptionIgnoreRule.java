package com.lorrovia.grid.util.option;

/**
 * <p>
 * Defines whether an option should be ignored.
 * </p>
 */
public interface OptionIgnoreRule {

  /**
   * Interface constants are implicitly public, static and final, so implementers of the rule
   * inherit this field.
   */
  static final String FILE_VERSION = "$Revision: 5519 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/option/OptionIgnoreRule.java $";

  /**
   * Indicates whether the option is ignored.
   *
   * @return true if ignored, otherwise false
   */
  public boolean isIgnored();


  /**
   * Optional reason why the option is ignored, or
   * null if there is no reason.
   *
   * @return reason
   */
  public String getIgnoreReason();
}
