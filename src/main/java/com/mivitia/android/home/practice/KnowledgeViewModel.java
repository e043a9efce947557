/*
 * Loads the course list for the practice screen and exposes the outcome as LiveData. loadCourses
 * builds a request map with the stored "sid" and a fixed "type" of "2", and passes it to
 * PracticeRepository.requestCourses. The callback then posts a success or failure RequestState to
 * courseState, which observers in this package read through getCourseState.
 */
package com.mivitia.android.home.practice;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.mivitia.android.model.CourseResponse;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.net.ResponseCallback;
import com.mivitia.android.utils.AdsPrefs;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;

public class KnowledgeViewModel extends ViewModel {
    private MutableLiveData<RequestState<CourseResponse>> courseState = new MutableLiveData<>();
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
                // A null payload posts nothing, so observers see neither success nor failure for
                // that call.
                if (data != null) {
                    // postValue can be called from any thread, so this works whichever thread the
                    // network callback runs on.
                    courseState.postValue(new RequestState<CourseResponse>().onSuccess(data));
                }
            }

            @Override
            public void onError(IxleriaException e) {
                courseState.postValue(new RequestState<CourseResponse>().onFailure(e));
            }
        });
    }

    /**
     * Returns the mutable holder itself, so callers in this package can observe it and could also
     * post to it.
     */
    MutableLiveData<RequestState<CourseResponse>> getCourseState() {
        return courseState;
    }
}
