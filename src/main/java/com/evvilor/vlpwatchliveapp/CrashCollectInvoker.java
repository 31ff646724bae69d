package com.evvilor.vlpwatchliveapp;

/**
 * Each invoke returns CrashCollectHandler.getInstance(); this class keeps no state.
 */
public final class CrashCollectInvoker implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return CrashCollectHandler.getInstance();
    }
}
