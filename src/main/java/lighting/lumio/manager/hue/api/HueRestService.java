package lighting.lumio.manager.hue.api;

import android.util.LruCache;

import c.ab;
import c.s;
import c.v;
import c.y;
import c.z;

import com.google.a.l;
import com.google.a.q;

import java.io.Reader;
import java.util.Arrays;

import a.e.b.g_2;
import a.e.b.k;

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
  private static final q gson = new q();
  private final s baseUrl;
  private final v client;

  public HueRestService(v paramHttpClient, s paramHttpUrl)
  {
    this.client = paramHttpClient;
    this.baseUrl = paramHttpUrl;
  }

  public HueRestService(v paramHttpClient, String paramString) {
    this(paramHttpClient, parseBaseUrl(paramHttpClient, paramString));
  }

  public static final s getBaseUrl(HueRestService paramHueRestService) {
      return paramHueRestService.baseUrl;
  }

  public static final v getClient(HueRestService paramHueRestService) {
    return paramHueRestService.client;
  }

  public static final q getGson() {
    return gson;
  }

  private static s parseBaseUrl(v paramHttpClient, String httpurl)
  {
      k.b(paramHttpClient, "client");
      k.b(httpurl, "baseUrl");
      s params = s.e(httpurl);
      if (params == null)
      {
          // A null result from s.e means the string could not be used as a base URL. The
          // constructor fails here instead of on the first request.
          throw new IllegalArgumentException("Given host is invalid");
      }
      return params;
  }

  public final l getConfig()
  {
      l locall = HueRestService.HueRequestHelper.get(Companion,this,new String[] { "api", "config" });
      if (locall == null) {
          k.a();
      }
      return locall;
  }

  public final l getUser(String username)
  {
	  k.b(username, "username");
      l localJsonElement = HueRestService.HueRequestHelper.get(Companion,this,new String[] { "api", username });
      if (localJsonElement == null) {
          k.a();
      }
      return localJsonElement;
  }

  public final l setLight(String username, String id, l body)
  {
      k.b(username, "username");
      k.b(id, "id");
      k.b(body, "body");
      l localJsonElement = HueRestService.HueRequestHelper.put(Companion,this,body,new String[] { "api", username, "lights", id });
      if (localJsonElement == null) {
          k.a();
      }
      return localJsonElement;
  }

  public final l setLightState(String username, String id, l body)
  {
      k.b(username, "username");
      k.b(id, "id");
      k.b(body, "body");
      // The segments become successive path parts, for example
      // <base>/api/<username>/lights/<id>/state. setLight uses the same path without "state".
      l localJsonElement = HueRestService.HueRequestHelper.put(Companion,this,body,new String[] { "api", username, "lights", id, "state" });
      if (localJsonElement == null) {
          k.a();
      }
      return localJsonElement;
  }

  public final l createUser(l body)
  {
      k.b(body, "body");
      // Creating a user posts to "api" alone, because no username exists yet.
      l localJsonElement = HueRestService.HueRequestHelper.post(Companion,this,body,new String[] { "api" });
      if (localJsonElement == null) {
          k.a();
      }
      return localJsonElement;
  }

  public static final class HueRequestHelper
  {
      private final q getGson()
      {
          return HueRestService.getGson();
      }

      private final l parseBody(Reader reader) {
          return getGson().a(reader);
      }

      /**
       * Adds the segments in array order to the given builder and returns that same builder.
       */
      private s.a_2 appendPath(s.a_2 builder, String[] pathSegments) {

          String[] arrayOfString = pathSegments;
          int count = arrayOfString.length;
          for (int i = 0; i < count; i++) {
              String segment = arrayOfString[i];
              builder.e(segment);
          }

          return builder;
      }

      private final l sendGet(HueRestService serve, String[] pathSegments) {
          return send(serve, "GET", null, Arrays.copyOf(pathSegments, pathSegments.length));
      }

      private final l sendPut(HueRestService serve, l body, String[] pathSegments) {
          return send(serve, "PUT", body, Arrays.copyOf(pathSegments, pathSegments.length));
      }

      private final l sendPost(HueRestService serve, l body, String[] pathSegments) {
          return send(serve, "POST", body, Arrays.copyOf(pathSegments, pathSegments.length));
      }

      private final l send(HueRestService serve, String method, l body, String[] pathSegments) {
          try {
              // GET requests pass a null body, so no request body is built for them.
              z requestBody = body != null ? z.a(null, body.toString()) : null;

              y.a_2 requestBuilder = new y.a_2();
              s.a_2 builder = HueRestService.getBaseUrl(serve).n();

              String[] array = Arrays.copyOf(pathSegments, pathSegments.length);


              s url = appendPath(builder, array).c();


              y request = requestBuilder.a(method, requestBody).a(url).b();


              ab response = HueRestService.getClient(serve).a(request).b().f();


              // When there is no response, the reader is null and send returns null instead of
              // throwing.
              Reader reader = response != null ? response.d() : null;

              l localjl = null;
              if (reader != null) {
                  localjl = parseBody(reader);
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

      public HueRequestHelper(g_2 paramDefaultConstructorMarker) {
          this();
      }

      public static final l get(HueRequestHelper helper, HueRestService serve, String... pathSegments) {
          return helper.sendGet(serve, pathSegments);
      }

      public static final l put(HueRequestHelper hr, HueRestService serve, l body, String... pathSegments) {
          return hr.sendPut(serve, body, pathSegments);
      }

      public static final l post(HueRequestHelper hr, HueRestService serve,  l body, String... pathSegments) {
          return hr.sendPost(serve, body, pathSegments);
      }
  }

  public static final class HueRestServiceFactory {
      private final v httpClient;

      public HueRestServiceFactory(v client)
      {
          super();
          this.httpClient = client;
      }

      public static final v getHttpClient(HueRestServiceFactory factory) {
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
              k.b(key, "key");
              return new HueRestService(getHttpClient(HueRestServiceFactory.this), key);
          }

      };

      public final HueRestService getService(String url) {
          k.b(url, "url");
          // Addresses without a scheme are reached over plain HTTP.
          String str = !a.i.f_2.a(url, "http", false, 2, null) ? "http://"+url : url;
          // The cache key is the address after the scheme is added, so a bare address and the same
          // address with a scheme share one cached service.
          HueRestService localHueRestService = cache.get(str);
          return localHueRestService;
      }

  }


}
