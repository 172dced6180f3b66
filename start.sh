#!/usr/bin/env bash
# Starts the app: the backend stand-in on a free local port, then the app under Robolectric from
# its launcher activity (src/test/java/com/privolin/app/StartApp.java), pointed at the backend.
# Usage: ./start.sh [NODES_FILE]   (default stubs/backend/nodes.json)
set -euo pipefail
cd "$(dirname "$0")"
NODES=${1:-stubs/backend/nodes.json}
PORT=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
java stubs/backend/Backend.java "$PORT" "$NODES" &
BACKEND=$!
trap 'kill $BACKEND 2>/dev/null' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; do sleep 0.2; done
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dswiftvpn.backend="http://127.0.0.1:$PORT"
