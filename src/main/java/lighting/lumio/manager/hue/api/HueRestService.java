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

/**
 * Client for a REST API under baseUrl. Each call appends its path segments to the base URL, sends
 * the request through client and parses the response body.
 */
public final class HueRestService
{
  public static final HueRequestHelper Companion = new HueRequestHelper(null);
  /**
   * One shared instance serves every HueRestService and is used only to parse response bodies.
   */
  private static final JsonParser gson = new JsonParser();
  private final HttpUrl baseUrl;
  private final OkHttpClient client;

  public HueRestService(OkHttpClient paramHttpClient, HttpUrl paramHttpUrl)
  {
    this.client = paramHttpClient;
    this.baseUrl = paramHttpUrl;
  }

  public HueRestService(OkHttpClient paramHttpClient, String paramString) {
    this(paramHttpClient, parseBaseUrl(paramHttpClient, paramString));
  }

  public static final HttpUrl getBaseUrl(HueRestService paramHueRestService) {
      return paramHueRestService.baseUrl;
  }

  public static final OkHttpClient getClient(HueRestService paramHueRestService) {
    return paramHueRestService.client;
  }

  public static final JsonParser getGson() {
    return gson;
  }

  private static HttpUrl parseBaseUrl(OkHttpClient paramHttpClient, String httpurl)
  {
      Intrinsics.checkParameterIsNotNull(paramHttpClient, "client");
      Intrinsics.checkParameterIsNotNull(httpurl, "baseUrl");
      HttpUrl params = HttpUrl.parse(httpurl);
      if (params == null)
      {
          // A null result from s.e means the string could not be used as a base URL. The
          // constructor fails here instead of on the first request.
          throw new IllegalArgumentException("Given host is invalid");
      }
      return params;
  }

  public final JsonElement getConfig()
  {
      JsonElement locall = HueRestService.HueRequestHelper.get(Companion,this,new String[] { "api", "config" });
      if (locall == null) {
          Intrinsics.throwNpe();
      }
      return locall;
  }

  public final JsonElement getUser(String username)
  {
	  Intrinsics.checkParameterIsNotNull(username, "username");
      JsonElement localJsonElement = HueRestService.HueRequestHelper.get(Companion,this,new String[] { "api", username });
      if (localJsonElement == null) {
          Intrinsics.throwNpe();
      }
      return localJsonElement;
  }

  public final JsonElement setLight(String username, String id, JsonElement body)
  {
      Intrinsics.checkParameterIsNotNull(username, "username");
      Intrinsics.checkParameterIsNotNull(id, "id");
      Intrinsics.checkParameterIsNotNull(body, "body");
      JsonElement localJsonElement = HueRestService.HueRequestHelper.put(Companion,this,body,new String[] { "api", username, "lights", id });
      if (localJsonElement == null) {
          Intrinsics.throwNpe();
      }
      return localJsonElement;
  }

  public final JsonElement setLightState(String username, String id, JsonElement body)
  {
      Intrinsics.checkParameterIsNotNull(username, "username");
      Intrinsics.checkParameterIsNotNull(id, "id");
      Intrinsics.checkParameterIsNotNull(body, "body");
      // The segments become successive path parts, for example
      // <base>/api/<username>/lights/<id>/state. setLight uses the same path without "state".
      JsonElement localJsonElement = HueRestService.HueRequestHelper.put(Companion,this,body,new String[] { "api", username, "lights", id, "state" });
      if (localJsonElement == null) {
          Intrinsics.throwNpe();
      }
      return localJsonElement;
  }

  public final JsonElement createUser(JsonElement body)
  {
      Intrinsics.checkParameterIsNotNull(body, "body");
      // Creating a user posts to "api" alone, because no username exists yet.
      JsonElement localJsonElement = HueRestService.HueRequestHelper.post(Companion,this,body,new String[] { "api" });
      if (localJsonElement == null) {
          Intrinsics.throwNpe();
      }
      return localJsonElement;
  }

