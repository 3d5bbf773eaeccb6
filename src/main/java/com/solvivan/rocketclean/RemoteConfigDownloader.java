/*
 * Fetches remote config on its own HandlerThread. Message 1 on workerHandler builds the URL and
 * request JSON, then starts a JsonMapRequest whose FetchResponseHandler reports back. Message 2
 * resets the active request. Results reach callback on callbackHandler, guarded by pending: a
 * result is delivered only if it flips pending from true to false. Callers must therefore set
 * pending to true, and assign callbackHandler and callback, because this class never sets them.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class RemoteConfigDownloader {
  Handler workerHandler;
  Context appContext;
  Handler callbackHandler;
  /**
   * pending is true while a fetch awaits its single delivery, and is cleared by whichever result
   * comes first.
   */
  AtomicBoolean pending = new AtomicBoolean(false);
  /**
   * The active request is kept so message 2 can reset it. Each new fetch replaces it without
   * resetting the previous one.
   */
  JsonMapRequest activeRequest = null;
  /**
   * When the current fetch was requested.
   */
  long startTime;
  FetchCallback callback;

  public RemoteConfigDownloader(Context context) {
    this.appContext = context.getApplicationContext();
    HandlerThread thread = new HandlerThread("AutoPolitDownloadThread");
    thread.start();
    workerHandler = new Handler(thread.getLooper(),
      new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
          // Message 1 starts a fetch and message 2 resets the active request. Any other value is
          // ignored.
          switch(message.what) {
            case 1:
              RemoteConfigDownloader fetcher = RemoteConfigDownloader.this;
              AutopilotLogger.debug("SafeBox Log:" + System.currentTimeMillis());
              String consoleUrl = RemoteConfigManager.SingletonHolder.getInstance().getConsoleUrl(fetcher.appContext);
              // An empty console URL stays empty. Otherwise "get" is appended with no separator,
              // so the base URL must already end with one.
              String url = TextUtils.isEmpty(consoleUrl) ? consoleUrl : consoleUrl + "get";
              AutopilotLogger.info("downloadConfig url:" + url);
              if(TextUtils.isEmpty(url)) {
                AutopilotLogger.debug("getRemoteDownloadUrl is Empty:" + url);
                fetcher.notifyFailure(new ErrorInfo(0, "RemoteDownloadUrl is Empty"));
                return false;
              } else {
                JSONObject object;
                try {
                  JsonMap requestJson = fetcher.buildRequestJson();
                  if (requestJson == null) {
                    // A null request JSON means there are no topics to ask for. The method returns
                    // without notifying, so pending stays true and the callback is never called.
                    return false;
                  }
                  // Converted through its string form because JsonMapRequest takes an org.json
                  // JSONObject.
                  object = new JSONObject(requestJson.toString());
                } catch (Exception e) {
                  AutopilotLogger.debug("ConfigMgr.err:" + e.getMessage());
                  // Errors while building or converting the JSON are reported as failure code -1.
                  fetcher.notifyFailure(new ErrorInfo(-1, "createServerApiRequestJson err:" + e.getMessage()));
                  return false;
                }
                if (AutopilotLogger.debugEnabled) {
                  AutopilotLogger.debug("DownloadConfig request Json:" + EventJsonHelper.formatJson(object.toString()));
                }
                PublisherData publisherData = AutoPilotPrefs.getPublisherInfo(fetcher.appContext);
                AutopilotLogger.debug("PrefsUtils.hasInitialized():" + AutoPilotPrefs.isNewInitialUser(fetcher.appContext) + " publisherData.isDefault():" + publisherData.isDefault + " PrefsUtils.hasGotDataFromServerCount():" + AutoPilotPrefs.getConnectedToServerCount(fetcher.appContext));
                AnalyticsLogger.log("Autopilot-Fetch-Request", "Request - " + url + "\n" + EventJsonHelper.formatJson(object.toString()));
                fetcher.activeRequest = new JsonMapRequest(fetcher.appContext, url, HttpConstants2.HttpMethod.POST, object);
                // The handler is attached before start so that no response can arrive without a
                // listener.
                fetcher.activeRequest.listener = new FetchResponseHandler(fetcher);
                fetcher.activeRequest.start();
              }
              break;
            case 2:
              // Resetting clears the request's listener, so a response that arrives later is
              // dropped.
              if(RemoteConfigDownloader.this.activeRequest != null) {
                RemoteConfigDownloader.this.activeRequest.reset();
              }
          }

          // Returning false also lets the Handler's own handleMessage run, which does nothing for
          // a plain Handler.
          return false;
      }
    });
  }

  /**
   * Each topic goes into lan_topics when the manager is enabled and contains that topic. Otherwise
   * it goes into capacity when any of these holds: the last request was not today, topic_type is
   * "one_time", or the topic has no case_id. For example, a "daily" topic with a case_id that was
   * already requested today is left out of capacity.
   */
  final JsonMap buildRequestJson() {
    JsonArray capacity = new JsonArray();
    JsonMap scene = new JsonMap();
    JsonArray lanTopics = new JsonArray();
    JsonMap configMap = RemoteConfigManager.SingletonHolder.getInstance().getAllTopics();
    if(configMap != null) {
      boolean lastRequestToday = AutoPilotPrefs.isLastRequestToday(this.appContext);
      Iterator<Map.Entry<String, AutopilotJsonElement>> iterator = configMap.members.entrySet().iterator();

      while(iterator.hasNext()) {
        Map.Entry<String, AutopilotJsonElement> entry = iterator.next();
        String topicId = entry.getKey();
        JsonMap topic = entry.getValue().getAsJsonMap();
        if (RemoteConfigManager.SingletonHolder.getInstance().enabled && RemoteConfigManager.SingletonHolder.getInstance().containsTopic(topicId)) {
          lanTopics.add(topicId);
        } else {
          boolean oneTime = TextUtils.equals("one_time", topic.get("topic_type").getAsString());
          if(!lastRequestToday || oneTime
          || !topic.has("case_id")) {
            capacity.add(topicId);
          }
        }
        if(topic.has("case_id")) {
          // Any topic with a case_id is added to scene, whichever list it went into. The key is
          // its topic_id field, not the map key.
          scene.add(topic.get("topic_id").getAsString(), topic.get("case_id"));
        }
      }
    }

    JsonMap result;
    // Returns null when both lists are empty, even if scene has entries.
    if (capacity.size() <= 0 && lanTopics.size() <= 0 ) {
      result = null;
    } else {
      result = EventJsonHelper.createCommonJson(this.appContext);
      result.add("json_id", RemoteConfigManager.SingletonHolder.getInstance().getJsonId());
      result.add("is_install_day", AutoPilotPrefs.isInstalledToday(this.appContext));
      result.add("ap_segment", AutoPilotPrefs.getAbSegment(this.appContext));
      // capacity and lan_topics are left out when empty, but scene is always included.
      if(capacity.size() > 0) {
        result.add("capacity", capacity);
      }
      result.add("scene", scene);
      if (lanTopics.size() > 0) {
        result.add("lan_topics", lanTopics);
      }
    }
    return result;
  }

  final void notifyFailure(final ErrorInfo error) {
    // Only the first result wins: a failure that arrives after a success was delivered is dropped.
    if(pending.compareAndSet(true, false)) {
      callbackHandler.post(new Runnable() {
        @Override
        public final void run() {
          // The callback is read when the runnable runs on callbackHandler, not when it is posted.
          if (callback != null) {
            callback.onFailure(error);
          }
        }
      });
    }
  }

  interface FetchCallback {
    void onSuccess(JsonMap data);
    void onFailure(ErrorInfo error);
  }

}
