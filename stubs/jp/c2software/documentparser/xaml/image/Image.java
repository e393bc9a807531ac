package jp.c2software.documentparser.xaml.image;

public class Image {
}
