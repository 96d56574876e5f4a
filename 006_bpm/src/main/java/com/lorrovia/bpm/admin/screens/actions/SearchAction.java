/*
 * Serves one page of a record search for the table named in the request and lets the user pick a
 * record to send back to the calling page. execute reads the table name and paging direction from
 * the form. It fetches one more record than a page from the database model through the per-table
 * dispatch in getNextRecords or getPreviousRecords, then sets the next and previous flags on the
 * session's SearchData. The first and last records of the page are kept in the session under
 * "searchDataStartElement" and "searchDataEndElement", and the following "next" or previous
 * request pages from them. populateDisplayList then turns each record into a display entry whose
 * URL carries the record's key value back to the page named by the SearchData return path.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.SearchForm;
import com.lorrovia.bpm.admin.screens.common.SearchData;
import com.lorrovia.bpm.admin.screens.common.SearchDisplayData;
import com.lorrovia.bpm.db.model.abstracts.BciApi;
import com.lorrovia.bpm.db.model.abstracts.BciApiInfo;
import com.lorrovia.bpm.db.model.abstracts.BciFormFlds;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.EventType;
import com.lorrovia.bpm.db.model.abstracts.Form;
import com.lorrovia.bpm.db.model.abstracts.HistMessageDtl;
import com.lorrovia.bpm.db.model.abstracts.HistWorkUnit;
import com.lorrovia.bpm.db.model.abstracts.MessageDtl;
import com.lorrovia.bpm.db.model.abstracts.ProcessDef;
import com.lorrovia.bpm.db.model.abstracts.ProcessGroup;
import com.lorrovia.bpm.db.model.abstracts.ServiceDef;
import com.lorrovia.bpm.db.model.abstracts.Task;
import com.lorrovia.bpm.db.model.abstracts.User;
import com.lorrovia.bpm.db.model.abstracts.UserProfile;
import com.lorrovia.bpm.db.model.abstracts.WorkCategory;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.BciApiDetail;
import com.lorrovia.bpm.db.model.helper.BciApiInfoDetail;
import com.lorrovia.bpm.db.model.helper.BciFormFldsDetail;
import com.lorrovia.bpm.db.model.helper.EventTypeDetail;
import com.lorrovia.bpm.db.model.helper.FormDetail;
import com.lorrovia.bpm.db.model.helper.HistMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.ProcessGroupDetail;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import com.lorrovia.bpm.db.model.helper.TaskDetail;
import com.lorrovia.bpm.db.model.helper.UserDetail;
import com.lorrovia.bpm.db.model.helper.UserProfileDetail;
import com.lorrovia.bpm.db.model.helper.WorkCategoryDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.GenericServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Pages through the records of a table and builds the list of search results
 * that can be picked and handed back to the calling page.
 **/
public class SearchAction extends Action {

  		public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/SearchAction.java,v 1.8.6.1.2.4 2009/12/07 09:43:12 builder Exp $";

	/** Number of records shown per search page. */
	public static final int SEARCH_BATCH_SIZE = 500;

