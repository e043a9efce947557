/* Stand-in for the NetworkBench (Tingyun) agent's Harvest: not served by any registry; holds the harvest configuration. */
package com.networkbench.agent.impl.harvest;

public class Harvest {

    private static final Harvest instance = new Harvest();

    private final HarvestConfiguration configuration = new HarvestConfiguration();

    public static Harvest getInstance() {
        return instance;
    }

    public HarvestConfiguration getConfiguration() {
        return configuration;
    }
}
