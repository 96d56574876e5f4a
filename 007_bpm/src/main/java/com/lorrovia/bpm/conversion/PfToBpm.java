package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgEdge;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaResourceQuery;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaStart;
import com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO.ATTRIBUTES;
import com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO.ORDERBY;
import com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO.OUTPUTSERVICEATTR;
import com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO.OUTPUTSERVICEATTRS;
import com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO.SERVICEATTR;
import com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO.SERVICEATTRS;
import com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO.TRANSACTION;
import com.lorrovia.bpm.rmaccess.resourceQueryXmls.inputRMSSO.WHERE;
import com.lorrovia.javaworkflow.coreutils.NameValueObject;
import com.lorrovia.javaworkflow.coreutils.NameValuePair;
import com.lorrovia.javaworkflow.processflow.utility.Condition;
import com.lorrovia.javaworkflow.processflow.workFlow.WfExecutable;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.ActionObj;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgProcess;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaAgs;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaAssign;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaBranch;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaCgiRun;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaDataFilter;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaEmail;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaEnd;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaFax;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaHRUserAction;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaIterEnd;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaMsgBuilder;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaPluggin;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaPrint;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaProcessQuery;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaSubProcess;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaUserAction;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaVarBuilder;
import com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaWorkObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * PfToBpm: Handles conversion of .FLO files to .XML files.
 */
public class PfToBpm
{
    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/PfToBpm.java,v 1.5.6.1 2006/12/19 18:50:26 builder Exp $";

    // Constants representing the name of the class to use to represent a Resource Query type node.
    private final String NEW_QUERY_CLASS = "FgaResourceQuery";

    // Command-line parameters
    private String m_sFlowFile = "";
    private String m_sFlowDir = "";
    private String m_sXmlDir = "";
    private String m_sProdLine = "";
    private boolean bConvertToTesla = false;
    private String currentFlowFileName = "";
    // Processing flags
    private boolean m_bConvertDir = false;
    // Array of Files in a specified directory
    private File[] m_FileList;
    // For fixing the iterEndActivity issue
    private HashMap iterEndNodeMap = new HashMap();
    // Stores mappings of node class names to method mappings for that particular node class
    private HashMap m_NodeMap = new HashMap();
    private String m_sFgNodeClassNamePrefix = new FgaStart().getClass().getPackage().getName();
    private VariableConversion varConversion = new VariableConversion();

    /**
     * Fix iterEndActivity issue
     */
    private void fixIterEndNodeIssue(FgProcess a_Process)
    {
        // first, process query nodes
        for (int i=0; (a_Process != null) && i < a_Process.getActivities().size(); i++)
        {
            WfExecutable activity = (WfExecutable) a_Process.getActivityAt(i);
            if (activity instanceof FgaProcessQuery)
            {
                FgaProcessQuery query = (FgaProcessQuery) activity;
                // this is the ending node, e.g. EndNode1
                WfExecutable endingNode = (WfExecutable)query.getIterEndActivity();
                String oldName = endingNode.getName();
                endingNode.setName("End-"+activity.getName());
                String newName = endingNode.getName();

                iterEndNodeMap.put(oldName, newName);
            }
        }
        // now, process branch and user action nodes
        for (int i=0; (a_Process != null) && i < a_Process.getActivities().size(); i++)
        {
            FgActivity activity = (FgActivity) a_Process.getActivityAt(i);
            if (activity instanceof FgaBranch)
            {
                FgaBranch branch = (FgaBranch) activity;
                Vector vConditions = branch.getConditions();
                for (int j=0; j < vConditions.size(); j++)
                {
                    Condition cond = (Condition) vConditions.elementAt(j);
                    // find the matching ending node for this condition
                    String newEndNodeName = (String)iterEndNodeMap.get(cond.getBranchToNode());
                    if (newEndNodeName != null)
                    {
                        // then change the branch to endNode name
                        cond.setBranchToNode(newEndNodeName);
                    }
                }
            }
            if (activity instanceof FgaUserAction)
            {
                // UserAction could also be the starting node with an iterEndNode
                // so we need to fix the issue with iterEndNode here, too.
                FgaUserAction ua = (FgaUserAction) activity;
                Vector vConditions = ua.getConditions();
                for (int j=0; j < vConditions.size(); j++)
                {
                    Condition cond = (Condition) vConditions.elementAt(j);
                    // find the matching ending node for this condition
                    String newEndNodeName = (String)iterEndNodeMap.get(cond.getBranchToNode());
                    if (newEndNodeName != null)
                    {
                        // then change the branch to endNode name
                        cond.setBranchToNode(newEndNodeName);
                    }
                }
            }
            if (activity instanceof FgaHRUserAction)
            {
                // UserAction could also be the starting node with an iterEndNode
                // so we need to fix the issue with iterEndNode here, too.
                FgaHRUserAction hrua = (FgaHRUserAction) activity;
                Vector vConditions = hrua.getConditions();
                for (int j=0; j < vConditions.size(); j++)
                {
                    Condition cond = (Condition) vConditions.elementAt(j);
                    // find the matching ending node for this condition
                    String newEndNodeName = (String)iterEndNodeMap.get(cond.getBranchToNode());
                    if (newEndNodeName != null)
                    {
                        // then change the branch to endNode name
                        cond.setBranchToNode(newEndNodeName);
                    }
                }
            }
        }
    }

