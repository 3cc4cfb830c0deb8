/*
 * Keeps SDK settings in one private preferences file. The two generic accessors pick the typed
 * SharedPreferences call from the runtime type, and the float-ball helpers wrap them with fixed
 * keys. A value must therefore be read back with a default of the same type it was written with.
 */
package com.zalbezo.gp.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * All SDK settings live in one preferences file. The type of the default (or of the value) picks
 * the typed getter and setter: String, Int, Boolean, Long or Float.
 */
object SpUtils {

    private const val FILE_NAME = "zalbezo_sdk"
    private const val FLOAT_X = "float_x"
    private const val FLOAT_Y = "float_y"
    private const val IS_RIGHT = "is_right"

    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * A null default, or one of any other type, throws. A key stored under a different type makes
     * the typed getter throw ClassCastException. For example, a default of 0f reads through
     * getFloat, and the cast back to T holds.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getSpValue(context: Context, key: String, default: T): T {
        val sp = sp(context)
        return when (default) {
            is String -> sp.getString(key, default)
            is Int -> sp.getInt(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> throw IllegalArgumentException("Unsupported type for key $key")
        } as T
    }

    fun <T> putSpValue(context: Context, key: String, value: T) {
        val editor = sp(context).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("Unsupported type for key $key")
        }
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // read right after sees the new value.
        editor.apply()
    }

    /**
     * Returns 0f until a position has been saved.
     */
    fun getFloatX(context: Context): Float = getSpValue(context, FLOAT_X, 0f)

    fun getFloatY(context: Context): Float = getSpValue(context, FLOAT_Y, 0f)

    fun setFloatX(context: Context, x: Float) = putSpValue(context, FLOAT_X, x)

    fun setFloatY(context: Context, y: Float) = putSpValue(context, FLOAT_Y, y)

    /**
     * The float ball's side; FloatLayout also reads it directly under "is_right".
     */
    fun isDisplayRight(context: Context): Boolean = getSpValue(context, IS_RIGHT, false)

    fun setDisplayRight(context: Context, isRight: Boolean) = putSpValue(context, IS_RIGHT, isRight)
}
