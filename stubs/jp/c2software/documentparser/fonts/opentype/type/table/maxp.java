package jp.c2software.documentparser.fonts.opentype.type.table;

public class maxp {
}
