/*
 * Substitutes ${name} references inside property values in place, then checks each resolved value
 * against its property definition. resolve() walks every entry of the props map and stores the
 * current property name and value chain as shared state. It hands each scalar to
 * resolveSingleValue or resolveMultiValue, which recurse through resolveSingleVariable and
 * resolveMultiVariable and carry a set of the names being expanded so that cycles are caught.
 * Every lookup, found or not, is recorded on the current value chain, and a failed lookup also
 * leaves a warning keyed by property name. The static validation helpers either throw a
 * ConfigurationException or log, as ThrowOrWarn chooses, and resolve() calls them only with WARN.
 */
package com.lorrovia.grid.node.properties;

import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.model.util.ConfigurationException;
import com.lorrovia.grid.node.properties.PropertyValueChain.VariableReference;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for resolving variable values.
 */
class PropertyValueResolver
{ 
static final String FILE_VERSION = "$Revision: 7397 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/properties/PropertyValueResolver.java $";
   
   private static final GridLogger logger = GridLogger.getLogger(PropertyValueResolver.class);

   /**
    * Created lazily on the first warning and keyed by property name, so a second warning for the
    * same property replaces the first.
    */
   private Map<String, String> warningMessages;
   /**
    * Parsed values by property name; resolve() rewrites their contents in place, and the helpers
    * look referenced names up here.
    */
   private final Map<String, PropertyValue> props;
   /**
    * Per-property record of variable references; only the chain of the property being resolved is
    * touched, through currentValueChain.
    */
   private final Map<String, PropertyValueChain> properties;
   /**
    * Supplies property definitions for validation; when it returns null for a name, that property
    * is not validated.
    */
   private final GridPropertiesRaw.PropertyResolverCallback itf;
   /**
    * Set by resolve() before each entry is processed and read by the helpers for warnings and
    * reference recording, so the helpers only work correctly while resolve() is running.
    */
   private String currentPropertyName;
   private PropertyValueChain currentValueChain;

   /**
    * Chooses whether a failed validation throws a ConfigurationException or only logs a warning.
    */
   enum ThrowOrWarn
   {
      THROW,
      WARN
   };
   
   PropertyValueResolver(Map<String, PropertyValue> props, Map<String, PropertyValueChain> properties, GridPropertiesRaw.PropertyResolverCallback itf)
   {
      super();
      this.props = props;
      this.properties = properties;
      this.itf = itf;
   }

   /**
    * Resolves every property, then validates it in WARN mode, so validation never stops the loop.
    * A cyclic reference still escapes as a ConfigurationException from the resolution helpers.
    * Each top-level value starts with a fresh set of names being expanded, so cycle detection
    * covers one reference chain at a time.
    */
   void resolve()
   {
      Iterator<Map.Entry<String, PropertyValue>> pi = props.entrySet().iterator();
      while (pi.hasNext())
      {
         Map.Entry<String, PropertyValue> entry = pi.next();

         currentPropertyName = entry.getKey();
         currentValueChain = properties.get(currentPropertyName);
         
         PropertyValue pv = entry.getValue();

         switch (pv.getType())
         {
            case Single:
               SingleValue sv = (SingleValue) pv;

               sv.setValue(resolveSingleValue(sv.getValue(), new HashSet<String>()));
               break;
            case Multi:
               MultiValue mv = (MultiValue) pv;

               // An element that is exactly a reference to a multi-valued property expands into
               // all of that property's values, and an unknown reference yields no element, so the
               // list can grow or shrink: ["${hosts}", "x"] with hosts = [a, b] becomes [a, b, x].
               List<String> tmp = new ArrayList<String>();
               for (String s : mv.getValues())
               {
                  tmp.addAll(resolveMultiValue(s, new HashSet<String>()));
               }
               mv.setValues(tmp);
               break;
            case Listmap:
               ListMapValue lm = (ListMapValue) pv;
               for (Map.Entry<String, List<String>> l : lm.getValues()
                  .entrySet())
               {
                  List<String> tmp2 = new ArrayList<String>();
                  for (String s : l.getValue())
                  {
                     tmp2.addAll(resolveMultiValue(s, new HashSet<String>()));
                  }
                  // Writing through the entry replaces the list inside the listmap itself.
                  l.setValue(tmp2);
               }
               break;
            case Map:
               MapValue pm = (MapValue) pv;
               for (Map.Entry<String, String> e : pm.getValues().entrySet())
               {
                  // Only map values are resolved; keys are kept as written.
                  e.setValue(resolveSingleValue(e.getValue(), new HashSet<String>()));
               }
               break;
            default:
               break;
         }
         
         // Validation runs after resolution so the checks see the substituted text.
         IPropertyDefinition propertyDefinition = itf.getPropertyDefinition(currentPropertyName);
         if ( propertyDefinition != null )
         {
            validatePropertyType( entry.getKey(), pv, propertyDefinition, ThrowOrWarn.WARN);
         }
      }

   }

