/*
 * Forwards fragment lifecycle events from static hooks to a single listener held in a static
 * field. Callers invoke the static onFragment* methods with the fragment as a plain Object. Each
 * call does nothing until a listener has been set through the singleton's setter, and after that
 * it relays the event to the matching listener method. The singleton instance holds no state of
 * its own, because the listener field is static and shared by every caller. Only the start,
 * resume, pause, stop, hidden-change and user-visible-hint events are relayed here.
 */
package com.ixleria.apm;

import android.content.Context;

public class FragmentLifecycleMonitor {

    /**
     * Static, so the instance setter and the static relays read and write the same slot. While it
     * is null, every event is dropped.
     */
    private static FragmentLifecycleMonitor.FragmentLifecycleListener fragmentLifecycleListener;

    private FragmentLifecycleMonitor() {
    }

    /**
     * Holder idiom: the instance is created on the first call, and class initialization ensures
     * only one is ever built, even across threads.
     */
    public static FragmentLifecycleMonitor getInstance() {
        return FragmentLifecycleMonitor.FragmentLifecycleMonitorHolder.mInstance;
    }

    /**
     * The null check makes each relay a no-op before a listener is registered or after it is set
     * back to null.
     */
    public static void onFragmentStart(Object fragment) {
        if (null != fragmentLifecycleListener) {
            fragmentLifecycleListener.onStart(fragment);
        }
    }

    public static void onFragmentResume(Object fragment) {
        if (null != fragmentLifecycleListener) {
            fragmentLifecycleListener.onResume(fragment);
        }
    }

    public static void onFragmentPause(Object fragment) {
        if (null != fragmentLifecycleListener) {
            fragmentLifecycleListener.onPause(fragment);
        }
    }

    public static void onFragmentStop(Object fragment) {
        if (null != fragmentLifecycleListener) {
            fragmentLifecycleListener.onStop(fragment);
        }
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
        if (null != fragmentLifecycleListener) {
            fragmentLifecycleListener.onHiddenChanged(fragment, hidden);
        }
    }

    public static void onFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (null != fragmentLifecycleListener) {
            fragmentLifecycleListener.setUserVisibleHint(fragment, isVisibleToUser);
        }
    }

    public FragmentLifecycleMonitor.FragmentLifecycleListener getFragmentLifecycleListener() {
        return fragmentLifecycleListener;
    }

    /**
     * Although this is an instance method, it replaces the static field, so a later call
     * overwrites any earlier listener rather than adding a second one.
     */
    public void setFragmentLifecycleListener(FragmentLifecycleMonitor.FragmentLifecycleListener fragmentLifecycleListener) {
        FragmentLifecycleMonitor.fragmentLifecycleListener = fragmentLifecycleListener;
    }

    private static class FragmentLifecycleMonitorHolder {
        private final static FragmentLifecycleMonitor mInstance = new FragmentLifecycleMonitor();
    }

    /**
     * Fragments are typed as Object, so implementations must cast them to whatever fragment class
     * they expect.
     */
    public interface FragmentLifecycleListener {

        void onCreate();

        void onAttach(Context context);

        void onActivityCreated(Object fragment);

        void onCreateView();

        void onDestroyView();

        void onDetach();

        void onStart(Object fragment);

        void onResume(Object fragment);

        void onPause(Object fragment);

        void onStop(Object fragment);

        void onDestroy(Object fragment);

        void onHiddenChanged(Object fragment, boolean hidden);

        void setUserVisibleHint(Object fragment, boolean isVisibleToUser);

    }

}