    public QueryInfo getQueryInfo(FgActivity activity) throws Exception
    {
        QueryInfo newQueryInfo  = null;
        
        if (activity instanceof FgaProcessQuery)
        {
            // (1) First convert the activity from a FgaProcessQuery into a QueryInfo object.
            FgaProcessQuery query = (FgaProcessQuery) activity;
    
            // Get a QueryInfo object
            newQueryInfo = new QueryInfo(query.getQueryString());

            // (2) Check to see if it is convertible into a Resource Query type node.
            if ( newQueryInfo.isResourceQuery() || newQueryInfo.isProcessQuery() )
            {
                if (newQueryInfo.isResourceQuery() && !newQueryInfo.isSortingAllowed())
                {
                    System.out.println();
                    System.out.println("*** WARNING: Unsupported SORT in the following node: " +
                                       displayNodeInfo(activity));
                    System.out.println("***          ");
                    String sorttype_str = "";
                    int sorttype = newQueryInfo.getSortType();
                    switch (sorttype)
                    {
                        case 5:
                            sorttype_str = "SSO attribute sort";
                            break;
    
                        case 6:
                            sorttype_str = "Implicit SSO attribute sort with specified Index";
                            break;
    
                        case 7:
                            sorttype_str = "";
                            break;
    
                        default:
                            throw new Exception("Error - Unexpected sort type: " + sorttype);
                    }
                    System.out.println("***          Due to - Sorting is not supported for: " + sorttype_str);
                    System.out.println("***          ");
    
                    System.out.println("***          Original DME query: " + newQueryInfo.getDmeQuery());
                    System.out.println("***          ");
    
                    System.out.println("***          The activity will be converted into a Resource Query node. However, the sort will be ignored.");
                    System.out.println();
                }
            }
            else  // neither a resource query nor a process query
            {          
                System.out.println();
                System.out.println("*** WARNING: Unable to convert into a Resource Query node: " +
                                   displayNodeInfo(activity));
                System.out.println("***          ");
                newQueryInfo.displayErrors("***          Due to - ", "                      ");
                System.out.println("***          ");
    
                System.out.println("***          Original DME query: " + newQueryInfo.getDmeQuery());
                System.out.println("***          ");
    
                System.out.println("***          The activity will be converted into a Process Query node instead, and will have to be manually handled.");
                System.out.println();
            }
        }
        else
        {
            newQueryInfo = new QueryInfo();
        }
        return newQueryInfo;
    }
    /**
     * Converts a DME where-string into an RM where-string.
     *
     * In this conversion, the key difference is in the mapping of operators:
     *
     *          DME   RM
     *          =     =
     *          ~     ~=
     *          !=    !(...=...)
     *          !~    !(...~=...)
     *          >     !(...<=...)
     *          <     !(...>=...)
     *          >=    >=
     *          <=    <=
     *
     * @param dmeExpr  the string contaning an expression in DME syntax
     *
     * @return the same expression in RM syntax
     */
    private String convertDmeToRmExpression(String dmeExpr) throws Exception
    {
        if (dmeExpr == null)
        {
            return null;
        }
        StringBuffer convertedStr = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(dmeExpr, "&|", true);
        while (tokenizer.hasMoreTokens())
        {
            String nextToken = tokenizer.nextToken();
            if (nextToken.equals("&") || nextToken.equals("|"))
            {
                convertedStr.append(nextToken);
            }
            else
            {
                int index;
                if ((index = nextToken.indexOf("!=")) >= 0)
                {
                    // use "!(f=g)"
                    convertedStr.append("!(");
                    convertedStr.append(nextToken.substring(0, index));
                    convertedStr.append('=');
                    convertedStr.append(nextToken.substring(index + 2));
                    convertedStr.append(")");
                }
                else if ((index = nextToken.indexOf("!~")) >= 0)
                {
                    // use "!(f~=g)"
                    convertedStr.append("!(");
                    convertedStr.append(nextToken.substring(0, index));
                    convertedStr.append("~=");
                    convertedStr.append(nextToken.substring(index + 2));
                    convertedStr.append(")");
                }
                else if ((index = nextToken.indexOf("~")) >= 0)
                {
                    // use "f~=g"
                    convertedStr.append(nextToken.substring(0, index+1));
                    convertedStr.append('=');
                    convertedStr.append(nextToken.substring(index + 1));
                }
                else if (nextToken.indexOf(">=") >= 0)
                {
                    convertedStr.append(nextToken);
                }
                else if (nextToken.indexOf("<=") >= 0)
                {
                    convertedStr.append(nextToken);
                }
                else if ((index = nextToken.indexOf(">")) >= 0)
                {
                    // use "!(f<=g)"
                    convertedStr.append("!(");
                    convertedStr.append(nextToken.substring(0, index));
                    convertedStr.append("<=");
                    convertedStr.append(nextToken.substring(index + 1));
                    convertedStr.append(")");
                }
                else if ((index = nextToken.indexOf("<")) >= 0)
                {
                    // use "!(f>=g)"
                    convertedStr.append("!(");
                    convertedStr.append(nextToken.substring(0, index));
                    convertedStr.append(">=");
                    convertedStr.append(nextToken.substring(index + 1));
                    convertedStr.append(")");
                }
                else
                {
                    convertedStr.append(nextToken);
                }
            }
        }

        return convertedStr.toString();
    }
    /**
     * Converts a where-string with "&" and "|" operators into a prefix-notation expression.
     *
     * Each operand is enclosed in parentheses, and each run of identical operators is
     * wrapped together with everything before it into a "(op...)" group.
     *
     * Example:
     * <BR>    convertToPrefixNotation("a=1&b=2|c=3")
     * <BR>    produces this -> "(|(&(a=1)(b=2))(c=3))"
     *
     * @param inputStr  the string to be processed
     * @return  the resulting string in prefix notation form
     */
    private String convertToPrefixNotation(String inputStr) throws Exception
    {
        if (inputStr == null)
            return null;

        String lastOp = null;
        StringBuffer convertedQueryStr = new StringBuffer();
        StringTokenizer toker = new StringTokenizer(inputStr, "&|", true);
        while (toker.hasMoreTokens())
        {
            String token = toker.nextToken();
            if (token.equals("&") || token.equals("|"))
            {
                if ((lastOp == null) || (lastOp.equals(token)))
                {
                    // continuing on the current group of same operators...
                    lastOp = token;
                }
                else
                {
                    convertedQueryStr.insert(0, "("+lastOp);
                    convertedQueryStr.append(')');
                    lastOp = token;
                }
            }
            else
            {
                convertedQueryStr.append('(');
                convertedQueryStr.append(token);
                convertedQueryStr.append(')');
            }
        }
        if (lastOp != null)  // at least one operator found
        {
            convertedQueryStr.insert(0, "("+lastOp);
            convertedQueryStr.append(')');
        }
        return convertedQueryStr.toString();
    }
    /**
     * Generate an RM where-string out of the "where" expression in an RM index statement and
     * the select-expression (if any) in the select clause.
     *
     */
    private String generateWhereString(QueryInfo qinfo) throws Exception
    {
        // First, get the "where" expression in the index statement of the DME query part.
        String indexStr = qinfo.generateRMIndexExpression();

        // Next, get the select-expression (if any) in the select clause of the DME query part.
        String selectExprStr = convertDmeToRmExpression(qinfo.getRMSelect());

        // Convert both strings into a prefix-notation version
        indexStr = convertToPrefixNotation(indexStr);

        selectExprStr = convertToPrefixNotation(selectExprStr);

        // Now combine the two strings into an RM where-string
        String whereExprStr = null;
        if ((selectExprStr != null) && (selectExprStr.length() > 0))
        {
            // select-expression not empty...
            if ((indexStr != null) && (indexStr.length() > 0))
            {
                // both index and select strings supplied... AND them together
                whereExprStr = "(&"+indexStr+selectExprStr+")";
            }
            else
            {
                // only select expr supplied
                whereExprStr = selectExprStr;
            }
        }
        else
        {
            // there is no select expression; return index string.. i.e. it can be blank
            whereExprStr = indexStr;
        }
        return Util.decode(whereExprStr);

    }  // generateWhereString

