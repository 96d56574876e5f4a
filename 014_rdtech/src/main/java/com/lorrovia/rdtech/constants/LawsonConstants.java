package com.lorrovia.rdtech.constants;

/**
* Private constants used to exchange  information with api between 
* the C-Based and Java based Objects. 
*/
public interface LawsonConstants
{
  
  /**
  *  File delimiter on NT.
  */
  final static char NT_FILE_DELIMITER = '\\';
  /**
  *  File delimiter on Unix.
  */
  final static char UNIX_FILE_DELIMITER = '/';
  /**
  *  The Languag Name.
  */
  final static String US_LANGNAME = "US English";
  /**
   * Holds the same text as BASE_LOCALE, which is BASE_LANG and BASE_CTRY joined by an underscore:
   * "en" + "_" + "US" gives "en_US".
   */
  final static String en_US = "en_US";
  /**
  *  fill in with base language description.
  */
  final static String BASE_LANG = "en";
  /**
  *  fill in with base locale.
  */
  final static String BASE_LOCALE = "en_US";
  /**
  *  fill in with base country.
  */
  final static String BASE_CTRY =  "US";
  /**
  *  fill in with base Variant.
  */
  final static String BASE_VARIANT = "";

  /**
   * Squirts for database layer Base Date Separator.
  */
  final static char BASE_DATESEP = '/';
  /**
   * Squirts for database layer Base Time Separator.
  */
  final static char BASE_TIMESEP = ':';
  /**
   * Squirts for database layer Base Comma Separator.
  */
  final static char BASE_COMMASEP = ',';
  /**
   * Squirts for database layer Base decimal Separator.
  */
  final static char BASE_DECSEP = '.';
  /**
   * Squirts for database layer Base Currency symbol.
  */
  final static char BASE_CURSYM = '$';
  /**
   * Squirts for database layer Base Percent Symbol .
  */
  final static char BASE_PCTSYM = '%';

  // Localization Defaults....
  /**
   * the maximum number of elements in a language locale.
  */
  final static byte ISOLOCALE  = 30;


	// MAPLVLFLD constants
  /**
   * Preset mPMDO Normal Video.
   *  @see com.lorrovia.rdtech.univ.mlcolttx#mPMDO
  */
	final static byte   PMDO_NORMAL        = 0;
  /**
   * Preset mPMDO UnderLine.
   * @see com.lorrovia.rdtech.univ.mlcolttx#mPMDO
  */
	final static byte   PMDO_UNDERLINE     = 1;
  /**
   * Preset mPMDO UnderLineBlink.
   * @see com.lorrovia.rdtech.univ.mlcolttx#mPMDO
  */
	final static byte   PMDO_UNDERBLNK     = 2;
  /**
   * Preset mPMDO ReverseVideo.
   * @see com.lorrovia.rdtech.univ.mlcolttx#mPMDO
  */
	final static byte   PMDO_REVVIDEO      = 3;
  /**
   * Preset mPMDO HighReverseVideo.
   * @see com.lorrovia.rdtech.univ.mlcolttx#mPMDO
  */
	final static byte   PMDO_HBREVVIDEO    = 4;
  /**
   * Preset mPMDO HighReverseUnderLine.
   * @see com.lorrovia.rdtech.univ.mlcolttx#mPMDO
  */
  final static byte   PMDO_HBREVUNDER    = 5;
  /**
   * User phrase translation.
   * @see com.lorrovia.rdtech.univ.mlcolttx#mT_UPT
  */
	final static byte   UPT_PHRASE         = 0;
  /**
   * User Message translation.
   * @see com.lorrovia.rdtech.univ.mlcolttx#mT_UPT
  */
	final static byte   UPT_MESSAGE        = 1;
  /**
   * Phrase translation.
   * @see com.lorrovia.rdtech.univ.mlcolttx#mT_PHX
  */
	final static byte   PHX_MAPTXT         = 0;
  /**
   * Map text phrase translation.
   * @see com.lorrovia.rdtech.univ.mlcolttx#mT_PHX
  */
	final static byte   PHX_MAPTXTUPTOSIZE = 1;
  /**
   * Phrase translation constant.
   * @see com.lorrovia.rdtech.univ.mlcolttx#mT_PHX
  */
	final static byte   PHX_PHRASEUPTOSIZE = 2;
  /**
   * Phrase text translation.
   * @see com.lorrovia.rdtech.univ.mlcolttx#mT_PHX
  */
	final static byte   PHX_PHRASEPUTDOTS  = 3;
  /**
    * Centers text on a MAPLBLFLD.
    * @see com.lorrovia.rdtech.univ.mlmaplvl#mT_ML
   */
	final static byte CENTERED             = -1;
  /**
    * puts text above field MAPLBLFLD.
    * @see com.lorrovia.rdtech.univ.mlmaplvl#mT_ML
   */
	final static byte ABOVEFUN             = -2;
  /**
   * Every field in this interface is implicitly public, static and final. Each is a compile-time
   * constant that callers copy into their own class files, so a changed value reaches only
   * recompiled callers. Byte-typed values must stay within -128 to 127.
   */
  final static byte LITMONTHLEN = 20;
  final static byte LITDAYLEN = 20;
  final static byte LITDATELEN = 51;
  /**
   * Date format MDY
   * @see com.lorrovia.rdtech.univ.mlcolttx#hT_LL
  */
	final static byte  DF_MDY = 0;
  /**
   * Date format DMY
   * @see com.lorrovia.rdtech.univ.mlcolttx#hT_LL
  */
	final static byte  DF_DMY = 1;
  /**
   * Date format YMD
   * @see com.lorrovia.rdtech.univ.mlcolttx#hT_LL
  */
	final static byte  DF_YMD = 2;
  /**
   * Date format MYD
   * @see com.lorrovia.rdtech.univ.mlcolttx#hT_LL
  */
	final static byte  DF_MYD = 3;
  /**
   * Date format DYM
   * @see com.lorrovia.rdtech.univ.mlcolttx#hT_LL
  */
	final static byte  DF_DYM = 4;
  /**
   * Date format YDM
   * @see com.lorrovia.rdtech.univ.mlcolttx#hT_LL
  */
	final static byte  DF_YDM = 5;
  /**
   * Time format 12 hour
   * @see com.lorrovia.rdtech.univ.mlcolttx#hT_LL
  */
	final static byte  TF_12 = 0;
  /**
   * Time format 24 hour
   * @see com.lorrovia.rdtech.univ.mlcolttx#hT_LL
  */
	final static byte  TF_24 = 1;


