/*
 * Holds a chat message's id, optional body, optional template and optional attachments as plain
 * data.
 */
package com.dranebex.core.models.chat

data class KusChatMessage(
    val id: String,
    val body: String?,
    val template: KusMessageTemplate? = null,
    val attachments: List<KusChatAttachment>? = null
)

data class KusMessageTemplate(
    val messageBody: String
)

data class KusChatAttachment(
    val name: String,
    val url: String
)
