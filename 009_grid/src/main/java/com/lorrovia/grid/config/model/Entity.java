package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.IModelObject;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.model.util.ConfigurationException;

import java.io.Serializable;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class for Grid configuration entities.
 * @version $Revision: 7536 $
 */
abstract class Entity implements Serializable, IModelObject {
	/** The version of this file. */
	static final String FILE_VERSION = "$Revision: 7536 $ " + "$HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/Entity.java $";

	private static final long serialVersionUID = 1L;
	
	/** Allows parseChildren() to take action on each child node of the root node. */
	interface IChildProcessor {
		/**
		 * Called once for each child node.
		 * @param child the child node.
		 * @param nodeName the local name of the child node
		 */
		public void processChild(Node child, String nodeName);
	}

	/**
	 * Will this entity be modifiable?
	 */
	private final boolean immutable;
	
	/**
	 * Constructor
	 * @param immutable will this entity be modifiable?
	 */
	protected Entity(boolean immutable) {
		this.immutable = immutable;
	}
	
	/**
	 * Returns the key used to identify this entity in a {@link Map} of that entity.
	 * @return the key of this entity
	 */
	@Override
	public abstract String getKey();
	
	@Override
	public boolean equals(Object o) {
		// The classes must match exactly, so a subclass instance with the same key is never equal.
		// Two entities with null keys are equal.
		if ((o == null) || (o.getClass() != getClass())) {
			return false;
		}
		Entity other = (Entity) o;
		// Determine if both are null...
		String key1 = getKey();
		String key2 = other.getKey();
		if ((key1 == null) && (key2 == null)) {
			return true;
		}
		if ((key1 == null) || (key2 == null)) {
			return false;
		}
		return other.getKey().equals(getKey());
	}
	
	@Override
	public int hashCode() {
		String key1 = getKey();
		// A null key hashes to 0, which keeps hashCode consistent with equals for null keys.
		return (key1 == null) ? 0 : key1.hashCode();
	}

	/**
	 * Will this entity be modifiable?
	 */
	public boolean isImmutable() {
		return immutable;
	}

	/** Guards modification of fields when this object is immutable. */
	protected void checkImmutable() {
		if (immutable) {
			throw new IllegalStateException("cannot change attributes of " + getClass().getSimpleName() + " when immutable");
		}
	}

	/**
	 * Returns the <PRE>typeName</PRE> reference from the XML node passed in
	 * @param node the XML node containing the reference.
	 * @return the attribute's value
	 * @throws ConfigurationException if the attribute cannot be found
	 */
	protected String getEntityReference(Node node) {
		// Only element nodes carry attributes, so node must be an element.
		Node attr = node.getAttributes().getNamedItem("typeName");
		if (attr != null) {
			return attr.getNodeValue();
		}
		throw new ConfigurationException("node has no typeName attribute: " + node);
	}

	/**
	 * Writes the indentation of a message.
	 * @param sb the {@link StringBuilder}
	 * @param level the level of indentation
	 */
	protected static void indent(StringBuilder sb, int level) {
		for (int i = 0; i < level; ++i) {
			sb.append("  ");
		}
	}
	
	/**
	 * Writes a line of text to the builder - adds a newline at the end
	 * @param sb the {@link StringBuilder}
	 * @param level the level of indentation
	 * @param line the text to write
	 */
	protected void prtln(StringBuilder sb, int level, String line) {
		indent(sb, level);
		sb.append(line);
		sb.append('\n');
	}
	
	/**
	 * Writes out a map of {@link Entity} objects.
	 * @param sb the {@link StringBuilder}
	 * @param level the level of indentation
	 * @param title the title of the map
	 * @param map the entity.
	 */
	protected void prtMap(StringBuilder sb, int level, String title, Map<String, ? extends IModelObject> map) {
		if (map == null) {
			prtln(sb, level, title + " [null]");
		}
		else if (map.isEmpty()) {
			prtln(sb, level, title + " [none]");
		}
		else {
			prtln(sb, level, title);
			for (IModelObject o : map.values()) {
				((Entity) o).toString(sb, level + 1);
			}
		}
	}
	
	/**
	 * Writes out a list of {@link Entity} objects.
	 * @param sb the {@link StringBuilder}
	 * @param level the level of indentation
	 * @param title the title of the map
	 * @param map the entity.
	 */
	protected void prtList(StringBuilder sb, int level, String title, Collection<? extends IModelObject> map) {
		if (map == null) {
			prtln(sb, level, title + " [null]");
		}
		else if (map.isEmpty()) {
			prtln(sb, level, title + " [none]");
		}
		else {
			prtln(sb, level, title);
			for (IModelObject o : map) {
				((Entity) o).toString(sb, level + 1);
			}
		}
	}
	