    /**
     * Generates the ORDERBY element, but only if explicit sort with sso attrs is not required.
     */
    private boolean generateOrderBy(QueryInfo qinfo, ORDERBY orderby)
    {
        Vector vSortFields;

        vSortFields = qinfo.getSortInfo().getSortList();
        
        if (!qinfo.getSortInfo().hasExplicitSortWithSSO())
        {
            for (int i=0; i < vSortFields.size(); i++)
            {
                orderby.addATTRIBUTE(addCData(((SortInfo.SortField)vSortFields.elementAt(i)).newFieldName));
            }
            
            if (orderby.getATTRIBUTECount() > 0)
            {
                if (qinfo.getSortInfo().isAscendingSort())
                    orderby.setSort("ascend");
                else
                    orderby.setSort("descend");
            }
        }
        
        return (orderby.getATTRIBUTECount() > 0);
    }

    /**
     * Generate the RM SSO XML for this query, now including support for SSO field queries.
     */
    private String generateRMSSOXmlQuery(QueryInfo qinfo) throws Exception
    {
        String rmSSOQueryStr = "";

        TRANSACTION trans = new TRANSACTION();
        trans.setUser("<!user>");
        trans.setMethod("getRMQuery");

        // Determine which object to query, depending on whether any RM field is referenced
        // in the field list or in the select/index expressions.
        if (qinfo.getFieldInfo().hasRMField() || qinfo.getSelectInfo().hasRMFieldInSelectOrIndex())
        {
            trans.setOBJECT(addCData("PEOPLE"));
        }
        else
        {
            trans.setOBJECT(addCData("lwsnRMResource"));
        }
        
        // Generate the <ATTRIBUTES> element
        ATTRIBUTES attrs = new ATTRIBUTES();
        Vector vFields = qinfo.getFieldInfo().getRMFieldList();
        if (vFields.size() > 0)
        {
            Vector v = vFields;
            for (int i=0; i < v.size(); i++)
            {
                String fieldname = ((FieldInfo.Field)v.elementAt(i)).newFieldName;
                attrs.addATTRIBUTE(addCData(fieldname));
            }
            trans.setATTRIBUTES(attrs);
        }

        // Generate the <WHERE> element
        if (qinfo.getSelectInfo().hasRMFieldInSelectOrIndex())
        {
            String rmWhereExpr = generateWhereString(qinfo);
            rmWhereExpr = Util.decode(rmWhereExpr);

            // Insert <WHERE> and CDATA element
            WHERE where = new WHERE();
            where.setContent(addCData(rmWhereExpr));
            trans.setWHERE(where);
        }

        // Generate the <OUTPUTSERVICEATTRS> element
        OUTPUTSERVICEATTRS attrs1 = new OUTPUTSERVICEATTRS(); 
        Vector vSSOFields = qinfo.getFieldInfo().getSSOFieldList();
        if (vSSOFields.size() > 0)
        {
            for (int i=0; i < vSSOFields.size(); i++)
            {
                FieldInfo.Field ssoField = (FieldInfo.Field)vSSOFields.elementAt(i);
                SSOServiceDef ssoSvc = SSOServiceMetaData.getSSOServiceDefThisIsPartOf(qinfo.getTable(), ssoField.oldFieldName);
                OUTPUTSERVICEATTR ssoAttr = new OUTPUTSERVICEATTR();
                if (SSOServiceMetaData.isSSOPServiceNameStandIn(ssoSvc.getServiceName()))
                {
                    ssoAttr.setServiceName("<!_SSOP_SERVICE_NAME_STANDIN_>");
                }
                else
                {
                    ssoAttr.setServiceName(m_sProdLine + "_" + ssoSvc.getServiceName());
                }
                ssoAttr.setContent(addCData(ssoField.newFieldName));
                attrs1.addOUTPUTSERVICEATTR(ssoAttr);
            }
            
            trans.setOUTPUTSERVICEATTRS(attrs1);
        }


        // Generate <SERVICE> element
        if (qinfo.getSelectInfo().hasSSOFieldInSelectOrIndex())
        {
            // Generate the <SERVICE> element
            String[] vAllSSOSvcs = qinfo.getSelectInfo().getFullSSOServiceList();
            if (vAllSSOSvcs.length == 0)  // fall back to the partial list
                vAllSSOSvcs = qinfo.getSelectInfo().getPartialSSOServiceList();

            if (vAllSSOSvcs.length > 1)
                throw new Exception("Error: SSO Service list has more than 1 entry");

            if (SSOServiceMetaData.isSSOPServiceNameStandIn(vAllSSOSvcs[0]))
            {
                trans.setSERVICE(addCData("<!_SSOP_SERVICE_NAME_STANDIN_>"));
            }
            else
            {
                trans.setSERVICE(addCData(m_sProdLine + "_" + vAllSSOSvcs[0]));
            }

            // Generate the <SERVICEATTRS> element
            SERVICEATTRS attrs2 = new SERVICEATTRS();

            Vector vSelFields = qinfo.getSelectInfo().getSelectAndIndexKeyTokenList();
            for (int i=0; i < vSelFields.size(); i++)
            {
                SelectToken selToken = (SelectToken) vSelFields.elementAt(i);
                if (selToken instanceof SelectExpr)
                {
                    SelectExpr selExpr = (SelectExpr) selToken;
                    
                    if (selExpr.isSSOField())
                    {
                        SERVICEATTR ssoAttr = new SERVICEATTR();
                        
                        // Set <NAME>
                        ssoAttr.setNAME(addCData(selExpr.getNewFieldName()));
    
                        // Set <VALUE>
                        String ssoAttrValue = selExpr.getComparisonValue();
                        ssoAttrValue = Util.decode(ssoAttrValue);
                        ssoAttr.setVALUE(addCData(ssoAttrValue));
                        attrs2.addSERVICEATTR(ssoAttr);
                    }
                }
            }
    
            trans.setSERVICEATTRS(attrs2);
        }

        if (qinfo.isSortingAllowed())
        {
            ORDERBY orderby = new ORDERBY();
            if (generateOrderBy(qinfo, orderby))
            {
                trans.setORDERBY(orderby);
            }
        }
 
        StringWriter sw = new StringWriter();
        trans.marshal(sw);
        rmSSOQueryStr = sw.toString();
        rmSSOQueryStr = PFlowUtils.instance().unEscapeXmlEntityReference(rmSSOQueryStr);

        return rmSSOQueryStr;
    }

    private String addCData(String str)
    {
        String result = str;
        result = PFlowUtils.instance().addCData(str, false);
        return result;
    }


    public FgProcess loadGraphFile(String flowFileLocation)
    {
        FgProcess proc = null;
        FileInputStream st = null;
        ObjectInputStream os = null;
        
        System.out.println("Loading old flow: " + flowFileLocation);
        
        try
        {
            st = new FileInputStream(flowFileLocation);
            os = new ObjectInputStream(st);
            proc = (FgProcess)os.readObject();
            os.close();
            st.close();
            return proc;
        }
        catch( Exception e )
        {
            System.out.println("Exception encountered while loading: " + flowFileLocation);
            e.printStackTrace();
        }
        return null;
    }

