package jp.c2software.documentparser.fonts.opentype.type;

public class Tag {
}
