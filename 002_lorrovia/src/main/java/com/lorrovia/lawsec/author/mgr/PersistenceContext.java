package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class controls repository identification, returns reference to the persistence context (connection), and holds the
 * user making the persistence context apt to change.
 */
public class PersistenceContext
{
    /**
     * SCCS bufferpool id: DO NOT DELETE
     */
    public static final String WhatStr =
        "@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/PersistenceContext.java,v 1.23.6.1 2006/12/19 18:56:46 devuser Exp $"; //$NON-NLS-1$

    protected PersistenceContext(String rmRepository, String secRepository, String defRepository, Profile profile)
        throws LocalizedException
    {
        _rmRepository = rmRepository;
        _secRepository = secRepository;
        _defRepository = defRepository;
        // The definition repository type is always LADB; getDefConnection and releaseDefConnection
        // both pass it.
        _defReposType = "LADB";
        _profile = profile;
    }

    public String getRmRepositoryName()
    {
        return _rmRepository;
    }

    public Object getRmConnection() throws LocalizedException
    {
        // Connects on first use and reuses the connection until it is released; release clears the
        // field so the next call connects again.
        if (_rmConnection == null)
            _rmConnection = PersistenceMgr.instance().getRmConnection(_rmRepository);
        return _rmConnection;
    }

    public void releaseRmConnection() throws LocalizedException
    {
        if (_rmConnection != null)
        {
            PersistenceMgr.instance().releaseRmConnection(_rmConnection, _rmRepository);
            _rmConnection = null;
        }
    }

    public String getSecurityRepositoryName()
    {
        return _secRepository;
    }

    public Object getSecurityConnection() throws LocalizedException
    {
        if (_secConnection == null)
            _secConnection = PersistenceMgr.instance().getSecurityConnection(_secRepository);
        return _secConnection;
    }

    public void releaseSecConnection() throws LocalizedException
    {
        if (_secConnection != null)
        {
            PersistenceMgr.instance().releaseSecurityConnection(_secConnection, _secRepository);
            // Handed back to PersistenceMgr first, then released itself when it is a
            // DataConnection.
            if (_secConnection instanceof DataConnection)
                ((DataConnection)_secConnection).release();
            _secConnection = null;
        }
    }

    public String getDefRepositoryName()
    {
        return _defRepository;
    }

    public Object getDefConnection(String userId) throws LocalizedException
    {
        if (_defConnection == null)
            _defConnection = (DataConnection)PersistenceMgr.instance().getDataConnection(_defReposType, _defRepository);
        // startWork runs on every call, including when the connection is reused;
        // releaseDefConnection calls endWork once.
        if (_defConnection != null)
            _defConnection.startWork(userId);
        return _defConnection;
    }

    public void releaseDefConnection() throws LocalizedException
    {
        if (_defConnection != null)
        {
            // endWork comes before the connection is handed back.
            _defConnection.endWork();
            PersistenceMgr.instance().releaseDataConnection(_defConnection, _defReposType, _defRepository);
            _defConnection = null;
        }
    }

    //get the user name under which persistence transactions should be executed
    //initially, 'lawson'
    public String getSystemUser()
    {
        return _systemUser;
    }

    //format the date in the format needed by the persistence manager.
    //returns an empty string if the date cannot be formatted.
    public String formatDate(Date _date_)
    {
        String val = "";
        try
        {
            val = PersistenceMgr.instance().formatDate(_date_);
        }
        catch (LocalizedException e)
        {
            //ignored; the empty string is returned
        }

        return val;
    }

    //this is for setting the userId performing the work in a data connection;
    //it may only be set once
    public void setUser(String userId)
    {
        // A second call throws even with the same id; a prior null does not count as set.
        if (_userId != null)
        {
            throw new RuntimeException("USER has already been set in PersistenceContext.  It should not be set again.");
        }
        _userId = userId;
    }

    //this is for setting the definition repository name.
    public void setDefRepositoryName(String defRepository)
    {
        // Affects only the next definition connection; an open one is kept until it is released.
        _defRepository = defRepository;
    }

    public void setProfile(Profile profile)
    {
        _profile = profile;
    }

    //get the user performing the work in the persistence context
    public String getUser()
    {
        return _userId;
    }

    // reloads the current profile by its id; returns null if no profile is set

    public Profile getProfile() throws LocalizedException
    {
        String profId = null;

        if (_profile != null)
        {
            profId = _profile.getId();
            // Every call reloads the profile by id and replaces the stored one, so a null from the
            // manager makes later calls return null too.
            _profile = MgrFactory.getProfileMgr(LawsonSecurity.getConfig()).getProfileById(profId,this);
        }
        else
            profId = null;

        return _profile;
    }

    public void release() throws LocalizedException
    {
        // Released in the order RM, security, definition; an exception from one leaves the later
        // ones open.
        releaseRmConnection();
        releaseSecConnection();
        releaseDefConnection();
    }

    public Element toXML(Document document) throws LocalizedException
    {
        Element elem = document.createElement("PERSISTENCECONTEXT");
        String p[];

        p = getStrArray();

        // XmlTag[i] names p[i], so both arrays must keep the same order and length.
        for (int i = 0; i < p.length; i++)
            elem.appendChild(createElement(document, XmlTag[i], p[i]));

        return elem;
    }

    public static Element createElement(Document doc, String tag, Object value)
    {
        Element elm = doc.createElement(tag);
        
        // A null value yields an empty element rather than an error.
        if (value != null) {
            elm.appendChild(doc.createTextNode(value.toString()));
        }
        
        return elm;
    }

    public String[] getStrArray()
    {
        String o[] = new String[3];

        o[0] = _rmRepository;
        o[1] = _secRepository;
        o[2] = _defRepository;

        return o;
    }

    // tags of the PERSISTENCECONTEXT child elements, in getStrArray order
    public static String[] XmlTag =
        {
            "RMRepository", "SecurityRepository", "DefRepository", };

    private String _systemUser = "lawson";

    private String _rmRepository = null;
    private Object _rmConnection = null;
    private String _secRepository = null;
    private Object _secConnection = null;
    private String _defRepository = null;
    private String _defReposType = null;
    private DataConnection _defConnection = null;
    private Profile _profile = null;
    private String _userId = null;
}