    public void testConvertNodes() throws Exception
    {
        convertActivity(new FgaAgs());
        convertActivity(new FgaAssign());
        convertActivity(new FgaBranch());
        convertActivity(new FgaCgiRun());
        convertActivity(new FgaDataFilter());
        convertActivity(new FgaEmail());
        convertActivity(new FgaEnd());
        convertActivity(new FgaFax());
        convertActivity(new FgaHRUserAction());
        convertActivity(new FgaIterEnd());
        convertActivity(new FgaMsgBuilder());
        convertActivity(new FgaPluggin());
        convertActivity(new FgaPrint());
        convertActivity(new FgaProcessQuery());
        convertActivity(new com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaStart());
        convertActivity(new FgaSubProcess());
        convertActivity(new FgaUserAction());
        convertActivity(new FgaVarBuilder());
        convertActivity(new FgaWorkObject());
    }

    private void loadMethodMappings(String mapfilename) throws Exception
    {
        System.out.println("Loading node method mappings: " + mapfilename);
        System.out.println();

        BufferedReader buf = new BufferedReader(new FileReader(mapfilename));
        String line = "";
        String prevNodeClassName = "";
        HashMap methodMap = null;
        String nodeClassName = "";
        String oldMethod = "";
        String newMethod = "";
        String tpType = "";
        
        try
        {
            while ((line = buf.readLine()) != null)
            {
                StringTokenizer tokens = new StringTokenizer(line, ",");
                nodeClassName = tokens.nextToken().trim();
                oldMethod = tokens.nextToken().trim();
                newMethod = tokens.nextToken().trim();
                tpType = tokens.nextToken().trim();

                if (tokens.hasMoreTokens())
                {
                    throw new NoSuchElementException();
                }

                // Performance check: reuse methodMap from previous iteration if possible
                if (!nodeClassName.equals(prevNodeClassName))
                {
                    if (m_NodeMap.containsKey(nodeClassName))
                    {
                        methodMap = (HashMap) m_NodeMap.get(nodeClassName);
                    }
                    else
                    {
                        methodMap = new HashMap();
                        m_NodeMap.put(nodeClassName, methodMap);
                    }
                    prevNodeClassName = nodeClassName;
                }
                
                // Allow multiple source methods to map to the same target method, but don't
                // allow a single source method to map to possibly more than one "node class name -
                // target method" pairs.
                if (! methodMap.containsKey(oldMethod) )
                    methodMap.put(oldMethod, newMethod + "," + tpType);  // "newMethod,tpType"
            }
        }
        catch (NoSuchElementException nsee)
        {
            throw new Exception(mapfilename + " contains an invalid entry: " + line);
        }
    }

    public void saveProcessToFile(com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess proc, String flowFileLocation) throws Exception
    {
        String xmlDescription = null;
        if (proc != null)
        {
            System.out.println("Saving converted flow to: " + flowFileLocation);
            
            varConversion.convertJSVariables();
            xmlDescription = proc.toXMLString();
            xmlDescription = varConversion.globalConvertPFVariables(xmlDescription);

            PrintWriter pw = new PrintWriter(new FileWriter(flowFileLocation));
            pw.println(xmlDescription);
            pw.close();

            System.out.println();
        }
        else
        {
            System.out.println("Unable to save converted flow: process is null");
        }
    }
    
    private Class[] generateParamType(String paramType) throws Exception
    {
        if (paramType.equalsIgnoreCase("string"))
            return new Class[] {new String().getClass()};
        else if (paramType.equalsIgnoreCase("string[]"))
            return new Class[] {new String[0].getClass()};
        else if (paramType.equalsIgnoreCase("integer"))
            return new Class[] {int.class};
        else if (paramType.equalsIgnoreCase("boolean"))
            return new Class[] {boolean.class};
        else  // treat as class name
            return new Class[] {Class.forName(paramType)};
    }

