/*
 * Stand-in for jp.co.mdis.mistyguard.spdfs.pdfsecurity.PDFEncryption (a PDF security library
 * not served by a registry), written from its callers in this project (jp.co.cybelio.pdfparser):
 * the PDF standard security handler, revision 2 (40-bit key) or 3 (longer key). The file key is
 * made from the passwords, the permissions and the first file identifier (PDF 1.4, algorithms
 * 3.2 and 3.3), and each string or stream is RC4-encrypted with a key made from it and the
 * object's number (algorithm 3.1). MD5 and RC4 are the JDK's.
 */
package jp.co.mdis.mistyguard.spdfs.pdfsecurity;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PDFEncryption {

    private static final byte[] PAD = {
        (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
        (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
        (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
        (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A};

    /** The file encryption key. */
    private final byte[] key;

    /** The /O and /U values of the encryption dictionary. */
    private final byte[] ownerValue;
    private final byte[] userValue;

    /**
     * @param userPassword  the user password ("" for none)
     * @param ownerPassword the owner password (null or "" for the user password)
     * @param permissions   the /P value
     * @param fileId        the first string of the trailer's /ID
     * @param keyBits       40 (revision 2) or 48 to 128 in steps of 8 (revision 3)
     */
    public PDFEncryption(String userPassword, String ownerPassword, int permissions,
                         byte[] fileId, int keyBits) throws GeneralSecurityException {
        int n = keyBits / 8;
        boolean r3 = keyBits > 40;
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] user = pad(userPassword);

        // algorithm 3.3: the /O value, which goes into the file key
        byte[] h = md5.digest(pad(ownerPassword == null || ownerPassword.length() == 0
                                  ? userPassword : ownerPassword));
        for (int i = 0; r3 && i < 50; i++) {
            h = md5.digest(h);
        }
        byte[] ownerRc4 = new byte[n];
        System.arraycopy(h, 0, ownerRc4, 0, n);
        byte[] o = rc4(ownerRc4, user);
        for (int i = 1; r3 && i <= 19; i++) {
            byte[] k = new byte[n];
            for (int j = 0; j < n; j++) {
                k[j] = (byte) (ownerRc4[j] ^ i);
            }
            o = rc4(k, o);
        }

        // algorithm 3.2: the file key
        md5.update(user);
        md5.update(o);
        md5.update(new byte[] {(byte) permissions, (byte) (permissions >> 8),
                               (byte) (permissions >> 16), (byte) (permissions >> 24)});
        md5.update(fileId);
        h = md5.digest();
        for (int i = 0; r3 && i < 50; i++) {
            md5.update(h, 0, n);
            h = md5.digest();
        }
        key = new byte[n];
        System.arraycopy(h, 0, key, 0, n);
        ownerValue = o;

        // algorithms 3.4 (revision 2) and 3.5 (revision 3): the /U value
        if (!r3) {
            userValue = rc4(key, PAD);
        } else {
            md5.update(PAD);
            byte[] u = rc4(key, md5.digest(fileId));
            for (int i = 1; i <= 19; i++) {
                byte[] k = new byte[n];
                for (int j = 0; j < n; j++) {
                    k[j] = (byte) (key[j] ^ i);
                }
                u = rc4(k, u);
            }
            userValue = new byte[32];
            System.arraycopy(u, 0, userValue, 0, 16);
        }
    }

    public byte[] getOwnerValue() {
        return ownerValue.clone();
    }

    public byte[] getUserValue() {
        return userValue.clone();
    }

    public byte[] encryptObjectData(byte[] data, int objectNumber, int generationNumber)
            throws GeneralSecurityException {
        return rc4(objectKey(objectNumber, generationNumber), data);
    }

    /** RC4 is its own inverse. */
    public byte[] decryptObjectData(byte[] data, int objectNumber, int generationNumber)
            throws GeneralSecurityException {
        return rc4(objectKey(objectNumber, generationNumber), data);
    }

    /** Algorithm 3.1: MD5 of the file key, 3 bytes of the object number and 2 of the generation. */
    private byte[] objectKey(int objectNumber, int generationNumber) throws GeneralSecurityException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(key);
        md5.update(new byte[] {(byte) objectNumber, (byte) (objectNumber >> 8), (byte) (objectNumber >> 16),
                               (byte) generationNumber, (byte) (generationNumber >> 8)});
        byte[] k = new byte[Math.min(key.length + 5, 16)];
        System.arraycopy(md5.digest(), 0, k, 0, k.length);
        return k;
    }

    /** The password's first 32 bytes, filled up with the standard padding. */
    private static byte[] pad(String password) {
        byte[] p = (password == null ? "" : password).getBytes(StandardCharsets.ISO_8859_1);
        byte[] r = new byte[32];
        int len = Math.min(p.length, 32);
        System.arraycopy(p, 0, r, 0, len);
        System.arraycopy(PAD, 0, r, len, 32 - len);
        return r;
    }

    private static byte[] rc4(byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("ARCFOUR");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return c.doFinal(data);
    }
}
