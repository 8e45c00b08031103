/*
 * Pairs a billing response code with a readable message and derives success and error flags lazily
 * from the code. The companion maps codes 0 through 8 to fixed descriptions and any other code to
 * an "Unknown error" text. The defaults constructor uses that description when no message is
 * supplied. Success is computed once, on first access, as code == 0, and error is its negation.
 */
package lighting.lumio.billing;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class BillingResult {
    /**
     * Property descriptors for the two lazily computed flags: index 0 is error and index 1 is
     * success.
     */
    static final KProperty[] delegatedProperties;
    public static final Companion Companion = new Companion(null);
    private final String message;
    private final int responseCode;
    private final Lazy error;
    private final Lazy success;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Codes not listed here, negative ones included, fall to the default branch; for example,
         * 12 gives "Unknown error (12)".
         */
        public final String describeCode(int code) {
            switch (code) {
                case 0:
                    return "Success (0)";
                case 1:
                    return "User pressed back or canceled a dialog (1)";
                case 2:
                    return "Network connection is down (2)";
                case 3:
                    return "Billing API version is not supported for the type requested (3)";
                case 4:
                    return "Requested product is not available for purchase (4)";
                case 5:
                    return "Invalid arguments provided to the API (5)";
                case 6:
                    return "Fatal error during the API action (6)";
                case 7:
                    return "Failure to purchase since item is already owned (7)";
                case 8:
                    return "Failure to consume since item is not owned (8)";
                default:
                    return "Unknown error (" + code + ')';
            }
        }
    }

    static {
        KProperty[] properties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BillingResult.class), "error", "getError()Z")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BillingResult.class), "success", "getSuccess()Z"))};
        delegatedProperties = properties;
    }

    public BillingResult(int responseCode, String message) {
        // The message must be non-null, and the Kotlin parameter check throws on null.
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.responseCode = responseCode;
        this.message = message;
        // An error is any result that is not a success.
        final class ErrorCheck extends Lambda implements Function0 {
            ErrorCheck() {
                super(0);
            }

            @Override
            public Object invoke() {
                return check();
            }

            public final boolean check() {
                return !BillingResult.this.isSuccess();
            }
        }
        // The error flag reads isSuccess, so evaluating it also forces and caches the success
        // flag.
        this.error = LazyKt.lazy(new ErrorCheck());
        // Success means response code 0.
        final class SuccessCheck extends Lambda implements Function0 {
            SuccessCheck() {
                super(0);
            }

            @Override
            public Object invoke() {
                return check();
            }

            public final boolean check() {
                return BillingResult.this.getResponseCode() == 0;
            }
        }
        this.success = LazyKt.lazy(new SuccessCheck());
    }

    public BillingResult(int responseCode, String message, int defaults, DefaultConstructorMarker marker) {
        // When bit 2 of defaults is set, the passed message is ignored and
        // describeCode(responseCode) is used instead. Otherwise the given message is kept and must
        // be non-null.
        this(responseCode, (defaults & 2) != 0 ? Companion.describeCode(responseCode) : message);
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public final String getMessage() {
        return this.message;
    }

    /**
     * The first call evaluates responseCode == 0 and caches it, and later calls return the cached
     * Boolean.
     */
    public final boolean isSuccess() {
        Lazy lazy = this.success;
        KProperty property = delegatedProperties[1];
        return ((Boolean) lazy.getValue()).booleanValue();
    }
}
