/*
 * Configures and runs a transformation map for one flow activity, using settings that come either
 * from an Activity XML element or from a flat property table. loadPropertiesFromXml and
 * getJAXBActivityObject translate between the nested Prop tree and the fields. setPropertyValues
 * and restorePropertyValues do the same with indexed keys such as inputOverrideCard1 in the
 * inherited _propertyValues table. At run time startActivity loads the map through an MRMIAPI
 * factory, either locally or over RMI, and calls processOptions, processDataSources and
 * processOverrides in that order before running it. The input and output override tables, keyed by
 * card number, are shared by all of these paths, and sOutFileName is set during configuration and
 * read back after a successful run.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.ibm.websphere.dtx.dtxpi.rmi.IMAdapter;
import com.ibm.websphere.dtx.dtxpi.rmi.IMCard;
import com.ibm.websphere.dtx.dtxpi.rmi.IMFactory;
import com.ibm.websphere.dtx.dtxpi.rmi.IMMap;
import com.ibm.websphere.dtx.dtxpi.rmi.IMObject;
import com.ibm.websphere.dtx.dtxpi.rmi.IMStream;
import com.ibm.websphere.dtx.dtxpi.rmi.MRMIAPI;
import com.ibm.websphere.dtx.dtxpi.rmi.MRmiApiException;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The FgaMercator activity handles the RunMap, TransformBatch, TransformRealTime
 * and TransformBatchToRealTime functions in DataStage TX.
 */
public class FgaMercator extends FgActivity {

    // CVS version information
    public static String version =":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaMercator.java,v 1.7.6.1.2.6 2009/11/18 07:06:15 builduser Exp $";


    /**
     * Directory against which a relative local map path is resolved in startActivity; it stays
     * null if building it from ServerProperties.MAPS_PATH throws in the static block below.
     */
    private static File mapHomeDir = null;   // home directory of mercator maps

