#!/bin/sh
# Creates (or puts back) the test database on the local MariaDB server: see scott.sql.
# Runs the mysql client as the database's root user (by default through the local socket, as
# the system's root); extra arguments go to the client, e.g. -h host -u root -p.
set -e
exec mysql "$@" < "$(dirname "$0")/scott.sql"
