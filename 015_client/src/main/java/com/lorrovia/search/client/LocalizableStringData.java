package com.lorrovia.search.client;

import java.io.Serializable;

/**
 * Object to contain the individual piece of a localizable string.
 * This is to be used to pass the information required to re-format
 * the individual part (could be used for currencies, dates, etc.
 * without passing them around as Strings from the back end).
 * 
 *
 */
public class LocalizableStringData implements Serializable {

    /**
     * This class's serialization version.
     */
    private static final long serialVersionUID = 1L;
	/**
	 * The string value to contain the part of the result string.
	 */
	private final String m_value;
	
	/**
	 * Indicates what kind of visual data is contained in this value.
	 */
	private final FormatType m_formatType;
	
	/**
	 * For objects where additional information would be needed in
	 * order to re-format the string, this provides
	 * more information to the UI.
	 * It may be a pattern, a skeleton, an ICU formatting
	 * option string, or anything else that might help re-format.
	 */
	private final String m_formatHint;

	/**
	 * Specifies the type of formatting of a data value associated with a 
	 * LocalizableString. This is not intended to provide information 
	 * about the semantic content of the data value, but rather how it 
	 * should be formatted.  
	 */
	public enum FormatType {
		/**
		 * General text to be presented as is
		 */
		general,
		/**
		 * A currency amount
		 */
		currency,
		/**
		 * A date
		 */
		date,
		/**
		 * A time
		 */
		time,
		/**
		 * A percent
		 */
		percent,
		/**
		 * Provides some indication to the UI that it should look at
		 * the object identified by formatHint as it might
		 * be an object to be re-formatted on the fly
		 */
		custom;
	}
	
	/**
	 * A constructor which sets all the elements of this object
	 * using the properties stored on a builder object. 
	 * @param builder the builder holding the properties
	 */
	private LocalizableStringData(Builder builder) {
		// Fields are copied at build time. Later builder changes do not affect an object that was
		// already built.
		this.m_value = builder.m_value;
		this.m_formatType = builder.m_type;
		this.m_formatHint = builder.m_formatHint;
	}

	/**
	 * Returns what the data value looks like formatted for the current locale
	 * @return the string value
	 */
	public String getValue() {
		// Null if the builder's setValue was never called.
		return m_value;
	}
	
	/**
	 * Returns the FormatType
	 * @return the FormatType
	 */
	public FormatType getType() {
		// general unless the builder set another type. Null if setType(null) was called.
		return m_formatType;
	}
	
	/**
	 * Returns the format hint
	 * @return the format hint
	 */
	public String getFormatHint() {
		// Null if no hint was set.
		return m_formatHint;
	}

	/**
	 * Returns a builder to construct a new LocalizableStringData object
	 * which can then be used in the construction of a LocalizableString
	 * @return a Builder
	 */
	public static Builder newBuilder() {
		// Each call returns a new, independent builder.
		return new Builder();
	}
	
	/**
	 * Construction support for LocalizableStringData objects as well
	 * as methods that return LocalizableStringData objects as properties
	 * which may be assigned or reassigned before the object is built.
	 *
	 */
	public static class Builder {
		/**
		 * Stays null unless setValue is called. build() does not check it.
		 */
		private String m_value;
		/**
		 * The default matches the FormatType for plain text.
		 */
		private FormatType m_type = FormatType.general;
		private String m_formatHint;

		/**
		 * Use of newBuilder() is encouraged instead of a construcor.
		 */
		private Builder() {
			
		}
		
		/**
		 * Sets the value
		 * @param value the value
		 * @return itself, to facilitate chaining.
		 */
		public Builder setValue(String value) {
			// Returns the same builder so calls can be chained.
			m_value = value;
			return this;
		}
		
		/**
		 * Sets the object's FormatType.
		 * @param type the desired FormatType
		 * @return itself to facilitate chaining.
		 */
		public Builder setType(FormatType type) {
			// Null is accepted and passed on to the built object as is.
			m_type = type;
			return this;
		}
		
		/**
		 * Sets any format hint.
		 * @param hint the format hint
		 * @return itself to facilitate chaining.
		 */
		public Builder setFormatHint(String hint) {
			// Null is accepted and means no hint.
			m_formatHint = hint;
			return this;
		}
		
		/**
		 * Returns the freshly built LocalizableStringData object.
		 * @return the new LocalizableStringData object
		 */
		public LocalizableStringData build() {
			// A builder can be reused. Each build() produces a separate object from the builder's
			// current settings.
			return new LocalizableStringData(this);
		}
	}
}
