/*
 * Base for one loaded ad: it carries the config and prices, counts down to expiry, and can fire a
 * loaded callback after timeoutMillis. Changes to timers and listeners are posted to the shared
 * AppExecutors handler, so they run in order on one thread. The constructor posts
 * startExpiryTimer, which waits until 10 seconds before expireTime and then lets
 * scheduleExpiredNotice mark the ad expired. invalidate posts the cleanup that cancels both
 * timers, clears the listeners and calls release, which detaches the adapter and hands both
 * objects to the leak watcher.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

import net.vallara.canary.Canary;

public abstract class AdInstance {
   static final String TAG = AdInstance.class.getSimpleName();
   /**
    * Set by AdAdapter when the ad is delivered; release clears it.
    */
   AdAdapter adapter;
   protected AdContext config;
   public Throwable creationTrace;
   public float cpm;
   DelayedTask expiryTimer;
   private boolean expiryScheduled;
   /**
    * Negative means no loaded timeout, and setLoadedListener then ignores its listener.
    */
   protected int timeoutMillis = -1;
   private DelayedTask timeoutTimer;
   private boolean timeoutScheduled;
   protected String uiTag;
   protected String instanceId;
   ExpiredListener expiredListener;
   LoadedListener loadedListener;
   boolean expired;
   /**
    * Epoch seconds at which the ad expires.
    */
   public long expireTime;
   public boolean isReady;
   public float ecpm;

   AdInstance(AdContext config) {
      this.config = config;
      this.cpm = config.cpm;
      this.ecpm = config.ecpm;
      // Example: now at 1000.5 s with 3600 expire seconds gives 4600 after truncation.
      this.expireTime = (long)((double)System.currentTimeMillis() / 1000.0D + this.config.vendor.getExpireSeconds());
      // An expiry of 0 means the ad never expires, so no timer is started for it.
      if(this.config.vendor.getExpireSeconds() > 0) {
         AppExecutors.instance.get().handler.post(new Runnable() {
            @Override
            public final void run() {
               AdInstance.this.startExpiryTimer();
            }
         });
      }
   }

   private void cancelExpiryTimer() {
      this.expiryScheduled = false;
      if(this.expiryTimer != null) {
         this.expiryTimer.cancel();
         this.expiryTimer = null;
      }
   }

   // Warns shortly before expiry, then marks the ad expired 10 seconds later.
   private void scheduleExpiredNotice() {
      if(this.expiredListener != null) {
         AdLog.d(TAG, "onAdWillExpired");
      }

      // Replaces any running expiry task so that only one expire mark can fire.
      if(this.expiryTimer != null) {
         this.expiryTimer.cancel();
      }

      this.expiryTimer = new DelayedTask();
      this.expiryTimer.schedule(new Runnable() {
         @Override
         public final void run() {
            // expired is set even without a listener, so isExpired still reports it.
            AdInstance.this.expired = true;
            if(AdInstance.this.expiredListener != null) {
               AdInstance.this.expiredListener.onExpired(AdInstance.this);
               AdLog.d(TAG, "onAdExpired");
            }
         }
      }, 10000L);
   }

   private void cancelTimeoutTimer() {
      this.timeoutScheduled = false;
      if(this.timeoutTimer != null) {
         this.timeoutTimer.cancel();
         this.timeoutTimer = null;
      }
   }

   private void startExpiryTimer() {
      // The flag keeps repeated posts from restarting the countdown.
      if(!this.expiryScheduled) {
         this.expiryScheduled = true;
         if(this.expiryTimer != null) {
            this.expiryTimer.cancel();
            this.expiryTimer = null;
         }

         // seconds left until expiry, minus a 10 second warning margin
         long remaining = this.expireTime - System.currentTimeMillis() / 1000L;
         // Example: 3600 s left gives a 3590 s wait plus the 10 s notice, expiring on time; 5 s
         // left is not shortened, so the ad is marked 15 s later; a past expireTime waits 0 s.
         if(remaining > 10L) {
            remaining -= 10L;
         }

         long delay = remaining >= 0L ? remaining : 0L;
         this.expiryTimer = new DelayedTask();
         this.expiryTimer.schedule(new Runnable() {
            @Override
            public final void run() {
               AdInstance.this.scheduleExpiredNotice();
            }
         }, delay * 1000L);
         AdLog.d(TAG, "StartExpiredTime");
      }
   }

   private void startTimeoutTimer() {
      // Starts only once per listener; cancelTimeoutTimer clears the flag so that a new listener
      // starts it again.
      if(!this.timeoutScheduled) {
         this.timeoutScheduled = true;
         this.timeoutTimer = new DelayedTask();
         this.timeoutTimer.schedule(new Runnable() {
            @Override
            public final void run() {
               if(AdInstance.this.loadedListener != null) {
                  AdInstance.this.loadedListener.onLoaded(AdInstance.this);
               }
            }
         }, this.timeoutMillis);
      }
   }

   public void onStart() {
   }

   public static Activity getCurrentActivity() {
      return null;
   }

   public final VendorInfo getVendorInfo() {
      return this.config.vendor;
   }

   public final AdContext getAdConfig() {
      return this.config;
   }

   protected final void trackImpression() {
      Map<String, String> params = AdEventReporter.createParams(this.config);
      params.put("ui_tag", this.uiTag);
      AdEventReporter.report("ad_show_impression", params, 1);
   }

   public abstract boolean isCompatible(Object target);

   public String describe() {
      String withVendor = "vendor = " + this.config.vendor;
      String withCpm = withVendor + ", cpmInfo = " + this.cpm;
      String withEcpm = withCpm + ", ecpm = " + this.ecpm;
      // expireTime is cut to int for display.
      return withEcpm + ", expireTime = " + (int)this.expireTime;
   }

   /**
    * Puts ecpm (only when positive), gSeq, seqInG and pCnt into JSON and encodes the text with
    * StringCodec; returns null when topicEnabled is off.
    */
   public String getInfoString() {
      String encoded = null;
      if(AppContext.topicEnabled) {
         JsonMap info = new JsonMap();
         if(this.ecpm > 0.0F) {
            info.put("ecpm", Float.valueOf(this.ecpm));
         }

         info.put("gSeq", Integer.valueOf(this.config.getGlobalSequence()));
         info.put("seqInG", Integer.valueOf(this.config.getSequenceInGroup()));
         info.put("pCnt", Integer.valueOf(this.config.pool.count));
         if(info.values.size() > 0) {
            encoded = StringCodec.encode(info.toString());
         }
      }

      return encoded;
   }

   /**
    * Returns null when topicEnabled is off; otherwise a map that holds info only when
    * getInfoString gave text.
    */
   public final JsonMap buildReportData() {
      String info = this.getInfoString();
      JsonMap data;
      if(!AppContext.topicEnabled) {
         data = null;
      } else {
         data = new JsonMap();
         if(!TextUtils.isEmpty(info)) {
            data.put("info", info);
         }
      }

      return data;
   }

   public void invalidate() {
      if(AdLog.isDebug()) {
         // In debug builds, records the stack at which the ad was invalidated.
         this.creationTrace = new Throwable();
      }

      // Posted after the constructor's startExpiryTimer post, so on the same handler the cleanup
      // runs after the timer has started and cancels it rather than racing it.
      AppExecutors.instance.get().handler.post(new Runnable() {
         @Override
         public final void run() {
            AdInstance.this.cancelExpiryTimer();
            AdInstance.this.cancelTimeoutTimer();
            AdInstance.this.expiredListener = null;
            AdInstance.this.loadedListener = null;
            AdInstance.this.release();
         }
      });
   }

   public String getAdvertiser() {
      return "";
   }

   public void onRequest() {
   }

   public boolean isExpired() {
      AdLog.d(TAG, "isExpired: " + this.expired);
      return this.expired;
   }

   public final void setExpiredListener(final ExpiredListener listener) {
      AppExecutors.instance.get().handler.post(new Runnable() {
         @Override
         public final void run() {
            AdInstance.this.expiredListener = listener;
         }
      });
   }

   public final void setLoadedListener(final LoadedListener listener) {
      if(this.timeoutMillis >= 0) {
         AppExecutors.instance.get().handler.post(new Runnable() {
            @Override
            public final void run() {
               AdInstance.this.loadedListener = listener;
               // A null listener stops the pending loaded callback.
               if(listener == null) {
                  AdInstance.this.cancelTimeoutTimer();
               } else {
                  AdInstance.this.startTimeoutTimer();
               }
            }
         });
      }

   }

   public final void setUiTag(String uiTag) {
      this.uiTag = uiTag;
   }

   public void release() {
      AdCache adCache = AdCache.instance.get();
      // Only in debug with the cache enabled: removes this ad from its cache list, or removes the
      // whole key when that list is already empty.
      if(AdLog.isDebug() && adCache.enabled && !adCache.cache.isEmpty() && adCache.cache.containsKey(this.config.cacheKey)) {
         if(!adCache.cache.get(this.config.cacheKey).isEmpty()) {
            adCache.cache.get(this.config.cacheKey).remove(this);
         } else {
            adCache.cache.remove(this.config.cacheKey);
         }
      }

      // The adapter is handed to checkLeak before this ad drops its reference to it.
      if(this.adapter != null) {
         this.adapter.checkLeak();
         this.adapter = null;
      }

      BackgroundTask.execute(new Runnable() {
         @Override
         public final void run() {
            Canary.refWatcher.watch(AdInstance.this);
         }
      }, "Canary");
   }

   public interface LoadedListener {
      void onLoaded(AdInstance ad);
   }

   public interface ExpiredListener {
      void onExpired(AdInstance ad);
   }
}
