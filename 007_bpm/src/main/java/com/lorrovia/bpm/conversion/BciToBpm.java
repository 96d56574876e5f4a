package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaBranch;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaEnd;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaReturn;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaStart;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class BciToBpm
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/BciToBpm.java,v 1.9.6.1.2.1 2007/08/30 15:21:45 jdoe Exp $";

    // Constants for placement of icons on the flow graph.
    private int INIT_NODE_X = 50;        // Initial x location of first node
    private int INIT_NODE_Y = 50;        // Initial y location of first node

    /**
     * Nodes are spaced three icon widths plus 25 pixels apart, leaving room between adjacent
     * icons. Y_OFFSET does the same for rows.
     */
    private int X_OFFSET = FgActivity.STDICONWIDTH*3 + 25;
    private int Y_OFFSET = FgActivity.STDICONHEIGHT*3 + 25;

    // Some counters.
    private int numProcedures = 0;
    private int numErrors = 0;
    private int numSteps = 0;

    // Hash table for generated names per api proc+step.
    private Hashtable generatedNames = new Hashtable();


    /**
     * Utility to save the FgProcess object created from a single BCI
     *   procedure to an XML file.
     *
     * @param process  the FgProcess object to save.
     * @param fileName  the file to save the XML to.
     *
     */
    public void saveProcessToFile(FgProcess process, String fileName)
        throws Exception
    {
        if ( process != null )
        {
            // numSteps counts only converted steps, not the Start, Return or End nodes.
            System.out.println("Saving converted flow containing " + numSteps
                + " steps to: " + fileName);
            String xml = process.toXMLString();
            // FileWriter replaces any existing file of the same name.
            PrintWriter w = new PrintWriter(new FileWriter(fileName));
            w.println(xml);
            w.close();
            System.out.println();
        }
        else
        {
            System.out.println("Unable to save converted flow: process is null");
        }
    }


    /**
     * This is a test function that returns an actual BciProcDetail
     *   list created using fake BCI API data.
     *
     * @param procApi - the BCI API to retrieve the procedure data for.
     *
     * @return a List of BciProcDetail objects from the BCI API data.
     */
    private List getBciProcedureList2(String procApi)
        throws Exception
    {
        // procApi is ignored, and both procedures are always returned. Each procedure's steps are
        // kept adjacent, as the pre-pass requires, with PROC2 listed before PROC1.
        List x = new ArrayList();
        BciProcDetail prev = null;
        BciProcDetail p;

        p = new BciProcDetail();
        p.api = "PROC2";
        p.bciDesc = "procedure 1";
        p.step = 1;
        p.libName = "CmdAdapter";
        p.function = "System";
        p.setDataSource( "" );
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC2";
        p.bciDesc = "procedure 2";
        p.step = 2;
        p.libName = "BCIInternal";
        p.function = "ConditionalBranch";
        p.setDataSource( "1" );
        p.custom1 = "RESULT_CODE_RANGE_COMPARE_INCLUSIVE";
        p.custom2 = "-5, 10";
        p.custom3 = "5";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC2";
        p.bciDesc = "procedure 3";
        p.step = 3;
        p.libName = "MyOwnAdapter";
        p.function = "MyOwnFunction";
        p.setDataSource( "1" );
        p.custom1 = "custom field 1";
        p.custom2 = "custom field 2";
        p.custom3 = "custom field 3";
        p.custom4 = "custom field 4";
        p.custom5 = "custom field 5";
        p.custom6 = "custom field 6";
        p.custom7 = "custom field 7";
        p.custom8 = "custom field 8";
        p.custom9 = "custom field 9";
        p.custom10 = "custom field 10";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC2";
        p.bciDesc = "procedure 4";
        p.step = 4;
        p.libName = "BCIInternal";
        p.function = "Exit";
        p.setDataSource( "3" );
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC2";
        p.bciDesc = "procedure 5";
        p.step = 5;
        p.libName = "CmdAdapter";
        p.function = "System";
        p.setDataSource( "" );
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC2";
        p.bciDesc = "procedure 6";
        p.step = 6;
        p.libName = "MQSAdapter_s";
        p.function = "WriteToMQ";
        p.setDataSource( "2" );
        p.custom1 = "QueueMgrName";
        p.custom2 = "QueueName";
        p.custom6 = "MQMessageId";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 1";
        p.step = 1;
        p.libName = "CmdAdapter";
        p.function = "System";
        p.setDataSource( "0, 1" );
        p.custom1 = "test %s %s cmd";
        x.add(p);

        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 2";
        p.step = 2;
        p.libName = "MercAdapter";
        p.function = "TransformRealTime";
        p.setDataSource( "1,0" );
        p.custom1 = "test.mmc";
        p.custom2 = "-ADUE=filedir -TOIC3S=tracedir -IF4 infile4 -OF3 outfile3";
        p.custom3 = "-IF2 infile2";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 3";
        p.step = 3;
        p.libName = "BCIInternal";
        p.function = "ConditionalBranch";
        p.setDataSource( "2" );
        p.custom1 = "DATA_COMPARE";
        p.custom2 = "string data value";
        p.custom3 = "7";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 4";
        p.step = 4;
        p.libName = "FileAdapter";
        p.function = "WriteToFile";
        p.setDataSource( "2" );
        p.custom1 = "NewFileName.txt";
        p.custom2 = "0";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 5";
        p.step = 5;
        p.libName = "MyOwnAdapter";
        p.function = "MyOwnFunction";
        p.setDataSource( "1" );
        p.custom1 = "custom field 1";
        p.custom2 = "custom field 2";
        p.custom3 = "custom field 3";
        p.custom4 = "custom field 4";
        p.custom5 = "custom field 5";
        p.custom6 = "custom field 6";
        p.custom7 = "custom field 7";
        p.custom8 = "custom field 8";
        p.custom9 = "custom field 9";
        p.custom10 = "custom field 10";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 6";
        p.step = 6;
        p.libName = "LawsonAdapter";
        p.function = "RealTimeAGS";
        p.setDataSource( "5" );
        p.custom1 = "LawsonApiCode";
        p.custom2 = "ags custom field 2";
        p.custom3 = "ags custom field 3";
        p.custom4 = "ags custom field 4";
        p.custom6 = "ags custom field 6";
        p.custom7 = "ags custom field 7";
        p.custom9 = "ProdLine";
        p.custom10 = "DebugFilePath";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 7";
        p.step = 7;
        p.libName = "*";
        p.function = "System";
        p.setDataSource( "2" );
        p.custom1 = "commented custom field 1";
        p.custom2 = "commented custom field 2";
        p.custom3 = "commented custom field 3";
        p.custom4 = "commented custom field 4";
        p.custom5 = "commented custom field 5";
        p.custom6 = "commented custom field 6";
        p.custom7 = "commented custom field 7";
        p.custom8 = "commented custom field 8";
        p.custom9 = "commented custom field 9";
        p.custom10 = "commented custom field 10";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 8";
        p.step = 8;
        p.libName = "DebugAdapter";
        p.function = "Debug";
        p.setDataSource("");
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 9";
        p.step = 9;
        p.libName = "MQSAdapter_s";
        p.function = "WriteToMQ";
        p.setDataSource( "2" );
        p.custom1 = "QueueMgrName";
        p.custom2 = "QueueName";
        p.custom6 = "MQMessageId";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 10";
        p.step = 10;
        p.libName = "BCIInternal";
        p.function = "ConditionalBranch";
        p.setDataSource( "9" );
        p.custom1 = "RESULT_CODE_GT_COMPARE";
        p.custom2 = "0";
        p.custom3 = "18";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 11";
        p.step = 11;
        p.libName = "MQSAdapter_c";
        p.function = "WriteToMQ";
        p.setDataSource( "10" );
        p.custom1 = "QueueMgrName2";
        p.custom2 = "QueueName2";
        p.custom6 = "MQMessageId2";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 12";
        p.step = 12;
        p.libName = "BCIInternal";
        p.function = "ConditionalBranch";
        p.setDataSource( "11" );
        p.custom1 = "RESULT_CODE_GT_COMPARE";
        p.custom2 = "0";
        p.custom3 = "16";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 13";
        p.step = 13;
        p.libName = "CmdAdapter";
        p.function = "System";
        p.setDataSource( "" );
        p.custom1 = "test %s cmd";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 14";
        p.step = 14;
        p.libName = "BCIInternal";
        p.function = "ConditionalBranch";
        p.setDataSource( "13" );
        p.custom1 = "RESULT_CODE_GT_COMPARE";
        p.custom2 = "0";
        p.custom3 = "19";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 15";
        p.step = 15;
        p.libName = "BCIInternal";
        p.function = "Exit";
        p.setDataSource( "1" );
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 16";
        p.step = 16;
        p.libName = "CmdAdapter";
        p.function = "System";
        p.setDataSource( "" );
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 17";
        p.step = 17;
        p.libName = "CmdAdapter";
        p.function = "System";
        p.setDataSource( "" );
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 18";
        p.step = 18;
        p.libName = "CmdAdapter";
        p.function = "System";
        p.setDataSource( "" );
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 19";
        p.step = 19;
        p.libName = "CmdAdapter";
        p.function = "System";
        p.setDataSource( "" );
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 20";
        p.step = 20;
        p.libName = "CmdAdapter";
        p.function = "System";
        p.setDataSource( "" );
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 21";
        p.step = 21;
        p.libName = "FileAdapter";
        p.function = "WriteToFile";
        p.setDataSource( "2" );
        p.custom1 = "NewFileName1.txt";
        p.custom2 = "1";
        x.add(p);


        p = new BciProcDetail();
        p.api = "PROC1";
        p.bciDesc = "procedure 21";
        p.step = 22;
        p.libName = "LawsonAdapter";
        p.function = "RealTimeAGS";
        p.setDataSource( "5" );
        p.custom1 = "LawsonApiCode";
        p.custom2 = "ags custom field 2";
        p.custom3 = "ags custom field 3";
        p.custom4 = "ags custom field 4";
        p.custom6 = "ags custom field 6";
        p.custom7 = "1";
        p.custom9 = "ProdLine";
        p.custom10 = "DebugFilePath";
        x.add(p);

        return x;
    }


    /**
     * This function retrieves the BCIAPI table data needed to 
     *   recreate the processes as a Flow Graph.
     *
     * @param procApi - the BCI API to retrieve the procedure data for.
     *
     * @return a List of BciProcDetail objects from the BCI API data.
     */
    private List getBciProcedureList(String procApi)
        throws Exception
    {
        int procCnt = 1;
        List x = new ArrayList();
        BciProcDetail prev = null;

        String prodLine = CmdLineParam.getInstance().prodLine;

        // Open the BCIAPI file.
        DBDataArea area = DBDataArea.open(prodLine, "BciToBpm",
             DBUser.makeUser(LawsonUtil.getRmIdForCurrentUser()));
        DBFile file = area.openFile("BCIAPI", 0);
        int IXBCISET1 = file.getIndexNbr("BCISET1");

        // Get the individual field objects.
        DBField EXTAPI = file.getField("Extapi");
        DBField STEP = file.getField("Step");
        DBField DATASOURCE = file.getField("Datasource");

        DBField LIBNAME = file.getField("Libname");
        DBField ADAPTERFUNC = file.getField("Adapterfunc");
        DBField BCIDESC = file.getField("Bci-desc");

        DBField CUSTOM1 = file.getField("Custom1");
        DBField CUSTOM2 = file.getField("Custom2");
        DBField CUSTOM3 = file.getField("Custom3");
        DBField CUSTOM4 = file.getField("Custom4");
        DBField CUSTOM5 = file.getField("Custom5");
        DBField CUSTOM6 = file.getField("Custom6");
        DBField CUSTOM7 = file.getField("Custom7");
        DBField CUSTOM8 = file.getField("Custom8");
        DBField CUSTOM9 = file.getField("Custom9");
        DBField CUSTOM10 = file.getField("Custom10");

        DBKey[] keys = new DBKey[1];
        DBRecord r = null;
        boolean rangeRead = false;

        // A non-empty procApi reads only that procedure's key range. Null or empty reads every
        // record from the lowest key with firstNlt.
        if ( procApi != null && procApi.length() > 0 )
        {
            keys[0] = EXTAPI.makeKey(procApi);
            r = file.firstRange(IXBCISET1,keys);
            rangeRead = false;
        }
        else
        {
            keys[0] = EXTAPI.makeKey("");
            r = file.firstNlt(IXBCISET1,keys);
            rangeRead = true;
        }

        // With no records, the list comes back empty and doConversion converts nothing and writes
        // no file.
        if ( r == null )
        {
            System.out.print("No BCI procedures were retrieved using"
                + " - Prod Line: " + prodLine + "  Procedure: ");

            // Null and empty procApi are reported differently, though both took the read-all path.
            if ( procApi == null )
                System.out.println("<null>");
            else if ( procApi.length() == 0 )
                System.out.println("<blank>");
            else
                System.out.println(procApi);
        }

        // Loop through BCIAPI records.
        while ( r != null )
        {
            BciProcDetail p = new BciProcDetail();

            // Get field values for current BCIAPI record.
            p.api = EXTAPI.getString(r, 0).trim();
            // STEP must come back as an Integer, otherwise this cast throws ClassCastException.
            p.step = ((Integer) STEP.getValue(r, 0)).intValue();
            p.setDataSource( DATASOURCE.getString(r, 0).trim() );

            p.libName = LIBNAME.getString(r, 0).trim();
            p.function = ADAPTERFUNC.getString(r, 0).trim();
            p.bciDesc = BCIDESC.getString(r, 0).trim();

            p.custom1 = CUSTOM1.getString(r, 0).trim();
            p.custom2 = CUSTOM2.getString(r, 0).trim();
            p.custom3 = CUSTOM3.getString(r, 0).trim();
            p.custom4 = CUSTOM4.getString(r, 0).trim();
            p.custom5 = CUSTOM5.getString(r, 0).trim();
            p.custom6 = CUSTOM6.getString(r, 0).trim();
            p.custom7 = CUSTOM7.getString(r, 0).trim();
            p.custom8 = CUSTOM8.getString(r, 0).trim();
            p.custom9 = CUSTOM9.getString(r, 0).trim();
            p.custom10 = CUSTOM10.getString(r, 0).trim();

            x.add(p);

            // rangeRead is true on the read-all path and selects nextNlt, so each loop continues
            // with the call that matches its first read.
            if ( rangeRead )
                r = file.nextNlt(IXBCISET1);
            else
                r = file.nextRange(IXBCISET1);

        }

        file.close();
        area.close();

        return x;
    }


    /**
     *  Sets the (x,y) location on each activity created in this
     *    conversion in preparation for the call to makeConnections().
     */
    private void setActivityLocations()
        throws Exception
    {
        StepRow x = StepRow.getInstance();

        for ( int i=0; i<x.size(); i++ )
        {
            LinkedList l = x.getList(i);

            if ( Util.isDebugMode() )
                System.out.println("Row: " + i + " ==> " + l.toString());

            for ( int j=0; j<l.size(); j++ )
            {
                StepRow.StepCol c = (StepRow.StepCol) l.get(j);

                // Set the location.
                FgActivity act = ConvertedActivities.get(c.step);

                // Columns map to x and rows to y. Column 2 in row 1 gives x = 2*X_OFFSET + 50 and
                // y = Y_OFFSET + 50.
                int xloc = c.col*X_OFFSET + INIT_NODE_X;
                int yloc = i*Y_OFFSET + INIT_NODE_Y;
                act.setIconLocation(xloc,yloc);
            }
        }
    }


    /**
     *  Utility to add a new activity to the BpmConversion subClass
     *    lists.
     */
    private void addActivity(FgProcess process, FgActivity a,
        int stepNum)
        throws Exception
    {
        // The activity is registered under its step number before it is added to the process. Step
        // 0 is always the Start node.
        ConvertedActivities.add(stepNum,a);
        process.addActivity(a);
    }


    /**
     *  This is the main function orchestrating the conversion from
     *    the BCIAPI table data to a new process flow graph and then
     *    saves the new process to an XML file.
     *
     */
    public void doConversion(String[] args)
        throws Exception
    {
        BciProcDetail p;
        File outFile = null;
        FgProcess process = null;
        RowCol prevRowCol = null;
        boolean skipCurrentApi = false;
        int defaultStepNum = 1;

        // Check for required command-line parameters.
        CmdLineParam cmdLineParams = CmdLineParam.getInstance();
        // A false result means a usage statement was printed. Nothing is converted, and main
        // reports 0 procedures.
        if ( cmdLineParams.getParams(args) == true )
            cmdLineParams.processParams();
        else
            // A usage statement was printed, so just return.
            return;

        FgActivity activity = null;


        System.out.println();
        // Retrieve the BCI data.
        List bcidata = null;

        // Fake data skips the BCIAPI database read entirely.
        if ( cmdLineParams.useFakeData == true )
        {
            // Retrieve FAKE data used for testing.
            System.out.println("Using fake data.....");
            bcidata = getBciProcedureList2(
                CmdLineParam.getInstance().procName);
        }
        else
        {
            // Retrieve the real data and convert it.
            bcidata = getBciProcedureList(
                CmdLineParam.getInstance().procName);
        }



        /**
         *   Pre-pass loop that renumbers the steps of each procedure
         *     sequentially and records the mapping from the original
         *     step number to the new one.
         */
        defaultStepNum = 1;
        BciProcDetail prevDetail = null;
        HashMap distinctSteps = new HashMap();

        for ( int i=0; i<bcidata.size(); i++ )
        {
            p = (BciProcDetail) bcidata.get(i);

            // Numbering restarts only when two consecutive records differ in api, so each
            // procedure's records must be adjacent in the list. They need not be sorted by name.
            if ( prevDetail != null && ! prevDetail.isSameApi(p) )
            {
                // This step is for a new procedure, so start
                //   over at step 1.
                defaultStepNum = 1;
            }

            // Map the original step number to the generated one.
            distinctSteps.put(p.api + "_" + p.step, new Integer(defaultStepNum));
            // The map key was built from the original p.step just before this overwrite, so these
            // two lines must stay in this order. Steps 1, 2, 5, 9 of PROC1 become 1, 2, 3, 4, and
            // "PROC1_9" maps to 4. A duplicate original step keeps only the later number.
            p.step = defaultStepNum;
            defaultStepNum++;
            prevDetail = p;
        }


        // Main loop to convert the data.
        prevDetail = null;
        for ( int i=0; i<bcidata.size(); i++ )
        {
            // The records are read in BCIAPI, STEP order so
            //   we are calling endProcess() when we read
            //   the first step for the next procedure.

            // Get the new record.
            BciProcDetail detail = (BciProcDetail) bcidata.get(i);
    
            // Check for new procedure.
            if ( prevDetail == null || ! prevDetail.isSameApi(detail) )
            {
                // A skipped procedure never reaches endProcess, so no XML file is written for it
                // and numProcedures is not incremented. Only numSteps is reset.
                if ( prevDetail != null )
                {
                    // About to process the first step for the next procedure.
                    // time to finish off the current process and then start a new one.
                    if ( skipCurrentApi )
                        numSteps = 0;
                    else
                        endProcess(process,outFile,prevRowCol,activity);
                }

                System.out.println("Converting BCI procedure: " + detail.api);

                // We need to create a new process flow.
                outFile = generateXmlFileName(detail.api);

                // Clear the conversion collections.
                ActivityConnections.clear();
                BranchConditions.clear();
                ConvertedActivities.clear();
                NodeReference.clear();
                StepRow.clear();

                process = createNewProcess(detail);

                // Create the start node.
                activity = new FgaStart();
                activity.setName("Start");
                activity.setCaption("Start");
                // Start is step 0 and connects to step 1. After the pre-pass, step 1 is always the
                // first step of the procedure.
                addActivity(process, activity, 0);
                ActivityConnections.add(activity,1);
                prevRowCol = new RowCol(0,-1);
                prevRowCol = StepRow.addSequential(0,prevRowCol);

                // Set previous detail obj.
                prevDetail = detail;

                // Init flag.
                skipCurrentApi = false;
            }

            // Check for possible substitutes for step# and data source.
            if ( detail.getDataSource() != null )
            {
                // A data source is rewritten only when it equals one original step number of the
                // same procedure. Lists such as "0, 1" or "1,0", blank values and numbers with no
                // matching step are left unchanged.
                Object obj = distinctSteps.get(detail.api + "_"
                    + detail.getDataSource());

                if ( obj != null )
                    detail.setDataSource(obj.toString());
            }

            // A conditional branch's target in custom3 is an original step number as well; it
            // is mapped the same way, before the converter records the branch conditions.
            if ( "BCIInternal".equalsIgnoreCase(detail.libName)
                && "ConditionalBranch".equalsIgnoreCase(detail.function) )
            {
                Object obj = distinctSteps.get(detail.api + "_" + detail.custom3);

                if ( obj != null )
                    detail.custom3 = obj.toString();
            }

            // After the first failed step, the remaining steps of the same procedure are still
            // read but not converted. The flag is reset when the next procedure starts.
            if ( ! skipCurrentApi )
            {
                /**** Call the libName conversion class. ****/
                activity = convertProcedure(process,detail);

                if ( activity == null )
                {
                    System.out.println("Conversion of procedure " + detail.api
                        + " skipped due to error(s).");
                    System.out.println();

                    // We cannot continue the conversion for this procedure.
                    skipCurrentApi = true;

                }
                else
                {
                    /**** Update the row column hash. ****/
                    RowCol rowCol = StepRow.addSequential(detail.step,prevRowCol);

                    // A branch gets its extra connection to the target step here. Its sequential
                    // connection to step + 1 was already added in convertProcedure.
                    if ( activity instanceof FgaBranch )
                    {
                        // custom3 was mapped to the renumbered step above. A non-numeric value
                        // throws NumberFormatException out of doConversion, which ends the whole
                        // run in main's handler.
                        int branchTo = Integer.parseInt(detail.custom3);
                        StepRow.addBranchTo(branchTo,rowCol);
                        ActivityConnections.add(activity,branchTo);
                    }

                    // set previous node vars.
                    prevRowCol = rowCol;
                }
            }
        }


        // The outer loop gets one short after processing
        //   the last step so call endProcess() to finish off
        //   the last process in the input.
        if ( process != null && !skipCurrentApi )
            endProcess(process,outFile,prevRowCol,activity);
    }


    /**
     *   Main conversion function that routes the
     *     current step to the appropriate libName class
     *     for conversion or creation of a default FlowGraphActivity.
     */
    public FgActivity convertProcedure(FgProcess process,
        BciProcDetail detail)
        throws Exception
    {
        // If the lookup yields null, for example for a library name with no registered converter,
        // the convert call below throws NullPointerException. The catch then counts it like any
        // other conversion error.
        IProcConversion converter =
            ProcedureMap.get(detail.libName);

        FgActivity activity = null;

        try
        {
            activity = converter.convert(detail);
        }
        catch (Exception e)
        {
            // Any exception from a converter turns into a null result. When called from
            // doConversion, this stops the rest of the procedure, so at most one error is counted
            // per procedure.
            System.out.println(e.getMessage());
            activity = null;
            numErrors++;
        }

        if ( activity != null )
        {
            // add activity to ConvertedActivities map,
            // add it to the process, and update the
            // activity connections.
            addActivity(process,activity,detail.step);

            // A return connects to the End node, whose step number is only known in endProcess.
            if ( activity instanceof FgaReturn )
            {
                // returns will connect later to the end node.
                ActivityConnections.addToEndNode(activity);
            }
            else
            {
                // The last converted step connects to step n + 1. endProcess fills that step with
                // the Return node.
                ActivityConnections.add(activity,detail.step + 1);
            }
            numSteps++;
        }

        return activity;
    }


    /**
     *   Utility function to output the converted flow to a file.
     */
    public void endProcess(FgProcess process, File outputFile,
        RowCol prevRowCol, FgActivity prevActivity)
        throws Exception
    {
        // Create a return node only if the last
        // converted procedure step didn't end in a return.
        int nextStepNum = ConvertedActivities.size();

        FgActivity lastActivity = null;

        // nextStepNum is the step after the last one registered. With Start at step 0 and
        // converted steps 1 to 5, and size() counting those entries, it is 6, so Return becomes
        // step 6 and End step 7. If the last step was already a return, End takes step 6.
        if ( ! (prevActivity instanceof FgaReturn) )
        {
            lastActivity = new FgaReturn();
            lastActivity.setName("Return");
            lastActivity.setCaption("Return");

            addActivity(process,lastActivity,nextStepNum);
            // nextStepNum + 1 is the step number the End node receives below.
            ActivityConnections.add(lastActivity,nextStepNum+1);

            // find the next sequential slot for this node.
            RowCol tempRowCol = StepRow.addSequential(nextStepNum,prevRowCol);
            prevRowCol = tempRowCol;
            NodeReference.addRefInfo(new ReturnInfo(nextStepNum,nextStepNum-1));
            nextStepNum++;
        }

        // Add the end node.
        FgActivity endActivity = new FgaEnd();
        endActivity.setName("End");
        endActivity.setCaption("End");
        // End is registered at nextStepNum, the same value passed to makeConnections. Every node
        // therefore exists before the finishing calls below run.
        addActivity(process,endActivity,nextStepNum);
        prevRowCol = StepRow.addSequential(nextStepNum,prevRowCol);

        // Branch conditions and references are resolved before icon locations are set and
        // connections are made, and only then is the flow saved. Keep this order.
        BranchConditions.setBranchConditions();


        /**
         *   Now process all references (e.g. endGoTo, endReturn, ...).
         */
        NodeReference.processReferences();

        /**
         *   Set the locations for the activity icons.
         */
        setActivityLocations();

        /**
         *   Finally, make the connections between all activities.
         */
        ActivityConnections.makeConnections(process,nextStepNum);

        /**
         *  Output the process flow to XML file.
         */
        saveProcessToFile(process,outputFile.getAbsolutePath());

        // Reset the number of steps.
        numSteps = 0;

        // Increment the number of procedures converted.
        numProcedures++;
    }


    /**
     *  This utility function creates an XML file name
     *    by appending ".xml" to the procedure name and
     *    placing it in the configured xml directory.
     */
    public File generateXmlFileName(String procApi)
    {
        // With xmlDir "out" and api "PROC1", the result is out/PROC1.xml where the separator is
        // "/". The api is used in the file name as it stands.
        File outfile = new File(CmdLineParam.getInstance().xmlDir
            + File.separator + procApi + "." + "xml");

        return outfile;
    }

    /**
     * Creates and returns an FgProcess instance.
     *
     * @param detail -- the BCI instance for which a new process flow graph
     *  instance is to be created.
     *
     * @return an FgProcess instance to be used in the conversion.
     */
    public FgProcess createNewProcess(BciProcDetail detail)
        throws Exception
    {
        // The api serves as id, name and title, and also names the output file, so rerunning a
        // procedure overwrites its earlier XML.
        FgProcess process = new FgProcess(detail.api);
        process.setDescription("This flow was converted from the BCI"
            + " procedure: " + detail.api);

        process.setName(detail.api);
        process.setProcessTitle("Converted BCI Procedure " + detail.api);

        return process;
    }


    /**
     * Create the main method for execution of the conversion program.
     */
    public static void main(String[] args)
    {
        try
        {
            BciToBpm converter = new BciToBpm();
            converter.doConversion(args);

            // Print out summary data.
            System.out.println("Conversion of " + converter.numProcedures
                + " BCI procedures completed.");

            // numErrors counts failed procedures. The plural is added only above 1.
            if ( converter.numErrors > 0 )
            {
                System.out.println(converter.numErrors + " procedure"
                    + (converter.numErrors > 1 ? "s" : "")
                    + " not converted due to error(s).");
            }
        }
        catch (Exception e)
        {
            // Any exception that escapes doConversion stops all remaining procedures. Files
            // already written stay on disk, and the summary is not printed.
            e.printStackTrace();
        }
    }
}
