/*
 * Prints to the given stream the version of each print driver set up in a directory, then the
 * SVFOA version when a product list shows it is installed. showDriverVersions scans for files
 * named vfreport.<name>.properties and reads each one's PDLalias, or PDL when that is empty. It
 * reports a file only when that value equals <name>, loading the same-named class from this
 * package through its no-argument constructor and asking the VfrPrintDriver for its version.
 * getSvfoaVersion scans products.xml two directory levels up for a quoted key before creating an
 * SVFOA object. Most failures are ignored because the output is informational only.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.Vector;

import jp.co.cybelio.svfoa.SVFOA;
import jp.co.cybelio.util.FileProperties;

public class ProductInfoDetail
{
    public static final String cvsid = "$Revision: 8.0 $";
    /**
     * Holds no state, so one shared instance serves every call.
     */
    private static final DriverPropFilter propFilter = new DriverPropFilter();
    /**
     * Key that containSvfoaKey looks for right after the first double quote of a products.xml
     * line.
     */
    private static final String orakey = "svfjpd_for_oracle_ebs";

    /***
     * バージョンを取得し、表示します。
     *
     * @param    dir
     *            ドライバーが置かれているディレクトリ。
     */
    public static final void showVersions(File dir, PrintStream stream)
    {
        showDriverVersions(dir, stream);
        getSvfoaVersion(dir, stream);
    }

    public static final void showDriverVersions(File dir, PrintStream stream
    )
    {
        try{

            // File.listFiles returns null when dir is not a readable directory, which the null
            // check below turns into printing nothing.
            File[] files = dir.listFiles(propFilter);
            // Driver names already printed with a version; later files that resolve to the same
            // name are skipped.
            Vector<String> driverNameList = new Vector<String>();

            if (files != null)
            {
                // Empty parameter and argument arrays select and call the public no-argument
                // constructor.
                Class<?>[] cs = new Class[0];
                Object[] os = new Object[0];

                for (int i=0; i<files.length; i++)
                {
                    try
                    {
                        String driverName = DriverPropFilter.getDriverName(files[i].getName());
                        if(driverNameList.contains(driverName)){
                            continue;
                        }
                        //一番頭のドライバーが使われるので、ドライバー名でフィルタ
                        FileProperties fp = FileProperties.getInstance(files[i].getPath(), "8859_1");
                        // PDLalias takes priority over PDL; an empty alias falls back to PDL, and
                        // both empty yields "", which never equals a non-empty driver name.
                        String pdl = fp.getProperty("PDLalias", "");
                        if (pdl.equals(""))
                            pdl = fp.getProperty("PDL", "");

                        // A properties file whose PDL value differs from the name in its file name
                        // is not reported at all.
                        if (!driverName.equals(pdl)) {
                            continue;
                        }

                        String ver = null;
                        Object obj = null;
                        // PDF is answered with a fixed revision string instead of loading a driver
                        // class.
                        if (pdl.equals("PDF"))
                        {
                            ver = "$Revision: 8.43 $";
                        }
                        else
                        {
                            // A missing class throws ClassNotFoundException, which the catch below
                            // ignores, so nothing is printed for that file.
                            Class<?> cls = Class.forName("jp.co.cybelio.vfreport."+pdl);
                            Constructor<?> cons = cls.getConstructor(cs);
                            obj = cons.newInstance(os);
                            VfrPrintDriver dr = (VfrPrintDriver)obj;
                            if (dr != null)
                            {
                                ver = dr.getVersion();
                            }
                        }
                        stream.print("    "+pdl);
                        if (ver != null)
                        {
                            stream.println(" : "+ver);
                            // Only names that produced a version are recorded, so a later file
                            // with the same name can still be tried after a "not found".
                            driverNameList.add(driverName);
                        }
                        else
                            stream.println("  not found.");
                    }
                    catch (IOException e) { /* 必要なpropertiesでなければ 無視 */ }
                    catch(ClassNotFoundException e) { /* 必要なドライバー以外なので 無視 */ }
                    catch (Exception e) { e.printStackTrace(); }
                }
            }
        }
        catch(Exception ex)
        {
            // 情報を表示するだけなので、例外は無視する
        }
    }

    private static void getSvfoaVersion(File dir, PrintStream stream)
    {
        // Without a matching products.xml entry nothing is printed and no SVFOA object is created.
        if (false == checkSvfoaInstallation(dir))
            return;
        SVFOA oa = new SVFOA();
        stream.println("    SVFOA : "+ oa.getVersion());
    }

    private static boolean checkSvfoaInstallation(File dir)
    {
        boolean ret = false;
        BufferedReader reader;
        try {
            // products.xml is expected two levels above the driver directory; a missing parent
            // throws and ends in false through the catch.
            File productsDir = dir.getParentFile().getParentFile();
            File products = new File(productsDir, "products.xml");
            reader = new BufferedReader(new FileReader(products));
            String line;
            // Reading stops at the first matching line or at end of file.
            while (!ret && ((line = reader.readLine()) != null))
                ret = containSvfoaKey(line);
        }
        catch(Exception e) {
            // 例外が発生した場合、falseを返して正常終了させる
        }
        return ret;
    }

    private static boolean containSvfoaKey(String line)
    {
        boolean ret = false;
        int keyLen = orakey.length();
        int lineLen = line.length();
        int position;
        for (position=0; position<lineLen; position++)
        {
            if (line.charAt(position) != '"')
                continue;
            // ダブルクォートを識別したときのみループを抜ける
            break;
        }
        if (position < lineLen)
        {
            // ループを抜けたときにここに到達するということは、最後の文字ではない
            // ダブルクォートとして識別された
            position++; // 次のキャラクタへ移動
            // The strict < requires at least one character after the key. For example, the line
            // "svfjpd_for_oracle_ebs" (two spaces, 25 characters) has its quote at 2, so position
            // becomes 3 and 3+21 < 25 matches.
            if ((position + keyLen < lineLen) &&
                (line.substring(position, position + keyLen).equals(orakey)))
            {
                // "svfjpd_for_oracle_ebs"を見つけた
                ret = true;
            }
        }
        return ret;
    }

    private static class DriverPropFilter implements FilenameFilter
    {
        public DriverPropFilter(){
        }

        public boolean accept(File dir, String name)
        {
            boolean flag = false;
            if (name.startsWith("vfreport."))
            {
                int extPos = name.indexOf(".properties");
                // Excludes vfreport.properties itself while accepting vfreport.<name>.properties.
                if (extPos >= 0 && !name.startsWith("vfreport.properties"))
                {//vfreport.xxx.propaerties のみを選定
                    flag = true;
                }
            }
            return flag;
        }

        public static String getDriverName(String filename)
        {
            int extPos = filename.lastIndexOf(".properties");
            int length = filename.length();

            // 9 is the length of "vfreport.", so "vfreport.ABC.properties" yields "ABC".
            return filename.substring(9, extPos);
        }
    }
}
