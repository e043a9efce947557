/* Stand-in for the GrowingIO SDK's Configuration: not served by any registry; holds the options set by the chained setters. */
package com.growingio.android.sdk.collection;

public class Configuration {

    private boolean trackAllFragments;
    private boolean testMode;
    private boolean debugMode;

    public Configuration trackAllFragments() {
        this.trackAllFragments = true;
        return this;
    }

    public Configuration setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }
}
