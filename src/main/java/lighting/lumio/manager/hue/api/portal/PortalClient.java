/*
 * Looks up bridges through a remote discovery portal. fetchBridges wraps one blocking OkHttp call
 * in a Single: on subscribe it sends the request chosen by Companion.getRequest, parses the body
 * with the shared Gson into a PortalBridge array and emits it as a list. The default request, its
 * URL and the Gson instance are built once in the static block and shared by every client.
 */
package lighting.lumio.manager.hue.api.portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

public final class PortalClient {

	public static final Companion Companion = new Companion();

	/**
	 * System property that replaces the portal address, so a run or test finds a bridge on this machine.
	 */
	public static final String PORTAL_URL_PROPERTY = "lighting.lumio.portalUrl";

	private static final HttpUrl nupnpUrl;

	private static final Request request;

	private static final Gson gson;

	static {
		// A URL that fails to parse throws here, inside class initialisation, so the class cannot
		// be loaded.
		HttpUrl url = HttpUrl.parse("https://www.meethue.com/api/nupnp");
		if (url == null) {
			throw new IllegalArgumentException("Url is not valid");
		}
		nupnpUrl = url;
		request = new Request.Builder().get().url(Companion.getNupnpUrl()).build();
		gson = new GsonBuilder().create();
	}

	private final OkHttpClient httpClient;

	public PortalClient(OkHttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public final Single<List<PortalBridge>> fetchBridges() {
		Single<List<PortalBridge>> returnValue = Single.create(new Single.OnSubscribe<List<PortalBridge>>() {
			@Override
			public void call(SingleSubscriber<? super List<PortalBridge>> subscriber) {
				try {
					// The call blocks the thread that subscribes; observeOn below only moves
					// delivery of the result to the io scheduler.
					Response response = httpClient.newCall(Companion.getRequest()).execute();

					ResponseBody body = response.body();
					// The status code is not read; a null or empty body makes Gson return null,
					// which the next check turns into an exception that the catch passes to
					// onError.
					PortalBridge[] bridges = Companion.getGson().fromJson(body != null ? body.string() : null, PortalBridge[].class);
					Intrinsics.checkExpressionValueIsNotNull(bridges, "bridges");

					subscriber.onSuccess(ArraysKt.toList(bridges));
				} catch (Throwable e) {
					subscriber.onError(e);
				}
			}
		}).observeOn(Schedulers.io());
		Intrinsics.checkExpressionValueIsNotNull(returnValue, "Single.create<List<Porta…bserveOn(Schedulers.io())");
		return returnValue;
	}

	public static final class Companion {

		private Companion() {

		}

		private HttpUrl getNupnpUrl() {
			return nupnpUrl;
		}

		private Request getRequest() {
			String setting = System.getProperty(PORTAL_URL_PROPERTY);
			if (setting != null) {
				// Built on each fetch while the setting is given, so a changed setting takes effect at once.
				return new Request.Builder().get().url(HttpUrl.parse(setting)).build();
			}
			return request;
		}

		private Gson getGson() {
			return gson;
		}

	}
}
