package com.lorrovia.common.util;

/**
 * A class that provides information about the position in the source file
 * where an error has occurred.
 */
public class SourceFilePosition
{
  /**
   * -1 and null mark values that were not supplied. The three-argument constructor leaves offset,
   * length, both columns, lineText and lineContext at these markers, so check for -1 or null
   * before use.
   */
  private String fileName = null;
  private int lineNumber = -1;
  /**
   * Offsets are long, so positions beyond Integer.MAX_VALUE fit; line numbers, lengths and columns
   * stay int.
   */
  private long lineOffset = -1L;
  private long offset = -1L;
  private int length = -1;
  private int columnBegin = -1;
  private int columnEnd = -1;  
  private String lineText = null;
  private int lineContext = -1;

  /**
   * Constructs an instance of SourceFilePosition.
   *
   * @param fileName The name of the file that contains the error.
   * @param lineNumber The line that is in error.
   * @param lineOffset The offset into the file at the beginning of the line.
   */
  public SourceFilePosition(String fileName,
                            int lineNumber,
                            long lineOffset)
  {
    // Short form for callers that know only the file, line and line start; every other field keeps
    // its not-supplied marker.
    this.fileName    = fileName;
    this.lineNumber  = lineNumber;
    this.lineOffset  = lineOffset;
  }


  /**
   * Constructs an instance of SourceFilePosition.
   *
   * @param fileName The name of the file that contains the error.
   * @param lineNumber The line that is in error.
   * @param lineOffset The offset into the file at the beginning of the line.
   * @param offset The offset into the file at the beginning of the error.
   * @param length The length in characters of the token/symbol in error.
   * @param columnBegin The first column that is in error.
   * @param columnEnd The last column that is in error.
   * @param lineText The text of the line that is in error.
   * @param lineContext The line context.
   */
  public SourceFilePosition(String fileName,
                            int lineNumber,
                            long lineOffset,
                            long offset,
                            int length,                                    
                            int columnBegin, 
                            int columnEnd,
                            String lineText,
                            int lineContext)
  {
    // Values are stored unchecked, so a columnEnd below columnBegin or a negative length is
    // accepted as given.
    this.fileName    = fileName;
    this.lineNumber  = lineNumber;
    this.lineOffset  = lineOffset;
    this.offset      = offset;
    this.length      = length;                
    this.columnBegin = columnBegin;
    this.columnEnd   = columnEnd;          
    this.lineText    = lineText;
    this.lineContext = lineContext;
  }


  /**
   * Gets the first column that is in error.
   *
   * @return the first column that is in error.
   */
  public int getColumnBegin()
  {
    return columnBegin;
  }


  /**
   * Gets the last column that is in error.
   *
   * @return the last column that is in error.
   */
  public int getColumnEnd()
  {
    return columnEnd;
  }


  /**
   * Gets the name of the file that contains the error.
   *
   * @return the name of the file that contains the error.
   */
  public String getFileName()
  {
    return fileName;
  }


  /**
   * Gets the length in characters of the token/symbol in error.
   *
   * @return the length in characters of the token/symbol in error.
   */
  public int getLength()
  {
    return length;
  }


  /**
   * Gets the line that is in error.
   *
   * @return the line that is in error.
   */
  public int getLineNumber()
  {
    return lineNumber;
  }


  /**
   * Gets the offset into the file at the beginning of the line.
   *
   * @return the offset into the file at the beginning of the line.
   */
  public long getLineOffset()
  {
    return lineOffset;
  }


  /**
   * Gets the text of the line that is in error.
   *
   * @return the text of the line that is in error.
   */
  public String getLineText()
  {
    return lineText;
  }
  
  
  /**
   * Gets the line context.
   *
   * @return the line context.
   */
  public int getLineContext()
  {
    return lineContext;
  }


  /**
   * Gets the offset into the file at the beginning of the error.
   *
   * @return the offset into the file at the beginning of the error.
   */
  public long getOffset()
  {
    return offset;
  }
}
