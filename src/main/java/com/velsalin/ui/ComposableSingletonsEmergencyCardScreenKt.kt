/*
 * Holds fixed, parameterless composable lambdas that draw the emergency card screen's static text,
 * such as titles, button captions, field labels and notes. Each is built once as a field of one
 * object, so callers reuse the same lambda instance instead of creating a new one on every
 * recomposition. Receiver types differ: the RowScope lambdas fit where a RowScope content lambda
 * is expected, one is for a LazyItemScope, and the rest take no receiver. None reads state.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsEmergencyCardScreenKt {

  @JvmField
  internal val EmptyContent: @Composable () -> Unit = {
  }

  @JvmField
  internal val ClearOnlyNote: @Composable () -> Unit = {
    Text(text = "仅清除应急卡中的这组信息，不影响收藏和已保存行程。")
  }

  @JvmField
  internal val ClearLabel: @Composable RowScope.() -> Unit = {
    Text(text = "清除")
  }

  @JvmField
  internal val CancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
  }

  @JvmField
  internal val OfflineCardTitle: @Composable () -> Unit = {
    Text(text = "离线应急卡")
  }

  @JvmField
  internal val BackLabel: @Composable RowScope.() -> Unit = {
    Text(text = "返回")
  }

  /**
   * The only member that sets a style; it reads bodyMedium from MaterialTheme at composition time.
   */
  @JvmField
  internal val IntroText: @Composable LazyItemScope.() -> Unit = {
    Text(text = "把位置、行程和联系信息集中展示。页面可离线查看；拨号仍由系统电话处理。", style = MaterialTheme.typography.bodyMedium)
  }

  @JvmField
  internal val HomeLocateLabel: @Composable RowScope.() -> Unit = {
    Text(text = "回首页定位")
  }

  @JvmField
  internal val EditContactLabel: @Composable RowScope.() -> Unit = {
    Text(text = "编辑联系信息")
  }

  @JvmField
  internal val ClearPersonalLabel: @Composable RowScope.() -> Unit = {
    Text(text = "清除个人信息")
  }

  /**
   * Only draws the number as text; it starts no dialing itself.
   */
  @JvmField
  internal val Dial96165Label: @Composable RowScope.() -> Unit = {
    Text(text = "打开拨号 · 010-96165")
  }

  @JvmField
  internal val Dial96123Label: @Composable RowScope.() -> Unit = {
    Text(text = "打开拨号 · 010-96123")
  }

  @JvmField
  internal val BeijingSourceLabel: @Composable RowScope.() -> Unit = {
    Text(text = "北京地铁官方来源（需联网）")
  }

  @JvmField
  internal val HongKongSourceLabel: @Composable RowScope.() -> Unit = {
    Text(text = "京港地铁官方来源（需联网）")
  }

  @JvmField
  internal val ReloadLabel: @Composable RowScope.() -> Unit = {
    Text(text = "重新读取记录")
  }

  @JvmField
  internal val ClearLocationLabel: @Composable RowScope.() -> Unit = {
    Text(text = "清除位置与路线记录")
  }

  @JvmField
  internal val ContactAndNoteTitle: @Composable () -> Unit = {
    Text(text = "紧急联系人与备注")
  }

  /**
   * The length limits here are label text only; nothing in this object enforces them.
   */
  @JvmField
  internal val ContactNameLabel: @Composable () -> Unit = {
    Text(text = "联系人（选填，40字内）")
  }

  @JvmField
  internal val PhoneLabel: @Composable () -> Unit = {
    Text(text = "电话号码（选填）")
  }

  @JvmField
  internal val NoteLabel: @Composable () -> Unit = {
    Text(text = "紧急备注（选填，500字内）")
  }

  @JvmField
  internal val SaveLabel: @Composable RowScope.() -> Unit = {
    Text(text = "保存")
  }

  /**
   * Same text as CancelLabel, but a separate instance.
   */
  @JvmField
  internal val CancelContactLabel: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
  }
}
