/*
 * Immutable carrier of an event name, its type and a value.
 */
package com.cyvera.mainlib.form

data class FireEventArg(val event: String, val type: String, val value: String) { }
