/*
 * Slices a battery icon sprite sheet from a raw resource into equal frames and spreads them across
 * levels 0 to 100 in a LevelListDrawable, with separate cached lists for discharging and charging.
 * Callers get the shared instance, then ask for a drawable for the current level. The list is
 * rebuilt only when the level has left the window covered by the last build. Each build attaches
 * frames only within ten levels of the level it was built for and leaves the other bands empty.
 * reset drops both lists so the next request rebuilds.
 */
package com.mivitia.android.player.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.mivitia.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 电量图标 缓存管理
 */
@NBSInstrumented
public class BatteryIconCache {
    /**
     * volatile so the double-checked creation in getInstance gives other threads a fully
     * constructed object.
     */
    private static volatile BatteryIconCache instance;
    /**
     * Used both as the distance that triggers a rebuild and as the width of the level window that
     * receives frames.
     */
    private final int levelThreshold = 10;
    private Context context;

    private LevelListDrawable batteryDrawable;
    private LevelListDrawable chargingDrawable;

    private int lastBatteryLevel = -1;
    private int lastChargingLevel = -1;

    private int columnCount;

    private BatteryIconCache(Context context) {
        this.context = context;

        columnCount = 4;
    }

    /**
     * The context is kept only from the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static BatteryIconCache getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryIconCache.class) {
                if (instance == null) {
                    instance = new BatteryIconCache(context);
                }
            }
        }
        return instance;
    }

    public LevelListDrawable getBatteryDrawable(int level) {
        // Rebuilds on the first call, when the level rose, or when it fell more than ten below the
        // last build; e.g. built at 50, requests down to 40 reuse the list and 39 rebuilds.
        if ((lastBatteryLevel == -1) || (lastBatteryLevel - level > levelThreshold) || (lastBatteryLevel - level < 0)) {
            batteryDrawable = buildLevelList(R.raw.stat_sys_battery, level, false);
            lastBatteryLevel = level;
        }
        return batteryDrawable;
    }

    public LevelListDrawable getChargingDrawable(int level) {
        // The reverse of the discharging rule: rebuilds when the level fell or rose more than ten,
        // e.g. built at 50, requests up to 60 reuse the list and 61 rebuilds.
        if ((lastChargingLevel == -1) || (level - lastChargingLevel > levelThreshold) || (level - lastChargingLevel < 0)) {
            chargingDrawable = buildLevelList(R.raw.stat_sys_battery_charge, level, true);
            lastChargingLevel = level;
        }
        return chargingDrawable;
    }

    private LevelListDrawable buildLevelList(int resId, int level, boolean charging) {
        LevelListDrawable levelList = new LevelListDrawable();
        ArrayList<Drawable> frames = loadFrames(resId);

        final int numFrames = frames.size();
        if (numFrames > 0) {
            // With 20 frames each band is 5 wide: start 0.4 gives band 0 to 5, 5.4 gives 5 to 10,
            // and so on up to 95.4, which gives 95 to 100.
            final float frameSize = 100.0f / numFrames;
            float start = 0.4f;

            // Discharging covers level-10 to level and charging covers level to level+10, clamped
            // to 0 and 100.
            int startLevel = charging ? level : (((level - levelThreshold) < 0) ? 0 : level - levelThreshold);
            int endLevel = charging ? (((level + levelThreshold) > 100) ? 100 : level + levelThreshold) : level;
            for (int i = 0; i < numFrames; i++) {
                final int nextStart = (int) (start + frameSize);
                final int lvl = (int) start;
                // Bands wholly outside the window get a null drawable; e.g. discharging at 50 with
                // 5-wide bands keeps 35 to 40 through 50 to 55 and blanks the rest.
                if (nextStart < startLevel || lvl > endLevel) {
                    levelList.addLevel(lvl, nextStart, null);
                } else {

                    levelList.addLevel(lvl, nextStart, frames.get(i));
                }
                start += frameSize;
            }
        }

        return levelList;
    }

    private ArrayList<Drawable> loadFrames(int resId) {
        ArrayList<Drawable> frames = new ArrayList<Drawable>();
        Resources r = context.getResources();
        TypedValue tv = new TypedValue();

        InputStream is = r.openRawResource(resId, tv);
        Bitmap b = NBSBitmapFactoryInstrumentation.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(b == null){
            return frames;
        }
        // Density is never below hdpi, and it also picks the frame height in pixels: 38 for hdpi,
        // 50 for xhdpi, 72 for xxxhdpi and 60 for any other.
        int densityDpi = Math.max(tv.density, DisplayMetrics.DENSITY_HIGH);
        int frameHeight = 60;
        if(densityDpi == DisplayMetrics.DENSITY_HIGH){
            frameHeight = 38;
        }else if(densityDpi == DisplayMetrics.DENSITY_XHIGH){
            frameHeight = 50;
        }else if(densityDpi == DisplayMetrics.DENSITY_XXXHIGH){
            frameHeight = 72;
        }

        // Frames are a quarter of the sheet wide; e.g. a 200x300 sheet at xhdpi gives 50-pixel
        // columns and 6 rows, 24 frames ordered left to right, then top to bottom.
        final int frameWidth = b.getWidth()/columnCount;
        final int rowAmount = b.getHeight()/frameHeight;
        final int columnAmount = b.getWidth()/frameWidth;
        // One pixel buffer is reused for every frame; createBitmap copies it into each new bitmap.
        final int[] pixels = new int[frameWidth * frameHeight];
        for (int i = 0; i < rowAmount; i++)
        {
            for (int j = 0; j < columnAmount; j++) {
                b.getPixels(pixels, 0, frameWidth,
                        j * frameWidth, i * frameHeight,
                        frameWidth, frameHeight);
                Bitmap bItem = Bitmap.createBitmap(pixels, 0, frameWidth,
                        frameWidth, frameHeight,
                        Bitmap.Config.ARGB_8888);
                bItem.setDensity(densityDpi);
                frames.add(new BitmapDrawable(r, bItem));
            }
        }
        // The sheet is recycled once all frames are copied out, so it must not be used after this
        // point.
        b.recycle();
        return frames;
    }

    public void reset(){
        batteryDrawable = null;
        chargingDrawable = null;
        lastBatteryLevel = -1;
        lastChargingLevel = -1;
    }
}
