package com.solvivan.rocketclean;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

final class MemoryScanHolder$1 implements MemoryScanner.CleanListener {
   final  MemoryScanHolder holder;
   MemoryScanHolder$1(MemoryScanHolder holder)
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
    holder.scannedApps = new ArrayList<>();
    for (HSAppMemory memory : apps) {
      holder.scannedApps.add(memory);
    }
    if (holder.resultListener != null) {
      holder.resultListener.onScanResult(holder.scannedApps);
    }
  }

}
