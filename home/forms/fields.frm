; example.frm with what some output drivers need besides: the designer's grid (Editor: 10 cells
; per inch across and down), which EXCEL maps to cells; a comment on each field (the last value of
; its line) naming the cell XLS writes it to; and a PDFMark entry per field (type, name, left top
; right bottom, field name, comment, individual data), which ACROFORM, ACROFORMAPI and HTMLFORM
; turn into form fields. Units: 1/400 inch, font sizes 1/10 point. Page: A4 (2), portrait (0).
Page 2 0 0 0 0 0 1 1 "" "" 0 0 0 ""
Editor 0 1 10 10 0 0 0 "2.54mm" "2.54mm"
Field 1 TITLE 1 30 1 1 1 1 1700 0 200 200 180 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1 -1 0 0 0 0 0 0 "" 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 "" 0 0 0 "" 0 0 0 0 0 "" "B2"
Field 2 NAME 1 30 1 1 1 1 1220 0 200 400 120 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1 -1 0 0 0 0 0 0 "" 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 "" 0 0 0 "" 0 0 0 0 0 "" "B4"
Field 3 AMOUNT 1 12 1 1 1 1 608 0 200 520 120 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1 -1 0 0 0 0 0 0 "" 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 "" 0 0 0 "" 0 0 0 0 0 "" "B6"
PDFMark Text TITLE 200 200 1700 300 TITLE "" ""
PDFMark Text NAME 200 400 1220 470 NAME "" ""
PDFMark Text AMOUNT 200 520 608 590 AMOUNT "" ""
