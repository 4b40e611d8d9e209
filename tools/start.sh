#!/usr/bin/env bash
# The start command: builds if needed, then runs the app under Robolectric with the host launcher
# (stubs/host), which starts the stand-ins and reads typed commands. See README.md.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests test-compile </dev/null
[ target/host-classpath.txt -nt pom.xml ] ||
  mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host-classpath.txt </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/host-classpath.txt)" \
  com.elmetra.clubx.host.Launcher
