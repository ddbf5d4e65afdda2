/*
 * Pairs each network policy with an int used as a bit mask over the NetworkBit flags; isAllowed
 * reports whether the current network's flag is set in the policy's mask.
 */
package cn.solleza.foundation.image;

/**
 * About
 * Bit present:
 * 2G -> 0 bit
 * 3G -> 1 bit
 * 4G -> 2 bit
 * WiFi ->3 bit
 */
public enum NetworkType {
    /**
     * In binary, 15 allows all four networks, 30 allows 3G, 4G and WiFi, 60 allows 4G and WiFi,
     * and 120 allows WiFi only.
     */
    MOBILE_2G_POLICY (15),
    MOBILE_3G_POLICY (30),
    MOBILE_4G_POLICY (60),
    WIFI_POLICY      (120);

    final int maxAgeSeconds;

    NetworkType(int maxAgeSeconds) {
        this.maxAgeSeconds = maxAgeSeconds;
    }

    public static boolean isAllowed(NetworkType policy, NetworkBit bit) {
        return (policy.maxAgeSeconds & bit.bitFlag) != 0;
    }

    public enum NetworkBit {
        MOBILE_2G   (0x01), //2^0
        MOBILE_3G   (0x02), //2^1
        MOBILE_4G   (0x04), //2^2
        WIFI        (0x08); //2^3

        final int bitFlag;

        NetworkBit(int bitFlag) {
            this.bitFlag = bitFlag;
        }
    }

}
