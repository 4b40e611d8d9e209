#!/usr/bin/env bash
# The start command: builds if needed, then runs the app under Robolectric with the host launcher
# (stubs/host), which starts the stand-ins and reads typed commands. See README.md.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests test-compile </dev/null
[ target/host-classpath.txt -nt pom.xml ] ||
  mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host-classpath.txt </dev/null
# Each phone runs from its own copy of the build: a second phone's build leaves the first running.
run=$(mktemp -d "${TMPDIR:-/tmp}/clubx-phone.XXXXXX")
trap 'rm -rf "$run"' EXIT
cp -r target/classes target/test-classes target/resources.ap_ src/main/AndroidManifest.xml "$run"/
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.elmetra.clubx\n' \
  "$run/resources.ap_" "$run/AndroidManifest.xml" >"$run/test-classes/com/android/tools/test_config.properties"
java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "$run/test-classes:$run/classes:$(cat target/host-classpath.txt)" \
  com.elmetra.clubx.host.Launcher
