/* Stand-in for the NetworkBench (Tingyun) agent's NBSTraceUnit: not served by any registry; the app only declares fields of this type. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
