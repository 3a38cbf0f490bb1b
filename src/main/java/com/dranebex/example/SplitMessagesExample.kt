/*
 * Splits the first command-line argument, taken as a message body, and prints each part. With no
 * argument, first() throws.
 */
package com.dranebex.example

import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.ui.repository.KusUiChatMessageRepositoryImpl
import kotlinx.coroutines.runBlocking

fun main(args: Array<String>) = runBlocking {
    val chatMessage = KusChatMessage(id = "example", body = args.first())
    KusUiChatMessageRepositoryImpl().getSplitMessages(chatMessage).forEach(::println)
}
