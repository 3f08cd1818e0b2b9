#!/bin/bash
# Starts the Eclipse IDE with the sellarix PDS plug-ins and the stand-ins from stubs/ on the
# workspace folder given as argument. Builds the IDE first when it is missing (./mvn39 verify).
# Uses $DISPLAY when set, else starts its own Xvfb (the display is printed; take a screenshot with
# `import -display <display> -window root shot.png`).  Usage: ./run-ide.sh <workspace-dir>
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$PWD
[ $# -ge 1 ] || { echo "usage: $0 <workspace-dir>"; exit 2; }
WS=$(realpath -m "$1")
IDE=$ROOT/ide/target/products/sellarix.ide/linux/gtk/$(uname -m)
if ! ls "$IDE"/plugins/org.eclipse.equinox.launcher_*.jar >/dev/null 2>&1; then
  ./mvn39 -B -q verify -DskipTests
fi
LAUNCHER=$(ls "$IDE"/plugins/org.eclipse.equinox.launcher_*.jar)
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java

XVFB_PID=
cleanup() { [ -n "$XVFB_PID" ] && kill "$XVFB_PID" 2>/dev/null || true; }
trap cleanup EXIT
if [ -z "${DISPLAY:-}" ]; then
  N=${XDISPLAY_NUM:-57}
  Xvfb ":$N" -screen 0 1600x1000x24 -nolisten tcp >/dev/null 2>&1 &
  XVFB_PID=$!
  export DISPLAY=:$N
  for i in $(seq 50); do xdpyinfo >/dev/null 2>&1 && break; sleep 0.1; done
  echo "IDE display: $DISPLAY"
fi

# the maker's Python tools (stand-ins) for the plug-ins that run them
export PYTHONPATH=$ROOT/stubs/python${PYTHONPATH:+:$PYTHONPATH}
mkdir -p "$WS"
"$JAVA" -jar "$LAUNCHER" -data "$WS" -consoleLog
