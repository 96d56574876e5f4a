package com.lorrovia.lawsec.api;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;

/**
 * A security request is a component of the Security API. A LawsonSecurityRequest is created
 * through the newRequest method of the LawsonSecurityRuntime class. There are two usages
 * for LawsonSecurityRequest. One is for presenting, UI should only call evaluate method
 * and pass in an object reference explicitly on every call. The object reference should be
 * consistant with the object specification passed into the LawsonSecurityRuntime class's
 * newRequest method. The second usage is for recommending. The predict method on a newly
 * constructed LawsonSecurityRequest instance will return the recommended security for
 * an object specified by the object specification passed into the LawsonSecurityRuntime
 * class's newRequest method.
 */

public interface LawsonSecurityRequest {
    /**
     * Interface fields are implicitly public static final, so every implementing class also sees
     * this constant under the same name.
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/api/Attic/LawsonSecurityRequest.java,v 1.10.6.1.2.1 2008/11/19 00:54:44 devuser2 Exp $";

    /**
     * This method prepares securable object description
     * and security evaluation specification.
     * @param objectSpec securable object specification.
     * @param evalSpec security evaluation specification.
     * @throws LocalizedException when operation fails.
     */
    public void init(SecurableObjectSpec objectSpec,
                     SecurityEvalSpec evalSpec) throws LocalizedException;

    /**
     * This method prepares securable object description
     * and security evaluation specification.
     * @param objectDescriptor securable object descriptor.
     * @param dataSourceDescriptor data source or profile descriptor.
     * @param evalSpec security evaluation specification.
     * @throws LocalizedException when operation fails.
     */
    public void init(SecurableObjectDescriptor objectDescriptor,
                     SecurableObjectDescriptor dataSourceDescriptor,
                     SecurityEvalSpec evalSpec) throws LocalizedException;

    /**
     * This method is used by the client code to perform
     * requesting securable object attribute value.
     * @return HashMap the security evalauation result
     * @throws LocalizedException if any security request
     * specification not correct.
     */
    public HashMap evaluate() throws LocalizedException;

    /**
     * This method is used by the client code to perform
     * requesting securable object attribute value.
     * @param services secure services
     * @return HashMap the security evalauation result
     * @throws LocalizedException if any security request
     * specification not correct.
     */
    public HashMap evaluate(SecurityEvalSpec services)
        throws LocalizedException;

    /**
     * This method is used by the client code to perform
     * predicting securable object attribute value.
     * @return SecurityPredictionResult the security prediction result
     * @throws LocalizedException if any security request
     * specification not correct.
     */
    public SecurityPredictionResult predict() throws LocalizedException;

    /**
     * This method is used by the client code to perform
     * predicting securable object attribute value.
     * @param services secure services
     * @return SecurityPredictionResult the security prediction result
     * @throws LocalizedException if any security request
     * specification not correct.
     */
    public SecurityPredictionResult predict(SecurityEvalSpec services)
    throws LocalizedException ;

    /**
     * Control audit logging
     * @param isAudit boolean - true=log, false=donot log
     */
    public void setAudit(boolean isAudit);
}
