package jp.c2software.documentparser.xaml.color;

public class RGBColor {
}
