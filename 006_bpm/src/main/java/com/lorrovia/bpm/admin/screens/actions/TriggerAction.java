/*
 * Runs the trigger screen's single handled command, "start". That command builds a TriggerInput,
 * from the form's parsed XML document when one is present and otherwise from the form fields. It
 * then checks that any named user exists, runs the input through TriggerBean, and exposes the
 * TriggerOutput as the "triggerOutput" request attribute with status messages. Any other non-empty
 * command only logs a warning. An empty command presets the user field from the session's login
 * user id. The form holds fixed-size arrays: three business criteria, fifteen variable name/value
 * pairs and ten folders.
 */
package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.bizclass.pftrigger.Folder;
import com.lorrovia.bpm.admin.bizclass.pftrigger.TriggerBean;
import com.lorrovia.bpm.admin.bizclass.pftrigger.TriggerInput;
import com.lorrovia.bpm.admin.bizclass.pftrigger.TriggerOutput;
import com.lorrovia.bpm.admin.screens.actionforms.BpmBaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.TriggerForm;
import com.lorrovia.bpm.admin.screens.common.BpmCmd;
import com.lorrovia.bpm.coreutils.NameValuePair;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.User;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.UserDetail;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public final class TriggerAction extends BpmBaseAction
{
    // version string for cvs and what not
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/TriggerAction.java,v 1.1.12.1.2.1 2009/02/09 04:10:05 devuser Exp $";

    private void populateDetailFromBean(
        TriggerInput detail,
        TriggerForm bean )
    {
        // Type
        detail.setType( bean.getTriggerType() );
        
        // Name
        detail.setName( bean.getTriggerName() );
        
        // Title
        detail.setTitle( bean.getWorkTitle() );
        
        // User
        detail.setUser( bean.getUser() );
        
        // Product
        detail.setProduct( bean.getProduct() );
        
        // Data Area
        detail.setDataArea( bean.getDataArea() );
        
        // Category Value
        detail.setCatValue( bean.getCategoryValue() );
        
        // Business Criteria
        detail.setBizCrit1( bean.getBizCriteria()[0] );
        // Indexes 0 to 2 are read directly, so the form's criteria array must hold at least three
        // entries.
        detail.setBizCrit2( bean.getBizCriteria()[1] );
        detail.setBizCrit3( bean.getBizCriteria()[2] );
        
        // Variable Name/Value pairs
        String varNames[] = bean.getVarName();
        String varValues[] = bean.getVarValue();
        // Exactly fifteen slots are read from both arrays, whatever they contain, so each array
        // needs at least fifteen entries.
        for ( int i = 0; i < 15; i++ )
        {
        	detail.addVariableNameValuePair( varNames[i], varValues[i] );
        }
        
        // Folder objects
        String names[] = bean.getFolderName();
        String types[] = bean.getFolderType();
        String keyStrs[] = bean.getFolderKeyStr();
        // A Folder is added for each of the ten slots, including slots the user left blank.
        for ( int i = 0; i < 10; i++ )
        {
        	detail.addFolder( new Folder( names[i], types[i], keyStrs[i] ) );
        }
    }

    private void populateBeanFromDetail(
        TriggerForm bean,
        TriggerInput detail )
    {
    	// A null input leaves the form unchanged.
    	if ( detail == null ) return;
    	
        // Type
        bean.setTriggerType( detail.getType() );
        
        // Name
        bean.setTriggerName( detail.getName() );
        
        // Title
        bean.setWorkTitle( detail.getTitle() );
        
        // User
        bean.setUser( detail.getUser() );
        
        // Product
        bean.setProduct( detail.getProduct() );
        
        // Data Area
        bean.setDataArea( detail.getDataArea() );
        
        // Category Value
        bean.setCategoryValue( detail.getCatValue() );
        
        // Business Criteria
        bean.setBizCriteria( new String[]{ detail.getBizCrit1(), detail.getBizCrit2(), detail.getBizCrit3() } );
        
        // Variable Name/Value pairs
        String names[] = new String[15];
        // Fresh fifteen-slot arrays are filled in list order. For example, four pairs fill slots 0
        // to 3 and leave 4 to 14 null, and pairs after the fifteenth are skipped by the i < 15
        // test.
        String values[] = new String[15];
        List pairs = detail.getVariableNameValuePairs();
        NameValuePair pair = null;
        for ( int i = 0; i < pairs.size(); i++ )
        {
        	if ( i < 15 )
        	{
	            pair = (NameValuePair)pairs.get( i );
	            names[i] = pair.getFieldName();
	            values[i] = pair.getFieldValue();
        	}
        }
        bean.setVarName( names );
        bean.setVarValue( values );
        
        // Folder Objects
        names = new String[10];
        // Folders use the same scheme with ten slots. For example, twelve folders keep only the
        // first ten.
        String[] types = new String[10];
        String[] keyStrs = new String[10];
        List folders = detail.getFolders();
        Folder folder = null;
        for ( int i = 0; i < folders.size(); i++ )
        {
        	if ( i < 10 )
        	{
	        	folder = (Folder)folders.get( i );
	        	names[i] = folder.getName();
	        	types[i] = folder.getType();
	        	keyStrs[i] = folder.getKeyString();
        	}
        }
        bean.setFolderName( names );
        bean.setFolderType( types );
        bean.setFolderKeyStr( keyStrs );
    }

    private ActionForward initiateEvent(
        HttpServletRequest request,
        ActionMapping mapping,
        DatabaseModel dbModel,
        BpmBaseForm form,
        ActionErrors errors,
        ActionMessages messages,
        ActionForward[] forwards )
        throws Exception
    {
        TriggerForm bean = (TriggerForm)form;

        ActionForward forward = forwards[1];
        TriggerInput input = null;

        // A parsed XML document takes precedence over the form fields, and the form is overwritten
        // from it so the page shows what was submitted.
        if ( bean.getParsedXmlDoc() != null )
        {
            input = bean.getParsedXmlDoc();
            populateBeanFromDetail( bean, input );
        }
        else
        {
            input = new TriggerInput();
            populateDetailFromBean( input, bean );
        }

        // When the user check fails, no trigger runs, no "triggerOutput" attribute is set on this
        // path, and forwards[1] is returned.
        if ( okToTrigger( dbModel, bean, messages ) == true )
        {
            TriggerBean triggerBean = new TriggerBean( dbModel, input );
            TriggerOutput output = triggerBean.getResult();
            request.setAttribute( "triggerOutput", output );

           if ( output.getSuccess() )
            {
                addStatusMessage( messages, "messages.start.event.done" );
            }
            else
            {
                addStatusMessage( messages, "errors.general" );
            }

            // Both server messages are added whether or not the trigger succeeded.
            addStatusMessage( messages, "messages.server", output.getReturnMessage() );
            addStatusMessage( messages, "messages.server", output.getReturnErrorDetailMessage() );

            forward = forwards[0];
        }

        //  Clear the variable name/value pairs.
        String names[] = new String[15];
        // Empty fifteen-slot arrays replace the variables on both the success and failure paths,
        // so values do not carry into the next submission.
        String values[] = new String[15];
        bean.setVarName( names );
        bean.setVarValue( values );

        return forward;
    }

    protected final ActionForward handleCommand(
        BpmCmd cmd,
    	HttpServletRequest request,
        ActionMapping mapping,
        DatabaseModel dbModel,
        BpmBaseForm form,
        ActionErrors errors,
        ActionMessages messages,
        ActionForward[] forwards )
        throws Exception
    {

        // Commands other than "start" keep forwards[0].
        ActionForward forward = forwards[0];

        if ( cmd.methodEquals( "start" ) )
        {
            forward =
                initiateEvent(
                    request,
                    mapping,
                    dbModel,
                    form,
                    errors,
                    messages,
                    forwards );
        }
        else
        {
            // A non-empty unknown method is only logged. An empty method is treated as the first
            // display, and the user field is filled from the session's login id.
            if ( cmd.getMethod().length() > 0 )
            {
                System.out.println( ">>> WARNING (TriggerAction): command not being handled: " + cmd.getMethod() );
            }
            else
            {
            	// Set the User field to the login user
            	((TriggerForm)form).setUser( (String)request.getSession().getAttribute( "com.lorrovia.bpm.webcomponents.userId" ) );
            }
            
            // An empty TriggerOutput is set so the page finds the attribute on every non-start
            // request.
            request.setAttribute( "triggerOutput", new TriggerOutput() );
        }

        return forward;
    }

    private boolean okToTrigger(
        DatabaseModel dbModel,
        TriggerForm form,
        ActionMessages messages )
        throws LawsonDBException
    {
        boolean isOkToStart = true;

        // A user field that isEmpty reports as empty skips the lookup and passes.
        if ( !isEmpty( form.getUser() ) )
        {
            UserDetail user = null;
            // The key carries only the user id; its second part is null.
            UserDetail.Key key = new UserDetail.Key( form.getUser(), null );

            try
            {
                user = ((User)dbModel).getUserRecord( key );
            }
            catch ( LawsonDBRecordNotFoundException ignore )
            {
                // A not-found exception is treated like a null result, so both report
                // errors.trigger.no.user. Other database exceptions propagate to the caller.
                user = null;
            }

            if ( user == null )
            {
                addStatusMessage( messages, "errors.trigger.no.user" );
                isOkToStart = false;
            }
        }

        return isOkToStart;
    }

}
