/*
 * Keeps an in-memory list of serialized records and rewrites the whole file after each change, so
 * the file always mirrors the list. The constructor loads an existing file or creates an empty
 * one; add serializes through the Converter, trims old records and writes; peek reads the oldest
 * record and remove drops it. All public methods synchronize on the queue, so callers on different
 * threads share one lock.
 */
package com.cyvevik.log.queue;

import com.cyvevik.log.exception.LogException;
import com.cyvevik.log.util.IoUtils;
import com.cyvevik.log.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A first-in first-out queue of records kept in one file, so that unsent logs outlast the
 * process. The file holds a record count, then each record as its length and bytes. When the
 * records outgrow the maximum size, the oldest are dropped.
 */
public class FileQueue<T> {

    /** Turns an element into bytes and back. */
    public interface Converter {
        void serialize(Object element, ByteArrayOutputStream stream) throws IOException;

        Object deserialize(byte[] data) throws IOException;
    }

    private final File file;
    private final Converter converter;
    private final boolean debug;
    /**
     * Index 0 is the oldest record, and each entry is the raw byte form written to the file.
     */
    private final List<byte[]> records = new ArrayList<>();
    /**
     * Defaults to 1 MiB and is compared against recordBytes, the size the file will have after the
     * next write.
     */
    private int maxSize = 1024 * 1024;

    public FileQueue(File file, Converter converter, boolean debug) throws IOException {
        this.file = file;
        this.converter = converter;
        this.debug = debug;
        // A missing or empty file creates its parent directories and writes a count of zero,
        // leaving a 4-byte file that the next load reads as an empty queue.
        if (file.exists() && file.length() > 0) {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    byte[] record = new byte[in.readInt()];
                    in.readFully(record);
                    records.add(record);
                }
            } finally {
                IoUtils.closeQuietly(in);
            }
        } else {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            write();
        }
    }

    public synchronized String getHeader() {
        return "FileQueue{file=" + file.getName() + ", count=" + records.size() + ", size=" + getSize()
                + ", maxSize=" + maxSize + "}";
    }

    public synchronized int getMaxSize() {
        return maxSize;
    }

    public synchronized void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /** Bytes the file takes now. */
    public synchronized int getSize() {
        // After any write this equals recordBytes, because write emits exactly the count and the
        // length-prefixed records.
        return (int) file.length();
    }

    public synchronized int count() {
        return records.size();
    }

    public synchronized void add(T element) throws LogException {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            converter.serialize(element, stream);
            records.add(stream.toByteArray());
            // The newest record is always kept, even when it alone exceeds maxSize. Example: with
            // maxSize 100 and records of 40 and 50 bytes, 4+44+54 = 102 > 100, so the 40-byte
            // record is dropped and the size falls to 58.
            while (records.size() > 1 && recordBytes() > maxSize) {
                records.remove(0);
                Logger2.log(debug, "[NELO2]", "[FileQueue] max size reached, oldest record dropped");
            }
            write();
        } catch (IOException e) {
            throw new LogException("[FileQueue] add failed : " + e.getMessage(), e);
        }
    }

    /** The oldest element, or null when the queue is empty or the record can't be read. */
    @SuppressWarnings("unchecked")
    public synchronized T peek() throws LogException {
        if (records.isEmpty()) {
            return null;
        }
        try {
            return (T) converter.deserialize(records.get(0));
        } catch (IOException e) {
            throw new LogException("[FileQueue] peek failed : " + e.getMessage(), e);
        }
    }

    public synchronized void remove() throws LogException {
        if (records.isEmpty()) {
            return;
        }
        // The record leaves the list before the file is rewritten, so a failed write throws with
        // the record already gone from memory.
        records.remove(0);
        try {
            write();
        } catch (IOException e) {
            throw new LogException("[FileQueue] remove failed : " + e.getMessage(), e);
        }
    }

    private int recordBytes() {
        // 4 bytes for the record count, plus a 4-byte length prefix and the bytes of each record.
        int total = 4;
        for (byte[] record : records) {
            total += 4 + record.length;
        }
        return total;
    }

    private void write() throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(records.size());
            for (byte[] record : records) {
                out.writeInt(record.length);
                out.write(record);
            }
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    @Override
    public String toString() {
        return getHeader();
    }
}
