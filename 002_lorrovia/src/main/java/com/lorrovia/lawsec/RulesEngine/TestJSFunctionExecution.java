/*
 * Looks up a stored function by name through FunctionMgr and compiles its text with Rhino in a
 * fresh standard scope. It binds the function in that scope under its stored name, then calls it
 * twice with the strings "40" and "50". The first call uses the compiled Function directly and the
 * second uses the copy fetched back from the scope. Security must be initialized and the
 * persistence configuration set before the manager is obtained.
 */
package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.FuncDef;
import com.lorrovia.lawsec.author.mgr.FunctionMgr;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class TestJSFunctionExecution {
     public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/TestJSFunctionExecution.java,v 1.3.6.1.2.1 2008/02/26 22:31:32 releaser Exp $";

    public static void main(String[] argv) throws Exception {
        if (argv.length < 2) {
            System.out.println(
                "Usage: TestJSFunctionExecution <category> <funcName> ");
            return;
        }
        
        // The category appears only in the not-found message. The lookup uses funcName alone.
        String cat = argv[0];
        String funcName = argv[1];
        
        // Initialize security and get the function manager.
        LawsonSecurity.initialize();
        LSFConfiguration config = LawsonSecurity.getConfig();
        // The persistence configuration has to be in place before PersistenceMgr.instance() hands
        // out a context.
        PersistenceMgr.setPersistenceConfig(config);
        PersistenceContext context = PersistenceMgr.instance().getMinimalContext();
        FunctionMgr funcMgr = MgrFactory.getFunctionMgr(config);
            
        // function definition retrieved by name
        FuncDef funcDef = funcMgr.getFunction(context, funcName);
        if (funcDef == null) {
            System.out.print("ERROR: function = " + funcName +
                "not found for category = " + cat);
            System.exit(1);
        }
            
        // Context.enter attaches a Rhino context to this thread. It must come before
        // initStandardObjects and compileFunction, and it is paired with Context.exit at the end.
        Context cx = Context.enter();   
        Scriptable scope = cx.initStandardObjects(null);
        
        String funcStr = funcDef.getFunctText();
        System.out.println("Get JS function:" +"\n\n " + funcStr);
        Function func =
            cx.compileFunction(scope, funcStr, "myFunc", 1, null);
        if (func == null) {
            System.out.println("ERROR: cann't compile JS function.");
            System.exit(1);
        }
        // Storing the function under its stored name lets the second call find it through
        // scope.get.
        scope.put(funcDef.getName(), scope, func);
                    
        String[] params = new String[] {"40", "50"};
        for (int i = 0; i < params.length; i++) {
            System.out.println("params[" + i + "]" + "=" + params[i]);
        }
        // The arguments are Java strings, not numbers. This call passes null as the this object,
        // while the second call passes the scope.
        Object res1 = func.call(cx, scope, null, params);
        System.out.println("res1=" + res1);
        
        Scriptable funObj = 
            (Scriptable)scope.get(funcDef.getName(), scope);
        Object res2 = ((Function)funObj).call(cx, scope, scope, params);
        System.out.println("res2=" + res2);

        // This leaves the context entered above, after both calls have printed their results.
        Context.exit();
        
    }

}
