package lighting.lumio.ui.discovery

import rx.functions.Func1 as e_2

/**
 * Turns text-change values into the String that startSearch takes.
 */
internal object CharSequenceToString : e_2<CharSequence, String> {
	override fun call(sequence: CharSequence) = sequence.toString()
}
