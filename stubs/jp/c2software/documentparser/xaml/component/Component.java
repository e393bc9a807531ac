package jp.c2software.documentparser.xaml.component;

public class Component {
}
