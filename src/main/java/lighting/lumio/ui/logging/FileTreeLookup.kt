@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // Kodein keeps its type token class internal to Kotlin

package lighting.lumio.ui.logging

import com.github.salomonbrys.kodein.TypeReference
import lighting.lumio.util.FileLogger

// Type token used to look up the injected FileLogger.
class FileTreeLookup : TypeReference<FileLogger>()
