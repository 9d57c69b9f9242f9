package common;

import android.content.Context;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock named by a path, shared by every locker of that path in this process. Unlocking a locker
 * that doesn't hold the lock does nothing, so callers may unlock in finally blocks.
 */
public final class FileLocker implements Closeable {
    private static final Map<String, ReentrantLock> locks = new HashMap<>();
    private final ReentrantLock lock;

    private FileLocker(ReentrantLock lock) {
        this.lock = lock;
    }

    public static String getLockPath(Context context, String name) {
        return FileUtil.getLocalBaseDir(context) + "lock/" + name;
    }

    public static synchronized FileLocker obtain(String path) {
        ReentrantLock lock = locks.get(path);
        if (lock == null) {
            lock = new ReentrantLock();
            locks.put(path, lock);
        }
        return new FileLocker(lock);
    }

    /**
     * The locker of a name; it isn't locked yet.
     */
    public static FileLocker lock(Context context, String name) {
        return obtain(getLockPath(context, name));
    }

    public void lock() {
        lock.lock();
    }

    public boolean tryLock() {
        return lock.tryLock();
    }

    public void unlock() {
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    public void release() {
        unlock();
    }

    @Override
    public void close() {
        unlock();
    }
}
