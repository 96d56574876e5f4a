package com.lorrovia.search.client;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Default basic implementation of {@link SearchHit}.
 *
 */
public class SearchHitImpl implements SearchHit {

    /**
     * SVN revision information.
     */
    public static final String VERSION_INFO = "@(#)$Header$";

    /**
     * Serializable key for this class.
     */
    private static final long serialVersionUID = 1;



    // Attributes
    // ----------

    /**
     * Set of properties in this hit.
     */
    protected Map<String, String> m_properties = new LinkedHashMap<String, String>();
    
    /**
     * A set of navigation links.
     */
    protected Set<NavigationLink> m_navigationLinks = new LinkedHashSet<NavigationLink>();


    /**
     * Further details about the search hit.
     */
    private String m_details;

    /**
     * Search hit description.
     */
    private final String m_description;

    /**
     * A value between 0.0 and 1.0 (inclusive)
     * that represents a "goodness of fit" for the
     * matched object and that search query.
     */
    private final float m_score;


    // Constructor Methods
    // -------------------

    /**
     * Constructor.
     *
     * @param description A brief description of the hit.
     * @param score       A value between 0.0 and 1.0 (inclusive)
     *                    that represents a "goodness of fit" for the
     *                    matched object and that search query.
     */
    public SearchHitImpl(String description, float score) {
        // Make sure the description is present.
        if (description == null)
            throw new IllegalArgumentException("Argument is null: description");

        // Check the score.
        if (score < SearchHit.MINIMUM_SCORE || score > SearchHit.MAXIMUM_SCORE) {
            // Each %f prints six decimals. A score of 1.5 gives "Score must be [0.000000,
            // 1.000000]: score=1.500000".
            String msgFmt = "Score must be [%f, %f]: score=%f";
            // Both bounds are inclusive, so 0.0 and 1.0 are accepted.
            throw new IllegalArgumentException(String.format(msgFmt, SearchHit.MINIMUM_SCORE, SearchHit.MAXIMUM_SCORE, score));
        }

        // Save the description and score.
        m_description = description;
        // Score and description are final and fixed once validation passes.
        m_score = score;
    }

    /**
     * Full constructor.
     *
     * @param description A brief description of the hit.
     * @param score       A value between 0.0 and 1.0 (inclusive)
     *                    that represents a "goodness of fit" for the
     *                    matched object and that search query.
     * @param details     Further details about the search hit.
     */
    public SearchHitImpl(String description, float score, String details) {
        // Delegate to short constructor for validation
        // and assignment.
        this(description, score);

        // We have everything else we need.
        m_details = details;
    }

    /**
     * Copy constructor.
     *
     * @param hit The source search hit.
     */
    public SearchHitImpl(SearchHit hit) {
        // Validate argument.
        if (hit == null)
            throw new IllegalArgumentException("Argument is null: hit");

        // Set description and score.
        m_description = hit.getDescription();
        // Description and score are taken as they are, without the null and range checks of the
        // other constructor.
        m_score = hit.getScore();

        // Set details if available.
        m_details = hit.getDetails();

        // Copy properties from source.
        m_properties = new LinkedHashMap<String, String>(hit.getProperties());
        
        // Copy navigation links from source.
        Collections.addAll(m_navigationLinks, hit.getLinks());


    }


    // Public Methods
    // --------------

    /**
     * Gets the description for this hit.
     *
     * @return A brief description for this hit.
     */
    public String getDescription() {
        // Never null for instances built through the description constructors.
        return m_description;
    }

    /**
     * Gets the details.  The details are not the same as the description.
     * The description is at least required.  However, there are many
     * additional values associated with the description.  The details
     * may be used to display these additional values.
     *
     * @return The details
     */
    public String getDetails() {
        // May be null. Details are optional.
        return m_details;
    }

    /**
     * Sets the details.  The details are not the same as the description.
     * The description is at least required.  However, there are many
     * additional values associated with the description.  The details
     * may be used to display these additional values.
     *
     * @param details The new details.
     */
    public void setDetails(String details) {
        // Null is accepted and clears the details.
        m_details = details;
    }

    /**
     * Gets the score of this hit's relevance (1.0 = best match).
     *
     * @return The score of this hit's relevance (1.0 = best match).
     */
    public float getScore() {
        // Lies in 0.0 to 1.0 when set through the description constructors.
        return m_score;
    }


    // Navigation Links
    // ----------------

    /**
     * Gets the navigation links, if any.
     *
     * @return The navigation links (each addressing a unique destination).
     */
    public NavigationLink[] getLinks() {
        // Returns a new array in insertion order. The LinkedHashSet has already dropped any link
        // equal to one added earlier.
        return m_navigationLinks.toArray (new NavigationLink[m_navigationLinks.size()]);
    }
    
    /**
     * Adds a single navigation link to the list of navigation links.
     * 
     * @param link		The link to add to the list of links.
     */
    public void addLink (NavigationLink link) {
    	
    	// Validate argument.
        if (link == null)
            throw new IllegalArgumentException ("Argument is null: link");
    	
    	// Add to list.
        m_navigationLinks.add (link);
	}

    /**
     * Adds all the navigation links to the list of navigation links.
     * 
     * @param links The links to add to the list of links.
     */
    public void addAllLinks (Collection<? extends NavigationLink> links) {
    	
    	// Validate argument.
        if (links == null)
            throw new IllegalArgumentException ("Argument is null: links");
    	
        // Add each link.
        for (NavigationLink link : links)
        	addLink (link);
	}

    /**
     * Clear all links, if any.
     */
    public void clearLinks () {
    	// Only the links are cleared. Description, score, details and properties stay the same.
    	m_navigationLinks.clear();
    }

    // Properties
    // ----------

    /**
     * Gets all hit properties.  There will be no properties
     * if none have ever been added using
     * {@link #addProperty(String, String)}.
     *
     * @return All hit properties.
     */
    public Map<String, String> getProperties() {
        // Returns the live map in insertion order. Entries put through it skip the null checks in
        // addProperty.
        return m_properties;
    }

    /**
     * Adds a property to this hit, replacing any existing
     * property with the same name.
     *
     * @param name  The property name
     * @param value The property value.
     */
    public void addProperty(String name, String value) {
        // Validate arguments.
        if (name == null)
            throw new IllegalArgumentException("Argument is null: name");

        // Null values are rejected. In addAllProperties, a null entry stops the loop, but entries
        // before it stay added.
        if (value == null)
            throw new IllegalArgumentException("Argument is null: value");

        // Add the property to the map.
        m_properties.put(name, value);
    }

    /**
     * Adds all of the properties in the given map
     * to this hit.
     *
     * @param properties Name-value pairs to add.
     */
    public void addAllProperties(Map<String, String> properties) {

        // Validate arguments.
        if (properties == null)
            throw new IllegalArgumentException("Argument is null: properties");

        // Add all of the properties.
        for (Map.Entry<String, String> property : properties.entrySet())
            addProperty(property.getKey(), property.getValue());
    }

    /**
     * Clear all properties, if any.
     */
    public void clearProperties() {
        // Only the properties are cleared. Links stay the same.
        m_properties.clear();
    }
}
