package jp.c2software.documentparser.xaml.xps;

public class XPSOutLine {
}
