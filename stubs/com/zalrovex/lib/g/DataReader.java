package com.zalrovex.lib.g;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the engine's reader of its binary files: numbers big-endian, a string as a two-byte length and
 * its UTF-8 bytes.
 */
public final class DataReader extends DataInputStream {
    public DataReader(InputStream in) {
        super(in);
    }

    public String readString() throws IOException {
        return readUTF();
    }
}
