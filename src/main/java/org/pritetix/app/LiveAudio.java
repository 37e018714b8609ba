/*
 * Fetches live audio details in an AsyncTask and starts playback of the result. download cancels
 * any earlier task and starts a new one. The task reads settings before running, then downloads
 * and parses the feed in the background. In onPostExecute it stores the Info, builds a PlayInfo,
 * hands it to the PlaybackManager and broadcasts whether it succeeded. getInfo returns the last
 * stored result, or null after a failure or cancellation.
 */
package org.pritetix.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.pritetix.common.PlayInfo;
import org.pritetix.common.Stoppable;
import org.pritetix.io.DownloadHandler;
import org.pritetix.io.LiveUrlDownloader;
import org.pritetix.io.feed.FeedDownloader;
import org.pritetix.io.feed.LiveAudioHandler;
import org.pritetix.util.io.HttpUtil;

public class LiveAudio {
  private static final String TAG = LiveAudio.class.getSimpleName();
  private static final boolean LOGD = false;

  private App mApp;
  private LiveAudioDownloadTask mDownloadTask;

  private PlayInfo mPlayInfo;
  private Info mInfo;

  LiveAudio(App app) {
    this.mApp = app;
  }

  public void download() {
    // A cancelled earlier task takes the isCancelled branch in onPostExecute, so only the newest
    // task stores a result and starts playback.
    cancelDownload();
    mDownloadTask = new LiveAudioDownloadTask();
    mDownloadTask.execute();
  }

  public void cancelDownload() {
    if (mDownloadTask != null) {
      mDownloadTask.cancel(true);
    }
  }

  public Info getInfo() {
    return mInfo;
  }

  private class LiveAudioDownloadTask extends AsyncTask<Void, Void, Info> {
    private String mServiceCode;
    private String mUrl;
    private String mLivePlaylistUrl;
    private boolean mUseProxy;
    private boolean mRtl;

    @Override
    protected void onPreExecute() {
      // Settings are copied into fields here, before doInBackground, so the background thread only
      // reads these copies.
      Cfg cfg = AppUtil.getCfg(mApp);
      mServiceCode = cfg.serviceCode();
      mUrl = cfg.urlLiveAudio();
      mUseProxy = cfg.userPsiphonProxy();
      mRtl = cfg.serviceRtl();
      mLivePlaylistUrl = cfg.urlLiveRadio();
    }

    @Override
    protected Info doInBackground(Void... params) {
      Info data = null;
      HttpClient client = HttpUtil.newHttpClient(mApp, mUseProxy);
      LiveAudioHandler handler =
          new LiveAudioHandler(Stoppable.DUMMY, mServiceCode, mRtl);
      FeedDownloader<LiveAudioHandler> dl =
          new FeedDownloader<LiveAudioHandler>(client);

      try {
        dl.executeGet(mUrl, handler);
        data = handler.getInfo();
        // A feed without programUrl is treated as live and takes the configured live radio URL; if
        // that is null the whole result becomes null and is reported as a failure. A feed with
        // programUrl plays that program with live false.
        if (data.programUrl == null) {
          data.live = true;
          new LiveUrlDownloader(client);
          String url = mLivePlaylistUrl;
          if (url == null) {
            data = null;
          } else {
            data.programUrl = url;
          }
        } else {
          data.live = false;
        }
      } catch (DownloadHandler.HandlerException e) {
        Log.e(TAG, e.getMessage(), e);
      } catch (IOException e) {
        Log.e(TAG, e.getMessage(), e);
      }
      return data;
    }

    @Override
    protected void onPostExecute(Info result) {
      if (!isCancelled()) {
        Bundle bundle = new Bundle();
        if (result == null) {
          bundle.putBoolean("paramLiveAudioSuccess", false);
          mInfo = null;
          mPlayInfo = null;
        } else {
          bundle.putBoolean("paramLiveAudioSuccess", true);
          mInfo = result;
          // live selects a live stream PlayInfo; otherwise the last program is played.
          if (mInfo.live) {
            mPlayInfo = PlayInfo.newLiveRadioStream(
                mInfo.programTitle, mInfo.programUrl);
          } else {
            mPlayInfo = PlayInfo.newLiveLastProgram(
                mInfo.programTitle, mInfo.programUrl);
          }
          PlaybackManager mgr = AppUtil.getApp(mApp).getPlaybackManager();
          mgr.play(mPlayInfo);
        }
        AppUtil.getBroadcaster(mApp).send("eventLiveRadioDowloaded",
            bundle);
      } else {
        // Clears both fields so getInfo returns null after a cancellation.
        mInfo = null;
        mPlayInfo = null;
      }
    }
  }

  public static class Info {
    public String programTitle;
    public String programDescription;
    public String programUrl;
    public boolean live;
  }
}
