/*
 * Builds the view definitions for the schema in a static initializer that runs once when the class
 * loads. Each view gets its foreign-key array, then its definition, and all sixteen are finally
 * gathered into viewDefList. The four lookup methods only read that array, scanning it linearly
 * and returning the first match, or null or false when nothing matches.
 */
package com.lorrovia.bpm.db.model.autogen;

class ViewMetaData {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/ViewMetaData.java,v 1.1.10.1.2.1 2007/05/11 19:17:10 devuser3 Exp $";
	static ViewDef activityVariablesViewDef;
	static ViewDef errorMessageViewDef;
	static ViewDef folderViewDef;
	static ViewDef formFieldsViewDef;
	static ViewDef histFolderViewDef;
	static ViewDef histMessageViewDef;
	static ViewDef messageViewDef;
	static ViewDef metricsViewDef;
	static ViewDef plobVarViewDef;
	static ViewDef queueMessageViewDef;
	static ViewDef serviceCriteriaViewDef;
	static ViewDef serviceProcViewDef;
	static ViewDef serviceVariablesViewDef;
	static ViewDef userCategoryViewDef;
	static ViewDef userTaskViewDef;
	static ViewDef workUnitVariablesViewDef;
	/**
	 * Holds the sixteen definitions above in declaration order; every lookup below walks it in
	 * that order, so the earliest match wins.
	 */
	static ViewDef[] viewDefList;

