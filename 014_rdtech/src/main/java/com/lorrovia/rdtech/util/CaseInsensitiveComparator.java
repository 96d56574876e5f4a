package com.lorrovia.rdtech.util;

import java.util.Comparator;

/**
* Implements a comparator class that performs case insensitive
* comparison of String-like objects. Only objects that implement
* Sortable are compared; they must be able to return
* a String when toString() is called.
*/
public class CaseInsensitiveComparator implements Comparator
{
  /**
   * RCS identification string written into the class file.
   *
   * @serial
   */
  public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/CaseInsensitiveComparator.java,v 1.7.8.1 2006/12/19 20:02:47 cvsuser Exp $";
  

/**
 * Case-insensitive comparison routine compares object string representation
 * to second object string representation.
 *
 * @param o1 first object
 * @param o2 second object
 * @return negative integer, zero or positive integer as first object is less than, equal to or
 *         greater than the second object; zero if either object is not Sortable.
 */
  public int compare(Object o1, Object o2) {

    String s1,s2;
    
    // Both strings are upper-cased first, so "abc" and "ABC" compare equal. If either argument is
    // not Sortable, 0 is returned and it ties with every object.
    if ( (o1 instanceof Sortable) &&
         (o2 instanceof Sortable) )
    {
      s1 = o1.toString();
      s1 = s1.toUpperCase();
      
      s2 = o2.toString();
      s2 = s2.toUpperCase();
      
      return s1.compareTo(s2);
    } else {
      return 0;
    }
  }

/**
 * This comparator is never considered equal to another object;
 * equals(Object o) simply returns false.
 *
 * @param o Candidate object to compare
 * @return <b>boolean</b> always false
 */
  public boolean equals(Object o) {
    // Returns false even for this same instance.
    return false;
  }
  
}
