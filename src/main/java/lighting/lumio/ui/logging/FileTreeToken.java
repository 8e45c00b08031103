/*
 * A Kodein type token that names the FileLogger binding at runtime.
 */
package lighting.lumio.ui.logging;

import com.github.salomonbrys.kodein.TypeReference;

import lighting.lumio.util.FileLogger;

public  final class FileTreeToken extends TypeReference<FileLogger>
{
    public FileTreeToken() {}
}
