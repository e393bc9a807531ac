; Old form with a chart: a title field and a bitmap field (kind 3, the 32nd value) that holds the
; chart. The chart's look comes from the workbook home/forms/chart.xls (a bar chart over Sheet1's
; A1:A4 labels and B1:B4 values); the caller loads it and fills its cells through VrComout:
; /{EXCL home/forms/chart.xls}/, /{SSHT Sheet1}/, /{SDAT row,col,value}/, /{CGRP GRAPH,Sheet1}/.
; The chart is as wide as the field (end - x) and as high as its size value (the 14th value).
; Units: 1/400 inch. Page: A4 (2), portrait (0), colour on (the 26th value): a palette of 16
; colours (RGB) and a colour per field (CField, in field order); the chart adds its own colours.
Page 2 0 0 0 0 0 1 1 "" "" 0 0 0 "" 0 0 0 0 0 0 0 "" -1 0 1
Color 0 0 0 0 0 128 0 128 0 0 128 128 128 0 0 128 0 128 128 128 0 192 192 192 128 128 128 0 0 255 0 255 0 0 255 255 255 0 0 255 0 255 255 255 0 255 255 255
CField 0 0
CField 0 0
Field 1 TITLE 1 30 1 1 1 1 1700 0 200 200 180 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1 -1 0 0
Field 2 GRAPH 1 30 1 1 1 1 2800 0 200 600 1600 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1 -1 0 3
