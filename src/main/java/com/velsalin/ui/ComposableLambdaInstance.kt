package com.velsalin.ui

/**
 * Hands the block on with its own type; the Compose compiler already keeps each capture-free
 * composable lambda once, under a key of its own. The runtime's composableLambdaInstance returns a
 * ComposableLambda, and a cast of that to a receiver lambda (three arguments once compiled) fails
 * at run time, since Kotlin's cast check counts it as a two-argument function.
 */
@Suppress("UNUSED_PARAMETER")
internal fun <T> composableLambdaInstance(key: Int, tracked: Boolean, block: T): T = block
