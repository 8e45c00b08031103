package lighting.lumio.manager.hue.api;

import okhttp3.OkHttpClient;

import com.google.gson.JsonElement;

import rx.Single;
import rx.SingleSubscriber;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps each HueRestService call in an i_2 built by RxHelper. The request runs inside
 * FunctionOnSubscribe.a, not when these methods are called.
 */
public final class AsyncHueService
{
  public static final RxHelper Companion = new RxHelper(null);
  private final HueRestService restService;

  public AsyncHueService(HueRestService paramHueRestService)
  {
    this.restService = paramHueRestService;
  }

  public static final HueRestService getRestService(AsyncHueService hueService) {
      return hueService.restService;
  }

  public final Single<JsonElement> getConfig()
  {
      // The reference is bound to this service's restService, so the config is fetched from the
      // address this service was created for.
      final ConfigReference localConfigReference = new ConfigReference(this.restService);
      return RxHelper.fromFunction(Companion, localConfigReference);
  }

  public final Single<JsonElement> getUser(final String username)
  {
      Intrinsics.checkParameterIsNotNull(username, "username");

      // Captures username and the outer instance. D_ only forwards to fetch, so the request runs
      // each time D_ is invoked.
      final class getUser extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0
      {
          @Override
          public Object invoke()
          {
              return fetch();
          }

          public JsonElement fetch()
          {
              return AsyncHueService.getRestService(AsyncHueService.this).getUser(username);
          }

          public getUser() {
              super(0);
          }
      }

      getUser localGetUser = new getUser();
      return RxHelper.fromFunction(Companion, localGetUser);
  }

  public final Single<JsonElement> setLight(final String username, final String id, final JsonElement body)
  {
      Intrinsics.checkParameterIsNotNull(username, "username");
      Intrinsics.checkParameterIsNotNull(id, "id");
      Intrinsics.checkParameterIsNotNull(body, "body");

      final class setLight extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0
      {
          @Override
          public Object invoke()
          {
              return fetch();
          }

          public JsonElement fetch()
          {
              return AsyncHueService.getRestService(AsyncHueService.this).setLight(username, id, body);
          }

           setLight() {
              super(0);
          }
      }

      setLight localSetLights = new setLight();
      return RxHelper.fromFunction(Companion, localSetLights);
  }

  public final Single<JsonElement> setLightState(final String username, final String id, final JsonElement body)
  {
      Intrinsics.checkParameterIsNotNull(username, "username");
      Intrinsics.checkParameterIsNotNull(id, "id");
      Intrinsics.checkParameterIsNotNull(body, "body");

      final class setLightState extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0
      {
          @Override
          public Object invoke()
          {
              return fetch();
          }

          public JsonElement fetch()
          {
              return AsyncHueService.getRestService(AsyncHueService.this).setLightState(username, id, body);
          }

          setLightState()
          {
              super(0);
          }
      }

      setLightState localSetLightState = new setLightState();
      return RxHelper.fromFunction(Companion, localSetLightState);
  }

  public final Single<JsonElement> createUser(final JsonElement body)
  {
      Intrinsics.checkParameterIsNotNull(body, "body");


      final class createUser extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0
      {
          @Override
          public Object invoke()
          {
              return fetch();
          }

          public JsonElement fetch()
          {
              return AsyncHueService.getRestService(AsyncHueService.this).createUser(body);
          }

          createUser()
          {
              super(0);
          }
      }

      createUser local = new createUser();
      return RxHelper.fromFunction(Companion, local);
  }



  public static final class AsyncHueServiceFactory
  {
      private final HueRestService.HueRestServiceFactory restServiceFactory;

      public AsyncHueServiceFactory(OkHttpClient client)
      {
          this.restServiceFactory = new HueRestService.HueRestServiceFactory(client);
      }

      public static final HueRestService.HueRestServiceFactory getRestServiceFactory(AsyncHueServiceFactory myClass) {
          return myClass.restServiceFactory;
      }

      /**
       * Address lookup and service creation happen inside the callback, so a bad address reaches
       * paramSingleEmitter as an error instead of being thrown from connect.
       */
      public final Single<AsyncHueService> connect(final String url) {
          Intrinsics.checkParameterIsNotNull(url, "url");
          return Single.create((Single.OnSubscribe)new Single.OnSubscribe()
          {

              @Override
              public void call(Object paramObject) {
                  subscribe((SingleSubscriber)paramObject);
              }

              public final void subscribe(SingleSubscriber paramSingleEmitter) {
                  try
                  {
                      HueRestService localHueRestService = AsyncHueService.AsyncHueServiceFactory.getRestServiceFactory(AsyncHueService.AsyncHueServiceFactory.this).getService(url);
                      paramSingleEmitter.onSuccess(new AsyncHueService(localHueRestService));
                  } catch (Throwable error) {
                      // This also catches the IllegalArgumentException that HueRestService raises
                      // for an address it cannot use.
                      paramSingleEmitter.onError(error);
                  }
              }
          });
      }
  }

   public static final class RxHelper
  {
      private final <T> Single<T> toSingle(kotlin.jvm.functions.Function0<? extends T> paramFunctionReference)
      {
          // Every call wraps the function in a new FunctionOnSubscribe, so separate results never
          // share one invocation.
          Single localSingle = Single.create((Single.OnSubscribe)new FunctionOnSubscribe(paramFunctionReference)).subscribeOn(rx.schedulers.Schedulers.io());
          Intrinsics.checkExpressionValueIsNotNull(localSingle, "Single.create<T> { emitt\u2026scribeOn(Schedulers.io())");
          return localSingle;
      }

      private RxHelper()
      {
      }

      public RxHelper(DefaultConstructorMarker paramDefaultConstructorMarker)
      {
          this();
      }

      /**
       * Gives outer code a static route to the private toSingle.
       */
      public static final Single fromFunction(RxHelper helper, kotlin.jvm.functions.Function0 paramFunctionReference) {
          return helper.toSingle(paramFunctionReference);
      }
  }
}
