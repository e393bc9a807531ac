package jp.c2software.documentparser.util;

public class ResourceLoader {
}
