/*
 * Shares one Moshi instance, with the Kotlin reflection adapters added last, and offers reified
 * helpers to read and write JSON. fromJson builds its adapter from the full generic type that an
 * anonymous TypeToken subclass captures, so List<Foo> keeps Foo.
 */
package com.zalbezo.gp.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object MoshiHelper {

    val moshi: Moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    @Throws(IOException::class)
    inline fun <reified T> fromJson(json: String): T? =
        moshi.adapter<T>(getType<T>()).fromJson(json)

    inline fun <reified T> toJson(t: T): String =
        moshi.adapter(T::class.java).toJson(t)

    inline fun <reified T> getType(): Type = object : TypeToken<T>() {}.type

    abstract class TypeToken<T> {
        /**
         * Reads the first type argument from the generic superclass of the anonymous subclass, so
         * this works only when the token is created as a subclass with a concrete argument.
         */
        var type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }
}
