/*
 * Stores one sheet's cells in a map keyed by column letters plus row number, together with the
 * sheet's images, paper settings, print page count and cell width and height. setCellData and
 * getCellData build the key the same way, so a cell stored at (row, col) is found only with that
 * same pair. clearCellData drops both the cell map and the image list; later cell calls recreate
 * an empty map, and adding an image recreates the list.
 */
package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.ss.util.CellReference;

//
// ワークシートクラス
//
class SVFPage {

    private int rowCount;
    private int colCount;

    private double colWidth;
    private double colHeight;

    private HashMap<String, SVFCell> mapSvfCell;

    private List<SVFImage> imageList;

    private int paperSize;
    private boolean paperLandscape;

    //printPageCount
    private int printCount;

    public boolean isPaperLandscape() {
        return paperLandscape;
    }

    public void setPaperLandscape(boolean paperLandscape) {
        this.paperLandscape = paperLandscape;
    }

    public int getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(int paperSize) {
        this.paperSize = paperSize;
    }

    /**
     * Returns null before any image is added and after clearCellData.
     */
    public List getImageList() {
        return imageList;
    }

    public void clearCellData() {
        mapSvfCell = null;
        imageList = null;
    }

    public void setImageList(SVFImage svfImage) {
        if (imageList == null) {
            imageList = new ArrayList<SVFImage>();
        }
        this.imageList.add(svfImage);
    }

    /////////////////////////////////////////////////////////////////////////
    //  constructor

    // コンストラクタ
    SVFPage() {
        // The no-argument form defaults to 255 rows and 255 columns; the image list stays null
        // until the first image is added.
        this.rowCount = 255;
        this.colCount = 255;
        mapSvfCell = new HashMap<String, SVFCell>();
    }

    SVFPage(int rowCount, int colCount) {
        this.rowCount = rowCount;
        this.colCount = colCount;
        mapSvfCell = new HashMap<String, SVFCell>();
    }

    public void setCellData(int row, int col, SVFCell svfCell) {
        StringBuilder cellKey = new StringBuilder();

        // CellReference numbers columns from zero and the row is appended unchanged: row 5 with
        // col 0 gives "A5", with col 27 gives "AB5".
        cellKey.append(CellReference.convertNumToColString(col));
        cellKey.append(row);

        if (mapSvfCell == null) {
            mapSvfCell = new HashMap<String, SVFCell>();
        }
        mapSvfCell.put(cellKey.toString(), svfCell);
    }

    public SVFCell getCellData(int row, int col) {
        StringBuilder cellKey = new StringBuilder(5);

        cellKey.append(CellReference.convertNumToColString(col));
        cellKey.append(row);

        // After clearCellData the map is null; recreating an empty one here makes the lookup
        // return null instead of failing.
        if (mapSvfCell == null) {
            mapSvfCell = new HashMap<String, SVFCell>();
        }
        return mapSvfCell.get(cellKey.toString());
    }

    public double getPageColH() {
        // Scales the stored value by 72/400 = 0.18, so 400 becomes 72.0 and 200 becomes 36.0;
        // getPageColHDot returns it unscaled.
        return colHeight * 72 / 400;
    }

    public void setPageColH(double colHeight) {
        this.colHeight = colHeight;
    }

    public double getPageColW() {
        return colWidth * 72 / 400;
    }

    public void setPageColW(double colWidth) {
        this.colWidth = colWidth;
    }

    public int getColCount() {
        return colCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public HashMap<String, SVFCell> getMapSvfCell() {
        return mapSvfCell;
    }

    //printPageCount
    public void setPrintPageCount(int printPageCount) {
        this.printCount = printPageCount;
    }

    public int getPrintPageCount() {
        return printCount;
    }

    public double getPageColWDot() {
        return colWidth;
    }

    public double getPageColHDot() {
        return colHeight;
    }
}
