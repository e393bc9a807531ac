package jp.c2software.documentparser.xaml.io;

public class XMLWriter {
}
