-- The test database that stands in for the Oracle server the query files and the batch front end
-- (svfoa) were made for: the schema SCOTT (user scott, password tiger) with the sample tables
-- DEPT and EMP whose rows the client's Sample prints, and what the Oracle-only steps of
-- jp.co.cybelio.query.SqlDriver call (ORG_ID, ORG_NAME): the table hr_operating_units that the
-- procedure setorgid_cai reads, and the packages dbms_application_info and fnd_client_info.
-- MariaDB runs it in its Oracle mode. Run again, it puts everything back as it was.
SET sql_mode = ORACLE;

CREATE DATABASE IF NOT EXISTS scott;
CREATE USER IF NOT EXISTS 'scott'@'localhost' IDENTIFIED BY 'tiger';
CREATE USER IF NOT EXISTS 'scott'@'127.0.0.1' IDENTIFIED BY 'tiger';
GRANT ALL ON scott.* TO 'scott'@'localhost';
GRANT ALL ON scott.* TO 'scott'@'127.0.0.1';
USE scott;

CREATE OR REPLACE TABLE DEPT (
  DEPTNO NUMBER(2) PRIMARY KEY,
  DNAME  VARCHAR2(14),
  LOC    VARCHAR2(13)
);
INSERT INTO DEPT VALUES (10, 'ACCOUNTING', 'NEW YORK');
INSERT INTO DEPT VALUES (20, 'RESEARCH', 'DALLAS');
INSERT INTO DEPT VALUES (30, 'SALES', 'CHICAGO');
INSERT INTO DEPT VALUES (40, 'OPERATIONS', 'BOSTON');

CREATE OR REPLACE TABLE EMP (
  EMPNO    NUMBER(4) PRIMARY KEY,
  ENAME    VARCHAR2(10),
  JOB      VARCHAR2(9),
  MGR      NUMBER(4),
  HIREDATE DATE,
  SAL      NUMBER(7),
  COMM     NUMBER(7),
  DEPTNO   NUMBER(2)
);
INSERT INTO EMP VALUES (7369, 'SMITH',  'CLERK',     7902, '1980-12-17',  800, NULL, 20);
INSERT INTO EMP VALUES (7499, 'ALLEN',  'SALESMAN',  7698, '1981-02-20', 1600,  300, 30);
INSERT INTO EMP VALUES (7521, 'WARD',   'SALESMAN',  7698, '1981-02-22', 1250,  500, 30);
INSERT INTO EMP VALUES (7566, 'JONES',  'MANAGER',   7839, '1981-04-02', 2975, NULL, 20);
INSERT INTO EMP VALUES (7654, 'MARTIN', 'SALESMAN',  7698, '1981-09-28', 1250, 1400, 30);
INSERT INTO EMP VALUES (7698, 'BLAKE',  'MANAGER',   7839, '1981-05-01', 2850, NULL, 30);
INSERT INTO EMP VALUES (7782, 'CLARK',  'MANAGER',   7839, '1981-06-09', 2450, NULL, 10);
INSERT INTO EMP VALUES (7788, 'SCOTT',  'ANALYST',   7566, '1987-04-19', 3000, NULL, 20);
INSERT INTO EMP VALUES (7839, 'KING',   'PRESIDENT', NULL, '1981-11-17', 5000, NULL, 10);
INSERT INTO EMP VALUES (7844, 'TURNER', 'SALESMAN',  7698, '1981-09-08', 1500,    0, 30);
INSERT INTO EMP VALUES (7876, 'ADAMS',  'CLERK',     7788, '1987-05-23', 1100, NULL, 20);
INSERT INTO EMP VALUES (7900, 'JAMES',  'CLERK',     7698, '1981-12-03',  950, NULL, 30);
INSERT INTO EMP VALUES (7902, 'FORD',   'ANALYST',   7566, '1981-12-03', 3000, NULL, 20);
INSERT INTO EMP VALUES (7934, 'MILLER', 'CLERK',     7782, '1982-01-23', 1300, NULL, 10);

-- Operating units: setorgid_cai looks an ORG_NAME up here (upper(name) like upper(orgname)).
CREATE OR REPLACE TABLE hr_operating_units (
  organization_id NUMBER(15) PRIMARY KEY,
  name            VARCHAR2(240)
);
INSERT INTO hr_operating_units VALUES (204, 'Vision Operations');

-- The session's client info, as the procedures below set it (read back with @client_info).
DELIMITER //
CREATE OR REPLACE PACKAGE dbms_application_info AS
  PROCEDURE set_client_info(client_info VARCHAR2);
END;
//
CREATE OR REPLACE PACKAGE BODY dbms_application_info AS
  PROCEDURE set_client_info(client_info VARCHAR2) AS
  BEGIN
    SET @client_info = client_info;
  END;
END;
//
-- ORG_ID: the organisation id becomes the client info, as setorgid_cai makes it of a name.
CREATE OR REPLACE PACKAGE fnd_client_info AS
  PROCEDURE set_org_context(org_id VARCHAR2);
END;
//
CREATE OR REPLACE PACKAGE BODY fnd_client_info AS
  PROCEDURE set_org_context(org_id VARCHAR2) AS
  BEGIN
    dbms_application_info.set_client_info(org_id);
  END;
END;
//
DELIMITER ;