	static {
		// Each view's key array is built just before its definition and passed in by reference.
		ForeignKeyDef[] activityVariablesKeys = { new ForeignKeyDef("workUnit"),
			new ForeignKeyDef("processId"),
			new ForeignKeyDef("activityId") };
		
		// The trailing number is the detail line count. Every view here passes one explicitly
		// rather than taking the default, though ServiceProcView's 5 happens to equal it.
		activityVariablesViewDef = new ViewDef("ActivityVariablesView","Activity","ActivityVariables", activityVariablesKeys, 8);

		ForeignKeyDef[] errorMessageKeys = { new ForeignKeyDef("workUnit") };
		
		// ErrorMessage is both header and detail, so isSelfView is true here, as it is for Folder,
		// Metrics and WorkUnitVariables.
		errorMessageViewDef = new ViewDef("ErrorMessageView","ErrorMessage","ErrorMessage", errorMessageKeys, 9);

		ForeignKeyDef[] folderKeys = { new ForeignKeyDef("workUnit") };
		
		folderViewDef = new ViewDef("FolderView","Folder","Folder", folderKeys, 9);

		ForeignKeyDef[] formFieldsKeys = { new ForeignKeyDef("form"),
			new ForeignKeyDef("product"),
			new ForeignKeyDef("dataArea") };
		
		formFieldsViewDef = new ViewDef("FormFieldsView","Form","FormFields", formFieldsKeys, 7);

		ForeignKeyDef[] histFolderKeys = { new ForeignKeyDef("workunit") };
		
		histFolderViewDef = new ViewDef("HistFolderView","HistWorkUnit","HistFolder", histFolderKeys, 9);

		ForeignKeyDef[] histMessageKeys = { new ForeignKeyDef("workunit"),
			new ForeignKeyDef("messageId") };
		
		histMessageViewDef = new ViewDef("HistMessageView","HistMessageHeader","HistMessageDtl", histMessageKeys, 8);

		ForeignKeyDef[] messageKeys = { new ForeignKeyDef("workUnit"),
			new ForeignKeyDef("messageId") };
		
		messageViewDef = new ViewDef("MessageView","MessageHeader","MessageDtl", messageKeys, 8);

		ForeignKeyDef[] metricsKeys = { new ForeignKeyDef("workUnit"),
			new ForeignKeyDef("processId"),
			new ForeignKeyDef("activityId") };
		
		metricsViewDef = new ViewDef("MetricsView","Metrics","Metrics", metricsKeys, 8);

		ForeignKeyDef[] plobVarKeys = { new ForeignKeyDef("workunit"),
			new ForeignKeyDef("plobCategory"),
			new ForeignKeyDef("varName") };
		
		plobVarViewDef = new ViewDef("PlobVarView","PlobVarHeader","PlobVarDetail", plobVarKeys, 8);

		ForeignKeyDef[] queueMessageKeys = { new ForeignKeyDef("workUnit"),
			new ForeignKeyDef("processId"),
			new ForeignKeyDef("activityId"),
			new ForeignKeyDef("messageNumber") };
		
		queueMessageViewDef = new ViewDef("QueueMessageView","QueueMessageHeader","QueueMessageDtl", queueMessageKeys, 7);

		ForeignKeyDef[] serviceCriteriaKeys = { new ForeignKeyDef("service"),
			new ForeignKeyDef("product"),
			new ForeignKeyDef("dataArea") };
		
		serviceCriteriaViewDef = new ViewDef("ServiceCriteriaView","ServiceDef","ServiceCriteria", serviceCriteriaKeys, 8);

		ForeignKeyDef[] serviceProcKeys = { new ForeignKeyDef("service"),
			new ForeignKeyDef("product"),
			new ForeignKeyDef("dataArea"),
			new ForeignKeyDef("criterion1"),
			new ForeignKeyDef("criterion2"),
			new ForeignKeyDef("criterion3") };
		
		// ServiceCriteria is the detail of ServiceCriteriaView and the header here, so views chain
		// from ServiceDef through ServiceCriteria to ServiceProc.
		serviceProcViewDef = new ViewDef("ServiceProcView","ServiceCriteria","ServiceProc", serviceProcKeys, 5);

		ForeignKeyDef[] serviceVariablesKeys = { new ForeignKeyDef("service"),
			new ForeignKeyDef("product"),
			new ForeignKeyDef("dataArea") };
		
		serviceVariablesViewDef = new ViewDef("ServiceVariablesView","ServiceDef","ServiceVariables", serviceVariablesKeys, 8);

		ForeignKeyDef[] userCategoryKeys = { new ForeignKeyDef("id"),
			new ForeignKeyDef("task") };
		
		// Only this view and UserTaskView pass SECURED_VIEW, and the other fourteen are unsecured.
		// UserTask links the two, as detail of UserTaskView and header here.
		userCategoryViewDef = new ViewDef("UserCategoryView","UserTask","UserCategory", userCategoryKeys, ViewDef.SECURED_VIEW, 9);

		ForeignKeyDef[] userTaskKeys = { new ForeignKeyDef("id") };
		
		userTaskViewDef = new ViewDef("UserTaskView","UserProfile","UserTask", userTaskKeys, ViewDef.SECURED_VIEW, 9);

		ForeignKeyDef[] workUnitVariablesKeys = { new ForeignKeyDef("workUnit") };
		
		workUnitVariablesViewDef = new ViewDef("WorkUnitVariablesView","WorkUnitVariables","WorkUnitVariables", workUnitVariablesKeys, 9);

		// Built last, after every field above is assigned; creating it earlier would store nulls
		// and make the lookups throw.
		viewDefList = new ViewDef[] {
			activityVariablesViewDef,
			errorMessageViewDef,
			folderViewDef,
			formFieldsViewDef,
			histFolderViewDef,
			histMessageViewDef,
			messageViewDef,
			metricsViewDef,
			plobVarViewDef,
			queueMessageViewDef,
			serviceCriteriaViewDef,
			serviceProcViewDef,
			serviceVariablesViewDef,
			userCategoryViewDef,
			userTaskViewDef,
			workUnitVariablesViewDef
		};
	}
	/**
	 * Matches on view name, so "MetricsView" yields metricsViewDef. An unknown or null name
	 * returns null, since every stored name is a non-null literal.
	 */
	static ViewDef getViewDef(String objectName) {
		for (int i = 0; i < viewDefList.length; i++) {
			if (viewDefList[i].objectName.equals(objectName)) {
				return viewDefList[i];
			}
		}
		return null;
	}

	/**
	 * Matches on detail table only, so "ServiceCriteria" returns ServiceCriteriaView, not
	 * ServiceProcView where it is the header. Each detail table name occurs once in the list, so
	 * the result is unambiguous.
	 */
	static ViewDef getViewReferencedIn(String detailTableName) {
		for (int i = 0; i < viewDefList.length; i++) {
			ViewDef viewDef = viewDefList[i];
			if (viewDef.detailTableName.equals(detailTableName))
				return viewDef;
		}
		return null;
	}

	/**
	 * Compares the table's objectName with each detail table name and throws if tableDef is null.
	 * For "UserTask" this is true, and so is the header check below.
	 */
	static boolean isTableUsedAsDetailInAView(TableDef tableDef) {
		for (int i = 0; i < viewDefList.length; i++) {
			if (viewDefList[i].detailTableName.equals(tableDef.objectName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A header can serve several views, for example ServiceDef heads both ServiceCriteriaView and
	 * ServiceVariablesView; the scan stops at the first.
	 */
	static boolean isTableUsedAsHeaderInAView(TableDef tableDef) {
		for (int i = 0; i < viewDefList.length; i++) {
			if (viewDefList[i].headerTableName.equals(tableDef.objectName)) {
				return true;
			}
		}
		return false;
	}
}