	/**
	 * Chooses the fetch by the form's method value and updates the paging flags and session
	 * anchors. It forwards to "searchResultPage" with the display list filled in, or to "fail"
	 * when the fetch gives back null. Database errors from the model propagate out as exceptions.
	 */
	public final ActionForward execute(
		ActionMapping p_mapping,
		ActionForm p_form,
		HttpServletRequest p_request,
		HttpServletResponse p_response)
		throws Exception {

		/*
		 * Declare local variables
		 */
		String search = null;
		// A null method means the first page and "next" means page forward. Any other non-null
		// value pages backward from the stored start record.
		String method = null;
		IDetail startElement = null;
		IDetail endElement = null;

		/*
		 * retrieve form bean attributes
		 */
		if (p_form != null) {
			// The form must be a SearchForm or this cast throws. With no form at all, search and
			// method stay null, so the first-page branch runs with a null table name, the fetch
			// returns null, and the request ends at "fail".
			search = ((SearchForm) p_form).getSearch();
			method = ((SearchForm) p_form).getMethod();

		}
		// These anchors are the first and last records of the page shown by the previous request
		// in this session. Before any page has been shown they are null.
		startElement =
			(IDetail) p_request.getSession().getAttribute("searchDataStartElement");
		endElement =
			(IDetail) p_request.getSession().getAttribute("searchDataEndElement");

		// The session's SearchData supplies the return path and the field name used when building
		// URLs. It also receives the paging flags, the table name and the display list.
		SearchData searchObj =
			SearchData.getSearchDataFromSession(p_request);
		List objectList = null;

		//Fetch the records based on the method value: null (first page), "next", otherwise previous
		if (method == null) {
			// The first page passes a null start element, so getNextRecords starts from the
			// table's empty key. This branch passes true as the forward flag, while the "next" and
			// previous branches pass false.
			objectList = getNextRecords(search, SEARCH_BATCH_SIZE + 1, null, true );
			// Example: if the model returns 501 records, 501 > 500 and the next page is flagged as
			// available. If it returns 500 or fewer, the page is the last one and next is turned
			// off.
			if (objectList != null && objectList.size() > SEARCH_BATCH_SIZE) {
				searchObj.setNextPageAvailable(true);
				List tempObjectList = new ArrayList();
				//Drop the extra records fetched to detect a further page
				for (int i = 0; i < objectList.size() -2; i++) {
					tempObjectList.add(objectList.get(i));
				}
				objectList = tempObjectList;
			}
			else {
				searchObj.setNextPageAvailable( false );
			}

			// The first page has nothing before it, so previous is switched off whatever the fetch
			// returned.
			searchObj.setPreviousPageAvailable(false);
		} else if (method.equals("next")) {

			// Continues from endElement, the last record of the page shown before. The model call
			// receives that record's key as its starting point.
			objectList = getNextRecords(search, SEARCH_BATCH_SIZE + 1, endElement, false);

			if (objectList != null && objectList.size() > SEARCH_BATCH_SIZE) {
				searchObj.setNextPageAvailable(true);
				List tempObjectList = new ArrayList();
				//Drop the extra records fetched to detect a further page
				for (int i = 0; i < objectList.size() -2; i++) {
					tempObjectList.add(objectList.get(i));
				}
				objectList = tempObjectList;
			}
			else {
				searchObj.setNextPageAvailable( false );
			}

			// A page reached through "next" always has a page before it, so previous is set
			// without checking the fetch.
			searchObj.setPreviousPageAvailable(true);
		} else {
			// Pages backward from startElement, the first record of the page shown before. Here
			// more than 500 returned records means a further earlier page exists, so the size
			// check drives the previous flag instead of the next flag.
			objectList =
				getPreviousRecords(search, SEARCH_BATCH_SIZE + 1, startElement, false);

			if (objectList != null && objectList.size() > SEARCH_BATCH_SIZE) {
				searchObj.setPreviousPageAvailable(true);
				List tempObjectList = new ArrayList();
				//Drop the extra records fetched to detect a further page
				for (int i = 0; i < objectList.size() -2; i++) {
					tempObjectList.add(objectList.get(i));
				}
				objectList = tempObjectList;
			}
			else {
				searchObj.setPreviousPageAvailable( false );
			}

			// Coming back from a later page means a later page exists, so next is set
			// unconditionally.
			searchObj.setNextPageAvailable(true);
		}

		/*
 		* Based on the results of the fetch, store the results in the session data
 		* or return back an error if no results can be retrieved.
 		*/
		//Set first row and last row
		if (objectList != null) {
			// An empty result leaves the anchors of the earlier page in the session, so the next
			// paging request still starts from those records.
			if (objectList.size() > 0) {
				// The first record becomes the anchor for a later previous request and the last
				// record the anchor for a later "next" request. The objects themselves are stored,
				// and their getKey is read when the next request fetches.
				p_request.getSession().setAttribute(
					"searchDataStartElement",
					(IDetail) objectList.get(0));

				p_request.getSession().setAttribute(
					"searchDataEndElement",
					(IDetail) objectList.get(objectList.size() - 1));
			}

			/*
			 * Cancel returns to the calling page.
			 */
			searchObj.setCancelUrl(
				"/bpm" + searchObj.getReturnPath());
			//Store the data objects in the session
			p_request.getSession().setAttribute(
				"searchDataObject",
				searchObj);
		} else {
			// getNextRecords and getPreviousRecords return null for a table name they do not
			// recognise among their sixteen names. That case ends here without touching the stored
			// SearchData.
			return p_mapping.findForward("fail");
		}

		//Set table name
		searchObj.setTable(
			search);

		// The display list is set on the same searchObj instance that was put in the session
		// above, so the result page reads it through "searchDataObject".
		populateDisplayList(objectList, searchObj);

		return p_mapping.findForward("searchResultPage");
	}

