/*
 * Holds a tabular result as a list of header strings plus a Vector of DataRecord rows, with each
 * row's values kept in reverse of header order. Rows are filled one value at a time through
 * setFieldVal, which creates a row when the index equals the current row count and otherwise
 * appends to the existing row and, by default, rotates it. Readers such as getColumnDataRecs,
 * getDataView, displayData and getFieldData map a header index h to stored field (count - 1 - h),
 * using the header count or, in getDataView, a count the caller supplies. The row count is read
 * from the Vector's size rather than tracked separately.
 */
package com.lorrovia.bpm.database.data;

import java.util.Vector;

public class DataReturn {
    public static String version = ":@(#)" +
            "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/data/Attic/DataReturn.java,v 1.3.6.1 2006/12/19 18:50:37 devuser Exp $";


    /**
     * Each element is a DataRecord read by position, so row index follows insertion order unless a
     * row is replaced through setFieldRecordAt.
     */
    Vector dataFieldRecords = new Vector();
    /**
     * Header names in display order; their count drives the reversed field mapping used by the
     * column readers.
     */
    Vector dataHeaderRecords = new Vector();
    String nextCall,prevCall,thisCall;
    int nbrRecs=0;
    Vector drillCalls=new Vector();
    
    
    public int getNbrHeaders() {
        return (dataHeaderRecords.size());
    }

    public void addHeaderVal(String val) {
        dataHeaderRecords.addElement(val);

    }
    /**
     *   Set the header val at the given index, appending when past the end
     */
    public void setHeaderVal(String fieldVal, int fieldAt) {

        // A header is replaced in place here, so the header count stays the same; an index past
        // the end appends, so index 5 on 2 headers lands at index 2.
        if ((fieldAt + 1) > dataHeaderRecords.size()) {
            addHeaderVal(fieldVal);
        } else {
            dataHeaderRecords.setElementAt(fieldVal, fieldAt);
        }
    }

    public String headerRecordAt(int index) {
        return ((String) dataHeaderRecords.elementAt(index));
    }

    /**
     * Returns the live Vector, so changes a caller makes show up here and in getNbrRecs.
     */
    public Vector getFieldMatrix() {
        return (dataFieldRecords);
    }
    /**
     * Adopts the caller's Vector as the row store, so later adds and sets go into that same
     * object.
     */
    public void setFieldMatrix(Vector dataFieldRecords)
    {
       this.dataFieldRecords= dataFieldRecords;
    }
    
    /**
     * Like setHeaderVal, an index at or past the end appends instead of padding, so the record may
     * land at a lower index than asked.
     */
    public void setFieldRecordAt(DataRecord rec,int recordNbr) {

        if ((recordNbr + 1) > dataFieldRecords.size()) {
            addFieldRecord(rec);
        } else {
            dataFieldRecords.setElementAt(rec, recordNbr);
        }
    }




    public void addFieldRecord(DataRecord dataRecord) {
        dataFieldRecords.addElement(dataRecord);
        nbrRecs = dataFieldRecords.size() + 1;
    }

    public DataRecord getFieldRecordAt(int index) {
        return ((DataRecord) dataFieldRecords.elementAt(index));
    }

    /**
     * recordNbr may be at most the current row count; a larger value reaches Vector.elementAt and
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setFieldVal(String fieldVal, int recordNbr, int isReversed) {

        
        // An index equal to the row count opens a new row holding only this value, and no rotation
        // is done for that first value.
        if (recordNbr == dataFieldRecords.size()) {
           DataRecord fieldRec = new DataRecord();
           fieldRec.addFieldVal(fieldVal);
           addFieldRecord(fieldRec);
        } else {
            DataRecord rec = this.getFieldRecordAt(recordNbr);


            rec.addFieldVal(fieldVal);

            // With isReversed 0 the record is rebuilt with the appended value moved to the front,
            // keeping values in reverse order: [b,a] plus c becomes [b,a,c], then is stored as
            // [c,b,a].
            if (isReversed == 0) {
                int nbrFields = rec.getNbrFields();

                DataRecord reversedRec = new DataRecord();

                for (int i = 0; i < nbrFields; i++) {
                    reversedRec.addFieldVal("");
                }
                
                for (int i = 0; i < nbrFields; i++) {
                    reversedRec.setFieldValAt(rec.getFieldValAt(i),
                            (i + 1) % nbrFields);
                }

                setFieldRecordAt(reversedRec,recordNbr);

            } else {
                setFieldRecordAt(rec,recordNbr);
            }
        }
    }


    public String[] getRowData(int index) {
        return getFieldRecordAt(index).getFieldRowData();
    }

    public String[] getRowData(Integer recordNbr) {
        return getFieldRecordAt(recordNbr.intValue()).getFieldRowData();
    }
 

    /**
     * Returns null and prints a notice when the row is past the end; a negative row passes this
     * check and reaches Vector.elementAt.
     */
    public String getFieldValAt(int recordNbr, int fieldNbr) {
        String fieldVal = null;
        if ((recordNbr + 1) > this.getFieldMatrix().size()) {
            System.out.println("Field Data Row out of Bounds " +
                recordNbr);
        } else {
            fieldVal = getFieldRecordAt(recordNbr).getFieldValAt(fieldNbr);
        }

        return (fieldVal);
    }


