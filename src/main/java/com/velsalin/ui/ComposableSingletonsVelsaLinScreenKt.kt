package com.velsalin.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Each property holds one composable lambda that captures nothing, so it is created once here and
 * every call site reuses the same instance.
 */
@Suppress("unused", "ObjectPropertyName")
internal object ComposableSingletonsVelsaLinScreenKt {
    /**
     * The first argument is the group key and must be distinct for each lambda. The false argument
     * marks the lambda as untracked, which holds because the body reads no outer state. The block
     * takes the receiver as a plain parameter; a value of that type is assigned as the receiver
     * type without a cast, which would fail at run time (see composableLambdaInstance).
     */
    internal val StationLinesHeader: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(
            -1633068968,
            false
        ) @Composable { _: LazyItemScope ->
            Text(
                text = "本站线路",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }

    /**
     * This one takes no receiver, matching the plain () -> Unit slot type.
     */
    internal val SearchFieldLabel: @Composable () -> Unit = composableLambdaInstance(
        1754480426,
        false
    ) @Composable { -> Text(text = "站名 / 拼音 / 首字母 / 线路") }

    internal val NearbyStationsHeader: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(
            1771129012,
            false
        ) @Composable { _: LazyItemScope ->
            Text(
                text = "附近车站",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = "按站点中心的直线距离排序，不代表实际步行距离。",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }

    internal val PlanFromStationLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -1815339173,
        false
    ) @Composable { _: RowScope -> Text(text = "从本站规划路线") }

    internal val RandomExploreLabel: @Composable RowScope.() -> Unit =
        composableLambdaInstance(-1855168899, false) @Composable { _: RowScope ->
            Text(text = "随机探索 · 推荐未到访车站")
        }

    /**
     * The glyph and the label share the caller's row, and the 5 dp spacer is the only gap between
     * them.
     */
    internal val SettingsLabel: @Composable RowScope.() -> Unit =
        composableLambdaInstance(431074065, false) @Composable { _: RowScope ->
            SettingsGlyph()
            Spacer(Modifier.width(5.dp))
            Text(text = "设置")
        }

    internal val BottomSpacer: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        462766583,
        false
    ) @Composable { _: LazyItemScope -> Spacer(Modifier.height(12.dp)) }

    internal val FootprintsLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
        476856299,
        false
    ) @Composable { _: RowScope -> Text(text = "我的足迹") }

    internal val EmergencyCardLabel: @Composable RowScope.() -> Unit =
        composableLambdaInstance(-514864538, false) @Composable { _: RowScope ->
            Text(text = "离线应急卡 · 位置与联系信息")
        }

    internal val BackToNearestLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
        584264726,
        false
    ) @Composable { _: RowScope -> Text(text = "返回最近站") }

    internal val StationDetailsLabel: @Composable RowScope.() -> Unit =
        composableLambdaInstance(-64345347, false) @Composable { _: RowScope ->
            Text(text = "出入口与设施 · 我的车站备注")
        }

    internal val ClearQueryLabel: @Composable () -> Unit = composableLambdaInstance(
        -896479345,
        false
    ) @Composable { ->
        Text(
            text = "×",
            style = MaterialTheme.typography.titleMedium
        )
    }

    internal val RelocateLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
        996200750,
        false
    ) @Composable { _: RowScope -> Text(text = "重新定位") }
}
