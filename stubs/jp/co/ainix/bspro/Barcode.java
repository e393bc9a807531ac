/*
 * Stand-in for jp.co.ainix.bspro.Barcode (a commercial 2D barcode library, not served by a
 * registry), written from its callers in this project (QRCodeData, PDF417Data, DataMatrixData,
 * MaxiCodeData). The symbols are encoded by ZXing: QR Code (Model 2), PDF417 and Data Matrix.
 * ZXing encodes no MaxiCode, QR Model 1, Micro QR nor structured append: encode() refuses the
 * first three, and all data goes into one symbol (getBlockCount() is 1).
 */
package jp.co.ainix.bspro;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.pdf417.encoder.PDF417;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;

public class Barcode {

    /** Symbology numbers as the callers pass them. */
    private static final int PDF417_CODE = 1024;
    private static final int MAXICODE = 131072;
    private static final int QR_CODE = 458752;
    private static final int DATA_MATRIX = 655360;

    /** Square Data Matrix sizes; symbol size n (1..24) picks the n-th, 0 lets ZXing choose. */
    private static final int[] DM_SIZES = {10, 12, 14, 16, 18, 20, 22, 24, 26, 32, 36, 40,
        44, 48, 52, 64, 72, 80, 88, 96, 104, 120, 132, 144};

    /** "[hh]" in a text stands for the byte hh. */
    private static final Pattern HEX_BYTE = Pattern.compile("\\[([0-9A-Fa-f]{2})\\]");

    private static final Charset SJIS = Charset.forName("Shift_JIS");

    private int symbology;
    private short symbolType = -1;
    private short eccLevel;
    private short sizeX;
    private short sizeY;
    /** The data for ZXing; with charset null each char is one byte (ISO-8859-1). */
    private String content = "";
    private Charset charset;
    /** The encoded symbol, one byte (0 light, 1 dark) per module, row by row. */
    private byte[][] matrix;

    /** ZXing needs no licence: the key is neither kept nor checked. */
    public void setLicKey(String key) {
    }

    public void setSymbology(int symbology) {
        this.symbology = symbology;
    }

    /** QR Code: 0 Model 1, 1 Model 2, 2 Micro QR. */
    public void setSymbolType(short type) {
        this.symbolType = type;
    }

    /** QR Code: 1 L, 2 M, 3 Q, 4 H. PDF417: 0 to 8. */
    public void setECCLevel(short level) {
        this.eccLevel = level;
    }

    /** QR Code: version; PDF417: data columns; Data Matrix: size number. 0 is automatic. */
    public void setSymbolSizeX(short size) {
        this.sizeX = size;
    }

    /** PDF417: rows. */
    public void setSymbolSizeY(short size) {
        this.sizeY = size;
    }

    /** Structured append is not written by ZXing: the data goes into one symbol. */
    public void setAppend(short mode) {
    }

    /** MaxiCode is not encoded (see encode). */
    public void setMaxiCodeCountryCode(String code) {
    }

    /** MaxiCode is not encoded (see encode). */
    public void setMaxiCodePostalCode(String code) {
    }

    /** MaxiCode is not encoded (see encode). */
    public void setMaxiCodeServiceClass(String serviceClass) {
    }

    public void setValue(byte[] data) {
        content = new String(data, StandardCharsets.ISO_8859_1);
        charset = null;
    }

    /**
     * Text beyond ISO-8859-1 is encoded as Shift_JIS. A text holding "[hh]" is taken as
     * bytes: the text parts in Shift_JIS, each "[hh]" as the byte hh.
     */
    public void setText(String text) {
        Matcher m = HEX_BYTE.matcher(text);
        if (m.find()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int pos = 0;
            do {
                byte[] b = text.substring(pos, m.start()).getBytes(SJIS);
                out.write(b, 0, b.length);
                out.write(Integer.parseInt(m.group(1), 16));
                pos = m.end();
            } while (m.find());
            byte[] b = text.substring(pos).getBytes(SJIS);
            out.write(b, 0, b.length);
            setValue(out.toByteArray());
        } else {
            content = text;
            charset = StandardCharsets.ISO_8859_1.newEncoder().canEncode(text) ? null : SJIS;
        }
    }

