package com.zalbezo.gp.utils

/**
 * Base for companion objects: one instance per holder key. getInstance returns the instance built
 * for the same argument (an Activity, say); a different argument builds a new one that replaces it,
 * so a recreated Activity never gets a manager bound to the destroyed one.
 */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {

    private var key: Any? = null
    private var instance: T? = null

    @Synchronized
    fun getInstance(arg: A): T {
        val current = instance
        if (current != null && key === arg) return current
        return creator(arg).also {
            instance = it
            key = arg
        }
    }
}
