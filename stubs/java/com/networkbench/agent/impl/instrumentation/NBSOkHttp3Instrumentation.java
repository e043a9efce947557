/* Stand-in for the NetworkBench (Tingyun) agent's NBSOkHttp3Instrumentation: not served by any registry; builds the client unchanged. */
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {

    private NBSOkHttp3Instrumentation() {
    }

    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