  /**
   * Application Executes Object.
   *  @see com.lorrovia.rdtech.univ.mlmaplvl#mPROGTYPE
  */
	final static byte EXE_APPLICATION = 0;
  /**
   * Application Executes Universe Object.
   * @see com.lorrovia.rdtech.univ.mlmaplvl#mPROGTYPE
  */
	final static byte EXE_UNIVERSE = 1;
  /**
   * Application Executes User functions.
   * @see com.lorrovia.rdtech.univ.mlmaplvl#mPROGTYPE
  */
	final static byte EXE_USER = 2;
  /**
   * Application Executes Menu Object.
   * @see com.lorrovia.rdtech.univ.mlmaplvl#mPROGTYPE
  */
	final static byte EXE_MENU = 3;


  /**
   * Application run time options.
   * @see com.lorrovia.rdtech.univ.mlSyr#mRT_OPT
  */
	final static byte ERT_PROTOTYPE = 0;
  /**
   * Application run time options.
   * @see com.lorrovia.rdtech.univ.mlSyr#mRT_OPT
  */
	final static byte ERT_COMPILED  = 1;
  /**
   * Application run time options.
   * @see com.lorrovia.rdtech.univ.mlSyr#mRT_OPT
  */
	final static byte ERT_BOTH      = 2;
  /**
   * Application run time options.
   * @see com.lorrovia.rdtech.univ.mlSyr#mRT_OPT
  */
	final static byte ERT_CCOMPILED = 3;
  /**
   * Application run time options.
   * @see com.lorrovia.rdtech.univ.mlSyr#mRT_OPT
  */
	final static byte ERT_PLUGIN    = 4;
  /**
   * Application run time options.
   * @see com.lorrovia.rdtech.univ.mlSyr#mRT_OPT
  */
	final static byte ERT_JAVA      = 5;
	//
  /**
   * Null terminated character string to the Dictionary file name.
   * @see com.lorrovia.rdtech.univ.mlSyf#mDFNAME
  */
	final static byte DFT_FILENAME = 0;
  /**
   * Dictionary processing type.
   * @see com.lorrovia.rdtech.univ.mlSyf#mDFTYPE
  */
	final static byte DFT_SYSTEM   = 1;
  /**
   * Dictionary processing type.
   * @see com.lorrovia.rdtech.univ.mlSyf#mDFTYPE
  */
	final static byte DFT_PRODLINE = 2;

