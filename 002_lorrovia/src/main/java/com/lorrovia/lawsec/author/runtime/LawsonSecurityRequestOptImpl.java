/*
 * Decides which of a request's action names a user may perform on a securable object, either
 * exactly through evaluate() or as a prediction of possible actions through predict(). An init
 * overload must run first: it reads the action list and, unless security status is off, sets the
 * security classes, both descriptors, section flags, request data and the rule scope. Both paths
 * visit the data source or profile node, the first-child chain of containment nodes, the object
 * node and then the content nodes, handing each node's per-class result down to its children.
 * Script rules run in a Rhino Context against the shared scope.
 */
package com.lorrovia.lawsec.author.runtime;

import com.lorrovia.lawsec.RulesEngine.SecurableAllAccess;
import com.lorrovia.lawsec.RulesEngine.SecurableNoAccess;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRequest;
import com.lorrovia.lawsec.api.SecurableObjectDescriptor;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.api.SecurityPredictionResult;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.desc.NodeEnumeration;
import com.lorrovia.lawsec.author.desc.SecurableNodeDescriptor;
import com.lorrovia.lawsec.author.desc.SecurableObjectDescriptorImpl;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Rule;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.mgr.UserSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.mozilla.javascript.Context;

/**
 * One instance holds the state of one request: descriptors, action list, section flags, scope and
 * the last results. init, update, evaluate and predict all read and overwrite these fields, so the
 * outcome of a call depends on the settings left by earlier calls on the same instance.
 */
