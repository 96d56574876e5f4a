package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaMercator;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

/**
 * Builds an FgaMercator from a step; run-time options come from custom2 to custom6 and are applied
 * through the procOption_ methods.
 */
public class ProcMercAdapter  extends AdapterBase implements IProcConversion{

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/ProcMercAdapter.java,v 1.4.6.1 2006/12/19 18:50:26 devuser Exp $";

    public ProcMercAdapter() {
        super("Ascential");
    }

    /**
     * custom2 always goes first with no dash test. Example: custom2 "-A", custom3 "D", custom4
     * "-TS" gives "-AD -TS". Empty fields are skipped, which also keeps charAt(0) from failing on
     * them.
     */
    private String getMercOptions(BciProcDetail detail) throws Exception {

        // Ascential Run-time options stored in fields starting
        // from custom2 - custom6.  Fields custom3 - custom6 are
        // tested for a leading '-' (dash).  If the first character
        // is a '-', the field starts a new option and is separated
        // with a space (" ").  If not, the field continues the
        // previous option and is appended directly.
        StringBuffer options = new StringBuffer(detail.custom2);

        if (detail.custom3.length() > 0) {
            if (detail.custom3.charAt(0) == '-')
                options.append(" ");
            options.append(detail.custom3);
        }


        if (detail.custom4.length() > 0) {
            if (detail.custom4.charAt(0) == '-')
                options.append(" ");
            options.append(detail.custom4);
        }

        if (detail.custom5.length() > 0) {
            if (detail.custom5.charAt(0) == '-')
                options.append(" ");
            options.append(detail.custom5);
        }

        if (detail.custom6.length() > 0) {
            if (detail.custom6.charAt(0) == '-')
                options.append(" ");
            options.append(detail.custom6);
        }

        return options.toString();
    }

    /**
     * parseMercOptions calls the procOption_ methods through Method objects with (mercMap,
     * subOption), so their parameter lists must stay as they are. Each character is a flag; '='
     * takes the rest as the audit directory, so it must come last. "DE=/tmp" sets data info, audit
     * summary and directory "/tmp".
     */
    public void procOption_A(FgaMercator mercMap, String subOption) throws Exception {
        if (Util.isDebugMode())
            System.out.println("In procOption_A, subOption:" + subOption);
        while (subOption.length() > 0) {
            char option = subOption.charAt(0);

            // skip past the first character
            subOption = subOption.substring(1);

            switch (option) {
                case 'D' :
                    mercMap.setDataInfo(true);
                    break;

                case 'E':
                    mercMap.setAuditSummaryInfo(true);
                    break;

                case 'U':
                    mercMap.setUniqueFileName(true);
                    break;

                case '=':
                    mercMap.setAuditOverrideDir(subOption);
                    // Since all remaining chars in string should belong
                    // to dir name, skip them all
                    subOption = "";
                    break;

                // None of the above.  Warn user character stripped
                default:
                    System.out.println("Warning: Ignoring unsupported Ascential option -A" + option);
                    break;
            } // end switch
        }
    }

    /**
     * Expects F, card digits, one separator character, then the file name. "F3 in.dat" gives card
     * 3, file "in.dat". No digits throws.
     */
    public void procOption_I(FgaMercator mercMap, String subOption) throws Exception {
        if (Util.isDebugMode())
            System.out.println("In procOption_I, subOption:" + subOption);

        while (subOption.length() > 0) {
            char option = subOption.charAt(0);

            // skip past the first character
            subOption = subOption.substring(1);

            switch (option) {
                case 'F':
                    // have to loop on a substring to get the card
                    int totDigits = getNumberDigits(subOption);
                    if (totDigits > 0) {
                        int card = Integer.parseInt(subOption.substring(0, totDigits));
                        // At least one character must follow the digits: "F3" throws.
                        if (totDigits + 1 > subOption.length()) {
                            throw new Exception("Input card override filename not specified in: -IF" + subOption);
                        } else {
                          // The character right after the digits is skipped as the separator, so
                          // "12,out.dat" gives card 12, file "out.dat".
                          mercMap.addInputOverride(card, subOption.substring(totDigits + 1));
                          // Since all remaining chars in string should belong
                          // to file name, skip them all
                          subOption = "";
                          break;
                        }
                    } else{
                          throw new Exception("Invalid input card specified in option: -IF" + subOption);
                    }

                    // None of the above.  Warn user character stripped
                default:
                    System.out.println("Warning: Ignoring unsupported Ascential option -I" + option);
                    break;
            } // end switch
        }
    }

