package lighting.lumio.ui.logging;

import com.github.salomonbrys.kodein.TypeReference;

import lighting.lumio.util.FileLogger;

/**
 * LoggingService passes an instance of this when it creates its lazy fileTree.
 */
public  final class FileTreeFactory extends TypeReference<FileLogger>
{
    public FileTreeFactory() {}
}