    public com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity convertActivity(FgActivity oldNode) throws Exception
    {
        com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity newNode;
        
        String oldClassName = oldNode.getClass().getName();
        oldClassName = oldClassName.substring(oldClassName.lastIndexOf('.') + 1);
        
        String newClassName = oldClassName;
        
        // (1) Get a QueryInfo object to determine if this activity is convertible into a Resource Query node.
        QueryInfo qinfo = getQueryInfo(oldNode);
        
        // Check if the original node is supposed to be converted to a Resource Query node
        if (qinfo.isResourceQuery())
        {
            // Set the node class name to produce an FgaResourceQuery node
            newClassName = NEW_QUERY_CLASS;
            oldClassName = NEW_QUERY_CLASS;
        }
        
        // Generate the fully-qualified, new node class name and create a new instance of that class
        newNode = (com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity) Class.forName(m_sFgNodeClassNamePrefix+'.'+newClassName).newInstance();
        
        // Set the following node properties here, even though they may, in some instances,
        // be overridden later in this method.
        //
        newNode.setCaption(((com.lorrovia.javaworkflow.processflow.workFlow.WfExecutable)oldNode).getCaption());
        newNode.setName(((com.lorrovia.javaworkflow.processflow.workFlow.WfExecutable)oldNode).getName());
        newNode.setIconLocation(oldNode.getIconLocX(), oldNode.getIconLocY());
         
        
        // (2) Convert all the old node properties and set them in the new node.
        setNodeAttributes(oldClassName, oldNode, newClassName, newNode);
        
        
        // --------------------------------
        // (3) Now set the unique node attributes that are not handled above.
        // --------------------------------
        
        // For Resource Query nodes
        if (qinfo.isResourceQuery())
        {
            // Generate the RM SSO XML string from a given QueryInfo
            String rmSSOQueryStr = generateRMSSOXmlQuery(qinfo);
            
            ((FgaResourceQuery)newNode).setRmQueryStr(rmSSOQueryStr);
        }
        else if (qinfo.isProcessQuery())
        {
            if ( bConvertToTesla )
            {
                String sOrigDmeSelStr = qinfo.getOrigDmeSelect();
                if (sOrigDmeSelStr != null && sOrigDmeSelStr.trim().length()>0)
                {
                    com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaProcessQuery newQueryNode =
                        (com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaProcessQuery)newNode;
                    DMESelectInfo DMESelectI = new DMESelectInfo(qinfo.getDmeSelect());
                    String newQueryStr = Util.replaceString(qinfo.getDmeQuery(), sOrigDmeSelStr, DMESelectI.getTeslaSelectString());
                    newQueryNode.setQueryString(newQueryStr);
                }
            }
        }
        else if (oldNode instanceof com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgaAgs)
        {
            // (1) Check for any unsupported form of calls and generate warning messages if found.
            com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaAgs agNode = (com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaAgs) newNode;
            if (AGSConversion.isNotSupportedForm(agNode.getQueryString()))
            {
                System.out.println();
                System.out.println("*** WARNING: Unsupported form in AGS node: " + displayNodeInfo(oldNode));
                System.out.println("***          ");
                System.out.println("***          AGS transaction: " + agNode.getQueryString());
                System.out.println("***          ");
                System.out.println("***          The activity will be converted into an AGS node, but will have to be manually handled.");
                System.out.println();
            }
            
            // (2) Convert the AGS call to use the IOS Servlet
            if ( bConvertToTesla )
            {
                AGSConversion conv = new AGSConversion(agNode.getQueryString());
                if (conv.hasPossibleDetailFields())
                {
                    // Put warning message here to indicate that a possible detail field is found
                    System.out.println();
                    System.out.println("*** WARNING: AGS node w/ detail line(s) converted to use IOS Servlet: " + displayNodeInfo(oldNode));
                    System.out.println("***          ");
                    System.out.println("***          Original AGS call: " + agNode.getQueryString());
                    System.out.println();
                    conv.displayConversionInfo();
                    System.out.println("***          Please review the above changes.");
                    System.out.println();
                }
                // Always apply the converted query string, even when no detail fields were found.
                agNode.setQueryString(conv.getTeslaQueryString());
            }
        }
        else if (oldNode instanceof FgaUserAction)
        {
            FgaUserAction oldAction = (FgaUserAction) oldNode;
            com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction newAction = 
                (com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction) newNode;
            com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction.WorkTimeOut newActionTimeOut =
                newAction.getTimeOut();
                
            if ( oldAction.getEscalate() )
            {   
                // set the additional task if any
                if ( oldAction.getReminded1() )
                {
                    newAction.setAdditionalNotifyType1(com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction.TYPE_TASK);
                    newAction.setAdditionallyNotify1(oldAction.getRemindTask1());
                }

                // set the additional task if any
                if ( oldAction.getReminded2() )
                {
                    newAction.setAdditionalNotifyType2(com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction.TYPE_TASK);
                    newAction.setAdditionallyNotify2(oldAction.getRemindTask2());
                }

                newAction.setReminder(oldAction.getReminded1() || oldAction.getReminded2());

                // set whether to re-assign
                if ( oldAction.getReAssigned()&&
                     (oldAction.getWaitHoursReAssign()!=null)&&
                     (oldAction.getWaitHoursReAssign().length()>0) )
                {
                    newActionTimeOut.setTimeOut(com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction.WorkTimeOut.TIME_OUT_SET_REASSIGN);
                    newActionTimeOut.setWaitHours(oldAction.getWaitHoursReAssign());
                    newActionTimeOut.setWaitType(oldAction.getWaitTypeReAssign());
                }
                else
                {
                    newActionTimeOut.setTimeOut(com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction.WorkTimeOut.TIME_OUT_NOT_SET);
                }
            }
            else
            {
                // do not set any additional task
                newAction.setReminder(false);
                
                // do not set any re-assignment 
                newActionTimeOut.setTimeOut(com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction.WorkTimeOut.TIME_OUT_NOT_SET); 
            }
        }
        else if (oldNode instanceof FgaHRUserAction)
        {
            FgaHRUserAction oldAction = (FgaHRUserAction) oldNode;
            com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction newAction = 
                (com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaHRUserAction) newNode;
            com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction.WorkTimeOut newActionTimeOut =
                newAction.getTimeOut();
                
            if ( oldAction.getEscalate() )
            {   
                // set the additional task if any
                if ( oldAction.getReminded1() )
                {
                    newAction.setAdditionalNotifyType1(com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction.TYPE_TASK);
                    newAction.setAdditionallyNotify1(oldAction.getRemindTask1());
                }

                // set the additional task if any
                if ( oldAction.getReminded2() )
                {
                    newAction.setAdditionalNotifyType2(com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction.TYPE_TASK);
                    newAction.setAdditionallyNotify2(oldAction.getRemindTask2());
                }

                newAction.setReminder(oldAction.getReminded1() || oldAction.getReminded2());

                // set whether to re-assign
                if ( oldAction.getReAssigned()&&
                     (oldAction.getWaitHoursReAssign()!=null)&&
                     (oldAction.getWaitHoursReAssign().length()>0) )
                {
                    newActionTimeOut.setTimeOut(com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction.WorkTimeOut.TIME_OUT_SET_REASSIGN);
                    newActionTimeOut.setWaitHours(oldAction.getWaitHoursReAssign());
                    newActionTimeOut.setWaitType(oldAction.getWaitTypeReAssign());
                }
                else
                {
                    newActionTimeOut.setTimeOut(com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction.WorkTimeOut.TIME_OUT_NOT_SET);
                }
            }
            else
            {
                // do not set any additional task
                newAction.setReminder(false);
                
                // do not set any re-assignment 
                newActionTimeOut.setTimeOut(com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUserAction.WorkTimeOut.TIME_OUT_NOT_SET); 
            }
        }
        
        varConversion.analyse(newNode, qinfo);
        
        return newNode;
    }

    /**
     * Assigns the property attributes of the oldNode to the new node using the
     *   method mapping file.
     *
     * @param oldClassName     the name of the old node class for the current activity being processed
     * @param oldNode          the old node object
     * @param newClassName     the name of the new node class for the current activity being created
     * @param newNode          the new node object
     */
    private void setNodeAttributes(String oldClassName, FgActivity oldNode, String newClassName, com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity newNode) throws Exception
    {
        HashMap methodMap;
        Method oldNodeMethod = null;
        Method newNodeMethod = null;
        
        // Procedure:
        //   (1) get the property method mappings for this node class
        //   (2) for each mapped property, look up the old getter and the new setter
        //   (3) read the old value, convert it and set it in the new node
        //
        // First, make sure there is a mapping table for this node type
        methodMap = (HashMap) m_NodeMap.get(oldClassName);
        if (methodMap == null || methodMap.size() == 0)
        {
            throw new Exception("No method mapping found for node class: " + oldClassName);
        }
        
        // Loop through all mapped properties of this node class
        Set mapkeys = methodMap.keySet();
        Iterator iter = mapkeys.iterator();
        while (iter.hasNext())
        {
            // Get the next properties key
            final String oldMethod = (String)iter.next();
            final String methodMapValue = (String) methodMap.get(oldMethod);
            final StringTokenizer tokens = new StringTokenizer(methodMapValue, ",");
            final String newMethod =  tokens.nextToken();
            final String tpType = tokens.nextToken();
            
            if (tpType.indexOf('/') != -1)
            {
                // Entries marked with '/' are ignored
                continue;
            }
            
            // Entries marked with '*' are skipped and reported
            if (tpType.indexOf('*') != -1)
            {
                // skip
                System.out.println("Skipped: " + oldClassName + " - " + oldMethod + " / " + newMethod);
                continue;
            }
            
            String paramType = tpType;
            
            try
            {
                oldNodeMethod = oldNode.getClass().getMethod(oldMethod, null);
            }
            catch (NoSuchMethodException nsme)
            {
                throw new NoSuchMethodException(oldNode.getClass().getName() + "." + oldMethod + "()");
            }
            try
            {
                newNodeMethod = newNode.getClass().getMethod(newMethod, generateParamType(paramType));
            }
            catch (NoSuchMethodException nsme)
            {
                throw new NoSuchMethodException(m_sFgNodeClassNamePrefix+'.'+newClassName + "." + newMethod + "(" + paramType + ")");
            }
            final Object oldPropertyValue = oldNodeMethod.invoke(oldNode, null);
            
                    
            Object newPropertyValue = null;
            
            // Check for custom conversion methods (if any) first.
            Method customConversionMethod = getCustomConversionMethod(oldClassName, oldMethod);
            if (customConversionMethod != null)
            {
                newPropertyValue = customConversionMethod.invoke(null, oldPropertyValue);
            }
            else
            {
                // If no custom conversion methods needed, then call function to carry out special conversions based upon property values.
                newPropertyValue = convertProperty(oldPropertyValue, oldNode);
            }
            
            newNodeMethod.invoke(newNode, newPropertyValue);
        }
    }

