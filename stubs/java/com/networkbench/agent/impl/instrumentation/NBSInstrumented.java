/* Stand-in for the NetworkBench (Tingyun) agent's NBSInstrumented marker annotation: not served by any registry. */
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