    static {
        try {
            // Any exception here is printed and swallowed, so class loading still succeeds and the
            // class runs on with mapHomeDir left null.
            mapHomeDir = new File(ServerProperties.MAPS_PATH);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // for serialization
    static final long serialVersionUID = -1910309542997504287L;

    /**
     * Platform extensions that fixMapName recognises as replaceable and that getMapExt returns;
     * BAD_OS is what getMapExt gives for an unrecognised operating system, and startActivity then
     * uses it as the map file extension like any other.
     */
    public static final String AIX_EXT = "aix";
    public static final String NT_EXT = "mmc";
    public static final String HP_EXT = "hp";
    public static final String SUN_EXT = "sun";
    public static final String BAD_OS_EXT = "BAD_OS";

    /**
     * Supported values of the function property, compared case-insensitively; the function decides
     * how processDataSources wires the cards and what startActivity returns as output data.
     */
    public static final String TRANSFORMREALTIME = "TransformRealTime";
    public static final String TRANSFORMBATCH = "TransformBatch";
    public static final String TRANSFORMBATCHTOREALTIME = "TransformBatchToRealTime";
    public static final String RUNMAP = "RunMap";

    /**
     * Name of the map's output file for this run. startActivity resets it to empty,
     * processDataSources sets it for TransformBatch, and a file override on output card 1 replaces
     * it. After a successful TransformBatch run it becomes the output buffer.
     */
    String sOutFileName = "";

    /**
     * Function name; when processDataSources runs it must equal one of the four function
     * constants, ignoring case, or the run fails with an exception.
     */
    private String sFunction = "";
    private String sMapName = "";
    /**
     * Data source text, substituted against process variables at run time. It is a comma-separated
     * list of variable references for TransformRealTime and a single input file name for the two
     * batch functions; RunMap does not read it.
     */
    private String sDataSource = "";
    /**
     * When true, a failed run sets the connector's abort flag and ends the process; when false,
     * the flow continues with the error codes in the output.
     */
    private boolean bStopOnError = true;

    // Audit Options
    private boolean bDataInfo = false;
    /**
     * processOptions turns audit on only when dataInfo or auditSummaryInfo is true, and sends
     * uniqueFileName and the audit override directory only in that case.
     */
    private boolean bAuditSummaryInfo = false;
    private boolean bUniqueFileName = false;
    private String sAuditOverrideDir = "";

    // TraceOptions
    private boolean bTraceInput = false;
    private boolean bTraceAllInputCards = false;
    /**
     * Specific input card to trace, with -1 meaning none. A value of 1 or more set through
     * setTraceInputCard also turns bTraceInput on. processOptions passes this number only when
     * input tracing is on and not for all cards.
     */
    private int iTraceInputCard = -1;
    private boolean bTraceOutput = false;
    private boolean bTraceAllOutputCards = false;
    /**
     * Output counterpart of iTraceInputCard, with the same -1 default and the same rule that a
     * card of 1 or more switches output tracing on.
     */
    private int iTraceOutputCard = -1;
    private boolean bTraceSummaryInfo = false;
    /**
     * Substituted against process variables in processOptions; an empty result sends no trace
     * directory to the map.
     */
    private String sTraceOverrideDir = "";

    // Input Overrides
    private Hashtable inputOverride = new Hashtable();
    /**
     * Input overrides are keyed by Integer card number, and the paired table holds each card's
     * override type; the add and clear methods update both tables together. The value's meaning
     * depends on the type: a file name for file, a variable expression for data.
     */
    private Hashtable inputOverrideType = new Hashtable();

    // Output Overrides
    private Hashtable outputOverride = new Hashtable();
    /**
     * Output overrides use the same paired layout. For stringOutput and binaryOutput, the value is
     * the suffix of the process variable (activity name, underscore, value) that receives the
     * card's content after the run.
     */
    private Hashtable outputOverrideType = new Hashtable();

    ///////////////////////////////////////////////////////////////////////////////
    // S T A T I C   M E M B E R   F I E L D S
    ///////////////////////////////////////////////////////////////////////////////

    public static final String MAPOUTEXT = ".mapout";

    // Static properties
    private static final String FUNCTION = "function";
    /**
     * Keys for the flat property table written by setPropertyValues and read by
     * restorePropertyValues; FUNCTION, MAPNAME, DATASOURCE and STOPONERROR also serve as the
     * top-level XML prop names.
     */
    private static final String MAPNAME = "mapName";
    private static final String DATASOURCE = "dataSource";
    private static final String STOPONERROR = "stopOnError";

    // AuditOption Properties
    private static final String DATAINFO = "dataInfo";
    /**
     * DATAINFO and UNIQUEFILENAME also name XML props inside auditOptions, whereas the audit
     * summary flag goes to XML under SUMMARY_INFO rather than AUDITSUMMARYINFO.
     */
    private static final String AUDITSUMMARYINFO = "auditSummaryInfo";
    private static final String UNIQUEFILENAME = "uniqueFileName";
    private static final String AUDITOVERRIDEDIR = "auditOverrideDir";

    // TraceOption Properties
    private static final String TRACEINPUT = "traceInput";
    /**
     * TRACEINPUT and TRACEOUTPUT also name the XML trace nodes; in XML the per-card flags sit
     * under ALL_CARDS and SPECIFIC_CARD rather than these keys.
     */
    private static final String TRACEALLINPUTCARDS = "traceAllInputCards";
    private static final String TRACEINPUTCARD = "traceInputCard";

    private static final String TRACEOUTPUT = "traceOutput";
    private static final String TRACEALLOUTPUTCARDS = "traceAllOutputCards";
    private static final String TRACEOUTPUTCARD = "traceOutputCard";

    private static final String TRACESUMMARYINFO = "traceSummaryInfo";
    private static final String TRACEOVERRIDEDIR = "traceOverrideDir";

    // Properties For Input Overrides
    private static final String INPUTOVERRIDECARD = "inputOverrideCard";
    /**
     * setPropertyValues appends a running index starting at 1 to each override key, so the first
     * entry uses inputOverrideCard1, inputOverrideFileName1 and inputOverrideType1.
     */
    private static final String INPUTOVERRIDEFILENAME = "inputOverrideFileName";
    private static final String INPUTOVERRIDETYPE = "inputOverrideType";

    // Properties For Output Overrides
    private static final String OUTPUTOVERRIDECARD = "outputOverrideCard";
    private static final String OUTPUTOVERRIDEFILENAME = "outputOverrideFileName";
    private static final String OUTPUTOVERRIDETYPE = "outputOverrideType";

    //Ascential XML properties
    static final String MERCATOR_FLAGS = "mercatorFltransaction";
    static final String AUDIT_OPTIONS = "auditOptions";
    static final String SUMMARY_INFO = "summaryInfo";
    static final String OVERRIDE_DIRECTORY = "overrideDirectory";
    static final String OVERRIDE_FILENAME = "overrideFilename";
    static final String FILE_APPEND = "fileAppend";
    static final String TRACE_OPTIONS = "traceOptions";
    static final String ALL_CARDS = "allCards";
    static final String SPECIFIC_CARD = "specificCard";
    static final String INPUT_OVERRIDE_OPTIONS = "inputOverrideOptions";
    static final String OUTPUT_OVERRIDE_OPTIONS = "outputOverrideOptions";
    static final String CARD = "card";
    static final String FILE_NAME = "fileName";
    static final String OVERRIDE_TYPE = "overrideType";

    // these are the possible values for overrideType
    public static final String OVERRIDE_TYPE_FILE = "file";
    /**
     * file and data apply to input cards; file, stringOutput and binaryOutput apply to output
     * cards. processOverrides skips an override whose type fits none of its direction's cases.
     */
    public static final String OVERRIDE_TYPE_DATA = "data";
    public static final String OVERRIDE_TYPE_STRING_OUTPUT = "stringOutput";
    public static final String OVERRIDE_TYPE_BINARY_OUTPUT = "binaryOutput";

    /**
     * Label prefix for log lines, built once per instance in the constructor from the mercAct
     * resource followed by a space.
     */
    private String mercAct;

    // cached class references used for the xml class names
    static Class stringClass;
    /**
     * getJAXBActivityObject fills these lazily through loadClass the first time each one is
     * needed; only their getName() results are written, as the className of each Prop.
     */
    static Class booleanClass;
    static Class integerClass;

    ///////////////////////////////////////////////////////////////////////////////
    // C O N S T R U C T O R S
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Default constructor, sets activity type to MERCA, the type value used in the
     * Ascential XML. Also gets the resource string for mercAct and stores it,
     * followed by a blank, as the label prefix for this instance.
     *
     */
    public FgaMercator() {
        super();
        // MERCA is the activity type value for this activity; processDataSources also puts
        // getActivityType() at the start of its invalid-function message.
        setActivityType("MERCA");

        //construct the label string for this specific instance
        StringBuffer buf = new StringBuffer();
        // The resource text plus one blank forms the prefix that startActivity puts before the
        // activity name in its log lines.
        buf.append(PFlowUtils.instance().getResource("mercAct"));
        buf.append(" ");
        mercAct = buf.toString();
    }

    /**
     * Constructor that takes an Activity xml object. This constructor will configure
     * the instance according to the values in the xml object.
     *
     * @param element - Activity element
     */
    public FgaMercator(Activity element) {
        // Runs the default constructor first, so the type and label prefix are set before the XML
        // values are applied.
        this();
        loadPropertiesFromXml(element);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // X M L   L O A D I N G   /   S A V I N G
    ///////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Load the properties of this activity from the xml object
     *
     * @param jaxbActivityObject The xml Activity object
     */
    protected void loadPropertiesFromXml(Activity jaxbActivityObject) {
        // The superclass reads its own common props first; this method then picks out its own
        // props by name and ignores the rest.
        super.loadPropertiesFromXml(jaxbActivityObject);

        String propName = "";
        Prop[] propArray;
        Prop localProp[];

        // Load the sFunction and sDataSource
        propArray = jaxbActivityObject.getProp();
        // Props are matched by name in document order, so when a name appears twice the last value
        // read wins.
        for (int mainIdx = 0; mainIdx < propArray.length; mainIdx++) {
            if (FUNCTION.equals(propArray[mainIdx].getName())) {
                setFunction(PFlowUtils.getCData(propArray[mainIdx].getAnyData().trim()));
            }
            else if (DATASOURCE.equals(propArray[mainIdx].getName())) {
                setDataSource(PFlowUtils.getCData(propArray[mainIdx].getAnyData().trim()));
            }
            else if (MAPNAME.equals(propArray[mainIdx].getName())) {
                setMapName(PFlowUtils.getCData(propArray[mainIdx].getAnyData().trim()));
            }
            else if (STOPONERROR.equals(propArray[mainIdx].getName())) {
                // Boolean.valueOf yields true only for the text true in any letter case; any other
                // text, or null, yields false.
                setStopOnError((Boolean.valueOf(PFlowUtils.getCData(propArray[mainIdx].getAnyData()))).booleanValue());
            }
            else if (MERCATOR_FLAGS.equals(propArray[mainIdx].getName())) {
                // The mercatorFltransaction prop has no value of its own; its children are the
                // audit options, the trace options and the two override lists, each read by its
                // own branch.
                localProp = propArray[mainIdx].getProp();
                for (int mainSubIdx = 0; mainSubIdx < localProp.length; mainSubIdx++) {
                    if (AUDIT_OPTIONS.equals(localProp[mainSubIdx].getName())) {
                        Prop[] auditOptionsArray = localProp[mainSubIdx].getProp();
                        for (int auditIdx = 0; auditIdx < auditOptionsArray.length; auditIdx++) {
                            if (DATAINFO.equals(auditOptionsArray[auditIdx].getName())) {
                                setDataInfo((Boolean.valueOf(PFlowUtils.getCData(auditOptionsArray[auditIdx].getAnyData())))
                                             .booleanValue());
                            }
                            else if (SUMMARY_INFO.equals(auditOptionsArray[auditIdx].getName())) {
                                setAuditSummaryInfo((Boolean.valueOf(PFlowUtils.getCData(auditOptionsArray[auditIdx].getAnyData())))
                                                     .booleanValue());
                            }
                            else if (UNIQUEFILENAME.equals(auditOptionsArray[auditIdx].getName())) {
                                setUniqueFileName((Boolean.valueOf(PFlowUtils.getCData(auditOptionsArray[auditIdx].getAnyData())))
                                                   .booleanValue());
                            }
                            else if (OVERRIDE_DIRECTORY.equals(auditOptionsArray[auditIdx].getName())) {
                                setAuditOverrideDir(PFlowUtils.getCData(auditOptionsArray[auditIdx].getAnyData()).trim());
                            }
                        }
                    }
                    else if (TRACE_OPTIONS.equals(localProp[mainSubIdx].getName())) {
                        Prop[] traceOptionsArray = localProp[mainSubIdx].getProp();
                        for (int traceIdx = 0; traceIdx < traceOptionsArray.length; traceIdx++) {
                            if (TRACEINPUT.equals(traceOptionsArray[traceIdx].getName())) {
                                // traceInput is set from its own text before its children are
                                // read. setTraceAllInputCards(true) and a specific card of 1 or
                                // more both switch input tracing on, so the children can turn on a
                                // traceInput that its text left false, but never turn it off.
                                setTraceInput((Boolean.valueOf(PFlowUtils.getCData(traceOptionsArray[traceIdx].getAnyData())))
                                               .booleanValue());
                                Prop[] traceInputArray = traceOptionsArray[traceIdx].getProp();
                                for (int traceInIdx = 0; traceInIdx < traceInputArray.length; traceInIdx++) {
                                    if (ALL_CARDS.equals(traceInputArray[traceInIdx].getName())) {
                                        setTraceAllInputCards((Boolean.valueOf(PFlowUtils.getCData(traceInputArray[traceInIdx].getAnyData())))
                                                               .booleanValue());
                                    }
                                    else if (SPECIFIC_CARD.equals(traceInputArray[traceInIdx].getName())) {
                                        // Integer.parseInt throws NumberFormatException for
                                        // non-numeric text, and that exception ends the whole
                                        // load.
                                        setTraceInputCard(Integer.parseInt(PFlowUtils.getCData(traceInputArray[traceInIdx].getAnyData())
                                                                            .trim()));
                                    }
                                }
                            }
                            else if (TRACEOUTPUT.equals(traceOptionsArray[traceIdx].getName())) {
                                // Output tracing follows the same order and the same forcing rule
                                // as input tracing above.
                                setTraceOutput((Boolean.valueOf(PFlowUtils.getCData(traceOptionsArray[traceIdx].getAnyData())))
                                                .booleanValue());
                                Prop[] traceOutputArray = traceOptionsArray[traceIdx].getProp();
                                for (int traceOutIdx = 0; traceOutIdx < traceOutputArray.length; traceOutIdx++) {
                                    if (ALL_CARDS.equals(traceOutputArray[traceOutIdx].getName())) {
                                        setTraceAllOutputCards((Boolean.valueOf(PFlowUtils.getCData(traceOutputArray[traceOutIdx]
                                                                                                     .getAnyData()))).booleanValue());
                                    }
                                    else if (SPECIFIC_CARD.equals(traceOutputArray[traceOutIdx].getName())) {
                                        setTraceOutputCard(Integer.parseInt(PFlowUtils.getCData(traceOutputArray[traceOutIdx].getAnyData())
                                                                             .trim()));
                                    }
                                }
                            }
                            else if (SUMMARY_INFO.equals(traceOptionsArray[traceIdx].getName())) {
                                setTraceSummaryInfo((Boolean.valueOf(PFlowUtils.getCData(traceOptionsArray[traceIdx].getAnyData())))
                                                     .booleanValue());
                            }
                            else if (OVERRIDE_DIRECTORY.equals(traceOptionsArray[traceIdx].getName())) {
                                setTraceOverrideDir(PFlowUtils.getCData(traceOptionsArray[traceIdx].getAnyData()).trim());
                            }
                        }
                    }
                    else if (INPUT_OVERRIDE_OPTIONS.equals(localProp[mainSubIdx].getName())) {
                        Prop[] inputOverrideArray = localProp[mainSubIdx].getProp();
                        for (int inputIdx = 0; inputIdx < inputOverrideArray.length; inputIdx++) {
                            Prop[] entryProp = inputOverrideArray[inputIdx].getProp();
                            // Each override entry starts from card 1, an empty file name and the
                            // file type, so any child missing from the XML keeps that default; the
                            // entry prop's own name is not read.
                            int cardNum = 1;
                            String fileName = "";
                            String svOverrideType = FgaMercator.OVERRIDE_TYPE_FILE;
                            for (int entryIdx = 0; entryIdx < entryProp.length; entryIdx++) {
                                if (CARD.equals(entryProp[entryIdx].getName())) {
                                    cardNum = Integer.parseInt(PFlowUtils.getCData(entryProp[entryIdx].getAnyData()).trim());
                                }
                                else if (FILE_NAME.equals(entryProp[entryIdx].getName())) {
                                    fileName = PFlowUtils.getCData(entryProp[entryIdx].getAnyData()).trim();
                                }
                                else if (OVERRIDE_TYPE.equals(entryProp[entryIdx].getName())) {
                                    svOverrideType = PFlowUtils.getCData(entryProp[entryIdx].getAnyData()).trim();
                                }
                            }
                            // If the same card appears twice, the later entry wins, because
                            // addInputOverride replaces the Hashtable values for that key.
                            addInputOverride(cardNum, fileName, svOverrideType);
                        }
                    }
                    else if (OUTPUT_OVERRIDE_OPTIONS.equals(localProp[mainSubIdx].getName())) {
                        Prop[] outputOverrideArray = localProp[mainSubIdx].getProp();
                        for (int outputIdx = 0; outputIdx < outputOverrideArray.length; outputIdx++) {
                            Prop[] entryProp = outputOverrideArray[outputIdx].getProp();
                            int cardNum = 1;
                            String fileName = "";
                            String svOverrideType = FgaMercator.OVERRIDE_TYPE_FILE;
                            for (int entryIdx = 0; entryIdx < entryProp.length; entryIdx++) {
                                if (CARD.equals(entryProp[entryIdx].getName())) {
                                    cardNum = Integer.parseInt(PFlowUtils.getCData(entryProp[entryIdx].getAnyData()).trim());
                                }
                                else if (FILE_NAME.equals(entryProp[entryIdx].getName())) {
                                    fileName = PFlowUtils.getCData(entryProp[entryIdx].getAnyData()).trim();
                                }
                                else if (OVERRIDE_TYPE.equals(entryProp[entryIdx].getName())) {
                                    svOverrideType = PFlowUtils.getCData(entryProp[entryIdx].getAnyData()).trim();
                                }
                            }
                            // Output entries use the same defaults and the same replacement rule
                            // as the input entries.
                            addOutputOverride(cardNum, fileName, svOverrideType);
                        }
                    }
                }
            }
        } // for mainIdx
    }

    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Save the properties of this activity to the xml object
     *
     * @return The xml Activity object
     */
    public Activity getJAXBActivityObject() {
        // The superclass builds the Activity with its common props. This method then appends the
        // function, data source, map name and stop-on-error values, followed by the nested
        // mercatorFltransaction tree that loadPropertiesFromXml reads back.
        Activity jaxbActivityObject = super.getJAXBActivityObject();

        // Properties Function, DataSource, StopOnError, AuditSummaryInfo, UniqueFileName
        // TraceInput, TraceAllInputCards, TraceInputCard, TraceOutput, TraceAllOutputCards,
        // TraceOutputCard, DataInfo, TraceSummaryInfo, AuditOverrideDir, TraceOverrideDir

        //Function
        Prop functionProp = new Prop();
        functionProp.setName(FUNCTION);
        functionProp.setAnyData(PFlowUtils.addCData(getFunction()));

        // The Class reference is loaded once and cached in the static field; only its name,
        // java.lang.String here, is stored as the className.
        functionProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)
                                   .getName());
        functionProp.setPropType(PropPropType.SIMPLE);

        jaxbActivityObject.addProp(functionProp);

        //Datasource
        Prop dataSourceProp = new Prop();
        dataSourceProp.setName(DATASOURCE);
        dataSourceProp.setAnyData(PFlowUtils.addCData(getDataSource()));

        dataSourceProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)
                                     .getName());
        dataSourceProp.setPropType(PropPropType.SIMPLE);

