package jp.c2software.documentparser.xaml.graphics;

public class PolyBezierSegment {
}
