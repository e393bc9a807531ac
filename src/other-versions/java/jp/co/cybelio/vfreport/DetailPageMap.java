/*
 * Records which output page each detail number landed on and answers lookups in both directions.
 * put updates a detail-to-page map and a page-to-details list together, and tracks the highest
 * detail number seen. getPageNo reads the first map, getDetailNo turns a page's list into sorted
 * ranges, and getAllPages lists the page of every detail from 1 to the highest seen. In each case,
 * -1 stands for "not recorded".
 */
package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Detailの出力ページ番号をMapします。
 */
public class DetailPageMap
{
    public final static String cvsid = "$Revision: 5.2 $";

    /** detail番号、pageの対応Map */
    private Map<Integer,Integer> detailOfPageMap = new HashMap<>();

    /** PageNoから、detail番号のMap */
    private Map<Integer,ArrayList<Integer>> pageDetailMap = new HashMap<>();

    /**
     * Holds the highest detail number passed to put and starts at 0. getAllPages uses it as the
     * upper bound of its loop.
     */
    private int lastDetail;

    /**
     * detail番号のページをセットします。
     */
    public void put(int detail, int page)
    {
        Integer pageInt = new Integer(page);
        Integer detailInt = new Integer(detail);

        detailOfPageMap.put(new Integer(detail),pageInt);

        ArrayList<Integer> list = pageDetailMap.get(pageInt);

        if (list == null)
        {
            list = new ArrayList<>();
            pageDetailMap.put(pageInt, list);
        }

        // Repeating a put with the same detail and page adds a second entry to this list.
        // getDetailNo skips such repeats when it builds its ranges.
        list.add(detailInt);
        
        if (lastDetail < detail)
        {
            lastDetail = detail;
        }
    }

    /**
     * 指定されたDetailのページ番号を返します。
     */
    public int getPageNo(int detailNo)
    {
        // The int argument is autoboxed for the lookup. A detail that was never put returns -1.
        Integer page = detailOfPageMap.get(detailNo);

        if (page != null)
        {
            return page.intValue();
        }
        else
        {
            return -1;
        }
    }

    /**
     * 指定されたページのDetail番号を、連続する番号は「開始-終了」にまとめた
     * カンマ区切りの文字列として返します。ページが無い場合は"-1"を返します。
     */
    public String getDetailNo(int pageNo)
    {
        StringBuilder result = new StringBuilder();

        ArrayList<Integer> list = pageDetailMap.get(pageNo);

        if (list != null)
        {
            Integer[] array = new Integer[list.size()];
            list.toArray(array);

            // Sorting brings consecutive numbers next to each other, which the run-building loop
            // below depends on.
            Arrays.sort(array);

            boolean first = false;
            int start = -1;
            int end = -1;
            
            for (int i=0; i<array.length; i++)
            {
                if (first == false)
                {
                    start = end = array[i];
                    first = true;
                }
                else if (end == array[i].intValue())
                {
                    // A value equal to the current end is a duplicate, so it neither extends the
                    // run nor breaks it.
                    continue;
                }
                else if (end+1 == array[i].intValue())
                {
                    end++;
                }
                else
                {
                    // A gap closes the current run. It is written either as "start-end" or as a
                    // single number, and a new run starts at the current value. For example, the
                    // list [5,3,4,8,8] sorts to [3,4,5,8,8] and produces "3-5,8".
                    if (result.length() > 0)
                    {
                        result.append(',');
                    }
                    
                    if (start != end)
                    {
                        result.append(Integer.toString(start) + "-" + Integer.toString(end));
                    }
                    else
                    {
                        result.append(Integer.toString(start));
                    }
                    
                    start = end = array[i];
                    first = true;
                }
            }
            
            // The last run is never closed inside the loop, so it is appended here.
            if (first == true)
            {
                if (result.length() > 0)
                {
                    result.append(',');
                }
                
                if (start != end)
                {
                    result.append(Integer.toString(start) + "-" + Integer.toString(end));
                }
                else
                {
                    result.append(Integer.toString(start));
                }
            }
        }
        else
        {
            // A page that no put ever used yields the string "-1" rather than an empty string.
            result.append("-1");
        }

        return result.toString();
    }

    /**
     * 全てのDetail番号のページ番号を返します。
     */
    public String getAllPages()
    {
        StringBuilder result = new StringBuilder();

        // Each position from 1 to lastDetail gets one entry, with -1 where no page was recorded.
        // For example, put(1,1) followed by put(3,2) gives "1,-1,2". Detail numbers of 0 or below
        // are never listed, and the result is empty if nothing was put.
        for (int i=1; i<=lastDetail; i++)
        {
            if (i > 1)
            {
                result.append(',');
            }

            Integer pageObj = detailOfPageMap.get(new Integer(i));

            if (pageObj != null)
            {
                result.append(pageObj);
            }
            else
            {
                result.append("-1");
            }
        }
    
        return result.toString();
    }
}
