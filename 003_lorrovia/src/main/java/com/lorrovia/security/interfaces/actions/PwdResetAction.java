/*
 * Holds the inputs of a password-reset step and reports type code 7. getActionParameter returns
 * the identity object for the name _ssoIdentityObject, and looks up every other name in a separate
 * map filled by setActionParameter.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.LawsonIdentity;

import java.util.HashMap;

public class PwdResetAction extends AbstractBaseAction
{


    @Override
    public int getType()
    {
        return 7;
    }


    public PwdResetAction()
    {
    }


    /**
     * The form bean argument is not used.
     */
    public PwdResetAction(Object formBean)
    {
    }


    public Object setActionParameter(String parameter, Object value)
    {
        // Returns the value this name held before, or null if it held none.
        return _otherParameters.put(parameter, value);
    }


    public LawsonIdentity getIdentityObject()
    {
        return _ident;
    }


    public void setIdentityObject(LawsonIdentity ident)
    {
        this._ident = ident;
    }


    @Override
    public Object getActionParameter(String paramName)
    {
        if (paramName != null
                && "_ssoIdentityObject".equals(paramName))
            return _ident;
        else
            return _otherParameters.get(paramName);
    }

    private LawsonIdentity _ident;
    HashMap _otherParameters = new HashMap();
}
