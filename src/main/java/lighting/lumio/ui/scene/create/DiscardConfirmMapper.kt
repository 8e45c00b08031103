package lighting.lumio.ui.scene.create

import e.c.e_2

/**
 * Passes the discard dialog result through unchanged, null included.
 */
internal object DiscardConfirmMapper : e_2<Boolean, Boolean> {
  override fun a(confirmDiscard: Boolean?): Boolean? {
    return confirmDiscard
  }
}
