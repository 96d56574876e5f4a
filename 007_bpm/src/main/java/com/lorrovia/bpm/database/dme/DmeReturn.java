package com.lorrovia.bpm.database.dme;

import java.util.Vector;

/**
 * <B>DmeReturn</B> defines the return of processing of DmeCall method invocation.
 * @version $Revision: 1.4.6.1 $
 **/
public class DmeReturn
    {
         // Used for Source Revision Control
	public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/dme/Attic/DmeReturn.java,v 1.4.6.1 2006/12/19 18:50:38 devuser Exp $";
        Vector dataFieldRecords = new Vector();
        Vector dataHeaderRecords = new Vector();
        String nextCall = null;
        String prevCall = null;
        String thisCall = null;
        int nbrRecs = 0;
        Vector drillCalls = new Vector();
        boolean hadError = false;
        String errorMessage = null;
        String errorDetails = null;

    /**
     * Answers true if an error occurred, else <code>false</code>.
     */
        public boolean getHadError()
            {
                return hadError;
            } 
    /**
     * Sets if an error occurred the DmeReturn'.
     */
        public void setHadError(boolean errFlag)
            {
                hadError = errFlag;
            }
    /**
     * Answers the error message that should occur if a error is reported.
     */
        public String getErrorMessage()
            {
                return errorMessage; 
            } 
    /**
     * Sets the error message that should occur if a error is reported for the
     * DmeReturn'.
     */
        public void setErrorMessage(String errMessage)
            {
                errorMessage = errMessage;
            }
    /**
     * Answers the error messsage that further details the error reported.
     */
        public String getErrorDetails()
            {
                return errorDetails; 
            } 
    /**
     * Sets the error details of any error reported by the processing
     */
        public void setErrorDetails(String errDetails)
            {
                errorDetails = errDetails;
            }
       
    /**
     * Answers the number of headers defined for the data returned.
     */
        public int getNbrHeaders()
            {
                return dataHeaderRecords.size(); 
            } 

    /**
     * Sets the data header for the current data returned.
     */
        public void addHeaderVal(String rowEntry)
            {
                dataHeaderRecords.addElement(rowEntry);
            } 

    /**
     * Sets the data header value referenced by the specified column.
     */
        public void setHeaderVal(String rowEntry, int col)
            {
                // An index at or past the end appends. Otherwise the value at col is replaced.
                if ((col + 1) > dataHeaderRecords.size())
                    addHeaderVal(rowEntry);
                else
                    dataHeaderRecords.setElementAt(rowEntry, col);
            } 

    /**
     * Answer the data header value referenced by the specified column.
     */
        public String headerRecordAt(int col)
            {
                return (String) dataHeaderRecords.elementAt(col);
            } 

    /**
     * Answer the vector of field data
     */
        public Vector getFieldMatrix()
            {
                // Returns the live vector, so changes made through it change this return. Every
                // element must be a DmeRecord for getFieldRecordAt's cast.
                return dataFieldRecords; 
            } 
    /**
     * Set the vector of field data
     */
        public void setFieldMatrix(Vector fieldMtx)
            {
                // The vector is stored as given, not copied.
                dataFieldRecords = fieldMtx;
            } 

    /**
     * Set the reference in the field records
     */
        public void setFieldRecordAt(DmeRecord rowEntry, int row)
            {
                if ((row + 1) > dataFieldRecords.size())
                    addFieldRecord(rowEntry);
                else
                    dataFieldRecords.setElementAt(rowEntry, row);
            } 

    /**
     * add the reference in the field records
     */
        public void addFieldRecord(DmeRecord rowEntry)
            {
                dataFieldRecords.addElement(rowEntry);
                nbrRecs = dataFieldRecords.size() + 1;
            } 

    /**
     * Answers the reference in the field records
     */
        public DmeRecord getFieldRecordAt(int row)
            {
                return (DmeRecord) dataFieldRecords.elementAt(row);
            } 

    /**
     * Sets the specified value in the field referenced by row,col in this return object
     */
        public void setFieldVal(String rowEntry, int row, int order)
            {
                // Rows must be filled in order. A row equal to the record count starts a new
                // record, and a larger row throws from getFieldRecordAt.
                if (row == dataFieldRecords.size()) {
                    DmeRecord newRecord = new DmeRecord();
                    newRecord.addFieldVal(rowEntry);
                    addFieldRecord(newRecord);
                } else {
                    DmeRecord aRecord = getFieldRecordAt(row);
                    aRecord.addFieldVal(rowEntry);
                    // With order 0 the record is rebuilt with the appended value moved to the
                    // front, keeping values in reverse order. Example: [b, a] plus c gives
                    // [c, b, a]; adding d then gives [d, c, b, a].
                    if (order == 0) {
                        int nbrFields = aRecord.getNbrFields();
                        DmeRecord reverseRecord = new DmeRecord();
                        // Prefilling with empty strings lets setFieldValAt overwrite any index
                        // instead of only appending.
                        for (int i = 0; i < nbrFields; i++)
                                reverseRecord.addFieldVal("");
                        for (int i = 0; i < nbrFields; i++) {
                                reverseRecord.setFieldValAt(aRecord.getFieldValAt(i),(i + 1) % nbrFields);
                        }
                        setFieldRecordAt(reverseRecord, row);
                    } else
                        setFieldRecordAt(aRecord, row);
                } 
            } 

    /**
     * Answers the data at the specified row,col in the data records result set.
     */
        public String getFieldValAt(int row, int col)
            {
                String res = null;
                // A row past the end is logged and answered as null; a negative row still throws.
                if ((row + 1) >  getFieldMatrix().size())
                    System.out.println("Field Data Row out of Bounds "+row);
                else
                    res = getFieldRecordAt(row).getFieldValAt(col); 
                return res;
            } 

    /**
     * Answers the data at the specified row,col in the data records result set.
     */
        public String getFieldValAt(Integer row, Integer col)
            {
                String res = null;
                // A null row or col throws NullPointerException.
                if ((row.intValue() + 1) >  getFieldMatrix().size())
                    System.out.println("Field Data Row out of Bounds "+row.intValue());
                else
                    res = getFieldRecordAt(row.intValue()).getFieldValAt(col.intValue()); 
                return res;
            } 

    /**
     * Answers the table row for the specified row in the data records result set.
     */
        public String[] getRowData(int row)
            {
                return getFieldRecordAt(row).getFieldRowData();
            }

    /**
     * Answers the table row for the specified row in the data records result set.
     */
        public String[] getRowData(Integer row)
            {
                return getFieldRecordAt(row.intValue()).getFieldRowData();
            } 

    /**
     * Answers the table column for the specified col row in the data records result set.
     */
        public String[] getColumnDataRecs(int col)
            {
                // Reads stored index ncols-1-col, so stored values are taken to be in reverse
                // header order. Example: with 3 headers, col 0 reads stored index 2.
                int ncols = getNbrHeaders();
                String[] res = new String[this.getNbrRecs()];
                for (int row = 0; row < this.getNbrRecs(); row++)
                    res[row] = getFieldValAt(row, ncols-1-col);
                return res;
            } 

    /**
     * Answers the table column for the specified col row in the data records result set.
     */
        public String[] getColumnDataRecs(Integer col)
            {
                int ncols = getNbrHeaders();
                int colinx = col.intValue();
                String[] res = new String[this.getNbrRecs()];
                for (int row = 0; row < this.getNbrRecs(); row++)
                    res[row] = getFieldValAt(row, ncols-1-colinx);
                return res;
            } 

    /**
     * Answers a sample of data fields extracting only the ids in the vector specifed.
     * If no data found an empty array is returned
     */
    public String[][] getDataView(Vector colIds, int ncols)
        {
            int nrows = this.getNbrRecs();
            // Each id is a String parsed as an int, and a non-numeric id throws
            // NumberFormatException. ncols comes from the caller, not from the header count.
            int nCol = colIds.size();
            String[][] dataByColumn = new String[nrows][nCol];
            String[] res = new String[this.getNbrRecs()];
            int colinx;
            for (int row = 0; row < nrows; row++)
                 for (int i2 = 0; i2 < nCol; i2++) {
                     colinx = Integer.parseInt((String) colIds.elementAt(i2));
                     dataByColumn[row][i2] = getFieldValAt(row, ncols - 1 - colinx);
              }
            return dataByColumn;
        } 

    /**
     * Sets the number of records in the data records result set.
     */
        public void setNbrRecs(int count)
            {
                nbrRecs = count;
            } 

    /**
     * Answers the number of records in the data records result set.
     */
        public int getNbrRecs()
            {
                // The count is always recomputed from the matrix size, so values set through
                // setNbrRecs or addFieldRecord do not survive this call.
                setNbrRecs(getFieldMatrix().size()); 
                return nbrRecs;
            } 

    /**
     * Display data on console. First row is used for headers.
     */
        public void displayData()
            {
                for (int r = 0; r < getNbrHeaders(); r++)
                    System.out.print(headerRecordAt(r) + "\t");
                
                for (int r = 0; r < this.getNbrRecs(); r++) {
                    // Columns are printed from the last stored index down to 0, in line with the
                    // reversed storage order.
                    for (int c = this.getNbrHeaders() - 1; c >= 0; c--)
                         System.out.print(getFieldValAt(r,c) + "\t");
                     System.out.println(" ");
                } 
            } 

    /**
     * Answers the data field table from the data field records, with the stored
     * column order of each record reversed.
     */
        public String[][] getFieldData()
            {
                String res[][];
                int cols = getNbrHeaders();
                // Rows come from the matrix size and columns from the header count, so a record
                // with fewer values yields null cells.
                res = new String[getNbrRecs()][getNbrHeaders()];
                for (int r = 0; r < getNbrRecs(); r++)
                    for (int c = 0; c < cols; c++) {
                        res[r][c] = getFieldValAt(r, cols - c - 1);
                    }
                return res;
            }         
    }
