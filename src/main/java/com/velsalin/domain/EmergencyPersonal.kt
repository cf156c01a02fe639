package com.velsalin.domain

import kotlinx.serialization.Serializable

/**
 * 用户的紧急联系信息；各字段缺省为空字符串。
 */
@Serializable
data class EmergencyPersonal(
    val contactName: String = "",
    val phone: String = "",
    val note: String = "",
)
