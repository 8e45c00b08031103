/*
 * Turns binding to an Android service into an Observable of its IBinder. On each subscription it
 * binds with the stored intent and flags. It emits the binder when the service connects and null
 * when it disconnects, and unbinds when the subscriber unsubscribes. If binding is refused, the
 * stream completes without emitting anything.
 */
package lighting.lumio.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

final class ServiceBindingOnSubscribe implements Observable.OnSubscribe<IBinder> {

    private final Context context;
    private final Intent intent;
    private final int flags;

	@Override
	public void call(Subscriber<? super IBinder> subscriber) {
	    final ServiceConnection connection = new ServiceBindingOnSubscribe.ServiceConnectionAdapter(subscriber);
	    // bindService returning false means no connection was made, so the stream simply completes
	    // and there is nothing to unbind.
	    if (!context.bindService(intent, connection, flags)) {
		    subscriber.onCompleted();
	    } else {
		    // The unbind is tied to the subscription, so unsubscribing releases the binding, and
		    // the stream does not end by itself.
		    subscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    context.unbindService(connection);
                }
            }));
	    }
	}

	public ServiceBindingOnSubscribe(Context context, Intent intent, int flags) {
		super();
		this.context = context;
		this.intent = intent;
		this.flags = flags;
	}

	public static final class ServiceConnectionAdapter implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
			this.subscriber.onNext(serviceBinder);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// A lost connection is signalled with null rather than an error, so subscribers must
			// handle a null binder.
			this.subscriber.onNext(null);
		}

		ServiceConnectionAdapter(Subscriber<? super IBinder> subscriber) {
			super();
			this.subscriber = subscriber;
		}

		final Subscriber<? super IBinder> subscriber;
	}
}
