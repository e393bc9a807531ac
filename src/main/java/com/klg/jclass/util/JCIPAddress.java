/*
 * Stores an IPv4 address as four ints, starting at zero, and converts it to and from dotted text
 * and InetAddress. Each constructor fills the array, and toString's dotted text feeds
 * getInetAddress.
 */
package com.klg.jclass.util;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class JCIPAddress implements Serializable {
protected int[] address = new int[4];
public static int MAX_VALUE = 255;
public static int MIN_VALUE = 0;


public JCIPAddress(String ip) {
    parseStringIP(ip);
}


public JCIPAddress(InetAddress inet) {
    parseStringIP(inet.getHostAddress());
}


/**
 * Copies at most four entries; a shorter array leaves the rest 0, so {10, 1} gives 10.1.0.0.
 */
public JCIPAddress(int[] address) {
    int count = Math.min(4, address.length);
    for(int i=0; i<count; i++) {
        this.address[i] = address[i];
    }
}


protected void parseStringIP(String ip) {
    if(ip == null || ip.length() == 0) {
        return;
    }
    StringTokenizer tokenizer = new StringTokenizer(ip, ".");
    // Text without exactly four dot-separated parts, such as "10.0.0", leaves the address
    // unchanged; a non-numeric part makes Integer.valueOf throw NumberFormatException.
    if(tokenizer.countTokens() != 4) {
        return;
    }
    address[0] = Integer.valueOf(tokenizer.nextToken()).intValue();
    address[1] = Integer.valueOf(tokenizer.nextToken()).intValue();
    address[2] = Integer.valueOf(tokenizer.nextToken()).intValue();
    address[3] = Integer.valueOf(tokenizer.nextToken()).intValue();
}


public String toString() {
    String string = String.valueOf(address[0]);
    string += ".";
    string += address[1];
    string += ".";
    string += address[2];
    string += ".";
    string += address[3];
    return string;
}


public InetAddress getInetAddress() {
    InetAddress inet = null;
    try {
        inet = InetAddress.getByName(toString());
    } catch(UnknownHostException uhe) {}
    return inet;
}


/**
 * Returns the internal array itself, so writing to it changes this address.
 */
public int[] getIPAddress() {
    return address;
}

}
