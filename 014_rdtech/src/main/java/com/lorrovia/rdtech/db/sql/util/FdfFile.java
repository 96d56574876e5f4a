/*
 * Converts FDF definitions into properties text and translates FDF value expressions into nested
 * prefix function strings. getPropertiesFile reads the file named at construction line by line,
 * turning each line into a key=value pair through parseKey and parseValue. translateLine picks a
 * translator by the value's prefix: infix arithmetic after "@==", a literal/column/constant
 * sequence after "@NOPARSE", and otherwise a value-substitution CASE expression. The helpers share
 * newSplit, which tokenizes while keeping quoted text and %...% column names whole, and classify
 * tokens as strings, numbers, columns, hh:mm:ss times or reserved words. Column names are mapped
 * through the supplied ColumnConverter or SqlViewMaker.
 */
package com.lorrovia.rdtech.db.sql.util;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;
import com.lorrovia.rdtech.db.sql.common.SqlViewMaker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Stack;

/**
 * This class represents <TT>FDF</TT> file. You need to create new instance and use 
 * <TT>getPropertiesFile</TT> to get content of that <TT>FDF</TT> file as properties.
 */ 

public class FdfFile extends Object
{
    /**
     * Path of the FDF file read by getPropertiesFile, set once by the constructor.
     */
    private String fileName;

    // Assuming that string contains only + - * / () and column names "%DATA-DATA%"
    // function uses stacks and controls parentheses and converts operations 
    // precedence to FDF

    private static String infixToPrefix(ColumnConverter conv, String valueOrExp, SqlColumn col,
            String allsv) throws Exception
    {
        // Operators and parentheses come back as separate tokens while %...% names and quoted text
        // stay whole; e.g. "%A% + 2 * %B%" gives %A%, +, 2, *, %B%, which the loop and the
        // clean-up turn into ADD(<A>,MULT(CONST(2),<B>)), where <A> and <B> are whatever
        // conv.convertColumn returns.
        String[] parts = newSplit(valueOrExp, "+-*/()", true);
        
        // stack for separated elements
        Stack stack = new Stack();
        
        // stack for operations  
        Stack op = new Stack();
        
        for (int i=0; i<parts.length; i++)
        {
            String part = parts[i].trim();
            
            // if current element is "(" then we just push it on operaion stack op
            if (part.equals("("))
                op.push(part);
            else
            {
                // if current element is ")" we populate to stack as prefix representation
                // ops ( col1, col2 )
                // from stack op we pop and check to what group they belong
                if (part.equals(")"))
                {
                    int bs = 1;
                    
                    // Pops operators into prefix calls until the first "(" is reached; bs only
                    // ever decreases, so the loop stops at the matching open parenthesis, and that
                    // "(" is discarded.
                    while (bs > 0)
                    {
                        String co = (String) op.pop();

                        if (co.equals("("))
                            bs--;
                        else
                        {
                            // extract two arguments (columns)
                            String coln2 = (String) stack.pop();
                            // The right operand is popped first, so coln1 and coln2 keep source
                            // order: a - b becomes SUB(a,b).
                            String coln1 = (String) stack.pop();
                            String prex = operatorText(co)+"("+coln1+","+coln2+")";
                            stack.push(prex);
                        }
                    }
                }
                else 
                    if (isOperator(part))
                    {
                        // we check precedence of operator with current elemnt with the top of the stack 
                        // til we reach bottom
                        
                        while ((!op.isEmpty()) && (!((String) op.peek()).equals("(")) &&
                               (precedence((String) op.peek()) >= precedence(part)))
                        {
                            // Operators of equal or higher precedence are folded before the new
                            // one is pushed, which makes the result left-associative: a - b - c
                            // yields SUB(SUB(a,b),c), while in a + b * c the + waits for the
                            // clean-up.
                            String co = (String) op.pop();
                            String coln2 = (String) stack.pop();
                            String coln1 = (String) stack.pop();
                            String prex = operatorText(co)+"("+coln1+","+coln2+")";
                            stack.push(prex);
                        }

                        op.push(part);
                    }
                    else 
                    {
                        // we are here simply pushing operand to stack 
                        stack.push(internalRepresentation(conv, part, col, allsv));  
                    }
            }
        }

        // clean up
        while (!op.isEmpty())
        {
            // Remaining operators are applied from the top of the stack down, so later,
            // higher-precedence operators become the inner calls and the finished expression ends
            // up as the last stack entry.
            String co = (String) op.pop();
            String coln2 = (String) stack.pop();
            String coln1 = (String) stack.pop();
            String prex = operatorText(co)+"("+coln1+","+coln2+")";
            stack.push(prex);
        }

        // and result on stack
        return (String) stack.pop();        
    }

