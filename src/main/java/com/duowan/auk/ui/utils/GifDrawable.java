/*
 * Decodes a GIF byte stream into an AnimationDrawable with one BitmapDrawable frame per image
 * descriptor. readStream parses the logical screen header and global color table, then
 * readContents walks the block stream. Graphic control extensions update one shared
 * GifGraphicControl, other extensions are skipped, and each image is LZW-decoded by readPX and
 * composited by readImage onto a canvas bitmap kept for the whole stream. The disposal method of
 * each image decides what that canvas holds when the next image is drawn. A bad header, or an
 * IOException during parsing, makes the decode return null.
 */
package com.duowan.auk.ui.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.duowan.auk.util.L;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable {
    /**
     * Size of the LZW string table: codes are at most 12 bits, so 4096 entries; pixelStack gets
     * one extra slot.
     */
    private static final int MaxStackSize = 4096;

    /**
     * Returns null when the asset cannot be opened or the data is not a readable GIF; open
     * failures are logged with the file name.
     */
    public static AnimationDrawable createFromAssets(Resources res, String fileName) {
        AnimationDrawable animDrawable = null;
        try {
            InputStream is = res.getAssets().open(fileName);
            animDrawable = createFromStream(res, is);
            is.close();
        } catch (IOException e) {
            L.error(fileName, e);
        }
        return animDrawable;
    }

    /**
     * Block may be at least 0 bytes
     */
    private static byte[] readBlock(InputStream is) throws IOException {
        // The first byte is the sub-block length, 0 to 255. A zero length gives an empty array,
        // which skipBlock and readPX treat as the block terminator.
        final int length = is.read();
        if (length < 0) {
            // end of stream
            return new byte[0];
        }
        final byte[] blockBytes = new byte[length];
        int lastReadLength = 0;
        int nReadLength = 0;
        // Loops because read may return fewer bytes than asked. On a truncated stream the array
        // keeps its full length and its unread tail stays zero.
        while (nReadLength < length) {
            lastReadLength = is.read(blockBytes, nReadLength, length - nReadLength);
            if (lastReadLength == -1) {
                // block not complete
                break;
            }
            nReadLength += lastReadLength;
        }
        return blockBytes;
    }

    private static AnimationDrawable readByte(Resources res, byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        AnimationDrawable animDrawable = readStream(res, bais);
        try {
            bais.close();
        } catch (IOException e) {
            L.error(bais, e);
        }
        return animDrawable;
    }

    /**
     * Each entry is an RGB triple packed as opaque ARGB; bytes 0x12, 0x34, 0x56 give 0xFF123456.
     * Because alpha is always 0xFF, no table color is ever 0, which readImage relies on.
     */
    private static int[] readColorTable(InputStream is, int nEntries) throws IOException {
        final int[] colorTable = new int[nEntries];
        for (int i = 0; i < nEntries; i++) {
            final int red = is.read() & 0xFF;
            final int green = is.read() & 0xFF;
            final int blue = is.read() & 0xFF;
            colorTable[i] |= (0xFF << 24) | (red << 16) | (green << 8) | blue;
        }
        return colorTable;
    }

    /**
     * The canvas is sized to the logical screen and persists across every image; readImage reads
     * it and updates it by disposal method.
     */
    private static AnimationDrawable readContents(Resources res, InputStream is, GifHeader header) throws IOException {
        final AnimationDrawable animDrawable = new AnimationDrawable();
        final GifGraphicControl gce = new GifGraphicControl();
        final Bitmap canvas = Bitmap.createBitmap(header.size[0], header.size[1], Bitmap.Config.ARGB_4444);

        loop: while (true) {
            switch (is.read()) {
            // Stray zero bytes (empty terminators) are ignored.
            case 0:
                break;
            // Extension introducer: only label 0xF9 (graphic control) is parsed; any other label
            // has its sub-block chain drained.
            case 0x21:
                switch (is.read()) {
                case 0xF9:
                    readGraphicControlExt(is, gce);
                    break;
                default:
                    skipBlock(is);
                }
                break;
            // Image separator: readImage consumes the descriptor, the LZW minimum code size and
            // only as many sub-blocks as it needs, so skipBlock drains the rest up to the
            // terminator.
            case 0x2C:
                readImage(res, is, header, gce, canvas, animDrawable);
                skipBlock(is);
                break;
            // Any other byte ends decoding, including the trailer 0x3B and -1 at end of stream.
            default:
                break loop;
            }
        }

        return animDrawable;
    }

    /**
     * Layout: size byte, packed flags, little-endian delay, transparent index, terminator. Mask 28
     * takes bits 2 to 4; packed 0x09 gives disposal 2 and transparent true. The values are not
     * reset, so an image without its own extension reuses the previous ones.
     */
    private static void readGraphicControlExt(InputStream is, GifGraphicControl controlBlock) throws IOException {
        is.skip(1); // block size
        final int bits = is.read();
        controlBlock.disposalMethod = (bits & 28) >> 2;
        controlBlock.transparent = (bits & 1) != 0;
        // A delay of 10 becomes 100 ms.
        controlBlock.delay = readShort(is) * 10; // 1/100 seconds to milliseconds
        controlBlock.transparentIndex = is.read();
        is.skip(1);
    }

    /**
     * Only the first three of the six signature characters are checked, so any version suffix is
     * accepted.
     */
    private static GifHeader readHeader(InputStream is) throws IOException {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) is.read();
        }
        if (!id.startsWith("GIF")) {
            // id error
            return null;
        }

        final GifHeader header = new GifHeader();
        // logical screen size
        header.size[0] = readShort(is);
        header.size[1] = readShort(is);
        // readShort returns -1 at end of stream, so this check also rejects a truncated header.
        if (header.size[0] <= 0 || header.size[1] <= 0) {
            // logical screen size error
            return null;
        }

        final int packed = is.read();
        final boolean gctFalg = (packed & 0x80) != 0; // 1: global color table flag
        header.backgroundIndex = is.read();
        // pixel aspect ratio
        is.skip(1);

        if (gctFalg) {
            // The low three bits N give 2^(N+1) entries: N = 7 gives 256, N = 0 gives 2.
            final int nGCTEntries = 1 << ((packed & 7) + 1);
            header.colorTable = readColorTable(is, nGCTEntries);
        }
        return header;
    }

    /**
     * Builds one frame: lastCanvas starts from the canvas and receives this image, and its
     * full-screen pixels (row stride width) in lastCanvasColor supply whatever transparent pixels
     * show through.
     */
    private static void readImage(Resources res, InputStream is, GifHeader header, GifGraphicControl controlBlock,
            Bitmap canvas, AnimationDrawable animDrawable) throws IOException {
        final int width = header.size[0];
        final int height = header.size[1];
        final Bitmap lastCanvas = Bitmap.createBitmap(canvas);

        final int[] lastCanvasColor = new int[width * height];
        lastCanvas.getPixels(lastCanvasColor, 0, width, 0, 0, width, height);

        // image section decriptor
        final int imageLeftPosition = readShort(is);
        final int imageTopPosition = readShort(is);
        final int imageWidth = readShort(is);
        final int imageHeight = readShort(is);
        final int packed = is.read();
        final boolean lctFlag = (packed & 0x80) != 0; // 1 - local color table flag
        final boolean interlace = (packed & 0x40) != 0; // 1 - interlace flag
        final int nLCTEntries = 1 << ((packed & 7) + 1); // 3 - sort flag 4-5 - reserved lct size
        final int[] sourceColorTable = lctFlag ? readColorTable(is, nLCTEntries) : header.colorTable;
        // Always 256 entries so any byte index is in range. With no color table every entry stays
        // 0 and every pixel shows the previous canvas.
        final int[] node_colorTable = new int[256];
        if (sourceColorTable != null) {
            System.arraycopy(sourceColorTable, 0, node_colorTable, 0,
                    Math.min(sourceColorTable.length, node_colorTable.length));
        }

        // Zero marks the transparent entry; the pixel loop replaces any 0 with the underlying
        // canvas pixel.
        if (controlBlock.transparent && controlBlock.transparentIndex >= 0
                && controlBlock.transparentIndex < node_colorTable.length) {
            node_colorTable[controlBlock.transparentIndex] = 0;
        }

        // The image rectangle must lie inside the logical screen. Otherwise the previous canvas is
        // repeated as a frame with this image's delay, and only the code size byte is read so the
        // caller's skipBlock lands on the data sub-blocks.
        if (imageLeftPosition < 0 || imageTopPosition < 0 || imageWidth < 0 || imageHeight < 0
                || imageLeftPosition + imageWidth > width || imageTopPosition + imageHeight > height) {
            L.error(lastCanvas, "left:%s|top:%s|width:%s|height:%s", imageLeftPosition, imageTopPosition,
                    imageWidth, imageHeight);
            is.read(); // LZW minimum code size, data blocks are skipped by the caller
            animDrawable.addFrame(new BitmapDrawable(res, lastCanvas), controlBlock.delay);
            return;
        }

        final int nImageSize = imageWidth * imageHeight;
        // Indices come back in stream order, imageWidth per row, with zeros where data ran short.
        final byte[] indexedPixelTable = readPX(is, nImageSize);
        final int[] colorTable = new int[nImageSize];

        // decode pointer
        int nDecodIndex = 0;
        // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
        // from 2, every 2nd from 1. For height 10 the order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
        int pass = 0;
        int increment = 8;
        for (int i = 0; i < imageHeight; i++) {
            if (interlace) {
                // A while, not an if, so passes with no rows are skipped; for height 3, passes 1
                // and 2 start at rows 4 and 2, and row 2 comes from pass 2.
                while (nDecodIndex >= imageHeight && pass < 3) {
                    pass++;
                    switch (pass) {
                    case 1:
                        nDecodIndex = 4;
                        break;
                    case 2:
                        nDecodIndex = 2;
                        increment = 4;
                        break;
                    case 3:
                        nDecodIndex = 1;
                        increment = 2;
                        break;
                    }
                }
            }
            int line = interlace ? nDecodIndex : i;
            if (interlace) {
                nDecodIndex += increment;
            }
            for (int j = 0; j < imageWidth; j++) {
                // Stream row i is read and written to display row line, which differs only when
                // interlaced.
                int node = node_colorTable[indexedPixelTable[i * imageWidth + j] & 0xFF];
                if (node == 0) {
                    node = lastCanvasColor[((imageTopPosition + line) * width) + imageLeftPosition + j];
                }
                colorTable[line * imageWidth + j] = node;
            }
        }
        try {
            // The stride is imageWidth, so the array maps onto just the image's sub-rectangle at
            // its left and top offsets.
            lastCanvas.setPixels(colorTable, 0, imageWidth, imageLeftPosition, imageTopPosition, imageWidth, imageHeight);
        } catch (ArrayIndexOutOfBoundsException e) {
            L.error(lastCanvas, "e:%s|length:%s|width:%s|height:%s", e, nImageSize, imageWidth, imageHeight);
        }

        // The frame is added before disposal, which only changes what the next image is drawn
        // over.
        animDrawable.addFrame(new BitmapDrawable(res, lastCanvas), controlBlock.delay);
        switch (controlBlock.disposalMethod) {
        // Restore to background: the image's rectangle on the canvas is filled with the background
        // color, 0 if the index is out of range or transparent; the rest of the canvas keeps its
        // state from before this image.
        case 2:
            final int background = (header.backgroundIndex >= 0 && header.backgroundIndex < node_colorTable.length)
                    ? node_colorTable[header.backgroundIndex] : 0;
            for (int i = 0; i < colorTable.length; i++) {
                colorTable[i] = background;
            }
            try {
                canvas.setPixels(colorTable, 0, imageWidth, imageLeftPosition, imageTopPosition, imageWidth, imageHeight);
            } catch (ArrayIndexOutOfBoundsException e) {
                L.error(lastCanvas, "e:%s|length:%s|width:%s|height:%s", e, nImageSize, imageWidth, imageHeight);
            }
            break;
        // Restore previous: the canvas is left unchanged, so the next image draws over the state
        // from before this one.
        case 3:
            // do nothing, keep last image
            break;
        case 0:
        case 1:
        default:
            // No disposal and unknown values: the canvas takes this frame's full result.
            lastCanvas.getPixels(lastCanvasColor, 0, width, 0, 0, width, height);
            canvas.setPixels(lastCanvasColor, 0, width, 0, 0, width, height);
            break;
        }
    }

    /**
     * LZW decoder: prefix and suffix form the string table, each code expands by walking its
     * prefix chain, and pixelStack reverses that chain so pixels come out in order.
     */
    private static byte[] readPX(InputStream is, int nPixel) throws IOException {
        final byte[] pixels = new byte[nPixel];
        final short[] prefix = new short[MaxStackSize];
        final byte[] suffix = new byte[MaxStackSize];
        final byte[] pixelStack = new byte[MaxStackSize + 1];
        // Initialize GIF data stream decoder.
        final int data_size = is.read();
        // Data sizes above 11 are rejected because the first code is data_size + 1 bits and codes
        // may not exceed 12. With data_size 8, clear is 256, end is 257, new codes start at 258
        // and codes begin 9 bits wide.
        if (data_size < 0 || data_size + 1 > 12) {
            // LZW codes are at most 12 bits, leave pixels cleared
            return pixels;
        }
        final int clear = 1 << data_size;
        final int end_of_information = clear + 1;
        int available = clear + 2;
        int old_code = -1;
        int code_size = data_size + 1;
        int code_mask = (1 << code_size) - 1;

        // Initialize the string table.
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }
        // Variable initialization
        int first = 0, top = 0, bits = 0, count = 0, code = 0, in_code = 0, datum = 0, i = 0, pi = 0;
        byte[] buf = new byte[1]; // can't be 0-length array
        // Decode GIF pixel stream.
        for (i = 0; i < nPixel;) {
            // top == 0 means the stack is empty and a new code must be decoded; otherwise one
            // pixel is popped.
            if (top == 0) {
                if (bits < code_size) {
                    // Load bytes until there are enough bits for a code.
                    if (count == 0) {
                        // Read a new data block.
                        buf = readBlock(is);
                        count = buf.length;
                        // A zero-length sub-block or end of stream stops decoding; the remaining
                        // pixels become 0.
                        if (count <= 0) {
                            break;
                        }
                        pi = 0;
                    }
                    // GIF packs codes least significant bit first; with 9-bit codes, two bytes
                    // give 16 bits, the low 9 form a code and 7 carry over.
                    datum += (buf[pi] & 0xFF) << bits;

                    bits += 8;
                    pi++;
                    count--;
                    continue;
                }

                // Get the next code.
                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;

                // A code above available is invalid. code == available is the case where the code
                // is not yet in the table, handled below.
                if ((code > available) || (code == end_of_information)) {
                    break;
                }

                if (code == clear) {
                    // Reset decoder.
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = -1;
                    continue;
                }

                // If first pass.
                if (old_code == -1) {
                    pixelStack[top++] = suffix[code];
                    old_code = code;
                    first = code;
                    continue;
                }

                in_code = code;
                // The code being defined is old_code's string plus its own first byte, so that
                // byte is pushed first and old_code expanded.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = old_code;
                }

                // Pushes suffixes from the end of the string back to its root; the root byte
                // becomes first.
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }

                first = suffix[code] & 0xFF;

                // Add a new string to the string table,
                if (available >= MaxStackSize) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefix[available] = (short) old_code;
                suffix[available] = (byte) first;
                available++;
                // Widens codes when available reaches 2^code_size: mask 511 and available 512 give
                // mask 1023 and 10-bit codes. The bound keeps codes at 12 bits.
                if (((available & code_mask) == 0) && (available < MaxStackSize)) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }

            // Pop a pixel off the pixel stack.
            pixels[i++] = pixelStack[--top];
        }

        for (; i < nPixel; i++) {
            pixels[i] = 0; // clear missing pixels
        }
        return pixels;
    }

    private static AnimationDrawable readStream(Resources res, InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            final GifHeader header = readHeader(is);
            if (header == null) {
                // gif file format error
                return null;
            }
            return readContents(res, is, header);
        } catch (IOException e) {
            L.error(is, e);
        }
        return null;
    }

    /**
     * Ends at the zero-length terminator, or at end of stream, where readBlock also returns an
     * empty array.
     */
    private static void skipBlock(InputStream is) throws IOException {
        while (readBlock(is).length != 0) {
            ;
        }
    }

    public static AnimationDrawable createFromByte(Resources res, byte[] data) {
        return readByte(res, data);
    }

    public static AnimationDrawable createFromStream(Resources res, InputStream is) {
        return readStream(res, is);
    }

    private static int readShort(InputStream is) throws IOException {
        // Little-endian 16-bit value; at end of stream both reads are -1 and the result is -1.
        return is.read() | (is.read() << 8);
    }

    public static class GifHeader {
        /**
         * Index 0 is width and 1 is height.
         */
        public int[] size = new int[2]; // logical screen size
        /**
         * Null when the header has no global color table.
         */
        public int[] colorTable; // global color table
        public int backgroundIndex;
    }

    /**
     * One instance serves a whole stream, so its fields carry over from image to image.
     */
    public static class GifGraphicControl {
        public int disposalMethod;
        public int delay; // milliseconds
        public int transparentIndex;
        public boolean transparent;
    }

}
