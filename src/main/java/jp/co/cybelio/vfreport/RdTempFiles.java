/*
 * Tracks temporary files in three name-keyed maps (job, form, attribute) plus one spool file path,
 * and deletes them in groups. put and get choose between the job map and the form map by the flag
 * given to setMode, so the mode must be set before those calls. Each group deletion removes the
 * files from disk only when debug mode is off, but clears its map either way. The spool file is
 * deleted even in debug mode, and deleteAllFiles runs all four deletions.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class RdTempFiles {
  private HashMap<String, File> tempFiles=new HashMap<String, File>();
  private HashMap<String, File> formTempFiles=new HashMap<String, File>();
  private HashMap<String, File> attrTempFiles=new HashMap<String, File>();
  /**
   * true routes put and get to tempFiles, false to formTempFiles; it starts as false.
   */
  private boolean isJobTemporary;     //TemporaryデータのJOB/FORMの指定
  private String spoolOutputName;        // テンポラリファイル名（スプール用）
  private boolean debugTempFile=false;
  
  public void setMode(boolean mode) {
    isJobTemporary=mode;
  }
  public void setDebugTempFile(boolean value) {
    debugTempFile=value;
  }

  public void setSpoolFileName(String name) {
    spoolOutputName=name;
  }

  public void addTempFile(String name, File file) {
    tempFiles.put(name, file);
  }

  public void addFormFile(String name, File file) {
    formTempFiles.put(name, file);
  }

  public void addAttrFile(String name, File file) {
    attrTempFiles.put(name, file);
  }

  /**
   * Putting a name that already exists replaces the earlier File in the map, and that earlier file
   * is no longer tracked for deletion.
   */
  public void put(String name, File file) {
    if (isJobTemporary) tempFiles.put(name, file);
    else formTempFiles.put(name, file);
  }

  /**
   * Returns null when the name is absent from the map the current mode selects, so a file put
   * under the other mode is not found.
   */
  public File get(String name) {
    File file;
    if (isJobTemporary) file=tempFiles.get(name);
    else file=formTempFiles.get(name);
    return file;
  }

  public void deleteStreamTempFiles() {
    //スプールファイルはデバッグモードでも削除する
    if (spoolOutputName!=null) {
      File file=new File(spoolOutputName);
      file.delete();
      // Clearing the name makes a repeated call do nothing.
      spoolOutputName=null;
    }
  }
  
  public void deleteTempFiles() {
    // In debug mode the files stay on disk, yet the map is still cleared below, so a later call
    // will not delete them.
    if (!debugTempFile) {
      Iterator<Entry<String,File>> iter=tempFiles.entrySet().iterator();
      while(iter.hasNext()) {
        Entry<String, File> ent=iter.next();
        File file=ent.getValue();
        // The result of delete is not checked, and the entry is cleared below whether or not the
        // file was removed.
        file.delete();
      }
    }
    tempFiles.clear();
  }
  
  public void deleteFormTempFiles() {
    if (!debugTempFile) {
      Iterator<Entry<String,File>> iter=formTempFiles.entrySet().iterator();
      while(iter.hasNext()) {
        Entry<String, File> ent=iter.next();
        File file=ent.getValue();
        file.delete();
      }
    }
    formTempFiles.clear();
  }

  public void deleteAttrFiles() {
    if (!debugTempFile) {
      Iterator<Entry<String,File>> iter=attrTempFiles.entrySet().iterator();
      while(iter.hasNext()) {
        Entry<String, File> ent=iter.next();
        File file=ent.getValue();
        file.delete();
      }
    }
    attrTempFiles.clear();
  }

  public void deleteAllFiles() {
    // The spool file goes first, regardless of debug mode; the other three groups follow.
    deleteStreamTempFiles();
    deleteTempFiles();
    deleteFormTempFiles();
    deleteAttrFiles();
  }
}