    // return representation of an operand: quoted strings, numbers, %-wrapped columns,
    // hh:mm:ss times and reserved words; anything else is an error
    private static String internalRepresentation(ColumnConverter conv, String elm,
            SqlColumn col, String allsv) throws Exception
    {
        // The checks run in this order, so a quoted token is a string even if its text looks like
        // a number; the outer quotes of either kind are replaced by single quotes, e.g. "abc"
        // becomes CONST('abc').
        if (isString(elm))      return "CONST('"+elm.substring(1,elm.length()-1)+"')";
        else 
            if (isNumber(elm))  return "CONST("+elm+")";
            else 
                if (isColumn(elm))
                {
                  String en = elm.substring(1,elm.length()-1);
                  // Only the text between the % signs is passed on, e.g. %ORD-NO% becomes ORD-NO,
                  // and the converter's return value is what gets pushed for the column.
                  return conv.convertColumn(allsv, en, col);
                }
                else 
                    if (isTime(elm))  return "CONST("+elm.substring(0,8)+")";
                    else
                        if (isReserved(elm))  return "CONST(@"+elm+"@)";
            
        // A token matching none of the five forms, such as a bare word or an unclosed quote,
        // aborts the whole translation.
        throw new Exception("Error while parsing FDF: can not determine column type: "+elm);
    }

    private static boolean isReserved(String elm)
    {
        // All four reserved words are seven characters long, matching the seven-character windows
        // translateNOPARSEExpr tests.
        if ((elm.equals("MINDATE")) ||
            (elm.equals("MAXDATE")) ||
            (elm.equals("MINTIME")) ||
            (elm.equals("MAXTIME")))  return true;
        
        return false;
    }
    
    // anything like %-asd-cdf8% where inside on % we have only letters, digits and "-" char
    private static boolean isColumn(String elm)
    {
        // Both ends must be % and each inner character a letter, digit or '-'; e.g. %A-1% passes,
        // %A_1% does not.
        if ((elm.charAt(0)=='%') && (elm.charAt(elm.length()-1)=='%'))
        {
            for (int i=1; i<elm.length()-1; i++)
            {
                if ((!Character.isDigit(elm.charAt(i))) && (!Character.isLetter(elm.charAt(i))) &&
                        (elm.charAt(i)!='-'))  return false;
            }
            
            return true;
        }
        
        return false;
    }

    // use java parser of a number
    private static boolean isNumber(String elm)
    {
        try
        {
           // Double.parseDouble accepts forms such as 1.5 and 1e3, so these become CONST values as
           // written.
           Double.parseDouble(elm);
        }
        catch(NumberFormatException nfe)
        {
           return false;
        }
        
        return true;
    }

    private static boolean isOperator(String elm)
    {
        if ((elm.equals("+")) ||
            (elm.equals("-")) ||
            (elm.equals("*")) ||
            (elm.equals("/")))  return true;
    
        return false;
    }

    private static boolean isString(String elm)
    {
        // Either quote style counts, but the first and last characters must be the same kind.
        if ((elm.charAt(0)=='"') && (elm.charAt(elm.length()-1)=='"'))  return true;
        if ((elm.charAt(0)=='\'') && (elm.charAt(elm.length()-1)=='\''))  return true;
        return false;
    }

    // format hh:mm:ss
    private static boolean isTime(String elm)
    {
      // Exactly eight characters, with digits at positions 0, 1, 3, 4, 6 and 7 and colons at 2 and
      // 5.
      if ((elm.length()==8) && (elm.charAt(2)==':') && (elm.charAt(5)==':') && 
          Character.isDigit(elm.charAt(0)) && Character.isDigit(elm.charAt(1)) &&
          Character.isDigit(elm.charAt(3)) && Character.isDigit(elm.charAt(4)) &&
          Character.isDigit(elm.charAt(6)) && Character.isDigit(elm.charAt(7)))  return true;

      return false;
    }

    // representation of operator for FDF
    private static String operatorText(String op)
    {
        // Only + - * / map to FDF operator names; a numeric string maps to CONST and anything else
        // to FIELD.
        if (op.equals("+"))  return "ADD";
        else 
            if (op.equals("-"))  return "SUB";
            else 
                if (op.equals("*"))  return "MULT";
                else
                    if (op.equals("/"))  return "DIV";
                    else
                        if (isNumber(op))  return "CONST";

        return "FIELD";
    }

    // builds the key "first.second(third)" from the first three tokens of the line
    private static String parseKey(String data)
    {
        // Spaces, tabs and commas all separate fields here; e.g. "S D W x y" gives S.D(W). A line
        // with fewer than three fields, including a blank line, throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = newSplit(data, " \t,", false);
        String schema = parts[0];
        String desr = parts[1];
        String what = parts[2];
        return schema+"."+desr+"("+what+")";
    }

