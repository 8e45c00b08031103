package lighting.lumio.ui.scene.create

import rx.functions.Func1 as e_2

/**
 * Passes the discard dialog result through unchanged, null included.
 */
internal object DiscardConfirmMapper : e_2<Boolean, Boolean> {
  override fun call(confirmDiscard: Boolean?): Boolean? {
    return confirmDiscard
  }
}
