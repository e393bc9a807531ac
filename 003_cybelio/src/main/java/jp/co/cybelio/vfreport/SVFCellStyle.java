package jp.co.cybelio.vfreport;
class SVFCellStyle {}
