; Form for the client's Sample and SampleForTest (report mode 5): the field HEAD_ID at the top, then
; a list (subform LIST) of detail records ROW, one per VrEndRecord, with EMPNO ... LOC.
; Units: positions in 1/400 inch, font sizes in 1/10 point. Page: A4 (2), portrait (0).
Page 2 0 0 0 0 0 1 1 "" "" 0 0 0 ""
Field 1 HEAD_ID 1 40 1 1 1 1 1760 0 200 200 140 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
SubForm LIST 150 400 3150 4400 1 0 0 "" 0 0 0 0 0 0 0 1 0 0 1 0 0 1 0 0 1
Record ROW 0 0 3000 100 2 0 0 0 1 0 0 0 0 0 0 0 1 0 0 1 0 0 1 0 0 1 0
Field 2 EMPNO 1 6 1 1 1 1 350 0 200 420 90 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
Field 3 ENAME 1 10 1 1 1 1 630 0 380 420 90 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
Field 4 JOB 1 10 1 1 1 1 910 0 660 420 90 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
Field 5 MGR 1 6 1 1 1 1 1090 0 940 420 90 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
Field 6 HIREDATE 1 10 1 1 1 1 1370 0 1120 420 90 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
Field 7 SAL 1 8 1 1 1 1 1600 0 1400 420 90 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
Field 8 COMM 1 8 1 1 1 1 1830 0 1630 420 90 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
Field 9 DEPTNO 1 6 1 1 1 1 2010 0 1860 420 90 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
Field 10 DNAME 1 12 1 1 1 1 2340 0 2040 420 90 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
Field 11 LOC 1 12 1 1 1 1 2670 0 2370 420 90 0 0 0 0 0 0 0 0 0 0 0 "" "" "" 1
