/*
 * The practice, course-home and player calls: courses by type, a page of practice papers, a
 * subject's course home (homeVersion 1 course home, 2 practice home), and the video lines (sites).
 */
package com.mivitia.android.api;

import com.mivitia.android.model.CourseHomeResponse;
import com.mivitia.android.model.CourseResponse;
import com.mivitia.android.model.TestPaperResponse;
import com.mivitia.android.player.model.SiteList;

import java.util.Map;

import io.reactivex.Observable;
import net.ixleria.lib.net.NetworkManager;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    @POST("/course/list")
    Observable<CourseResponse> getCourses(@QueryMap Map<String, String> params);

    @POST("/paper/list")
    Observable<TestPaperResponse> getTestPapers(@QueryMap Map<String, String> params);

    @POST("/course/home/{subjectId}")
    Observable<CourseHomeResponse> getCourseHome(@Path("subjectId") long subjectId, @Query("homeVersion") int homeVersion,
                                                 @QueryMap Map<String, String> params);

    @POST("/video/sites")
    Observable<SiteList> getSiteList(@QueryMap Map<String, String> params);

    static ApiService getService() {
        return NetworkManager.getInstance(null).getRetrofit().create(ApiService.class);
    }

    static ApiService getCourseApi() {
        return getService();
    }
}
