package jp.c2software.documentparser.xaml.xps.graphics;

public class XPSGraphicsComponent {
}
