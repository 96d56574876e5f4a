package com.lorrovia.bpm.landmark;

/**
 * Landmark Name/Value pair
 */
public class LandmarkNVP
{
  /** Name of the property. */
  private String name = null;

  /** String representing the Landmark type. */
  private String typeString = null;

  /** String representing the size. */
  private String sizeString = null;

  /** String representing the value. */
  private String value = null;

  /**
   * Constructor
   * @param name of the property.
   * @param typeString string representing the Landmark type.
   * @param sizeString string representing the size.
   */
  public LandmarkNVP(String name, String typeString, String sizeString)
  {
    this.name = name;
    this.typeString= typeString;
    this.sizeString= sizeString;
  }

  /**
   * Constructor
   * @param name of the property.
   * @param typeString string representing the Landmark type.
   * @param sizeString string representing the size.
   * @param value the value
   */
  public LandmarkNVP(String name, String typeString, String sizeString, String value)
  {
    this.name       = name;
    this.typeString = typeString;
    this.sizeString = sizeString;
    this.value      = value;
  }

  /**
   * Getter for attribute name.
   * @return name of the property.
   */
  public String getName()
  {
    return this.name;
  }

  /**
   * Getter for attribute landmark type.
   * @return landmark type as string.
   */
  public String getTypeString()
  {
    return this.typeString;
  }

  /**
   * Getter for attribute size string.
   * @return size string.
   */
  public String getSizeString()
  {
    return this.sizeString;
  }

  /**
   * Getter for attribute value.
   * @return value of the property.
   */
  public String getValue()
  {
    return this.value;
  }

  /**
   * Setter for attribute value.
   * @param value the value for the property.
   */
  public void setValue(String value)
  {
    this.value = value;
  }

  /**
   * Getter the nvp
   * @return String nicely formated.
   */
  public String toString()
  {
    // With no value the result is just the name; otherwise it is name = "encoded value".
    String retVal = this.name;

    if ( this.value != null ) {

      // Assumes value is not formatted already with an encoding string.
      retVal += " = \"" + LandmarkAdapter.encodeString(this.value) + "\"";
    }

    return retVal;
  }

  /**
   * Pairs match by name ignoring case; type, size and value are not compared. Any other object
   * matches when its toString equals the name exactly.
   */
  public boolean equals(Object rhs)
  {
    if (rhs == null) return false;

    if (rhs instanceof LandmarkNVP) {
      return ((LandmarkNVP)rhs).getName().equalsIgnoreCase(name);
    } else {
      return rhs.toString().equals(name);
    }
  }

  public int hashCode()
  {
    int h = 0;
    for (int i = 0; i < name.length(); i++) {
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
    }
    return h;
  }
}
