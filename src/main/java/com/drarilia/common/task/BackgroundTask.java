package com.drarilia.common.task;

import android.os.AsyncTask;

/**
 * Base of the app's background jobs: an AsyncTask (doInBackground on a worker thread,
 * onPostExecute on the main thread).
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
