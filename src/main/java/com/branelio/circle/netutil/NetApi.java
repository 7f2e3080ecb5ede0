/*
 * Runs HTTP API requests on one background thread named "downloader", which the static initializer
 * starts when the class loads. begin() adds a request to a shared list under its lock and raises a
 * change flag. The thread then copies the list and keeps calling each request's download(), which
 * returns one of the DOWNLOAD_ codes. A FAILED or FINISH result sets httpresult and calls
 * destroy(), which takes the request off the list and closes it. The static execute methods build
 * a NetApi0 and call begin(). For GET requests the constructor puts the parameters into the URL
 * query, while for POST it keeps them for the request body.
 */
package com.branelio.circle.netutil;

import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Base for web API requests, all run in turn on one shared "downloader" thread.
 */

@androidx.annotation.Keep
public abstract class NetApi {

    protected static final boolean WEBAPI_USE_NETAPI = true;

    /**
     * Status codes that download() returns: NOTHING means no work this pass, CONTINUE means more
     * work remains, and FAILED and FINISH end the request.
     */
    protected static final int DOWNLOAD_NOTHING = 0;
    protected static final int DOWNLOAD_FAILED = 1;
    protected static final int DOWNLOAD_CONTINUE = 2;
    protected static final int DOWNLOAD_FINISH = 3;

    /**
     * Set under the downloads lock on every add or remove, so the downloader thread knows to
     * refresh its copy of the list.
     */
    private static volatile boolean downloader_changed = false;
    private static volatile ArrayList<NetApi> downloads = new ArrayList<NetApi>();
    /**
     * The downloader loop exits once this is false.
     */
    protected static volatile boolean runing = true;

    protected static volatile ByteBuffer receiveBuffer = ByteBuffer.allocate(10240);
    protected static volatile ByteBuffer hreadrBuffer = ByteBuffer.allocate(1024);


    public volatile long downloadSpeed = 0;
    protected volatile URL serverURL;

    /**
     * -1 until the request finishes successfully, then 0; a failed download sets it back to -1.
     */
    protected int httpresult = -1;
    /**
     * When true, the next pass skips this request once and clears the flag.
     */
    private volatile boolean downloadedthistime = false;
    /**
     * download() is called only once getCurrentTimeMillis() reaches this value; 0 means at once.
     */
    private volatile long downloaddelayticks = 0;

    protected boolean ispost;
    protected boolean useUiThread;
    protected List<NameValuePair> params = null;

    private volatile boolean destoried = false;

    /**
     * Monotonic milliseconds from nanoTime, not wall-clock time; only compare them with other
     * values from this method.
     */
    public static long getCurrentTimeMillis() {
        return System.nanoTime() / 1000000;
    }

    protected static void addDownloader(NetApi downloader) {
        synchronized (downloads) {
            downloads.add(downloader);
            downloader_changed = true;
        }
    }

    protected static void removeDownloader(NetApi downloader) {
        synchronized (downloads) {
            downloads.remove(downloader);
            downloader_changed = true;
        }
    }


