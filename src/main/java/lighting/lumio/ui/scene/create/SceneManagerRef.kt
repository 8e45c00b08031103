// Kodein 4 keeps TypeReference internal to Kotlin callers; the token below subclasses it as the Java token classes do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package lighting.lumio.ui.scene.create

import com.github.salomonbrys.kodein.TypeReference
import lighting.lumio.manager.SceneManager

/**
 * Subclass of TypeReference bound to SceneManager, passed when resolving sceneManager.
 */
internal class SceneManagerRef : TypeReference<SceneManager>()
