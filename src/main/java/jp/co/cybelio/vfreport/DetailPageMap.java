/*
 * Records which output page each detail number was printed on and answers lookups in both
 * directions. put writes a detail-to-page map, appends to a page-to-details list and raises the
 * highest detail seen. getPageNo reads the first map, getDetailNo turns a page's list into sorted
 * ranges, and getAllPages walks details 1 up to that highest value.
 */
package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 出力帳票のページ番号からディテール番号、ディテール番号からページ番号を特定する為に使用するクラスです。<br>
 */
public class DetailPageMap {
	
    public static final String cvsid =
            "$Revision: 8.0 $";
    
    private Map<Integer, Integer> detailOfPageMap = new HashMap<Integer, Integer>();
    
    private Map<Integer, ArrayList<Integer>> pageDetailMap = new HashMap<Integer, ArrayList<Integer>>();
    
    /**
     * Starts at 0, so getAllPages yields an empty string until a positive detail is put.
     */
    private int lastDetail;

    /**
     * 出力帳票のページ番号とそのディテール番号の登録を行います。<br>
     *
     * @param lastDetail ディテール番号
     * @param pageNo ページ
     */
    public void put(int lastDetail, int pageNo) {
    	Integer page = new Integer(pageNo);
    	Integer detail = new Integer(lastDetail);
    	// A detail put twice keeps only its latest page here, while the earlier page's list still
    	// holds it, and repeated calls for the same page add duplicates.
    	detailOfPageMap.put(new Integer(lastDetail), page);
    	ArrayList<Integer> detailList = pageDetailMap.get(page);
    	if (detailList == null) {
    		detailList = new ArrayList<Integer>();
    		pageDetailMap.put(page, detailList);
    	}
    	detailList.add(detail);
    	
    	if (this.lastDetail < lastDetail) {
    		this.lastDetail = lastDetail;
    	}
    }
    
    /**
     * 指定のディテール番号からページ番号を特定してそのページ番号を返します。<br>
     * (見つからない場合は-1を返します。)<br>
     * 
     * @param detailNo ディテール番号
     * @return ページ番号
     */
    public int getPageNo(int detailNo) {
    	Integer page = detailOfPageMap.get(detailNo);
    	return page != null ? page.intValue() : -1;
    }
    
    /**
     * 指定のページ番号のディテール番号のリストを作成してそのリストを返します。<br>
     * 
     * @param pageNo ページ番号
     * @return ディテール番号
     */
    public String getDetailNo(int pageNo) {
    	StringBuilder sb = new StringBuilder();
    	ArrayList<Integer> detailList = pageDetailMap.get(pageNo);
    	if (detailList != null) {
    		Integer detail[] = new Integer[detailList.size()];
    		detailList.toArray(detail);
    		Arrays.sort(detail);
    		boolean startDetNo = false;
    		int firstDetNo = -1;
    		int lastDetNo = -1;
    		// Walks the sorted numbers, extending a run while each one is exactly one more than
    		// the last, skipping repeats and flushing the run on a gap; for example, 1,2,3,5,5,7
    		// gives "1-3,5,7".
    		for (int Idx = 0; Idx < detail.length; Idx++) {
    			if (startDetNo == false) {
    				firstDetNo = lastDetNo = detail[Idx].intValue();
    				startDetNo = true;
    			} else if (lastDetNo != detail[Idx].intValue()) {
    				if (lastDetNo + 1 == detail[Idx].intValue()) {
    					lastDetNo++;
    				} else {
        				if (sb.length() > 0) {
        					sb.append(',');
        				}
    					if (firstDetNo != lastDetNo) {
    						sb.append(Integer.toString(firstDetNo) + "-" + Integer.toString(lastDetNo));
    					} else {
    						sb.append(Integer.toString(firstDetNo));
    					}
    					firstDetNo = lastDetNo = detail[Idx].intValue();
    					startDetNo = true;
    				}
    			}
    		}
    		if (startDetNo == true) {
    			if (sb.length() > 0) {
    				sb.append(',');
    			}
				if (firstDetNo != lastDetNo) {
					sb.append(Integer.toString(firstDetNo) + "-" + Integer.toString(lastDetNo));
				} else {
					sb.append(Integer.toString(firstDetNo));
				}
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * 全ディテールのページ番号のリストを作成してそのリストを返します。<br>
     * 
     * @return コンマ区切りのページ番号のリスト(ディテール番号順、未登録は-1)
     */
    public String getAllPages() {
    	StringBuilder sb = new StringBuilder();
    	// Details without a page show as -1: with details 1 and 3 on page 2, the result is
    	// "2,-1,2".
    	for (int i = 1; i <= lastDetail; i++) {
    		if (i > 1) {
    			sb.append(',');
    		}
    		Integer page = detailOfPageMap.get(new Integer(i));
    		if (page != null) {
    			sb.append(page);
    		} else {
    			sb.append("-1");
    		}
    	}
    	return sb.toString();
    }
}
