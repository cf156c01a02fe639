/*
 * Top-level composable lambdas, each showing one fixed Chinese label or a spacer, created once so
 * callers can pass the same instance as slot content.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The RowScope receiver fits row-scoped content slots such as a Material3 button's; the Text
 * ignores the scope.
 */
internal val addFavoriteStationLabel: @Composable() (RowScope.() -> Unit) = {
  Text(
    text = "添加收藏站点",
  )
}

internal val exitsAndFacilitiesLabel: @Composable() (RowScope.() -> Unit) = {
  Text(
    text = "出入口与设施",
  )
}

internal val viewAllStationsLabel: @Composable() (RowScope.() -> Unit) = {
  Text(
    text = "查看全站",
  )
}

internal val editLabel: @Composable() (RowScope.() -> Unit) = {
  Text(
    text = "编辑",
  )
}

internal val unfavoriteLabel: @Composable() (RowScope.() -> Unit) = {
  Text(
    text = "取消收藏",
  )
}

/**
 * The LazyItemScope receiver lets a lazy list use this directly as item content, adding 16 dp of
 * empty height.
 */
internal val listBottomSpacer: @Composable() (LazyItemScope.() -> Unit) = {
  Spacer(
    modifier = Modifier.height(height = 16.dp),
  )
}

internal val saveFavoriteLabel: @Composable() (RowScope.() -> Unit) = {
  Text(
    text = "保存收藏",
  )
}

internal val cancelLabel: @Composable() (RowScope.() -> Unit) = {
  Text(
    text = "取消",
  )
}

internal val clearDestinationLabel: @Composable() (RowScope.() -> Unit) = {
  Text(
    text = "清除目的地",
  )
}

/**
 * No receiver here, which matches a plain label slot such as a text field's.
 */
internal val frequentExitFieldLabel: @Composable() () -> Unit = {
  Text(
    text = "常走出口（选填）",
  )
}

internal val favoriteNoteFieldLabel: @Composable() () -> Unit = {
  Text(
    text = "收藏备注（选填）",
  )
}
