package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.ArrayList;

/**
 * The <code>FuncDef</code> class represents Lawson security functions. 
 * A function definition consists of the following:
 *  <ul>
 *  <li>A user-defined function.</li>
 *  <li>An argument list for each function.</li>
 *  </ul>
 */

public class FuncDef
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/FuncDef.java,v 1.5.6.1 2006/12/19 18:56:44 jdoe Exp $";

    /**
     * Constructs a function definition.
     */
    public FuncDef()
    {
        // Fields start as "" rather than null, so getters return non-null values and getFunctText
        // can call _name.equals without a check.
        _name = "";
        _returnType = "";
        _desc = "";
        _tip = "";
        _category = "";
        _bodyText = "";
        _funcText = "";
        _xmlText = "";
        _lang = "";
        _compiledOn = "";
        _modifiedBy = "";
        _modifiedOn = "";
        _createdBy = "";
        _args = new ArrayList();
    }
    
    /**
     * Sets the function name.
     * 
     * @param val the user-defined name of the function.
     *        For example, "MyFunc".
     */
    public void setName(String val)
    {
        // Unlike the other setters, null is not mapped to "", so val must not be null. " MyFunc "
        // is stored as "MyFunc".
        _name = val.trim();
    }

    /**
     * Sets the function category.
     * 
     * @param val the user-defined category name of the function.
     *        For example, "MYAPP".
     */
    public void setCategory(String val)
    {
        // Null and "" both give "". Other values are trimmed and upper-cased, so " myApp " becomes
        // "MYAPP".
        if (val == null || val.equals(""))
            _category = "";
        else
            _category = val.trim().toUpperCase();
    }

    /**
     * Sets the function return type.
     * 
     * @param val the return type of the function.
     */
    public void setReturnType(String val)
    {
        if (val == null || val.equals(""))
            _returnType = "";
        else
            _returnType = val.trim();
    }
    
    /**
     * Sets the function description.
     * 
     * @param val the description of the function.
     */
    public void setDesc(String val)
    {
        if (val == null || val.equals(""))
            _desc = "";
        else
            _desc = val;
    }
    
    /**
     * Sets the function tip, or short description.
     * 
     * @param val the tip, or short description of the function.
     */
    public void setTip(String val)
    {
        if (val == null || val.equals(""))
            _tip = "";
        else
            _tip = val;
    }
   
    /**
     * Sets the function body.
     * 
     * @param val the function body associated with this function.
     *        For example, return &lt;arg1&gt; + &lt;arg2&gt;;
     */
    public void setText(String val)
    {
        // The body is appended right after the closing parenthesis of the signature by
        // getFunctText.
        if (val == null || val.equals(""))
            _bodyText = "";
        else
            _bodyText = val;
    }

    /**
     * Null maps to "" and other values are kept untrimmed; the setters below follow the same rule.
     */
    public void setXmlText(String val)
    {
      if (val == null || val.equals(""))
          _xmlText = "";
      else
          _xmlText = val;
    }

    public void setLang(String val)
    {
      if (val == null || val.equals(""))
          _lang = "";
      else
          _lang = val;
    }

    public void setCompiledOn(String val)
    {
      if (val == null || val.equals(""))
          _compiledOn = "";
      else
          _compiledOn = val;
    }

    public void setModifiedOn(String val)
    {
      if (val == null || val.equals(""))
          _modifiedOn = "";
      else
          _modifiedOn = val;
    }

    public void setModifiedBy(String val)
    {
      if (val == null || val.equals(""))
          _modifiedBy = "";
      else
          _modifiedBy = val;
    }

    public void setCreatedBy(String val)
    {
      if (val == null || val.equals(""))
          _createdBy = "";
      else
          _createdBy = val;
    }

    /**
     * Adds a single argument to a function,
     * @param val a function arg.
     */
    public void addArg(FuncArgDef val)
    {
        // A null argument is ignored, so addArg never adds a null element.
        if (val == null)
            return;
        if (_args == null)
            _args = new ArrayList();
        _args.add(val);
    }
    
    /**
     * Sets the arguments of a function.
     * @param val a list of the function arguments.
     */
    public void setArgs(ArrayList val)
    {
        // Null becomes an empty list, so _args is never null after this call. A non-null list is
        // kept by reference, and the caller's later changes show here.
        if (val == null)
            _args = new ArrayList();
        else
            _args = val;
    }
    
    /**
     * Gets the function name.
     * @return _name function's name.     
     */
    public String getName()
    {
        return _name;
    }
    
    /**
     * Gets the function category
     * @return _category function's category.     
     */
    public String getCategory()
    {
        return _category;
    }
    
    /**
     * Gets the function return type.
     * @return _returnType function's return type.     
     */
    public String getReturnType()
    {
        return _returnType;
    }
    
    /**
     * Gets the function description.
     * @return _desc function's description.     
     */
    public String getDesc()
    {
        return _desc;
    }
    
    /**
     * Gets the function tip, or short description.
     * @return _tip function's short description.     
     */
    public String getTip()
    {
        return _tip;
    }

    /**
     * Gets the function body of the function.
     * @return _bodyText function body's text.     
     */
    public String getText()
    {
        return _bodyText;
    }

    /**
     * Gets the short XML text of the function.
     * @return _xmlText function's XML self documentation text
     */
    public String getXmlText()
    {
      return _xmlText;
    }

    /**
     * Gets the function text.
     * @return _funcText function's text.     
     */
    public String getFuncText()
    {
      return _funcText;
    }

    /**
     * Gets the function language associated with the function 
     * definition.
     * @return _lang function's definition language     
     */
    public String getLang()
    {
        return _lang;
    }

    /**
     * Gets when the function was compiled.
     * @return _compiledOn compilation timestamp     
     */
    public String getCompiledOn()
    {
        return _compiledOn;
    }

    /**
     * Gets when the function was last modified.
     * @return _modifiedOn last modification timestamp     
     */
    public String getModifiedOn()
    {
        return _modifiedOn;
    }

    /**
     * Gets the user ID of the user who last modified the 
     * function definition.
     * @return _modifiedBy user who last modified function     
     */
    public String getModifiedBy()
    {
        return _modifiedBy;
    }

    /**
     * Gets the user ID of the user who created the function definition. 
     * @return _createdBy user who created function     
     */
    public String getCreatedBy()
    {
        return _createdBy;
    }

    /**
     * Gets the list of arguments used in function.
     * @return _args collection of function arguments.     
     */
    public ArrayList getArgs()
    {
        // Returns the internal list itself; changes made through it alter this definition.
        return _args;
    }

    /**
     * Basic String preparation.
     *       
     * @return fully qualified function text      
     * @exception LawsecMgrException thrown if the function name is not set
     */
    public String getFunctText() throws LocalizedException
    {
        if (_name.equals(""))
        {
            throw new LawsecMgrException(
                LawsecMgrException.NO_FUNC_NAME,
                new String[] {"name is empty"});
        }

        // Once built, the text is reused. Later changes to name, arguments or body do not alter
        // the returned value.
        if (!_funcText.equals(""))
            return _funcText;

        StringBuffer funcStr = new StringBuffer();
        
        funcStr.append("function ");
        funcStr.append(_name + "(");
        // Arguments are joined with commas and no spaces, in list order. Name "Add", arguments a
        // and b, and body "{ return a+b; }" give "function Add(a,b){ return a+b; }".
        for (int i = 0; i < _args.size(); i++)
        {
            // Every list element must be a FuncArgDef; any other type throws ClassCastException
            // here.
            funcStr.append(((FuncArgDef)_args.get(i)).getName());
            if (i < _args.size() - 1)
                funcStr.append(",");
            
        }
        funcStr.append(")");
        funcStr.append(_bodyText);
        _funcText = funcStr.toString();
        return _funcText;
    }

    /**
     * These initializers run before the constructor body, which then replaces each null.
     */
    private String _name = null;
    private String _returnType = null;
    private String _desc = null;
    private String _tip = null;
    private String _category = null;
    private String _bodyText = null;
    private String _xmlText = null;
    private String _funcText = null;
    private String _lang = null;
    private String _compiledOn = null;
    private String _modifiedBy = null;
    private String _modifiedOn = null;
    private String _createdBy = null;
    private ArrayList _args = null;

}
