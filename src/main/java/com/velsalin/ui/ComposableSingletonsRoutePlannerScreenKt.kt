/*
 * Holds the fixed Chinese UI text and one progress bar of a route and commute planner as
 * composable lambdas in a single object, so each lambda is built once and the same instance can be
 * handed out on every recomposition. None of them reads parameters or outside state, so one shared
 * instance always draws the same thing. The receiver type of each val decides which slot it fits:
 * RowScope for row content such as Material3 button bodies, LazyItemScope for lazy list items, and
 * no receiver for plain slots like titles and field labels.
 */
@file:Suppress("PrivatePropertyName", "RemoveRedundantQualifierName")

package com.velsalin.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object ComposableSingletonsRoutePlannerScreenKt {
  /**
   * Emits no UI at all; it fills a slot that requires a lambda.
   */
  internal val EmptyContent: @Composable () -> Unit = @Composable {
  }

  internal val DeleteConfirmLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "删除")
  }

  internal val DeleteCancelLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "取消")
  }

  internal val DeleteJourneyTitle: @Composable () -> Unit = @Composable {
    Text(text = "删除行程？")
  }

  internal val RouteAndCommuteTitle: @Composable () -> Unit = @Composable {
    Text(text = "路线与通勤")
  }

  internal val BackLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "返回")
  }

  internal val SwapEndsLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "交换起终点 · 返程")
  }

  internal val SaveAsCommuteLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "收藏 / 设为通勤")
  }

  /**
   * Tells the user the latest route was not stored on the emergency card and asks them to plan
   * again and retry.
   */
  internal val EmergencySaveFailedText: @Composable LazyItemScope.() -> Unit = @Composable {
    Text(text = "最近路线未能保存到应急卡，请重新规划后重试。")
  }

  internal val DirectionHelperHeader: @Composable LazyItemScope.() -> Unit = @Composable {
    Text(text = "乘车方向助手", style = MaterialTheme.typography.titleMedium)
  }

  internal val StaticNetworkNotice: @Composable LazyItemScope.() -> Unit = @Composable {
    // Warns that the static network data ignores station closures, skipped stops and temporary
    // changes.
    Text(text = "静态线网不反映封站、甩站或临时调整，请以现场公告为准。", style = MaterialTheme.typography.bodySmall)
  }

  internal val LoadingIndicatorItem: @Composable LazyItemScope.() -> Unit = @Composable {
    // No progress value is passed, so the bar is indeterminate and spans the full item width.
    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
  }

  internal val JourneysHeader: @Composable LazyItemScope.() -> Unit = @Composable {
    Text(text = "我的通勤与行程", style = MaterialTheme.typography.titleLarge)
  }

  internal val NoJourneysHint: @Composable LazyItemScope.() -> Unit = @Composable {
    // Quotes the exact text of SaveAsCommuteLabel, so changing that label means changing this hint
    // too.
    Text(text = "还没有保存的行程。先选择起终点，再点“收藏 / 设为通勤”；可命名为上班、回家等。")
  }

  internal val ViewJourneyLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "查看")
  }

  internal val ReturnTripLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "返程")
  }

  internal val EditJourneyLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "编辑")
  }

  /**
   * Shows the same text as DeleteConfirmLabel but is a separate instance, so either can be edited
   * alone.
   */
  internal val DeleteJourneyLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "删除")
  }

  internal val SaveJourneyTitle: @Composable () -> Unit = @Composable {
    Text(text = "保存行程")
  }

  internal val JourneyNameFieldLabel: @Composable () -> Unit = @Composable {
    Text(text = "名称，例如上班、回家")
  }

  internal val CloseLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "关闭")
  }

  internal val StationQueryFieldLabel: @Composable () -> Unit = @Composable {
    Text(text = "站名、拼音、首字母或线路")
  }

  internal val NoStationFoundText: @Composable LazyItemScope.() -> Unit = @Composable {
    Text(text = "没有找到匹配车站，请换个关键词")
  }

  /**
   * Same text as DeleteCancelLabel, kept as its own instance for the save dialog.
   */
  internal val SaveCancelLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "取消")
  }

  internal val SaveLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "保存")
  }
}
