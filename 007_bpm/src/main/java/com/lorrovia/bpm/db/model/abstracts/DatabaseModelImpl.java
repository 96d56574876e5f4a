package com.lorrovia.bpm.db.model.abstracts;

import java.util.Arrays;
import java.util.Vector;

/**
 * Database model that holds the list of table names and a handle for each table.
 */
public
class DatabaseModelImpl
    implements DatabaseModel {
    /**
     * The list is built from TABLE_NAMES_ARRAY when the instance is created. Final fixes only the
     * reference: the Vector can still be added to or cleared, and every holder of this model sees
     * those changes.
     */
    final Vector tableNamesList = new Vector( Arrays.asList( TABLE_NAMES_ARRAY));
    /**
     * Each table handle starts as null and nothing in this class sets it. The fields are
     * package-private, so only code in this package can assign them, and callers should check for
     * null.
     */
    DatabaseTable workUnitComplex;
    DatabaseTable hrEmployee;
    DatabaseTable role;
    DatabaseTable activity;
    DatabaseTable activityVariables;
    DatabaseTable bciApi;
    DatabaseTable bciApiInfo;
    DatabaseTable bciFormFlds;
    DatabaseTable documents;
    DatabaseTable errorMessage;
    DatabaseTable eventServer;
    DatabaseTable eventType;
    DatabaseTable folder;
    DatabaseTable form;
    DatabaseTable formFields;
    DatabaseTable histFolder;
    DatabaseTable histMessageDtl;
    DatabaseTable histMessageHeader;
    DatabaseTable histMetrics;
    DatabaseTable histMetricsMessage;
    DatabaseTable histMetricsSummary;
    DatabaseTable histWorkUnit;
    DatabaseTable histWorkUnitVariables;
    DatabaseTable jobDef;
    DatabaseTable jobSchedule;
    DatabaseTable messageDtl;
    DatabaseTable messageHeader;
    DatabaseTable metrics;
    DatabaseTable metricsMessage;
    DatabaseTable metricsSummary;
    DatabaseTable objectKeyMap;
    DatabaseTable plobVarHeader;
    DatabaseTable plobVarDetail;
    DatabaseTable processDef;
    DatabaseTable processGroup;
    DatabaseTable processLog;
    DatabaseTable processTransaction;
    DatabaseTable queue;
    DatabaseTable queueTask;
    DatabaseTable queueDtl;
    DatabaseTable queueMessageDtl;
    DatabaseTable queueMessageHeader;
    DatabaseTable rMAttribute;
    DatabaseTable rMObject;
    DatabaseTable rMServiceAttribute;
    DatabaseTable rMService;
    DatabaseTable serviceCriteria;
    DatabaseTable serviceDef;
    DatabaseTable serviceProc;
    DatabaseTable serviceVariables;
    DatabaseTable setup;
    DatabaseTable subProcess;
    DatabaseTable task;
    DatabaseTable timer;
    DatabaseTable user;
    DatabaseTable userCategory;
    DatabaseTable userPref;
    DatabaseTable userProfile;
    DatabaseTable userTask;
    DatabaseTable userXRef;
    DatabaseTable workCategory;
    DatabaseTable workUnitB;
    DatabaseTable workUnitVariables;
}
