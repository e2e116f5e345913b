#!/usr/bin/env bash
# Starts the picture server stand-in (stubs/pics on loopback) and the app under Robolectric:
# MainActivity through its launcher entry, then the Drag Mode list and its first puzzle.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8000}
python3 -m http.server "$PORT" --bind 127.0.0.1 --directory stubs/pics >/dev/null 2>&1 &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B -q test -Dtest=StartApp \
	-Dpic.server="http://127.0.0.1:$PORT/"
