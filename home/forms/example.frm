; Plain form for the in-process example: three text fields, no list.
; Units: positions in 1/400 inch, font sizes in 1/10 point. Page: A4 (2), portrait (0).
Page 2 0 0 0 0 0 1 1 "" "" 0 0 0 ""
; Editor grid (grid drivers lay text on it): alignment, shown, 10 columns and 6 rows per inch.
Editor 0 0 "10" "6" 0 0 0 "" "" "" 0
Field 1 TITLE 1 30 1 1 1 1 1700 0 200 200 180 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
Field 2 NAME 1 30 1 1 1 1 1220 0 200 400 120 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
Field 3 AMOUNT 1 12 1 1 1 1 608 0 200 520 120 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
