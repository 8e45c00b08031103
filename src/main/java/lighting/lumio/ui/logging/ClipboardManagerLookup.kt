package lighting.lumio.ui.logging

import android.content.ClipboardManager
import com.b.c.a.p

// Type token used to look up the injected ClipboardManager.
class ClipboardManagerLookup : p<ClipboardManager>()
