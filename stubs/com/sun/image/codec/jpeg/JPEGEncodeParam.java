/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam (old Sun JPEG codec), written from
 * its callers in this project: they only set the quality (0.0 to 1.0).
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

    float quality = 0.75f;

    JPEGEncodeParam() {
    }

    /** forceBaseline has no counterpart here: javax.imageio always writes baseline tables. */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = quality;
    }
}
