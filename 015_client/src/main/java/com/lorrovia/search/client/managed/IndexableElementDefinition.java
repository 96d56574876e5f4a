package com.lorrovia.search.client.managed;

import java.io.Serializable;

/**
 * Represents a document element that can be indexed.
 */
public interface IndexableElementDefinition extends Serializable {


    /**
     * Some of the content types that can be set. 
     */
    String PLAIN_TEXT_CONTENT_TYPE = "text/plain";

    // Default weight for elements.
    float DEFAULT_WEIGHT = 1;

    // Minimum weight for elements.
    float MINIMUM_WEIGHT = 1;

    // Default indexing option.
    IndexingOption DEFAULT_INDEXING_OPTION
        = IndexingOption.INDEXED;

    /**
     * Method of indexing the element. Changes default indexing behavior by
     * explicitly confirming whether element is indexed and/or stored as part of
     * the document and in what way fields are indexed (e.g. analyzed, tokenized, etc.).
     * 
     * See corresponding enumeration for details.
     */
    public enum IndexingOption implements Serializable {

		/**
		 * Flags are (indexed, stored, analyzed).
		 */
		INDEXED(true, false, true),

		INDEXED_NOT_ANALYZED(true, false, false),

		INDEXED_STORED(true, true, true),

		INDEXED_STORED_NOT_ANALYZED(true, true, false),

		/**
		 * Same flags as INDEXED_NOT_ANALYZED; only the constant itself tells them apart.
		 */
		SORTABLE(true, false, false),

		/**
		 * Same flags as INDEXED_STORED_NOT_ANALYZED.
		 */
		SORTABLE_STORED(true, true, false),

		/**
		 * The only option that is not indexed.
		 */
		STORED(false, true, false);
		
		private final boolean m_indexed;
		private final boolean m_stored;
		private final boolean m_analyzed;

		private IndexingOption(boolean indexed, boolean stored, boolean analyzed) {
			m_indexed = indexed;
			m_stored = stored;
			m_analyzed = analyzed;
		}

		public boolean isIndexed() {
			return m_indexed;
		}

		public boolean isStored() {
			return m_stored;
		}

		public boolean isAnalyzed() {
			return m_analyzed;
		}

		public static IndexingOption fromString(String option) {

			if (option == null) {
				throw new IllegalArgumentException(
						"Argument is null: option");
			}

			// Matches the constant name without regard to case. An empty or unknown name throws
			// IllegalArgumentException from valueOf.
			return valueOf(option.toUpperCase());
		}
		
        public static IndexingOption fromString(String option, 
                IndexingOption defaultIfNull) {

			// Only null falls back to the default; empty or unknown names still throw.
			if (option == null) {
				return defaultIfNull;
			}
			
			return fromString(option);
		}
	}
    
    /*
     * Gets the content type of the element. For text content, this will
     * generally be "text/plain" or "text/html".
     *   
     * @return The content type of the definition.
     */
    String getContentType();

    /*
     * Gets the name of the element, must be unique to the document type
     * 
     * @return name of the definition
     */
    String getName();

    /*
     * Gets the element weight. This is the level of importance of the element.
     * The default weight is 1.
     */
    Float getWeight();

    /*
     * Accepts an explicit stored and indexed definition. By default this is
     * INDEXED.
     * 
     * @return The stored and indexed definition.
     */
    IndexingOption getIndexingOption();

}
