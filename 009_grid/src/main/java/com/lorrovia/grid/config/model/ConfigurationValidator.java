/*
 * Checks that the runtime model still points at things that exist. It checks the applications
 * named by bindings, custom node types and connection dispatchers. It also checks the hosts,
 * bindings, applications, node types and module types named by property override contexts. All
 * lookups go through a CV_Callback, and findings accumulate in one ValidationResult held by the
 * validator. cleanConfiguration removes every recorded item from the runtime model, so it only has
 * an effect after validateConfiguration has filled the result. Running validation twice on one
 * validator adds the same messages again, and these overwrite their earlier entries.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.node.properties.PropertyContext;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
  * 
  * Simple class for validating a Config
  *
  */
class ConfigurationValidator {

    static final String FILE_VERSION = "$Revision: 7075 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/ConfigurationValidator.java $";

    /**
      * 
      * Supplies the models and lookups needed to perform validation
      */
    public static interface CV_Callback {
        ITopology getTopologyModel();

        IRuntime getRuntimeModel();

        IApplication getApplicationModel(String applicationName);

        boolean isApplicationNameAvailable(String name);

        boolean isApplicationAvailableOnHost(String name, String hostName);
    }

    /**
     * 
     * Class to hold validation result
     */
    public static class ValidationResult {

        private final Map<String, IBinding> bindings;
        private final Map<String, AbstractNodeType<ICustomModule>> customNodeTypes;
        private final Map<String, IConnectionDispatcher> connectionDispatchers;
        private final Map<String, IPropertyOverride> propertyOverrides;
        /**
         * Property overrides are also kept by identity because distinct overrides often share a
         * message: two overrides pointing at missing host 'h1' both yield "host 'h1' does not
         * exist.", leaving one map entry but two set members, and cleaning uses this set so both
         * get removed.
         */
        private final Set<IPropertyOverride> invalidPropertyOverrides;

        public ValidationResult() {
            bindings = new HashMap<String, IBinding>();
            customNodeTypes = new HashMap<String, AbstractNodeType<ICustomModule>>();
            connectionDispatchers = new HashMap<String, IConnectionDispatcher>();
            propertyOverrides = new HashMap<String, IPropertyOverride>();
            invalidPropertyOverrides = Collections.newSetFromMap(new IdentityHashMap<IPropertyOverride, Boolean>());
        }

        public void addBinding(IBinding binding, String message) {
            bindings.put(message, binding);
        }

        public void addCustomNodeType(AbstractNodeType<ICustomModule> nodeType, String message) {
            customNodeTypes.put(message, nodeType);
        }

        public void addConnectionDispatcher(IConnectionDispatcher cd, String message) {
            connectionDispatchers.put(message, cd);
        }

        /**
         * Registers the override in both the message map and the identity set.
         */
        public void addPropertyOverrides(IPropertyOverride pos, String message) {
            propertyOverrides.put(message, pos);
            invalidPropertyOverrides.add(pos);
        }

        public Map<String, IBinding> getBindings() {
            return bindings;
        }

        public Map<String, AbstractNodeType<ICustomModule>> getCustomNodeTypes() {
            return customNodeTypes;
        }

        public Map<String, IConnectionDispatcher> getConnectionDispatchers() {
            return connectionDispatchers;
        }

        public Map<String, IPropertyOverride> getPropertyOverrides() {
            return propertyOverrides;
        }

        public boolean isOk() {
            return bindings.isEmpty() && customNodeTypes.isEmpty() && connectionDispatchers.isEmpty()
                    && propertyOverrides.isEmpty();
        }
    }

    // ConfigurationValidator attributes
    private final CV_Callback infoCallback;
    private final ValidationResult validationResult;

    /**
     * One result per validator, so later calls add to what earlier calls found.
     */
    public ConfigurationValidator(CV_Callback infoCallback) {
        this.infoCallback = infoCallback;
        validationResult = new ValidationResult();
    }

    /**
      * Does validate() and then clean()
      */
    public ValidationResult validateAndCleanConfiguration() {
        // Cleaning works from the result just filled, so validation has to come first.
        validateConfiguration();
        cleanConfiguration();
        return validationResult;
    }

    /**
      * Validates all objects within a Config and stores the results in a 
      * ValidationResult object.
      */
    public ValidationResult validateConfiguration() {
        // Each check only adds to the result; a failure found by one does not stop the others.
        validateBindings();
        validateCustomNodeTypes();
        validateRouters();
        validatePropertyOverrides();
        return validationResult;
    }

