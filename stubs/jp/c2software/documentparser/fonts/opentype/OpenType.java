package jp.c2software.documentparser.fonts.opentype;

public class OpenType {
}
