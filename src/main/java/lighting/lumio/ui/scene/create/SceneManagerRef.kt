package lighting.lumio.ui.scene.create

import com.b.c.a.p
import lighting.lumio.manager.SceneManager

/**
 * Subclass of p bound to SceneManager, passed when resolving sceneManager.
 */
internal class SceneManagerRef : p<SceneManager>()
