/*
 * Defines shared constants for a database access layer: find and lock mode codes, bit flags for
 * find modifiers and info settings, license states, numeric error codes with matching message
 * text, configuration action and item codes, and cache, join and filter codes. Interface fields
 * are implicitly public static final, so each value is a compile-time constant. There are no
 * methods and no state. A code and its text are linked only by name (dbXXX and MSG_dbXXX); nothing
 * here maps one to the other. Separate groups reuse the same numbers, for example FIND, SFNONE and
 * dbNOERROR are all 0, so a number alone does not identify its group.
 */
package com.lorrovia.rdtech.constants;

/**
 * A class that implements this interface can use every name below unqualified; other classes write
 * DbConstants.NAME.
 */
public interface DbConstants {
    /***********************
    /* Macro definitions
    /***********************/
    byte NOFD              = (byte) -1;
    byte FIRSTUSERNBR      = (byte) 1;

    /***********************
    /* Common other stuff
    /***********************/
    byte FIND              = 0;
    byte LOCK              = 1;
    byte KFIND             = 2;
    byte KLOCK             = 3;

    /*
    **  Common dbfind FindMods
    */

    byte fmLOCK            = (byte) 0x01;
    byte fmKEY             = (byte) 0x02;
    byte fmNOREC           = (byte) 0x04;
    byte fmREVERSE         = (byte) 0x08;
    byte fmEXCLUDEKEY      = (byte) 0x10;
    byte fmEXCLUDEBEG      = (byte) 0x20;
    byte fmEXCLUDEEND      = (byte) 0x40;
    /**
     * These are ints because 0x200 and 0x400 do not fit in a byte. fmFIRSTSYS and fmBEGKEY share
     * the bit 0x200, so a mask test cannot tell them apart.
     */
    int fmFIRSTSYS        = 0x200;
    int fmBEGKEY          = 0x200;   // Actually in range functions
    int fmENDKEY          = 0x400;   // Actually in range functions

    /*
    **  Common license status types
    */
    byte LIC_GOOD          = 0;
    byte LIC_EXPIRED       = 1;
    byte LIC_GRACE         = 2;
    byte LIC_BADTTY        = 3;
    byte LIC_LOCKED        = 4;
    byte LIC_UNLIMITED     = 5;

    /***********************
    /* Common other stuff
    /***********************/
    byte IGNOPEN            = (byte) 0x40;
    byte IGNTRAN            = (byte) 0x20;
    byte DBAD               = (byte) 0x1f;
    byte DBTR               = (byte) 0x3;
    byte DBTM               = (byte) 0x7;

    /*
    **  Common dbdbinfo/dbdbInfo SetVal flags
    **  Note: Do not reassign any of these.  If those bits are sent to the
    **  the ladb, they will be interpreted as having those meanings
    */
    int	NOHOLD             = 0x100;       /* How X-act handles locks */
    int	ALLDIDS            = 0x400;       /* Force dbxlock to be deferred */
    int	FROMOPF            = 0x1000;      /* Set when from OPF (krm_dbfind) */
    int	USECACHE           = 0x2000;      /* Specify use of cache if possible */
    int	IGNSTAMP           = 0x4000;      /* Specify to ignore timestamps */
    int	UNUSEDOPEN1        = 0x8000;

    /**
     * SFNONE and SFLOAD are 0 and 1, so a test against SFLOAD is a test of bit 0.
     */
    byte SFNONE             = (byte) 0x0        /* Value for no buffer loading     */;
    byte SFLOAD             = (byte) 0x1;        /* Value to load all recs in buffer*/
							    /* Note: This must be/'s base 2, one bit at time */

    /*
    **  Common dbDebugFlag values
    */

    byte DBG_APP            = (byte) 0x01;
    byte DBG_API            = (byte) 0x02;
    byte DBG_LADB           = (byte) 0x08;
    byte DBG_SRV            = (byte) 0x09;

    /**********************************
    /* Common error messages and codes
    /**********************************/
    // result codes from dbxcc() etc.
    byte dbERROR           =  (byte) 0xff;
    byte dbNOERROR         =  (byte) 0;

