package lighting.lumio.ui.discovery

import e.c.e_2

/**
 * Turns text-change values into the String that startSearch takes.
 */
internal object CharSequenceToString : e_2<CharSequence, String> {
	override fun a(sequence: CharSequence) = sequence.toString()
}
