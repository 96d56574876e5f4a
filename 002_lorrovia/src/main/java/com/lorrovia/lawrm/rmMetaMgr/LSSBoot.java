/*
 * Defines the SSO domain part of the meta data as static constants built on the LSBoot definitions
 * it extends. Two new attribute definitions feed the attributes of a new SSO domain object
 * definition and an SSO domain attribute added to the HTTP end point object definition.
 * LWSNSSOMETADATA then gathers seven object definitions and fifteen attribute definitions into one
 * BasicRMMetaData. Static fields start in textual order, so each constant must follow every
 * constant it names from this class, or it would see null.
 */
package com.lorrovia.lawrm.rmMetaMgr;

/**
 * IRMAttributDef and IRMObjectDef Definitions.
 *
 *
 */

public class LSSBoot extends LSBoot {

    // Attribute Definitions

   //
   // SSO Domains support
   //
   public static final IRMAttributeDef  ATTRDEF_SSODOMAIN            = new BasicRMAttributeDef( "lwsnssoSSODomain", null,
                                                                                              "SSO Domain Name",
                                                                                              "80", null,
                                                                                              "String",
                                                                                              null, "W_", "FALSE", true, new Object[] {},
                                                                                              "1.2.840.114247.3.1.12");

   /**
    * Apart from its name, label and OID, this definition differs from ATTRDEF_SSODOMAIN only in
    * the "TRUE" argument where that one passes "FALSE".
    */
   public static final IRMAttributeDef  ATTRDEF_PRIMARYSERVICE            = new BasicRMAttributeDef( "lwsnssoPrimaryService", null,
                                                                                              "Primary Service Name",
                                                                                              "80", null,
                                                                                              "String",
                                                                                              null, "W_", "TRUE", true, new Object[] {},
                                                                                              "1.2.840.114247.3.1.13");


    // Object Definitions

	// SSO Domain
    public static final IRMAttribute SSODOMAIN_ATTR_SSODOMAIN = new BasicRMAttribute( null, "SSO Domain Name", null, true, LSSBoot.ATTRDEF_SSODOMAIN, 		"lwsnssoLsSSODomain" );
    /**
     * ATTRDEF_DESCRIPTION is not declared here and resolves to an inherited field; LSBoot is
     * initialized before this class, so it is already set.
     */
    public static final IRMAttribute SSODOMAIN_ATTR_DESCRIPTION = new BasicRMAttribute( null, "Description", null, true, LSSBoot.ATTRDEF_DESCRIPTION, 	"lwsnssoLsDescription" );
    /**
     * ATTRDEF_PRIMARYSERVICE is declared above, so it is non-null here; moving this line above it
     * would pass null.
     */
    public static final IRMAttribute SSODOMAIN_ATTR_PRIMARYSERVICE = new BasicRMAttribute( null, "Primary Service", null, true, LSSBoot.ATTRDEF_PRIMARYSERVICE, 	"lwsnssoLsPrimaryService" );
    /**
     * Built from the three attributes declared just above; its OID sits in the same 3.3 arc as the
     * HEP object definition below.
     */
    public static final IRMObjectDef SSODOMAIN = new BasicRMObjectDef(
         "lwsnssoSSODomain","lwsnssoLsSSODomain","STRUCTURAL",null,
    	null, null, null,
        new String[]{ "lwsnssoLsSSODomain"},
        new IRMAttribute[]{    LSSBoot.SSODOMAIN_ATTR_SSODOMAIN,
        						LSSBoot.SSODOMAIN_ATTR_DESCRIPTION, LSSBoot.SSODOMAIN_ATTR_PRIMARYSERVICE
        },
        null, "1.2.840.114247.3.3.7");

	//add in SSO Domain attribute
	public static final IRMAttribute	HEP_ATTR_SSODOMAIN	= new BasicRMAttribute( null, "SSODomain", null,
                                                                                    true, LSSBoot.ATTRDEF_SSODOMAIN, 		"lwsnssoLsSSODomain" );
    /**
     * Reuses four inherited HEP attributes and adds HEP_ATTR_SSODOMAIN, which shares
     * ATTRDEF_SSODOMAIN with the SSO domain object and must stay above this line. LWSNSSOMETADATA
     * names this field through LSSBoot.HEP, so it gets this version of the HEP definition.
     */
    public static final IRMObjectDef HEP = new BasicRMObjectDef(
        "lwsnssoHTTPEndPoint", "lwsnssoLsHEP", "STRUCTURAL", null,
		null, null, null,
        new String[]{ "lwsnssoLsHEP"},
        new IRMAttribute[]{	    LSSBoot.HEP_ATTR_HEP,
								LSSBoot.HEP_ATTR_FQDN, LSSBoot.HEP_ATTR_HTTPPORT, LSSBoot.HEP_ATTR_HTTPSPORT,
                                LSSBoot.HEP_ATTR_SSODOMAIN						    },
								null, "1.2.840.114247.3.3.5");

    //
    //  The overall Identity Infrastructure MetaData
    //
    public static final IRMMetaData LWSNSSOMETADATA = new BasicRMMetaData( "1.0", "lwsnActiveMetaData",
				   new IRMObjectDef[] {
				       LSSBoot.SECSERVICE,
				       LSSBoot.SECLOGINSET,
				       LSSBoot.LSIDENTITY,
				       LSSBoot.LSIDENREF,
				       LSSBoot.HEP,
				       LSSBoot.HEPGROUP,
				       LSSBoot.SSODOMAIN
    },
    new IRMAttributeDef[] {
        LSSBoot.ATTRDEF_ID,
        LSSBoot.ATTRDEF_LOGINIDS,
        LSSBoot.ATTRDEF_ISINTERACTIVE,
        LSSBoot.ATTRDEF_ALLATTRVALUELIST,
        LSSBoot.ATTRDEF_LISTOFIDS,
        LSSBoot.ATTRDEF_CN,
        LSSBoot.ATTRDEF_HTTPENDPOINT,
        LSSBoot.ATTRDEF_FQDN,
        LSSBoot.ATTRDEF_HTTPPORT,
        LSSBoot.ATTRDEF_HTTPSPORT,
        LSSBoot.ATTRDEF_HEPGROUP,
        LSSBoot.ATTRDEF_LISTOFHEPS,
        LSSBoot.ATTRDEF_SSODOMAIN,
        LSSBoot.ATTRDEF_PRIMARYSERVICE,
        LSSBoot.ATTRDEF_DESCRIPTION
    });
}
