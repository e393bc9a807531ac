package jp.c2software.documentparser.xaml;

public class XPS {
}
