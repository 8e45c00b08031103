/*
 * Returns its Boolean unchanged, so a filter with it keeps only confirmed dialog results.
 */
package lighting.lumio.ui.room.detail

import rx.functions.Func1

object BooleanPassThroughFunc : Func1<Boolean,Boolean> {
                override fun call(result: Boolean): Boolean {
                    return result
                }
            }
