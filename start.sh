#!/usr/bin/env bash
# Builds this repo's bundles, assembles the workbench and starts the Eclipse IDE on the current DISPLAY.
#   ./start.sh [workspace folder]    (default: ./workspace)
set -euo pipefail
top=$(cd "$(dirname "$0")" && pwd)
ws=${1:-$top/workspace}
[ -n "${SKIP_BUILD:-}" ] || (cd "$top" && mvn -q -B install)
"$top/runtime/assemble.sh"
plugins=$top/runtime/target/plugins
# the Equinox secure storage lives in the workspace, with its master password beside it
# (the workbench has no interactive password provider)
mkdir -p "$ws"; pw=$ws/.secure_storage.password
[ -f "$pw" ] || head -c 18 /dev/urandom | base64 > "$pw"
# the database stand-in keeps its databases in the workspace (shared with the metadata service stand-in and,
# through the environment, with the JVMs the workbench starts, such as an Ant build in a separate JRE)
# and loads the sample script when a database is new
export TERAJDBC_DIR="$ws/.terajdbc"
exec java -Dterajdbc.init="$top/stubs/terajdbc/sample/sample.sql" \
  -jar "$plugins"/org.eclipse.equinox.launcher-*.jar -configuration "file:$top/runtime/target/configuration" \
  -data "$ws" -application org.eclipse.ui.ide.workbench -eclipse.keyring "$ws/.secure_storage" -eclipse.password "$pw" -consoleLog -clean "${@:2}"