    // Client side errors start at 1
    byte dbBADCMD          =  (byte) 1;
    byte dbNOUSERS         =  (byte) 2;
    byte dbGETDICT         =  (byte) 3;
    byte dbBADFILE         =  (byte) 4;
    byte dbGETRUNFD        =  (byte) 5;
    byte dbNOFILES         =  (byte) 6;
    byte dbRECLOCKED       =  (byte) 7;
    byte dbRECNOTLOCKED    =  (byte) 8;
    byte dbDUPLICATE       =  (byte) 9;

    byte dbNOTWRITE        =  (byte) 10;
    byte dbADMINDICT       =  (byte) 11;
    byte dbNOSERVER        =  (byte) 12;
    byte dbNODICTS         =  (byte) 13;
    byte dbCREDBFILE       =  (byte) 14;
    byte dbBADHANDLE       =  (byte) 15;
    byte dbRUNFDSIZE       =  (byte) 16;
    byte dbMVFAIL          =  (byte) 17;
    byte dbRMFAIL          =  (byte) 18;
    byte dbSHAREDMEM       =  (byte) 19;

    byte dbINTRAN          =  (byte) 20;
    byte dbNOTINTRAN       =  (byte) 21;
    byte dbNAMECONFLICT    =  (byte) 22;
    byte dbFILEEXISTS      =  (byte) 23;
    byte dbALREADYOPEN     =  (byte) 24;
    byte dbMALLOC          =  (byte) 25;
    byte dbFILENOTFOUND    =  (byte) 26;
    byte dbUNSAFE          =  (byte) 27;
    byte dbBADINDEX        =  (byte) 28;
    byte dbDICTNOTLOCKED   =  (byte) 29;

    byte dbBATCHERROR      =  (byte) 30;
    byte dbDICTINUSE       =  (byte) 31;
    byte dbKEYCHANGE       =  (byte) 32;
    byte dbBADUSER         =  (byte) 33;
    byte dbAFTERCRE        =  (byte) 34;
    byte dbERROR35         =  (byte) 35;
    byte dbCLOSEDICT       =  (byte) 36;
    byte dbOPENDATA        =  (byte) 37;
    byte dbREADDATA        =  (byte) 38;
    byte dbCLOSEDATA       =  (byte) 39;

    byte dbSAMEUSER        =  (byte) 40;
    byte dbOPENDICT        =  (byte) 41;
    byte dbBADDICT         =  (byte) 42;
    byte dbSTAMPP          =  (byte) 43;
    byte dbSTAMPD          =  (byte) 44;
    byte dbSTAMPI          =  (byte) 45;
    byte dbSTAMPDI         =  (byte) 46;
    byte dbSTOPDB          =  (byte) 47;
    byte dbSTOPPING        =  (byte) 48;
    byte dbUFILES          =  (byte) 49;

    byte dbFOREIGN         =  (byte) 50;
    byte dbERROR51         =  (byte) 51;
    byte dbFORK            =  (byte) 52;
    byte dbENVIRON         =  (byte) 53;
    byte dbFAILED          =  (byte) 54;
    byte dbFINDNXTPRV      =  (byte) 55;
    byte dbVERSION         =  (byte) 56;
    byte dbFILEINUSE       =  (byte) 57;
    byte dbORACRDB         =  (byte) 58;
    byte dbORAERROR        =  (byte) 59;

    byte dbORASTARTUP      =  (byte) 60;
    byte dbDEADLOCK        =  (byte) 61;
    byte dbTCPCONNECT      =  (byte) 62;
    byte dbDESCCOLS        =  (byte) 63;
    byte dbERROR64         =  (byte) 64;
    byte dbNFLDS           =  (byte) 65;
    byte dbNOINDEXFILE     =  (byte) 66;

    byte dbNODEATHQUEUE    =  (byte) 68;
    byte dbLICEXPIRED      =  (byte) 69;
    byte dbLICGRACE        =  (byte) 70;
    byte dbREBUILD         =  (byte) 71;
    byte dbDEADLOCKVICT    =  (byte) 72;
    byte dbLICUPDATE       =  (byte) 73;
    byte dbTCPSNDMSG       =  (byte) 74;
    byte dbTCPRCVMSG       =  (byte) 75;
    byte dbDUPDEATHREQ     =  (byte) 76;
    byte dbDEATHREQMAX     =  (byte) 77;

