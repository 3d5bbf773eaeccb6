/*
 * Handles download responses for RemoteConfigDownloader. On success with a data map, it increments
 * the connect count and posts a ResultDispatcher to the callback handler. Failures go to
 * notifyFailure.
 */
package com.solvivan.rocketclean;

/**
 * Bridges JsonMapRequest results to the fetcher's callback.
 */
final class FetchResponseHandler implements JsonMapRequest.ResponseListener {
  final RemoteConfigDownloader fetcher;

  FetchResponseHandler(RemoteConfigDownloader fetcher) {
      this.fetcher = fetcher;
  }

  @Override
  public final void onSuccess(JsonMap responseJson) {
      AnalyticsLogger.log("Autopilot-Fetch-Response",
              "Success\n" + EventJsonHelper.formatJson(responseJson.toString()));
      AutopilotLogger.info("Download task onConnectionSuccess!");

      try {
          if (AutopilotLogger.debugEnabled) {
              AutopilotLogger.debug("Download task bodyJson:" + EventJsonHelper.formatJson(responseJson));
          }

          JsonMap data = responseJson.getJsonMap("data");
          if (data != null) {
              // The connect count goes up even when pending was already cleared and the data is
              // then dropped.
              AutoPilotPrefs.incrementConnectCount(fetcher.appContext);
              AutopilotLogger.debug("SafeBox Log:" + System.currentTimeMillis());
              // This compareAndSet shares the pending flag with notifyFailure, so only one result,
              // success or failure, reaches the callback for each fetch.
              if(this.fetcher.pending.compareAndSet(true, false)) {
                  this.fetcher.callbackHandler.post(new ResultDispatcher(this.fetcher, data));
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  @Override
  public final void onFailure(ErrorInfo errorInfo) {
      AnalyticsLogger.log("Autopilot-Fetch-Response", "Failed - " + errorInfo);
      this.fetcher.notifyFailure(errorInfo);
  }
}
