/*
 * An OkHttp interceptor that writes one log message for each request and one for its response or
 * failure, all through Timber. intercept creates a RequestId, logs the request, proceeds down the
 * chain, then logs the response or logs the failure and rethrows it. Every message ends with the
 * same id, so the lines for one call can be matched. Nothing is built or read unless at least one
 * Timber tree is planted. The static UTF-8 charset, reached through Companion, is the fallback
 * when a body's content type names no charset.
 */
package lighting.lumio.util;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import timber.log.Timber;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

/**
 * HTTP request and response logger.
 */
public final class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        // One id per call. Its UUID is only made the first time it is turned into text, and that
        // same value then appears in every line for this call.
        RequestId requestId = new RequestId();
        Request request = chain.request();
        logRequest(requestId, chain, request);

        try {
            Response response = chain.proceed(request);
            logResponse(requestId, chain, response);
            return response;
        } catch (Exception cause) {
            logFailure(requestId, chain, cause);
            throw cause;
        }
    }

    private void logRequest(RequestId requestId, Interceptor.Chain chain, Request request) throws IOException {

        // With no tree planted, the request body is never written into a buffer and no string is
        // built.
        if (Timber.treeCount() > 0) {
            StringBuilder sb = new StringBuilder(255);
            Connection connection = chain.connection();
            // A null connection gives no protocol, so the first line then reports HTTP/1.1.
            Protocol protocol = connection != null ? connection.protocol() : null;
            if (protocol == null) {
                protocol = Protocol.HTTP_1_1;
            }

            sb.append("--> ")
                    .append(request.method())
                    .append(' ')
                    .append(request.url())
                    .append(' ')
                    .append(protocol);
            StringsKt.appendln(sb);
            // add the headers excluding Content-Type & Content-Length headers since they'll be logged later
            for (Map.Entry<String, List<String>> entry : request.headers().toMultimap().entrySet()) {
                // The header names are compared case-insensitively. Both headers are skipped here
                // because they are written below from the body itself, which would otherwise print
                // them twice.
                boolean bodyHeader = StringsKt.equals(entry.getKey(), "Content-Length", true) || StringsKt.equals(entry.getKey(), "Content-Type", true);

                if (!bodyHeader) {
                    for (String it : entry.getValue()) {
                        sb.append(entry.getKey())
                                .append(": ")
                                .append(it);
                        StringsKt.appendln(sb);
                    }
                }
            }

            // log the request body with its content type and length
            Buffer buffer;
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                MediaType contentType = requestBody.contentType();
                long contentLength = requestBody.contentLength();

                if (contentType != null) {
                    sb.append(CONTENT_TYPE).append(": ").append(contentType);
                    StringsKt.appendln(sb);
                }
                // A length of -1 means the length is unknown, so only lengths of zero or more are
                // written.
                if (contentLength >= 0) {
                    sb.append(CONTENT_LENGTH).append(": ").append(contentLength);
                    StringsKt.appendln(sb);
                }

                // The whole request body is written into memory and decoded, so a large upload is
                // held in full while it is logged.
                buffer = new Buffer();
                requestBody.writeTo(buffer);

                Charset charset = null;
                if (contentType != null) {
                    charset = contentType.charset();
                }
                if (charset == null) {
                    // Used when the content type is missing or names no charset. For example,
                    // text/plain;charset=ISO-8859-1 decodes as Latin-1, and a plain
                    // application/json decodes as UTF-8.
                    charset = Companion.getUtf8();
                }
                sb.append(buffer.readString(charset));
                StringsKt.appendln(sb);
            }

            sb.append("--> END ").append(requestId);
            final String message = sb.toString();
            Timber.i(message);
        }
    }

    private void logResponse(RequestId requestId, Interceptor.Chain chain, Response response) throws IOException {

        if (Timber.treeCount() > 0) {
            StringBuilder sb = new StringBuilder(255);
            sb.append("<-- ")
                    .append(response.code())
                    .append(' ')
                    .append(response.message())
                    .append(' ')
                    .append(response.request().url());
            StringsKt.appendln(sb);

            // Unlike the request, every response header is listed here, Content-Type and
            // Content-Length included.
            for (Map.Entry<String, List<String>> entry : response.headers().toMultimap().entrySet()) {
                for (String it : entry.getValue()) {
                    sb.append(entry.getKey())
                            .append(": ")
                            .append(it);
                    StringsKt.appendln(sb);
                }
            }

            ResponseBody body = response.body();
            if (body != null) {
                BufferedSource source = body.source();
                if (source != null) {
                    // Pulls the whole body into the source's own buffer, so the log can show it
                    // before the app reads it.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                }
                Buffer buffer = source != null ? source.buffer() : null;
                try {
                    Charset charset = null;
                    MediaType contentType = body.contentType();
                    if (contentType != null) {
                        charset = contentType.charset();
                    }
                    if (charset == null) {
                        charset = Companion.getUtf8();
                    }
                    // Reading from a clone leaves the buffered bytes in the source untouched, so
                    // the code that later consumes the response body still gets all of it.
                    sb.append(buffer != null ? buffer.clone().readString(charset) : null);
                    StringsKt.appendln(sb);
                } catch (UnsupportedCharsetException ex) {
                    sb.append("Couldn't decode response body. charset is not supported or malformed");
                    StringsKt.appendln(sb);
                }
            }

            sb.append("<-- END HTTP ").append(requestId);
            final String message = sb.toString();
            Timber.i(message);
        }
    }

    /**
     * The failure line holds only the id and the exception's toString, with no stack trace.
     */
    private void logFailure(RequestId requestId, Interceptor.Chain chain, Exception cause) {

        if (Timber.treeCount() > 0) {
            final String message = new StringBuilder(100)
                    .append("<-- HTTP FAILED ")
                    .append(requestId)
                    .append(' ')
                    .append(cause)
                    .toString();
            Timber.i(message);
        }
    }

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_LENGTH = "Content-Length";
    private static final Charset utf8;

    static {
        // Looked up once, when the class loads, and shared by every request and response log.
        utf8 = Charset.forName("UTF-8");
    }

    public static final LoggingInterceptor.Companion Companion = new LoggingInterceptor.Companion(null);

    /**
     * Holds only the accessor for the shared UTF-8 charset used by the logging methods.
     */
    public static final class Companion {
        private final Charset getUtf8() {
            return LoggingInterceptor.utf8;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Tags the lines of one call. It is created at the start of intercept and passed to all three
     * log methods.
     */
    static final class RequestId {
        public RequestId() {
        }

        @Override
        public String toString() {
            return this.getId();
        }

        // the id is generated on first use
        private final Lazy<String> idLazy = LazyKt.lazy(RequestId.RandomIdFactory.INSTANCE);

        /**
         * The lazy is built from RandomIdFactory and caches its first result, so every call on one
         * instance returns the same UUID string.
         */
        public final String getId() {
            return idLazy.getValue();
        }

        /**
         * Each invoke makes a new random UUID. The lazy in RequestId calls it at most once per
         * instance.
         */
        static final class RandomIdFactory implements Function0<String> {
            public static final LoggingInterceptor.RequestId.RandomIdFactory INSTANCE = new LoggingInterceptor.RequestId.RandomIdFactory();

            @Override
            public String invoke() {
                return this.getId();
            }

            public final String getId() {
                return UUID.randomUUID().toString();
            }
        }
    }
}