	//
  /**
   * Usage of dictionary file.
   *  @see com.lorrovia.rdtech.univ.mlSyf#mISLOCAL
  */
	final static byte IS_LOCAL   = 1;
  /**
   * Usage of dictionary file.
   *  @see com.lorrovia.rdtech.univ.mlSyf#mISLOCAL
  */
	final static byte IS_AS400   = 2;
  /**
   * Usage of dictionary file.
   *  @see com.lorrovia.rdtech.univ.mlSyf#mISLOCAL
  */
	final static byte IS_ASERIES = 3;
  //
  /**
   * Message processing off a subsidary file.
   * @see com.lorrovia.rdtech.univ.mlmaplvl#mEMSGTYP
  */
	final static byte EMT_SUB  = 0;
  /**
   * Message processing off a main file.
   * @see com.lorrovia.rdtech.univ.mlmaplvl#mEMSGTYP
  */
	final static byte EMT_MAIN = 1;
  //
  /**
   * Menu option entry type.
   * @see com.lorrovia.rdtech.univ.mlVol#mDISPTYPE
  */
	final static byte MOP_XFER = 0;
  /**
   * Menu option entry type.
   * @see com.lorrovia.rdtech.univ.mlVol#mDISPTYPE
  */
	final static byte MOP_USER = 1;
  /**
   * Menu option entry type.
   * @see com.lorrovia.rdtech.univ.mlVol#mDISPTYPE
  */
	final static byte MOP_MENU = 2;
  //
  /**
   * Database server.
   * @see com.lorrovia.rdtech.univ.mlVol#mSERVER
  */
	final static byte DB_LAW = 0;
  /**
   * Database server.
   * @see com.lorrovia.rdtech.univ.mlVol#mSERVER
  */
	final static byte DB_DBA = 1;
  /**
   * Database server.
   * @see com.lorrovia.rdtech.univ.mlVol#mSERVER
  */
  final static byte DB_ORA = 2;
  /**
   * The DB_ server codes jump from 4 to 7; no DB_ name here takes 5 or 6, so these codes do not
   * form a dense range usable as array indexes.
   */
  final static byte DB_DBB = 3;
  final static byte DB_MSF = 4;
  final static byte DB_DBC = 7;
  final static byte DB_MTY = 8;
  //
  /**
   * Database size.
   * @see com.lorrovia.rdtech.univ.mlVol#mDBASIZE
  */
	final static byte DBS_TINY   = 0;
  /**
   * Database size.
   * @see com.lorrovia.rdtech.univ.mlVol#mDBASIZE
  */
	final static byte DBS_SMALL  = 1;
  /**
   * Database size.
   * @see com.lorrovia.rdtech.univ.mlVol#mDBASIZE
  */
	final static byte DBS_MEDIUM = 2;
  /**
   * Database size.
   * @see com.lorrovia.rdtech.univ.mlVol#mDBASIZE
  */
	final static byte DBS_LARGE  = 3;
  /**
   * Database size.
   * @see com.lorrovia.rdtech.univ.mlVol#mDBASIZE
  */
  final static byte DBS_HUGE   = 4;
  //
  /**
   * Populates the mPOPSTAT field of mlVol.
   * @see com.lorrovia.rdtech.univ.mlVol#mPOPSTAT
  */
	final static byte PS_BATCHERR = 0;
  /**
   * Populates the mPOPSTAT field of mlVol.
   * @see com.lorrovia.rdtech.univ.mlVol#mPOPSTAT
  */
	final static byte PS_ONLERR   = 1;
  /**
   * Populates the mPOPSTAT field of mlVol.
   * @see com.lorrovia.rdtech.univ.mlVol#mPOPSTAT
  */
	final static byte PS_CHECK    = 2;
		//
  /**
   * the mOWNRTYPE field of the mlVol object.
   * @see com.lorrovia.rdtech.univ.mlVol#mOWNRTYPE
  */
	final static byte OT_STANDARD = 0;
  /**
   * the mOWNRTYPE field of the mlVol object.
   * @see com.lorrovia.rdtech.univ.mlVol#mOWNRTYPE
  */
	final static byte OT_ONEDIGIT = 1;
  /**
   * the mOWNRTYPE field of the mlVol object.
   * @see com.lorrovia.rdtech.univ.mlVol#mOWNRTYPE
  */
	final static byte OT_TWODIGIT = 2;
  //
	// FIELD TYPES
  /**
    * FieldType - MIC - value
    * @see com.lorrovia.rdtech.univ.mlFil#mTYPE
   */
	final static byte FT_VAL    = 0;
  /**
    * FieldType - MIC - database
    * @see com.lorrovia.rdtech.univ.mlFil#mTYPE
   */
	final static byte FT_DB     = 1;
  /**
    * FieldType - MIC - array value
    * @see com.lorrovia.rdtech.univ.mlFil#mTYPE
   */
	final static byte FT_ARRVAL = 2;
  /**
    * FieldType - MIC - cumulative
    * @see com.lorrovia.rdtech.univ.mlFil#mTYPE
   */
	final static byte FT_CPT    = 3;
  /**
    * FieldType - MIC - group cumulative
    * @see com.lorrovia.rdtech.univ.mlFil#mTYPE
   */
	final static byte FT_GRP    = 4;
  /**
    * FieldType - MIC - sum
    * @see com.lorrovia.rdtech.univ.mlFil#mTYPE
   */
	final static byte FT_SUM    = 5;
	/**
	 * Fills the slot between FT_SUM and FT_RECCNT, keeping the FT_ codes contiguous from 0 through
	 * 13.
	 */
	final static byte FT_CND    = 6;
  /**
    * FieldType - MIC - record count
    * @see com.lorrovia.rdtech.univ.mlFil#mTYPE
   */
	final static byte FT_RECCNT = 7;
  /**
    * FieldType - MIC -current date
    * @see com.lorrovia.rdtech.univ.mlFil#mTYPE
   */
	final static byte FT_CURDATE  = 8;
  /**
    * FieldType - MIC - work field
    * @see com.lorrovia.rdtech.univ.mlFil#mTYPE
   */
  final static byte FT_WORK   = 9;
  /**
    * FieldType - MIC - program type
    * @see com.lorrovia.rdtech.univ.mlFil#mTYPE
   */
  final static byte FT_PARAM  = 10;
  /**
    * FieldType - MIC - file type
    * @see com.lorrovia.rdtech.univ.mlFil#mTYPE
   */
  final static byte FT_FILE   = 11;
  /**
    * FieldType - MIC - String field
    * @see com.lorrovia.rdtech.univ.mlFil#mTYPE
   */
  final static byte FT_STRING = 12;
  /**
    * FieldType - MIC - current time
    * @see com.lorrovia.rdtech.univ.mlFil#mTYPE
   */
  final static byte FT_CURTIME  = 13;
  /**
   * FT_REL and FT_NOTUSED stand apart from the 0 to 13 run, so a range test over 0..13 leaves them
   * out.
   */
  final static byte FT_REL    = 50;
	final static byte FT_NOTUSED = 51;
	// field name length
	final static byte SFLDNAME = 23;


