#!/bin/bash
# Creates the MariaDB databases of the programs (rs, hwcfg, swt, blacklist, and duckcad, the
# stand-in DuckCAD database of stubs/duckcad), the user they log in with, and loads the schema file
# of each database from this folder (duckcad's from stubs/duckcad). Existing databases of these
# names are dropped first.
#
# Run as a MariaDB administrator, e.g. as root on the database machine:
#   bash src/main/sql/setup.sh
# Settings (environment): MYSQL, the client command (default "mariadb -u root"); DB_USER and
# DB_PASSWORD, the programs' login (default daq / daq).
set -euo pipefail
dir=$(cd "$(dirname "$0")" && pwd)
MYSQL=${MYSQL:-mariadb -u root}
DB_USER=${DB_USER:-daq}
DB_PASSWORD=${DB_PASSWORD:-daq}

$MYSQL <<SQL
DELETE FROM mysql.global_priv WHERE User = '';
FLUSH PRIVILEGES;
CREATE USER IF NOT EXISTS '$DB_USER'@'%' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
SQL
for db in rs hwcfg swt blacklist duckcad; do
    $MYSQL -e "DROP DATABASE IF EXISTS \`$db\`; CREATE DATABASE \`$db\`;
        GRANT ALL ON \`$db\`.* TO '$DB_USER'@'%'; GRANT ALL ON \`$db\`.* TO '$DB_USER'@'localhost';"
    sql="$dir/$db.sql"
    [ -f "$sql" ] || sql="$dir/../../../stubs/$db/$db.sql"
    if [ -f "$sql" ]; then
        $MYSQL "$db" < "$sql"
    fi
done
