package com.solvivan.rocketclean;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

/**
 * Callbacks of an engine ability switch, posted on the handler each listener registered with in
 * ScanListenerRegistry. A switch ends with onEngineInfo and onFinished, or with onFailed.
 */
public interface EngineListener {
    void onProgress(int percent);

    void onEngineInfo(HSSecurityEngineInfo info);

    /**
     * Code 1 means the switch was cancelled.
     */
    void onFailed(int errorCode, String message);

    void onFinished();
}
