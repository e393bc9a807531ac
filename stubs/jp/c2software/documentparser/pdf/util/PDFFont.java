package jp.c2software.documentparser.pdf.util;

public class PDFFont {
}