    byte dbRUNNING         =  (byte) 78;
    byte dbNONEWUSERS      =  (byte) 79;
    byte dbSINGLEUSER      =  (byte) 80;
    byte dbNOKEYS          =  (byte) 81;

    byte dbFILENOTADMIN    =  (byte) 83;
    byte dbTOOMANYRECS     =  (byte) 84;
    byte dbHEADERVER       =  (byte) 85;
    byte dbAGGFUNC         =  (byte) 86;
    byte dbAGGFLDS         =  (byte) 87;
    byte dbWRONGTYPE       =  (byte) 88;
    byte dbAGGRESULT       =  (byte) 89;
    byte dbAGGFLDSPEC      =  (byte) 90;
    byte dbAGGFLDNBR       =  (byte) 91;
    byte dbAGGOCCNBR       =  (byte) 92;

    byte dbMSFERROR        =  (byte) 93;
    byte dbDBERROR         =  (byte) 94;
    byte dbPARTKEY         =  (byte) 95;
    byte dbSHMDICTERR      =  (byte) 96;
    byte dbSHMSEGERR       =  (byte) 97;
    byte dbFILEDICTERR     =  (byte) 98;
    /**
     * dbNODRIVER (99) is the last client-side code; the driver errors below start at 100.
     */
    byte dbNODRIVER        =  (byte) 99;
    // driver errors
    byte dbBADIPCTYPE      =  (byte) 100;
    byte dbBADIPCCMD       =  (byte) 101;
    byte dbBADIPCUSER      =  (byte) 102;
    byte dbBADIPCMSGSZ     =  (byte) 103;
    byte dbBADAPPMSGSZ     =  (byte) 104;
    byte dbBADAPPMEM       =  (byte) 105;
    byte dbNOIPCCONN       =  (byte) 106;
    byte dbNOSHAREDMEM     =  (byte) 107;
    byte dbNOSEMAPHORE     =  (byte) 108;
    byte dbSEMOPFAILURE    =  (byte) 109;

    byte dbBADCONNHNDL     =  (byte) 110;
    byte dbBADDATABASE     =  (byte) 111;
    byte dbWRITEDICT       =  (byte) 112;
    byte dbOPENLOGERR      =  (byte) 113;
    byte dbNXTPRVERR       =  (byte) 114;
    byte dbNXTPRVRNGERR    =  (byte) 115;
    byte dbSTOREERR        =  (byte) 116;
    byte dbDELETEERR       =  (byte) 117;
    byte dbLAFILENOSUPPORT =  (byte) 118;
    byte dbDFRINSDUPLICATE =  (byte) 119;

    byte dbBADLOCKFLAG     =  (byte) 120;
    byte dbKEYFILTER       =  (byte) 121;
    byte dbBADFILTER       =  (byte) 122;
    byte dbSQLNOSUPPORT    =  (byte) 123;
    byte dbBADFIELD        =  (byte) 124;
    byte dbTEXTQUERYLEN    =  (byte) 125;
    byte dbDROPCLUSTIND    =  (byte) 126;
    /**
     * 127 is the largest positive byte. For that reason every code from 128 onward is an int:
     * (byte) 128 would wrap to -128.
     */
    byte dbSTORETOEMPTY    =  (byte) 127;
    /**
     * From here on the codes are ints, so callers that store error codes in a byte cannot hold
     * these values without wrapping.
     */
    int dbNILUNIQUEID     =  128;
    int dbALTERTBL        =  129;

	int	dbNOTFROMOPF      =  130;
	int	dbSTALEDATA       =  131;
	int	dbDUPINDEX        =  132;
	int	dbSUBSETINDEX     =  133;
	int	dbPARTIALKEY      =  134;
	int dbBADVERSIONID    =  135;
	int	dbUNABLETOLOCK    =  136;
	int dbPROGREGISTERED  =  137;
	int	dbDELRESTRICT     =  138;

	int	dbLICUNLIMITED    =  139;

    /* joinAPI errors */
    int	dbTYPEMISMATCH    =  140;
    int	dbSELFJOIN        =  141;
    int	dbJOINNOTSUPPORTED =  142;
    int	dbJOINOTM         =  143;
    int	dbJOINFILEINUSE   =  144;
    int	dbRECSIZE         =  145;
    int	dbBADJOINRULE     =  146;
    int	dbBADDBAUTHINFO   =  147;
    int dbNOTINWORK       =  148;
    int dbRELNOTOPEN      =  149;
    int dbBADUPDATE       =  150;