    /**
      * Validates if all of the Bindings applications are available.
      */
    private void validateBindings() {
        IRuntime runtime = infoCallback.getRuntimeModel();

        for (IBinding binding : runtime.getBindings()) {

            // A binding to a custom node type is checked through the modules of that node type,
            // each of whose applications must be available, and continue skips the plain
            // application check.
            if (((Binding) binding).hasCustomNodeType()) {

                AbstractNodeType<ICustomModule> nodeType = ModelUtil
                        .getCustomNodeType(runtime, binding.getNodeType());

                for (ICustomModule module : nodeType.getModules()) {
                    if (!infoCallback.isApplicationNameAvailable(module.getApplication())) {

                        // One call per missing module, but all calls share the binding's message,
                        // so the binding ends up once in the result.
                        validationResult.addBinding(
                                binding,
                                String.format("binding '%1$s' refers to an application '%2$s' that does not exist",
                                        binding.getName(), binding.getApplication()));
                    }
                }
                continue;
            }
            if (!infoCallback.isApplicationNameAvailable(binding.getApplication())) {
                validationResult.addBinding(binding,
                        String.format("binding '%1$s' refers to an application '%2$s' that does not exist",
                                binding.getName(), binding.getApplication()));
            }
        }
    }

    /**
      * Validates if all of the custom node types in a runtime are still valid. I.e. the modules in them can still
      * be found from the grid. This method does NOT validate the contents of the actual module (How would it 
      * possibly know what the module needs?).
      */
    private void validateCustomNodeTypes() {
        IRuntime runtime = infoCallback.getRuntimeModel();
        // Only application availability is checked; each missing module yields its own message
        // naming the module type and application.
        for (AbstractNodeType nodeType : runtime.getCustomNodeTypes()) {
            Collection<ICustomModule> modules = nodeType.getModules();
            for (ICustomModule module : modules) {
                if (!infoCallback.isApplicationNameAvailable(module.getApplication())) {
                    validationResult
                            .addCustomNodeType(
                                    nodeType,
                                    String.format(
                                            "the custom node type '%1$s' refers via the module '%2$s' to an application '%3$s' that does not exist",
                                            nodeType.getName(), module.getTypeName(), module.getApplication()));
                }
            }
        }
    }

    /**
      * Validates if the applications in connectionDispatchers are available
      */
    private void validateRouters() {
        IRuntime runtime = infoCallback.getRuntimeModel();
        for (IRouter router : runtime.getRouters()) {
            // Only the failing dispatcher is recorded, but cleanConfiguration removes dispatchers
            // by their application name.
            for (IConnectionDispatcher cd : router.getConnectionDispatchers()) {
                if (!infoCallback.isApplicationNameAvailable(cd.getApplication())) {
                    validationResult
                            .addConnectionDispatcher(
                                    cd,
                                    String.format(
                                            "the connection dispatcher '%1$s' refers to an application '%2$s' that does not exist",
                                            cd.getTypeName(), cd.getApplication()));
                }
            }
        }
    }

    /**
      * Validates if the PropertyContexts of each PropertyOverrides is not broken.
      */
    private void validatePropertyOverrides() {
        IRuntime runtime = infoCallback.getRuntimeModel();
        for (IPropertyOverride pos : runtime.getPropertyOverrides()) {
            // The context is read through the PropertyOverrides class, so an override of any other
            // class makes this cast throw ClassCastException.
            String message = isContextStillValid(((PropertyOverrides) pos).getContext());
            if (message != null) {
                validationResult.addPropertyOverrides(pos, message);
            }
        }
    }

    /**
      * Validates a PropertyContext as if it was the most specific property context for a property to
      * think about.
      * @param context
      * @return null it is still valid. Otherwice a message describing what is wrong is returned.
      */
    private String isContextStillValid(PropertyContext context) {
        // The first failing check wins: host, then binding, else application. For a context with
        // host 'h1', binding 'b1' and application 'a1', a missing 'h1' is reported and the binding
        // is never checked. If 'h1' exists, 'b1' is checked and 'a1' is compared with the
        // binding's application rather than validated alone.
        String result = null;

        if (context.hasHost()) {
            result = validateHostContext(context);
        }

        if (result == null && context.hasBinding()) {
            result = validateBindingContext(context);
        }

        // We only need to validate the application if we don't have any binding.
        else if (result == null && context.hasApplication()) {
            result = validateApplicationContext(context);
        }
        return result;
    }

    /**
      * Validates a contexts host information.
      */
    private String validateHostContext(PropertyContext context) {
        // The host only needs to exist in the topology; whether the application runs there is
        // checked later in validateInApplicationContext.
        if (context.hasHost()) {
            String hostName = context.getHost();
            boolean result = (ModelUtil.getHost(infoCallback.getTopologyModel(), hostName) != null);
            if (result == false) {
                return String.format("host '%1$s' does not exist.", hostName);
            }
        }
        return null;
    }

