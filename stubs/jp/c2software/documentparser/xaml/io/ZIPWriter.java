// Stands in for the outside library type jp.c2software.documentparser.xaml.io.ZIPWriter;
// written from its callers (XPSInfo, XPSPrintTicket4WebClient add their own parts to the package).
package jp.c2software.documentparser.xaml.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes the entries of a ZIP package, deflated at the given level. */
public class ZIPWriter {
	private final ZipOutputStream zip;
	private final Set<String> names = new LinkedHashSet<String>();

	public ZIPWriter(OutputStream out, int level) {
		zip = new ZipOutputStream(out);
		zip.setLevel(level);
	}

	/** Adds an entry with the whole stream as its data. */
	public void add(String name, InputStream in) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		names.add(name);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			zip.write(buf, 0, n);
		}
		zip.closeEntry();
	}

	public void add(String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		names.add(name);
		zip.write(data);
		zip.closeEntry();
	}

	/** The names of the entries written. */
	public Set<String> getNames() {
		return names;
	}

	/** Ends the package and closes the stream. */
	public void close() throws IOException {
		zip.close();
	}
}
