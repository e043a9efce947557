/*
 * Common base for practice tabs, so that the host can push a period id to each tab in the same
 * way.
 */
package com.mivitia.android.home.practice;

import com.mivitia.android.base.BaseFragment;

public abstract class BasePracticeChildFragment extends BaseFragment {
    public abstract void selectPeriod(int periodId);
}
