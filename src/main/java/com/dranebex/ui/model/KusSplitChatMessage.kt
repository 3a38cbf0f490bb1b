/*
 * Models one display piece of a split chat message: text, an image URL or an attachment, each
 * possibly null.
 */
package com.dranebex.ui.model

import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage

data class KusSplitChatMessage(
    val id: String,
    val body: String?,
    val imageUrl: String?,
    val attachment: KusChatAttachment?
)

/**
 * Builds a piece from the arguments alone. Unset ones default to null.
 */
fun KusChatMessage.asSplitMessage(
    id: String,
    body: String? = null,
    imageUrl: String? = null,
    attachment: KusChatAttachment? = null
): KusSplitChatMessage = KusSplitChatMessage(id, body, imageUrl, attachment)