    /**
     * Returns a reference to a custom mapping method (a node-specific method) that should be invoked for
     *   the given old-class name and old-method name if such a method exists.
     *
     *   Important: If any custom method exists for use in a certain old-class name-old-method name pair
     *     then you must always ensure that that custom method is called, because otherwise the
     *     normal mapping method will perform the old-to-new property value mapping, but will not necessarily
     *     be able to successfully deal with data-specific issues that arise.
     *
     * @param oldClassName
     * @param oldMethodName
     * @return a reference to the custom conversion method to be used (if such a method exists); or null if no such custom method exists
     */
    private Method getCustomConversionMethod(String oldClassName, String oldMethodName) throws Exception
    {
        Method customConversionMethod = null;

        if (oldClassName.compareTo("FgaWorkObject")==0 && oldMethodName.compareTo("getKeys")==0)
            return this.getClass().getMethod("convertWorkObjectKeysProperty", Class.forName("java.lang.Object"));

        if ((oldClassName.equals("FgaUserAction") ||
              oldClassName.equals("FgaHRUserAction")) &&
    		oldMethodName.equals("getReAssignTask"))
            return this.getClass().getMethod("convertStringToStringArray", Class.forName("java.lang.Object"));

        if ((oldClassName.equals("FgaUserAction") ||
             oldClassName.equals("FgaHRUserAction")) &&
             oldMethodName.equals("getTask"))
            return this.getClass().getMethod("convertStringToStringArray", Class.forName("java.lang.Object"));

        return customConversionMethod;
    }

    /**
     * Performs property conversion between an old value and a new value based upon the type of old value.
     *
     * Vectors are converted element by element; values of an unknown type are passed on
     * unchanged, with a warning.
     *
     * @param oldPropertyValue  the property value
     * @param a                 the corresponding DME Process node
     */
    private Object convertProperty(Object oldPropertyValue, FgActivity a) throws Exception
    {
        // now convert from the old value to the new value
        Object newPropertyValue = oldPropertyValue;
        if (oldPropertyValue instanceof Vector)
        {
            // carry out element-by-element conversions...
            Vector vOldPropertyValue = (Vector)oldPropertyValue;
            Vector vNewPropertyValue = new Vector();
            for (int i=0; i < vOldPropertyValue.size(); i++)
            {
                vNewPropertyValue.addElement(convertProperty(vOldPropertyValue.elementAt(i), a));
            }
            newPropertyValue = vNewPropertyValue;
        }
        else if (oldPropertyValue instanceof NameValueObject)
        {
            NameValueObject nvoldval = (NameValueObject) oldPropertyValue;
            newPropertyValue = new com.lorrovia.bpm.coreutils.NameValueObject(nvoldval.getFieldName(), nvoldval.getFieldValue(), nvoldval.getVariableType());
        }
        else if (oldPropertyValue instanceof NameValuePair)
        {
            NameValuePair oldNameValuePairVal = (NameValuePair) oldPropertyValue;
            newPropertyValue = new com.lorrovia.bpm.coreutils.NameValueObject(oldNameValuePairVal.getFieldName(), oldNameValuePairVal.getFieldValue());
        }
        else if (oldPropertyValue instanceof Condition)
        {
            Condition c = (Condition) oldPropertyValue;
            newPropertyValue = new com.lorrovia.bpm.processflow.utility.Condition(c.getBranchCondition(), c.getBranchToNode(), c.getBranchName());
        }
        else if (oldPropertyValue instanceof ActionObj)
        {
            ActionObj ao = (ActionObj) oldPropertyValue;
            newPropertyValue = new com.lorrovia.bpm.processflow.workFlow.flowGraph.ActionObj(ao.getAction(), ao.getCommand());
        }
        else if (oldPropertyValue instanceof String  ||
                 oldPropertyValue instanceof Integer ||
                 oldPropertyValue instanceof Boolean)
        {
            // do nothing
        }
        else if (oldPropertyValue == null)
        {
            // do nothing
        }
        else
        {
            System.out.println();
            System.out.println("*** WARNING: Unable to convert property of type: " + oldPropertyValue.getClass().getName());
            System.out.println("***          in node: " + displayNodeInfo(a));
            System.out.println("***          ");
            System.out.println("***          The new property will be set to equal the old property.");
            System.out.println();
        }

        return newPropertyValue;
    }

    public static Object convertWorkObjectKeysProperty(Object oldPropertyValue) throws Exception
    {
        // Procedure:
        //   for all "String" elements in the Vector, they have to be converted into
        //   a new definition instead of String.
        //   for each string element:
        //      KEY-VALUE<n> = <old-string>

        Object newPropertyValue = oldPropertyValue;

        if (oldPropertyValue instanceof Vector)
        {
            Vector v1 = (Vector)newPropertyValue;
            // carry out element-by-element conversions...
            for (int i=0; i < v1.size(); i++)
            {
                String key = (String)v1.elementAt(i);
                com.lorrovia.bpm.coreutils.NameValuePair nvp = new com.lorrovia.bpm.coreutils.NameValuePair("KEY-VALUE" + (i+1), key);
                v1.setElementAt(nvp, i);
            }
        }
        else  // Unexpected type... can't convert
        {
            throw new Exception("Expecting object of type Vector, but found: "+oldPropertyValue.getClass().getName());
        }

        return newPropertyValue;
    }

