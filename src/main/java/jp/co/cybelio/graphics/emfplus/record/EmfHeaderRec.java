package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;

/**
 * EMR_HEADER with header extensions 1 and 2 ([MS-EMF] 2.3.4.2), 108 bytes. The file size and
 * record count are filled in when the page is written.
 */
public class EmfHeaderRec {

  public static final int SIZE = 108;

  private int[] bounds = new int[4];
  private int[] frame = new int[4];
  private int[] device = new int[2];
  private int[] millimeters = new int[2];
  private int micrometersX;
  private int micrometersY;

  /** Bounds in device units: left, top, right, bottom */
  public void setBounds16(int[] bounds) {
    this.bounds = bounds;
  }

  /** Frame in 0.01 mm: left, top, right, bottom */
  public void setFrame16(int[] frame) {
    this.frame = frame;
  }

  /** Reference device size in pixels */
  public void setDevice(int[] device) {
    this.device = device;
  }

  /** Reference device size in millimetres */
  public void setMillimeters(int[] millimeters) {
    this.millimeters = millimeters;
  }

  public void setMicrometersX4Ext2(int micrometers) {
    micrometersX = micrometers;
  }

  public void setMicrometersY4Ext2(int micrometers) {
    micrometersY = micrometers;
  }

  /**
   * @param fileSize bytes of the whole metafile
   * @param records number of records including this header and EMR_EOF
   */
  public byte[] toBytes(int fileSize, int records) {
    EmfPlusData d = new EmfPlusData();
    // Type 1 with the fixed 108-byte size, which covers both header extensions.
    d.int32(1).int32(SIZE);
    for (int i = 0; i < 4; i++) {
      d.int32(bounds[i]);
    }
    for (int i = 0; i < 4; i++) {
      d.int32(frame[i]);
    }
    // File size and record count are known only once the page is assembled, so the caller passes
    // them in.
    d.int32(0x464D4520).int32(0x00010000).int32(fileSize).int32(records);
    d.int16(1).int16(0).int32(0).int32(0).int32(0); // handles, reserved, no description, no palette
    d.int32(device[0]).int32(device[1]).int32(millimeters[0]).int32(millimeters[1]);
    d.int32(0).int32(0).int32(0); // no pixel format, no OpenGL
    // Extension 2 closes the header with the device size in micrometres, X then Y.
    d.int32(micrometersX).int32(micrometersY);
    return d.toByteArray();
  }
}