    /**
      * Validates a contexts binding information. The check is done as any other context.
      */
    private String validateBindingContext(PropertyContext context) {
        if (context.hasBinding()) {
            String bindingName = context.getBinding();
            IBinding binding = ModelUtil.getBinding(infoCallback.getRuntimeModel(), bindingName);
            // A missing binding ends the check; nothing else in the context is looked at.
            if (binding == null) {
                return String.format("binding '%1$s' does not exist.", bindingName);
            }

            // If binding is of a custom node type we accept anything. It was possibly valid
            // and should be able to work this out via the warnings.
            if (!((Binding) binding).hasCustomNodeType()) {

                // For a plain binding the context may only name the binding's own node type and
                // application; any other value is a mismatch, e.g. a binding of node type 'web'
                // with a context naming 'batch'.
                if (context.hasNodeType())
                    if (!binding.getNodeType().equals(context.getNodeType()))
                        return String
                                .format("binding '%1$s' has the node type '%2$s' but the property overrides refer to node type '%3$s'.",
                                        bindingName, binding.getNodeType(), context.getNodeType());
                if (context.hasApplication())
                    if (!binding.getApplication().equals(context.getApplication()))
                        return String
                                .format("binding '%1$s' belongs to application '%2$s' but the property overrides refer to application '%3$s'.",
                                        bindingName, binding.getApplication(), context.getApplication());

                // The remaining host, node type and module checks run against the binding's
                // application, whether or not the context names one.
                return validateInApplicationContext(binding.getApplication(), context);
            }
        }
        return null;
    }

    /**
      * Validates a contexts application information. The check is done as any other context.
      */
    private String validateApplicationContext(PropertyContext context) {
        if (context.hasApplication()) {
            return validateInApplicationContext(context.getApplication(), context);
        }
        return null;
    }

    /**
      * Helper method for validateApplicationContext() and validateBindingContext().
      * Validates the node and/or module information in a context within the
      * given application.
      */
    private String validateInApplicationContext(String applicationName, PropertyContext context) {
        // Checks run from broad to narrow (application, host, node type, module type), and the
        // first failure is returned.
        if (!infoCallback.isApplicationNameAvailable(applicationName)) {
            return String.format("application '%1$s' does not exist", applicationName);
        }

        if (context.hasHost()) {
            if (!infoCallback.isApplicationAvailableOnHost(applicationName, context.getHost())) {
                return String.format("application '%1$s' does not exist on host '%2$s'", applicationName,
                        context.getHost());
            }
        }

        if (context.hasModuleType() || context.hasNodeType()) {
            // The application model is fetched only when the context names a node type or a module
            // type, since only those checks need it.
            IApplication applicationModel = infoCallback.getApplicationModel(applicationName);

            if (context.hasNodeType() && ModelUtil.getNodeType(applicationModel, context.getNodeType()) == null) {
                return String.format("application '%1$s' does not have a node type '%2$s'", applicationModel,
                        context.getNodeType());
            }

            if (context.hasModuleType()) {
                boolean moduleFound = false;
                // Module types are matched by exact, case-sensitive type name against the
                // application's module definitions.
                for (IModuleDefinition module : applicationModel.getModuleDefinitions()) {
                    if (module.getTypeName().equals(context.getModuleType())) {
                        moduleFound = true;
                        break;
                    }
                }
                if (!moduleFound) {
                    return String.format("application '%1$s' does not have a module type '%2$s'",
                            applicationModel, context.getModuleType());
                }
            }
        }
        return null;
    }

    /**
      * Removes all invalid entries in a Config. 
      */
    public void cleanConfiguration() {
        // Removes items from the same runtime model that the checks read, iterating the values
        // recorded in each result map.
        IRuntime runtimeModel = infoCallback.getRuntimeModel();

        for (IBinding binding : validationResult.getBindings().values()) {
            runtimeModel.removeBinding(binding);
        }

        for (IConnectionDispatcher cd : validationResult.getConnectionDispatchers().values()) {
            ((RuntimeModel) runtimeModel).removeConnectionDispatchers(cd.getApplication(), false);
        }

        for (AbstractNodeType<ICustomModule> cnt : validationResult.getCustomNodeTypes().values()) {
            runtimeModel.removeCustomNodeType(cnt);
        }

        // Uses the identity set rather than the message map, so every flagged override is removed
        // even when messages coincide.
        for (IPropertyOverride pos : validationResult.invalidPropertyOverrides) {
            runtimeModel.removePropertyOverride(pos);
        }

    }
}
