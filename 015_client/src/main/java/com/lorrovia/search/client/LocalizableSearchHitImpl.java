package com.lorrovia.search.client;

/**
 * A Localized Search Hit Implementation.
 * <p/>
 * This class includes the localizable description and details in addition
 * to the description and details provided by the parent class.
 */
public class LocalizableSearchHitImpl extends SearchHitImpl implements LocalizableSearchHit {

    /**
     * Declared separately from the parent's own serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Localized Description.
     * <p/>
     * Description that can be localized.
     */
    private final LocalizableString m_localizableDescription;

    /**
     * Localized Details
     * Further details that can be localized.
     */
    private LocalizableString m_localizableDetails;


    // Constructors
    // ------------

    /**
     * Brief constructor.
     *
     * @param description A brief description of the hit.
     * @param score       A value between 0.0 and 1.0 (inclusive)
     *                    that represents a "goodness of fit" for the
     *                    matched object and that search query.
     */
    public LocalizableSearchHitImpl(String description, float score) {
        // The parent rejects a null description and any score outside 0.0 to 1.0. This is why the
        // LocalizableString is only created once those checks pass.
        super(description, score);
        m_localizableDescription = new LocalizableString(description);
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
    public LocalizableSearchHitImpl(String description, float score, String details) {
        // The parent validates description and score and stores the plain details.
        super(description, score, details);
        // The plain description becomes a pattern with no data values.
        m_localizableDescription = new LocalizableString(description);
        // When details is null, getLocalizableDetails returns null and getDetails returns null.
        if (details != null) {
            m_localizableDetails = new LocalizableString(details);
        }
    }

    /**
     * Constructor for use with localized description.
     *
     * @param description A brief description of the hit.
     * @param score       A value between 0.0 and 1.0 (inclusive)
     *                    that represents a "goodness of fit" for the
     *                    matched object and that search query.
     */
    public LocalizableSearchHitImpl(LocalizableString description, float score) {
        // The description must not be null, because getPatternString() is called before the parent
        // can check it. The parent stores the raw pattern, not the formatted text, so
        // getDescription returns text such as "There are {0} hits".
        super(description.getPatternString(), score);
        m_localizableDescription = description;
    }

    /**
     * Constructor for use with localized description
     * and details.
     *
     * @param description A brief description of the hit.
     * @param score       A value between 0.0 and 1.0 (inclusive)
     *                    that represents a "goodness of fit" for the
     *                    matched object and that search query.
     * @param details     Further details about the search hit.
     */
    public LocalizableSearchHitImpl(LocalizableString description, float score, LocalizableString details) {
        // Delegates for validation. The parent's plain details get the unformatted pattern when
        // localizable details are given.
        this(description, score);
        if (details != null) {
            setDetails(details);
        }
    }

    /**
     * Copy constructor.
     *
     * @param hit The source search hit.
     */
    public LocalizableSearchHitImpl(LocalizableSearchHit hit) {
        // Invoke SearchHit parent constructor.
        super(hit);
        // Set description and details
        m_localizableDescription = hit.getLocalizableDescription();
        // Shares the source's LocalizableString objects rather than copying them. Either value may
        // be null.
        m_localizableDetails = hit.getLocalizableDetails();
    }


    // Localizable Description and Details
    // -----------------------------------

    /**
     * Gets the localized description.
     *
     * @return The LocalizableString description.
     */
    public LocalizableString getLocalizableDescription() {
        // Never null when built by a constructor that takes a description.
        return m_localizableDescription;
    }

    /**
     * Gets the details.  The details are not the same as the description.
     * The description is at least required.  However, there are many
     * additional values associated with the description.  The details
     * may be used to display these additional values.
     *
     * @return The LocalizableString details
     */
    @Override
    public LocalizableString getLocalizableDetails() {
        // Null unless details were given to a constructor or set later.
        return m_localizableDetails;
    }

    /**
     * Sets the details.  The details are not the same as the description.
     * The description is at least required.  However, there are many
     * additional values associated with the description.  The details
     * may be used to display these additional values.
     *
     * @param details The new details.
     */
    @Override
    public void setDetails(String details) {
        // The plain details are updated first, so for a non-null argument getDetails and
        // getLocalizableDetails agree.
        super.setDetails(details);
        if (details != null) {
            m_localizableDetails = new LocalizableString(details);
        }
    }

    /**
     * Sets the details as a pattern string and data values.  The pattern
     * string is also stored as the plain details of the parent class.
     *
     * @param details The localizable details.
     */
    public void setDetails(LocalizableString details) {
        // The details must not be null, because getPatternString() is called on them. The plain
        // details get the unformatted pattern.
        super.setDetails(details.getPatternString());
        m_localizableDetails = details;
    }
}
