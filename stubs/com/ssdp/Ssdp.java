// Stand-in for the SSDP client library that bridge discovery calls (an unidentified RxJava 1
// library, obfuscated as com.b.a.a.a.a_2; its own messages name Ssdp.search and
// Ssdp.notifications). It really sends M-SEARCH to and listens for NOTIFY on
// 239.255.255.250:1900, but on the loopback interface with a TTL of 0, so no datagram leaves this
// machine. The system property "ssdp.interface" names another network interface to use instead.
package com.ssdp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public final class Ssdp {
    private static final String GROUP = "239.255.255.250";
    private static final int PORT = 1900;
    /** Seconds a device may wait before it answers a search. */
    private static final int MX = 3;
    /** Each wait for a datagram ends after this long, so an unsubscribed stream ends its thread. */
    private static final int RECEIVE_TIMEOUT_MS = 500;

    private Ssdp() {
    }

    /**
     * Sends one M-SEARCH for the target and emits every response to it, until unsubscribed. Where
     * nothing answers, nothing is emitted: the caller bounds the wait with a timeout.
     */
    public static Observable<SsdpMessage> search(final String target) {
        return Observable.create(new Observable.OnSubscribe<SsdpMessage>() {
            @Override
            public void call(Subscriber<? super SsdpMessage> subscriber) {
                try {
                    MulticastSocket socket = open(subscriber, 0);
                    String request = "M-SEARCH * HTTP/1.1\r\n"
                            + "HOST: " + GROUP + ":" + PORT + "\r\n"
                            + "MAN: \"ssdp:discover\"\r\n"
                            + "MX: " + MX + "\r\n"
                            + "ST: " + target + "\r\n\r\n";
                    byte[] data = request.getBytes(StandardCharsets.US_ASCII);
                    socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(GROUP), PORT));
                    receive(socket, subscriber, false);
                } catch (IOException e) {
                    fail(subscriber, e);
                }
            }
        });
    }

    /** Joins the SSDP group and emits every NOTIFY announcement, until unsubscribed. */
    public static Observable<SsdpMessage> notifications() {
        return Observable.create(new Observable.OnSubscribe<SsdpMessage>() {
            @Override
            public void call(Subscriber<? super SsdpMessage> subscriber) {
                try {
                    MulticastSocket socket = open(subscriber, PORT);
                    socket.joinGroup(new InetSocketAddress(InetAddress.getByName(GROUP), PORT), socket.getNetworkInterface());
                    receive(socket, subscriber, true);
                } catch (IOException e) {
                    fail(subscriber, e);
                }
            }
        });
    }

    private static MulticastSocket open(Subscriber<?> subscriber, int port) throws IOException {
        final MulticastSocket socket = new MulticastSocket(port);
        // Closing the socket on unsubscribe also ends a receive that is waiting.
        subscriber.add(Subscriptions.create(socket::close));
        String name = System.getProperty("ssdp.interface");
        NetworkInterface networkInterface = name != null
                ? NetworkInterface.getByName(name)
                : NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
        if (networkInterface == null) {
            throw new SocketException("No network interface " + name);
        }
        socket.setNetworkInterface(networkInterface);
        socket.setTimeToLive(name != null ? 4 : 0);
        socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
        return socket;
    }

    private static void receive(MulticastSocket socket, Subscriber<? super SsdpMessage> subscriber, boolean notifications) throws IOException {
        byte[] buffer = new byte[8192];
        while (!subscriber.isUnsubscribed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                continue;
            }
            SsdpMessage message = SsdpMessage.parse(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            if (notifications ? message.isNotify() : message.isResponse()) {
                subscriber.onNext(message);
            }
        }
    }

    private static void fail(Subscriber<?> subscriber, IOException e) {
        // A socket closed by unsubscribing is the normal end, not an error.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onError(e);
        }
    }
}
