/*
 * Sends synchronous JSON requests over OkHttp to paths under a fixed base URL and returns the
 * parsed reply body. Each endpoint method names its path segments and HTTP method.
 * HueRequestHelper.send then builds the URL and request, executes it on the calling thread, parses
 * the body with the one shared JsonParser and closes the body. AsyncHueService moves these
 * blocking calls onto the io scheduler. HueRestServiceFactory hands out one service per normalized
 * address from a small LRU cache.
 */
package lighting.lumio.manager.hue.api;

import android.util.LruCache;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HueRestService
{
  public static final HueRequestHelper Companion = new HueRequestHelper(null);
  /**
   * One parser for every instance and thread; send calls parse on it from whichever thread makes
   * the request.
   */
  private static final JsonParser jsonParser = new JsonParser();
  private final HttpUrl baseUrl;
  private final OkHttpClient client;

  public HueRestService(OkHttpClient client, HttpUrl baseUrl)
  {
    this.client = client;
    this.baseUrl = baseUrl;
  }

  public HueRestService(OkHttpClient client, String baseUrl) {
    this(client, parseBaseUrl(client, baseUrl));
  }

  public static final HttpUrl getBaseUrl(HueRestService service) {
      return service.baseUrl;
  }

  public static final OkHttpClient getClient(HueRestService service) {
    return service.client;
  }

  public static final JsonParser getJsonParser() {
    return jsonParser;
  }

  private static HttpUrl parseBaseUrl(OkHttpClient client, String baseUrl)
  {
      Intrinsics.checkParameterIsNotNull(client, "client");
      Intrinsics.checkParameterIsNotNull(baseUrl, "baseUrl");
      HttpUrl url = HttpUrl.parse(baseUrl);
      if (url == null)
      {
          // A null result from HttpUrl.parse means the string could not be used as a base URL. The
          // constructor fails here instead of on the first request.
          throw new IllegalArgumentException("Given host is invalid");
      }
      return url;
  }

  public final JsonElement getConfig()
  {
      // Targets <base>/api/config. A reply without a body makes send return null, which is turned
      // into a NullPointerException here; the other endpoint methods do the same.
      JsonElement response = HueRestService.HueRequestHelper.get(Companion,this,new String[] { "api", "config" });
      if (response == null) {
          Intrinsics.throwNpe();
      }
      return response;
  }

  public final JsonElement getUser(String username)
  {
	  Intrinsics.checkParameterIsNotNull(username, "username");
      JsonElement response = HueRestService.HueRequestHelper.get(Companion,this,new String[] { "api", username });
      if (response == null) {
          Intrinsics.throwNpe();
      }
      return response;
  }

  public final JsonElement setLight(String username, String id, JsonElement body)
  {
      Intrinsics.checkParameterIsNotNull(username, "username");
      Intrinsics.checkParameterIsNotNull(id, "id");
      Intrinsics.checkParameterIsNotNull(body, "body");
      JsonElement response = HueRestService.HueRequestHelper.put(Companion,this,body,new String[] { "api", username, "lights", id });
      if (response == null) {
          Intrinsics.throwNpe();
      }
      return response;
  }

  public final JsonElement setLightState(String username, String id, JsonElement body)
  {
      Intrinsics.checkParameterIsNotNull(username, "username");
      Intrinsics.checkParameterIsNotNull(id, "id");
      Intrinsics.checkParameterIsNotNull(body, "body");
      JsonElement response = HueRestService.HueRequestHelper.put(Companion,this,body,new String[] { "api", username, "lights", id, "state" });
      if (response == null) {
          Intrinsics.throwNpe();
      }
      return response;
  }

  public final JsonElement createUser(JsonElement body)
  {
      Intrinsics.checkParameterIsNotNull(body, "body");
      // Posts to <base>/api, with no user segment.
      JsonElement response = HueRestService.HueRequestHelper.post(Companion,this,body,new String[] { "api" });
      if (response == null) {
          Intrinsics.throwNpe();
      }
      return response;
  }

  public static final class HueRequestHelper
  {
      private final JsonParser getJsonParser()
      {
          return HueRestService.getJsonParser();
      }

      private final JsonElement parseBody(Reader reader) {
          return getJsonParser().parse(reader);
      }

      private HttpUrl.Builder appendPath(HttpUrl.Builder builder, String[] pathSegments) {

          int count = pathSegments.length;
          for (int i = 0; i < count; i++) {
              String segment = pathSegments[i];
              // addPathSegment percent-encodes each segment, so a value containing a slash stays
              // one segment instead of adding path levels.
              builder.addPathSegment(segment);
          }

          return builder;
      }

      private final JsonElement sendGet(HueRestService service, String[] pathSegments) {
          return send(service, "GET", null, Arrays.copyOf(pathSegments, pathSegments.length));
      }

      private final JsonElement sendPut(HueRestService service, JsonElement body, String[] pathSegments) {
          return send(service, "PUT", body, Arrays.copyOf(pathSegments, pathSegments.length));
      }

      private final JsonElement sendPost(HueRestService service, JsonElement body, String[] pathSegments) {
          return send(service, "POST", body, Arrays.copyOf(pathSegments, pathSegments.length));
      }

      private final JsonElement send(HueRestService service, String method, JsonElement body, String[] pathSegments) {
          try {
              // GET sends no body; PUT and POST send the element's JSON text with no media type.
              RequestBody requestBody = body != null ? RequestBody.create(null, body.toString()) : null;

              Request.Builder requestBuilder = new Request.Builder();
              HttpUrl.Builder builder = HueRestService.getBaseUrl(service).newBuilder();

              String[] segments = Arrays.copyOf(pathSegments, pathSegments.length);


              HttpUrl url = appendPath(builder, segments).build();


              Request request = requestBuilder.method(method, requestBody).url(url).build();


              // execute blocks the current thread until the reply arrives; a network failure
              // throws here and goes to the catch below.
              ResponseBody response = HueRestService.getClient(service).newCall(request).execute().body();


              Reader reader = response != null ? response.charStream() : null;

              // Stays null when the response has no body, which the endpoint methods turn into a
              // NullPointerException.
              JsonElement json = null;
              if (reader != null) {
                  json = parseBody(reader);
              }
              // The body is read, so its connection goes back to the client's pool.
              if (response != null) {
                  response.close();
              }
              return json;
          } catch (Throwable error) {
              // rethrowUnchecked always throws, so the throw keyword only lets the compiler see
              // that this path ends.
              throw rethrowUnchecked(error);
          }
      }

      // Passes checked exceptions of the HTTP call on without declaring them.
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
          throw (T) thrown;
      }

      private HueRequestHelper()
      {
      }

      public HueRequestHelper(DefaultConstructorMarker marker) {
          this();
      }

      public static final JsonElement get(HueRequestHelper helper, HueRestService service, String... pathSegments) {
          return helper.sendGet(service, pathSegments);
      }

      public static final JsonElement put(HueRequestHelper helper, HueRestService service, JsonElement body, String... pathSegments) {
          return helper.sendPut(service, body, pathSegments);
      }

      public static final JsonElement post(HueRequestHelper helper, HueRestService service,  JsonElement body, String... pathSegments) {
          return helper.sendPost(service, body, pathSegments);
      }
  }

  public static final class HueRestServiceFactory {
      private final OkHttpClient httpClient;

      public HueRestServiceFactory(OkHttpClient client)
      {
          super();
          this.httpClient = client;
      }

      public static final OkHttpClient getHttpClient(HueRestServiceFactory factory) {
          return factory.httpClient;
      }

      /**
       * Holds at most 10 services keyed by full address; on a miss LruCache calls create and
       * stores the new service, evicting the least recently used one beyond ten.
       */
      private final LruCache<String, HueRestService> cache = new LruCache<String, HueRestService>(10)
      {

          @Override
          protected HueRestService create(String key) {
              return getService(key);
          }

          protected HueRestService getService(String key)
          {
              Intrinsics.checkParameterIsNotNull(key, "key");
              // The String constructor parses key and throws IllegalArgumentException for an
              // address HttpUrl cannot read; that exception leaves cache.get and nothing is
              // stored.
              return new HueRestService(getHttpClient(HueRestServiceFactory.this), key);
          }

      };

      public final HueRestService getService(String url) {
          Intrinsics.checkParameterIsNotNull(url, "url");
          // Addresses without a scheme are reached over plain HTTP.
          String address = !url.startsWith("http") ? "http://"+url : url;
          return cache.get(address);
      }

  }


}
