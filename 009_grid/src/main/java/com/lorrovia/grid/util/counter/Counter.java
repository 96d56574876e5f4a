package com.lorrovia.grid.util.counter;

import com.lorrovia.grid.meta.API;

import java.io.Serializable;

/**
 * A {@link com.lorrovia.grid.util.counter.Counter} provides a current value.
 * Units and descriptions of counters are given by the nested {@link Unit}
 * and {@link Data} classes.
 */
@API
public interface Counter {
  /**
   * Revised information is compiled automatically by subversion in this
   * constant.
   *
   * @suppress  This is internal grid API documentation
   */
  static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/counter/Counter.java $";

  /**
   * Unit mnemonic for the unit bytes.
   *
   * @suppress  This is internal grid API documentation
   */
  public final static String UNIT_SIZE_BYTES = "bytes";

  /**
   * Unit mnemonic for the unit kilo-bytes.
   *
   * @suppress  This is internal grid API documentation
   */
  public final static String UNIT_SIZE_KILOBYTES = "KB";

  /**
   * Unit mnemonic for the unit mega-bytes.
   *
   * @suppress  This is internal grid API documentation
   */
  public final static String UNIT_SIZE_MEGABYTES = "MB";

  /**
   * Unit mnemonic for the unit giga-bytes.
   *
   * @suppress  This is internal grid API documentation
   */
  public final static String UNIT_SIZE_GIGABYTES = "GB";

  /**
   * Unit mnemonic for the time unit nanoseconds.
   *
   * @suppress  This is internal grid API documentation
   */
  public final static String UNIT_TIME_NANOS = "ns";

  /**
   * Unit mnemonic for the time unit microseconds.
   *
   * @suppress  This is internal grid API documentation
   */
  public final static String UNIT_TIME_MICROS = "us";

  /**
   * Unit mnemonic for the time unit milliseconds.
   *
   * @suppress  This is internal grid API documentation
   */
  public final static String UNIT_TIME_MILLIS = "ms";

  /**
   * Unit mnemonic for the time unit seconds.
   *
   * @suppress  This is internal grid API documentation
   */
  public final static String UNIT_TIME_SECONDS = "seconds";

  /**
   * Unit mnemonic for percent.
   *
   * @suppress  This is internal grid API documentation
   */
  public final static String UNIT_PERCENT = "%";

  /**
   * Get the current value.
   *
   * @return value
   */
  long getValue();

  /**
   * The unit of a counter value, optionally a quotient of two units.
   */
  public static class Unit implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String unit;
    private final String perUnit;

    /**
     * Factors to the base unit, bytes for sizes and nanoseconds for times; 1.0 for any other unit.
     */
    private double unitToBaseFactor = 1.0;
    private double perUnitToBaseFactor = 1.0;

    /**
     * Type codes: 0 other, 1 size, 2 time; perUnitType stays -1 when there is no per unit.
     */
    private int unitType;
    private int perUnitType = -1;

    private final static String[] sizeUnits;
    private final static String[] timeUnits;
    static {
      // Matching is exact and case sensitive, so "kb" or "sec" count as other units.
      sizeUnits = new String[] {UNIT_SIZE_BYTES, UNIT_SIZE_KILOBYTES, UNIT_SIZE_MEGABYTES, UNIT_SIZE_GIGABYTES};
      timeUnits = new String[] {UNIT_TIME_SECONDS, UNIT_TIME_MILLIS, UNIT_TIME_MICROS, UNIT_TIME_NANOS};
    }

    /**
     * @param unit  the unit header mnemonic
     */
    public Unit(String unit) {
      this(unit, null);
    }

    /**
     * Creates a unit, or a quotient of units when a per unit is given.
     * Size units are bytes, KB, MB and GB; time units are seconds, ms, us
     * and ns. Other units are kept as given and are not converted.
     *
     * @param unit  the unit header mnemonic
     * @param perUnit  the per unit header mnemonic, may be null
     */
    public Unit(String unit, String perUnit) {
      this.unit = unit;
      this.perUnit = perUnit;
      // A null or unknown unit keeps type 0 and factor 1.0 and is never converted.
      if (isSizeUnit(unit)) {
        unitType = 1;
        unitToBaseFactor = sizeBytesFactor(unit);
      }
      else if (isTimeUnit(unit)) {
        unitType = 2;
        unitToBaseFactor = timeNanosFactor(unit);
      }
      if (perUnit != null) {
        perUnitType = 0;
        if (isSizeUnit(perUnit)) {
          perUnitType = 1;
          perUnitToBaseFactor = sizeBytesFactor(perUnit);
        }
        else if (isTimeUnit(perUnit)) {
          perUnitType = 2;
          perUnitToBaseFactor = timeNanosFactor(perUnit);
        }
      }
    }

