/*
 * Runs one ad request for one vendor and reports its outcome through the LoadListener. create
 * builds a subclass by reflection, and load checks state, network and network policy, arms a
 * timeout, then calls doLoad either at once or after the vendor SDK says it is initialized.
 * Subclasses answer with notifyLoaded or notifyFailed, which post to the Handler made in load; the
 * handle methods then schedule a task that sets loadState, reports events, calls the listener and
 * ends with finish. loadState moves from IDLE to LOADING and then to LOADED, FAILED or CANCELED,
 * and nothing in this class sets it back to IDLE, so each adapter serves one load.
 */
package com.solvivan.rocketclean;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import android.os.Trace;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.canary.Canary;

public abstract class AdAdapter {
   public final Context appContext;
   public final AdContext config;
   /**
    * Pending outcome task; each new outcome cancels the previous one first, and finish cancels it
    * too.
    */
   private DelayedTask notifyTimer;
   public AdAdapter.LoadListener loadListener;
   protected AdContext overrideConfig;
   protected String waterfallId;
   /**
    * Set at the start of load in epoch milliseconds; every elapsed_time value in the reports is
    * measured from it.
    */
   long requestTime;
   int loadState = LoadState.IDLE;
   /**
    * Created in load on the calling thread; until then notifyLoaded and notifyFailed drop their
    * calls.
    */
   private Handler handler;
   protected DelayedTask loadTimeoutTimer;
   /**
    * True once ads reached a listener; finish then skips checkLeak because those ads hold this
    * adapter and hand it to checkLeak when they are released.
    */
   boolean hasResults = false;
   /**
    * Set by reportStart and cleared by the first reportFailure with a non-null error, so the
    * tracker gets at most one failure event per start.
    */
   private boolean requested = false;

   protected AdAdapter(Context context, AdContext config) {
      this.config = config;
      this.appContext = context.getApplicationContext();
      // Called from the base constructor, so it runs before the subclass's field initializers and
      // constructor body.
      this.initAdapter();
   }

