#!/bin/sh
# Starts the desktop program: builds it on first use, creates the database from sql/acts.sql
# when data/acts does not exist yet, then opens the login. An argument names a file in config/.
cd "$(dirname "$0")"
if [ ! -f target/classpath.txt ]; then
    (cd .. && mvn -q -B install -DskipTests) || exit 1
    mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
fi
CP=target/classes:$(cat target/classpath.txt)
if [ ! -f data/acts.properties ]; then
    java -cp "$CP" org.hsqldb.cmdline.SqlTool --inlineRc=url=jdbc:hsqldb:file:data/acts,user=sa,password= sql/acts.sql || exit 1
fi
# The PDF printouts load %WINDIR%/fonts/mingliu.ttc, and write to java.io.tmpdir with its trailing separator.
export WINDIR="$(cd ../stubs/windir && pwd)"
exec java -Djava.io.tmpdir="${TMPDIR:-/tmp}/" -cp "$CP" mainapp.MainFrame "$@"
