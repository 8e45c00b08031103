package lighting.lumio.ui.logging;

import com.b.c.a.p;

import lighting.lumio.util.FileLogger;

/**
 * LoggingService passes an instance of this when it creates its lazy fileTree.
 */
public  final class FileTreeFactory extends p<FileLogger>
{
    public FileTreeFactory() {}
}