	/**
	 * Writes out a list of {@link String} objects.
	 * @param sb the {@link StringBuilder}
	 * @param level the level of indentation
	 * @param title the title of the map
	 * @param map the entity.
	 */
	protected void prtStrList(StringBuilder sb, int level, String title, List<String> map) {
		if (map == null) {
			prtln(sb, level, title + " [null]");
		}
		else if (map.isEmpty()) {
			prtln(sb, level, title + " [none]");
		}
		else {
			for (int i = 0; i < map.size(); ++i) {
				indent(sb, level);
				if (i == 0) {
					sb.append(title);
				}
				else {
					// Lines after the first are padded to the title's length so the values line
					// up. For example, with title "Hosts: " (7 chars) and values a and b, the
					// output is "Hosts: 'a'" followed by seven spaces and "'b'".
					for (int j = 0; j < title.length(); ++j ) {
						sb.append(' ');
					}
				}
				sb.append('\'');
				sb.append(map.get(i));
				sb.append("'\n");
			}
		}
	}
	
	/**
	 * Writes out a set of {@link String} objects.
	 * @param sb the {@link StringBuilder}
	 * @param level the level of indentation
	 * @param title the title of the map
	 * @param set the strings.
	 */
	protected void prtStrList(StringBuilder sb, int level, String title, Set<String> set) {
		if (set == null) {
			prtln(sb, level, title + " [null]");
		}
		else if (set.isEmpty()) {
			prtln(sb, level, title + " [none]");
		}
		else {
			int i = 0;
			for (String s : set) {
				indent(sb, level);
				if (i == 0) {
					sb.append(title);
				}
				else {
					for (int j = 0; j < title.length(); ++j ) {
						sb.append(' ');
					}
				}
				sb.append('\'');
				sb.append(s);
				sb.append("'\n");
				++i;
			}
		}
	}
	
	/**
	 * Writes out a map of {@link String} objects.
	 * @param sb the {@link StringBuilder}
	 * @param level the level of indentation
	 * @param title the title of the map
	 * @param map the entity.
	 */
	protected void prtStrMap(StringBuilder sb, int level, String title, Map<String, String> map) {
		if (map == null) {
			prtln(sb, level, title + " [null]");
		}
		else if (map.isEmpty()) {
			prtln(sb, level, title + " [none]");
		}
		else {
			prtln(sb, level, title);
			for (Map.Entry<String, String> o : map.entrySet()) {
				// prtln indents again, so each entry sits at twice the level's indentation. At
				// level 1 that is 4 spaces, while the title has 2.
				indent(sb, level);
				prtln(sb, level, o.getKey() + " : " + o.getValue());
			}
		}
	}

	/**
	 * Returns a string representation of this object.
	 * @return the string.
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		// Subclasses supply their output through toString(sb, level), since this method is final.
		// Nesting starts at level 0.
		toString(sb, 0);
		return sb.toString();
	}

	/**
	 * Appends a string representation of this object to a {@link StringBuilder}.
	 * @param sb the {@link StringBuilder}.
	 * @param level the level of indentation {@link #indent(StringBuilder, int)}
	 */
	@Override
	public abstract void toString(StringBuilder sb, int level);

	/**
	 * Extract a list of enumeration values from the attribute values separated by spaces.
	 * @param clazz the class representing the enumeration type to be used from the node.
	 * @param node the node containing the attribute
	 * @param attrName the name of the attribute
	 * @return the list, or null if the node or attribute is missing
	 */
	protected <T extends Enum<T>> EnumSet<T> getOptionalAttributeSetList(Class<T> clazz, Node node, String attrName) {
		// A missing node or attribute yields null, not an empty set. The value is split on single
		// spaces, so an empty attribute, a doubled space or an unknown constant name makes
		// Enum.valueOf throw IllegalArgumentException.
		EnumSet<T> result = EnumSet.noneOf(clazz);
		if (node != null) {
			String type = ConfigXMLUtil.getOptionalAttributeValue(node, attrName, null);
			if (type != null) {
				String[] typeValues = type.split(" ");
				for (String value : typeValues) {
					result.add(Enum.valueOf(clazz, value));
				}
				return result;
			}
		}
		return null;
	}