	/** Return the Lawson BPM database model that was set in the servlet context. */
	public final DatabaseModel getDatabaseModel() {
	       // Reads the model from the servlet context attribute "dbModelName". Each caller casts
	       // this one object to the interface of the table it wants, so it must implement every
	       // table interface that is searched.
	       return (DatabaseModel)((GenericServlet)this.getServlet()).getServletContext().getAttribute("dbModelName");
	}

    /**
     * Return the "normal" output of getAll() given the table name
     * @param  tableName
     *         This is used for deciding which database object's method to call
     * @return List
     *         all records of the table, or null for an unknown table name
     * @throws LawsonDBException
     */

    List getAll(String tableName) throws LawsonDBException {
        // Stays null unless tableName matches one of the branches below exactly, with case
        // counting.
        List objectList = null;
        DatabaseModel dbmodel = getDatabaseModel();

        // Each branch builds the table's Key with every field null and passes it to that table's
        // getAll method, which returns the whole table. An unrecognised name skips all branches
        // and the method returns null.
        if      ("BciApi".equals(tableName)) {objectList = ((BciApi)dbmodel).getAllBciApiRecord(new BciApiDetail.Key((String) null, (Integer) null, null));}
        else if ("BciApiInfo".equals(tableName)) {objectList = ((BciApiInfo)dbmodel).getAllBciApiInfoRecord(new BciApiInfoDetail.Key((String) null, null));}
        else if ("BciFormFlds".equals(tableName)) {objectList = ((BciFormFlds)dbmodel).getAllBciFormFldsRecord(new BciFormFldsDetail.Key((String) null, (String) null, (String) null, (Integer) null, null));}
        else if ("EventType".equals(tableName)) {objectList = ((EventType)dbmodel).getAllEventTypeRecord(new EventTypeDetail.Key((String) null, null));}
        else if ("Form".equals(tableName)) {objectList = ((Form)dbmodel).getAllFormRecord(new FormDetail.Key((String) null, (String) null, (String) null, null));}
        else if ("HistMessageDtl".equals(tableName)) {objectList = ((HistMessageDtl)dbmodel).getAllHistMessageDtlRecord(new HistMessageDtlDetail.Key((Long) null, (String) null, (Integer) null, (Integer) null, null));}
        else if ("HistWorkUnit".equals(tableName)) {objectList = ((HistWorkUnit)dbmodel).getAllHistWorkUnitRecord(new HistWorkUnitDetail.Key((Long) null, null));}
        else if ("MessageDtl".equals(tableName)) {objectList = ((MessageDtl)dbmodel).getAllMessageDtlRecord(new MessageDtlDetail.Key((Long) null, (String) null, (Integer) null, (Integer) null, null));}
        else if ("ProcessDef".equals(tableName)) {objectList = ((ProcessDef)dbmodel).getAllProcessDefRecord(new ProcessDefDetail.Key((String) null, null));}
        else if ("ProcessGroup".equals(tableName)) {objectList = ((ProcessGroup)dbmodel).getAllProcessGroupRecord(new ProcessGroupDetail.Key((String) null, null));}
        else if ("ServiceDef".equals(tableName)) {objectList = ((ServiceDef)dbmodel).getAllServiceDefRecord(new ServiceDefDetail.Key((String) null, (String) null, (String) null, null));}
        else if ("Task".equals(tableName)) {objectList = ((Task)dbmodel).getAllTaskRecord(new TaskDetail.Key((String) null, null));}
        else if ("User".equals(tableName)) {objectList = ((User)dbmodel).getAllUserRecord(new UserDetail.Key((String) null, null));}
        else if ("UserProfile".equals(tableName)) {objectList = ((UserProfile)dbmodel).getAllUserProfileRecord(new UserProfileDetail.Key((String) null, null));}
        else if ("WorkCategory".equals(tableName)) {objectList = ((WorkCategory)dbmodel).getAllWorkCategoryRecord(new WorkCategoryDetail.Key((String) null, null));}
        else if ("WorkUnitB".equals(tableName)) {objectList = ((WorkUnitB)dbmodel).getAllWorkUnitBRecord(new WorkUnitBDetail.Key((Long) null, null));}

    // Null here means the table name was not one of the sixteen handled names.
    return objectList;
    }

