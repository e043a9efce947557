/*
 * selectNode builds a Video with a play URL from a GeneralNode and publishes it through
 * requestState, and loadSiteList publishes the server's site list through siteList. saveProgress
 * stores a progress record locally through PositionRecorder and, when isBack is false, calls
 * uploadPending. uploadPending takes at most 10 unfinished records, sends them in one signed
 * request, and writes back which ones the server reported as successful. Database work runs on
 * RxJava io threads through runAsync or subscribeOn, and results reach observers through LiveData
 * postValue.
 */
package com.mivitia.android.player.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.mivitia.android.APP;
import com.mivitia.android.api.ApiService;
import com.mivitia.android.api.upload.UploadApiClient;
import com.mivitia.android.model.ResponseTimeStamp;
import com.mivitia.android.net.RequestCallback;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.player.PositionRecorder;
import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.player.model.SiteList;
import com.mivitia.android.player.model.UploadProgress;
import com.mivitia.android.player.model.UploadProgressResponse;
import com.mivitia.android.player.model.Video;
import com.mivitia.android.player.model.VideoProcess;
import com.mivitia.android.player.ui.util.MediaSourceHelper;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

@NBSInstrumented
public class VideoProcessViewModel extends ViewModel {

    public static final String TAG = "a";
    /**
     * Written only with postValue, so observers receive values on the main thread whichever thread
     * produced them.
     */
    private MutableLiveData<RequestState<Video>> requestState = new MutableLiveData<>();
    private MutableLiveData<SiteList> siteList = new MutableLiveData<>();

    public MutableLiveData<RequestState<Video>> getRequestState() {
        return requestState;
    }

    public MutableLiveData<SiteList> getSiteList() {
        return siteList;
    }

