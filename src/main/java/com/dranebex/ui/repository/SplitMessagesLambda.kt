/*
 * Turns one chat message into an ordered list of split messages: a template message gives a single
 * entry at index 0, otherwise the trimmed body is cut into text and image pieces around imageRegex
 * matches, then each attachment is appended. One counter numbers every piece in order, so
 * attachment ids continue after the body pieces.
 */
package com.dranebex.ui.repository

import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.asSplitMessage

internal class SplitMessagesLambda(
    private val chatMessage: KusChatMessage,
    private val repository: KusUiChatMessageRepositoryImpl
) {
    suspend operator fun invoke(): List<KusSplitChatMessage> {
        val list = mutableListOf<KusSplitChatMessage>()

        val template = chatMessage.template
        if (template != null) {
            list += repository.getSplitMessage(chatMessage, template.messageBody, 0)
            return list
        }

        val body = chatMessage.body?.trim()
        var count = 0

        if (!body.isNullOrBlank()) {
            var lastEndIndex = 0
            val size = body.length

            imageRegex.findAll(body).forEach { result ->
                if (result.range.first > lastEndIndex) {
                    val substring = repository.getSubstring(body, lastEndIndex, result.range.first)

                    if (substring != null) {
                        list += repository.getSplitMessage(chatMessage, substring, count++)
                    }
                }

                repository.getImageSubstring(result.value)?.let { substring ->
                    list += repository.getSplitMessage(chatMessage, substring, count++, substring)
                }

                // range.last is inclusive, so a match spanning 5..9 makes the next gap start at
                // 10.
                lastEndIndex = result.range.last + 1
            }

            // Text after the last match, or the whole body when nothing matched.
            if (lastEndIndex < size) {
                val substring = repository.getSubstring(body, lastEndIndex, size)

                if (substring != null) {
                    list += repository.getSplitMessage(chatMessage, substring, count++)
                }
            }
        }

        chatMessage.attachments?.forEach { attachment ->
            list += chatMessage.asSplitMessage("${chatMessage.id}:${count++}", attachment = attachment)
        }

        return list
    }
}
