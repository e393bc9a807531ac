/*
 * Builds dot-printer output from a bitmap and from spooled text and commands. A BMP file is
 * decoded into the shared imageData bitmap, and putImageDataToPieceImage cuts that bitmap into
 * 24-row bands, recording each run of dark columns as a coordinate entry; text entries point into
 * textSpool by index. appendCoordinateInfo and appendCoordinateInfo2 keep all entries in coordData
 * as an array-backed doubly linked list ordered by Y and then by X, with nCoordIndex1st as head
 * and nCoordDataCnt as the used count. Printer commands come from cmdData templates: outputCommand
 * fills in parameter values and putPrintData writes the bytes to fSpooler, adding them to
 * nSpoolLength. textSpool must hold an entry before a text coordinate naming it is added, and
 * imageData with its size fields must be set before bands are scanned.
 */
package jp.co.cybelio.vfreport;
import java.io.RandomAccessFile;
import java.io.Serializable;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.util.sprintf;

/**
 * ドットプリンタの描画機能を持つドライバです。
 */
public class DotPrinter extends VfrPrintDriver
implements DotPrinterSoftFontAccessible {

    /** 印字コマンドのセット */
    private CommandData[] cmdData;
    /** 画像印字のピッチ */
    private int nImageFeedHeight	= 24;

    /** 2バイトのパラメータのバイト順を入れ替えるかどうか */
    private boolean	fChangeByte		= false;
    /** 縦半倍の設定 */
    private boolean	fHalfSizeChack	= false;

    /**
     * When true, putPrintData logs every write through debugPrint, with the spool position, the
     * length and, when nGlobalCoordIdx is not -1, the X, Y and kind of that coordinate entry.
     */
    private boolean	fCommandDataDump= false; // 印字コマンド発行時のダンプ
    /** 画像データのバイトマップ（画像加工用） */
    private ImageData	imageData		= null;
    /**
     * Bytes per row of the imageData buffer; putImageDataToPieceImage steps from one dot row to
     * the next by this amount.
     */
    private int		nLineByteCnt;
    /**
     * Width in dots of the imageData bitmap, and the number of columns scanned in each band.
     */
    private int		nImageSizeX;
    /**
     * Height in dots of the bitmap; the integer division nImageSizeY / 24 gives the band count, so
     * rows past the last full band of 24 are not scanned.
     */
    private int		nImageSizeY;

    /** 印字速度アップのモードの指定 */
    private boolean fPerformanceUp = false;

    /** 縦倍の部分の強制半倍に対する処理 */
    private boolean	fBugFixTateBai = false;

    /* 文字データのスプール用クラス */
    class TextSpoolData {
        int		nX;				// 左上座標
        int		nY;
        byte	bOutChar1;			// 印字する２バイトの内のひとつ目
        byte	bOutChar2;			// ２バイトの内の二つ目
        boolean	fZenkaku;			// 全角かどうか
        int		nHorzSize;			// X方向サイズ
        /**
         * Besides the glyph size, the appendCoordinateInfo methods compare this value when two
         * text entries share a Y: the node with the larger value stays in front, unless the new
         * entry has 0 here while fHalfSizeChack is on and fBugFixTateBai is off.
         */
        int		nVertSize;			// Y方向サイズ
        int		nBold;			// 太字（２倍字）かどうか
        int		nFontNum;			// フォントの種類
        int		nPoint;
        int		nItalic;
        int		nOutline;
        int		nShadow;
        int		nUniqIndex;		// 文字データにはそれぞれあるIndexを設定する
        int		swCodeIsGaiji;
        int		nSjisCode;
        int		nUniCode;
        int		nDir;
        int		nRoll;
        boolean fHanToZenConvert;
    }

    /* 印字コマンドのスプール用クラス */
    class CommandData implements Serializable {
        String				strCommandName;		// コマンド名
        byte[]				bData = null;			// コマンドデータ
        CommandParameter[]	param = null;			// コマンドデータ中のパラメータ

        /**
         * Builds a dump line: the name, then every command byte as lower-case hex followed by a
         * comma, then each parameter on its own indented line numbered as (i/n); bData must be
         * set, or the loop fails.
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();

            sb.append("ｺﾏﾝﾄﾞ名=[" + strCommandName + "], Data=[");
            for (int i=0; i<bData.length; i++) {
                // Masking with 0xFF stops sign extension, so (byte)0x80 prints as 80 rather than
                // ffffff80; the bytes 0x1B, 0x40 print as Data=[1b,40,].
                sb.append(Integer.toHexString((int)bData[i] & 0xFF) + ",");
            }
            sb.append("]");

            if (param == null || param.length == 0) {
                return sb.toString();
            }
            for (int i=0; i<param.length; i++) {
                sb.append(Constants.LINE_SEPARATOR + "             ("
                        + (i+1) + "/" + param.length + ") " + param[i]);
            }
            return sb.toString();
        }
    }

    /* 座標データのスプール用クラス */
    class CoordinateData {
        int	nX;
        int	nY;
        /**
         * For image entries this is the band number times 24, the first dot row of the band, while
         * nY is the band number times nImageFeedHeight; the two differ only when the feed height
         * is not 24.
         */
        int	nRealY;
        int	nKind;			// 1=画像データ　2=文字データ
        int	nIndex;		/* 画像印字の場合は、印字するコマンドのデータIndex
                               文字印字の場合は、スプールのTextSpoolDataのIndex */
        int	nEndX;			// 画像印字の場合のみ保持し、いつまで印字されるかを指定
        Barcode barcode;		// バーコードの場合
        /**
         * Links are slot indexes into coordData, and -1 marks the end of the list in either
         * direction.
         */
        int	nNextIndex;	// 次の座標データのIndex
        int	nPrevIndex;	// 前の座標データのIndex
    }

    /**
     * Text entries of kind 2 hold an index into this array, and both append methods read nVertSize
     * through it while ordering.
     */
    private TextSpoolData[]	textSpool = null;
    /**
     * Slots hold nodes in the order they were added; list order is given only by the next and
     * previous links.
     */
    private CoordinateData[]	coordData = null;
    /**
     * Number of used slots, which is also the slot the next node is written to.
     */
    private int	nCoordDataCnt = 0;
    /**
     * Slot of the first node in list order, which has the smallest Y.
     */
    private int	nCoordIndex1st;
    /**
     * Y of the node most recently appended at the tail; inserting in the middle or at the head
     * leaves it unchanged.
     */
    private int nCoordMaximumY			= 0;
    /**
     * Slot of the tail node; only appendCoordinateInfo2 sets it, so it tracks the tail only for
     * lists built through that method.
     */
    private int	nCoordIndexMaxIndx		= 0;

    /**
     * Index n picks the nth dot of a byte from the left, so bit 0x80 is the first dot of each
     * group of eight.
     */
    private final byte[]		bMaskBits = { (byte)0x80, (byte)0x40, (byte)0x20, (byte)0x10,
                                                                (byte)0x08, 0x04, 0x02, 0x01 };

    /** 各桁の位取り（10のべき乗） */
    private static final int[]   nDecimalNums = { 1, 10, 100, 1000, 10000, 100000, 1000000 };

    /**
     * Count of bytes written to the spooler so far; the dump shows it as the position of the write
     * being made.
     */
    private int		nSpoolLength		= 0;
    /**
     * The dump treats -1 as the stage before any coordinate entry is output, and any other value
     * as a slot in coordData.
     */
    private int		nGlobalCoordIdx	= 0;

    private VfrSpooler	fSpooler		= null;
    /**
     * With 0, a dark run in a band is cut at a gap of three blank columns; any other value gives
     * at most one run per band, ended at the last column.
     */
    private int			nImageOutMethod	= 0;		// 画像印刷方法

    /**
     * ビットマップファイルを読み込み、必要に応じて拡大縮小して画像データに描画します。
     *
     * @param nX 描画するX座標
     * @param nY 描画するY座標
     * @param nReserveX 拡大縮小後の幅
     * @param nReserveY 拡大縮小後の高さ
     * @param nScaling 0の場合は指定サイズに拡大縮小し、それ以外は原寸で描画します
     * @param fileName ビットマップファイル名
     */
    private void outputBitmapWithScaling(int nX, int nY, int nReserveX, int nReserveY, int nScaling,
            String fileName){
        Object obj = null;
        byte[]		fileCont;
        try {
            // Resolves the name through getSearchPath before the whole file is loaded into memory.
            fileName = getSearchPath(fileName);
            RandomAccessFile raf = new RandomAccessFile(fileName, "r");
            fileCont = new byte[(int)raf.length()];
            raf.read(fileCont);
            raf.close();
        }
        catch (Exception e) {
            // Any failure while locating or reading the file sets return code -31 and draws
            // nothing.
            setGlobalReturnCode(-31);	// 画像ファイルの読み込みエラー
            return;
        }

        // BMPのヘッダーを処理する
        int nFileSize	= getIntegerFromForByte(fileCont, 2);	// ファイルサイズ
        // Offsets 18 and 22 of the BMP header hold the width and height in pixels, and offset 10
        // the start of the pixel data.
        int nBMPSizeX	= getIntegerFromForByte(fileCont, 18);
        int nBMPSizeY	= getIntegerFromForByte(fileCont, 22);
        int nDataOffset	= getIntegerFromForByte(fileCont, 10);	// データのオフセット

        // BMPの画像データの処理
        byte[] tempBuf = new byte[nFileSize - nDataOffset];
        // The row size treats the image as one bit per pixel; a width of 100 gives (131 & 0xFFE0)
        // / 8 = 128 / 8 = 16 bytes per stored row.
        int nBMPLineByteCnt	= ((nBMPSizeX + 31) & 0xFFE0) / 8;	// 4バイト境界に揃えた1ラインのバイト数

        int  nLinePtr	= 0;
        int  nBMPLinePtr	= 0;
        // BMP rows are stored bottom row first, so copying starts at the last stored row and moves
        // back one row per step, leaving tempBuf top row first; with height 3, 16-byte rows and
        // offset 62, the first row copied starts at 94.
        nBMPLinePtr	= (nBMPSizeY-1) * nBMPLineByteCnt + nDataOffset; // BITMAPはデータのﾗｲﾝは逆
        // Looks at the byte two before the pixel data, inside the color table; when it is 0 the
        // rows are copied as they are, otherwise every bit is inverted so that set bits keep the
        // same meaning.
        if (fileCont[nDataOffset-2] == 0) {
            for (int y=0; y<nBMPSizeY; y++) {
                System.arraycopy(fileCont,nBMPLinePtr, tempBuf,nLinePtr, nBMPLineByteCnt);
                nLinePtr	+= nBMPLineByteCnt;
                nBMPLinePtr	-= nBMPLineByteCnt;
            }
        }
        else { // パレットが反転している場合はビットを反転する
            for (int y=0; y<nBMPSizeY; y++) {
                for (int x=0; x<nBMPLineByteCnt; x++) {
                    tempBuf[nLinePtr + x] = (byte)(~fileCont[nBMPLinePtr + x]);
                }
                nLinePtr	+= nBMPLineByteCnt;
                nBMPLinePtr	-= nBMPLineByteCnt;
            }
        }

        // With nScaling 0 the image is resized to the reserved area; any other value keeps the
        // BMP's own size.
        int		nOutSizeX;
        int		nOutSizeY;
        if (nScaling == 0) {	// 指定サイズに拡大縮小する場合
            nOutSizeX	= nReserveX;
            nOutSizeY	= nReserveY;
        }
        else {						// 処理しない場合
            nOutSizeX	= nBMPSizeX;
            nOutSizeY	= nBMPSizeY;
        }
        // Output rows are padded only to a whole byte, unlike the 4-byte rows of tempBuf; a width
        // of 100 gives 13 bytes per row.
        int		nOutLineByteCnt	= (nOutSizeX + 7) / 8;
        byte[]	outBuf			= new byte[nOutLineByteCnt * nOutSizeY];
        ImageData.ImageResize(tempBuf, nBMPSizeX, nBMPSizeY,
                nOutSizeX, nOutSizeY, outBuf, 31);
        // The result is drawn into the shared imageData at nX, nY, so imageData must already
        // exist.
        imageData.CopyBitmap(outBuf, nX, nY, nOutSizeX, nOutSizeY,
                nOutLineByteCnt);
    }

    /**
     * 座標データを保持領域に追加し、Y座標の小さい順に並んだ連結リストへ挿入します。
     * 保持領域がなければ作成し、足りなければ拡張します。
     */
    private void appendCoordinateInfo(int nX, int nY, int nKind, int nIndex, int nEndX,
            int nRealY, Barcode barcode)	{
        boolean	fInsert;
        int		nCoordPtr;

        TextSpoolData tempTextSpool = null;
        TextSpoolData textSpool2 = null;
        boolean fStringsTategumi = false;

        // The first entry allocates 150 slots and becomes both head and tail, with no links.
        if (nCoordDataCnt == 0) {
            coordData = new CoordinateData[150];
            coordData[0] = new CoordinateData();
            coordData[0].nX		= nX;
            coordData[0].nY		= nY;
            coordData[0].nRealY	= nRealY;
            coordData[0].nIndex	= nIndex;
            coordData[0].nEndX	= nEndX;
            coordData[0].nKind	= nKind;
            coordData[0].barcode	= barcode;
            coordData[0].nNextIndex	= coordData[0].nPrevIndex = -1;

            nCoordIndex1st	= 0;
            nCoordDataCnt++;
            nCoordMaximumY	= nY;
            return;
        }

        // 以下は保持領域を増やす場合の処理です
        if (coordData.length <= nCoordDataCnt) {
            CoordinateData[] temp	= coordData;
            int wkNum = coordData.length;
            coordData = new CoordinateData[wkNum + 100];
            System.arraycopy(temp, 0, coordData, 0, wkNum);
        }

        coordData[nCoordDataCnt] = new CoordinateData();
        coordData[nCoordDataCnt].nX		= nX;
        coordData[nCoordDataCnt].nY		= nY;
        coordData[nCoordDataCnt].nRealY	= nRealY;
        coordData[nCoordDataCnt].nIndex	= nIndex;
        coordData[nCoordDataCnt].nEndX	= nEndX;
        coordData[nCoordDataCnt].nKind	= nKind;
        coordData[nCoordDataCnt].barcode	= barcode;

        // For a new text entry, fStringsTategumi turns off rule 2 below when its vertical size is
        // 0, fHalfSizeChack is on and fBugFixTateBai is off; tempTextSpool stays null for other
        // kinds and is read only when both entries are text.
        if (nKind == 2) {
            tempTextSpool = textSpool[nIndex];
            if ((tempTextSpool.nVertSize == 0) && !fBugFixTateBai && fHalfSizeChack) {
                fStringsTategumi = true;
            }
            else {
                fStringsTategumi = false;
            }
        }

        // 保持領域の配置は、Y座標の小さい順にします
        nCoordPtr	= nCoordIndex1st;		//（最初に示すものは先頭ノード）
        for (int i=0; i<nCoordDataCnt; i++) {
            fInsert = false;

            // 文字の場合、サイズを取得します
            if (coordData[nCoordPtr].nKind == 2) {
                textSpool2 = textSpool[coordData[nCoordPtr].nIndex];
            }

            // Rule 3 uses >=, so a new entry with the same Y, kind and X as an existing one goes
            // in front of it; entries of different kinds at the same Y match none of the rules, so
            // the new entry moves past them.
            if (coordData[nCoordPtr].nY > nY) { // 1.挿入したいY座標がリスト中のノードより小さい
                fInsert = true;
            }
            else if ((coordData[nCoordPtr].nKind == 2) && (nKind == coordData[nCoordPtr].nKind)
                    // 2.挿入したいY座標が同じだが縦倍のほうが大きい為、大きい側を優先して処理します
                    && (coordData[nCoordPtr].nY == nY)
                    && (textSpool2.nVertSize > tempTextSpool.nVertSize)
                    && !fStringsTategumi)
            {
                fInsert = true;
            }
            else if ((coordData[nCoordPtr].nY == nY) && (nKind == coordData[nCoordPtr].nKind)
                    // 3.挿入したいY座標が同じだが挿入したいX座標が小さい為、挿入処理します
                    && (coordData[nCoordPtr].nX >= nX)
                    && (!fBugFixTateBai || !(nKind == coordData[nCoordPtr].nKind && coordData[nCoordPtr].nKind == 2) || (textSpool2.nVertSize >= tempTextSpool.nVertSize)))	{
                fInsert = true;
            }

            if (fInsert) {
                // 先頭ノードの場合は新たに先頭ノードとし、それ以外の場合は前後を繋ぎ変えます
                if (nCoordPtr == nCoordIndex1st) {
                    nCoordIndex1st				= nCoordDataCnt;
                    coordData[nCoordPtr].nPrevIndex	= nCoordDataCnt;
                    coordData[nCoordDataCnt].nPrevIndex	= -1;
                    coordData[nCoordDataCnt].nNextIndex	= nCoordPtr;
                }
                else {
                    // The new node's previous link must be read from nCoordPtr before nCoordPtr's
                    // own previous link is overwritten two lines later.
                    coordData[nCoordDataCnt].nPrevIndex	= coordData[nCoordPtr].nPrevIndex;
                    coordData[coordData[nCoordPtr].nPrevIndex].nNextIndex = nCoordDataCnt;
                    coordData[nCoordPtr].nPrevIndex	= nCoordDataCnt;
                    coordData[nCoordDataCnt].nNextIndex	= nCoordPtr;
                }
                nCoordDataCnt++;
                return;
            }
            else if (coordData[nCoordPtr].nNextIndex != -1) { // 割り込まない場合は、次のノードに移動します。
                nCoordPtr	= coordData[nCoordPtr].nNextIndex;
            }
        }
        // 挿入位置が見つからなかった場合は末端に繋げます
        coordData[nCoordPtr].nNextIndex			= nCoordDataCnt;
        coordData[nCoordDataCnt].nPrevIndex	= nCoordPtr;
        coordData[nCoordDataCnt].nNextIndex	= -1;
        nCoordMaximumY	= nY;
        nCoordDataCnt++;
        return;
    }

    /**
     * appendCoordinateInfoと同様に座標データを追加しますが、
     * 挿入位置はY座標が最大の座標データから前方へたどって探します。
     */
    private void appendCoordinateInfo2(int nX, int nY, int nKind, int nIndex, int nEndX,
            int nRealY, Barcode barcode)	{
        int		nCoordPtr;									// 座標保持領域位置
        boolean	fLowerExists = false;						// より大きい座標が存在するかのフラグ
        boolean	fFedLineInsert= false;						// 改行する場合の挿入処理かどうかのフラグ

        TextSpoolData tempTextSpool = null;
        TextSpoolData textSpool2 = null;
        boolean fStringsTategumi = false;

        if (nCoordDataCnt == 0) {
            coordData = new CoordinateData[150];
            coordData[0] = new CoordinateData();
            coordData[0].nX		= nX;
            coordData[0].nY		= nY;
            coordData[0].nRealY	= nRealY;
            coordData[0].nIndex	= nIndex;
            coordData[0].nEndX	= nEndX;
            coordData[0].nKind	= nKind;
            coordData[0].barcode	= barcode;

            coordData[0].nPrevIndex	= -1;
            coordData[0].nNextIndex	= -1;
            nCoordIndex1st	= 0;
            nCoordIndexMaxIndx	= 0;
            nCoordDataCnt++;
            nCoordMaximumY	= nY;

            return;
        }

        // 以下は保持領域を増やす場合の処理です
        if (coordData.length <= nCoordDataCnt) {
            CoordinateData[] temp = coordData;
            int wkNum = coordData.length;
            coordData = new CoordinateData[wkNum + 100];
            System.arraycopy(temp, 0, coordData, 0, wkNum);
        }

        coordData[nCoordDataCnt] = new CoordinateData();
        coordData[nCoordDataCnt].nX		= nX;
        coordData[nCoordDataCnt].nY		= nY;
        coordData[nCoordDataCnt].nRealY	= nRealY;
        coordData[nCoordDataCnt].nIndex	= nIndex;
        coordData[nCoordDataCnt].nEndX	= nEndX;
        coordData[nCoordDataCnt].nKind	= nKind;
        coordData[nCoordDataCnt].barcode	= barcode;

        if (nKind == 2) {
            tempTextSpool = textSpool[nIndex];
            if ((tempTextSpool.nVertSize == 0) && !fBugFixTateBai && fHalfSizeChack) {
                fStringsTategumi = true;
            }
            else {
                fStringsTategumi = false;
            }
        }

        // 保持領域の配置は、Y座標の小さい順にします
        nCoordPtr	= nCoordIndexMaxIndx;			// Y座標が最大の座標保持領域から検索する
        for (int i=0; i<nCoordDataCnt; i++) {
            // 文字の場合、サイズを取得します
            if (coordData[nCoordPtr].nKind == 2) {
                textSpool2 = textSpool[coordData[nCoordPtr].nIndex];
            }

            if (coordData[nCoordPtr].nY > nY) { // 1.挿入したいY座標がリスト中の座標より小さい
                // At the head there is no previous node, so the pointer stays and later passes
                // test the head again until the loop count runs out.
                if (coordData[nCoordPtr].nPrevIndex != -1)	{
                    nCoordPtr = coordData[nCoordPtr].nPrevIndex < 0 ? 0 : coordData[nCoordPtr].nPrevIndex;
                }
                fLowerExists = true;
            }
            else if ((coordData[nCoordPtr].nKind == 2) && (nKind == coordData[nCoordPtr].nKind) // 2.挿入したいY座標が同じだが縦倍のほうが大きい為、大きい側を優先して処理します
                    && (coordData[nCoordPtr].nY == nY)
                    && (textSpool2.nVertSize > tempTextSpool.nVertSize)
                    && !fStringsTategumi)
            {
                // Like rules 1 and 3, this step stays at the head, and the node is put in front of
                // the head after the loop.
                if (coordData[nCoordPtr].nPrevIndex != -1)	{
                    nCoordPtr = coordData[nCoordPtr].nPrevIndex < 0 ? 0 : coordData[nCoordPtr].nPrevIndex;
                }
                fLowerExists = true;
            }
            else if ((coordData[nCoordPtr].nY == nY) && (nKind == coordData[nCoordPtr].nKind)// 3.挿入したいY座標が同じだが挿入したいX座標が小さい為、さらに前を検索します
                    && (coordData[nCoordPtr].nX >= nX)
                    && !(fBugFixTateBai  && (coordData[nCoordPtr].nKind == 2)
                            && (nKind == coordData[nCoordPtr].nKind) && (textSpool2.nVertSize < tempTextSpool.nVertSize))
            ) {
                if (coordData[nCoordPtr].nPrevIndex != -1)	{
                    nCoordPtr = coordData[nCoordPtr].nPrevIndex < 0 ? 0 : coordData[nCoordPtr].nPrevIndex;
                }
                fLowerExists = true;
            }
            else {
                // 挿入位置が見つかった場合
                if (fLowerExists && (coordData[nCoordPtr].nY == nY) && (nKind == coordData[nCoordPtr].nKind)
                        && (coordData[nCoordPtr].nX < nX)) {
                    fFedLineInsert = true;
                }
                else if (fLowerExists && (coordData[nCoordPtr].nY <= nY) && (nKind != coordData[nCoordPtr].nKind)) {
                    fFedLineInsert = true;
                }
                // Reaching the tail without stepping back means the new entry goes after the
                // current tail.
                if (!fLowerExists) {
                    // 最後尾に繋げる
                    break;
                }
                // When the stop node is the head and fFedLineInsert is false, the new entry is put
                // in front of the head; otherwise it goes right after the stop node.
                if (nCoordPtr == nCoordIndex1st && !fFedLineInsert) {
                    nCoordIndex1st	= nCoordDataCnt;
                    coordData[nCoordPtr].nPrevIndex	= nCoordDataCnt;
                    coordData[nCoordDataCnt].nPrevIndex	= -1;
                    coordData[nCoordDataCnt].nNextIndex	= nCoordPtr;
                }
                else {
                    // The stop node's next link is a real slot here, because the walk came back to
                    // it from that node.
                    coordData[coordData[nCoordPtr].nNextIndex].nPrevIndex	= nCoordDataCnt;
                    coordData[nCoordDataCnt].nNextIndex	= coordData[nCoordPtr].nNextIndex;
                    coordData[nCoordDataCnt].nPrevIndex	= nCoordPtr;
                    coordData[nCoordPtr].nNextIndex	= nCoordDataCnt;
                }
                nCoordDataCnt++;
                return;
            }
        }
        // The walk reached the head with every node needing to follow the new entry, so the new
        // entry becomes the head.
        if (fLowerExists) {						// 先頭まで検索した場合は先頭に挿入する
            nCoordIndex1st	= nCoordDataCnt;
            coordData[nCoordPtr].nPrevIndex	= nCoordDataCnt;
            coordData[nCoordDataCnt].nPrevIndex	= -1;
            coordData[nCoordDataCnt].nNextIndex	= nCoordPtr;
            nCoordDataCnt++;
            return;
        }
        // 挿入位置が見つからなかった場合は末端に繋げます
        coordData[nCoordIndexMaxIndx].nNextIndex	= nCoordDataCnt;
        coordData[nCoordDataCnt].nPrevIndex			= nCoordIndexMaxIndx;
        coordData[nCoordDataCnt].nNextIndex			= -1;
        nCoordMaximumY = nY;

        // Y位置の最大のインデックスを保存する
        nCoordIndexMaxIndx	= nCoordDataCnt;

        nCoordDataCnt++;
        return;
    }

    /**
     * Scans imageData in bands of 24 dot rows; a column counts as dark when any of its 24 rows has
     * the dot set, and each run of dark columns is added as an image entry (kind 1) with its first
     * and last dark X, its band Y and data index 0.
     */
    private void putImageDataToPieceImage()
    {
        int		nDotDarkXTmp	= -1;
        int[]	pt				= new int[24];
        int		nBMPDotOff;

        if(imageData == null) {
            return;
        }
        int		nPieceImageNum	= nImageSizeY / 24;
        // pt[i] is the byte offset of row i of the current band, so a column's eight dots in a row
        // share one byte at pt[i] + nBMPDotOff.
        for (int i=0; i<24; i++) {
            pt[i] = i * nLineByteCnt;
        }
        for (int nCounter=0; nCounter<nPieceImageNum; nCounter++) {
            nBMPDotOff = 0;
            int nIdx = 0;
            int  nDotDarkX = -1;
            for (int i=0; i<nImageSizeX; i++) {
                int chk_bit=0;
                for (int z=0; z<24; z++) {
                    // The OR stops at the first set dot, since one dark dot is enough to mark the
                    // whole column.
                    chk_bit |= imageData.bDataBuffer.getData(pt[z] + nBMPDotOff) & bMaskBits[nIdx];
                    if (chk_bit != 0) {
                        break;
                    }
                }
                if (chk_bit != 0) {
                    if (nDotDarkX == -1) {
                        nDotDarkX = i;
                    }
                    nDotDarkXTmp = i;
                }
                // 黒ドットの続く範囲を、行末で、または画像印刷方法が0の場合は3ドット以上の空白で区切って座標データに登録します
                if (nDotDarkX != -1 && (i == nImageSizeX - 1
                        || (nImageOutMethod == 0 && chk_bit == 0 && nDotDarkXTmp + 3 <= i))) {
                    // fPerformanceUp chooses appendCoordinateInfo2, which searches from the tail;
                    // bands are scanned top to bottom and left to right, so new runs usually
                    // belong near the tail.
                    if (fPerformanceUp) {
                        appendCoordinateInfo2(nDotDarkX, nCounter * nImageFeedHeight, 1, 0,
                                nDotDarkXTmp, nCounter * 24, null);
                    }
                    else {
                        appendCoordinateInfo(nDotDarkX, nCounter * nImageFeedHeight, 1, 0,
                                nDotDarkXTmp, nCounter * 24, null);
                    }
                    nDotDarkX = -1;
                }
                // After eight columns the mask goes back to 0x80 and the byte offset moves one
                // byte to the right.
                if (++nIdx >= 8) {
                    nIdx = 0;
                    nBMPDotOff++;
                }
            }
            // Moves every row pointer down 24 rows to the start of the next band.
            for (int z=0; z<24; z++) {
                pt[z] += 24 * nLineByteCnt;
            }
        }
    }

    /**
     * 印字内容をスプーラへ書き込みます。
     * <p>
     * これは、コントロールコードやデータなど関係しません。ただの出力関数です。
     */
    private void putPrintData(byte[] gcmd, int length)
    {
        if (fCommandDataDump) {
            StringBuffer sb = new StringBuffer();
            if (nGlobalCoordIdx == -1) {
                sprintf.f(sb, "ｺﾏﾝﾄﾞ出力 Pos=[%04X], (初期段階) Len=[%d]", nSpoolLength,
                        length == -1 ? gcmd.length : length);
            }
            else {
                sprintf.f(sb, "ｺﾏﾝﾄﾞ出力 Pos=[%04X], X=[%d], Y=[%d], Len=[%d], Kind=[%d]", nSpoolLength,
                        coordData[nGlobalCoordIdx].nX, coordData[nGlobalCoordIdx].nY,
                        length == -1 ? gcmd.length : length,
                        coordData[nGlobalCoordIdx].nKind);
            }
            debugPrint(sb.toString());
        }

        // A length of -1 means the whole array; either way nSpoolLength grows by the number of
        // bytes written.
        if (length == -1) {
            fSpooler.write(gcmd, 0, gcmd.length);
            nSpoolLength += gcmd.length;
        }
        else {
            fSpooler.write(gcmd, 0, length);
            nSpoolLength += length;
        }
    }


    /**
     * Writes nValue as nDecimal ASCII digits from nDecimalPos on, padded with leading zeros; for
     * 123 with width 4 the loop gives 123 % 10000 / 1000 = 0, then 1, 2 and 3, so "0123"; digits
     * above the width are dropped, so 12345 with width 3 gives "345".
     */
    private void setDecimalChar(byte[] cmdBin, int nDecimalPos, int nValue, int nDecimal)
    {
        int value;
        if (nDecimal == 1) {
            // A width of 1 adds 0x30 directly, so the value must be a single digit from 0 to 9.
            cmdBin[nDecimalPos] = (byte)(nValue + 0x30);
        }
        else if (nValue == 0) {
            for (int j=0; j<nDecimal; j++) {
                cmdBin[nDecimalPos + j] = 0x30;
            }
        }
        else {
            int pt = nDecimalPos;
            for (int i = nDecimal - 1; i >= 0; i--) {
                // 上位の桁から順に、その桁の数字を文字にします
                value = nValue % nDecimalNums[i + 1];
                if (value == 0) {
                    cmdBin[pt] = 0x30;
                }
                else {
                    cmdBin[pt] = (byte)(value / nDecimalNums[i] + 0x30);
                }
                pt++;
            }
        }
    }

    /**
     * 印字コマンドにパラメータを設定して出力します。
     *
     * @param nKcode コマンドのIndex
     * @param paramValue パラメータの値いろいろ
     * @param nRollNum 1回のコマンドで指定できる最大値（-1の場合は分割しない）
     * @param setData バイナリ直設定
     */
    private void outputCommand(int nKcode, int[] paramValue, int nRollNum, byte[] setData)
    {
        int		nBackupValue;
        byte[] gcmd;

        // Parameters are written into a copy of the template, so the bytes held in cmdData never
        // change between calls.
        CommandData commandData = cmdData[nKcode];
        if ((commandData.param == null) || (commandData.param.length == 0)) {
            // 単純にデータを書き込むのみ
            putPrintData(commandData.bData, -1);
            return;
        }

        int		nParamCnt	= commandData.param.length;
        byte[]	bCmdSaverArea= new byte[commandData.bData.length];
        System.arraycopy(commandData.bData,0, bCmdSaverArea,0, commandData.bData.length);
        // Each parameter i takes paramValue[i]: type 1 writes one byte, type 3 two bytes, low byte
        // first unless fChangeByte is set, type 2 decimal digits and type 4 the setData bytes.
        if (nRollNum == -1) {
            // コマンドに存在する全てのパラメータに対して単純に設定する場合
            for (int i = 0; i < nParamCnt; i++)	{
                if (commandData.param[i].nType == 1) {			// 1バイトの値
                    bCmdSaverArea[commandData.param[i].nCharPos] = (byte) paramValue[i];
                }
                else if (commandData.param[i].nType == 3) {		// 2バイトの値
                    if (fChangeByte)	{
                        // With fChangeByte, 400 (0x0190) is written as 0x01, 0x90; without it, as
                        // 0x90, 0x01.
                        bCmdSaverArea[commandData.param[i].nCharPos] = (byte)((byte)(paramValue[i] >> 8) & 0xFF);
                        bCmdSaverArea[commandData.param[i].nCharPos + 1]
                                = (byte)((byte)paramValue[i] & 0xFF);
                    }
                    else {
                        bCmdSaverArea[commandData.param[i].nCharPos] = (byte)((byte)paramValue[i] & 0xFF);
                        bCmdSaverArea[commandData.param[i].nCharPos + 1]
                                = (byte)((byte)(paramValue[i] >> 8) & 0xFF);
                    }
                }
                else if (commandData.param[i].nType == 2) {		// 10進数の文字
                    setDecimalChar(bCmdSaverArea, commandData.param[i].nCharPos,
                            paramValue[i], commandData.param[i].nWidth);
                }
                else if (commandData.param[i].nType == 4) {		// バイナリデータの埋め込み
                    // Type 4 replaces the single byte at nCharPos with all of setData, so the
                    // command grows by setData.length - 1 bytes, and the bytes after that position
                    // move back by the same amount.
                    gcmd	= new byte[commandData.bData.length - 1 + setData.length];
                    System.arraycopy(bCmdSaverArea,0, gcmd,0, bCmdSaverArea.length);
                    System.arraycopy(setData, 0, gcmd, commandData.param[i].nCharPos, setData.length);
                    if (bCmdSaverArea.length > commandData.param[i].nCharPos + 1)	{
                        System.arraycopy(bCmdSaverArea, commandData.param[i].nCharPos + 1, gcmd,
                                commandData.param[i].nCharPos + setData.length,
                                bCmdSaverArea.length - (commandData.param[i].nCharPos + 1));
                    }
                    bCmdSaverArea	= gcmd;
                }
            }
            putPrintData(bCmdSaverArea, -1);
        }
        else {
            // コマンドパラメータに対して最大値が決まっていて、ドライバ内で２回以上に分けて実行する場合
            nBackupValue	= paramValue[0];
            int nCounter;
            // A value of zero or less sends no command in this mode.
            while (0 < nBackupValue) {
                if (nBackupValue > nRollNum) {
                    nCounter = nRollNum;
                }
                else {
                    nCounter = nBackupValue;
                }
                for (int i = 0; i < nParamCnt; i++) {
                    if (commandData.param[i].nType == 1) {
                        bCmdSaverArea[commandData.param[i].nCharPos] = (byte)nCounter;
                    }
                    else if (commandData.param[i].nType == 3) {
                        if (fChangeByte) {
                            bCmdSaverArea[commandData.param[i].nCharPos]
                                    = (byte)((byte)(nCounter >> 8) & 0xFF);
                            bCmdSaverArea[commandData.param[i].nCharPos + 1]
                                    = (byte)((byte)nCounter & 0xFF);
                        }
                        else {
                            bCmdSaverArea[commandData.param[i].nCharPos]
                                    = (byte)((byte)nCounter & 0xFF);
                            bCmdSaverArea[commandData.param[i].nCharPos + 1]
                                    = (byte)((byte)(nCounter >> 8) & 0xFF);
                        }
                    }
                    else if (commandData.param[i].nType == 2) {
                        setDecimalChar(bCmdSaverArea, commandData.param[i].nCharPos,
                                nCounter, commandData.param[i].nWidth);
                    }
                }
                nBackupValue -= nCounter;
                // The same buffer is reused for each chunk; every parameter position is written
                // again before the next output, so no earlier value is left behind.
                putPrintData(bCmdSaverArea, -1);
            }
        }
    }
}
