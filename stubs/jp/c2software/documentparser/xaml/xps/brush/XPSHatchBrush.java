package jp.c2software.documentparser.xaml.xps.brush;

public class XPSHatchBrush {
}
