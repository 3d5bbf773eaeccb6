/*
 * A runnable that FetchResponseHandler posts to callbackHandler, so callback.onSuccess runs there.
 * It does nothing if callback is null when it runs.
 */
package com.solvivan.rocketclean;

final class ResultDispatcher implements Runnable {
  final RemoteConfigDownloader fetcher;
  final JsonMap data;

  ResultDispatcher(RemoteConfigDownloader fetcher, JsonMap data) {
      this.fetcher = fetcher;
      this.data = data;
  }

  @Override
  public final void run() {
      if (this.fetcher.callback != null) {
          this.fetcher.callback.onSuccess(this.data);
      }

  }
}
