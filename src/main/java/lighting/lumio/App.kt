/*
 * Builds the app-wide dependency graph and starts crash reporting, file logging, ads and periodic
 * bridge syncing when the process starts. A Kodein module binds system services, managers and the
 * HTTP client, and the container loads it lazily on first use. Lifecycle callbacks run a bridge
 * sync about every minute while an activity is resumed. They stop it on pause and resume the
 * schedule from the last completed sync.
 */
package lighting.lumio

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import com.crashlytics.android.Crashlytics
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.LazyKodein
import com.github.salomonbrys.kodein.LazyKodeinAware
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.eagerSingleton
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.lazy
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import io.fabric.sdk.android.Fabric
import lighting.lumio.billing.PurchaseService
import lighting.lumio.manager.DeviceManager
import lighting.lumio.manager.LightingManager
import lighting.lumio.manager.ManagerModule
import lighting.lumio.manager.RoomManager
import lighting.lumio.manager.SceneManager
import lighting.lumio.qs.TileRepository
import lighting.lumio.util.FileLogger
import lighting.lumio.util.LoggingInterceptor
import okhttp3.OkHttpClient
import rx.Observable
import rx.Subscription
import timber.log.Timber
import java.util.concurrent.TimeUnit

open class App : Application(), KodeinAware {

	protected val appModule = Kodein.Module {
		import(ManagerModule.module)

		// Bindings below resolve Application to this instance, so every manager receives the same
		// application context.
		bind<Application>() with singleton { this@App }
		bind<FileLogger>() with singleton { FileLogger(instance<Application>()) }
		bind<ClipboardManager>() with singleton {
			instance<Application>().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		}
		bind<ActivityManager>() with singleton {
			instance<Application>().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
		}
		// An eager singleton is created as soon as the container is built, so the stored analytics
		// choice applies even if nothing ever asks for FirebaseAnalytics.
		bind<FirebaseAnalytics>() with eagerSingleton {
			FirebaseAnalytics.getInstance(instance<Application>()).apply {
				// Collection stays enabled unless the user turned it off
				setAnalyticsCollectionEnabled(
					PreferenceManager.getDefaultSharedPreferences(this@App)
						.getBoolean(analyticsActiveKey, true)
				)
			}
		}
		bind<OkHttpClient>() with singleton { OkHttpClient.Builder().addInterceptor(LoggingInterceptor()).build() }
		bind<DeviceManager>() with singleton { DeviceManager(instance<Application>()) }
		// DeviceManager is the LightingManager: both names get the same object.
		bind<LightingManager>() with singleton { instance<DeviceManager>() }
		bind<SceneManager>() with singleton { SceneManager(instance<Application>()) }
		bind<RoomManager>() with singleton { RoomManager(instance<Application>()) }
		// A provider builds a fresh AdRequest on every injection, unlike the singletons around it.
		bind<AdRequest>() with provider {
			AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("B82836B5D13FE251395F5CE4F598AE00")
				.addTestDevice("4E2D8C42CEB0CBCF242B0A99C2CFBF37")
				.addTestDevice("3293F86B921D1C7E71D266B47914A920")
				.addTestDevice("D8B8207FB7E5900664E94F069C2A5675")
				.build()
		}
		bind<PurchaseService>() with singleton { PurchaseService(instance<Application>()) }
		bind<TileRepository>() with singleton { TileRepository(instance<Application>()) }
	}

	/**
	 * The container is built on the first read of kodein, which happens in onCreate when the
	 * FileLogger is resolved.
	 */
	override val kodein by Kodein.lazy {
		import(appModule)
	}

	override fun onCreate() {
		super.onCreate()

		Fabric.with(this, Crashlytics())
		Timber.plant(CrashlyticsTree())
		// This is the first access of kodein, which builds the container and with it the eager
		// FirebaseAnalytics singleton.
		Timber.plant(kodein.instance<FileLogger>())

		MobileAds.initialize(this)

		registerActivityLifecycleCallbacks(SyncCallbacks())
	}

	companion object {
		/**
		 * The settings switch's key in the default preferences; renaming it resets a stored opt-out to enabled.
		 */
		val analyticsActiveKey = "analytics"
	}

	private inner class SyncCallbacks : LifecycleAdapter(), LazyKodeinAware {
		private val syncIntervalMs = 1000 * 60L // Every minute

		/**
		 * The application's container is looked up only when deviceManager is first used.
		 */
		override val kodein = LazyKodein(appKodein)

		/**
		 * Null until a loop completes, so the first resume syncs immediately.
		 */
		private var lastSyncTime: Long? = null
		private var syncSubscription: Subscription? = null

		private val deviceManager: DeviceManager by instance()

		override fun onActivityResumed(activity: Activity?) {
			// Cancels any earlier loop so two resumes without a pause never run two intervals.
			syncSubscription?.unsubscribe()

			// Continue the interval from the last completed sync
			val initialDelay = lastSyncTime?.let {
				// If the last sync ended 20,000 ms ago, the first tick waits 60,000 − 20,000 =
				// 40,000 ms. If it ended more than a minute ago, the value is negative and
				// Math.max clamps it to 0.
				syncIntervalMs - (System.currentTimeMillis() - it)
			} ?: 0L

			syncSubscription = Observable.interval(Math.max(0L, initialDelay), syncIntervalMs, TimeUnit.MILLISECONDS)
				.flatMap {
					// A failing bridge stream is logged and ended empty instead of failing the
					// interval. toList then emits the names gathered so far, once per tick.
					deviceManager.observeBridgeNames()
						.doOnNext { Timber.i("Sync completed for $it") }
						.doOnError { Timber.w(it, "Could not sync with bridge") }
						.onErrorResumeNext { Observable.empty<String>() }
						.toList()
				}
				.subscribe({
					// Set only when a whole loop finishes, so the next resume's delay counts from
					// completion.
					lastSyncTime = System.currentTimeMillis()
					Timber.i("Sync loop completed")
				}, {
					// Reached only if the outer interval fails, since inner errors are swallowed.
					// Syncing then stops until the next resume.
					Timber.e(it, "Could not perform sync loop")
				})
		}

		override fun onActivityPaused(activity: Activity?) {
			// lastSyncTime is kept, so the next resume continues the same cadence.
			syncSubscription?.unsubscribe()
		}
	}

	private inner class CrashlyticsTree : Timber.Tree() {
		override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
			if (t != null) {
				// A throwable is sent as a non-fatal exception and its message is not sent.
				// Without one, the message goes to the Crashlytics log.
				Crashlytics.logException(t)
			} else {
				Crashlytics.log(message)
			}
		}

		/**
		 * Only ERROR and ASSERT priorities reach log().
		 */
		override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.ERROR
	}
}
