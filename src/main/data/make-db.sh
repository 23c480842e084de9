#!/bin/sh
# Rebuilds the two bundled databases from the SQL beside this script (needs sqlite3).
set -e
cd "$(dirname "$0")"
A=../assets
rm -f "$A/db/subway_01" "$A/stationinfo.db"
mkdir -p "$A/db"
sqlite3 "$A/db/subway_01" < subway.sql
sqlite3 "$A/stationinfo.db" < stationinfo.sql
