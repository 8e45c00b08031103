package lighting.lumio.ui.room.detail

import com.b.c.a.p

import lighting.lumio.manager.SceneManager

/**
 * This type is passed at RoomActivity's sceneManager property delegation.
 */
class SceneManagerKey : p<SceneManager>()