    /**
     * Returns the shared static array, so writing to it changes what isSizeUnit and isTimeUnit
     * accept.
     */
    public static String[] getSizeUnits() {
      return sizeUnits;
    }

    public static String[] getTimeUnits() {
      return timeUnits;
    }

    public static boolean isSizeUnit(String unit) {
      // A null unit matches nothing, since equals is called on the table entry.
      for (String u : sizeUnits) {
        if (u.equals(unit)) {
          return true;
        }
      }
      return false;
    }

    public static boolean isTimeUnit(String unit) {
      for (String u : timeUnits) {
        if (u.equals(unit)) {
          return true;
        }
      }
      return false;
    }

    /**
     * Get the unit mnemonic.
     *
     * @return unit  -
     */
    public String getUnit() {
      return unit;
    }

    /**
     * Will return null if counter has no unit per unit.
     *
     * @return perUnit  -
     */
    public String getPerUnit() {
      return perUnit;
    }

    public boolean isUnitPerUnit() {
      return perUnit != null;
    }

    @Override
    public String toString() {
      return isUnitPerUnit() ? (unit + " / " + perUnit) : unit;
    }

    /**
     * These values can be used to convert the unit per unit.
     *
     * @param sizeUnit  may be null, one of {@link Counter#UNIT_SIZE_BYTES}, {@link Counter#UNIT_SIZE_KILOBYTES},
     *                  {@link Counter#UNIT_SIZE_MEGABYTES} and {@link Counter#UNIT_SIZE_GIGABYTES}
     * @param timeUnit  may be null, one of {@link Counter#UNIT_TIME_NANOS}, {@link Counter#UNIT_TIME_MICROS},
     *                  {@link Counter#UNIT_TIME_MILLIS} and {@link Counter#UNIT_TIME_SECONDS}
     * @return double  the conversion factor, 1.0 where no conversion applies
     */
    public double getConversionFactor(String sizeUnit, String timeUnit) {
      // Multiply a value by this factor to express it in the given units. For "MB" per "seconds"
      // to KB and ms: unit part 1048576 / 1024 = 1024, per part 1000000000 / 1000000 = 1000,
      // factor 1024 / 1000 = 1.024, so 1 MB/s is 1.024 KB/ms.
      double unitFactor = 1.0;
      if (unitType == 1 && sizeUnit != null) {
        unitFactor = unitToBaseFactor / sizeBytesFactor(sizeUnit);
      }
      else if (unitType == 2 && timeUnit != null) {
        unitFactor = unitToBaseFactor / timeNanosFactor(timeUnit);
      }
      if (isUnitPerUnit()) {
        if (perUnitType == 1 && sizeUnit != null) {
          // The per unit is a denominator, so its ratio divides the factor.
          unitFactor /= perUnitToBaseFactor / sizeBytesFactor(sizeUnit);
        }
        else if (perUnitType == 2 && timeUnit != null) {
          unitFactor /= perUnitToBaseFactor / timeNanosFactor(timeUnit);
        }
      }
      return unitFactor;
    }

    /**
     * These values can be used to print the unit per unit.
     *
     * @param sizeUnit  may be null, one of {@link Counter#UNIT_SIZE_BYTES}, {@link Counter#UNIT_SIZE_KILOBYTES},
     *                  {@link Counter#UNIT_SIZE_MEGABYTES} and {@link Counter#UNIT_SIZE_GIGABYTES}
     * @param timeUnit  may be null, one of {@link Counter#UNIT_TIME_NANOS}, {@link Counter#UNIT_TIME_MICROS},
     *                  {@link Counter#UNIT_TIME_MILLIS} and {@link Counter#UNIT_TIME_SECONDS}
     * @return String  same as {@link Unit#toString()} if no conversion, using quotient if needed
     */
    public String toString(String sizeUnit, String timeUnit) {
      // Only names whose type matches a target are replaced; other units print as given.
      String unitName = unit;
      if (unitType == 1 && sizeUnit != null) {
        unitName = sizeUnit;
      }
      else if (unitType == 2 && timeUnit != null) {
        unitName = timeUnit;
      }
      if (!isUnitPerUnit()) {
        return unitName;
      }
      String perUnitName = perUnit;
      if (perUnitType == 1 && sizeUnit != null) {
        perUnitName = sizeUnit;
      }
      else if (perUnitType == 2 && timeUnit != null) {
        perUnitName = timeUnit;
      }
      return unitName + " / " + perUnitName;
    }

    /**
     * Sizes use binary multiples. 1024 * 1024 * 1024 = 1073741824 still fits int arithmetic; a
     * larger unit would need a long or double literal.
     */
    private static double sizeBytesFactor(String unit) {
      if (unit.equals(UNIT_SIZE_BYTES)) {
        return 1;
      }
      if (unit.equals(UNIT_SIZE_KILOBYTES)) {
        return 1024;
      }
      if (unit.equals(UNIT_SIZE_MEGABYTES)) {
        return 1024 * 1024;
      }
      if (unit.equals(UNIT_SIZE_GIGABYTES)) {
        return 1024 * 1024 * 1024;
      }
      // An unknown mnemonic gives 1, the same factor as bytes.
      return 1;
    }