    int nDBERRORS         =  150;
    // Must be equal to value of last defined error number in list above
	// with the exception of scaling errors.  Please add 1000 to nDBERRORS for
	// scaling array offsets.

	byte	LAW_MAXNUM      = (byte) 18;
	/**
	 * These modes are consecutive values from 0 to 5, one per setting, rather than combinable
	 * bits.
	 */
	byte	SUPPRESS_DBAPI_ERRORS = (byte) 0;
	byte	LOG_DBAPI_ERRORS      = (byte) 1;
	byte	LOG_DBAPI_GEN_ERRORS  = (byte) 2;
	byte	RETURN_DBAPI_ERRORS   = (byte) 3;
	byte	LOG_DBAPI_APP_ERRORS  = (byte) 4;
	byte	RETURN_DBAPI_APP_ERRORS  = (byte) 5;

    /*
    **  Common MSG values
    */
    String MSG_dbNOERROR      = "No error";
    String MSG_dbBADCMD       = "Unknown command code";
    String MSG_dbGETDICT      = "Error reading dictionary";
    String MSG_dbBADFILE      = "File not in dictionary";
    String MSG_dbGETRUNFD     = "Error reading RunFd";
    String MSG_dbRECLOCKED    = "Record locked";
    String MSG_dbRECNOTLOCKED = "Record not locked";
    String MSG_dbDUPLICATE    = "Duplicate record";
    String MSG_dbNOTWRITE     = "File not open for write";
    String MSG_dbADMINDICT    = "Dictionary in administration mode";
    String MSG_dbNOSERVER     = "Unable to communicate with the ladb process";
    String MSG_dbCREDBFILE    = "Create file error";
    String MSG_dbBADHANDLE    = "Bad file handle";
    String MSG_dbRUNFDSIZE    = "RunFd too big";
    String MSG_dbMVFAIL       = "Unable to rename file";
    String MSG_dbRMFAIL       = "Unable to remove file";
    String MSG_dbSHAREDMEM    = "Shared memory error";
    String MSG_dbINTRAN       = "Operation illegal while in transaction";
    String MSG_dbNOTINTRAN    = "Operation illegal while not in transaction";
    String MSG_dbNAMECONFLICT = "Rename name conflict";
    String MSG_dbFILEEXISTS   = "File already exists";
    String MSG_dbALREADYOPEN  = "File already open";
    String MSG_dbMALLOC       = "Memory allocation error";
    String MSG_dbFILENOTFOUND = "File not found";
    String MSG_dbBADINDEX     = "Bad index number specified";
    String MSG_dbDICTNOTLOCKED = "Dictionary not locked";
    String MSG_dbBATCHERROR   = "File open in batch mode";	/* NB:  Do not change this! */
    String MSG_dbDICTINUSE    = "Dictionary in use";
    String MSG_dbKEYCHANGE    = "Key change not allowed";
    String MSG_dbBADUSER      = "Bad user number";
    String MSG_dbAFTERCRE     = "Operation illegal after CreateDBRec call";
    String MSG_dbCLOSEDICT    = "Error closing dictionary";
    String MSG_dbOPENDATA     = "Unable to open data file";
    String MSG_dbREADDATA     = "Unable to read data file";
    String MSG_dbCLOSEDATA    = "Unable to close data file";
    String MSG_dbOPENDICT     = "Unable to open dictionary";
    String MSG_dbBADDICT      = "Bad dictionary file";
    String MSG_dbSTAMPP       = "Dictionary/program timestamp mismatch";
    String MSG_dbNOLAFILE     = "Lafile not supported";
    String MSG_dbSTAMPI       = "Bad index file timestamp";
    String MSG_dbSTAMPDI      = "Bad data and index file timestamps";
    String MSG_dbSTOPDB       = "Unable to stop database";
    String MSG_dbSTOPPING     = "Database shutting down";
    String MSG_dbDBERROR51    = "DB error 51";
    String MSG_dbFORK         = "Unable to start driver";
    String MSG_dbENVIRON      = "Unable to read environment file";
    String MSG_dbFAILED       = "Driver failed";
    String MSG_dbFINDNXTPRV   = "FindNlt must precede FindNxt/Prv";
    String MSG_dbVERSION      = "Database version mismatch";
    String MSG_dbFILEINUSE    = "File in use";
    String MSG_dbORACRDB      = "Sql database must be created by hand";
    String MSG_dbORAERROR     = "Oracle database error";
    String MSG_dbORASTARTUP   = "Oracle not available - do Startup";
    String MSG_dbDEADLOCK     = "Deadlock - wait for lock timed out";
    String MSG_dbDESCCOLS     = "Too many descending columns in file";
    String MSG_dbERROR64      = "DB error 64";
    String MSG_dbNFLDS        = "Too Many Fields In File For Sql Driver";
    String MSG_dbNOTCREATED   = "File not created yet - do dbcreate";