    public void selectNode(final GeneralNode node) {
        // syncGetTimeStamp runs inside subscribe, which subscribeOn(Schedulers.io()) moves to an
        // io thread. The value from getObj feeds buildPlayUrl together with the node's course id,
        // node id, numeric video id and hlsType.
        Observable.create(new ObservableOnSubscribe<Video>(){
            @Override
            public void subscribe(@NonNull ObservableEmitter<Video> e) throws Exception {
                ResponseTimeStamp tsModel = new ResponseTimeStamp();
                tsModel.syncGetTimeStamp();
                long ts = tsModel.getObj();
                String baseUrl = MediaSourceHelper.buildPlayUrl(ts,node.getCourseId(),node.getNodeId(),node.getVideoID(),
                        node.getHlsType(),0,false, true);
                // Copies the identifiers that saving and uploading later read from Video; videoId
                // keeps the raw itemId string, which saveProgress parses again.
                Video video = new Video(node.getName(), baseUrl, node.getNodeId());
                video.userId = node.getUserId();
                video.productId = node.getProductId();
                video.courseId = node.getCourseId();
                video.learningSubjectId = node.getLearningSubjectId();
                video.hlsType = node.getHlsType();
                video.cwCode = node.getCwCode();
                video.videoId = node.getItemId();
                if (e != null) {
                    e.onNext(video);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        handleVideo((Video)o);
                    }

                    public void handleVideo(@NonNull Video video) throws Exception {
                        requestState.postValue(new RequestState<Video>().onSuccess(video));
                    }
                });
    }

    /**
     * When isBack is true, the record is only stored locally; when false, the same io worker then
     * uploads pending records.
     */
    public void saveProgress(final Video video, final boolean isBack) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                video.userId = AdsPrefs.getUserId();
                if(video == null || video.currentPosition <= 3000L || TextUtils.isEmpty(video.userId)){
                    //进度太小和userId为空的不保存
                    return;
                }
                PositionRecorder recorder = new PositionRecorder();
                // Stays 0 when videoId is null or not a number, because the parse error is
                // swallowed.
                Long videoId = 0L;
                try{
                    videoId = Long.valueOf(video.videoId);
                }catch (Exception e){
                }
                // The "0" pattern rounds the percent watched to a whole number. For example,
                // currentPosition 45000 of totalPosition 90000 gives 0.5 * 100 = 50.0, stored as
                // "50".
                String percentStr = new DecimalFormat("0").format((float)video.currentPosition / video.totalPosition * 100.0F);
                if(video.start <= 0){ //如果非法则不记录
                    return;
                }
                VideoProcess record = new VideoProcess(video.userId,video.productId,""+video.orderNo,video.courseId,video.nodeId, videoId,video.isRecommend,video.currentPosition,video.isFinished,video.name,percentStr);
                // The end time is the moment of saving and the start comes from the Video, so the
                // record spans from video.start to now.
                record.setEndTime(System.currentTimeMillis());
                record.setStartTime(video.start);
                record.setIsChuGuo(video.isChuGuo);
                recorder.saveVideoProcess(record);
                if(isBack) return;
                // Upload problems are printed and do not undo the local save above.
                try {
                    uploadPending();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 上传新数据
     *
     * @throws NumberFormatException
     */
    public void uploadPending() throws NumberFormatException {
        // Runs on the caller's thread; saveProgress calls it from an io worker, so the database
        // read stays off the main thread there.
        preparePendingUploads();
    }

    private void preparePendingUploads() {
        // The recorder is bound to the current user id, and the method returns without any request
        // when there are no unfinished records.
        PositionRecorder recorder = new PositionRecorder(AdsPrefs.getUserId());
        List<VideoProcess> processes = recorder.loadUnfinishedProcesses();
        if(processes == null || processes.size() == 0) return;
        // Pins the decimal separator to '.' so the formatted text always parses with
        // Float.valueOf, whatever the device locale. For example, a position of 12340 becomes
        // 12.34 and is sent as the float 12.34.
        DecimalFormat df = new DecimalFormat("#.00");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        List<UploadProgress> model = new ArrayList<>();
        List<VideoProcess> sendProgress = new ArrayList<>();
        int count = processes.size();
        // at most 10 records per request
        for (int i = 0; i < count && i < 10; i++) {
            VideoProcess videoProcess = processes.get(i);
            UploadProgress uploadproress = new UploadProgress();
            uploadproress.setProductId((int) videoProcess.getProductId());
            uploadproress.setIsRecommend(videoProcess.getIsRecommend() ? 1 :0);
            uploadproress.setNodeId((int) videoProcess.getNodeId());
            uploadproress.setRecordTime(Float.valueOf(df.format(videoProcess.getCurrentPosition() / 1000f)));
            uploadproress.setOrderNo(videoProcess.getOrderNo());
            // vId is the local record id as a string, and the success handler matches the server's
            // returned ids against the same "" + id form.
            uploadproress.setvId("" + videoProcess.getId());
            uploadproress.setCourseId((int) videoProcess.getCourseId());
            uploadproress.setIsFinished(videoProcess.getIsFinished());
            uploadproress.setStart(videoProcess.getStartTime());//预提交视频保存开始时间
            Logger.verbose("VIDEO_PROCESS_START_TIME_DEBUG","save: nodeId="+videoProcess.getNodeId()+" startTime="+ videoProcess.getStartTime());
            uploadproress.setEnd(videoProcess.getEndTime());//预提交视频保存结束时间
            uploadproress.setDurations(videoProcess.getDurations());
            model.add(uploadproress);
            // sendProgress keeps the records in the same order as model so the response can be
            // mapped back to the exact batch that was sent.
            sendProgress.add(videoProcess);
        }

        uploadProgress(model, sendProgress);
    }

    /**
     * 上传观看进度
     */
    private void uploadProgress(List<UploadProgress> progressModel, final List<VideoProcess> uploadProgresses) {
        UploadApiClient client = UploadApiClient.getInstance();
        final PositionRecorder recorder = new PositionRecorder(AdsPrefs.getUserId());
        // Sends sid from AdsPrefs and the whole batch as one JSON array under processData; the map
        // goes through signParams before the request is built.
        Map param = new HashMap<>();
        param.put("sid", AdsPrefs.getSid());
        param.put("processData", new Gson().toJson(progressModel));

        Logger.debug(TAG, "uploadVideoProcessSep befor request:" + param.toString());
        Observable<UploadProgressResponse> response = client.uploadVideoProcess(net.ixleria.lib.net.NetworkManager.getInstance(APP.getInstance()).signParams(param));
        net.ixleria.lib.net.NetworkManager.getInstance(APP.getInstance()).execute(response, new RequestCallback() {
            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }

            /**
             * 上传后
             */
            @Override
            public void requestSuccess(final Object o) {
                UploadProgressResponse resultData = (UploadProgressResponse) o;
                if (resultData == null) {
                    Logger.debug(TAG, "resultData: null");
                } else {
                    Logger.debug(TAG, "uploadVideoProcessSep success: " + new Gson().toJson(resultData));
                }
                // The write-back runs on a fresh io worker, not on the thread that delivered the
                // response.
                runAsync(new Runnable() {
                    @Override
                    public void run() {
                        Set<String> set = new HashSet<>();
                        // Collects the ids the server reports as successful; a null response or a
                        // missing list leaves the set empty, so every record in the batch is
                        // marked not uploaded.
                        if (resultData != null && resultData.getObj() != null && resultData.getObj().getSuccess() != null) {
                            for (String videoId : resultData.getObj().getSuccess()) {
                                set.add(videoId);
                            }
                        }
                        // Every record in the batch is written back. For example, for ids 5, 6 and
                        // 7 with success ["5","7"], records 5 and 7 get isUpload true and record 6
                        // gets false.
                        for (VideoProcess progress : uploadProgresses) {
                            progress.setIsUpload(set.contains("" + progress.getId()));
                        }
                        recorder.saveProcessList(uploadProgresses);
                    }
                });
            }

            @Override
            public void onRequestError(IxleriaException e) {
                Logger.debug(TAG, "uploadVideoProcessSep request error:" + new Gson().toJson(param));
                if (e != null) {
                    Logger.debug(TAG, "uploadVideoProcessSep request error:" + e.getErrorCode() + e.getErrorMessage());
                }
            }
        });
    }

    /**
     * Loads the video lines (sites) into getSiteList.
     */
    public void loadSiteList() {
        // The request parameters are an empty map run through signParams. Only a successful
        // response updates siteList; errors are ignored, which leaves the previous value in place.
        NetworkManager manager = NetworkManager.getInstance(APP.getInstance());
        manager.execute(ApiService.getService().getSiteList(manager.signParams(new HashMap<>())), new RequestCallback<SiteList>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(SiteList response) {
                siteList.postValue(response);
            }

            @Override
            public void onRequestError(IxleriaException e) {
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    private void runAsync(final Runnable task) {
        // Each task gets its own io worker, and the finally block disposes it so the worker is
        // released even when the task throws.
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    if (worker != null) {
                        task.run();
                    }
                } finally {
                    worker.dispose();
                }
            }
        });
    }
}
