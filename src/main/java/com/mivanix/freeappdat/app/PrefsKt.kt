@file:JvmName("PrefsKt")

package com.mivanix.freeappdat.app

const val PREFS_FILENAME = "user_data"

/**
 * These keys are the stored names; renaming one leaves saved values unread, so getters fall back
 * to defaults.
 */
const val EYE_COLOR = "eye_color"
const val HAIR_COLOR = "hair_colour"
const val HAIR_COLOR_ID = "hair_color_id"
const val NAME = "name"
const val DOB = "dob"
const val IS_MALE = "is_male"
const val IS_DATING = "is_dating"
const val HEIGHT = "height"
const val WEIGHT = "weight"
