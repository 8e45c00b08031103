/*
 * Converts text-change events into plain Strings for the hostname search.
 */
package lighting.lumio.ui.discovery

import rx.functions.Func1

internal object CharSequenceToString : Func1<CharSequence, String> {
	override fun call(sequence: CharSequence) = sequence.toString()
}
