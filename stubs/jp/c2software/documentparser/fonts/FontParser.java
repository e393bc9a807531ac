package jp.c2software.documentparser.fonts;

public class FontParser {
}
