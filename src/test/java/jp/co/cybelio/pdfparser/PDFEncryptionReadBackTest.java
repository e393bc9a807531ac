package jp.co.cybelio.pdfparser;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import jp.co.mdis.mistyguard.spdfs.pdfsecurity.PDFEncryption;

import org.junit.jupiter.api.Test;

/** pdfparser encrypts a PDF object with the standard security handler and reads it back. */
class PDFEncryptionReadBackTest
{
    static final byte[] FILE_ID = {
        0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef,
        0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef };

    static String text( PDFObjectParser p )
    {
        return new String( p.getBytes(), StandardCharsets.ISO_8859_1 );
    }

    static PDFObjectParser parse( String obj )
    {
        return new PDFObjectParser( obj.getBytes( StandardCharsets.ISO_8859_1 ), 0, 0, null, 0, 0 );
    }

    @Test
    void encryptedObjectReadsBack() throws Exception
    {
        PDFEncryption en = new PDFEncryption( "user", "owner", -4, FILE_ID, 128 );
        PDFObjectParser p = parse( "4 0 obj\r\n<< /Title (Hello secret) /Length 10 >>\r\n"
                                   + "stream\r\nBT (Hi) ET\r\nendstream\r\nendobj\r\n" );
        p.encryptObject( en );
        assertFalse( text( p ).contains( "Hello secret" ) );
        assertFalse( text( p ).contains( "BT (Hi) ET" ) );
        p.decryptObject( en );
        assertTrue( text( p ).contains( "/Title (Hello secret)" ) );
        assertTrue( text( p ).contains( "stream\r\nBT (Hi) ET" ) );

        // the same string as another PDF writer encrypted it (128-bit RC4, same passwords, /P and /ID)
        p = parse( "3 0 obj\r\n<< /Title <b7d3d9f6473287df55eadb76> >>\r\nendobj\r\n" );
        p.decryptObject( en );
        assertTrue( text( p ).contains( "/Title (Hello secret)" ) );
    }
}
