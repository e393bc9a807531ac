/*
 * Stand-in for com.sun.media.jai.codec.FileSeekableStream (Java Advanced Imaging codec),
 * written from its callers in this project: a SeekableStream over a file, read by
 * JAI.create and closed by the caller.
 */
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileSeekableStream extends SeekableStream {

    private final RandomAccessFile file;

    public FileSeekableStream(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
    }

    public int read() throws IOException {
        return file.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return file.read(b, off, len);
    }

    public void close() throws IOException {
        file.close();
    }
}
