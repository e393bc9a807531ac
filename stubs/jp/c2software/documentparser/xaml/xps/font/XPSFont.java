package jp.c2software.documentparser.xaml.xps.font;

public class XPSFont {
}
