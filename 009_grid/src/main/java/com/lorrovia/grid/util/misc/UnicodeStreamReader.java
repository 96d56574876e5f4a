package com.lorrovia.grid.util.misc;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Parsing the stream to know the Unicode type.
 *
 */
public class UnicodeStreamReader
{
    static final String FILE_VERSION = "$Revision: 5519 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/misc/UnicodeStreamReader.java $";

    /** Create a reader for the inputstream using UTF-8 character set encoding. The reader has detected encoding.
     *
     * @param in inputstream
     * @return InputStreamReader detected encoding.
     * @throws IOException
     */
    public static InputStreamReader createReader(InputStream in) throws IOException
    {
        return createReader(in, "UTF-8");
    }

    /** Create a reader for the input stream and an encoding hint.
     *
     * @param in InputStream to use.
     * @param encoding A hint for character encoding. If an encoding is detected, the hint will be ignored.
     * @return InputStreamReader with detected encoding.
     * @throws IOException
     */
    public static InputStreamReader createReader(InputStream in, String encoding) throws IOException
    {
        BufferedInputStream buffer = new BufferedInputStream(in);
        String BOMencoding = checkBOMType(buffer, encoding);
        if (BOMencoding != null)
            return new InputStreamReader(buffer, BOMencoding);
        else
            return new InputStreamReader(buffer, encoding);
    }

    /**
     * The BOM is skipped but the detected encoding is discarded, so the caller gets raw bytes
     * after any BOM.
     */
    public static InputStream createStream(InputStream in) throws IOException
    {
        BufferedInputStream buffer = new BufferedInputStream(in);
        checkBOMType(buffer, "UTF-8");
        return buffer;
    }

    /**
     * Returns the encoding given by a BOM, or the hint when there is none, and leaves the stream
     * positioned just past any BOM. A BOM is only detected when the first read returns all three
     * bytes, so shorter streams are never treated as having one.
     */
    private static String checkBOMType(BufferedInputStream buffer, String encoding) throws IOException
    {
        int BOMlen = 0;
        String BOMencoding = encoding;

        // The mark must cover the 3 probe bytes so that reset can rewind them.
        buffer.mark(10);
        byte[] check = new byte[3];
        int len = buffer.read(check);

        if (len >= 3)
        {
            if (check[0] == (byte) 0xFE && check[1] == (byte) 0xFF)
            {
                BOMlen = 2;
                BOMencoding = "UTF-16BE";
            }
            else if (check[0] == (byte) 0xFF && check[1] == (byte) 0xFE)
            {
                BOMlen = 2;
                BOMencoding = "UTF-16LE";
            }
            else if(check[0] == (byte) 0xEF && check[1] == (byte) 0xBB && check[2] == (byte) 0xBF)
            {
                BOMlen = 3;
                BOMencoding = "UTF-8";
            }
        }
        // rewind so that short streams keep their content, then skip the BOM
        buffer.reset();
        // The BOM bytes are consumed here so that the reader does not decode them as a character.
        for (int i = 0; i < BOMlen; ++i)
        {
            buffer.read();
        }
        return BOMencoding;
    }
}