    String MSG_dbNODEATHQUEUE = "No queue for death notification";
    String MSG_dbLICEXPIRED   = "Licensed users exceeded - grace period expired";
    String MSG_dbLICGRACE     = "Licensed users exceeded - grace period";
    String MSG_dbDEADLOCKVICT = "You have been chosen as a dead lock victim";
    String MSG_dbLICUPDATE    = "Application License Currently In Update";
    String MSG_dbDUPDEATHREQ  = "Duplicate Death Notification Request";
    String MSG_dbDEATHREQMAX  = "At Maximum Number Of Death Notifications";

    String MSG_dbRUNNING      = "Unable to start requested driver, already running";
    String MSG_dbNONEWUSERS   = "Enterprise server going into single user mode";
    String MSG_dbSINGLEUSER   = "Enterprise server is in single user mode";
    String MSG_dbNOKEYS       = "No keys specified in range";

    String MSG_dbFILENOTADMIN = "File not opened for administration";
    String MSG_dbTOOMANYRECS  = "Too many records to process";
    String MSG_dbAGGFUNC      = "Invalid aggregate function";
    String MSG_dbAGGFLDS      = "Invalid aggregate field count";
    String MSG_dbWRONGTYPE    = "Invalid datatype for aggregate function";
    String MSG_dbAGGRESULT    = "Aggregate result argument not specified";
    String MSG_dbAGGFLDSPEC   = "Aggregate fields argument not specified";
    String MSG_dbAGGFLDNBR    = "Invalid aggregate field number";
    String MSG_dbAGGOCCNBR    = "Invalid aggregate occurrence number";
    String MSG_dbMSFERROR     = "Microsoft database error";
    String MSG_dbDBERROR      = "Database error";
    String MSG_dbPARTKEY      = "A partial key was specified but isn't allowed";
    String MSG_dbSHMDICTERR   = "Unable to place dictionary in shared memory";
    String MSG_dbSHMSEGERR    = "Unable to attach dictionary shared memory segment";
    String MSG_dbFILEDICTERR  = "Dictionary is already open in shared memory";
    String MSG_dbNODRIVER     = "Unable to communicate with database driver process";
    /* Driver error messages */
    String MSG_dbBADIPCTYPE   = "Invalid IPCTYPE, shared memory may be corrupted";
    String MSG_dbBADIPCCMD    = "Invalid ipc command received";
    String MSG_dbBADIPCUSER   = "Invalid ipc user number received";
    String MSG_dbBADIPCMSGSZ  = "Invalid ipc message size received";
    String MSG_dbBADAPPMSGSZ  = "Invalid ipc message size from application";
    String MSG_dbBADAPPMEM    = "Application memory appears to be corrupted";
    String MSG_dbNOIPCCONN    = "Unable to establish an ipc connection";
    String MSG_dbNOSHAREDMEM  = "Unable to attach the ladb shared memory segment";
    String MSG_dbNOSEMAPHORE  = "Unable to obtain the database semaphore identifier";
    String MSG_dbSEMOPFAILURE = "A database semaphore operation failed";
    String MSG_dbBADCONNHNDL  = "Invalid ConnectHandle specified";
    String MSG_dbBADDATABASE  = "System error, tables probably corrupted";

