/*
 * Splits a chat message into display pieces: getSplitMessages passes the message and this
 * repository to SplitMessagesLambda and invokes it, while the internal helpers number pieces, trim
 * slices and extract image URLs.
 */
package com.dranebex.ui.repository

import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.asSplitMessage

// A Markdown image, ![alt text](url), with the URL as group 1.
internal val imageRegex = Regex("""!\[[^\]]*]\(([^)]*)\)""")

class KusUiChatMessageRepositoryImpl {
    suspend fun getSplitMessages(chatMessage: KusChatMessage): List<KusSplitChatMessage> =
        SplitMessagesLambda(chatMessage, this)()

    // The id is message id, colon, index, so index 2 of "m" gives m:2.
    internal fun getSplitMessage(
        chatMessage: KusChatMessage,
        body: String,
        index: Int,
        imageUrl: String? = null
    ): KusSplitChatMessage = chatMessage.asSplitMessage("${chatMessage.id}:$index", body, imageUrl)

    internal fun getSubstring(body: String, startIndex: Int, endIndex: Int): String? =
        body.substring(startIndex, endIndex).trim().ifEmpty { null }

    // The whole string must be image markup: ![a]( x ) gives x, and ![a]() gives null.
    internal fun getImageSubstring(match: String): String? =
        imageRegex.matchEntire(match)?.groupValues?.get(1)?.trim()?.ifEmpty { null }
}