	//
	//  MIC formats for fields..
	//
	final static byte WSFLDFMT = 0;
	/**
	 * These format selectors run 0 to 4 and reuse numbers from other code sets here, so a value
	 * only has meaning together with the field that holds it.
	 */
	final static byte DSPFLDFMT = 1;
	final static byte SCRFLDFMT = 2;
	final static byte RPTFLDFMT = 3;
	final static byte COBOLFMT = 4;
  //
  /**
    * Maintains Array Orders of sqrib's work arrays
    * @see com.lorrovia.rdtech.univ.mlArrSrt#mLIBTYPE
   */
  final static byte LT_PDLIB  = 0;
  /**
    * Maintains Array Orders of sqrib's work arrays
    * @see com.lorrovia.rdtech.univ.mlArrSrt#mLIBTYPE
   */
  final static byte LT_WSLIB  = 1;

  //
  /**
    * IOTYPE - MIC -Batch
    * @see com.lorrovia.rdtech.univ.mlArrSrt#mIOTYPE
   */
  final static byte BATCH  = 0;
  /**
    * IOTYPE - MIC - Online
    * @see com.lorrovia.rdtech.univ.mlArrSrt#mIOTYPE
   */
  final static byte ONLINE = 1;
  /**
    * IOTYPE - MIC -Menu
    * @see com.lorrovia.rdtech.univ.mlArrSrt#mIOTYPE
   */
  final static byte MENU  = 2;
  /**
    * IOTYPE - MIC - Set Program
    * @see com.lorrovia.rdtech.univ.mlArrSrt#mIOTYPE
   */
  final static byte SETPGM  = 3;
  /**
    * IOTYPE - MIC - Import Export
    * @see com.lorrovia.rdtech.univ.mlArrSrt#mIOTYPE
   */
  final static byte IMPEXP  = 4;
  //
  /**
    * Ormath operators
    * @see com.lorrovia.rdtech.univ.mlSif#mORMATH_OP
   */
        public static final byte NEGATE   = 1;
  /**
    * Ormath operators
    * @see com.lorrovia.rdtech.univ.mlSif#mORMATH_OP
   */
        public static final byte ADD      = 2;
  /**
    * Ormath operators
    * @see com.lorrovia.rdtech.univ.mlSif#mORMATH_OP
   */
        public static final byte SUBTRACT = 3;
  /**
    * Ormath operators
    * @see com.lorrovia.rdtech.univ.mlSif#mORMATH_OP
   */
        public static final byte DIVIDE   = 4;
  /**
    * Ormath operators
    * @see com.lorrovia.rdtech.univ.mlSif#mORMATH_OP
   */
        public static final byte MULTIPLY = 5;
  /**
    * Ormath operators
    * @see com.lorrovia.rdtech.univ.mlSif#mORMATH_OP
   */
        public static final byte EXPONENT = 6;
  /**
    * Ormath operators
    * @see com.lorrovia.rdtech.univ.mlSif#mORMATH_OP
   */
        public static final byte MOD      = 7;
  /**
    * Ormath operators
    * @see com.lorrovia.rdtech.univ.mlSif#mORMATH_OP
   */
        public static final byte EQUALS   = 8;

