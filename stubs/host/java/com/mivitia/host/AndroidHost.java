/*
 * Stand-in for the Android system around the app when it runs on this machine under Robolectric: it
 * plays the host's part and no more. It launches the manifest's launcher activity, starts the
 * activities and services that the app asks for (singleTask and CLEAR_TOP bring an existing one
 * back), stops the covered ones, destroys finished ones and hands their results back, turns the
 * screen as the activity in front asks, answers permission requests as a user who allows them,
 * through the activity's result as on a device, lets the main looper run in step with real time and
 * draws a frame while a view asks to be drawn again, and gives a microphone that records in real
 * time, a media store for the gallery and a camera app that takes one plain picture. Its media
 * player opens what a device's would (an HLS play list gives the stream's length) and fails where a
 * device's would (an HTTP error, an answer that is no media), its battery reports its state and it
 * is on Wi-Fi. An activity that the manifest runs in a process of its own ends only that process
 * when it exits. It reads a user's input (tap, type, back, wait; touches and keys, on what is on
 * the screen; the network and calls as they change; WeChat's answer) line by line and prints each
 * screen the app shows (activity, dialog or popup, toasts, notifications and visible texts), with a
 * PNG of it where Robolectric's native graphics can draw it.
 */
package com.mivitia.host;

import static android.content.Context.NOTIFICATION_SERVICE;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class AndroidHost {

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Entry caller;
        final int screenOrientation; // the manifest's

        Entry(ActivityController<? extends Activity> controller, int requestCode, Entry caller, int screenOrientation) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.caller = caller;
            this.screenOrientation = screenOrientation;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    private final PrintStream out;
    private final File screens;
    private long lastStep = System.currentTimeMillis();
    private int toastsShown;
    private final Map<Integer, String> notificationsShown = new HashMap<>();
    private String lastScreen = "";
    private int screenCount;
    private View drawnWindow;
    private Bitmap frame;

    public AndroidHost(PrintStream out, File screens) {
        this.out = out;
        this.screens = screens;
        ResolveInfo camera = new ResolveInfo(); // the device's camera app, answered in takePicture
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.packageName = camera.activityInfo.applicationInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Launches the app as the launcher would, then follows the user's input until it ends. */
    public void run(BufferedReader input) throws Exception {
        start();
        String line;
        while (!stack.isEmpty() && (line = input.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            perform(line);
        }
        out.println(stack.isEmpty() ? "(the app has closed)" : "(input ended)");
    }

    /** Installs and launches the app as the launcher would, and lets it settle. */
    public void start() throws InterruptedException {
        grantInstallPermissions();
        ShadowAudioRecord.setSourceProvider(record -> new Microphone(record.getSampleRate() * record.getChannelCount()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(AndroidHost::openMedia);
        network("wifi");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1, null);
        settle(1500);
    }

    /**
     * Ends the app as the system ends its task: the activities still open are destroyed, the front
     * one first, except one that runs in a process of its own (android:process), which ends with
     * that process, uncalled.
     */
    public void close() throws PackageManager.NameNotFoundException {
        if (!stack.isEmpty()) {
            top().controller.pause();
        }
        while (!stack.isEmpty()) {
            Entry entry = top();
            String process = app.getPackageManager().getActivityInfo(entry.activity().getComponentName(), 0).processName;
            if (process == null || process.equals(app.getApplicationInfo().processName)) {
                entry.activity().finish();
                entry.controller.stop().destroy();
            }
            stack.remove(entry);
        }
    }

    /** Carries out one line of the user's input (tap, type, back, wait, screen) and lets the app settle. */
    public void perform(String line) throws InterruptedException {
        perform(line, line.startsWith("wait") ? 0 : 1500);
    }

    /** As perform(line), letting the app run for the given time after it (a step that waits on no server). */
    public void perform(String line, long millis) throws InterruptedException {
        command(line);
        settle(millis);
    }

    /** The activity in front, or null once the app has closed. */
    public Activity current() {
        return stack.isEmpty() ? null : top().activity();
    }

    /** The intents the app sent to other apps, oldest first. */
    public List<Intent> outsideIntents() {
        return outside;
    }

    /** The last screen printed: the activity in front, its dialog, and its visible texts. */
    public String screen() {
        return lastScreen;
    }

    /** Grants what an install grants: the manifest's permissions of Android's normal protection level. */
    private void grantInstallPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES);
    }

    private void command(String line) throws InterruptedException {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                View view = find(line.substring(4).trim());
                if (view == null) {
                    out.println("no such view: " + line.substring(4).trim());
                } else if (clickable(view).isClickable() && clickable(view).isEnabled()) {
                    clickable(view).performClick();
                } else {
                    out.println("not clickable now: " + line.substring(4).trim()); // a finger's tap does nothing there
                }
                break;
            case "type":
                View field = words.length > 1 ? find(words[1]) : null;
                if (field instanceof EditText) {
                    ((EditText) field).setText(words.length > 2 ? words[2] : ""); // no text: emptied, as by selecting all and deleting
                } else {
                    out.println("no such field: " + (words.length > 1 ? words[1] : ""));
                }
                break;
            case "back":
                // The back key closes a popup; otherwise it is pressed and released, as the device
                // delivers it to the window in front.
                PopupWindow popup = showingPopup();
                if (popup != null) {
                    popup.dismiss();
                    break;
                }
                Dialog dialog = showingDialog();
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog != null) {
                        dialog.dispatchKeyEvent(key);
                    } else {
                        top().activity().dispatchKeyEvent(key);
                    }
                }
                break;
            case "wait":
                settle(words.length > 1 ? Long.parseLong(words[1]) : 1000);
                break;
            case "screen":
                lastScreen = "";
                break;
            case "wechat":
                answerWeChat(words.length > 1 ? words[1] : "");
                break;
            case "touch":
                View touched = words.length > 2 ? find(words[1]) : null;
                if (touched == null) {
                    out.println("no such view: " + (words.length > 1 ? words[1] : ""));
                } else {
                    touch(touched, words[2]);
                }
                break;
            case "key":
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + (words.length > 1 ? words[1].toUpperCase() : ""));
                top().activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                top().activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "network":
                network(words.length > 1 ? words[1] : "");
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "call":
                app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                        .putExtra(TelephonyManager.EXTRA_STATE, words.length > 1 ? words[1].toUpperCase() : ""));
                break;
            default:
                out.println("commands: tap <text|id>, type <id> [text], back, wait <ms>, screen, wechat <code>, touch <id> <x,y>... [| <x,y>...],"
                        + " key <back|headsethook|...>, network <wifi|mobile|none>, call <ringing|offhook|idle>, quit");
        }
    }

    /**
     * WeChat is not on this machine: the user gives its answer to the app's sign-in request, the
     * consent with an authorization code, which goes to <package>.wxapi.WXEntryActivity as WeChat
     * sends it.
     */
    private void answerWeChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = extras;
        MMessageActV2.send(app, args);
    }

    /**
     * A finger on the view: each stroke (strokes are split by "|") goes down at its first point (x,y
     * in the view's pixels), moves through the others and lifts at its last.
     */
    private static void touch(View view, String strokes) {
        for (String stroke : strokes.split("\\|")) {
            String[] points = stroke.trim().split("\\s+");
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i <= points.length; i++) {
                String[] xy = points[Math.min(i, points.length - 1)].split(",");
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                        Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
                view.dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }

    /** The device's network: wifi, mobile or none. */
    private void network(String type) {
        int kind = type.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type.equals("none") ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, kind, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * What the device's media player learns when it opens a source: an HLS play list gives the
     * length of its segments (#EXTINF). A source that does not answer or answers with an HTTP error,
     * and one whose play list or first segment is no media (an MPEG-TS segment begins with its sync
     * byte), does not open: its preparation fails as on a device (ShadowStreamPlayer).
     */
    private static ShadowMediaPlayer.MediaInfo openMedia(DataSource source) {
        String uri = ReflectionHelpers.getField(source, "dataSource");
        String list;
        try {
            try (InputStream in = new URL(uri).openStream()) {
                list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher first = Pattern.compile("(?m)^[^#\\s].*").matcher(list);
            if (!list.startsWith("#EXTM3U") || !first.find()) {
                return new ShadowStreamPlayer.Unplayable(MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
            }
            try (InputStream in = new URL(new URL(uri), first.group().trim()).openStream()) {
                if (in.read() != 0x47) {
                    return new ShadowStreamPlayer.Unplayable(MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
                }
            }
        } catch (IOException e) {
            return new ShadowStreamPlayer.Unplayable(MediaPlayer.MEDIA_ERROR_IO);
        }
        double seconds = 0;
        Matcher segment = Pattern.compile("#EXTINF:([0-9.]+)").matcher(list);
        while (segment.find()) {
            seconds += Double.parseDouble(segment.group(1));
        }
        return new ShadowMediaPlayer.MediaInfo((int) (seconds * 1000), 0);
    }

    /** Runs the main looper in step with real time for about the given time, doing the host's work. */
    public void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastStep));
            lastStep = now;
            hostWork();
            drawFrame();
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
        printScreen();
    }

    /**
     * The device's next frame, drawn as a device draws one: for a window newly in front, and while
     * a view asks to be drawn again. Drawing moves on what scrolls or animates as it draws (a
     * pager's page).
     */
    private void drawFrame() {
        View window = stack.isEmpty() ? null : window();
        if (window == null || window.getWidth() <= 0 || window.getHeight() <= 0 || (window == drawnWindow && !window.isDirty())) {
            return;
        }
        if (frame == null || frame.getWidth() != window.getWidth() || frame.getHeight() != window.getHeight()) {
            frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        }
        window.draw(new Canvas(frame));
        drawnWindow = window;
    }

    private void hostWork() {
        if (stack.isEmpty()) {
            return;
        }
        ShadowActivity shadow = shadowOf(top().activity());
        ShadowActivity.IntentForResult started;
        while ((started = shadow.getNextStartedActivityForResult()) != null) {
            launch(started.intent, started.requestCode, top());
            shadow = shadowOf(top().activity());
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        for (Entry entry : new ArrayList<>(stack)) {
            if (entry.activity().isFinishing()) {
                finish(entry);
            }
        }
        if (!stack.isEmpty()) {
            orient(top());
        }
    }

    /**
     * Turns the device as the activity in front asks (setRequestedOrientation, else its manifest's
     * screenOrientation): to landscape for a landscape one, not at all while it is locked, else
     * upright. The activity hears of it as on a device: onConfigurationChanged where the manifest
     * says it handles the change, else it is recreated.
     */
    private void orient(Entry entry) {
        int asked = entry.activity().getRequestedOrientation();
        if (turn(asked != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ? asked : entry.screenOrientation)) {
            entry.controller.configurationChange();
        }
    }

    /** Turns the device for the orientation that an activity asks for; answers whether it turned. */
    private boolean turn(int asked) {
        if (asked == ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
            return false;
        }
        int wanted = ActivityInfo.isFixedOrientationLandscape(asked) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        if (app.getResources().getConfiguration().orientation == wanted) {
            return false;
        }
        RuntimeEnvironment.setQualifiers(wanted == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
        return true;
    }

    private void launch(Intent intent, int requestCode, Entry caller) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            answerPermissions(caller.activity(), intent);
            return;
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            takePicture(caller.activity(), intent);
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(app.getPackageManager());
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            out.println("[host] outside the app: " + intent);
            outside.add(intent);
            return;
        }
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
            Class<? extends Activity> type = Class.forName(info.targetActivity != null ? info.targetActivity : info.name)
                    .asSubclass(Activity.class);
            boolean bringBack = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            for (int i = stack.size() - 1; bringBack && i >= 0; i--) {
                if (stack.get(i).activity().getClass() == type) {
                    Entry existing = stack.get(i);
                    while (top() != existing) {
                        top().activity().finish();
                        finish(top());
                    }
                    existing.controller.newIntent(intent);
                    return;
                }
            }
            if (!stack.isEmpty()) {
                printScreen();
                top().controller.pause().stop();
            }
            turn(info.screenOrientation);
            stack.add(new Entry(Robolectric.buildActivity(type, intent).setup(), requestCode, caller, info.screenOrientation));
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            out.println("[host] cannot start " + component.getClassName() + ": " + e);
        }
    }

    /**
     * Destroys a finished activity. One that the manifest runs in a process of its own may end that
     * process as it goes (System.exit); on a device that ends its process alone, and so it does
     * here: the exit ends the activity's destruction, not the JVM that holds the app's process.
     */
    @SuppressWarnings("removal")
    private void destroy(Entry entry) {
        String process = app.getApplicationInfo().processName;
        try {
            process = app.getPackageManager().getActivityInfo(entry.activity().getComponentName(), 0).processName;
        } catch (PackageManager.NameNotFoundException e) {
            // not in the manifest: the app's process
        }
        if (process.equals(app.getApplicationInfo().processName)) {
            entry.controller.destroy();
            return;
        }
        SecurityManager previous = System.getSecurityManager();
        ProcessExit exit = new ProcessExit(Thread.currentThread());
        System.setSecurityManager(exit);
        try {
            entry.controller.destroy();
        } catch (RuntimeException e) {
            if (!exit.exited) {
                throw e;
            }
        } finally {
            System.setSecurityManager(previous);
        }
        if (exit.exited) {
            out.println("[host] process " + process + " ended");
        }
    }

    /** The device's microphone in a quiet room: 16-bit silence, delivered as fast as it is spoken. */
    private static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final int samplesPerSecond;

        Microphone(int samplesPerSecond) {
            this.samplesPerSecond = samplesPerSecond;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            Arrays.fill(data, offset, offset + size, (short) 0);
            try {
                Thread.sleep(size * 1000L / samplesPerSecond);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    /** Turns System.exit on the given thread into an exception that ends the caller's work there. */
    @SuppressWarnings("removal")
    private static class ProcessExit extends SecurityManager {
        private final Thread thread;
        boolean exited;

        ProcessExit(Thread thread) {
            this.thread = thread;
        }

        @Override
        public void checkExit(int status) {
            if (Thread.currentThread() == thread) {
                exited = true;
                throw new SecurityException("process exit " + status);
            }
        }

        @Override
        public void checkPermission(java.security.Permission permission) {
        }

        @Override
        public void checkPermission(java.security.Permission permission, Object context) {
        }
    }

    private void startService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type.asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
        } catch (Exception e) {
            out.println("[host] cannot start service " + intent + ": " + e);
        }
    }

    private void finish(Entry entry) {
        boolean wasTop = entry == top();
        if (wasTop) {
            entry.controller.pause();
        }
        entry.controller.stop();
        destroy(entry);
        stack.remove(entry);
        if (entry.requestCode >= 0 && stack.contains(entry.caller)) {
            ShadowActivity shadow = shadowOf(entry.activity());
            shadowOf(entry.caller.activity()).callOnActivityResult(entry.requestCode, shadow.getResultCode(),
                    shadow.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            top().controller.restart().resume();
        }
    }

    /**
     * The permission dialog, answered as a user who allows: the grant reaches the activity as the
     * device's answer does, as the result of its request, so that it can ask again.
     */
    private void answerPermissions(Activity activity, Intent request) {
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        out.println("[host] permission request " + Arrays.toString(permissions) + ": allowed");
        shadowOf(app).grantPermissions(permissions);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[permissions.length]));
    }

    /**
     * The device's camera app, which is not rebuilt: it takes one plain picture (a single colour)
     * into the address given in EXTRA_OUTPUT and answers RESULT_OK.
     */
    private void takePicture(Activity activity, Intent request) {
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(70, 130, 180));
        try (OutputStream stream = app.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            out.println("[host] the camera cannot write " + output + ": " + e);
            shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
            return;
        }
        out.println("[host] camera: a picture taken into " + output);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    /** The dialog in front: the last one shown that still shows, over the activity in front. */
    private Dialog showingDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && activityOf(dialog.getContext()) == top().activity()) {
                return dialog;
            }
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private PopupWindow showingPopup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private View window() {
        PopupWindow popup = showingPopup();
        if (popup != null) {
            return popup.getContentView().getRootView();
        }
        Dialog dialog = showingDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().activity().getWindow().getDecorView();
    }

    /** The view on the screen with the id name, else the text, else one whose text holds it. */
    private View find(String key) {
        List<View> views = new ArrayList<>();
        collect(window(), views);
        views.removeIf(view -> !view.getGlobalVisibleRect(new Rect())); // a user touches only what is shown
        for (View view : views) {
            if (view.getId() > 0 && key.equals(idName(view))) {
                return view;
            }
        }
        for (View view : views) {
            if (view instanceof TextView && key.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        for (View view : views) {
            if (view instanceof TextView && ((TextView) view).getText().toString().contains(key)) {
                return view;
            }
        }
        return null;
    }

    private static View clickable(View view) {
        View current = view;
        while (!current.isClickable() && current.getParent() instanceof View) {
            current = (View) current.getParent();
        }
        return current.isClickable() ? current : view;
    }

    private String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void collect(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private void printScreen() {
        StringBuilder screen = new StringBuilder();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            out.println("[toast] " + toastText(toasts.get(toastsShown)));
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : notifications.getActiveNotifications()) {
            Bundle extras = shown.getNotification().extras;
            String text = extras.getCharSequence(Notification.EXTRA_TITLE) + " " + extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (extras.getInt(Notification.EXTRA_PROGRESS_MAX) > 0 ? " " + extras.getInt(Notification.EXTRA_PROGRESS)
                    + "/" + extras.getInt(Notification.EXTRA_PROGRESS_MAX) : "");
            if (!text.equals(notificationsShown.put(shown.getId(), text))) {
                out.println("[notification] " + text);
            }
        }
        if (stack.isEmpty()) {
            return;
        }
        Activity activity = top().activity();
        screen.append("== ").append(activity.getClass().getSimpleName());
        Dialog dialog = showingDialog();
        if (dialog != null) {
            screen.append(" + ").append(dialog.getClass().getSimpleName());
        }
        if (showingPopup() != null) {
            screen.append(" + PopupWindow");
        }
        screen.append(" ==\n");
        List<View> views = new ArrayList<>();
        collect(window(), views);
        for (View view : views) {
            if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
                TextView text = (TextView) view;
                CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) {
                    String name = view.getId() > 0 ? idName(view) : "";
                    screen.append("  ").append(name.isEmpty() ? "" : "[" + name + "] ").append(shown).append('\n');
                }
            }
        }
        if (!screen.toString().equals(lastScreen)) {
            lastScreen = screen.toString();
            out.print(lastScreen);
            writePng(window(), activity.getClass().getSimpleName());
        }
    }

    /** A toast's text, or the texts of the view that a custom toast shows. */
    private static String toastText(Toast toast) {
        List<View> views = new ArrayList<>();
        if (toast.getView() != null) {
            collect(toast.getView(), views);
        }
        StringBuilder text = new StringBuilder();
        for (View view : views) {
            if (view instanceof TextView) {
                text.append(text.length() > 0 ? " " : "").append(((TextView) view).getText());
            }
        }
        return text.length() > 0 ? text.toString() : toast == ShadowToast.getLatestToast() ? ShadowToast.getTextOfLatestToast() : "…";
    }

    private void writePng(View view, String name) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            screens.mkdirs();
            File file = new File(screens, String.format("%02d-%s.png", ++screenCount, name));
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            out.println("  (" + file.getPath() + ")");
        } catch (Exception | LinkageError e) {
            out.println("  (no picture: " + e + ")");
        }
    }
}
