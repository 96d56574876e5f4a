package com.lorrovia.search.client;

import java.io.Serializable;
import java.util.Map;

/**
 * Represents the information about a matched
 * object resulting from a search query.
 * <p/>
 * <p/>
 * The following illustrates one example concerning an indirect link.
 * Indirect links are specific to their parent search hits. For example,
 * a engine may support a function to upgrade a document, which is hosted
 * on a Content Management Server (CMS).
 * <p/>
 * <p/>
 * <center><img src="doc-files/IndirectLinks.png" /></center>
 * <p/>
 * <a href="doc-files/IndirectLinks.png">Diagram Reference</a>
 */
public interface SearchHit extends Serializable {

    /*
     * Static Attributes
     * -----------------
     */

    /**
     * The lowest score value of 0.0.
     */
    public final static float MINIMUM_SCORE = 0.0f;

    /**
     * The highest score value of 1.0.
     */
    public final static float MAXIMUM_SCORE = 1.0f;


    /**
     * Get a brief description of this search hit.
     *
     * @return The brief description.
     */
    public String getDescription();

    /**
     * Gets further details about the search hit.
     *
     * @return The further details about the search hit.
     */
    public String getDetails();

    /**
     * Return the score of the object compared to the search query. The score is a value between 0.0 and 1.0 (inclusive) that
     * represents a "goodness of fit" for the matched object and that search query.
     *
     * @return The matching score.
     */
    public float getScore();

    /**
     * Get properties for this hit.
     *
     * @return Implementations of {@link SearchHit} can include properties
     *         for the hit.  This allows flexibility for different needs
     *         that engines may require.
     */
    public Map<String, String> getProperties();

    /**
     * Gets the navigation links, if any.
     *
     * @return The navigation links.
     */
    public NavigationLink[] getLinks();

}
