package com.lorrovia.search.client.managed;

/**
 * Default implementation of IndexableElementDefinition.
 */
public class DefaultIndexableElementDefinition implements
    IndexableElementDefinition {

    public final static String VERSION_INFO = "@(#)$Header$";
    private static final long serialVersionUID = 1L;
    private static final String RESERVED_NAME_PREFIX = "#";

    private final String m_name;

    private String m_contentType;
    private float m_weight;
    private IndexingOption m_option;

    /**
     * Creates an instance of the DefaultIndexableElementDefinition.
     * 
     * @param name - Name of this element definition.
     */
    public DefaultIndexableElementDefinition(String name) {
        // Uses weight 1 and INDEXED, the interface defaults.
        this(name, DEFAULT_WEIGHT, DEFAULT_INDEXING_OPTION);
    }

    /**
     * Create an instance of the DefaultIndexableElementDefiniton
     * 
     * @param name - name of the element to be defined
     * @param weight - search weight of the element. Determines how relevant search
     *        results are ranked. For example to make a search term match in
     *        one element more important than another, that element weight
     *        should likely be set higher than 1.
     */

    public DefaultIndexableElementDefinition(String name, float weight) {
        this(name, weight, DEFAULT_INDEXING_OPTION
        );
    }

    public DefaultIndexableElementDefinition(String name,
        IndexingOption option) {
        this(name, DEFAULT_WEIGHT, option);
    }

    public DefaultIndexableElementDefinition(String name, float weight,
        IndexingOption option) {

        if (name == null) {
            throw new IllegalArgumentException(
                "Argument is null: name");
        }

        // The name is trimmed only for this check, so " #a" is rejected while the stored name
        // keeps any surrounding spaces. An empty name passes.
        if (name.trim().startsWith(RESERVED_NAME_PREFIX)) {
            throw new IllegalArgumentException(
                "Element name cannot start with "
                        + RESERVED_NAME_PREFIX
                        + ", those names are reserved: name=" + name);
        }

        if (option == null) {
            throw new IllegalArgumentException(
                "Argument is null: option");
        }

        validateWeight(weight);

        m_name = name;
        m_weight = weight;
        m_option = option;
        // New definitions always start as plain text; setContentType changes it.
        m_contentType = PLAIN_TEXT_CONTENT_TYPE;
    }

    /**
     * MINIMUM_WEIGHT itself is allowed. For a weight of 0.5 the message reads "Weight cannot be
     * less than minimum of 1.000000: weight=0.500000".
     */
    private void validateWeight(float weight) {
        if (weight < MINIMUM_WEIGHT) {
            String msgFmt = "Weight cannot be less than minimum of %1$f: weight=%2$f";
            throw new IllegalArgumentException(String.format(msgFmt,
                MINIMUM_WEIGHT, weight));
        }
    }

    public String getContentType() {
        return m_contentType;
    }

    /**
     * Sets the content type.  The default is plain text.
     * 
     * @param contentType
     */
    public void setContentType(String contentType) {
        if (contentType == null || "".equals(contentType)) {
            throw new IllegalArgumentException(
                "contentType is required: contentType="
                        + contentType);
        }

        m_contentType = contentType;
    }

    public String getName() {
        return m_name;
    }

    /**
     * Autoboxes the float, so this never returns null.
     */
    public Float getWeight() {
        return m_weight;
    }

    /**
     * Sets the weight for this element. Higher weights indicate that the element
     * should be given a higher weighting in search results. Minimum weight is 1.
     * 
     * @param weight
     */
    public void setWeight(float weight) {
        // Same rule as the constructor, so the weight can never drop below MINIMUM_WEIGHT after
        // construction.
        validateWeight(weight);

        m_weight = weight;
    }

    public IndexingOption getIndexingOption() {
        return m_option;
    }

    public void setIndexingOption(IndexingOption option) {
        if (option == null) {
            throw new IllegalArgumentException(
                "Argument is null: option");
        }

        m_option = option;
    }
}