    public void encode(boolean flag) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        if (charset != null) {
            hints.put(EncodeHintType.CHARACTER_SET, charset.name());
        }
        switch (symbology) {
        case QR_CODE:
            if (symbolType == 0 || symbolType == 2) {
                throw new WriterException("QR Code Model 1 and Micro QR are not supported");
            }
            if (eccLevel < 1 || eccLevel > 4) {
                throw new WriterException("QR Code error correction level " + eccLevel);
            }
            if (sizeX > 0) {
                hints.put(EncodeHintType.QR_VERSION, Integer.valueOf(sizeX));
            }
            matrix = Encoder.encode(content, ErrorCorrectionLevel.values()[eccLevel - 1], hints)
                .getMatrix().getArray();
            break;
        case PDF417_CODE:
            PDF417 pdf = new PDF417();
            if (sizeX > 0) {
                pdf.setDimensions(sizeX, sizeX, sizeY, sizeY);
            }
            pdf.setEncoding(charset);
            pdf.generateBarcodeLogic(content, eccLevel, false);
            // ZXing's matrix holds the rows bottom first
            byte[][] rows = pdf.getBarcodeMatrix().getMatrix();
            matrix = new byte[rows.length][];
            for (int y = 0; y < rows.length; y++) {
                matrix[y] = rows[rows.length - 1 - y];
            }
            break;
        case DATA_MATRIX:
            hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
            if (charset != null) {
                // only the compact encoder writes other character sets
                hints.put(EncodeHintType.DATA_MATRIX_COMPACT, Boolean.TRUE);
            }
            if (sizeX > 0) {
                if (sizeX > DM_SIZES.length) {
                    throw new WriterException("Data Matrix size " + sizeX);
                }
                Dimension d = new Dimension(DM_SIZES[sizeX - 1], DM_SIZES[sizeX - 1]);
                hints.put(EncodeHintType.MIN_SIZE, d);
                hints.put(EncodeHintType.MAX_SIZE, d);
            }
            BitMatrix bits = new DataMatrixWriter().encode(content, BarcodeFormat.DATA_MATRIX, 0, 0, hints);
            matrix = new byte[bits.getHeight()][bits.getWidth()];
            for (int y = 0; y < matrix.length; y++) {
                for (int x = 0; x < matrix[y].length; x++) {
                    matrix[y][x] = (byte) (bits.get(x, y) ? 1 : 0);
                }
            }
            break;
        default:
            // MAXICODE and any other symbology: ZXing has no encoder for them
            throw new WriterException("symbology " + symbology + " is not supported");
        }
    }

    /** There is never a next block (see setAppend). */
    public void next(boolean flag) throws WriterException {
        throw new WriterException("no further block");
    }

    public int getBlockCount() {
        return matrix != null ? 1 : 0;
    }

    /**
     * PDF417: the widths of the bars and spaces (one digit each, bar first), row after row.
     * Others: a line of '0'/'1' per row, each ended by '\n'.
     */
    public String getPattern() {
        StringBuilder sb = new StringBuilder();
        for (int y = 0; y < matrix.length; y++) {
            if (symbology == PDF417_CODE) {
                appendRuns(matrix[y], sb);
            } else {
                for (int x = 0; x < matrix[y].length; x++) {
                    sb.append(matrix[y][x] == 1 ? '1' : '0');
                }
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    /** PDF417: the number of widths per row; others: modules per row. */
    public short getPatternColumns() {
        if (symbology == PDF417_CODE) {
            return (short) appendRuns(matrix[0], new StringBuilder());
        }
        return (short) matrix[0].length;
    }

    public short getPatternRows() {
        return (short) matrix.length;
    }

    /**
     * Appends the run widths of a row; an odd count gets a 0-wide space so that the next row
     * again starts with a bar. Returns the count.
     */
    private static int appendRuns(byte[] row, StringBuilder sb) {
        int runs = 0;
        for (int x = 0; x < row.length; runs++) {
            int w = 0;
            for (byte c = row[x]; x < row.length && row[x] == c; x++) {
                w++;
            }
            sb.append((char) ('0' + w));
        }
        if (runs % 2 != 0) {
            sb.append('0');
            runs++;
        }
        return runs;
    }
}