   /**
    * Returns the list of values that one element of a multi or listmap value stands for.
    * getVariable recognises only a value that is one whole reference; anything else goes through
    * resolveSingleValue and produces exactly one element.
    */
   private List<String> resolveMultiValue(String value, Set<String> processedNames)
   {
      List<String> result = new ArrayList<String>();

      // Check if "value" is a variable
      String variable = getVariable(value);

      if (variable != null)
      {
         // Get it's value
         PropertyValue pv = props.get(variable);
         if (pv != null)
         {
            switch (pv.getType())
            {
               case Single:
                  // A whole reference to a single-valued property produces exactly one element.
                  result.add(resolveSingleValue(value, new HashSet<String>()));
                  break;
               case Multi:
                  
                  // Splicing a multi property that is already being expanded higher up this chain
                  // would recurse forever, so it is rejected. The name is removed after the call
                  // so that sibling elements can reference the same property again.
                  if (processedNames.contains( variable) )
                  {
                     throw new ConfigurationException( "cyclic variable resolution: "+processedNames);
                  }
                  processedNames.add( variable);
                  result.addAll(resolveMultiVariable(value, processedNames));
                  processedNames.remove( variable);

                  break;
               default:
                  // Map and listmap properties cannot be spliced into a list, so the element is
                  // dropped and an error is logged.
                  logger.error("property '" + variable + "' must be multi or single value: " + pv);
                  result = Collections.emptyList();
            }
         }
         else
         {
            // Whole-element references are looked up only in props here, so a name that exists
            // only as a system property or environment variable also lands here, and the element
            // is dropped rather than blanked.
            addWarningMessage( currentPropertyName, "failed to resolve variable reference "+variable+", defaulted to blank");
            result = Collections.emptyList();

            currentValueChain.addVariableReference(new VariableReference(variable, VariableReference.Type.UNRESOLVED, value));

         }
      }
      else
      {
         // Process expanding single variables et al
         result.add(resolveSingleValue(value, processedNames));
      }

      return result;
   }

   /**
    * The caller has already checked that props holds a MultiValue for the referenced name. Each
    * element is resolved again through resolveMultiValue, so nested multi references flatten: with
    * a = ["${b}", "x"] and b = [y, z], a reference to a yields [y, z, x].
    */
   private List<String> resolveMultiVariable(String value, Set<String> processedNames)
   {
      List<String> result = null;

      String variable = getVariable(value);

      PropertyValue pv = props.get(variable);
      MultiValue mv = (MultiValue) pv;
      result = new ArrayList<String>();

      for (String s : mv.getValues())
      {
         result.addAll(resolveMultiValue(s, processedNames));
      }

      // The reference is recorded with the fully expanded list, after the nested references have
      // recorded their own.
      currentValueChain.addVariableReference(new VariableReference(variable, VariableReference.Type.PROPERTY, result));

      return result;
   }

