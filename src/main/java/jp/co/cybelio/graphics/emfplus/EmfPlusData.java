package jp.co.cybelio.graphics.emfplus;

import java.awt.Color;

/**
 * Growing byte buffer written in the little-endian order of EMF and EMF+ records.
 */
public class EmfPlusData {

  private byte[] buf = new byte[64];
  private int len = 0;

  private void ensure(int n) {
    if (len + n > buf.length) {
      // The buffer doubles, or grows to exactly what is needed if that is larger. For example, 60
      // bytes used in 64 with 100 requested gives 160.
      byte[] b = new byte[Math.max(buf.length * 2, len + n)];
      System.arraycopy(buf, 0, b, 0, len);
      buf = b;
    }
  }

  public EmfPlusData int8(int v) {
    ensure(1);
    buf[len++] = (byte)v;
    return this;
  }

  public EmfPlusData int16(int v) {
    // Low byte first. int8 keeps only the low 8 bits of each value.
    return int8(v).int8(v >> 8);
  }

  public EmfPlusData int32(int v) {
    return int16(v).int16(v >> 16);
  }

  public EmfPlusData float32(float v) {
    return int32(Float.floatToIntBits(v));
  }

  public EmfPlusData bytes(byte[] b) {
    ensure(b.length);
    System.arraycopy(b, 0, buf, len, b.length);
    len += b.length;
    return this;
  }

  /** EmfPlusARGB: blue, green, red, alpha */
  public EmfPlusData argb(Color c) {
    return int8(c.getBlue()).int8(c.getGreen()).int8(c.getRed()).int8(c.getAlpha());
  }

  /** UTF-16LE characters without terminator */
  public EmfPlusData utf16(String s) {
    for (int i = 0; i < s.length(); i++) {
      // Each char is one UTF-16 code unit, so a surrogate pair is written as two units in order.
      int16(s.charAt(i));
    }
    return this;
  }

  /** Pads with zeros to a multiple of 4 bytes */
  public EmfPlusData pad4() {
    // An empty or already aligned buffer gets no padding.
    while (len % 4 != 0) {
      int8(0);
    }
    return this;
  }

  public int size() {
    return len;
  }

  public byte[] toByteArray() {
    byte[] b = new byte[len];
    System.arraycopy(buf, 0, b, 0, len);
    return b;
  }
}
