// Stands in for the outside library type jp.c2software.documentparser.pdf.parser.crypter.PDFEncrypter;
// written from its callers (PDFBasicFont passes it to PDFFont.getFontResource). It hands on to the
// PDF standard security handler stand-in jp.co.mdis.mistyguard.spdfs.pdfsecurity.PDFEncryption.
package jp.c2software.documentparser.pdf.parser.crypter;

import java.security.GeneralSecurityException;

import jp.co.mdis.mistyguard.spdfs.pdfsecurity.PDFEncryption;

/** Encrypts the strings and streams of PDF objects (generation 0) with a document's security handler. */
public class PDFEncrypter {
	private final PDFEncryption encryption;

	public PDFEncrypter(PDFEncryption encryption) {
		this.encryption = encryption;
	}

	/** The data encrypted for the object. */
	public byte[] encrypt(byte[] data, int objectNumber) throws GeneralSecurityException {
		return encryption.encryptObjectData(data, objectNumber, 0);
	}
}
