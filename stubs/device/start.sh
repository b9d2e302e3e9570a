#!/usr/bin/env bash
# Starts the app on the device stand-in (stubs/device, under Robolectric) against the server stand-in
# (stubs/server, in the same JVM), and follows the commands of the file, or of standard input, each
# line as it is typed:
#   stubs/device/start.sh [commands-file]
# Builds first if needed. Prints each command with its result, and what the server prints (its SMS).
set -euo pipefail
commands=
if [ $# -gt 0 ]; then
  commands=$(realpath "$1")
fi
cd "$(dirname "$0")/../.."
work=$(mktemp -d)
feeder=
trap '[ -z "$feeder" ] || kill "$feeder" 2>/dev/null || true; rm -rf "$work"' EXIT

# build when nothing is built yet or a source is newer than the build
built=target/test-classes/com/calvaza/device/DeviceRun.class
if [ ! -f "$built" ] || [ -n "$(find src stubs build pom.xml -type f ! -name "*.commands" -newer "$built" -print -quit)" ]; then
  mvn -B -q -Dstyle.color=never test-compile </dev/null 2>&1 | sed 's/\x1b\[[0-9;]*m//g'
fi

# what the user types reaches the device through a pipe, a line at a time
if [ -z "$commands" ]; then
  commands=$work/typed
  mkfifo "$commands"
  exec 3<&0
  cat <&3 >"$commands" &
  feeder=$!
fi

# port 0: the server stand-in takes a free port and points the app at it
# surefire's own failure report only repeats what the device printed, unless the device did not run
set +e
mvn -B -q -Dstyle.color=never surefire:test -Dtest=DeviceRun -Dsurefire.failIfNoSpecifiedTests=false \
  -Dsurefire.printSummary=false -Ddevice.commands="$commands" -Dcalvaza.port=0 </dev/null 2>&1 \
  | sed -u 's/\x1b\[[0-9;]*m//g' | tee "$work/out" \
  | grep --line-buffered -v -e '^\[ERROR\]' -e '^\[Robolectric\] WARN: Android SDK 3[67]'
status=${PIPESTATUS[0]}
set -e
if [ "$status" -ne 0 ] && ! grep -q '^device: ' "$work/out"; then
  echo "the device did not run:" >&2
  grep -e '^\[ERROR\]' "$work/out" | grep -v -e '^\[ERROR\] *$' -e 'Help 1' -e 'to enable full debug' -e 're-run Maven' >&2
fi
exit "$status"
