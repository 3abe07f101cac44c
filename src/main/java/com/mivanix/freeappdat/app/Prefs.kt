/*
 * Wraps a private SharedPreferences file as typed properties for the user's profile. Each getter
 * reads straight from the file with a fallback default. Each setter writes one key through apply,
 * so the new value is visible in memory at once but reaches disk later. The key constants below
 * name the stored entries.
 */
package com.mivanix.freeappdat.app

import android.content.Context
import android.content.SharedPreferences

class Prefs(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    var hairColorId: Int
        get() = prefs.getInt(HAIR_COLOR_ID, 0)
        set(value) = prefs.edit().putInt(HAIR_COLOR_ID, value).apply()


    var height: Int
        get() = prefs.getInt(HEIGHT, 0)
        set(value) = prefs.edit().putInt(HEIGHT, value).apply()

    var weight: Int
        get() = prefs.getInt(WEIGHT, 0)
        set(value) = prefs.edit().putInt(WEIGHT, value).apply()

    var eyeColor: String
        get() = prefs.getString(EYE_COLOR, "") ?: ""
        set(value) = prefs.edit().putString(EYE_COLOR, value).apply()

    var hairColor: String
        get() = prefs.getString(HAIR_COLOR, "") ?: ""
        set(value) = prefs.edit().putString(HAIR_COLOR, value).apply()

    var name: String
        get() = prefs.getString(NAME, "") ?: ""
        set(value) = prefs.edit().putString(NAME, value).apply()

    var dob: Long
        get() = prefs.getLong(DOB, 0)
        set(value) = prefs.edit().putLong(DOB, value).apply()

    /**
     * Defaults to true, so a profile with nothing stored reads as male.
     */
    var isMale: Boolean
        get() = prefs.getBoolean(IS_MALE, true)
        set(value) = prefs.edit().putBoolean(IS_MALE, value).apply()

    var isDating: Boolean
        get() = prefs.getBoolean(IS_DATING, false)
        set(value) = prefs.edit().putBoolean(IS_DATING, value).apply()

}

const val PREFS_FILENAME = "user_data"

const val EYE_COLOR = "eye_color"
/**
 * The stored key is spelled hair_colour, unlike hair_color_id; changing it would leave values
 * saved under this key unread.
 */
const val HAIR_COLOR = "hair_colour"
const val HAIR_COLOR_ID = "hair_color_id"
const val NAME = "name"
const val DOB = "dob"
const val IS_MALE = "is_male"
const val IS_DATING = "is_dating"
const val HEIGHT = "height"
const val WEIGHT = "weight"
