/*
 * Discards whatever it receives; it is the onNext handler when a scene is applied.
 */
package lighting.lumio.ui.room.detail

import rx.functions.Action1

object IgnoreResultAction : Action1<Any?> {
    override fun call(any: Any?) {}
}
