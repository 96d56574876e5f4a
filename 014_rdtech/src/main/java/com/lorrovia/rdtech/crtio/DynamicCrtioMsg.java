package com.lorrovia.rdtech.crtio;

import com.lorrovia.rdtech.type.Anniversary;
import com.lorrovia.rdtech.type.DateYMD;
import com.lorrovia.rdtech.type.Period;
import com.lorrovia.rdtech.type.SizedString;
import com.lorrovia.rdtech.type.TimeHMS;
import com.lorrovia.rdtech.util.Lawson;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DynamicCrtioMsg extends CrtioServiceMessageBuffer implements CrtioServiceMessage
{
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/DynamicCrtioMsg.java,v 1.1.8.1.2.37.4.5 2010/06/02 06:19:10 devuser Exp $;";

	private Tran tran;
	private String token;
	private String productLine;
	private String transactionID = null;
	private String cache = null;
    private Map errCondSecuredFlds = null;
	private int stepNumber = 0;
	private boolean multiStep = false;
	private String dateFmt = "0";
	private String dateSep = "/";
    private String timeFmt = "0";
    private String timeSep = ":";
	private String formFC = null;
	private String commaSep = ",";
	private String decimalSep = ".";
    private String currencySym = "$";
    private String percentSym = "%";
    private boolean sufCurrSym = false;
    private boolean pfxSign = true;
    private static Boolean noPriorSet;
	private static Boolean dbUpper;  // If LAWDIR/system/DBUPPER exist dbUpper is TRUE else FALSE
	private boolean fWindowButton = false;
	private boolean fInvalidFCPairs = false;
	public static final int PM_DUP = 107;
	public static final int PM_NOLFC = 108;
	public static final int PM_EDITLIST = 126;
	public static final int PM_REQ = 127;

    public static final int MINUS = 1;
    public static final int CRSIGN = 2;
    public static final int PARENS = 3;

	public static final String TAB_RESET = "0";
	public static final String TAB_PROTECT = "1";
	public static final String TAB_FOCUS = "2";

    public static final String BATCH_JOBSCHED_SCREEN = "UNJS.1";
    public static final String BATCH_PRINTMGR_SCREEN = "UNPM.1";
    public static final String BATCH_REPORT_SCREEN = "@URS.2";
    public static final String BATCH_SUBMIT_SCREEN = "@URS.1";

    public static final int TRANLEN = 6;

    private List<DetailArea> detailAreaList = new ArrayList<DetailArea>();
    public boolean hasBadFldValue = false;
    public String badFldMsg = "";	// IllegalArgumentException message if hasBadFldValue true
	public String badFld = "";		// bad field name only set it hasBadFldValue is true
	public String badFldValue = "";	// bad field value only set it hasBadFldValue is true
	public String badFldNbr = "";	// bad field number only set it hasBadFldValue is true
 	private static Logger staticLog = Logger.getLogger(DynamicCrtioMsg.class.toString());



    public DynamicCrtioMsg(String productLine, String token) throws TranNotFoundException {

        if (dbUpper == null) {
            File dbFile = new File(Lawson.lawdir+File.separator+"system"+File.separator+"DBUPPER");
            if (dbFile.exists())
                dbUpper = new Boolean(true);
            else
                dbUpper = new Boolean(false);
        }
        this.productLine = productLine;
        this.token = token;
        this.tran = TranFactory.getTran(productLine,token);
        this.setScreen(tran.getScreen());
        initFlds();

        if (noPriorSet == null) {
            File npFile = new File(Lawson.lawdir+File.separator+"system"+File.separator+"NOPRIOR");
            if (npFile.exists())
                noPriorSet = new Boolean(true);
            else
                noPriorSet = new Boolean(false);
        }
    }

	public DynamicCrtioMsg(String productLine, String token, int stepNumber) throws TranNotFoundException {
        this(productLine,token);
		this.stepNumber = stepNumber;
		multiStep = true;
	}


	public Tran getTran() { return tran; }

	public boolean getfWindowButton() { return fWindowButton; }


    @Override
    public Object get(String name) {
		return getFldValue(tran.get(name));
    }

    public String get(int fldNbr) {
		return getFldValue(tran.get(fldNbr));
    }

	public Object getNormalizedData(String name) {
		return getNormalizedFldValue(tran.get(name));
    }

    public String getNormalizedData(int fldNbr) {
		return getNormalizedFldValue(tran.get(fldNbr));
    }

    @Override
    public Iterator getKeyIterator() {
        Vector v = new Vector();
        return v.iterator();
    }

    @Override
    public int getFN(String name){ return tran.get(name).nbr; }

	public String getFldName(int fldNbr) {
		TranFld fld = tran.get(fldNbr);
		if (fld == null) return null;
		return fld.name;
	}

	public String getFldName(String name) {
		TranFld fld = tran.get(name);
		if (fld == null) return null;
		return fld.name;
	}

	public String getFldId(int fldNbr) {
		TranFld fld = tran.get(fldNbr);
		if (fld == null) return null;
		return fld.id;
	}

	public String getFldId(String name) {
		TranFld fld = tran.get(name);
		if (fld == null) return null;
		return fld.id;
	}

	public int getFCFldNbr() { return tran.getFCFldNbr(); }

	public int getHKFldNbr() { return tran.getHKFldNbr(); }

    public boolean getCompany(int fldNbr) {
        TranFld fld = tran.get( fldNbr );
        return fld.company;
    }

    public boolean getProcessLevel(int fldNbr) {
        TranFld fld = tran.get( fldNbr );
        return fld.processLevel;
    }

    /**
     * Builds the transaction portion of the secured value for a
     * field.  This will ultimately result in something like
     *    transID:token/453:16
     * @param fld The transaction field for which you wish the secured value
     * @return The transaction string portion of the secured field string
     */
    private String getSecuredStringValue(TranFld fld) {
       if (transactionID == null) return "";
       return transactionID + ":" + token + "/" + fld.offset + ":" + fld.size;
    }

    /**
     * Gets the secured string value of a field with conditional security
     * enabled.
     * @param fieldName the field name transferred into the transaction
     * @param actualFieldName the true logical field name for the field
     * @return The value to be used for the field secured String value
     */
    private String getErrCondSecuredStringValue(String fieldName, String actualFieldName) {
       if (errCondSecuredFlds.containsKey(actualFieldName)) {
          return (String)errCondSecuredFlds.get(actualFieldName);
       }
       else
          return (String)errCondSecuredFlds.get(fieldName);
    }


    private String getXMLFieldOutput(
         String tagName,
         String value,
         String fieldName,
         Set securedFields,
         TranFld fld
      )
    {
       String actualFieldName = getActualFieldName(fieldName, fld);
       StringBuilder out = new StringBuilder("");
       if (errCondSecuredFlds != null &&
            (errCondSecuredFlds.containsKey(actualFieldName) ||
               errCondSecuredFlds.containsKey(tagName))) {
          out.append("<")
             .append(tagName)
             .append(" secured=\"")
                .append(getErrCondSecuredStringValue(tagName, actualFieldName))
                .append('"').append('>')
             .append("</").append(tagName).append('>').append('\n');
       }
       else if (securedFields != null && securedFields.contains(actualFieldName)) {
          out.append("<")
             .append(tagName)
             .append(" secured=\"").append(getSecuredStringValue(fld))
                .append('"').append('>')
             .append("</")
             .append(tagName).append('>').append('\n');
       }
       else {
          out.append("<").append(tagName).append('>')
             .append(value)
             .append("</").append(tagName).append('>').append('\n');
       }
       return out.toString();
    }


    private String getActualFieldName(String fieldName, TranFld fld) {
       String actualFieldName;
       if (fld.type == TranFld.TYPE_TRANS) {
          try {
             if (!fieldName.endsWith("-XLT")) {
                staticLog.warning("A tran field of type TRANS does not contain -XLT in its name");
                actualFieldName = fieldName;
             }
             else
                actualFieldName = fieldName.substring(0, fieldName.length()-4);
          } catch (IndexOutOfBoundsException e) {
             staticLog.warning("Error getting actual field name of a TRANS field");
             actualFieldName = fieldName;
          }
       }
       else
          actualFieldName = fieldName;
       return actualFieldName;
    }


    public StringBuffer getTransactionXml(boolean[] flags, Vector resp, char[] xlt, Map params, Set securedFields) {
        boolean fShow = true;
        StringBuffer xml = new StringBuffer(8192);
        String xml1 = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n";
        String xml2 = "<X" + token + ">" + "<" + token + ">\n";
        String xml3 = "</" + token + ">" + "</X" + token + ">";
        xml.append(xml1);
        xml.append(xml2);
        xml.append("<_PDL>" + getXmlSafeString((String)params.get("_PDL")) + "</_PDL>\n");
        xml.append("<_TKN>" + token + "</_TKN>\n");

        if (cache != null)
		   xml.append("<_CACHE>" + cache + "</_CACHE>\n");

        if (transactionID != null)
	       xml.append("<_TRANSID>" + transactionID + "</_TRANSID>\n");

	    if (!dateFmt.equals("3")) xml.append("<_DATEFMT>ALL</_DATEFMT>\n");

        if (flags[0]) xml.append("<_LFN>TRUE</_LFN>\n");

        if (flags[1]) xml.append("<_PRE>TRUE</_PRE>\n");

        if (!flags[2]) xml.append("<_VAL>FALSE</_VAL>\n");

        if (flags[3] != true) fShow = false;

        if (tran.getIsBatch()) {
            if (multiStep) {
                xml.append("<_JOBTYPE>MULTISTEP</_JOBTYPE>\n");
                xml.append("<_STEPNBR>" + stepNumber + "</_STEPNBR>\n");
            } else
                xml.append("<_JOBTYPE>SIMPLE</_JOBTYPE>\n");
        }

        HashSet<String> requestNames = new HashSet<String>();
        String sentOrData = (String)resp.elementAt(4);
        if ("SENT".equalsIgnoreCase(sentOrData)) {
            for (Iterator<String> i = params.keySet().iterator(); i.hasNext();) {
                requestNames.add(i.next().toUpperCase());
            }
        }

        if (sentOrData.equalsIgnoreCase("DATA") || sentOrData.equalsIgnoreCase("SENT")) {
			String fldValue = null, outValue = null, fldID = null, fldName = null;
			TranFld fld = null;
			int fldNbr = 0;
            DetailArea dArea = null;
            boolean inDetailArea = false;
            boolean SENT = sentOrData.equalsIgnoreCase("SENT");

            dArea = new DetailArea();
            dArea.setTranInfo(tran);
            dArea.setDateFormatInfo(dateFmt, dateSep);

            Iterator fldIterator = tran.getFldIterator();
            while (fldIterator.hasNext()) {
                boolean dataOut = true;
                fldName = getFldName(fldNbr);
                fldID = getFldId(fldNbr);
                fld = (TranFld)fldIterator.next();
                if (SENT && !isFieldInRequestParameters(fldName, requestNames) && !isFieldInRequestParameters(fldID, requestNames))
                        dataOut = false;
			    if (flags[0])
					outValue = fldName;
                else
                    outValue = fldID;

	    		if (fld.type == TranFld.TYPE_ALPHA && fld.alignRight || fld.nbr == tran.getHKFldNbr()) {
                   String rawValue = get(fldNbr);
		   if ( (null != rawValue) && (trim(rawValue).equals("")) )
                      fldValue = "";		// do not return field value of spaces up to server.
		   else
                      fldValue = getXmlSafeString(rawValue);
                }
                else
                   fldValue = getXmlSafeString(trim(get(fldNbr)));

                if (fld.detail && fld.detailArea == dArea.getDetailAreaNumber()) {
                    inDetailArea = true;
                    if (dArea.addFldValue(fld, fldValue, null) == false)
                        if (staticLog.isLoggable(Level.FINE))
                            staticLog.fine("dArea.addFldValue failure in getTransactionXml for id: "+fld.id+" fldValue: "+(fldValue==null?"":fldValue));
                }
                else {
                    if (inDetailArea) {
                        String fVal;
                        for (Iterator it=dArea.getDisplayFldIterator(fShow); it.hasNext();) {
                            boolean dtlDataOut = true;
                            TranFld dtlFld = (TranFld)it.next();
                            String dtlValue = dArea.getFldValue(dtlFld);
                            if (SENT && !isFieldInRequestParameters(dtlFld.name, requestNames) && !isFieldInRequestParameters(dtlFld.id, requestNames))
                                dtlDataOut = false;
                            if (flags[0])
                                fVal = dtlFld.name;
                            else
                                fVal = dtlFld.id;
                            if (dtlDataOut)
                                xml.append(getXMLFieldOutput(fVal, dtlValue, dtlFld.name, securedFields, dtlFld));
                        }
                        dArea.init();
                    }
                    inDetailArea = false;
                    if (fld.detail) {
                        inDetailArea = true;
                        if (dArea.addFldValue(fld, fldValue, null) == false)
                            if (staticLog.isLoggable(Level.FINE))
                                staticLog.fine("dArea.addFldValue failure in getTransactionXml for id: "+fld.id+" fldValue: "+(fldValue==null?"":fldValue));
                    }
                    else {
                        if (dataOut)
                           xml.append(getXMLFieldOutput(outValue, fldValue, getFldName(fldNbr), securedFields, fld));
                    }
                }
                fldNbr++;
            }

            if (inDetailArea) {
                for (Iterator it=dArea.getDisplayFldIterator(fShow); it.hasNext();) {
                    boolean dataOut = true;
                    fld = (TranFld)it.next();
                    fldValue = dArea.getFldValue(fld);
                    if (SENT && !isFieldInRequestParameters(fld.name, requestNames) && !isFieldInRequestParameters(fld.id, requestNames))
                        dataOut = false;
                    if (flags[0])
                        fldName = fld.name;
                    else
                        fldName = fld.id;
                    if (dataOut)
                       xml.append(getXMLFieldOutput(fldName, fldValue, fld.name, securedFields, fld));
                }
            }

			if (resp.size() > 5 && xlt.length > 0) {
		    	xml.append("<" + "Request" + ">").append(getNonNullValue(resp.elementAt(5))).append("</Request>\n");
		    	xml.append("<" + "Screen" + ">").append(getNonNullValue(resp.elementAt(6))).append("</Screen>\n");
		    	xml.append("<" + "FORMTYPE" + ">").append(getNonNullValue(resp.elementAt(7))).append("</FORMTYPE>\n");
		    	xml.append("<" + "PassXlt" + ">").append(getNonNullValue(xlt[0])).append("</PassXlt>\n");
		    	xml.append("<" + "DspXlt" + ">").append(getNonNullValue(xlt[1])).append("</DspXlt>\n");
			}
        }

        if (!flags[2] && !"000".equals(resp.elementAt(1))) {
            xml.append("<" + "Message" + ">").append("</Message>\n");
            xml.append("<" + "MsgNbr" + ">").append("000").append("</MsgNbr>\n");
        } else {
            xml.append("<" + "Message" + ">").append(getXmlSafeString((String)resp.elementAt(0))).append("</Message>\n");
            xml.append("<" + "MsgNbr" + ">").append(getNonNullValue(resp.elementAt(1))).append("</MsgNbr>\n");
        }
		xml.append("<" + "StatusNbr" + ">").append(getNonNullValue(resp.elementAt(2))).append("</StatusNbr>\n");
		xml.append("<" + "FldNbr" + ">").append(getNonNullValue(resp.elementAt(3))).append("</FldNbr>\n");
        xml.append(xml3);

        return xml;
    }


    private boolean isFieldInRequestParameters(String name, HashSet<String> requestNames) {
        if (requestNames.contains(name.toUpperCase()))
           return true;
        else
           return false;
    }


    private String getNonNullValue(Object obj) {
        if (obj == null)
           return "";
        else
           return obj.toString();
    }


    private String getNonNullValue(char c) {
        if (c == '\u0000')
           return "";
        else
           return Character.toString(c);
    }


    public static String getXmlSafeString(String value) {
	    if (value == null)  return "";
		StringBuilder xmlSafeValue = new StringBuilder(value.length()*2);
		for (int i = 0; i < value.length(); i++) {
           char ch = value.charAt(i);
           switch (ch) {
           case '\u0000':
              ;
           break;
           case '<':
              xmlSafeValue.append("&lt;");
           break;
           case '>':
              xmlSafeValue.append("&gt;");
           break;
           case '&':
              xmlSafeValue.append("&amp;");
           break;
           case '\"':
              xmlSafeValue.append("&quot;");
           break;
           case '\'':
              xmlSafeValue.append("&apos;");
           break;
           default:
              xmlSafeValue.append(ch);
           break;
           }
		}
		return xmlSafeValue.toString();
    }

	private String trim(String str) {
		int n = str.length();
		while (n > 0 && str.charAt(n-1) == ' ') { --n; }
		if (n < 0)
			return str;
		else
			return str.substring(0,n);
	}


    public void setDateFmt(String fmt) { this.dateFmt = fmt; }

    public void setDateSep(String sep) { this.dateSep = sep; }

    public void setTimeFmt(String fmt) { this.timeFmt = fmt; }

    public void setTimeSep(String sep) { this.timeSep = sep; }

    public void setCommaSep(String sep) { this.commaSep = sep; }

    public void setDecimalSep(String sep) { this.decimalSep = sep; }

    public void setCurrencySym(String sym) { this.currencySym = sym; }

    public void setPercentSym(String sym) { this.percentSym = sym; }

    public void setSufCurrencySym(boolean s) { this.sufCurrSym = s; }

    public void setPfxSign(boolean p) { this.pfxSign = p; }

	public void setTransID(String transID) { this.transactionID = transID; }

    public void setErrCondSecuredFlds(Map secured) { this.errCondSecuredFlds = secured; }

	public void setCache(String cache) { this.cache = cache; }

    @Override
    public void set(String name, Object value) {
		setFldValue(tran.get(name), (String)value);
	}

    public void set(int fldNbr, String value) {
		setFldValue(tran.get(fldNbr), value);
	}

    public void setNumericJobParam(int fldNbr, String value) {

        setNumericJobParam(tran.get(fldNbr), value);
   }

    public void setNumericJobParam(TranFld fld, String value) {
        String fmtValue = null;

        // handle decimal numbers sent to us from vectors with format like 123456-, 123456789-
        if (fld.decSize > 0) {
            int start = value.length() - fld.decSize;
            if (start < 0)
                start = 0;
            value = formatTrailingSign(value);
            fmtValue = value.substring(0,start) + decimalSep + value.substring(start);
        }
        else
            fmtValue = value;

		setFldValue(fld,fmtValue);


    }

	public void setMessage(String msg) {
		if (msg == null) { msg = ""; }
		setMessage(new SizedString(msg));
    }

	public void setErrorCat(String errCat) {
		if (errCat == null) { errCat = ""; }
		setErrorCat(new SizedString(errCat));
    }



	public void setDefaultValues() {
		TranFld fld = null;
		String type = null;
		Iterator fldIterator = tran.getFldIterator();
		while (fldIterator.hasNext()) {
			fld = (TranFld)fldIterator.next();
			if (fld.defaultValue != null && fldIsBlank(fld) && ((!fld.detail) || (fld.detail && fld.type == TranFld.TYPE_TAB))) {
				if (! fld.defaultValue.startsWith("@")) {
					setFldValue(fld,fld.defaultValue);
				} else {
					if (fld.defaultValue.equals("@TD") && fld.type == TranFld.TYPE_DATE) {
						setTypeCcyymmdd(fld.offset,fld.size,new DateYMD());
					} else if (fld.defaultValue.equals("@CT") && fld.type == TranFld.TYPE_TIME) {
						setTypeTime(fld.offset,fld.size,new TimeHMS());
					} else if (fld.defaultValue.startsWith("@KN")) {
						TranFld keyFld = tran.getByKeyNbr(fld.defaultValue.substring(3));
						if (keyFld != null) {
							String keyFldValue = getFldValue(keyFld);
							if (keyFldValue != null && keyFldValue.trim().length() > 0)
								setFldValue(fld,keyFldValue);
						}
					}
				}
			}
			if (fld.hasFN) {
				int size = (fld.type == TranFld.TYPE_TIME) ? 6 : fld.size;
				setTranFldNbr(fld.nbr, fld.offset + size);
			}
		}
	}

	public void setHKFld() {
		if (tran.getHKFldNbr() <= 0) return;
		set(tran.getHKFldNbr(), createHKFld());
	}

	public String createHKFld() {
		String hk = "";
		TranFld fld = null;
		Iterator fldIterator = tran.getFldIterator();
		while (fldIterator.hasNext()) {
			fld = (TranFld)fldIterator.next();
			if (fld.key && !fld.detail)
			 hk = hk.concat(getTypeAlpha(fld.offset, fld.size, false, fld.alignRight).stringValue());
		}
		return hk;
	}


	public void setTabInfo(Set securedFlds) {
        int nbrTabRegions = tran.getNbrTabRegions();
        if (nbrTabRegions == 0) return;
        TabRegion tabRegions[] = tran.getTabRegions();
        if (tabRegions == null) return;
        for (int i=0; i < nbrTabRegions; i++) {
			int tabInFocus = whichTabInFocus(tabRegions[i]);
			if (tabInFocus == -1) {
				setTabFocus(tabRegions[i], 0, securedFlds);
			} else {
				String tabFldName = tabRegions[i].getTabName(tabInFocus);
				if (tabFldName == null) {continue;}
				TranFld tabFld = tran.get(tabFldName);
				if (tabFld == null) {continue;}
				if (isFldSecured(tabFld, securedFlds)) {
					setTabFocus(tabRegions[i], tabInFocus+1, securedFlds);
				}
			}
		}
	}

	private boolean isFldSecured(TranFld tabFld, Set securedFlds) {
		if (tabFld == null || (securedFlds != null && securedFlds.contains(tabFld.name))) {
			return true;
		} else {
			return false;
		}
	}

	private void setTabFocus(TabRegion tabRegion, int tabInFocus, Set securedFlds) {
		String tabFldName,tabValue,newValue, dtlTabFldName, dtlTabValue, dtlNewValue;
		TranFld tabFld,dtlTabFld;
		int tabPtr = tabInFocus, dtlTabPtr;
		int i = tabRegion.getNbrTabs();
		for (int j=0; j < i; j++) {
			if (tabPtr == i) { tabPtr = tabPtr - i; }
			tabFldName = tabRegion.getTabName(tabPtr);
			if (tabFldName == null) { continue; }
			tabFld = tran.get(tabFldName);
			if (tabFld == null) { continue; }
			if (! isFldSecured(tabFld, securedFlds)) {
				tabValue = getTabName(getFldValue(tabFld));
				if (tabValue == null) {
					setFldValue(tabFld,TAB_FOCUS);
				} else {
					newValue = tabValue + TAB_FOCUS;
					setFldValue(tabFld,newValue);
				}
			} else {
				tabPtr++;
				continue;
			}

            if (tabRegion.isDetailTabRegion()) {
               for (dtlTabPtr=tabPtr+tabRegion.getNbrOrigTabs(); dtlTabPtr < i ; dtlTabPtr = dtlTabPtr+tabRegion.getNbrOrigTabs()) {
                  dtlTabFldName = tabRegion.getTabName(dtlTabPtr);
                  if (dtlTabFldName == null) continue;;
                  dtlTabFld = tran.get(dtlTabFldName);
                  if (dtlTabFld == null) continue;;
                  if (! isFldSecured(dtlTabFld, securedFlds)) {
                      dtlTabValue = getTabName(getFldValue(dtlTabFld));
                      if (dtlTabValue == null) {
                          setFldValue(dtlTabFld,TAB_FOCUS);
                      } else {
                          dtlNewValue = dtlTabValue + TAB_FOCUS;
                          setFldValue(dtlTabFld,dtlNewValue);
                      }
                  } else {
                     continue;
                  }
               }
            }
		}
	}

    private int whichTabInFocus(TabRegion tabRegion) {
        int i = tabRegion.getNbrTabs();
        for (int j=0; j < i; j++) {
			String tabName = tabRegion.getTabName(j);
			if (tabName == null) {continue;}
			TranFld tabFld = tran.get(tabName);
			if (tabFld == null) {continue;}
            String tabVal = getTabControlChar(getFldValue(tabFld));
			if (tabVal == null) {continue;}
			if (tabVal.equals(TAB_FOCUS)) {
				return j;
			}
		}
		return -1;
	}

    @Override
    public boolean validate() {
		return validate(0);
	}

    public boolean validate(int minNbr) {
        TranFld fld = null;
        int errNbr = 0;
    	boolean fcFound = false, allFCsBlank = true;
    	SizedString errVar = null;
		String fldValue = null;

		if (fInvalidFCPairs) return false;  // do not bother to continue on invalid fc pair was detected in setFlds

		String fc = get(tran.getFCFldNbr());
    	String lReqFCs = tran.getLReqFCs();
    	boolean FC = FCInString(fc,lReqFCs);
    	boolean dataReq = FCInString(fc,tran.getDataReqFCs());

        if (noPriorSet && (fc.equals("P") || fc.equals("-"))) {
            setCblFldNbr(tran.getFCFldNbr());
            setMessage( "Function not active" );

            return false;
        }

        Iterator dataFldIterator = tran.getFldIterator();
		while (dataFldIterator.hasNext()) {
			fld = (TranFld)dataFldIterator.next();
			if (fld.nbr < minNbr)
				continue;
			if (fld.prot)
				continue;
            fldValue = getFldValue(fld);
            if (fld.detail && fld.fc &&
				(FC || (((lReqFCs == null) || lReqFCs.substring(0,1).equals(" "))
						  && dataReq && !tran.getNoLineFCok())))
				fcFound = true;
			if (fldIsBlank(fld)) {
				if (fldIsRequired(fld)) {
					errNbr = PM_REQ;
	                setCblFldNbr(fld.nbr);
					setErrorNbr(errNbr);
					setErrorCat("LAPM");
					return false;
				}
				else
					continue;
			}

            if (fld.detail && fld.fc)
				allFCsBlank = false;
			if (fld.valList != null && !fWindowButton) {
                if (!valueInList( fldValue, fld.valList,
                                  (fld.type == TranFld.TYPE_SIGNED || fld.type == TranFld.TYPE_SVARDEC ||
                                      fld.type == TranFld.TYPE_NUMERIC || fld.type == TranFld.TYPE_VARDEC)) )
                {
    				errNbr = PM_EDITLIST;
    				errVar = new SizedString("" + fld.valList);
	                setCblFldNbr(fld.nbr);
					setErrorNbr(errNbr);
					setErrorVar(errVar);
					setErrorCat("LAPM");
					return false;
			    }
			}
		}

		if (fcFound && allFCsBlank) {
            setErrorNbr(PM_NOLFC);
	        setErrorCat("LAPM");
	        setCblFldNbr(tran.getFCFldNbr());
	        return false;
		}

    	if (!tran.getLineDupAllow() && tran.getDataReqFCs() != null && dataReq) {
            Iterator iter = detailAreaList.iterator();
			while (true) {
				if (!iter.hasNext())
					break;
				DetailArea detailAreaDataObj = (DetailArea)iter.next();
				if (detailAreaDataObj.hasDuplicateRows()) {
                    setErrorNbr(PM_DUP);
					setErrorCat("LAPM");
					return false;
				}
			}
		}
		return true;
	}

    private boolean fldIsRequired(TranFld fld) {
		if (tran.getFCFldNbr() == fld.nbr) return true;
		if (!fld.req) return false;
		String fc = get(tran.getFCFldNbr());
		if (!fld.detail) {
			if (fld.key) {
				if (fld.nextReq) return true;
				if (FCInString(fc,tran.getNextFCs())) return false;
				else return true;
			} else {
				if (FCInString(fc,tran.getDataReqFCs())) return true;
				else return false;
			}
		} else {
			TranFld lfcFld = getLFCFld(fld);
			if (lfcFld != null) {
				String lfc = getFldValue(lfcFld);
				if (fld.key && !fldIsBlank(lfcFld)) return true;
				if (FCInString(lfc,tran.getLDataReqFCs())) return true;
			}
		}
		return false;
	}

    private TranFld getLFCFld(TranFld fld) {
		TranFld lfcFld;
		int fldNbr = fld.nbr;
		while (fldNbr > 0) {
			lfcFld = tran.get(fldNbr);
			if (! lfcFld.detail) return null;
			if (lfcFld.fc) return lfcFld;
			fldNbr--;
		}
		return null;
	}

    private boolean FCInString(String fc,String str) {
		if (str == null || fc == null) return false;
		if (str.indexOf(fc.charAt(0)) >= 0) return true;
		else return false;
	}



    private boolean valueInList(String value, List valList, boolean isNumber) {
       boolean contains = false;
	   int minusIndex = 0;
       int i = 0;

       if (value == null || valList == null) return contains;
       if (isNumber) value = unformatNumericFromDisplay(value);
       if (valList.contains(value)) return true;
       int k = 0;
       String rangeStart="";
       String unformattedValue;
	   minusIndex = value.indexOf("-");
	   if (value.length() > 0 && isNumber && minusIndex == value.length() - 1) {
		  unformattedValue = "-" + value.substring(0, value.length() - 1);
       } else {
		  unformattedValue = value;
       }
       for (Iterator iter = valList.listIterator();;) {
		   if (!iter.hasNext()) break;
		   String valEntry = (String)iter.next();
		   if (valEntry.trim().equals(value.trim())) return true;

		   // value=up/valList=up=Update
		   if ( (i = valEntry.indexOf('=')) >= 0)
               if (value.equals(valEntry.substring(i+1)))
                   return true;

		   // now test for init:term range

           k = valEntry.indexOf(':');
           if (k >= 0) {
               rangeStart = valEntry.substring(0,k);

               if (isNumber) {
                   try {
			   double d = new Double(unformattedValue).doubleValue();
			   double d1 = new Double(rangeStart).doubleValue();
                   double d2 = new Double(valEntry.substring(k + 1)).doubleValue();

                   if (d >= d1 && d <= d2) return true;
                   } catch (NumberFormatException nfe) {
                       return false;
                   }
               } else {

			   if (rangeStart != null && valEntry.substring(k + 1) != null && (value.compareTo(rangeStart) >= 0) && (value.compareTo(valEntry.substring(k + 1)) <= 0))
		          return true;
		   }
		} else {
			   if (isNumber) {
				   double d = new Double(unformattedValue).doubleValue();
		           double d3 = new Double(valEntry).doubleValue();

                   if (d == d3) return true;
				}
			}
       }
	   return false;

    }


    private boolean fldIsBlank(TranFld fld) {

        boolean     fldIsBlank = false;
        String      fldValue = getFldValue( fld );

        if (fldValue == null)
            fldIsBlank = true;
        else if (fldValue.trim().length() <= 0)
            fldIsBlank = true;
        else {
    		if (fld.type == TranFld.TYPE_SVARDEC || fld.type == TranFld.TYPE_VARDEC ||
                fld.type == TranFld.TYPE_SIGNED || fld.type == TranFld.TYPE_NUMERIC)
            {
                double szDblVal = 0.0;

                try {
                    szDblVal = new Double(fldValue).doubleValue();
                    if (szDblVal==0.0) fldIsBlank = true;
                } catch (NumberFormatException nfe) {
                   fldValue = unformatNumericFromDisplay( fldValue );
                   if (fldValue.trim().length() <= 0)
                       fldIsBlank = true;
                   else {

                        szDblVal = new Double(fldValue).doubleValue();
                        if (szDblVal == 0.0) fldIsBlank = true;
                        }
                    }
	    	}
        }
        return (fldIsBlank);

    }


    public void initDetailFlds() {
       initFlds(true);
    }


    public void initFlds() {
       initFlds(false);
    }


    private void initFlds(boolean detailOnly) {
		TranFld fld = null;
		Iterator fldIterator = tran.getFldIterator();
		while (fldIterator.hasNext()) {
			fld = (TranFld)fldIterator.next();
          if (detailOnly && !fld.detail)
             continue;
			if (fld.fc) {setFldValue(fld,""); continue;}
			switch(fld.type) {
				case TranFld.TYPE_ALPHA:
				case TranFld.TYPE_ALPHALOWER:
				case TranFld.TYPE_TAB:
				      setFldValue(fld,"");
					break;
				case TranFld.TYPE_DATE:
					setTypeCcyymmdd(fld.offset,fld.size,new DateYMD((byte) 0));
					break;
				case TranFld.TYPE_MY:
					setTypeCcyymm(fld.offset,fld.size,new Period((byte) 0));
					break;
				case TranFld.TYPE_MD:
					setTypeMmdd(fld.offset,fld.size,new Anniversary((byte) 0));
					break;
				case TranFld.TYPE_NUMERIC:
				case TranFld.TYPE_VARDEC:
				case TranFld.TYPE_SIGNED:
				case TranFld.TYPE_SVARDEC:
				case TranFld.TYPE_PHONE:
					setFldValue(fld,"0");
					break;
				case TranFld.TYPE_TIME:
					setTypeTime(fld.offset,fld.size,new TimeHMS((byte) 0));
					break;
			}
		}
		initTabs();
        setHKFld();
		return;
	}

	private void initTabs() {
        int nbrTabRegions = tran.getNbrTabRegions();
        if (nbrTabRegions == 0) return;
		int nbrTabs;
        TabRegion tabRegions[] = tran.getTabRegions();
        if (tabRegions == null) return;
        for (int i=0; i < nbrTabRegions; i++) {
			String tabName = tabRegions[i].getTabName(0);
			if (tabName == null) {continue;}
			TranFld tabFld = tran.get(tabName);
			if (tabFld == null) {continue;}
			getFldValue(tabFld);
			setFldValue(tabFld,TAB_FOCUS);

            if (tabRegions[i].isDetailTabRegion()) {
               nbrTabs = tabRegions[i].getNbrTabs();
               for (int j=1; j < nbrTabs; j++) {
                  tabName = tabRegions[i].getTabName(j);
                  if (tabName == null) {continue;}
                  tabFld = tran.get(tabName);
                  if (tabFld == null || tabFld.tabNbr != 0) {continue;}
                  setFldValue(tabFld,TAB_FOCUS);
               }
            }
		}
	}

	private void setDetailAreaFld(DetailArea dArea, TranFld fld, String fldValue) {
        switch (fld.type) {
            case TranFld.TYPE_SIGNED:
            case TranFld.TYPE_NUMERIC:
            case TranFld.TYPE_SVARDEC:
            case TranFld.TYPE_VARDEC: {
                    if (fldValue != null && fldValue.trim().length() > 0) {
                        fldValue = unformatNumericFromDisplay( fldValue );
                    }
                    break;
                }
        }

        if (! dArea.addFldValue(fld, fldValue, (String)get(fld.id))) {
           if (staticLog.isLoggable(Level.FINE))
                staticLog.fine("dArea.addFldValue failure in setFlds for id: "+fld.id+" value: "+(fldValue==null?"":fldValue));
        }

        TranFld keyFld = null;
        if (fld.defaultValue != null && fld.defaultValue.startsWith("@KN")) {
            if (fldValue == null || ((fldValue != null) && (fldValue.trim().length() <= 0) )) {
               keyFld = tran.getByKeyNbr(fld.defaultValue.substring(3));
               if (keyFld != null)
                  dArea.setDefKeyNbrFldValue(keyFld.keyNbr, getFldValue(keyFld));
            }
        }
    }

    public void blankDtlLineFCs() {

        Iterator fldIterator = tran.getFldIterator();
        while (fldIterator.hasNext()) {
            TranFld fld = (TranFld)fldIterator.next();
            if (fld.fc && fld.detail) {
                setFldValue(fld, " ");
            }
        }
    }

    public void setFlds(Map formFlds) {
       TranFld fld = null;
       String fldValue = null, s1 = null;
       boolean inDetailArea = false;
       boolean useFieldNames = false;
       DetailArea dArea = new DetailArea();

       dArea.setTranInfo(tran);
       dArea.setDateFormatInfo(dateFmt, dateSep);

       s1 = (String)formFlds.get("_LFN");
       if (s1 != null && (s1.equalsIgnoreCase("TRUE") || s1.equalsIgnoreCase("ALL"))) useFieldNames = true;

       String pdl = (String)formFlds.get("_PDL");
       if (pdl != null) crtioDataBuffer.setDBName(pdl);

       String authUser = (String)formFlds.get("AuthenticatedUser");
       if (authUser != null) crtioDataBuffer.setAuthenticatedUser(authUser);

       String user = (String)formFlds.get("UserName");
       if (user != null) crtioDataBuffer.setUserName(user);

       String lUser = (String)formFlds.get("LawsonUser");

       if (lUser != null) crtioDataBuffer.setLawsonUser(lUser);

       Iterator fldIterator = tran.getFldIterator();
       while (fldIterator.hasNext()) {
          fld = (TranFld)fldIterator.next();

          if (useFieldNames) {
             fldValue = (String)formFlds.get(fld.name);
             if (fldValue == null)
                fldValue = (String)formFlds.get(fld.id);
          } else {
             fldValue = (String)formFlds.get(fld.id);
             if (fldValue == null)
                fldValue = (String)formFlds.get(fld.name);
          }

          if (fld.detail && fld.detailArea == dArea.getDetailAreaNumber()) {
                inDetailArea = true;
                setDetailAreaFld(dArea, fld, fldValue);
                continue;
          } else {
             if (inDetailArea) {
				if (!dArea.validFCPairs()) {  // time to perform check on proper FC pairs 'A.'
                    fInvalidFCPairs = true;
                    setErrorNbr(PM_EDITLIST);
	                setErrorCat("LAPM");
    				SizedString errVar = new SizedString(dArea.getErrorFCs());
        		    setErrorVar(errVar);
            		setCblFldNbr(dArea.getErrorFldNbr());         // set error field number to field previously dArea found
                } else dArea.processDataEntered();

                for (Iterator i=dArea.getDataFldIterator(); i.hasNext();) {
                    TranFld dataFld = (TranFld)i.next();
					setFldValue(dataFld, dArea.getFldValue(dataFld));
                }

				detailAreaList.add(dArea);
                dArea = new DetailArea();
                dArea.setTranInfo(tran);
                dArea.setDateFormatInfo(dateFmt, dateSep);
                dArea.setFC(formFC);
             }

             inDetailArea = false;
             if (fld.fc && !fld.detail) {
				formFC = fldValue;
				dArea.setFC(fldValue);
             }
             if (fld.detail) {
				inDetailArea = true;
				setDetailAreaFld(dArea, fld, fldValue);
				continue;
             }
             else {
                if (fld.nbr != getHKFldNbr() || !(fldValue == null || fldValue.equals(""))) {
    				setFldValue(fld,fldValue);
                }
             }
          }
       }
       if (inDetailArea) {
			if (!dArea.validFCPairs()) {  // time to perform check on proper FC pairs 'A.'
                fInvalidFCPairs = true;
                setErrorNbr(PM_EDITLIST);
                setErrorCat("LAPM");
				SizedString errVar = new SizedString(dArea.getErrorFCs());
	            setErrorVar(errVar);
	            setCblFldNbr(dArea.getErrorFldNbr());
			} else dArea.processDataEntered();
			detailAreaList.add(dArea);
          for (Iterator i=dArea.getDataFldIterator(); i.hasNext();) {
             fld = (TranFld)i.next();
             setFldValue(fld, dArea.getFldValue(fld));
          }
		  }
	}

    private void setFldValue(TranFld fld, String fldValue) {
		if (fld == null) return;
		if (fldValue == null) return;
		if (fld.altRef) return;

		if (dbUpper) fldValue = fldValue.toUpperCase();

		if (fld.nbr == tran.getFCFldNbr() && tran.getHasUserXfer()) {
			if (fldValue.equals("NN") || fldValue.equals("NextScreen")) {
				setUserXfer('N');
			}
			else if (fldValue.equals("PP") || fldValue.equals("PrevScreen")) {
				setUserXfer('P');
			}
			else {
				setUserXfer(' ');
			}
		}

	    switch(fld.type) {
			case TranFld.TYPE_MD:
			case TranFld.TYPE_DATE:
			case TranFld.TYPE_MY:
			case TranFld.TYPE_SIGNED:
			case TranFld.TYPE_NUMERIC:
			case TranFld.TYPE_SVARDEC:
			case TranFld.TYPE_VARDEC:
			case TranFld.TYPE_TIME:
				StringBuilder ns = new StringBuilder("X");
				for (int i=1;i < fld.size;i++) {ns.append("X");}
				if (fldValue.equals(ns.toString())) fldValue = "";
			break;
		}

		switch(fld.type) {
			case TranFld.TYPE_ALPHA:
			case TranFld.TYPE_WINDOW:
				setTypeAlpha(fld.offset,fld.size,false,fld.alignRight,fldValue);
				if (fld.type == TranFld.TYPE_WINDOW) {
					if (fld.keyNbr != null && fld.keyNbr.length() >= 3 &&
					     fld.keyNbr.substring(0,3).equals("FC=")) {
						String fcValue = get(tran.getFCFldNbr());
						if (fcValue != null && fcValue.trim().length() == 1 &&
						     fld.keyNbr.length() >= 5 && fld.keyNbr.substring(4,5).equals(fcValue))
						fWindowButton = true;
					}
				}
			break;
			case TranFld.TYPE_ALPHALOWER:
				setTypeAlpha(fld.offset,fld.size,false,fld.alignRight,fldValue);
				break;
			case TranFld.TYPE_TAB:
				int offset = fld.offset;
				setTypeAlpha(offset,fld.size,false,false,getTabName(fldValue));
				offset = offset + fld.size;
				if (fld.hasFN) offset = offset + 2;
				setTypeAlpha(offset,1,false,false,getTabControlChar(fldValue));
				break;
			case TranFld.TYPE_DATE:
               if (fldValue.trim().length() <= 0)
                  setTypeCcyymmdd(fld.offset,fld.size,new DateYMD((byte) 0));
               else {
        		   try {
                      UserDateYMD userDateYMD = new UserDateYMD(fldValue,dateFmt,dateSep,false);
                      setTypeCcyymmdd(fld.offset,fld.size,userDateYMD);
				   } catch (IllegalArgumentException e) {
					   // throwing IllegalArgumentException for invalid date values, do not throw message to core
					   hasBadFldValue = true;
					   badFldMsg = e.getMessage();
					   badFld = fld.name;
					   badFldNbr = Integer.toString(fld.nbr);
					   badFldValue = fldValue;
                      UserDateYMD userDateYMD = new UserDateYMD(fldValue,dateFmt,dateSep,true);
                      setTypeCcyymmdd(fld.offset,fld.size,userDateYMD);
				   }
               }
			   break;
			case TranFld.TYPE_MY:
               if (fldValue.trim().length() <= 0)
                  setTypeCcyymm(fld.offset,fld.size,new Period((byte) 0));
               else {
        			try {
					   UserPeriod userPeriod = new UserPeriod(fldValue,dateFmt,dateSep);
					   setTypeCcyymm(fld.offset,fld.size,userPeriod);
				   } catch (IllegalArgumentException e) {
					   // throwing IllegalArgumentException for invalid date values, do not throw message to core
					   hasBadFldValue = true;
					   badFldMsg = e.getMessage();
					   badFld = fld.name;
					   badFldNbr = Integer.toString(fld.nbr);
					   badFldValue = fldValue;
				   }
               }
			   break;
			case TranFld.TYPE_MD:
               if (fldValue.trim().length() <= 0)
                  setTypeMmdd(fld.offset,fld.size,new Anniversary((byte) 0));
               else {
        			try {
					   UserAnniversary userAnniv = new UserAnniversary(fldValue,dateFmt,dateSep);
					   setTypeMmdd(fld.offset,fld.size,userAnniv);
				   } catch (IllegalArgumentException e) {
					   // throwing IllegalArgumentException for invalid date values, do not throw message to core
					   hasBadFldValue = true;
					   badFldMsg = e.getMessage();
					   badFld = fld.name;
					   badFldNbr = Integer.toString(fld.nbr);
					   badFldValue = fldValue;
				   }
               }
			    break;
			case TranFld.TYPE_NUMERIC:
			    String localFldValue = fldValue.trim();
			    if (localFldValue.length() <= 0) localFldValue = "0";
                localFldValue = unformatNumericFromDisplay(localFldValue);
                if (!isNumber(localFldValue)) localFldValue = "0";
                if (fld.decSize > 0) {
				    BigDecimal bd = parseBigDecimal(localFldValue);
					setTypeNumericDec(fld.offset,fld.size,fld.decSize,bd);
                } else if (fld.decSize == 0) {
                	if (fld.size > 9) {
					   long l = Long.parseLong(localFldValue);
					   setTypeNumericLong(fld.offset,fld.size,l);
				    } else {
        				int i = Integer.parseInt(localFldValue);
                        setTypeNumericInt(fld.offset,fld.size,i);
                    }
                }
		        break;
			case TranFld.TYPE_SIGNED:
			    localFldValue = fldValue.trim();
			    if (localFldValue.length() <= 0) localFldValue = "0";
                localFldValue = unformatNumericFromDisplay(localFldValue);
                if (!isNumber(localFldValue)) localFldValue = "0";
                if (fld.decSize > 0) {
				    BigDecimal bd = parseBigDecimal(localFldValue);
				    setTypeSignedDec(fld.offset,fld.size,fld.decSize,bd);
                } else if (fld.decSize == 0) {
                    if (fld.size > 9) {
					   long l = Long.parseLong(localFldValue);
					   setTypeSignedLong(fld.offset,fld.size,l);
				    } else {
        				int i = Integer.parseInt(localFldValue);
                        setTypeSignedInt(fld.offset,fld.size,i);
                    }
                }
		        break;
			case TranFld.TYPE_TIME:

                if (fldValue.trim().length() == 0) {
			       if (fld.size == 4)
                       fldValue = "00:00";
			       else if (fld.size == 6)
            		   fldValue = "00:00:00";
                }
				UserTimeHMS userTime = new UserTimeHMS(fldValue,fld.size);
				setTypeTime(fld.offset,fld.size,userTime);
		        break;
			case TranFld.TYPE_VARDEC:
			    localFldValue = fldValue.trim();
			    if (localFldValue.length() <= 0) localFldValue = "0";
                localFldValue = unformatNumericFromDisplay(localFldValue);
                if (!isNumber(localFldValue)) localFldValue = "0";
				BigDecimal bd = parseBigDecimal(localFldValue);
				setTypeVarDec(fld.offset,fld.size,fld.decSize,fld.hasFN,bd);
		        break;
			case TranFld.TYPE_SVARDEC:
			    localFldValue = fldValue.trim();
			    if (localFldValue.length() <= 0) localFldValue = "0";
                localFldValue = unformatNumericFromDisplay(localFldValue);
                if (!isNumber(localFldValue)) localFldValue = "0";
				bd = parseBigDecimal(localFldValue);
				setTypeSignedVarDec(fld.offset,fld.size,fld.decSize,fld.hasFN,bd);
		        break;
			case TranFld.TYPE_TRANS:
                break;
            case TranFld.TYPE_PHONE:
			    localFldValue = charToNumber(fldValue.trim());
				if (localFldValue.length() < fld.size) {
					int sizeOfLocalFldValue = localFldValue.length();
					for (int i=0; i < (fld.size - sizeOfLocalFldValue); i++) {
						localFldValue = "0" + localFldValue;
					}
				}
				setTypeAlpha(fld.offset,fld.size,false,fld.alignRight,localFldValue);
		        break;
		}
	}

    private BigDecimal parseBigDecimal(String numInput) {

		String num = formatTrailingSign(numInput);
		return new BigDecimal(num);
	}

    private String formatTrailingSign(String str) {
		if (str.length() > 1) {
			if (str.charAt(str.length() - 1) == '-')
				str = "-" + str.substring(0,str.length() - 1);
			else if (str.charAt(str.length() - 1) == '+')
				str = "+" + str.substring(0,str.length() - 1);
		}
		return str;
	}

    /**
     * Take a value like "+123" and return "123"
     *@param num number possible beginning with plus sign +
     *@return number with plus sign removed if present
     */
    private String removePlusSign(String num) {
       if (num == null || num.length() == 0)
          return "0";

        if (num.length() == 1 && num.startsWith("+"))
            return "0";
        else if (num.length() > 1 && num.startsWith("+"))
            return num.substring(1);
        return num;
    }


	public Iterator getFldIterator() {
		return tran.getFldIterator();
	}

	private String getFldValue(TranFld fld) {

		if (fld == null) return "";
        String value = "";

		switch(fld.type) {
			case TranFld.TYPE_ALPHALOWER:
				value = new String(getNormalizedFldValue(fld));
				break;
			case TranFld.TYPE_ALPHA:
			case TranFld.TYPE_TAB:
            case TranFld.TYPE_PHONE:
            case TranFld.TYPE_WINDOW:
			case TranFld.TYPE_TRANS:
            case TranFld.TYPE_GROUP:
            case TranFld.TYPE_GRPPROT:
				value = new String(getNormalizedFldValue(fld));
				break;
			case TranFld.TYPE_DATE:
				// if we do not go through setFlds to set fields we will get an
				// offset of zero, so set value instead of processing with offset zero.
				DateYMD dateYMD = new DateYMD();
				if (fld.offset != 0)
					dateYMD = getTypeCcyymmdd(fld.offset,8);
				if (! dateYMD.isExtremeValue()) {
					UserDateYMD userDateYMD = new UserDateYMD(dateYMD.stringFormat());
					value = userDateYMD.userFormat(dateFmt,dateSep);
				}
				break;
			case TranFld.TYPE_MY:
				Period period = getTypeCcyymm(fld.offset,fld.size);
				if (! period.isExtremeValue()) {
					UserPeriod userPeriod = new UserPeriod(period.stringFormat());
					value = userPeriod.userFormat(dateFmt,dateSep);
				}
				break;
			case TranFld.TYPE_MD:
				Anniversary mmdd = getTypeMmdd(fld.offset,fld.size);
				if (! mmdd.isExtremeValue()) {
					UserAnniversary userAnniv = new UserAnniversary(mmdd.stringFormat());
					value = userAnniv.userFormat(dateFmt,dateSep);
				}
				break;
			case TranFld.TYPE_NUMERIC:
			case TranFld.TYPE_VARDEC:
			case TranFld.TYPE_SIGNED:
			case TranFld.TYPE_SVARDEC:
				value = new String(formatNumericForDisplay(fld,getNormalizedFldValue(fld)));
				break;
			case TranFld.TYPE_TIME:
                // if we do not go through setFlds to set fields we will get an
                // offset of zero, so set value instead of processing with offset zero.
				TimeHMS time;
                if (fld.offset == 0)
				    time = new TimeHMS();
                else
                    time = getTypeTime(fld.offset,fld.size);
				if (time.equals(new TimeHMS(0, 0, 0)))
					value = "";
				else if (!time.isExtremeValue()) {
					UserTimeHMS userTime = new UserTimeHMS(time.stringFormat());
					value = userTime.userFormat(fld.size,timeSep);
				}
                break;
			default: value = "Invalid Type";
		}
		return value;
	}

	private String getNormalizedFldValue(TranFld fld) {
		if (fld == null) return "";
		String value = "";
		Anniversary mmdd = null;
		Period period = null;
		DateYMD dateYMD = null;

		switch(fld.type) {
			case TranFld.TYPE_DATE:
			case TranFld.TYPE_MY:
			case TranFld.TYPE_MD:
			case TranFld.TYPE_TIME:
			case TranFld.TYPE_NUMERIC:
			case TranFld.TYPE_VARDEC:
			case TranFld.TYPE_SIGNED:
			case TranFld.TYPE_SVARDEC:
				String alphaValue = getStringTypeAlpha(fld.offset,fld.size,false,false);
				StringBuilder ns = new StringBuilder("X");
				for (int i=1;i < fld.size;i++) {ns.append("X");}
				if (alphaValue.equals(ns.toString())) return alphaValue;
				break;
		}
		switch(fld.type) {
			case TranFld.TYPE_ALPHA:
            case TranFld.TYPE_PHONE:
				value = getStringTypeAlpha(fld.offset, fld.size, false, fld.alignRight);
				break;
			case TranFld.TYPE_ALPHALOWER:
			case TranFld.TYPE_WINDOW:
				value = getStringTypeAlpha(fld.offset, fld.size, false, fld.alignRight);
				break;
			case TranFld.TYPE_TAB:
				value = getStringTypeAlpha(fld.offset,fld.size,false,false).trim();
				int offset = fld.offset + fld.size;
				if (fld.hasFN) offset = offset + 2;
                value =  value + getStringTypeAlpha(offset,1,false,false);
				break;
			case TranFld.TYPE_DATE:
				// if we do not go through setFlds to set fields we will get an
				// offset of zero, so set value instead of processing with offset zero.
				dateYMD = new DateYMD();
				if (fld.offset != 0)
					dateYMD = getTypeCcyymmdd(fld.offset,8);
				if (! dateYMD.isExtremeValue()) {
					UserDateYMD userDateYMD = new UserDateYMD(dateYMD.stringFormat());
					value = userDateYMD.userFormat("0","/");
				}
				break;
			case TranFld.TYPE_MY:
				period = getTypeCcyymm(fld.offset,fld.size);
				if (! period.isExtremeValue()) {
					UserPeriod userPeriod = new UserPeriod(period.stringFormat());
					value = userPeriod.userFormat("0","/");
				}
				break;
			case TranFld.TYPE_MD:
				mmdd = getTypeMmdd(fld.offset,fld.size);
				if (! mmdd.isExtremeValue()) {
					UserAnniversary userAnniv = new UserAnniversary(mmdd.stringFormat());
					value = userAnniv.userFormat("0","/");
				}
				break;
			case TranFld.TYPE_GROUP:
			case TranFld.TYPE_GRPPROT:
				value = "";
				break;
			case TranFld.TYPE_NUMERIC:
				if (fld.decSize > 0) {
				    BigDecimal bd = getTypeNumericDec(fld.offset,fld.size,fld.decSize);
					value = "" + bd.toPlainString();
                } else if (fld.decSize == 0) {
                	if (fld.size > 9) {
					   long l = getTypeNumericLong(fld.offset,fld.size);
					   value = "" + l;
				    } else {
					   int i = getTypeNumericInt(fld.offset,fld.size);
				       value = "" + i;
			        }
                }
			    break;
			case TranFld.TYPE_SIGNED:
				if (fld.decSize > 0) {
				    BigDecimal bd = getTypeSignedDec(fld.offset,fld.size,fld.decSize);
					if (bd.floatValue() != 0)
						value = "" + bd;
                } else {
                	if (fld.size > 9) {
					   long l = getTypeSignedLong(fld.offset,fld.size);
					   value = "" + l;
				    } else {
       				   int i = getTypeSignedInt(fld.offset,fld.size);
	        			value = "" + i;
                    }
                }
				break;
			case TranFld.TYPE_TIME:
                // if we do not go through setFlds to set fields we will get an
                // offset of zero, so set value instead of processing with offset zero.
				TimeHMS time;
                if (fld.offset == 0)
				    time = new TimeHMS();
                else
                    time = getTypeTime(fld.offset,fld.size);
				if (!time.isExtremeValue()) {
					UserTimeHMS userTime = new UserTimeHMS(time.stringFormat());
					value = userTime.userFormat(6,":");
                }
                break;
			case TranFld.TYPE_VARDEC:
				BigDecimal varnd = getTypeVarDec(fld.offset,fld.size,fld.decSize,fld.hasFN);
				value = "" + varnd;
			    break;
			case TranFld.TYPE_SVARDEC:
				BigDecimal vars = getTypeSignedVarDec(fld.offset,fld.size,fld.decSize,fld.hasFN);
				value = "" + vars;
			    break;
			case TranFld.TYPE_TRANS:
				String key = null;
				boolean saveNonDisplay = false;
				if (fld.valueMap != null) {
					TranFld keyFld = tran.get(fld.nbr-1);
					saveNonDisplay = keyFld.blnkZero;
					keyFld.blnkZero = false;
					String keyValue = getFldValue(keyFld);
					keyFld.blnkZero = saveNonDisplay;
					key = (String)fld.valueMap.get(keyValue);
				} else {
					staticLog.warning("null valueMap for "+fld.name+"("+fld.nbr+")");
				}
				value = (key == null) ? "" : key;
			    break;
			default:
				value = "Invalid Type";
				break;
		}
		return value;
	}

	public String getProgramCode() { return tran.getProgramCode(); }

	public String getSystemCode() { return tran.getSystemCode(); }

	public String getToken() { return token; }

    public String getDateFmt() { return dateFmt; }

    public String getDateSep() { return dateSep; }

    public String getTimeFmt() { return timeFmt; }

    public String getTimeSep() { return timeSep; }

    public String getCommaSep() { return commaSep; }

    public String getDecimalSep() { return decimalSep; }

    public String getCurrencySym() { return currencySym; }

    public String getPercentSym() { return percentSym; }

    public boolean isSufCurrencySym() { return sufCurrSym; }

    public boolean isPfxSign() { return pfxSign; }

	public boolean getIsWindow() { return tran.getIsWindow(); }

    public boolean getIsScreenWindow() throws TranNotFoundException
    {
        String screenToken = getScreen().toString();

        // Batch transaction transfers to additional non-batch screens - return false
        if (isBatchXferScreen( screenToken ))
            return false;

        boolean isWindow = tran.getIsWindow();

        // If the current screen is not the transaction's screen, look up the
        //   window status of the current screen instead
        if (!tran.getScreen().equals( screenToken ))
        {
            // If the screen token is too short, use the transaction token.
            screenToken  = getScreenToken().trim();
            if (screenToken.trim().length() < 4)
                screenToken = token;

            Tran tmpTran = TranFactory.getTran( productLine, screenToken );
            isWindow     = tmpTran.getIsWindow();
        }

        return (isWindow);
    }

    private boolean isBatchXferScreen( String screenToken )
    {
        if (!screenToken.equals(BATCH_JOBSCHED_SCREEN) &&
            !screenToken.equals(BATCH_PRINTMGR_SCREEN) &&
            !screenToken.equals(BATCH_REPORT_SCREEN)   &&
            !screenToken.equals(BATCH_SUBMIT_SCREEN))
            return false;
        else
            return true;
    }

    /**
     * Returns the token of the current screen.  A six character screen name
     * ending in R or S is converted to token form; any other name is returned as is.
     */
    public String getScreenToken()
    {
        String screenToken = getScreen().toString();

        if (screenToken.length() == 6)
        {
            String tokLast = screenToken.substring(5,6);

            if (tokLast.equals("R"))
                return (screenToken.substring(0,5));
            else
            {
                if (tokLast.equals("S"))
                    return (screenToken.substring(0,4)+'.'+screenToken.substring(4,5));
            }
        }

        return (screenToken);
    }

    public boolean getIsBatch() { return tran.getIsBatch(); }

	public int getTranLength() {
		int totalLength = 0;
		Iterator fldIterator = tran.getFldIterator();
		while (fldIterator.hasNext()) {
			TranFld fld = (TranFld)fldIterator.next();
			totalLength = fld.offset + fld.size;
		}
		return totalLength;
	}

	public String formatNumericForDisplay(TranFld fld, String value) {
		int fmtLen = 0, sgnLen = 0, decPos = -1, pctLen = 0;

		StringBuilder sb = new StringBuilder(fld.size);
		if (value == null || value.trim().length() < 1) return "";
		int minusIndex = value.indexOf('-');
		boolean isNeg = (minusIndex == -1) ? false : true;
		String unsignedValue = (isNeg) ? value.substring(minusIndex + 1) : value.trim();
		int decIndex = unsignedValue.indexOf('.');
		if (decIndex > -1) {
			while (unsignedValue.charAt(0) == '0')
				unsignedValue = unsignedValue.substring(1);
			decIndex = unsignedValue.indexOf('.');
		}

		try {
		try {
			if (fld.blnkZero) {
				double d = new Double(unsignedValue).doubleValue();
				if (d == 0) return "";
			}
		} catch (NumberFormatException e) {
			if (staticLog.isLoggable(Level.FINE))
				staticLog.fine("NumberFormatException thrown in formatNumericForDisplay for: " + value);
			return value;
		}

		if (fld.percent) {
            if (pctLen < fld.size) {
                sb.append(percentSym);
                pctLen++;
			}
		}

		if (fld.dollar && sufCurrSym) {
            if (pctLen < fld.size) {
			    sb.append(currencySym);
                pctLen++;
		     }
		}

		if (isNeg) {
			switch (fld.sign) {
				case CRSIGN:
                    if (pctLen < fld.size) {
						sb.insert(0,"CR");
						pctLen = pctLen + 2;
    				}
					break;
				case PARENS:
                    if (pctLen < fld.size) {
					   sb.insert(0,")");
                       pctLen++;
                    }
					break;
				default:
				    if (pfxSign) {
						// minus sign displayed elsewhere
					} else {
   						sb.insert(0,"-");
                        pctLen++;
                    }
					break;
			}
		}
		if (decIndex > -1 && decIndex+1 < unsignedValue.length()) {
			sb.insert(0,decimalSep + unsignedValue.substring(decIndex + 1,unsignedValue.length()));
			pctLen = pctLen + unsignedValue.length() - decIndex - 1;
			unsignedValue = unsignedValue.substring(0,decIndex);
		}
		if (fld.leadZero) {
			int zeroFill = fld.size - unsignedValue.length() - pctLen;
			for (int i = 0; i < zeroFill; i++) {
				unsignedValue = "0" + unsignedValue;
			}
		}
		if (fld.commas) {
			String decPlaces = "";
			int commaPtr = 0;
			decIndex = unsignedValue.length();
			while (decIndex > 3) {
				decPlaces = commaSep + unsignedValue.substring(decIndex-3,decIndex) + decPlaces;
				decIndex = decIndex - 3;
			}
			decPlaces = unsignedValue.substring(0,decIndex) + decPlaces;
			// truncate to the larger of the format size and the field size
			if (fld.fmtSize > fld.size)
				decIndex = fld.fmtSize;
			else
				decIndex = fld.size;
			if (decPlaces.length() > decIndex) {
				commaPtr = decPlaces.length() - decIndex;
				unsignedValue = decPlaces.substring(commaPtr);
			} else
				unsignedValue = decPlaces;
		}
		sb.insert(0,unsignedValue);
		pctLen = pctLen + unsignedValue.length();
		fmtLen = fld.size - pctLen;
		if (fmtLen < 0)
			fmtLen = 0;
		else {
			for (int i = 0; i < fmtLen; i++)
				sb.insert(0, " ");
			pctLen = pctLen + fmtLen;
		}

		int i = 0;
		while (fmtLen < 2 && i < fld.size &&
		      (sb.charAt(i) == '0' || sb.charAt(i)==commaSep.charAt(0)) ) {
			fmtLen++;
			i++;
		}

		if (isNeg) {
			if (fmtLen > 0) {
				switch (fld.sign) {
					case CRSIGN:
                        break;

					case PARENS:
						if (fld.dollar && !sufCurrSym && fmtLen > 1) {
						   sb = new StringBuilder(" (" + sb.substring(2).trim());
						} else {
                        			sb = new StringBuilder("(" + sb.substring(1).trim());
						}
        				fmtLen--;
						break;

					default:
					    if (pfxSign) {
						    if (fld.dollar && !sufCurrSym && fmtLen > 1) {
							    sb = new StringBuilder(" -" + sb.substring(2).trim());
						    } else {
    							sb = new StringBuilder("-" + sb.substring(1).trim());
	    					}
		    				fmtLen--;
			    		}
					    break;
				}
			}
		}

        if (fld.dollar && !sufCurrSym && fmtLen > 0) {
			sb = new StringBuilder(currencySym + sb.substring(1).trim());
		}

        return sb.toString().trim();
		} catch (Exception e) {

			if (staticLog.isLoggable(Level.FINE))
				staticLog.fine("Exception thrown in formatNumericForDisplay for: " + value);
			return value;
		}

	}


	public String unformatNumericFromDisplay(String value) {
		int k = 0, i = 0, j = 0;
		String origValue = value;

		try {
			new BigDecimal(value);
			return value;
		} catch (NumberFormatException nfe) {
            // We have some juice to try and reformat the value
			try {
                while ((i = value.indexOf(currencySym.charAt(0))) > -1) {
                   if (i == 0)
                       value = value.substring(1);
                   else if (i == value.length()-1)
                       value = value.substring(0,i);
                   else
                       value = value.substring(0,i) + value.substring(i+1,value.length());
                }
                while ((i = value.indexOf(percentSym.charAt(0))) > -1) {
                   if (i == 0)
                       value = value.substring(1);
                   else if (i == value.length()-1)
                       value = value.substring(0,i);
                   else
                       value = value.substring(0,i) + value.substring(i+1,value.length());
                }
                while ((i = value.indexOf(commaSep.charAt(0))) > -1) {
                   if (i == 0)
                       value = value.substring(1);
                   else if (i == value.length()-1)
                       value = value.substring(0,i);
                   else
                       value = value.substring(0,i) + value.substring(i+1,value.length());
                }

                if ((i = value.indexOf(decimalSep)) > -1) {
					String v = value.substring(0,i);
                    if (i+1 < value.length())  // decimal sep is not last char
                       v = v + "." + value.substring(i+1);
                    value = v;
                }
                value = formatTrailingSign(value);
                value = removePlusSign(value);
                if ((i = value.indexOf('(')) > -1 && (j = value.indexOf(')')) > -1) {
                    while ((k = value.indexOf('(')) > -1) {
                       if (k == 0)  // '(' at start of string
                           value = value.substring(1);
                       else if (k == value.length()-1)  // parens at end of string
                           value = value.substring(0,k);
                       else  // parens in middle of string
                           value = value.substring(0,k) + value.substring(k+1,value.length());
                    }
                    while ((k = value.indexOf(')')) > -1) {
                       if (k == 0)  // ')' at start of string
                           value = value.substring(1);
                       else if (k == value.length()-1)  // parens at end of string
                           value = value.substring(0,k);
                       else  // parens in middle of string
                           value = value.substring(0,k) + value.substring(k+1,value.length());
                    }
                    value = "-" + value;
                } else if ((i = value.indexOf("CR")) > -1) {
                    while ((k = value.indexOf("CR")) > -1) {
                       if (k == 0)  // 'CR' at start of string
                           value = value.substring(1);
                       else if (k == value.length()-2)  // 'CR' at end of string
                           value = value.substring(0,k);
                       else  // 'CR' in middle of string
                           value = value.substring(0,k) + value.substring(k+1,value.length());
                    }
                    value = "-" + value;
                }
			} catch (Exception ex) {
				if (staticLog.isLoggable(Level.FINE))
					staticLog.fine("Exception thrown in unformatNumericFromDisplay for: "+origValue);
				return origValue;
			}
			return value;
		}
	}

    public static boolean isNumber(String s){

        try {
            double d = Double.valueOf(s).doubleValue();
        }catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    private boolean tabHasControlChar(String s) {
		String controlChar;
		if (s == null || s.length() <= 0) return false;
		controlChar = s.substring(s.length() - 1);
		if (controlChar.equals(TAB_RESET) || controlChar.equals(TAB_FOCUS) || controlChar.equals(TAB_PROTECT))
			return true;
		return false;
	}

	private String getTabName(String s) {
		if (tabHasControlChar(s))
			return s.substring(0,s.length() - 1);
		return s;
	}

	private String getTabControlChar(String s) {
		if (tabHasControlChar(s))
			return s.substring(s.length() - 1);
		return TAB_RESET;
	}

	private String charToNumber(String s) {
		if (s == null || s.equals("")) return "0";
		char[] digits = s.toCharArray();
		for (int i=0; i < digits.length; i++) {
			if (!Character.isDigit(digits[i]))
				digits[i] = '0';
		}
		return new String(digits);
	}
}