   /**
    * Finds every reference in the text as first given and substitutes them one by one. Referenced
    * values are resolved recursively before substitution, so text inserted here is never scanned
    * again.
    */
   private String resolveSingleValue(String value, Set<String> processedNames)
   {
      String result;

      result = value;

      List<String> variables = getVariables(result);

      for (String variable : variables)
      {
         // Cycle example: a = "${b}" and b = "${a}". Resolving a's value adds b; resolving b's
         // value adds a; resolving a's value again meets b in the set and throws. The property
         // being resolved is not itself in the set, so the cycle is caught one step later.
         if ( processedNames.contains( variable) )
         {
            throw new ConfigurationException( "cyclic variable resolution: "+processedNames);
         }
         processedNames.add( variable);
         String resolvedValue = resolveSingleVariable(variable, processedNames);
         // Removing the name after the call lets the same name appear again in unrelated branches,
         // as in "${x}-${x}", without being taken for a cycle.
         processedNames.remove( variable);
         
         // A missing reference becomes an empty string instead of failing the whole property.
         if (resolvedValue == null)
         {
            resolvedValue = "";
            addWarningMessage( currentPropertyName, "failed to resolve variable reference "+variable+", defaulted to blank");
            
            currentValueChain.addVariableReference(new VariableReference(variable, VariableReference.Type.UNRESOLVED, value));
         }
         
         // String.replace substitutes every occurrence, so for "${x}${x}" the first pass replaces
         // both and the second finds nothing left to replace.
         result = result.replace(variableName(variable), resolvedValue);
      }

      return result;

   }

   /**
    * Looks the name up in props first, then in JVM system properties, then in the process
    * environment, and returns null when none has it. A property that exists but is not
    * single-valued returns null after logging, without falling back to system properties or the
    * environment.
    */
   private String resolveSingleVariable(String variable, Set<String> processedNames)
   {
      // Look in our properties, then in system properties, then in environment variables
      PropertyValue propertyValue = props.get(variable);
      if (propertyValue != null)
      {
         if (propertyValue instanceof SingleValue)
         {
            SingleValue sv = (SingleValue) propertyValue;
            String result = resolveSingleValue(sv.getValue(), processedNames);
            currentValueChain.addVariableReference(new VariableReference(variable, VariableReference.Type.PROPERTY, result));
            return result;            
         }
         else
         {
            logger.error("the property '" + variable + "' is must be a single value property: " + propertyValue);
         }
      }
      else
      {
         String systemPropertyValue = System.getProperty(variable);
         if (systemPropertyValue != null)
         {
            currentValueChain.addVariableReference(new VariableReference(variable, VariableReference.Type.SYSTEM_PROPERTY, systemPropertyValue));
            return systemPropertyValue;
         }
         else
         {
            String environmentVariableValue = System.getenv(variable);
            if (environmentVariableValue != null)
            {
               currentValueChain.addVariableReference(new VariableReference(variable, VariableReference.Type.ENVIRONMENT_VARIABLE, environmentVariableValue));
               return environmentVariableValue;
            }
         }
      }
      return null;
   }

   private String variableName(String variable)
   {
      return "${" + variable + "}";
   }

   /**
    * Returns the names of all complete ${...} references in order, duplicates included. A
    * candidate whose text holds another "${" is skipped, and the scan resumes at its closing
    * brace: "${pelle${kalle}} ${nisse}" yields only [nisse], because the candidate "pelle${kalle"
    * is dropped and the search restarts after its brace.
    */
   private List<String> getVariables(String value)
   {
      // ${nisse} skrodhskoo${nisse} ${foobar}
      List<String> result = new ArrayList<String>();

      int idx = 0;
      while ((idx = value.indexOf("${", idx)) >= 0)
      {
         int toIdx = value.indexOf("}", idx + 2);
         if (toIdx >= 0)
         {
            String varName = value.substring(idx + 2, toIdx);

            if (!varName.contains("${"))
            {
               result.add(varName);
            }

            idx = toIdx;
         }
         else
         {
            // Unterminated reference, nothing more to find
            break;
         }
      }
      return result;
   }

   /**
    * Returns the name only when the whole value is one reference: "${a}" gives a, while "x${a}"
    * and "${a}-${b}" give null, the latter because the stripped text "a}-${b" still contains "${".
    */
   private String getVariable(String value)
   {
      if (value.startsWith( "${" ) && value.endsWith( "}" ))
      {
         value = value.substring("${".length(), value.length() - "}".length());
         return value.contains("${") ? null : value;
      }
      else
      {
         return null;
      }
   }

