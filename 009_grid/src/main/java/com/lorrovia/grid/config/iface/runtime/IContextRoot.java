package com.lorrovia.grid.config.iface.runtime;

import com.lorrovia.grid.config.iface.IModelObject;

/**
 * A context root of an application module, either a web service or a web application.
 */
public interface IContextRoot extends IModelObject {
    public static final String FILE_VERSION = "$Revision: 7443 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/runtime/IContextRoot.java $";

    /**
     * @param name
     *            name of the context root.
     */
    public void setName(String name);

    public String getName();

    /**
     * @param application
     *            name of the application.
     */
    public void setApplication(String application);

    public String getApplication();

    /**
     * @param module
     *            name of the module.
     */
    public void setModule(String module);

    public String getModule();

    /**
     * @param type
     *            web service or web application.
     */
    public void setType(ContextRootType type);

    /**
     * isWebApp and isWebService below are shorthands for testing this value.
     */
    public ContextRootType getType();

    /**
     * Convenience method.
     *
     * @return true if the context root is of type web application.
     */
    public boolean isWebApp();

    /**
     * Convenience method.
     *
     * @return true if the context root is of type web service.
     */
    public boolean isWebService();

    /**
     * The available context root types, each with a display name.
     */
    public static enum ContextRootType {
        /**
         * Constant names are lower camel case, and name() and valueOf() use these exact spellings.
         * The text for people comes from displayName().
         */
        webService("Web Service"), webApp("Web Application");

        private final String displayName;

        private ContextRootType(final String dn) {
            this.displayName = dn;
        }

        /**
         * Returns the readable label. For example, webApp gives "Web Application".
         */
        public String displayName() {
            return this.displayName;
        }
    }

}