    String MSG_dbWRITEDICT    = "Error writing dictionary";
    /**
     * The $LAWDIR text is a literal part of the Java string; nothing here expands it into a
     * directory path.
     */
    String MSG_dbOPENLOGERR   = "Unable to open $LAWDIR/system/ladb.log";
    String MSG_dbNXTPRVERR    = "File position not valid for nxt/prv find";
    String MSG_dbNXTPRVRNGERR = "File position not valid for nxt/prv range find";
    String MSG_dbSTOREERR     = "StoreDBRec not preceded by a successful find";
    String MSG_dbDELETEERR    = "DeleteDBRec not preceded by a successful find";
    String MSG_dbDFRINSDUPLICATE = "A duplicate record was added in deferred mode";
    String MSG_dbBADLOCKFLAG  = "Lock bits were set that are reserved for future use";
    String MSG_dbKEYFILTER    = "fmKEY cannot be used with a filter";
    String MSG_dbBADFILTER    = "Error interpreting filter or filter arguments";
    String MSG_dbBADFIELD     = "Bad field number specified";
    String MSG_dbTEXTQUERYLEN = "Text query string too long";
    String MSG_dbDROPCLUSTIND = "Cannot drop clustered index";
    String MSG_dbSTORETOEMPTY = "Empty DB Space does not allow Stores";
    String MSG_dbNILUNIQUEID  = "Invalid to save a record with a NIL UniqueID value";
	String MSG_dbALTERTBL     = "Cannot alter table";

	String MSG_dbNOTFROMOPF   = "Operation is only valid from an OPF program";
	String MSG_dbSTALEDATA    = "Record was modified or deleted since your retrieval";
	String MSG_dbDUPINDEX     = "Duplicate index is not allowed for this operation";
	String MSG_dbSUBSETINDEX  = "Subset index is not allowed for this operation";
	String MSG_dbPARTIALKEY   = "Partial key is not allowed for this operation";
	String MSG_dbBADVERSIONID = "Corrupted VersionID value encountered";
	String MSG_dbUNABLETOLOCK = "Unable to lock the specified record";
	String MSG_dbPROGREGISTERED = "RegisterDBProgram has already been called";
	String MSG_dbDELRESTRICT    = "FullDelete not allowed on Delete Restricted Relations";
	/**
	 * This is the text available for a code that has no message of its own.
	 */
	String MSG_dbUNKNOWNDBERR = "Unknown database error";
	/**
	 * These are String.format templates. MSG_tsDAFILEINDEX needs three arguments, and too few
	 * throws MissingFormatArgumentException. For example, String.format(MSG_tsERRORNUMBERIS,
	 * "Driver", 59) gives "Driver error number is 59".
	 */
	String MSG_tsDAFILEINDEX = "File %s/%s Index %s.";
	String MSG_tsDAFILE       = "File %s/%s.";
	String MSG_tsFILE         = "File %s.";
	/**
	 * Each %d needs an integral argument such as an Integer or Long; passing a String throws
	 * IllegalFormatConversionException at run time.
	 */
	String MSG_tsERRORNUMBERIS = "%s error number is %d";
	String MSG_tsADDITIONALINFO2 = "Additional information is %d, %d.";
	String MSG_tsADDITIONALINFO = "Additional information is %d.";
	/**
	 * This template has no format specifiers; the extra text is expected to follow it separately.
	 */
	String MSG_tsADDITIONALTEXT = "Additional Text is:";

	/* joinAPI error messages */
    String MSG_dbTYPEMISMATCH   = "Database types mismatch for join";
    String MSG_dbSELFJOIN       = "Self Joins not allowed";
    String MSG_dbJOINNOTSUPPORTED = "Relation does not support Joins";
    String MSG_dbJOINOTM        = "One-to-Many Relations not supported by JoinAPI";
    String MSG_dbJOINFILEINUSE  = "Related File already referenced in Relation List";
    String MSG_dbRECSIZE        = "Joined RecSize too large";
    String MSG_dbBADJOINRULE    = "Join Rule specified is invalid";
    String MSG_dbBADDBAUTHINFO  = "Invalid database authentication info";
    String MSG_dbNOTINWORK      = "EndDBWork must have a corresponding StartDBWork";
    String MSG_dbRELNOTOPEN     = "Related Table has not been opened by client";
    String MSG_dbBADUPDATE      = "UpdateRng called but an error occured";