   /**
    * Exercises getVariables on sample strings; that method reads no fields, so the resolver can be
    * built with null arguments here.
    */
   public static void main(String[] argv)
   {
      PropertyValueResolver r = new PropertyValueResolver(null, null, null);
      System.out.println(r.getVariables("${pelle}"));
      System.out.println(r.getVariables("${pelle} "));
      System.out.println(r.getVariables("${pelle} ${nisse}"));
      System.out.println(r.getVariables("${pelle${kalle}} ${nisse}"));
   }

   
   private void addWarningMessage( String name, String msg)
   {
      if (warningMessages == null)
      {
         warningMessages = new HashMap<String, String>();
      }
      warningMessages.put( name, msg);
   }
   
   /**
    * Reports false before any warning without creating the map.
    */
   boolean hasWarnings()
   {
      return warningMessages != null && warningMessages.size() > 0;
   }
   
   /**
    * Never returns null; it returns the live map, so later warnings show up in it.
    */
   Map<String, String> getWarningMessages()
   {
      if (warningMessages == null)
      {
         warningMessages = new HashMap<String, String>();
      }
      return warningMessages;
   }


   
   /** 
    * helper used to validate a property
    */
   static void throwOrWarn( final String message, final ThrowOrWarn throwOrWarn)
   {
      // WARN mode logs through the GridPropertiesRaw logger, not this class's logger.
      if ( throwOrWarn == ThrowOrWarn.THROW)
      {
         throw new ConfigurationException( message);
      }
      else
      {
         GridPropertiesRaw.logger.warn( message);
      }
   }
   
   /**
    * Applies validateValue to every scalar the value holds: the value of a single, each element of
    * a multi, each element of every listmap list and each map value. Map and listmap keys are not
    * checked.
    */
   static void validatePropertyType(String propertyName, PropertyValue property, IPropertyDefinition propertyDefinition, ThrowOrWarn throwOrWarn)
   {      
      
      switch (property.getType())
      {
         case Single:
         {
            SingleValue single = (SingleValue) property;
            String propertyValue = single.getValue();
            
            validateValue( propertyName, propertyValue, propertyDefinition, throwOrWarn);
            
            break;
         }
         case Multi:
         {
            MultiValue multi = (MultiValue) property;
            List<String> values = multi.getValues();
            
            for (String propertyValue : values)
            {
               validateValue( propertyName, propertyValue, propertyDefinition, throwOrWarn);
            }
            
            break;
         }
         case Listmap:
         {
            ListMapValue listmap = (ListMapValue) property;
            Map<String, List<String>> listmapValues = listmap.getValues();
            
            
            for(Map.Entry<String,List<String>> e : listmapValues.entrySet()){
               for (String s : e.getValue())
               {
                  validateValue( propertyName, s, propertyDefinition, throwOrWarn);
               }
            }
            break;
         }
         case Map:
         {
            MapValue map = (MapValue) property;
            Map<String, String> mapValues = map.getValues();

            for(Map.Entry<String,String> e : mapValues.entrySet()){
               validateValue( propertyName, e.getValue(), propertyDefinition, throwOrWarn);
            }
            break;
         }
         default:
         {
            break;
         }
      }
   }
   
