package jp.c2software.documentparser.xaml.xps.exception;

public class XPSUnsupportedImageTypeException {
}
