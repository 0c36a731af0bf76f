#!/usr/bin/env bash
# Starts the backend stand-in and the app under Robolectric; prints the first screen's texts and saves it as a PNG.
set -e
cd "$(dirname "$0")/.."
build="${BUILD_DIR:-$PWD/target}"
mvn -q -B -Dbuild.dir="$build" test-compile dependency:build-classpath -Dmdep.outputFile="$build/host-cp.txt"
java -Xmx2g --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Drobolectric.conscryptMode=OFF \
  -cp "$build/test-classes:$build/classes:$(cat "$build/host-cp.txt")" com.lormevio.host.AppHost "${1:-$build/home.png}"
