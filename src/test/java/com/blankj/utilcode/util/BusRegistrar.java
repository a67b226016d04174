package com.blankj.utilcode.util;

/** Does the bus Gradle plugin's part under Maven: registers one @BusUtils.Bus method (package-private API). */
public final class BusRegistrar {
    private BusRegistrar() {
    }

    public static void register(String tag, String className, String funName, String paramType,
                                String paramName, boolean sticky, String threadMode, int priority) {
        BusUtils.registerBus4Test(tag, className, funName, paramType, paramName, sticky, threadMode, priority);
    }
}
