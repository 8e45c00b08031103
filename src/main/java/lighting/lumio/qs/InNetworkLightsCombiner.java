/*
 * Stateless pairing of the connectivity flag with the current lamp list, used by the all-lights
 * branch of combineLatest in BaseTileService.
 */
package lighting.lumio.qs;

import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;

import lighting.lumio.manager.Lamp;

import rx.functions.Func2;

final class InNetworkLightsCombiner implements Func2<Boolean, List<Lamp>, Pair<Boolean, List<Lamp>>> {

	public static final InNetworkLightsCombiner INSTANCE = new InNetworkLightsCombiner();

	@Override
	public Pair<Boolean, List<Lamp>> call(Boolean inNetwork, List<Lamp> lamps) {
		return TuplesKt.to(inNetwork, lamps);
	}

	private InNetworkLightsCombiner() {

	}
}
