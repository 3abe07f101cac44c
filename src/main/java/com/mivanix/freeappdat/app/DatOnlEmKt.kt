@file:JvmName("DatOnlEmKt")

package com.mivanix.freeappdat.app

/**
 * Throws if read before DatOnlEm.onCreate has run; lazy then keeps that first instance.
 */
val prefs by lazy { DatOnlEm.prefs!! }