   /**
    * Runs doLoad inside a trace section named after the subclass and turns any exception into a
    * code 9 failure.
    */
   private void loadSafely() {
      try {
         Trace.beginSection("Trace#1" + this.getClass().getSimpleName());

         // An exception from doLoad is reported and fails the request with code 9. The outer
         // catch does the same for errors from the trace calls.
         try {
            this.doLoad();
         } catch (Exception e) {
            try {
               // The reporter is guarded on its own so that a failing reporter can't stop the
               // failure notification below.
               ErrorReporter.getInstance().report(e);
            } catch (Throwable ignored) {
               ;
            }

            this.notifyFailed(AdErrors.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
         } finally {
            Trace.endSection();
         }
      } catch (Exception e) {
         try {
            ErrorReporter.getInstance().report(e);
         } catch (Throwable ignored) {
            ;
         }

         this.notifyFailed(AdErrors.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
      }

   }

   /**
    * Collects the tracker payload: waterfall_id only when set, ad_count only when positive, and
    * infos from each ad whose getInfoString is non-empty. For example, type start with 3 ads
    * requested and no ads gives just type and ad_count. Returns null when the map is left empty.
    */
   final JsonMap buildReport(String type, int adCount, List<AdInstance> ads) {
      JsonMap report = new JsonMap();
      report.put("type", type);
      if(!TextUtils.isEmpty(this.waterfallId)) {
         report.put("waterfall_id", this.waterfallId);
      }

      if(adCount > 0) {
         report.put("ad_count", Integer.valueOf(adCount));
      }

      if(ads != null && !ads.isEmpty()) {
         JsonArray infos = new JsonArray();
         Iterator<AdInstance> iterator = ads.iterator();

         while(iterator.hasNext()) {
            AdInstance ad = iterator.next();
            String info = ad.getInfoString();
            if(!TextUtils.isEmpty(info)) {
               infos.add(info);
            }
         }

         if(infos.size() > 0) {
            report.put("infos", infos);
         }
      }

      return report.values.size() > 0?report:null;
   }

   /**
    * Loads the adapter class named by the vendor, calls its static initSDK(Context), and only when
    * that returns true builds the instance through its public (Context, AdContext) constructor. A
    * null config, a false result or any thrown error, including a class that can't be loaded,
    * yields null.
    */
   public static AdAdapter create(Context context, AdContext config) {
      AdAdapter adapter = null;
      if(config != null) {
         Class<?> adapterClass = AdapterLoader.loadClass(config.vendor.name);

         try {
            try {
               if(((Boolean)adapterClass.getDeclaredMethod("initSDK", new Class[]{Context.class}).invoke((Object)null, new Object[]{context})).booleanValue()) {
                  adapterClass.getDeclaredConstructors();
                  adapter = (AdAdapter)adapterClass.getConstructor(new Class[]{Context.class, AdContext.class}).newInstance(new Object[]{context, config});
               } else {
                  adapter = null;
               }
            } catch (NoSuchMethodException e) {
               e.printStackTrace();
            } catch (InvocationTargetException e) {
               e.printStackTrace();
            } catch (InstantiationException e) {
               e.printStackTrace();
            } catch (IllegalAccessException e) {
               e.printStackTrace();
            }
         } catch (Throwable ignored) {
         }
      }

      return adapter;
   }

   /**
    * Sends adapter_success to the event reporter, counted by the number delivered, and to the
    * tracker with a success payload listing the delivered ads.
    */
   static void reportSuccess(AdAdapter adapter, int count, List<AdInstance> ads) {
      Map<String, String> params = AdEventReporter.createParams(adapter.config);
      params.put("elapsed_time", AdEventReporter.formatMillis(System.currentTimeMillis() - adapter.requestTime));
      AdEventReporter.report("adapter_success", params, count);
      AdEventTracker.instance.get().report("adapter_success", params, adapter.buildReport("success", count, ads));
   }

   /**
    * Delivers a failure: the scheduled task marks a running load FAILED, reports it, calls the
    * listener with null ads and then finishes.
    */
   private void handleLoadFailed(final AdError3 error) {
      // Cancelling first makes the latest outcome replace one still pending.
      if(this.notifyTimer != null) {
         this.notifyTimer.cancel();
      }

      if(AdLog.isDebug()) {
         AdLog.d("AcbAd", "onLoadFaild ad(vendor=" + this.config.vendor + ", ids=" + Arrays.asList(this.config.placementIds) + ": " + error);
      }

      this.notifyTimer = new DelayedTask();
      this.notifyTimer.schedule(new Runnable() {
         @Override
         public final void run() {
            // Only a running load changes state, so an adapter already canceled by finish stays
            // CANCELED.
            if(AdAdapter.this.loadState == LoadState.LOADING) {
               AdAdapter.this.loadState = LoadState.FAILED;
            }

            // With no listener the failure is neither reported nor delivered, but finish still
            // runs.
            if(AdAdapter.this.loadListener != null) {
               AdAdapter.this.reportFailure(error, AdAdapter.this.config.adCount);
               AdAdapter.this.loadListener.onResult(null, error);
            }

            AdAdapter.this.finish();
         }
      });
   }

   /**
    * Delivers a success on the scheduled task: trims to the requested count, reports successes and
    * any shortfall, hands the ads to the listener and finishes.
    */
   private void handleLoadFinished(final List<AdInstance> ads) {
      if(this.notifyTimer != null) {
         this.notifyTimer.cancel();
      }

      if(AdLog.isDebug()) {
         AdLog.d("AcbAd", "onLoadFinished ad(vendor=" + this.config.vendor + ", ids=" + Arrays.asList(this.config.placementIds));
      }

      this.notifyTimer = new DelayedTask();
      this.notifyTimer.schedule(new Runnable() {
         @Override
         public final void run() {
            if(AdAdapter.this.loadState == LoadState.LOADING) {
               AdAdapter.this.loadState = LoadState.LOADED;
            }

            if(AdAdapter.this.loadListener != null) {
               // Example: adCount 3 with 5 ads gives 3 delivered and no shortfall; 1 ad gives
               // count 1 plus a reportFailure with null error for the missing 2; null ads gives
               // count 0 and 3 missing.
               int adCount = AdAdapter.this.config.adCount;
               List<AdInstance> delivered = ads;
               // never hand out more ads than were requested
               if(ads != null && ads.size() > adCount) {
                  delivered = ads.subList(0, adCount);
               }

               int count = delivered == null ? 0 : delivered.size();
               int missing;
               if(delivered == null) {
                  missing = adCount;
               } else {
                  missing = adCount - delivered.size();
               }

               AdAdapter.reportSuccess(AdAdapter.this, count, delivered);
               if(missing > 0) {
                  AdAdapter.this.reportFailure(null, missing);
               }

               AdAdapter.this.loadListener.onResult(delivered, null);
               if(delivered != null) {
                  for(AdInstance ad : delivered) {
                     // Each delivered ad keeps a back-reference so that its release can hand this
                     // adapter to checkLeak.
                     ad.adapter = AdAdapter.this;
                  }

                  AdAdapter.this.hasResults = true;
               }

               AdAdapter.this.finish();
            } else {
               // Nobody will receive these ads, so each is invalidated to stop its timers and
               // release it.
               if(ads != null) {
                  for(AdInstance ad : ads) {
                     if(ad != null) {
                        ad.invalidate();
                     }
                  }
               }

               AdAdapter.this.finish();
            }
         }
      });
   }

   public abstract void initAdapter();

   public final void setOverrideConfig(AdContext overrideConfig) {
      this.overrideConfig = overrideConfig;
   }

   /**
    * Timeout in milliseconds from ConfigTracker at adAdapter, the vendor name, loadTimeOut, and
    * 60000 when unset; Locale.ENGLISH keeps the lower-casing of the vendor name the same on every
    * device locale.
    */
   protected final int getLoadTimeout() {
      return ConfigTracker.getInt(60000, new String[]{"adAdapter", this.config.vendor.name.toLowerCase(Locale.ENGLISH), "loadTimeOut"});
   }

   public final Context getAppContext() {
      return this.appContext;
   }

   protected final void reportBidRequest() {
      AdEventReporter.report("bid", AdEventReporter.createParams(this.config), 1);
   }

   protected final void reportBidFailed(AdError3 error) {
      Map<String, String> params = AdEventReporter.createParams(this.config);
      String reason;
      if(error == null) {
         reason = "errornull";
      } else {
         reason = AdErrors.describe(error);
      }

      params.put("reason", reason);
      // Unlike the adapter reports, the bid reports format elapsed time with formatSeconds.
      params.put("elapsed_time", AdEventReporter.formatSeconds(System.currentTimeMillis() - this.requestTime));
      AdEventReporter.report("bid_failed", params, 1);
   }

   protected final void reportBidSuccess(double bidPrice) {
      Map<String, String> params = AdEventReporter.createParams(this.config);
      params.put("bid_price", String.valueOf(bidPrice));
      params.put("elapsed_time", AdEventReporter.formatSeconds(System.currentTimeMillis() - this.requestTime));
      AdEventReporter.report("bid_success", params, 1);
   }

   public abstract void doLoad();

   public final void load() {
      // Stamped before the checks so that even an immediate failure measures its elapsed time from
      // this call.
      this.requestTime = System.currentTimeMillis();
      AdEventReporter.report("adapter_request", AdEventReporter.createParams(this.config), this.config.adCount);
      // A second call fails with code 18, since the state has already left IDLE.
      if(this.loadState != LoadState.IDLE) {
         this.notifyFailed(AdErrors.createErrorByCode(18));
      } else {
         // Outcome callbacks are posted to this thread, which must have a Looper for the Handler
         // to be created.
         this.handler = new Handler();
         this.loadState = LoadState.LOADING;
         NetworkInfo networkInfo = AdListUtils.getActiveNetworkInfo();
         // No usable network fails with code 12; a policy that rejects the network type, or a
         // missing NetworkInfo, falls through to code 13 below.
         if(!AdListUtils.isNetworkAvailable(networkInfo)) {
            this.notifyFailed(AdErrors.createErrorByCode(12));
         } else {
            if(networkInfo != null) {
               boolean networkAllowed;
               int networkType = networkInfo.getType();
               // type 1 is ConnectivityManager.TYPE_WIFI
               switch(this.config.networkPolicy) {
                  case ALL:
                     networkAllowed = true;
                     break;
                  case ONLY_WIFI:
                     networkAllowed = networkType == 1;
                     break;
                  case ONLY_NOT_WIFI:
                     networkAllowed = networkType != 1;
                     break;
                  default:
                     networkAllowed = false;
                     break;
               }

               if(networkAllowed) {
                  if(AdLog.isDebug()) {
                     AdLog.d("AcbAd", "Start to load ad(vendor=" + this.config.vendor + ", ids=" + Arrays.asList(this.config.placementIds));
                  }

                  if(this.loadTimeoutTimer != null) {
                     this.loadTimeoutTimer.cancel();
                  }

                  // Fails the request with code 19 after getLoadTimeout milliseconds unless finish
                  // cancels it first.
                  this.loadTimeoutTimer = new DelayedTask();
                  this.loadTimeoutTimer.schedule(new Runnable() {
                     @Override
                     public final void run() {
                        AdAdapter.this.notifyFailed(AdErrors.createErrorByCode(19));
                     }
                  }, this.getLoadTimeout());
                  // When canLoad is false, the vendor class's static initializeSDK(Application,
                  // Runnable) is called with onInitialized, which checks canLoad again, so doLoad
                  // runs only once canLoad is true.
                  if(this.canLoad()) {
                     this.loadSafely();
                     return;
                  }

                  Runnable onInitialized = new Runnable() {
                     @Override
                     public final void run() {
                        // finish may have canceled the request while the SDK was initializing; in
                        // that case the callback does nothing.
                        if(AdAdapter.this.loadState != LoadState.CANCELED) {
                           if(AdAdapter.this.canLoad()) {
                              AdAdapter.this.loadSafely();
                           } else {
                              String vendorName = AdAdapter.this.config.vendor.name;
                              AdAdapter.this.notifyFailed(AdErrors.createError(22,
                                    new StringBuilder("Adapter is initia failed ======> vendorName : ")
                                    .append(TextUtils.isEmpty(vendorName) ? "" : vendorName).toString()));
                           }
                        }
                     }
                  };
                  Class<?> adapterClass = AdapterLoader.loadClass(this.config.vendor.name);
                  // If the class can't be loaded nothing is reported here, and the load timeout
                  // ends the request with code 19.
                  if(adapterClass != null) {
                     try {
                        adapterClass.getDeclaredMethod("initializeSDK", new Class[]{Application.class, Runnable.class})
                              .invoke((Object)null, new Object[]{AppContext.getApplication(), onInitialized});
                        return;
                     } catch (Exception e) {
                        e.printStackTrace();
                        this.notifyFailed(AdErrors.createError(9, "Unexpected exception " + Log.getStackTraceString(e)));
                        return;
                     }
                  }

                  return;
               }
            }

            this.notifyFailed(AdErrors.createErrorByCode(13));
         }
      }

   }

   /**
    * Sends the tracker start event with the requested count and arms the one-time tracker failure
    * event in reportFailure.
    */
   public final void reportStart() {
      this.requested = true;
      Map<String, String> params = AdEventReporter.createParams(this.config);
      AdEventTracker.instance.get().report("adapter_request", params, this.buildReport("start", this.config.adCount, (List<AdInstance>)null));
   }

   /**
    * When this returns false, load asks the vendor class to initialize first; the default lets
    * load call doLoad at once.
    */
   protected boolean canLoad() {
      return true;
   }

   /**
    * Called when a network's load manager handed ads to this adapter (see AdLoadManager).
    */
   public void onAttached() {
   }

   /**
    * True once the request ended: loaded, failed or canceled.
    */
   public final boolean isFinished() {
      return this.loadState != LoadState.IDLE && this.loadState != LoadState.LOADING;
   }

   /**
    * Safe to call from any thread because the result is posted through handler to the load thread;
    * ignored before load has run.
    */
   public final void notifyLoaded(final List<AdInstance> ads) {
      if(this.handler != null) {
         this.handler.post(new Runnable() {
            @Override
            public final void run() {
               AdAdapter.this.handleLoadFinished(ads);
            }
         });
      }

   }

   public final void notifyFailed(final AdError3 error) {
      if(this.handler != null) {
         this.handler.post(new Runnable() {
            @Override
            public final void run() {
               AdAdapter.this.handleLoadFailed(error);
            }
         });
      }

   }

   /**
    * A null error stands for a shortfall and is reported as an SDK error named failed_not_enough,
    * counted by count. The tracker gets the event only when reportStart armed it and the error is
    * non-null; its type is timeout for code 19, 3rd_sdk_failed for code 90 and others otherwise.
    */
   protected final void reportFailure(AdError3 error, int count) {
      Map<String, String> params = AdEventReporter.createParams(this.config);
      String reason;
      if(error == null) {
         reason = AdErrors.describe(AdErrors.createSdkError(this.config.vendor.name, "failed_not_enough"));
      } else {
         reason = AdErrors.describe(error);
      }

      params.put("reason", reason);
      params.put("elapsed_time", AdEventReporter.formatMillis(System.currentTimeMillis() - this.requestTime));
      AdEventReporter.report("adapter_failed", params, count);
      if(this.requested && error != null) {
         this.requested = false;
         String type;
         if(error.code == 19) {
            type = "timeout";
         } else if(error.code == 90) {
            type = "3rd_sdk_failed";
         } else {
            type = "others";
         }

         AdEventTracker.instance.get().report("adapter_failed", params, this.buildReport(type, 0, (List<AdInstance>)null));
      }

   }

   /**
    * Ends the request: stops both timers, turns a running load into CANCELED with an
    * adapter_cancel report, and drops the listener so later outcomes reach no one.
    */
   public void finish() {
      if(this.loadTimeoutTimer != null) {
         this.loadTimeoutTimer.cancel();
         this.loadTimeoutTimer = null;
      }

      if(this.notifyTimer != null) {
         this.notifyTimer.cancel();
      }

      if(this.loadState == LoadState.LOADING) {
         AdEventReporter.report("adapter_cancel", AdEventReporter.createParams(this.config), this.config.adCount);
         this.loadState = LoadState.CANCELED;
         if(AdLog.isDebug()) {
            AdLog.d("AcbAd", "Cancel loading ad(vendor=" + this.config.vendor + ", ids=" + Arrays.asList(this.config.placementIds));
         }
      }

      this.loadListener = null;
      if(!this.hasResults) {
         this.checkLeak();
      }

   }

   /**
    * Hands this adapter to Canary.refWatcher on a background task named Canary.
    */
   protected final void checkLeak() {
      BackgroundTask.execute(new Runnable() {
         @Override
         public final void run() {
            Canary.refWatcher.watch(AdAdapter.this);
         }
      }, "Canary");
   }

   public AdContext getConfig() {
      return this.config;
   }

   public final void setWaterfallId(String waterfallId) {
      this.waterfallId = waterfallId;
   }

   /**
    * Wraps a context so that an activity started while the device is locked is started again when
    * the user unlocks; errors from starting are reported and swallowed.
    */
   public final class KeyguardAwareContext extends ContextWrapper {
      private Intent pendingIntent;

      public KeyguardAwareContext(Context context) {
         super(context);
      }

      @Override
      public final void startActivity(Intent intent) {
         try {
            // while the screen is locked, start the activity again once the user unlocks
            if(((KeyguardManager)getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
               // Only the latest intent is kept; the receiver starts it once on USER_PRESENT and
               // then unregisters itself.
               this.pendingIntent = intent;
               registerReceiver(new BroadcastReceiver() {
                  @Override
                  public final void onReceive(Context context, Intent received) {
                     if(KeyguardAwareContext.this.pendingIntent != null) {
                        KeyguardAwareContext.super.startActivity(KeyguardAwareContext.this.pendingIntent);
                     }

                     KeyguardAwareContext.this.unregisterReceiver(this);
                  }
               }, new IntentFilter("android.intent.action.USER_PRESENT"));
            }

            // The activity is still started right away, locked or not.
            super.startActivity(intent);
         } catch (Throwable e) {
            try {
               ErrorReporter.getInstance().report(e);
            } catch (Throwable ignored) {
            }
         }
      }
   }

   public interface LoadListener {
      /**
       * Failures pass null ads; successes pass a null error and the delivered list, which is null
       * when the subclass sent none.
       */
      void onResult(List<AdInstance> ads, AdError3 error);
   }
}
