/*
 * Checks getSplitMessages end to end. Body text and Markdown images become numbered pieces in body
 * order, followed by the attachments. A template replaces everything with one piece, and unclosed
 * image markup stays text.
 */
package com.dranebex.ui.repository

import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusMessageTemplate
import com.dranebex.ui.model.KusSplitChatMessage
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class KusUiChatMessageRepositoryImplTest {
    private val repository = KusUiChatMessageRepositoryImpl()
    private val file = KusChatAttachment("a.pdf", "https://example.test/a.pdf")

    @Test
    fun splitsTextAndImagesInBodyOrderThenAttachments() = runBlocking {
        val first = "https://example.test/a.png"
        val second = "https://example.test/b.png"
        assertEquals(
            listOf(
                KusSplitChatMessage("m:0", "Hi", null, null),
                KusSplitChatMessage("m:1", first, first, null),
                KusSplitChatMessage("m:2", second, second, null),
                KusSplitChatMessage("m:3", "bye", null, null),
                KusSplitChatMessage("m:4", null, null, file)
            ),
            repository.getSplitMessages(KusChatMessage("m", " Hi ![a]($first) \n ![b]($second) bye ", null, listOf(file)))
        )
    }

    @Test
    fun templateGivesItsOnePartAndIgnoresBodyAndAttachments() = runBlocking {
        val chatMessage = KusChatMessage("m", "Hi", KusMessageTemplate("Pick one"), listOf(file))
        assertEquals(listOf(KusSplitChatMessage("m:0", "Pick one", null, null)), repository.getSplitMessages(chatMessage))
    }

    @Test
    fun unclosedImageMarkupStaysText() = runBlocking {
        // Without the closing parenthesis the regex finds no image, so the whole body stays one
        // text piece.
        val body = "see ![a](https://example.test/a.png"
        assertEquals(listOf(KusSplitChatMessage("m:0", body, null, null)), repository.getSplitMessages(KusChatMessage("m", body)))
    }
}
