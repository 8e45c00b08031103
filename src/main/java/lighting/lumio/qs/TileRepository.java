/*
 * Keeps per-tile settings in a private SharedPreferences file: a flag under "added_" plus the tile
 * index, and the chosen group id under the bare index. For tile 3 the keys are "added_3" and "3".
 * Writes use apply, so they return before the data reaches disk.
 */
package lighting.lumio.qs;

import android.content.Context;
import android.content.SharedPreferences;

import com.github.salomonbrys.kodein.android.KodeinAndroidKt;
import com.github.salomonbrys.kodein.LazyKodein;
import com.github.salomonbrys.kodein.LazyKodeinAware;
import com.github.salomonbrys.kodein.LazyKt;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import lighting.lumio.manager.RoomManager;

public final class TileRepository implements LazyKodeinAware {

	@Override
	public LazyKodein getKodein() {
		return kodein;
	}

	public final void setAdded(int tileId, boolean isAdded) {
		if (isAdded) {
			prefs.edit().putBoolean("added_" + tileId, true).apply();
		} else {
			// Removing a tile also forgets its group, so a tile added again asks for a group on
			// its first click.
			prefs.edit().remove("added_" + tileId).apply();
			setGroupId(tileId, null);
		}
	}

	public final String getGroupId(int tileId) {
		return prefs.getString(tileId + "", null);
	}

	public final void setGroupId(int tileId, String groupId) {
		if (groupId != null) {
			prefs.edit().putString(tileId + "", groupId).apply();
		} else {
			// A null groupId deletes the key, so getGroupId then returns null.
			prefs.edit().remove(tileId + "").apply();
		}
	}

	public TileRepository(Context context) {
		Intrinsics.checkParameterIsNotNull(context, "context");

		this.context = context;
		kodein = new LazyKodein(KodeinAndroidKt.getAppKodein(this.context));
		this.prefs = this.context.getSharedPreferences("sq_tiles", Context.MODE_PRIVATE);
		this.roomManagerDelegate = LazyKt.Instance(this, new TileRoomManagerTypeToken(), null);
	}

	private static final IntRange tileIdRange = new IntRange(0, 9);
	private final Context context;

	private final SharedPreferences prefs;

	private final LazyKodein kodein;

	private final Lazy<RoomManager> roomManagerDelegate;

}
