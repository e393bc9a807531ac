package jp.c2software.documentparser.xaml.brush;

public class Brush {
}
