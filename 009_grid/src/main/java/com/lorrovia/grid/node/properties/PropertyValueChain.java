/*
 * Holds every definition of one named grid property and resolves them into a single value for a
 * given usage context. Wrappers are added through addProperty, which keeps the list sorted by the
 * wrappers' own ordering. getListResolvedValue first filters the list by context through
 * filterValues, then drops conflicting duplicate definitions. It picks a bottom entry and merges
 * the entries before it into a copy of the bottom value, turning relative paths into absolute ones
 * for path-typed properties. The properties list also serves as the lock for the
 * variable-reference set.
 */
package com.lorrovia.grid.node.properties;

import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PropertyValueChain {
	static final String FILE_VERSION = "$Revision: 7075 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/properties/PropertyValueChain.java $";

	/**
	 * Shared by all chains; used to trace skipped or promoted properties and to warn about dropped
	 * conflicts and unconvertible paths.
	 */
	private static GridLogger logger = GridLogger.getLogger(PropertyValueChain.class);


	private final String name;
	/**
	 * Kept sorted after every add, so indexes in the resolution methods follow the wrappers'
	 * compareTo ordering.
	 */
	private final List<PropertyValueWrapper> properties = new ArrayList<PropertyValueWrapper>();


	PropertyValueChain(String name) {
		this.name = name;
	}

	/**
	 * Equality and hash use only the name, so two references with the same name and different
	 * values or types count as duplicates.
	 */
	static class VariableReference implements Comparable<VariableReference> {

		public enum Type {
			PROPERTY, SYSTEM_PROPERTY, ENVIRONMENT_VARIABLE, UNRESOLVED;
		}
		
		private final Type type;
		private final String name;
		private final List<String> value;

		
		/**
		 * Wraps the single value in a new one-element list, so getValue always returns a list for
		 * this constructor.
		 */
		public VariableReference(String name, Type type, String value) {
			this.name = name;
			this.value = new ArrayList<String>();
			this.value.add(value);
			this.type = type;
		}

		/**
		 * Stores the caller's list as given, so later changes to that list show through getValue
		 * and toString.
		 */
		public VariableReference(String name, Type type, List<String> value) {
			this.name = name;
			this.type = type;
			this.value = value;
		}
		
		public String getName() {
			return name;
		}

		public List<String> getValue() {
			return value;
		}
		
		/**
		 * @return the type of the variable reference
		 */
		public Type getType() {
			return type;
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof VariableReference) {
				return ((VariableReference) o).name.equals(name);
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}

		@Override
		public String toString() {
			// Example: name "x", values ["a","b"], type PROPERTY gives "x={a,b}, PROPERTY"; a
			// single value "a" gives "x=a, PROPERTY" without braces.
			StringBuilder builder = new StringBuilder();
			builder.append(name);
			builder.append("=");
			if (value != null) {
				if (value.size()>1) {
					builder.append('{');
				}
				for (int i=0; i<value.size(); ++i) {
					if (i>0) {
						builder.append(',');
					}
					builder.append(value.get(i));
				}
				if (value.size()>1) {
					builder.append('}');
				}
			} else {
				// Reached only when the list is null, which prints "null" after the equals sign.
				builder.append(value);
			}
			builder.append(", ");
			builder.append(type.name());
			return builder.toString();
		}

		@Override
		public int compareTo(VariableReference o) {
			// Compares the other name to this one, so a TreeSet of references iterates in
			// descending name order.
			return ( o.name.compareTo(name));
		}

	}


	/**
	 * Created lazily on first add; as a TreeSet it keeps the reference added first when a later
	 * one has the same name.
	 */
	private TreeSet<VariableReference> variableReferences;
	
	/**
	 * Filled as a side effect of resolution, so getPropertyDefinition returns null until
	 * getListResolvedValue or filterValues has found a definition.
	 */
	private IPropertyDefinition pd;

	void addVariableReference(VariableReference varReference) {
		synchronized (properties) {
			if (variableReferences==null) {
				variableReferences = new TreeSet<VariableReference>();
			}
			variableReferences.add(varReference);
		}
	}
	
	List<VariableReference> getVariableReferences() {
		synchronized (properties) {
			if (variableReferences==null) {
				// An empty list is returned rather than null, so callers can iterate without
				// checking.
				return new ArrayList<VariableReference>();
			} else {
				// return a copy
				return new ArrayList<VariableReference>(variableReferences);
			}
		}
	}
	
	void addProperty(PropertyValueWrapper wrapper) {
		synchronized (properties) {
			properties.add(wrapper);
			// sort according to precedence
			Collections.sort(properties);
		}
	}

	@Override
	public String toString() {
		return toString(false);
	}

	public String toString(boolean formatted) {
		StringBuilder sb = new StringBuilder();
		synchronized (properties) {
			sb.append(name);
			if (variableReferences != null) {
				sb.append(" (Variable References: ");
				sb.append(variableReferences);
				sb.append(')');
			}
			sb.append('\n');
			int len = 0;
			for( PropertyValueWrapper wrapper : properties ) {
				// The widest originator/strategy label sets the column width, so every wrapper
				// line printed below aligns at an indent of 4.
				len = Math.max(wrapper.getOriginatorAndStrategy().length(), len); 
			}
			for( PropertyValueWrapper wrapper : properties ) {
				sb.append(wrapper.toString( 4, len ));
			}
		}
		return sb.toString();
	}

	/**
	 * The copy gets its own list holding the same wrapper objects, so adding to one chain does not
	 * change the other.
	 */
	PropertyValueChain createCopy() {
		PropertyValueChain copy = new PropertyValueChain(this.name);
		synchronized (properties) {
			for( PropertyValueWrapper wrapper : properties ) {
				copy.properties.add(wrapper);
			}
		}
		return copy;
	}

	public IPropertyDefinition getPropertyDefinition() {
		return pd;
	}
	
	/**
	 * Looks for a PropertyValue in <code>properties</code> matching the context given by <code>itf</code>.
	 * 
	 * If a PropertyValue is found, a copy is made, and that copy is updated with the values
	 * of the remaining matching wrappers above it.
	 */
	PropertyValue getListResolvedValue( GridPropertiesRaw.PropertyResolverCallback itf ) {
		
		IPropertyDefinition propertyDefinition = itf.getPropertyDefinition(name);
		if (propertyDefinition!=null) {
			this.pd = propertyDefinition;
		}
		
		PropertyValue value = null;
		List<PropertyValueWrapper> props = filterValues(itf);
		if (props.isEmpty()) {
			return null;
		} 
		int bottomIndex = findBottomIndex(props);
		// Each pass removes a conflicting group and then recomputes the bottom, because removal
		// shifts indexes and may expose a new terminal entry.
		while (checkForDoubleDefinitions(props, bottomIndex)) {
			pruneDoubleDefinition(props, bottomIndex);
			if (props.isEmpty()) {
				return null;
			}
			bottomIndex = findBottomIndex(props);
		}
		PropertyValueWrapper wrapper = props.get(bottomIndex);

		// Path values are rebuilt by resolveRelativePaths as new objects, so only the non-path
		// case needs an explicit copy before merging.
		boolean isPath = propertyDefinition!=null && propertyDefinition.getType() == IPropertyDefinition.PropertyType.path;
		value = isPath ? resolveRelativePaths( wrapper, itf ) : wrapper.getValue().copy();

		// merge the remaining wrappers above the bottom index into the value
		for (int i = bottomIndex-1;i>=0;--i) {
			wrapper = props.get(i);
			PropertyValue addValue = isPath ? resolveRelativePaths( wrapper, itf ) : wrapper.getValue();
			value.addValues(addValue);
		}
		return value;
	}

	/**
	 * Removes every entry, including the bottom one itself, whose originator equals the bottom's
	 * and whose context compares equal, so no entry from the conflicting group survives.
	 */
	private void pruneDoubleDefinition(List<PropertyValueWrapper> props, int bottomIndex) {
		PropertyValueWrapper wrapper = props.get(bottomIndex);
		PropertyValueWrapper.Originator originator = wrapper.getOriginator();
		PropertyContext propertyContext = wrapper.getPropertyContext();
		Iterator<PropertyValueWrapper> iterator = props.iterator();
		while (iterator.hasNext()) {
			PropertyValueWrapper pvw = iterator.next();
			if (pvw.getOriginator().equals( originator ) && pvw.getPropertyContext().compareTo(propertyContext)==0) {
				logger.warn("removing property "+wrapper.toString()+" due to conflicting definition in the same context");
				iterator.remove();
			}
		}
	}

	/**
	 * Only scans the run of entries right after the bottom that share its originator, and stops at
	 * the first one with a different originator.
	 */
	private boolean checkForDoubleDefinitions(List<PropertyValueWrapper> props, int bottomIndex) {
		PropertyValueWrapper wrapper = props.get(bottomIndex);
		for (int i=bottomIndex+1;i<props.size();++i) {
			PropertyValueWrapper testWrapper = props.get(i);
			if (testWrapper.getOriginator() != wrapper.getOriginator()) {
				break;
			} else {
				if (testWrapper.getOriginator() == wrapper.getOriginator() && testWrapper.getPropertyContext().compareTo(wrapper.getPropertyContext())==0) {
					// same originator and same contexts
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the index of the first value with a terminal strategy, or the last index if there is none.
	 */
	private int findBottomIndex(List<PropertyValueWrapper> props) {
		int bottomIndex = 0;
		// The size()-1 bound makes an empty list impossible here and makes the last index the
		// fallback when no entry is terminal.
		while (bottomIndex < props.size()-1 && !props.get(bottomIndex).getValue().isTerminalStrategy()) {			
			++bottomIndex;
		}
		return bottomIndex;
	}


	/**
	 * Resolves relative path values of the wrapper against the root of the
	 * application in the wrapper's context, or against the grid root if the
	 * context has no application.
	 */
	private PropertyValue resolveRelativePaths(PropertyValueWrapper w, GridPropertiesRaw.PropertyResolverCallback itf) {
		PropertyContext context = w.getPropertyContext();
		File rootDir;
		// Relative paths are anchored at the application root when the defining context names an
		// application, otherwise at the grid root.
		if (context.hasApplication()) {
			rootDir = itf.getApplicationRoot(context.getApplication());
		} else {
			rootDir = itf.getGridRoot();
		}
		List<String> pathValues = new ArrayList<String>();
		if (w.isSingleValue()) {
			pathValues.add(w.getSingleValue());
		} else if (w.isMultiValue()) {
			pathValues.addAll(w.getMultiValue());
		}

		List<String> result = new ArrayList<String>();
		for (String pathValue : pathValues) {
			// Library references, variable references and URLs pass through unchanged; everything
			// else is made absolute against rootDir.
			if (!FileUtils.isLibraryReference(pathValue) && !FileUtils.isVariableReference(pathValue) && !FileUtils.isURL(pathValue)) {
				// not a library reference, nor an encapsulated reference, assume internal reference of some sort
				try {
					File path = FileUtils.createAbsoluteFile(pathValue, rootDir);
					String resolvedPath = FileUtils.convertFromPlatformSpecificPath(path.toString()); 
					if (!resolvedPath.equals(pathValue)) {
						if (logger.isTraceEnabled()) {
							logger.trace("resolving relative path '"+pathValue+"' to '"+resolvedPath+"'");
						}
						pathValue = resolvedPath;
					}
				} catch (IOException e) {
					logger.warn("could not convert the path '" + pathValue + "' to an absolute value", e);
				}
			}
			result.add(pathValue);
		}

		if (w.isSingleValue()) {
			return new SingleValue(result.get(0));
		} else if (w.isMultiValue()) {
			// The wrapper's strategy is carried over so the rebuilt multi value merges the same
			// way as the original.
			return new MultiValue(result, w.getStrategy());
		} else {
			return  null;
		}
	}

	/**
	 * Filters all <code>properties</code> whose definition context matches the usage context given by <code>itf</code>.
	 * 
	 * Node start properties (including properties marked as system or environment property) are only
	 * considered if the usage context contains a binding, all other properties only if it contains an application.
	 * For node start properties whose application belongs to the binding of the usage context, the definition
	 * context is promoted to the binding, host and node type of the usage context before matching.
	 */
	private List<PropertyValueWrapper> filterValues(GridPropertiesRaw.PropertyResolverCallback itf) {
		PropertyContext usageContext = itf.getPropertyContext();
		boolean nodeStartProperty = false;
		IPropertyDefinition propertyDefinition = itf.getPropertyDefinition(name);
		if (propertyDefinition!=null) {
			this.pd = propertyDefinition;
		}
		if (propertyDefinition != null) {
			nodeStartProperty = propertyDefinition.isNodeStartProperty();
		}
		// Even without a definition marking it, any single system or environment wrapper turns the
		// whole chain into a node start property.
		if (!nodeStartProperty) {
			for (PropertyValueWrapper wrapper : properties ) {
				if (wrapper.isSystemProperty() || wrapper.isEnvironmentProperty()) {
					nodeStartProperty = true;
					if (logger.isTraceEnabled()) {
						logger.trace("promoting property "+ name + " to nodeStartProperty since it's marked as system or environment property");
					}
					break;
				}
			}
		}
		// The two scope checks are exclusive: node start properties need a binding in the usage
		// context, all others need an application.
		if (nodeStartProperty && usageContext.getValue(PropertyContext.ContextEntity.binding)==null) {
			// node start properties are only resolved within the scope of a binding
			if (logger.isTraceEnabled()) {
				logger.trace("skipping property "+name+" for "+itf.getContextDescription()+" (scope "+PropertyContext.ContextEntity.binding.toString()+" is not valid for destination context "+usageContext.toString()+")");
			}
			return Collections.emptyList();
		}
		if (!nodeStartProperty && usageContext.getValue(PropertyContext.ContextEntity.application)==null) {
			// application properties are only resolved within the scope of an application
			if (logger.isTraceEnabled()) {
				logger.trace("skipping property "+name+" for "+itf.getContextDescription()+" (scope "+PropertyContext.ContextEntity.application.toString()+" is not valid for destination context "+usageContext.toString()+")");
			}
			return Collections.emptyList();
		}
		List<PropertyValueWrapper> result = new ArrayList<PropertyValueWrapper>();
		synchronized (properties) {
			for( PropertyValueWrapper wrapper : properties ) {

				PropertyContext definitionContext = wrapper.getPropertyContext();

				Set<PropertyContext.ContextEntity> intersection = PropertyContext.intersection(definitionContext, usageContext);

				// Promotion is tried only for non-empty definition contexts that share no entity
				// with the usage context; an empty definition already matches everywhere.
				if (intersection.isEmpty() && nodeStartProperty && !definitionContext.isEmpty()) {
					IBinding binding = itf.getConfig().getBinding(usageContext.getBinding());
					if (binding!=null) {
						String bindingApp = binding.getApplication();		
						// promote the definition context to the usage context if its application belongs to the binding
						if (ModelUtil.hasCustomNodeType(binding)) {
							AbstractNodeType<ICustomModule> nodeType = itf.getConfig().getCustomNodeType(binding);
							for (ICustomModule module : nodeType.getModules()) {
								if (module.getApplication().equals(definitionContext.getApplication())) {
									definitionContext = new PropertyContext(usageContext.getBinding(), usageContext.getHost(), usageContext.getNodeType(), definitionContext.getModuleType(), definitionContext.getApplication());
									break;
								}
							}
						} else {
							if (bindingApp.equals(definitionContext.getApplication())) {
								definitionContext = new PropertyContext(usageContext.getBinding(), usageContext.getHost(), usageContext.getNodeType(), definitionContext.getModuleType(), definitionContext.getApplication());
							}
						}
						// The recomputed intersection now includes the binding, host and node type
						// copied from the usage context. This lets an application-scoped node
						// start property match the nodes bound to that application.
						intersection	= PropertyContext.intersection(definitionContext, usageContext);
					}
				}

				// A wrapper matches if every shared entity has equal values on both sides.
				// Example: definition {application=app1} against usage {binding=b1,
				// application=app1} matches, while {application=app2} does not.
				boolean matchesContext = !intersection.isEmpty() || definitionContext.isEmpty();
				for( PropertyContext.ContextEntity entity : intersection ) {
					if( !definitionContext.getValue(entity).equals(usageContext.getValue(entity)) ) {
						matchesContext = false;
						break;
					}
				}
				if( matchesContext ) {
					// The original wrapper is added, not one carrying the promoted context, so
					// later steps see the context it was defined with.
					result.add(wrapper);
				} else {
					if (logger.isTraceEnabled()) {
						logger.trace("skipping property "+wrapper.getName()+" for "+itf.getContextDescription()+" (scope "+definitionContext.toString()+" does not match the destination context "+usageContext.toString()+")");
					}
				}
			}
		}
		return result;
	}

	/**
	 * @return a list of all property value wrappers of this property - they have not been merged
	 */
	public List<PropertyValueWrapper> getWrappers() {
		// Returns the internal list itself, in precedence order, rather than a copy.
		return properties;
	}
	
	public List<PropertyValueWrapper> getWrappersMatchingContext( PropertyContext contextForProperties ) {
		List<PropertyValueWrapper> matchingProperties = new ArrayList<PropertyValueWrapper>();
		for( PropertyValueWrapper pvw : properties ) {
			// Keeps wrappers whose definition context is covered by the given context, so a
			// wrapper with an empty context matches any argument.
			if( contextForProperties.isSupersetOf(pvw.getPropertyContext()) ) {
				matchingProperties.add(pvw);
			}
		}
		return matchingProperties;
	}

	public boolean hasVariableReferences() {
		// Checks both null and size because the set exists only after the first
		// addVariableReference call.
		return variableReferences!=null && variableReferences.size() > 0;
	}

	boolean hasEnvironmentProperty() {
		for( PropertyValueWrapper pvw : properties ) {
			if( pvw.isEnvironmentProperty() ) {
				return true;
			}
		}
		return false;
	}

	boolean hasSystemProperty() {
		for( PropertyValueWrapper pvw : properties ) {
			if( pvw.isSystemProperty() ) {
				return true;
			}
		}
		return false;
	}
}