   /**
    * Checks one string against the definition's type; types without a case here pass unchecked.
    */
   private static void validateValue(String propertyName, String propertyValue, IPropertyDefinition propertyDefinition, ThrowOrWarn throwOrWarn)
   {
      switch ( propertyDefinition.getType() )
      {
         case bool:
         {
            // The comparison is exact and case-sensitive, so "TRUE" or " true" is reported.
            if ( !propertyValue.equals("true") && ! propertyValue.equals("false") )
            {
               throwOrWarn( "property '"+propertyName+"' is defined as a boolean, but contains the value: '"+propertyValue+"'. Valid values are 'true' or 'false'.", throwOrWarn);
            }
            
            break;
         }
         case enumeration:
         case enumSet:
         {
            // Both enumeration and enumSet compare each string on its own against the defined
            // values, so every element of a multi value must be one of them.
            Collection<IPropertyDefinition.IEnumerationValue> values = propertyDefinition.getEnumerationValues();
            boolean found = false;
            for ( IPropertyDefinition.IEnumerationValue value : values)
            {
               if ( value.getValue().equals(propertyValue))
               {
                  found = true;
                  break;
               }
            }
            if (!found)
            {
               throwOrWarn( "property '"+propertyName+"' is defined as an enumeration, but the value '"+propertyValue+"' is not in the enumeration: "+values.toString(), throwOrWarn);
            }
            
            break;
         }
         case longInt:
         {
            try
            {
               // Parsed in base 10, and min and max then apply inclusively through checkMinAndMax.
               // A value that does not parse is only logged as a warning, whatever mode was
               // requested.
               long propertyLongValue = Long.parseLong(propertyValue, 10);
               checkMinAndMax( propertyDefinition, propertyLongValue, throwOrWarn);
            }
            catch (NumberFormatException e)
            {
               GridPropertiesRaw.logger.warn( "property '"+propertyName+"' is defined as a number, but the value '"+propertyValue+"' cannot be converted to a number.");
            }
            break;
         }

         case path:
         {
            // Any backslash in the value is reported.
            if ( propertyValue.contains( "\\"))
            {
               throwOrWarn( "property "+propertyName+" is a path, but contains the value: "+propertyValue, throwOrWarn);
            }
            break;
         }
         case port:
         case integer:
         {
            try
            {
               // Text outside the int range, such as "3000000000", fails to parse and is reported
               // as not a number.
               int propertyIntValue = Integer.parseInt(propertyValue, 10);
               if ( propertyDefinition.getType().equals(IPropertyDefinition.PropertyType.port))
               {
                  // Port bounds are inclusive: 0 and 65535 pass, 65536 is reported.
                  if( propertyIntValue < 0 || propertyIntValue > 65535)
                  {
                     throwOrWarn( "property '"+propertyName+"' is defined as a port number, but the value '"+propertyValue+"' is not between 0-65535.", throwOrWarn);
                  }
               }
               else
               {
                  // Ports are only checked against the port range, not min or max
                  checkMinAndMax( propertyDefinition, propertyIntValue, throwOrWarn);
               }
            }
            catch (NumberFormatException e)
            {
               throwOrWarn( "property '"+propertyName+"' is defined as a number, but the value '"+propertyValue+"' cannot be converted to a number.", throwOrWarn);
            }
            break;
         }
         case string:
         case password:
         {
            // Here min and max bound the string length, inclusively: with a max of 8 an
            // 8-character value passes and a 9-character one is reported.
            if ( propertyDefinition.hasMax())
            {
               if (propertyValue.length() > propertyDefinition.getMax())
               {
                  throwOrWarn( "property '"+propertyName+"' has a maximum length of '"+propertyDefinition.getMax()+"' and the value '"+propertyValue+"' exeeds that length.", throwOrWarn);
               }
            }
            if ( propertyDefinition.hasMin())
            {
               if (propertyValue.length() < propertyDefinition.getMin())
               {
                  throwOrWarn( "property '"+propertyName+"' has a minimum length of '"+propertyDefinition.getMin()+"' and the value '"+propertyValue+"' is shorter than that.", throwOrWarn);
               }
            }
            
            break;
         }
         default:
         {
            break;
         }
      }
      
   }
   
   /**
    * Both bounds are inclusive and both are checked, so one value can cause two reports in WARN
    * mode, while THROW mode stops at the first.
    */
   static void checkMinAndMax( IPropertyDefinition pd, long value, ThrowOrWarn throwOrWarn)
   {
      if ( pd.hasMax() && value > pd.getMax())
      {
         long max = pd.getMax();
         throwOrWarn( "property '"+pd.getName()+"' has a maximum of '"+max+"' but the value '"+value+"' exeeds that value.", throwOrWarn);
      }
      
      if ( pd.hasMin() && value < pd.getMin())
      {
         long min = pd.getMin();
         throwOrWarn( "property '"+pd.getName()+"' has a minimum of '"+min+"' but the value '"+value+"' is less than that.", throwOrWarn);
      }

   }
}
