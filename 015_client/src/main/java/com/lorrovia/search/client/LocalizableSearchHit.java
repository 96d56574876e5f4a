package com.lorrovia.search.client;

/**
 * This interface extends the SearchHit interface by adding data values to a textual
 * description.  For example, the query "a b" returns this description:
 *
 * There are 2 hits matching query: a b.
 *
 * Suppose you want your client program to display this message in a different
 * language, say French.  Your French translation may say this:
 * 
 * 2 hits match your query: a b
 *
 * The engine provides this information in two pieces:
 * 
 * "There are %d hits matching query: %s", {"2", "a b"}
 *
 * The product can use this information to create the message in another language.
 * 
 * This approach does not work if the data values are not accessible to the product.
 * For example, if you do not know the number of hits matching a query (even if you're
 * okay with two different message patterns), you don't know if the engine returned
 * 1 hit as in "There is 1 hit matching query: a b,"
 *
 * or "No hits match your query: a b."
 * 
 * A typical product may call the client to access these methods instead of SearchHit.getDescription() :
 *
 * LocalizableSearchHit.getLocalizableDescription()	- returns format and data values
 * LocalizableSearchHit.getDescription()			- returns the description pattern string
 *
 */


public interface LocalizableSearchHit extends SearchHit {

    /**
     * Returns the message description as a format and data values.
     *
     * If a Product wants to create a translated string, it should:
     *
     *     + Get a translation of the format
     *       string (returned by
     *       LocalizableString.getPatternString()) , and
     *       data strings (returned by each data
     *       values' LocalizableStringData.getValue()
     *       method).
     *
     *     + Create its own format string, and fill in
     *       the data values.
     *
     *     + Create the translated string.
     *
     *
     * If its own format and translated data is not supplied,
     * then the Product caller simply uses the return value
     * of "SearchHit.getDescription()".
     * 
     * @return	The LocalizableString description of the object.
     */
    LocalizableString getLocalizableDescription();


    /**
     * Returns further details about the search hit, if any.
     *
     * If a Product wants to create a translated string, it should:
     *
     *     + Get a translation of the format
     *       string (returned by
     *       LocalizableString.getPatternString()) , and
     *       data strings (returned by each data
     *       values' LocalizableStringData.getValue()
     *       method).
     *
     *     + Create its own format string, and fill in
     *       the data values.
     *
     *     + Create the translated string.
     *
     *
     * If its own format and translated data is not supplied,
     * then the Product caller simply uses the return value
     * of "SearchHit.getDetails()".
     *
     *  @return The LocalizableString details
     */
    LocalizableString getLocalizableDetails();

    /**
     * Sets the details as a pattern string and data values.
     *
     * @param details The LocalizableString details
     */
    void setDetails (LocalizableString details);
}
