#!/bin/bash
# Starts the stand-in backend (server.js, standing in for the app's backend server) in the background
# and waits until it accepts connections; prints its PID. Stop it with: kill $(cat stubs/server/server.pid)
# usage: [HOST=127.0.0.1] [PORT=443] stubs/server/start.sh   (run make-tls.sh with the same HOST first)
cd "$(dirname "$0")"
export HOST=${HOST:-127.0.0.1} PORT=${PORT:-443}
t0=$(date +%s%N)
node server.js < /dev/null > server.log 2>&1 &
echo $! > server.pid
until (exec 3<>/dev/tcp/$HOST/$PORT) 2>/dev/null; do
  kill -0 $(cat server.pid) 2>/dev/null || { cat server.log; exit 1; }
  sleep 0.01
done
echo "server pid $(cat server.pid) accepting on $HOST:$PORT after $(( ($(date +%s%N) - t0) / 1000000 )) ms"
