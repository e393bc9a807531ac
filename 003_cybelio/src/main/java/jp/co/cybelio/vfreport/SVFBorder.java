package jp.co.cybelio.vfreport;
class SVFBorder {}
