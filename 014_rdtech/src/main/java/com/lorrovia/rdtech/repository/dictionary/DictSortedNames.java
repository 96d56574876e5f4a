/*
 * Gives DictUtil a name to sort and binary-search entries by.
 */
package com.lorrovia.rdtech.repository.dictionary;

public interface DictSortedNames {
	public String getName();
}
