@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein keeps its type token class internal to Kotlin

package lighting.lumio.ui.logging

import android.content.ClipboardManager
import com.github.salomonbrys.kodein.TypeReference

// Type token used to look up the injected ClipboardManager.
class ClipboardManagerLookup : TypeReference<ClipboardManager>()
