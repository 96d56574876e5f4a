/*
 * Turns a workflow trigger into a stored work unit and asks an event manager to release it, and
 * cancels existing work units on request. For a trigger, process first checks that process flow is
 * enabled in the setup table. It then either resolves the processes linked to a service, widening
 * the service and service-process searches step by step, or takes the process name straight from
 * the trigger. Next it writes the work unit with its variables and folders and sends a release
 * message over a socket to the first event manager on record. The cancel path finds work units by
 * object key and key string or by number, and changes each one according to its current status.
 * Outcomes are gathered on a PflowResponse. Widened search values, process name, task and event
 * type live in instance fields, so the helpers depend on the order in which process sets them.
 */
package com.lorrovia.bpm.db.model.impl.daservlet.rmiserver;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.utils.DbUtils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.PlobVarHeaderDetail;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import com.lorrovia.bpm.eai.trigger.Folder;
import com.lorrovia.bpm.eai.trigger.PflowCancel;
import com.lorrovia.bpm.eai.trigger.PflowResponse;
import com.lorrovia.bpm.eai.trigger.PflowSession;
import com.lorrovia.bpm.eai.trigger.PflowTrigger;
import com.lorrovia.bpm.eai.trigger.Variable;
import com.lorrovia.bpm.eai.util.BCICrypt;
import com.lorrovia.bpm.netutils.Connection;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import java.util.List;

import java.util.Vector;

/**
 * This class processes the PflowTrigger object |
 * 
 * 
 */

public class TriggerImpl {

    /**
     * Data area taken from the trigger. isServiceEnabled may overwrite it with an empty string
     * while widening its lookup, and getProcesses and the failure messages then use that widened
     * value rather than the trigger's.
     */
    private String dataArea;

    /**
     * Product, set from the trigger's system value. Like dataArea, it may be blanked by
     * isServiceEnabled before getProcesses reads it.
     */
    private String product;

    /**
     * Process the work unit will run: the trigger's process, the single service process found, or
     * the literal "Multiple" when a service maps to several processes. getProcessOwner reads this
     * field, so it must be set before that call.
     */
    private String processName;

    /**
     * Event type stored in the new work unit's key. It starts as EVT_PFLOW. The direct-process
     * branch sets it to EVT_PFLOW and the multiple-process branch sets EVT_MULTI. The
     * single-process service branch does not assign it, so on an object used more than once it
     * keeps whatever value an earlier call left.
     */
    private String eventType = "EVT_PFLOW";

    /**
     * Business criteria copied from the trigger for the service-process lookup. getProcesses
     * clears them to empty strings, from the third back to the first, until a lookup returns rows,
     * so after that call they hold the criteria that matched.
     */
    private String bizCriteria1;

    private String bizCriteria2;

    private String bizCriteria3;

    /**
     * Task read from the process definition of processName and stored in the work unit key. The
     * multiple-process branch does not assign it, so it is null on a fresh object.
     */
    private String task;

    /**
     * Database access used by every helper. Both process methods fetch it before calling anything
     * else, so the private methods can only run after one of them has set it.
     */
    private DatabaseModel model;

    /**
     * Name of the runtime property whose value informEventManager sends as the User field.
     */
    private static String DA_SERVLET_USER_NAME = "daServletUser";

    private static String FILE_SEPARATOR = System.getProperty("file.separator");

    private static String FILE_EXT = ".fldr";

    // Debug indicator
    private boolean debug = false;

    /**
     * Creates a new TriggerImpl object
     * 
     */
    public TriggerImpl() {

    }