    /**
     * Iterates a private copy so that download() can call destroy(), which edits the shared list,
     * without changing the list being looped over. It sleeps 1 ms when there are no requests or
     * when no request did any work.
     */
    private static void downloadThreadRun() {
        ArrayList<NetApi> dlers = new ArrayList<NetApi>();
        while (runing) {
            if (downloader_changed) {
                synchronized (downloads) {
                    downloader_changed = false;
                    dlers.clear();
                    dlers.addAll(downloads);
                }
            }
            if (dlers.size() < 1) {
                try {
                    Thread.sleep(1);
                } catch (Throwable e) {
                }
                continue;
            }
            if (!download(dlers)) {
                try {
                    Thread.sleep(1);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Gives each due request one download() call. Exceptions are swallowed and the request stays
     * registered, so it is retried on a later pass.
     */
    private static boolean download(ArrayList<NetApi> dlers) {
        boolean nothing = true;
        for (NetApi dler : dlers) {
            if (dler == null)
                continue;
            if (dler.downloadedthistime) {
                dler.downloadedthistime = false;
                continue;
            }
            if (getCurrentTimeMillis() >= dler.downloaddelayticks) {
                try {
                    int i = dler.download();
                    // nothing stays true only while every request called so far returned
                    // DOWNLOAD_NOTHING; requests skipped for delay do not change it.
                    nothing &= (i == DOWNLOAD_NOTHING);
                    if (i == DOWNLOAD_FAILED) {
                        dler.httpresult = -1;
                        dler.destroy();
                    } else if (i == DOWNLOAD_FINISH) {
                        dler.httpresult = 0;
                        dler.destroy();
                    }
                } catch (Throwable e) {
                }
            }
        }
        // True when at least one request reported work, which lets the loop go on without
        // sleeping.
        return nothing ? false : true;
    }

    /**
     * Null or empty params return suffix unchanged. Otherwise, with a=1, "api/list" gives
     * "api/list?a=1", "api/list?x=2" gives "api/list?x=2&a=1", and "api/list?" gives
     * "api/list?a=1".
     */
    private static String getUrl(String suffix, List<NameValuePair> params) {
        if (params != null && params.size() > 0) {
            String formatParams = URLEncodedUtils.format(params, "utf-8");
            if (suffix.endsWith("?")) {
                suffix += formatParams;
            } else if (suffix.contains("?")) {
                suffix += "&" + formatParams;
            } else {
                suffix += "?" + formatParams;
            }
        }
        return suffix;
    }


    protected static Thread downloadThread = new Thread() {

        @Override
        public void run() {
            downloadThreadRun();
        }
    };

    static {
        // Started in the static initializer, so the thread runs from the first use of NetApi
        // whether or not any request is queued.
        downloadThread.setName("downloader");
        downloadThread.start();
    }


    /**
     * Delegates to the five-argument overload with useUiThread true.
     */
    public static <TResult> void executeGetMethod(String suffix, List<NameValuePair> params, Class<TResult> classResult, netcallback<TResult> callback) {
        executeGetMethod(suffix, params, classResult, callback, true);
    }

    public static <TResult> void executeGetMethod(String suffix, List<NameValuePair> params, Class<TResult> classResult, netcallback<TResult> callback, boolean useUiThread) {
        NetApi net = new NetApi0<TResult>(suffix, true, params, classResult, callback, useUiThread);
        net.begin();
    }

    /**
     * ispost picks POST or GET, and serverURL is used as given, with params added to its query
     * only for GET.
     */
    public static <TResult> void executeGetMethod(boolean ispost, String serverURL, List<NameValuePair> params, Class<TResult> classResult, netcallback<TResult> callback, boolean useUiThread) {
        NetApi net = new NetApi0<TResult>(serverURL, ispost, params, classResult, callback, useUiThread);
        net.begin();
    }

    public static <TResult> void executePostMethod(String suffix, List<NameValuePair> params, Class<TResult> classResult, netcallback<TResult> callback) {
        executePostMethod(suffix, params, classResult, callback, true);
    }

    public static <TResult> void executePostMethod(String suffix, List<NameValuePair> params, Class<TResult> classResult, netcallback<TResult> callback, boolean useUiThread) {
        NetApi net;
        net = new NetApi0<TResult>(suffix, true, params, classResult, callback, useUiThread);
        net.begin();
    }

    /**
     * A malformed URL is swallowed here, leaving serverURL null.
     */
    public NetApi(String serverURL, boolean ispost, boolean useUiThread, List<NameValuePair> params) {
        this.ispost = ispost;
        this.useUiThread = useUiThread;
        try {
            if (ispost) {
                this.params = params;
                this.serverURL = new URL(serverURL);
            } else {
                this.serverURL = new URL(getUrl(serverURL, params));
            }
        } catch (Throwable e) {
        }
    }

    public abstract void close();

    public void begin() {
        addDownloader(this);
    }

    /**
     * Removing and closing run on every call; only the first call returns true.
     */
    public boolean destroy() {
        removeDownloader(this);
        close();
        if (destoried)
            return false;
        destoried = true;
        return true;
    }

    public abstract int download();

}
