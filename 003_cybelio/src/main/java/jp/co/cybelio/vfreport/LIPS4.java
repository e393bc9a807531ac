package jp.co.cybelio.vfreport;

class LIPS4 {}
