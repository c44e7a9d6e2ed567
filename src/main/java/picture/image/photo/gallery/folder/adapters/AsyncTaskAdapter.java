package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.os.AsyncTask;

import picture.image.photo.gallery.folder.models.DataItem;

/**
 * Selector adapter whose rows are parsed on a background task: each row the parser publishes is
 * handed to onDataParserProgressUpdate on the main thread, in order.
 */
public abstract class AsyncTaskAdapter extends SelectorAdapter {

    private AsyncDataParser mDataParser;

    public AsyncTaskAdapter(Context context) {
        super(context);
    }

    public void startAsyncTask() {
        if (mDataParser != null) {
            mDataParser.cancel(true);
        }
        mDataParser = new AsyncDataParser();
        mDataParser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    abstract void onDataParserPreExecute();

    abstract Boolean onDataParserInBackground(AsyncDataParser task);

    abstract void onDataParserProgressUpdate(DataItem dataItem);

    abstract void onDataParserPostExecute(Boolean result);

    public class AsyncDataParser extends AsyncTask<Void, DataItem, Boolean> {

        @Override
        protected void onPreExecute() {
            onDataParserPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return onDataParserInBackground(this);
        }

        /**
         * Lets the parsing adapter publish one row from the worker thread.
         */
        public void publishProgress(DataItem item) {
            super.publishProgress(item);
        }

        /**
         * Rows a cancelled parse had already queued are dropped, so they never reach a newer list.
         */
        @Override
        protected void onProgressUpdate(DataItem... values) {
            if (values != null && !isCancelled()) {
                for (DataItem item : values) {
                    onDataParserProgressUpdate(item);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDataParserPostExecute(result);
        }
    }
}
