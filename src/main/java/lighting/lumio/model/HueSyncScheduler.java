/*
 * Runs a full bridge sync on a repeating timer while a configuration flag is on. observeEnabled
 * connects the flag: each value from the repository goes to setEnabled, which schedules or cancels
 * the timer task. The timer thread and setEnabled share lastSyncTime and scheduledTask under one
 * lock, so a toggle waits until a running sync finishes.
 */
package lighting.lumio.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import java.util.Timer;
import java.util.TimerTask;

import lighting.lumio.bridge.sync.HueBridgeSync;

public final class HueSyncScheduler {
	private TimerTask scheduledTask;
	private final Timer timer;
	/**
	 * Start time of the latest sync in milliseconds. It stays zero until the first sync, so the
	 * first enable starts a sync at once.
	 */
	private long lastSyncTime;
	private final Object lock;
	private final long interval;
	private final ConfigStore repository;
	private final HueBridgeSync bridgeSync;

	public final void observeEnabled() {
		final class SetEnabledReference extends FunctionReference implements Function1 {
			@Override
			public Object invoke(Object value) {
				invoke(((Boolean) value).booleanValue());
				return Unit.INSTANCE;
			}

			public final void invoke(boolean enabled) {
				((HueSyncScheduler) receiver).setEnabled(enabled);
			}

			SetEnabledReference(HueSyncScheduler scheduler) {
				super(1, scheduler);
			}

			@Override
			public final KDeclarationContainer getOwner() {
				return Reflection.getOrCreateKotlinClass(HueSyncScheduler.class);
			}

			@Override
			public final String getName() {
				return "setEnabled";
			}

			@Override
			public final String getSignature() {
				return "setEnabled(Z)V";
			}
		}
		// The reference unboxes each Boolean from the repository and passes it to setEnabled on
		// this scheduler.
		this.repository.observe((Function1) new SetEnabledReference(this));
	}

	private final void syncNow() {
		synchronized(this.lock) {
			// Recorded before syncAll, so the next interval counts from the start of this sync.
			this.lastSyncTime = System.currentTimeMillis();
			this.bridgeSync.syncAll();
		}
	}

	private final void setEnabled(boolean enabled) {
		synchronized(this.lock) {
			if(enabled) {
				this.scheduledTask = this.createSyncTask();
				// Picks up the schedule from the last sync, not from now. Example: interval 60000,
				// last sync at 100000 and now 130000 give a delay of 30000; a sync older than one
				// interval gives 0. A new task is built each time because a cancelled TimerTask
				// cannot be scheduled again.
				long delay = Math.max(0L, this.lastSyncTime + this.interval - System.currentTimeMillis());
				this.timer.schedule(this.scheduledTask, delay, this.interval);
			} else {
				TimerTask task = this.scheduledTask;
				if(task != null) {
					task.cancel();
				}

				this.scheduledTask = null;
			}
		}
	}

	private final TimerTask createSyncTask() {
		return new TimerTask() {
			@Override
			public void run() {
				syncNow();
			}
		};
	}


	public HueSyncScheduler(ConfigStore repository, HueBridgeSync bridgeSync, long interval) {
		super();
		Intrinsics.checkParameterIsNotNull(repository, "repository");
		Intrinsics.checkParameterIsNotNull(bridgeSync, "bridgeSync");

		this.repository = repository;
		this.bridgeSync = bridgeSync;
		this.interval = interval;
		this.timer = new Timer();
		this.lock = new Object();
	}
}
