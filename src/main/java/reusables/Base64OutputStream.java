/*
 * Filter stream that Base64-encodes or Base64-decodes bytes as they are written, depending on the
 * option bits. Encoding gathers 3 bytes and writes 4 characters. Decoding gathers 4 valid
 * characters, skipping whitespace, and writes the decoded bytes. finishEncoding, which close also
 * calls, flushes a partial group at the end.
 */
package reusables;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {

    private boolean encoding;
    private int position;
    private byte[] buffer;
    private int bufferLength;
    private int numSigBytes;
    private int lineLength;
    private boolean breakLines;
    private byte[] b4;
    private boolean suspendEncoding;
    private int options;
    private byte[] decodabet;

    public Base64OutputStream(OutputStream out, int options) {
        super(out);
        // option flags: 8 breaks lines, 1 encodes (otherwise decodes)
        this.breakLines = (options & 8) != 0;
        this.encoding = (options & 1) != 0;
        // The group size is 3 raw bytes when encoding and 4 characters when decoding.
        this.bufferLength = encoding ? 3 : 4;
        this.buffer = new byte[bufferLength];
        this.position = 0;
        this.lineLength = 0;
        this.suspendEncoding = false;
        this.b4 = new byte[4];
        this.options = options;
        // The decoding table depends on the options, so the table used for decoding follows the
        // same flags as the encoder.
        this.decodabet = Base64.getDecodabet(options);
    }

    public void finishEncoding() throws IOException {
        if (position > 0) {
            if (encoding) {
                // A trailing group of 1 or 2 bytes is encoded with position as its length, so only
                // the bytes gathered count.
                out.write(Base64.encode3to4(b4, buffer, position, options));
                position = 0;
            } else {
                // When decoding, leftover characters mean the input did not end on a full
                // 4-character group, so it is rejected.
                throw new IOException("Base64 input not properly padded.");
            }
        }
    }

    @Override
    public void close() throws IOException {
        finishEncoding();
        super.close();
        // After close, buffer and out are cleared, so the stream cannot be written again.
        buffer = null;
        out = null;
    }

    @Override
    public void write(int theByte) throws IOException {
        if (suspendEncoding) {
            this.out.write(theByte);
        } else if (encoding) {
            buffer[position++] = (byte) theByte;
            if (position >= bufferLength) {
                out.write(Base64.encode3to4(b4, buffer, bufferLength, options));
                // Each group adds 4 characters; after 19 groups lineLength reaches 76, so a
                // newline follows every 57 input bytes.
                lineLength += 4;
                // wrap output lines at 76 characters
                if (breakLines && lineLength >= 76) {
                    out.write('\n');
                    lineLength = 0;
                }
                position = 0;
            }
        // -5 marks whitespace in the decodabet; lower values are invalid
        } else if (decodabet[theByte & 0x7f] > -5) {
            buffer[position++] = (byte) theByte;
            if (position >= bufferLength) {
                int len = Base64.decode4to3(buffer, 0, b4,
                        0, options);
                // len comes from decode4to3 and limits how many of b4's bytes are written.
                out.write(b4, 0, len);
                position = 0;
            }
        } else if (decodabet[theByte & 0x7f] != -5) {
            throw new IOException("Invalid character in Base64 data.");
        }
    }

    @Override
    public void write(byte[] theBytes, int off, int len)
            throws IOException {
        if (suspendEncoding) {
            super.out.write(theBytes, off, len);
        } else {
            // Each byte goes through the single-byte write, so grouping and line-length state are
            // handled in one place.
            for (int i = 0; i < len; i++) {
                write(theBytes[off + i]);
            }
        }
    }

}