    /***********************
    /* Common GetConfigValue/SetConfigValue values
    /***********************/
    /* Common Action Types */
    byte LAWSON_DBCFG_GET              = (byte) 0;
    byte LAWSON_DBCFG_SET              = (byte) 1;

    /* Common Base Directory Types */
    byte LAWSON_DBCFG_REUSE            = (byte) 0;
    byte LAWSON_DBCFG_DEBUG            = (byte) 1;
    byte LAWSON_DBCFG_DBAPIERRORS      = (byte) 2;
    byte LAWSON_DBCFG_IDLETIME         = (byte) 3;
    byte LAWSON_DBCFG_TIMESTAT	       = (byte) 4;
    byte LAWSON_DBCFG_USERFLTR         = (byte) 5;
    byte LAWSON_DBCFG_PGMFLTR          = (byte) 6;
    byte LAWSON_DBCFG_DAFLTR           = (byte) 7;
    byte LAWSON_DBCFG_TSDIR            = (byte) 8;
	byte LAWSON_DBCFG_APIDEBUG         = (byte) 9;

    /**
     * This is an int because 256 exceeds the byte range.
     */
    int LAWSON_DBCFG_VALUESTRLEN     = 256;
    /**
     * The items shown use codes 0 to 9, which is 10 of the 30 slots this limit allows.
     */
    byte LAWSON_DBCFG_MAXACTIONS       = (byte) 30;   /* To be increased as more configuration items are added */

    /**
     * The driver item codes also start at 0 and reuse the numbers of the items above, so each code
     * only has meaning within its own group.
     */
    byte LAWSON_DRIVERCFG_ARRBUFSIZE   = (byte) 0;  /* Configuration items for individual driver processes */
    byte LAWSON_DRIVERCFG_ARRBUFSZCLNT = (byte) 1;  /*	currently included here for doc only */
    byte LAWSON_DRIVERCFG_DEBUG        = (byte) 2;
    byte LAWSON_DRIVERCFG_THIN_DEBUG   = (byte) 3;
    byte LAWSON_DRIVERCFG_MAXACTIONS   = (byte) 30;   /* To be increased as more configuration items are added */


    /*************************************************************
     * Smart I/O
     *************************************************************/
     /*
      * objects which can be assigned one of the following types
      * are called 'work aids'
      */
     byte SMARTIO            = (byte) 1;
     byte SMARTMISS          = (byte) 2;
     byte ARRAYFETCH         = (byte) 4;
     byte EMPTYTABLE         = (byte) 8;
     byte SMARTJOIN          = (byte) 16;
     /**
      * Because the bits do not overlap, the sum equals their OR: 1+2+4+8+16 = 31, and 31 & 0x7f =
      * 31. The mask keeps the constant expression within 0 to 127, so it narrows to byte without a
      * cast. A new type 32 would raise the value to 63; a type of 128 would not survive the mask.
      */
     byte ALLCACHES          = ((SMARTIO + SMARTMISS + ARRAYFETCH +
                                EMPTYTABLE + SMARTJOIN) & 0x7f);

     /*
      * Join Support Constants
      */
	byte LAWSON_LEFT_OUTER_JOIN = (byte) 0;
	byte LAWSON_INNER_JOIN      = (byte) 1;
	byte LAWSON_SUBSELECT       = (byte) 2;

     /**
      * This is an int because 250 exceeds the byte range.
      */
     int mARRAYFETCH            = 250;
     byte mJOINS                = (byte) 10;

     /**
      * Group markers and filter kinds overlap in value (both use 1), so which of the two a number
      * means depends on where it is read.
      */
     byte LAWSON_FILTERGROUP_BEGIN = (byte) 1;
     byte LAWSON_FILTERGROUP_END   = (byte) 2;
     byte LAWSON_FILTER_BYVALUE    = (byte) 1;
     byte LAWSON_FILTER_BYREGEX    = (byte) 3;
     byte LAWSON_FILTER_BYFIELD    = (byte) 4;
     /**
      * This is an int because 4000 exceeds both the byte and short-positive ranges used elsewhere.
      */
     int LAWSON_DB_MSG_MAXFILTERSIZE = 4000;
}
