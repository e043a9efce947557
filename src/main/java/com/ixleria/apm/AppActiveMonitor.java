/*
 * Tracks whether the app is in the foreground and which screen is visible. The singleton's init
 * registers its Controller for activity and memory callbacks, and registers a fragment listener
 * with FragmentLifecycleMonitor. An activity start sets the scene to the activity's class name and
 * marks the app as foreground, and a later fragment start replaces the scene with the fragment's
 * simple name. The app counts as background when an activity stops and reflection finds no
 * unpaused activity, or when memory trimming reports the UI as hidden. Foreground and background
 * events fire only on a change of state, and every activity lifecycle event is forwarded to the
 * registered lifecycle listeners.
 */
package com.ixleria.apm;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.fragment.app.Fragment;

import com.ixleria.apm.listeners.ActivityLifecycleEvent;
import com.ixleria.apm.listeners.EVENT_TYPE;
import com.ixleria.apm.listeners.IAppForeground;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 检测APP的前台/后台状态，以及可见场景
 */
public class AppActiveMonitor {
    private static final String TAG = "APM.active";
    //是否处于前台
    private boolean isAppForeground;
    //监听App前后台切换
    private final Set<IAppForeground> listeners = new HashSet<>();
    /**
     * Both listener sets drop duplicates and are iterated under their own lock. A listener must
     * not add or remove listeners from inside its callback, because the set is being iterated at
     * that moment.
     */
    private final Set<ActivityLifecycleEvent> activityLifecycleListeners = new HashSet<>();
    //Activity生命周期监听
    private Controller controller;
    //当前Activity生命周期内可见Fragment名字
    private String currentFragmentName;
    //可见场景 Activity+Fragment
    private String visibleScene;
    private MyFragmentLifecycleListener fragmentLifecycleListener;

    /**
     * isAppForeground starts false, so the first activity start sends onForeground(true).
     */
    private AppActiveMonitor() {
        controller = new Controller();
        fragmentLifecycleListener = new MyFragmentLifecycleListener();
    }

    /**
     * The holder class is initialized on the first getInstance call, so exactly one instance is
     * created, and JVM class initialization makes this thread-safe.
     */
    private static class AppActiveMonitorHolder {
        private final static AppActiveMonitor mInstance = new AppActiveMonitor();
    }

    public static AppActiveMonitor getInstance() {
        return AppActiveMonitorHolder.mInstance;
    }

