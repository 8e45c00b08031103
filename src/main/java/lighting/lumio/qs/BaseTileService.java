/*
 * Drives one quick-settings tile that switches lights on or off and shows whether any are on. The
 * tileIndex given by the subclass picks the mode: a negative index works on every light from the
 * LightingManager, while an index of 0 or more works on the group whose id TileRepository stores
 * under that index. A click toggles the lights, or first asks for a group through a dialog when
 * none is stored. While the tile is listening, one subscription combines connectivity with the
 * lamps and repaints the tile; onStartListening and onStopListening own that subscription.
 */
package lighting.lumio.qs;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.github.salomonbrys.kodein.LazyKodein;
import com.github.salomonbrys.kodein.LazyKodeinAware;
import com.github.salomonbrys.kodein.LazyKt;
import com.github.salomonbrys.kodein.android.KodeinAndroidKt;

import java.util.List;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import lighting.lumio.R;
import lighting.lumio.manager.Bounded;
import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.LampControlKt;
import lighting.lumio.manager.LightingManager;
import lighting.lumio.manager.RoomManager;
import lighting.lumio.util.CollectionUtils;
import lighting.lumio.util.NetworkMonitor;
import lighting.lumio.util.RxExtensionsKt;

import rx.Observable;
import rx.Subscription;

/**
 * TileService exists only from API level 24 on.
 */
@TargetApi(24)
public abstract class BaseTileService extends TileService implements LazyKodeinAware {

	public final int getTileIndex() {
		return tileIndex;
	}

	@Override
	public LazyKodein getKodein() {
		return kodein;
	}

	@Override
	public void onTileAdded() {
		getTileRepository().setAdded(tileIndex, true);
	}

	@Override
	public void onTileRemoved() {
		getTileRepository().setAdded(tileIndex, false);
	}

	@Override
	public void onClick() {
		// The all-lights tile needs no stored group, so it toggles at once; a numbered tile
		// without a group opens the dialog instead.
		if (tileIndex < 0 || getSavedId() != null) {
			togglePower();
		} else {
			showSelectionDialog();
		}
	}

	private void showSelectionDialog() {
		RoomSelectionDialog dialog = new RoomSelectionDialog(this);
		// Choosing a group stores its id for this tile and then toggles that group right away.
		RxExtensionsKt.subscribeSafely(dialog.getSelections(), "Could not observe user selection", new Function1<Bounded, Unit>() {
			@Override
			public Unit invoke(Bounded group) {
				Intrinsics.checkParameterIsNotNull(group, "it");

				getTileRepository().setGroupId(tileIndex, group.getId());
				togglePower();
				return Unit.INSTANCE;
			}
		});
		// unlockAndRun asks the user to unlock a locked device before the dialog is shown.
		unlockAndRun(() -> showDialog(dialog));
	}

	private void togglePower() {
		Observable<List<Lamp>> lights;
		if (tileIndex < 0) {
			// first takes only the current light list, so one click toggles once instead of on
			// every later change.
			lights = getDeviceManager().getLights().first();
		} else {
			String savedId = getSavedId();
			// With no stored group nothing is emitted, so the click changes nothing.
			lights = savedId != null ? getRoomManager().getRoomById(savedId).first().map(GroupLightsSelector.INSTANCE) : Observable.empty();
		}

		// the trailing null, 2, null leave the last parameter at its default value
		Observable<?> resultLights = lights.flatMap(lamps -> lamps != null ? LampControlKt.syncDevices$default(lamps, getDeviceManager(), null, 2, null) : null);
		Intrinsics.checkExpressionValueIsNotNull(resultLights, "lights.flatMap { it?.togglePower(deviceManager) }");
		RxExtensionsKt.subscribeSafely$default(resultLights, "Could not toggle lights power", null, 2, null);
	}

