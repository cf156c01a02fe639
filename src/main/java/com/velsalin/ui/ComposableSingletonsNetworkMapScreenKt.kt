/*
 * Holds the network map screen's fixed composable text as singleton lambdas, so each is created
 * once and reused rather than rebuilt on every recomposition.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsNetworkMapScreenKt {

    // Gesture hint shown over the network map
    internal val GestureHint: @Composable () -> Unit = {
        Text(
            text = "双指缩放 · 拖动浏览 · 双击放大或复原",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp),
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /**
     * The RowScope receiver lets this label fill a Material3 button's content slot, which lays out
     * its children in a Row.
     */
    internal val FitMapLabel: @Composable RowScope.() -> Unit = {
        Text("看全图")
    }

    internal val ChooseCityLabel: @Composable RowScope.() -> Unit = {
        Text("选城市")
    }

    internal val CloseLabel: @Composable RowScope.() -> Unit = {
        Text("关闭")
    }

    internal val BackLabel: @Composable RowScope.() -> Unit = {
        Text("返回")
    }

    /**
     * Takes no receiver, so it fits slots such as a dialog title.
     */
    internal val ChooseCityTitle: @Composable () -> Unit = {
        Text("选择城市线网图")
    }
}
