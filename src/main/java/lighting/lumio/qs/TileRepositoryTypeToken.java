/*
 * Captures the TileRepository type so Kodein can resolve its binding.
 */
package lighting.lumio.qs;

import com.github.salomonbrys.kodein.TypeReference;

public final class TileRepositoryTypeToken extends TypeReference<TileRepository> {

}
