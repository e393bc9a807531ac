/*
 * Pairs an IPv4 network and netmask with a bits-per-second figure and a synchronized counter that
 * callers raise and lower; an address matches when ANDing it with netmask yields network.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.StringTokenizer;

public class BandWidthConfig {
    public static final String cvsid =
	"$Revision: 5.0 $";

    private long network;
    private long netmask;
    private int bitPerSec;
    private int semaphore;

    public BandWidthConfig(long network, long netmask, int bitPerSec) {
        this.network = network;
        this.netmask = netmask;
	this.bitPerSec = bitPerSec;
	semaphore = 0;
    }

    public boolean isMatch(String ipaddress_s) {
	long ip = 0;
	StringTokenizer st;

	// ドット区切りの IPv4 アドレスを数値に変換する
	st = new StringTokenizer(ipaddress_s, ".");
	for (int i = 0; i < 4; i++) {
	    ip |= (Integer.parseInt(st.nextToken()) << (8 * (3 - i)));
	}

	if ((ip & netmask) == network) {
	    return true;
	}

	return false;
    }

    public boolean isMatch(long ipaddress) {
	if ((ipaddress & netmask) == network) {
	    return true;
	}

	return false;
    }

    /**
     * Returns the count after the increment, so the first call on a fresh object returns 1.
     */
    public synchronized int semaphoreUp() {
	semaphore++;

	return semaphore;
    }

    /**
     * The counter never goes below zero; extra calls are ignored.
     */
    public synchronized void semaphoreDown() {
	if (semaphore > 0) {
	    semaphore--;
	}
    }

    public synchronized int getSemaphore() {
	return semaphore;
    }

    public int getBitPerSec() {
        return bitPerSec;
    }
}
