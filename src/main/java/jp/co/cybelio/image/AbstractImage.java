/*
 * Holds an encoded image as a byte array, either read whole from a file path or taken as given.
 * Subclasses parse those bytes for width, height and dpi.
 */
package jp.co.cybelio.image;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class AbstractImage {
	public static final String	cvsid					= "$Revision: 5.0 $";
	protected byte[]	image;

	public AbstractImage( String file ) throws IOException {
		this( getFileImage( file ) );
	}

	public AbstractImage( byte[] image ) {
		this.image = image;
	}

	/**
	 * Reads the file in 16 KiB chunks until read returns -1. The nested finally blocks close the
	 * input even when a read fails, and a missing file surfaces as an IOException.
	 */
	private static byte[] getFileImage( String file ) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			BufferedInputStream bin = new BufferedInputStream( new FileInputStream( file ) );
			try {
				int n;
				byte[] buffer = new byte[0x4000];

				while (( n = bin.read( buffer ) ) != -1) {
					baos.write( buffer, 0, n );
				}
			} finally {
				bin.close();
			}
		} finally {
			baos.close();
		}
		return baos.toByteArray();
	}

	public byte[] toByteArray() {
		return image;
	}

	public abstract int getWidth();

	public abstract int getHeight();

	/**
	 * 横方向の解像度 (dpi) を返します。画像に無い場合は -1 です。
	 */
	public abstract int getHorizontalResolution();

	/**
	 * 縦方向の解像度 (dpi) を返します。画像に無い場合は -1 です。
	 */
	public abstract int getVerticalResolution();
}
