/*
 * Holds shared composable lambdas for a station-details screen, each drawing one fixed label or a
 * progress bar for a dialog, button, header or list item. The receiver type matches the slot each
 * lambda fills: RowScope for button content, LazyItemScope for lazy-list items, and none for
 * dialog titles and text. The file-level suppression covers receivers that the lambdas never use.
 */
@file:Suppress("UnusedReceiverParameter")

package com.velsalin.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Draws nothing, for slots that require a composable but should stay empty.
 */
internal val emptyContent: @Composable () -> Unit = {}

internal val clearPersonalNoteQuestion: @Composable () -> Unit = {
    Text("清除本站个人备注？")
}

/**
 * Tells the user that only their own exit, facility and transfer notes for this station are
 * cleared, while official data and other stations' notes remain.
 */
internal val clearPersonalNoteDescription: @Composable () -> Unit = {
    Text("只清除你为本站填写的出口、设施和换乘备注，官方资料和其他站备注会保留。")
}

internal val cancelButton: @Composable RowScope.() -> Unit = {
    Text("取消")
}

internal val entrancesAndFacilitiesTitle: @Composable () -> Unit = {
    Text("出入口与设施")
}

internal val backButton: @Composable RowScope.() -> Unit = {
    Text("返回")
}

internal val retryLoadButton: @Composable RowScope.() -> Unit = {
    Text("重试读取")
}

internal val editMyNoteButton: @Composable RowScope.() -> Unit = {
    Text("编辑我的备注")
}

internal val clearStationNoteButton: @Composable RowScope.() -> Unit = {
    Text("清除本站备注")
}

/**
 * The style is read from the current MaterialTheme, so this header follows theme changes.
 */
internal val officialInfoHeader: @Composable LazyItemScope.() -> Unit = {
    Text(text = "官方资料 · 按线路查看", style = MaterialTheme.typography.titleLarge)
}

internal val retryLoadInfoButton: @Composable RowScope.() -> Unit = {
    Text("重试加载资料")
}

/**
 * fillMaxWidth makes the bar span the whole list item.
 */
internal val loadingIndicatorItem: @Composable LazyItemScope.() -> Unit = {
    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
}

internal val viewOfficialSourceButton: @Composable RowScope.() -> Unit = {
    Text("查看官网来源（需联网）")
}

internal val editMyStationNoteTitle: @Composable () -> Unit = {
    Text("编辑我的车站备注")
}

internal val commonExitsTitle: @Composable () -> Unit = {
    Text("常走出口 / 周边地标")
}

internal val facilityLocationTitle: @Composable () -> Unit = {
    Text("设施位置")
}

internal val transferHintTitle: @Composable () -> Unit = {
    Text("换乘提示")
}

/**
 * Shows the same text as cancelButton but is kept as a separate slot value.
 */
internal val dismissButton: @Composable RowScope.() -> Unit = {
    Text("取消")
}
