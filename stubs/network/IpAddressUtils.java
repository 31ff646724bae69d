/*
 * Stand-in for the cloud log service's client SDK helper that tells an IP address from a host
 * name (the service is reached by host name only).
 */
package network;

import java.util.regex.Pattern;

public final class IpAddressUtils {
    private static final Pattern IPV4 =
            Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d+)?$");
    private static final Pattern IPV6 = Pattern.compile("^\\[?([0-9a-fA-F]{0,4}:){2,7}[0-9a-fA-F.]*\\]?(:\\d+)?$");

    private IpAddressUtils() {
    }

    /** True for an IPv4 or IPv6 address (with an optional port), false for a host name. */
    public static boolean isIpAddress(String address) {
        return address != null && (IPV4.matcher(address).matches() || IPV6.matcher(address).matches());
    }
}
