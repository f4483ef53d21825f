#!/usr/bin/env bash
# Start: the stub server with the sample data in stubs/data, then the app under Robolectric (the
# class StartApp): it prints the first screen's texts and writes target/screenshots/start.png.
# Run after a build (bash tools/build.sh).
set -euo pipefail
cd "$(dirname "$0")/.."
java -cp target/test-classes stub.StubServer stubs/data &
server=$!
trap 'kill $server' EXIT
for i in $(seq 1 60); do [ -f target/stub-tls/truststore.p12 ] && break; sleep 0.5; done
sleep 1
mvn -B -q -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false | grep -v '^\[' || true
