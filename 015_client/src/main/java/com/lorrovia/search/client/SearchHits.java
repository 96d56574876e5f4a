package com.lorrovia.search.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * This class holds the search hits and the info message
 * returned for a search.
 *
 */

public final class SearchHits implements Serializable, Iterable<SearchHit>  {

	/**
	 * SVN revision information.
	 */
	public static final String VERSION_INFO = "@(#)$Header$";

    /**
     * This key identifies the serializable version of this class.
     */
    private static final long serialVersionUID = 1L;

    // Attributes
    // ----------

    /**
     * Set of search hits.
     */
    private final Collection<SearchHit> m_hits = new ArrayList<SearchHit> ();

    /**
     * Info message, if any.
     */
    private InfoMessage m_message;


    /**
     * Sets the info message.
     *
     * @param message The message to set.
     */
    public void setInfoMessage(InfoMessage message) {

        // Clone the message.
        m_message = new InfoMessage (message);
    }

    /**
     * Adds a search hit to the collection.
     *
     * @param hit The hit to add.
     */
    public void addSearchHit(SearchHit hit) {

    	// Simply add a copy of the search hit to the collection.
        m_hits.add (new SearchHitImpl (hit));
    }

    /**
     * Adds all the search hits to the collection.
     *
     * @param hits Collection of search hits.
     */
    public void setSearchHits (Collection<SearchHit> hits) {
    	// Validate.
    	if (hits == null)
    		throw new IllegalArgumentException ("Argument is null: hits");
    	
    	// Add the elements to the collection we have.
    	SearchHit[] searchHits = new SearchHit[hits.size()];
        // Unlike addSearchHit, this adds the given instances themselves, not copies. Hits are
        // appended to any already present, not substituted for them.
        Collections.addAll (m_hits, hits.toArray (searchHits));
    }

    /**
     * Gets the info message.
     *
     * @return The info message.
     */
    public final InfoMessage getInfoMessage () {
        // Null until setInfoMessage is called. That method stores a copy, and a null argument
        // makes the copy constructor throw IllegalArgumentException.
        return m_message;
    }

    /**
     * Gets an iterator over the search hits.
     *
     * @return An iterator over the search hits.
     */
    public final Iterator<SearchHit> iterator() {
        // This is the list's own iterator, so remove() takes hits out of this object. The
        // collection from getSearchHits is read-only.
        return m_hits.iterator ();
    }

    /**
     * Gets a collection of search hits.
     *
     * @return A collection of search hits.
     */
    public final Collection<SearchHit> getSearchHits() {
        // A read-only view, not a snapshot. Hits added later show up through it.
        return Collections.unmodifiableCollection (m_hits);
    }

}
