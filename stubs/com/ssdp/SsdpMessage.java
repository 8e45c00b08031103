// Stand-in for the SSDP library's message type (an unidentified RxJava 1 SSDP client, obfuscated
// as com.b.a.a.a.b_2): one M-SEARCH response or NOTIFY, with its headers and LOCATION.
package com.ssdp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class SsdpMessage {
    private final String startLine;
    private final Map<String, String> headers;

    SsdpMessage(String startLine, Map<String, String> headers) {
        this.startLine = startLine;
        this.headers = headers;
    }

    /** Parses an HTTP-over-UDP datagram: a start line, then "Name: value" lines. */
    static SsdpMessage parse(String text) {
        String[] lines = text.split("\r?\n");
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
        }
        return new SsdpMessage(lines[0].trim(), headers);
    }

    /** The header's value, matched without regard to case; null when the message lacks it. */
    public String getHeader(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    /** The LOCATION header: the URL of the device description. */
    public String getLocation() {
        return getHeader("location");
    }

    boolean isNotify() {
        return startLine.toUpperCase(Locale.ROOT).startsWith("NOTIFY");
    }

    boolean isResponse() {
        return startLine.toUpperCase(Locale.ROOT).startsWith("HTTP/");
    }

    @Override
    public String toString() {
        return startLine + " " + headers;
    }
}
