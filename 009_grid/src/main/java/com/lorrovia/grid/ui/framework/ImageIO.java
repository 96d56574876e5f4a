package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.Image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * This class operates on writing image data in a particular format and working
 * with byte-based formats.
 * <p>
 * Currently only png format writing is supported.
 * 
 */
@API
public class ImageIO {

    /** The revision of the file: {@value}. */
    static final String FILE_VERSION = "$Revision: 7059 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/framework/ImageIO.java $";

    /** The image format type for png. */
    public static final int TYPE_PNG = 1;

    /**
     * Converts the backing data to an {@link InputStream} object.
     * 
     * @param rgbRawData
     *            the image data.
     * @param width
     *            the width of the image.
     * @param height
     *            the height of the image.
     * @param type
     *            the image writer format type, if invalid Error32 icon will be
     *            returned.
     * 
     * @return {@link InputStream} object or an internal error icon in case
     *         an I/O error occurs during encoding.
     */
    public static InputStream asStream(int[] rgbRawData, int width, int height, int type) {

        // An unknown type or an encoding failure gives null here, and the error image is used
        // instead.
        byte bytes[] = asByteArray(rgbRawData, width, height, type);

        if (bytes != null) {
            return new ByteArrayInputStream(bytes);
        }

        return UIEngine.getDefaultImage(Image.Images.ERROR32.getResource());
    }

    /**
     * Converts the backing data to array of bytes object.
     * 
     * @param rgbRawData
     *            the image data
     * @param width
     *            the width of the image
     * @param height
     *            the height of the image
     * @param type
     *            the type of encoding to perform on the image data
     * @return an image encoded as array of bytes or null in case of an I/O
     *         error during encoding.
     */
    public static byte[] asByteArray(int[] rgbRawData, int width, int height, int type) {

        // The initial capacity covers four bytes per pixel plus some spare room; the stream grows
        // if the output is larger.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(width * height * 4 + 128);

        try {

            Encoder encoder = getEncoder(type);
            encoder.encode(rgbRawData, width, height, baos);
            baos.flush();

            return baos.toByteArray();
        } catch (IOException ioe) {
            // Unknown types end up here too, because getEncoder throws IOException for them.
            // Callers see only null.
            ioe.printStackTrace();
            return null;
        }
    }

    /**
     * Writes data to a stream.
     * 
     * @param rgbRawData
     *            the image data
     * @param width
     *            the width of the image
     * @param height
     *            the height of the image
     * @param type
     *            the format of the image
     * @param fos
     *            the output stream
     * 
     * @throws IOException
     *             if the encoder cannot be assembled or writing fails.
     */
    public static void writeStream(int[] rgbRawData, int width, int height, int type, FileOutputStream fos)
            throws IOException {

        // The stream is written to but not closed; it stays owned by the caller.
        Encoder encoder = getEncoder(type);

        if (encoder != null) {
            encoder.encode(rgbRawData, width, height, fos);
        } else {
            throw new IllegalArgumentException("unsupported encoder type: " + type);
        }
    }

    /**
     * Assembles an encoder for the file format requested.
     * 
     * @param type
     *            the file format.
     * 
     * @return {@link Encoder}
     * 
     * @throws IOException
     *             if image type not found.
     */
    private static Encoder getEncoder(int type) throws IOException {

        switch (type) {
        case TYPE_PNG:
            // A new encoder is built per call because PNGEncoder keeps the stream and CRC state in
            // fields.
            return new PNGEncoder();

        default:
            throw new IOException("unsupported image type " + type);
        }
    }

    /**
     * An image writer.
     */
    private static interface Encoder {

        /**
         * Encodes the image data in the writer's format into the given stream.
         * 
         * @param rgbRawData
         *            the image data to be converted.
         * @param width
         *            the width of the image.
         * @param height
         *            the height of the image.
         * @param outputStream
         *            the stream to encode image data into.
         * 
         * @throws IOException
         */
        public void encode(int[] rgbRawData, int width, int height, OutputStream outputStream) throws IOException;
    }

    /**
     * A PNG encoder.
     * <p>
     * Converts the image data into a deflate compressed, unfiltered RGBA png
     * image.
     */
    private static class PNGEncoder implements Encoder {

        /** identifies the next chunk data as a header. */
        private static final byte[] IHDR = {73, 72, 68, 82 };

        /** identifies the next chunk data as image data. */
        private static final byte[] IDAT = {73, 68, 65, 84 };

        /** identifies the next chunk data as the end of file. */
        private static final byte[] IEND = {73, 69, 78, 68 };

        /** the format identifier for png format */
        private static final byte[] PNG_ID = { -119, 80, 78, 71, 13, 10, 26, 10 };

        /**
         * the image header data: bit depth 8, color type 6 (truecolor with
         * alpha), compression method 0, filter method 0, no interlace.
         */
        private static final byte[] IMG_INFO = { 8, 6, 0, 0, 0};


        /** temporary storage for dealing with ints. Prevents creation and gc of temporary storage */
        private final byte[] intBytes = new byte[4];

