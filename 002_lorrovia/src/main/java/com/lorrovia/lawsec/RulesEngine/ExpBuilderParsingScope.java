/*
 * Builds a Rhino scope for checking one rule expression against a given user, profile and
 * securable object, then compiles and runs the rule in it. The constructor only stores the inputs
 * and makes an empty SecurityScope. createParsingScope must be called next: it attaches the
 * security runtime as parent scope and binds, per object type, the names a rule may reference.
 * evaluate then compiles and executes the rule in that scope. Failures, and also evaluate's
 * success, reach the caller as a thrown ExpBuilderResponse rather than a return value.
 */
package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurableObjectDescriptor;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.mgr.ElmGrp;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityRuntimeImpl;
import com.lorrovia.lawsec.author.runtime.SecurityScope;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.Util;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;

/**
 * Creates scope needed for ExpressionBuilder to parse/evaluate clause functions and operators.
 *
 */
public class ExpBuilderParsingScope
{
    //objectType -- sobjType
    //objectName -- sobjName
    //userName
    //ruleText
    //profileId
    //scopeType = TEMPLATE_SCOPE or EXPBUILDER_SCOPE scopeType is TEMPLATE_SCOPE for rule template.
    
    public ExpBuilderParsingScope(String userNameParam, String profileIdParam, String objectTypeParam, String objectNameParam, int scopeType, String ruleTextParam) throws ExpBuilderResponse{
    	// Fetched before the try block so the catch block can still log with it.
    	Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.RulesEngine");
    	
    	try  {    
	        _objectType = objectTypeParam;
	        _objectName = objectNameParam;
	        _userName = userNameParam;
	        _ruleText = ruleTextParam;
	        _profileId = profileIdParam;
	        _scopeType = scopeType;
	
	        // createParsingScope later replaces this parent with the runtime scope, so evaluate
	        // depends on that call having been made first.
	        _scope = new SecurityScope(null); //no parameter, use standard parent scope
	        
	        // The loop runs for i = 0..255, so the result is exactly 256 spaces; the 255 capacity
	        // only grows. This string becomes the value of every rule-visible name bound by the
	        // put*DepInScope methods.
	        StringBuffer buf = new StringBuffer(255);
	        for(int i=0; i<256; i++)
	            buf.append(" ");
	        _space = buf.toString();
	        
	        // The guard tests FINEST but the message is written at INFO, so the parameters appear
	        // only when finest logging is enabled for this user.
	        if(LSLogger.isLoggable(myLogger, LSLogger.FINEST, userNameParam)){
	        	LSLogger.log(myLogger,LSLogger.INFO,"com.lorrovia.lawsec.RulesEngine.ExpBuilderParsingScope","ExpBuilderParsingScope()",null,userNameParam,"ParsingScope will be constructed with parameters: "+
	        	"objectType = "+objectTypeParam +
				"_objectName = " + objectNameParam +
				"_userName = " + userNameParam + 
				"_ruleText = " + ruleTextParam + 
				"_profileId = " + profileIdParam + 
				"_scopeType = " + scopeType);
	        }
    	} catch (Exception e) {
    		// Any exception here reaches the caller only as a RULE_INIT error response; the
    		// original exception text survives only in this log entry.
    		if(LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null)){
    			LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.RulesEngine.ExpBuilderParsingScope","ExpBuilderParsingScope()",null,null,"Reply below was received when creating ExprBuilderParsincScope instance for parsing rule "+ _ruleText + " from Expression Builder:\n"+e.toString());
	    		}
    		throw new ExpBuilderResponse(ExpBuilderResponse.ERROR_RESPONSE, ExpBuilderResponse.RULE_INIT, "Error while initializing environment for rule evaluation");
   		}
    }

    /**************************************************************************
     * createParsingScope() is method that creates scope needed for evaluating rule. 
     */
    public void createParsingScope()throws ExpBuilderResponse{
    	// Every exception in the try block below is turned into a RULE_INIT error response. The
    	// caller sees the fixed message, not the cause.
    	Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.RulesEngine");
    	try  {    
	        // The cast requires newRuntime to hand back a LawsonSecurityRuntimeImpl. That runtime
	        // is also used as the SecurityScope parent further down.
	        LawsonSecurity.initialize();
	        LawsonSecurityRuntimeImpl runtime = (LawsonSecurityRuntimeImpl) LawsonSecurity.newRuntime();
	        
	        //get RM identity for the user. 
	        HashMap idenAttrs = new HashMap();
	        // The identity is looked up by the "user" attribute against the primary service. Its
	        // first resource id is the RM id passed with the profile to the runtime. An identity
	        // with no resource ids makes get(0) throw, which ends as the RULE_INIT response.
	        idenAttrs.put("user", _userName);
	        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
	        LawsonIdentity ident = xref.getIdentityForService(xref.getPrimaryService().getServiceName(),idenAttrs);
	    //get RM resource id.
	    	String rmId =  (String)ident.getResourceIds().get(0);
	
	        //initialize runtime
	        runtime.setProfileAndUser(_profileId, rmId);
	
	        //mark lsa as invoked.
	        runtime.getUserSecurity().setLSAInvoked(true);
	
	        //get the created global scope from runtime.
	        _parentScope = runtime;
	
	        //mark lsa.
	        runtime.getParentScope().put("isLSAInvoked",runtime.getParentScope(),new Boolean(true));
	
	        //remove template function getDBConn(). 
	        //NO Files can be accessed in Expression Builder (script is not ready to use real data connection)
	        if(_scopeType == EXPBUILDER_SCOPE){
	            // In expression-builder mode each name in templateFunctionProperties, currently
	            // only getDBConn, is deleted from the parent scope, so a rule checked here cannot
	            // call it. TEMPLATE_SCOPE keeps it.
	            for(int i=0; i<templateFunctionProperties.length; i++)
	                _parentScope.delete(templateFunctionProperties[i]);
	        }
	
	        //set Parent scope
	        _scope.setParentScope(_parentScope);
	        
	        //for given object we will put all required properties in the scope.
	        SecurableObjectSpec sospec = new SecurableObjectSpec();
	        // When Constants has no top-level mapping and returns null, the raw object type is
	        // used as the OBJECT_TYPE property.
	        String topLevelObjectType = Constants.getTopLevelObjectType(_objectType);
	        if (topLevelObjectType == null) {
	        	topLevelObjectType = _objectType;	
	        }
	        sospec.setProperty("OBJECT_TYPE",topLevelObjectType);
	        sospec.setProperty("OBJECT_NAME",_objectName);
	        // Names are bound only after the parent scope is set, and they go into _scope itself,
	        // so they sit alongside the runtime's names rather than replacing them.
	        this.putObjDepInScope(runtime,sospec);
    	} catch (Exception e) {
    		// The full exception details go to standard output as well as the log before being
    		// converted to the response.
    		System.out.println(Util.getExceptionDetails(e));
    		if(LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null)){
    			LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.RulesEngine.ExpBuilderParsingScope","createParsingScope()",null,null,"Reply below was received when creating scope for parsing rule "+ _ruleText+" from Expression Builder:\n"+e.toString());
	    		}
    		throw new ExpBuilderResponse(ExpBuilderResponse.ERROR_RESPONSE, ExpBuilderResponse.RULE_INIT, "Error while initializing scope for rule evaluation");
   		}    	
    }

    /**************************************************************************
     * putObjDepInScope() - Depending on whether objectType is TKN, TBL or ELG etc. it will put corresponding
     * properties to scope.
     */
    public void putObjDepInScope(LawsonSecurityRuntime runtime, SecurableObjectSpec sospec)throws Exception{
        // These are independent ifs, but they compare against distinct literals, so at most one
        // branch runs. A type not listed adds no names, and the rule then sees only what the
        // parent scope provides.
        if(_objectType.equals("TKN"))
            putTKNDepInScope(runtime,sospec);
        if(_objectType.equals("TBL"))
            putTBLDepInScope(runtime,sospec);
        if(_objectType.equals("ELG"))
            putELGDepInScope(runtime,sospec);
        if(_objectType.equals("ELM"))
            putELMDepInScope(runtime,sospec);
        if(_objectType.equals("TYP"))
            putTYPDepInScope(runtime,sospec);
        if(_objectType.equals("RMOBJECT"))
            putRMObjectDepInScope(runtime,sospec);        
    }
    
    
    /**************************************************************************
     *  putRMObjectDepInScope() - will put Resource,Structure,Group or Role properties into scope.
     */
	public void putRMObjectDepInScope(LawsonSecurityRuntime runtime, SecurableObjectSpec sospec)throws Exception{
		// Each of the four RM object names maps to its RM resource type name. Any other name
		// leaves RMResourceName empty, and the attribute lookup is still made with it.
		IRMContext rmCtx = RMContext.getInitialContext();
        List attributes = null;
        String RMResourceName = "";
        if(_objectName.equals("Resource")) {
			RMResourceName = "lwsnRMResource";
        } else if(_objectName.equals("Structure")) {           
			RMResourceName = "lwsnRMStructure";
        } else if(_objectName.equals("Group")) {         
			RMResourceName = "lwsnRMGroup";
        } else if(_objectName.equals("Role")) {        
			RMResourceName = "lwsnRMRole";
        }            
        attributes = rmCtx.getRMResourceManager().getAllAttributeNamesForRMResourceType(RMResourceName);
        // A null attribute list binds nothing. Otherwise each attribute, passed through getJSName,
        // becomes a property of one PropertyShell stored under _objectName, so a rule reads it as,
        // for example, Role.<attribute>.
        if(attributes!=null){
           PropertyShell propShell = new PropertyShell();
           for(int i=0;i<attributes.size();i++){
                String attributeName = (String)attributes.get(i);
                propShell.put(LawsonScriptableObject.getJSName(attributeName),propShell,_space);              
           }
           _scope.put(_objectName,_scope,propShell);            
        }
    }
    
    /**************************************************************************
     * putELMDepInScope() - will put SystemCode and elm name properties into scope
     */
    public void putELMDepInScope(LawsonSecurityRuntime runtime, SecurableObjectSpec sospec)throws Exception{
        
        // Unlike TBL and TKN, ELM binds its own converted name and SystemCode directly on _scope,
        // with no prefix object.
        _scope.put(LawsonScriptableObject.getJSName(_objectName),_scope,_space);        
        _scope.put(LawsonScriptableObject.getJSName("SystemCode"),_scope,_space);        
    }
    
    /**************************************************************************
     * putTYPDepInScope() - will put SystemCode property into scope
     */
    public void putTYPDepInScope(LawsonSecurityRuntime runtime, SecurableObjectSpec sospec)throws Exception{        
        // A TYP rule can reference only SystemCode beyond the parent scope's names.
        _scope.put(LawsonScriptableObject.getJSName("SystemCode"),_scope,_space);        
    }
    
    /**************************************************************************
     * putELGDepInScope() - will put ELM elements as well as SystemCode properties into scope
     */
    public void putELGDepInScope(LawsonSecurityRuntime runtime, SecurableObjectSpec sospec)throws Exception{
        LSFConfiguration config = LawsonSecurity.getConfig();
        // The persistence context is released as soon as the group is read; the element list is
        // then taken from the returned ElmGrp.
        PersistenceContext context = PersistenceMgr.getContextFromProfileId(_profileId,config);
        ElmGrp elmGrp = MgrFactory.getElmGrpMgr(config).getElmGrp(_objectName,context);
        context.release();
        String[] elementList = elmGrp.getElmGrpElements();

        // Every element of the group, plus SystemCode, is bound directly on _scope. A group with
        // three elements therefore yields four top-level names.
        for(int i=0; i<elementList.length; i++)
            _scope.put(LawsonScriptableObject.getJSName(elementList[i]),_scope,_space);        
        _scope.put(LawsonScriptableObject.getJSName("SystemCode"),_scope,_space);        
    }

    /**************************************************************************
     * putTBLDepInScope() - will put Column name properties into scope
     */
    public void putTBLDepInScope(LawsonSecurityRuntime runtime, SecurableObjectSpec sospec)throws Exception{       
        // Column names are grouped under the "table" property, so a rule refers to them as
        // table.<column>.
        putContentInScope(runtime, sospec, "table");
    }

    /**************************************************************************
     * putTKNDepInScope() - will put Field name properties into scope
     */
    public void putTKNDepInScope(LawsonSecurityRuntime runtime, SecurableObjectSpec sospec)throws Exception{
        // Field names are grouped under the "form" property, so a rule refers to them as
        // form.<field>.
        putContentInScope(runtime, sospec, "form");
    }
        
    /**************************************************************************
     * putContentInScope() - will put Names found for particular object (ComponentName or TableName) into scope.
     * prefix is the scope property name under which the names are put.
     */ 
    public void putContentInScope(LawsonSecurityRuntime runtime, SecurableObjectSpec sospec, String prefix)throws Exception{
        // The descriptor's content map keys are the names to bind; null keys are skipped. A null
        // map adds nothing, so the prefix property stays undefined for the rule.
        SecurableObjectDescriptor desc = runtime.getSecObjectDescriptor(sospec);
        HashMap contentMap = desc.getContentMap(_userName, runtime.getContext());
        if(contentMap != null){
            Iterator contentMapIt = contentMap.keySet().iterator();
            PropertyShell propShell = new PropertyShell();
            String contentMapName = null;
            while(contentMapIt.hasNext()){
                contentMapName =(String) contentMapIt.next();
                if(contentMapName != null)
                    propShell.put(LawsonScriptableObject.getJSName(contentMapName),propShell,_space);
            }
        _scope.put(prefix,_scope,propShell);            
        }    
    }

    /**************************************************************************
     * evaluate() - this is method that will parse and execute rule.
     * Parsing is done first by creating new Rhino Context 
     * and compiling the rule; the rule is then executed in the scope.
     * The outcome is always reported by throwing an ExpBuilderResponse.
     */
    public String evaluate()throws ExpBuilderResponse{
    	Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.RulesEngine");
        // The stored rule text is not changed; only this local copy may be wrapped.
        String rule = _ruleText;
        // In expression-builder mode the text is checked as a condition: "a == 1" becomes "if(a ==
        // 1){}", so the text must be a single expression. Template rules are compiled as given.
        if(_scopeType == EXPBUILDER_SCOPE)
            rule = "if("+_ruleText+"){}";
        Context cx = null;
        // Each enter is paired with the exit in the finally block, which also runs when a response
        // is thrown.
        cx = Context.enter();
        try{
        // Syntax is checked against JavaScript 1.2 rules for both compiling and executing.
        cx.setLanguageVersion(Context.VERSION_1_2);
        try{
            // Compiling only checks syntax; the compiled script is discarded, and evaluateString
            // below parses the text again to run it.
            cx.compileReader(null,new StringReader(rule),"ExprBuiledrRule",1,null);
            if(LSLogger.isLoggable(myLogger,LSLogger.FINEST,null))
            	LSLogger.log(myLogger,LSLogger.FINEST,"com.lorrovia.lawsec.RulesEngine.ExpBuilderParsingScope","evaluate()",null,null,"Rule "+ _ruleText + " parsing returned no error - will proceed to Execution");
        } catch (IOException ioe){
        	System.out.println("ioe exception");
        	if(LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null))
        		LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.RulesEngine.ExpBuilderParsingScope","evaluate()",null,null,"Reply below was received when parsing rule "+ _ruleText +" from Expression Builder:\n"+ioe.toString());
        	throw new ExpBuilderResponse(ExpBuilderResponse.ERROR_RESPONSE, ExpBuilderResponse.RULE_PARSING, "I/O Error when parsing the rule");
        } catch (EvaluatorException ee){
        	System.out.println("ee exception");
        	if(LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null))
        		LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.RulesEngine.ExpBuilderParsingScope","evaluate()",null,null,"Reply below was received when parsing rule "+ _ruleText +" from Expression Builder:\n"+ee.getMessage());
        	// The parser's own message is passed to the caller as the response text.
        	throw new ExpBuilderResponse(ExpBuilderResponse.ERROR_RESPONSE, ExpBuilderResponse.RULE_PARSING, ee.getMessage());
        }
        // Running in _scope lets the rule resolve the names bound by putObjDepInScope and, through
        // the parent chain, the runtime's functions.
        try{
            //actual execution comes here
            cx.evaluateString(_scope, rule, "rule", 1, null);
        } catch (Exception ljse) {
        	String className = ljse.getClass().getName();
        	String localizedMsg = ljse.getLocalizedMessage();

			System.out.println("rule:"+ rule);
			System.out.println("className:"+className);
			System.out.println("output message:"+ljse.getLocalizedMessage());
			// A JavaScriptException, which Rhino raises for a value thrown from script, counts as
			// a successful check unless its message starts with ArrayIndexOutOfBoundsException.
			// Every other exception becomes a RULE_EVALUATION error.
			if (className.equals("org.mozilla.javascript.JavaScriptException") && !(localizedMsg.startsWith("java.lang.ArrayIndexOutOfBoundsException")) ) {
				//just pass through
			
			} else {
				// A message with that prefix is replaced by a parameter-count message before it is
				// sent back.
				if (localizedMsg.startsWith("java.lang.ArrayIndexOutOfBoundsException")) {
					localizedMsg = "Number of parameters is not correct";	
				}
	        	if(LSLogger.isLoggable(myLogger,LSLogger.SEVERE,null))
	        		LSLogger.log(myLogger,LSLogger.SEVERE,"com.lorrovia.lawsec.RulesEngine.ExpBuilderParsingScope","evaluate()",null,null,"Reply below was received when executing rule "+ _ruleText +" from Expression Builder:\n"+ljse.toString());
				throw new ExpBuilderResponse(ExpBuilderResponse.ERROR_RESPONSE, ExpBuilderResponse.RULE_EVALUATION, localizedMsg);
			}
        }
        } finally {
            // Pops the Rhino context entered above for this thread.
            Context.exit();
        }
        // Reached only when compiling succeeded and execution either finished or ended in a
        // passed-through JavaScriptException. The success response is thrown, so the method never
        // returns its String.
        throw new ExpBuilderResponse(ExpBuilderResponse.INFO_RESPONSE, ExpBuilderResponse.RULE_PARSING, "Expression is correct");         
    }

    /**************************************************************************
     * toStringScope()
     */
    public String toStringScope(){
        // Properties are listed global scope first, then the runtime parent, then this object's
        // scope, separated by newlines.
        StringBuffer buf = new StringBuffer();
        LawsonScriptableObject.enumProperties(buf, "\n", LawsonSecurity.getGlobalScope());
        LawsonScriptableObject.enumProperties(buf, "\n", _parentScope);
        LawsonScriptableObject.enumProperties(buf, "\n", _scope);        
        return buf.toString();
    }

    /**
     * Holds the runtime, set only by createParsingScope; it is null until that call.
     */
    private SecurityScope       _parentScope = null;
    private SecurityScope       _scope = null;
    private String              _objectType = null;
    private String              _objectName = null;
    private String              _userName = null;
    private String              _ruleText = null;
    private String              _profileId = null;
    /**
     * Replaced in the constructor by the 256-space string.
     */
    private String              _space = "";    
    /**
     * Set by the constructor to TEMPLATE_SCOPE or EXPBUILDER_SCOPE; -1 before that.
     */
    private int               	_scopeType = -1;
    /**
     * Names removed from the parent scope in EXPBUILDER_SCOPE mode.
     */
    private final String templateFunctionProperties[] ={
        "getDBConn"
    };
    
    /**
     * TEMPLATE_SCOPE compiles the rule as given and keeps getDBConn. EXPBUILDER_SCOPE wraps the
     * rule in an if and removes it.
     */
    public static final int TEMPLATE_SCOPE = 0;    
    public static final int EXPBUILDER_SCOPE = 1;
};
