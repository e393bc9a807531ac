package jp.c2software.documentparser.xaml.util;

public class Utility {
}
