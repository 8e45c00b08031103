/*
 * Turns each blocking HueRestService call into an RxJava Single that does the HTTP work on the io
 * scheduler once subscribed, and runs it again on every subscription. Each endpoint method checks
 * its arguments at once and wraps the matching rest call in a no-argument function object. It
 * hands that object to RxHelper, which pairs it with FunctionOnSubscribe so results arrive through
 * onSuccess and failures through onError. AsyncHueServiceFactory is the entry point: connect
 * resolves an address to a HueRestService through a cached factory and wraps it.
 */
package lighting.lumio.manager.hue.api;

import okhttp3.OkHttpClient;

import com.google.gson.JsonElement;

import rx.Single;
import rx.SingleSubscriber;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps each HueRestService call in a Single built by RxHelper. The request runs inside
 * FunctionOnSubscribe.call, not when these methods are called.
 */
public final class AsyncHueService
{
  /**
   * One stateless helper shared by every instance; its constructor takes a marker it never reads,
   * so it can be built here.
   */
  public static final RxHelper Companion = new RxHelper(null);
  private final HueRestService restService;

  public AsyncHueService(HueRestService restService)
  {
    this.restService = restService;
  }

  /**
   * Static accessor the local function classes use to reach the private field of the enclosing
   * instance.
   */
  public static final HueRestService getRestService(AsyncHueService hueService) {
      return hueService.restService;
  }

  public final Single<JsonElement> getConfig()
  {
      // The reference binds restService now, but getConfig on it runs only when the Single is
      // subscribed.
      final ConfigReference configReference = new ConfigReference(this.restService);
      return RxHelper.fromFunction(Companion, configReference);
  }

  public final Single<JsonElement> getUser(final String username)
  {
      // A null argument throws here, synchronously, before any Single exists, so it never reaches
      // a subscriber's onError; the checks in the other endpoint methods behave the same way.
      Intrinsics.checkParameterIsNotNull(username, "username");

      // Captures username and the outer instance. invoke only forwards to fetch, so the request runs
      // each time invoke is called.
      final class GetUserCall extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0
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

          public GetUserCall() {
              super(0);
          }
      }

      GetUserCall getUserCall = new GetUserCall();
      return RxHelper.fromFunction(Companion, getUserCall);
  }

  public final Single<JsonElement> setLight(final String username, final String id, final JsonElement body)
  {
      Intrinsics.checkParameterIsNotNull(username, "username");
      Intrinsics.checkParameterIsNotNull(id, "id");
      Intrinsics.checkParameterIsNotNull(body, "body");

      // Captures username, id and body, so every subscription sends the same PUT again with these
      // values.
      final class SetLightCall extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0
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

           SetLightCall() {
              super(0);
          }
      }

      SetLightCall setLightCall = new SetLightCall();
      return RxHelper.fromFunction(Companion, setLightCall);
  }

  public final Single<JsonElement> setLightState(final String username, final String id, final JsonElement body)
  {
      Intrinsics.checkParameterIsNotNull(username, "username");
      Intrinsics.checkParameterIsNotNull(id, "id");
      Intrinsics.checkParameterIsNotNull(body, "body");

      // Same pattern as SetLightCall; only the target path differs, ending in the light's state
      // resource.
      final class SetLightStateCall extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0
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

          SetLightStateCall()
          {
              super(0);
          }
      }

      SetLightStateCall setLightStateCall = new SetLightStateCall();
      return RxHelper.fromFunction(Companion, setLightStateCall);
  }

  public final Single<JsonElement> createUser(final JsonElement body)
  {
      Intrinsics.checkParameterIsNotNull(body, "body");


      // Captures body, so each subscription posts it again as a separate request.
      final class CreateUserCall extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0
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

          CreateUserCall()
          {
              super(0);
          }
      }

      CreateUserCall createUserCall = new CreateUserCall();
      return RxHelper.fromFunction(Companion, createUserCall);
  }



  public static final class AsyncHueServiceFactory
  {
      private final HueRestService.HueRestServiceFactory restServiceFactory;

      public AsyncHueServiceFactory(OkHttpClient client)
      {
          // Each factory owns its own HueRestServiceFactory, so services are cached per
          // AsyncHueServiceFactory and not across them.
          this.restServiceFactory = new HueRestService.HueRestServiceFactory(client);
      }

      public static final HueRestService.HueRestServiceFactory getRestServiceFactory(AsyncHueServiceFactory factory) {
          return factory.restServiceFactory;
      }

      /**
       * Address lookup and service creation happen inside the callback, so a bad address reaches
       * the subscriber as an error instead of being thrown from connect.
       */
      public final Single<AsyncHueService> connect(final String url) {
          Intrinsics.checkParameterIsNotNull(url, "url");
          return Single.create(new Single.OnSubscribe()
          {

              @Override
              public void call(Object subscriber) {
                  subscribe((SingleSubscriber)subscriber);
              }

              public final void subscribe(SingleSubscriber subscriber) {
                  try
                  {
                      // May return a HueRestService already cached for this address; each
                      // subscription still gets a new AsyncHueService wrapping it.
                      HueRestService restService = AsyncHueService.AsyncHueServiceFactory.getRestServiceFactory(AsyncHueService.AsyncHueServiceFactory.this).getService(url);
                      subscriber.onSuccess(new AsyncHueService(restService));
                  } catch (Throwable error) {
                      subscriber.onError(error);
                  }
              }
          });
      }
  }

   public static final class RxHelper
  {
      private final <T> Single<T> toSingle(kotlin.jvm.functions.Function0<? extends T> function)
      {
          // Single.create defers the work until subscription, and subscribeOn moves that blocking
          // call onto an io thread instead of the subscribing thread.
          Single single = Single.create(new FunctionOnSubscribe(function)).subscribeOn(rx.schedulers.Schedulers.io());
          // The string is only the message used if single were null.
          Intrinsics.checkExpressionValueIsNotNull(single, "Single.create<T> { emitt\u2026scribeOn(Schedulers.io())");
          return single;
      }

      private RxHelper()
      {
      }

      public RxHelper(DefaultConstructorMarker marker)
      {
          this();
      }

      /**
       * Static bridge that callers use with the Companion instance; it only forwards to toSingle.
       */
      public static final Single fromFunction(RxHelper helper, kotlin.jvm.functions.Function0 function) {
          return helper.toSingle(function);
      }
  }
}
