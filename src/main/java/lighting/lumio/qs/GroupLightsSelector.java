/*
 * Stateless function mapping a group to its lamps, giving null for a null group; togglePower
 * applies it to the stored room.
 */
package lighting.lumio.qs;

import java.util.List;

import lighting.lumio.manager.Bounded;
import lighting.lumio.manager.Lamp;

import rx.functions.Func1;

final class GroupLightsSelector implements Func1<Bounded, List<Lamp>> {

	public static final GroupLightsSelector INSTANCE = new GroupLightsSelector();

	@Override
	public List<Lamp> call(Bounded group) {
		return group != null ? group.getLamps() : null;
	}

	private GroupLightsSelector() {

	}
}
