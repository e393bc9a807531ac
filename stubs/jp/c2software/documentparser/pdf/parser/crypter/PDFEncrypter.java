package jp.c2software.documentparser.pdf.parser.crypter;

public class PDFEncrypter {
}