  public static final class HueRequestHelper
  {
      private final JsonParser getGson()
      {
          return HueRestService.getGson();
      }

      private final JsonElement parseBody(Reader reader) {
          return getGson().parse(reader);
      }

      /**
       * Adds the segments in array order to the given builder and returns that same builder.
       */
      private HttpUrl.Builder appendPath(HttpUrl.Builder builder, String[] pathSegments) {

          String[] arrayOfString = pathSegments;
          int count = arrayOfString.length;
          for (int i = 0; i < count; i++) {
              String segment = arrayOfString[i];
              builder.addPathSegment(segment);
          }

          return builder;
      }

      private final JsonElement sendGet(HueRestService serve, String[] pathSegments) {
          return send(serve, "GET", null, Arrays.copyOf(pathSegments, pathSegments.length));
      }

      private final JsonElement sendPut(HueRestService serve, JsonElement body, String[] pathSegments) {
          return send(serve, "PUT", body, Arrays.copyOf(pathSegments, pathSegments.length));
      }

      private final JsonElement sendPost(HueRestService serve, JsonElement body, String[] pathSegments) {
          return send(serve, "POST", body, Arrays.copyOf(pathSegments, pathSegments.length));
      }

      private final JsonElement send(HueRestService serve, String method, JsonElement body, String[] pathSegments) {
          try {
              // GET requests pass a null body, so no request body is built for them.
              RequestBody requestBody = body != null ? RequestBody.create(null, body.toString()) : null;

              Request.Builder requestBuilder = new Request.Builder();
              HttpUrl.Builder builder = HueRestService.getBaseUrl(serve).newBuilder();

              String[] array = Arrays.copyOf(pathSegments, pathSegments.length);


              HttpUrl url = appendPath(builder, array).build();


              Request request = requestBuilder.method(method, requestBody).url(url).build();


              ResponseBody response = HueRestService.getClient(serve).newCall(request).execute().body();


              // When there is no response, the reader is null and send returns null instead of
              // throwing.
              Reader reader = response != null ? response.charStream() : null;

              JsonElement localjl = null;
              if (reader != null) {
                  localjl = parseBody(reader);
              }
              // The body is read, so its connection goes back to the client's pool.
              if (response != null) {
                  response.close();
              }
              return localjl;
          } catch (Throwable error) {
              throw rethrowUnchecked(error);
          }
      }

      // Passes checked exceptions of the HTTP call on without declaring them.
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
          // The unchecked cast lets a checked exception pass through unchanged. The declared
          // RuntimeException is never returned and only lets callers write "throw".
          throw (T) thrown;
      }

      private HueRequestHelper()
      {
      }

      public HueRequestHelper(DefaultConstructorMarker paramDefaultConstructorMarker) {
          this();
      }

      public static final JsonElement get(HueRequestHelper helper, HueRestService serve, String... pathSegments) {
          return helper.sendGet(serve, pathSegments);
      }

      public static final JsonElement put(HueRequestHelper hr, HueRestService serve, JsonElement body, String... pathSegments) {
          return hr.sendPut(serve, body, pathSegments);
      }

      public static final JsonElement post(HueRequestHelper hr, HueRestService serve,  JsonElement body, String... pathSegments) {
          return hr.sendPost(serve, body, pathSegments);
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
       * At most 10 services are kept. On a miss, create builds one from the key, so an unusable
       * address makes get throw IllegalArgumentException.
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
              return new HueRestService(getHttpClient(HueRestServiceFactory.this), key);
          }

      };

      public final HueRestService getService(String url) {
          Intrinsics.checkParameterIsNotNull(url, "url");
          // Addresses without a scheme are reached over plain HTTP.
          String str = !url.startsWith("http") ? "http://"+url : url;
          // The cache key is the address after the scheme is added, so a bare address and the same
          // address with a scheme share one cached service.
          HueRestService localHueRestService = cache.get(str);
          return localHueRestService;
      }

  }


}
