package com.velsalin.ui

import androidx.compose.ui.graphics.Color

// 线路配色 token：底色、底色上的前景色与强调色。
internal data class LineTokens(val base: Color, val onBase: Color, val emphasis: Color)
