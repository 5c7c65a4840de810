package com.cyvera.corelib.util

/** Width of a fixed-width TR field, read by reflection. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FieldSize(val size: Int)
