/*
 * Kotlin no-argument function that returns the shared CrashCollectHandler instance when invoked.
 */
package com.evvilor.vlpwatchliveapp;

import kotlin.jvm.functions.Function0;

public final class CrashCollectInvoker implements Function0 {
    @Override
    public final Object invoke() {
        return CrashCollectHandler.getInstance();
    }
}
