/*
 * Base callback for String responses: it parses the body into a Gson JsonElement and passes it to
 * doOnSuccess. When enabled, it shows a loading ProgressDialog that is shared per Context through
 * the static sProgress map. onPreExecute increments the shared Progress counter and shows the
 * dialog on the first open request. Each finished request, whether it succeeded or failed,
 * decrements the counter, hides the dialog at zero and drops the map entry. A toast is shown on
 * failure unless doOnError returns true.
 */
package com.branelio.gamecicles.port;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.zenriRo.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.branelio.gamecicles.util.ToastUtils;

import java.util.HashMap;

public abstract class JsonCallback implements AbstractCallback<String> {
    private Context context;
    private boolean progress;

    /**
     * Shows the progress dialog by default.
     */
    public JsonCallback(Context context) {
        this(context, true);
    }

    /**
     * Only one Progress exists per Context at a time; callbacks that overlap it reuse it.
     */
    public JsonCallback(Context context, boolean progress) {
        this.context = context;
        this.progress = progress;
        if (this.progress) {
            if (!sProgress.containsKey(context)) {
                Progress p = new Progress();
                p.init(context);
                sProgress.put(context, p);
            }
        }
    }

    private static String TAG = "JsonAjaxCallback";

    /**
     * Static and keyed by Context; an entry is removed once its dialog has no open requests.
     */
    private static HashMap<Context, Progress> sProgress = new HashMap<Context, Progress>();

    @Override
    public void onError(HttpMessage error) {
        ProgressDialogCancel();
        // A subclass returns true from doOnError to handle the error itself and suppress the
        // default network-failure toast.
        if (!doOnError(error)) {
            ToastUtils.getToast(context.getString(R.string.network_connection_failed));
        }
    }

    @Override
    public void onPreExecute() {
        if (progress) {
            // progressFor recreates the map entry when an earlier request finishing on the same
            // Context has already removed the one made in the constructor.
            progressFor().show();
        }
        doOnPreExecute();
    }

    @Override
    public void onSuccess(String result) {
        try {
            // Exceptions thrown inside doOnSuccess are caught here as well, so they also lead to
            // doOnError(null) and possibly the network_exception toast.
            JsonElement je = new JsonParser().parse(result);
            doOnSuccess(je);
        } catch (Exception e) {
            e.printStackTrace();
            if (!doOnError(null)) {
                ToastUtils.getToast(context.getString(R.string.network_exception));
            }
        } finally {
            // The dialog count is released in finally, so it drops on parse failures as well as on
            // success.
            ProgressDialogCancel();
        }

    }

    public boolean doOnError(HttpMessage error) {
        Log.e(TAG, String.valueOf(error));
        return false;
    }

    public void doOnPreExecute() {

    }

    public abstract void doOnSuccess(JsonElement result);

    /**
     * count is the number of open requests sharing this dialog. With two overlapping requests,
     * show moves it 0→1 (dialog shown) and then 1→2. The first cancel takes it to 1 and the dialog
     * stays; the second takes it to 0 and the dialog is hidden.
     */
    public static class Progress {
        public ProgressDialog pd = null;
        public int count = 0;

        /**
         * If creating the dialog throws, pd stays null, and show, cancel and cancelAll then do
         * nothing, leaving count unchanged.
         */
        public synchronized void init(Context context) {
            if (pd == null) {
                try {
                    pd = new ProgressDialog(context);
                    pd.setMessage(context.getString(R.string.loading));
                    pd.setIndeterminate(true);
                    pd.setCancelable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public synchronized void show() {
            if (pd != null) {
                count++;
                if (count == 1) {
                    pd.show();
                }
            }
        }

        public synchronized void cancel() {
            if (pd != null) {
                count--;
                if (count == 0) {
                    pd.cancel();
                }
            }
        }

        /**
         * Hides the dialog at once whatever the count, and resets the count so later shows start
         * again from zero.
         */
        public synchronized void cancelAll() {
            if (pd != null) {
                count = 0;
                pd.cancel();
            }
        }
    }

    private Progress progressFor() {
        Progress p = sProgress.get(context);
        if (p == null) {
            p = new Progress();
            p.init(context);
            sProgress.put(context, p);
        }
        return p;
    }

    /**
     * Does nothing when this callback was created without progress. The map entry is removed once
     * the count reaches zero or below, so the next request on this Context starts with a fresh
     * Progress.
     */
    public void ProgressDialogCancel() {
        if (progress) {
            Progress p = sProgress.get(context);
            if (p != null) {
                p.cancel();
                if (p.count <= 0) {
                    sProgress.remove(context);
                }
            }
        }
    }

    /**
     * Unlike ProgressDialogCancel, this ignores the progress flag and clears the dialog for every
     * request on this Context.
     */
    public void ProgressDialogCancelAll() {
        Progress p = sProgress.get(context);
        if (p != null) {
            p.cancelAll();
            sProgress.remove(context);
        }
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

}
