package com.solvivan.rocketclean;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

public class MemoryScanHolder {
    private static MemoryScanHolder instance;
    MemoryScanner.CleanListener scanCallback;
    MemoryScanListener resultListener;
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
        if (scanState == 2 && listener != null) {
            listener.onScanResult(scannedApps);
        } else {
            resultListener = listener;
        }
    }
}