    public static Object convertStringToStringArray(Object oldPropertyValue) throws Exception
    {
        Object newPropertyValue = oldPropertyValue;

        if (oldPropertyValue instanceof String)
        {
            String s1 = (String)oldPropertyValue;
            newPropertyValue = new String[]{s1};
        }
        else  // Unexpected type... can't convert
        {
            throw new Exception("Expecting object of type String, but found: "+oldPropertyValue.getClass().getName());
        }

        return newPropertyValue;
    }

    public FgEdge convertEdge(com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgEdge oldEdge, 
                              com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess newProcess) throws Exception
    {
        com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity fromNode = 
            (com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity)
                        newProcess.getProp(((com.lorrovia.javaworkflow.processflow.workFlow.WfExecutable)oldEdge.getSourceNode()).getName());
        com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity toNode = 
            (com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity)
                        newProcess.getProp(((com.lorrovia.javaworkflow.processflow.workFlow.WfExecutable)oldEdge.getTargetNode()).getName());
        
        FgEdge newEdge = new FgEdge(fromNode, toNode);
        return newEdge;
    }

    public com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess convertFlow(String flowfile_path) throws Exception
    {
        FgProcess oldProc = null;
        com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess newProc = null;

        oldProc = loadGraphFile(flowfile_path);
        if (oldProc == null)  // then it may not even be a flow file
            return null;
        fixIterEndNodeIssue(oldProc);
        newProc = new com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess(((WfExecutable)oldProc).getName());
        newProc.setName(((com.lorrovia.javaworkflow.processflow.workFlow.WfExecutable)oldProc).getName());
        newProc.setDescription(oldProc.getProcessDesc());
        newProc.setProcessTitle(oldProc.getProcessTitle());
        newProc.setServiceName(oldProc.getServiceName());
        newProc.setUserNodeContent(oldProc.getUserNodeContent());
        newProc.setUserNodeSubject(oldProc.getUserNodeSubject());

        System.out.println("Converting flow activities...");
        varConversion.reset();
        varConversion.logLabel(flowfile_path);

        for (int i=0; (oldProc != null) && (i < oldProc.getActivities().size()); i++)
        {
            com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity newNode = convertActivity(oldProc.getActivityAt(i));
            newProc.addActivity(newNode);
        }
        
        System.out.println("Converting flow edges...");

        // Non-activity fields (e.g. edges)
        Vector vEdges = oldProc.getEdges();
        for (int i=0; (vEdges != null) && i < vEdges.size(); i++)
        {
            com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgEdge oldEdge =
                (com.lorrovia.javaworkflow.processflow.workFlow.flowGraph.FgEdge) vEdges.elementAt(i);
            FgEdge newEdge = convertEdge(oldEdge, newProc);
            newProc.addEdge(newEdge);
        }
        
        return newProc;
    }

    /**
     * Get command line parameters
     *
     * @param sParams  array of command line parameters
     */
    private boolean getParams( String sParams[]) throws Exception
    {
        // get the product line
        m_sProdLine = Util.getNameValueParam(sParams, "-prodline");
        
        // Get the name of the flow file
        m_sFlowFile = Util.getNameValueParam(sParams, "-flow");

        // Get the name of the flow directory
        m_sFlowDir = Util.getNameValueParam(sParams, "-flowdir");

        // Get the name of the folder for output xml files
        m_sXmlDir  = Util.getNameValueParam(sParams, "-xmldir");
        
        String sConvertToTesla = Util.getNameValueParam(sParams, "-useIOSServlet");
        if ( sConvertToTesla != null && sConvertToTesla.equalsIgnoreCase("true") )
        {
            bConvertToTesla = true;
        }
        else
        {
            bConvertToTesla = false;
        }

        return true;
    }
    /**
     * Handles the parameters passed in via the command line.
     *
     * <BR>
     *
     * @exception Exception thrown if a significant problem occurs that cannot be recovered from.
     *     Otherwise, adjusts the configuration to whatever can be successfully derived.
     */
    private void processParams() throws Exception
    {
        File fs;
        m_bConvertDir = (m_sFlowDir.length() != 0);
        
        // Check for file
        if (m_bConvertDir == false)
        {
            fs = new File(m_sFlowFile);
            if (!fs.exists())
            {
                // Mention GENDIR/bpm for relative paths
                if (!fs.isAbsolute())
                    throw new Exception("Could not find file: " + m_sFlowFile + " under GENDIR/bpm");
                throw new Exception("Could not find file: " + m_sFlowFile);
            }
            if (!fs.isFile())
                throw new Exception("Expecting filename, but found: " + m_sFlowFile);

            if (!FlowFileFilter.isFlowFile(fs))
                throw new Exception("Expecting flow file (.FLO), but found: " + m_sFlowFile);
            
            m_FileList = new File[1];
            m_FileList[0] = fs;
        }
        else
        {
            // Check for directory
            fs = new File(m_sFlowDir);
            if (!fs.exists())
            {
                // Mention GENDIR/bpm for relative paths
                if (!fs.isAbsolute())
                    throw new Exception("Could not find directory: " + m_sFlowDir + " under GENDIR/bpm");
                throw new Exception("Could not find directory: " + m_sFlowDir);
            }
            if (!fs.isDirectory())
            {
                if (!fs.isAbsolute())
                    throw new Exception(m_sFlowDir + " under GENDIR/bpm is not a valid directory.");
                throw new Exception(m_sFlowDir + " is not a valid directory.");
            }

            // Load list of flow files in the specified directory...
            m_FileList = fs.listFiles(new FlowFileFilter());
        }
        
        // Check for output directory
        if (m_sXmlDir.length() == 0)
        {
            // If no directory specified, then use the directory that contained the input files
            if (m_bConvertDir)
            {
                // If we are converting a whole directory, then use the input directory name as the output directory
                m_sXmlDir = m_sFlowDir;
            }
            else
            {
                // If we are converting a single file, then get the directory name from the input file
                m_sXmlDir = new File(m_sFlowFile).getAbsolutePath();
                m_sXmlDir = m_sXmlDir.substring(0, m_sXmlDir.lastIndexOf(File.separator));
            }
            System.out.println("The output directory is set to: " + m_sXmlDir);
        }
        
        File xd = new File(m_sXmlDir);
        if (!xd.exists())
        {
            // Create the output directory if it doesn't exist
            xd.mkdir();
        }
        if (!xd.isDirectory())
            throw new Exception("Expecting directory name, but found: " + m_sXmlDir);
        if (!xd.canWrite())
            throw new Exception("Unable to write to directory: " + m_sXmlDir);
        m_sXmlDir = xd.getAbsolutePath();
    }
    
