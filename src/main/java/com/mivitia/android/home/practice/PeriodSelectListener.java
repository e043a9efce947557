/*
 * Callback a child tab uses to report the loaded response and the chosen period's name and id to
 * its host.
 */
package com.mivitia.android.home.practice;

import com.mivitia.android.model.CourseResponse;

public interface PeriodSelectListener {
    void onPeriodSelected(CourseResponse response, String name, int periodId);
}
