/*
 * Looks up entries by name in two ways. Arrays of DictSortedNames are sorted once and then
 * binary-searched with a shared comparator, and arrays of DictUnsortedNames are scanned linearly.
 * Both finds return a short index, or a negative value when nothing matches. The name argument
 * must not be null.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.util.Translate;

import java.util.Arrays;
import java.util.Comparator;

public class DictUtil {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictUtil.java,v 1.17.8.1 2006/12/19 20:02:37 builder Exp $";

	/**
	 * The array must already have been sorted by sort, under the same Translate.OS400 setting, or
	 * the binary search can miss entries.
	 */
	public static short find(String name, DictSortedNames[] array) {
		if (array == null)
			return (short)(-1);
		// The key is trimmed and upper-cased, but stored names are not, so only names stored in
		// upper case can match. A miss returns -(insertion point)-1: for example, "B" searched in
		// [A, C] returns -2.
		return (short)Arrays.binarySearch(array, name.trim().toUpperCase(), new compareName());
	}
	
	/**
	 * A null array is ignored rather than sorted.
	 */
	public static void sort(DictSortedNames[] array) {
		if (array != null)
			Arrays.sort(array, new compareName());
	}

	/**
	 * Compares without regard to case and without trimming, and returns the first match. A null
	 * array returns -1.
	 */
	public static short find(String name, DictUnsortedNames[] array) {
		if (array != null)
			for (short i=0; i<array.length; i++)
				if (name.equalsIgnoreCase(array[i].getName()))
					return i;
		return (short)(-1);
	}
	
	// Compares an entry against a search key, or two entries when sorting
	private static class compareName implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			DictSortedNames m1 = (DictSortedNames)o1;
			// During a search, Arrays.binarySearch passes the array element first and the String
			// key second. During a sort, both arguments are entries.
			String s2 = (o2 instanceof DictSortedNames) ? ((DictSortedNames)o2).getName() : (String)o2;
			// On OS400 both names are converted to EBCDIC before comparing, so the sort order and
			// the search order follow the same collation.
			if (Translate.OS400) {
				return Translate.toEbcdic(m1.getName()).compareTo(Translate.toEbcdic(s2));
			} else
				return m1.getName().compareTo(s2);
		}
	}
}
