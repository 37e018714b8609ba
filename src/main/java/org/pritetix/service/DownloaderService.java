/*
 * Runs file downloads as a started service. onStartCommand creates one DownloadTask per distinct
 * URL and keeps it in mTasks. Each task downloads on a background thread through the shared
 * FileDownloader, which posts size and progress messages to FileMessageHandler; the handler
 * updates the task and refreshes one combined notification. A finished task reports success or
 * failure to the Messenger from its intent, and the service stops itself once no task is still
 * running.
 */
package org.pritetix.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.pritetix.app.AppUtil;
import org.pritetix.common.Stoppable;
import org.pritetix.io.DownloadHandler;
import org.pritetix.io.FileDownloader;
import org.pritetix.util.NotificationUtil;
import org.pritetix.util.io.HttpUtil;
import org.pritetix.app.FileManager;

public class DownloaderService extends Service {

    private static final String TAG = "DownloaderService";
    private static final boolean LOGD = false;

    private static final String EXTRA_MESSENGER = "messenger";
    private static final String EXTRA_FILETYPE = "filetype";
    public static final String EXTRA_FILENAME = "filename";
    private static final String EXTRA_URL = "url";

    private HttpClient mTSHttpClient;         // thread safe
    private FileDownloader mFileDownloader;   // thread safe
    private FileMessageHandler mFileMessageHandler;
    private Messenger mFileMessenger;

    private NotificationManager mNotificationManager;

    /**
     * One stop flag is shared by every task's file handler. It is set only in onDestroy, so it
     * stops all downloads together, and volatile makes the write visible to the worker threads.
     */
    private Stoppable mStoppable = new Stoppable() {
        private volatile boolean stopped;

        @Override
        public void stop() {
            stopped = true;
        }

        @Override
        public boolean isStopped() {
            return stopped;
        }
    };

    /**
     * Keyed by the URL after the rtsp rewrite. Entries are never removed, so notification totals
     * cover every task since the service was created. Every shown access happens on the main
     * thread: the lifecycle callbacks, the handler and the task's post and cancel callbacks.
     */
    private Map<String, DownloadTask> mTasks = new HashMap<String, DownloadTask>();

    public static void stop(Context context) {
        context.stopService(new Intent(context, DownloaderService.class));
    }