    /**
     * This method processes the trigger and returns a "go/no-go" message.|
     * 
     * @param trigger the trigger to process
     */
    public PflowResponse process( final PflowTrigger trigger, final Boolean debugOn ) {

        // Every outcome is recorded on this response. Each step appends a message and may set a
        // status and information code, and a later step overwrites the status and code set by an
        // earlier one.
        final PflowResponse response = new PflowResponse();

        // Trigger types 1 and 3 are refused at once with code 9999. Type 0 starts the processes of
        // a service, and any other value runs the process named in the trigger.
        if (trigger.getTriggerType() == 1) {
            response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.30" ) ); //$NON-NLS-1$
            response.setStatus( PflowSession.FAILURE );
            response.setInformationCode( 9999 );
        } else if (trigger.getTriggerType() == 3) {
            response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.31" ) ); //$NON-NLS-1$
            response.setStatus( PflowSession.FAILURE );
            response.setInformationCode( 9999 );

        } else {

            String tempProcessName = null;
            // SUCCESS is the starting status; the checks below lower it to WARNING or FAILURE.
            response.setStatus( PflowSession.SUCCESS );
            // Copies trigger values into fields that the helper methods read and may change.
            this.dataArea = trigger.getDataArea();
            this.product = trigger.getSystem();
            // debugOn is unboxed here, so a null value throws before the try block and leaves this
            // method as an exception.
            this.debug = debugOn.booleanValue();
            this.bizCriteria1 = trigger.getBizCrit1();
            this.bizCriteria2 = trigger.getBizCrit2();
            this.bizCriteria3 = trigger.getBizCrit3();
            // Becomes true only once a process name and its task, or the multiple-process case,
            // are settled; nothing is written unless it does.
            boolean goodToCreateWorkUnit = false;

            try {

                // get the database model that has been defined by properties
                this.model = DatabaseModelFactory.getDatabaseModel( ReadOnlyConfigProperties.DB_MODEL_NAME );

                // When process flow is disabled, the helper has already set FAILURE with code
                // 1012, so no branch runs and no work unit is created.
                if (isProcessFlowEnabled( trigger, response )) {

                    // trigger type 0 starts the processes of a service
                    if (trigger.getTriggerType() == 0) {
                        // isServiceEnabled may blank dataArea and product, and getProcesses then
                        // searches with those widened values.
                        if (isServiceEnabled( trigger, response )) {
                            final List processes = getProcesses( trigger, response );
                            if (processes.size() == 0) {
                                // Code 1003 is set here, but the throw below lands in the outer
                                // catch. That catch appends TriggerImpl.4 and the exception
                                // details and replaces the code with 1011.
                                response.setInformationCode( 1003 );
                                throw new Exception(PFlowUtils.instance().getResource( "TriggerImpl.19" ) //$NON-NLS-1$
                                        + trigger.getService() + ":" + this.product + ":" + this.dataArea); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            } else if (processes.size() > 1) {
                                // With two or more matching processes, a single work unit is
                                // created with process name Multiple and event type EVT_MULTI. The
                                // status stays SUCCESS, and the message below only records the
                                // multiple match.
                                this.processName = "Multiple";
                                this.eventType = "EVT_MULTI";
                                goodToCreateWorkUnit = true;
                                response.appendMessage(PFlowUtils.instance()
                                        .getResource( "TriggerImpl.20" ) //$NON-NLS-1$
                                        + trigger.getService()
                                        + ":" + this.product + ":" //$NON-NLS-1$ //$NON-NLS-2$
                                        + this.dataArea);

                            } else {
                                // Exactly one process matched: its name comes from the
                                // service-process key, and its owner task comes from the process
                                // definition.
                                final ServiceProcDetail proc = (ServiceProcDetail) processes.get( 0 );
                                ServiceProcDetail.Key tempKey = proc.getKey();
                                tempProcessName = tempKey.processName;
                                this.processName = tempProcessName;
                                try {
                                    // A missing process definition makes getProcessOwner throw. It
                                    // is caught here, so the status becomes FAILURE with code 1003
                                    // and no work unit is created.
                                    this.task = this.getProcessOwner( tempProcessName );
                                    goodToCreateWorkUnit = true;
                                } catch (final Exception e) {
                                    response.appendMessage( e.getMessage() );
                                    response.setStatus( PflowSession.FAILURE );
                                    response.setInformationCode( 1003 );

                                }

                            }
                        }

                    } else {
                        // Any trigger type other than 0, 1 or 3 names its process directly, so no
                        // service check or service-process lookup is made.
                        this.processName = trigger.getProcess();
                        this.eventType = "EVT_PFLOW";
                        try {
                            this.task = this.getProcessOwner( this.processName );
                            goodToCreateWorkUnit = true;
                        } catch (final Exception e) {
                            response.appendMessage( e.getMessage() );
                            response.setStatus( PflowSession.FAILURE );
                            response.setInformationCode( 1003 );

                        }

                    }

                }

                // This flag is false when a check failed or no owner was found; in those cases the
                // response already carries the failure.
                if (goodToCreateWorkUnit) {
                    try {
                        // createWorkunit returns the new number. addVariables and addFolders can
                        // lower the status to WARNING without throwing, and that status picks the
                        // message below.
                        final long workUnitNumber = this.createWorkunit( trigger,
                                                                         this.processName,
                                                                         this.task,
                                                                         this.eventType,
                                                                         response );
                        if (response.getStatus() == PflowSession.WARNING) {
                            response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.3" ) ); //$NON-NLS-1$
                        } else {
                            response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.1" ) ); //$NON-NLS-1$
                        }
                        // Release is attempted even on WARNING. A failed release only appends
                        // TriggerImpl.0; the status and code stay as they were, and the number is
                        // still set on the response.
                        if ( !this.workunitRelease( workUnitNumber, response, false ))
                            response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.0" ) ); //$NON-NLS-1$

                        response.setWorkunit( workUnitNumber );
                    } catch (final Exception e1) {

                        // Any exception from createWorkunit, including the one it throws for a
                        // negative number, ends as FAILURE with code 9999 and no work unit number
                        // set on the response.
                        response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.2" ) ); //$NON-NLS-1$
                        response.appendMessage( Utils.getExceptionDetails( e1 ));
                        response.setStatus( PflowSession.FAILURE );
                        response.setInformationCode( 9999 );
                    }

                }

            } catch (final Exception e2) {
                // Exceptions from the model lookup, from getProcesses or from the empty-process
                // throw end here with code 1011.
                response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.4" ) ); //$NON-NLS-1$
                response.appendMessage( Utils.getExceptionDetails( e2 ));
                response.setStatus( PflowSession.FAILURE );
                response.setInformationCode( 1011 );
            }

        }

        return (response);

    }

