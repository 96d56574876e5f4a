package com.lorrovia.rdtech.repository.dictionary;

/**
 * DictUtil.find scans these in order, ignoring case, so no sorting is needed.
 */
public interface DictUnsortedNames {
	public String getName();
}
