package com.lorrovia.bpm.landmark;

/**
 * Landmark Name/Type pair
 */
public class LandmarkRelType
{
  public final static String TYPE_OTO = "OTO";
  public final static String TYPE_OTM = "OTM";

  /** Name of the property. */
  private String name = null;

  /**
   * Relation type: OTO or OTM.
   */
  private String relType = null;

  /**
   * Constructor
   * @param name of the property.
   * @param relType relation type, OTO or OTM.
   */
  public LandmarkRelType(String name, String relType)
  {
    // Only the exact upper-case constants are accepted; a null relation type fails here with
    // NullPointerException.
    if ( !relType.equals(TYPE_OTO) && !relType.equals(TYPE_OTM) )
        throw new IllegalArgumentException("Invalid relation type.");

    this.name = name;
    this.relType = relType;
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
   * Getter for the relation type.
   */
  public String getRelType()
  {
    return relType;
  }

  /**
   * Getter for the name.
   * @return the name.
   */
  public String toString()
  {
    return name;
  }

  /**
   * Relation types match by name ignoring case; the relation type itself is not compared. Other
   * objects match when their toString equals the name exactly.
   */
  public boolean equals(Object rhs)
  {
    if (rhs == null) return false;

    if (rhs instanceof LandmarkRelType) {
      return ((LandmarkRelType)rhs).getName().equalsIgnoreCase(name);
    } else {
      return rhs.toString().equals(name);
    }
  }

  public int hashCode()
  {
    // Case-folded per char so that names equal ignoring case share a hash code.
    int h = 0;
    for (int i = 0; i < name.length(); i++) {
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
    }
    return h;
  }
}
