/*
 * Passes the player screen's lifecycle on to its UI controllers: pause and stop stop them, resume
 * resumes them.
 */
package com.mivitia.android.player.ui.controller;

import java.util.ArrayList;
import java.util.List;

public class ControllerManager {
    private final List<UiController> controllers = new ArrayList<>();

    public void add(UiController controller) {
        controllers.add(controller);
    }

    public void pause() {
        stop();
    }

    public void resume() {
        for (UiController controller : controllers) {
            controller.resume();
        }
    }

    public void stop() {
        for (UiController controller : controllers) {
            controller.stop();
        }
    }
}
