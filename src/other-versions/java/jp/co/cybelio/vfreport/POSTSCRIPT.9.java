/*
 * Reads a printer-setting description file in three passes and exposes its options per category.
 * The first pass reads "**" header lines that name a category and its keyword. It collects the
 * option names listed under each keyword until "*CloseSelect", and display comments are then built
 * from those names. The second pass continues on the same reader and replaces each option name
 * with the text block after its "*keyword.name" line. A third pass reopens the file to do the same
 * for the modes of each PSOP device.
 */
package jp.co.cybelio.vfreport;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class POSTSCRIPT extends VfrPrintDriver {
  public class SPDReader {
    /**
     * One list per category, indexed in the order of fTargetKeyNames: option names after the first
     * pass, then the command text found for each.
     */
    private ArrayList[] fSPDDatas = new ArrayList[11];
    /**
     * PSOP device names, one per "**PSOP" header, taken from the text between the first space and
     * the first "/".
     */
    private ArrayList fComoutDevice = new ArrayList();
    /**
     * One list of mode values per PSOP device, in the same order as fComoutDevice; the last pass
     * replaces each mode with its command text.
     */
    private ArrayList fComoutDatas = new ArrayList();
    private ArrayList fTmpComout = new ArrayList();
    /**
     * Parallel to fSPDDatas: each entry holds "" or "NULL", and entries flagged "NULL" are blanked
     * in fSPDDatas after the detail pass.
     */
    private ArrayList[] fNullPointer = new ArrayList[11];
    private ArrayList[] fDeviceComment = new ArrayList[11];
    /**
     * Sized from the PSOP keyword count once the option list is complete; holds one comment list
     * per device.
     */
    private ArrayList[] fComoutDeviceComment;

    /**
     * Headers are matched in this order; "Font" appears twice, so a "**Font" header matches
     * indices 7 and 8 and leaves xstart at 8, which is why the font branch fills both slots.
     */
    private String[] fTargetKeyNames = {"PaperSize", "OutputBin", "SetTray",
        "Duplex", "Staple", "Sort", "Resolution",
        "Font", "Font", "PSOP", "Punch",
    };

    /**
     * Leaves every list slot null, so the option getters return null while the comment getters
     * return "".
     */
    public SPDReader() throws IOException {

    }

    public SPDReader(String FileName) throws IOException {
      for (int i = 0; i < fSPDDatas.length; i++) {
        fSPDDatas[i] = new ArrayList();
        fNullPointer[i] = new ArrayList();
      }

      int x = 0;
      FileInputStream fis = null;
      BufferedReader br = null;
      // Holds the header keyword per category, later used to build the "*keyword." prefixes.
      String[] tmp = new String[fTargetKeyNames.length];
      String line = "";

      try {
        fis = new FileInputStream(FileName);
        br = new BufferedReader(new InputStreamReader(fis));

        String tmpStr = "";
        String str = "";

        // キーワードの初期値（未選択）
        String keyword = "\u9078\u629e\u3057\u3066\u304f\u3060\u3055\u3044";
        int comoutnum = 1;
        int xstart = -1;
        // Reads the option section and breaks at "*CloseSelect", so the same reader continues with
        // the detail section below.
        while ((line = br.readLine()) != null) {

          // Lines starting with "**" but not "**!" are category headers; all other lines are
          // candidate option lines.
          if ( (!line.startsWith("**")) || (line.startsWith("**!")) ) {

            // キーワード未選択の間、または"*キーワード"で始まらない行はスルー（"*CloseSelect"で終了）
            if (keyword.endsWith("\u9078\u629e\u3057\u3066\u304f\u3060\u3055\u3044")
                || line.startsWith("*" + keyword) == false) {
              if (line.startsWith("*CloseSelect")) {
                break;
              }
              continue;
            }

            // The option name is the text after the first "=", with leading spaces removed.
            tmpStr = line.substring(line.indexOf("=") + 1);
            tmpStr = CutFSpace(tmpStr);

            if ( (xstart == 7) || (xstart == 8) || (xstart == 9)) {
              if (xstart == 8) { // 内蔵フォントのカウント
                // Zen lines fill slot 7 and Han lines fill slot x, which is 8 here; other lines
                // under the font keyword are skipped.
                if (line.startsWith("*" + keyword + ".Zen = ")) {
                  // 全角フォントのカウント
                  fSPDDatas[7].add(tmpStr);
                  fNullPointer[7].add("");
                  continue;
                }
                else if (line.startsWith("*" + keyword + ".Han = ")) {
                  // 半角フォントのカウント
                  fSPDDatas[x].add(tmpStr);
                  fNullPointer[x].add("");
                  continue;
                }
                else {
                  continue;
                }
              }
              else if (xstart == 9) { // PSOPのカウント
                // While comoutnum equals the device count, the value belongs to the latest device.
                // Once a new header has raised the count, for example to 2 while comoutnum is 1,
                // the previous device's values are flushed as a copy and collection restarts.
                if ( comoutnum == fComoutDevice.size()) {
                  // PSOPのカウント
                  fTmpComout.add(tmpStr);
                  continue;
                }
                else{
                  comoutnum++;
                  fComoutDatas.add(new ArrayList(fTmpComout));
                  fTmpComout.clear();
                  fTmpComout.trimToSize();
                  fTmpComout.add(tmpStr);
                }
                continue;
              }

            }
            else{
	      fSPDDatas[xstart].add(tmpStr);
	      fNullPointer[xstart].add("");

            }

          }
          else {

            for (int i = 0; i < fTargetKeyNames.length; i++) {
              if (line.startsWith("**" + fTargetKeyNames[i])) {
                // The keyword is the text that starts two characters after "=", which skips "= ".
                keyword = line.substring(line.indexOf("=") + 2);
                xstart = i;
                x = xstart;
                // For PSOP the keyword becomes an option of slot 9, so slot 9 lists one keyword
                // per device.
                if (xstart == 9) {
                  // PSOPの列挙（出力機器）
                  fComoutDevice.add(line.substring(line.indexOf(" ") + 1,line.indexOf("/")));
                  fSPDDatas[x].add(keyword);
                }
                else {
                  tmp[x] = keyword;
                }
              }
            }

          }

        }
        //fTmpComoutをfComoutDatasの末尾にさらに１つ加える
        fComoutDatas.add(new ArrayList(fTmpComout));

	//DEVコメントのリストを作成
	fComoutDeviceComment = new ArrayList[fSPDDatas[9].size()];
	// Comments are built before the detail passes change the names. Each one is "*" plus the
	// header keyword up to "/", then a space and the option name up to "/". For example, keyword
	// "Paper/x" with option "A4/y" gives "*Paper A4", while an empty name or one starting with the
	// "||| PrinterRequest |||" marker yields only the prefix.
	for(int i=0; i < fSPDDatas.length; i++) {
	  fDeviceComment[i] = new ArrayList();
	  String prefix = (tmp[i]==null)? "" : "*" + tmp[i].split("/")[0];
	  int len = fSPDDatas[i].size();
	  for(int j=0; j < len; j++) {
	    //コメントを付加
	    String comment = fSPDDatas[i].get(j)==null? "" : ((String)fSPDDatas[i].get(j)).split("/")[0];
	    // For PSOP the prefix comes from each device keyword instead, and one comment is made per
	    // mode in that device's list.
	    if (i==9) {    //comout
	      prefix = comment.equals("")? "" : "*" + comment;
	      ArrayList commentDev = (ArrayList)fComoutDatas.get(j);
	      fComoutDeviceComment[j] = new ArrayList(commentDev.size());
	      int len2 = commentDev.size();
	      for(int k=0; k < len2; k++){
		String comment2 = commentDev.get(k)==null? "" : ((String)commentDev.get(k)).split("/")[0];
		fComoutDeviceComment[j].add(prefix +
		    (comment2.equals("")||comment2.startsWith("||| PrinterRequest |||")?
		     "": " " + comment2));
	      }
	    } else
	      fDeviceComment[i].add(prefix + (comment.equals("")||comment.startsWith("||| PrinterRequest |||")?
		    "": " " + comment));
	  }
	}

        trim();

        // 詳細情報読み込み１回目（共通キーワードをセット）
        int keynum = -1;
        int keyval = -1;
        boolean insideofkeyword = false;
        int nullLine = 0;
        String writeKey = "";
        int reslen;
        // A line "*keyword.option" opens a block; the lines after it, up to a blank line, become
        // that option's command text joined with CRLF.
        while ( (line = br.readLine()) != null) {

          if (insideofkeyword == false) {
            if (line.startsWith("*")) {
              for (int i = 0; i < tmp.length; i++) {
                str = "*" + tmp[i] + ".";
                // "*キーワード.値"で始まる行を探す
                if (line.startsWith(str) && i != 9) {
		  reslen = fSPDDatas[i].size();
		  for( int j=0; j < reslen; j++ ){
		    if (line.startsWith(str + fSPDDatas[i].get(j))) {
                      keyval = j;
                      keynum = i;
                      insideofkeyword = true;
                      nullLine = 0;
                      writeKey = fSPDDatas[i].get(j).toString();

                      // Worked case: "R.600dpi" becomes "600dpi" and then "600", which is kept; a
                      // value without DPI is flagged to be blanked.
                      if (line.endsWith(" = null")) {
                        // 値が"null"のものは最初の"."までを取り除き、
                        // "DPI"を含めば"DPI"より前だけを残す。含まなければ空にする印を付ける
                        fSPDDatas[keynum].set(keyval,  fSPDDatas[keynum].get(keyval).toString().
                                              substring( fSPDDatas[keynum].get(keyval).
                                                         toString().indexOf(".") + 1));
                        if ( (fSPDDatas[keynum].get(keyval).toString().toUpperCase()).indexOf(
                            "DPI") !=
                            -1) {
                          fSPDDatas[keynum].set(keyval, fSPDDatas[keynum].get(keyval).toString().
                                                toUpperCase().substring(0,
                                                fSPDDatas[keynum].get(keyval).toString().
                                                toUpperCase().indexOf("DPI")));
                          break;
                        }
                        else {
                          fNullPointer[keynum].set(keyval, "NULL");
                        }
                      }
                      break;
                    }
                  }
                }
              }
            }

          }
          else if (line.equals("") == true) {
            // Every option still equal to the original name writeKey is updated, so duplicates
            // share one text. With no body lines it is flagged for blanking; otherwise it takes
            // the body stored at keyval. An option already cut to its DPI part no longer equals
            // writeKey and so is kept.
            reslen = fSPDDatas[keynum].size();
            for (int i = 0; i < reslen; i++) {
              if (fSPDDatas[keynum].get(i).toString().equals(writeKey)) {

                if (nullLine == 0) {
                  fNullPointer[keynum].set(i, "NULL");

                }
                else {
                  fSPDDatas[keynum].set(i, (Object) fSPDDatas[keynum].get(keyval));

                }

              }

            }
            keynum = -1;
            insideofkeyword = false;
            nullLine = 0;
            writeKey = "";
          }
          // それ以外の共通設定をセット
          else if ( (keyval != -1) && (keynum != 7) && (keynum != 8)) {
            if (nullLine == 0) {
              // The first body line replaces the option name; later lines are appended.
              fSPDDatas[keynum].set(keyval,  "" + line+"\r\n");

            }
            else {
              fSPDDatas[keynum].set(keyval,  fSPDDatas[keynum].get(keyval) + line+"\r\n");
            }
            nullLine++;
          }

        }


        // Blanks every option flagged "NULL" during the detail pass.
        for (int i = 0; i < fNullPointer.length; i++) {
          reslen = fNullPointer[i].size();
          for (int j = 0; j < reslen; j++) {
            if ( ("NULL").equals(fNullPointer[i].get(j))) {
              fSPDDatas[i].set(j, "");
            }

          }

        }



        br.close();
        fis.close();
        // 詳細情報読み込み２回目（PSOPの詳細をセット）
        keynum = -1;
        keyval = -1;
        insideofkeyword = false;
        writeKey = "";

        // The first reader is exhausted, so the file is reopened from the start, but only when
        // PSOP devices exist.
        if (fSPDDatas[9].size() > 0) {
          fis = new FileInputStream(FileName);
          br = new BufferedReader(new InputStreamReader(fis));
          boolean checkNull = false;

          while ( (line = br.readLine()) != null) {
            // checkNull only stops the search loops for the current line.
            if (checkNull != false) {
              checkNull = false;
            }

            if (insideofkeyword == false) {
              if (line.startsWith("*")) {
                reslen = fSPDDatas[9].size();
                for (int i = 0; i < reslen && insideofkeyword == false && checkNull == false; i++) {
                  // "*出力機器名."で始まる行を探す
                  if (line.startsWith("*" + (String) fSPDDatas[9].get(i) + ".")) {
		    int fComLen = fComoutDatas.size();
		    // j only takes the value i, so a device line searches only that device's own mode
		    // list.
		    for( int j=i; j<fComLen && j<=i && insideofkeyword == false && checkNull == false; j++ ){
		      fTmpComout = (ArrayList)fComoutDatas.get(j);
		      int fTmpLen = fTmpComout.size();
		      for (int k=0; k < fTmpLen; k++) {
			if( fTmpComout.get(k).toString().equals("") ) continue;
			if (line.startsWith("*" + (String) fSPDDatas[9].get(i) + "." +
			      (String)fTmpComout.get(k) ) ) {
			  // A null mode is emptied in place and a copy is stored; empty modes are skipped in
			  // later searches.
			  if (line.endsWith(" = null")) {
			    fTmpComout.set(k, "");
			    fComoutDatas.set(j, new ArrayList(fTmpComout));
			    // 値が"null"のものは空にする
			    checkNull = true;
			  }
			  else {
			    insideofkeyword = true;
			    writeKey = "";
			    keynum = j;
			    keyval = k;
			  }
			  break;
			}
		      }
		    }
                  }
                }
              }
            }
            else if (line.equals("") == true) {
              // fTmpComout still refers to the list found for this device, so the body is set
              // there and a copy replaces the stored list.
              insideofkeyword = false;
              fTmpComout.set(keyval, writeKey);
	      fComoutDatas.set(keynum, new ArrayList(fTmpComout));
              writeKey = "";
            }
            // それ以外の設定をセット
            else {
              writeKey += line + "\r\n";
            }

          }
          br.close();
          fis.close();
        }



      }
      catch (Exception e) {
        // Any exception ends reading at that point, and whatever lists were filled stay as they
        // are.
        warningPrint(e);
      }

    }

    /**
     * The getters return the internal list itself, so changes made by callers are seen here.
     */
    public ArrayList GetPageSize() {
      return fSPDDatas[0];
    }

    public ArrayList GetOutputbin() {
      return fSPDDatas[1];
    }

    public ArrayList GetInputSlot() {
      return fSPDDatas[2];
    }

    public ArrayList GetDuplex() {
      return fSPDDatas[3];
    }

    public ArrayList GetStaple() {
      return fSPDDatas[4];
    }

    public ArrayList GetCollate() {
      return fSPDDatas[5];
    }

    public ArrayList GetResolution() {
      return fSPDDatas[6];
    }

    public ArrayList GetZenFont() {
      return fSPDDatas[7];
    }

    public ArrayList GetHanFont() {
      return fSPDDatas[8];
    }

    /**
     * A list of per-device mode lists, in the same order as GetComoutDeviceName.
     */
    public ArrayList GetComout() {
      return fComoutDatas;
    }

    public ArrayList GetPunch() {
      return fSPDDatas[10];
    }

    public ArrayList GetComoutDeviceName() {
      return fComoutDevice;
    }

    /**
     * Returns "" unless both the device and mode indexes are within range.
     */
    public String GetCommentComout(int device, int mode) {
      if( fComoutDeviceComment != null && fComoutDeviceComment.length > device &&
	  device >= 0){
	if( fComoutDeviceComment[device] != null && mode >= 0 && fComoutDeviceComment[device].size() > mode ){
	  return fComoutDeviceComment[device].get(mode).toString();
	}
      }
      return "";
    }

    /**
     * Each comment getter returns "" for a negative or out-of-range index.
     */
    public String GetCommentPageSize(int paper) {
      return fDeviceComment[0] != null && paper >= 0 && fDeviceComment[0].size() > paper ?
	  fDeviceComment[0].get(paper).toString() : "";
    }
    public String GetCommentOutputbin( int bin ) {
      return fDeviceComment[1] != null && bin >= 0 && fDeviceComment[1].size() > bin ?
	  fDeviceComment[1].get(bin).toString() : "";
    }
    public String GetCommentInputSlot( int slot ) {
      return fDeviceComment[2] != null && slot >= 0 && fDeviceComment[2].size() > slot ?
	  fDeviceComment[2].get(slot).toString() : "";
    }
    public String GetCommentDuplex( int duplex ) {
      return fDeviceComment[3] != null && duplex >= 0 && fDeviceComment[3].size() > duplex ?
	  fDeviceComment[3].get(duplex).toString() : "";
    }
    public String GetCommentStaple( int staple ) {
      return fDeviceComment[4] != null && staple >= 0 && fDeviceComment[4].size() > staple ?
	  fDeviceComment[4].get(staple).toString() : "";
    }
    public String GetCommentCollate( int collate ) {
      return fDeviceComment[5] != null && collate >= 0 && fDeviceComment[5].size() > collate ?
	  fDeviceComment[5].get(collate).toString() : "";
    }
    public String GetCommentResolution( int reso ) {
      return fDeviceComment[6] != null && reso >= 0 && fDeviceComment[6].size() > reso ?
	  fDeviceComment[6].get(reso).toString() : "";
    }
    public String GetCommentPunch( int punch ) {
      return fDeviceComment[10] != null && punch >= 0 && fDeviceComment[10].size() > punch ?
	  fDeviceComment[10].get(punch).toString() : "";
    }

    /**
     * Strips leading spaces only; a string of spaces only becomes "".
     */
    private String CutFSpace(String S) {
      while (S.startsWith(" ")) {
        S = S.substring(1);
      }
      return S;
    }

    private String CutLSpace(String S) {
      while (S.endsWith(" ")) {
        S = S.substring(0, S.length() - 1);
      }
      return S;

    }

    /**
     * Shrinks each category list's capacity to its size.
     */
    private void trim( ) {
      for( int index = 0; index < fSPDDatas.length; ++index ) {
        fSPDDatas[index].trimToSize();
      }
    }
  }

  /**
   * 画像印刷用を保持するためのコンテナ
   */
  private class CommonImage {
    /**
     * Drawing layer, target rectangle and image for one image to print.
     */
    int layer;
    Rectangle2D.Double rect;
    BufferedImage image;

    CommonImage(int layer, Rectangle2D.Double rect, BufferedImage image) {
      this.layer = layer;
      this.rect = rect;
      this.image = image;
    }
  }
}
