/*
 * Holds one light-state update for the update queue: an id that the queue uses as its key, the
 * request, an optional listener, an attempt count, an optional release delay, and the prepared
 * request body and URL. As an UpdateQueue.Update, the queue reads its id to replace or hold back
 * updates, its attempt to stop retrying, and its release delay to keep the id pending after a
 * result. copy and copy$default build a new instance with some fields changed, and equals,
 * hashCode and toString cover all seven fields.
 */
package lighting.lumio.bridge.sync;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.RequestBody;

import lighting.lumio.model.UpdateListener;
import lighting.lumio.model.LightStateRequest;
import lighting.lumio.model.UpdateQueue;

public final class HueUpdate implements UpdateQueue.Update {

    private final String id;
    private final LightStateRequest request;
    private final UpdateListener listener;
    /**
     * Read by the queue's retry step from the update returned by prepare; a value above 3 ends
     * retrying with onError.
     */
    private final int attempt;
    /**
     * Null or a value of zero or less lets the queue release the id as soon as the result is
     * handled; a positive value holds it pending that many milliseconds.
     */
    private final Long releaseDelay;
    private final RequestBody body;
    private final String url;

    /**
     * Only id and request are checked for null; listener, releaseDelay, body and url may be null.
     */
    public HueUpdate(String id, LightStateRequest request, UpdateListener listener, int attempt, Long releaseDelay, RequestBody body, String url) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(request, "request");
        this.id = id;
        this.request = request;
        this.listener = listener;
        this.attempt = attempt;
        this.releaseDelay = releaseDelay;
        this.body = body;
        this.url = url;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public LightStateRequest getRequest() {
        return this.request;
    }

    public UpdateListener getListener() {
        return this.listener;
    }

    @Override
    public int getAttempt() {
        return this.attempt;
    }

    @Override
    public Long getReleaseDelay() {
        return this.releaseDelay;
    }

    public final RequestBody getBody() {
        return this.body;
    }

    public final String getUrl() {
        return this.url;
    }


    public final HueUpdate copy(String id, LightStateRequest request, UpdateListener listener, int attempt, Long releaseDelay, RequestBody body, String url) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(request, "request");
        return new HueUpdate(id, request, listener, attempt, releaseDelay, body, url);
    }

    /**
     * Each set bit in mask takes that field from hueUpdate instead of the passed argument, in
     * parameter order from bit 1 (id) to bit 64 (url); for example mask 119 (127 minus 8) keeps
     * every field of hueUpdate except attempt, which takes the passed value.
     */
    public static HueUpdate copy$default(HueUpdate hueUpdate, String id, LightStateRequest request, UpdateListener listener, int attempt, Long releaseDelay, RequestBody body, String url, int mask, Object obj) {
        if ((mask & 1) != 0) {
            id = hueUpdate.getId();
        }
        if ((mask & 2) != 0) {
            request = hueUpdate.getRequest();
        }
        if ((mask & 4) != 0) {
            listener = hueUpdate.getListener();
        }
        if ((mask & 8) != 0) {
            attempt = hueUpdate.getAttempt();
        }
        if ((mask & 16) != 0) {
            releaseDelay = hueUpdate.getReleaseDelay();
        }
        if ((mask & 32) != 0) {
            body = hueUpdate.body;
        }
        if ((mask & 64) != 0) {
            url = hueUpdate.url;
        }
        return hueUpdate.copy(id, request, listener, attempt, releaseDelay, body, url);
    }

    @Override
    public String toString() {
        return "HueUpdate(id=" + getId() + ", request=" + getRequest() + ", listener=" + getListener() + ", attempt=" + getAttempt() + ", releaseDelay=" + getReleaseDelay() + ", body=" + this.body + ", url=" + this.url + ")";
    }

    @Override
    public int hashCode() {
        String id = getId();
        // Folds the fields in declaration order as result = (result + fieldHash) * 31, with a null
        // field adding 0 and no multiply after url; two updates differing only in url therefore
        // differ by the url hash difference.
        int result = (id != null ? id.hashCode() : 0) * 31;
        LightStateRequest request = getRequest();
        result = (result + (request != null ? request.hashCode() : 0)) * 31;
        UpdateListener listener = getListener();
        result = (result + (listener != null ? listener.hashCode() : 0)) * 31;
        int attempt = getAttempt();
        result = (result + Integer.hashCode(attempt)) * 31;
        Long releaseDelay = getReleaseDelay();
        result = (result + (releaseDelay != null ? releaseDelay.hashCode() : 0)) * 31;
        RequestBody body = this.body;
        result = (result + (body != null ? body.hashCode() : 0)) * 31;
        String url = this.url;
        result += url != null ? url.hashCode() : 0;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once; otherwise every field must match, with null-aware
        // comparison for the object fields and plain == for attempt.
        if (this != obj) {
            if ((!(obj instanceof HueUpdate))) return false;
            HueUpdate hueUpdate = (HueUpdate) obj;
            if (!Intrinsics.areEqual(getId(), hueUpdate.getId())) return false;
            if (!Intrinsics.areEqual(getRequest(), hueUpdate.getRequest())) return false;
            if (!Intrinsics.areEqual(getListener(), hueUpdate.getListener())) return false;
            if (getAttempt() != hueUpdate.getAttempt()) return false;
            if (!Intrinsics.areEqual(getReleaseDelay(), hueUpdate.getReleaseDelay())) return false;
            if (!Intrinsics.areEqual(this.body, hueUpdate.body)) return false;
            if (!Intrinsics.areEqual(this.url, hueUpdate.url)) return false;
        }
        return true;
    }

}
