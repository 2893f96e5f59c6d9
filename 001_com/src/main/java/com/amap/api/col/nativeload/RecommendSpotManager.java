/*
 * Runs pickup-spot recommendation requests on a one-thread executor and reverse-geocode requests
 * on a dedicated HandlerThread, and hands both results back to the main thread through
 * mainHandler. A recommendation comes from the server via RecommendSpotRequest or, once
 * setSpotSearcher has supplied a searcher, from that searcher instead. Callers set the callbacks
 * before issuing requests, because the main-thread handler reads the callback fields at delivery
 * time. destroy stops both worker threads and drops the handlers, after which requestRegeo does
 * nothing.
 */
package com.amap.api.col.nativeload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.amap.api.maps.model.LatLng;
import com.amap.pickupspot.RecommendSpotInfo;
import com.amap.pickupspot.SpotSearcher;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RecommendSpotManager {
    /**
     * Message codes and keys shared by handleMessage and the worker code.
     */
    private static final int MSG_RECOMMEND_RESULT = 10001;
    private final int ARG_RECOMMEND;
    private static final int MSG_REGEO_REQUEST = 10003;
    private static final int MSG_REGEO_RESULT = 10004;
    private final String RESULT_KEY;
    private final int CODE_SUCCESS;
    private Context context;
    /**
     * One core thread, one maximum thread and an unbounded queue, so recommendation requests run
     * one at a time in submission order.
     */
    private ThreadPoolExecutor requestExecutor;
    private RecommendCallback recommendCallback;
    private RegeoCallback regeoCallback;
    private Handler mainHandler;
    private HandlerThread regeoThread;
    /**
     * Bound to the looper of regeoThread, so geocode lookups run off the main thread.
     */
    private Handler regeoHandler;
    /**
     * When set, loadRecommendSpot queries it and skips the network request.
     */
    private SpotSearcher spotSearcher;

    /**
     * Invoked on the main thread with a result that may be null.
     */
    public interface RecommendCallback {
        void onRecommendResult(RecommendResult result, int errorCode, String errorMessage);
    }

    /**
     * callId is the value passed to requestRegeo, echoed back so a caller can match each result to
     * its request.
     */
    public interface RegeoCallback {
        void onRegeoResult(int callId, RegeoResult result);
    }

    public RecommendSpotManager(Context context) {
        this.ARG_RECOMMEND = 10002;
        this.RESULT_KEY = "RESULT_KEY";
        this.CODE_SUCCESS = 10000;
        this.requestExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable target) {
                return new Thread(target, "RecommendRequestThread");
            }
        });
        // Main-looper handler that turns worker messages into callback calls; any throwable from a
        // callback is caught and reported instead of reaching the looper.
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case MSG_RECOMMEND_RESULT:
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                // Bundle.getInt yields 0 and getString null when nothing was put,
                                // as on the local-searcher path or when doRequest returned null.
                                int errorCode = bundle.getInt("errorCode");
                                String errorMessage = bundle.getString("errorMessage");
                                RecommendResult result = (RecommendResult) msg.getData().getParcelable(RESULT_KEY);
                                recommendCallback.onRecommendResult(result, errorCode, errorMessage);
                                return;
                            }
                            break;
                        case MSG_REGEO_RESULT:
                            if (regeoCallback != null) {
                                regeoCallback.onRegeoResult(msg.arg1, (RegeoResult) msg.obj);
                            }
                            break;
                    }
                } catch (Throwable th) {
                    ErrorReporter.reportException(th, getClass().getSimpleName(), "handleMessage");
                }
            }
        };
        // Only the application context is kept, so the manager does not hold the caller's context
        // alive.
        this.context = context.getApplicationContext();
        // The regeo thread starts here, so requestRegeo works right after construction.
        initRegeoThread();
    }

    /**
     * Starts the HandlerThread before asking for its looper; getLooper waits until the started
     * thread has prepared it.
     */
    private void initRegeoThread() {
        this.regeoThread = new HandlerThread("RegeoRequestThread");
        this.regeoThread.start();
        this.regeoHandler = new Handler(this.regeoThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    handleRegeoRequest(msg);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        };
    }

    public void setRecommendCallback(RecommendCallback recommendCallback) {
        this.recommendCallback = recommendCallback;
    }

    /**
     * Makes the blocking server call on the executor thread. PickupException is rethrown so the
     * caller can put its code and message into the result bundle; any other throwable is reported
     * and null is returned.
     */
    private RecommendResponse doRequest(RecommendRequestParams params) throws PickupException {
        RecommendResponse response;
        if (PickupLog.debugEnabled) {
            PickupLog.logDebug("RequestMananger  doRequest");
        }

        try {
            response = (RecommendResponse) new RecommendSpotRequest(this.context, params).makeRequest();
            return response;
        } catch (PickupException e) {
            throw e;
        } catch (Throwable th) {
            response = null;
            ErrorReporter.reportException(th, getClass().getSimpleName(), "loadRecommendSportSync");
        }
        return response;
    }

    public void setRegeoCallback(RegeoCallback callback) {
        this.regeoCallback = callback;
    }

    /**
     * Runs on the regeo thread: msg.obj is the LatLng and arg2 the poiType given to requestRegeo,
     * while arg1 carries the callId unchanged into the main-thread message.
     */
    private void handleRegeoRequest(Message msg) {
        // Skipped once destroy has cleared mainHandler, so no result is posted.
        if (this.mainHandler != null) {
            RegeoResult result = RegeoService.getInstance(this.context).regeocode((LatLng) msg.obj, msg.arg2);
            Message resultMsg = this.mainHandler.obtainMessage();
            resultMsg.what = MSG_REGEO_RESULT;
            resultMsg.arg1 = msg.arg1;
            resultMsg.obj = result;
            resultMsg.sendToTarget();
        }
    }

    /**
     * Queues the request and returns at once; the result arrives later through the recommendation
     * callback on the main thread.
     */
    public synchronized void loadRecommendSpot(final RecommendRequestParams params) {
        try {
            this.requestExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Message msg = new Message();
                        msg.what = MSG_RECOMMEND_RESULT;
                        msg.arg1 = ARG_RECOMMEND;
                        Bundle bundle = new Bundle();
                        RecommendResult result = null;
                        try {
                            // A null params or center becomes a PickupException, so the callback
                            // still fires with that exception's code and message and a null
                            // result.
                            if (params == null || params.getCenter() == null) {
                                throw new PickupException("无效的参数 - IllegalArgumentException");
                            } else if (spotSearcher == null) {
                                RecommendResponse response = doRequest(params);
                                if (response != null) {
                                    bundle.putInt("errorCode", response.errorCode);
                                    bundle.putString("errorMessage", response.errorMessage);
                                    result = response.result;
                                }
                            } else {
                                // Local search uses only the center, ignoring radius and count,
                                // and sets no error fields, so a null list gives a null result
                                // with error code 0.
                                List<RecommendSpotInfo> spotInfos = spotSearcher.searchSpots(params.getCenter());
                                if (spotInfos != null) {
                                    result = new RecommendResult();
                                    result.count = spotInfos.size();
                                    result.spots = GeoCodec.toRecommendSpots(spotInfos);
                                }
                            }
                        } catch (PickupException e) {
                            bundle.putInt("errorCode", e.getErrorCode());
                            bundle.putString("errorMessage", e.getErrorMessage());
                        } catch (Throwable th) {
                            th.printStackTrace();
                        } finally {
                            // The result is always delivered to the main thread, also on failure.
                            msg.obj = recommendCallback;
                            // result stays null on each failure path, so callback code has to
                            // accept a null result.
                            bundle.putParcelable(RESULT_KEY, result);
                            msg.setData(bundle);
                            mainHandler.sendMessage(msg);
                        }
                    } catch (Throwable th) {
                        ErrorReporter.reportException(th, getClass().getSimpleName(), "loadRecommendSpot");
                    }
                }
            });
        } catch (Throwable th) {
            ErrorReporter.reportException(th, getClass().getSimpleName(), "loadRecommendSpot");
        }
    }

    /**
     * shutdownNow interrupts a running request and drops queued ones, and quitting the looper
     * discards pending regeo messages. The fields are cleared afterward, so requestRegeo becomes a
     * no-op.
     */
    public void destroy() {
        if (this.requestExecutor != null) {
            try {
                this.requestExecutor.shutdownNow();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            this.requestExecutor = null;
        }
        if (this.regeoThread != null) {
            try {
                this.regeoThread.getLooper().quit();
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
            this.regeoThread = null;
        }
        if (PickupLog.debugEnabled) {
            PickupLog.logDebug("RequestMananger  destroy");
        }
        this.regeoHandler = null;
        this.recommendCallback = null;
        this.context = null;
        this.mainHandler = null;
    }

    public void setSpotSearcher(SpotSearcher searcher) {
        this.spotSearcher = searcher;
    }

    /**
     * Drops any regeo request still waiting before posting the new one, so only the latest pending
     * point is looked up while a lookup already running still completes. For example, ids 1, 2, 3
     * sent quickly while 1 is running yield results for 1 and 3 only.
     */
    public void requestRegeo(int callId, LatLng latLng, int poiType) {
        if (this.regeoHandler != null) {
            this.regeoHandler.removeMessages(MSG_REGEO_REQUEST);
            Message msg = this.regeoHandler.obtainMessage();
            msg.what = MSG_REGEO_REQUEST;
            msg.arg1 = callId;
            msg.arg2 = poiType;
            msg.obj = latLng;
            msg.sendToTarget();
        }
    }
}