    public static Intent INTENT_FILE(Context context, Messenger messenger, int fileType, String fileName, String url) {
        Intent intent = new Intent(context, DownloaderService.class);
        intent.putExtra(EXTRA_MESSENGER, messenger);
        intent.putExtra(EXTRA_FILETYPE, fileType);
        intent.putExtra(EXTRA_FILENAME, fileName);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTSHttpClient = HttpUtil.newThreadSafeHttpClient(this, AppUtil.getCfg(this).userPsiphonProxy());
        mFileDownloader = new FileDownloader(mTSHttpClient, AppUtil.getFileManager(this));
        mFileMessageHandler = new FileMessageHandler(this);
        mFileMessenger = new Messenger(mFileMessageHandler);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before cancelling so running handlers see the stop. Pending handler
        // messages are removed so none of them update tasks after the service is gone.
        mStoppable.stop();
        if (!mTasks.isEmpty()) {
            for (DownloadTask task : mTasks.values()) {
                task.cancel(true);
            }
        }
        mTSHttpClient.getConnectionManager().shutdown();
        mFileMessageHandler.removeCallbacksAndMessages(null);
        mNotificationManager.cancel(NotificationUtil.DOWNLOAD_NOTIFICATION_ID);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra(EXTRA_URL);
        int fileType = intent.getIntExtra(EXTRA_FILETYPE, 0);

        // streams are downloaded over http
        if (fileType == FileManager.CONTENT_AUDIO) {
            if (url.startsWith("rtsp")) {
                url = "http" + url.substring(4);
            }
        }

        // A URL already in mTasks, running or finished, is not downloaded again for the life of
        // this service instance.
        if (!mTasks.containsKey(url)) {
            DownloadTask task = new DownloadTask(url);
            task.mManagerMessenger = (Messenger) intent.getParcelableExtra(EXTRA_MESSENGER);
            task.mFileName = intent.getStringExtra(EXTRA_FILENAME);
            mTasks.put(url, task);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                executeHoneycomb(task, intent);
            } else {
                task.execute(intent);
            }
        }

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so that download starts again.
        return START_REDELIVER_INTENT;
    }

    public void showNotification() {
        int tasks = 0;
        long totalSize = 0;
        long progress = 0;

        // Each finished task has progress equal to its size. For example, one finished 500-byte
        // task and one task at 100 of 400 give 600 of 900.
        for (DownloadTask task : mTasks.values()) {
            totalSize += task.getSize();
            tasks++;
            progress += task.getProgress();
        }

        Notification notification = NotificationUtil.downloadNotification(this, tasks, totalSize, progress);
        mNotificationManager.notify(NotificationUtil.DOWNLOAD_NOTIFICATION_ID, notification);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void executeHoneycomb(DownloadTask task, Intent intent) {
        // The pool executor lets several downloads run at once; plain execute on these versions
        // runs tasks one after another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, intent);
    }

    private void stopIfNoTasksInPool() {
        // A task counts as done when it is finished or cancelled, and stopSelf is called only once
        // every task is done.
        for (DownloadTask task : mTasks.values()) {
            if (!task.isFinished() && !task.isCancelled()) {
                return;
            }
        }

        stopSelf();
    }

    static class FileMessageHandler extends Handler {

        private DownloaderService mService;

        FileMessageHandler(DownloaderService service) {
            mService = service;
        }

        @Override
        public void handleMessage(Message msg) {
            // size message
            if (msg.what == 1) {
                // msg.obj is the task's URL key and arg1 is the value; messages for a URL not in
                // mTasks are ignored.
                final String url = (String) msg.obj;
                final int size = msg.arg1;
                DownloadTask task = mService.mTasks.get(url);

                if (task != null) {
                    task.setSize(size);
                }
            }

            // progress message
            if (msg.what == 0) {
                final String url = (String) msg.obj;
                final int progress = msg.arg1;
                DownloadTask task = mService.mTasks.get(url);

                if (task != null) {
                    task.setProgress(progress);
                    mService.showNotification();
                }
            }
        }

    }

    class DownloadTask extends AsyncTask<Intent, Void, Boolean> {

        private Messenger mManagerMessenger;
        String mUrl;
        String mFileName;
        int fileType;
        boolean mFinished;
        int mSize;
        int mProgress;

        DownloadTask(String url) {
            mUrl = url;
        }

        @Override
        protected Boolean doInBackground(Intent... params) {
            Intent intent = params[0];
            fileType = intent.getIntExtra(EXTRA_FILETYPE, 0);
            mFileName = intent.getStringExtra(EXTRA_FILENAME);
            mManagerMessenger = (Messenger) intent.getParcelableExtra(EXTRA_MESSENGER);

            // The handler gets the shared stop flag and the service messenger, so it can report
            // size and progress back to FileMessageHandler on the main thread.
            FileDownloader.FileHandler fileHandler = mFileDownloader.newHandler(mStoppable, mFileMessenger, fileType, mFileName, mUrl);
            try {
                mFileDownloader.executeGet(mUrl, fileHandler);
                // A request that completes still yields false if the handler did not save the
                // file, and every exception is logged and also yields false.
                return fileHandler.isSaved();
            } catch (DownloadHandler.HandlerException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after the download returns. The task is marked finished
            // before the notification refresh so that its share shows as complete.
            DownloadTask task = mTasks.get(mUrl);
            task.setFinished();
            showNotification();
            sendMessage(result, mUrl, mFileName);
            stopIfNoTasksInPool();
        }

        @Override
        protected void onCancelled(Boolean result) {
            // A null result, from a task cancelled before it produced one, neither deletes the
            // file nor counts as success. fileType was set in doInBackground.
            if (Boolean.FALSE.equals(result)) {
                AppUtil.getFileManager(DownloaderService.this).deleteFile(fileType, mFileName);
            }

            sendMessage(Boolean.TRUE.equals(result), mUrl, mFileName);
            // Setting size and progress to one makes a cancelled task count as complete in the
            // combined notification.
            mSize = 1;
            mProgress = 1;

            stopIfNoTasksInPool();
        }

        private void sendMessage(Boolean success, String url, String fileName) {
            Message message = Message.obtain();
            // The receiver gets what as 1 for success and 0 for failure, and the file name in the
            // data bundle under EXTRA_FILENAME.
            message.what = success ? 1 : 0;
            Bundle data = new Bundle();
            data.putString(EXTRA_FILENAME, fileName);
            message.setData(data);

            try {
                mManagerMessenger.send(message);
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        public boolean isFinished() {
            return mFinished;
        }

        public void setFinished() {
            mFinished = true;
            // A size of zero, left when no size message arrived, is raised to one so the finished
            // task still adds a full 1 of 1 to the totals.
            if (mSize == 0) {
                mSize = 1;
            }
            mProgress = mSize;
        }

        public void setSize(int size) {
            mSize = size;
        }

        public int getSize() {
            return mSize;
        }

        public void setProgress(int progress) {
            mProgress = progress;
        }

        public int getProgress() {
            return mProgress;
        }
    }

}
