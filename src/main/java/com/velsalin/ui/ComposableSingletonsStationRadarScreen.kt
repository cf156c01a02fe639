/*
 * Holds fixed composable lambdas with the radar screen's text labels, stored as top-level values
 * so each lambda is created once and reused.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 说明：附近车站雷达界面使用的可组合 lambda。
 */
@Suppress("ktlint:standard:function-naming")
internal val radarTitle: @Composable () -> Unit = {
    Text("附近站雷达")
}

/**
 * The RowScope receiver lets this fill row-shaped content slots, such as a button's.
 */
@Suppress("ktlint:standard:function-naming")
internal val backButtonLabel: @Composable RowScope.() -> Unit = {
    Text("返回")
}

/**
 * The LazyItemScope receiver makes this usable as a single lazy-list item body.
 */
@Suppress("ktlint:standard:function-naming")
internal val emptyStationsItem: @Composable LazyItemScope.() -> Unit = {
    Text("附近暂无已收录的车站。")
}