	/**
	 * Set an attribute in a element to a list of values separated by spaces. If an empty
	 * set is passed in nothing is set.
	 * @param elem the element
	 * @param attrName the attribute name
	 * @param set the set of data
	 */
	protected <T extends Enum<T>> void setOptionalAttributeSetList(Element elem, String attrName, Set<T> set) {
		// An empty set writes no attribute, so reading it back gives null rather than an empty
		// set. Names are written in the EnumSet's declaration order.
		if (set.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (T t : set) {
				if (builder.length() > 0) {
					builder.append(' ');
				}
				builder.append(t.name());
			}
			ConfigXMLUtil.setAttribute(elem, attrName, builder.toString());
		}
	}

	/**
	 * Writes a collection of {@link Entity}/{@link IModelObject} objects to an XML tree as a series of elements.
	 * @param map the map of IModelObject objects to be serialized.
	 * @param rootElem the root element to add the serialized objects to.
	 */
	protected <T extends IModelObject> void serializeMap(Map<String, T> map, Node rootElem) {
		// Every value must be an Entity subclass, or the cast throws ClassCastException. No
		// wrapper element is created here.
		for (T t : map.values()) {
			((Entity) t).serialize(rootElem);
		}
	}

	/**
	 * Writes a set {@link Entity}/{@link IModelObject} objects to an XML tree as a series of elements, grouped
	 * under a single new parent element.
	 * @param map the map of IModelObject objects to be serialized.
	 * @param rootElem the root element to add the serialized objects to.
	 * @param elementName the name of the element to group the serialized objects under.
	 * @return the parent element as specified in the elementName parameter
	 */
	protected <T extends IModelObject> Element serializeMap(Map<String, T> map, String elementName, Node rootElem) {
		// The wrapper element is created even when the map is empty, unlike serializeOptionalMap.
		Element elem = ConfigXMLUtil.createElement(rootElem, elementName);
		for (T t : map.values()) {
			((Entity) t).serialize(elem);
		}
		return elem;
	}

	/**
	 * Writes a set {@link Entity}/{@link IModelObject} objects to an XML tree as a series of elements. If the set
	 * is empty does nothing at all.
	 * @param map the VALUES of the set.
	 * @param elementName the name of the element to group the serialized objects under.
	 * @param rootElem the root element to add the serialized objects to.
	 */
	protected <T extends IModelObject> void serializeOptionalMap(Map<String, T> map, String elementName, Node rootElem) {
		if ((map != null) && (!map.isEmpty())) {
			Element elem = ConfigXMLUtil.createElement(rootElem, elementName);
			for (T t : map.values()) {
				((Entity) t).serialize(elem);
			}
		}
	}

	/**
	 * Writes a list {@link Entity}/{@link IModelObject} objects to an XML tree as a series of elements, grouped
	 * under a single new parent element.
	 * @param list the list of elements
	 * @param rootElem the root element to add the serialized objects to.
	 * @param elementName the name of the element to group the serialized objects under.
	 * @return the parent element as specified in the elementName parameter
	 */
	protected <T extends IModelObject> Element serializeList(List<T> list, String elementName, Node rootElem) {
		Element elem = ConfigXMLUtil.createElement(rootElem, elementName);
		for (T t : list) {
			((Entity) t).serialize(elem);
		}
		return elem;
	}

	/**
	 * Writes a list {@link Entity}/{@link IModelObject} objects to an XML tree as a series of elements, grouped
	 * under a single new parent element. If the list is missing or empty does nothing at all.
	 * @param list the list of elements
	 * @param rootElem the root element to add the serialized objects to.
	 * @param elementName the name of the element to group the serialized objects under.
	 */
	protected <T extends IModelObject> void serializeOptionalList(List<T> list, String elementName, Node rootElem) {
		if ((list != null) && (!list.isEmpty())) {
			Element elem = ConfigXMLUtil.createElement(rootElem, elementName);
			for (T t : list) {
				((Entity) t).serialize(elem);
			}
		}
	}

