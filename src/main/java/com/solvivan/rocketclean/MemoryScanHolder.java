/*
 * Keeps one lazily created holder that caches the result of a memory scan and passes it to a
 * single listener. MemoryScanCallback writes the scan state and app list into the holder and
 * notifies the registered listener. setResultListener either replays a cached success at once or
 * stores the listener for a later callback.
 */
package com.solvivan.rocketclean;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

public class MemoryScanHolder {
    private static MemoryScanHolder instance;
    MemoryScanner.CleanListener scanCallback;
    MemoryScanListener resultListener;
    /**
     * 0 at start, 2 after onSucceeded, 3 after onFailed.
     */
    int scanState = 0;
    List<HSAppMemory> scannedApps;

    public interface MemoryScanListener {
        void onScanResult(List<HSAppMemory> apps);

        void onScanFailed();
    }

    public static MemoryScanHolder getInstance() {
        if (instance == null) {
            synchronized (MemoryScanHolder.class) {
                if (instance == null) {
                    instance = new MemoryScanHolder();
                }
            }
        }
        return instance;
    }


    public final void setResultListener(MemoryScanListener listener) {
        // After a success the listener is called at once with the cached list and is not stored.
        // In every other state it replaces any earlier listener, so a listener registered after a
        // failure is only stored.
        if (scanState == 2 && listener != null) {
            listener.onScanResult(scannedApps);
        } else {
            resultListener = listener;
        }
    }

    static final class MemoryScanCallback implements MemoryScanner.CleanListener {
       final  MemoryScanHolder holder;
       MemoryScanCallback(MemoryScanHolder holder)
       {
          this.holder = holder;
       }
      @Override
      public final void onProgressUpdated(int current, int total, HSAppMemory memory)  { }

      @Override
      public final void onFailed(int errCode, String errMsg)  {
        holder.scanState = 3;
        if (holder.resultListener != null) {
          holder.resultListener.onScanFailed();
        }
      }


      @Override
      public final void onSucceeded(List<HSAppMemory> apps, long totalSize)  {

        holder.scanState = 2;
        // A new list is built on each success, so earlier readers keep their previous list.
        holder.scannedApps = new ArrayList<>();
        for (HSAppMemory memory : apps) {
          holder.scannedApps.add(memory);
        }
        if (holder.resultListener != null) {
          holder.resultListener.onScanResult(holder.scannedApps);
        }
      }

    }
}