    /**
     * Return the "normal" output of getNextN?Records() given the table name
     * @param  tableName
     *         This is used for deciding which database object's method to call
     *         pageSize -- max record count for the return list
     *         forward - list order flag
     *         startElement - the record to start from, or null to start at the beginning
     * @return List
     *         the fetched records, or null for an unknown table name
     * @throws LawsonDBException
     */

    List getNextRecords(String tableName, int pageSize, IDetail startElement, boolean forward) throws LawsonDBException {
        // Stays null when no branch matches, which execute treats as failure.
        List objectList = null;
        DatabaseModel dbmodel = getDatabaseModel();

        // Each branch builds a key with all fields null and passes it as the first argument. The
        // same key is used as the start when startElement is null, which is how the first page
        // starts from the beginning of the table. A non-null startElement is cast to the named
        // table's Detail class, so it must be a record of that same table or the cast throws.
        if      ("BciApi".equals(tableName)) {BciApiDetail.Key emptyKey = new BciApiDetail.Key((String) null, (Integer) null, null); objectList = ((BciApi)dbmodel).getNextNBciApiRecords(emptyKey,(startElement!=null?((BciApiDetail)(Object)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("BciApiInfo".equals(tableName)) {BciApiInfoDetail.Key emptyKey = new BciApiInfoDetail.Key((String) null, null); objectList = ((BciApiInfo)dbmodel).getNextNBciApiInfoRecords(emptyKey,(startElement!=null?((BciApiInfoDetail)(Object)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("BciFormFlds".equals(tableName)) {BciFormFldsDetail.Key emptyKey = new BciFormFldsDetail.Key((String) null, (String) null, (String) null, (Integer) null, null); objectList = ((BciFormFlds)dbmodel).getNextNBciFormFldsRecords(emptyKey,(startElement!=null?((BciFormFldsDetail)(Object)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("EventType".equals(tableName)) {EventTypeDetail.Key emptyKey = new EventTypeDetail.Key((String) null, null); objectList = ((EventType)dbmodel).getNextNEventTypeRecords(emptyKey,(startElement!=null?((EventTypeDetail)(Object)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("Form".equals(tableName)) {FormDetail.Key emptyKey = new FormDetail.Key((String) null, (String) null, (String) null, null); objectList = ((Form)dbmodel).getNextNFormRecords(emptyKey,(startElement!=null?((FormDetail)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("HistMessageDtl".equals(tableName)) {HistMessageDtlDetail.Key emptyKey = new HistMessageDtlDetail.Key((Long) null, (String) null, (Integer) null, (Integer) null, null); objectList = ((HistMessageDtl)dbmodel).getNextNHistMessageDtlRecords(emptyKey,(startElement!=null?((HistMessageDtlDetail)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("HistWorkUnit".equals(tableName)) {HistWorkUnitDetail.Key emptyKey = new HistWorkUnitDetail.Key((Long) null, null); objectList = ((HistWorkUnit)dbmodel).getNextNHistWorkUnitRecords(emptyKey,(startElement!=null?((HistWorkUnitDetail)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("MessageDtl".equals(tableName)) {MessageDtlDetail.Key emptyKey = new MessageDtlDetail.Key((Long) null, (String) null, (Integer) null, (Integer) null, null); objectList = ((MessageDtl)dbmodel).getNextNMessageDtlRecords(emptyKey,(startElement!=null?((MessageDtlDetail)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("ProcessDef".equals(tableName)) {ProcessDefDetail.Key emptyKey = new ProcessDefDetail.Key((String) null, null); objectList = ((ProcessDef)dbmodel).getNextNProcessDefRecords(emptyKey,(startElement!=null?((ProcessDefDetail)(Object)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("ProcessGroup".equals(tableName)) {ProcessGroupDetail.Key emptyKey = new ProcessGroupDetail.Key((String) null, null); objectList = ((ProcessGroup)dbmodel).getNextNProcessGroupRecords(emptyKey,(startElement!=null?((ProcessGroupDetail)(Object)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("ServiceDef".equals(tableName)) {ServiceDefDetail.Key emptyKey = new ServiceDefDetail.Key((String) null, (String) null, (String) null, null); objectList = ((ServiceDef)dbmodel).getNextNServiceDefRecords(emptyKey,(startElement!=null?((ServiceDefDetail)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("Task".equals(tableName)) {TaskDetail.Key emptyKey = new TaskDetail.Key((String) null, null); objectList = ((Task)dbmodel).getNextNTaskRecords(emptyKey,(startElement!=null?((TaskDetail)(Object)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("User".equals(tableName)) {UserDetail.Key emptyKey = new UserDetail.Key((String) null, null); objectList = ((User)dbmodel).getNextNUserRecords(emptyKey,(startElement!=null?((UserDetail)(Object)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("UserProfile".equals(tableName)) {UserProfileDetail.Key emptyKey = new UserProfileDetail.Key((String) null, null); objectList = ((UserProfile)dbmodel).getNextNUserProfileRecords(emptyKey,(startElement!=null?((UserProfileDetail)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("WorkCategory".equals(tableName)) {WorkCategoryDetail.Key emptyKey = new WorkCategoryDetail.Key((String) null, null); objectList = ((WorkCategory)dbmodel).getNextNWorkCategoryRecords(emptyKey,(startElement!=null?((WorkCategoryDetail)(Object)startElement).getKey():emptyKey),pageSize,forward);}
		else if ("WorkUnitB".equals(tableName)) {WorkUnitBDetail.Key emptyKey = new WorkUnitBDetail.Key((Long) null, null); objectList = ((WorkUnitB)dbmodel).getNextNWorkUnitBRecords(emptyKey,(startElement!=null?((WorkUnitBDetail)(Object)startElement).getKey():emptyKey),pageSize,forward);}

    // The list holds at most pageSize records as returned by the model. execute compares its size
    // against SEARCH_BATCH_SIZE to set the paging flags.
    return objectList;
}

/**
     * Return the "normal" output of getPrevious?Records() given the table name
     * @param  tableName
     *         This is used for deciding which database object's method to call
     *         pageSize -- max record count for the return list
     *         forward - list order flag
     *         startElement - the record to page back from
     * @return List
     *         the fetched records, or null for an unknown table name
     * @throws LawsonDBException
     */

    List getPreviousRecords(String tableName, int pageSize, IDetail startElement, boolean forward) throws LawsonDBException {
        // Stays null when no branch matches, which execute treats as failure.
        List objectList = null;
        DatabaseModel dbmodel = getDatabaseModel();

        // Unlike getNextRecords, each branch here calls getKey on startElement directly with no
        // empty-key fallback. startElement must therefore be a non-null record of the named table,
        // namely the first record of the page shown before.
        if      ("BciApi".equals(tableName)) {objectList = ((BciApi)dbmodel).getPreviousNBciApiRecords(new BciApiDetail.Key((String) null, (Integer) null, null),((BciApiDetail)(Object)startElement).getKey(),pageSize,forward);}
		else if ("BciApiInfo".equals(tableName)) {objectList = ((BciApiInfo)dbmodel).getPreviousNBciApiInfoRecords(new BciApiInfoDetail.Key((String) null, null),((BciApiInfoDetail)(Object)startElement).getKey(),pageSize,forward);}
		else if ("BciFormFlds".equals(tableName)) {objectList = ((BciFormFlds)dbmodel).getPreviousNBciFormFldsRecords(new BciFormFldsDetail.Key((String) null, (String) null, (String) null, (Integer) null, null),((BciFormFldsDetail)(Object)startElement).getKey(),pageSize,forward);}
		else if ("EventType".equals(tableName)) {objectList = ((EventType)dbmodel).getPreviousNEventTypeRecords(new EventTypeDetail.Key((String) null, null),((EventTypeDetail)(Object)startElement).getKey(),pageSize,forward);}
		else if ("Form".equals(tableName)) {objectList = ((Form)dbmodel).getPreviousNFormRecords(new FormDetail.Key((String) null, (String) null, (String) null, null),((FormDetail)startElement).getKey(),pageSize,forward);}
		else if ("HistMessageDtl".equals(tableName)) {objectList = ((HistMessageDtl)dbmodel).getPreviousNHistMessageDtlRecords(new HistMessageDtlDetail.Key((Long) null, (String) null, (Integer) null, (Integer) null, null),((HistMessageDtlDetail)startElement).getKey(),pageSize,forward);}
		else if ("HistWorkUnit".equals(tableName)) {objectList = ((HistWorkUnit)dbmodel).getPreviousNHistWorkUnitRecords(new HistWorkUnitDetail.Key((Long) null, null),((HistWorkUnitDetail)startElement).getKey(),pageSize,forward);}
		else if ("MessageDtl".equals(tableName)) {objectList = ((MessageDtl)dbmodel).getPreviousNMessageDtlRecords(new MessageDtlDetail.Key((Long) null, (String) null, (Integer) null, (Integer) null, null),((MessageDtlDetail)startElement).getKey(),pageSize,forward);}
		else if ("ProcessDef".equals(tableName)) {objectList = ((ProcessDef)dbmodel).getPreviousNProcessDefRecords(new ProcessDefDetail.Key((String) null, null),((ProcessDefDetail)(Object)startElement).getKey(),pageSize,forward);}
		else if ("ProcessGroup".equals(tableName)) {objectList = ((ProcessGroup)dbmodel).getPreviousNProcessGroupRecords(new ProcessGroupDetail.Key((String) null, null),((ProcessGroupDetail)(Object)startElement).getKey(),pageSize,forward);}
		else if ("ServiceDef".equals(tableName)) {objectList = ((ServiceDef)dbmodel).getPreviousNServiceDefRecords(new ServiceDefDetail.Key((String) null, (String) null, (String) null, null),((ServiceDefDetail)startElement).getKey(),pageSize,forward);}
		else if ("Task".equals(tableName)) {objectList = ((Task)dbmodel).getPreviousNTaskRecords(new TaskDetail.Key((String) null, null),((TaskDetail)(Object)startElement).getKey(),pageSize,forward);}
		else if ("User".equals(tableName)) {objectList = ((User)dbmodel).getPreviousNUserRecords(new UserDetail.Key((String) null, null),((UserDetail)(Object)startElement).getKey(),pageSize,forward);}
		else if ("UserProfile".equals(tableName)) {objectList = ((UserProfile)dbmodel).getPreviousNUserProfileRecords(new UserProfileDetail.Key((String) null, null),((UserProfileDetail)startElement).getKey(),pageSize,forward);}
		else if ("WorkCategory".equals(tableName)) {objectList = ((WorkCategory)dbmodel).getPreviousNWorkCategoryRecords(new WorkCategoryDetail.Key((String) null, null),((WorkCategoryDetail)(Object)startElement).getKey(),pageSize,forward);}
		else if ("WorkUnitB".equals(tableName)) {objectList = ((WorkUnitB)dbmodel).getPreviousNWorkUnitBRecords(new WorkUnitBDetail.Key((Long) null, null),((WorkUnitBDetail)(Object)startElement).getKey(),pageSize,forward);}

        // Null here means the table name was not one of the sixteen handled names.
        return objectList;
    }

	/*
	 * Builds one display entry per record: the record's key value and the
	 * return URL that hands this value back to the calling page.
	 */
	void populateDisplayList(List p_objectList, SearchData p_search) {
		// One display entry is built per record, in list order. An empty list produces an empty
		// array, which still replaces the earlier list.
		int rows = p_objectList.size();
		// Example: with return path "/page.do?x=1", field name "procName" and key value "ABC",
		// each URL becomes "/bpm/page.do?x=1&procName=ABC". The key value is joined after the
		// return path with "&".
		String urlPrefix =
			"/bpm" + p_search.getReturnPath();
		String fieldName = p_search.getFieldToPopulateBack();
		// The array has exactly one slot per fetched record, so index i of the display list
		// matches record i of the page.
		SearchDisplayData listData[] = new SearchDisplayData[rows];
		SearchDisplayData sddObject = null;
		for (int i = 0; i < rows; i++) {
			// The record's runtime Detail class picks which key field is shown. For each type the
			// same key string serves as both the visible text and the value placed in the return
			// URL. A record whose class matches none of the sixteen types leaves a null entry in
			// its slot.
			sddObject = p_objectList.get(i) instanceof BciApiDetail             	? new SearchDisplayData(((BciApiDetail)p_objectList.get(i)).getKey().extapi.toString(),urlPrefix + "&" + fieldName + "=" + ((BciApiDetail)p_objectList.get(i)).getKey().extapi.toString())							:
						p_objectList.get(i) instanceof BciApiInfoDetail         	? new SearchDisplayData(((BciApiInfoDetail)p_objectList.get(i)).getKey().lawapi.toString(),urlPrefix + "&" + fieldName + "=" + ((BciApiInfoDetail)p_objectList.get(i)).getKey().lawapi.toString())            		:
						p_objectList.get(i) instanceof BciFormFldsDetail        	? new SearchDisplayData(((BciFormFldsDetail)p_objectList.get(i)).getKey().form.toString(),urlPrefix + "&" + fieldName + "=" + ((BciFormFldsDetail)p_objectList.get(i)).getKey().form.toString())            		:
						p_objectList.get(i) instanceof EventTypeDetail          	? new SearchDisplayData(((EventTypeDetail)p_objectList.get(i)).getKey().eventType.toString(),urlPrefix + "&" + fieldName + "=" + ((EventTypeDetail)p_objectList.get(i)).getKey().eventType.toString())            		:
						p_objectList.get(i) instanceof FormDetail               	? new SearchDisplayData(((FormDetail)p_objectList.get(i)).getKey().form.toString(),urlPrefix + "&" + fieldName + "=" + ((FormDetail)p_objectList.get(i)).getKey().form.toString())								:
						p_objectList.get(i) instanceof HistMessageDtlDetail     	? new SearchDisplayData(((HistMessageDtlDetail)p_objectList.get(i)).getKey().messageId.toString(),urlPrefix + "&" + fieldName + "=" + ((HistMessageDtlDetail)p_objectList.get(i)).getKey().messageId.toString())        		:
						p_objectList.get(i) instanceof HistWorkUnitDetail       	? new SearchDisplayData(((HistWorkUnitDetail)p_objectList.get(i)).getKey().workunit.toString(),urlPrefix + "&" + fieldName + "=" + ((HistWorkUnitDetail)p_objectList.get(i)).getKey().workunit.toString())            	:
						p_objectList.get(i) instanceof MessageDtlDetail         	? new SearchDisplayData(((MessageDtlDetail)p_objectList.get(i)).getKey().messageId.toString(),urlPrefix + "&" + fieldName + "=" + ((MessageDtlDetail)p_objectList.get(i)).getKey().messageId.toString())            		:
						p_objectList.get(i) instanceof ProcessDefDetail         	? new SearchDisplayData(((ProcessDefDetail)p_objectList.get(i)).getKey().name.toString(),urlPrefix + "&" + fieldName + "=" + ((ProcessDefDetail)p_objectList.get(i)).getKey().name.toString())            			:
						p_objectList.get(i) instanceof ProcessGroupDetail       	? new SearchDisplayData(((ProcessGroupDetail)p_objectList.get(i)).getKey().procGrp.toString(),urlPrefix + "&" + fieldName + "=" + ((ProcessGroupDetail)p_objectList.get(i)).getKey().procGrp.toString())            		:
						p_objectList.get(i) instanceof ServiceDefDetail         		? new SearchDisplayData(((ServiceDefDetail)p_objectList.get(i)).getKey().service.toString(),urlPrefix + "&" + fieldName + "=" + ((ServiceDefDetail)p_objectList.get(i)).getKey().service.toString())            		:
						p_objectList.get(i) instanceof TaskDetail               	? new SearchDisplayData(((TaskDetail)p_objectList.get(i)).getKey().task.toString(),urlPrefix + "&" + fieldName + "=" + ((TaskDetail)p_objectList.get(i)).getKey().task.toString())            						:
						p_objectList.get(i) instanceof UserDetail               		? new SearchDisplayData(((UserDetail)p_objectList.get(i)).getKey().id.toString(),urlPrefix + "&" + fieldName + "=" + ((UserDetail)p_objectList.get(i)).getKey().id.toString())            						:
						p_objectList.get(i) instanceof UserProfileDetail        	? new SearchDisplayData(((UserProfileDetail)p_objectList.get(i)).getKey().id.toString(),urlPrefix + "&" + fieldName + "=" + ((UserProfileDetail)p_objectList.get(i)).getKey().id.toString())            				:
						p_objectList.get(i) instanceof WorkCategoryDetail           	? new SearchDisplayData(((WorkCategoryDetail)p_objectList.get(i)).getKey().workCategory.toString(),urlPrefix + "&" + fieldName + "=" + ((WorkCategoryDetail)p_objectList.get(i)).getKey().workCategory.toString())            		:
						p_objectList.get(i) instanceof WorkUnitBDetail          		? new SearchDisplayData(((WorkUnitBDetail)p_objectList.get(i)).getKey().workUnit.toString(),urlPrefix + "&" + fieldName + "=" + ((WorkUnitBDetail)p_objectList.get(i)).getKey().workUnit.toString())            			:
					    null;
			listData[i] = sddObject;
		}
		// Replaces the whole display list on the SearchData, so the result page shows only the
		// records of the current page.
		p_search.setSearchListData(listData);
	}
}