        jaxbActivityObject.addProp(dataSourceProp);

        //MapName
        Prop mapNameProp = new Prop();
        mapNameProp.setName(MAPNAME);
        mapNameProp.setAnyData(PFlowUtils.addCData(getMapName()));

        mapNameProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)
                                  .getName());
        mapNameProp.setPropType(PropPropType.SIMPLE);

        jaxbActivityObject.addProp(mapNameProp);

        //StopOnError
        Prop stopOnErrorProp = new Prop();
        stopOnErrorProp.setName(STOPONERROR);
        // Booleans are written as the text true or false, which Boolean.valueOf turns back into
        // the same value when loadPropertiesFromXml reads them.
        stopOnErrorProp.setAnyData(PFlowUtils.addCData(Boolean.valueOf(isStopOnError()).toString()));

        stopOnErrorProp.setClassName((booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass)
                                      .getName());
        stopOnErrorProp.setPropType(PropPropType.SIMPLE);

        jaxbActivityObject.addProp(stopOnErrorProp);

        // Preparing data for mercatorFltransaction property node
        Prop mercFltProp = new Prop();
        mercFltProp.setName(MERCATOR_FLAGS);

        mercFltProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)
                                  .getName());
        // Container props of type ARRAY carry no data of their own; their children, added below,
        // hold the values.
        mercFltProp.setPropType(PropPropType.ARRAY);

        jaxbActivityObject.addProp(mercFltProp);

        //auditOptions array node
        Prop auditOptionsProp = new Prop();
        auditOptionsProp.setName(AUDIT_OPTIONS);

        auditOptionsProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)
                                       .getName());
        auditOptionsProp.setPropType(PropPropType.ARRAY);

        mercFltProp.addProp(auditOptionsProp);

        //DataInfo
        Prop dataInfoProp = new Prop();
        dataInfoProp.setName(DATAINFO);
        dataInfoProp.setAnyData(PFlowUtils.addCData(Boolean.valueOf(isDataInfo()).toString()));

        dataInfoProp.setClassName((booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass)
                                   .getName());
        dataInfoProp.setPropType(PropPropType.SIMPLE);

        auditOptionsProp.addProp(dataInfoProp);

        //summaryInfo
        Prop summaryInfoProp = new Prop();
        summaryInfoProp.setName(SUMMARY_INFO);
        summaryInfoProp.setAnyData(PFlowUtils.addCData(Boolean.valueOf(isAuditSummaryInfo()).toString()));

        summaryInfoProp.setClassName((booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass)
                                      .getName());
        summaryInfoProp.setPropType(PropPropType.SIMPLE);

        auditOptionsProp.addProp(summaryInfoProp);

        //UniqueFileName
        Prop uniqueFileNameProp = new Prop();
        uniqueFileNameProp.setName(UNIQUEFILENAME);
        uniqueFileNameProp.setAnyData(PFlowUtils.addCData(Boolean.valueOf(isUniqueFileName()).toString()));

        uniqueFileNameProp.setClassName((booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass)
                                         .getName());
        uniqueFileNameProp.setPropType(PropPropType.SIMPLE);

        auditOptionsProp.addProp(uniqueFileNameProp);

        //AuditOverrideDir
        Prop overrideDirProp = new Prop();
        overrideDirProp.setName(OVERRIDE_DIRECTORY);
        overrideDirProp.setAnyData(PFlowUtils.addCData(getAuditOverrideDir()));

        overrideDirProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)
                                      .getName());
        overrideDirProp.setPropType(PropPropType.SIMPLE);

        auditOptionsProp.addProp(overrideDirProp);

        //Trace Options
        Prop traceOptionsProp = new Prop();
        traceOptionsProp.setName(TRACE_OPTIONS);

        traceOptionsProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)
                                       .getName());
        traceOptionsProp.setPropType(PropPropType.ARRAY);

        mercFltProp.addProp(traceOptionsProp);

        // Trace Inputs
        Prop traceInputProp = new Prop();
        traceInputProp.setName(TRACEINPUT);
        traceInputProp.setAnyData(PFlowUtils.addCData(Boolean.valueOf(isTraceInput()).toString()));

        traceInputProp.setClassName((booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass)
                                     .getName());
        // traceInput is both a value and a container: it carries the flag as data and holds
        // allCards and specificCard as children, matching the way the loader reads it.
        traceInputProp.setPropType(PropPropType.ARRAY);

        traceOptionsProp.addProp(traceInputProp);

        // All Cards
        Prop allInputCardsProp = new Prop();
        allInputCardsProp.setName(ALL_CARDS);
        allInputCardsProp.setAnyData(PFlowUtils.addCData(Boolean.valueOf(isTraceAllInputCards()).toString()));

        allInputCardsProp.setClassName((booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass)
                                        .getName());
        allInputCardsProp.setPropType(PropPropType.SIMPLE);

        traceInputProp.addProp(allInputCardsProp);

        // specific Card
        Prop specificInputCardProp = new Prop();
        specificInputCardProp.setName(SPECIFIC_CARD);
        // The card number is written as decimal text, -1 when no specific card was set, and
        // Integer.parseInt reads it back on load.
        specificInputCardProp.setAnyData(PFlowUtils.addCData(Integer.toString(getTraceInputCard())));

        specificInputCardProp.setClassName((integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass)
                                            .getName());
        specificInputCardProp.setPropType(PropPropType.SIMPLE);

        traceInputProp.addProp(specificInputCardProp);

        // Trace Outputs
        Prop traceOutputProp = new Prop();
        traceOutputProp.setName(TRACEOUTPUT);
        traceOutputProp.setAnyData(PFlowUtils.addCData(Boolean.valueOf(isTraceOutput()).toString()));

        traceOutputProp.setClassName((booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass)
                                      .getName());
        traceOutputProp.setPropType(PropPropType.ARRAY);

        traceOptionsProp.addProp(traceOutputProp);

        // All Cards
        Prop allOutputCardsProp = new Prop();
        allOutputCardsProp.setName(ALL_CARDS);
        allOutputCardsProp.setAnyData(PFlowUtils.addCData(Boolean.valueOf(isTraceAllOutputCards()).toString()));

        allOutputCardsProp.setClassName((booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass)
                                         .getName());
        allOutputCardsProp.setPropType(PropPropType.SIMPLE);

        traceOutputProp.addProp(allOutputCardsProp);

        // specific Card
        Prop specificOutputCardProp = new Prop();
        specificOutputCardProp.setName(SPECIFIC_CARD);
        specificOutputCardProp.setAnyData(PFlowUtils.addCData(Integer.toString(getTraceOutputCard())));

        specificOutputCardProp.setClassName((integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass)
                                             .getName());
        specificOutputCardProp.setPropType(PropPropType.SIMPLE);

        traceOutputProp.addProp(specificOutputCardProp);

        // Summary Info
        Prop traceSummaryProp = new Prop();
        traceSummaryProp.setName(SUMMARY_INFO);
        traceSummaryProp.setAnyData(PFlowUtils.addCData(Boolean.valueOf(isTraceSummaryInfo()).toString()));

        traceSummaryProp.setClassName((booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass)
                                       .getName());
        traceSummaryProp.setPropType(PropPropType.SIMPLE);

        traceOptionsProp.addProp(traceSummaryProp);

        // Override Directory
        Prop traceOverrideDirProp = new Prop();
        traceOverrideDirProp.setName(OVERRIDE_DIRECTORY);
        traceOverrideDirProp.setAnyData(PFlowUtils.addCData(getTraceOverrideDir()));

        traceOverrideDirProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)
                                           .getName());
        traceOverrideDirProp.setPropType(PropPropType.SIMPLE);

        traceOptionsProp.addProp(traceOverrideDirProp);

        // Property for input override options
        Prop inputOverrideOptionsProp = new Prop();
        inputOverrideOptionsProp.setName(INPUT_OVERRIDE_OPTIONS);

        inputOverrideOptionsProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String")
                                                                   : stringClass).getName());
        inputOverrideOptionsProp.setPropType(PropPropType.ARRAY);

        mercFltProp.addProp(inputOverrideOptionsProp);

        Prop inputEntryProp;

        // Iterate over all input overrides
        int inArrayIndex = 1;

        // Entries are named 1, 2, 3 in the Hashtable's enumeration order, which need not follow
        // card order; the loader ignores these names and takes the card number from the card
        // child.
        for (Enumeration en = getInputOverrideKeyEnumeration(); en.hasMoreElements();) {
            Integer card = (Integer)en.nextElement();

            inputEntryProp = new Prop();
            inputEntryProp.setName(new Integer(inArrayIndex).toString());
            inputEntryProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String")
                                                             : stringClass).getName());
            inputEntryProp.setPropType(PropPropType.ARRAY);

            inputOverrideOptionsProp.addProp(inputEntryProp);

            // Card property
            Prop inputCardProp = new Prop();
            inputCardProp.setName(CARD);
            inputCardProp.setAnyData(PFlowUtils.addCData(card.toString()));
            inputCardProp.setClassName((integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass)
                                        .getName());
            inputCardProp.setPropType(PropPropType.SIMPLE);

            inputEntryProp.addProp(inputCardProp);

            // Filename property
            Prop inputFileProp = new Prop();
            inputFileProp.setName(FILE_NAME);
            // getInputOverride takes an int, so the Integer key is unboxed with intValue before
            // the lookup.
            inputFileProp.setAnyData(PFlowUtils.addCData(getInputOverride(card.intValue())));
            inputFileProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)
                                        .getName());
            inputFileProp.setPropType(PropPropType.SIMPLE);

            inputEntryProp.addProp(inputFileProp);

            // OverrideType property
            String s1 = getInputOverrideType(card);
            // A card with no entry in the type table is written as file, the same default that the
            // loader and processOverrides use.
            if (s1 == null) {
                s1 = FgaMercator.OVERRIDE_TYPE_FILE;
            }
            Prop inputTypeProp = new Prop();
            inputTypeProp.setName(OVERRIDE_TYPE);
            inputTypeProp.setAnyData(PFlowUtils.addCData(s1));
            inputTypeProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String")
                                                            : stringClass).getName());
            inputTypeProp.setPropType(PropPropType.SIMPLE);

            inputEntryProp.addProp(inputTypeProp);

            inArrayIndex++;
        }

        // Property for output override options
        Prop outputOverrideOptionsProp = new Prop();
        outputOverrideOptionsProp.setName(OUTPUT_OVERRIDE_OPTIONS);

        outputOverrideOptionsProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String")
                                                                    : stringClass).getName());
        outputOverrideOptionsProp.setPropType(PropPropType.ARRAY);

        mercFltProp.addProp(outputOverrideOptionsProp);

        Prop outputEntryProp;

        // Iterate over all output overrides
        int outArrayIndex = 1;

        // Output entries are written with the same numbering and defaults as the input entries
        // above.
        for (Enumeration en = getOutputOverrideKeyEnumeration(); en.hasMoreElements();) {
            Integer card = (Integer)en.nextElement();

            outputEntryProp = new Prop();
            outputEntryProp.setName(new Integer(outArrayIndex).toString());
            outputEntryProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String")
                                                              : stringClass).getName());
            outputEntryProp.setPropType(PropPropType.ARRAY);

            outputOverrideOptionsProp.addProp(outputEntryProp);

            // Card property
            Prop outputCardProp = new Prop();
            outputCardProp.setName(CARD);
            outputCardProp.setAnyData(PFlowUtils.addCData(card.toString()));
            outputCardProp.setClassName((integerClass == null ? integerClass = loadClass("java.lang.Integer")
                                                              : integerClass).getName());
            outputCardProp.setPropType(PropPropType.SIMPLE);

            outputEntryProp.addProp(outputCardProp);

            // Filename property
            Prop outputFileProp  = new Prop();
            outputFileProp.setName(FILE_NAME);
            outputFileProp.setAnyData(PFlowUtils.addCData(getOutputOverride(card.intValue())));
            outputFileProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)
                                         .getName());
            outputFileProp.setPropType(PropPropType.SIMPLE);

            outputEntryProp.addProp(outputFileProp);

            // OverrideType property
            String s1 = getOutputOverrideType(card);
            if (s1 == null) {
                s1 = FgaMercator.OVERRIDE_TYPE_FILE;
            }
            Prop outputTypeProp = new Prop();
            outputTypeProp.setName(OVERRIDE_TYPE);
            outputTypeProp.setAnyData(PFlowUtils.addCData(s1));
            outputTypeProp.setClassName((stringClass == null ? stringClass = loadClass("java.lang.String")
                                                             : stringClass).getName());
            outputTypeProp.setPropType(PropPropType.SIMPLE);

            outputEntryProp.addProp(outputTypeProp);

            outArrayIndex++;
        }

        return jaxbActivityObject;
    }



	///////////////////////////////////////////////////////////////////////////////
    // P U B L I C   M E T H O D S
    ///////////////////////////////////////////////////////////////////////////////

    public void setFunction(String sFunction) {
        this.sFunction = sFunction;
    }

    public void setMapName(String sMapName) {
        this.sMapName = sMapName;
    }

    public void setDataSource(String sDataSource) {
        this.sDataSource = sDataSource;
    }

    public void setStopOnError(boolean bStopOnError) {
        this.bStopOnError = bStopOnError;
    }


    public void setDataInfo(boolean bDataInfo) {
        this.bDataInfo = bDataInfo;
    }

    public void setAuditSummaryInfo(boolean bAuditSummaryInfo) {
        this.bAuditSummaryInfo = bAuditSummaryInfo;
    }

    public void setUniqueFileName(boolean bUniqueFileName) {
        this.bUniqueFileName = bUniqueFileName;
    }

    public void setAuditOverrideDir(String sAuditOverrideDir) {
        this.sAuditOverrideDir = sAuditOverrideDir;
    }


    public void setTraceInput(boolean bTraceInput) {
        this.bTraceInput = bTraceInput;
    }

    /**
     * Turning all-cards tracing on also turns input tracing on; turning it off leaves bTraceInput
     * unchanged.
     */
    public void setTraceAllInputCards(boolean bTraceAllInputCards) {
        this.bTraceAllInputCards = bTraceAllInputCards;
        if (bTraceAllInputCards)
            this.bTraceInput = true;
    }

    /**
     * A card number of 1 or more also switches input tracing on; 0 or a negative value, such as
     * the default -1, only stores the number.
     */
    public void setTraceInputCard(int iTraceInputCard) {
        this.iTraceInputCard = iTraceInputCard;
        if (iTraceInputCard >= 1)
            this.bTraceInput = true;
    }



    public void setTraceOutput(boolean bTraceOutput) {
        this.bTraceOutput = bTraceOutput;
    }

    /**
     * Same forcing rule as on the input side: turning all-cards output tracing on also sets
     * bTraceOutput.
     */
    public void setTraceAllOutputCards(boolean bTraceAllOutputCards) {
        this.bTraceAllOutputCards = bTraceAllOutputCards;
        if (bTraceAllOutputCards)
            this.bTraceOutput = true;
    }

    /**
     * A card number of 1 or more switches output tracing on; smaller values only store the number.
     */
    public void setTraceOutputCard(int iTraceOutputCard) {
        this.iTraceOutputCard = iTraceOutputCard;
        if (iTraceOutputCard >= 1)
            this.bTraceOutput = true;
    }


    public void setTraceSummaryInfo(boolean bTraceSummaryInfo) {
        this.bTraceSummaryInfo = bTraceSummaryInfo;
    }

    public void setTraceOverrideDir(String sTraceOverrideDir) {
        this.sTraceOverrideDir = sTraceOverrideDir;
    }


    /**
     * The two-argument forms register an override of type file.
     */
    public void addInputOverride(int card, String fileName) {
        addInputOverride(card, fileName, FgaMercator.OVERRIDE_TYPE_FILE);
    }
    public void addOutputOverride(int card, String fileName) {
        addOutputOverride(card, fileName, FgaMercator.OVERRIDE_TYPE_FILE);
    }

    /**
     * Puts the value and its type under the same Integer key in both tables, replacing any earlier
     * override for that card, so the two tables keep matching keys. A null fileName or
     * overrideType makes Hashtable.put throw NullPointerException.
     */
    public void addInputOverride(int card, String fileName, String overrideType) {
        Integer key = new Integer(card);
        inputOverride.put(key, fileName);
        inputOverrideType.put(key, overrideType);
    }

    public void addOutputOverride(int card, String fileName, String overrideType) {
        Integer key = new Integer(card);
        outputOverride.put(key, fileName);
        outputOverrideType.put(key, overrideType);
    }

    /**
     * Empties both tables of the pair together, so no card is left with a type but no value.
     */
    public void clearInputOverride() {
        inputOverride.clear();
        inputOverrideType.clear();
    }

    public void clearOutputOverride() {
        outputOverride.clear();
        outputOverrideType.clear();
    }


    public String getFunction() {
        return sFunction;
    }

    public String getMapName() {
        return sMapName;
    }

    public String getDataSource() {
        return sDataSource;
    }

    public boolean isStopOnError() {
        return bStopOnError;
    }


    public boolean isDataInfo() {
        return bDataInfo;
    }

    public boolean isAuditSummaryInfo() {
        return bAuditSummaryInfo;
    }

    public boolean isUniqueFileName() {
        return bUniqueFileName;
    }

    public String getAuditOverrideDir() {
        return sAuditOverrideDir;
    }


    public boolean isTraceInput() {
        return bTraceInput;
    }

    public boolean isTraceAllInputCards() {
        return bTraceAllInputCards;
    }

    public int getTraceInputCard() {
        return iTraceInputCard;
    }


    public boolean isTraceOutput() {
        return bTraceOutput;
    }

    public boolean isTraceAllOutputCards() {
        return bTraceAllOutputCards;
    }

    public int getTraceOutputCard() {
        return iTraceOutputCard;
    }

    public boolean isTraceSummaryInfo() {
        return bTraceSummaryInfo;
    }

    public String getTraceOverrideDir() {
        return sTraceOverrideDir;
    }


    /**
     * Returns null when the card has no override; the type getters below behave the same way.
     */
    public String getInputOverride(int card) {
        return ((String)inputOverride.get(new Integer(card)));
    }

    public String getInputOverrideType(int card) {
        return ((String)inputOverrideType.get(new Integer(card)));
    }

    public String getOutputOverride(int card) {
        return ((String)outputOverride.get(new Integer(card)));
    }

    public String getOutputOverrideType(int card) {
        return ((String)outputOverrideType.get(new Integer(card)));
    }

    /**
     * Keys are Integer card numbers in the Hashtable's own order, not sorted.
     */
    public Enumeration getInputOverrideKeyEnumeration() {
        return inputOverride.keys();
    }

    public Enumeration getOutputOverrideKeyEnumeration() {
        return outputOverride.keys();
    }

    ///////////////////////////////////////////////////////////////////////////////
    // B E A N   I N F R A S T R U C T U R E   M E T H O D S
    ///////////////////////////////////////////////////////////////////////////////

    public Hashtable getPropertyValues() {
        // Refreshes the inherited _propertyValues table from the current fields before returning
        // it, so the caller sees the current state.
        setPropertyValues();
        return _propertyValues;
    }

    /**
     * Replaces the table and immediately copies its values back into the fields. The table must
     * hold every scalar key that setPropertyValues writes, because restorePropertyValues casts and
     * unboxes each one.
     */
    public void setPropertyValues(Hashtable t) {
        _propertyValues = t;
        restorePropertyValues();
    }

    /**
     * Writes each field under its key through addPropertyValue, after the superclass has written
     * its own values; booleans and ints are boxed and strings are stored as they are.
     */
    public void setPropertyValues() {
        super.setPropertyValues();

        // Save the values of:
        // sFunction, sMapName, sDataSource, bStopOnError,

        // bDataInfo, bAuditSummaryInfo, bUniqueFileName, sAuditOverrideDir,
        //
        // bTraceInput, bTraceAllInputCards, iTraceInputCard,
        // bTraceOutput, bTraceAllOutputCards, iTraceOutputCard,
        // bTraceSummaryInfo, sTraceOverrideDir

        addPropertyValue(FUNCTION, sFunction);
        addPropertyValue(MAPNAME, sMapName);
        addPropertyValue(DATASOURCE, sDataSource);
        addPropertyValue(STOPONERROR, new Boolean(this.bStopOnError));

        addPropertyValue(DATAINFO, new Boolean(this.bDataInfo));
        addPropertyValue(AUDITSUMMARYINFO, new Boolean(this.bAuditSummaryInfo));
        addPropertyValue(UNIQUEFILENAME, new Boolean(this.bUniqueFileName));
        addPropertyValue(AUDITOVERRIDEDIR, sAuditOverrideDir);

        addPropertyValue(TRACEINPUT, new Boolean(this.bTraceInput));
        addPropertyValue(TRACEALLINPUTCARDS, new Boolean(this.bTraceAllInputCards));
        addPropertyValue(TRACEINPUTCARD, new Integer(this.iTraceInputCard));

        addPropertyValue(TRACEOUTPUT, new Boolean(this.bTraceOutput));
        addPropertyValue(TRACEALLOUTPUTCARDS, new Boolean(this.bTraceAllOutputCards));
        addPropertyValue(TRACEOUTPUTCARD, new Integer(this.iTraceOutputCard));

        addPropertyValue(TRACESUMMARYINFO, new Boolean(this.bTraceSummaryInfo));
        addPropertyValue(TRACEOVERRIDEDIR, sTraceOverrideDir);


        // Overrides are flattened with a running index. For cards 3 and 5 enumerated in that
        // order, the table gets inputOverrideCard1=3 and inputOverrideCard2=5, with the card
        // stored as text, plus the matching file name and type keys.
        int index = 1;
        Enumeration en = inputOverride.keys();

        // Write the list of input cards with a running index

        while (en.hasMoreElements()) {
            java.lang.Integer card = (java.lang.Integer)en.nextElement();

            addPropertyValue(INPUTOVERRIDECARD + index, card.toString());
            addPropertyValue(INPUTOVERRIDEFILENAME + index, inputOverride.get(card));
            addPropertyValue(INPUTOVERRIDETYPE + index, inputOverrideType.get(card));
            index++;
        }


        // The output list restarts its index at 1 under its own key names.
        index = 1;
        en = outputOverride.keys();

        // Write the list of output cards with a running index

        while (en.hasMoreElements()) {
            java.lang.Integer card = (java.lang.Integer)en.nextElement();

            addPropertyValue(OUTPUTOVERRIDECARD + index, card.toString());
            addPropertyValue(OUTPUTOVERRIDEFILENAME + index, outputOverride.get(card));
            addPropertyValue(OUTPUTOVERRIDETYPE + index, outputOverrideType.get(card));
            index++;
        }
    }

    /**
     * Reads back what setPropertyValues wrote. A missing boolean or integer key makes the unboxing
     * throw NullPointerException, and a value of the wrong type throws ClassCastException.
     */
    public void restorePropertyValues() {
        super.restorePropertyValues();

        String p = "";

        // Read the values of:
        // sFunction, sMapName, sDataSource, bStopOnError,

        // bDataInfo, bAuditSummaryInfo, bUniqueFileName, sAuditOverrideDir,
        //
        // bTraceInput, bTraceAllInputCards, iTraceInputCard,
        // bTraceOutput, bTraceAllOutputCards, iTraceOutputCard,
        // bTraceSummaryInfo, sTraceOverrideDir

        sFunction = ((String)getPropertyValue(FUNCTION));
        sMapName = ((String)getPropertyValue(MAPNAME));
        sDataSource = ((String)getPropertyValue(DATASOURCE));
        bStopOnError = ((Boolean)getPropertyValue(STOPONERROR)).booleanValue();

        bDataInfo = ((Boolean)getPropertyValue(DATAINFO)).booleanValue();
        bAuditSummaryInfo = ((Boolean)getPropertyValue(AUDITSUMMARYINFO)).booleanValue();
        bUniqueFileName = ((Boolean)getPropertyValue(UNIQUEFILENAME)).booleanValue();
        sAuditOverrideDir = ((String)getPropertyValue(AUDITOVERRIDEDIR));

        bTraceInput = ((Boolean)getPropertyValue(TRACEINPUT)).booleanValue();
        bTraceAllInputCards = ((Boolean)getPropertyValue(TRACEALLINPUTCARDS)).booleanValue();
        iTraceInputCard = ((Integer)getPropertyValue(TRACEINPUTCARD)).intValue();

        bTraceOutput = ((Boolean)getPropertyValue(TRACEOUTPUT)).booleanValue();
        bTraceAllOutputCards = ((Boolean)getPropertyValue(TRACEALLOUTPUTCARDS)).booleanValue();
        iTraceOutputCard = ((Integer)getPropertyValue(TRACEOUTPUTCARD)).intValue();

        bTraceSummaryInfo = ((Boolean)getPropertyValue(TRACESUMMARYINFO)).booleanValue();
        sTraceOverrideDir = ((String)getPropertyValue(TRACEOVERRIDEDIR));


        // The override list is read from index 1 upward and stops at the first index that has no
        // card key, so a gap in the numbering drops every entry after it.
        inputOverride.clear();
        int index = 1;
        String card;

        // Read the list of input cards by their running index

        do {
            // The card is stored as text, so new Integer(card) below throws NumberFormatException
            // if it is not a number.
            card = ((String)getPropertyValue(INPUTOVERRIDECARD + index));
            if (card != null) {
                p = ((String)getPropertyValue(INPUTOVERRIDEFILENAME + index));
                // A card without a file name is logged and kept with the localized unknown text as
                // its value, rather than being dropped.
                if (p == null) {
                    informAllListenerForLog("Log", PFlowUtils.instance().getResource("inFileNull") + " " + card, this);
                    p = PFlowUtils.instance().getResource("unknown");
                }
                inputOverride.put(new java.lang.Integer(card), p);
                p = ((String)getPropertyValue(INPUTOVERRIDETYPE + index));
                // A missing type falls back to file, the same default used by the loader and the
                // XML writer.
                if (p == null) {
                    p = FgaMercator.OVERRIDE_TYPE_FILE;
                }
                inputOverrideType.put(new java.lang.Integer(card), p);
                index++;
            }
        } while (card != null);


        // Output overrides are rebuilt by the same scan, using the output key names.
        outputOverride.clear();
        index = 1;

        // Read the list of output cards by their running index

        do {
            card = ((String)getPropertyValue(OUTPUTOVERRIDECARD + index));
            if (card != null) {
                p = ((String)getPropertyValue(OUTPUTOVERRIDEFILENAME + index));
                if (p == null) {
                    informAllListenerForLog("Log", PFlowUtils.instance().getResource("outFileNull") + " " + card, this);
                    p = PFlowUtils.instance().getResource("unknown");
                }
                outputOverride.put(new java.lang.Integer(card), p);
                p = ((String)getPropertyValue(OUTPUTOVERRIDETYPE + index));
                if (p == null) {
                    p = FgaMercator.OVERRIDE_TYPE_FILE;
                }
                outputOverrideType.put(new java.lang.Integer(card), p);
                index++;
            }
        } while (card != null);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // R U N   -   T I M E   M E T H O D S
    ///////////////////////////////////////////////////////////////////////////////

    // Alias for startActivity.

    public Object restartActivity() {
        // Restarting runs the whole activity again from the beginning, including a fresh call to
        // setRunTimeId.
        return startActivity();
    }

    /**
     * Runs the map once and reports the result through setConnectorOutput. It rejects design-time
     * runs, resolves and loads the map, and applies options, data sources and overrides in that
     * order. It then runs the map with or without a timeout, reads the result code and message,
     * and collects output data and variables. Last, it unloads the map and notifies listeners.
     * errorCode 0 means success, 1 an exception in this method, and 7 a nonzero code from the map,
     * which is then moved into informationCode.
     */
    public Object startActivity() {
        IMMap map   = null;
        // Cleared so that a value from an earlier run is not reported; processDataSources or
        // processOverrides set it again when needed.
        sOutFileName = "";

        int errorCode = 0;          // the error code - 0 means "no error"
        int informationCode = 0;    // the information code reported by the map
        String returnMessage = "";  // the return message of the map or the error message
        Object outputBuffer = null;

        setRunTimeId();
        informAllListener(PFlowUtils.instance().getResource("started"), this);
        informAllListenerForLog("Log", PFlowUtils.instance().getResource("execMerc") + " " + getName() + ".....", this);

        // In the designer the activity cannot run. It reports error code 1 with the abort flag
        // true, ends the process and returns without loading a map, whatever stopOnError says.
        if (_process.isDesignTime()) {
            String msg = "The Ascential activity cannot be run locally in Designer. Please check the \"Run on Server\" checkbox when running this flow from Designer.";
            informAllListenerForLog("ErrorLog", msg, this);
            setConnectorOutput(true, 1, 0, msg, null);
            endProcess();
            return this;
        }

        try {
            // Load the map and initialize variables
            String sTmpMapName = PFlowUtils.substituteVars(this.sMapName, getProcess());

            // The map name may contain process variable references, which are substituted before
            // any path or extension handling.
            informAllListenerForLog("Log",
                                     mercAct + this.getName() + PFlowUtils.instance().getResource("map") + sTmpMapName, this);

            IMFactory factory = null;
            String finalMapName = null;

            IMCard card = null;
            IMAdapter adapter = null;
            IMStream input = null;

            // The remote factory is used only when both the RMI host and port are non-empty; if
            // either is null or empty, the map is loaded from the local file system.
            if (ReadOnlyConfigProperties.DATASTAGE_RMI_HOST == null ||
                    ReadOnlyConfigProperties.DATASTAGE_RMI_HOST.length() == 0 ||
                    ReadOnlyConfigProperties.DATASTAGE_RMI_PORT == null ||
                    ReadOnlyConfigProperties.DATASTAGE_RMI_PORT.length() == 0) { // local
                factory = MRMIAPI.getFactory("", 0);   // create a factory object
                // Locally, the extension comes from the operating system: fixMapName swaps a known
                // platform extension for it or appends it, so emptomst.aix on Windows becomes
                // emptomst.mmc.
                String tmp = fixMapName(sTmpMapName, getMapExt());
                File path = new File(tmp);
                // A relative name is resolved under mapHomeDir; an absolute name is used as it is.
                if (!path.isAbsolute())
                    path = new File(mapHomeDir, tmp);
                // The readability check fails early, with the resolved path, the map name and
                // mapHomeDir in the message, instead of leaving the failure to loadMapFile.
                if (!path.canRead())
                    throw new Exception("Unable to open map file "+ path.getAbsolutePath()+
                                        "; mapName="+"\""+tmp+"\""+
                                        " mapHomeDir="+"\""+mapHomeDir.getAbsolutePath()+"\"");
                finalMapName = path.getAbsolutePath();
            }
            else { // client/server
                // Remotely, the port must parse as an int, otherwise the NumberFormatException is
                // caught below as a failed run. The map name gets the configured remote extension
                // and is not checked for existence on this side.
                factory = MRMIAPI.getFactory(ReadOnlyConfigProperties.DATASTAGE_RMI_HOST,
                                             Integer.parseInt(ReadOnlyConfigProperties.DATASTAGE_RMI_PORT));
                finalMapName = fixMapName(sTmpMapName, ReadOnlyConfigProperties.DATASTAGE_RMI_EXTENSION);
            }

            // load the map
            map = factory.loadMapFile(finalMapName);

            // configure map options
            this.processOptions(map);

            // configure data sources
            this.processDataSources(map);

            // configure input and output overrides
            this.processOverrides(map);


            // run the map

            if (ReadOnlyConfigProperties.WTX_TIMEOUT > 0) {
                // When WTX_TIMEOUT is positive, the map runs on a WtxMapRunner while this thread
                // polls it once a second, taking 1000 off the budget each time. With a budget of
                // 2500 the loop sleeps at most three times, about three seconds, before giving up.
                long waitMsecs = ReadOnlyConfigProperties.WTX_TIMEOUT;
                WtxMapRunner runner = new WtxMapRunner(map);
                runner.start();
                while (waitMsecs > 0 && !runner.isFinished()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged; the countdown continues as if the
                        // full second had passed.
                        informAllListenerForLog("ErrorLog", "Activity " + getName() + ": " + e.getMessage(), this);
                    }
                    waitMsecs -= 1000;
                }
                // A map that is still running when the budget is used up is aborted; its result
                // code and message are then read like those of any other run.
                if (!runner.isFinished())
                    map.abortRun();
            }
            else
                map.run();


            // check errors

            errorCode = ((IMObject)map).getIntegerProperty(0,0);
            // Property (0,0) is read into errorCode and (1,0) into returnMessage, and any nonzero
            // code is treated as a failure.
            returnMessage = ((IMObject)map).getTextProperty(1,0);

            if (errorCode != 0) {

                // error

                informationCode = errorCode;
                // The map's own code is kept in informationCode and errorCode becomes 7, so a map
                // failure can be told apart from an exception in this method, which uses 1.
                errorCode = 7;
                informAllListenerForLog("ErrorLog", "(" + informationCode + ") " + returnMessage, this);
            }
            else {

                // everything is good
                errorCode = 0;
                // On success both codes are 0, and the output data depends on the function: the
                // memory content of output card 1 for the two realtime functions, the output file
                // name for TransformBatch, and null for RunMap.
                informationCode = 0;
                informAllListenerForLog("Log",
                                         mercAct + this.getName() + PFlowUtils.instance().getResource("mapDone"), this);

                // Set the output if in realtime

                if (getFunction().equalsIgnoreCase(TRANSFORMREALTIME) ||
                        getFunction().equalsIgnoreCase(TRANSFORMBATCHTOREALTIME))
                    outputBuffer = readInBytesFully(map.getOutputCardObject(1).getAdapter().getInputStream());

                else if (getFunction().equalsIgnoreCase(TRANSFORMBATCH)) {
                    // the output is the name of the output file
                    outputBuffer = sOutFileName;
                }


                // set output variables

                for ( Enumeration en = outputOverride.keys(); en.hasMoreElements(); ) {
                    // Output cards overridden as stringOutput or binaryOutput are copied from
                    // memory into process variables named activity name, underscore, override
                    // value, so activity M1 with card 2 set to result fills M1_result.
                    Integer cardNumber = (Integer)en.nextElement();
                    String type = (String)outputOverrideType.get(cardNumber);
                    if (type != null) {
                        if (type.equals(OVERRIDE_TYPE_STRING_OUTPUT) || type.equals(OVERRIDE_TYPE_BINARY_OUTPUT)) {
                            String vn = getName() + "_" + ((String)outputOverride.get(cardNumber));
                            if (_process.isDebugMode())
                                informAllListenerForLog("Log", "Setting output variable "+vn, this);
                            card = map.getOutputCardObject(cardNumber);
                            adapter = card.getAdapter();
                            input = adapter.getInputStream();
                            // The stream is rewound before reading. Afterwards its size is set to
                            // 0, directly for strings and inside readInBytesFully for bytes.
                            input.seek(0, 0);
                            if (type.equals(OVERRIDE_TYPE_STRING_OUTPUT)) {
                                String val = input.readString();
                                input.setSize(0);
                                setGlobalProcessJSEnvVariable(vn, val);
                            }
                            else if (type.equals(OVERRIDE_TYPE_BINARY_OUTPUT)) {
                                byte[] bytes = readInBytesFully(input);
                                setGlobalProcessJSEnvVariable(vn, bytes);
                            }
                        }
                    }
                }

            } // end if..else
        } // end try

        catch (Exception e) {
            e.printStackTrace();
            // Any exception from loading, configuring, running or reading the output lands here as
            // error code 1, with the exception text as the message and no output data.
            errorCode = 1;
            informationCode = 0;
            returnMessage = e.toString();
            outputBuffer = null;
            informAllListenerForLog("ErrorLog", "Activity " + getName() + ": " + returnMessage, this);
        }

        // The map is unloaded in its own try block whenever it was loaded, after both success and
        // failure, and an unload error does not change the reported result.
        try {
            if (map != null)
                map.unload();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Process all output and notify listeners

        setConnectorOutput((errorCode != 0 && isStopOnError()), errorCode, informationCode, returnMessage, outputBuffer);

        // With the old logging method turned on, process variables are copied as activity
        // variables and logged before the completed notice.
        if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) {
            addProcessVariablesAsActivityVariables();
            informAllListenerForLog("VarLog", PFlowUtils.instance().getResource("logVar"), this);
        }
        // Listeners are told the activity completed even when the run failed; ending the process
        // on error comes after that notice.
        informAllListener(PFlowUtils.instance().getResource("completed"), this);

        // If stop on error is set and code != 0 then abort process

        if (isStopOnError() && errorCode != 0)
            endProcess();

        return this;
    }

    /**
     * Returns a byte array that contains all the bytes from an IMStream, read
     * from position 0. The IMStream is truncated to size 0 afterwards.
     */
    static byte[] readInBytesFully(IMStream input)
            throws MRmiApiException, IOException
    {
        // The buffer is presized to the stream's reported size, and pages are read from position 0
        // until isEnd. Setting the size to 0 afterwards leaves the stream empty for any later
        // read.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.getSize());
        input.seek(0, 0);
        while (! input.isEnd())
            baos.write(input.readPage());
        input.setSize(0);
        return baos.toByteArray();
    }

    /**
     * Applies the audit and trace options of this activity to the map.
     */
    void processOptions(IMMap map) throws Exception {
        ((IMObject)map).setIntegerProperty(132,0,1); // allow card objects to be reused

        // Audit settings are sent only when data info or summary info is requested. Otherwise
        // audit is switched off, and neither uniqueFileName nor the audit directory is sent.
        if (isDataInfo() || isAuditSummaryInfo()) {
            ((IMObject)map).setIntegerProperty(106,0,1);                    // audit enabled
            ((IMObject)map).setIntegerProperty(107,0,(isDataInfo() ? 1 : 0));       // dataInfo
            ((IMObject)map).setIntegerProperty(109,0,(isAuditSummaryInfo() ? 1 : 0));       // summaryInfo

            // The unique-file-name setting is sent only when true; when it is false, no value is
            // sent for it.
            if (isUniqueFileName())
                ((IMObject)map).setIntegerProperty(115,0,2); // uniqueFileName

            // The directory may use process variables; if it is empty after substitution, no
            // directory is sent and the map keeps its own setting.
            String overrideDir = PFlowUtils.substituteVars(getAuditOverrideDir(), getProcess());
            if (overrideDir.length() > 0) {
                ((IMObject)map).setIntegerProperty(113,0,0); // mapDirValue
                ((IMObject)map).setTextProperty(114,0,overrideDir); // mapDirectory
            }
        }
        else
            ((IMObject)map).setIntegerProperty(106,0,0);                    // audit disabled


        // configure trace options

        if (isTraceInput() || isTraceOutput() || isTraceSummaryInfo()) {
            ((IMObject)map).setIntegerProperty(119,0,1);                    // trace enabled

            // With input tracing on, either all cards are traced or the single card from
            // getTraceInputCard. That number is passed as stored, including the default -1 when no
            // card was set.
            if (isTraceInput()) {
                if (isTraceAllInputCards())
                    ((IMObject)map).setIntegerProperty(125,0,1); // inputType=AllCards
                else {
                    ((IMObject)map).setIntegerProperty(125,0,2); // inputType=KeyedCards
                    ((IMObject)map).setIntegerProperty(126,0,getTraceInputCard());
                }
            }


            // Output tracing uses the same all-or-keyed choice, with the card number from
            // getTraceOutputCard.
            if (isTraceOutput()) {
                if (isTraceAllOutputCards())
                    ((IMObject)map).setIntegerProperty(129,0,1); // outputType=AllCards
                else {
                    ((IMObject)map).setIntegerProperty(129,0,2); // outputType=KeyedCards
                    ((IMObject)map).setIntegerProperty(130,0,getTraceOutputCard());
                }
            }

            ((IMObject)map).setIntegerProperty(131,0,(isTraceSummaryInfo() ? 1 : 0)); // summaryInfo

            // As with audit, a trace directory that is empty after substitution sends nothing.
            String overrideDir = PFlowUtils.substituteVars(getTraceOverrideDir(), getProcess());
            if (overrideDir.length() > 0) {
                ((IMObject)map).setIntegerProperty(121,0,0); // mapDirValue
                ((IMObject)map).setTextProperty(122,0,overrideDir); // mapDirectory
            }
        }
    }


    /**
     * Configures the input and output cards of the map according to the
     * function and the variables or filenames given in dataSource.
     */
    void processDataSources(IMMap map) throws Exception {
        // The function is compared case-insensitively, and each branch rewires the cards; RunMap
        // leaves the map's own card settings in place.
        if (getFunction().equalsIgnoreCase(TRANSFORMREALTIME)) {

            // one input card per comma separated variable
            StringTokenizer tokens = new StringTokenizer(sDataSource, ",");
            // Tokens fill input cards in order starting at 1. StringTokenizer skips empty tokens,
            // so a,,b fills cards 1 and 2 with a and b.
            int cardNumber = 1;

            for (;tokens.hasMoreTokens(); cardNumber++) {
                String s = tokens.nextToken();
                // Each token is substituted as an object, so a variable can supply text or bytes;
                // null or any other type fails the run with an exception.
                Object x = PFlowUtils.substituteVarsAsObjects(s, getProcess());
                IMCard inputCard = map.getInputCardObject(cardNumber);
                // The card is switched to memory before the value is written to its adapter's
                // output stream.
                inputCard.overrideAdapter(null, 31); // use memory
                IMAdapter adapter = inputCard.getAdapter();
                if (x == null)
                    throw new Exception("Variable "+s+" was null.");
                else if (x instanceof String) {
                    adapter.getOutputStream().write((String)x);
                }
                else if (x instanceof byte[]) {
                    adapter.getOutputStream().write((byte[])x);
                }
                else
                    throw new Exception("Variable substitution for "+s+" gave unsupported object "+
                                        x.getClass().toString());
            }

            // the output is read back from memory
            IMCard outputCard = map.getOutputCardObject(1);
            // startActivity reads output card 1 back from memory after a successful run.
            outputCard.overrideAdapter(null, 31); // use memory
        }
        // config for batch
        else if (getFunction().equalsIgnoreCase(TRANSFORMBATCH)) {

            // add file name as input resource
            String sTmpDataSource = PFlowUtils.substituteVars(sDataSource, getProcess());
            // The output file is the input name plus .mapout, so a data source of /in/orders.dat
            // gives /in/orders.dat.mapout. startActivity returns that name as output data unless a
            // file override on output card 1 replaces it.
            sOutFileName = sTmpDataSource + MAPOUTEXT;

            IMCard card = map.getInputCardObject(1);
            // Overriding the adapter with type 0 and setting text property 318 to the name is the
            // same setup that processOverrides uses for file overrides.
            card.overrideAdapter(null, 0);
            ((IMObject)card.getAdapter()).setTextProperty(318, 0, sTmpDataSource);

            // add output file as output resource
            card = map.getOutputCardObject(1);
            card.overrideAdapter(null, 0);
            ((IMObject)card.getAdapter()).setTextProperty(318, 0, sOutFileName);
        }
        // config for batch-to-realtime
        else if (getFunction().equalsIgnoreCase(TRANSFORMBATCHTOREALTIME)) {

            // add file name as input resource
            String sTmpDataSource = PFlowUtils.substituteVars(sDataSource, getProcess());

            // The input file is set up as in TransformBatch, but the output goes to memory so that
            // startActivity can return its bytes.
            IMCard card = map.getInputCardObject(1);
            card.overrideAdapter(null, 0);
            ((IMObject)card.getAdapter()).setTextProperty(318, 0, sTmpDataSource);

            // the output is read back from memory
            IMCard outputCard = map.getOutputCardObject(1);
            outputCard.overrideAdapter(null, 31); // use memory
        }

        // check function
        else if (!getFunction().equalsIgnoreCase(RUNMAP)) // ok, just run map
            throw new Exception(getActivityType() + PFlowUtils.instance().getResource("invFunc") + getFunction());
    }


    /**
     * Applies each stored override to its card after processDataSources has run, so an override on
     * a card the function already wired is applied on top of that setup. Input cards are handled
     * first, then output cards; the output variables themselves are filled by startActivity after
     * the map has run.
     */
    void processOverrides(IMMap map) throws Exception {

        /*
         * Input Overrides
         */

        for ( Enumeration en = inputOverride.keys(); en.hasMoreElements(); ) {
            Integer card = (Integer)en.nextElement();
            String type = (String)inputOverrideType.get(card);
            // A missing type counts as file, and the stored value, after variable substitution,
            // becomes the card's file name.
            if (type == null || type.equals(OVERRIDE_TYPE_FILE)) {
                String fileName = PFlowUtils.substituteVars((String)inputOverride.get(card), getProcess());
                if (_process.isDebugMode())
                    informAllListenerForLog("Log", "Overriding input card "+card+"; filename: "+fileName, this);
                IMCard inputCard = map.getInputCardObject(card.intValue());
                inputCard.overrideAdapter(null, 0);
                ((IMObject)inputCard.getAdapter()).setTextProperty(318, 0, fileName);
            }
            else if (type.equals(OVERRIDE_TYPE_DATA)) {
                // For data overrides, the stored value is substituted as an object and written
                // into the card's memory; as in processDataSources, only text and byte arrays are
                // accepted.
                Object x = PFlowUtils.substituteVarsAsObjects((String)inputOverride.get(card), getProcess());
                if (_process.isDebugMode())
                    informAllListenerForLog("Log", "Overriding input card "+card+"; data.", this);
                IMCard inputCard = map.getInputCardObject(card.intValue());
                inputCard.overrideAdapter(null, 31); // use memory
                IMAdapter adapter = inputCard.getAdapter();
                if (x == null)
                    throw new Exception("Variable substitution for "+(String)inputOverride.get(card)+
                                        " gave null.");
                else if (x instanceof String) {
                    adapter.getOutputStream().write((String)x);
                }
                else if (x instanceof byte[]) {
                    adapter.getOutputStream().write((byte[])x);
                }
                else
                    throw new Exception("Variable substitution for "+(String)inputOverride.get(card)+
                                        " gave unsupported object "+
                                        x.getClass().toString());
            }
        }

        /*
         * Output Overrides
         */

        for ( Enumeration en = outputOverride.keys(); en.hasMoreElements(); ) {
            Integer card = (Integer)en.nextElement();
            String type = (String)outputOverrideType.get(card);
            // File overrides on output cards work like input ones; an override on card 1 also
            // replaces sOutFileName, which TransformBatch reports as its output.
            if (type == null || type.equals(OVERRIDE_TYPE_FILE)) {
                String fileName = PFlowUtils.substituteVars((String)outputOverride.get(card), getProcess());
                if (_process.isDebugMode())
                    informAllListenerForLog("Log", "Overriding output card "+card+"; filename: "+fileName, this);
                IMCard outputCard = map.getOutputCardObject(card.intValue());
                outputCard.overrideAdapter(null, 0);
                ((IMObject)outputCard.getAdapter()).setTextProperty(318, 0, fileName);
                if (card.intValue() == 1)
                    sOutFileName = fileName;
            }
            else if (type.equals(OVERRIDE_TYPE_STRING_OUTPUT) || type.equals(OVERRIDE_TYPE_BINARY_OUTPUT)) {
                // The variable name is built here only for the debug log; reading the card into
                // the variable happens in startActivity after the run.
                if (_process.isDebugMode()) {
                    String vn = getName() + "_" + ((String)outputOverride.get(card));
                    informAllListenerForLog("Log", "Overriding output card "+card+"; output variable "+vn, this);
                }
                IMCard outputCard = map.getOutputCardObject(card.intValue());
                // Only the adapter is switched to memory; nothing is written to the card before
                // the run.
                outputCard.overrideAdapter(null, 31); // use memory
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////////
    // S T A T I C   U T I L I T Y   M E T H O D S
    ///////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////
    /**
     * Change the mapName extension to the given extension. A known platform
     * extension (aix, mmc, hp, sun) is replaced, otherwise the extension is
     * appended. For example:
     *
     *      "c:/datastage/DataMaps/emptomst.aix" with ".mmc" becomes "c:/datastage/DataMaps/emptomst.mmc"
     *      "c:/datastage/DataMaps/emptomst" with ".sun" becomes "c:/datastage/DataMaps/emptomst.sun"
     *
     * A leading '.' of the extension is optional.
     */
    public static String fixMapName(String mapName, String extension) {
        // A leading dot on the extension is dropped, so .mmc and mmc give the same result.
        if (extension.startsWith("."))
            extension = extension.substring(1);  // take off the '.'
        String name = "";
        // The last dot decides the case. At index 0, the whole name is kept and a dot is added.
        // With nothing after it, the name already ends in a dot. Otherwise the text after it is
        // tested as a platform extension. With no dot at all, lastdot is -1 and the whole name is
        // tested.
        int lastdot = mapName.lastIndexOf('.');
        if (lastdot == 0) {             // there's a '.' at beginning of map name?
            name = mapName + ".";       // append a '.' to the map name
        }
        else if (lastdot + 1 < mapName.length()) {  // there's a '.' followed by more text, or no '.' at all?
            String plat = mapName.substring(lastdot + 1);
            if (plat.equalsIgnoreCase(AIX_EXT) ||
                plat.equalsIgnoreCase(NT_EXT) ||
                plat.equalsIgnoreCase(HP_EXT) ||
                plat.equalsIgnoreCase(SUN_EXT)) {
                // A known platform extension is cut off while its dot is kept; the match ignores
                // case, so emptomst.AIX with sun gives emptomst.sun.
                name = mapName.substring(0, lastdot + 1);
            }
            else {
                // Any other suffix stays part of the name, so emptomst.v2 with mmc gives
                // emptomst.v2.mmc.
                name = mapName + ".";                                   // append a '.' to the map name
            }
        }
        else {
            // A name ending in a dot keeps it, so emp. with mmc gives emp.mmc.
            name = mapName;
        }
        return name + extension;
    }


    /**
     * Maps the os.name system property to a map extension. AIX, HP-UX and SunOS must match exactly
     * apart from letter case, while any name containing Windows, checked case-sensitively, gives
     * mmc.
     */
    public static String getMapExt() {
        final String osAIX = "AIX";
        final String osNT = "Windows";
        final String osHP = "HP-UX";
        final String osSun = "SunOS";
        String ext = "";

        // check the OS
        String osname = System.getProperty("os.name");

        if ( osname.equalsIgnoreCase( osAIX ) )
            ext = AIX_EXT;
        else if ( osname.equalsIgnoreCase( osHP ) )
            ext = HP_EXT;
        else if ( osname.equalsIgnoreCase( osSun ) )
            ext = SUN_EXT;
        else if ( osname.indexOf( osNT ) >= 0 )
            ext = NT_EXT;
        else {
            // Any other system gets the BAD_OS extension, which startActivity then uses in the
            // local map file name.
            ext = BAD_OS_EXT;
        }


        return ext;
    }


    /**
     * Lists the process variables this activity sets, in order: one per stringOutput or
     * binaryOutput output override, then errorCode, informationCode and returnMessage, then
     * outputData unless the function is RunMap. For activity M1 running TransformBatch with output
     * card 2 set to stringOutput result, the list is M1_result, M1_errorCode, M1_informationCode,
     * M1_returnMessage, M1_outputData.
     */
    public String[] getVariablesAdded() {
        try {

            String ss[];
            Vector v1 = new Vector();

            // Add the output variables

            for ( Enumeration en = outputOverride.keys(); en.hasMoreElements(); ) {
                Integer cardNumber = (Integer)en.nextElement();
                String type = (String)outputOverrideType.get(cardNumber);
                if ( type != null && (type.equals(OVERRIDE_TYPE_STRING_OUTPUT) ||
                                      type.equals(OVERRIDE_TYPE_BINARY_OUTPUT) ) ) {
                    // Inserting at the current size appends, so variables keep the order in which
                    // they are found; the override names follow the Hashtable's enumeration order.
                    v1.insertElementAt(getName() + "_" + ((String)outputOverride.get(cardNumber)), v1.size());
                }
            }

            // Always add the error code variable.
            v1.insertElementAt(getName() + "_errorCode", v1.size());

            // Always add the information code variable.
            v1.insertElementAt(getName() + "_informationCode", v1.size());

            // Always add the return message variable.
            v1.insertElementAt(getName() + "_returnMessage", v1.size());

            // Add the output data variable, unless the map is only run
            if (!getFunction().equalsIgnoreCase(RUNMAP)) {
                // A null function throws here, and like any exception in this method it makes the
                // method return an empty array rather than a partial list.
                v1.insertElementAt(getName() + "_outputData", v1.size());
            }

            ss = new String[v1.size()];
            for (int i = 0; i < v1.size(); i++)
                ss[i] = (String)v1.elementAt(i);

            return ss;
        } catch (Exception ex) {
            ex.printStackTrace();

            return new String[0];
        }
    } // end getVariablesAdded
    
    
    /**
     * Loads the class of the given name.
     *
     * @param className
     * @return reference to Class specified by className
     */
    static Class loadClass(String className) {
        // A missing class is turned into NoClassDefFoundError, an Error that callers are not
        // forced to catch.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }



}
