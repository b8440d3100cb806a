#!/usr/bin/env bash
# The start: builds the app, starts the backend stand-in (stubs/backend) on a loopback port, then runs the app in
# Robolectric from the manifest's launcher activity and reads commands on standard input (see README). Arguments are
# passed to java as options (e.g. -Dbackend.port=0).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test -Dstyle.color=never < /dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false "$@" -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" phone.Start
