package jp.co.cybelio.graphics.emfplus;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import jp.co.cybelio.graphics.emfplus.object.EmfPlusObjectRec;
import jp.co.cybelio.graphics.emfplus.record.EmfCommentRec;
import jp.co.cybelio.graphics.emfplus.record.EmfEndOfFileRec;
import jp.co.cybelio.graphics.emfplus.record.EmfHeaderRec;
import jp.co.cybelio.graphics.emfplus.record.EmfPlusHeaderRec;
import jp.co.cybelio.graphics.emfplus.record.SvfFooterRec;
import jp.co.cybelio.graphics.emfplus.record.SvfHeaderRec;
import jp.co.cybelio.graphics.emfplus.record.SvfPageHeaderRec;

/**
 * Writes an SVF EMF+ document: the SVF header, then per page the SVF page header and an EMF
 * (EMR_HEADER, the EMF+ records in EMR_COMMENTs, EMR_EOF), then the SVF footer. Issues the EMF+
 * object ids of a page (0 to 59; 60 and 61 are the page's string formats).
 */
public class EmfPlusManager {

  /**
   * issueObjID hands out only ids below this, so it never returns 60, 61 or the dummy id 62.
   */
  private static final int MAX_ID = 60;

  /** Id of the empty image attributes object written after each EMF+ header */
  public byte fDummyObj = 62;

  private OutputStream out = null;
  private boolean padSvfHeaderFooter = true;
  private SvfHeaderRec svfHeader = null;
  private SvfFooterRec svfFooter = null;
  private SvfPageHeaderRec svfPageHeader = null;
  private EmfHeaderRec emfHeader = null;
  private EmfCommentRec emfComment = null;
  private EmfEndOfFileRec emfEndOfFile = null;
  private final HashMap objIdTable = new HashMap();

  public void setPadSvfHeaderFooter(boolean pad) {
    padSvfHeaderFooter = pad;
  }

  public void setVfrSpooler(OutputStream out) {
    this.out = out;
  }

  public void setSvfHeader(SvfHeaderRec rec) {
    svfHeader = rec;
  }

  public void setSvfFooter(SvfFooterRec rec) {
    svfFooter = rec;
  }

  public void setSvfPageHeader(SvfPageHeaderRec rec) {
    svfPageHeader = rec;
  }

  public void setEmfHeader(EmfHeaderRec rec) {
    emfHeader = rec;
  }

  public void setEmfComment(EmfCommentRec rec) {
    emfComment = rec;
  }

  public void setEmfEndOfFile(EmfEndOfFileRec rec) {
    emfEndOfFile = rec;
  }

  public void writeSvfHeader() throws IOException {
    out.write(svfHeader.toBytes(padSvfHeaderFooter));
  }

  public void spoolSvfDocFooter() throws IOException {
    out.write(svfFooter.toBytes());
    out.flush();
  }

  /** Adds an EMF+ record (or object) to the page */
  public void addEmfplusRec(EmfPlusRecord rec) {
    emfComment.add(rec);
    if (rec instanceof EmfPlusHeaderRec) {
      // The EMF+ header must be the first EMF+ record, so the dummy object is added right after
      // it. It keeps the fixed id 62.
      emfComment.add(new EmfPlusObjectRec(EmfPlusObjectRec.IMAGE_ATTRIBUTES, fDummyObj) {
        protected void writeObject(EmfPlusData d) {
          d.int32(0).int32(0).int32(0).int32(0).int32(0); // tile wrap, clear clamp colour
        }
      });
    }
  }

  /** Writes the page: SVF page header and the page's EMF */
  public void spoolPage() throws IOException {
    // All page records must have been set since the last reSetPage. Otherwise a
    // NullPointerException is thrown here.
    byte[] body = emfComment.toBytes();
    byte[] eof = emfEndOfFile.toBytes();
    // One total covers the EMF header, the comment body and EOF. The same value goes to both the
    // SVF page header and the EMF header.
    int size = EmfHeaderRec.SIZE + body.length + eof.length;
    out.write(svfPageHeader.toBytes(size));
    // The +2 counts EMR_HEADER and EMR_EOF along with the comment records.
    out.write(emfHeader.toBytes(size, emfComment.recordCount() + 2));
    out.write(body);
    out.write(eof);
  }

  /** Forgets the page and its object ids */
  public void reSetPage() {
    // The setters must be called again before the next spoolPage.
    svfPageHeader = null;
    emfHeader = null;
    emfComment = null;
    emfEndOfFile = null;
    objIdTable.clear();
  }

  /** Ids in use, keyed by Integer */
  public HashMap getObjIdTable() {
    return objIdTable;
  }

  public void resetObjIdTable() {
    objIdTable.clear();
  }

  /**
   * Returns the lowest free id. An id stays taken until delObjID or a page reset, and all 60 in
   * use throws.
   */
  public byte issueObjID() {
    for (int i = 0; i < MAX_ID; i++) {
      Integer key = Integer.valueOf(i);
      if (!objIdTable.containsKey(key)) {
        objIdTable.put(key, key);
        return (byte)i;
      }
    }
    throw new IllegalStateException("EMF+ object ids exhausted");
  }

  public void delObjID(byte id) {
    // The mask turns the byte into 0..255 so the key matches the Integer stored by issueObjID.
    objIdTable.remove(Integer.valueOf(id & 0xFF));
  }
}