    public File generateXmlFileName(File fs)
    {
        String sFileName = fs.getName();
        
        // Note: this code assumes that the file being passed in is already a flow file (.FLO)
        int nFlowIndex = sFileName.lastIndexOf(".flo");
        
        return new File(m_sXmlDir + File.separator +
                        sFileName.substring(0, (nFlowIndex+1)) +
                        "xml");
    }
    public void doConversion(String[] args) throws Exception
    {
        if (!getParams(args))
        {
            return;
        }

        processParams();

        loadMethodMappings(System.getProperty("nodeMap", "NodeMappings.txt"));

        for (int i=0; i<m_FileList.length; i++)
        {
            File fs = (File) m_FileList[i];
            File xmlFile = generateXmlFileName(fs);

            currentFlowFileName = fs.getName();
            if ( m_bConvertDir && currentFlowFileName.equalsIgnoreCase("broadcast.flo") )
            {
                // Do not convert this one because might rely on Broadcasting product.
                System.out.println("Warning! Omitting " + currentFlowFileName + 
                                   " as it might depend on the Broadcasting product which no longer exists.");
            }
            else
            {
                saveProcessToFile(convertFlow(fs.getAbsolutePath()), xmlFile.getAbsolutePath());
            }
        }

        // Close/finish writing to any opened logfiles
        varConversion.closeLog();
    }

    private String displayNodeInfo(FgActivity a)
    {
        String str = "";
        int n = 0;
        
        if (currentFlowFileName != null && currentFlowFileName.trim().length()>0)
        {
            n = currentFlowFileName.lastIndexOf(".");
            if (n<0)
                n = currentFlowFileName.length();
            str = " / Flow=" + currentFlowFileName.substring(0, n);
        }
        
        return "Caption=" + ((WfExecutable)a).getCaption() + " (Name=" + ((WfExecutable)a).getName() + ")" + str;
    }
    public void testConvert(String[] sParams)
    {
        try
        {
            String sQueryStr = "";
            
            System.out.println();
            System.out.println("==================== testConvert() ====================");

            // get the product line
            m_sProdLine = Util.getNameValueParam(sParams, "-prodline");

            sQueryStr = Util.getNameValueParam(sParams, "-query");
            sQueryStr = swapSpecialChars(sQueryStr);

            System.out.println(sQueryStr);
            System.out.println();

            FgaProcessQuery q = new FgaProcessQuery();
            q.setCaption("Caption");
            q.setName("Name");
            q.setQueryString(sQueryStr);

            String rmSSOQueryStr = "";

            // Gets a QueryInfo object
            QueryInfo qinfo = getQueryInfo(q);
            if (!qinfo.isProcessQuery())
            {
                // Display details
                qinfo.showDetails();
            }
        
            if (qinfo.isResourceQuery())
            {
                // Generate the RM SSO XML string from a given QueryInfo
                rmSSOQueryStr = generateRMSSOXmlQuery(qinfo);
                System.out.println(rmSSOQueryStr);
            }
            else if (qinfo.isProcessQuery())
            {
                    String origDmeSelStr = qinfo.getDmeSelect();
                    DMESelectInfo DMESelectI = new DMESelectInfo(origDmeSelStr);
                    System.out.println(">>>>> DME select: " + origDmeSelStr);
                    System.out.println("    Tesla select: " + DMESelectI.getUnEncodedTeslaSelectString());
                    System.out.println();

                    String dmeQueryStr = qinfo.getDmeQuery();
                    String origDmeSelStr2 = qinfo.getOrigDmeSelect();
                    String newQueryStr = Util.replaceString(dmeQueryStr, origDmeSelStr2, DMESelectI.getTeslaSelectString());
                    
                    boolean b = q.getQueryString().equals(dmeQueryStr);
                    if (b == false)
                        System.out.println("q.getQueryString NOT equals origQueryString");

                    System.out.println(">>>>> Encoded DME select: " + origDmeSelStr2);
                    System.out.println("    Encoded Tesla select: " + DMESelectI.getTeslaSelectString());
                    System.out.println();
                    System.out.println("orig query = " + q.getQueryString());
                    System.out.println("new query  = " + newQueryStr);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public void testAGSConvert(String[] sParams)
    {
        try
        {
            String sAgStr = "";
            
            System.out.println();
            System.out.println("==================== testAGSConvert() ====================");

            sAgStr = Util.getNameValueParam(sParams, "-query");
            sAgStr = swapSpecialChars(sAgStr);

            System.out.println(sAgStr);
            System.out.println();

            // Check for unsupported form
            if (AGSConversion.isNotSupportedForm(sAgStr))
            {
                System.out.println(">>> Unsupported form in AGS call.");
                System.out.println();
            }

            AGSConversion conv = new AGSConversion(sAgStr);
            conv.displayConversionInfo();

            sAgStr = conv.getTeslaQueryString();

            if (conv.isConverted() == false)
            {
                System.out.println("No conversion performed - no detail lines found.");
            }
            else
            {
                System.out.println("Tesla query:");
                System.out.println(sAgStr);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Swaps the keywords $AND$, $OR$, $GT$, $LT$, $SP$ and $TAB$ back into the characters
     * they stand for ("%26", "%7C", ">", "<", "%20" and "%09").
     *
     * @param query  the original query string with keywords in $$ characters
     * @return the new query string with special characters swapped in
     *
     */
    private String swapSpecialChars(String query)
    {
        int pos = 0;

        while ((pos = query.indexOf("$AND$")) >= 0)
            query = query.substring(0, pos) + "%26" + query.substring(pos + 5);   // "&"

        while ((pos = query.indexOf("$OR$")) >= 0)
            query = query.substring(0, pos) + "%7C" + query.substring(pos + 4);   // "|"

        while ((pos = query.indexOf("$GT$")) >= 0)
            query = query.substring(0, pos) + ">" + query.substring(pos + 4);

        while ((pos = query.indexOf("$LT$")) >= 0)
            query = query.substring(0, pos) + "<" + query.substring(pos + 4);

        while ((pos = query.indexOf("$SP$")) >= 0)
            query = query.substring(0, pos) + "%20" + query.substring(pos + 4);   // space

        while ((pos = query.indexOf("$TAB$")) >= 0)
            query = query.substring(0, pos) + "%09" + query.substring(pos + 5);   // tab

        return query;
    }  // swapSpecialChars

    /**
     * Main -
     *
     * <P>Example command lines:
     * <BR><CODE>
     * <BR>java -DnodeMap=NodeMappings.txt com.lorrovia.bpm.conversion.PfToBpm -prodline <prodline> -flow <file> -xmldir <dir>
     * <BR>java -DnodeMap=NodeMappings.txt com.lorrovia.bpm.conversion.PfToBpm -prodline <prodline> -flowdir <dir> -xmldir <dir>
     * </CODE>
     *
     * @param sParams command line parameters
     */
    public static void main( String[] sParams)
    {
        try
        {
            PfToBpm bpm = new PfToBpm();
            String SRunTest = System.getProperty("RunTest", "");
            if ( SRunTest.equalsIgnoreCase("ags") )
                bpm.testAGSConvert(sParams);
            else if ( SRunTest.equalsIgnoreCase("query") )
                bpm.testConvert(sParams);
            else
                bpm.doConversion(sParams);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