  /**
    * Ormath format
    * @see com.lorrovia.rdtech.univ.mlSif#mFORMAT
   */
  final static byte AMERICANDATE = 1;
  /**
    * Ormath format
    * @see com.lorrovia.rdtech.univ.mlSif#mFORMAT
   */
  final static byte EUROPEANDATE = 2;

/**
 * At -1 this marker lies outside the operator codes 0 to 7, so an unset slot cannot be mistaken
 * for LAWSON_OPERATOR_EQ.
 */
final static byte LAWSON_MISC_UNUSED          = -1;
final static byte LAWSON_OPERATOR_EQ          = 0;
final static byte LAWSON_OPERATOR_NE          = 1;
final static byte LAWSON_OPERATOR_GT          = 2;
final static byte LAWSON_OPERATOR_GE          = 3;
final static byte LAWSON_OPERATOR_LT          = 4;
final static byte LAWSON_OPERATOR_LE          = 5;
final static byte LAWSON_OPERATOR_LIKE        = 6;
final static byte LAWSON_OPERATOR_NOTLIKE     = 7;
/**
 * Conjunction codes restart at 0, so OR has the same value as LAWSON_OPERATOR_EQ; operators and
 * conjunctions must be kept in separate slots.
 */
final static byte LAWSON_CONJUNCTION_OR       = 0;
final static byte LAWSON_CONJUNCTION_AND      = 1;

