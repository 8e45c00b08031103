/*
 * Gives the app its lights and bridges from a ConfigStore and keeps the bridges in sync through a
 * Hue bridge sync that is polled on an interval. The Builder puts the parts together in order: an
 * HTTP client, a LightCache, a store backed by a JSON config file, and a one-time import from a
 * Realm when that file does not exist yet. The constructor then wires up the sync and the
 * scheduler. Reads delegate to the store, and prune delegates to the cache.
 */
package lighting.lumio.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.realm.DynamicRealm;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import okhttp3.OkHttpClient;
import lighting.lumio.bridge.sync.HueBridgeSync;

public final class LightRepository implements Registry, LightPruner {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LightPruner lightCache;
    private final ConfigStore store;
    private final long pollIntervalMillis;
    private final HueBridgeSync bridgeSync;

    private LightRepository(Context context, OkHttpClient client, LightPruner lightCache, ConfigStore store, long pollIntervalMillis) {
        this.lightCache = lightCache;
        this.store = store;
        this.pollIntervalMillis = pollIntervalMillis;
        // deviceType reads or creates the stored identifier here, so the first construction writes
        // to the "hue" preferences.
        this.bridgeSync = new HueBridgeSync(client, this.store, deviceType(context));
        // The repository serves the store's snapshots for as long as it lives, so it observes the
        // store; an observed store has the scheduler below sync its bridges.
        this.store.addListener(snapshot -> Unit.INSTANCE);
        new HueSyncScheduler(this.store, this.bridgeSync, this.pollIntervalMillis).observeEnabled();
    }

    public LightRepository(Context context, OkHttpClient client, LightPruner lightCache, ConfigStore store, long pollIntervalMillis, DefaultConstructorMarker marker) {
        this(context, client, lightCache, store, pollIntervalMillis);
    }

    /**
     * Creates the device type once and stores it in the private "hue" preferences. Later calls
     * return the stored value.
     */
    private final String deviceType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("hue", Context.MODE_PRIVATE);
        String deviceType = preferences.getString("device_type", null);
        if(deviceType == null) {
            String appName = "lamps.example".substring(0, Math.min(20, "lamps.example".length()));
            // The suffix is "0x" plus the high 64 bits of a random UUID in uppercase hex, padded
            // to at least eight digits. A negative value prints as all sixteen hex digits of its
            // two's complement.
            String suffix = String.format("0x%08X", UUID.randomUUID().getMostSignificantBits());
            deviceType = appName + '#' + suffix;
            // apply writes in the background; the value is already held in deviceType, so this
            // call does not wait for the write.
            preferences.edit().putString("device_type", deviceType).apply();
        }

        return deviceType;
    }

    @Override
    public Map<String, HueLight> getLightsByUid() {
        return store.getLightsByUid();
    }

    @Override
    public void prune(List<String> lightUids) {
        // Goes to the LightCache the builder created, the same instance it also handed to the
        // store.
        lightCache.prune(lightUids);
    }

    @Override
    public Map<String, HueBridge> getBridgesByUid() {
        return store.getBridgesByUid();
    }

    @Override
    public List<HueBridge> getBridges() {
        return store.getBridges();
    }

    public static final class Builder {

        private final Context context;
        private OkHttpClient client;
        private DynamicRealm realm;
        private File configFile;
        private Long pollInterval;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public final Builder setRealm(DynamicRealm realm) {
            this.realm = realm;
            return this;
        }

        public final LightRepository build() {
            OkHttpClient currentClient = client;
            // A new OkHttpClient is made when none was set.
            OkHttpClient httpClient = currentClient != null ? currentClient : new OkHttpClient();
            // One LightCache instance is given to both the store and the repository, so pruning
            // through the repository reaches the same object the store holds.
            LightCache lightCache = new LightCache();
            File file = configFile;
            if(file == null) {
                // The default config location is config.json in the app's private files directory.
                file = new File(context.getFilesDir(), "config.json");
            }
            ConfigStore store = new ConfigStore(lightCache, file);
            DynamicRealm currentRealm = realm;
            // Without a config file, import the existing data from the realm
            if(!file.exists() && currentRealm != null) {
                // Runs before the repository is constructed, so the imported data is already in
                // the store when the sync and the scheduler are set up.
                LightTypeParser.INSTANCE.syncRealm(currentRealm, store);
            }
            Long interval = pollInterval;
            // The poll interval defaults to 60000 ms, one minute, when none is set.
            long pollIntervalMillis = interval != null ? interval.longValue() : 60000L;
            return new LightRepository(context, httpClient, lightCache, store, pollIntervalMillis, (DefaultConstructorMarker) null);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final LightRepository.Builder builder(Context context) {
            return new LightRepository.Builder(context);
        }
    }
}
