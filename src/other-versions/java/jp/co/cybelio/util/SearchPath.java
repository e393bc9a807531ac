/*
 * Resolves a file name to an existing file: getSearchPath tries the path as given, then the bare
 * name in the working directory, then the name under each comma-separated constructor directory in
 * order, returning the first absolute path that exists. The one-element type array reports the
 * step: 0 when searching is off, 1 for the given path, 2 for the working directory, 100 plus the
 * directory index for a listed directory, and -1 for an empty path or no match.
 */
package jp.co.cybelio.util;

import java.io.File;
import java.util.StringTokenizer;

/**
 * ファイルを探索するパス。
 *
 * @version		5.1
 */
public class SearchPath
{
	public static final String cvsid = "$Revision: 5.1 $";

	/** ファイルセパレータ */
	private final static String fileSeparator =
		System.getProperty("file.separator");

	/** trueの場合、ファイルセパレータが'/'の環境で、Windowsの経路の
	 * 	バックスラッシュ(区切り文字)をスラッシュへ取り替える */
	private boolean fParseMsPath;

	/**
	 * 使用するかのステータス
	 */
	private boolean used;

	/**
	 * パス
	 */
	private String[] path;

	/**
	 * @param toSearch 探索するかの識別子。 [boolean]
	 * @param path     カンマ区切りのパス。 [{@link String}]
	 * @param f        Windowsの経路を正規化するかの識別子。 [boolean]
	 */
	public SearchPath(boolean toSearch, String path, boolean f)
	{
		this.used = toSearch;
		// StringTokenizer skips empty tokens, so "a,,b" gives two directories.
		StringTokenizer st = new StringTokenizer(path, ",");
		this.path = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens())
			this.path[i++] = st.nextToken();

		fParseMsPath = f;
	}

	public String getSearchPath(String filePath)
	{
		return getSearchPath(filePath, new int[1]);
	}

	public String getSearchPath(String filePath, int[] type)
	{
		if (!used)
		{
			type[0] = 0;
			return filePath;
		}

		if ((filePath == null) || (filePath.length() == 0))
		{
			type[0] = -1;
			return filePath;
		}

		if (fileSeparator.equals("/"))
		{
			if (fParseMsPath)
			{
				// バックスラッシュを含む場合のみ置換する
				if (filePath.indexOf("\\") >= 0)
					filePath = filePath.replace('\\', '/');
			}
		}

		File file = new File(filePath);

		if (file.exists())
		{
			type[0] = 1;
			return file.getAbsolutePath();
		}

		String name = file.getName();
		String key = "." + fileSeparator + name;
		file = new File(key);

		if (file.exists())
		{
			type[0] = 2;
			return file.getAbsolutePath();
		}

		for (int i = 0; i < path.length; i++)
		{
			// A trailing separator is not doubled: on a '/' system "lib/" and "lib" both give
			// "lib/name".
			if (path[i].endsWith(fileSeparator))
				key = path[i] + name;
			else
				key = path[i] + fileSeparator + name;

			file = new File(key);

			if (file.exists())
			{
				type[0] = i + 100;
				return file.getAbsolutePath();
			}
		}

		type[0] = -1;
		return filePath;
	}

	public boolean used()
	{
		return used;
	}

	public String[] getPath()
	{
		return path;
	}
}
