package jp.c2software.documentparser.xaml.xps.component;

public class XPSLine {
}
