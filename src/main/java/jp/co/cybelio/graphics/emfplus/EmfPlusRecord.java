package jp.co.cybelio.graphics.emfplus;

/**
 * EMF+ record ([MS-EMFPLUS] 2.3): Type and Flags (16 bits each), Size and DataSize (32 bits
 * each), then the record data padded to 4 bytes.
 */
public class EmfPlusRecord {

  public static final int HEADER = 0x4001;
  public static final int END_OF_FILE = 0x4002;
  public static final int OBJECT = 0x4008;
  public static final int FILL_PATH = 0x4014;
  public static final int DRAW_PATH = 0x4015;
  public static final int DRAW_LINES = 0x400D;
  public static final int DRAW_IMAGE = 0x401A;
  public static final int DRAW_STRING = 0x401C;
  public static final int SET_ANTI_ALIAS_MODE = 0x401E;
  public static final int SET_TEXT_RENDERING_HINT = 0x401F;
  public static final int SET_INTERPOLATION_MODE = 0x4021;
  public static final int SET_PIXEL_OFFSET_MODE = 0x4022;
  public static final int SET_WORLD_TRANSFORM = 0x402A;
  public static final int RESET_WORLD_TRANSFORM = 0x402B;
  public static final int SET_PAGE_TRANSFORM = 0x4030;
  public static final int RESET_CLIP = 0x4031;
  public static final int SET_CLIP_PATH = 0x4033;
  public static final int DRAW_DRIVER_STRING = 0x4036;

  /** Graphics version 1.1 used in object and header data */
  public static final int VERSION = 0xDBC01002;

  /** Unit of sizes: pixel */
  public static final int UNIT_PIXEL = 2;

  private final int type;
  protected int flags;

  public EmfPlusRecord(int type, int flags) {
    this.type = type;
    this.flags = flags;
  }

  /** Writes the record data that follows the header */
  protected void writeData(EmfPlusData d) {
  }

  public byte[] toBytes() {
    EmfPlusData data = new EmfPlusData();
    writeData(data);
    // Padding happens before measuring, so both sizes below are multiples of 4.
    data.pad4();
    EmfPlusData d = new EmfPlusData();
    // Size is the 12-byte header plus the padded data, and DataSize is the padded data alone. For
    // example, 5 data bytes pad to 8, giving Size 20 and DataSize 8.
    d.int16(type).int16(flags).int32(12 + data.size()).int32(data.size());
    return d.bytes(data.toByteArray()).toByteArray();
  }
}
