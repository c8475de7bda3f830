#!/usr/bin/env bash
# Builds every bundle, assembles the workbench with the test bundle, and runs the tests inside it under Xvfb.
#   tests/run.sh [class-name regex]      SKIP_BUILD=1 skips the Maven build
set -uo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
if [ -z "${SKIP_BUILD:-}" ]; then (cd "$top" && mvn -q -B install) || exit 1; fi
export RUNTIME_OUT=$(mktemp -d)
trap 'rm -rf "$RUNTIME_OUT"' EXIT
EXTRA_BUNDLES=$(ls "$top"/tests/target/com.pribedex.datatools.tests-*.jar) "$top/runtime/assemble.sh" || exit 1
if [ -z "${DISPLAY:-}" ]; then
  for n in $(seq 91 120); do [ -e /tmp/.X11-unix/X$n ] || [ -e /tmp/.X$n-lock ] || break; done
  Xvfb :$n -screen 0 1400x900x24 >/dev/null 2>&1 & xvfb=$!
  export DISPLAY=:$n; sleep 2
  trap 'kill $xvfb 2>/dev/null; rm -rf "$RUNTIME_OUT"' EXIT
fi
ws=$(mktemp -d)
head -c 18 /dev/urandom | base64 > "$ws/.secure_storage.password"
plugins=$RUNTIME_OUT/plugins
java -Dtests.filter="${1:-.*}" -jar "$plugins"/org.eclipse.equinox.launcher-*.jar \
  -configuration "file:$RUNTIME_OUT/configuration" -data "$ws" \
  -application com.pribedex.datatools.tests.app -eclipse.keyring "$ws/.secure_storage" -eclipse.password "$ws/.secure_storage.password" \
  -consoleLog -clean -nosplash
rc=$?
rm -rf "$ws"
exit $rc
