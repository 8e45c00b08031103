/*
 * Passes the discard dialog's answer through unchanged, for use as a filter.
 */
package lighting.lumio.ui.scene.create

import rx.functions.Func1

internal object DiscardConfirmMapper : Func1<Boolean, Boolean> {
  override fun call(confirmDiscard: Boolean?): Boolean? {
    return confirmDiscard
  }
}
