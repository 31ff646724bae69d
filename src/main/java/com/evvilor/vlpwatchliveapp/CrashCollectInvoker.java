package com.evvilor.vlpwatchliveapp;

/**
 * Each invoke returns CrashCollectHandler.getInstance(); this class keeps no state.
 */
public final class CrashCollectInvoker implements j4.a_2 {
    @Override
    public final Object invoke() {
        return CrashCollectHandler.getInstance();
    }
}
