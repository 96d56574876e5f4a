package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

/**
 * FgaIterFileRead - flow graph activity for an iterator for reading a file.
 *
 */
public class FgaIterFileRead extends FgActivity implements IFgaIterStart
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaIterFileRead.java,v 1.5.6.1.2.3 2008/10/29 10:33:07 devuser Exp $";

	/** Input method specifying that a file is to be read.
	 */
	public static final String INPUT_METHOD_FILE = "file";
	/** Input method specifying that a data string is to be read.
	 */
	public static final String INPUT_METHOD_DATA = "data";

	/** Parse method specifying that records are delimited by newline
	 * (either \r, \n, or \r\n).
	 */
	public static final String PARSE_METHOD_BY_LINE = "line";
	/** Parse method specifying that records are delimited by a string of
	 * one or more characters.
	 */
	public static final String PARSE_METHOD_BY_SEPARATOR_STRING = "separatorString";
	/** Parse method specifying that records are delimited by a specific
	 * number of input characters.
	 */
	public static final String PARSE_METHOD_BY_LENGTH = "length";

	/**
	 * Activity type identifier of this activity.
	 */
    static final String ACTIVITY_TYPE = "ITERFR";



    static final String INPUT_METHOD = "inputMethod";
    static final String PARSE_METHOD = "parseMethod";
    static final String FILE_PATH_NAME = "filePathName";
    static final String READ_BY_LINE = "readByLine";
    static final String IGNORE_TRAILING_DELIMITER = "ignoreTrailingDelimiter";
    static final String ACCUMULATE_OUTPUT_VARIABLES = "accumulateOutputVariables";
    static final String START_POSITION = "startPosition";
    static final String MAX_ITERATIONS = "maxIterations";
    static final String BYTES_TO_READ = "bytesToRead";
    static final String SEPARATOR_CHARS = "separatorChars";
    static final String STOP_ON_ERROR = "stopOnError";

    // Variable names used only in variables that save the state of this iterator activity.
    String dataFetchID;
    String iterRowID;
    String nbrRecsID;
    String nextPositionID;
    String recordNumberID;

    // Program internal flow control variables and the names to save them.
    int iterRow;   // variable for calling iterator to know whether more is available
    int nbrRecs;   // variable for calling iterator to know rows currently available (0 or 1)
    long nextPosition;   // starting position in file or string of next record to read
    int recordNumber;   // number of last record read

    // Reader opened to the data to read.
    Reader reader = null;
    // Reader caching variables:  are used to implement the peek method since Reader doesn't provide it.
    // When a character has previously been read, but not consumed, readerCharBufGotChar indicates that
    // fact.
    boolean readerCharBufGotChar = false;
    // Storage for the cached character.
    int readerCharBuf = -1;

    private String _inputMethod = "";
    private String _parseMethod = "";
    private String _file = "";
    private String _numberChars = "";
    private String _separatorChars = "";
    private String _startPosition = "";
    private String _maxIterations = "";
    private boolean _proceedOnSuccessCheckFailure = false;
    private boolean _readByLine = false;
    private boolean _ignoreTrailingDelimiter = true;
    private boolean _accumulateOutputVariables = false;
    private FgaIterEnd _iterEndActivity;

    // Actual arguments evaluated during processing (not to be saved).
    private String sFile = "";
    private int numberChars = 0;
    private long startPosition = 0;
    private int maxIterations = 0;
    private char[] separatorChars = null;

    public void setInputMethod(String value) { _inputMethod = value; }
    public String getInputMethod() { return _inputMethod; }
    public void setParseMethod(String value) { _parseMethod = value; }
    public String getParseMethod() { return _parseMethod; }
    public void setFile(String value) { _file = value; }
    public String getFile() { return _file; }
    public void setNumberChars(String value) { _numberChars = value; }
    public String getNumberChars() { return _numberChars; }
    public void setSeparatorChars(String value) { _separatorChars = value; }
    public String getSeparatorChars() { return _separatorChars; }
    public void setStartPosition(String value) { _startPosition = value; }
    public String getStartPosition() { return _startPosition; }
    public void setMaxIterations(String value) { _maxIterations = value; }
    public String getMaxIterations() { return _maxIterations; }
    public void setProceedOnSuccessCheckFailure(boolean value) { _proceedOnSuccessCheckFailure = value; }
    public boolean isProceedOnSuccessCheckFailure() { return _proceedOnSuccessCheckFailure; }
    public void setReadByLine(boolean value) { _readByLine = value; }
    public boolean isReadByLine() { return _readByLine; }
    public void setIgnoreTrailingDelimiter(boolean value) { _ignoreTrailingDelimiter = value; }
    public boolean isIgnoreTrailingDelimiter() { return _ignoreTrailingDelimiter; }
    public void setAccumulateOutputVariables(boolean value) { _accumulateOutputVariables = value; }
    public boolean isAccumulateOutputVariables() { return _accumulateOutputVariables; }

    /**
     * Sets the activity to be notified when the loop body completes for one iteration.
     */
    public void setIterEndActivity(FgaIterEnd end)
    {
        _iterEndActivity = end;
        // The end activity gets a back-reference so it can reach this iterator.
        _iterEndActivity.setIterStartActivity(this);
        // Set the name of the iter end activity based on the name of this activity.
        setName(getName());
    }

    /**
     * Returns the activity to be notified when the loop body completes for one iteration.
     */
    public FgaIterEnd getIterEndActivity()
      { return _iterEndActivity; }

	/**
	Constructor.
	**/
	public FgaIterFileRead()
	{
		super();
		setActivityType(ACTIVITY_TYPE);
	}

    /**
	Constructor that takes an Activity object to load.
	@param activity - Activity object to load from.
	**/
    public FgaIterFileRead(Activity activity)
	{
		// The no-argument constructor runs first so the activity type is set before properties are
		// loaded.
		this();
		loadPropertiesFromXml( activity );
		// Fill in default input and parse methods for definitions that do not specify them.
				convertDevel();
	}

	/**
	Load this object's args from an Activity object.
	@param activity - XMLWorkflow.Activity object to load from.
	**/
	protected void loadPropertiesFromXml(Activity activity)
	{
		super.loadPropertiesFromXml( activity );
		Prop prop[] = activity.getProp();
		Prop p = null;
		for (int i=0; i<prop.length;i++)
		{
			p = prop[i];
			if (INPUT_METHOD.equals(p.getName()))
			{
				setInputMethod(PFlowUtils.getCData(p.getAnyData()));
			}
			else if (PARSE_METHOD.equals(p.getName()))
			{
				setParseMethod(PFlowUtils.getCData(p.getAnyData()));
			}
			else if (FILE_PATH_NAME.equals(p.getName()))
			{
				setFile(PFlowUtils.getCData(p.getAnyData()));
			}
			else if (READ_BY_LINE.equals(p.getName()))
			{
				// new Boolean(String) yields true only for "true" in any case; any other text
				// gives false. Properties that are absent keep their field defaults, so
				// ignoreTrailingDelimiter stays true.
				setReadByLine(new Boolean(PFlowUtils.getCData(p.getAnyData())).booleanValue());
			}
			else if (IGNORE_TRAILING_DELIMITER.equals(p.getName()))
			{
				setIgnoreTrailingDelimiter(new Boolean(PFlowUtils.getCData(p.getAnyData())).booleanValue());
			}
			else if (ACCUMULATE_OUTPUT_VARIABLES.equals(p.getName()))
			{
				setAccumulateOutputVariables(new Boolean(PFlowUtils.getCData(p.getAnyData())).booleanValue());
			}
			else if (START_POSITION.equals(p.getName()))
			{
				setStartPosition(PFlowUtils.getCData(p.getAnyData()));
			}
			else if (MAX_ITERATIONS.equals(p.getName()))
			{
				setMaxIterations(PFlowUtils.getCData(p.getAnyData()));
			}
			else if (BYTES_TO_READ.equals(p.getName()))
			{
				setNumberChars(PFlowUtils.getCData(p.getAnyData()));
			}
			else if (SEPARATOR_CHARS.equals(p.getName()))
			{
				setSeparatorChars(PFlowUtils.getCData(p.getAnyData()));
			}
			else if (STOP_ON_ERROR.equals(prop[i].getName()))
			{
				setProceedOnSuccessCheckFailure(! Boolean.valueOf(PFlowUtils.getCData(prop[i].getAnyData())).
					  booleanValue());
			}
		}
	}

	/**
	This method converts this object to an Activity object,
	loads the contents of this object into the activity, then returns
	the activity.
	@return Activity representing this object.
	**/
	public Activity getJAXBActivityObject()
	{
		Activity activity;
		Prop p;

		activity = super.getJAXBActivityObject();
		p = null;

		p = new Prop();
		p.setName(INPUT_METHOD);
		p.setAnyData(PFlowUtils.addCData(getInputMethod()));
		p.setClassName(classForName("java.lang.String").getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(PARSE_METHOD);
		p.setAnyData(PFlowUtils.addCData(getParseMethod()));
		p.setClassName(classForName("java.lang.String").getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(FILE_PATH_NAME);
		p.setAnyData(PFlowUtils.addCData(getFile()));
		p.setClassName(classForName("java.lang.String").getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(READ_BY_LINE);
		p.setAnyData(PFlowUtils.addCData((new Boolean(isReadByLine())).toString()));
		p.setClassName(classForName("java.lang.Boolean").getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(IGNORE_TRAILING_DELIMITER);
		p.setAnyData(PFlowUtils.addCData((new Boolean(isIgnoreTrailingDelimiter())).toString()));
		p.setClassName(classForName("java.lang.Boolean").getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(ACCUMULATE_OUTPUT_VARIABLES);
		p.setAnyData(PFlowUtils.addCData((new Boolean(isAccumulateOutputVariables())).toString()));
		p.setClassName(classForName("java.lang.Boolean").getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(START_POSITION);
		p.setAnyData(PFlowUtils.addCData(getStartPosition()));
		p.setClassName(classForName("java.lang.String").getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(MAX_ITERATIONS);
		p.setAnyData(PFlowUtils.addCData(getMaxIterations()));
		p.setClassName(classForName("java.lang.String").getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(BYTES_TO_READ);
		p.setAnyData(PFlowUtils.addCData(getNumberChars()));
		p.setClassName(classForName("java.lang.String").getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(SEPARATOR_CHARS);
		p.setAnyData(PFlowUtils.addCData(getSeparatorChars()));
		p.setClassName(classForName("java.lang.String").getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(STOP_ON_ERROR);
		p.setAnyData(PFlowUtils.addCData( (new Boolean(!isProceedOnSuccessCheckFailure())).toString() ));
		p.setClassName(classForName("java.lang.Boolean").getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		return activity;
	}

    /**
    Returns the activity's state variables and actual arguments.
    */
   public Hashtable getPropertyValues()
      { setPropertyValues(); return _propertyValues; }

   /**
    * Sets this activity's state variables and actual parameters from given hash table.
    */
   public void setPropertyValues(Hashtable propertyValues)
   {
      _propertyValues = propertyValues;
      restorePropertyValues();
   }

   /**
    * Sets the activity's state variables and actual parameters in its property values
    * hash table.
    */
   public void setPropertyValues()
   {
      super.setPropertyValues();

      // Set the actual values of this activity's properties in _propertyValues.
      _propertyValues.put("inputMethod", _inputMethod);
      _propertyValues.put("parseMethod", _parseMethod);
      _propertyValues.put("file", _file);
      _propertyValues.put("numberChars", _numberChars);
      _propertyValues.put("separatorChars", _separatorChars);
      _propertyValues.put("startPosition", _startPosition);
      _propertyValues.put("maxIterations", _maxIterations);
      _propertyValues.put("proceedOnSuccessCheckFailure", new Boolean(_proceedOnSuccessCheckFailure));
      _propertyValues.put("readByLine", new Boolean(_readByLine));
      _propertyValues.put("ignoreTrailingDelimiter", new Boolean(_ignoreTrailingDelimiter));
      _propertyValues.put("accumulateOutputVariables", new Boolean(_accumulateOutputVariables));
   }

   /**
    * Set the private instance values of this activity's state variables
    * from the values in its property values hash table.
    */
   public void restorePropertyValues()
   {
      super.restorePropertyValues();

      // Restore the actual values of this activity's properties from _propertyValues.
      _inputMethod = (String)_propertyValues.get("inputMethod");
      _parseMethod = (String)_propertyValues.get("parseMethod");
      _file = (String)_propertyValues.get("file");
      _numberChars = (String)_propertyValues.get("numberChars");
      _separatorChars = (String)_propertyValues.get("separatorChars");
      _startPosition = (String)_propertyValues.get("startPosition");
      _maxIterations = (String)_propertyValues.get("maxIterations");
      // Each Boolean key must be present in the table; a missing one fails on unboxing.
      _proceedOnSuccessCheckFailure = ((Boolean)_propertyValues.get("proceedOnSuccessCheckFailure")).booleanValue();
      _readByLine = ((Boolean)_propertyValues.get("readByLine")).booleanValue();
      _ignoreTrailingDelimiter = ((Boolean)_propertyValues.get("ignoreTrailingDelimiter")).booleanValue();
      _accumulateOutputVariables = ((Boolean)_propertyValues.get("accumulateOutputVariables")).booleanValue();
   }

   /**
    * convertDevel - for backward compatibility with older definitions.
    * Defaults _inputMethod to file and derives _parseMethod from the older settings if needed.
    */
   private void convertDevel()
   {
      if (_inputMethod == null || _inputMethod.length() == 0)
      {
         _inputMethod = INPUT_METHOD_FILE;
      }

      // Precedence for older definitions is readByLine, then a non-empty separator, then a
      // non-empty length. If none is set the parse method stays empty and startActivity reports
      // "Parse method not found".
      if (_parseMethod == null || _parseMethod.length() == 0)
      {
         if (_readByLine)
         {
            _parseMethod = PARSE_METHOD_BY_LINE;
         }
         else if (!_separatorChars.equals(""))
         {
            _parseMethod = PARSE_METHOD_BY_SEPARATOR_STRING;
         }
         else if (_numberChars != null && _numberChars.length() > 0)
         {
            _parseMethod = PARSE_METHOD_BY_LENGTH;
         }
      }
   }

    /**
    This method is called when the process is started.
    It initializes any constant process variables, and that is all this method does for activities.
    */
   public void initializeProcessVars()
   {
      String betterID = getName();
      // iterator's first time processing indication
      String variable = betterID + ".dataFetch";
      _process.putProp(variable, new Integer(0));
   }


	/**
	 * State lives in process variables and the open reader, so a restart continues from the saved
	 * position just as a normal iteration would.
	 */
	public Object restartActivity()
	{
		// Restarting and starting an iterator activity behave the same way.
		return(startActivity());
	}

    /**
	Performs one iteration: opens the input source on the first iteration (or when no reader is open),
	moves to the saved position, reads the next record using the configured parse method and
	passes it on to the dependent activities.<br>
	Multiple startActivity calls may occur on a single instance of this class, one per iteration.
	**/
	public Object startActivity()
	{
		setRunTimeId();    // Sets this activity's unique runtime identifier.
		informAllListener("Started", this);
		informAllListenerForLog("Log", "Executing Data Iterator Activity " + getName() + ".....", this);
        initVariableIDs();

		// Retrieve and possibly substitute values of input parms.
		try
		{
			initParams();
		}
		catch (Exception e)
		{
			handleError(8, 0, "Error initializing parameters: " + e.toString());
			return this;
		}

		// Get values of output parms saved from previous execution (iterations) of this process.
		if (getFetchDataVariable())
		{
			try
			{
				fetchVariables();
			}
			catch (Exception e)
			{
				handleError(8, 0, "Error fetching variables for activity: " + e.toString());
				return this;
			}
		}
		else
		{
			initVariables();
		}
		// recordNumber holds the count of records already read, so the iteration about to run is
		// one more.
		informAllListenerForLog("Log", "iteration " + (recordNumber + 1) + " nextPosition=" + nextPosition, this);

		// The reader stays open on this instance between iterations. When it is null, either on
		// the first iteration or after it was closed or lost, the source is reopened and
		// positioned at the saved nextPosition. That position counts characters, not bytes.
		if (this.reader == null)
		{
			// Open the input source for reading.
			if (_inputMethod.equalsIgnoreCase(INPUT_METHOD_FILE))
			{
				File fileIn = new File(sFile);

				// Make sure that the filename exists and is a regular file.
				if (!fileIn.exists() || !fileIn.isFile())
				{
					handleError(8, 0, "File \"" + sFile + "\" does not exist.");
					return this;
				}
				// The file exists and is a regular file.  Open it.
				try
				{
					FileReader rFile = new FileReader(fileIn);
					this.reader = new BufferedReader(rFile);
				}
				catch (Exception e)
				{
					handleError(8, 0, "Error opening file \"" + sFile + "\": " + e.toString());
					return this;
				}
			}
			else if (_inputMethod.equalsIgnoreCase(INPUT_METHOD_DATA))
			{
				// For the data input method, the substituted file parameter holds the data itself
				// rather than a path.
				this.reader = new StringReader(sFile);
			}
			else
			{
				handleError(8, 0, "Unknown input method specified.");
				return this;
			}

			// Now move to the next starting input position.
			try
			{
				// skip returns fewer characters than requested when the source is shorter, and
				// that is treated as a position past the end.
				if (this.reader.skip(nextPosition) < nextPosition)
				{
					handleError(8, 0, "Position " + nextPosition + " does not exist in file.");
					return this;
				}
			}
			catch (Exception e)
			{
				handleError(8, 0, "Error going to position " + nextPosition + " in file: " + e.toString());
				return this;
			}
		}
		// Now do that actual read.
		if (_parseMethod.equalsIgnoreCase(PARSE_METHOD_BY_LINE))
		{
			doNextByLine(this.reader);
		}
		else if (_parseMethod.equalsIgnoreCase(PARSE_METHOD_BY_SEPARATOR_STRING))
		{
			doNextBySeparatorString(this.reader);
		}
		else if (_parseMethod.equalsIgnoreCase(PARSE_METHOD_BY_LENGTH))
		{
			doNextByLength(this.reader);
		}
		else
		{
			handleError(1, 0, "Parse method not found.");
			return this;
		}

		// Set activity to completed and notify any subscribers.
      	informAllListener("Completed", this);

      	return this;

   	}

    /**
     * Initialize the names of internal variables used by this activity.
     */
    private void initVariableIDs()
    {
      // All state names derive from the activity name, for example "Read1.dataFetch" and
      // "Read1_nextPosition", so state saved under one name is not found after a rename.
      dataFetchID = getName() + ".dataFetch";
      iterRowID = getName() + ".IterRow";
      nbrRecsID = getName() + ".NbrRecs";
      nextPositionID = getName() + "_nextPosition";
      recordNumberID = getName() + "_recordNumber";
    }

	/**
	 * Retrieve input parameter actual parameters created in the process and perform any
	 * variable substitution.
	 */
	private void initParams()
	throws Exception
	{
		// Retrieve and possibly evaluate the input source (file pathname or data).
		try
		{
			sFile = PFlowUtils.substituteVars(_file, _process);
		}
		catch (Exception e)
		{
			throw new Exception("Error expanding input source parameter: " + e.toString());
		}

		// Retrieve and possibly evaluate the number of characters argument.
		try
		{
			// An empty result means 0 after trimming. Non-numeric text throws
			// NumberFormatException, which is rethrown with the parameter named.
			String s = PFlowUtils.substituteVars(_numberChars, _process);
			s = s.trim();
			if (s != null && s.length() != 0)
			{
				numberChars = Integer.valueOf(s).intValue();
			}
			else
			{
				numberChars = 0;
			}
		}
		catch (Exception e)
		{
			throw new Exception("Error expanding numberChars parameter: " + e.toString());
		}

		// Retrieve and possibly evaluate the start position argument.
		try
		{
			String s = PFlowUtils.substituteVars(_startPosition, _process);
			s = s.trim();
			if (s != null && s.length() != 0)
			{
				startPosition = Long.valueOf(s).longValue();
			}
			else
			{
				startPosition = 0;
			}
		}
		catch (Exception e)
		{
			throw new Exception("Error expanding startPosition parameter: " + e.toString());
		}

		// Retrieve and possibly evaluate the max iterations argument.
		try
		{
			String s = PFlowUtils.substituteVars(_maxIterations, _process);
			s = s.trim();
			if (s != null && s.length() != 0)
			{
				// 0 here means no iteration limit.
				maxIterations = Integer.valueOf(s).intValue();
			}
			else
			{
				maxIterations = 0;
			}
		}
		catch (Exception e)
		{
			throw new Exception("Error expanding maxIterations parameter: " + e.toString());
		}

		// An empty string gives an empty array, which disables separator matching.
		if (_separatorChars != null)
		{
			separatorChars = _separatorChars.toCharArray();
		}
		else
		{
			separatorChars = null;
		}
	}

	/**
	 * Determine from saved internal variables whether the iterator state is to be fetched from the process
	 * environment (a later iteration) or initialized (first iteration).
	 * @return true if the iterator state is to be fetched from the process environment, and false if it
	 * is to be initialized.
	 */
	private boolean getFetchDataVariable()
	{
		boolean b = false;
	// Any failure to read the flag, such as a missing, null or non-Integer value, is treated as a
	// first iteration.
	try
	{
	    Object o = _process.getProp(dataFetchID);
      	if (((Integer)o).intValue() == 1)
      	{
         	b = true;
      	}
    }
    catch (Exception e)
    {
    }
    return b;
  }

    /**
	 * Initialize variables used to control flow before first written out.
	 */
	private void initVariables()
	{
		_process.putProp(dataFetchID, new Integer(1));
		// Variables related to flow control and status.
		iterRow = 0;
		// Only ever set to 1 in this class.
		nbrRecs = 1;
		nextPosition = startPosition;
		recordNumber = 0;
		// Any reader left from an earlier pass through the loop is dropped so the source is
		// reopened at startPosition.
		closeReader();
	}

	/**
	 * Initialize reader variables used to cache reader information.
	 */
	private void initReaderVars()
	{
		reader = null;
		readerCharBufGotChar = false;
		readerCharBuf = -1;
	}

	/**
	 * Retrieve iterator activity flow control variables from process environment.
	 */
	private void fetchVariables()
	throws Exception
	{
		iterRow = ((Integer)_process.getProp(iterRowID)).intValue();
		nbrRecs = ((Integer)_process.getProp(nbrRecsID)).intValue();
		nextPosition = ((Long)_process.getProp(nextPositionID)).longValue();
		recordNumber = ((Integer)_process.getProp(recordNumberID)).intValue();
	}

	/**
	 * Save iterator activity flow control variables in process environment.
	 */
	private void saveVariables()
	{
		_process.putProp(iterRowID, new Integer(iterRow));
		_process.putProp(nbrRecsID, new Integer(nbrRecs));
		setGlobalProcessJSEnvVariable(nextPositionID, new Long(nextPosition));
		setGlobalProcessJSEnvVariable(recordNumberID, new Integer(recordNumber));
	}

	/**
	  handleError - private subroutine to handle errors more consistently.
	*/
	private void handleError(
		int errorCode,
		int errorDetail,
		String errorText)
	{
		// The reader is closed first so a later iteration reopens and skips to the saved position
		// instead of reading a reader left after an error.
		closeReader();
		// The first argument is true only when errors stop the process.
		setConnectorOutput(!isProceedOnSuccessCheckFailure(),
			errorCode, errorDetail, errorText, null);

		/* log error via notification, to tell user location of error */
		informAllListenerForLog( "ErrorLog", errorText, this);

		// Both paths mark the iterator as done. Stop on error ends the whole process, while
		// proceed on error queues the end activity so the loop closes normally.
		if (! isProceedOnSuccessCheckFailure())  // stop on error
		{
			// Signal that we've completely done activity.
			iterRow = 1;
			saveVariables();
			endProcess();
		}
		else  // proceed on error.
		{
			// Signal that we've completely done activity.
			iterRow = 1;
			saveVariables();

			//-- call to add the END activity to the ready stack
			_process.pushInReadyToStartStack(_iterEndActivity);
		}
	}

	/**
	  handleEnd - private subroutine to handle setting output variables
	  for end of stream.
	*/
	private void handleEnd()
	{
		informAllListenerForLog("Log", "At end of stream.", this);

		// Signal that we've completely done activity.
		iterRow = 1;
		saveVariables();

		//-- call to add the END activity to the ready stack
		_process.pushInReadyToStartStack(_iterEndActivity);

		// Closing after queuing the end activity leaves no reader open once the stream is
		// exhausted.
		closeReader();
		}

	/**
	  handleOneIteration - private subroutine to handle one iteration.
	*/
	private void handleOneIteration(
		String sValue,
		long numCharsRead,
		boolean endOfStream)
	{
		// Increment nextPosition and recordNumber to move to next input position and to number the
		// current record.
		nextPosition += numCharsRead;
		++recordNumber;

		// Pass the record read out through the connector.
		setConnectorOutput(false, 0, 0, "got record", sValue);

		// Set a process variable for this record in case it's needed.
		if (_accumulateOutputVariables)
		{
			// Each record gets its own variable, for example "Read1_outputData3" for the third
			// record of an activity named Read1.
			setGlobalProcessJSEnvVariable(getName() + "_outputData" + recordNumber, sValue);
		}

		// If MaxIterations is greater than 0 and the record number we just read is at least equal to that,
		// then this is the last iteration.
		if (maxIterations > 0 && recordNumber >= maxIterations)
		{
			informAllListenerForLog("Log", "At specified maximum iteration " + maxIterations, this);
			// Signal that we've completely done activity.
			iterRow = 1;
		}

		// If we're now at the end of the stream of records to read, signal that we've completely done activity.
		if (endOfStream)
		{
			informAllListenerForLog("Log", "At end of stream.", this);
			// Signal that we've completely done activity.
			iterRow = 1;
			// The reader is closed when the stream is exhausted, so a later call on this instance
			// would reopen the source.
			closeReader();
		}

		// State is saved before dependents are queued so the next iteration, which may run on the
		// reader or the saved variables, sees the advanced position and record number.
		saveVariables();
		// Enqueue activities dependent on this activity to run.
		_process.processDependents(this);
	}

	/**
	 * closeReader - do the necessary to close the reader. This is a subroutine, and it returns nothing.
	 */
	private void closeReader()
	{
		try
		{
			reader.close();
		}
		catch (Exception ignoreThis)
		{
		}
		reader = null;
		readerCharBufGotChar = false;
		readerCharBuf = -1;
	}

	/**
	 * doNextByLine - do the read by line which does the one iteration.
	 * This is a subroutine, and it returns nothing.
	 * @param reader The reader to read from.
	 */
	private void doNextByLine(Reader reader)
	{
		StringBuffer sbRecord = new StringBuffer();
		long charsThisLine = 0;
		long charsBeforeLine = 0;
		int newlineCharsThisLine = 0;
		// Set foundEOL when we find the end of line.
		boolean foundEOL = false;
		boolean endOfStream = false;
		char ch = 0;

		try
		{
			// Loop over characters in the line.
			while (!foundEOL)
			{
				// Read the next character, or retrieve it from the reader's one-character
				// cache-buffer.
				int next = -1;
				if (readerCharBufGotChar)
				{
					next = readerCharBuf;
					readerCharBufGotChar = false;
				}
				else
				{
					next = reader.read();
				}

				if (next == -1)
				{
					foundEOL = true;
					endOfStream = true;
				}
				else
				{
					ch = (char)next;
					if (ch == '\n' || ch == '\r')
					{
						// We found a line terminator, count it and indicate we're done with reading.
						++newlineCharsThisLine;
						foundEOL = true;
					}
					else
					{
						sbRecord.append(ch);
						++charsThisLine;
					}
				}
			}

			// If we found a carriage return, see if there was a trailing linefeed.  If not,
			// it must belong to the next line.
			if (ch == '\r')
			{
				int next = -1;
				next = reader.read();
				if (next != -1)
				{
					if ((char)next == '\n')
					{
						++newlineCharsThisLine;
					}
					else
					{
						// Indicate that we got a character other than the newline and cache it for
						// future reads.
						readerCharBufGotChar = true;
						readerCharBuf = next;
					}
				}
				else
				{
					// Cache the end-of-stream indication.
					readerCharBufGotChar = true;
					readerCharBuf = next;
				}
			}
			// The position advance covers the record text plus its terminator, one character for
			// \n or a lone \r and two for \r\n. For "ab\r\ncd" the first record is "ab" and
			// nextPosition moves from 0 to 4, so a reopened reader skipping 4 characters lands on
			// "cd". A character cached after a lone \r is not counted here; it is counted with the
			// next record.
			charsBeforeLine += charsThisLine + newlineCharsThisLine;
		}
		catch (Exception e)
		{
			handleError(8, 0, "Error reading by line: " + e.toString());
			return;
		}

		// Zero characters means the reader was already at end of stream. An empty line still
		// counts its terminator, so blank lines produce empty records and never reach this branch.
		if (charsBeforeLine == 0)
		{
			// Nothing was read: we reached the end of the input.
			if (!_ignoreTrailingDelimiter && recordNumber > 0)
			{
				// We're not ignoring the trailing delimiter, return an empty record.  But only if we've created
				// a record by reading above.  Just reading the end of the file doesn't return a record.
				handleOneIteration("", 0, true);
			}
			else
			{
				// We're ignoring the trailing delimiter, so we're at the end of the stream, so just handle that.
				handleEnd();
			}
		}
		else
		{
			handleOneIteration(sbRecord.toString(), charsBeforeLine, endOfStream);
		}
	}

	/**
	 * doNextBySeparatorString - do the read by separator-string.
	 * This is a subroutine, and it returns nothing.
	 * @param reader The reader to read from.
	 */
	private void doNextBySeparatorString(Reader reader)
	{
		StringBuffer sbRecord = new StringBuffer();
		long charsThisRead = 0;
		long charsBeforeRead = 0;
		int separatorCharsThisRead = 0;
		// Set foundSeparator when we find the separator.
		boolean foundSeparator = false;
		boolean endOfStream = false;

		// Loop until we find the separator sequence or the end of input.
		try
		{
			while (!foundSeparator)
			{
				int next = reader.read();
				if (next == -1)
				{
					foundSeparator = true;
					endOfStream = true;
				}
				else
				{
					char ch = (char)next;
					// An empty separator never matches, so the whole remaining input becomes one
					// record ending at end of stream.
					if (separatorChars.length > 0 && ch == separatorChars[separatorCharsThisRead])
					{
						++separatorCharsThisRead;
						// If we read the last character of the separator string, we found the separator and
						// are done with the read operation.
						if (separatorCharsThisRead >= separatorChars.length)
						{
							foundSeparator = true;
						}
					}
					else
					{
						// If part of the separator string was matched before this character, the leading
						// matched characters that cannot start a separator belong to the record and are placed
						// in it first; the rest stay matched.
						while (separatorCharsThisRead > 0 && ch != separatorChars[separatorCharsThisRead])
						{
							int drop = 1;
							while (drop < separatorCharsThisRead
								&& !new String(separatorChars, drop, separatorCharsThisRead - drop).equals(
									new String(separatorChars, 0, separatorCharsThisRead - drop)))
							{
								++drop;
							}
							sbRecord.append(separatorChars, 0, drop);
							charsThisRead += drop;
							separatorCharsThisRead -= drop;
						}

						if (separatorChars.length > 0 && ch == separatorChars[separatorCharsThisRead])
						{
							++separatorCharsThisRead;
							if (separatorCharsThisRead >= separatorChars.length)
							{
								foundSeparator = true;
							}
						}
						else
						{
							sbRecord.append(ch);
							++charsThisRead;
						}
					}
				}
			}
			// Matched separator characters count toward the position but are not part of the
			// record. With separator "||", input "x||y" gives record "x" with 3 characters, so
			// nextPosition becomes 3 and the next call reads "y".
			charsBeforeRead += charsThisRead + separatorCharsThisRead;
		}
		catch (Exception e)
		{
			handleError(8, 0, "Error reading by separator string: " + e.toString());
			return;
		}

		if (charsBeforeRead == 0)
		{
			// Nothing was read: we reached the end of the input.
			if (!_ignoreTrailingDelimiter && recordNumber > 0)
			{
				// We're not ignoring the trailing delimiter, return an empty record.  But only if we've created
				// a record by reading above.  Just reading the end of the file doesn't return a record.
				handleOneIteration("", 0, true);
			}
			else
			{
				// We're ignoring the trailing delimiter, so we're at the end of the stream, so just handle that.
				handleEnd();
			}
		}
		else
		{
			handleOneIteration(sbRecord.toString(), charsBeforeRead, endOfStream);
		}
	}

	/**
	 * doNextByLength - do the read by specified length.
	 * This is a subroutine, and it returns nothing.
	 * @param reader The reader to read from.
	 */
	private void doNextByLength(Reader reader)
	{
		// Zero is also the value given when bytesToRead is empty, so the length method needs an
		// explicit positive length.
		if (numberChars <= 0)
		{
			handleError(8, 0, "Error reading by length: length specified is " + numberChars);
			return;
		}

		char[] buf = new char[numberChars];

		try
		{
			int numCharsRead = reader.read(buf);

			// Set the next start position to skip the characters just read.
			if (numCharsRead <= 0)
			{
				handleEnd();
			}
			else
			{
				handleOneIteration(new String(buf, 0, numCharsRead), numCharsRead, false);
			}
		}
		catch (Exception e)
		{
			handleError(8, 0, "Error reading by length: " + e.toString());
		}
	}

	/**
	 * Overrides setName to set the name of the End activity to refer to this activity's name.
	 */
	public void setName(String name)
	{
		super.setName(name);
		if (_iterEndActivity != null)
		{
			// Keeps the end activity's name tied to this one whenever this activity is renamed.
			_iterEndActivity.setName("End-" + name);
		}
	}


static Class classForName(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        // The checked exception becomes an Error; the names passed in this class are java.lang
        // classes.
        throw new NoClassDefFoundError(e.getMessage());
    }
}



}
