/*
 * Defines the "default" direction id as a compile-time constant for the model package.
 */
package com.velsalin.data.model

const val DEFAULT_DIRECTION_ID = "default"