	/**
	 * Serialize a list of entity references into the model. All required elements are created in a single call.  
	 * @param list the list of entity names to set
	 * @param root the root element to attach to (all elements are attached to this)
	 * @param elementNames the element names, the first element is created off of the root and each following element off the previous. The last elementName is used for the list values.
	 */
	protected static void serializeOptionalEntityReference(List<String> list, Element root, String... elementNames) {
		if ((list != null) && (!list.isEmpty())) {
			// At least one element name is required. For names ("a","b","c") and values [x,y],
			// this nests b inside a and adds one "c" reference under b for each of x and y.
			// Nothing is created for a null or empty list.
			for (int i = 0; i < (elementNames.length-1); ++i) {
				// create nesting of elements
				Element nextToLastElement = ConfigXMLUtil.createElement(root, elementNames[i]);
				// Each new element becomes the parent for the next name.
				root = nextToLastElement;
			}
			String bottomElementName = elementNames[elementNames.length-1];
			for (String value : list) {
				ConfigXMLUtil.createEntityReference(root, bottomElementName, value);
			}
		}
	}
	
	/**
	 * Validates that a string is present and not empty/whitespace.
	 * @param value the string value to be validated.
	 * @param attributeName the name to display in error messages.
	 * @param callback the {@link ValidationCallback} to write any errors to.
	 */
	protected void validateRequiredString(String value, String attributeName, ValidationCallback callback) {
		if ((value == null) || (value.trim().length() == 0)) {
			callback.invalidParameter(this, attributeName, value);
		}
	}

	/**
	 * Validates that a string is either not present or not empty/whitespace.
	 * @param value the string value to be validated.
	 * @param attributeName the name to display in error messages.
	 * @param callback the {@link ValidationCallback} to write any errors to.
	 */
	protected void validateOptionalString(String value, String attributeName, ValidationCallback callback) {
		if ((value != null) && (value.trim().length() == 0)) {
			callback.invalidParameter(this, attributeName, value);
		}
	}

	/**
	 * Validates a port assignment, not necessarily a requirement in the schema.
	 * @param port the port value to be validate.
	 * @param callback the {@link ValidationCallback} to write any errors to.
	 */
	protected void validateOptionalPort(Integer port, ValidationCallback callback) {
		// An optional port allows 0 to 65535, while a required port must be 1 to 65535.
		if ((port != null) && ((port > 65535) || (port < 0))) {
			callback.invalidParameter(this, "port", String.valueOf(port));
		}
	}

	/**
	 * Validates a port assignment that must be assigned in the grid.xml
	 * @param port the port value to be validate.
	 * @param callback the {@link ValidationCallback} to write any errors to.
	 */
	protected void validateRequiredPort(int port, ValidationCallback callback) {
		if ((port > 65535) || (port <= 0)) {
			callback.invalidParameter(this, "port", String.valueOf(port));
		}
	}

	/**
	 * Validates each Entity/IModelObject in a map.
	 * @param map the map to validate contents of
	 * @param callback the {@link ValidationCallback} to write any errors
	 */
	protected <T extends IModelObject> void validateMap(Map<?, T> map, ValidationCallback callback) {
		for (T t : map.values()) {
			t.validate(callback);
		}
	}

	/**
	 * Validates each Entity/IModelObject in a map, if the map is present.
	 * @param map the map to validate contents of
	 * @param callback the {@link ValidationCallback} to write any errors
	 */
	protected <T extends IModelObject> void validateOptionalMap(Map<?, T> map, ValidationCallback callback) {
		if (map != null) {
			validateMap(map, callback);
		}
	}

	/**
	 * Validates each Entity/IModelObject in a collection.
	 * @param list the list to validate contents of
	 * @param callback the {@link ValidationCallback} to write any errors
	 */
	protected <T extends IModelObject> void validateList(Collection<T> list, ValidationCallback callback) {
		for (T t : list) {
			t.validate(callback);
		}
	}

	/**
	 * Validates each Entity/IModelObject in a collection, if the collection is present.
	 * @param list the list to validate contents of
	 * @param callback the {@link ValidationCallback} to write any errors
	 */
	protected <T extends IModelObject> void validateOptionalList(Collection<T> list, ValidationCallback callback) {
		if (list != null) {
			validateList(list, callback);
		}
	}

	/**
	 * Validates a properties collection (an optional entity in Grid).
	 * @param properties the properties, or null.
	 * @param callback the {@link ValidationCallback} to write any errors.
	 */
	protected void validateProperties(Properties properties, ValidationCallback callback) {
		if (properties != null) {
			properties.validate(callback);
		}
	}

	/**
	 * Validate the name in a reference is not one of the reserved names.
	 * @param name the name of the reference
	 * @param attributeName the name of the attribute to use in error messages
	 * @param callback the {@link ValidationCallback} to write any errors.
	 */
	protected void validateEntityName(String name, String attributeName, ValidationCallback callback) {
		validateEntityName(name, attributeName, callback, true);
	}
	
