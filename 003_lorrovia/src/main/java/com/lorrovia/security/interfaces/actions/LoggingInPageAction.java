package com.lorrovia.security.interfaces.actions;

/**
 * The LoggingInPageAction represents (by state) an action that further login
 * into the application can begin.
 */
public class LoggingInPageAction extends AbstractBaseAction {
}