  /**
    * FieldType - UNIVERSE  - Average
    * @see com.lorrovia.rdtech.univ.mlClc#mAGGTYPE
   */
final static byte AGG_AVG       = 1;
  /**
    * FieldType - UNIVERSE  - Max
    * @see com.lorrovia.rdtech.univ.mlClc#mAGGTYPE
   */
final static byte AGG_MAX       = 2;
  /**
    * FieldType - UNIVERSE  - Min
    * @see com.lorrovia.rdtech.univ.mlClc#mAGGTYPE
   */
final static byte AGG_MIN       = 3;
  /**
    * FieldType - UNIVERSE  - Cumulative
    * @see com.lorrovia.rdtech.univ.mlClc#mAGGTYPE
   */
final static byte AGG_SUM       = 4;
  /**
    * FieldType - UNIVERSE  - count
    * @see com.lorrovia.rdtech.univ.mlClc#mAGGTYPE
   */
final static byte AGG_COUNT     = 5;
  /**
    * FieldType - UNIVERSE  - max number of aggregations
    * @see com.lorrovia.rdtech.univ.mlClc#mAGGFLDS
   */
final static byte mAGGFLDS      = 30;
  /**
    * Field Formats for MIC - alpha.
    * @see com.lorrovia.rdtech.univ.mlFil#mFMT
   */
final static byte ALPHA    = 0;
  /**
    * Field Formats for MIC - numeric.
    * @see com.lorrovia.rdtech.univ.mlFil#mFMT
   */
final static byte NUMERIC  = 1;
  /**
    * Field Formats for MIC - bcd .
    * @see com.lorrovia.rdtech.univ.mlFil#mFMT
   */
final static byte BCD      = 2;
  /**
    * Field Formats for MIC - Binary.
    * @see com.lorrovia.rdtech.univ.mlFil#mFMT
   */
final static byte BINARY   = 3;
  /**
    * Field Formats for MIC - date 7/9/97.
    * @see com.lorrovia.rdtech.univ.mlFil#mFMT
   */
final static byte DATE = 4,
          YYMMDD = 4;
  /**
    * Field Formats for MIC - date 7/7/1997.
    * @see com.lorrovia.rdtech.univ.mlFil#mFMT
   */
final static byte YYYYMMDD = 5,
          LDATE = 5;
/**
 * Takes 6 in the mFMT sequence, between YYYYMMDD (5) and DOUBLE (7).
 */
final static byte TELE = 6;
  /**
    * Field Formats for MIC - certian font use.
    * @see com.lorrovia.rdtech.univ.mlFil#mFMT
   */
final static byte DOUBLE     = 7;
final static byte SNUMERIC   = 8;
  /**
    * Field Formats for MIC - compound field.
    * @see com.lorrovia.rdtech.univ.mlEtl#mFMT
   */
final static byte CMPFMT     = 9;
  /**
    * Field Formats for MIC - compiled computation.
    * @see com.lorrovia.rdtech.univ.mlEtl#mFMT
   */
final static byte COMPUTE   = 10;
  /**
    * Field Formats for MIC - translated field.
    * @see com.lorrovia.rdtech.univ.mlFil#mFMT
   */
final static byte XLTFLD  = 12;
  /**
    * Field Formats for MIC - subsidiary fields.
    * @see com.lorrovia.rdtech.univ.mlFil#mFMT
   */
final static byte SUBFLD  = 13;
  /**
    * Field Formats for MIC - Inquiry files.
    * @see com.lorrovia.rdtech.univ.mlFil#mFMT
   */
final static byte INQFLD  = 14;
/**
 * Format codes continue here from 15 up to 37; 11 is the one value between 0 and 37 with no format
 * name.
 */
final static byte ORDFLD  = 15;
final static byte MMDD    = 16;
final static byte ALPHARIGHT = 17;
final static byte PERCENT    = 18;
final static byte TIME       = 19;
final static byte DECVAR     = 20;
final static byte PGNBR      = 21;
final static byte CURDATE    = 22;
final static byte CURTIME    = 23;
final static byte RECCNTFLD  = 24;
final static byte SELFLD     = 25;
final static byte CPTDATE    = 26;
final static byte JDATE      = 27;
final static byte ALPHANUM   = 28;
final static byte YYYYMM     = 29;
	/**
	 * The public modifier adds nothing, because interface fields are public in any case.
	 */
	public final static byte ALPHALC    	=   30;
  final static byte DERIVED 		  	= 31;
  final static byte RECSUMFLD 			= 32;
  final static byte CURRENCY 				= 33;
  final static byte BLOB 				=34;		//To support Image fields
final static byte UNIQUEID=35;// version1 and version2 unique id format
final static byte UNIQUEIDREF=36;// unique id reference which is of type char*36
final static byte VERSIONID=37;// num of change + reference point time (in seconds)
/**
 * The value 36 is the character count of UNIQUEIDNIL: 32 hex digits grouped 8, 4, 4, 4 and 12,
 * plus 4 hyphens. It also equals the format code UNIQUEIDREF, so a bare 36 does not show which of
 * the two was meant.
 */
final static byte sUNIQUEID=36;// unique id reference which is of type char*36
/**
 * Same value as sUNIQUEID, matching the 36-character text of a reference.
 */
final static byte sUNIQUEIDREF=36;// unique id reference which is of type char*36
final static String UNIQUEIDNIL="00000000-0000-0000-0000-000000000000"; //  Nil UUID 
/**
 * Differs from VERSIONID, whose value 37 is a format code in the mFMT sequence.
 */
final static byte sVERSIONID=5;// num of change + reference point time (in seconds)
/**
 * Its 11 characters fit within the SFLDNAME limit of 23.
 */
final static String VERSIONIDFLDNM="VERSION-I-D";

