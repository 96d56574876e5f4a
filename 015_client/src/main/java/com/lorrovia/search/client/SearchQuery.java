package com.lorrovia.search.client;

import java.io.Serializable;

/**
 * Represents a query to use to search for a concept
 * to be sent to a desired search engine.
 * 
 */
public class SearchQuery implements Serializable
{

	/**
	 * This class's serialization version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * SVN revision information.
	 */
	public static final String VERSION_INFO = "@(#)$Header$";

	// Query string representation.
	private String m_queryString;

	/**
	 * Sort order for hit results.
	 */
	private HitSort m_sort;


	/**
	 * Private constructor. Prevents users from directly constructing a new instance using
	 * the new operator. For a new instance, use a static class method.
	 *
	 * @param queryString Query representing the concept being searched.
	 */
	private SearchQuery (String queryString)
	{
		// Not validated, so the query string may be null or empty.
		m_queryString = queryString;
	}

	/**
	 * Constructs a SearchQuery for the specified concept.
	 *
	 * @param queryString Query representing the concept being searched.
	 *
	 * @return The SearchQuery instance.
	 *
	 */
	public static SearchQuery getInstance (String queryString)
	{
		// The only way to create a query. The string is passed through unchanged.
		return new SearchQuery (queryString);
	}

	/**
	 * Returns the query in a string format that can be parsed by an engine.
	 *
	 * @return queryString The query string to search for.
	 */
	public String toQueryString ()
	{
		// Returns the string exactly as given to getInstance.
		return m_queryString;
	}

	/**
	 * Returns the sort.
	 *
	 * @return       The sort order for hits. 
	 */
	public HitSort getSort() {
		// Null until setSort is called.
		return m_sort;
	}

	/**
	 * Sets the sort order for search results.
	 * 
	 * @param sort		The sort order for hits.
	 */
	public void setSort (HitSort sort) {
		// A sort cannot be cleared back to null once it has been set.
		if (sort == null)
			throw new IllegalArgumentException ("Argument is null: sort");
		
		// Stores the reference. Later addElement calls on that HitSort change this query's sort.
		m_sort = sort;
	}
}