    /**
     * This method processes the cancel and returns a "go/no-go" message.|
     * 
     * @param pflowCancel the cancel to process
     */
    public PflowResponse process( final PflowCancel pflowCancel, final Boolean debugOn ) {

        final PflowResponse response = new PflowResponse();
        // Starts as SUCCESS; cancelWorkunit and its per-unit helper overwrite the status and code
        // as they go.
        response.setStatus( PflowSession.SUCCESS );

        ( pflowCancel).getKeyString();
        ( pflowCancel).getObjectKey();
        this.debug = debugOn.booleanValue();

        try {

            // get the database model that has been defined by properties
            this.model = DatabaseModelFactory.getDatabaseModel( ReadOnlyConfigProperties.DB_MODEL_NAME );
            // The returned number is the last work unit handled, or -1 if none was found or the
            // lookup failed. It is set on the response either way.
            final long cancelledWorkunit = this.cancelWorkunit( pflowCancel, response );
            ( response).setWorkunit( cancelledWorkunit );

        } catch (final Exception e2) {
            // cancelWorkunit catches its own exceptions, so only failures outside it reach here,
            // such as an error while getting the database model.
            response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.6" ) ); //$NON-NLS-1$
            response.appendMessage( Utils.getExceptionDetails( e2 ));
            response.setStatus( PflowSession.FAILURE );
            response.setInformationCode( 1011 );
        }

        return (response);

    }

    // /////////////////////////////////////////////////////////////////////////
    // /
    // This method cancels a workunit(s) and returns a "go/no-go" message.|
    // /
    // @param pflowCancel the cancel to process |
    // /////////////////////////////////////////////////////////////////////////

