package lighting.lumio.ui.logging

import com.b.c.a.p
import lighting.lumio.util.FileLogger

// Type token used to look up the injected FileLogger.
class FileTreeLookup : p<FileLogger>()
