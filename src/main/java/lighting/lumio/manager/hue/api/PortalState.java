/*
 * Holds four nullable portal fields read from a JSON object: signed-on, incoming and outgoing
 * flags and a communication string. PortalStateParser.fromJson reads each from its lower-case key,
 * giving null for an absent key. equals, hashCode and toString all cover the same four fields.
 */
package lighting.lumio.manager.hue.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.util.JsonExtensionsKt;

public final class PortalState {
    public static final PortalStateParser Companion = new PortalStateParser(null);
    private final Boolean signedOn;
    private final Boolean incoming;
    private final Boolean outgoing;
    private final String communication;

    public  PortalState(Boolean signedOn, Boolean incoming, Boolean outgoing, String communication) {
        this.signedOn = signedOn;
        this.incoming = incoming;
        this.outgoing = outgoing;
        this.communication = communication;
    }

    @Override
    public boolean equals(Object other)
    {
        // Identity gives true at once; otherwise the other object must be a PortalState whose four
        // fields each match with null-safe equality.
        if (this != other) {
            if (other instanceof PortalState)
            {
                PortalState state = (PortalState) other;
                if ((Intrinsics.areEqual(this.signedOn, state.signedOn)) && (Intrinsics.areEqual(this.incoming, state.incoming)) && (Intrinsics.areEqual(this.outgoing, state.outgoing)) && (Intrinsics.areEqual(this.communication, state.communication)))
                    return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        Boolean signedOn = this.signedOn;
        // Same scheme as HueLightState: factor 31 between fields and null counting as 0, so an
        // all-null state hashes to 0.
        int result = ((signedOn != null) ? signedOn.hashCode() : 0) * 31;
        Boolean incoming = this.incoming;
        result = (result + ((incoming != null) ? incoming.hashCode() : 0)) * 31;
        Boolean outgoing = this.outgoing;
        result = (result + ((outgoing != null) ? outgoing.hashCode() : 0)) * 31;
        String communication = this.communication;
        return result + ((communication != null) ? communication.hashCode() : 0);
    }

    @Override
    public String toString()
    {
        // Labels use the JSON key names, so signedOn shows as signedon.
        return "PortalState(signedon=" + this.signedOn + ", incoming=" + this.incoming + ", outgoing=" + this.outgoing + ", communication=" + this.communication + ")";
    }

    public static final class PortalStateParser {
        private PortalStateParser() {
        }

        /**
         * Reads the keys signedon, incoming, outgoing and communication; present values are handed
         * to the JsonExtensionsKt helpers and stored as returned.
         */
        public final PortalState fromJson(JsonObject json) {
            Intrinsics.checkParameterIsNotNull(json, "json");

            // The variable element is reused to hold each raw value in turn.
            JsonElement element = json.get("signedon");
            Boolean signedOn = element == null ? null : JsonExtensionsKt.asBooleanOrNull(element);

            element = json.get("incoming");
            Boolean incoming = element == null ? null : JsonExtensionsKt.asBooleanOrNull(element);

            element = json.get("outgoing");
            Boolean outgoing = element == null ? null : JsonExtensionsKt.asBooleanOrNull(element);

            element = json.get("communication");
            String communication = element == null ? null : JsonExtensionsKt.asStringOrNull(element);

            return new PortalState(signedOn, incoming, outgoing, communication);
        }

        /**
         * Public constructor that lets Companion be built; the marker is never read.
         */
        public PortalStateParser(DefaultConstructorMarker marker) {
            this();
        }
    }

}
