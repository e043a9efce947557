package com.mivitia.android.home.practice;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p;

import com.mivitia.android.model.CourseResponse;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.net.ResponseCallback;
import com.mivitia.android.utils.AdsPrefs;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;

public class KnowledgeViewModel extends ViewModel {
    private p<RequestState<CourseResponse>> courseState = new p<>();
    private PracticeRepository repository;

    public KnowledgeViewModel() {
        repository = new PracticeRepository();
    }

    public void loadCourses() {
        HashMap<String, String> params = new HashMap<>(4);
        params.put("sid", AdsPrefs.getSid());
        params.put("type", "2");

        repository.requestCourses(params, new ResponseCallback<CourseResponse>() {
            @Override
            public void onSuccess(CourseResponse data) {
                if (data != null) {
                    courseState.b(new RequestState<CourseResponse>().onSuccess(data));
                }
            }

            @Override
            public void onError(IxleriaException e) {
                courseState.b(new RequestState<CourseResponse>().onFailure(e));
            }
        });
    }

    p<RequestState<CourseResponse>> getCourseState() {
        return courseState;
    }
}
