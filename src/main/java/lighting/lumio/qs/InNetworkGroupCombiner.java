/*
 * Stateless pairing of the connectivity flag with the stored group, so combineLatest in
 * BaseTileService hands both to one subscriber.
 */
package lighting.lumio.qs;

import kotlin.Pair;
import kotlin.TuplesKt;

import lighting.lumio.manager.Bounded;

import rx.functions.Func2;

final class InNetworkGroupCombiner implements Func2<Boolean, Bounded, Pair<Boolean, Bounded>> {

	public static final InNetworkGroupCombiner INSTANCE = new InNetworkGroupCombiner();

	@Override
	public Pair<Boolean, Bounded> call(Boolean inNetwork, Bounded group) {
		return TuplesKt.to(inNetwork, group);
	}

	private InNetworkGroupCombiner() {

	}
}
