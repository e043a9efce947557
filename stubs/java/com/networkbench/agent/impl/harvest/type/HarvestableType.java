/* Stand-in for the NetworkBench (Tingyun) agent's HarvestableType: not served by any registry; the shape of a harvested result. */
package com.networkbench.agent.impl.harvest.type;

public enum HarvestableType {
    OBJECT
}
