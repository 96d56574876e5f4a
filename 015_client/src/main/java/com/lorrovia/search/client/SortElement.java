package com.lorrovia.search.client;

import java.io.Serializable;

/**
 * This class defines an element of a sort. An element defines:
 * 
 * <ul>
 * <li>The <b>name</b> of the property to sort on.
 * <li>The <b>order</b> of the sort <br>
 * 		Ascending or descending. This parameter is optional. If not specified, ascending order is used. 
 * <li>The <b>type</b> of the <b>name</b> parameter. <br>
 * 		This can be either text (i.e. alphabetic sort), numeric integer, or numeric floating-point. This parameter is optional. If not specified, text is used.
 * </ul>
 * The ordering parameter is processed like this:
 * 
 * <ul>
 * <li>A user queries for data, and the data is not sorted in any way.
 * <li>The user indicates that she would like to sort by the Name property.
 * <li>The product creates a new sort element where the name is "Name" and order is ascending: "Name", "ASCENDING".
 * <li>The product then combines the existing sort elements with the new sort element. The new sort element always occurs at the top of a list.
 *    <ul>
 *      <li> In this case, the new list would consist of only one entry.
 *      <li> If the client specifies sorting by Name twice in a row, the list would consist of two entries: (Name, ASCENDING), then (Name, ASCENDING).
 *      <li> If the client specifies sorting by Date, the new list would consist of three entries: (Date, ASCENDING), (Name, ASCENDING), then (Name, ASCENDING). <br>
 *           Note that the list continues to grow until the user clicks a column that is currently in the list.
 *      <li> If previous list was: (Date, ASCENDING), (Name, ASCENDING), then (Name, ASCENDING) and the user clicks on Date, then the new list would consist of two entries:
 * 			(Date, DESCENDING), then (Name, ASCENDING). Now, the sort by date takes precedence first, (ascending or descending), and then by name. Note the new
 * 	        position of date in the list.
 *    </ul>
 *  <li>Sending the list above to the engine results in ordered data.
 * </ul>
 * 
 */
public class SortElement {
	
	/**
	 * SVN revision information.
	 */
	public static final String VERSION_INFO = "@(#)$Header$";
    
	/**
	 * The default order to use for sorts.
	 */
    public static final Order DEFAULT_ORDER = Order.ASCENDING;
    
    /**
     * The default type to use for sorts.
     */
    public static final Type DEFAULT_TYPE = Type.TEXT;
    
	/**
	 * Direction of the sort, either ascending or descending.
	 */
	public static enum Order implements Serializable {
		/**
		 * Sort in ascending order.
		 */
		ASCENDING,
		
		/**
		 * Sort in descending order.
		 */
		DESCENDING;
		
		/**
		 * Returns an Order enum object, given a string describing the order.
		 * @param orderStr the order name (case-insensitive)
		 */
    	public static Order fromString(String orderStr) {
			// Checked first, because toUpperCase() would fail on null.
			if (orderStr == null)
				throw new IllegalArgumentException ("Argument is null: orderStr");

    		// Matching ignores case but needs the full name: "descending" gives DESCENDING. Any
    		// other text, such as "desc", makes valueOf throw IllegalArgumentException.
    		return Order.valueOf(orderStr.toUpperCase());
    	}
	};
	
	/**
	 * Represents the type of the data to sort on.
	 */
	public static enum Type implements Serializable {
		/**
		 * The named property should be treated as an integer.
		 */
		INTEGER,
		/**
		 * The named property should be treated as a floating-point number.
		 */
		FLOAT,
		/**
		 * The named property should be treated as a sequence of characters.
		 */
		TEXT;
		
		/**
		 * Returns a Type enum object, given a string describing the type.
		 * 
		 * @param typeStr the type name (case-insensitive)
		 */
    	public static Type fromString(String typeStr) {
			// Checked first, because toUpperCase() would fail on null.
			if (typeStr == null)
				throw new IllegalArgumentException ("Argument is null: typeStr");

    		// Matching ignores case but needs the full name: "float" gives FLOAT. Any other text,
    		// such as "double", makes valueOf throw IllegalArgumentException.
    		return Type.valueOf(typeStr.toUpperCase());
    	}
	};
	
	// Attributes
	// ----------
	
	private final String m_name;
	/**
	 * Every constructor sets name, order and type, and none of them is null.
	 */
	private final Order m_order;
	/**
	 * All fields are final, so an element cannot change after construction.
	 */
	private final Type m_type;
	
	// Constructors for attribute assignment.
	// --------------------------------------
	
	/**
	 * Constructor using the default order and type.
	 * 
	 * @param name				The property name.
	 */
	public SortElement (String name) {
		// Validate name.
		if (name == null)
			throw new IllegalArgumentException ("Argument is null: name");
		
		// Set name.
		m_name = name;
		
		// Use defaults.
		m_order = SortElement.DEFAULT_ORDER;
		// Same result as new SortElement(name, ASCENDING, TEXT).
		m_type = SortElement.DEFAULT_TYPE;
	}
	
	/**
	 * Allows the caller to specify the sort order.
	 * 
	 * @param name				The property name.
	 * @param order				The sort order.
	 */
	public SortElement (String name, Order order) {
		// Validate name.
		if (name == null)
			throw new IllegalArgumentException ("Argument is null: name");
		
		// Validate order.
		if (order == null)
			throw new IllegalArgumentException ("Argument is null: order");
		
		// Set name and order.
		m_name = name;
		// Only the type falls back to its default, TEXT.
		m_order = order;
		
		// Use default type.
		m_type = SortElement.DEFAULT_TYPE;
	}

	/**
	 * Allows the caller to specify name, order, and type.
	 * 
	 * @param name			The property name.
	 * @param order			The order.
	 * @param type			The sort type.
	 */
	public SortElement (String name, Order order, Type type) {
		// Validate name.
		if (name == null)
			throw new IllegalArgumentException ("Argument is null: name");
		
		// Validate order.
		if (order == null)
			throw new IllegalArgumentException ("Argument is null: order");
		
		// Validate type.
		if (type == null)
			throw new IllegalArgumentException ("Argument is null: type");
		
		// Set name, order, and type.
		m_name = name;
		// Nothing is defaulted. All three arguments were checked for null above.
		m_order = order;
		// Decides how the engine compares values of the named property.
		m_type = type;		
	}

	/**
	 * Constructor to specify the name and type.
	 * 
	 * @param name			The property name.
	 * @param type			The property type.
	 */
	public SortElement (String name, Type type) {
		// Validate name.
		if (name == null)
			throw new IllegalArgumentException ("Argument is null: name");
		
		// Validate type.
		if (type == null)
			throw new IllegalArgumentException ("Argument is null: type");
		
		// Set name and type.
		m_name = name;
		// Only the order falls back to its default, ASCENDING.
		m_type = type;	
		
		// Use default order.
		m_order = SortElement.DEFAULT_ORDER;
	}
	
	// Access methods for fields.
	// --------------------------

	/**
	 * Returns the property name.
	 * 
	 * @return				The property name. 
	 */
	public String getName() {
		// Never null.
		return m_name;
	}

	/**
	 * Returns the sort order.
	 * 
	 * @return				The sort order.
	 */
	public Order getOrder() {
		// Never null. ASCENDING unless one was given.
		return m_order;
	}

	/**
	 * Returns the property type.
	 * 
	 * @return			The property type.
	 */
	public Type getType() {
		// Never null. TEXT unless one was given.
		return m_type;
	}
	
}