    // builds the value from the remaining tokens of the line, each prefixed with "@"
    private static String parseValue(String data)
    {
        // Only spaces and tabs separate here and the first three tokens are skipped; e.g. "S D W x
        // y" gives "@x@y". Quoted text stays one token because newSplit keeps quotes intact.
        String[] parts = newSplit(data, " \t",false);
        String value = "";
        
        for (int i=3; i<parts.length; i++)  
        {
            value += "@";
            value += parts[i];
        }
    
        return value;
    }

    // precedence of the operator
    private static short precedence(String op) throws Exception
    {
        // Only the first character is examined; * and / bind tighter than + and -, and any other
        // character throws.
        switch (op.charAt(0))
        {
           case '+':
           case '-':
              return 1;

           case '*':
           case '/':
              return 2;

           default:
              throw new Exception("Bad operator");
        }
    }
      
    // splits on delimiter chars outside of quotes and %...% blocks,
    // optionally keeping the delimiters as separate tokens
    public static String[] newSplit(String source, String delim, boolean delims)
    {
      int len = source.length();
      // One flag per enclosing mark (double quote, single quote, %), each toggled independently by
      // its own character; while any flag is set, delimiters are copied into the token instead of
      // splitting it, and the marks themselves stay in the token.
      boolean quote = false;
      boolean quote2 = false;
      boolean quote3 = false;
      ArrayList tokens = new ArrayList();
      StringBuffer sb = new StringBuffer();
      
      for (int i=0; i<len; i++)
      {
          char chr = source.charAt(i);
          if (chr == '%')
          {
              if (quote3 == false)  quote3 = true;
              else  quote3 = false;
          }
          else
              if (chr == '"')
              {
                  if (quote == false)  quote = true;
                  else  quote = false;
              }
              else
                  if (chr == '\'')
                  {
                      if (quote2 == false)  quote2 = true;
                      else  quote2 = false;
                  }
                  
          
          if ((quote == true) || (quote2 == true) || (quote3 == true) || (delim.indexOf(chr) == -1))
          {
              sb.append(chr);
          }
          else
          {
              // Empty tokens, as between two adjacent delimiters, are dropped, but with delims set
              // each delimiter still becomes its own one-character token; e.g. "a+'x+y'" split on
              // "+" gives a, +, 'x+y'.
              String token = sb.toString().trim();
              if (token.length() > 0)
                  tokens.add(token);

            sb.delete(0, sb.length());

            if (delims == true)
                tokens.add(new Character(chr).toString());
          }
      }
      
      // Text after the last delimiter, or everything after an unclosed mark, becomes the final
      // token.
      String last = sb.toString().trim();
      
      if (last.length() > 0)
          tokens.add(last.trim());

      return  (String[]) tokens.toArray(new String[tokens.size()]); 
    }
    
    
    public static String translateLine(ColumnConverter conv, String data,
            SqlViewMaker vm, SqlColumn col, String allsv) throws Exception
    {
        // '@' characters, as in the values parseValue builds, become spaces before translating;
        // e.g. "@==@%A%@+@2" reaches infixToPrefix as "%A% + 2".
        if (data.startsWith("@==")) 
            return infixToPrefix(conv, data.substring(3,data.length()).replace('@',' ').trim(), 
                    col, allsv);
        else
            if (data.startsWith("@NOPARSE")) 
                return translateNOPARSEExpr(vm, data.substring(8,data.length()).replace('@',' ').trim(), allsv);
        else 
                {
                    data = data.replace('@',' ').trim();
                    // Any other value is a substitution list for the current column, whose name
                    // comes from col.getDictName() through vm.fixFDFName.
                    return translateSubstExpr(vm.fixFDFName(allsv, col.getDictName()), data);
                }
    }
    
    private static String translateNOPARSEExpr(SqlViewMaker vm, String data, String allsv) throws Exception
    {
        // j marks an open % (-1 when none) and k the start of text not yet emitted, and each piece
        // is preceded by the character (char) r. Example: "x > MINDATE and %C%" yields LITERAL(x >
        // ), CONST(@MINDATE@), LITERAL( and ) and COLUMN of C after vm.fixFDFName, all wrapped in
        // NOPARSE(...).
        int j = -1;
        int k = 0;
        String ret = "";
        int r = 7;
        int i=0;
        for ( ; i<data.length(); i ++)
        {
            if (data.charAt(i) == '%')
            {
                if (j >= 0)
                {
                    if (j - k > 0)
                        ret += (char) r + "LITERAL(" + data.substring(k, j) + ")";
                    
                    // A closing % emits the pending literal up to the opening %, then the name
                    // between the signs, and moves k past the closing %.
                    ret += (char) r + "COLUMN(" + vm.fixFDFName(allsv, data.substring(j + 1, i)) + ")";
                    k = i + 1;
                    j = -1;
                }
                else
                {
                    j = i;
                }
            }
            else
                if (data.length() - i >= 7)
                {
                    // No word boundary is checked, so a reserved word embedded in longer text is
                    // also converted.
                    if (isReserved(data.substring(i, i + 7)))
                    {
                        if (i - k > 0)
                            ret += (char) r + "LITERAL(" + data.substring(k, i) + ")";
                        
                        ret += (char) r + "CONST(@" + data.substring(i, i + 7) + "@)";
                        // i jumps to the window's last character so the loop increment lands just
                        // after it, where k also points.
                        k = (i = i + 6) + 1;
                    }
                }
        }

        // Trailing text becomes a final literal; an empty input gives NOPARSE().
        if (i - k > 0)
            ret += (char) r + "LITERAL(" + data.substring(k, i) + ")";

        return "NOPARSE(" + ret + ")";
    }