        /** crc32 helper */
        private final CRC32 crc = new CRC32();

        /** a stream for printing file bytes */
        private OutputStream outputStream;

        /**
         * {@inheritDoc}
         */
        @Override
        public void encode(int[] rgbRawData, int width, int height, OutputStream outputStream) throws IOException {

            // The fields hold per-call state, so one instance must not encode two images at once.
            this.outputStream = outputStream;

            // signature, header, data and end chunks in file order
            writeBytes(PNG_ID);
            // Chunks must follow in this order: signature, header, image data, end.
            writeHeader(width, height);
            writeImageData(width, height, rgbRawData);
            writeEnd();

            // The stream is flushed but left open for the caller.
            outputStream.flush();
        }

        /**
         * Helper method to write bytes to the output stream.
         * 
         * @param data
         *            the bytes to write.
         * 
         * @throws IOException
         */
        private void writeBytes(byte[] data) throws IOException {

            outputStream.write(data, 0, data.length);
            // Every byte written, including the signature and length fields, updates the running
            // CRC. Each chunk therefore resets it just before its type bytes.
            crc.update(data);
        }

        /**
         * Helper method to write an integer value to the output stream.
         * 
         * @param num
         *            the integer to write.
         * 
         * @throws IOException
         */
        private void writeInt(int num) throws IOException {

            // Big-endian order, as PNG integers require. For example, 300 is written as 00 00 01
            // 2C.
            intBytes[0] = (byte) (num >> 24);
            intBytes[1] = (byte) (num >> 16);
            intBytes[2] = (byte) (num >> 8);
            intBytes[3] = (byte) (num >> 0);

            writeBytes(intBytes);
        }

        /**
         * Minimal implementation of the Image Header section of the png.
         * 
         * @param width
         *            the image width.
         * @param height
         *            the image height.
         * 
         * @throws IOException
         */
        private void writeHeader(int width, int height) throws IOException {

            // length of header w/o crc
            writeInt(13);

            // The reset comes after the length, so the CRC covers only the chunk type and data.
            crc.reset();

            // identify data block type as image header
            writeBytes(IHDR);
            // width
            writeInt(width);
            // height
            writeInt(height);
            // information on the image
            writeBytes(IMG_INFO);
            // The cast keeps the low 32 bits, which hold the whole CRC-32 value.
            writeInt((int) crc.getValue());
        }

        /**
         * Concatenates the image data lines to write them to a single block in the output stream.
         * 
         * @param width
         *            the width of the image.
         * @param height
         *            the height of the image.
         * @param rgbRawData
         *            the image data.
         * 
         * @throws IOException
         */
        private void writeImageData(int width, int height, int[] rgbRawData) throws IOException {

            // an array to hold the image data
            Deflater def = new Deflater(Deflater.DEFAULT_COMPRESSION);
            ByteArrayOutputStream bs1 = new ByteArrayOutputStream(width * height * 3);
            // The deflater output is zlib-wrapped, which is the form PNG image data requires. Its
            // buffer holds one row.
            DeflaterOutputStream dos = new DeflaterOutputStream(bs1, def, (1 + width * 4));

            // each line starts with a filter type byte
            byte[] lineOfBytes = new byte[1 + width * 4];
            int idx;

            // move the bytes into the buffer
            for (int y = 0; y < height; y++) {

                // color type 6 with depth 8 writes values in r-g-b-a order
                idx = 0;
                // Each row begins with filter type 0, meaning none; decoders expect this byte
                // before the pixels. For example, width 10 gives 41-byte rows.
                lineOfBytes[idx++] = (byte) 0;

                for (int x = 0; x < width; x++) {

                    // rgbRawData must hold at least width * height values in row-major order.
                    int rgb = rgbRawData[x + y * width];

                    // The int is 0xAARRGGBB but PNG expects R, G, B, A. For example, 0x80FF0000 is
                    // written as FF 00 00 80.
                    lineOfBytes[idx++] = (byte) (rgb >> 16);
                    lineOfBytes[idx++] = (byte) (rgb >> 8);
                    lineOfBytes[idx++] = (byte) (rgb >> 0);
                    lineOfBytes[idx++] = (byte) (rgb >> 24);
                }

                dos.write(lineOfBytes);
            }

            // flush the compressor
            dos.close();
            def.finish();

            // write the data
            byte[] data = bs1.toByteArray();

            // bs1 is complete only after the close above, which writes the last compressed bytes
            // and the trailer. The compressed size is the chunk length.
            writeInt(data.length);
            // The length just written must stay out of this chunk's CRC.
            crc.reset();
            writeBytes(IDAT);
            writeBytes(data);
            writeInt((int) crc.getValue());
        }

        /**
         * Writes an empty chunk to the output stream.
         * 
         * @throws IOException
         */
        private void writeEnd() throws IOException {

            // write 0 as an int - this is basically writing a zero length data block
            writeInt(0);
            // The end chunk has no data, so its CRC covers only the four type bytes.
            crc.reset();

            // identify data block type as end of image file
            writeBytes(IEND);
            writeInt((int) crc.getValue());
        }
    }
}