  //lowval Called from mlsif.c for run time to decide if the Lowval has to be used
  //instead of High values 
	 final static byte GOODVAL   = 0;
	 /**
	  * The sign alone separates LOWVAL (negative), GOODVAL (zero) and HIGHVAL (positive).
	  */
	 final static byte LOWVAL    = -1;
	 final static byte HIGHVAL   = 1;
	 /**
	  * OTO and OTM reuse 0 and 1, the same numbers as GOODVAL and HIGHVAL, so they belong in their
	  * own field.
	  */
	 final static byte OTO   = 0;
	 final static byte OTM   = 1;
	
	/**
	 * These ten codes run contiguously from 0 to 9, with NOTFOUND at 0.
	 */
	final static byte NOTFOUND 			=   0;	
	final static byte NOTNEWREC 		=   1;
	final static byte NEWREC			= 	2;
	final static byte RELNOTREQ 		=   3;
	final static byte RELCONDREQ 		=   4;
	final static byte RELREQ   			=  	5;
	final static byte RELCASCADES   	=   6;
	final static byte RELRESTRICTED 	=  	7;
	final static byte RELIGNORED 		=  	8;
	final static byte RELVALIDCOND 		=   9;

  /**
   * Sign styles start at 1; no name in this set takes 0.
   */
  final static byte MINUS = 1;
  final static byte CRSIGN = 2;
  final static byte PARENS = 3;
//
  final static byte LCDEHYPHEN = 0;
  final static byte DEHYPHEN = 1;
  final static byte LCSPACE = 2;

  //
  final static byte NORPT = 0;
  final static byte PRTRTNS = 1;
  final static byte RPTRTNS = 2;

  //
  final static byte WT_PRINT     = 0;
  /**
   * WT_ codes are contiguous from 0 to 6, so WT_CSV is the largest.
   */
  final static byte WT_SEQ       = 1;
  final static byte WT_INDSEQ    = 2;
  final static byte WT_RANDOM    = 3;
  final static byte WT_EXTSEQ    = 4;
  final static byte WT_TAPE      = 5;
	final static byte WT_CSV			 = 6;
  //
  final static byte RPGSYN = 0;
  final static byte DOCSYN = 1;
  //
  final static byte XF_TODOS  = 0;
  final static byte XF_TOUNIX = 1;

  //
  final static byte XF_ONDEMAND = 0;
  /**
   * XF_ONDEMAND shares 0 with XF_TODOS, so schedule and direction codes need separate fields.
   */
  final static byte XF_DAILY    = 1;
  final static byte XF_WEEKLY   = 2;
  final static byte XF_MONTHLY  = 3;
  final static byte XF_YEARLY   = 4;


	/**
	 * Each value is a distinct single bit, so several can be combined with | and tested with &;
	 * for example IBMVSAM | IBMDB2 gives 0x06. The next bit, 0x80, would not fit in a positive
	 * byte.
	 */
	final static byte BURROUGHS = 0x01;
	final static byte IBMVSAM   = 0x02;
	final static byte IBMDB2    = 0x04;
	final static byte IBMS38    = 0x08;
	final static byte TM_UNIX   = 0x10;
	final static byte TM_SQL    = 0x20;
	final static byte TM_ASCOB  = 0x40;

  //flag for schema validation compilation.
  final static int STDEFAULT = 0x40000000;
  /**
   * Each flag is a separate bit of an int, so they combine with |; STDEFAULT | DYDEFAULT gives
   * 0x60000000. STDEFAULT sits on the highest bit below the sign bit.
   */
  final static int DYDEFAULT = 0x20000000;
  final static int AUTOSEQ = 0x10000000;
  final static int ADDTOFLD = 0x08000000;
  final static int DNREQ  = 0x00100000;
  final static int FLDISEQ  = 0x00000400;
  final static int SUMISEQ  = 0x00000200;
//
//
  final static byte CURARRPTR    = 0x20;
//
		final static byte ATU_PUBLIC  = 0;
		/**
		 * These visibility codes and the ATU_ codes below both start at 0, so ATU_PUBLIC and
		 * ATU_COMS1 share one value.
		 */
		final static byte ATU_PRIVATE = 1;