    public String getFieldValAt(Integer recordNbr, Integer fieldNbr) {
        String fieldVal = null;
        int intRecordNbr = recordNbr.intValue();
        int intFieldNbr = fieldNbr.intValue();

        if ((intRecordNbr + 1) > this.getFieldMatrix().size()) {
            System.out.println("Field Data Row out of Bounds " +
                intRecordNbr);
        } else {
            fieldVal = getFieldRecordAt(intRecordNbr).getFieldValAt(intFieldNbr);
        }

        return (fieldVal);
    }

    
    /**
     * Maps the header index to the stored field, so with 3 headers, header 0 reads field 2 of each
     * row; the array has one slot per row.
     */
    public String[] getColumnDataRecs(int whichHdr)      
    { 
        int nbrHeaders= this.getNbrHeaders();
        String dataRecs[] = new String[this.getNbrRecs()];
        
        for (int i=0;i<this.getNbrRecs();i++) {
         dataRecs[i]=this.getFieldValAt(i,(nbrHeaders-1)-whichHdr);
        }
     return(dataRecs);      
    }

    public String[] getColumnDataRecs(Integer whichHdr)      
    { 
     
     int nbrHeaders=this.getNbrHeaders();
     int hdrNbr =whichHdr.intValue();
     String dataRecs[] =new String[this.getNbrRecs()];
     for (int i=0;i<this.getNbrRecs();i++) {
            dataRecs[i]=this.getFieldValAt(i,(nbrHeaders-1)-hdrNbr);
         }
        return(dataRecs);
    }
    
    /**
     * Each colNames element must be a numeric string naming a header index, parsed with new
     * Integer, so other text throws NumberFormatException; with nbrHdrs 4 and columns "1","3",
     * fields 2 and 0 are read.
     */
    public String[][] getDataView(Vector colNames,int nbrHdrs) {
        
         int iNbrRecs =this.getNbrRecs();
         int iColCnt =colNames.size();  
         String arrayReturn[][] = new String[iNbrRecs][iColCnt];
         String dataRecs[] = new String[this.getNbrRecs()];
         
         for (int i=0;i<iNbrRecs;i++){
             for (int j=0;j<iColCnt;j++) {
                 arrayReturn[i][j]=getFieldValAt(i,(nbrHdrs-1)-(new Integer((String)colNames.elementAt(j)).intValue()));
             }
         }
         
         return (arrayReturn);
         
     
    }
    
    


    public void setNbrRecs(int recs) {
        nbrRecs = recs;
    }

    /**
     * Resyncs nbrRecs from the matrix size on every call, so a value stored by setNbrRecs or
     * addFieldRecord lasts only until this runs.
     */
    public int getNbrRecs() {

        setNbrRecs(this.getFieldMatrix().size());
        return (nbrRecs);
    }

    /**
     * Headers print left to right while each row's fields print from last to first, so values line
     * up under their headers.
     */
    public void displayData()
    {
        
          for (int j=0;j<this.getNbrHeaders();j++) {
              System.out.print(this.headerRecordAt(j)+"\t");
          }
          for (int i=0;i<this.getNbrRecs();i++) {
            for (int j=this.getNbrHeaders()-1;j>=0 ;j--) {
              System.out.print(this.getFieldValAt(i,j)+"\t");
             }
            System.out.println(" ");
         }
        
      }
   
     /**
      * Result column j holds field m-j-1, so with m 3, column 0 takes field 2, giving a grid in
      * header order.
      */
     public String[][] getFieldData() {
         String ret[][]= new String[this.getNbrRecs()][this.getNbrHeaders()];
         int m=this.getNbrHeaders();
         for (int i=0;i<this.getNbrRecs();i++) {
             for (int j=0;j<m;j++) {
                 ret[i][j]=this.getFieldValAt(i,m-j-1); // reverse numbers
             }
         }
         return(ret);
     }
      

}
