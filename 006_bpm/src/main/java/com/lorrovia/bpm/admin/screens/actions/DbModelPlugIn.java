package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.GenericServlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

/**
 * This plug-in loads the DatabaseModel into the servlet context.
 */
public class DbModelPlugIn implements PlugIn
{
	/** SCCS version amd path */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/DbModelPlugIn.java,v 1.3.6.1 2006/12/19 18:49:44 devuserone Exp $";

	/** Name of the attribute object that holds the database model */
	public static final String DB_MODEL_NAME = "dbModelName";
	
	/** The servlet context */
	ServletContext context;
	
	/** The name of the dbmodel file that holds the database model */
    private String dbModelFileName;
    /** The name of the user to use for authorization */
    private String user;
    /** The password of the user to use for authorization */
    private String password;
    /** The URL of the data access servlet */
    private String daServletName;
    
    
    /**
     * Get the dbModelFileName property.
     * @return the dbModelFileName 
     */
    public String getDbModelFileName()
    {
        return this.dbModelFileName;
    }

    
    /**
     * Set the dbModelFileName property.
     * @param dbModelFileName the name of the compiled dbmodel file 
     */
    public void setDbModelFileName(String dbModelFileName)
    {
        this.dbModelFileName = dbModelFileName;
    }

    
    /**
     * Get the user property.
     * @return the user property 
     */
    public String getUser()
    {
        return this.user;
    }

    
    /**
     * Set the user property.
     * @param user the user to use for authorization 
     */
    public void setUser(String user)
    {
        this.user = user;
    }

    
    /**
     * Get the password property.
     * @return the password property 
     */
    public String getPassword()
    {
        return this.password;
    }

    
    /**
     * Set the password property.
     * @param password the password of the user to use for authorization 
     */
    public void setPassword(String password)
    {
        this.password = password;
    }
    
    
    /**
     * Get the url of the data access servlet.
     * @return the url of the data access servlet
     */
    public String getDaServletUrl()
    {
        return this.daServletName;
    }

    
    /**
     * Set the url of the data access servlet.
     * @param daServletName the url of the data access servlet
     */
    public void setDaServletUrl(String daServletName)
    {
        this.daServletName = daServletName;
    }

    
    /**
     * Destroy attribute object that holds the database model.
     */
    public void destroy()
    {
        // Relies on init() having run, since context is only assigned there. After removal,
        // lookups of DB_MODEL_NAME in the servlet context find no model.
        context.removeAttribute(DB_MODEL_NAME);
        System.out.println("Info: DbModel unloaded successfully.");
    }


    /**
     * Create servlet context attribute object that holds the database model.
     * @param servlet   the ActionServlet creating the plugin
     * @param config    this modules configuration
     * @throws ServletException if the database model cannot be loaded
     */
    public void init(ActionServlet servlet, ModuleConfig config)
    throws ServletException
    {
    	InputStream inputStream = null;
        DatabaseModel dbModel = null;
        Properties properties = null;

        // Get servlet context for setting attributes
        context = ((GenericServlet)servlet).getServletContext();
        try
        {
            // Load the database model and add to the servlet context
            inputStream = context.getResourceAsStream(dbModelFileName);
            // Now setup the properties the DatabaseModel will need
            properties = new Properties();
            // All three values must be configured through the setters. Properties rejects a null
            // value with NullPointerException, which the catch below turns into a
            // ServletException.
            properties.setProperty("daServletUrl",   getDaServletUrl());
            properties.setProperty("daServletUser",  getUser());
            properties.setProperty("daServletPassword", getPassword());
            // This will create and load the database model for us
            dbModel = DatabaseModelFactory.getDatabaseModel(inputStream,
                                   dbModelFileName,
                                   properties,
                                   false);
        } catch(Exception e)
        {
            e.printStackTrace();
            // Any failure stops plug-in startup. The model attribute is then never set, and the
            // original exception is kept as the cause.
            throw new ServletException("Error: Unable to load DatabaseModel.", e);
        }
        // Publish the loaded model in the servlet context
        context.setAttribute(DB_MODEL_NAME, dbModel);
        // Reached only after a successful load, once the model is published under DB_MODEL_NAME.
        System.out.println("Info: DbModel loaded successfully.");
    }
    
}
