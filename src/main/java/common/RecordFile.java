/*
 * Keeps a file's records in memory as byte arrays, splitting on '\n' both when loading and when
 * adding. flush joins them with '\n' and rewrites the whole file, but only after a change. write
 * and append mark the list changed and leave writing to flush or release; removeFirst writes at
 * once. Read and write errors are logged, not thrown.
 */
package common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A file of records, one per line. Changes are kept in memory until flush or release writes the
 * file. write replaces the last record; bytes holding a newline become several records.
 */
public final class RecordFile {
    private final File file;
    private final List<byte[]> records = new ArrayList<>();
    private boolean dirty = false;

    public RecordFile(String path) {
        file = new File(path);
        try {
            if (file.exists() && file.length() > 0) {
                // Only a non-empty file is split, since splitting an empty one would yield one
                // empty record.
                add(Files.readAllBytes(file.toPath()));
            }
        } catch (IOException e) {
            AppUtil.logError("QHFile", "read " + path, e);
        }
    }

    private void add(byte[] data) {
        int start = 0;
        // The loop runs up to data.length inclusive so the tail after the last newline is kept.
        // "a\nb" gives two records, "a\n" gives "a" and an empty one, and an empty array gives one
        // empty record.
        for (int i = 0; i <= data.length; i++) {
            if (i == data.length || data[i] == '\n') {
                byte[] line = new byte[i - start];
                System.arraycopy(data, start, line, 0, line.length);
                records.add(line);
                start = i + 1;
            }
        }
    }

    public int count() {
        return records.size();
    }

    /**
     * An empty array when there is no such record.
     */
    public byte[] read(int index) {
        return index >= 0 && index < records.size() ? records.get(index) : new byte[0];
    }

    public byte[] readLast() {
        return read(records.size() - 1);
    }

    public void write(byte[] data) {
        // On an empty list nothing is dropped and write acts like append.
        if (!records.isEmpty()) {
            records.remove(records.size() - 1);
        }
        add(data);
        dirty = true;
    }

    public void append(byte[] data) {
        add(data);
        dirty = true;
    }

    public boolean removeFirst() {
        if (records.isEmpty()) {
            return false;
        }
        records.remove(0);
        dirty = true;
        flush();
        return true;
    }

    public void flush() {
        if (!dirty) {
            return;
        }
        try {
            file.getParentFile().mkdirs();
            StringBuilder sb = new StringBuilder();
            // No trailing newline is written, so records "a" and "b" become "a\nb" and reload as
            // the same two records.
            for (int i = 0; i < records.size(); i++) {
                if (i > 0) {
                    sb.append('\n');
                }
                sb.append(new String(records.get(i), StandardCharsets.UTF_8));
            }
            Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
            // Cleared only after a successful write; on an IOException the list stays marked
            // changed, so a later flush tries again.
            dirty = false;
        } catch (IOException e) {
            AppUtil.logError("QHFile", "write " + file, e);
        }
    }

    public void release() {
        flush();
    }
}
