/*
 * Collects the fields of a work-unit trigger at construction, copies them into a TriggerInput and
 * runs a TriggerBean on it to create a work unit, returning that unit's number. Call setVariables
 * before createWorkObject or createWorkunit so the name-value variables are added to the input;
 * otherwise a null Vector is passed along. The number is also kept for getWorkUnitNbr, which stays
 * 0 until a TriggerBean result is read and becomes -1 after a result that reports failure.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.admin.bizclass.pftrigger.TriggerBean;
import com.lorrovia.bpm.admin.bizclass.pftrigger.TriggerInput;
import com.lorrovia.bpm.admin.bizclass.pftrigger.TriggerOutput;

import java.util.Vector;

public class WorkObjectCreator
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/WorkObjectCreator.java,v 1.5.6.1.2.1 2008/11/05 12:15:49 cvsuser2 Exp $";

	private String _product;
	private String _dataArea;
	private String _workTitle;
	private String _catValue;
	private String _triggerName;
	private String _triggerType;

	private String _criteria1;
	private String _criteria2;
	private String _criteria3;
	private String _user;
    private String _catKey;
	private String _appsKey;		
	private String _appsValue;
    private Vector _variablesNameValueObject = null;
    private long _workUnitNbr;
	
	public WorkObjectCreator( String product,
							  String dataArea,
							  String triggerType,
							  String triggerName,
							  String workTitle,
                              String catKey,
							  String catValue,
							  String appsKey,
							  String appsValue,
							  String criteria1,
			 			 	  String criteria2,
							  String criteria3,
							  String user )
	{
		_product = product;
		_dataArea = dataArea;
		_workTitle = workTitle;
		_triggerName = triggerName;
		_triggerType = triggerType;

		_criteria1 = criteria1;  
		_criteria2 = criteria2;
		_criteria3 = criteria3;
		_catValue = catValue;
		_user=user;
        _catKey = catKey;
        _appsKey = appsKey;
        _appsValue = appsValue;        
	}

    public void setVariables(Vector aftmvars)
    {
        _variablesNameValueObject = aftmvars;
    }

    public long getWorkUnitNbr()
    {
        return _workUnitNbr;
    }
	
    //This method calls createWorkunit
	public long createWorkObject() throws Exception
	{
		try
		{
			// Any exception from createWorkunit reaches the caller unchanged.
			return createWorkunit(); 			
		}
		catch(Exception e)
		{
          throw e;
		}
	}
    
    public long createWorkunit() throws Exception
    {
        // -1 marks failure, matching the check after the bean runs.
        long wunNbr = -1;
		TriggerInput triggerInput = new TriggerInput();

        TriggerOutput output = null;
			
		try
		{
			triggerInput.setBizCrit1(_criteria1);
			triggerInput.setBizCrit2(_criteria2);
			triggerInput.setBizCrit3(_criteria3);

			triggerInput.setCatValue(_catValue);

			triggerInput.setName(_triggerName);
			triggerInput.setType(_triggerType);	          
			triggerInput.setDataArea(_dataArea);
            triggerInput.setProduct(_product);
			triggerInput.setTitle(_workTitle);
			triggerInput.setUser(_user);

      		triggerInput.setCatKey(_catKey);
			triggerInput.setAppsKey(_appsKey);
			triggerInput.setAppsValue(_appsValue);
			triggerInput.addVariablesNameValuePairs(_variablesNameValueObject);

			TriggerBean triggerBean = new TriggerBean( triggerInput );
			output = triggerBean.getResult();
            wunNbr = output.getWunNbr();
            // Stored before the failure check, so getWorkUnitNbr reports -1 after a failed
            // creation.
            _workUnitNbr = wunNbr;
			// A -1 result is turned into an exception carrying the output's error detail; the
			// catch below then rethrows a new exception with that same message.
			if ( wunNbr == -1 )
            {
			   throw new Exception(output.getReturnErrorDetailMessage());
            }

			return wunNbr;
		}
		catch( Exception e )
		{
          // When output exists its error detail message is used; when the failure came before
          // getResult returned, output is null and the caught exception's own message is used
          // instead.
          throw new Exception(output != null ? output.getReturnErrorDetailMessage() : e.getMessage());
		}
    }
}