public class LawsonSecurityRequestOptImpl implements LawsonSecurityRequest {
    
    
    /**
     * parentScope must be a LawsonSecurityRuntimeImpl, because it is cast to one. The child scope
     * is created only when server checking is on. While _scope is null, executeRule returns null
     * for script rules, and those rules then fall back to default access.
     */
    protected LawsonSecurityRequestOptImpl(SecurityScope parentScope)
        throws LocalizedException {
        
        if (LawsonSecurity.isServerCheckingOn()) {
           _scope = new SecurityScope(parentScope);
        }
        _runtime = (LawsonSecurityRuntimeImpl)parentScope;
    }
    
    
    /**
     * The action list is read before the status check so that fc is set even when this method
     * returns early; isSecCheckingOff later needs fc to build a result per action for the off
     * case. When status is off, the descriptors, the security classes and the scope stay unset.
     */
    public void init(SecurableObjectSpec sospec,
                     SecurityEvalSpec sespec)
        throws LocalizedException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        
        try {
            setActionList(sespec);
            
            if (!LawsonSecurity.isSecStatusOn(_runtime)) {
                return;
            }
            
            // The security classes are loaded first because every result matrix and every rule
            // slot below is sized from allSecClasses.length.
            setAllSecClasses();
            setDataSourceOrProfileDescriptor(sospec);
            setSecurableObjectDescriptor(sospec);
            setSection(sespec);
            setObjectData(sespec);
            setExtraParams(sespec);
            setCheckContent(sespec);
            setPredictLevel(sespec);
            
            //Creating New SecurityScope
            initScope();
            setAudit(sespec);
            
        } catch (LocalizedException e) {
            // The logging check runs before the parameter array is built, so the toString calls on
            // both specs happen only when SEVERE output is enabled for this user. Only a
            // LocalizedException is caught, and it is rethrown unchanged after logging.
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE,
                    _runtime.getUserName())) { 
                
                String [] params = new String[] {
                    sospec==null?"null":sospec.toString(),
                    ", ",
                    sespec==null?"null":sespec.toString()
                };
                
                LSLogger.log(myLogger, LSLogger.SEVERE, 
                        "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                        "init",
                        params,
                        _runtime.getUserName(), e);
            }
            throw e;
        }
        
    }
    
    
    /**
     * This variant takes ready-made descriptors instead of a spec. It does not read EXTRA_PARAMS
     * or PREDICT_LEVEL, so _extraParams and predictLevel keep their current values (null and HIGH
     * on a fresh instance). It also reads the audit settings before the scope is filled rather
     * than after.
     */
    public void init(SecurableObjectDescriptor dataSrcOrProfDesc, 
                     SecurableObjectDescriptor secObjDesc,
                     SecurityEvalSpec sespec)
        throws LocalizedException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        try {
            setActionList(sespec);
            
            if (!LawsonSecurity.isSecStatusOn(_runtime)) {
                return;
            }
            
            setAllSecClasses();
            setDataSourceOrProfileDescriptor(dataSrcOrProfDesc);
            setSecurableObjectDescriptor(secObjDesc);
            setSection(sespec);
            setObjectData(sespec);
            setCheckContent(sespec);
            setAudit(sespec);
            
            //Creating New SecurityScope
            initScope();
        } catch (LocalizedException e) {
            
            // Only the evaluation spec is logged here; the two descriptors are not part of the
            // message.
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE,
                    _runtime.getUserName())) { 
                
                String [] params = new String[] {
                    sespec==null?"null":sespec.toString()
                };
                
                LSLogger.log(myLogger, LSLogger.SEVERE, 
                        "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                        "init", params,
                        _runtime.getUserName(), e);
            }
            throw e;
            
        }
        
    }
    
    /**
     * Refreshes only the per-request settings from a new spec. The descriptors, security classes,
     * scope and audit settings from init are kept. Because setSection first clears all three
     * section flags, a spec without SECTION turns every section back on.
     */
    private void update(SecurityEvalSpec sespec) throws LocalizedException {
        setActionList(sespec);
        setSection(sespec);
        setObjectData(sespec);
        setExtraParams(sespec);
        setExtraParams(sespec);
        setCheckContent(sespec);
        setPredictLevel(sespec);

    }
    
    
    /**
     * The status check runs before update, so when checking is off the per-action results are
     * built from the action list of init or of the previous call, not from sespec.
     */
    public HashMap evaluate(SecurityEvalSpec sespec) throws LocalizedException {
        
        if (isSecCheckingOff(evalResults, fEVALUATE)){
            return evalResults;
        }
        
        this.update(sespec);
        return this.evaluate();
    }
    
    
    /**
     * Evaluates containment, object and content security
     * for the current request settings.
     *
     * @throws LocalizedException
     * @return HashMap
     */
    public HashMap evaluate() throws LocalizedException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        // Per-action access after the latest stage; each stage replaces the whole array.
        boolean fAccessGiven[] = null;
        
        try {
            
            if (isSecCheckingOff(evalResults, fEVALUATE)){
                return evalResults;
            }
            
            // A missing list, an empty list, or one whose first action is null is rejected before
            // any result object is created.
            if (fc==null || fc.length==0 || fc[0]==null) {
                throw new LawsonExecutionException(
                        "ACTION_LIST_NOT_FOUND");
            }
            // Creates a fresh SecurityResult for each action in evalResults. Entries for actions
            // from earlier calls that are not in the current fc stay in the map.
            initSecResults();
            fAccessGiven = new boolean[fc.length];
            
            // Rows are actions and columns are the user's classes plus one slot for the default
            // world class. Example: 2 actions and 3 classes give a 2 by 4 matrix.
            boolean[][] parentNodeResult = 
                new boolean[fc.length][allSecClasses.length+1];
            
            // Starting every cell as true lets the first evaluated node behave as if its parent
            // had granted every action to every class.
            initFlag(parentNodeResult, true);
            
            // Check containment nodes security
            if (fEvalContainment && secObjDesc.hasContainmentent()) {
                // The data source or profile node is checked only when containment is requested
                // and the object has containment. If it denies every action, the containment tree
                // is marked secured, an audit record may be written, and no later stage runs.
                fAccessGiven = evaluateDataSourceOrProfileSecurity(dataSrcOrProfileDesc.getSUName(), parentNodeResult);
                
                if (!isAccessGiven(fAccessGiven)) {
                    setNonContentResults(fAccessGiven, CONTAINMENT);
                    writeAudit(CONTAINMENT);
                    return evalResults;
                }
                
                grandAccess(parentNodeResult);
                // Returns null when the object has no containment root or no node of processing
                // type 1 on the chain; the data source result then stands as the containment
                // result.
                boolean[] tmp = evaluateContainmentSecurity(parentNodeResult);
                if (tmp !=null) {
                    fAccessGiven = tmp;
                }
                
                // Containment flags are written for every action before the denial check, so a
                // denied request still reports which actions passed.
                setNonContentResults(fAccessGiven, CONTAINMENT);
                if (!isAccessGiven(fAccessGiven)) {
                    writeAudit(CONTAINMENT);
                    return evalResults;
                }
                
            }
            
            // Check object security
            if (fEvalObject)  {
                
                grandAccess(parentNodeResult);
                // After this call parentNodeResult holds the object's result per action and class.
                // evaluateContentSecurity copies it as the starting matrix for every content path.
                fAccessGiven = evaluateObjectSecurity(secObjDesc.getSUName(), parentNodeResult);
                
                setNonContentResults(fAccessGiven, OBJECT);
                if (!isAccessGiven(fAccessGiven)) {
                    writeAudit(OBJECT);
                    return evalResults;
                }
                
            }
            
            // Check content security
            if (fEvalContent && secObjDesc.hasContent())  {
                // Content is reached only when no earlier stage denied every action. It adds
                // secured content elements to the per-action results and leaves the containment
                // and object flags untouched.
                evaluateContentSecurity(parentNodeResult);
            }
            
        } catch (LocalizedException e) {
            // The exception is logged and rethrown. evalResults may then hold results already
            // filled by the stages that ran before the failure.
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE,
                    _runtime.getUserName())) { 
                LSLogger.log(myLogger, LSLogger.SEVERE, 
                        "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                        "evaluate", null,
                        _runtime.getUserName(), e);
            }
            
            throw e;
            
        }
        
        // The same map instance is returned by every call, so a caller holding an earlier result
        // sees its entries replaced by the next evaluate.
        return evalResults;
        
    }
    
    
    /**
     * This method is a main method for Containment Tree Evaluation
     * which iterates through all hierarchy of containment nodes
     * and evaluates security of each node. This method returns null
     * if containment tree is empty.
     *
     * @param parentNodeResult boolean[][]
     * @throws LocalizedException
     * @return boolean[] which contains pair of (FC, Access allowed(true)
     * or not (false)) for the whole tree
     */
    
    private boolean[] evaluateContainmentSecurity(boolean[][] parentNodeResult)
        throws LocalizedException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        boolean[] fAccessGiven = null;
        // The root is looked up by user name; null means there is no containment tree, which
        // evaluate() sees as a null return.
        SecurableNodeDescriptor curNode = secObjDesc.getContainmentRootNode(_runtime.getUserName());
        
        if (curNode == null){
            return null;
        }
        
        Object [] nodeAttrs = null;
        
        // Only the first child is followed at each level, so the chain from the root is handled as
        // a single path. Nodes of other processing types are stepped over without evaluation but
        // are still descended through.
        while (true) {
            //Process Node
            if (curNode.getNodeProcType() == 1) {
                if (LSLogger.isLoggable(myLogger, LSLogger.FINEST,
                        _runtime.getUserName())) {
                        LSLogger.log(myLogger, LSLogger.FINEST, 
                            "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                            "evaluateContainmentSecurity", null,
                            _runtime.getUserName(),
                            "[Process Node]" + " curNode.getNodeProcType()=" + 
                            curNode.getNodeProcType());
                }
                
                //Prepare containment node 
                grandAccess(parentNodeResult);
                // Containment attributes are looked up by the node's SU name. A null array leads
                // evaluateNonContentNodeSecurity to its default handling, which grants ALL_ACCESS.
                nodeAttrs = _runtime.getUserSecurity().getContainmentNodeAttrs(secObjDesc, curNode.getSUName(),_runtime.getContext());
                fAccessGiven = evaluateNonContentNodeSecurity(secObjDesc, curNode.getSUName(), nodeAttrs, parentNodeResult, true);
                
                //Stop when no fc is given access to the current node
                if (!isAccessGiven(fAccessGiven)) {
                    if (LSLogger.isLoggable(myLogger, LSLogger.FINEST,
                            _runtime.getUserName())) {
                            LSLogger.log(myLogger, LSLogger.FINEST, 
                                "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                                "evaluateContainmentSecurity", null,
                                _runtime.getUserName(),
                                "[Process Node]" + " curNode.getNodeProcType()= " + curNode.getNodeProcType() + ", fAccessGiven=" + fAccessGiven);
                    }
                    // Returns at the first node that denies every action. Deeper nodes are never
                    // evaluated, and the denying node's per-action array becomes the containment
                    // result.
                    return fAccessGiven;
                }
                
            }
            
            if (!curNode.nodeHasChildren()) { 
                // At a leaf, the result of the last type-1 node is returned. This is null when no
                // type-1 node was met on the way down.
                return fAccessGiven;
            }
            curNode = (SecurableNodeDescriptor)curNode.getChildren().getNode(0);
        }
        
    }
    
    
    /**
     * This method evaluates security of the data source or profile descriptor.
     *
     * @param secObjectName String
     * @param parentNodeResult boolean[][]
     * @throws LocalizedException
     * @return boolean[]
     */
    private boolean[] evaluateDataSourceOrProfileSecurity(String secObjectName,boolean[][] parentNodeResult) 
        throws LocalizedException {   
        boolean[] fAccessGiven = null;
        LSLogger.getLogger("com.lorrovia.lawsec.author.runtime"); 
        // The data source or profile node is read through getObjectAttrs under its own SU name,
        // the same way the object node is read, not through the containment attribute lookup.
        Object[] nodeAttrs = _runtime.getUserSecurity().getObjectAttrs(dataSrcOrProfileDesc, secObjectName, _runtime.getContext());
        fAccessGiven = evaluateNonContentNodeSecurity(dataSrcOrProfileDesc, secObjectName, nodeAttrs, parentNodeResult, true);   
        return fAccessGiven;   
    }
    
    /**
     * This method evaluates the security only for specific object.
     * It does not evaluate its containment or content tree.
     *
     * @param secObjectName String
     * @param parentNodeResult
     * boolean[][]Array for fc and security classes 
     * boolean values represent if access granted 
     *         or not for current fc and security class
     * @throws LocalizedException
     * @return boolean[]
     */
    private boolean[] evaluateObjectSecurity(String secObjectName,
                                             boolean[][] parentNodeResult) 
        throws LocalizedException {
        
        boolean[] fAccessGiven = null;
        // Only the object's own node is evaluated here; its result overwrites parentNodeResult, so
        // content evaluation can start from it.
        Object [] nodeAttrs = _runtime.getUserSecurity().getObjectAttrs(secObjDesc, secObjectName,_runtime.getContext());
        fAccessGiven = evaluateNonContentNodeSecurity(secObjDesc, secObjectName, nodeAttrs, parentNodeResult, true);
        
        return fAccessGiven;
    }
    
    
    /**
     * This method evaluates security of a nonContent node,
     * i.e. a containment node or the entire security object.
     * Resolved results get recorded in the parentNodeResult, so that
     * children nodes and the content inherit them.
     * If no rule is found, the default access stored after the
     * security class entries of nodeAttrs is used.
     *
     * @param secObjDesc SecurableObjectDescriptor
     * @param nodeName String
     * @param nodeAttrs a SecurityRule array corresponding to the node
     * @param parentNodeResult boolean[][] array recording 
     * the rule result on a per fc and per security class basis
     * @param fPutInScope if rule dependencies should be put in the scope
     * @throws LocalizedException
     * @return boolean[] indicating per fc if access is given
     */
    
    private boolean[] evaluateNonContentNodeSecurity
        (SecurableObjectDescriptor secObjDesc, 
         String nodeName, 
         Object[] nodeAttrs, 
         boolean[][] parentNodeResult,
         boolean fPutInScope) throws LocalizedException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        // The Rhino Context is entered lazily, at most once per call, and only when a rule
        // actually has to run; the finally block exits it again.
        Context co = null;
        boolean fRuleFound = false;
        // Starts all false. An action becomes true as soon as any class slot grants it.
        boolean[] fAccessGiven = new boolean[fc.length];
        int scSub = 0;
        String ruleResult = null;
        
        try {
            
            // Each class, and after them the default world class in slot allSecClasses.length, is
            // evaluated for every fc, and an fc gets access if any class grants it.
            // A class without a rule evaluates to false once some other class has a non-deleted
            // result, so only the default path grants to classes that have no rule.
            for (scSub=0; scSub <= allSecClasses.length; scSub++) {
                ruleResult = null;
                
                // When nodeAttrs is not null it needs at least allSecClasses.length + 2 entries:
                // one per class, one for the default world class, and one for the default access
                // read after the loop.
                if (nodeAttrs == null || nodeAttrs[scSub]==null) {
                    //No rule found, default access will be used
                } else {
                    
                    //Rule defined for node
                    Attribute  attr = ((SecurityRuleResult)nodeAttrs[scSub]).getAttribute();
                    // A cached string means the rule already ran for an earlier request and
                    // depends on neither request data nor time, so it is reused without entering
                    // Rhino.
                    ruleResult = ((SecurityRuleResult)nodeAttrs[scSub]).getResultStr();
                    if (ruleResult == null) {
                        
                        if (co == null) {
                            co = Context.enter();
                        }
                        
                        // Every call in this class passes true here. Date/time rules receive the
                        // runtime's date and time functions. Other rules receive their
                        // dependencies from the object data and extra parameters, with index 0 in
                        // the position where content nodes pass the occurrence.
                        if (fPutInScope) {
                            if (attr.getValueType()==Constants.TYPE_TIME_RULE) {
                                _runtime.initializeDateTimeFuncs(co);
                            } else {
                                secObjDesc.putDependsInScope(co, _scope, nodeName, attr, objData, _extraParams,0,_runtime.getContext());
                            }
                        }
                        // executeRule returns null when the scope is absent, when the value is not
                        // a known rule type, or when the script yields undefined.
                        ruleResult = executeRule(co, attr.getValueObject());
                        
                        // Only rules without data dependencies on scope objects and without date/time
                        // functions keep their result on the SecurityRuleResult. Rules that read
                        // request data must run again for each request, because their answer can
                        // change with the data.
                        if (attr.getValueType() != Constants.TYPE_TIME_RULE && !attr.hasDataDepends(secObjDesc.getScopeObjectNames())) {
                            ((SecurityRuleResult)nodeAttrs[scSub]).setResultStr(ruleResult);
                        }
                        
                    }
                    
                    // A null result counts as no rule for this class: evaluateRuleResult(null)
                    // gives false, and fRuleFound keeps its value.
                    if (ruleResult==null) {
                        if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE,
                                _runtime.getUserName())) {
                                LSLogger.log(myLogger, LSLogger.SEVERE, 
                                    "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                                    "evaluateNonContentNodeSecurity", null, _runtime.getUserName(), 
                                    "nodeName=" + nodeName +
                                    "\nSecClass=" + secClassAt(scSub).getName() +
                                    "\nRuleText=" + attr.getText() + 
                                    "\nruleResult=null, DEFAULT ACCESS IS USED");
                        }
                        // Default access will be used
                    } else {
                        
                        // A result containing DELETED does not set fRuleFound, so a node whose
                        // only results are deleted ones falls through to the default access below.
                        // The DELETED string is still matched against each action in the loop that
                        // follows.
                        if (ruleResult.indexOf("DELETED")==-1) {
                            fRuleFound = true;
                        }
                        
                        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST,
                                _runtime.getUserName())) {
                                LSLogger.log(myLogger, LSLogger.FINEST, 
                                    "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                                    "evaluateNonContentNodeSecurity", null, _runtime.getUserName(), 
                                    "nodeName=" + nodeName +
                                    "\nSecClass=" + secClassAt(scSub).getName() +
                                    "\nRuleText=" + attr.getText() + 
                                    "\nruleResult=" + ruleResult);
                        }
                        
                    } //Rule ValueObject Found
                    
                } //Rule Defined
                
                
                // Each cell is overwritten rather than combined with the value already there, so a
                // non-content node does not narrow the matrix it received.
                for (int fcSub=0; fcSub<fc.length; fcSub++) {
                    // calculate access and record it in the parent array
                    // so to be used by its children
                    parentNodeResult[fcSub][scSub] = evaluateRuleResult(ruleResult, fc[fcSub]);
                    
                    if (parentNodeResult[fcSub][scSub]) {
                        fAccessGiven[fcSub] = true;
                    }
                    
                    if (fRuleFound && nodeAttrs !=null && nodeAttrs[scSub]!=null) {
                        if (LSLogger.isLoggable(myLogger, LSLogger.FINE,
                                _runtime.getUserName())) {
                                LSLogger.log(myLogger, LSLogger.FINE, 
                                    "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                                    "evaluateNonContentNodeSecurity", null, 
                                    _runtime.getUserName(), "nodeName=" + nodeName + 
                                    ", nodeAttrs=" + nodeAttrs[scSub] +
                                    ", FC=" + fc[fcSub] + 
                                    ", FcResult=" + (fAccessGiven[fcSub]? "ACCESS ALLOWED" : "ACCESS DENIED"));
                        }
                    }
                    
                } //for( int fcSub=0; fcSub<fc.length...
                
            } //for(scSub=0...
            
            
            // When no security class produced a usable rule, the default access is used. It sits
            // one slot past the default world class: with 3 classes the loop exits with scSub = 4,
            // and nodeAttrs[4] is read. It then overwrites the per-class results for every fc.
            if (!fRuleFound) {
                // Use the default access stored after the security class entries
                if (nodeAttrs != null) {
                    // When nodeAttrs is null, every slot left ruleResult null, so the default
                    // below becomes ALL_ACCESS and every action is granted.
                    if (nodeAttrs[scSub] != null){
                        ruleResult = ((SecurityRuleResult)nodeAttrs[scSub]).getResultStr();
                    }
                }
                
                if (ruleResult == null) { 
                    ruleResult = "ALL_ACCESS";
                }
                
                for (int fcSub=0; fcSub<fc.length; fcSub++) {
                    
                    boolean evalResult = evaluateRuleResult(ruleResult, fc[fcSub]);
                    // The default replaces the whole row, so every class column, including the
                    // default world column, gets the same value for that action.
                    Arrays.fill(parentNodeResult[fcSub], evalResult);
                    fAccessGiven[fcSub] = evalResult;
                    
                    if (LSLogger.isLoggable(myLogger, LSLogger.FINE,
                            _runtime.getUserName())) {
                            LSLogger.log(myLogger, LSLogger.FINE, 
                                "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                                "evaluateNonContentNodeSecurity", null, _runtime.getUserName(), 
                                "nodeName=" + nodeName + 
                                ", FC=" + fc[fcSub] + 
                                ", Default ruleResult=" + ruleResult +
                                ", FcResult=" + (evalResult? "ACCESS ALLOWED" : "ACCESS DENIED"));
                    }
                    
                }
                
            }
            
        } catch (Exception e) {
            String secClassName = null;
            if (scSub < allSecClasses.length) {
                secClassName = allSecClasses[scSub].getName();
            } else if (scSub == allSecClasses.length) {
                secClassName = "DEFAULT_WORLD";
            } else if (scSub > allSecClasses.length) {
                secClassName = "Default access";
            }
            // Any failure, including a LocalizedException from scope setup or a script error in
            // Rhino, is wrapped in a security-check exception that names the node and the user.
            throw new LawsonSecurityException(LawsonSecurityException.EXCEPTION_SEC_CHK, 
                                              new String[] {nodeName, _runtime.getUserName(), Util.getExceptionDetails(e)});
        } finally {
            // The Context is exited only when this call entered it, which keeps enter and exit
            // balanced on the thread.
            if (co != null) {
                Context.exit();
            }
        }
        
        return fAccessGiven;
    }
    
    /**
     * This method resolves content node security starting from the
     * object's node security result and records the denied content
     * elements in the evaluation results.
     *
     * @param objectNodeResult boolean[][] containing object's node security result
     * @throws LocalizedException
     */
    private void evaluateContentSecurity(boolean[][] objectNodeResult) throws LocalizedException {
        
        String curLvlFQName = null;
        // Maps the SU name of each content node that granted at least one action occurrence to its
        // result matrix. Later paths reuse this entry instead of evaluating the node again.
        HashMap nodeResult = new HashMap();
        SecurableNodeDescriptor curNode = null;
        SecurableNodeDescriptor parentNode = null;
        // Working matrix. It is reset from the object result for each attribute key and then
        // narrowed level by level along that key's path.
        boolean[][] parentNodeResult = new boolean[fc.length][allSecClasses.length+1];
        
        // Content attributes keyed by SU name. Each value is an array of SecurityRuleResult
        // entries, one per class slot, followed by the default entries.
        HashMap attrsForObjectContent = _runtime.getUserSecurity().getContentAttrs(secObjDesc,_runtime.getContext());
        
        if (attrsForObjectContent==null || attrsForObjectContent.size()==0) {
            return;
        }
        
        
        // Keys are visited in HashMap order, which is unspecified; the working matrix is reset
        // before each key, so each path starts from the same object result.
        Set keys = attrsForObjectContent.keySet();
        Iterator it = keys.iterator();
        
        while (it.hasNext()) {
            
            String curAttrSUName = (String) it.next();
            Object[] attrs = (Object[])attrsForObjectContent.get(curAttrSUName);
            // Resetting per key keeps one path's narrowing from leaking into the next.
            makeCopy(parentNodeResult, objectNodeResult);
            
            // Layout trees, runtime tree type 1, are evaluated by leaf name only, with no walk
            // through ancestors. Only nodes in the CHECK_CONTENT list are checked when such a list
            // is given.
            if (secObjDesc.getRuntimeTreeType() == 1) {  //Layout

               // The last SU name part is the node's own name. Example: parts [HDR, AMT] give AMT.
               String[] nodeNameParts = secObjDesc.getContentSUNParts(curAttrSUName, true);
               String curNodeName = nodeNameParts[nodeNameParts.length-1];
               
               if (!isNodeInCheckContent(curNodeName)) continue;

               // Pair of subobject name and access, which evaluateCurNodeSecurity fills when the
               // rule names a subobject.
               Object[] subObjectAccess = new Object[] {"", true};
               boolean[][] fAccessGiven = evaluateCurNodeSecurity(curAttrSUName, attrs, parentNodeResult, subObjectAccess);
               setContentResults(curNodeName, nodeResult, parentNodeResult, fAccessGiven);
               continue;
        
            } //Layout
            
            
            // Skip nodes already evaluated
            if (nodeResult.get(curAttrSUName) != null) {
                continue;
            }
            
            parentNode = null;
            // The fully qualified name comes from the first non-null rule entry; keys whose
            // entries are all null are skipped.
            String tmp = getFQName(attrs);
            
            if (tmp == null) {
                // no attribute to take the FQName from
                continue;
            }
            
            // Example: parts [A, B, C] make curLvlFQName grow from A to A$_$B and then to
            // A$_$B$_$C, so each level's node is found by its full path.
            String[] nodeNameParts = secObjDesc.getContentFQNParts(tmp);
            curLvlFQName = nodeNameParts[0];
            int partsLen = nodeNameParts.length;
            
            for (int nodeSub = 0; nodeSub < partsLen; nodeSub++) {
                
                if (parentNode == null) {
                    parentNode = secObjDesc.getContentRootNode(_runtime.getUserName(), _runtime.getContext());
                }
                
                // Each lookup gets the current path, a parent node and the level's own name;
                // parentNode starts at the content root.
                curNode = secObjDesc.getNodeByFQName(curLvlFQName, parentNode, nodeNameParts[nodeSub]);
                String curLvlSUName = curNode.getSUName();
                
                // A node is evaluated only the first time any path reaches it and grants; a node
                // stored in nodeResult reuses its stored matrix.
                if (nodeResult.get(curLvlSUName) == null) {
                    
                    // Need to calculate security for current node
                    if (partsLen > 1){
                        // On multi-level paths each ancestor uses its own attributes. An ancestor
                        // without an entry is skipped, so the working matrix passes through it
                        // unchanged.
                        attrs = (Object[])attrsForObjectContent.get(curLvlSUName);
                    }
                    
                    if (attrs != null) {
                        Object[] subObjectAccess = new Object[] {"", true};
                        // Narrows parentNodeResult in place, so the next level inherits this
                        // node's result per class.
                        boolean[][] fAccessGiven = evaluateCurNodeSecurity(curLvlSUName, attrs, parentNodeResult, subObjectAccess);
                        // A copy is stored because parentNodeResult keeps changing as deeper
                        // levels are evaluated.
                        setContentResults(curNode, curLvlFQName, nodeResult, getCopy(parentNodeResult), fAccessGiven);
                        setSubObjectResult(subObjectAccess);
                    }
                    
                } else {
                    //Use the result already stored for this node
                    parentNode = curNode;
                    // A copy is taken so that narrowing at deeper levels does not change the
                    // stored result of this node.
                    parentNodeResult = getCopy((boolean[][])nodeResult.get(curLvlSUName));
                }
                
                if (nodeSub < nodeNameParts.length-1) {
                    curLvlFQName += "$_$"+nodeNameParts[nodeSub+1];
                }
                
            }
            
        }
        
    }
    
    
    /**
     * This method evaluates security of a content node for every
     * security class, occurrence and fc. If no rule is defined for a
     * security class, the default rule result at position
     * [allSecClasses.length+1] of nodeAttrs is used.
     *
     * @param curNodeName SU name of the current node
     * @param nodeAttrs SecurityRuleResult array of the current node
     * @param parentNodeResult boolean[][] per fc and security class, updated with the node result
     * @param subObjectAccess pair [subObjectName, access granted to the subobject]
     * @throws LocalizedException
     * @return boolean[][] access given per fc and occurrence
     */
    private boolean[][] evaluateCurNodeSecurity(String curNodeName,
                                                Object[] nodeAttrs,
                                                boolean[][] parentNodeResult,
                                                Object[] subObjectAccess) throws LocalizedException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        String subObjectName = "";
        String subObjectFC = null;
        Context co = null;
        boolean fNodeRuleExecuted = false;
        // Number of occurrences of the node in the request data. Each occurrence is judged
        // separately, because data-dependent rules read the values of one occurrence at a time.
        int occNum = secObjDesc.getMaxOccursCount(curNodeName, objData);
        
        // Zero occurrences are treated as one, so a node without repeating data still gets a
        // result at occurrence 0.
        if (occNum == 0) {
            occNum = 1;
        }
        
        // Rows are actions and columns are occurrences. Cells start false and become true when any
        // class grants that action for that occurrence.
        boolean[][] fAccessGiven = new boolean[fc.length][occNum];
        int scSub = 0;
        String ruleResult = null;
        int nSecCl = allSecClasses.length;
        
        try {
            
            // Covers the user's classes and the default world slot at nSecCl; the default access
            // entry is read from nSecCl + 1.
            for (scSub=0; scSub<=nSecCl; scSub++) {
                // ruleResult is reset per class only. Within one occurrence, the first action that
                // reaches the rule runs it, and later actions reuse that result.
                ruleResult = null;
                
                for (int occSub=0; occSub<occNum; occSub++) {
                    // Reset per occurrence, so the rule runs again with that occurrence's data put
                    // into the scope.
                    fNodeRuleExecuted = false;
                    
                    for (int fcSub=0; fcSub<fc.length; fcSub++) {
                        
                        // Only classes that the parent granted for this action are considered; a
                        // false parent cell stays false and grants nothing.
                        if (parentNodeResult[fcSub][scSub]) {
                            
                            Attribute attr = null;
                            
                            // A missing rule uses the default access entry at nSecCl + 1, which
                            // must be present.
                            if (nodeAttrs[scSub] == null) {
                                // no rule found, default access will be used
                                ruleResult = ((SecurityRuleResult)nodeAttrs[nSecCl+1]).getResultStr();
                            } else {
                                attr = ((SecurityRuleResult)nodeAttrs[scSub]).getAttribute();
                                
                                if (!fNodeRuleExecuted) {
                                    subObjectName = ((SecurityRuleResult)nodeAttrs[scSub]).getSubObjectName();
                                    // A rule tied to a subobject is judged against that
                                    // subobject's action from DETAILAREAS_ACTIONS instead of
                                    // against the request actions.
                                    if (!subObjectName.equals("") && subObjectFCs != null) {
                                        subObjectFC = (String)subObjectFCs.get(subObjectName);
                                    }
                                    
                                    ruleResult = ((SecurityRuleResult)nodeAttrs[scSub]).getResultStr();
                                    if (ruleResult == null) {
                                        
                                        if (co == null) {
                                            co = Context.enter();
                                        }
                                        
                                        if (attr.getValueType()==Constants.TYPE_TIME_RULE) {
                                            _runtime.initializeDateTimeFuncs(co);
                                        } else {
                                            // putDependsInScope receives occSub, so data-dependent
                                            // rules see the values of the current occurrence.
                                            secObjDesc.putDependsInScope(co, _scope, curNodeName, attr, objData, _extraParams, occSub, _runtime.getContext());
                                        }
                                        ruleResult = executeRule(co, attr.getValueObject());
                                        
                                        // Cache the result only when it cannot differ between occurrences
                                        // or over time (date/time rules)
                                        if (occNum == 1 && attr.getValueType() != Constants.TYPE_TIME_RULE && !attr.hasDataDepends(secObjDesc.getScopeObjectNames())) {
                                            ((SecurityRuleResult)nodeAttrs[scSub]).setResultStr(ruleResult);
                                        }
                                    }
                                }
                            }
                            
                            // A null result leaves the parent's true cell as it is and grants no
                            // occurrence.
                            if (ruleResult == null) {
                                if (!fNodeRuleExecuted && attr != null && attr.getText() != null
                                        && LSLogger.isLoggable(myLogger, LSLogger.SEVERE, _runtime.getUserName())) {
                                    LSLogger.log(myLogger, LSLogger.SEVERE, 
                                        "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                                        "evaluateCurNodeSecurity", null, _runtime.getUserName(), 
                                        "nodeName=" + curNodeName +
                                        "\nSecClass=" + secClassAt(scSub).getName() +
                                        "\nRuleText=" + attr.getText() +
                                        "\noccSub=" + occSub +
                                        "\nruleResult=null, DEFAULT ACCESS IS USED");
                                }
                            } else {
                                if (!fNodeRuleExecuted && attr != null && attr.getText() != null
                                        && LSLogger.isLoggable(myLogger, LSLogger.FINEST, _runtime.getUserName())) {
                                    LSLogger.log(myLogger, LSLogger.FINEST, 
                                        "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                                        "evaluateCurNodeSecurity", null, _runtime.getUserName(), 
                                        "nodeName=" + curNodeName +
                                        "\nSecClass=" + secClassAt(scSub).getName() +
                                        "\nRuleText=" + attr.getText() +
                                        "\noccSub=" + occSub +
                                        "\nruleResult=" + ruleResult);
                                }
                                
                                // deleted rule falls back to the default access
                                if (ruleResult.indexOf("DELETED") != -1) {
                                    // The default entry's cached string replaces a deleted result.
                                    // That string may be null, and evaluateRuleResult then grants
                                    // nothing.
                                    ruleResult = ((SecurityRuleResult)nodeAttrs[nSecCl+1]).getResultStr();
                                }
                                
                                // With a subobject the answer does not depend on the request
                                // action: a subobject without a mapped action is granted,
                                // otherwise the mapped action is checked. The latest answer is
                                // reported through subObjectAccess.
                                if (!subObjectName.equals("")) {
                                    if (subObjectFC == null) {
                                        parentNodeResult[fcSub][scSub] = true;
                                    } else {
                                        parentNodeResult[fcSub][scSub] = evaluateRuleResult(ruleResult, subObjectFC);
                                    }
                                    subObjectAccess[0] = subObjectName;
                                    subObjectAccess[1] = parentNodeResult[fcSub][scSub];
                                } else {
                                    // Example: ruleResult ADD,CHG with action CHG gives true, and
                                    // with action DEL gives false.
                                    parentNodeResult[fcSub][scSub] = evaluateRuleResult(ruleResult, fc[fcSub]);
                                }
                                
                                // parentNodeResult is updated in place, so the caller's next level
                                // starts from this node's narrowed matrix.
                                if (parentNodeResult[fcSub][scSub]) {
                                    fAccessGiven[fcSub][occSub] = true;
                                }
                                
                                if (LSLogger.isLoggable(myLogger, LSLogger.FINE, _runtime.getUserName())) {
                                    LSLogger.log(myLogger, LSLogger.FINE, 
                                        "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                                        "evaluateCurNodeSecurity", null, _runtime.getUserName(), 
                                        "nodeName=" + curNodeName +
                                        ", FC=" + fc[fcSub] +
                                        ", FcResult=" + (fAccessGiven[fcSub][occSub]? "ACCESS ALLOWED" : "ACCESS DENIED"));
                                }
                                
                                // Set only after a non-null result, so a rule that returned null
                                // is tried again for the next action.
                                fNodeRuleExecuted = true;
                            }
                        }
                    }
                }
            }
            
        } catch (Exception e) {
            String secClassName = null;
            if (scSub < allSecClasses.length) {
                secClassName = allSecClasses[scSub].getName();
            } else if (scSub == allSecClasses.length) {
                secClassName = "DEFAULT_WORLD";
            } else if (scSub > allSecClasses.length) {
                secClassName = "Default access";
            }
            // Any failure is wrapped with the node's SU name and the user name, just as for
            // non-content nodes.
            throw new LawsonSecurityException(LawsonSecurityException.EXCEPTION_SEC_CHK, 
                                              new String[] {curNodeName, _runtime.getUserName(), Util.getExceptionDetails(e)});
        } finally {
            if (co != null) {
                Context.exit();
            }
        }
        
        return fAccessGiven;
    }
    
    
    /**
     * This method find and returns fully qualified name of the object,
     * receiving an array of SecurityRuleResult objects. If there is no
     * object in an array, null is returned
     *
     * @param attrs array of SecurityRuleResult objects
     * @return String containing object's FQName, or null if there is none
     */
    private String getFQName(Object[] attrs) {
        
        // Returns null for an empty array or one that holds only nulls.
        for (int i=0; i < attrs.length; i++) {
            if (attrs[i] != null) {
                return ((SecurityRuleResult)attrs[i]).getAttribute().getFQName();
            }
        }
        
        return null;
    }
    
    
    /**
     * Adds the node's short name, as given by getNameFromSUName, to the secured elements of every
     * action's result; evalResults must already hold an entry for each action.
     */
    private void setDefaultResult(String curAttrSUName) throws LocalizedException {
        
        for (int fcSub=0; fcSub<fc.length; fcSub++) {      
            SecurityResult secResult = (SecurityResult)evalResults.get(fc[fcSub]);
            secResult.addSecuredObjElement(getNameFromSUName(curAttrSUName));
        }
        
    }
    
    /**
     * Helper function to extract actual name out of SU name.
     * @param suName String
     * @return String
     */
    
    private String getNameFromSUName(String suName) {
        // Example: A$_$B$_$C gives C, and a name without $_$ is returned whole.
        int indx = suName.lastIndexOf("$_$");
        if (indx != -1) {
            return suName.substring(indx+"$_$".length());
        } else {
            return suName;
        }
    }
    
    
    /**
     * This method passes path to subobject in SecurityResult
     * property SubObjectSecured when access to the subobject was denied.
     *
     * @param subObjectAccess Pair object [subObjectName, access granted to the subobject] 
     */
    
    private void setSubObjectResult(Object[] subObjectAccess) throws LocalizedException {
        
        // Nothing is recorded when no rule named a subobject. Otherwise a denial marks the
        // subobject secured in every action's result, because the answer came from the subobject's
        // own action rather than from the request actions.
        for (int fcSub=0; fcSub<fc.length; fcSub++) {
            
            if (subObjectAccess[0].equals(""))
                continue;
            
            if (!((Boolean)subObjectAccess[1]).booleanValue()) {
                SecurityResult secResult = (SecurityResult)evalResults.get(fc[fcSub]);
                secResult.setSubObjectSecured((String)subObjectAccess[0]);
            } 
            
        }
        
        
    }
    
    
    /**
     * This method is called by method evaluateContentSecurity
     * to set nodeMap. If SU does not have any occurrences,
     * SU name will be passed with index = 0
     *
     * @param nodeSUName
     * @param nodeMap
     * @param curNodeResult
     * @param fAccessGiven
     */
    
    private void setContentResults(String nodeSUName,
                                   HashMap nodeMap,
                                   Object curNodeResult,
                                   boolean[][] fAccessGiven) 
        throws LocalizedException {
        
        // fAccessGiven has one row per action, in fc order. Each denied occurrence is added as a
        // secured element occurrence, and any granted occurrence stores curNodeResult under the
        // name, so a single grant is enough to enter nodeMap.
        for (int fcSub=0; fcSub<fAccessGiven.length; fcSub++) {
            
            SecurityResult secResult = (SecurityResult)evalResults.get(fc[fcSub]);
            
            for (int occSub=0; occSub<fAccessGiven[fcSub].length; occSub++) {
                if (!fAccessGiven[fcSub][occSub]) {
                    secResult.addSecuredObjElementOcc(nodeSUName, occSub);
                } else {
                    nodeMap.put(nodeSUName, curNodeResult);
                }
            }
            
        }
        
    } 
    

    /**
     * This method is called by method evaluateContentSecurity
     * to set nodeMap. If SU does not have any occurrences,
     * SU name will be passed with index = 0
     *
     * @param node is current node to be returned by evaluateCurNodeSecurity
     * @param curLvlFQName
     * @param nodeMap
     * @param curNodeResult
     * @param fAccessGiven
     */
    
     private void setContentResults(SecurableNodeDescriptor node,
         String curLvlFQName,
         HashMap nodeMap,
         Object curNodeResult,
         boolean[][] fAccessGiven) 
         throws LocalizedException {
             
         // The names to secure are computed once, on the first denied occurrence, and then reused
         // for every later denied action and occurrence.
         ArrayList nodeNames = null;
         boolean fDone = false;
             
         for (int fcSub=0; fcSub<fAccessGiven.length; fcSub++) {
             SecurityResult secResult = (SecurityResult)evalResults.get(fc[fcSub]);

             for (int occSub=0; occSub<fAccessGiven[fcSub].length; occSub++) {
                 if (!fAccessGiven[fcSub][occSub]) {
                     
                     if (!fDone) {
                         nodeNames = getSubTreeNodeNamesWithNoAccess(node,
                                         curLvlFQName,
                                         nodeMap,
                                         curNodeResult);
                         fDone = true;
                     }
                    
                     for (int i = 0; i < nodeNames.size(); i++)  {
                         secResult.addSecuredObjElementOcc((String)nodeNames.get(i), occSub);
                     } 
                 }
                 else {
                     // Keyed by SU name, the same key evaluateContentSecurity checks before it
                     // evaluates a node again.
                     nodeMap.put(node.getSUName(), curNodeResult);
                 }
             }
         }
         
     }
     
     /* 
     *  Returns the names of the nodes to be secured for a node with NO_ACCESS.
     *  Only the node itself is returned.
     */
     
     private ArrayList getSubTreeNodeNamesWithNoAccess(SecurableNodeDescriptor node,
         String curLvlFQName,
         HashMap nodeMap,
         Object curNodeResult) throws LocalizedException {
                   
         ArrayList nodeNames = new ArrayList();
         int i = 0;
         // Uses getNodeName, the short name, not the SU name that serves as the nodeMap key.
         nodeNames.add(i, node.getNodeName());
         
         return nodeNames;               
     }
     
     
     /**
      * Collects the names of type-1 nodes depth first and stores each of those nodes in nodeMap
      * with curNodeResult. Type-3 nodes are passed through to their children, and any other type
      * ends that branch.
      */
     private void getSubTreeNodeNamesWithNoAccessRecur(SecurableNodeDescriptor node,
         String curLvlFQName,
         ArrayList nodeNames,
         HashMap nodeMap,
         Object curNodeResult,
         int i) throws LocalizedException {
         
         int type = node.getNodeProcType();
         
         switch (type) {

             case 1:
                 
                 if (!node.getNodeName().equals("")) {
                     // Inserts at index i and shifts later names. i is passed by value, so each
                     // child subtree starts inserting at the index its parent reached.
                     nodeNames.add(i, node.getNodeName());
                     if (i > 0) {
                         // curLvlFQName is a local copy; the extended path reaches only the
                         // children passed below.
                         curLvlFQName += "$_$"+node.getNodeName();
                     }
                     nodeMap.put(node.getSUName(), curNodeResult);
                     ++i;
                 }
                 break;
                 
             case 3:
                 break;
                 
             default:
                 return;
         }
         
         if (node.nodeHasChildren()) {
             NodeEnumeration nodeEnum = node.getChildren();
             for (int k = 0; k < nodeEnum.size(); k++) {
                 getSubTreeNodeNamesWithNoAccessRecur( (SecurableNodeDescriptor)nodeEnum.getNode(k),
                                                       curLvlFQName,
                                                       nodeNames,
                                                       nodeMap,
                                                       curNodeResult,
                                                       i);
             }
         }
     }     
    
    
    /**
     * This method executes a rule and returns the result of execution
     *
     * @param co
     * @param val
     * @throws Exception
     * @return String
     */
    
    private String executeRule(Context co, Object val) throws Exception {
        
        Object result = null;
        String resultStr = null;
        LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        
        // The fixed all-access and no-access values need no script run and work even when _scope
        // is null.
        if (val instanceof SecurableAllAccess) {
            return "ALL_ACCESS";
            
        }else if (val instanceof SecurableNoAccess) {
            return "NO_ACCESS";
            
        }else if (val instanceof Rule) {
            
            // Without a scope, which exists only when server checking is on, script rules cannot
            // run and yield null.
            if (_scope == null) {
                return null;
            }
            
            result = ((Rule)val).exec(co, _scope);
        }
        
        
        if (result != null) {
            // Context.toString converts the script value using JavaScript string conversion.
            resultStr = Context.toString(result);
        }
        
        // An undefined script value is treated as no result. Other results are trimmed, so "
        // ADD,CHG " becomes "ADD,CHG".
        if (resultStr == null || resultStr.equals("undefined")) {
            resultStr = null;
        } else {
            resultStr= resultStr.trim();
        }
        
        return resultStr;
    }
    
    
    /**
     * This method determines if fc belongs to the list of functional components
     * that has been granted the access or not
     * Rule result has format of "fc1,fc2,...,fcn", ALL_ACCESS or NO_ACCESS.
     * ALL_ACCESS means all functional components can access to the 
     * security object
     * @param result
     * @param checkFunc
     * @return boolean value (true if Fc exist in the rule result,
     * otherwise false)
     */
    private boolean evaluateRuleResult(String result, String checkFunc) throws Exception{

        if (result == null) {
            return false;
        }

        // ALL_ACCESS anywhere in the string wins over NO_ACCESS, so "ALL_ACCESS,NO_ACCESS" grants.
        int index = result.indexOf("ALL_ACCESS");

        if (index != -1) {
            return true;
        }

        index = result.indexOf("NO_ACCESS");

        if (index != -1) {
            return false;
        }

        if (checkFunc == null) {
            return false;
        }

        // A comma is appended to both sides so that the last list entry also matches. Example:
        // result ADD,CHG with checkFunc CHG searches "ADD,CHG," for "CHG," and finds it.
        index = (result + ",").indexOf(checkFunc + ",");

        if (index != -1) {
            return true;
        }

        return false;
    }

    /**
     * evalResults is a field kept across calls. Each call replaces the entry for each action with
     * a new result made by the descriptor, and duplicate action names share one entry.
     */
    private void initSecResults() {
        
        if (evalResults == null) {
            evalResults = new HashMap(fc.length); 
        }
        
        SecurityResult secResult = null;
        
        for (int fcSub=0; fcSub<fc.length; fcSub++) {
            secResult = secObjDesc.newSecurityResult(fc[fcSub]);
            evalResults.put(fc[fcSub], secResult);
        }
        
    }
    
    
    /**
     * The status message belongs to the whole result, not to one stage, so when the object stage
     * runs after containment its message replaces the containment one. ALL sets the containment
     * and object flags together.
     */
    private void setNonContentResults(boolean[] fAccessGiven, int resType) {
        
        SecurityResult secResult;
        boolean fAccessGivenForFc = false;
        
        for (int fcSub=0; fcSub<fc.length; fcSub++) {
            
            secResult = (SecurityResult)evalResults.get(fc[fcSub]);
            fAccessGivenForFc = fAccessGiven[fcSub];
            
            // resType values other than CONTAINMENT, OBJECT and ALL change nothing.
            switch (resType) {
                
                case CONTAINMENT:
                    
                    secResult.setContainmentTreeSecured(!fAccessGivenForFc);
                    if (fAccessGivenForFc) {
                        secResult.setContainmentStatus(5);
                        secResult.setStatusMsg("Access allowed");
                    } else {
                        secResult.setContainmentStatus(4);
                        secResult.setStatusMsg("Access denied");
                    }
                    
                    break;
                
                case OBJECT:
                    
                    secResult.setObjectSecured(!fAccessGivenForFc);
                    if (fAccessGivenForFc) {
                        secResult.setObjectStatus(5);
                        secResult.setStatusMsg("Access allowed");
                    } else {
                        secResult.setObjectStatus(4);
                        secResult.setStatusMsg("Access denied");
                    }
                    
                    break;
                    
                case ALL:
                    
                    secResult.setContainmentTreeSecured(!fAccessGivenForFc);
                    secResult.setObjectSecured(!fAccessGivenForFc);
                    if (fAccessGivenForFc) {
                        
                        secResult.setContainmentStatus(5);
                        secResult.setObjectStatus(5);
                        secResult.setStatusMsg("Access allowed");
                    } else {
                        secResult.setContainmentStatus(4);
                        secResult.setObjectStatus(4);
                        secResult.setStatusMsg("Access denied");
                    }
                    
                    break;
                    
            }
            
        }
    }
    
    
    
    /**
     * Builds the results from default result objects rather than from secObjDesc, which stays
     * unset when init returned early. Each action gets one result, with its containment and object
     * flags set the same way.
     */
    private void initResultsIfSecurityIsOFF(boolean fAccessGiven, HashMap results) {
        
        if (results == null) {
            results = new HashMap(fc.length);
        }
        
        SecurityResult fcResult = null;
        
        for (int fcSub=0; fcSub<fc.length; fcSub++) {
            
            fcResult = SecurableObjectDescriptorImpl.getDefaultResultObject(fc[fcSub]);
            fcResult.setContainmentTreeSecured(!fAccessGiven);
            fcResult.setObjectSecured(!fAccessGiven);
            
            if (fAccessGiven) {
                fcResult.setContainmentStatus(5);
                fcResult.setObjectStatus(5);
                fcResult.setStatusMsg("Access allowed");
            } else {
                fcResult.setContainmentStatus(4);
                fcResult.setObjectStatus(4);
                fcResult.setStatusMsg("Access denied");
            }
            
            results.put(fc[fcSub], fcResult);
        }
    }
    
    
    /**
     * This method is invoked when sec status is turned OFF
     * and impacts Predict()
     * @param fAccessGiven
     * @param predictResult
     */
    
    private void initResultsIfSecurityIsOFF(boolean fAccessGiven, SecurityPredictionResultImpl predictResult) {
        
        // Sets the whole prediction to all access or no access; no detail per node is produced.
        if (fAccessGiven) {
            predictResult.setAllAccess();
        } else {
            predictResult.setNoAccess();
        }
    }
    
    
    private void setSecurableObjectDescriptor(SecurableObjectSpec sospec)
        throws LocalizedException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        
        // The runtime resolves the spec into a descriptor; the FINEST log reads its name and type.
        secObjDesc = _runtime.getSecObjectDescriptor(sospec);

        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, _runtime.getUserName())) {
            LSLogger.log(myLogger, LSLogger.FINEST, 
                "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                "setSecurableObjectDescriptor", null, _runtime.getUserName(), 
                "ObjectName=" + secObjDesc.getSecObjectName() + 
                ", ObjectType=" + secObjDesc.getSecObjectType());
        }
        
    }
    
    private void setSecurableObjectDescriptor(SecurableObjectDescriptor lSsecObjDesc) throws LocalizedException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        
        secObjDesc = lSsecObjDesc;
        
        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, _runtime.getUserName())) {
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.author.mgr.LawsonSecurityRequestOptImpl",
            "setSecurableObjectDescriptor", null, _runtime.getUserName(),
            "ObjectName=" + secObjDesc.getSecObjectName() + ", ObjectType=" +
            secObjDesc.getSecObjectType());
        }

    }
    
    private void setDataSourceOrProfileDescriptor(SecurableObjectSpec sospec) throws LocalizedException {
        // This descriptor is the first node checked in both evaluate() and predict().
        dataSrcOrProfileDesc = _runtime.getDataSourceOrProfileDescriptor(sospec);
    }
    
    private void setDataSourceOrProfileDescriptor(SecurableObjectDescriptor dataSrcDesc) throws LocalizedException {
        dataSrcOrProfileDesc = dataSrcDesc;
    }
      
    private void setActionList(SecurityEvalSpec sespec)
        throws LocalizedException {
        
        // ACTION_LIST must be a String[] and DETAILAREAS_ACTIONS a HashMap from subobject name to
        // action name, or the casts throw ClassCastException. Either may be null; evaluate()
        // rejects a null action list.
        fc = (String[])sespec.getProperty("ACTION_LIST");
        subObjectFCs = (HashMap)sespec.getProperty("DETAILAREAS_ACTIONS");
        
    }
    
    private void setSection(SecurityEvalSpec sespec) {
        
        // All flags are cleared first, so nothing from a previous spec survives.
        fEvalContainment = false;
        fEvalObject = false;
        fEvalContent = false;
        Object tmp = sespec.getProperty("SECTION");
        
        if (tmp == null) {
            // SECTION is not passed
            // we are setting it to do all sections
            this.fEvalContainment = true;
            this.fEvalObject = true;
            this.fEvalContent = true;
        } else {
            // bit 4 = containment, bit 1 = object, bit 2 = content
            int sections = ((Integer)tmp).intValue();
            // Example: SECTION 6, which is 4 + 2, evaluates containment and content but not the
            // object; 7 evaluates all three and 0 evaluates nothing.
            fEvalContainment = ((sections & 4) == 4);
            fEvalObject = ((sections & 1) == 1);
            fEvalContent = ((sections & 2) == 2);
        }
        
    }
    
    private void setObjectData(SecurityEvalSpec sespec) {
        
        //Getting the object data from SecurityEvalSpec
        Object objData = sespec.getProperty("DATA");
        // objData feeds occurrence counts and rule dependencies; preData refers to the same
        // object.
        this.objData = objData;
        this.preData = objData;
        
    }
    
    
    private void setCheckContent(SecurityEvalSpec sespec) {
        
        this.checkContent = (String[])sespec.getProperty("CHECK_CONTENT");
        
    }
    
    private void setPredictLevel(SecurityEvalSpec sespec) {
        
        // An absent PREDICT_LEVEL keeps the current level, HIGH on a fresh instance; a value that
        // is present must be an Integer.
        Object tmp = sespec.getProperty("PREDICT_LEVEL");
        if (tmp != null) {
            predictLevel = ((Integer)tmp).intValue();
        }
        
    }
    
    private void setAudit(SecurityEvalSpec sespec) {
        
        // An absent AUDIT keeps the current flag, which is true on a fresh instance.
        Object tmp = sespec.getProperty("AUDIT");
        if (tmp != null) {
            audit = ((Boolean)tmp).booleanValue();
        }
        
        String auditSetting;
        
        // A configuration failure is treated the same as having no AUDIT setting.
        try {
            auditSetting = (String)LawsonSecurity.getConfig().getProperty("AUDIT");
        } catch (GeneralLawsonSecurityException e) {
            auditSetting = null;
        }
       
        // orgAudit is only ever switched on here and never back off for the life of this instance.
        if (auditSetting != null && auditSetting.equalsIgnoreCase("ORG")) {
            orgAudit = true;
        }
        
        
    }
    
    /**
     * Public toggle read only by predict(), together with orgAudit, before it writes an audit
     * record on NO_ACCESS; writeAudit itself checks the separate audit flag.
     */
    public void setAudit(boolean audit) {
        
        auditFlag = audit;
        
    }
    
    private void setExtraParams(SecurityEvalSpec sespec) {
        
        // Must be a String[] when present. The array is passed to putDependsInScope together with
        // each rule dependency.
        _extraParams = (String[])sespec.getProperty("EXTRA_PARAMS");
        
    }
    
    public Object[] getExtraParams() {
        return _extraParams;
    }
    
    private void setAllSecClasses() throws LocalizedException {
        
        UserSecurity _userSecurity = _runtime.getUserSecurity();
        // Without user security there are no class slots and gblSecClass stays unset, so only the
        // default world slot is evaluated, and secClassAt returns null for it.
        if (_userSecurity == null) {
            allSecClasses = new SecurityClass[0];
        } else {
            allSecClasses = _userSecurity.getAllSecurityClasses(_runtime.getContext());
            gblSecClass  = _userSecurity.getDefaultSecurityClass(_runtime.getContext());
        }
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        
        if (LSLogger.isLoggable(myLogger, LSLogger.FINE,
                _runtime.getUserName())) {
                StringBuffer buf = new StringBuffer();
                // Builds a comma-separated list of class names for the FINE log only.
                for (int i=0; i<allSecClasses.length; i++) {
                        buf.append(allSecClasses[i].getName() + ", ");
                }
                
                LSLogger.log(myLogger, LSLogger.FINE, 
                    "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                    "setAllSecClasses", null, 
                    "user=" + _runtime.getUserName(), 
                    "profile= " + _runtime.getProfile().getId() +
                    ", dataSource= " + _runtime.getDataSourceName() +
                    ", allSecClasses = " + buf.toString());
        }
        
    }
    
    private boolean isAccessGiven(boolean[] fAccessGiven) {
        // An empty array gives false.
        for (int i=0; i<fAccessGiven.length; i++){
            if (fAccessGiven[i]) {
                return true;
            }
        }  
        return false;
    }
    
    /** The security class of a rule slot: the user's classes, then the default world class. */
    private SecurityClass secClassAt(int scSub) {
        // Indexes at or past the class count map to the default world class; this serves the log
        // text.
        return scSub < allSecClasses.length ? allSecClasses[scSub] : gblSecClass;
    }
    
    /**
     * This method gives access to specific object ,node or its
     * children to all the security classes if at least one security class has given
     * permissions.
     * @param parentResult
     */
    private void grandAccess(boolean[][] parentResult) {
        // Example: the row [false, true, false] becomes [true, true, true], while an all-false row
        // stays as it is.
        for (int fcSub=0; fcSub<parentResult.length; fcSub++){
            if (isAccessGiven(parentResult[fcSub])) {
                Arrays.fill(parentResult[fcSub], true);
            }
        }
    }
    
    private void initFlag(boolean[] flag, boolean val) {
        Arrays.fill(flag,val);
    }
    
    private void initFlag(boolean[][] flag, boolean val){
        for (int i=0; i<flag.length; i++) {
            Arrays.fill(flag[i],val);
        }
    }
    
    
    /**
     * Deep copy sized from the input and its first row. The input needs at least one row, and
     * every row is taken to be as long as the first.
     */
    private boolean[][] getCopy(boolean[][] input) {
        
        int x = input.length;
        int y = input[0].length;
        boolean[][] output = new boolean[x][y];
        
        for (int i=0; i<x; i++) {
            for (int j=0; j<y; j++) {
                output[i][j] = input[i][j];
            }
        }
        return output;
    }
    
    
    /**
     * Copies into an existing matrix that must be at least as large as the input; this resets the
     * working matrix without allocating a new one.
     */
    private void makeCopy(boolean[][] output, boolean[][] input) {
        
        int x = input.length;
        int y = input[0].length;
        
        for (int i=0; i<x; i++) {
            for (int j=0; j<y; j++) {
                output[i][j] = input[i][j];
            }
        }
    }
    
    
    /**
         * This method checks the server, data source and category
         * security checking status.
         * 
         * @param result
         * @param fEval
         * @return boolean value (true if any of statuses
         * are either ALL_ACCESS or NO_ACCESS, otherwise false)
         */
    private boolean isSecCheckingOff(Object result, boolean fEval) {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        String status;
        
        try {
            // Checks from the widest scope to the narrowest: server, then data source, then the
            // first CAT node along the containment first-child chain.
            LSFConfiguration cfg = LawsonSecurity.getConfig();
            status = cfg.getServerCheckingStatus();
            
            // Only ALL_ACCESS and NO_ACCESS turn checking off. isStatusOff also fills result with
            // the matching per-action or prediction answer.
            if (isStatusOff(status, result, fEval)) {
                
                if (LSLogger.isLoggable(myLogger, LSLogger.FINE,
                        _runtime.getUserName())) {
                        LSLogger.log(myLogger, LSLogger.FINE, 
                            "com.lorrovia.lawsec.author.mgr.LawsonSecurityRequestOptImpl", 
                            "isSecCheckingOff", null, _runtime.getUserName(), 
                            "ServerSecChecking is Off");
                }
                return true;
            }
            
            String dataSrcName = _runtime.getDataSourceName();
    
            if (dataSrcName != null) {
                
                status = cfg.getDataSrcCheckingStatus(dataSrcName);
                
                if (isStatusOff(status, result, fEval)) {
                    
                    if (LSLogger.isLoggable(myLogger, LSLogger.FINE,
                            _runtime.getUserName())) {
                            LSLogger.log(myLogger, LSLogger.FINE, 
                                "com.lorrovia.lawsec.author.mgr.LawsonSecurityRequestOptImpl", 
                                "isSecCheckingOff", null, 
                                _runtime.getUserName(), 
                                "DataSrcSecChecking is Off for " + dataSrcName);
                    }
                    return true;
                }
                
    
                // The category check needs the object descriptor, which stays unset when init
                // returned because security status was off.
                if (secObjDesc != null) {
                    SecurableNodeDescriptor curNode = secObjDesc.getContainmentRootNode(_runtime.getUserName());
                   
                    if (curNode != null) {
                        while (true) {
                            if (curNode.getNodeType().equals("CAT")) {
                                
                                String curNodeName = curNode.getNodeName();
                                status = cfg.getSystemCheckingStatus(dataSrcName, curNodeName);
                                
                                if (isStatusOff(status, result, fEval)) {
                                    
                                    if (LSLogger.isLoggable(myLogger, LSLogger.FINE,
                                            _runtime.getUserName())) {
                                            LSLogger.log(myLogger, LSLogger.FINE, 
                                                "com.lorrovia.lawsec.author.mgr.LawsonSecurityRequestOptImpl", 
                                                "isSecCheckingOff", null, 
                                                _runtime.getUserName(), 
                                                "CategorySecChecking is Off for " + curNodeName);
                                    }
                                    return true;
                                }
                                // Only the first CAT node found is checked, whether or not its
                                // status turns checking off.
                                break;
                            }
                            if (!curNode.nodeHasChildren()) {
                                break;
                            }
                            curNode = (SecurableNodeDescriptor)curNode.getChildren().getNode(0);
                        }
                    }
                }
               
            }
            
        } catch (LocalizedException e) {
            // A lookup failure is logged and treated as checking on, so normal evaluation
            // proceeds.
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE,
                  _runtime.getUserName())) {
                  LSLogger.log(myLogger, LSLogger.SEVERE, 
                      "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                      "isSecCheckingOff", null, _runtime.getUserName(), e);
            }
            
        } catch (GeneralLawsonSecurityException e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE,
                    _runtime.getUserName())) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, 
                        "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                        "isSecCheckingOff", null, _runtime.getUserName(), e);
            }
        }
        
        return false;
    }


    /**
     * If the status is ALL_ACCESS or NO_ACCESS , we need to stop calculate  
     * and reset the security status
     * 
     * @param status
     * @param result
     * @param fEval
     * @return true if the status is ALL_ACCESS or NO_ACCESS
     */
    private boolean isStatusOff(String status, Object result, 
                                boolean fEval) {
        boolean fIsOff = false;
        
        // status must not be null. Any value other than the two below means checking is on, and
        // result is left untouched.
        if (status.equals("ALL_ACCESS")) {
            // fEval selects the result type: evaluate passes the HashMap and predict passes the
            // prediction result, and the cast must match what was passed.
            if (fEval) {
                initResultsIfSecurityIsOFF(true, (HashMap)result);
            } else {
                initResultsIfSecurityIsOFF(true, (SecurityPredictionResultImpl)result);
            }
            fIsOff = true;   
            
        } else if(status.equals("NO_ACCESS")) {
            if (fEval) {
                initResultsIfSecurityIsOFF(false, (HashMap)result);
            } else {
                initResultsIfSecurityIsOFF(false, (SecurityPredictionResultImpl)result);
            }
            fIsOff = true;   
        }
        
        return fIsOff;
        
    }
    
    /**
     * This method checks if node is in the checkContent list.
     * @param nodeName
     * @return true if there is no list or the node is in it
     */
     private boolean isNodeInCheckContent(String nodeName) {
        // A null list means no filter; names are compared exactly, including case.
        if (checkContent == null) {
            return true;
        }
        
        for (int i=0; i<checkContent.length; i++) {
            if (checkContent[i].equals(nodeName)) {
                return true;
            }
        }
        
        return false;
     }
    
    
    /**
     * This method updates the request from the SecurityEvalSpec
     * and predicts the access.
     *
     * @param sespec SecurityEvalSpec
     * @throws LocalizedException
     * @return SecurityPredictionResult
     */
    public SecurityPredictionResult predict(SecurityEvalSpec sespec) throws LocalizedException {
        
        // Unlike evaluate(sespec), the spec is applied before the status check, so off results use
        // the new action list.
        this.update(sespec);
        return this.predict();
        
    }
    
    
    
    /**
     * This method predicts containment, object and content access
     * for the current request settings.
     *
     * @throws LocalizedException
     * @return SecurityPredictionResult
     */
    public SecurityPredictionResult predict() throws LocalizedException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        
        try {                                          
            Object accessGiven = "NO_ACCESS";
            // A new result object is created for each call, so nothing from an earlier prediction
            // carries over.
            predictResults = new SecurityPredictionResultImpl();                          
            // Check if the data source has security           
           
           if (isSecCheckingOff(predictResults, fPREDICT)) {
              return predictResults;
           }
          
            
            if (fc != null && fc.length > 0) {
                // Only the first action is resolved against rule results. predictFC keeps the
                // value from an earlier call when the list is null or empty.
                predictFC = fc[0];
            }
            
            String result = "";
                    
            // Check containment nodes security
            if (fEvalContainment && secObjDesc.getContainmentRootNode(_runtime.getUserName()) != null) {
                // Containment prediction starts with the data source or profile node, which uses
                // its default object access when it has no rules. parentNodeResult is null here
                // because only the overall answer is needed.
                Object[] nodeAttrs = _runtime.getUserSecurity().getObjectAttrs(dataSrcOrProfileDesc, dataSrcOrProfileDesc.getSUName(), _runtime.getContext());
                predictNonContentNodeSecurity(dataSrcOrProfileDesc.getSUName(), 
                dataSrcOrProfileDesc.getDefaultObjAccess(), nodeAttrs, null);
                // This result type seeds the containment result type, which later nodes and the
                // object are intersected with.
                predictResults.setContainmentTreeResultType(predictResults.getResultType());
                accessGiven = predictResults.getAccessGiven();
                
                // When the data source node predicts NO_ACCESS and an audit setting is on, an
                // audit record is written instead of walking the tree; in every other case the
                // containment nodes are predicted.
                if (accessGiven == "NO_ACCESS" && (orgAudit || auditFlag)) {
                    writeAudit(CONTAINMENT);   
                } else {
                    predictContainmentTreeSecurity();
                }
                predictResults.setContainmentTreeAccess(predictResults.getAccessGiven());
                predictResults.setContainmentTreeState(predictResults.getState());
                
                if (LSLogger.isLoggable(myLogger, LSLogger.FINE,
                        _runtime.getUserName())) {
                        LSLogger.log(myLogger, LSLogger.FINE, 
                            "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                            "predict", null, _runtime.getUserName(), 
                            "Containment result=" + predictResults.getContainmentTreeAccess().toString() + 
                            ", State=" + predictResults.getState());
                }
                                                                
            }
            
            
            // Check object security
            if (fEvalObject || fEvalContent)  {
                // The object node is also predicted for content-only requests, because content
                // prediction needs its result per class. The array has one entry per class plus
                // the default world slot, and all entries stay NO_ACCESS until
                // predictNonContentNodeSecurity writes them.
                Object[] parentNodeResult = new Object[allSecClasses.length+1];
                Arrays.fill(parentNodeResult, "NO_ACCESS");
                Object[] nodeAttrs = _runtime.getUserSecurity().getObjectAttrs(secObjDesc, secObjDesc.getSUName(), _runtime.getContext());
                predictNonContentNodeSecurity(secObjDesc.getSUName(), secObjDesc.getDefaultObjAccess(), nodeAttrs, parentNodeResult);
                
                accessGiven = predictResults.getAccessGiven();
                predictResults.setObjectAccess(accessGiven);
                predictResults.setObjectState(predictResults.getState());
                // Combines the object's result type with the containment result type, and the
                // combination becomes the object result type.
                predictResults.intersect(predictResults.getResultType(), 
                predictResults.getContainmentTreeResultType());
                predictResults.setObjectResultType(predictResults.getResultType());
                
                if (accessGiven == "NO_ACCESS" && (orgAudit || auditFlag)) {
                    writeAudit(OBJECT);
                }
                
                if (LSLogger.isLoggable(myLogger, LSLogger.FINE,
                        _runtime.getUserName())) {
                        // accessGiven is either a Set of actions or an access string, and the log
                        // formats each kind.
                        if (accessGiven instanceof Set) {
                                result = Util.toString(null, (Set)accessGiven, ",", null);
                        } else {
                                result = (String) accessGiven;
                        }
                        
                        LSLogger.log(myLogger, LSLogger.FINE, 
                            "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                            "predict", null, _runtime.getUserName(), 
                            "Object: nodeName=" + secObjDesc.getSUName() +
                            ", Result=" + result + ", State=" +
                            predictResults.getState());
                }
                
                if (fEvalContent && secObjDesc.getContentRootNode(_runtime.getUserName(),_runtime.getContext()) != null) {
                    // A Set means partial access, so content is predicted. A NO_ACCESS string
                    // instead marks the containment tree access NO_ACCESS, and any other string,
                    // such as ALL_ACCESS, also leads to content prediction.
                    if (accessGiven instanceof Set) {
                        predictContentSecurity(parentNodeResult);
                    } else {
                        if (accessGiven == "NO_ACCESS") {
                            predictResults.setContainmentTreeAccess("NO_ACCESS");
                        } else {
                            predictContentSecurity(parentNodeResult);
                        }
                    }
                }
            }
                
        } catch (LocalizedException e) {
            
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE,
                    _runtime.getUserName())) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, 
                        "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                        "predict", null, _runtime.getUserName(), e);
            }
            
            throw e;
        }
        
        return predictResults;
    }
    
    private void predictContainmentTreeSecurity() throws LocalizedException {
        
       // Running intersection of the action sets of the nodes passed so far; it is null until the
       // first node that returns a set.
       Set aclSet = null;
       Object accessGiven = "NO_ACCESS";
       // The root must not be null; predict() checks this before calling.
       SecurableNodeDescriptor node = secObjDesc.getContainmentRootNode(_runtime.getUserName());
       
       // Walks the first-child chain from the root. Only type-1 nodes that do not deny are
       // descended from; a type-3 node, a denying node or a leaf stops the walk.
       while (true) {
          int type = node.getNodeProcType();
          
          if (type == 1) {
              
              Object [] nodeAttrs = _runtime.getUserSecurity().getContainmentNodeAttrs(secObjDesc, node.getSUName(),_runtime.getContext());
              predictNonContentNodeSecurity(node.getSUName(), node.getDefaultAccess(), nodeAttrs, null);
              accessGiven = predictResults.getAccessGiven();
              // Each node's result type is merged into the containment result type.
              predictResults.intersect(predictResults.getContainmentTreeResultType(),predictResults.getResultType());
              
              if (accessGiven != "NO_ACCESS") {
                  
                  if (accessGiven == "ALL_ACCESS") {
                      // check all children
                  } else if (accessGiven instanceof HashSet) {
                      
                      if (aclSet == null) {
                          aclSet = new HashSet((HashSet)accessGiven);
                      } else {
                          // Example: node sets {ADD, CHG, INQ} and then {CHG, INQ, DEL} leave
                          // {CHG, INQ}; a further {ADD} empties the set and the walk ends with
                          // NO_ACCESS.
                          aclSet.retainAll((HashSet)accessGiven);
                      }
                      
                      if (aclSet.size() == 0) {
                          accessGiven = "NO_ACCESS";
                          break;
                      }
                            
                  }
            
                  if (node.nodeHasChildren()) {
                      node = (SecurableNodeDescriptor)node.getChildren().getNode(0);
                      continue;
                  }
           
              }
              
          } //process node
          
          // A node of any type other than 1 or 3 records the current access and returns without
          // setting the containment state.
          if (type != 1 && type != 3) {
              predictResults.setContainmentTreeAccess(accessGiven);
              return;
          }
          break;
      } // while 
                
      // A final answer that is a set is replaced by the intersection of all sets met, or by
      // NO_ACCESS when that intersection is empty.
      if (accessGiven == "ALL_ACCESS" || accessGiven == "NO_ACCESS") {
          // nothing to do
      } else if (aclSet == null || aclSet.size()==0) {
          accessGiven = "NO_ACCESS";
      } else {
          accessGiven = aclSet;
      }
        
      predictResults.setContainmentTreeAccess(accessGiven);
      predictResults.setContainmentTreeState(predictResults.getState());
      
    }
    
    
    /**
     * 
     * This method is called by predict() and used for both containment or 
     * object processing. The parentNodeResult parameter is null for containment 
     * processing and allSecClasses.length+1 long Object array for object
     * processing.
     *
     * @param suName String
     * @param defaultAccess String
     * @param nodeAttrs Object[] SecurityRuleResult array of the node
     * @param parentNodeResult Object[] This param is used to pass result of 
     * object processing on to content processing. For containment processing 
     * this param is null.
     * @throws LocalizedException
     */
    
    private void predictNonContentNodeSecurity(String suName, 
        String defaultAccess, Object[] nodeAttrs, Object[] parentNodeResult) throws LocalizedException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        SecurityRuleResult secRuleResult = null;
        int resState = 0;
        boolean fAllAccess = false;
        HashSet accessGiven = null;
        Object valForObj = null;
        Context co = null;
        
        // The user's classes, then the default world class when it holds a rule for the node
        int nSlots = allSecClasses.length;
        // Example: with 3 classes and a rule at nodeAttrs[3], nSlots becomes 4; without that rule
        // it stays 3 and the default world slot is not predicted.
        if (nodeAttrs != null && nodeAttrs.length > nSlots && nodeAttrs[nSlots] != null) {
            nSlots++;
        }
        SecurityPredictionResultImpl.ResultType [] resultType = 
            new SecurityPredictionResultImpl.ResultType[nSlots];
        // Summary over all slots, filled by summarizeResultTypes after the loop.
        SecurityPredictionResultImpl.ResultType
            sumResultType = predictResults.newResultType();
        
        // With no attributes at all, the default access answers every class unconditionally, with
        // state 1.
        if (nodeAttrs == null) {
            
            if (parentNodeResult != null) {
                Arrays.fill(parentNodeResult, defaultAccess);
            }
            
            resState = 1;
            predictResults.setAccessGiven(defaultAccess);
            predictResults.setState(resState);
            sumResultType.setUnconditional(defaultAccess);
            predictResults.setResultType(sumResultType);
            
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST,
                    _runtime.getUserName())) { 
                LSLogger.log(myLogger, LSLogger.FINEST, 
                    "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                    "predictNonContentNodeSecurity", null, _runtime.getUserName(), 
                    "nodeName=" + suName + 
                    "\nNo security classes found for user, " + _runtime.getUserName() +
                    "\nruleResult=" + defaultAccess);
               
            }
            
            return;
        }
        
        // Action sets per slot; a null entry means the slot gave no usable result and is left out
        // of the access union.
        Set ruleResSet[] = new HashSet[nSlots];
        
        try {
            
            for (int scSub=0; scSub<nSlots; scSub++) {
                
                resultType[scSub] = predictResults.newResultType();
                ruleResSet[scSub] = null; 
                
                // A missing rule gives the default access for this class.
                if (nodeAttrs[scSub] == null) {  // no rule found, default access will be used
                    
                    resultType[scSub].setUnconditional(defaultAccess);
                    if (parentNodeResult != null) {
                        parentNodeResult[scSub] = defaultAccess;
                    }
               
                } else {                         //Rule defined for node
                    
                    secRuleResult = (SecurityRuleResult)nodeAttrs[scSub];
                    String ruleResStr = null;
                    
                    // A cached result string is turned into a set once, and that set is kept on
                    // the SecurityRuleResult for later predictions.
                    if ((ruleResStr=secRuleResult.getResultStr())!= null) {
                        
                        resState = 1;  
                        if ((ruleResSet[scSub]=secRuleResult.getResultSet())==null) {
                              secRuleResult.setResultSet(ruleResStr);
                              ruleResSet[scSub] = secRuleResult.getResultSet();
                        }
                        
                        resultType[scSub].setUnconditional(secRuleResult.getResultSet());
                        
                    } else {
                        // Rule result is not determined yet
                        
                        secRuleResult.setResultType(resultType[scSub]);
                        Attribute attr = secRuleResult.getAttribute();
                        valForObj = attr.getValueObject();
                        
                        // A deleted rule produces no set, so the check below skips this slot.
                        if (valForObj != Constants.DELETED_VALUE) {

                            resState = 1;
                            // Rules that read scope object data, DTDep rules and date/time rules
                            // cannot always be run now; how far they are resolved depends on
                            // predictLevel.
                            boolean fHasDataDepends = attr.hasDataDepends(secObjDesc.getScopeObjectNames());

                            if (fHasDataDepends ||
                                attr.isDTDep() ||
                                attr.getValueType() == Constants.TYPE_TIME_RULE) {    //If attribute content has functions that cannot be executed,

                                switch (predictLevel) {         //the way result of data depend rule is calculated depends on PREDICT_LEVEL

                                    case SecurityEvalSpec.LOW:
                                        
                                        // LOW never runs the rule and returns the actions it could
                                        // grant, with state 2.
                                        ruleResSet[scSub]=attr.getPredictActions();
                                        secRuleResult.setResultSet(ruleResSet[scSub]);
                                        resState = 2;
                                        break;

                                    // MED leaves date/time and DTDep rules unresolved; other
                                    // data-dependent rules fall through to the default branch.
                                    case SecurityEvalSpec.MED:
                                        
                                        if (attr.getValueType() == Constants.TYPE_TIME_RULE || attr.isDTDep()) {    //Date/Time or DTDep functions are
                                                                                              //returned as unresolved dependency.
                                            ruleResSet[scSub] = attr.getPredictActions();
                                            secRuleResult.setResultSet(ruleResSet[scSub]);
                                            resState = 2;
                                            break;
                                        }
                                    
                                    // HIGH and any other level run date/time rules after the
                                    // date/time functions are loaded, but still return only the
                                    // possible actions for data-dependent rules.
                                    default:
                                        
                                        if (attr.getValueType()==Constants.TYPE_TIME_RULE) {     //Initialize Date/Time functions
                                            if (co == null) {
                                                co = Context.enter();
                                            }
                                            _runtime.initializeDateTimeFuncs(co);
                                        }
                                        
                                        if (attr.getValueType() != Constants.TYPE_TIME_RULE && fHasDataDepends) {   //Get prediction result for its dependent data
                                      
                                            ruleResSet[scSub]=attr.getPredictActions();
                                            secRuleResult.setResultSet(ruleResSet[scSub]);
                                            resState = 2;
                                            
                                        } else {                                              // Execute Rule and use result for calculation
                                            
                                            if (co == null) {
                                                co = Context.enter();
                                            }
                                            
                                            ruleResStr = executeRule(co, valForObj);
                                            secRuleResult.setResultSet(ruleResStr);
                                            ruleResSet[scSub] = secRuleResult.getResultSet();

                                        }  

                                        break;
                                }
                                
                                // Every result in this branch is marked conditional, including
                                // rules that were run, because the answer can change with time or
                                // data.
                                resultType[scSub].setConditional(ruleResSet[scSub]);
                                
                            } else { //rule can be executed now
                                
                                if (co == null) {
                                    co = Context.enter();
                                }
                                
                                // An independent rule runs once, and both its string and its set
                                // are cached, so later evaluations and predictions reuse them.
                                ruleResStr = executeRule(co, valForObj);
                                secRuleResult.setResultStr(ruleResStr);
                                secRuleResult.setResultSet(ruleResStr);
                                ruleResSet[scSub] = secRuleResult.getResultSet();
                                resultType[scSub].setUnconditional(ruleResSet[scSub]);
                            }
                        }
                        
                    }  //No rule result is calculated
                    
                    
                    if (LSLogger.isLoggable(myLogger, LSLogger.FINEST,
                            _runtime.getUserName())) { 
                        LSLogger.log(myLogger, LSLogger.FINEST, 
                            "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                            "predictNonContentNodeSecurity", null, _runtime.getUserName(),   
                            "nodeName=" + suName +
                            "\nSecClass=" + secClassAt(scSub).getName() +
                            "\nruleResult=" + Util.toString(null, ruleResSet[scSub], ",", null) + 
                            (valForObj == Constants.DELETED_VALUE ? ", Deleted rule" : ""));               

                    }
                    
                    // resState is shared by all slots and holds the value from the most recent
                    // slot that set it; a slot without a set is skipped.
                    if (resState == 0 ||
                        ruleResSet[scSub] == null) {
                        continue;
                                      
                    }              
                  
                    //define parent of the node
                    if (resultType[scSub].isUncondAll()){
                        // Unconditional all access from any class decides the node. For
                        // containment, where parentNodeResult is null, the loop stops here, and
                        // summarizeResultTypes also stops at this slot, so the later slots that
                        // were never built are not read.
                        fAllAccess = true;
                        
                        if (parentNodeResult == null) {
                            break;
                        }
                        
                        parentNodeResult[scSub] = "ALL_ACCESS";
                        
                        } else {
                            
                            if (accessGiven == null) {
                                accessGiven = new HashSet();
                            }
                            
                            // Union over classes: an action granted by any class is possible.
                            accessGiven.addAll(ruleResSet[scSub]);
                            
                            if ( parentNodeResult != null) {
                                
                                if (resultType[scSub].isUncondNo()) {
                                    parentNodeResult[scSub] = "NO_ACCESS"; 
                                    
                                } else if (predictFC !=null) {
                                    // With a predict action, each class's parent entry collapses
                                    // to ALL_ACCESS or NO_ACCESS for that one action, which
                                    // content prediction then filters on.
                                    if (!ruleResSet[scSub].contains(predictFC)&&!ruleResSet[scSub].contains("ALL_ACCESS")){     
                                        parentNodeResult[scSub] = "NO_ACCESS";
                                    } else {
                                        parentNodeResult[scSub] = "ALL_ACCESS";
                                    }
                                    
                                } else {
                                    // Without a predict action, the class passes its action set on
                                    // to content prediction.
                                    parentNodeResult[scSub] = secRuleResult.getResultSet();
                                }
                            }
                    }
                } //Rule Defined
            } //allSecClasses
            
            
            // secRuleResult stays null only when no slot held a rule.
            if (secRuleResult == null) {
                if (LSLogger.isLoggable(myLogger, LSLogger.FINEST,
                        _runtime.getUserName())) { 
                        LSLogger.log(myLogger, LSLogger.FINEST, 
                            "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                            "predictNonContentNodeSecurity", null, _runtime.getUserName(),
                            "nodeName=" + suName + 
                            "\nNo rule found in " + allSecClasses.length + " security classes for user " + _runtime.getUserName() +
                            "\nruleResult=" + defaultAccess);
                }
            } 
                       
        } catch (Exception e) {
            throw new LawsonSecurityException(LawsonSecurityException.EXCEPTION_SEC_CHK, 
                                              new String[] {suName, _runtime.getUserName(), Util.getExceptionDetails(e)});
        } finally {
            if (co != null) {
                Context.exit();
            }
        }
        
        
        summarizeResultTypes(null, ruleResSet, resultType, sumResultType, defaultAccess);
        predictResults.setResultType(sumResultType);
       
        // Final answer: the default access when no slot held a rule or no slot set a state,
        // ALL_ACCESS when any class granted unconditionally, and otherwise the union of actions.
        if (secRuleResult == null || resState == 0) {
                predictResults.setAccessGiven(defaultAccess);
                predictResults.setState(1);  
                
        } else if (fAllAccess) {
            predictResults.setAccessGiven("ALL_ACCESS");
            predictResults.setState(1);
        } else {
            
            if (accessGiven != null) {
           
                // Example: class sets {ADD, CHG} and {NO_ACCESS} give {ADD, CHG}, while sets that
                // hold only NO_ACCESS end as NO_ACCESS with state 1.
                accessGiven.remove("NO_ACCESS"); // friendly adjustment of access granted result collection

                if (accessGiven.size() == 0) {
                    //An empty collection would be misleading, 
                    //so the result is set to NO_ACCESS
                 
                    predictResults.setAccessGiven("NO_ACCESS");
                    predictResults.setState(1);

                } else {      
                    predictResults.setAccessGiven(accessGiven);
                    predictResults.setState(resState);
                }
            }
        }
    }
    
    
    
    /**
     * Method called by predict() for processing of the object's content nodes.
     *
     * @param parentNodeResult access per security class from object processing
     */
    private void predictContentSecurity(Object[] parentNodeResult) throws LocalizedException {
        
        SecurableNodeDescriptor curNode = null;
        SecurableNodeDescriptor parentNode = null;
        Object[] tmpParentResult = null;
        HashMap attrsForObjectContent = _runtime.getUserSecurity().getContentAttrs(secObjDesc,_runtime.getContext());
        
        // A null content map means there is nothing to predict; an empty map just runs no
        // iterations.
        if (attrsForObjectContent == null) {
            return;
        }
        
        // access per security class of each calculated node, used by its children
        HashMap curNodeSecClAccessCollection = new HashMap(attrsForObjectContent.size());
        // Working copy, reset from the object's result per class before each key.
        tmpParentResult = new Object[parentNodeResult.length];
        // The object's access set is passed along as the parent prediction of each content node.
        Set tmpParentPrediction = predictResults.getObjectAccess();
        
        
        parentNode = secObjDesc.getContentRootNode(_runtime.getUserName(), _runtime.getContext());
        
        Set keys = attrsForObjectContent.keySet();
        Iterator it = keys.iterator();
        
        while (it.hasNext()) {
            
            String curAttrSUName = (String) it.next();
            
            // State 0 means not yet predicted; nodes predicted on an earlier path are skipped.
            if (predictResults.getContentElementState(curAttrSUName) != 0) {
                // this node is already calculated
                continue;
            }

            Object[] attrs = (Object[])attrsForObjectContent.get(curAttrSUName);
            System.arraycopy(parentNodeResult,0,tmpParentResult,0,parentNodeResult.length);  //reset values from parentNodeResult
            
            // Layout trees are predicted by leaf name only, filtered by CHECK_CONTENT, without
            // walking ancestors. A layout node that cannot be found raises
            // INCONSISTENT_TRANS_AND_LAYOUT_XMLS with the node name and the SU name.
            if (secObjDesc.getRuntimeTreeType() == 1) {

               String[] nodeNameParts = secObjDesc.getContentSUNParts(curAttrSUName, true);
               String curNodeName = nodeNameParts[nodeNameParts.length-1];
               
               if (!isNodeInCheckContent(curNodeName)) continue;

               curNode = secObjDesc.getNodeByFQName(curNodeName, parentNode, curNodeName);
               if (curNode == null) {
                   throw new LawsonExecutionException(
                       "INCONSISTENT_TRANS_AND_LAYOUT_XMLS", new String [] {curNodeName, curAttrSUName});
               }

               // Passing null makes predictContentNodeSecurity allocate its own array per class,
               // so a layout node passes no result on.
               predictContentNodeSecurity(curNode, attrs, tmpParentResult, 
                              tmpParentPrediction, null); 
               continue;

            } //Layout
            
            
            Object[] curNodeSecClAccess = new Object[allSecClasses.length+1];  // Empty curNodeSecClAccess is constructed for every FQN
            String curLvlFQName = null;
            Set accessGiven = null;
            
            String tmp = getFQName(attrs);
            
            if (tmp == null) {
                continue;
            }
            
            parentNode = null;

            // Example: parts [A, B] are looked up as A and then as A$_$B.
            String[] nodeNameParts = secObjDesc.getContentFQNParts(tmp);
            curLvlFQName = nodeNameParts[0];
            int partsLen = nodeNameParts.length;
            
            for (int nodeSub = 0; nodeSub < partsLen; nodeSub++) {
                
                if (parentNode == null) {
                    parentNode = secObjDesc.getContentRootNode(_runtime.getUserName(), _runtime.getContext());
                }
                
                curNode = secObjDesc.getNodeByFQName(curLvlFQName, parentNode, nodeNameParts[nodeSub]);
                String curLvlSUName = curNode.getSUName();
                
                // A level with no stored access is predicted now. Otherwise its stored array per
                // class becomes the parent of the next level.
                if ((accessGiven = predictResults.getContentElementAccess(curLvlSUName))==null) {  
                  
                    // Multi-level paths use each ancestor's own attributes; null attributes
                    // predict ALL_ACCESS for that node.
                    if (partsLen > 1){
                        attrs = (Object[])attrsForObjectContent.get(curLvlSUName);
                    }
                    
                    // Every class starts at NO_ACCESS, so classes that the node skips do not grant
                    // to its children.
                    Arrays.fill(curNodeSecClAccess,"NO_ACCESS");
                    predictContentNodeSecurity(curNode, attrs, tmpParentResult, tmpParentPrediction, curNodeSecClAccess);	
                  
                    boolean isUnconditional = false;
                    
                    // Stored by SU name for later paths through the same node.
                    curNodeSecClAccessCollection.put(curLvlSUName, curNodeSecClAccess);
                    
                    // place the new array into tmpParentResult
                    System.arraycopy(curNodeSecClAccess,0,tmpParentResult,0,curNodeSecClAccess.length);
                    parentNode = curNode; 
                    
                } else {
                    // take the parent result from the stored collection
                    parentNode = curNode;
                    System.arraycopy(curNodeSecClAccessCollection.get(curLvlSUName),0,tmpParentResult,0,tmpParentResult.length);
                }
                
                
                if (nodeSub < nodeNameParts.length-1) {
                  curLvlFQName += "$_$"+nodeNameParts[nodeSub+1];
                }
                
            }  //for (int nodeSub=0; nodeSub < nodeNameParts.length; nodeSub++)  
        
        }
        
        
    }
    
    
    
    
    /**
     * This method predicts the access to a content node for every security
     * class whose parent result is not NO_ACCESS, and records the prediction
     * for the node.
     *
     * @param curNode current node
     * @param nodeAttrs array with rule results corresponding to the current node,
     * the default rule result is at position [allSecClasses.length+1].
     * If null, ALL_ACCESS is predicted.
     * @param parentNodeResult access per security class from the parent
     * @param parentNodePrediction access prediction of the parent
     * @param curNodeSecClAccess array receiving the access per security class
     * for the current node, created if null
     * @throws LocalizedException
     */
    private void predictContentNodeSecurity(SecurableNodeDescriptor curNode,
                                            Object[] nodeAttrs,
                                            Object[] parentNodeResult,
                                            Set parentNodePrediction,
                                            Object[] curNodeSecClAccess) throws LocalizedException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        
        Set ruleResSet=null;
        String ruleResStr = null;
        SecurityRuleResult secRuleResult = null;
        HashSet accessGiven = new HashSet();
        Context co = null;
        int scSub=0;
        Object valForObj = null;
        boolean fParentGrantAccess = false;
        // Only the user's classes are predicted here, not the default world slot; the default rule
        // is read from nSecCl + 1.
        int nSecCl = allSecClasses.length;
        SecurityPredictionResultImpl.ResultType [] resultType = 
            new SecurityPredictionResultImpl.ResultType[nSecCl];
        SecurityPredictionResultImpl.ResultType
            sumResultType = predictResults.newResultType();
        int resState = 0;
        String nodeSUName = curNode.getSUName(); 
        
        if (curNodeSecClAccess == null){
            curNodeSecClAccess = new Object[nSecCl];
        }
        
        try {
            
            // With no rules for this node, the answer is ALL_ACCESS for every class,
            // unconditional, with state 1.
            if (nodeAttrs == null) {
                
                sumResultType.setUnconditional("ALL_ACCESS");
                predictResults.setContentElementPrediction(nodeSUName, "ALL_ACCESS", sumResultType, 1);
                Arrays.fill(curNodeSecClAccess, "ALL_ACCESS");
                return;
            }
            
            
            for (scSub=0; scSub<nSecCl; scSub++) {
                
                // A class the parent denied is skipped and keeps its entry. Its resultType stays
                // null, and summarizeResultTypes skips it through the same parent check.
                if (parentNodeResult[scSub] == "NO_ACCESS") {
                    continue;
                } else {
                    resultType[scSub] = predictResults.newResultType();
                    fParentGrantAccess = true;
                }
                
                // Without a rule the default entry is used, first as an unconditional result and
                // then through the same cached-result path as a rule.
                if (nodeAttrs[scSub] == null) {  // no rule found, default access will be used
                    secRuleResult = (SecurityRuleResult)nodeAttrs[nSecCl+1];
                    resultType[scSub].setUnconditional(secRuleResult.getResultStr());
                    
                } else {                         //Rule defined for node
                    secRuleResult = (SecurityRuleResult)nodeAttrs[scSub];
                }
                
                
                if ((ruleResStr=secRuleResult.getResultStr())!= null) {  // Result already calculated
                    resState = 1;  
                    if ((ruleResSet=secRuleResult.getResultSet())==null) {
                        secRuleResult.setResultSet(ruleResStr);
                        ruleResSet = secRuleResult.getResultSet();
                    }
                    resultType[scSub].setUnconditional(secRuleResult.getResultSet());
                    
                } else {
                    // Rule result is not determined yet,
                    // deleted rule should be treated as default access
                    
                    Attribute attr = secRuleResult.getAttribute();
                    valForObj = attr.getValueObject();
                    
                    // A deleted rule takes the default entry's set and moves on, leaving resState
                    // unchanged.
                    if (valForObj == Constants.DELETED_VALUE) {  // deleted rule uses default access
                        secRuleResult = (SecurityRuleResult)nodeAttrs[nSecCl+1];
                        ruleResSet = secRuleResult.getResultSet();
                        curNodeSecClAccess[scSub] = ruleResSet;
                        resultType[scSub].setUnconditional(ruleResSet);
                        continue;
                    }
                    resState = 1;
                    boolean fHasDataDepends = attr.hasDataDepends(secObjDesc.getScopeObjectNames());
                    
                    if (fHasDataDepends ||
                        attr.isDTDep() ||
                        attr.getValueType() ==Constants.TYPE_TIME_RULE) { //If attribute content has functions that cannot be executed,
                        
                        // Same predictLevel handling as in predictNonContentNodeSecurity: LOW and
                        // MED leave dependent rules unresolved, and the default branch runs
                        // whatever can run.
                        switch( predictLevel ) {                       //the way result of data depend rule is calculated depends on PREDICT_LEVEL
                            
                          case SecurityEvalSpec.LOW:
                              ruleResSet = attr.getPredictActions();
                              secRuleResult.setResultSet(ruleResSet);
                              resState = 2;
                              break;
                          
                          case SecurityEvalSpec.MED:
                              if (attr.getValueType() == Constants.TYPE_TIME_RULE || attr.isDTDep()) {    //Date/Time or DTDep functions are
                                                                                    //returned as unresolved dependency.
                                  ruleResSet = attr.getPredictActions();
                                  secRuleResult.setResultSet(ruleResSet);
                                  resState = 2;
                                  break;
                              }
                          
                          default:
                              
                              if (attr.getValueType()==Constants.TYPE_TIME_RULE) {      //Initialize Date/Time functions
                                  if (co == null) {
                                      co = Context.enter();
                                  }
                                  _runtime.initializeDateTimeFuncs(co);
                              }
                          
                              if (attr.getValueType() != Constants.TYPE_TIME_RULE && fHasDataDepends) {   //Get prediction result for its dependent data
                                  ruleResSet = attr.getPredictActions();
                                  secRuleResult.setResultSet(ruleResSet);
                                  resState = 2;
                                  
                              } else {                                          // Execute Rule and use result for calculation
                                  
                                  if (co == null) {
                                      co = Context.enter();
                                  }
                                  
                                  ruleResStr = executeRule(co, valForObj);
                                  secRuleResult.setResultSet(ruleResStr);
                                  ruleResSet = secRuleResult.getResultSet();
                              }  
                        
                              break;
                        }
                        
                        resultType[scSub].setConditional(ruleResSet);
                        
                    } else {                   // rule can be executed now
                        
                        if (co == null) {
                            co = Context.enter();
                        }
                        
                        ruleResStr = executeRule(co, valForObj);
                        secRuleResult.setResultStr(ruleResStr);
                        secRuleResult.setResultSet(ruleResStr);
                        ruleResSet = secRuleResult.getResultSet();
                        resultType[scSub].setUnconditional(ruleResSet);
                    }   // Executing the rule
                }
                
                // Set per class that is handed to summarizeResultTypes and then adjusted against
                // the parent below.
                curNodeSecClAccess[scSub] = ruleResSet;
            }  //calculation for each sec class
                     
            // For content, ALL_ACCESS is the default when no class applies.
            summarizeResultTypes(parentNodeResult, curNodeSecClAccess,
                                 resultType, sumResultType, "ALL_ACCESS");            
            predictResults.setContentElementPrediction(nodeSUName, accessGiven, sumResultType, resState);


            // adjustment of rule results based on parent's access rights
            for (scSub=0; scSub<curNodeSecClAccess.length; scSub++) {
                
                // When the parent denied every class, the node ends as NO_ACCESS for all classes;
                // the scSub check makes this happen only once.
                if (!fParentGrantAccess) {
                    if (scSub <= 0){
                        accessGiven.add("NO_ACCESS");
                        resState = 1;
                        Arrays.fill(curNodeSecClAccess, "NO_ACCESS");
                    }
                } else if (curNodeSecClAccess[scSub] != null) {
               
                    ruleResSet = ((Set)curNodeSecClAccess[scSub]);
                    // A copy is adjusted so that the cached rule result set stays unchanged.
                    HashSet tmpRuleResSet = new HashSet(ruleResSet);
                    boolean fNoAccess_child = tmpRuleResSet.remove("NO_ACCESS");
                    boolean fAllAccess_child = tmpRuleResSet.remove("ALL_ACCESS");  
                    // Intersect with the parent's actions; an ALL_ACCESS child
                    // without own actions takes the parent's actions
  
                    if (parentNodeResult[scSub] instanceof Set) {
                        // Example: parent {ADD, CHG} and child {CHG, DEL} leave {CHG}, and a child
                        // {ALL_ACCESS} takes {ADD, CHG} from the parent.
                        if (tmpRuleResSet.size() != 0) {
                            tmpRuleResSet.retainAll((Collection)parentNodeResult[scSub]);
                        } else if (fAllAccess_child) {
                             tmpRuleResSet.addAll((Collection)parentNodeResult[scSub]);
                        }
                    }
                
                    // Example: a child {NO_ACCESS} is empty once the marker is removed, and it is
                    // marked NO_ACCESS again.
                    if (tmpRuleResSet.size() == 0) {
                        if (fNoAccess_child && !fAllAccess_child) {
                             tmpRuleResSet.add("NO_ACCESS");
                        } else {
                             tmpRuleResSet.add("ALL_ACCESS");
                        }
                    }
               
                    accessGiven.addAll(tmpRuleResSet);
                    curNodeSecClAccess[scSub] = tmpRuleResSet;

                }   
            }
            
            if (LSLogger.isLoggable(myLogger, LSLogger.FINE, _runtime.getUserName())) {
                    LSLogger.log(myLogger, LSLogger.FINE, 
                        "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                        "predictContentSecurity", null, _runtime.getUserName(), 
                        "nodeName=" + nodeSUName +
                        ", Result=" + Util.toString(null, accessGiven, ",", null) +
                        ", state=" + resState);
            }
          
        } catch (Exception e) {
            
            String secClassName = null;
            if (scSub < allSecClasses.length){
                secClassName = allSecClasses[scSub].getName();
            }else if (scSub==allSecClasses.length) {
                secClassName = "DEFAULT_WORLD";
            }else if (scSub>allSecClasses.length) {
                secClassName = "Default access";
            }
            throw new LawsonSecurityException(LawsonSecurityException.EXCEPTION_SEC_CHK, 
                                              new String[] {curNode.getNodeName(), _runtime.getUserName(), Util.getExceptionDetails(e)});
        } finally {
            if (co != null) {
                Context.exit();
            }
        }
        
        
    }
    
    
    /**
     * Merges the per-slot result types into one summary in slot order, skipping classes the parent
     * denied and stopping once the summary is marked done.
     */
    private void summarizeResultTypes(Object[] parentNodeResult,
      Object[] curNodeSecClAccess,
      SecurityPredictionResultImpl.ResultType [] resultType,
      SecurityPredictionResultImpl.ResultType sumResultType,
      String defaultAccess) {
          
         // With no security classes (nor a default world rule) the summary is just the given default access.
         if (resultType.length == 0) {
             // resultType has length zero when there are no classes and no default world rule.
             sumResultType.setUnconditional(defaultAccess);
             return;
         }
         
         Set uncondSet = new HashSet();
         boolean fUncondForAllSecClasses = true;
         
         for (int scSub=0; scSub<resultType.length; scSub++) {   
             if ((parentNodeResult != null && parentNodeResult[scSub] == "NO_ACCESS") || sumResultType.isDone()) {
                 continue;
             }
         
           // Any unconditional all-access slot makes the summary ALL_ACCESS and marks it done.
           if (resultType[scSub].isUncondAll()) {  
           //all access to all security classes
             sumResultType.setUnconditional("ALL_ACCESS");
             sumResultType.done();
         
           } else if (fUncondForAllSecClasses && resultType[scSub].isUncondNo()) {
               
             // NO_ACCESS is taken only while every slot so far has been unconditional, and a later
             // grant can still replace it.
             sumResultType.setUnconditional("NO_ACCESS");
           
           } else {
            
             // Once a conditional slot has been seen, later unconditional denials no longer set
             // NO_ACCESS.
             fUncondForAllSecClasses &= resultType[scSub].isUnconditional();
             if (!resultType[scSub].isUnconditional()) { 

               // Conditional slots add their possible actions to the summary's conditional action
               // set.
               Set actionsSet = sumResultType.getActionsSet();
               if (actionsSet == null) {
                 actionsSet = resultType[scSub].getActionsSet();
               } else {
                 actionsSet.addAll(resultType[scSub].getActionsSet());
               }
               sumResultType.setConditional(actionsSet);
              
             } else {
                    
                 if (curNodeSecClAccess[scSub] != null) {
               
                     if (predictFC != null) {
           
                         // Example: predictFC CHG, class 0 unconditional {ADD} and class 1
                         // unconditional {CHG, INQ}. Class 0 sets NO_ACCESS, then class 1 sets
                         // ALL_ACCESS and ends the summary.
                         if (((Set)curNodeSecClAccess[scSub]).contains(predictFC)) {
                             sumResultType.setUnconditional("ALL_ACCESS");
                             sumResultType.done();
                            
                         } else if (fUncondForAllSecClasses) {
                             sumResultType.setUnconditional("NO_ACCESS");
                         }
                    
                     } else {
                         // Without a predict action, the unconditional sets are pooled and applied
                         // at the end, unless the summary is already done.
                         uncondSet.addAll((Set)curNodeSecClAccess[scSub]);
                     }
                } 
              
               }// * unconditional
                      
           }  
         } //for (int scSub=0; scSub<allSecClasses.length; scSub++) 
         
         if (!sumResultType.isDone() && uncondSet.size() != 0) {
               sumResultType.setUnconditional(uncondSet);
         }
    }  //summarizeResultTypes

  
    /**
     * This method generates an audit record and writes it
     * to the audit logger
     *
     * @param audType (CONTAINMENT or OBJECT)
     * @throws LocalizedException
     */
    
    private void writeAudit(int audType) throws LocalizedException {
        
        //return if audit flag is set to false
        if (!audit) {
            // audit comes from the AUDIT spec property; auditFlag is not checked here.
            return;
        }
        
        // Writes only when an audit logger exists and its isAuditDen setting is on.
        if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDen()) {
    
            // Timestamp in local time, 14 digits from year to second.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String createdOn = dateFormat.format(new Date());
            String secId = _runtime.getUserName();
            
            if (secObjDesc == null) {
                return;
            }
            
            String secObj = secObjDesc.getSecObjectName();
            
            // Any other audType, such as ALL, writes nothing.
            if (audType == CONTAINMENT) {
                PersistenceMgr.getAuditLogger().auditWrite("CONTAINMENT_SECURED",
                                                           secId,
                                                           secObj,
                                                           "RUNTIME", "", "", createdOn,
                                                           secObj,
                                                           secId, 1);
                
            } else if (audType == OBJECT) {
                PersistenceMgr.getAuditLogger().auditWrite("OBJECT_SECURED",
                                                           secId,
                                                           secObj,
                                                           "RUNTIME", "", "", createdOn,
                                                           secObj,
                                                           secId, 1);
            }
            
        }
         
    }
    
    
    /**
     * Puts the non-content properties of secObjDesc into the SecurityScope
     * @throws LocalizedException
     */
    private void initScope() throws LocalizedException {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        
        try {  
            // _scope is null when server checking is off, and the helper then does nothing.
            putNonContentPropertiesInScope(_scope, secObjDesc);
            
        } catch (LocalizedException e) {   
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE,
                           _runtime.getUserName())) { 
                    LSLogger.log(myLogger, LSLogger.SEVERE, 
                        "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                        "initScope", null, _runtime.getUserName(), e);
            }
            
            throw e;
        } 
        
    }
  
    
    /**
     * This methods saves the containment node names and the object name
     * from SecurableObjectDescriptor into the SecurityScope scope
     * @param scope
     * @param objDesc
     * @throws LocalizedException
     */
    private void putNonContentPropertiesInScope(SecurityScope scope, 
                                                SecurableObjectDescriptor objDesc) throws LocalizedException {
       
        if (scope == null || objDesc == null) {
            return;
            
        } else {
            String name = null;
            String type = null;
            // Walks the first-child chain from the containment root, putting each node's name
            // under its node type, so a later node of the same type replaces an earlier one;
            // executeRule passes this same scope to Rule.exec.
            SecurableNodeDescriptor curNode = objDesc.getContainmentRootNode(_runtime.getUserName());
            
            if (curNode != null) { 
                while (true) {
                    
                    name = curNode.getNodeName();
                    type = curNode.getNodeType();
                    scope.put(type, scope, name);
                    
                    if (type.equals("CAT")){
                        // A CAT node's name is also put under SystemCode.
                        scope.put("SystemCode", scope, name);
                    }
                    
                    if (!curNode.nodeHasChildren()) { 
                        break;
                    }
                    
                    curNode = (SecurableNodeDescriptor)curNode.getChildren().getNode(0);
                }
            }
            
            name = objDesc.getSecObjectName();
            type = objDesc.getSecObjectType();
            // The object's own name goes in last, under its object type.
            scope.put(type, scope, name);
        }
        
    }
    
    
    
    private long printStart(String methodName) {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // Epoch milliseconds; the time zone given to Calendar does not change this value, so
        // printEnd can subtract it directly.
        long startTime = cal.getTimeInMillis();
        
        if (LSLogger.isLoggable(myLogger, LSLogger.INFO,
                _runtime.getUserName())) {
                LSLogger.log(myLogger, LSLogger.INFO, 
                    "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                    methodName, null, _runtime.getUserName(), "starts");
        }
        
        return startTime;
        
    }
    
    
    private void printEnd(String methodName, long startTime) {
        
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.runtime");
        
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        long elapsedTime = cal.getTimeInMillis() - startTime;
        
        // Logs only calls that lasted at least MAXELAPSEDTIME milliseconds, and only when INFO is
        // enabled for this user.
        if (elapsedTime >= MAXELAPSEDTIME && 
                LSLogger.isLoggable(myLogger, LSLogger.INFO,
                _runtime.getUserName())) { 
                LSLogger.log(myLogger, LSLogger.INFO, 
                    "com.lorrovia.lawsec.author.runtime.LawsonSecurityRequestOptImpl", 
                    methodName, null, _runtime.getUserName(), methodName + " ends, elapsedTime=" + elapsedTime);
        }
    }
    
    
    /*
     * datasource information
     */
    
    protected String dataSourceOrProfileName = null;
    protected String dataSourceOrProfileType = null;
    protected String dataSourceOrProfileDefaultAccess = null;
    
    /*
     * Container for all security classes of the user
     */
    private SecurityClass[] allSecClasses = null;
    /**
     * The default world class; here it only names the default world slot in log text.
     */
    private SecurityClass   gblSecClass   = null;
           
    /*
     * Target Securable Object Descriptor data 
     */
    private SecurableObjectDescriptor secObjDesc = null;
    /**
     * The data source or profile descriptor, which is evaluated before the containment nodes.
     */
    private SecurableObjectDescriptor dataSrcOrProfileDesc = null;

    /*
     * Action list
     */
    
    private String[] fc = null;

    
    /*
     * Action list for subObjects
     */
    
    private HashMap subObjectFCs = null;
    
    /*
     * Action (fc) used by predict(). Set as the first value from the
     * action list.
     */
    
    private String predictFC = null;
    
    
    /*
     * Original data 
     */
    private Object preData = null;
   
    /*
     * Object post data 
     */
    private Object postData = null;
    
    
    /*
     * data 
     */
    private Object objData = null;   


    
    /*
     * List of content tree nodes to be checked.
     */
    
    String[] checkContent = null;
    
    
    /*
     * Level of unresolved relationships participating in prediction
     */
    private int predictLevel = SecurityEvalSpec.HIGH;
    


    /*
     * Extra parameters put in the scope with rule dependencies
     */    
    private Object[] _extraParams = null;
    

    /*
     * Boolean value used for turning audit ON/OFF. 
     * Value is set to ON by default.
     */    
    
    private boolean audit = true;

    /*
     * Set when the AUDIT configuration setting is ORG. 
     */    
    
    private boolean orgAudit = false;
    

    /*
     * Boolean value used for turning audit ON/OFF. 
     * Value is set to ON by default.
     */

    private boolean auditFlag = true; 
    
    /*
     * Following flags indicate which aspects of the object are evaluated.
     */

    private boolean fEvalContainment = false;
    /**
     * In predict() the object node is also predicted when only content is requested.
     */
    private boolean fEvalObject      = false;
    /**
     * evaluate() also requires hasContent(), and predict() requires a content root node.
     */
    private boolean fEvalContent     = false;
    
    
    
    /*
     * Result of evaluation and prediction.
     */
    private HashMap evalResults = new HashMap();  
    /**
     * Replaced by a new instance on each predict().
     */
    private SecurityPredictionResultImpl predictResults = null;

    /*
     * Reference to current scope
     */
    private SecurityScope _scope = null;
    
    /*
     * Reference to associated runtime object
     */
    
    private LawsonSecurityRuntimeImpl _runtime = null;

    
    
    /**
     * Stage codes for setNonContentResults and writeAudit; ALL sets both the containment and
     * object flags.
     */
    private final int CONTAINMENT = 1;
    private final int OBJECT      = 2;
    private final int ALL         = 3;
    
    private static final boolean fDeepChecking = false;
    /**
     * Select the result type that isStatusOff fills: true for the evaluation map, false for the
     * prediction result.
     */
    private static final boolean fEVALUATE = true;
    private static final boolean fPREDICT  = false;    
    
    /**
     * Threshold in milliseconds for the log in printEnd.
     */
    private static final long MAXELAPSEDTIME = 100;
    
}
