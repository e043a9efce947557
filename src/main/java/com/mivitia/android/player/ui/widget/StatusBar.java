/*
 * A player status strip showing the clock time and battery level. When it or its direct parent
 * changes visibility, at most once per 500 ms, it writes the current time and registers a one-shot
 * battery receiver. Because the battery-changed broadcast is sticky, the receiver gets the current
 * state at once, updates the text and icon, then unregisters itself. The battery display therefore
 * refreshes only on visibility changes.
 */
package com.mivitia.android.player.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.R;
import com.mivitia.android.player.ui.util.TimeUtils;
import com.mivitia.android.utils.Logger;

public class StatusBar extends RelativeLayout {
    private TextView timeView;
    private TextView powerView;
    private BatteryStatusIconView batteryIconView;
    private BatteryController batteryController;
    /**
     * Time of the last visibility change that passed the throttle.
     */
    private long lastUpdateTime;

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBatteryController();
    }

    private void initBatteryController() {
        // Uses the application context so the registration is not tied to an activity.
        this.batteryController = new BatteryController(getContext().getApplicationContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeView = findViewById(R.id.tv_current_time);
        powerView = findViewById(R.id.tv_current_power);
        batteryIconView = findViewById(R.id.view_battery);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs for any visibility value, hiding included. The throttle is checked before the view
        // test, so an unrelated descendant change can also use up the 500 ms window.
        if (isThrottled()) {
            return;
        }
        // Only this view or its direct parent triggers a refresh; changes on other views are
        // ignored.
        if (changedView == this || changedView == getParent()) {
            timeView.setText(TimeUtils.formatNow("HH:mm"));
            batteryController.register(powerView, batteryIconView);
        }
    }

    private boolean isThrottled() {
        long time = System.currentTimeMillis();
        long diff = time - lastUpdateTime;
        // Example: with the last accepted call at 1000, a call at 1300 is throttled and leaves the
        // timestamp alone, while one at 1600 passes and is stored. A zero or negative difference,
        // such as after a clock change, always passes.
        if (0 < diff && diff < 500) {
            return true;
        }
        lastUpdateTime = time;
        return false;
    }

    public class BatteryController extends BroadcastReceiver {
        private Context context;
        private boolean plugged = false;
        private TextView powerTextView;
        private BatteryStatusIconView iconView;

        public BatteryController(Context context) {
            this.context = context;
        }

        /**
         * Stores the target views before registering, since the sticky broadcast can arrive right
         * after registration.
         */
        public void register(TextView powerTextView, BatteryStatusIconView iconView) {
            this.powerTextView = powerTextView;
            this.iconView = iconView;
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                boolean former = plugged;
                // Any non-zero plug type counts as charging; a missing extra counts as unplugged.
                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
                if (former != plugged) {
                    // The shared icon cache is cleared only when the charging state flips, so the
                    // icons are built again for the new state.
                    BatteryIconCache.getInstance(this.context).reset();
                }
                int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int max = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Percentage from level and scale, e.g. 37 of 50 gives 74; a missing scale counts
                // as 100.
                powerTextView.setText(getResources().getString(R.string.player_cur_power, current * 100 / max));
                // The icon gets the raw level, not the percentage, and it must be set before
                // setCharging() so the icon is picked for the new level.
                iconView.setImageLevel(current);
                iconView.setCharging(plugged);
                // Unregistering after the first delivery makes each register() a one-shot read.
                batteryController.unregister();
            }
        }

        public void unregister() {
            // Errors such as unregistering a receiver that is not registered are logged and
            // swallowed.
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                Logger.error("StatusBar", "unregisterReceiver error");
            }
        }
    }
}