    private static double timeNanosFactor(String unit) {
      if (unit.equals(UNIT_TIME_NANOS)) {
        return 1;
      }
      if (unit.equals(UNIT_TIME_MICROS)) {
        return 1000;
      }
      if (unit.equals(UNIT_TIME_MILLIS)) {
        return 1000 * 1000;
      }
      if (unit.equals(UNIT_TIME_SECONDS)) {
        return 1000 * 1000 * 1000;
      }
      // An unknown mnemonic gives 1, the same factor as nanoseconds.
      return 1;
    }
  }

  /**
   * The {@link Data} describes a counter: its name, unit, range of acceptable
   * values and description.
   */
  public static class Data {
    /**
     * The counter name.
     */
    public String name;

    /**
     * The unit of this counter. May be null if this parameter is not applicable.
     */
    public Unit unit;

    /**
     * The lowest value considered ok.
     */
    public long minOkValue;

    /**
     * The highest value considered ok.
     */
    public long maxOkValue;

    /**
     * An optional counter description.
     */
    public String description;

    /**
     * Constructs a data item with a name.
     *
     * @param name  the counter name
     */
    public Data(String name) {
      // The cast picks the Unit overload over the String one; the default range
      // Long.MIN_VALUE..Long.MAX_VALUE accepts every value.
      this(name, (Unit)null, Long.MIN_VALUE, Long.MAX_VALUE);
    }

    /**
     * Constructs a data item with a name and description.
     *
     * @param name  the counter name
     * @param minOkValue  the min value
     * @param maxOkValue  the max value
     * @param description  the description
     */
    public Data(String name, long minOkValue, long maxOkValue, String description) {
      this(name, (Unit)null, minOkValue, maxOkValue, description);
    }

    /**
     * Constructs a data item with a name and no description.
     *
     * @param name  the counter name
     * @param minOkValue  the min value
     * @param maxOkValue  the max value
     */
    public Data(String name, long minOkValue, long maxOkValue) {
      this(name, (Unit)null, minOkValue, maxOkValue);
    }

    /**
     * Constructs a data item with a name and unit.
     *
     * @param name  the counter name
     * @param unit  the counter unit mnemonic
     * @param description  the description
     */
    public Data(String name, String unit, String description) {
      // A String unit is always wrapped, so a null mnemonic yields a Unit whose getUnit() is null
      // rather than a null unit.
      this(name, new Unit(unit), Long.MIN_VALUE, Long.MAX_VALUE, description);
    }

    /**
     * Constructs a data item with a name and unit.
     *
     * @param name  the counter name
     * @param unit  the counter unit mnemonic
     */
    public Data(String name, String unit) {
      this(name, unit, Long.MIN_VALUE, Long.MAX_VALUE);
    }

    /**
     * Constructs a data item with a name and unit.
     *
     * @param name  the counter name
     * @param unit  the counter unit
     * @param description  the description
     */
    public Data(String name, Unit unit, String description) {
      this(name, unit, Long.MIN_VALUE, Long.MAX_VALUE, description);
    }

    /**
     * Constructs a data item with a name and unit.
     *
     * @param name  the counter name
     * @param unit  the counter unit
     */
    public Data(String name, Unit unit) {
      this(name, unit, Long.MIN_VALUE, Long.MAX_VALUE);
    }

    /**
     * Constructs a data item with a name, unit, min value and max value.
     *
     * @param name  the counter name
     * @param unit  the counter unit mnemonic
     * @param minOkValue  the min value
     * @param maxOkValue  the max value
     */
    public Data(String name, String unit, long minOkValue, long maxOkValue) {
      this(name, new Unit(unit), minOkValue, maxOkValue);
    }

    /**
     * Constructs a data item with a name, unit, min value and max value.
     *
     * @param name  the counter name
     * @param unit  the counter unit
     * @param minOkValue  the min value
     * @param maxOkValue  the max value
     */
    public Data(String name, Unit unit, long minOkValue, long maxOkValue) {
      this(name, unit, minOkValue, maxOkValue, null);
    }

    /**
     * Constructs a data item.
     *
     * @param name  the counter name
     * @param unit  the counter unit
     * @param minOkValue  the min value
     * @param maxOkValue  the max value
     * @param description  the description
     */
    public Data(String name, Unit unit, long minOkValue, long maxOkValue, String description) {
      // Values are stored as given, in any order; the fields are public and can be changed later.
      this.name = name;
      this.unit = unit;
      this.minOkValue = minOkValue;
      this.maxOkValue = maxOkValue;
      this.description = description;
    }
  }
}
