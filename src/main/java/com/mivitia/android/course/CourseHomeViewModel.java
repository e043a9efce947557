/*
 * Holds the course home and flattened node results for the screen, backed by a
 * CourseHomeRepository it creates itself. loadCourseHome sends the request with the stored sid and
 * hands each outcome to homeState wrapped in a RequestState. loadFlattenedNodes flattens a node
 * tree in the reactive chain and hands the list, or the failure, to nodesState. Views reach both
 * holders through the getters.
 */
package com.mivitia.android.course;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mivitia.android.model.CourseHomeResponse;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.net.ResponseCallback;
import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.utils.AdsPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

/**
 * 课程主页ViewModel
 *
 */
public class CourseHomeViewModel extends ViewModel {
    /**
     * Created in the constructor and never replaced.
     */
    private CourseHomeRepository repository;

    private MutableLiveData<RequestState<CourseHomeResponse>> homeState = new MutableLiveData<>();

    private MutableLiveData<RequestState<List<GeneralNode>>> nodesState = new MutableLiveData<>();

    public CourseHomeViewModel() {
        repository = new CourseHomeRepository();
    }

    /**
     * 加载课程主页
     *
     * @param subjectId   课程号
     * @param homeVersion 课程主页版本
     */
    public void loadCourseHome(long subjectId, int homeVersion) {
        HashMap<String, String> params = new HashMap<>(4);
        // The sid from AdsPrefs is the only request parameter; the repository signs the map before
        // sending.
        params.put("sid", AdsPrefs.getSid());
        repository.requestCourseHome(subjectId, homeVersion, params, new ResponseCallback<CourseHomeResponse>() {
            @Override
            public void onSuccess(CourseHomeResponse response) {
                // A successful call with a null body leaves homeState as it was.
                if (response != null) {
                    homeState.postValue(new RequestState<CourseHomeResponse>().onSuccess(response));
                }
            }

            @Override
            public void onError(IxleriaException e) {
                // The failure state keeps the exception's code and message.
                homeState.postValue(new RequestState<CourseHomeResponse>().onFailure(e));
            }
        });
    }

    /**
     * @param nodes 节点层级结构
     */
    public void loadFlattenedNodes(List<GeneralNode> nodes) {
        Observable.create(new ObservableOnSubscribe<List<GeneralNode>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<GeneralNode>> emitter) throws Exception {
                // flattenNodes mutates the given nodes, so the caller's tree gains parent links
                // and sibling numbers.
                List<GeneralNode> generalNodeList = repository.flattenNodes(nodes);
                if (emitter != null) {
                    emitter.onNext(generalNodeList);
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new Consumer<List<GeneralNode>>() {
                    @Override
                    public void accept(@NonNull List<GeneralNode> nodes) throws Exception {
                        // Every emitted list is wrapped as a success state.
                        nodesState.postValue(new RequestState<List<GeneralNode>>().onSuccess(nodes));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A null list or a failed flattening is handed on as a failure state.
                        nodesState.postValue(new RequestState<List<GeneralNode>>().onFailure(new IxleriaException("课程节点加载失败", throwable)));
                    }
                });
    }

    public MutableLiveData<RequestState<CourseHomeResponse>> getHomeState() {
        return homeState;
    }

    public MutableLiveData<RequestState<List<GeneralNode>>> getNodesState() {
        return nodesState;
    }
}
