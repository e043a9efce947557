/*
 * Holds the course home and flattened node results for the screen, backed by a
 * CourseHomeRepository it creates itself. loadCourseHome sends the request with the stored sid and
 * hands each outcome to homeState wrapped in a RequestState. loadFlattenedNodes flattens a node
 * tree in the reactive chain and hands the list to nodesState. Views reach both holders through
 * the getters.
 */
package com.mivitia.android.course;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p;

import com.mivitia.android.model.CourseHomeResponse;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.net.ResponseCallback;
import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.utils.AdsPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.e_2;
import io.reactivex.f;
import io.reactivex.functions.Consumer;
import io.reactivex.g;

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

    private p<RequestState<CourseHomeResponse>> homeState = new p<>();

    private p<RequestState<List<GeneralNode>>> nodesState = new p<>();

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
                    homeState.b(new RequestState<CourseHomeResponse>().onSuccess(response));
                }
            }

            @Override
            public void onError(IxleriaException e) {
                // The failure state keeps the exception's code and message.
                homeState.b(new RequestState<CourseHomeResponse>().onFailure(e));
            }
        });
    }

    /**
     * @param nodes 节点层级结构
     */
    public void loadFlattenedNodes(List<GeneralNode> nodes) {
        e_2.a(new g<List<GeneralNode>>() {
            @Override
            public void a(@NonNull f<List<GeneralNode>> emitter) throws Exception {
                // flattenNodes mutates the given nodes, so the caller's tree gains parent links
                // and sibling numbers.
                List<GeneralNode> generalNodeList = repository.flattenNodes(nodes);
                if (emitter != null) {
                    emitter.a(generalNodeList);
                }
            }
        }).b(io.reactivex.e.a.a())
                .a(AndroidSchedulers.mainThread())
                .a(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .b(new Consumer<List<GeneralNode>>() {
                    @Override
                    public void accept(@NonNull List<GeneralNode> nodes) throws Exception {
                        // Every emitted list is wrapped as a success state.
                        nodesState.b(new RequestState<List<GeneralNode>>().onSuccess(nodes));
                    }
                });
    }

    public p<RequestState<CourseHomeResponse>> getHomeState() {
        return homeState;
    }

    public p<RequestState<List<GeneralNode>>> getNodesState() {
        return nodesState;
    }
}
