/*
 * Creates uniquely named empty files in a configurable directory. The static block picks the
 * default directory from java.io.tmpdir, then user.dir, then the current directory, seeds a name
 * counter and looks up File.createTempFile by reflection. createTempFile uses that library method
 * when found and otherwise, under a lock, tries counter-based names until one does not exist yet.
 */
package jp.co.cybelio.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Random;

public class TemporaryFile
{
	public final static String cvsid = "$Revision: 5.0 $";

	/**
	 * 排他ロック用
	 */
	private final static Object tmpFileLock = new Object();

	/**
	 * Default directory for createTempFile when none is given; set only after a trial file could
	 * be created in it, except for the final "." fallback.
	 */
	private static File tmpdir = null;
	private static int counter = 0;

	private static Method java_io_File_createTempFile = null;

	static
	{
		// setTempDir throws for a missing or unwritable directory; the exception is swallowed so
		// the next candidate is tried.
		if (tmpdir == null)
		{
			try {
				String prop = System.getProperty("java.io.tmpdir", "");
				if (prop.length() > 0) {
					setTempDir(new File(prop));
				}
			} catch (Throwable e) {}
		}
		if (tmpdir == null)
		{
			try {
				String prop = System.getProperty("user.dir", "");
				if (prop.length() > 0) {
					setTempDir(new File(prop));
				}
			} catch (Throwable e) {}
		}
		if (tmpdir == null)
		{
			tmpdir = new File(".");
		}
		// Random start in 0..65535 so names from separate runs are less likely to collide.
		counter = (new Random()).nextInt() & 0xffff;

		try {
			// A missing method leaves the field null, which selects the counter fallback in
			// createTempFile.
			java_io_File_createTempFile = File.class.getMethod("createTempFile", new Class[] { String.class, String.class, File.class });
		} catch (Exception e) {
			java_io_File_createTempFile = null;
		}
	}


	/**
	 * インスタンス化禁止
	 */
	private TemporaryFile() {}


	/**
	 * テンポラリーファイルを生成するディレクトリを指定します。
	 * ここで設定されたディレクトリ配下にテンポラリーファイルを作成します。
	 * また、引数で指定されたファイルオブジェクトがディレクトリでない場合は、
	 * IOExceptionをスローします。
	 * @parameter tmpdir テンポラリーディレクトリ
	 * @exception IOException テンポラリーディレクトリが不正な場合
	 */
	public static void setTempDir(File tmpdir) throws IOException
	{
		if (!(tmpdir.isDirectory()))
			throw new IOException("invalid directory name (" +tmpdir.getPath() +")");

		// Proves the directory writable by creating and deleting a file; passing the directory
		// explicitly keeps this working while tmpdir is still null during static initialisation.
		createTempFile("test", ".tmp", tmpdir).delete();
		TemporaryFile.tmpdir = tmpdir;
	}


	/**
	 * 現在のテンポラリーディレクトリを返します。
	 * このディレクトリは、`createTempFile`が`dir`の引数を指定しなかった場合に使用されます。
	 * @return テンポラリーディレクトリ
	 */
	public static File getTempDir() { return tmpdir; }


	private static File generateFile(String prefix, String suffix, File dir)
	{
		// For prefix "rec", counter 4711 and suffix ".tmp" the name is "rec4711.tmp".
		String fileName = prefix + Integer.toString(counter ++) + suffix;
		return new File(dir, fileName);
	}

	private static boolean checkAndCreate(File file) throws IOException
	{
		boolean flg = false;
		// Returns false for an existing file so the caller tries the next name; otherwise leaves a
		// new empty file in place.
		if (!file.exists())
		{
			FileOutputStream fos = new FileOutputStream(file);
			fos.close();
			flg = true;
		}
		return flg;
	}

	public static File createTempFile(String prefix, String suffix, File dir) throws IOException
	{
		if (prefix == null){
			throw new NullPointerException();
		}
		if (prefix.length() < 3) {
			throw new IllegalArgumentException("Prefix string too short");
		}
		if (suffix == null) {
			suffix = ".tmp";
		}
		// An invalid directory is reported on standard output and replaced by the default
		// directory instead of failing.
		if ((dir != null) && (!dir.exists() || !dir.isDirectory())) {
			System.out.println(MessageFormat.format("invalid directory name:  at {0}.createTempFile(\"{1}\", \"{2}\", \"{3}\")", TemporaryFile.class.getName(), prefix, suffix, dir.getPath()));
			dir = null;
		}
		if (dir == null) {
			dir = getTempDir();
		}
		File file = null;
		if (java_io_File_createTempFile != null)
		{
			try {
				// Failures inside the library method are rethrown as IOException prefixed with the
				// directory path.
				file = (File)java_io_File_createTempFile.invoke(null, new Object[] { prefix, suffix, dir });
			} catch (InvocationTargetException e) {
				throw new IOException("\"" +dir.getPath() +"\" " +e.getTargetException().getMessage());
			} catch (Throwable e) {
				throw new IOException("\"" +dir.getPath() +"\" " +e.getMessage());
			}
		}
		else
		{
			// 未使用のファイル名が見つかるまで生成を繰り返す
			synchronized (tmpFileLock)
			{
				try {

					do {

						file = generateFile(prefix, suffix, dir);

					} while(!(checkAndCreate(file)));

				} catch (FileNotFoundException e) {
					// A FileNotFoundException from creating the file is reported as a permission
					// problem for the directory.
					throw new IOException("\"" +dir.getPath() +"\" Permission denied.");
				} catch (Throwable e) {
					throw new IOException("\"" +dir.getPath() +"\" " +e.getMessage());
				}
			}
		}
		return file;
	}

	public static File createTempFile(String prefix, String suffix) throws IOException
	{
		return createTempFile(prefix, suffix, null);
	}
}
