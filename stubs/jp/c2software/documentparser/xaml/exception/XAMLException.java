package jp.c2software.documentparser.xaml.exception;

public class XAMLException {
}
