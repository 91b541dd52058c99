// Stand-in for the VPN engine's IPRangeSet class.
package org.strongswan.android.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/** Address ranges, each kept as its first and last address. */
public class IPRangeSet {
    private final List<InetAddress[]> mRanges = new ArrayList<>();

    /**
     * Parses addresses, CIDR subnets ("10.0.0.0/8") and ranges ("10.0.0.1-10.0.0.9") separated by
     * spaces or commas; null when any of them is not one of these.
     */
    public static IPRangeSet fromString(String ranges) {
        IPRangeSet set = new IPRangeSet();
        try {
            for (String range : ranges.trim().split("[\\s,]+")) {
                // Ranges are kept as given, while the engine's set merges overlapping and adjacent
                // ranges.
                set.mRanges.add(parse(range));
            }
        } catch (UnknownHostException | NumberFormatException e) {
            return null;
        }
        return set;
    }

    private static InetAddress[] parse(String range) throws UnknownHostException {
        String[] ends = range.split("-", -1);
        if (ends.length == 2) {
            InetAddress from = Utils.parseInetAddress(ends[0]), to = Utils.parseInetAddress(ends[1]);
            if (from.getAddress().length != to.getAddress().length) {
                throw new UnknownHostException(range);
            }
            return new InetAddress[]{from, to};
        }
        String[] subnet = range.split("/", -1);
        if (subnet.length > 2) {
            throw new UnknownHostException(range);
        }
        byte[] first = Utils.parseInetAddress(subnet[0]).getAddress();
        int prefix = subnet.length == 2 ? Integer.parseInt(subnet[1]) : first.length * 8;
        if (prefix < 0 || prefix > first.length * 8) {
            throw new UnknownHostException(range);
        }
        byte[] last = first.clone();
        for (int bit = prefix; bit < first.length * 8; bit++) {
            first[bit / 8] &= ~(0x80 >> (bit % 8));
            last[bit / 8] |= 0x80 >> (bit % 8);
        }
        return new InetAddress[]{InetAddress.getByAddress(first), InetAddress.getByAddress(last)};
    }
}
