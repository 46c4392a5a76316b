/*
 * Reads and writes typed values in the app's default SharedPreferences, and every call takes a
 * Context. Each getter fetches the default preferences again and returns either the stored value
 * or the given default. Each setter opens a new Editor, changes one key and applies it. Two
 * boolean flags, verified-user and lock-needed, sit on top of putBoolean and getBoolean with fixed
 * keys and a false default.
 */
package com.obteren.network.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class SharedPrefsUtils {
    companion object {
        fun getSharedPrefs(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)


        fun getString(key: String, defaultValue: String, context: Context) = getSharedPrefs(context).getString(key, defaultValue)

        fun getStringSet(key: String, defaultValue: Set<String>, context: Context) = getSharedPrefs(context).getStringSet(key, defaultValue)

        fun getInt(key: String, defaultValue: Int, context: Context) = getSharedPrefs(context).getInt(key, defaultValue)

        fun getLong(key: String, defaultValue: Long, context: Context) = getSharedPrefs(context).getLong(key, defaultValue)

        fun getFloat(key: String, defaultValue: Float, context: Context) = getSharedPrefs(context).getFloat(key, defaultValue)

        fun getBoolean(key: String, defaultValue: Boolean, context: Context) = getSharedPrefs(context).getBoolean(key, defaultValue)

        /**
         * Every put, remove and clear below opens its own Editor, so each call changes one key and
         * several calls are never grouped into one commit.
         */
        fun getEditor(context: Context): SharedPreferences.Editor = getSharedPrefs(context).edit()

        /**
         * apply() updates the in-memory preferences at once and writes to disk in the background,
         * so a get that follows sees the new value.
         */
        fun putString(key: String, value: String, context: Context) = getEditor(context).putString(key, value).apply()

        fun putStringSet(key: String, value: Set<String>, context: Context) = getEditor(context).putStringSet(key, value).apply()

        fun putInt(key: String, value: Int, context: Context) = getEditor(context).putInt(key, value).apply()

        fun putLong(key: String, value: Long, context: Context) = getEditor(context).putLong(key, value).apply()

        fun putFloat(key: String, value: Float, context: Context) = getEditor(context).putFloat(key, value).apply()

        fun putBoolean(key: String, value: Boolean, context: Context) = getEditor(context).putBoolean(key, value).apply()

        fun remove(key: String, context: Context) = getEditor(context).remove(key).apply()

        /**
         * Removes every key, including the two flag keys below, which then read back as false.
         */
        fun clear(context: Context) = getEditor(context).clear().apply()

        fun setIsVerified(isVerified: Boolean, context: Context){
            putBoolean("isverified",isVerified,context)
        }

        fun isVerifiedUser(context: Context): Boolean = getBoolean("isverified", false, context)

        fun setIsLockNeeded(isVerified: Boolean, context: Context){
            putBoolean("IS_LOCK_NEEDED",isVerified,context)
        }

        fun isLockNeeded(context: Context): Boolean = getBoolean("IS_LOCK_NEEDED", false, context)


    }
}