	  final static byte ATU_COMS1   = 0;
	  final static byte ATU_COMS2   = 1;
	  final static byte ATU_CANDE   = 2;
	  final static byte ATU_BGEM    = 3;
	  final static byte ATU_TGEM    = 4;
	  //
		//Following are the constants used to depict the Printer and distribution group
		  final static byte PRTRTYPE = 'P';
		  /**
		   * The char literals fit a byte because each letter is below 128. Every group type code
		   * is 'G', so the letter alone does not say which family a group belongs to.
		   */
		  final static byte PRTGRPTYPE = 'G';
		  /**
		   * The same wildcard text is used for printer, distribution list, user and job queue
		   * groups.
		   */
		  final static String PRTGRPWILD = "~^~";
		  final static byte DSTLSTTYPE = 'L';
		  final static byte DSTLSTGRPTYPE = 'G';
		  final static String DSTLSTGRPWILD = "~^~";
		//following are the constants used by factory object to differentiate the used element
		  final static byte USERTYPE = 'U';
		  final static byte USERGRPTYPE = 'G';
		  final static String USERGRPWILD = "~^~";
		  /**
		   * These two are char while the other type codes are byte; comparing a byte with a char
		   * promotes both to int, so 'G' in either form compares equal.
		   */
		  final static char JOBQTYPE = 'J';
		  final static char JOBQGRPTYPE = 'G';
		  final static String JOBQGRPWILD = "~^~";
		  //
		  // USER ENVIRONMENT constants.....
		  //
		  // Get from environment or file environment
		  // user specifics.... Individual's Defaults
		  final static String USERENV_UserName         =  "user.name";         // o      validate against ASW system
		  /**
		   * Each key text must differ from every other USERENV_ key, or two settings would read
		   * and write the same entry.
		   */
		  final static String USERENV_LongName         =  "user.longname";     // *-Temp *
		  final static String USERENV_DateFmt          =  "user.date.format";            // o
	 	  final static String USERENV_DateSep          =  "user.date.separator";     // o
	 	  final static String USERENV_TimeFmt          =  "user.time.format";          // o-expanded
		  final static String USERENV_TimeSep          =  "user.time.separator";     // o
		  final static String USERENV_CrtDspOpt        =  "user.crt.display.option";   // o-expanded
		  final static String USERENV_HiLiteReqFlds    =  "user.hilitereqflds";   // o
		  final static String USERENV_SecOfficer       =  "user.secofficer";           // o Yes / No
		  final static String USERENV_ClassSup         =  "user.classsup";             // o
		  final static String USERENV_PrinterName      =  "user.printer.name";         // o-expanded
		  final static String USERENV_ProductLine      =  "user.productline";          // o  // i   appl  Dflt PL
		  final static String USERENV_SecurityIsOn     =  "user.securityison";            // i    appl  On or Off
		  final static String USERENV_SecClass         =  "user.security.class";         // i    appl
		  final static String USERENV_AdmClass         =  "user.security.admin.class";         // i    appl
		  final static String USERENV_IsSubClass       =  "user.issubclass";            // o
		  final static String USERENV_DelUpdateJobs    =  "user.delete.update.jobs";
		  final static String USERENV_CanUseShell      =  "user.canuseshell";
		  final static String USERENV_CanModText       =  "user.canmodtext";
		  final static String USERENV_mAppObjs       =  "user.max.appobjs";
		  //
     	//the below tokens are used to retrieve a localized language set of formatters.
	 	final static String USERENV_CommaSep         = "user.comma.separator";
      	final static String USERENV_DecimalSep       = "user.decimal.separator";
      	final static String USERENV_CurrencySymbol   = "user.currency.symbol";
      	final static String USERENV_PercentSymbol    = "user.percent.symbol";
      	final static String USERENV_SufCurrSymbol    = "user.suffix.currenty.symbol";
      	final static String USERENV_PfxSign    = "user.prefix.sign";
		// enterprise groups
		final static String USERENV_DataSecGroup     = "user.data.sec.group";           //  o Group       , if blank all blank data sec group rules follow
	  final static String USERENV_PrinterGroup       = "user.printer.group";    //  o               different security models per comp printer. grp ~^~ means global - no specifics. 
		final static String USERENV_DstLstGroup     	 = "user.distribution.list";
	  final static String USERENV_JobQGroup        	 = "user.jobq.group";
      	final static String USERENV_UserGroup         = "user.group";         // o
      	final static String USERENV_SecAdmin         = "user.security.admin";           //  i Yes | No if yes, covered up by classes.
		//
		final static byte mWILDSEGS = 0x14;
}
