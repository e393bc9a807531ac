package jp.co.cybelio.vfreport.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rule error recovery and SvfrBatch rest on: a request file is replayed from the position the
 * caller seeks to, and closing the replay or record streams leaves the file open, so the caller
 * seeks to the end and keeps recording.
 */
class RandomAccessFileStreamsTest
{
    @TempDir
    File dir;

    @Test
    void replayFromSeekThenAppendAfterClose() throws IOException
    {
        RandomAccessFile raf = new RandomAccessFile(new File(dir, "requests.tmp"), "rw");
        try {
            OutputStream out = new BufferedOutputStream(new RandomAccessFileOutputStream(raf));
            record(out, "A");
            out.flush();
            long second = raf.getFilePointer();
            record(out, "B");
            record(out, "C");
            out.flush();

            raf.seek(second);
            assertEquals(Arrays.asList("B", "C"), replay(raf));

            raf.seek(raf.length());
            out = new BufferedOutputStream(new RandomAccessFileOutputStream(raf));
            record(out, "D");
            out.close();

            raf.seek(0);
            assertEquals(Arrays.asList("A", "B", "C", "D"), replay(raf));
        } finally {
            raf.close();
        }
    }

    private static void record(OutputStream out, String s) throws IOException
    {
        MemoryBuffer command = new MemoryBuffer();
        command.initBlock();
        command.writeString(s);
        command.writeBlockTo(out);
    }

    private static List<String> replay(RandomAccessFile raf) throws IOException
    {
        List<String> seen = new ArrayList<String>();
        InputStream in = new BufferedInputStream(new RandomAccessFileInputStream(raf));
        try {
            MemoryBuffer command = new MemoryBuffer();
            while (true) {
                try {
                    command.readBlockFrom(in);
                } catch (EOFException e) {
                    break;
                }
                command.seek(4);
                seen.add(command.readString());
            }
        } finally {
            in.close();
        }
        return seen;
    }
}
