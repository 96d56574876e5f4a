package com.lorrovia.bpm.db.model.impl.daservlet.rmiserver;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUsers;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.RMRemoteAttribute;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.RMRemoteService;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.ResultMessage;
import com.lorrovia.lawrm.api.IRMXMLAPI;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.external.ServiceAttributeDef;
import com.lorrovia.lawsec.external.ServiceDef;
import com.lorrovia.lawsec.external.UI;
import java.util.ArrayList;
import java.util.List;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * @spiderdoc.doc This class is defined as remote interface for RM server
 *
 */

public class RemoteRMServer
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/rmiserver/Attic/RemoteRMServer.java,v 1.1.2.1 2009/04/07 20:01:10 devuser_a Exp $";

    private static IRMContext _rmContext;

    /** @spiderdoc.doc default constructor */
    public RemoteRMServer() throws Exception
    {
    }

    /** @spiderdoc.doc  Initializes RM Context. */
    private static void initilize() throws Exception
    {
        if (_rmContext == null)
        {
            try
            {
                _rmContext = RMContext.getInitialContext();

            }
            catch (Exception e)
            {
                throw new Exception("Error: In RM initialize: "+ e.getMessage());
            }
        }
    }


    /**
     * @spiderdoc.doc Gets  all  the business objects.
     * <b>arguments:<b>none
     * @return <b>Map<b> containing object records
     */
    public Map getAllRMObjectRecords() throws Exception
    {
        UI ui= new UI();

        initilize();
        //query all the managed objects
        return ui.getObjectList("",_rmContext);
    }

    /**
     * @spiderdoc.doc Gets  RM object record.
     * <b>parameters:<b>objectname
     * <b>return:<b> object name
     */
    public String getRMObjectRecord(String objectname) throws Exception
    {
        UI ui= new UI();

        initilize();
        IRMObjectDef objectDef = ui.getObjectDef(objectname,_rmContext);

        return objectDef.getName();
    }

    /**
     * @return Map list of all the service record(key :service id,  value:service name)
     */
    public Map getAllServiceRecords() throws Exception
    {
        Map returnMap=new HashMap();

        UI ui= new UI();

        initilize();
        try
        {
            Map serviceMap=null;
            //query all the services
           try{
                serviceMap=ui.getServiceList("");

            }catch(Exception ne)
            {
                throw ne;
            }

            if(serviceMap!=null)
            {
                Iterator it=serviceMap.keySet().iterator();
                while(it.hasNext())
                {
                    String serviceid=(String)it.next();

                    returnMap.put(serviceid, (String) serviceMap.get(serviceid));
                }
            }
        }catch(Exception e)
        {
            throw  new LawsonDBException("Excception occured while getting the servlice list: "+ e);
        }

        return returnMap;
    }

    public Map getServiceRecords(String service) throws Exception
    {
        initilize();
        Map returnMap=new HashMap();
        //the service name is used as both key and value
        returnMap.put(service,service);

        return returnMap;
    }

    /**
     * @spiderdoc.doc get all the attributes for a give RM object
     * <b>parameters<b> RM objectName
     * <b>returns<b> a Map containing attribute and attribute infoirmation as HashMap for a given RM object name
     */
    public Map getRMObjectAttributes(String objectname) throws Exception
    {
        initilize();
        Map returnMap= new HashMap();
        try
        {
        //create a returnmap and set the values
             UI ui= new UI();

            IRMObjectDef objectDef;
            //query the object definition
            try{
                 objectDef = ui.getObjectDef(objectname,_rmContext);

            }catch(Exception ne)
            {
                throw ne;
            }

            //get all the attributes
            Map attributes = objectDef.getAllAttributes();
            //get the key field
            String keyField = objectDef.getKeyField();

            // put all the attribute name in the map
            Set keySet = attributes.keySet();
            Iterator keyField2 = keySet.iterator();
            while(keyField2.hasNext())
            {
                String attributeName = (String) keyField2.next();
                String displayName = attributeName;
                //value type: 1 single value, 0 multi value
                int dataFormat = 1;
                //type: 0 required, 1 optional, 2 key attribute
                int displayType = 1;
                HashMap attributeInfo = new HashMap();
                //get the RMAttribute object for the give attribute name
                IRMAttribute rmAttribute = objectDef.getRMAttribute(attributeName);
                if(rmAttribute!=null)
                {
                   // then set the displayName, value type and type of the attribute
                    displayName = rmAttribute.getDisplayName();
                    if(rmAttribute.isMultiValue())
                        dataFormat = 0;
                    if ((rmAttribute.isRequired()))
                        displayType = 0;
                    else
                        displayType = 1;
                }

                // if attribute is marked as keyAttribute,then mark it as display attribute
                if(keyField.equalsIgnoreCase(attributeName))
                {
                    displayType = 2;
                }
                //put the actribute infor in a hashmap
                attributeInfo.put("displayName", displayName);
                attributeInfo.put("valueType", new Integer(dataFormat));
                attributeInfo.put("type", new Integer(displayType));
                //map each infor to each attribute name
                returnMap.put(attributeName,attributeInfo);
            }
        }

        catch(Exception e)
        {
            throw  new LawsonDBException("Exception in getting all the records from the database:"+ e);
        }

        return returnMap;
    }

    /**
     * @spiderdoc.doc get all the attributes for a give service
     * <b>parameters<b> RM service name
     * <b>returns<b> a Map containing attribute and attribute infoirmation as HashMap for a given RM service name
     */
    public Map getServiceAttributes(String serviceName) throws Exception
    {
        initilize();
        Map returnMap= new HashMap();
        try
        {
            //create a returnmap and set the values
             UI ui= new UI();
            ServiceDef serviceDef;
        try{
            //query the service attributes
             serviceDef= ui.getServiceDef(serviceName);
        }catch(Exception ce)
        {
            throw ce;
        }

                Map attributes =serviceDef.getAttributes();
            Set keySet = attributes.keySet();
            Iterator keyField2 = keySet.iterator();
            while(keyField2.hasNext())
            {
                String attributeName = (String) keyField2.next();
                String description = attributeName;
                int dataFormat = 0;
                int index = 0;
                //type: 0 required, 1 optional
                int displayType = 1;
                HashMap attributeInfo = new HashMap();
                ServiceAttributeDef attributeDef = (ServiceAttributeDef) attributes.get(attributeName);
                if(attributeDef!=null && attributeDef.isRequired())
                {
                    displayType = 0;
                }

                //put the attribute infor in a hashmap
                    attributeInfo.put("description", description);
                    attributeInfo.put("valueType", new Integer(dataFormat));
                    attributeInfo.put("dataType", new Integer(index));
                    attributeInfo.put("type", new Integer(displayType));
                //map each infor to each attribute name
                returnMap.put(attributeName,attributeInfo);
            }
        }

        catch(Exception e)
        {
                throw  new LawsonDBException("Exception in getting all the records from the database:"+ e);
        }
        return returnMap;
    }

        private Vector convertRemoteResourceAttributes(Vector attribVector) throws Exception {

			Vector returnVector = new Vector();

    		for(int i=0; i<attribVector.size();i++)
    		{

    	    	Map mapValues = (Map)attribVector.get(i);
    	    	String sAttribute = (String)mapValues.get("attributeName");
    	    	Integer iAction = (Integer)mapValues.get("action");
    	    	Map values = (Map)mapValues.get("values");
    	    	Iterator it = values.keySet().iterator();
    	    	List listArr = new ArrayList();
    	    	while(it.hasNext())
    	    	{
    	    		Integer arrIndex = (Integer)it.next();
    	    		String arrValue = (String)values.get(arrIndex);
    	    		listArr.add(arrValue);

    	    	}
    	    	RMRemoteAttribute remAttrib = new RMRemoteAttribute();
    	    	remAttrib.setName(sAttribute);
    	    	remAttrib.setAction(iAction.intValue());
    			remAttrib.setValues(listArr);

    			returnVector.add(remAttrib);

    		}

    		return returnVector;
        }

        /**
         * Add Resource
         *
         * @param attribVector
         * @return Map with the message, error details, resource ID and return code
         */
         public Map remoteAddResource(Vector attribVector, String resourceType, String objectName) throws Exception
         {
             //information required to return back to the server
             Map resultMap = new HashMap();
             // create a Vector to hold attributes
             Vector attributesVector = convertRemoteResourceAttributes(attribVector);


             ResultMessage resultMessage = FgaUsers.remoteAddResource(attributesVector, resourceType, objectName);

             //copy the ResultMessage into a plain map
             resultMap.put("Message", resultMessage.getReturnMessage());
             resultMap.put("Error", resultMessage.getReturnErrorDetails());
             resultMap.put("ID", resultMessage.getResourceID());
             resultMap.put("Code", new Integer(resultMessage.getReturnCode()));

             return resultMap;
         }


         /**
         * Update Resource
         *
         * @param attribVector
         * @param resourceType The type of RM resource
         * @param docID
         * @param resourceID The ID value of the resource
         * @return Map with the message, error details, resource ID and return code
     */
        public Map remoteUpdateResource(Vector attribVector, String resourceType, String docID, String resourceID) throws Exception
        {
            //information required to return back to the server
            Map resultMap = new HashMap();
            // create a Vector to hold attributes
            Vector attributesVector = convertRemoteResourceAttributes(attribVector);

            ResultMessage resultMessage = FgaUsers.remoteChangeResource(attributesVector, resourceType, docID, resourceID);
            //copy the ResultMessage into a plain map
            resultMap.put("Message", resultMessage.getReturnMessage());
            resultMap.put("Error", resultMessage.getReturnErrorDetails());
            resultMap.put("ID", resultMessage.getResourceID());
            resultMap.put("Code", new Integer(resultMessage.getReturnCode()));

            return resultMap;
        }


        private Vector convertRemoteServiceAttributes(Vector serviceVector) throws Exception
        {
    		Vector outputServiceVector = new Vector();

    		for(int i=0; i<serviceVector.size();i++)
    		{
                RMRemoteService remoteService = new RMRemoteService();
     	    	Map serviceMap = (Map)serviceVector.get(i);
    	        remoteService.setServiceName((String)serviceMap.get("Name"));
    	        remoteService.setStopOnFailure((Boolean)serviceMap.get("stopOnFailure"));
    	        remoteService.setProductLine((String)serviceMap.get("productLine"));

    	    	Vector serviceAttributes = (Vector)serviceMap.get("serviceAttributes");

    	        // create a Vector to hold attributes
    	        Vector attritbutesVector = new Vector();

    	        //create attributes
    	        for(int j=0; j<serviceAttributes.size();j++)
    	    	{
    	        	Map attMap = (Map)serviceAttributes.get(j);
    	    	    Map arrVal = (Map)attMap.get("values");
    	    	    String sName = (String)attMap.get("name");
    		    	Integer iAction = (Integer)attMap.get("action");

    		    	//collect the attribute values
    		    	Iterator it = arrVal.keySet().iterator();
    		    	List listArr = new ArrayList();
    		    	while(it.hasNext())
    		    	{
    		    		Integer arrIndex = (Integer) it.next();
    		    		String arrValue = (String)arrVal.get(arrIndex);
    		    		listArr.add(arrValue);


    		    	}

    		    	RMRemoteAttribute remAttrib = new RMRemoteAttribute();
    				remAttrib.setValues(listArr);
    				remAttrib.setName(sName);
    				remAttrib.setAction(iAction.intValue());
    		 		attritbutesVector.addElement(remAttrib);

    	    	}

    	        remoteService.setServiceAttributes(attritbutesVector);
    	        outputServiceVector.addElement(remoteService);

    	    	}

            return outputServiceVector;
        }

        public Vector remoteAddServices(Vector serviceVector, String serviceType, String exclusionFlag) throws Exception
        {
            //information required to return back to the server
            Vector resultVector = new Vector();

    		try
    		{
    			// create a Vector to hold attributes
    			Vector outputServiceVector = convertRemoteServiceAttributes(serviceVector);
    			//process Remote Invocation
    			Object[] resultMessageArray = FgaUsers.remoteAddServices(outputServiceVector, serviceType, exclusionFlag);
    			//loop through return ResultMessage
    			for(int i=0;i<resultMessageArray.length;i++)
    			{
    				ResultMessage resultMessage = (ResultMessage)resultMessageArray[i];

    	        //copy the ResultMessage into a plain map
    	            Map resultMap = new HashMap();
    	            resultMap.put("Message", resultMessage.getReturnMessage());
    	            resultMap.put("Error", resultMessage.getReturnErrorDetails());
    	            resultMap.put("ID", resultMessage.getResourceID());
    	            resultMap.put("Code", new Integer(resultMessage.getReturnCode()));
    	            resultMap.put("Service", resultMessage.getServiceName());
    	            resultMap.put("StopOnFailureMesage", resultMessage.getStopOnFailureMesage());
    				resultVector.add(resultMap);

    			}

    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    			throw e;

    		}

            return resultVector;
        }

        public Vector remoteChangeServices(Vector serviceVector, String serviceType, String serviceName) throws Exception
        {
            //information required to return back to the server
            Vector resultVector = new Vector();

            // create a Vector to hold attributes
            Vector outputServiceVector = convertRemoteServiceAttributes(serviceVector);
            //process Remote Invocation
            Object[] resultMessageArray = FgaUsers.remoteChangeServices(outputServiceVector, serviceType, serviceName);
            //loop through return ResultMessage
            for(int i=0;i<resultMessageArray.length;i++)
            {
                ResultMessage resultMessage = (ResultMessage)resultMessageArray[i];

                //copy the ResultMessage into a plain map
                Map resultMap = new HashMap();
                resultMap.put("Message", resultMessage.getReturnMessage());
                resultMap.put("Error", resultMessage.getReturnErrorDetails());
                resultMap.put("ID", resultMessage.getResourceID());
                resultMap.put("Code", new Integer(resultMessage.getReturnCode()));
                resultMap.put("Service", resultMessage.getServiceName());
                resultMap.put("StopOnFailureMesage", resultMessage.getStopOnFailureMesage());
                resultVector.add(resultMap);
            }

            return resultVector;
        }

        public Vector remoteDeleteServices(Vector serviceVector, String serviceType, String serviceName) throws Exception
        {
            //information required to return back to the server
            Vector resultVector = new Vector();

            // createa Vector to hold attributes
            Vector outputServiceVector = convertRemoteServiceAttributes(serviceVector);
            //process Remote Invocation
            Object[] resultMessageArray = FgaUsers.remoteDeleteServices(outputServiceVector, serviceType, serviceName);
            //loop through return ResultMessage
            for(int i=0;i<resultMessageArray.length;i++)
            {
                ResultMessage resultMessage = (ResultMessage)resultMessageArray[i];

                //copy the ResultMessage into a plain map
                Map resultMap = new HashMap();
                resultMap.put("Message", resultMessage.getReturnMessage());
                resultMap.put("Error", resultMessage.getReturnErrorDetails());
                resultMap.put("ID", resultMessage.getResourceID());
                resultMap.put("Code", new Integer(resultMessage.getReturnCode()));
                resultMap.put("Service", resultMessage.getServiceName());
                resultMap.put("StopOnFailureMesage", resultMessage.getStopOnFailureMesage());
                resultVector.add(resultMap);
            }

            return resultVector;
        }

        public Map remoteDeleteUser(String lids, String companyID) throws Exception
        {
            //information required to return back to the server
            Map resultMap = new HashMap();
    		//process Remote Invocation
    		ResultMessage resultMessage = FgaUsers.remoteDeleteUser(lids, companyID);

    		//copy the ResultMessage into a plain map
            resultMap.put("Message", resultMessage.getReturnMessage());
            resultMap.put("Error", resultMessage.getReturnErrorDetails());
            resultMap.put("ID", resultMessage.getResourceID());
            resultMap.put("Code", new Integer(resultMessage.getReturnCode()));

            return resultMap;
        }

        public String processResourceQuery(String xml)
        {

            String responseXML = null;
            IRMXMLAPI rmxml = null;

            try 
            {
                rmxml = RMContext.getRMXML(); //get the instance       
                rmxml.setXML(xml); //send XML           
                rmxml.process(); //process the request
                responseXML = rmxml.getXML(); // get the return XML
            } 
            catch(Exception e) 
            {
                responseXML = e.getMessage();
            }      

            return responseXML;
        }

}
