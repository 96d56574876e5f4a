package com.lorrovia.bpm.admin.screens.actionforms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.Resources;

/**
 * Form bean holding the name of the search to run. Validation accepts only
 * the supported search names.
 */
public class SearchForm extends ActionForm {
    /**
    * Contains the version for this class
    */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/SearchForm.java,v 1.4.6.1.2.1 2009/11/24 10:35:08 bjones Exp $";

    private String search;
    private String method;
	/**
	 * The only names validate() accepts. A match must be exact and is case-sensitive, so a new
	 * search has to be added here or it is rejected.
	 */
	private String[] supportSearch = {
		 "BciApi",
		 "BciApiInfo",
		 "BciFormFlds",
		 "EventType",
		 "Form",
		 "HistMessageDtl",
		 "HistWorkUnit",
		 "MessageDtl",
		 "ProcessDef",
		 "ProcessGroup",
		 "ServiceDef",
		 "Task",
		 "User",
		 "UserProfile",
		 "WorkCategory",
		 "WorkUnitB"};

    /**
     * Returns the search.
     * @return String
     */
    public String getSearch() {
        return search;
    }

    /**
     * Sets the search.
     * @param search The search to set
     */
    public void setSearch(String search) {
         this.search = search;
    }


    /**
     * @param mapping
     * @param request
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Only search is cleared; method keeps whatever value it had.
        search=null;
    }

    /**
     * @param mapping
     * @param request
     * @return null if the search is supported, else the errors
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// A null search or any name not listed gives one global error. Returning null means no
		// errors to Struts.
		if (search!=null) {
			for(int i=0; i< supportSearch.length;i++){
				if (search.equals(supportSearch[i]))
				   return null;
			} 
		}
		ActionErrors ae = new ActionErrors();
		ae.add(ActionErrors.GLOBAL_ERROR,
				new ActionError(Resources.getMessage(request,"global.error.search.not.supported")));
		return(ae); 
    }

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

}