    /**
     * Nothing is tracked until this runs. A null application throws IllegalArgumentException
     * before anything is registered.
     */
    public void init(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("AppActiveMonitor init parmas cannot be empty !");
        }
        //Activity生命周期监听
        application.registerComponentCallbacks(controller);
        application.registerActivityLifecycleCallbacks(controller);
        FragmentLifecycleMonitor.getInstance().setFragmentLifecycleListener(fragmentLifecycleListener);
    }

    public void addActivityLifecycleListener(ActivityLifecycleEvent event) {
        synchronized (activityLifecycleListeners) {
            activityLifecycleListeners.add(event);
        }
    }

    public void removeActivityLifecycleListener(ActivityLifecycleEvent event) {
        synchronized (activityLifecycleListeners) {
            activityLifecycleListeners.remove(event);
        }
    }

    /**
     * Every listener receives each lifecycle event, called on the thread that delivered the
     * callback, while the lock is held.
     */
    public void dispatchActivityLifeCallback(Activity activity, EVENT_TYPE type) {
        if (activityLifecycleListeners == null || activityLifecycleListeners.isEmpty()) {
            return;
        }
        synchronized (activityLifecycleListeners) {
            for (ActivityLifecycleEvent event : activityLifecycleListeners) {
                event.onActivityEvent(activity, type);
            }
        }
    }

    /**
     * 添加前后台监听
     */
    public void addListener(IAppForeground listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 移除前后台监听
     */
    public void removeListener(IAppForeground listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }


    /**
     * 分发APP前后台切换回调
     */
    private void dispatchOnForeground() {
        // This guard sends one event per change of state. For example, starting activity B while A
        // is visible finds the flag already true and notifies no one.
        if (isAppForeground) {
            return;
        }
        isAppForeground = true;
        synchronized (listeners) {
            for (IAppForeground listener : listeners) {
                listener.onForeground(true);
            }
        }
    }

    /**
     * Mirrors the foreground guard, so the stop check and the trim check together send at most one
     * background event.
     */
    private void dispatchOnBackground() {
        if (!isAppForeground) {
            return;
        }
        isAppForeground = false;
        synchronized (listeners) {
            for (IAppForeground listener : listeners) {
                listener.onForeground(false);
            }
        }
    }

    /**
     * 获取可见顶层Activity名称
     */
    public static String getTopActivityName() {
        // Reads the framework's ActivityThread.mActivities through reflection. The map is a
        // HashMap below API 19 and an ArrayMap from 19 on. The result is the class name of the
        // first record whose paused flag is false. An empty map, all records paused, or any
        // reflection failure gives null. The time spent is logged in the finally block on every
        // path.
        long startTime = System.currentTimeMillis();
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread")
                    .invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities;
            if (Build.VERSION.SDK_INT < 19) {
                activities = (HashMap) activitiesField.get(activityThread);
            } else {
                activities = (ArrayMap) activitiesField.get(activityThread);
            }
            if (activities.size() < 1)
                return null;
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                // Records are checked in map order, not screen order, so when several are unpaused
                // any one of them may be returned.
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity.getClass().getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            long costTime = System.currentTimeMillis() - startTime;
            Log.i(TAG, "[getTopActivityName] Cost: " + costTime);
        }
        return null;
    }

    /**
     * Uses the full class name, while fragment scenes use the simple name.
     */
    private void updateScene(Activity activity) {
        visibleScene = activity.getClass().getName();
        Log.i(TAG, " visibleScene "+visibleScene);
    }

    /**
     * A null or empty fragment name leaves the current scene unchanged.
     */
    private void updateScene(String fragment) {
        if (!TextUtils.isEmpty(fragment)) {
            visibleScene = fragment;
        }
    }

    /**
     * The name is stored even when it is empty, but the scene changes only for a non-empty name.
     */
    public void setCurrentFragmentName(String fragmentName) {
        Log.i(TAG, "[setCurrentFragmentName] fragmentName: " + fragmentName);
        this.currentFragmentName = fragmentName;
        updateScene(currentFragmentName);
    }

    public String getCurrentFragmentName() {
        return currentFragmentName;
    }

    public String getVisibleScene() {
        return visibleScene;
    }

    public boolean isAppForeground() {
        return isAppForeground;
    }


    /**
     * Activity生命周期回调
     */
    private final class Controller implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            dispatchActivityLifeCallback(activity, EVENT_TYPE.ON_CREATED);
        }

        /**
         * The scene is set before the foreground dispatch, so foreground listeners already see the
         * new scene through getVisibleScene.
         */
        @Override
        public void onActivityStarted(Activity activity) {
            updateScene(activity);
            dispatchOnForeground();
            dispatchActivityLifeCallback(activity, EVENT_TYPE.ON_STARTED);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            dispatchActivityLifeCallback(activity, EVENT_TYPE.ON_RESUMED);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            dispatchActivityLifeCallback(activity, EVENT_TYPE.ON_PAUSED);
        }

        /**
         * During a switch from A to B, B is resumed before A stops, so the reflection check finds
         * B unpaused and no background event fires. After the last visible activity stops, the
         * check returns null and the app is marked as background.
         */
        @Override
        public void onActivityStopped(Activity activity) {
            //APP进入后台
            if (getTopActivityName() == null) {
                dispatchOnBackground();
            }
            dispatchActivityLifeCallback(activity, EVENT_TYPE.ON_STOPPED);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            dispatchActivityLifeCallback(activity, EVENT_TYPE.ON_DESTROYED);
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
        }

        @Override
        public void onLowMemory() {
        }

        /**
         * A UI-hidden trim is a second route to background, covering cases where the stop check
         * still finds an unpaused activity. All other levels are only logged.
         */
        @Override
        public void onTrimMemory(int level) {
            Log.i(TAG, "[onTrimMemory] level: " + level);
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                if (isAppForeground) {
                    dispatchOnBackground();
                }
            }
        }
    }

    private final class MyFragmentLifecycleListener implements FragmentLifecycleMonitor.FragmentLifecycleListener {

        /**
         * Objects that are not androidx Fragments throw ClassCastException, which is caught and
         * printed, and the scene stays as it was.
         */
        @Override
        public void onStart(Object object) {
            try {
                Fragment fragment = (Fragment) object;
                setCurrentFragmentName(fragment.getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAttach(Context context) {

        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onActivityCreated(Object object) {
        }

        @Override
        public void onCreateView() {

        }

        @Override
        public void onStop(Object object) {
        }

        @Override
        public void onHiddenChanged(Object object, boolean hidden) {

        }

        @Override
        public void onResume(Object object) {
        }

        @Override
        public void onPause(Object object) {
        }

        @Override
        public void setUserVisibleHint(Object object, boolean isVisibleToUser) {

        }

        @Override
        public void onDestroyView() {

        }

        @Override
        public void onDestroy(Object object) {

        }

        @Override
        public void onDetach() {

        }
    }
}
