package com.lorrovia.lawsec.author.mgr;

/**
 * Base class for data source managers; currently has no members.
 */
public class DataSourceMgrAbstract
{
}
