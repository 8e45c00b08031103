/*
 * Provides the Cancel handler; clicking it only lets the dialog close.
 */
package lighting.lumio.ui.discovery

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
	override fun onClick(dialogInterface: DialogInterface, which: Int) {

	}
}
