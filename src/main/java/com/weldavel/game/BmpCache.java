/*
 * Decodes PNG bitmaps on a background thread and keeps them by path, each with a priority used for
 * bulk release. Paths are queued with AddPath, then Go starts a loader thread that repeatedly
 * decodes the head of the queue outside the lock, stores the result and dequeues it until the
 * queue is empty. Get returns a stored bitmap or waits while its path is still queued. A
 * single-permit semaphore guards the queue and the map, and DeletePriority recycles and drops
 * every entry at or below a priority.
 */
package com.weldavel.game;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class BmpCache {
    public static final int PRIORITY_LOW = 0;
    public static final int PRIORITY_HIGH = 1;

    private Context context;
    private ArrayList<CacheInfo> cache;
    private HashMap<String,CachedItem> bitmaps;
    /**
     * One permit, so it acts as a mutual-exclusion lock over cache and bitmaps.
     */
    private Semaphore sem;

    public BmpCache(Context context) {
        this.context = context;
        sem = new Semaphore(1);
        cache = new ArrayList<>(16);
        bitmaps = new HashMap<>(16);
    }

    /**
     * The head is read but not removed, so Get still finds the path queued while it decodes. The
     * result is stored before removal, and a failed decode stores a null bitmap so waiters still
     * see an entry.
     */
    private Runnable loader = new Runnable(){

        public void run() {
            boolean hasMoreWork;
            do {
                Bitmap bmp = null;
                CacheInfo cacheInfo;
                sem.acquireUninterruptibly();
                if (cache.isEmpty()) {
                    sem.release();
                    return;
                } else {
                    cacheInfo = cache.get(0);
                }
                // The lock is released during decoding so Get, Adopt and DeletePriority are not
                // blocked meanwhile.
                sem.release();
                try {
                    bmp = OGLHelp.ProcessPng(context, cacheInfo.path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                sem.acquireUninterruptibly();
                bitmaps.put(cacheInfo.path, new CachedItem(bmp, cacheInfo.priority));
                cache.remove(0);
                hasMoreWork = !cache.isEmpty();
                sem.release();
            } while (hasMoreWork);
        }
    };

    public void AddPath(String path) {
        cache.add(new CacheInfo(path));
    }

    public void AddPath(String path, int priority) {
        cache.add(new CacheInfo(path, priority));
    }

    /**
     * Stores an already decoded bitmap directly, replacing any entry for that path.
     */
    public void Adopt(String path, Bitmap bmp, int priority) {
        sem.acquireUninterruptibly();
        bitmaps.put(path, new CachedItem(bmp, priority));
        sem.release();
    }

    /**
     * Each call starts a new loader thread, which ends as soon as it finds the queue empty.
     */
    public void Go() {
        Thread thread = new Thread(loader);
        thread.start();
    }

    /**
     * If the path is still queued, this spins until the loader delivers it, as null if it could
     * not be decoded. If the path is neither cached nor queued, it returns null at once. Queued
     * paths are matched by hash code.
     */
    public Bitmap Get(String path) {
        Bitmap retBmp = null;
        sem.acquireUninterruptibly();
        final CachedItem item = bitmaps.get(path);
        retBmp = item == null ? null : item.bmp;
        // An entry with a null bitmap falls through to the queue search like a missing one.
        if (retBmp == null) {
            int searchHash = path.hashCode();
            boolean found = false;
            for (CacheInfo c : cache) {
                if (searchHash == c.pathHash) {
                    found = true;
                    break;
                }
            }
            if (found) {
                sem.release();
                // Wait for the loader thread to deliver the queued path, a failed decode included
                CachedItem item2;
                // Stops on any entry for the path, including one holding a null bitmap.
                do {
                    try {
                        Thread.sleep(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sem.acquireUninterruptibly();
                    item2 = bitmaps.get(path);
                    retBmp = item2 == null ? null : item2.bmp;
                    sem.release();
                } while (item2 == null);
                return retBmp;
            }
        }
        sem.release();
        return retBmp;
    }

    /**
     * Removing during a key-set loop would break the iteration, so after each removal it breaks
     * and restarts by recursion from the start. Entries with priority at or below the argument go;
     * e.g. PRIORITY_LOW frees only low entries, PRIORITY_HIGH frees both kinds.
     */
    private void SeekAndRemove(int priority) {
        for (String key : bitmaps.keySet()) {
            final CachedItem c = bitmaps.get(key);
            if (c == null) continue;
            if (c.priority <= priority) {
                if (c.bmp != null) {
                    c.bmp.recycle();
                    c.bmp = null;
                }
                bitmaps.remove(key);
                SeekAndRemove(priority);
                break;
            }
        }
    }

    /**
     * Holds the lock for the whole sweep so the loader cannot add entries mid-removal.
     */
    public void DeletePriority(int priority) {
        sem.acquireUninterruptibly();
        SeekAndRemove(priority);
        sem.release();
    }

    private static class CachedItem {
        Bitmap bmp;
        int priority;

        CachedItem(Bitmap _bmp, int _priority) {
            bmp = _bmp;
            priority = _priority;
        }

    }

    /**
     * A queued request; pathHash is computed once for Get's search.
     */
    private static class CacheInfo {
        public String path;
        public int pathHash;
        public int priority;

        public CacheInfo(String path, int priority) {
            this.path = path;
            this.pathHash = path.hashCode();
            this.priority = priority;
        }

        public CacheInfo(String path) {
            this.path = path;
            this.pathHash = path.hashCode();
            this.priority = PRIORITY_LOW;
        }
    }

}
