/* Stand-in for the GrowingIO SDK's Instrumented marker annotation: not served by any registry. */
package com.growingio.android.sdk.instrumentation;

public @interface Instrumented {
}