    /**
     * Same layout as -I: "F2 out.dat" gives output card 2, file "out.dat".
     */
    public void procOption_O(FgaMercator mercMap, String subOption) throws Exception {
        if (Util.isDebugMode())
            System.out.println("In procOption_O, subOption:" + subOption);

        while (subOption.length() > 0) {
            char option = subOption.charAt(0);

            // skip past the first character
            subOption = subOption.substring(1);

            switch (option) {
                case 'F' :
                     // have to loop on a substring to get the card
                     int totDigits = getNumberDigits(subOption);
                     if (totDigits > 0) {
                          int card = Integer.parseInt(subOption.substring(0, totDigits));
                          if (totDigits + 1 > subOption.length()) {
                              throw new Exception("Output card override filename not specified in: -OF" + subOption);
                          } else {
                            mercMap.addOutputOverride(card, subOption.substring(totDigits + 1));
                            // Since all remaining chars in string should belong
                            // to file name, skip them all
                            subOption = "";
                            break;
                          }
                    } else{
                          throw new Exception("Invalid input card specified in option: -OF" + subOption);
                    }

                    // None of the above.  Warn user character stripped
                default:
                    System.out.println("Warning: Ignoring unsupported Ascential option -O" + option);
                    break;
            } // end switch
        }
    }

    /**
     * Counts the leading characters that parse as an int: "30,F" gives 2, "x" or "" gives 0, and
     * "12" gives 2 once the loop runs out. Negative signs stop the count at 0, and a run too large
     * for int stops it where it overflows.
     */
    private int getNumberDigits(String str) {
           int i = 1;
           // loop until exception raised
            try {
              for (i = 1; i <= str.length(); i++) {
                int card = Integer.parseInt(str.substring(0,i));
              }
              str = "";
            } catch(NumberFormatException e) {
              // back up one count, so '3,F' gives one digit
              // and '30,F' gives 2
            }
            return i-1;
    }

    public void procOption_T(FgaMercator mercMap, String subOption) throws Exception {
        if (Util.isDebugMode())
            System.out.println("In procOption_T, subOption:" + subOption);

        while (subOption.length() > 0) {
            char option = subOption.charAt(0);

            // skip past the first character
            subOption = subOption.substring(1);

            switch (option) {
            case 'I' :
                // is there another char?
            	  if (subOption.length() > 0 && subOption.charAt(0) == 'C') {
                    String inputCard = subOption.substring(1);
                    int totDigits = getNumberDigits(inputCard);
                    if (totDigits > 0) {
                      int card = Integer.parseInt(inputCard.substring(0, totDigits));
                      subOption = inputCard.substring(totDigits);
                      mercMap.setTraceInputCard(card);
                    } else{
                          throw new Exception("Invalid input card specified in option: -TIC" +  inputCard);
                    }
                  } else{
                    // Trace All Cards since no other options
                    mercMap.setTraceAllInputCards(true);
                  }
                  break;
            case 'O' :
                // is there another char?
            	  if (subOption.length() > 0 && subOption.charAt(0) == 'C') {
                    String outputCard = subOption.substring(1);
                    int totDigits = getNumberDigits(outputCard);
                    if (totDigits > 0) {
                      int card = Integer.parseInt(outputCard.substring(0,totDigits));
                      subOption = outputCard.substring(totDigits);
                      mercMap.setTraceOutputCard(card);
                    } else{
                          throw new Exception("Invalid output card specified in option: -TOC" + outputCard);
                    }
                  } else{
                    mercMap.setTraceAllOutputCards(true);
                  }
                  break;
            case 'S':
                mercMap.setTraceSummaryInfo(true);
                break;

            case '=':
                mercMap.setTraceOverrideDir(subOption);
                // Since all remaining chars in string should belong
                // to dir name, skip them all
                subOption = "";
                break;

                // None of the above.  Warn user character stripped
            default:
                System.out.println("Warning: Ignoring unsupported Ascential option -T" + option);
                break;
            } // end switch
        }
    }

