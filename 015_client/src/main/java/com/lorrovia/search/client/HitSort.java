package com.lorrovia.search.client;

import java.util.ArrayList;
import java.util.List;

/**
 * This class lets the user specify a sort for the hit results.
 * The user must specify one or more SortElement objects
 * to define the sort. For SortElement definitions, see
 * the {@link SortElement} class.
 * 
 */
public class HitSort {

	/**
	 * SVN revision information.
	 */
	public static final String VERSION_INFO = "@(#)$Header$";

	/**
	 * List of sort elements, in order of priority.
	 */
	private List<SortElement> m_elements = new ArrayList<SortElement> ();
	
	/**
	 * Default constructor allows elements to be added later.
	 * To use this, see {@link HitSort#addElement(SortElement)}.
	 */
	public HitSort() {}

	/**
	 * This constructor lets the user specify a list of sort
	 * elements at the time of object construction.
	 * 
	 * @param elements		List of sort elements.
	 */
	public HitSort(SortElement ... elements) {
		// A call with no arguments passes an empty array and gives an empty sort. Only an explicit
		// null array is rejected.
		if (elements == null)
			throw new IllegalArgumentException ("Argument is null: elements");
		
		// Add the elements one at a time.
		for (SortElement element : elements) {
			// If a null element is found, the constructor throws and the object is never returned,
			// even though earlier elements were already added.
			if (element == null)
				throw new IllegalArgumentException ("Null element.");
			m_elements.add (element);
		}
	}
	
	/**
	 * Returns an array of sort elements.
	 * 
	 * @return				Array of sort elements.
	 */
	public SortElement[] getElements () {
		// Returns a new array. Changing it does not change this sort.
		return m_elements.toArray (new SortElement[m_elements.size()]);
	}

	/**
	 * Adds a sort element to the end of the list of elements.
	 * 
	 * @param element		The element to add.
	 */
	public void addElement (SortElement element) {
		if (element == null)
			throw new IllegalArgumentException ("Argument is null: element");
		
		// The element is appended, so it has the lowest priority so far.
		m_elements.add (element);
	}
}
