/*
 * Holds the footprint screen's composable lambdas as stored values of one object. All of them
 * except EmptyContent render a single Text with a fixed string, and the three headers add bold
 * weight and the titleMedium style. The receiver type of each lambda decides which kind of slot it
 * can fill. No state is shared, and no call order is needed.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Because this is a Kotlin object, each val is set up once when the object is first used, and the
 * same lambda instance is returned on every later read.
 */
internal object ComposableSingletonsFootprintScreenKt {
    // Intentionally empty content slot.
    internal val EmptyContent: @Composable () -> Unit = {
    }
    /**
     * RowScope receiver lets these fill row-shaped content slots, as do BackLabel, ReloadLabel and
     * UndoLabel.
     */
    internal val RemoveConfirmLabel: @Composable RowScope.() -> Unit = {
        Text("\u64a4\u9500\u70b9\u4eae")
    }
    internal val RemoveCancelLabel: @Composable RowScope.() -> Unit = {
        Text("\u53d6\u6d88")
    }
    /**
     * This lambda has no receiver, unlike the row labels above, so it fits a plain content slot.
     */
    internal val RemoveWarningText: @Composable () -> Unit = {
        Text("\u5c06\u5220\u9664\u8fd9\u5ea7\u7ad9\u7684\u9996\u6b21\u5230\u8bbf\u8bb0\u5f55\uff0c\u7ebf\u8def\u8fdb\u5ea6\u548c\u5fbd\u7ae0\u4f1a\u968f\u4e4b\u66f4\u65b0\u3002")
    }
    /**
     * It takes no receiver and passes no style, so it shows in whatever text style the slot
     * provides.
     */
    internal val FootprintsTitle: @Composable () -> Unit = {
        Text("\u6211\u7684\u5730\u94c1\u8db3\u8ff9")
    }
    internal val BackLabel: @Composable RowScope.() -> Unit = {
        Text("\u8fd4\u56de")
    }
    internal val ReloadLabel: @Composable RowScope.() -> Unit = {
        Text("\u91cd\u65b0\u8bfb\u53d6")
    }
    /**
     * LazyItemScope lambdas are lazy-list item bodies; the three headers share the bold titleMedium
     * style.
     */
    internal val BadgesHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            "\u63a2\u7d22\u5fbd\u7ae0",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
    /**
     * Unlike the headers, it passes no weight or style arguments, so it uses the ambient text
     * style.
     */
    internal val NoBadgesHint: @Composable LazyItemScope.() -> Unit = {
        Text("\u70b9\u4eae\u7b2c\u4e00\u5ea7\u8f66\u7ad9\u540e\u83b7\u5f97\u201c\u7b2c\u4e00\u7ad9\u201d\u5fbd\u7ae0\u3002")
    }
    internal val LineProgressHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            "\u7ebf\u8def\u8fdb\u5ea6",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
    internal val VisitedStationsHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            "\u5230\u8bbf\u8f66\u7ad9",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
    /**
     * It takes the same unstyled form as NoBadgesHint.
     */
    internal val NoFootprintsHint: @Composable LazyItemScope.() -> Unit = {
        Text("\u8fd8\u6ca1\u6709\u8db3\u8ff9\u3002\u5230\u8fbe\u8f66\u7ad9\u9644\u8fd1\u6216\u5728\u9996\u9875\u624b\u52a8\u70b9\u4eae\u5427\u3002")
    }
    /**
     * Like the other labels, it only renders text and has no click handling of its own.
     */
    internal val UndoLabel: @Composable RowScope.() -> Unit = {
        Text("\u64a4\u9500")
    }
}
