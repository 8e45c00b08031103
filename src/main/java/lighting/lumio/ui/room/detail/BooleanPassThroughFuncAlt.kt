/*
 * Returns its Boolean unchanged; RoomActivity filters the light-deletion confirmation result with
 * it.
 */
package lighting.lumio.ui.room.detail

import rx.functions.Func1

object BooleanPassThroughFuncAlt : Func1<Boolean,Boolean> {
                override fun call(result: Boolean): Boolean {
                    return result
                }
 }
