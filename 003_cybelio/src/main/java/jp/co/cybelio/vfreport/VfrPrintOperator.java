package jp.co.cybelio.vfreport;

public abstract class VfrPrintOperator {
}
