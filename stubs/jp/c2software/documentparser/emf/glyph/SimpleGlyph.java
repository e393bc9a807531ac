package jp.c2software.documentparser.emf.glyph;

public class SimpleGlyph {
}
