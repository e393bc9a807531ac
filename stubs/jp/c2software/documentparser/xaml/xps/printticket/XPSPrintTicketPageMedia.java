package jp.c2software.documentparser.xaml.xps.printticket;

public class XPSPrintTicketPageMedia {
}