	@Override
	public void onStartListening() {
		// A previous subscription is ended first so two streams never repaint the same tile.
		if (listenSubscription != null) {
			listenSubscription.unsubscribe();
		}
		Context context = this;
		Observable<Boolean> connectivity = NetworkMonitor.INSTANCE.observeConnectivity(context);

		if (tileIndex < 0) {
			// combineLatest emits once both connectivity and lights have a value, then again
			// whenever either changes, each time as a pair built by InNetworkLightsCombiner.
			Observable<Pair<Boolean, List<Lamp>>> stateObservable = Observable.combineLatest(connectivity, getDeviceManager().getLights(), InNetworkLightsCombiner.INSTANCE);

			// The helper moves the stream to the main thread before the tile is touched.
			stateObservable = RxExtensionsKt.observeOnMainThread(stateObservable);

			listenSubscription = RxExtensionsKt.subscribeSafely(stateObservable, "Could not observe states for tile", state -> {
				boolean inNetwork = state.getFirst();
				List<Lamp> lamps = state.getSecond();
				updateTileState(inNetwork, lamps);
				if (getQsTile() != null) {
					getQsTile().updateTile();
				}
				return Unit.INSTANCE;
			});
		} else {
			String savedId = getSavedId();
			// Without a stored group the tile shows a prompt to choose one and no subscription is
			// made, so it stays as drawn until a group is picked.
			if (savedId == null) {
				if (getQsTile() != null) {
					getQsTile().setState(Tile.STATE_INACTIVE);
				}
				if (getQsTile() != null) {
					getQsTile().setLabel(getString(R.string.qs_tile_click_to_choose));
				}
				if (getQsTile() != null) {
					getQsTile().setIcon(Icon.createWithResource(context, R.drawable.qs_tile_add));
				}
				if (getQsTile() != null) {
					getQsTile().updateTile();
				}
			} else {
				Observable<Pair<Boolean, Bounded>> stateObservable = Observable.combineLatest(connectivity, getRoomManager().getRoomById(savedId), InNetworkGroupCombiner.INSTANCE);

				stateObservable = RxExtensionsKt.observeOnMainThread(stateObservable);

				listenSubscription = RxExtensionsKt.subscribeSafely(stateObservable, "Could not observe states for tile", state -> {
					boolean inNetwork = state.getFirst();
					Bounded group = state.getSecond();
					updateTileState(inNetwork, group != null ? group.getLamps() : null);
					// The label changes only when both the group and its name are present;
					// otherwise the previous label stays.
					if (group != null) {
						String name = group.getName();
						if (name != null) {
							if (getQsTile() != null) {
								getQsTile().setLabel(name);
							}
						}
					}
					if (getQsTile() != null) {
						getQsTile().updateTile();
					}
					return Unit.INSTANCE;
				});
			}
		}
	}

	@Override
	public void onStopListening() {
		// The field is not cleared; a later onStartListening unsubscribes it again, which has no
		// effect on an already ended subscription.
		if (listenSubscription != null) {
			listenSubscription.unsubscribe();
		}
	}

	private void updateTileState(boolean inNetwork, List<Lamp> lamps) {
		// Three cases: offline or no lamps gives unavailable with its own icon, any lamp on gives
		// active, anything else inactive. For example, in network with one lamp off and one on
		// gives active.
		if (!inNetwork || !CollectionUtils.hasItems(lamps)) {
			// getQsTile can return null, so each tile call is guarded.
			if (getQsTile() != null) {
				getQsTile().setState(Tile.STATE_UNAVAILABLE);
			}
			if (getQsTile() != null) {
				getQsTile().setIcon(Icon.createWithResource(this, R.drawable.qs_tile_unavailable));
			}
		} else {
			if (lamps != null && LampControlKt.anyOn(lamps)) {
				if (getQsTile() != null) {
					getQsTile().setState(Tile.STATE_ACTIVE);
				}
				if (getQsTile() != null) {
					getQsTile().setIcon(Icon.createWithResource(this, R.drawable.qs_tile));
				}
			} else {
				if (getQsTile() != null) {
					getQsTile().setState(Tile.STATE_INACTIVE);
				}
				if (getQsTile() != null) {
					getQsTile().setIcon(Icon.createWithResource(this, R.drawable.qs_tile));
				}
			}
		}
	}

	private String getSavedId() {
		// The all-lights tile never reads the repository and has no saved id.
		return tileIndex < 0 ? null : getTileRepository().getGroupId(tileIndex);
	}

	/**
	 * -1 for the all-lights tile and 0 to 9 for the numbered ones; the same number is the key
	 * index in TileRepository.
	 */
	private final int tileIndex;
	private final LazyKodein kodein = new LazyKodein(KodeinAndroidKt.getAppKodein(this));

	public BaseTileService(int tileIndex) {
		super();

		this.tileIndex = tileIndex;
	}

	/**
	 * Each manager is a kotlin Lazy, resolved from Kodein on the first getter call rather than at
	 * construction.
	 */
	private final Lazy<LightingManager> deviceManagerDelegate = LazyKt.Instance(this, new DeviceManagerTypeToken(), null);

	private final LightingManager getDeviceManager() {
		return this.deviceManagerDelegate.getValue();
	}

	private final Lazy<RoomManager> roomManagerDelegate = LazyKt.Instance(this, new RoomManagerTypeToken(), null);

	private final RoomManager getRoomManager() {
		return this.roomManagerDelegate.getValue();
	}

	private final Lazy<TileRepository> tileRepositoryDelegate = LazyKt.Instance(this, new TileRepositoryTypeToken(), null);

	private final TileRepository getTileRepository() {
		return this.tileRepositoryDelegate.getValue();
	}

	/**
	 * The current state subscription, or null before the first onStartListening.
	 */
	private Subscription listenSubscription;
}
