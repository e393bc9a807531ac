package jp.co.cybelio.forme2.util.ver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * The version of the library, read from the manifest of the jar (or class folder) it is loaded
 * from.
 */
public class LibVer {

	/**
	 * @param owner an object whose class is in the library
	 * @param orNull whether to give null, not an empty manifest, when none can be read
	 */
	public static Manifest ownManifest(Object owner, boolean orNull) {
		try {
			// This is the jar or class folder the owner's class was loaded from. Any failure on
			// the way, including a class with no code source, ends in the catch below.
			URL location = owner.getClass().getProtectionDomain().getCodeSource().getLocation();
			File file = new File(location.toURI());
			// A plain file is read as a jar. Anything else is taken as a class folder holding
			// META-INF/MANIFEST.MF.
			if (file.isFile()) {
				JarFile jar = new JarFile(file);
				try {
					Manifest manifest = jar.getManifest();
					// A jar with no manifest falls through to the fallback instead of returning
					// null here.
					if (null != manifest) {
						return manifest;
					}
				} finally {
					jar.close();
				}
			} else {
				File mf = new File(file, "META-INF/MANIFEST.MF");
				if (mf.isFile()) {
					InputStream in = new FileInputStream(mf);
					try {
						return new Manifest(in);
					} finally {
						in.close();
					}
				}
			}
		} catch (Exception e) {
			// no readable manifest
		}
		// Reached on every path where no manifest was read.
		return orNull ? null : new Manifest();
	}
}
