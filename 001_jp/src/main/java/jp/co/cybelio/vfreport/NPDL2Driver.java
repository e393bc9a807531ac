package jp.co.cybelio.vfreport;

class NPDL2Driver {}