	/**
	 * Validate the name in a reference is not one of the reserved names.
	 * @param name the name of the reference
	 * @param attributeName the name of the attribute to use in error messages
	 * @param callback the {@link ValidationCallback} to write any errors.
	 * @param required do we also check to ensure the name is not missing or empty?
	 */
	protected void validateEntityName(String name, String attributeName, ValidationCallback callback, boolean required) {
		if (required) {
			// A null or blank name is reported here. The reserved-name check below then runs only
			// for non-null names.
			validateRequiredString(name, attributeName, callback);
		}
		if (name != null) {
			if (isReservedEntityName(name)) {
				callback.invalidParameter(this, attributeName, name, "the reserved name '" + name + "' was used for an entity name.");
			}
		}
	}

	/**
	 * Perform instance level validation of this entity and report errors to the caller.
	 * @param callback the {@link ValidationCallback} to write any errors to.
	 */
	@Override
	public abstract void validate(ValidationCallback callback);

	/**
	 * Writes this entity as a series of XML elements.
	 * @param parentNode the parent element to add XML output to.
	 */
	protected abstract void serialize(Node parentNode);

	/**
	 * Helper function to add an entity to a map, which will be keyed by getKey()
	 * @param entity the IEntity object
	 * @param map the map to add the object to.
	 */
	protected <T extends IModelObject> void addKeyedEntityToMap(T entity, Map<String, T> map) {
		// The immutability check comes before the duplicate check, so an immutable entity always
		// throws IllegalStateException. A duplicate key throws ConfigurationException and leaves
		// the map unchanged.
		checkImmutable();
		String key = entity.getKey();
		if (map.containsKey(key)) {
			throw new ConfigurationException("collection already contains an entity type " + entity.getClass().getSimpleName() + " named " + key);
		}
		map.put(key, entity);
	}

	/**
	 * Helper function to add an entity to a list, which will be keyed by getKey()
	 */
	protected <T extends IModelObject> void addKeyedEntityToList(T entity, List<T> list) {
		checkImmutable();
		String key = entity.getKey();
		// This is a linear scan for a duplicate key, so each add costs time proportional to the
		// list length.
		for (T t : list) {
			if (t.getKey().equals(key)) {
				throw new ConfigurationException("collection already contains an entity type " + entity.getClass().getSimpleName() + " named " + key);
			}
		}
		list.add(entity);
	}

	/**
	 * Helper function to remove an entity from a map, which is keyed by getKey()
	 * @param entityKey the key of the entity to remove.
	 * @param map the map to remove the object from.
	 */
	protected <T extends IModelObject> T removeKeyedEntityFromMap(String entityKey, Map<String, T> map) {
		checkImmutable();
		// Returns null when no entity has that key.
		return map.remove(entityKey);
	}

	/** Hard coded set of reserved entity names. */
	private static Set<String> reservedEntityNames = new HashSet<String>();
	static {
		// These names are stored lowercase because isReservedEntityName lowercases its argument
		// before the lookup. This block must stay after the field declaration, since static
		// initializers run in textual order.
		reservedEntityNames.add("SYSTEM".toLowerCase());
		reservedEntityNames.add(NodeConfig.EntityType.gridagent.name().toLowerCase());
		reservedEntityNames.add(NodeConfig.EntityType.registry.name().toLowerCase());
		reservedEntityNames.add(NodeConfig.EntityType.router.name().toLowerCase());
	}

	/**
	 * Decide if a named entity uses a reserved name.
	 * @param name the entity's name
	 * @return is the name reserved?
	 */
	public static boolean isReservedEntityName(String name) {
		// name must not be null. The check ignores case, so "System" and "ROUTER" are both
		// reserved.
		return reservedEntityNames.contains(name.toLowerCase());
	}
	
	/**
	 * Common method of parsing a list of children from a root element.
	 * A {@link IChildProcessor} must be passed in which takes care of
	 * each child.
	 * 
	 * @param node the root node whose child elements are to be processed.
	 * @param processor the {@link IChildProcessor} that processes single children.
	 */
	protected static void parseChildren(Node node, IChildProcessor processor) {
		NodeList children = node.getChildNodes();
		for(int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			// Text, comment and processing-instruction children are skipped, so whitespace between
			// elements never reaches the processor.
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// getLocalName is null for nodes that were not built namespace-aware, and
				// processors compare the tag with equals. The document must therefore be parsed
				// namespace-aware.
				String tag = child.getLocalName();
				processor.processChild(child, tag);
			}
		}
	}

}