    // translate FDF subst to case expression
    private static String translateSubstExpr(String cn, String text)
    {
        // value is set inside double quotes, diff inside an unquoted run starting with a digit, +
        // or -, and isMod once '|' is seen, so the next value becomes a2 (to) instead of a1
        // (from). Quoted values are emitted in single quotes, runs as written. Example: 1|"One"
        // 2|"Two" gives
        // CASE(EQUALS(COLUMN(cn),CONST(1)),CONST('One'),EQUALS(COLUMN(cn),CONST(2)),CONST('Two'),ELSE,COLUMN(cn)).
        boolean value = false;
        boolean diff = false;
        boolean isMod = false;
        
        String c = "";
        String a1 = null;
        String a2 = null;
        String a3 = "";
        
        int i = 0;
        while(i < text.length())
        {
            char d = text.charAt(i);

            if ((value == false) && (diff == false))
            {
                if (d == '"')
                {
                    value = true;
                    i ++;
                    continue;
                }

                if ((Character.isDigit(d)) || (d == '+') || (d == '-'))
                {
                    // The starting character is not consumed here; the diff block below appends it
                    // to c on this same pass.
                    diff = true;
                }
                else
                    if (d == '|')
                    {
                        isMod = true;
                        i ++;
                    }
                    else
                        if (d == ' ')
                        {
                            i ++;
                        }
                        else
                            i ++;
            }

            if (value == true)
            {
                if (d == '"')
                {
                    if (isMod)  a2 = "'"+c+"'";
                else  a1 = "'"+c+"'";
                    c = "";
                    value = false;
                    i ++;
                }
                else
                {
                    c += "" + d;
                    i ++;
                }
            }

            if (diff == true)
            {
                if (d == '|')
                {
                    isMod = true;
                    a1 = c;
                    c = "";
                    diff = false;
                    i ++;
                    continue;
                }

                if (d == ' ')
                {
                    if (isMod)  a2 = c;
                    else a1 = c;
                    c = "";
                    diff = false;
                    i ++;
                }
                else
                {
                    // A run reaching the end of the text has no trailing space, so its last
                    // character is appended here and the run is stored as a2.
                    if (i == text.length() - 1)
                    {
                        a2 = c + "" + d;
                        c = "";
                        diff = false;
                        i ++;
                    }
                    else
                    {
                        c += "" + d;
                        i ++;
                    }
                }
            }
  
            // A pair is emitted only once both values are set and '|' was seen; the values and
            // isMod then reset for the next pair.
            if (a1 != null)
            {
                if (a2 != null)
                {
                    if (isMod)
                    {
                        if (!a3.equals(""))
                            a3 += ",";

                        a3 += "EQUALS(COLUMN(" + cn + "),CONST(" + a1 + ")),CONST(" + a2 + ")";
                        a1 = null;
                        a2 = null;
                        isMod = false;
                    }
                }
            }
        }
        
        // Column values matching no from-value fall through to the column itself; with no pairs
        // the list before ELSE is empty.
        return "CASE(" + a3 + ",ELSE,COLUMN(" + cn + "))";
    }

    
    public FdfFile(String fn)
    {
        fileName = fn;
    }

    public String getPropertiesFile() throws Exception
    {
        // FileReader uses the platform's default character set; the finally block closes the
        // reader even when a line fails to parse.
        BufferedReader br = new BufferedReader(new FileReader(fileName));
        String text = "";
        try
        {

        String data = null;
        while ((data = br.readLine()) != null)
        {
            // Each line becomes one line of properties text, e.g. "S D W x y" gives S.D(W)=@x@y.
            String skey = parseKey(data);
            String valu = parseValue(data);
            text += skey + "=" + valu + "\n";
        }
        }
        finally
        {
            br.close();
        }

        return text;
    }
}
