package jp.c2software.documentparser.fonts.virtualfont;

public class VirtualFont {
}
