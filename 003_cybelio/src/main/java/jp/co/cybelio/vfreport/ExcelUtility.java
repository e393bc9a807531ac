package jp.co.cybelio.vfreport;
class ExcelUtility {}
