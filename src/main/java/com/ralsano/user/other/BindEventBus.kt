package com.ralsano.user.other

/** Marks an activity or fragment whose @BusUtils.Bus methods are registered while it lives. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BindEventBus