    /**
     * Splits on whitespace; the first two characters are the lookup key, as written, and the rest
     * is the parameter. For -I and -O the next token is always joined on with a space, even if it
     * is another option: "-IF1 in.dat" gives "F1 in.dat".
     */
    private void parseMercOptions(FgaMercator mercMap, String mercOptions) throws Exception {

        StringTokenizer tokenizer = new StringTokenizer(mercOptions);
        while (tokenizer.hasMoreTokens()) {
            String option = tokenizer.nextToken();

            // will hold the two character option
            String prefix;
            // will hold the parm associated with it (if any)
            String subOption;

            // a single character option has no parm
            if (option.length() <= 1) {
                prefix = option;
                subOption = "";
            } else {
                prefix = option.substring(0, 2);
                subOption = option.substring(2);
            }

            // if -I or -O, we can get card override required
            // where a space was required (no definite way to know in parser)
            // we will get spaces and need to attach it
            //
            // other possible problem is if there is no parm.  Can't check
            // for this
            if ( (prefix.equalsIgnoreCase("-I") || prefix.equalsIgnoreCase("-O")) && tokenizer.hasMoreTokens())
                subOption += " " + tokenizer.nextToken();

            // get the method to run for the option code
            Method optionMethod = MercOptionsMap.get(prefix);

            // if the optionMethod is null, then no option was found in the map
            if (optionMethod == null) {
                System.out.println("Warning: Unsupported Ascential run-time option " + prefix + subOption);
            } // else run method found based on 2ch command
            else {
                // Exceptions thrown by the option method, like the card errors, arrive wrapped in
                // InvocationTargetException and propagate out of convert.
                optionMethod.invoke(this, new Object[] { mercMap, subOption });
            }
        } // end while
    } // end parseMercOptions(FgaMercator, String)

   /**
    * Converts the bci entries to an Advance Link object
    *
    * @param detail details of the bci process to be converted
    *
    * @return an advance link activity object
    *
    * @exception Exception
    */
   public FgActivity convert(BciProcDetail detail) throws Exception {

        // Only the three function names below are accepted, ignoring case; batch functions record
        // data source 1 as a string, TransformRealTime records getDataSource().
        FgaMercator mercMap = new FgaMercator();

        // if function is TransformBatch, handle special case
        if (detail.function.equalsIgnoreCase("TransformBatch")) {
            mercMap.setFunction("TransformBatch");
            NodeReference.addRefInfo(new MercatorInfo(detail.step, String.valueOf(detail.getDataSource(1))));
       // if function is TransformBatchToRealTime, handle special case
        }else if (detail.function.equalsIgnoreCase("TransformBatchToRealTime")) {
            mercMap.setFunction("TransformBatchToRealTime");
            NodeReference.addRefInfo(new MercatorInfo(detail.step, String.valueOf(detail.getDataSource(1))));
       // if function is TransformRealTime, handle special case
        } else if (detail.function.equalsIgnoreCase("TransformRealTime")) {
            mercMap.setFunction("TransformRealTime");
            NodeReference.addRefInfo(new MercatorInfo(detail.step, detail.getDataSource()));
        } else {
        	throw new Exception(detail.function + " is not a valid function for the Ascential adapter in step " + detail.step);
        }

        // Runs after setFunction and before options are parsed, so option settings are applied
        // last.
        setCommonAttributes(mercMap,detail);
       mercMap.setMapName(detail.custom1);

        // All other options are found in the run-time options
        // and start as of custom2.  See getMercOptions() for
        // logic to intepret this
        mercMap.setStopOnError(true);
        parseMercOptions(mercMap, getMercOptions(detail));

      return mercMap;
  }
}
