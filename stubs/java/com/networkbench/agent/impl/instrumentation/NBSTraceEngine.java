/* Stand-in for the NetworkBench (Tingyun) agent's NBSTraceEngine: not served by any registry; tracing calls do nothing. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    private NBSTraceEngine() {
    }

    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
