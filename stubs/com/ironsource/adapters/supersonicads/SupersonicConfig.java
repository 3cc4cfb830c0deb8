// Stand-in for ironSource's SupersonicConfig (not served here): the shared config object. The
// stand-in pays rewards only on the device, so whether rewards are reported client-side changes nothing.
package com.ironsource.adapters.supersonicads;

public final class SupersonicConfig {
    private static final SupersonicConfig configObj = new SupersonicConfig();

    private SupersonicConfig() {
    }

    public static SupersonicConfig getConfigObj() {
        return configObj;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
    }
}
