#!/usr/bin/env bash
# Starts the mod in the stand-in game (see README): ./run.sh gametest | ./run.sh client [--username NAME] [--width W --height H]
# Java options such as -Dall_the_clothes.smoke=true go in JAVA_OPTS; EXAMPLE=1 puts the example mod (src/test/java) on the class path.
set -euo pipefail
cd "$(dirname "$0")"
goal=compile; classes=target/classes
if [ "${EXAMPLE:-}" = 1 ]; then goal=test-compile; classes=target/test-classes:$classes; fi
build=$(mvn -q -B $goal dependency:build-classpath -Dmdep.outputFile=target/classpath.txt 2>&1) || { echo "$build"; exit 1; }
exec java ${JAVA_OPTS:-} -cp "$classes:$(cat target/classpath.txt)" standin.launch.Launcher "$@"
