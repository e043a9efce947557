/*
 * Watches for metric objects and, when release mode is off, logs them and shows a toast for a slow
 * startup or a slow page render. When release upload is on and a callback is set, it hands slow
 * startup and page-render metrics to that callback instead of sending them. Otherwise it posts
 * each metric as JSON over HTTP and returns whether the server answered 200. Toasts are moved to
 * the main thread through a Handler bound to the main looper.
 */
package com.ixleria.apm.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.apm.KMonitor;
import com.ixleria.apm.Log;
import com.ixleria.apm.MetricsCallBack;
import com.ixleria.apm.config.Config;
import com.ixleria.apm.metrics.AbsMetrics;
import com.ixleria.apm.metrics.JsonMetric;
import com.ixleria.apm.metrics.PageRenderingTimeAbsMetrics;
import com.ixleria.apm.metrics.StartUpTimeAbsMetrics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 数据上报，主要用于原始数据点的上报
 */

public class UpLoader {
    private static final String TAG = "APM.UpLoader";
    private static final String URL_DEBUG = "http://metrics-report.internal.example/report";
    private static final String URL_RELEASE = " http://metrics-report.example/report";

    /**
     * Bound to the main looper so that toasts requested from the background event thread run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on an EventBus background thread, so the blocking HTTP call below does not touch the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public boolean uploadData(AbsMetrics metrics) {
        Config config=KMonitor.getInstance().getConfig();
        // Without a config nothing is logged, handed off or sent, and the result is false.
        if (config==null){
            return false;
        }

        // Debug only. Values are in ms, and the cast truncates, so a startup of 2350.7 ms shows
        // the toast "启动耗时 2350 ms".
        if (KMonitor.getInstance().getConfig().isDebug){
            if (metrics instanceof StartUpTimeAbsMetrics){
                float value = metrics.getMetric().getMetricValue();
                Log.i(TAG,"StartUpTimeAbsMetrics："+" = "+value);
                //启动时间超过2s时进行Toast提示
                if (value>2000){
                    showToastOnUIThread("启动耗时 " +(int)value +" ms");
                }
            }else if (metrics instanceof PageRenderingTimeAbsMetrics){
                float value = metrics.getMetric().getMetricValue();
                Log.i(TAG,"PageRenderingTimeAbsMetrics："+" = "+value);
                //页面渲染时间超过1s时进行Toast提示
                if (value>1000){
                    showToastOnUIThread("页面渲染耗时 "+(int)value+" ms");
                }
            }
        }

        // With a callback in release mode, a startup above 2500 or a page render above 2000 goes
        // to the callback, carrying the config's common data, and the method returns false without
        // any HTTP request. A page render of 2100 takes this path, while one of 1500 falls through
        // to the upload below.
        if (KMonitor.getInstance().getConfig().isUploadRelease && KMonitor.getInstance().getConfig().metricsCallBack!=null){
            if (metrics instanceof StartUpTimeAbsMetrics){
                MetricsCallBack callBack=KMonitor.getInstance().getConfig().metricsCallBack;
                float value = metrics.getMetric().getMetricValue();
                if (value>2500){
                    JsonMetric jsonMetric=new JsonMetric();
                    jsonMetric.setCommon(KMonitor.getInstance().getConfig().common);
                    metrics.setJsonMetric(jsonMetric);
                    callBack.metrics(metrics);
                    return false;
                }
            }else if (metrics instanceof PageRenderingTimeAbsMetrics){
                MetricsCallBack callBack=KMonitor.getInstance().getConfig().metricsCallBack;
                float value = metrics.getMetric().getMetricValue();
                if (value>2000){
                    JsonMetric jsonMetric=new JsonMetric();
                    jsonMetric.setCommon(KMonitor.getInstance().getConfig().common);
                    metrics.setJsonMetric(jsonMetric);
                    callBack.metrics(metrics);
                    return false;
                }
            }
        }
        String jsonData = metrics.toJson();
        // A configured uploadUrl always wins; otherwise isUploadRelease picks between the two
        // built-in URLs. The body is the JSON encoded with the platform default charset.
        HttpService service = new HttpService.Builder().url(config.uploadUrl != null ? config.uploadUrl : KMonitor.getInstance().getConfig().isUploadRelease?URL_RELEASE:URL_DEBUG).requestMethod("POST")
                .body(jsonData.getBytes()).build();
        // Synchronous request; it blocks this background thread until a response arrives.
        Pair<Integer, byte[]> responseData = service.performRequest();
        Log.i(TAG,jsonData);
        Log.i(TAG,responseData.first+"__"+new String(responseData.second));
        // Only an exact 200 counts as success, so any other status code yields false.
        return (responseData.first == 200);

    }

    /**
     * Posts the toast to the main handler, using the context held by KMonitor at the moment the
     * runnable runs.
     */
    private void showToastOnUIThread(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast=Toast.makeText(KMonitor.getInstance().getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

}
