/* Stand-in for the NetworkBench (Tingyun) agent's NBSFragmentSession: not served by any registry; fragment timing calls do nothing. */
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

public class NBSFragmentSession {

    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    private NBSFragmentSession() {
    }

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateEnd(String fragmentName) {
    }

    public static void fragmentOnCreateViewBegin(String fragmentName, String baseName, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String fragmentName, String baseName) {
    }

    public static void fragmentSessionResumeBegin(String fragmentName, String baseName) {
    }

    public static void fragmentSessionResumeEnd(String baseName) {
    }

    public static void fragmentStartEnd(String fragmentName, String baseName) {
    }

    public void fragmentSessionStarted(String fragmentName, String baseName) {
    }

    public void fragmentSessionPause(String fragmentName, boolean visible) {
    }
}