    private long cancelWorkunit( final PflowCancel pflowCancel, final PflowResponse response ) {

        // Stays -1 unless at least one work unit record is found.
        long result = -1;

        WorkUnitBDetail workunitDetail = null;

        // cancel type 0 cancels by object key and key string
        if (pflowCancel.getCancelType() == 0) {
            try {
                // Cancel type 0 searches through index set 2 with the cancel's object key and key
                // string and no work unit number.
                final WorkUnitBDetail.Key wurKey = new WorkUnitBDetail.Key( pflowCancel.getObjectKey(),
                                                                            pflowCancel.getKeyString(),
                                                                            ( Long) null,
                                                                            WorkUnitBDetail.Key.INDEX_SET_2,
                                                                            (WorkUnitBDetail) null );
                final List workunits = this.model.getAllWorkUnitBRecord( wurKey );

                // Each match is cancelled in turn. The result ends as the last unit's number, and
                // the response status and code end as those set for the last unit, while the
                // messages for all of them accumulate.
                for (int i = 0; i < workunits.size(); i++) {

                    result = this.cancelWorkunit( (WorkUnitBDetail) workunits.get( i ),
                                                  pflowCancel,
                                                  response );

                }
                // No match is a FAILURE with code 1014, whereas the number lookup below reports a
                // WARNING with the same code.
                if (workunits.size() == 0) {
                    response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.29" ) + //$NON-NLS-1$
                            pflowCancel.getObjectKey() + "," + pflowCancel.getKeyString()); //$NON-NLS-1$
                    response.setStatus( PflowSession.FAILURE );
                    response.setInformationCode( 1014 );
                }

            } catch (final Exception e) {
                response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.6" ) ); //$NON-NLS-1$
                response.appendMessage( Utils.getExceptionDetails( e ));
                response.setStatus( PflowSession.FAILURE );
                response.setInformationCode( 1011 );
            }

        } else {

            try {
                // Any cancel type other than 0 looks up one work unit by its number.
                final WorkUnitBDetail.Key wurKey = new WorkUnitBDetail.Key( new Long( pflowCancel.getCancelWorkunit() ),
                                                                            (WorkUnitBDetail) null );
                workunitDetail = this.model.getWorkUnitBRecord( wurKey );

                if (workunitDetail != null) {
                    result = this.cancelWorkunit( workunitDetail, pflowCancel, response );
                } else {
                    // Unknown number: WARNING with code 1014, and the result stays -1.
                    response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.6" ) + //$NON-NLS-1$
                            pflowCancel.getCancelWorkunit());
                    response.setStatus( PflowSession.WARNING );
                    response.setInformationCode( 1014 );
                }
            } catch (final Exception e) {

                // A lookup error is reported as FAILURE with code 1011 and the requested number.
                response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.7" ) //$NON-NLS-1$
                        + pflowCancel.getCancelWorkunit());
                response.appendMessage( Utils.getExceptionDetails( e ));
                response.setStatus( PflowSession.FAILURE );
                response.setInformationCode( 1011 );
            }

        }

        return (result);
    }

    // /////////////////////////////////////////////////////////////////////////
    // /
    // This method cancels the workunit passed in and returns a "go/no-go" |
    // / message. |
    // /
    // @param pflowCancel the cancel to process |
    // /////////////////////////////////////////////////////////////////////////

    private long cancelWorkunit( final WorkUnitBDetail workunitDetail, final PflowCancel pflowCancel,
            final PflowResponse response ) {

        // Returns the work unit's number once the detail is known, even if the status change below
        // fails; it returns -1 only for a null detail.
        long result = -1;

        if (workunitDetail != null) {
            result = ( workunitDetail.getKey()).workUnit.longValue();
            try {

                // The action depends on the unit's current status. Status 1 becomes 8, and status
                // 2 becomes 5 and a cancel release is sent. Statuses 3, 4 and any other value
                // leave the record untouched and report WARNING with codes 1015, 1016 and 1018.
                switch (workunitDetail.status.intValue()) {
                    case 1:
                        workunitDetail.status = new Integer( 8 );
                        this.model.changeWorkUnitBRecord( workunitDetail );
                        response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.28" ) + //$NON-NLS-1$
                                ( workunitDetail.getKey()).workUnit.longValue());
                        response.setStatus( PflowSession.SUCCESS );
                        // The SUCCESS status constant is also used as the information code.
                        response.setInformationCode( PflowSession.SUCCESS );
                        break;
                    case 2:
                        workunitDetail.status = new Integer( 5 );
                        this.model.changeWorkUnitBRecord( workunitDetail );
                        response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.10" ) + //$NON-NLS-1$
                                ( workunitDetail.getKey()).workUnit.longValue());
                        // Sends the cancel form of the release message. Its result is ignored, so
                        // SUCCESS is set even if no event manager was reached.
                        this.workunitRelease(
                                              ( workunitDetail.getKey()).workUnit.longValue(),
                                              response,
                                              true );
                        response.setStatus( PflowSession.SUCCESS );
                        response.setInformationCode( PflowSession.SUCCESS );
                        break;
                    case 3:
                        response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.8" ) + //$NON-NLS-1$
                                ( workunitDetail.getKey()).workUnit.longValue());
                        response.setStatus( PflowSession.WARNING );
                        response.setInformationCode( 1015 );
                        break;
                    case 4:
                        response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.9" ) + //$NON-NLS-1$
                                ( workunitDetail.getKey()).workUnit.longValue());
                        response.setStatus( PflowSession.WARNING );
                        response.setInformationCode( 1016 );
                        break;
                    default:
                        response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.11" ) + //$NON-NLS-1$
                                ( workunitDetail.getKey()).workUnit.longValue());
                        response.setStatus( PflowSession.WARNING );
                        response.setInformationCode( 1018 );
                }

            } catch (final Exception e) {
                // A failed record update reports FAILURE with code 1011 and the work unit number
                // in the message.
                response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.12" ) //$NON-NLS-1$
                        + result);
                response.appendMessage( Utils.getExceptionDetails( e ));
                response.setStatus( PflowSession.FAILURE );
                response.setInformationCode( 1011 );
            }

        }

        return (result);
    }

    // /////////////////////////////////////////////////////////////////////////
    // /
    // Make sure PROCESS FLOW is enabled |
    // /
    // @param trigger The object used to trigger the workunit. |
    // /
    // @param response The response object used to return messages. |
    // /
    // @return True if process flow is enabled, false otherwise. |
    // /////////////////////////////////////////////////////////////////////////

    private boolean isProcessFlowEnabled( final PflowTrigger trigger, final PflowResponse response ) {

        boolean enabled = false;

        try {

            // Process flow counts as enabled only when the setup record WFCONFIG / STATUS exists
            // and its field value is exactly "1". A missing record, a null value, any other text
            // such as " 1", or a lookup error each give FAILURE with code 1012 and message
            // TriggerImpl.13.
            final SetupDetail.Key key = new SetupDetail.Key( "WFCONFIG", "STATUS", null ); //$NON-NLS-1$ //$NON-NLS-2$
            SetupDetail setupDetail = this.model.getSetupRecord( key );
            String workFlowConfig = null;

            if (setupDetail != null) {
                workFlowConfig = setupDetail.fieldValue;
            }
            if (workFlowConfig == null) {
                response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.13" ) ); //$NON-NLS-1$
                response.setStatus( PflowSession.FAILURE );
                response.setInformationCode( 1012 );
            } else if (workFlowConfig.equals( "1" )) {
                enabled = true;
            } else {
                response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.13" ) ); //$NON-NLS-1$
                response.setStatus( PflowSession.FAILURE );
                response.setInformationCode( 1012 );
            }
        } catch (final Exception e) {
            response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.13" ) ); //$NON-NLS-1$
            response.appendMessage( Utils.getExceptionDetails( e ));
            response.setStatus( PflowSession.FAILURE );
            response.setInformationCode( 1012 );

        }

        return (enabled);

    }

    // /////////////////////////////////////////////////////////////////////////
    // /
    // This method creates the workunit given the process from the trigger |
    // / parameters.|
    // /
    // @param trigger The object used to trigger the workunit. |
    // @param processName The name of the process to run. |
    // @param task The name of the task to associate this workunit to. |
    // @param eventType The event type of the process. |
    // @param response The return object used to relay messages back to the|
    // / calling process. |
    // /
    // @exception Throws an exception if something goes wrong. |
    // /////////////////////////////////////////////////////////////////////////

    private long createWorkunit( final PflowTrigger trigger, final String processName, final String task,
            final String eventType, final PflowResponse response ) throws Exception {

        // Stays -1 until the added record's key supplies a number.
        long workUnitNumber = -1;

        try {

            final WorkUnitBDetail detail = new WorkUnitBDetail();
            // The key object is not kept. The lines below reach it through detail.getKey(), so
            // they depend on this constructor linking the key to detail. It is given INDEX_SET_10
            // and a null work unit number; the number comes back on the record added below.
            new WorkUnitBDetail.Key( eventType,
                                     ( Long) null,
                                     WorkUnitBDetail.Key.INDEX_SET_10,
                                     detail );

            detail.getKey().Service = trigger.getService();
            detail.getKey().processName = processName;
            detail.getKey().task = task;
            detail.categoryValue = trigger.getCategoryValue();
            detail.category = trigger.getCategoryKey();
            detail.criterion1 = trigger.getBizCrit1();
            detail.criterion2 = trigger.getBizCrit2();
            detail.criterion3 = trigger.getBizCrit3();
            detail.dataArea = trigger.getDataArea();
            detail.product = trigger.getSystem();
            // Start date and time are the transaction date and time from Utils, not values taken
            // from the trigger.
            detail.startDate = Utils.getTransactionDate();
            detail.startTime = Utils.getTransactionTime();
            detail.priority = new Integer( trigger.getPriority());

            // without variables or folders the workunit is complete right away (status 1),
            // otherwise it stays at status 0 until they have been added
            if ((trigger.getVariables() == null) && (trigger.getFolders() == null)) {
                // The counters start at 0 only in this branch; otherwise they are filled in after
                // the variables and folders are written.
                detail.status = new Integer( 1 );
                detail.lastVariableNbr = new Integer( 0 );
                detail.lastFolderNbr = new Integer( 0 );
            } else {
                detail.status = new Integer( 0 );
            }

            detail.title = trigger.getTitle();
            detail.user = trigger.getUser();
            detail.getKey().objectName = trigger.getObjectKey();
            detail.getKey().keyString = trigger.getKeyString();
            // addWorkUnitBRecord returns the stored record, whose key carries the assigned work
            // unit number. Later changes go to that returned object, not to detail.
            final WorkUnitBDetail aDetail = this.model.addWorkUnitBRecord( detail );

            workUnitNumber = aDetail.getKey().workUnit.longValue();

            // Variables and folders use the work unit number in their keys, so they can only be
            // written after the work unit row exists.
            if (workUnitNumber > -1) {
                if (trigger.getVariables() != null) {
                    this.addVariables( workUnitNumber, trigger.getVariables(), response );
                    // The counter is the number of variables supplied, for example 3 for a vector
                    // of 3, even if some of them failed to store and only raised a WARNING.
                    aDetail.lastVariableNbr = new Integer( trigger.getVariables().size());
                }
                if (trigger.getFolders() != null) {
                    this.addFolders( workUnitNumber, trigger.getFolders(), response );
                    aDetail.lastFolderNbr = new Integer( trigger.getFolders().size());
                }

                // Moving from status 0 to 1 is the only write that stores the variable and folder
                // counters. With neither list present, the record was already written with status
                // 1 and no second write happens.
                if (aDetail.status.intValue() == 0) {
                    aDetail.status = new Integer( 1 );
                    this.model.changeWorkUnitBRecord( aDetail );
                }

            } else {
                // A negative number is turned into an exception, which process reports as FAILURE
                // with code 9999.
                throw new Exception( PFlowUtils.instance().getResource( "TriggerImpl.2" ) ); //$NON-NLS-1$
            }

        } catch (final Exception e) {
            throw e;

        }

        return (workUnitNumber);

    }

    // /////////////////////////////////////////////////////////////////////////
    // /
    // This method adds the variables to the workunit.|
    // /
    // @param workUnitNumber The workunit number |
    // @param variables The vector containing the variables to add |
    // @param response The return object used to relay messages back to the|
    // / calling process. |
    // /////////////////////////////////////////////////////////////////////////

    private void addVariables( final long workUnitNumber, final Vector variables,
            final PflowResponse response ) {

        // Each variable is stored in its own inner try, so one failed insert gives WARNING code
        // 1009 naming that variable and the loop goes on. The outer catch handles errors outside
        // that try, such as an element that is not a Variable, and the loop stops there.
        try {
            for (int i = 0; i < variables.size(); i++) {
                final Variable var = (Variable) variables.elementAt( i );

                try {
                    // The key is (work unit, variable name, 0), and the record stored is the
                    // detail obtained from this key.
                    final WorkUnitVariablesDetail.Key variableKey = new WorkUnitVariablesDetail.Key( new Long( workUnitNumber ),
                                                                                                     var.getName(),
                                                                                                     new Integer( 0 ),
                                                                                                     (WorkUnitVariablesDetail) null );
                    final WorkUnitVariablesDetail detail = variableKey.getDetail();

                    detail.variableValue = var.getValue();
                    // Concatenating with an empty string stores the variable's type as text, so a
                    // type of 2 is stored as "2".
                    detail.variableType = "" + var.getType(); //$NON-NLS-1$
                    this.model.addWorkUnitVariablesRecord( detail );

                } catch (final Exception e) {
                    response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.14" ) //$NON-NLS-1$
                            + var.getName());
                    response.appendMessage( Utils.getExceptionDetails( e ));
                    response.setStatus( PflowSession.WARNING );
                    response.setInformationCode( 1009 );
                }

            }

        } catch (final Exception e1) {
            response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.14" ) ); //$NON-NLS-1$
            response.appendMessage( Utils.getExceptionDetails( e1 ));
            response.setStatus( PflowSession.WARNING );
            response.setInformationCode( 1009 );
        }

    }

    // //////////////////////////////////////////////////////////////////////////
    // /
    // This method adds the folders to the workunit.|
    // /
    // @param workUnitNumber The workunit number |
    // @param folders The vector containing the folders to add |
    // @param response The return object used to relay messages back to the|
    // / calling process. |
    // //////////////////////////////////////////////////////////////////////////

    private void addFolders( final long workUnitNumber, final Vector folders,
            final PflowResponse response ) {

        try {
            for (int i = 0; i < folders.size(); i++) {
                // As in addVariables, an element that is not a Folder throws outside the inner
                // try, reaches the outer catch and ends the loop.
                final Folder xFolderInt = (Folder) folders.elementAt( i );
                try {
                    final FolderDetail detail = new FolderDetail();
                    // Folder numbers are 1-based by position: the element at index 0 is folder 1
                    // and index 2 is folder 3. The key is read back later through detail.getKey().
                    new FolderDetail.Key( new Long( workUnitNumber ),
                                          new Integer( i + 1 ),
                                          detail );

                    // A LANDMARK folder also stores its value in a separate variable record keyed
                    // by work unit, "LU" and the folder number as text, for example "3" for the
                    // third folder. Any other type is stored as CLASSIC with no such record.
                    if (xFolderInt.getType() == Folder.LANDMARK) {
                        detail.getKey().documentId = "LANDMARK"; //$NON-NLS-1$
                        final PlobVarHeaderDetail.Key plobKey
                            = new PlobVarHeaderDetail.Key( new Long( workUnitNumber ),
                                                           "LU", //$NON-NLS-1$
                                                           Integer.toString( i + 1 ),
                                                           (PlobVarHeaderDetail) null );
                        // Runs before addFolderRecord, so a failure here skips the folder record
                        // and is reported with code 1010 like any other folder error.
                        DbUtils.addPlobVar( ( plobKey).getDetail(),
                                            xFolderInt.getValue() );
                    } else {
                        detail.getKey().documentId = "CLASSIC"; //$NON-NLS-1$
                    }

                    detail.form = xFolderInt.getForm();
                    detail.fileName = xFolderInt.getName();
                    detail.deleteFile = "N"; //$NON-NLS-1$
                    detail.attachBy = "BPMSYSTEM"; //$NON-NLS-1$
                    detail.startDate = Utils.getTransactionDate();
                    detail.startTime = Utils.getTransactionTime();
                    // Spaces in the key string are escaped by Utils.escapeSpaces before storing.
                    detail.keyString = Utils.escapeSpaces( xFolderInt.getKeyString());
                    detail.description = xFolderInt.getDescription();

                    this.model.addFolderRecord( detail );

                } catch (final Exception e2) {
                    // A failed folder gives WARNING code 1010 naming the folder, and the loop
                    // moves on to the next one.
                    response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.15" ) //$NON-NLS-1$
                            + xFolderInt.getName());
                    response.appendMessage( Utils.getExceptionDetails( e2 ));
                    response.setStatus( PflowSession.WARNING );
                    response.setInformationCode( 1010 );
                }

            }

        } catch (final Exception e1) {
            response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.15" ) ); //$NON-NLS-1$
            response.appendMessage( Utils.getExceptionDetails( e1 ));
            response.setStatus( PflowSession.WARNING );
            response.setInformationCode( 1010 );
        }

    }

    /**
     * Checks that the trigger's service is defined and that its allProcessStatus is 1, widening
     * the lookup when no definition matches. Any failure sets FAILURE on the response and returns
     * false.
     */
    private boolean isServiceEnabled( final PflowTrigger trigger, final PflowResponse response ) {
        boolean result = false;
        final String eventName = trigger.getService();
        try {

            ServiceDefDetail.Key key = new ServiceDefDetail.Key( eventName,
                                                                 this.product,
                                                                 this.dataArea,
                                                                 null );
            if (this.debug) {
                response.appendDebugMessage( PFlowUtils.instance().getResource( "TriggerImpl.26" ) //$NON-NLS-1$
                        + eventName + ":" + this.product + ":" + this.dataArea); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            // Attempt to find the data, widening the search by clearing the data area, then the product
            ServiceDefDetail eventDetail = this.model.getServiceDefRecord( key );
            // Each round blanks one field and retries: first the data area, then the product,
            // stopping when both are empty. For product P and data area D the keys tried are
            // (P,D), (P,""), then ("",""). The cleared fields stay cleared on this object.
            while (eventDetail == null) {

                // Once a lookup has returned null, a null data area or product makes length()
                // throw; the catch below reports that as FAILURE code 1004.
                if (this.dataArea.length() > 0) {
                    this.dataArea = "";
                    if (this.debug) {
                        response.appendDebugMessage( PFlowUtils.instance()
                                .getResource( "TriggerImpl.26" ) + //$NON-NLS-1$
                                eventName + ":" + this.product + ":" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                this.dataArea);
                    } // end if (_debug)
                } else {
                    if (this.product.length() > 0) {
                        this.product = "";
                        if (this.debug) {
                            response.appendDebugMessage( PFlowUtils.instance()
                                    .getResource( "TriggerImpl.26" ) + //$NON-NLS-1$
                                    eventName + ":" + this.product + ":" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                    this.dataArea);
                        } // end if (_debug)
                    } else {
                        // Nothing is left to clear, so eventDetail is still null and is handled as
                        // not found below.
                        break;
                    }
                }

                key = new ServiceDefDetail.Key( eventName,
                                                this.product,
                                                this.dataArea,
                                                null );
                eventDetail = this.model.getServiceDefRecord( key );

            } // end while

            if (eventDetail != null) {
                // A definition whose allProcessStatus is not 1 gives FAILURE code 1001. The
                // message shows the product and data area actually used.
                if (eventDetail.allProcessStatus.intValue() == 1) {
                    result = true;
                } else {
                    result = false;
                    response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.16" ) //$NON-NLS-1$
                            + eventName + ":" + this.product + ":" + this.dataArea); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    response.setStatus( PflowSession.FAILURE );
                    response.setInformationCode( 1001 );
                }
            } else {
                // No definition was found even with both fields blank, which gives FAILURE code
                // 1004.
                result = false;
                response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.17" ) //$NON-NLS-1$
                        + eventName + ":" + this.product + ":" + this.dataArea); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                response.setStatus( PflowSession.FAILURE );
                response.setInformationCode( 1004 );
            }
        } catch (final Exception e) {

            response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.18" ) //$NON-NLS-1$
                    + eventName + ":" + this.product + ":" + this.dataArea); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            response.setStatus( PflowSession.FAILURE );
            response.setInformationCode( 1004 );

        }

        return (result);

    }

    /**
     * Returns the task stored in the key of the process definition and throws if none exists. The
     * lookup uses the processName field, not pName; both callers set processName to the same value
     * just before calling, and they must keep doing so.
     */
    private String getProcessOwner( final String pName ) throws Exception {
        String task = null;

        final ProcessDefDetail.Key processDetailKey = new ProcessDefDetail.Key( this.processName,
                                                                                null );
        final ProcessDefDetail processDetail = this.model.getProcessDefRecord( processDetailKey );
        if (processDetail != null) {
            task = ( processDetail.getKey()).task;

        } else {
            throw new Exception(PFlowUtils.instance().getResource( "TriggerImpl.21" ) //$NON-NLS-1$
                    + this.processName);
        }

        return (task);
    }

    /**
     * Returns every service-process row for the service, product, data area and business criteria,
     * widening the criteria until some match. An empty list means nothing matched even with all
     * three criteria blank.
     */
    private List getProcesses( final PflowTrigger trigger, final PflowResponse response ) throws Exception {

        ServiceProcDetail.Key serviceProcessKey = null;

        final String eventName = trigger.getService();
        serviceProcessKey = new ServiceProcDetail.Key( trigger.getService(),
                                                       this.product,
                                                       this.dataArea,
                                                       this.bizCriteria1,
                                                       this.bizCriteria2,
                                                       this.bizCriteria3,
                                                       null,
                                                       null );
        List serviceDetail = this.model.getAllServiceProcRecord( serviceProcessKey );

        if (this.debug) {
            response.appendDebugMessage( PFlowUtils.instance().getResource( "TriggerImpl.27" ) //$NON-NLS-1$
                    + eventName + ":" + this.product + ":" + this.dataArea + ":" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    this.bizCriteria1 + ":" + this.bizCriteria2 + ":" + this.bizCriteria3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        // widen the search by clearing the criteria from the last one to the first
        while (serviceDetail.size() <= 0) {
            // Criteria are blanked from the third to the first, one per round. With criteria A, B,
            // C the searches are (A,B,C), (A,B,""), (A,"",""), then ("","",""). A null criterion
            // makes length() throw out of this method, which ends in process's outer catch with
            // code 1011.
            if (this.bizCriteria3.length() > 0) {
                this.bizCriteria3 = "";
                if (this.debug) {
                    response.appendDebugMessage( PFlowUtils.instance().getResource( "TriggerImpl.27" ) //$NON-NLS-1$
                            + eventName + ":" + this.product + ":" + this.dataArea + ":" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                            this.bizCriteria1 + ":" + this.bizCriteria2 + ":" + this.bizCriteria3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            } else if (this.bizCriteria2.length() > 0) {
                this.bizCriteria2 = "";
                if (this.debug) {
                    response.appendDebugMessage( PFlowUtils.instance().getResource( "TriggerImpl.27" ) //$NON-NLS-1$
                            + eventName + ":" + this.product + ":" + this.dataArea + ":" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                            this.bizCriteria1 + ":" + this.bizCriteria2 + ":" + this.bizCriteria3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            } else if (this.bizCriteria1.length() > 0) {
                this.bizCriteria1 = "";
                if (this.debug) {
                    response.appendDebugMessage( PFlowUtils.instance().getResource( "TriggerImpl.27" ) //$NON-NLS-1$
                            + eventName + ":" + this.product + ":" + this.dataArea + ":" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                            this.bizCriteria1 + ":" + this.bizCriteria2 + ":" + this.bizCriteria3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            } else {
                // All criteria are already empty and the last search returned nothing, so the
                // empty list goes back for process to report.
                return serviceDetail; // No more processes to search for
            }

            serviceProcessKey = new ServiceProcDetail.Key( trigger.getService(),
                                                           this.product,
                                                           this.dataArea,
                                                           this.bizCriteria1,
                                                           this.bizCriteria2,
                                                           this.bizCriteria3,
                                                           null,
                                                           null );
            serviceDetail = this.model.getAllServiceProcRecord( serviceProcessKey );

        }

        return (serviceDetail);

    }

    /**
     * Tells the event manager to release or cancel a workunit.
     * 
     * @param workunit - The workunit number.
     * @param response - The response object to pass any error messages to.
     * @param cancel - True to send a cancel release, false for a normal release.
     */
    private boolean workunitRelease( final long workunit, final PflowResponse response, final boolean cancel ) {
        // True only when an event manager record was found and the message was written. No record,
        // a connection error or a write error each return false.
        boolean goodTogo = false;

        List eventServers = null;
        Connection connection = null;
        String hostname;
        Long port;

        try {
            // Looks up event servers of type EVT_EVTMGR through index set 3; only the first row
            // returned is used.
            final EventServerDetail.Key eventserverKey = new EventServerDetail.Key( "EVT_EVTMGR",
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    EventServerDetail.Key.INDEX_SET_3,
                                                                                    null );
            eventServers = this.model.getAllEventServerRecord( eventserverKey );
            if (eventServers.size() != 0) {
                final EventServerDetail configInfo = (EventServerDetail) eventServers.get( 0 );
                hostname = ( configInfo.getKey()).ipAddress;
                port = ( configInfo.getKey()).port;
                connection = new Connection( hostname, port.intValue(), false );
                // The connection is closed in the finally block whether or not the write succeeds.
                if (this.informEventManager( connection, response, workunit, cancel )) {
                    goodTogo = true;
                }
            }
        } catch (final Exception e1) {
            // Errors are appended only in debug mode; otherwise the caller sees just the false
            // result.
            if (this.debug) {
                response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.24" ) //$NON-NLS-1$
                        + Utils.getExceptionDetails( e1 ));
            }
        } finally {
            // Close errors are ignored so they cannot change the result.
            if (connection != null) {
                try {
                    connection.close();
                } catch (final Exception e2) {
                }
            }
        }

        return (goodTogo);
    }

    /**
     * Sends one release or cancel message to the event manager. It returns whether the write
     * completed without an exception and reads no reply.
     */
    private boolean informEventManager( final Connection connection, final PflowResponse response,
            final long workUnitNumber, final boolean cancel ) {
        boolean goodTogo = false;
        final StringBuffer buffer = new StringBuffer();

        // The message is a run of NUL-terminated "Name =value" fields. For work unit 1234 and a
        // normal release it holds MessageType =44, Workunit =1234, User = the runtime property
        // value, then SRC =API, each followed by \0. A cancel uses 45 instead of 44.
        if (cancel) {
            // add in the message type
            buffer.append( "MessageType =45\0" ); //$NON-NLS-1$
        } else {
            // add in the message type
            buffer.append( "MessageType =44\0" ); //$NON-NLS-1$
        }

        // add in the workunit
        buffer.append( "Workunit =" + workUnitNumber + '\0' ); //$NON-NLS-1$

        // add in the user

        buffer.append( "User =" + this.model.getRuntimeProperty( DA_SERVLET_USER_NAME ) //$NON-NLS-1$
                + '\0');
        buffer.append( "SRC =API" + '\0' ); //$NON-NLS-1$
        try {
            // getBytes() encodes with the platform's default charset.
            connection.write( buffer.toString().getBytes() );
            goodTogo = true;
        } catch (final Exception e1) {
            if (this.debug) {
                response.appendMessage( PFlowUtils.instance().getResource( "TriggerImpl.25" ) //$NON-NLS-1$
                        + Utils.getExceptionDetails( e1 ));
            }
        }

        return goodTogo;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // /
    // Decrypts the trigger password; always reports success. |
    // /
    // ///////////////////////////////////////////////////////////////////////////
    private boolean authenticate( final PflowTrigger trigger, final PflowResponse response ) throws Exception {
        boolean result = true;

        trigger.getUser();
        BCICrypt.decryptit( trigger.getPassword(), "CRYPT_KEY_PLACEHOLDER" ); //$NON-NLS-1$
        return result;
    }
}
