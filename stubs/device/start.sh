#!/usr/bin/env bash
# Starts the app on the device stand-in (stubs/device, under Robolectric) against the server stand-in
# (stubs/server, in the same JVM), and follows the commands of the file, or of standard input:
#   stubs/device/start.sh [commands-file]
# Builds first if needed. Prints each command with its result, and what the server prints (its SMS).
set -euo pipefail
if [ $# -gt 0 ]; then
  commands=$(realpath "$1")
else
  commands=$(mktemp)
  trap 'rm -f "$commands"' EXIT
  cat > "$commands"
fi
cd "$(dirname "$0")/../.."

# build when nothing is built yet or a source is newer than the build
built=target/test-classes/com/calvaza/device/DeviceRun.class
if [ ! -f "$built" ] || [ -n "$(find src stubs build pom.xml -type f ! -name "*.commands" -newer "$built" -print -quit)" ]; then
  mvn -B -q -Dstyle.color=never test-compile 2>&1 | sed 's/\x1b\[[0-9;]*m//g'
fi

# a free port on this machine for the server stand-in
port=8765
while (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do
  port=$((port + 1))
done

# surefire's own failure report only repeats what the device printed
mvn -B -q -Dstyle.color=never surefire:test -Dtest=DeviceRun -Dsurefire.failIfNoSpecifiedTests=false \
  -Dsurefire.printSummary=false -Ddevice.commands="$commands" -Dcalvaza.port="$port" 2>&1 \
  | sed -u 's/\x1b\[[0-9;]*m//g' | grep --line-buffered -v -e '^\[ERROR\]' -e '^\[Robolectric\] WARN: Android SDK 3[67]'
