/*
 * A playback speed factor (1.0 is normal). Two speeds are equal when their factors are.
 */
package com.mivitia.android.player.model;

public class Speed {
    private float speed;

    public Speed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Speed && Float.compare(speed, ((Speed) o).speed) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(speed);
    }
}
