/*
 * Course home data source. requestCourseHome fetches the home response through the shared network
 * manager and reports it to a callback, and flattenNodes turns a nested node tree into one list.
 * Flattening first links every node to its parent, then walks the tree level by level, copying the
 * VIP flag and last studied node id from parent to children and numbering siblings. The nodes
 * passed in are changed in place.
 */
package com.mivitia.android.course;

import com.mivitia.android.APP;
import com.mivitia.android.api.ApiService;
import com.mivitia.android.model.CourseHomeResponse;
import com.mivitia.android.net.RequestCallback;
import com.mivitia.android.net.ResponseCallback;
import com.mivitia.android.player.model.GeneralNode;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * 课程主页数据仓库
 *
 */
public class CourseHomeRepository {
    /**
     * 将嵌套节点列表展开成线性列表
     *
     * @param nodes 数据
     * @return 课程主页节点集合
     */
    public List<GeneralNode> flattenNodes(List<GeneralNode> nodes) {
        // A null input gives null rather than an empty list.
        if (nodes == null) return null;

        //构造树的节点间父子关系
        linkParents(null, nodes);
        return breadthFirst(nodes);
    }

    /**
     * 设置各节点的父节点引用
     *
     * @param parent 父节点
     * @param nodes  子节点集合
     */
    private void linkParents(GeneralNode parent, List<GeneralNode> nodes) {
        // Top-level nodes get a null parent; recursion depth equals the tree depth.
        for (GeneralNode node : nodes) {
            node.setParent(parent);
            if (node.getChildren() != null && node.getChildren().size() > 0) {
                linkParents(node, node.getChildren());
            }
        }
    }

    /**
     * 广度优先遍历
     *
     * @param list 节点集合
     * @return 课程主页节点列表
     */
    public List<GeneralNode> breadthFirst(List<GeneralNode> list) {
        List<GeneralNode> result = new ArrayList<>();
        LinkedList<GeneralNode> linkedList = new LinkedList<>(list);
        // i starts at the number of top-level nodes and counts down once per dequeued node that
        // has children; sibling numbers are written only while it is positive. Example: top-level
        // A with a1 and a2, and B with b1, gives a1=1, a2=2, b1=1 and leaves i at 0, so the
        // children of a1 get no number.
        int i = list.size();
        while (!linkedList.isEmpty()) {
            GeneralNode root = linkedList.removeFirst();
            result.add(root);
            // 某一个root节点的所有子节点
            List<GeneralNode> children = root.getChildren();
            // 对childrenList的判空
            if (null != children && children.size() != 0) {
                for (int j = 0; j < children.size(); j++) {
                    // Parents leave the queue before their children, so copied values cascade down
                    // every level from the top-level nodes.
                    children.get(j).isVip = root.isVip;
                    children.get(j).lastNodeId = root.lastNodeId;//传递上次学习节点
                    //虚拟序号只在前i个有效
                    if (i > 0) {
                        children.get(j).courseNo = String.valueOf(j + 1);
                    }
                }
                i--;
                linkedList.addAll(children);
            }
        }
        return result;
    }

    /**
     * 请求课程主页数据
     *
     * @param subjectId     课程号
     * @param homeVersion   课程主页版本
     * @param params        请求参数
     * @param responseCallback 回调接口
     */
    public void requestCourseHome(long subjectId, int homeVersion, HashMap<String, String> params, ResponseCallback<CourseHomeResponse> responseCallback) {
        // Parameters are signed before the request is built; the subject id and version go to
        // getCourseHome as separate arguments.
        Observable<CourseHomeResponse> observable = ApiService.getCourseApi().getCourseHome(subjectId, homeVersion, NetworkManager.getInstance(APP.getInstance()).signParams(params));
        NetworkManager.getInstance(APP.getInstance()).execute(observable, new RequestCallback<CourseHomeResponse>() {
            @Override
            public void requestSuccess(CourseHomeResponse courseHomeResponse) {
                notifySuccess(courseHomeResponse);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                // A null callback is allowed; errors are then only printed.
                if (responseCallback != null) {
                    responseCallback.onError(e);
                }
                e.printStackTrace();
            }

            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            void notifySuccess(CourseHomeResponse response) {
                if (responseCallback != null) {
                    responseCallback.onSuccess(response);
                }
            }
        });
    }
}
